package za.co.sylario.netstar.safeandsound.utility;

/**
 * Great-circle sums on a sphere of radius 6378137 m (the sphere of the web map projection).
 * Latitudes, longitudes and bearings are in degrees, bearings clockwise from north in 0..360,
 * distances in metres. Each method writes three values into results, which must hold at least three.
 */
public class PositionUtility {
    private static final double EARTH_RADIUS_METRES = 6378137.0;

    /**
     * Where a journey of the given distance on the given initial bearing ends.
     * results[0] = latitude, results[1] = longitude (-180..180), results[2] = bearing on arrival.
     */
    public static void computeDestinationAndBearing(double lat, double lon, double bearing, double distance, double[] results) {
        double angularDistance = distance / EARTH_RADIUS_METRES;
        double theta = Math.toRadians(bearing);
        double phi1 = Math.toRadians(lat);
        double lambda1 = Math.toRadians(lon);

        double phi2 = Math.asin(Math.sin(phi1) * Math.cos(angularDistance)
                + Math.cos(phi1) * Math.sin(angularDistance) * Math.cos(theta));
        double lambda2 = lambda1 + Math.atan2(Math.sin(theta) * Math.sin(angularDistance) * Math.cos(phi1),
                Math.cos(angularDistance) - Math.sin(phi1) * Math.sin(phi2));

        double lat2 = Math.toDegrees(phi2);
        double lon2 = normaliseLongitude(Math.toDegrees(lambda2));

        results[0] = lat2;
        results[1] = lon2;
        results[2] = finalBearing(lat, lon, lat2, lon2);
    }

    /**
     * Haversine distance between two points and the bearings of the great circle joining them.
     * results[0] = distance, results[1] = bearing at the start, results[2] = bearing on arrival.
     */
    public static void computeDistanceAndBearing(double lat1, double lon1, double lat2, double lon2, double[] results) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double deltaPhi = phi2 - phi1;
        double deltaLambda = Math.toRadians(lon2 - lon1);

        double a = Math.sin(deltaPhi / 2) * Math.sin(deltaPhi / 2)
                + Math.cos(phi1) * Math.cos(phi2) * Math.sin(deltaLambda / 2) * Math.sin(deltaLambda / 2);
        double angularDistance = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        results[0] = EARTH_RADIUS_METRES * angularDistance;
        results[1] = initialBearing(lat1, lon1, lat2, lon2);
        results[2] = finalBearing(lat1, lon1, lat2, lon2);
    }

    private static double initialBearing(double lat1, double lon1, double lat2, double lon2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double deltaLambda = Math.toRadians(lon2 - lon1);

        double y = Math.sin(deltaLambda) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(deltaLambda);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /**
     * The bearing on arrival is the reverse of the bearing from the end back to the start.
     */
    private static double finalBearing(double lat1, double lon1, double lat2, double lon2) {
        return (initialBearing(lat2, lon2, lat1, lon1) + 180) % 360;
    }

    private static double normaliseLongitude(double lon) {
        return (lon + 540) % 360 - 180;
    }
}
