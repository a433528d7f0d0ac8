/*
 * Request whose only override, getEndpoint, returns
 * TelematicApi.EndPoints.GET_VEHICLE_BY_VEHICLE_ID; everything else is inherited from
 * BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class GetVehicleByVehicleId extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.GET_VEHICLE_BY_VEHICLE_ID;
    }
}
