/*
 * Request whose only override, getEndpoint, returns
 * TelematicApi.EndPoints.GET_VEHICLE_SERVICE_INFO; everything else is inherited from
 * BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class GetVehicleServiceInfo extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.GET_VEHICLE_SERVICE_INFO;
    }
}
