/*
 * Callbacks a notification-settings screen offers its presenter. It gives access to the
 * application object and has a success and a failure callback for loading notification groups and
 * for switching one notification.
 */
package za.co.sylario.netstar.safeandsound.fragmentInterface;

import java.util.ArrayList;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.model.Notification;

public interface INotificationManagementFragment {

    SafeAndSoundApplication getSafeAndSoundApplication();
    void RetrievePushNotificationsSuccessful(ArrayList<Notification> notifications);
    void RetrievePushNotificationsUnsuccessful(String errorMessage, int statusCode);
    void UpdatePushNotificationSuccessful();
    void UpdatePushNotificationsUnsuccessful(String errorMessage, int statusCode);

}
