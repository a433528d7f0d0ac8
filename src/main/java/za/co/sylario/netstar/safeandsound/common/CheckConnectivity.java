/*
 * Checks whether the device has a connected active network and, through networkAvailable, can also
 * tell the user through the main view when it does not.
 */
package za.co.sylario.netstar.safeandsound.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

public class CheckConnectivity {

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so that counts as
        // offline. A network that exists but is still connecting also counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Like isOnline, but when offline it also tells the user through the main view.
     */
    public static boolean networkAvailable(Activity activity, IMainView mainView) {
        if (isOnline(activity)) {
            return true;
        }
        mainView.ShowSnackbarMessage(activity.getString(R.string.no_connectivity), 0);
        return false;
    }
}
