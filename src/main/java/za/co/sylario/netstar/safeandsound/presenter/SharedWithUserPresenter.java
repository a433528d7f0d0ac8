/*
 * Lists the vehicles shared with the signed-in user and removes such shares, passing each outcome
 * to the fragment. RetrieveVehiclesSharedWithUser and DeleteVehicleSharedWithUser each send one
 * request through ShareVehiclesManager with the stored API token, with this presenter as the
 * callback. The reply comes back on OnResponseCompleted or onErrorResponseCompleted, which route
 * by endpoint string to the matching success or failure method on the fragment. The fragment sits
 * in a static field shared with the static getter, so the latest constructor call decides which
 * view receives results. When the request queue drains, the main view's busy state is cleared.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;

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
import za.co.sylario.netstar.safeandsound.fragmentInterface.ISharedWithUserFragment;
import za.co.sylario.netstar.safeandsound.infrastructure.ShareVehiclesManager;
import za.co.sylario.netstar.safeandsound.model.SharedVehicle;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.ISharedWithUserPresenter;

public class SharedWithUserPresenter implements ISharedWithUserPresenter, IWebRequest  {
    private final static String TAG = SharedWithUserPresenter.class.getSimpleName();
    /**
     * Static: replaced on every construction, and read by getSharedWithUserView as well as by the
     * instance methods.
     */
    private static ISharedWithUserFragment mSharedWithUserFragment;
    private Gson mGson;

    //Constructor
    public SharedWithUserPresenter(ISharedWithUserFragment view) {
        mGson = new GsonBuilder().create();
        mSharedWithUserFragment = view;
    }

    //Retrieve ShareVehicleWithUser View
    public static ISharedWithUserFragment getSharedWithUserView() {
        return mSharedWithUserFragment;
    }
    /***************************************** ISharedWithUserPresenter *******************************************************/

    //Delete Vehicle Shared with User
    public void DeleteVehicleSharedWithUser(long vehicleId) {
        ShareVehiclesManager shareVehiclesManager = new ShareVehiclesManager();
        // Only the vehicle id is sent. The fragment learns the result through the delete endpoint
        // cases below, not from a return value.
        shareVehiclesManager.DeleteVehicleSharedWithUser(SettingsConfiguration.getApiToken(), vehicleId, this, mSharedWithUserFragment.getSafeAndSoundApplication());
    }

    //Retrieve the vehicles shared with the user
    public void RetrieveVehiclesSharedWithUser() {
        ShareVehiclesManager shareVehiclesManager = new ShareVehiclesManager();
        shareVehiclesManager.GetVehiclesSharedWithUser(SettingsConfiguration.getApiToken(), this, mSharedWithUserFragment.getSafeAndSoundApplication());
    }

    /***************************************** IWebRequest *******************************************************/

    //Successful Response
    public void OnResponseCompleted(String urlEndpoint, String response) {
        switch (urlEndpoint) {
            case "VehicleSharedAccess/vehiclessharedwithuser": {
                try {
                    Type listType = new TypeToken<List<SharedVehicle>>(){}.getType();
                    // Gson maps the JSON array onto a list of SharedVehicle. The TypeToken
                    // supplies the generic element type, which a plain class literal would lose to
                    // erasure.
                    ArrayList<SharedVehicle> vehicleSharedWithUserList = mGson.fromJson(response, listType);
                    mSharedWithUserFragment.RetrieveVehiclesSharedWithUserSuccessful(vehicleSharedWithUserList);
                } catch (Exception e) {
                    if (DebugConstants.showLogMessages) {
                        e.printStackTrace();
                    }
                    // Failures in parsing or in the success callback are reported with the generic
                    // string, read through the static view getter, and code 408. The fragment then
                    // handles them like a failed request.
                    mSharedWithUserFragment.RetrieveVehiclesSharedWithUserUnsuccessful(getSharedWithUserView().getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic),HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                }
            }
            break;

            case "VehicleSharedAccess/deletevehiclesharedwithuser": {
                // The delete response body is not read. Reaching this endpoint's success callback
                // counts as the delete having worked.
                mSharedWithUserFragment.DeleteVehicleSharedWithUserSuccessful();
            }
            break;
        }
    }

    //Error response
    public void onErrorResponseCompleted(String urlEndpoint, String response, int errorCode) {
        switch (urlEndpoint) {
            case "VehicleSharedAccess/vehiclessharedwithuser": {
                mSharedWithUserFragment.RetrieveVehiclesSharedWithUserUnsuccessful(response, errorCode);
            }
            break;

            case "VehicleSharedAccess/deletevehiclesharedwithuser": {
                mSharedWithUserFragment.DeleteVehicleSharedWithUserUnsuccessful(response, errorCode);
            }
            break;
        }
    }

    @Override
    public void onRequestFinished(String urlEndpoint, IWebRequest webRequest, int requestQueueSize) {
        if (DebugConstants.showLogMessages) {
            Log.d(TAG, "Request Queue Size: " + requestQueueSize);
        }
        // Zero or fewer pending requests clears the busy indicator on MainPresenter's view, not on
        // this fragment.
        if (requestQueueSize <= 0) {
            MainPresenter.getMainView().SetFinishProcessing();
        }
    }

    public String getRequestPresenter() {
        return MainPresenter.TAG;
    }
}
