// Stand-in for the Samsung SDK's SsdkUnsupportedException: why the accessory SDK can't be used,
// as a type code.
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {

    private int mType;

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
