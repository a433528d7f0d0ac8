/*
 * Request whose only override, getEndpoint, returns TelematicApi.EndPoints.GET_TRIP_ALERT_HISTORY;
 * everything else is inherited from BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class GetTripAlertHistory extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.GET_TRIP_ALERT_HISTORY;
    }
}
