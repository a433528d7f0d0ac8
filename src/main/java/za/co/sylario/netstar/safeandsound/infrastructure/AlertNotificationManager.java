/*
 * Adds or updates, deletes and lists alert notifications for the token's account. Each method
 * builds a request object, sets a parameter map that starts with the token, and passes it with the
 * caller's IWebRequest callback to a web-request wrapper. The list call uses JsonArrayWebRequest
 * and the other two use JsonWebRequest. No state is kept between calls.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.model.AlertNotification;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.webRequest.AddOrUpdateAlert;
import za.co.sylario.netstar.safeandsound.webRequest.DeleteAlertNotification;
import za.co.sylario.netstar.safeandsound.webRequest.GetAlertNotifications;

public class AlertNotificationManager {

    public void AddOrUpdateAlertNotification(String apiToken, AlertNotification alertNotification, IWebRequest webRequest, SafeAndSoundApplication application) {

        AddOrUpdateAlert addOrUpdateAlert = new AddOrUpdateAlert();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token",apiToken);

        // Only fields marked with Gson's @Expose are serialized, and HTML escaping is off so
        // characters such as < and & stay literal in the JSON.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().disableHtmlEscaping().create();
        String jsonNotification = gson.toJson(alertNotification);
        JsonParser parser = new JsonParser();
        // Re-parsing the text into a JsonObject lets the notification sit in the map as a JSON
        // tree, so it stays a nested object if the map is later serialized; stored as the String
        // it would become one quoted value.
        JsonObject notificationObject = parser.parse(jsonNotification).getAsJsonObject();
        params.put("notification", notificationObject);
        addOrUpdateAlert.setParams(params);
        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequest, addOrUpdateAlert, application, true, true);
    }

    public void DeleteAlert(String apiToken, Long alertId, IWebRequest webRequest, SafeAndSoundApplication application) {

        DeleteAlertNotification deleteAlertNotification = new DeleteAlertNotification();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", apiToken);
        params.put("id", alertId);
        // The type value is the same fixed text for every delete sent from here.
        params.put("type","Notification");
        deleteAlertNotification.setParams(params);
        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequest,  deleteAlertNotification, application);
    }

    public void GetAlertNotifications(String apiToken, IWebRequest webRequest, SafeAndSoundApplication application) {
        GetAlertNotifications getAlertNotifications = new GetAlertNotifications();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token",apiToken);
        getAlertNotifications.setParams(params);

        JsonArrayWebRequest jsonArrayWebRequest = new JsonArrayWebRequest(webRequest, getAlertNotifications, application);
    }
}
