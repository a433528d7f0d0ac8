/*
 * Builds the request objects for alert queries and the date-filtered alert report. Each method
 * fills a parameter map with the keys the server expects, then hands it with the caller's
 * IWebRequest callback to a web-request wrapper. The three alert queries go through
 * JsonArrayWebRequest, which queues the call on construction and reports the JSON array text back
 * by endpoint; the report goes through JsonWebRequest. No state is held, so the methods can be
 * called in any order.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import java.util.HashMap;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.webRequest.AlertReportFilteredByDate;
import za.co.sylario.netstar.safeandsound.webRequest.GetTripAlertHistory;
import za.co.sylario.netstar.safeandsound.webRequest.GetVehicleAlerts;
import za.co.sylario.netstar.safeandsound.webRequest.GetVehicleLatestAlert;

public class AlertManager {

    /**
     * Asks for a trip's alerts with addresses included; tripId is boxed into the map as given.
     */
    public void GetTripAlerts(String apiToken, Long tripId, IWebRequest webRequest, SafeAndSoundApplication application){

        GetTripAlertHistory getTripAlertHistory = new GetTripAlertHistory();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", apiToken);
        params.put("tripId",tripId);
        params.put("includeAddress",true);
        getTripAlertHistory.setParams(params);
        // Constructing the wrapper is what sends the request; the result arrives through
        // webRequest, not through this local.
        JsonArrayWebRequest jsonArrayWebRequest = new JsonArrayWebRequest(webRequest, getTripAlertHistory, application);
    }

    /**
     * fromDate and toDate are sent as the caller's strings unchanged, so their format is the
     * caller's responsibility.
     */
    public void GetVehicleAlerts(String apiToken, Long vehicleId, String fromDate, String toDate, int notificationMessageTypeId, int numberOfAlerts,
                                 IWebRequest webRequest, SafeAndSoundApplication application){

        GetVehicleAlerts getVehicleAlerts = new GetVehicleAlerts();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", apiToken);
        params.put("vehicleId", vehicleId);
        params.put("fromDate", fromDate);
        params.put("toDate", toDate);
        params.put("notificationMessageTypeId",notificationMessageTypeId);
        // The count travels under lastNoOfHistoryItems here but under numberOfAlerts in
        // GetVehicleLatestAlerts; keep each key as it is when editing.
        params.put("lastNoOfHistoryItems",numberOfAlerts);
        params.put("includeAddress",true);
        getVehicleAlerts.setParams(params);
        JsonArrayWebRequest jsonArrayWebRequest = new JsonArrayWebRequest(webRequest, getVehicleAlerts, application);
    }

    public void GetVehicleLatestAlerts(String apiToken, Long vehicleId, int notificationMessageTypeId, int numberOfAlerts,
                                       IWebRequest webRequest, SafeAndSoundApplication application){

        GetVehicleLatestAlert getVehicleLatestAlert = new GetVehicleLatestAlert();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", apiToken);
        params.put("vehicleId", vehicleId);
        params.put("notificationMessageTypeId",notificationMessageTypeId);
        params.put("numberOfAlerts",numberOfAlerts);
        params.put("includeAddress",true);
        getVehicleLatestAlert.setParams(params);
        JsonArrayWebRequest jsonArrayWebRequest = new JsonArrayWebRequest(webRequest, getVehicleLatestAlert, application);
    }

    /**
     * Uses fromDateTime and toDateTime keys and no includeAddress flag, and goes through
     * JsonWebRequest rather than the array wrapper.
     */
    public void SendAlertReportFilteredByDate(String apiToken, Long vehicleId, String fromDate,String toDate, IWebRequest webRequest, SafeAndSoundApplication application){
        AlertReportFilteredByDate alertReportFilteredByDate = new AlertReportFilteredByDate();
        HashMap<String,Object> params = new HashMap<>();
        params.put("token", apiToken);
        params.put("vehicleId", vehicleId);
        params.put("fromDateTime",fromDate);
        params.put("toDateTime",toDate);
        alertReportFilteredByDate.setParams(params);
        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequest, alertReportFilteredByDate,application);
    }
}
