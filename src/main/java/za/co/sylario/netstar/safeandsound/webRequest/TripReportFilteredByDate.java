/*
 * Request whose only override, getEndpoint, returns
 * TelematicApi.EndPoints.SEND_TRIP_REPORT_FILTER_BY_DATES; everything else is inherited from
 * BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class TripReportFilteredByDate extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.SEND_TRIP_REPORT_FILTER_BY_DATES;
    }
}
