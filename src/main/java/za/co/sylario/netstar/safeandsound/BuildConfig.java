package za.co.sylario.netstar.safeandsound;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "za.co.toyotavts";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ToyotaVTS";
  public static final int VERSION_CODE = 19081502;
  public static final String VERSION_NAME = "1.6.1908.1502";
  public static final String PROD_URL = "https://prod.tracking.example:41425";
  public static final String DEV_URL = "http://dev.tracking.example";
  public static final double CENTER_LAT = Double.parseDouble("3.1540140");
  public static final double CENTER_LON = Double.parseDouble("101.699717");
  public static final int CENTER_ZOOM_LEVEL = Integer.parseInt("4");
}
