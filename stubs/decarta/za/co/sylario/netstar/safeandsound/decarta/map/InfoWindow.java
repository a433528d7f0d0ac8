// Stand-in for the vendored deCarta map SDK's InfoWindow: the message bubble shown for an overlay
// item, with its position, pixel offset and visibility. A window needs a position.
package za.co.sylario.netstar.safeandsound.decarta.map;

import za.co.sylario.netstar.safeandsound.decarta.exception.APIException;
import za.co.sylario.netstar.safeandsound.decarta.location.Position;
import za.co.sylario.netstar.safeandsound.decarta.util.XYFloat;

public class InfoWindow {

    private Position mPosition;
    private String mMessage;
    private boolean mTriangleBottom;
    private XYFloat mOffset;
    private RotationTilt mOffsetRotationTilt;
    private boolean mVisible;
    private OverlayItem mAssociatedOverlayItem;

    public void setPosition(Position position) throws APIException {
        if (position == null) {
            throw new APIException("Info window position is null");
        }
        mPosition = position;
    }

    public Position getPosition() {
        return mPosition;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setTriangleBottom(boolean triangleBottom) {
        mTriangleBottom = triangleBottom;
    }

    public boolean isTriangleBottom() {
        return mTriangleBottom;
    }

    public void setOffset(XYFloat offset, RotationTilt rotationTilt) {
        mOffset = offset;
        mOffsetRotationTilt = rotationTilt;
    }

    public XYFloat getOffset() {
        return mOffset;
    }

    public RotationTilt getOffsetRotationTilt() {
        return mOffsetRotationTilt;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setAssociatedOverlayItem(OverlayItem overlayItem) {
        mAssociatedOverlayItem = overlayItem;
    }

    public OverlayItem getAssociatedOverlayItem() {
        return mAssociatedOverlayItem;
    }
}
