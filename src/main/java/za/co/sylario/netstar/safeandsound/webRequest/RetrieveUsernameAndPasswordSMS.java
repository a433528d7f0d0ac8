/*
 * Request whose only override, getEndpoint, returns TelematicApi.EndPoints.FORGOT_PASSWORD_SMS;
 * everything else is inherited from BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class RetrieveUsernameAndPasswordSMS extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.FORGOT_PASSWORD_SMS;
    }
}
