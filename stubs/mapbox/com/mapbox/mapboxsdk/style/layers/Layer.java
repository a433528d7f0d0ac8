// Stand-in for the Mapbox Maps SDK's style Layer: a named layer of the map's style.
package com.mapbox.mapboxsdk.style.layers;

public abstract class Layer {

    private final String mId;

    protected Layer(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
