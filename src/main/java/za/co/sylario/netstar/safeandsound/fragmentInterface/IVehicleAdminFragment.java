/*
 * Contract between the vehicle settings screen and its presenter. RetrieveVehicleAdminInfo starts
 * loading, and the vehicle, its next-service info and its locations come back through separate
 * success or failure callbacks. Odometer, service interval, next service date, licence renewal
 * date, name and trip type each have a Successful and Unsuccessful pair, with the failure carrying
 * a message and status code. SetVehicleInfo is declared alongside these.
 */
package za.co.sylario.netstar.safeandsound.fragmentInterface;

import java.util.List;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.model.VehicleLocation;
import za.co.sylario.netstar.safeandsound.model.VehicleNextServiceInfo;

public interface IVehicleAdminFragment {

    SafeAndSoundApplication getSafeAndSoundApplication();
    void RetrieveVehicleAdminInfo();
    void RetrieveVehicleByVehicleIdSuccessful(Vehicle vehicleInfo);
    void RetrieveVehicleByVehicleIdUnsuccessful(String errorMessage, int statusCode);
    void RetrieveVehicleServiceInfoSuccessful(VehicleNextServiceInfo vehicleNextServiceInfo);
    void RetrieveVehicleServiceInfoUnsuccessful(String errorMessage, int statusCode);
    /**
     * Locations arrive as a List rather than an ArrayList, so an implementation should not assume
     * a concrete list type.
     */
    void SuccessfulVehicleLocationsReceived(List<VehicleLocation> vehicleLocationList);
    void UnsuccessfulVehicleLocationsReceived(String errorMessage, int statusCode);
    void UpdateVehicleOdometerValueSuccessful();
    void UpdateVehicleTripTypeSuccessful();
    void UpdateVehicleTripTypeUnsuccessful(String message, int statusCode);
    void UpdateVehicleOdometerValueUnsuccessful(String message, int statusCode);
    void UpdateVehicleServiceIntervalValueSuccessful();
    void UpdateVehicleServiceIntervalValueUnsuccessful(String message, int statusCode);
    void UpdateVehicleNextServiceDateValueSuccessful();
    void UpdateVehicleNextServiceDateValueUnsuccessful(String message, int statusCode);
    void UpdateVehicleLicenseRenewalDateValueSuccessful();
    void UpdateVehicleLicenseRenewalDateValueUnsuccessful(String message, int statusCode);
    void UpdateVehicleNameSuccessful();
    void UpdateVehicleNameUnsuccessful(String message, int statusCode);
    void SetVehicleInfo();

}
