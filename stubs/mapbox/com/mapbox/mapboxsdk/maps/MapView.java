// Stand-in for the Mapbox Maps SDK's MapView: a plain FrameLayout that draws nothing. It owns one
// MapboxMap, handed to getMapAsync callbacks on the main looper, and only records the lifecycle
// calls passed on to it.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final MapboxMap mMapboxMap;
    private boolean mCreated;
    private boolean mStarted;
    private boolean mResumed;
    private boolean mDestroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMapboxMap = new MapboxMap(this);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMapboxMap);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        mCreated = true;
    }

    public void onStart() {
        mStarted = true;
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    public void onStop() {
        mStarted = false;
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        mDestroyed = true;
    }

    public boolean isCreated() {
        return mCreated;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public boolean isResumed() {
        return mResumed;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
