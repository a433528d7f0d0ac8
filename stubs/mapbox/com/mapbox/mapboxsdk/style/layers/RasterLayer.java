// Stand-in for the Mapbox Maps SDK's RasterLayer: a layer drawing the tiles of the source it names.
package com.mapbox.mapboxsdk.style.layers;

public class RasterLayer extends Layer {

    private final String mSourceId;

    public RasterLayer(String layerId, String sourceId) {
        super(layerId);
        mSourceId = sourceId;
    }

    public String getSourceId() {
        return mSourceId;
    }
}
