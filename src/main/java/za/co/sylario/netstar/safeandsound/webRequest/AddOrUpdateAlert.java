/*
 * Request type that supplies only the add-or-update alert endpoint and inherits all else from
 * BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class AddOrUpdateAlert extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.ADD_UPDATE_ALERTS;
    }
}
