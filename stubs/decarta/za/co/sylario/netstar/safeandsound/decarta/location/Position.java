// Stand-in for the vendored deCarta map SDK's Position: a latitude/longitude pair in degrees.
// Serializable because the app's Serializable models hold it.
package za.co.sylario.netstar.safeandsound.decarta.location;

import java.io.Serializable;

public class Position implements Serializable {

    private final double mLat;
    private final double mLon;

    public Position(double lat, double lon) {
        mLat = lat;
        mLon = lon;
    }

    public double getLat() {
        return mLat;
    }

    public double getLon() {
        return mLon;
    }
}
