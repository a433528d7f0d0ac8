// Stand-in for the vendored deCarta map SDK's OverlayItem: a marker at a position, with its icon
// and message.
package za.co.sylario.netstar.safeandsound.decarta.map;

import za.co.sylario.netstar.safeandsound.decarta.location.Position;

public class OverlayItem {

    private final Position mPosition;
    private final Icon mIcon;
    private final String mMessage;
    private final RotationTilt mRotationTilt;

    public OverlayItem(Position position, Icon icon, String message, RotationTilt rotationTilt) {
        mPosition = position;
        mIcon = icon;
        mMessage = message;
        mRotationTilt = rotationTilt;
    }

    public Position getPosition() {
        return mPosition;
    }

    public Icon getIcon() {
        return mIcon;
    }

    public String getMessage() {
        return mMessage;
    }

    public RotationTilt getRotationTilt() {
        return mRotationTilt;
    }
}
