// Stand-in for the Mapbox Maps SDK's Icon: a marker image, an id and its bitmap.
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

public class Icon {

    private final String mId;
    private final Bitmap mBitmap;

    Icon(String id, Bitmap bitmap) {
        mId = id;
        mBitmap = bitmap;
    }

    public String getId() {
        return mId;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
