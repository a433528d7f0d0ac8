/*
 * Request whose only override, getEndpoint, returns
 * TelematicApi.EndPoints.UPDATE_VEHICLE_TRIP_TYPE; everything else is inherited from
 * BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class UpdateVehicleTripType extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.UPDATE_VEHICLE_TRIP_TYPE;
    }
}
