/*
 * Callbacks for the alert add and edit screen. They report the outcomes of saving an alert and of
 * loading geozones, vehicles and subscriber info, each in a success and a failure form.
 */
package za.co.sylario.netstar.safeandsound.viewInterface;

import android.util.LongSparseArray;

import java.util.List;

import za.co.sylario.netstar.safeandsound.model.AlertNotification;
import za.co.sylario.netstar.safeandsound.model.Geozone;
import za.co.sylario.netstar.safeandsound.model.Subscriber;
import za.co.sylario.netstar.safeandsound.model.Vehicle;

public interface IAlertAddEditView extends IBaseView {

    void AddUpdateAlertSuccessful(AlertNotification alertNotification);
    /**
     * Each failure callback here carries a message and an int status code.
     */
    void AddUpdateAlertUnsuccessful(String errorMessage, int statusCode);
    void GetGeoZonesSuccessful(List<Geozone> geoZones);
    void GetGeoZonesUnsuccessful(String errorMessage, int statusCode);
    /**
     * Vehicles arrive in a LongSparseArray keyed by long values, not in a List like the geozones.
     */
    void SuccessfulVehiclesReceived(LongSparseArray<Vehicle> vehicleMap);
    void UnsuccessfulVehiclesReceived(String response, int statusCode);
    void RequestSubscriberInfoSuccessful(Subscriber subscriber);
    void RequestSubscriberInfoUnsuccessful(String errorMessage, int statusCode);

}
