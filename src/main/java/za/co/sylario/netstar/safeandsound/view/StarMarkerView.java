/*
 * Chart marker that does nothing in refreshContent and hands the base draw the fixed coordinates
 * from its constructor instead of the touched position, with offsets of minus half its width and
 * height.
 */
package za.co.sylario.netstar.safeandsound.view;

import android.content.Context;
import android.graphics.Canvas;

import com.library.linechartmodule.components.MarkerView;
import com.library.linechartmodule.data.Entry;
import com.library.linechartmodule.highlight.Highlight;

public class StarMarkerView extends MarkerView {

    float mYMax = 0;
    float mXMax = 0;

    public StarMarkerView(Context context, int layoutResource, float yMax, float xMax) {
        super(context, layoutResource);
        mYMax = yMax;
        mXMax = xMax;
    }

    @Override
    public void refreshContent(Entry e, Highlight pos) {
    }

    @Override
    public void draw(Canvas canvas, float posx, float posy) {
        super.draw(canvas, mXMax, mYMax);
    }

    @Override
    public int getXOffset(float xpos) {
        // A 200-pixel-wide view gives an offset of -100.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        return -(getHeight() / 2);
    }
}
