// Stand-in for the Samsung accessory SDK's SAPeerAgent: the remote (watch) side of a connection.
package com.samsung.android.sdk.accessory;

public class SAPeerAgent {

    private String mPeerId;

    public SAPeerAgent(String peerId) {
        mPeerId = peerId;
    }

    public String getPeerId() {
        return mPeerId;
    }
}
