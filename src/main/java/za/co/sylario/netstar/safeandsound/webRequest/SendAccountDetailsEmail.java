/*
 * Request whose only override, getEndpoint, returns
 * TelematicApi.EndPoints.SEND_ACCOUNT_DETAILS_EMAIL; everything else is inherited from
 * BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class SendAccountDetailsEmail extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.SEND_ACCOUNT_DETAILS_EMAIL;
    }
}
