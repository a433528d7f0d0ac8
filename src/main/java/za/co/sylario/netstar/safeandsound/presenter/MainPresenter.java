/*
 * Connects the main screen to the backend. Each request method reads the API token from
 * SettingsConfiguration, creates a fresh manager and passes this presenter as the callback. Every
 * reply then comes back into OnResponseCompleted or onErrorResponseCompleted, keyed by its
 * endpoint path. Success handlers parse the JSON with Gson, pass location objects back through
 * their own setters, and hand typed results to the view; parse failures become the matching
 * Unsuccessful callback. Two fields carry state from a request to its reply: the pending arm state
 * and the latest-trip mode flag. Some requests show the busy state, and the error handler or
 * onRequestFinished clears it once the queue drains.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.common.VehicleArmingStates;
import za.co.sylario.netstar.safeandsound.infrastructure.AlertManager;
import za.co.sylario.netstar.safeandsound.infrastructure.ArmManager;
import za.co.sylario.netstar.safeandsound.infrastructure.PushNotificationManager;
import za.co.sylario.netstar.safeandsound.infrastructure.SafeAndSoundRequestQueue;
import za.co.sylario.netstar.safeandsound.infrastructure.SendTripReportFilteredByDate;
import za.co.sylario.netstar.safeandsound.infrastructure.SignInManager;
import za.co.sylario.netstar.safeandsound.infrastructure.TripReportManager;
import za.co.sylario.netstar.safeandsound.infrastructure.VehicleManager;
import za.co.sylario.netstar.safeandsound.model.ArmStatus;
import za.co.sylario.netstar.safeandsound.model.ConfigurationSettings;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.model.VehicleAlert;
import za.co.sylario.netstar.safeandsound.model.VehicleLocation;
import za.co.sylario.netstar.safeandsound.model.VehicleTrip;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IMainPresenter;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;
import za.co.sylario.netstar.safeandsound.wearable.SafeAndSoundProviderService;

/**
 * Implements both the presenter contract and the web-request callback, so the managers receive
 * this object as the listener for the very requests it starts.
 */
public class MainPresenter implements IMainPresenter,IWebRequest {
    public static final String TAG = MainPresenter.class.getSimpleName();
    /**
     * Static, so every instance and getMainView share the view passed to the most recently
     * constructed presenter; each request method dereferences it, so a presenter must be
     * constructed before any call.
     */
    private static IMainView mMainView;
    /**
     * One Gson instance with default settings is reused for every response parsed below.
     */
    private Gson mGson = new GsonBuilder().create();
    /**
     * Pending arm state chosen in SetArmStatus and reported when the set call succeeds. It stays
     * null until the first Armed or Disarmed request and keeps its old value when any other string
     * is requested.
     */
    private String lastArmStatus;
    /**
     * Set by whichever latest-trip request was started last, so the latesttrips response can be
     * routed to the matching callback.
     */
    private boolean latestTenTripsRequested;

    /**
     * Replaces the shared static view, which also changes the view seen by any presenter created
     * earlier.
     */
    public MainPresenter(IMainView mainView) {
         mMainView = mainView;
    }

    /**
     * Returns the static view, so callers outside this instance see the view of the latest
     * presenter.
     */
    public static IMainView getMainView() {
        return mMainView;
    }

    @Override
    public void GetArmStatus(Long vehicleId) {
        // The reply arrives at the getarmstatus case of OnResponseCompleted, or at its counterpart
        // in onErrorResponseCompleted.
        new ArmManager().GetArmStatus(SettingsConfiguration.getApiToken(),vehicleId,this,mMainView.getSafeAndSoundApplication());
    }

    @Override
    public void SetArmStatus(Long vehicleId, String armStatus) {
        // Maps the requested state to its waiting counterpart: Armed records WaitingToArm and
        // Disarmed records WaitingToDisarm. A null armStatus throws here, before any request is
        // sent.
        if(armStatus.equals(VehicleArmingStates.ArmingState.Armed.toString())){
            lastArmStatus= VehicleArmingStates.ArmingState.WaitingToArm.toString();
        }else if(armStatus.equals(VehicleArmingStates.ArmingState.Disarmed.toString())){
            lastArmStatus= VehicleArmingStates.ArmingState.WaitingToDisarm.toString();
        }
        // The request is sent whatever armStatus holds; only lastArmStatus depends on the match
        // above.
        new ArmManager().SetArmStatus(SettingsConfiguration.getApiToken(),vehicleId,armStatus, this,mMainView.getSafeAndSoundApplication());
    }

    @Override
    public void UpdateArmStatus(Long vehicleId, String armStatus) {

        // Forwards a pushed status only when it concerns the vehicle currently shown. With no
        // active vehicle or a different id the update is dropped; for example, active vehicle 12
        // and vehicleId 15 give no view call.
        if(getMainView().GetActiveVehicle()!=null&&getMainView().GetActiveVehicle().getId().equals(vehicleId)){
            mMainView.SuccessfulVehicleStatusReceived(armStatus);
        }
    }

    @Override
    public void SendDetailedTripReport(Long tripId) {
        // Shows the busy state before sending; onRequestFinished or the error handler clears it,
        // and the reply is handled by the senddetailtripreport case.
        mMainView.SetBusyProcessing();
        new TripReportManager().SendDetailedTripReport(SettingsConfiguration.getApiToken(), tripId, this,mMainView.getSafeAndSoundApplication());

    }

    @Override
    public void SendAlertReportFilteredByDate(Long vehicleId, String fromDate, String toDate) {
        // Busy is shown first; the reply's Response text reaches the view through the
        // sendalerthistoryreport case.
        mMainView.SetBusyProcessing();
        new AlertManager().SendAlertReportFilteredByDate(SettingsConfiguration.getApiToken(),vehicleId,fromDate,toDate,this,mMainView.getSafeAndSoundApplication());
    }

    @Override
    public void SendTripReportFilteredByDate(Long vehicleId, String fromDate, String toDate) {
        // Same pattern as the alert report, with the reply handled by the sendtripreport case.
        mMainView.SetBusyProcessing();
        new TripReportManager().SendTripReportFilteredByDate(SettingsConfiguration.getApiToken(),vehicleId,fromDate,toDate,this,mMainView.getSafeAndSoundApplication());
    }

    @Override
    public void GetConfigurationSettings() {
        mMainView.SetBusyProcessing();
        // The second argument is a fixed string passed on as is; the reply is handled by the
        // configurationsettings case.
        new SignInManager().GetConfigurationSettings(SettingsConfiguration.getApiToken(),"ToyotaVTS",this,mMainView.getSafeAndSoundApplication());
    }

    @Override
    public void GetAllVehicleLocations(boolean showProgress) {
        // The same flag decides whether the busy state is shown and is also passed on to the
        // manager.
        if(showProgress) {mMainView.SetBusyProcessing();}
        // Without a subscriber no request is sent, so no reply and no location update follow.
        if(mMainView.getSafeAndSoundApplication().getSubscriber()!=null) {
            // The null argument and the subscriber's display ids are passed unchanged; the reply
            // reaches the view as a map keyed by vehicle id.
            new VehicleManager().GetLatestLocations(SettingsConfiguration.getApiToken(), null, mMainView.getSafeAndSoundApplication().getSubscriber().getVehicleDisplayIDs(), this, mMainView.getSafeAndSoundApplication(),showProgress);
        }
    }

    @Override
    public void GetVehicles() {
        mMainView.SetBusyProcessing();
        // Requests only the vehicles listed in the subscriber's display ids; with no subscriber
        // nothing is sent.
        if(mMainView.getSafeAndSoundApplication().getSubscriber()!=null) {
            new VehicleManager().GetVehicles(SettingsConfiguration.getApiToken(),mMainView.getSafeAndSoundApplication().getSubscriber().getVehicleDisplayIDs(), this,mMainView.getSafeAndSoundApplication());
        }
    }

    @Override
    public void GetVehicleAlerts(Long vehicleId, String fromDate, String toDate, int historyTypeId, int pageSize) {
        // Unlike the report methods, this method and the alert and trip fetches below do not show
        // the busy state themselves.
        new AlertManager().GetVehicleAlerts(SettingsConfiguration.getApiToken(), vehicleId, fromDate, toDate, historyTypeId, pageSize, this,mMainView.getSafeAndSoundApplication());
    }

    @Override
    public void GetLatestTenVehicleAlerts(Long vehicleId, int historyTypeId, int pageSize) {
        new AlertManager().GetVehicleLatestAlerts(SettingsConfiguration.getApiToken(), vehicleId, historyTypeId, pageSize, this,mMainView.getSafeAndSoundApplication());
    }

    @Override
    public void GetTripAlerts(Long tripId) {
        new AlertManager().GetTripAlerts(SettingsConfiguration.getApiToken(),tripId,this,mMainView.getSafeAndSoundApplication());
    }

    @Override
    public void GetLatestVehicleTrip(Long vehicleId) {
        mMainView.SetBusyProcessing();
        // Clearing the flag before sending means a latesttrips reply holding exactly one trip goes
        // to the single-trip callback.
        latestTenTripsRequested = false;
        new SendTripReportFilteredByDate().GetLatestTrip(SettingsConfiguration.getApiToken(),vehicleId,this,mMainView.getSafeAndSoundApplication());
    }

    @Override
    public void GetLatestTenVehicleTrips(Long vehicleId) {
        // Set before sending so the latesttrips reply goes to the list callback whatever its size;
        // unlike the single-trip request, no busy state is shown.
        latestTenTripsRequested = true;
        new SendTripReportFilteredByDate().GetLatestTenTrips(SettingsConfiguration.getApiToken(),vehicleId,this,mMainView.getSafeAndSoundApplication());
    }

    @Override
    public void GetTripLocations(Long tripId) {
        new SendTripReportFilteredByDate().GetTripLocations(SettingsConfiguration.getApiToken(),tripId,this,mMainView.getSafeAndSoundApplication());
    }

    @Override
    public void GetVehicleTrips(Long vehicleId, String fromDate, String toDate) {
        new SendTripReportFilteredByDate().GetTrips(SettingsConfiguration.getApiToken(),vehicleId,fromDate,toDate,this,mMainView.getSafeAndSoundApplication());

    }

    @Override
    public void RegisterDeviceForPushNotifications(String notificationToken) {
        new PushNotificationManager().RegisterDeviceForPushNotifications(SettingsConfiguration.getApiToken(),notificationToken,this,mMainView.getSafeAndSoundApplication());
    }

    @Override
    public void UpdateTripInfo(Long tripId, Boolean isBusiness) {
        // isBusiness is passed on unchanged; on success the view is only notified, with no
        // payload.
        new SendTripReportFilteredByDate().UpdateTripInfo(SettingsConfiguration.getApiToken(),tripId,isBusiness,this,mMainView.getSafeAndSoundApplication());
    }

    /**
     * Dispatches on the endpoint path that the managers report back; a path with no case is
     * ignored. Paths under SafeAndSoundReporting carry a plain JSON object rather than a
     * Gson-mapped model.
     */
    @Override
    public void OnResponseCompleted(String tokenUrl, String jsonResponse) {

        switch (tokenUrl){
            case "SafeAndSound/getarmstatus":
                try{
                       // Gson returns null for an empty body, so in that case the null check below
                       // leaves the view uncalled; malformed JSON throws and lands in the catch.
                       ArmStatus currentVehicleArmStatus = mGson.fromJson(jsonResponse,ArmStatus.class);
                        if(currentVehicleArmStatus!=null) {
                            mMainView.SuccessfulVehicleStatusReceived(currentVehicleArmStatus.getArmStatus());
                            // The wearable service is told the status only when its static getter
                            // returns an instance.
                            if(SafeAndSoundProviderService.getService()!=null) {
                                SafeAndSoundProviderService.getService().SendArm(currentVehicleArmStatus.getArmStatus());
                            }
                        }
                }catch(Exception e){
                    if (DebugConstants.showLogMessages) {
                        e.printStackTrace();
                    }
                    // Any exception in the block, including one thrown by the view or the wearable
                    // call, becomes the generic failure message with the fixed code 408.
                    mMainView.UnsuccessfulVehicleStatusReceived(mMainView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }
                break;
            case "SafeAndSound/setarmstatus":
                // Reports the waiting state recorded in SetArmStatus, not the state that was
                // requested, to both the view and the wearable; the response body is not read.
                mMainView.UpdateArmStatus(lastArmStatus);
                if(SafeAndSoundProviderService.getService()!=null) {
                    SafeAndSoundProviderService.getService().SendArm(lastArmStatus);
                }
                break;
            case "SafeAndSound/configurationsettings":
                try{
                    // An empty body makes Gson return null, and the view then receives null as the
                    // settings.
                    ConfigurationSettings configurationSettings = mGson.fromJson(jsonResponse,ConfigurationSettings.class);
                    mMainView.SuccessfulGetConfigurations(configurationSettings);
                }catch(Exception e){
                    if (DebugConstants.showLogMessages) {
                        e.printStackTrace();
                    }
                    mMainView.UnsuccessfulGetConfigurations(mMainView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }
                break;
            case "SafeAndSound/latestlocation":
                try{
                    // An empty body gives a null list, so the loop throws and the catch only
                    // prints; no view callback follows in that case.
                    ArrayList<VehicleLocation> vehicleLocations = mGson.fromJson(jsonResponse, new TypeToken<ArrayList<VehicleLocation>>() {}.getType());
                    Map<Long, VehicleLocation> vehicleLocationMap = new HashMap<>();
                    for(VehicleLocation location:vehicleLocations){
                        // Each location's own latitude, longitude, address and date-time are
                        // passed back through its setters, so the view gets the values as those
                        // setters leave them.
                        location.setGeoAddress(location.getLatitude(),location.getLongitude(),location.getGeoAddress());
                        location.setDateTime(location.getDateTime());
                        // Keyed by vehicle id, so when ids repeat the later entry wins. For
                        // example, entries for vehicles 4, 9 and 4 give a two-entry map that holds
                        // the second location for vehicle 4.
                        vehicleLocationMap.put(location.getVehicleId(),location);
                    }
                    mMainView.SuccessfulVehicleLocationsReceived(vehicleLocationMap);
                }catch(Exception e){
                    if (DebugConstants.showLogMessages) {
                        e.printStackTrace();
                    }

                }
                break;
            case "SafeAndSound/vehicles":
                try{
                    ArrayList<Vehicle> vehicles = mGson.fromJson(jsonResponse, new TypeToken<ArrayList<Vehicle>>() {}.getType());
                    // Sized to the list length, but repeated ids overwrite, so the array can end
                    // up with fewer entries than the list. LongSparseArray keeps its keys sorted,
                    // so its order follows vehicle id, not response order.
                    LongSparseArray<Vehicle> vehiclesMap = new LongSparseArray(vehicles.size());
                    for(Vehicle vehicle:vehicles){

                        vehiclesMap.put(vehicle.getId(),vehicle);
                    }

                    mMainView.SuccessfulVehiclesReceived(vehiclesMap);
                }catch(Exception e){
                    if (DebugConstants.showLogMessages) {
                        e.printStackTrace();
                    }
                    mMainView.UnsuccessfulVehiclesReceived(mMainView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }
                break;
            case "SafeAndSound/notificationhistorybydaterange":
                try{
                    ArrayList<VehicleAlert> vehicleAlerts = mGson.fromJson(jsonResponse, new TypeToken<ArrayList<VehicleAlert>>() {}.getType());
                   for(VehicleAlert vehicleAlert:vehicleAlerts){
                        // Every alert must carry a location; a null one throws, and the whole list
                        // is then reported as failed.
                        vehicleAlert.getLocation().setGeoAddress(vehicleAlert.getLocation().getLatitude(),vehicleAlert.getLocation().getLongitude(),vehicleAlert.getLocation().getGeoAddress());
                        vehicleAlert.getLocation().setDateTime(vehicleAlert.getLocation().getDateTime());
                    }
                    mMainView.SuccessfulVehicleAlertsByDateRangeReceived(vehicleAlerts);
                }catch(Exception e){
                    if (DebugConstants.showLogMessages) {
                        e.printStackTrace();
                    }
                    mMainView.UnsuccessfulVehicleAlertsByDateRangeReceived(mMainView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }
                break;
            case "SafeAndSound/notificationhistory":
                try{
                    // Same processing as the date-range alerts, but the result goes to the plain
                    // alerts callback.
                    ArrayList<VehicleAlert> vehicleAlerts = mGson.fromJson(jsonResponse, new TypeToken<ArrayList<VehicleAlert>>() {}.getType());

                    for(VehicleAlert vehicleAlert:vehicleAlerts){
                        vehicleAlert.getLocation().setGeoAddress(vehicleAlert.getLocation().getLatitude(),vehicleAlert.getLocation().getLongitude(),vehicleAlert.getLocation().getGeoAddress());
                        vehicleAlert.getLocation().setDateTime(vehicleAlert.getLocation().getDateTime());
                    }
                    mMainView.SuccessfulVehicleAlertsReceived(vehicleAlerts);
                }catch(Exception e){
                    if (DebugConstants.showLogMessages) {
                        e.printStackTrace();
                    }
                    mMainView.UnsuccessfulVehicleAlertsReceived(mMainView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);

                }
                break;
            case "SafeAndSound/latesttripsbydaterange":
                try{
                    ArrayList<VehicleTrip> vehicleTrips = mGson.fromJson(jsonResponse, new TypeToken<ArrayList<VehicleTrip>>() {}.getType());
                    for(VehicleTrip vehicleTrip:vehicleTrips){
                        // Both the start and the end of each trip pass through the setters; a trip
                        // missing either one throws and fails the whole list.
                        vehicleTrip.getTripStart().setGeoAddress(vehicleTrip.getTripStart().getLatitude(),vehicleTrip.getTripStart().getLongitude(),vehicleTrip.getTripStart().getGeoAddress());
                        vehicleTrip.getTripStart().setDateTime(vehicleTrip.getTripStart().getDateTime());
                        vehicleTrip.getTripEnd().setGeoAddress(vehicleTrip.getTripEnd().getLatitude(),vehicleTrip.getTripEnd().getLongitude(),vehicleTrip.getTripEnd().getGeoAddress());
                        vehicleTrip.getTripEnd().setDateTime(vehicleTrip.getTripEnd().getDateTime());
                    }
                    mMainView.SuccessfulVehicleTripByDateRangeReceived(vehicleTrips);
                }catch(Exception e){
                    if (DebugConstants.showLogMessages) {
                        e.printStackTrace();
                    }
                    mMainView.UnsuccessfulVehicleTripByDateRangeReceived(mMainView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }
                break;
            case "SafeAndSound/latesttrips":
                try{
                    // Same processing as the date-range trips, after which the result is routed by
                    // the flag below.
                    ArrayList<VehicleTrip> vehicleTrips = mGson.fromJson(jsonResponse, new TypeToken<ArrayList<VehicleTrip>>() {}.getType());
                    for(VehicleTrip vehicleTrip:vehicleTrips){
                        vehicleTrip.getTripStart().setGeoAddress(vehicleTrip.getTripStart().getLatitude(),vehicleTrip.getTripStart().getLongitude(),vehicleTrip.getTripStart().getGeoAddress());
                        vehicleTrip.getTripStart().setDateTime(vehicleTrip.getTripStart().getDateTime());
                        vehicleTrip.getTripEnd().setGeoAddress(vehicleTrip.getTripEnd().getLatitude(),vehicleTrip.getTripEnd().getLongitude(),vehicleTrip.getTripEnd().getGeoAddress());
                        vehicleTrip.getTripEnd().setDateTime(vehicleTrip.getTripEnd().getDateTime());
                    }
                    // This key serves both GetLatestVehicleTrip and GetLatestTenVehicleTrips. A
                    // ten-trip request, or more than one trip, goes to the list callback, even when
                    // empty. Otherwise one trip goes to the single-trip callback, and an empty
                    // single-trip result gets no callback.
                    if(latestTenTripsRequested || vehicleTrips.size()>1){
                        mMainView.SuccessfulTenVehicleLatestTripsReceived(vehicleTrips);
                    }else if(vehicleTrips.size()==1){
                        mMainView.SuccessfulVehicleLatestTripReceived(vehicleTrips.get(0));
                    }

                }catch(Exception e){
                    if (DebugConstants.showLogMessages) {
                        e.printStackTrace();
                    }
                    // A failure goes to the single-trip callback even when the ten-trip list was
                    // requested.
                    mMainView.UnsuccessfulVehicleLatestTripReceived(mMainView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }
                break;
            case "SafeAndSound/tripnotificationhistory":
                try{
                    // Alerts for one trip get the same location processing as the other alert
                    // lists before they reach the trip-alerts callback.
                    ArrayList<VehicleAlert> alerts = mGson.fromJson(jsonResponse, new TypeToken<ArrayList<VehicleAlert>>() {}.getType());
                    for(VehicleAlert alert:alerts){
                        alert.getLocation().setGeoAddress(alert.getLocation().getLatitude(),alert.getLocation().getLongitude(),alert.getLocation().getGeoAddress());
                        alert.getLocation().setDateTime(alert.getLocation().getDateTime());
                    }
                    mMainView.SuccessfulTripAlertsReceived(alerts);
                }catch(Exception e){
                    if (DebugConstants.showLogMessages) {
                        e.printStackTrace();
                    }
                    mMainView.UnsuccessfulTripAlertsReceived(mMainView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }
                break;
            case "SafeAndSound/triplocations":
                try{
                    // Trip locations keep their response order as a list, unlike the
                    // latest-location map above.
                    ArrayList<VehicleLocation> locations = mGson.fromJson(jsonResponse, new TypeToken<ArrayList<VehicleLocation>>() {}.getType());
                    for(VehicleLocation location:locations){
                        location.setGeoAddress(location.getLatitude(),location.getLongitude(),location.getGeoAddress());
                        location.setDateTime(location.getDateTime());
                    }

                    mMainView.SuccessfulVehicleTripLocationReceived(locations);
                }catch(Exception e){
                    if (DebugConstants.showLogMessages) {
                        e.printStackTrace();
                    }
                    mMainView.UnsuccessfulVehicleTripLocationReceived(mMainView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }
                break;
            case "SafeAndSound/registerdeviceforpushnotifications":
                // A successful registration is only logged, and only when debug logging is on; the
                // view is not told.
                if (DebugConstants.showLogMessages) {
                    Log.d(TAG,"Notification Hub: Successfully Registered");
                }
                break;
            case "SafeAndSound/updatetripinfo":
                    // The response body is ignored; success alone is reported.
                    mMainView.SuccessfulUpdateVehicleTripInfo();
                break;
            case "SafeAndSoundReporting/sendtripreport":
                try {
                    // The reporting endpoints return a JSON object whose Response string is passed
                    // to the view. If the body is not JSON or lacks that key, the JSONException is
                    // printed regardless of the debug flag and the view gets no callback.
                    JSONObject obj = new JSONObject(jsonResponse);
                    String response = obj.getString("Response");
                    mMainView.SuccessfulTripReportFilteredByDateSend(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "SafeAndSoundReporting/sendalerthistoryreport":
                try {
                    // Same Response extraction as the trip-report case, sent to the alert-report
                    // callback.
                    JSONObject obj = new JSONObject(jsonResponse);
                    String response = obj.getString("Response");
                    mMainView.SuccessfulAlertReportFilteredByDateSend(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "SafeAndSoundReporting/senddetailtripreport":
                try {
                    // Same Response extraction, sent to the detailed-report callback.
                    JSONObject obj = new JSONObject(jsonResponse);
                    String response = obj.getString("Response");
                    mMainView.SuccessfulDetailedReportSend(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onErrorResponseCompleted(String tokenUrl, String jsonResponse, int errorCode) {

        switch (tokenUrl){
            case "SafeAndSound/getarmstatus":
                mMainView.UnsuccessfulVehicleStatusReceived(jsonResponse, errorCode);
                break;
            case "SafeAndSound/configurationsettings":
                mMainView.UnsuccessfulGetConfigurations(jsonResponse, errorCode);
                break;
            case "SafeAndSound/vehicles":
                mMainView.UnsuccessfulVehiclesReceived(jsonResponse, errorCode);
                break;
            case "SafeAndSound/notificationhistorybydaterange":
                mMainView.UnsuccessfulVehicleAlertsByDateRangeReceived(jsonResponse, errorCode);
                break;
            case "SafeAndSound/notificationhistory":
                mMainView.UnsuccessfulVehicleAlertsReceived(jsonResponse, errorCode);
                break;
            case "SafeAndSound/latesttrips":
                // Failures of both latest-trip requests reach the single-trip callback whatever
                // the flag holds.
                mMainView.UnsuccessfulVehicleLatestTripReceived(jsonResponse, errorCode);
                break;
            case "SafeAndSound/tripnotificationhistory":
                mMainView.UnsuccessfulTripAlertsReceived(jsonResponse, errorCode);
                break;
            case "SafeAndSound/triplocations":
                mMainView.UnsuccessfulVehicleTripLocationReceived(jsonResponse, errorCode);
                break;
            case "SafeAndSound/latesttripsbydaterange":
                mMainView.UnsuccessfulVehicleTripByDateRangeReceived(jsonResponse, errorCode);
                break;
            case "SafeAndSound/registerdeviceforpushnotifications":
                if (DebugConstants.showLogMessages) {
                    Log.d(TAG,"Notification Hub: Registration Failed");
                }
                break;
            case "SafeAndSound/updatetripinfo":
                mMainView.UnsuccessfulUpdateVehicleTripInfo(jsonResponse,errorCode);
                break;
            case "SafeAndSoundReporting/sendtripreport":
                try {
                    // For reporting endpoints the error body must also be a JSON object with a
                    // Response string; otherwise the exception is printed and the view is not
                    // told.
                    JSONObject obj = new JSONObject(jsonResponse);
                    String response = obj.getString("Response");
                    mMainView.UnSuccessfulTripReportFilteredByDateSend(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "SafeAndSoundReporting/sendalerthistoryreport":
                try {
                    JSONObject obj = new JSONObject(jsonResponse);
                    String response = obj.getString("Response");
                    mMainView.UnSuccessfulAlertReportFilteredByDateSend(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "SafeAndSoundReporting/senddetailtripreport":
                try {
                    JSONObject obj = new JSONObject(jsonResponse);
                    String response = obj.getString("Response");
                    mMainView.UnSuccessfulDetailedReportSend(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }


        // Runs for every error path, known or not. The busy state is cleared when the queue's
        // request map holds at most one entry; for example, a size of 1 clears it, while a size of
        // 2 leaves it shown.
        if(SafeAndSoundRequestQueue.getInstance(mMainView.getSafeAndSoundApplication()).getRequestMapSize()<=1) {
            mMainView.SetFinishProcessing();
        }
    }

    @Override
    public void onRequestFinished(String url, IWebRequest webRequest,int queueSize) {
        if (DebugConstants.showLogMessages) {
            Log.d(TAG,"Request Queue Size: "+queueSize);
        }

        // Busy is cleared only when the size is zero or below, so with several requests in flight
        // it stays shown until the last one finishes.
        if(queueSize <=0) {
            mMainView.SetFinishProcessing();
        }
    }

    @Override
    public String getRequestPresenter() {
       return TAG;
    }
}
