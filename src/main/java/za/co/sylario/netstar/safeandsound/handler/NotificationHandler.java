/*
 * Receives push messages through the Azure notifications handler base class and turns each one
 * into a system notification. onReceive stores the context in a static field and passes the
 * bundle's message value to sendNotification, which reads that field. Tapping the notification
 * opens the main activity when a user name is stored and the app seems to be running, and the
 * sign-in activity otherwise. Each message uses the same notification id, so a new one replaces
 * the notification already shown.
 */
package za.co.sylario.netstar.safeandsound.handler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.microsoft.windowsazure.notifications.NotificationsHandler;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.view.SignInActivity;

public class NotificationHandler extends NotificationsHandler {
    public final static int NOTIFICATION_ID = 1;
    /**
     * Set on each onReceive before sendNotification reads it; being static, it holds the context
     * of the last receive.
     */
    private static Context mContext;
    public static final String TAG = NotificationHandler.class.getSimpleName();
    public static String CHANNEL_ID = "sas_channel_01";
    public static String CHANNEL_NAME = "Safe and Sound Channel";

    @Override
    public void onReceive(Context context, Bundle bundle) {
        mContext = context;
        // The text comes from the "message" key; if that key is absent, getString gives null and
        // the notification shows no text.
        String notificationHubMessage = bundle.getString("message");
        sendNotification(notificationHubMessage);
        if(DebugConstants.showLogMessages)
            Log.d(TAG, "Received Notification: " + notificationHubMessage);
    }

    private void sendNotification(String message) {
        Intent notificationIntent;
        PendingIntent contentIntent;
        boolean appIsRunning = false;

        // A non-null map configuration from MainActivity is taken as the sign that the app is
        // currently running.
        if(MainActivity.getDecartaMapConfigs() != null)
            appIsRunning = true;

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (SettingsConfiguration.getUsername() != null && appIsRunning) {
            notificationIntent = new Intent(mContext, MainActivity.class);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target activity to the
            // front instead of stacking a new copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
        } else {
            notificationIntent = new Intent(mContext, SignInActivity.class);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
        }

        Notification.Builder mBuilder = new Notification.Builder(mContext);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContentTitle(mContext.getString(R.string.app_name));
        mBuilder.setStyle(new Notification.BigTextStyle().bigText(message));
        mBuilder.setContentText(message);
        // When a notification with the same id is replaced, this stops the replacement from
        // sounding or vibrating again.
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);

        // From Android 8.0 a notification needs a channel; creating a channel with an id that
        // already exists does not add a second one, so it is created on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId(CHANNEL_ID);
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }
        Notification notification = mBuilder.build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
