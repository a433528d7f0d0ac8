package za.co.sylario.netstar.safeandsound.utility;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts typed or pasted text only when the whole text it would produce is a whole number from
 * min to max. A filter can only replace the inserted text, so deletions always go through.
 */
public class InputFilterMinMax implements InputFilter {
    private int mMin;
    private int mMax;

    public InputFilterMinMax(int min, int max) {
        mMin = min;
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        try {
            int value = Integer.parseInt(result);
            if (value >= mMin && value <= mMax) {
                return null;
            }
        } catch (NumberFormatException e) {
        }
        return "";
    }
}
