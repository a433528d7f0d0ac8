// Stand-in for the Mapbox Maps SDK's RasterSource: a source of raster tiles of a given pixel size.
package com.mapbox.mapboxsdk.style.sources;

public class RasterSource extends Source {

    private final TileSet mTileSet;
    private final int mTileSize;

    public RasterSource(String id, TileSet tileSet, int tileSize) {
        super(id);
        mTileSet = tileSet;
        mTileSize = tileSize;
    }

    public TileSet getTileSet() {
        return mTileSet;
    }

    public int getTileSize() {
        return mTileSize;
    }
}
