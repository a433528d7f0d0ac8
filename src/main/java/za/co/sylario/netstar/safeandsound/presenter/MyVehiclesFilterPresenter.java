/*
 * Loads the user's vehicles and saves which vehicle IDs are displayed, passing each outcome to the
 * filter view. GetVehicleList and UpdateVehicleFilter each mark the view busy and hand a request
 * to a manager, with this presenter as the callback. The manager later calls OnResponseCompleted
 * or onErrorResponseCompleted, chosen by endpoint name, and then onRequestFinished. The vehicle
 * list is parsed with Gson and re-keyed by vehicle ID before it reaches the view.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.infrastructure.SignInManager;
import za.co.sylario.netstar.safeandsound.infrastructure.VehicleManager;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IMyVehiclesFilterPresenter;
import za.co.sylario.netstar.safeandsound.viewInterface.IMyVehicleFilterView;

public class MyVehiclesFilterPresenter implements IMyVehiclesFilterPresenter, IWebRequest {

    /**
     * Receives every result and busy-state change; it is set once, in the constructor.
     */
    IMyVehicleFilterView mMyVehicleFilterView;
    private Gson mGson = new GsonBuilder().create();
    private final static String TAG = MyVehiclesFilterPresenter.class.getSimpleName();

    public MyVehiclesFilterPresenter(IMyVehicleFilterView myVehiclesFragmentView) {
        mMyVehicleFilterView = myVehiclesFragmentView;
    }

    @Override
    public void GetVehicleList() {
        mMyVehicleFilterView.SetBusyProcessing();
        VehicleManager vehicleManager = new VehicleManager();
        // The API token comes from SettingsConfiguration here, whereas UpdateVehicleFilter takes
        // it from its caller.
        vehicleManager.GetVehicles(SettingsConfiguration.getApiToken(), null, this, mMyVehicleFilterView.getSafeAndSoundApplication());
    }

    @Override
    public void UpdateVehicleFilter(String apiToken, int[] displayVehicleIDs) {
        mMyVehicleFilterView.SetBusyProcessing();
        SignInManager signInManager = new SignInManager();
        signInManager.SetVehicleDisplayIDs(apiToken, displayVehicleIDs, this, mMyVehicleFilterView.getSafeAndSoundApplication());
    }

    @Override
    public void OnResponseCompleted(String methodName, String response) {
        // Endpoint names with no matching case are ignored, so a new request type needs a case
        // here and in onErrorResponseCompleted.
        switch (methodName)
        {
            case "SafeAndSound/vehicles":
                try
                {
                    Type vehicleType = new TypeToken<List<Vehicle>>(){}.getType();
                    // Gson returns null for an empty body, so size() below throws and the catch
                    // reports the generic failure.
                    ArrayList<Vehicle> vehicleList =  mGson.fromJson(response, vehicleType);

                    // The map is sized to the list and keyed by vehicle ID; if two vehicles share
                    // an ID, the later one in the list replaces the earlier.
                    LongSparseArray<Vehicle> vehicleMap = new LongSparseArray<Vehicle>(vehicleList.size());
                    for (Vehicle v : vehicleList)
                    {
                        vehicleMap.put(v.getId(),v);
                    }

                    mMyVehicleFilterView.RetrieveVehicleListSuccessful(vehicleMap);
                }
                catch (Exception ex)
                {
                    if (DebugConstants.showLogMessages) {
                        ex.printStackTrace();
                    }

                    String message = this.mMyVehicleFilterView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic);
                    // Any parse or mapping failure is reported the same way as an error response,
                    // using the generic message string and status 408.
                    mMyVehicleFilterView.RetrieveVehicleListUnsuccessful(message, 408);
                }
                break;
            case "SafeAndSound/setdisplayvehicleids":
                // The response body is not read; reaching this case is itself the success signal.
                mMyVehicleFilterView.SetVehicleDisplayIDsSuccessful();
                break;
        }
    }

    @Override
    public void onErrorResponseCompleted(String methodName, String errorCode, int statusCode) {
        switch (methodName)
        {
            case "SafeAndSound/vehicles":
                mMyVehicleFilterView.RetrieveVehicleListUnsuccessful(errorCode, statusCode);
                break;
            case "SafeAndSound/setdisplayvehicleids":
                mMyVehicleFilterView.SetVehicleDisplayIDsUnsuccessful(errorCode, statusCode);
                break;
        }
    }

    @Override
    public void onRequestFinished(String uniqueId, IWebRequest presenter, int RequestQueueSize) {
        if (DebugConstants.showLogMessages)
            Log.d(TAG, "Request Queue Size: " + RequestQueueSize);
        // Ends the busy state on every finished request, whatever RequestQueueSize is.
        mMyVehicleFilterView.SetFinishProcessing();
    }

    @Override
    public String getRequestPresenter() { return TAG; }
}
