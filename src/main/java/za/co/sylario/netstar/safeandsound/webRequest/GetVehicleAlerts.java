/*
 * Request whose only override, getEndpoint, returns
 * TelematicApi.EndPoints.GET_VEHICLE_ALERTS_BY_DATE_RANGE; everything else is inherited from
 * BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class GetVehicleAlerts extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.GET_VEHICLE_ALERTS_BY_DATE_RANGE;
    }
}
