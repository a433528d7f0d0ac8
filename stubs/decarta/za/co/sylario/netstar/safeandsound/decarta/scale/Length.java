// Stand-in for the vendored deCarta map SDK's Length: a distance with its unit of measure.
// Changing the unit converts the distance, so the length itself stays the same.
package za.co.sylario.netstar.safeandsound.decarta.scale;

public class Length {

    public enum UOM {
        M(1), KM(1000), MI(1609.344), F(0.3048);

        private final double mMetres;

        UOM(double metres) {
            mMetres = metres;
        }
    }

    private double mDistance;
    private UOM mUom;

    public Length(double distance, UOM uom) {
        mDistance = distance;
        mUom = uom;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        mDistance = distance;
    }

    public UOM getUom() {
        return mUom;
    }

    public void setUom(UOM uom) {
        mDistance = mDistance * mUom.mMetres / uom.mMetres;
        mUom = uom;
    }
}
