/*
 * Loads the alert list and deletes one alert by id, each with an API key.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

public interface IAlertManagementPresenter {

    void RetrieveAlertNotifications(String apiKey);
    void DeleteAlertNotification(String apiKey, Long Id);

}
