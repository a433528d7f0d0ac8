/*
 * Request whose only override, getEndpoint, returns TelematicApi.EndPoints.REQUEST_OTP; everything
 * else is inherited from BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class RequestOtp extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.REQUEST_OTP;
    }
}
