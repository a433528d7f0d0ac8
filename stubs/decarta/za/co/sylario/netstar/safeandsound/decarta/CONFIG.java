// Stand-in for the vendored deCarta map SDK's CONFIG: the static settings the app writes before
// using the map (server, client login, drawing and cache options).
package za.co.sylario.netstar.safeandsound.decarta;

public class CONFIG {

    public static String host;
    public static String clientName;
    public static String clientPassword;
    public static String configuration;
    public static String transparentConfiguration;
    public static boolean DRAW_BY_OPENGL;
    public static boolean ONLY_CACHE_NETWORK_SLOW;
    public static boolean SNAP_TO_CLOSEST_ZOOMLEVEL;
    public static int FADING_TIME;
    public static int BORDER;
    public static int CACHE_SIZE;
    public static int BACKGROUND_GRID_COLOR;
    public static int BACKGROUND_COLOR_OPENGL;
}
