package za.co.sylario.netstar.safeandsound.common;

import za.co.sylario.netstar.safeandsound.BuildConfig;

/**
 * Defaults used when the server's configuration settings carry no map templates or no camera
 * position. The views are raster tile URL templates.
 */
public class MapConstants {
    public static final String STREET_VIEW = "https://tiles.tracking.example/street/{z}/{x}/{y}.png";
    public static final String SATELLITE_VIEW = "https://tiles.tracking.example/satellite/{z}/{x}/{y}.png";
    public static final String HYBRID_VIEW = "https://tiles.tracking.example/hybrid/{z}/{x}/{y}.png";
    public static final String TRAFFIC_VIEW = "https://tiles.tracking.example/traffic/{z}/{x}/{y}.png";
    public static final String WMTSSATELLITE_VIEW = "https://tiles.tracking.example/wmts/satellite/{z}/{x}/{y}.png";
    /**
     * Empty, so the default templates always fall back to the plain satellite view.
     */
    public static final String WMTSSATELLITE_KEY = "";

    public static final Double DEFAULT_LATITUDE = BuildConfig.CENTER_LAT;
    public static final Double DEFAULT_LONGITUDE = BuildConfig.CENTER_LON;
    public static final Double DEFAULT_MAP_ZOOM = (double) BuildConfig.CENTER_ZOOM_LEVEL;
}
