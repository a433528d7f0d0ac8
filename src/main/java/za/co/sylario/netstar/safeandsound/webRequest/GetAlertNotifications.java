/*
 * Request whose only override, getEndpoint, returns
 * TelematicApi.EndPoints.GET_ALERT_NOTIFICATIONS; everything else is inherited from
 * BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class GetAlertNotifications extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.GET_ALERT_NOTIFICATIONS;
    }
}
