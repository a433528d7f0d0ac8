// Stand-in for the vendored deCarta map SDK's Icon: a marker bitmap with its size and the offset
// of its anchor point, in pixels.
package za.co.sylario.netstar.safeandsound.decarta.map;

import android.graphics.Bitmap;

import za.co.sylario.netstar.safeandsound.decarta.util.XYInteger;

public class Icon {

    private final Bitmap mBitmap;
    private final XYInteger mSize;
    private final XYInteger mOffset;

    public Icon(Bitmap bitmap, XYInteger size, XYInteger offset) {
        mBitmap = bitmap;
        mSize = size;
        mOffset = offset;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public XYInteger getSize() {
        return mSize;
    }

    public XYInteger getOffset() {
        return mOffset;
    }
}
