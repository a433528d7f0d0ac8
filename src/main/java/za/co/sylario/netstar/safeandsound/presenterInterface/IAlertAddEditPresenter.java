/*
 * Presenter actions for adding or editing an alert: save the AlertNotification with an API key,
 * and load vehicles, geozones and subscriber info.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

import za.co.sylario.netstar.safeandsound.model.AlertNotification;

public interface IAlertAddEditPresenter {

    void AddOrUpdateAlertNotification(String apiKey, AlertNotification alertNotification);
    void GetVehicles();
    void RetrieveGeoZones();
    void RequestSubscriberInfo(String apiToken);

}
