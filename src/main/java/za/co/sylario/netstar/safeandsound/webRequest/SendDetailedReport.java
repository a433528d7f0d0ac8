/*
 * Request whose only override, getEndpoint, returns
 * TelematicApi.EndPoints.SEND_DETAILED_TRIP_REPORT; everything else is inherited from
 * BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class SendDetailedReport extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.SEND_DETAILED_TRIP_REPORT;
    }
}
