/*
 * Presenter calls for one vehicle's settings: fetching the vehicle, its latest location and next
 * service details, and updating its odometer, service interval, dates, name and default trip type.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

public interface IVehicleAdminPresenter {

    void GetActiveVehicleLatestLocation(Long SubscriberId, int[] pVehicleIDs);
    void RetrieveVehicleByVehicleId(Long VehicleId);
    void RetrieveVehicleNextServiceInfo(Long vehicleID);
    void UpdateVehicleOdometer(Long vehicleId, int value);
    void UpdateVehicleServiceInterval(Long vehicleID, int serviceInterval);
    void UpdateVehicleNextServiceDate(Long vehicleID, String nextServiceDate);
    void UpdateVehicleLicenseRenewalDate(Long vehicleId, String renewDate);
    void UpdateVehicleName(Long vehicleId, String name);
    void UpdateDefaultTripType(Long ID, String defaultTripType);

}
