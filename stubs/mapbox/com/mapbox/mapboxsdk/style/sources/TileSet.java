// Stand-in for the Mapbox Maps SDK's TileSet: a TileJSON version and the tile URL templates.
package com.mapbox.mapboxsdk.style.sources;

import java.util.Arrays;
import java.util.List;

public class TileSet {

    private final String mTilejson;
    private final List<String> mTiles;

    public TileSet(String tilejson, String... tiles) {
        mTilejson = tilejson;
        mTiles = Arrays.asList(tiles);
    }

    public String getTilejson() {
        return mTilejson;
    }

    public List<String> getTiles() {
        return mTiles;
    }
}
