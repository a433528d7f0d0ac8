/*
 * Callbacks for a wearable client: a vehicles result with the subscriber and vehicle locations, an
 * arm status result, arm response messages, and failures with response text and status code.
 */
package za.co.sylario.netstar.safeandsound.modelInterface;

import java.util.ArrayList;

import za.co.sylario.netstar.safeandsound.model.Subscriber;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.model.VehicleLocation;

public interface IWearable {

    void SuccessfulVehiclesReceived(ArrayList<Vehicle> vehicleMap, Subscriber subscriber, ArrayList<VehicleLocation> vehicleLocations);
    void SuccessfulArmStatusReceived();
    void SendArmResponse(String message);
    void UnsuccessfulVehiclesReceived(String response, int statusCode);
    void UnsuccessfulArmStatusReceived(String response, int statusCode);

}
