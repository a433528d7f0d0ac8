// Stand-in for the Mapbox Maps SDK's IconFactory: one per process, wraps bitmaps into Icons with
// numbered ids.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;

public final class IconFactory {

    private static IconFactory sInstance;

    private int mNextId;

    private IconFactory() {
    }

    public static synchronized IconFactory getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IconFactory();
        }
        return sInstance;
    }

    public Icon fromBitmap(Bitmap bitmap) {
        return new Icon("icon_" + mNextId++, bitmap);
    }
}
