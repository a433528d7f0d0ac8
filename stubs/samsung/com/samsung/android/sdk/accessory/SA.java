// Stand-in for the Samsung accessory SDK's SA entry point. The accessory framework stood in for
// here runs in-process, so initialising needs only a context.
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA {

    private Context mContext;

    public void initialize(Context context) throws SsdkUnsupportedException {
        mContext = context;
    }
}
