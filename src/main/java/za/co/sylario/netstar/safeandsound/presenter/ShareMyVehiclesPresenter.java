/*
 * Lists the vehicle-access grants the user has shared and deletes a grant by ID, passing results
 * to the share-my-vehicles view. Each call creates a ShareVehiclesManager with the stored API
 * token and this presenter as the callback. Responses are routed by endpoint name to the view held
 * by this instance. A static weak reference also records the view of the most recently constructed
 * presenter, which getShareMyVehiclesView returns. The busy state cleared on completion belongs to
 * MainPresenter's main view.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IShareMyVehiclesFragment;
import za.co.sylario.netstar.safeandsound.infrastructure.ShareVehiclesManager;
import za.co.sylario.netstar.safeandsound.model.SharedVehicleAccess;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IShareMyVehiclesPresenter;

public class ShareMyVehiclesPresenter implements IShareMyVehiclesPresenter, IWebRequest {

    /*
    Class Instance Variables*/
    private final static String TAG = ShareMyVehiclesPresenter.class.getSimpleName();
    /**
     * The view passed to this instance's constructor. Responses go to this view.
     */
    private IShareMyVehiclesFragment mShareMyVehiclesFragment;
    /**
     * Shared across instances and replaced by each constructor. Being weak, it does not keep a
     * destroyed view alive. It starts empty, so the getter returns null before any presenter is
     * constructed.
     */
    private static WeakReference<IShareMyVehiclesFragment> sLatestShareMyVehiclesView = new WeakReference<>(null);
    private Gson mGson = new GsonBuilder().create();

    /*
    Constructor
    */
    public ShareMyVehiclesPresenter(IShareMyVehiclesFragment shareMyVehiclesView) {
        mShareMyVehiclesFragment = shareMyVehiclesView;
        // After two constructions, the static field holds the second view, while the first
        // presenter still answers its own view.
        sLatestShareMyVehiclesView = new WeakReference<>(shareMyVehiclesView);
    }

    /**
     * Returns null if no presenter has been constructed yet or the view has been collected, so
     * callers must check for null.
     */
    public static IShareMyVehiclesFragment getShareMyVehiclesView() {return sLatestShareMyVehiclesView.get();}

    @Override
    public void DeleteVehicleSharedAccess(long id) {
        ShareVehiclesManager shareVehiclesManager = new ShareVehiclesManager();
        // No busy state is set before the request, and the grant ID is sent as given without any
        // check here.
        shareVehiclesManager.DeleteVehicleSharedAccess(SettingsConfiguration.getApiToken(), id, this, mShareMyVehiclesFragment.getSafeAndSoundApplication());
    }

    @Override
    public void RetrieveMySharedVehicles() {
        ShareVehiclesManager shareVehiclesManager = new ShareVehiclesManager();
        shareVehiclesManager.GetSharedVehicleAccessList(SettingsConfiguration.getApiToken(), this, mShareMyVehiclesFragment.getSafeAndSoundApplication());
    }

    @Override
    public void OnResponseCompleted(String methodName, String result) {
        switch (methodName)
        {
            case "VehicleSharedAccess/deletevehiclesharedaccess":
                // The response body is not read; reaching this case is the success signal.
                mShareMyVehiclesFragment.DeleteVehicleSharedAccessSuccessful();
                break;
            case "VehicleSharedAccess/sharedvehicleaccesslist":
                try
                {
                    Type sharedVehicleAccessType = new TypeToken<List<SharedVehicleAccess>>(){}.getType();
                    // A body of "null" or an empty body yields a null list, which is passed to the
                    // view without an exception.
                    ArrayList<SharedVehicleAccess> sharedVehicleAccessList = mGson.fromJson(result, sharedVehicleAccessType);
                    mShareMyVehiclesFragment.RetrieveMySharedVehiclesSuccessful(sharedVehicleAccessList);
                }
                catch (Exception ex)
                {
                    if (DebugConstants.showLogMessages) {
                        ex.printStackTrace();
                    }
                    // Reads the application through this instance's view.
                    mShareMyVehiclesFragment.RetrieveMySharedVehiclesUnsuccessful(mShareMyVehiclesFragment.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }
                break;
        }
    }

    @Override
    public void onErrorResponseCompleted(String methodName, String errorCode, int statusCode) {
        switch (methodName)
        {
            case "VehicleSharedAccess/deletevehiclesharedaccess":
                // Server error codes and statuses are passed through unchanged; unmatched endpoint
                // names are ignored.
                mShareMyVehiclesFragment.DeleteVehicleSharedAccessUnsuccessful(errorCode, statusCode);
                break;
            case "VehicleSharedAccess/sharedvehicleaccesslist":
                mShareMyVehiclesFragment.RetrieveMySharedVehiclesUnsuccessful(errorCode, statusCode);
                break;
        }
    }

    @Override
    public void onRequestFinished(String uniqueId, IWebRequest presenter, int RequestQueueSize) {
        if (DebugConstants.showLogMessages)
            Log.d(TAG, "Request Queue Size: " + RequestQueueSize);
        // Clears the main view's busy state only when the reported queue count is zero or less.
        if (RequestQueueSize <= 0)
            MainPresenter.getMainView().SetFinishProcessing();
    }

    @Override
    public String getRequestPresenter() { return MainPresenter.TAG; }
}
