package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.HttpURLConnection;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.infrastructure.ZoneManager;
import za.co.sylario.netstar.safeandsound.model.Geozone;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IZoneMapPresenter;
import za.co.sylario.netstar.safeandsound.viewInterface.IZoneMapView;

/**
 * Presenter for ZoneMapActivity messages and interfaces.
 */
public class ZoneMapPresenter implements IZoneMapPresenter, IWebRequest {

    private static final String TAG = ZoneMapPresenter.class.getSimpleName(); // TAG

    IZoneMapView mZoneMapView;
    private Gson mGson;

    /**
     * Class constructor
     * @param view ZoneMapActivity reference
     */
    public ZoneMapPresenter(IZoneMapView view) {
        mGson = new GsonBuilder().create();
        mZoneMapView = view;
    }

    //region IZoneMapPresenter methods
    /**
     * Calls to the ZoneManager to start a request to add or update the specified geo zone.
     * @param geoZone
     */
    @Override
    public void AddUpdateGeoZone(Geozone geoZone) {
        ZoneManager zoneManager = new ZoneManager();
        zoneManager.AddUpdateGeoZone(SettingsConfiguration.getApiToken(), geoZone, this, mZoneMapView.getSafeAndSoundApplication());
        mZoneMapView.SetBusyProcessing();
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
            case "SafeAndSound/addorupdategeozone":
                try {
                    // get the geo zone from the response
                    Geozone geoZone = mGson.fromJson(response, Geozone.class);

                    Geozone.GeoZoneMetaData geoZoneMetaData = mGson.fromJson(geoZone.getEditorMetadata(), Geozone.GeoZoneMetaData.class); // deserialise metadata json string
                    geoZone.setGeoZoneMetaData(geoZoneMetaData);

                    // delegate the result
                    mZoneMapView.AddUpdateGeoZoneSuccessful(geoZone);
                } catch (Exception ex) {
                    if (DebugConstants.showLogMessages)
                        ThrowableExtension.printStackTrace(ex);

                    // an error occurred
                    mZoneMapView.AddUpdateGeoZoneUnsuccessful(mZoneMapView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                }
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
            case "SafeAndSound/addorupdategeozone":
                // add geo zone
                mZoneMapView.AddUpdateGeoZoneUnsuccessful(response, code);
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
            mZoneMapView.SetFinishProcessing();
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
