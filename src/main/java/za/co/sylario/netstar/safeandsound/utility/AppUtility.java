/*
 * Helpers for other installed apps: one checks whether a package exists on the device, and the
 * other starts that package's launcher activity.
 */
package za.co.sylario.netstar.safeandsound.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import za.co.sylario.netstar.safeandsound.common.DebugConstants;

public class AppUtility
{
    private static final String TAG = AppUtility.class.getSimpleName();

    /**
     * The result comes only from whether the lookup throws NameNotFoundException; the returned
     * package info is never read.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        boolean found;
        PackageManager pm = context.getPackageManager();

        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            found = true;
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    public static void launchApp(Activity activity, String packageName)
    {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launchable activity, and in that case nothing happens and the caller is not told.
        Intent mIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (mIntent != null) {
            try {
                activity.startActivity(mIntent);
            } catch (ActivityNotFoundException err) {
                // A failed launch is swallowed, and it is logged only when the debug flag is on.
                if (DebugConstants.showLogMessages) { Log.e(TAG, err.toString()); }
            }
        }
    }
}
