/*
 * Request whose only override, getEndpoint, returns
 * TelematicApi.EndPoints.DELETE_VEHICLE_SHARED_ACCESS; everything else is inherited from
 * BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class DeleteVehicleSharedAccess extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.DELETE_VEHICLE_SHARED_ACCESS;
    }
}
