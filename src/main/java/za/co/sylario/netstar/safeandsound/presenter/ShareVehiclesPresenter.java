/*
 * Fetches the user's vehicles for the share-vehicles screen and hands them to the fragment, keyed
 * by vehicle id. GetVehicles sends the request through VehicleManager with the stored API token,
 * passing this presenter as the callback. OnResponseCompleted parses the JSON list, and
 * onErrorResponseCompleted passes server errors on unchanged. The fragment is held in a static
 * field, so the static getter and every instance report to whichever view the most recent
 * constructor received. onRequestFinished clears the main view's busy state once the request queue
 * is empty.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IShareVehiclesFragment;
import za.co.sylario.netstar.safeandsound.infrastructure.VehicleManager;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IShareVehiclesPresenter;

public class ShareVehiclesPresenter implements IShareVehiclesPresenter, IWebRequest {
    private final static String TAG = ShareVehiclesPresenter.class.getSimpleName();
    /**
     * Static, so constructing another presenter replaces the view that earlier instances and
     * getShareVehiclesView report to.
     */
    private static IShareVehiclesFragment mShareVehiclesFragment;
    private Gson mGson;

    //Constructor
    public ShareVehiclesPresenter(IShareVehiclesFragment view) {
        mGson = new GsonBuilder().create();
        mShareVehiclesFragment = view;
    }

    //Retrieve ShareVehicle View
    public static IShareVehiclesFragment getShareVehiclesView() {
        return mShareVehiclesFragment;
    }
    /***************************************** IShareVehiclePresenter *******************************************************/

    //Retrieve Vehicles
    public void GetVehicles() {
        VehicleManager vehicleManager = new VehicleManager();
        // The second argument is null. The result arrives later on OnResponseCompleted or
        // onErrorResponseCompleted, under the endpoint key handled below.
        vehicleManager.GetVehicles(SettingsConfiguration.getApiToken(), null, this, mShareVehiclesFragment.getSafeAndSoundApplication());
    }

    /***************************************** IWebRequest *******************************************************/

    //Successful Response
    public void OnResponseCompleted(String urlEndpoint, String response) {
        // Only the vehicles endpoint is handled and any other is ignored. A null endpoint would
        // throw, because a switch on a String dereferences it.
        switch (urlEndpoint) {
            case "SafeAndSound/vehicles": {
                try {
                    Type listType = new TypeToken<List<Vehicle>>(){}.getType();
                    ArrayList<Vehicle> vehiclelist = mGson.fromJson(response, listType);
                    //Sort List by ID
                    LongSparseArray<Vehicle> vehicleLongSparseArray = new LongSparseArray<Vehicle>(vehiclelist.size());
                    for (Vehicle vehicle : vehiclelist) {
                        vehicleLongSparseArray.put(vehicle.getId(), vehicle);
                    }
                    mShareVehiclesFragment.SuccessfulVehiclesReceived(vehicleLongSparseArray);
                } catch (Exception e) {
                    if (DebugConstants.showLogMessages) {
                        e.printStackTrace();
                    }
                    // Any failure in this block, including a null list, is reported with the
                    // generic message and code 408 (HTTP_CLIENT_TIMEOUT) rather than a server
                    // status.
                    mShareVehiclesFragment.UnsuccessfulVehiclesReceived(mShareVehiclesFragment.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                }
            }
            break;
        }
    }

    public void onErrorResponseCompleted(String urlEndpoint, String response, int errorCode) {
        switch (urlEndpoint) {
            case "SafeAndSound/vehicles": {
                mShareVehiclesFragment.UnsuccessfulVehiclesReceived(response, errorCode);
            }
            break;
        }
    }

    @Override
    public void onRequestFinished(String urlEndpoint, IWebRequest webRequest, int requestQueueSize) {
        if (DebugConstants.showLogMessages) {
            Log.d(TAG, "Request Queue Size: " + requestQueueSize);
        }
        // A count at or below zero means no requests remain, so the main view, not this fragment,
        // stops its busy indicator.
        if (requestQueueSize <= 0) {
            MainPresenter.getMainView().SetFinishProcessing();
        }
    }

    public String getRequestPresenter() {
        // Reports MainPresenter's tag rather than this class's own TAG.
        return MainPresenter.TAG;
    }
}
