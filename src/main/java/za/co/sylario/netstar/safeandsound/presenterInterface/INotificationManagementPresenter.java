/*
 * Loads push notification settings and switches one by id on or off.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

public interface INotificationManagementPresenter {

    void RetrievePushNotifications(String apiToken);
    void UpdatePushNotification(String apiToken, Long id, boolean isActive);

}
