/*
 * Builds the web requests behind the vehicle settings screen: fetching a vehicle and its service
 * info, and updating odometer, service interval, next service date, licence renewal date, name and
 * default trip type. Every method follows one pattern: create the request object, fill a HashMap
 * with the token, the vehicle id and at most one value, call setParams, then construct a
 * JsonWebRequest with the caller's IWebRequest listener and the application. No method returns
 * anything or keeps state, so the caller learns the outcome only through the listener, and an
 * instance can be created per use.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import java.util.HashMap;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.webRequest.GetVehicleByVehicleId;
import za.co.sylario.netstar.safeandsound.webRequest.GetVehicleServiceInfo;
import za.co.sylario.netstar.safeandsound.webRequest.UpdateVehicleLicenseRenewalDate;
import za.co.sylario.netstar.safeandsound.webRequest.UpdateVehicleName;
import za.co.sylario.netstar.safeandsound.webRequest.UpdateVehicleNextServiceDate;
import za.co.sylario.netstar.safeandsound.webRequest.UpdateVehicleOdometer;
import za.co.sylario.netstar.safeandsound.webRequest.UpdateVehicleServiceInterval;
import za.co.sylario.netstar.safeandsound.webRequest.UpdateVehicleTripType;

public class VehicleAdminManager {

    /**
     * Fetches one vehicle, sending only the token and vehicle id.
     */
    public void GetVehicleByVehicleId(String token, Long vehicleId, IWebRequest webRequest, SafeAndSoundApplication application) {
        GetVehicleByVehicleId getVehicleByVehicleId = new GetVehicleByVehicleId();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("vehicleId", vehicleId);
        getVehicleByVehicleId.setParams(params);
        // The JsonWebRequest is held only in this local variable and not used again; everything
        // after the request runs through webRequest.
        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequest, getVehicleByVehicleId, application);
    }

    /**
     * Named for next-service info but builds a GetVehicleServiceInfo request, with the same two
     * parameters as GetVehicleByVehicleId.
     */
    public void GetVehicleNextServiceInfo(String token, Long vehicleId, IWebRequest webRequest, SafeAndSoundApplication application) {
        GetVehicleServiceInfo getVehicleServiceInfo = new GetVehicleServiceInfo();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("vehicleId", vehicleId);
        getVehicleServiceInfo.setParams(params);
        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequest, getVehicleServiceInfo, application);
    }

    /**
     * The odometer is boxed into the map as an Integer, so values are limited to the int range; no
     * sign or range check is made here.
     */
    public void UpdateVehicleOdometerValue(String token, Long vehicleId, int odometer, IWebRequest webRequest, SafeAndSoundApplication application) {
        UpdateVehicleOdometer updateVehicleOdometer = new UpdateVehicleOdometer();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("vehicleId", vehicleId);
        params.put("odometer", odometer);
        updateVehicleOdometer.setParams(params);
        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequest, updateVehicleOdometer, application);
    }

    /**
     * Same shape as the odometer update, sending serviceInterval as a boxed int.
     */
    public void UpdateVehicleServiceIntervalValue(String token, Long vehicleId, int serviceInterval, IWebRequest webRequest, SafeAndSoundApplication application) {
        UpdateVehicleServiceInterval updateVehicleServiceInterval = new UpdateVehicleServiceInterval();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("vehicleId", vehicleId);
        params.put("serviceInterval", serviceInterval);
        updateVehicleServiceInterval.setParams(params);
        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequest, updateVehicleServiceInterval, application);
    }

    /**
     * The next service date is passed through as text, so formatting it for the server is left to
     * the caller.
     */
    public void UpdateVehicleNextServiceDateValue(String token, Long vehicleId, String nextServiceDate, IWebRequest webRequest, SafeAndSoundApplication application) {
        UpdateVehicleNextServiceDate updateVehicleNextServiceDate = new UpdateVehicleNextServiceDate();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("vehicleId", vehicleId);
        params.put("nextServiceDate", nextServiceDate);
        updateVehicleNextServiceDate.setParams(params);
        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequest, updateVehicleNextServiceDate, application);
    }

    /**
     * The date string goes under the key renewDate and is sent unparsed, so the caller must supply
     * it already in the server's format.
     */
    public void UpdateVehicleLicenseRenewalDateValue(String token, Long vehicleId, String renewDate, IWebRequest webRequest, SafeAndSoundApplication application) {
        UpdateVehicleLicenseRenewalDate updateVehicleLicenseRenewalDate = new UpdateVehicleLicenseRenewalDate();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("vehicleId", vehicleId);
        params.put("renewDate", renewDate);
        updateVehicleLicenseRenewalDate.setParams(params);
        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequest, updateVehicleLicenseRenewalDate, application);
    }

    /**
     * A null or empty name is put into the map unchanged, so any check on the name has to happen
     * before this call.
     */
    public void UpdateVehicleName(String token, Long vehicleId, String name, IWebRequest webRequest, SafeAndSoundApplication application) {
        UpdateVehicleName updateVehicleName = new UpdateVehicleName();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("vehicleId", vehicleId);
        params.put("name", name);
        updateVehicleName.setParams(params);
        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequest, updateVehicleName, application);
    }

    /**
     * Builds an UpdateVehicleTripType request; defaultTripType is free text here, so only the
     * caller decides which trip type values are sent.
     */
    public void UpdateDefaultTripType(String token, Long vehicleId, String defaultTripType, IWebRequest webRequest, SafeAndSoundApplication application) {
        UpdateVehicleTripType updateVehicleTripType = new UpdateVehicleTripType();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("vehicleId", vehicleId);
        params.put("defaultTripType", defaultTripType);
        updateVehicleTripType.setParams(params);
        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequest, updateVehicleTripType, application);
    }
}
