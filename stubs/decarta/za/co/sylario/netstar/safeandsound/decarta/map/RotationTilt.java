// Stand-in for the vendored deCarta map SDK's RotationTilt: whether an overlay item or info window
// turns and tilts with the map.
package za.co.sylario.netstar.safeandsound.decarta.map;

public class RotationTilt {

    public enum RotateReference {
        MAP
    }

    public enum TiltReference {
        MAP
    }

    private final RotateReference mRotateReference;
    private final TiltReference mTiltReference;

    public RotationTilt(RotateReference rotateReference, TiltReference tiltReference) {
        mRotateReference = rotateReference;
        mTiltReference = tiltReference;
    }

    public RotateReference getRotateReference() {
        return mRotateReference;
    }

    public TiltReference getTiltReference() {
        return mTiltReference;
    }
}
