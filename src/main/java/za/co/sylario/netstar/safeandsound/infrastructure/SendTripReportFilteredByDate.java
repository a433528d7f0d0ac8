/*
 * Builds trip web requests: latest trips for a vehicle, locations of one trip, trips in a date
 * range, and the business flag of one trip. Each method packs the token and its arguments into a
 * HashMap, sets it on a request object, and hands that object with the caller's IWebRequest
 * listener and the application to a JSON request wrapper. List results use JsonArrayWebRequest and
 * the single update uses JsonWebRequest. Nothing is returned, so results reach the caller only
 * through the listener.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import java.util.HashMap;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.webRequest.GetVehicleLatestTrip;
import za.co.sylario.netstar.safeandsound.webRequest.GetVehicleTripLocations;
import za.co.sylario.netstar.safeandsound.webRequest.GetVehicleTrips;
import za.co.sylario.netstar.safeandsound.webRequest.UpdateTripInfo;

public class SendTripReportFilteredByDate {

    /**
     * Asks for the single most recent trip by calling GetLatestTrips with a count of 1.
     */
    public void GetLatestTrip(String token, Long vehicleId, IWebRequest webRequest, SafeAndSoundApplication application) {
        GetLatestTrips(token, vehicleId, 1, webRequest, application);
    }

    /**
     * Same request as GetLatestTrip with a count of 10; both use the GetVehicleLatestTrip request
     * object.
     */
    public void GetLatestTenTrips(String token, Long vehicleId, IWebRequest webRequest, SafeAndSoundApplication application) {
        GetLatestTrips(token, vehicleId, 10, webRequest, application);
    }

    /**
     * Shared body of the two latest-trip methods. numberOfTrips is sent as given, and
     * includeAddress is always true.
     */
    private void GetLatestTrips(String token, Long vehicleId, int numberOfTrips, IWebRequest webRequest, SafeAndSoundApplication application) {
        GetVehicleLatestTrip getVehicleLatestTrip = new GetVehicleLatestTrip();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("vehicleId", vehicleId);
        params.put("numberOfTrips", numberOfTrips);
        params.put("includeAddress", true);
        getVehicleLatestTrip.setParams(params);
        JsonArrayWebRequest jsonArrayWebRequest = new JsonArrayWebRequest(webRequest, getVehicleLatestTrip, application);
    }

    public void GetTripLocations(String token, Long tripId, IWebRequest webRequest, SafeAndSoundApplication application) {
        GetVehicleTripLocations getVehicleTripLocations = new GetVehicleTripLocations();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("tripId", tripId);
        getVehicleTripLocations.setParams(params);
        JsonArrayWebRequest jsonArrayWebRequest = new JsonArrayWebRequest(webRequest, getVehicleTripLocations, application);
    }

    /**
     * fromDate and toDate are sent unchanged under fromDateTime and toDateTime, so their text
     * format must already be what the server expects; no parsing happens here.
     */
    public void GetTrips(String token, Long vehicleId, String fromDate, String toDate, IWebRequest webRequest, SafeAndSoundApplication application) {
        GetVehicleTrips getVehicleTrips = new GetVehicleTrips();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("vehicleId", vehicleId);
        params.put("fromDateTime", fromDate);
        params.put("toDateTime", toDate);
        params.put("includeAddress", true);
        getVehicleTrips.setParams(params);
        JsonArrayWebRequest jsonArrayWebRequest = new JsonArrayWebRequest(webRequest, getVehicleTrips, application);
    }

    public void UpdateTripInfo(String token, Long tripId, Boolean isBusiness, IWebRequest webRequest, SafeAndSoundApplication application) {
        UpdateTripInfo updateTripInfo = new UpdateTripInfo();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("tripId", tripId);
        // isBusiness is a boxed Boolean, so a null value goes into the map as null.
        params.put("isBusiness", isBusiness);
        updateTripInfo.setParams(params);
        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequest, updateTripInfo, application);
    }
}
