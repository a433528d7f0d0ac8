/*
 * Request whose only override, getEndpoint, returns
 * TelematicApi.EndPoints.GET_VEHICLES_SHARED_WITH_USER; everything else is inherited from
 * BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class GetSharedVehicleForUser extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.GET_VEHICLES_SHARED_WITH_USER;
    }
}
