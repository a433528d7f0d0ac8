// Stand-in for the Azure notifications library's NotificationsManager: keeps the app's handler
// class, and deliverNotification() (called by whatever stands in for the push channel) hands a
// push message to a new instance of it.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public class NotificationsManager {

    private static Class<? extends NotificationsHandler> sHandlerClass;
    private static String sSenderId;

    public static void handleNotifications(Context context, String senderId, Class<? extends NotificationsHandler> notificationsHandler) {
        sSenderId = senderId;
        sHandlerClass = notificationsHandler;
    }

    public static String getSenderId() {
        return sSenderId;
    }

    /**
     * Delivers one push message; returns false when no handler has been set.
     */
    public static boolean deliverNotification(Context context, Bundle bundle) {
        if (sHandlerClass == null) {
            return false;
        }
        NotificationsHandler handler;
        try {
            handler = sHandlerClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + sHandlerClass.getName(), e);
        }
        handler.onReceive(context, bundle);
        return true;
    }
}
