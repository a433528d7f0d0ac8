/*
 * Dispatches the geozone add-or-update, delete and list calls, each carrying the caller's token.
 * Add-or-update serialises the whole Geozone with Gson. Delete sends only the zone's id and a
 * fixed type. The list call goes through JsonArrayWebRequest.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.model.Geozone;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.webRequest.AddUpdateGeoZoneRequest;
import za.co.sylario.netstar.safeandsound.webRequest.DeleteGeoZoneRequest;
import za.co.sylario.netstar.safeandsound.webRequest.GeoZonesRequest;

public class ZoneManager {
    /**
     * The parameters carry no add-or-update flag; the same map shape is sent in both cases.
     */
    public void AddUpdateGeoZone(String token, Geozone geoZone, IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        AddUpdateGeoZoneRequest addUpdateGeoZoneRequest = new AddUpdateGeoZoneRequest();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        // Only fields marked with Gson's @Expose annotation are written, so a field added to
        // Geozone without it is silently left out.
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String gsonGeozone = gson.toJson(geoZone);
        // The JSON text is parsed back into a JsonObject tree, so the map holds a structured
        // object rather than a string. A null geoZone serialises to "null", and getAsJsonObject
        // then throws IllegalStateException.
        JsonObject jsonGeozone = new JsonParser().parse(gsonGeozone).getAsJsonObject();
        params.put("geoZone", jsonGeozone);

        addUpdateGeoZoneRequest.setParams(params);

        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequestInterface, addUpdateGeoZoneRequest, application);
    }

    /**
     * Only the id is read from geoZone, so a null geoZone throws NullPointerException.
     */
    public void DeleteGeoZone(String token, Geozone geoZone, IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        DeleteGeoZoneRequest getGeoZoneToDeleteRequest = new DeleteGeoZoneRequest();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("id", geoZone.getId());
        params.put("type", "GEOZONE");

        getGeoZoneToDeleteRequest.setParams(params);

        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequestInterface, getGeoZoneToDeleteRequest, application);
    }

    /**
     * Sends only the token, and the reply goes through the array-based request.
     */
    public void GetGeoZones(String token, IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        GeoZonesRequest getGeoZonesRequest = new GeoZonesRequest();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);

        getGeoZonesRequest.setParams(params);

        JsonArrayWebRequest jsonWebRequest = new JsonArrayWebRequest(webRequestInterface, getGeoZonesRequest, application);
    }
}
