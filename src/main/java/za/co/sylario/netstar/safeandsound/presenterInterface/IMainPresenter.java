/*
 * Main screen presenter actions, covering arm status, trip and alert reports, vehicle lists and
 * locations, alerts, trips and push registration. No method takes a token, unlike the manager
 * classes that build the requests. Date ranges are passed as strings, and alert queries add a
 * history type id and a page size.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

public interface IMainPresenter {

    void GetArmStatus(Long vehicleId);
    void SetArmStatus(Long vehicleId, String armStatus);
    void UpdateArmStatus(Long vehicleId, String armStatus);
    void SendDetailedTripReport(Long tripId);
    void SendAlertReportFilteredByDate(Long vehicleId, String fromDate, String toDate);
    void SendTripReportFilteredByDate(Long vehicleId, String fromDate, String toDate);
    void GetConfigurationSettings();
    void GetAllVehicleLocations(boolean showProgress);
    void GetVehicles();
    void GetVehicleAlerts(Long vehicleId, String fromDate, String toDate, int historyTypeId, int pageSize);
    void GetLatestTenVehicleAlerts(Long vehicleId, int historyTypeId, int pageSize);
    void GetTripAlerts(Long tripId);
    void GetLatestVehicleTrip(Long vehicleId);
    void GetLatestTenVehicleTrips(Long vehicleId);
    void GetTripLocations(Long tripId);
    void GetVehicleTrips(Long vehicleId, String fromDate, String toDate);
    void RegisterDeviceForPushNotifications(String notificationToken);
    void UpdateTripInfo(Long tripId, Boolean isBusiness);

}
