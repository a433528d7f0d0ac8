/*
 * Connects an add-or-edit alert screen to the server: each public request method builds a fresh
 * manager, passes the stored or given API token, and registers this presenter as the callback.
 * Replies come back through OnResponseCompleted or onErrorResponseCompleted and are routed by
 * request identifier to a matching success or failure method on the view. Successful bodies are
 * parsed with one shared Gson instance. For geozones, each zone's editor metadata is parsed
 * separately, with defaults filled in when that parse fails. onRequestFinished clears the view's
 * busy state once the request queue is empty.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.infrastructure.AlertNotificationManager;
import za.co.sylario.netstar.safeandsound.infrastructure.SignInManager;
import za.co.sylario.netstar.safeandsound.infrastructure.VehicleManager;
import za.co.sylario.netstar.safeandsound.infrastructure.ZoneManager;
import za.co.sylario.netstar.safeandsound.model.AlertNotification;
import za.co.sylario.netstar.safeandsound.model.Geozone;
import za.co.sylario.netstar.safeandsound.model.Subscriber;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IAlertAddEditPresenter;
import za.co.sylario.netstar.safeandsound.viewInterface.IAlertAddEditView;

public class AlertAddEditPresenter implements IAlertAddEditPresenter, IWebRequest
{
    /**
     * The view receives every outcome, supplies the application object each manager call needs,
     * and supplies the string resources for the generic failure message.
     */
    IAlertAddEditView mAlertAddEditView;
    private String TAG = AlertAddEditPresenter.class.getSimpleName();
    private Gson mGson;

    public AlertAddEditPresenter(IAlertAddEditView view)
    {
        this.mGson = new GsonBuilder().create();
        mAlertAddEditView = view;
    }

    @Override
    public void AddOrUpdateAlertNotification(String apiKey, AlertNotification alertNotification)
    {
        // A new manager is created per call, and the presenter passes itself as the callback, so
        // the reply returns here under the identifier handled in the switch below.
        AlertNotificationManager mAlertNotificationManager = new AlertNotificationManager();
        mAlertNotificationManager.AddOrUpdateAlertNotification(apiKey, alertNotification, this, mAlertAddEditView.getSafeAndSoundApplication());
    }

    @Override
    public void GetVehicles() {

        VehicleManager mVehicleManager = new VehicleManager();
        // The token comes from SettingsConfiguration rather than a parameter, unlike
        // AddOrUpdateAlertNotification and RequestSubscriberInfo, which take it from the caller.
        mVehicleManager.GetVehicles(SettingsConfiguration.getApiToken(), null, this, mAlertAddEditView.getSafeAndSoundApplication());

    }

    @Override
    public void RetrieveGeoZones()
    {
        // Only this request marks the view busy before sending; the busy state is cleared in
        // onRequestFinished when the queue size reaches zero or below.
        mAlertAddEditView.SetBusyProcessing();
        ZoneManager mZoneManager = new ZoneManager();
        mZoneManager.GetGeoZones(SettingsConfiguration.getApiToken(), this, mAlertAddEditView.getSafeAndSoundApplication());
    }

    @Override
    public void RequestSubscriberInfo(String apiToken)
    {
        SignInManager mSignInManager = new SignInManager();
        mSignInManager.GetSubscriberInformation(apiToken, this, mAlertAddEditView.getSafeAndSoundApplication());
    }

    @Override
    public void OnResponseCompleted(String requestIdentifier, String responseText) {
        // Identifiers not listed are ignored. A null identifier makes the String switch throw
        // NullPointerException.
        switch (requestIdentifier) {
            case "SafeAndSound/subscriber":
                try
                {
                    Subscriber subscriber = mGson.fromJson(responseText, Subscriber.class);
                    mAlertAddEditView.RequestSubscriberInfoSuccessful(subscriber);
                }
                catch (Exception ex)
                {
                    if (DebugConstants.showLogMessages) ex.printStackTrace();
                    // A parse or callback failure is reported with the generic failure string and
                    // code 408, not with the server's text.
                    mAlertAddEditView.RequestSubscriberInfoUnsuccessful(mAlertAddEditView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }
                break;

            case "SafeAndSound/addorupdatealerts":
                try
                {

                    AlertNotification alertNotification = mGson.fromJson(responseText, AlertNotification.class);
                    mAlertAddEditView.AddUpdateAlertSuccessful(alertNotification);

                }
                catch (Exception ex)
                {
                    if (DebugConstants.showLogMessages) ex.printStackTrace();
                    mAlertAddEditView.AddUpdateAlertUnsuccessful(mAlertAddEditView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }

                break;

            case "SafeAndSound/vehicles":
                try
                {

                    // Gson returns null for a JSON null body, so vehicles.size() on the next line
                    // throws, and the catch reports failure instead.
                    ArrayList<Vehicle> vehicles = mGson.fromJson(responseText, new TypeToken<List<Vehicle>>(){}.getType());
                    LongSparseArray<Vehicle> vehicleLongSparseArray = new LongSparseArray<>(vehicles.size());

                    for (Vehicle vehicle : vehicles)
                    {
                        // Entries are keyed by vehicle id, and put replaces an existing key. For
                        // example, two vehicles both with id 5, A then B, leave one entry, B.
                        vehicleLongSparseArray.put(vehicle.getId(), vehicle);
                    }

                    mAlertAddEditView.SuccessfulVehiclesReceived(vehicleLongSparseArray);
                }
                catch (Exception ex)
                {
                    if (DebugConstants.showLogMessages) ex.printStackTrace();
                    mAlertAddEditView.UnsuccessfulVehiclesReceived(mAlertAddEditView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }

                break;

            case "SafeAndSound/geozones":
                try
                {

                    ArrayList<Geozone> geoZones = mGson.fromJson(responseText, new TypeToken<List<Geozone>>(){}.getType());

                    for (Geozone geozone: geoZones) {
                        // Each zone has its own try, so one zone with bad metadata gets defaults
                        // while the rest of the list is still delivered.
                        try {
                            // The metadata is a JSON string inside the zone. A parse that yields
                            // null is turned into an exception so it takes the same default path
                            // as malformed JSON.
                            Geozone.GeoZoneMetaData geoZoneMetaData = mGson.fromJson(geozone.getEditorMetadata(), Geozone.GeoZoneMetaData.class);
                            if (geoZoneMetaData == null) throw new IllegalStateException("No editor metadata");
                            geozone.setGeoZoneMetaData(geoZoneMetaData);
                        }
                        catch (Exception ex1)
                        {
                            // Unparseable editor metadata: fall back to default metadata
                            Geozone.GeoZoneMetaData geoZoneMetaData = new Geozone.GeoZoneMetaData();
                            // Defaults are height and width "0", a fixed hex colour, and shape
                            // "polygon".
                            geoZoneMetaData.setHeight("0");
                            geoZoneMetaData.setWidth("0");
                            geoZoneMetaData.setColor("#00275D");
                            geoZoneMetaData.setShape("polygon");

                            // The shape switches to "circle" only when the zone text is non-empty
                            // and contains "CIRCULAR". A null or empty zone keeps "polygon".
                            if (!TextUtils.isEmpty(geozone.getZone()) && geozone.getZone().contains("CIRCULAR"))
                            {
                                geoZoneMetaData.setShape("circle");
                            }

                            geozone.setGeoZoneMetaData(geoZoneMetaData);

                            if (DebugConstants.showLogMessages) ex1.printStackTrace();
                        }
                    }

                    // The whole list reaches the view even if every zone fell back to default
                    // metadata.
                    mAlertAddEditView.GetGeoZonesSuccessful(geoZones);

                }
                catch (Exception ex)
                {
                    if (DebugConstants.showLogMessages) ex.printStackTrace();
                    // This catch covers failures outside the per-zone loop, such as a null list
                    // from a JSON null body.
                    mAlertAddEditView.GetGeoZonesUnsuccessful(mAlertAddEditView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }



                break;
        }
    }

    @Override
    public void onErrorResponseCompleted(String requestIdentifier, String responseText, int errorCode) {
        // Server errors pass the response text and error code through unchanged, unlike the parse
        // failures above, which substitute the generic message.
        switch (requestIdentifier) {
            case "SafeAndSound/subscriber":
                mAlertAddEditView.RequestSubscriberInfoUnsuccessful(responseText, errorCode);
                break;
            case "SafeAndSound/addorupdatealerts":
                mAlertAddEditView.AddUpdateAlertUnsuccessful(responseText, errorCode);
                break;

            case "SafeAndSound/vehicles":
                mAlertAddEditView.UnsuccessfulVehiclesReceived(responseText, errorCode);
                break;

            case "SafeAndSound/geozones":
                mAlertAddEditView.GetGeoZonesUnsuccessful(responseText, errorCode);
                break;
        }

    }

    @Override
    public void onRequestFinished(String responsePresenter, IWebRequest webRequest, int WebRequestQueueSize) {
        if (DebugConstants.showLogMessages) Log.d(TAG, "Request Queue Size: " + WebRequestQueueSize);

        // The check uses <= 0, so a zero or negative queue size ends the busy state.
        if (WebRequestQueueSize <=0)
        {
            mAlertAddEditView.SetFinishProcessing();
        }

    }

    @Override
    public String getRequestPresenter() {
        // The presenter is identified by its own class name, which is also the log tag.
        return TAG;
    }
}
