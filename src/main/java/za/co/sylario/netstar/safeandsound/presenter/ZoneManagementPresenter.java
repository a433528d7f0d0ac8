package za.co.sylario.netstar.safeandsound.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.infrastructure.ZoneManager;
import za.co.sylario.netstar.safeandsound.model.Geozone;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IZoneManagementPresenter;
import za.co.sylario.netstar.safeandsound.viewInterface.IZoneManagementView;

/**
 * Presenter for ZoneManagementActivity messages and interfaces.
 */
public class ZoneManagementPresenter implements IZoneManagementPresenter, IWebRequest {

    private static final String TAG = ZoneManagementPresenter.class.getSimpleName(); // TAG

    IZoneManagementView mZoneManagementView;

    private Gson mGson;

    /**
     * Class constructor
     * @param view ZoneManagementActivity reference
     */
    public ZoneManagementPresenter(IZoneManagementView view) {
        mGson = new GsonBuilder().create();
        mZoneManagementView = view;
    }

    //region IZoneManagementPresenter methods
    /**
     * Calls to the ZoneManager to start a request to delete the specified geo zone.
     * @param geoZone
     */
    @Override
    public void DeleteGeoZone(Geozone geoZone) {
        ZoneManager zoneManager = new ZoneManager();
        zoneManager.DeleteGeoZone(SettingsConfiguration.getApiToken(), geoZone, this, mZoneManagementView.getSafeAndSoundApplication());
        mZoneManagementView.SetBusyProcessing();
    }

    /**
     * Calls to the ZoneManager to start a request fetch the user geo zones.
     */
    @Override
    public void RetrieveGeoZones() {
        ZoneManager zoneManager = new ZoneManager();
        zoneManager.GetGeoZones(SettingsConfiguration.getApiToken(), this, mZoneManagementView.getSafeAndSoundApplication());
        mZoneManagementView.SetBusyProcessing();
    }
    //endregion

    //region IWebRequest methods
    /**
     * Processes the finished request by delegation to the view, depending on end point.
     * @param endPoint end point the request
     * @param response JSON response of request
     */
    @Override
    public void OnResponseCompleted(String endPoint, String response) {
        switch (endPoint) {
            case "SafeAndSound/geozones":
                // get the list of geo zones
                try {
                    // get a list of geo zones from the response
                    ArrayList<Geozone> geoZones = mGson.fromJson(response, new TypeToken<List<Geozone>>(){}.getType());

                    // convert the metadata to object format
                    for (Geozone geoZone : geoZones) {
                        try {
                            Geozone.GeoZoneMetaData geoZoneMetaData = mGson.fromJson(geoZone.getEditorMetadata(), Geozone.GeoZoneMetaData.class); // deserialise metadata json string
                            if (geoZoneMetaData == null)
                                throw new IllegalStateException("Editor metadata is empty");
                            geoZone.setGeoZoneMetaData(geoZoneMetaData); // set the geo zone metadata (dimensions, color, shape)
                        } catch (Exception metaDataEx) {
                            // create metadata manually

                            // set metadata settings
                            Geozone.GeoZoneMetaData geoZoneMetaData = new Geozone.GeoZoneMetaData();
                            geoZoneMetaData.setHeight("0");
                            geoZoneMetaData.setWidth("0");
                            geoZoneMetaData.setColor("#00275D");
                            geoZoneMetaData.setShape("polygon");

                            // determine if the geo zone is a circle
                            if (!TextUtils.isEmpty(geoZone.getZone()) && geoZone.getZone().contains("CIRCULAR"))
                                geoZoneMetaData.setShape("circle");

                            // set the metadata to the geo zone
                            geoZone.setGeoZoneMetaData(geoZoneMetaData); // set the geo zone metadata (dimensions, color, shape)

                            if (DebugConstants.showLogMessages)
                                ThrowableExtension.printStackTrace(metaDataEx);
                        }
                    }

                    // delegate the result
                    mZoneManagementView.GetGeoZonesSuccessful(geoZones);
                } catch (Exception ex) {
                    if (DebugConstants.showLogMessages)
                        ThrowableExtension.printStackTrace(ex);

                    // an error occurred
                    mZoneManagementView.GetGeoZonesUnsuccessful(mZoneManagementView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                }
                break;
            case "SafeAndSound/delete":
                // delete geo zone
                mZoneManagementView.DeleteGeoZoneSuccessful();
                break;
        }
    }

    /**
     * Processes the unsuccessful results of requests by delegation to the view, depending on end point.
     * @param endPoint end point the request
     * @param response JSON response of request
     * @param code HttpStatus code
     */
    @Override
    public void onErrorResponseCompleted(String endPoint, String response, int code) {
        switch (endPoint) {
            case "SafeAndSound/geozones":
                // get the list of geo zones
                mZoneManagementView.GetGeoZonesUnsuccessful(response, code);
                break;
            case "SafeAndSound/delete":
                // delete geo zone
                mZoneManagementView.DeleteGeoZoneUnsuccessful(response, code);
                break;
        }
    }

    /**
     * Callback method invoked to inform the view that the queued requests has
     * reached it's zero size and all the requests has been processed, all though not always successfully.
     * @param endPoint The first end point of the request from the beginning of the queue, since the last finish
     * @param queueSize The size of the queue.
     */
    @Override
    public void onRequestFinished(String endPoint, IWebRequest callBack, int queueSize) {
        if (DebugConstants.showLogMessages)
            Log.d(TAG, "Request Queue Size: " + queueSize);

        // determine if this was the last request finished, and finish processing
        if (queueSize <= 0)
            mZoneManagementView.SetFinishProcessing();
    }

    /**
     * Gets the TAG string of the Presenter.
     * @return TAG string
     */
    @Override
    public String getRequestPresenter() {
        return TAG;
    }
    //endregion
}
