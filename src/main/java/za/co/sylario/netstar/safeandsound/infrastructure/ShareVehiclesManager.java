/*
 * Sends the shared-vehicle requests. Each method fills a params map, attaches it to a
 * request-description object and constructs a web request, so replies arrive later through the
 * IWebRequest that was passed in. The two list calls go through JsonArrayWebRequest and the rest
 * through JsonWebRequest. The two calls that carry a SharedVehicleAccess embed it as a nested JSON
 * object and keep HTML escaping off from end to end.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.model.SharedVehicleAccess;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.webRequest.AddOrUpdateVehicleSharedAccess;
import za.co.sylario.netstar.safeandsound.webRequest.ConfirmUser;
import za.co.sylario.netstar.safeandsound.webRequest.DeleteVehicleSharedAccess;
import za.co.sylario.netstar.safeandsound.webRequest.DeleteVehicleSharedWithUser;
import za.co.sylario.netstar.safeandsound.webRequest.GetSharedVehicleAccessList;
import za.co.sylario.netstar.safeandsound.webRequest.GetSharedVehicleForUser;
import za.co.sylario.netstar.safeandsound.webRequest.SendAccountDetailsEmail;
import za.co.sylario.netstar.safeandsound.webRequest.SendAccountDetailsSMS;

public class ShareVehiclesManager {
    /**
     * Sent through JsonArrayWebRequest, as is the access-list call below; every other method here
     * uses JsonWebRequest.
     */
    public void GetVehiclesSharedWithUser(String token, IWebRequest webRequest, SafeAndSoundApplication application) {
        GetSharedVehicleForUser webRequestParam = new GetSharedVehicleForUser();
        HashMap<String, Object> params = new HashMap();
        params.put("token", token);

        webRequestParam.setParams(params);
        new JsonArrayWebRequest(webRequest, webRequestParam, application);
    }

    public void GetSharedVehicleAccessList(String token, IWebRequest webRequest, SafeAndSoundApplication application) {
        GetSharedVehicleAccessList webRequestParam = new GetSharedVehicleAccessList();
        HashMap<String, Object> params = new HashMap();
        params.put("token", token);

        webRequestParam.setParams(params);
        new JsonArrayWebRequest(webRequest, webRequestParam, application);
    }

    public void DeleteVehicleSharedWithUser(String token, Long vehicleId, IWebRequest webRequest, SafeAndSoundApplication application) {
        DeleteVehicleSharedWithUser webRequestParam = new DeleteVehicleSharedWithUser();
        HashMap<String, Object> params = new HashMap();
        params.put("token", token);
        params.put("vehicleId", vehicleId);

        webRequestParam.setParams(params);
        new JsonWebRequest(webRequest, webRequestParam, application);
    }

    public void AddOrUpdateVehicleSharedAccess(String token, SharedVehicleAccess sharedVehicleAccess, IWebRequest webRequest, SafeAndSoundApplication application) {
        AddOrUpdateVehicleSharedAccess webRequestParam = new AddOrUpdateVehicleSharedAccess();
        HashMap<String, Object> params = new HashMap();
        params.put("token", token);

        // The access object is serialized with HTML escaping off and parsed back into a Gson
        // JsonObject. When the params map is later serialized, it is then embedded as a nested
        // JSON object rather than as a quoted string.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        String jsonSharedAccessVehicle = gson.toJson(sharedVehicleAccess);
        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = jsonParser.parse(jsonSharedAccessVehicle).getAsJsonObject();

        params.put("sharedVehicleAccess", jsonObject);

        webRequestParam.setParams(params);
        // The last argument turns off HTML escaping for the outer serialization as well, so
        // characters such as & or = inside the nested values are sent as they are. The first true
        // keeps monitoring on.
        new JsonWebRequest(webRequest, webRequestParam, application, true, true);
    }

    /**
     * Identifies the record by sharedVehicleAccessId, whereas DeleteVehicleSharedWithUser sends a
     * vehicleId.
     */
    public void DeleteVehicleSharedAccess(String token, Long sharedVehicleAccessId, IWebRequest webRequest, SafeAndSoundApplication application) {
        DeleteVehicleSharedAccess webRequestParam = new DeleteVehicleSharedAccess();
        HashMap<String, Object> params = new HashMap();
        params.put("token", token);
        params.put("sharedVehicleAccessId", sharedVehicleAccessId);

        webRequestParam.setParams(params);
        new JsonWebRequest(webRequest, webRequestParam, application);
    }

    /**
     * Sends the access object exactly as AddOrUpdateVehicleSharedAccess does, under the same
     * sharedVehicleAccess key, but through ConfirmUser.
     */
    public void ConfirmUserDetails(String token, SharedVehicleAccess sharedVehicleAccess, IWebRequest webRequest, SafeAndSoundApplication application) {
        ConfirmUser webRequestParam = new ConfirmUser();
        HashMap<String, Object> params = new HashMap();
        params.put("token", token);

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        String jsonSharedAccessVehicle = gson.toJson(sharedVehicleAccess);
        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = jsonParser.parse(jsonSharedAccessVehicle).getAsJsonObject();

        params.put("sharedVehicleAccess", jsonObject);

        webRequestParam.setParams(params);
        new JsonWebRequest(webRequest, webRequestParam, application, true, true);
    }

    /**
     * This method and the SMS variant below identify the account only by ownerId and send no
     * session token.
     */
    public void SendAccountDetailsViaEmail(Long ownerId, IWebRequest webRequest, SafeAndSoundApplication application) {
        SendAccountDetailsEmail webRequestParam = new SendAccountDetailsEmail();
        HashMap<String, Object> params = new HashMap();
        params.put("ownerId", ownerId);

        webRequestParam.setParams(params);
        new JsonWebRequest(webRequest, webRequestParam, application);
    }

    public void SendAccountDetailsViaSMS(Long ownerId, IWebRequest webRequest, SafeAndSoundApplication application) {
        SendAccountDetailsSMS webRequestParam = new SendAccountDetailsSMS();
        HashMap<String, Object> params = new HashMap();
        params.put("ownerId", ownerId);

        webRequestParam.setParams(params);
        new JsonWebRequest(webRequest, webRequestParam, application);
    }
}
