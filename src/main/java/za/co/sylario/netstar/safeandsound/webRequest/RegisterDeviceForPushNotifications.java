/*
 * Request whose only override, getEndpoint, returns
 * TelematicApi.EndPoints.REGISTER_DEVICE_FOR_PUSH_NOTIFICATIONS; everything else is inherited from
 * BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class RegisterDeviceForPushNotifications extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.REGISTER_DEVICE_FOR_PUSH_NOTIFICATIONS;
    }
}
