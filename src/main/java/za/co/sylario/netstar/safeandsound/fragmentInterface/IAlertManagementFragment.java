/*
 * Contract for the alert management screen. Notifications arrive as an AlertNotification list, and
 * failures as a message with an int status code. Delete, edit and lookup each pick out one
 * notification by a group string and a child string, not by an id.
 */
package za.co.sylario.netstar.safeandsound.fragmentInterface;

import java.util.ArrayList;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.model.AlertNotification;

public interface IAlertManagementFragment {

    SafeAndSoundApplication getSafeAndSoundApplication();
    void RetrieveAlertNotificationsSuccessful(ArrayList<AlertNotification> alertNotifications);
    void RetrieveAlertNotificationsUnsuccessful(String errorMessage, int statusCode);
    void DeleteAlertNotification(String group, String child);
    void DeleteAlertNotificationSuccessful();
    void DeleteAlertNotificationUnsuccessful(String errorMessage, int statusCode);
    void EditAlertNotification(String group, String child);
    AlertNotification GetAlertNotification(String group, String child);

}
