/*
 * Contract for the main map screen. It mixes result callbacks for vehicles, locations, trips,
 * alerts, configuration and report sending with methods that read the screen's state or drive it,
 * such as the Get, Send, Draw and button methods. Most failure callbacks carry a response string
 * and a status code. The three report-sending failures carry only the response.
 */
package za.co.sylario.netstar.safeandsound.viewInterface;

import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.Map;

import za.co.sylario.netstar.safeandsound.model.ConfigurationSettings;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.model.VehicleAlert;
import za.co.sylario.netstar.safeandsound.model.VehicleLocation;
import za.co.sylario.netstar.safeandsound.model.VehicleTrip;

public interface IMainView extends IBaseView {

    void AllVehicleButtonClick();
    void ActiveButtonClick();
    void ClearActiveButton();
    void ClearAllVehiclesButton();
    /**
     * Returns only the map settings nested in ConfigurationSettings, not the whole configuration.
     */
    ConfigurationSettings.DecartaMaps GetMapConfigurations();
    void ResetVehicleButtons();
    int GetVehicleActionContainerHeight();
    void IsAllButtonEnabled(boolean isEnabled);
    void IsVehicleActionContainerEnabled(boolean isEnabled);
    void SetActiveButton(Vehicle vehicle);
    /**
     * Vehicles arrive as a LongSparseArray, but their locations arrive in
     * SuccessfulVehicleLocationsReceived as a Map keyed by Long. Code that matches the two has to
     * bridge those types.
     */
    void SuccessfulVehiclesReceived(LongSparseArray<Vehicle> vehicles);
    void UnsuccessfulVehiclesReceived(String response, int statusCode);
    void SuccessfulVehicleLocationsReceived(Map<Long, VehicleLocation> vehicleLocations);
    void SuccessfulVehicleTripLocationReceived(ArrayList<VehicleLocation> vehicleLocations);
    void UnsuccessfulVehicleTripLocationReceived(String response, int statusCode);
    void SuccessfulVehicleTripByDateRangeReceived(ArrayList<VehicleTrip> vehicleTrips);
    void UnsuccessfulVehicleTripByDateRangeReceived(String response, int statusCode);
    void SuccessfulTenVehicleLatestTripsReceived(ArrayList<VehicleTrip> vehicleTrips);
    /**
     * Vehicle status arrives as a raw response string, not as a parsed model.
     */
    void SuccessfulVehicleStatusReceived(String response);
    void SuccessfulVehicleLatestTripReceived(VehicleTrip vehicleTrip);
    void UnsuccessfulVehicleLatestTripReceived(String response, int statusCode);
    void UnsuccessfulVehicleStatusReceived(String response, int statusCode);
    void SuccessfulUpdateVehicleTripInfo();
    void SuccessfulAlertReportFilteredByDateSend(String response);
    void UnSuccessfulAlertReportFilteredByDateSend(String response);
    void SuccessfulTripReportFilteredByDateSend(String response);
    void UnSuccessfulTripReportFilteredByDateSend(String response);
    /**
     * The report and alert range methods take dates as strings, so the format and any parsing
     * checks fall to the implementation.
     */
    void SendAlertReportFilteredByDate(Long vehicleId, String fromDate, String toDate);
    void SuccessfulDetailedReportSend(String response);
    void UnSuccessfulDetailedReportSend(String response);
    void UnsuccessfulUpdateVehicleTripInfo(String response, int statusCode);
    void SuccessfulTripAlertsReceived(ArrayList<VehicleAlert> vehicleAlerts);
    void UnsuccessfulTripAlertsReceived(String response, int statusCode);
    void SuccessfulVehicleAlertsReceived(ArrayList<VehicleAlert> vehicleAlerts);
    void UnsuccessfulVehicleAlertsReceived(String response, int statusCode);
    void SuccessfulVehicleAlertsByDateRangeReceived(ArrayList<VehicleAlert> vehicleAlerts);
    void UnsuccessfulVehicleAlertsByDateRangeReceived(String response, int statusCode);
    void SuccessfulGetConfigurations(ConfigurationSettings configSettings);
    void SendDetailedTripReport(Long tripId);
    void UnsuccessfulGetConfigurations(String response, int statusCode);
    void DrawSelectedAlert(Vehicle selectedVehicle, VehicleAlert selectedAlert);
    /**
     * GetAlerts takes a date range and a count, while GetLatestTenAlerts takes no arguments at
     * all.
     */
    void GetAlerts(String fromDate, String toDate, int numberOfAlerts);
    void GetLatestTenAlerts();
    void DrawSelectedTrip(Vehicle selectedVehicle, VehicleTrip selectedVehicleTrip);
    void GetLatestTenTrips();
    void GetTrips(String fromDate, String toDate);
    /**
     * isBusiness is a boxed Boolean, so a null can be passed. What null means is left to the
     * implementation.
     */
    void UpdateVehicleTripInfo(Long vehicleTripId, Boolean isBusiness);
    void SendTripReportFilteredByDate(Long vehicleId, String fromDate, String toDate);
    void DrawVehiclesOnMap();
    Vehicle GetActiveVehicle();
    LongSparseArray<Vehicle> GetActiveVehicleMap();
    boolean checkMenu(String inName);
    void CheckVehicleArmStatus(Vehicle vehicle);
    void LockNavigationDrawer(boolean isLocked);
    void HideSearchResultsButton();
    void HideVehicleActionContainer();
    /**
     * The show method takes the vehicle the container is for, while the hide method takes nothing.
     */
    void ShowVehicleActionContainer(Vehicle vehicle);
    /**
     * Arm status is a plain string here, as in IWearablePresenter.setArmStatus.
     */
    void UpdateArmStatus(String armStatus);

}
