/*
 * Sends the push-notification requests. Each method fills a params map with the session token and
 * its own fields, attaches the map to a request-description object and constructs a web request
 * for it. Results arrive later through the IWebRequest that was passed in.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import java.util.HashMap;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.webRequest.GetPushNotifications;
import za.co.sylario.netstar.safeandsound.webRequest.RegisterDeviceForPushNotifications;
import za.co.sylario.netstar.safeandsound.webRequest.UpdatePushNotification;

public class PushNotificationManager {
    public void GetPushNotifications(String token, IWebRequest webRequest, SafeAndSoundApplication application) {
        GetPushNotifications webRequestParam = new GetPushNotifications();
        HashMap<String, Object> params = new HashMap();
        params.put("token", token);

        webRequestParam.setParams(params);
        // Sent through JsonArrayWebRequest, unlike the two methods below, which use
        // JsonWebRequest.
        new JsonArrayWebRequest(webRequest, webRequestParam, application);
    }

    public void RegisterDeviceForPushNotifications(String token, String registrationId, IWebRequest webRequest, SafeAndSoundApplication application) {
        RegisterDeviceForPushNotifications webRequestParam = new RegisterDeviceForPushNotifications();
        HashMap<String, Object> params = new HashMap();
        params.put("token", token);
        params.put("handle", registrationId);
        // platform is the fixed string gcm here and in the update call. handle carries the device
        // registration id.
        params.put("platform", "gcm");

        webRequestParam.setParams(params);
        new JsonWebRequest(webRequest, webRequestParam, application);
    }

    public void UpdatePushNotifications(String token, Long notificationId, Boolean isActive, IWebRequest webRequest, SafeAndSoundApplication application) {
        UpdatePushNotification webRequestParam = new UpdatePushNotification();
        HashMap<String, Object> params = new HashMap();
        params.put("token", token);
        params.put("notificationId", notificationId);
        params.put("platform", "gcm");
        params.put("active", isActive);

        webRequestParam.setParams(params);
        new JsonWebRequest(webRequest, webRequestParam, application);
    }
}
