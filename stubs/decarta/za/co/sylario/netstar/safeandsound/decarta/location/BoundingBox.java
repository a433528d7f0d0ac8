// Stand-in for the vendored deCarta map SDK's BoundingBox: the box between a south-west (min) and
// a north-east (max) position.
package za.co.sylario.netstar.safeandsound.decarta.location;

public class BoundingBox {

    private final Position mMinPosition;
    private final Position mMaxPosition;

    public BoundingBox(Position minPosition, Position maxPosition) {
        mMinPosition = minPosition;
        mMaxPosition = maxPosition;
    }

    public Position getMinPosition() {
        return mMinPosition;
    }

    public Position getMaxPosition() {
        return mMaxPosition;
    }

    public Position getCenterPosition() {
        return new Position((mMinPosition.getLat() + mMaxPosition.getLat()) / 2, (mMinPosition.getLon() + mMaxPosition.getLon()) / 2);
    }
}
