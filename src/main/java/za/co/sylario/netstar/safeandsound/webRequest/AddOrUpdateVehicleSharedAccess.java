/*
 * Request type whose only own behaviour is naming the add-or-update vehicle share access endpoint.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class AddOrUpdateVehicleSharedAccess extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.ADD_OR_UPDATE_VEHICLE_SHARE_ACCESS;
    }
}
