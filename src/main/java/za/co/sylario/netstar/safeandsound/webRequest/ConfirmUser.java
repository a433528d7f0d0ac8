/*
 * Request type that supplies only the confirm-user endpoint and inherits all else from
 * BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class ConfirmUser extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.CONFIRM_USER;
    }
}
