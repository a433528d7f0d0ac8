/*
 * Dispatches the two trip-report calls. Each builds a parameter map with the caller's token and
 * hands it to JsonWebRequest together with the callback.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import java.util.HashMap;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.webRequest.SendDetailedReport;
import za.co.sylario.netstar.safeandsound.webRequest.TripReportFilteredByDate;

public class TripReportManager {

    public static final String TAG = TripReportManager.class.getSimpleName();

    /**
     * The dates are sent as strings without parsing or range checks, so their format and their
     * order are left to the caller.
     */
    public void SendTripReportFilteredByDate(String token, Long vehicleID, String fromDate, String toDate, IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        TripReportFilteredByDate tripReportFilteredByDate = new TripReportFilteredByDate();

        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        // The boxed Long may be null and is then stored as a null entry.
        params.put("vehicleId", vehicleID);
        params.put("fromDateTime", fromDate);
        params.put("toDateTime", toDate);

        tripReportFilteredByDate.setParams(params);

        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequestInterface, tripReportFilteredByDate, application);
    }

    /**
     * Sends the token and the trip id, with the id stored as a boxed Long that may be null.
     */
    public void SendDetailedTripReport(String token, Long tripID, IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        SendDetailedReport sendDetailedReport = new SendDetailedReport();

        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("tripId", tripID);

        sendDetailedReport.setParams(params);

        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequestInterface, sendDetailedReport, application);
    }
}
