/*
 * Process-wide static state: shared display metrics and an optional host string.
 */
package za.co.sylario.netstar.safeandsound.decarta;

import android.util.DisplayMetrics;

public class Globals {
    // The density values
    public static DisplayMetrics g_metrics = new DisplayMetrics();
    public static String g_specificHost = null;
}
