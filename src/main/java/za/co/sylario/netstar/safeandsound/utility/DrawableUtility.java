package za.co.sylario.netstar.safeandsound.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableUtility {

    /**
     * The drawable is mutated before tinting, so other users of the same resource keep its colour.
     */
    public static Drawable getTintedDrawable(Context context, int drawableRes, int colorRes) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes)).mutate();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes));
        return drawable;
    }
}
