/*
 * Request type that supplies only the change-password endpoint and inherits all else from
 * BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class ChangePassword extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.CHANGE_PASSWORD;
    }
}
