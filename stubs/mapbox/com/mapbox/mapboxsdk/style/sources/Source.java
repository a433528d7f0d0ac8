// Stand-in for the Mapbox Maps SDK's style Source: a named data source that layers draw from.
package com.mapbox.mapboxsdk.style.sources;

public abstract class Source {

    private final String mId;

    protected Source(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
