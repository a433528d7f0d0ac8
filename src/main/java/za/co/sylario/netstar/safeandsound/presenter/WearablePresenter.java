/*
 * Feeds a wearable client with vehicle data and arm commands. GetVehicleList starts a request
 * chain in which each reply triggers the next: subscriber, then vehicles for the subscriber's
 * display IDs, then latest locations, then one arm-status request at a time for every "Early
 * Warning" vehicle. At the end the wearable gets the list sorted by registration, the subscriber
 * and the locations. Fields carry the partial results from one reply to the next, so the chain
 * relies on replies arriving in that order. setArmStatus records the requested state so that the
 * setarmstatus reply can be turned into a waiting state for the wearable and, when present, the
 * main presenter.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.common.VehicleArmingStates;
import za.co.sylario.netstar.safeandsound.infrastructure.ArmManager;
import za.co.sylario.netstar.safeandsound.infrastructure.SignInManager;
import za.co.sylario.netstar.safeandsound.infrastructure.VehicleManager;
import za.co.sylario.netstar.safeandsound.model.ArmStatus;
import za.co.sylario.netstar.safeandsound.model.Subscriber;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.model.VehicleLocation;
import za.co.sylario.netstar.safeandsound.modelInterface.IWearable;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IWearablePresenter;

public class WearablePresenter implements IWearablePresenter, IWebRequest
{
    private static final String TAG = WearablePresenter.class.getSimpleName();
    /**
     * Static, so every instance and getWearable share the wearable passed to the latest
     * constructor.
     */
    private static IWearable mWearable;
    private SafeAndSoundApplication safeAndSoundApplication;
    private ArrayList<Vehicle> mVehicleList;
    /**
     * vehicleID and armState hold the arguments of the last setArmStatus call; a second call
     * before the first reply overwrites them, and that reply is then reported with the newer
     * values.
     */
    private long vehicleID;
    private String armState;
    private Gson mGson;
    /**
     * Index into mVehicleList of the vehicle whose arm status is currently being fetched.
     */
    private int VehicleCount = 0;
    /**
     * Keyed by vehicle id, so duplicate ids in the vehicles reply collapse to the last one seen;
     * LongSparseArray keeps its keys in ascending order.
     */
    private LongSparseArray<Vehicle> vehicleMap;
    private ArrayList<VehicleLocation> vehicleLocations;
    private Subscriber subscriber;

    public WearablePresenter(IWearable wearable, SafeAndSoundApplication safeAndSoundApplication)
    {
        mGson = new GsonBuilder().create();
        mWearable = wearable;
        this.safeAndSoundApplication = safeAndSoundApplication;
    }

    @Override
    public void SendArm(String message)
    {
        mWearable.SendArmResponse(message);
    }

    public static IWearable getWearable()
    {
        return mWearable;
    }

    /**
     * Stores the target state and vehicle before sending, because the reply handler reads these
     * fields instead of the response body.
     */
    @Override
    public void setArmStatus(Long vehicleID, String ArmState)
    {
        this.armState = ArmState;
        this.vehicleID = vehicleID;
        ArmManager armManager = new ArmManager();
        armManager.SetArmStatus(SettingsConfiguration.getApiToken(), vehicleID, ArmState, this, safeAndSoundApplication);
    }

    /**
     * Starts the chain with the subscriber request; the subscriber case in OnResponseCompleted
     * carries it on.
     */
    @Override
    public void GetVehicleList()
    {
        SignInManager manager = new SignInManager();
        manager.GetSubscriberInformation(SettingsConfiguration.getApiToken(), this, safeAndSoundApplication);
    }


    @Override
    public void OnResponseCompleted(String endPointUrl, String JsonResponse)
    {

        switch (endPointUrl)
        {

            case "SafeAndSound/vehicles":
                ArrayList<Vehicle> vehicleList = mGson.fromJson(JsonResponse, new TypeToken<List<Vehicle>>()
                {
                }.getType());
                // Rebuilt on each vehicles reply, so vehicles from an earlier call do not linger.
                vehicleMap = new LongSparseArray<>(vehicleList.size());
                for (Vehicle vehicle : vehicleList)
                {
                    vehicleMap.put(vehicle.getId(), vehicle);
                }

                VehicleManager vehicleManager = new VehicleManager();
                // Passes null where VehicleAdminPresenter passes a subscriber id, and takes the
                // vehicle IDs from the subscriber stored by the earlier subscriber reply.
                vehicleManager.GetLatestLocations(SettingsConfiguration.getApiToken(), null, subscriber.getVehicleDisplayIDs(), this, safeAndSoundApplication, false);
                break;
            case "SafeAndSound/latestlocation":
                vehicleLocations = mGson.fromJson(JsonResponse, new TypeToken<List<VehicleLocation>>()
                {
                }.getType());
                // Copied out of the map in ascending id order, then sorted again by registration
                // below.
                mVehicleList = new ArrayList<>(vehicleMap.size());
                for (int i = 0; i < vehicleMap.size(); i++)
                {
                    Vehicle vehicle = vehicleMap.get(vehicleMap.keyAt(i));
                    mVehicleList.add(vehicle);
                }

                // String.compareTo is case-sensitive, so "AB 1" sorts before "ab 1" because
                // uppercase letters have lower code values.
                Collections.sort(mVehicleList, new Comparator<Vehicle>()
                {
                    @Override
                    public int compare(Vehicle v1, Vehicle v2)
                    {
                        return v1.getRegistration().compareTo(v2.getRegistration());
                    }
                });

                // Stops at the first vehicle whose service deal is exactly "Early Warning" and
                // returns, leaving the report to the getarmstatus case; only when no vehicle
                // matches is the list reported here. Example: deals [Other, Early Warning, Other,
                // Early Warning] set VehicleCount to 1 and fetch the status of vehicle 1.
                for (int i = 0; i < mVehicleList.size(); i++)
                {
                    if (mVehicleList.get(i).getServiceDeal().equals("Early Warning"))
                    {
                        VehicleCount = i;
                        ArmManager armManager = new ArmManager();
                        armManager.GetArmStatus(SettingsConfiguration.getApiToken(), mVehicleList.get(i).getId(), this, safeAndSoundApplication);
                        return;
                    }
                }
                mWearable.SuccessfulVehiclesReceived(mVehicleList, subscriber, vehicleLocations);
                break;
            case "SafeAndSound/subscriber":
                subscriber = mGson.fromJson(JsonResponse, Subscriber.class);
                VehicleManager vehicleMang = new VehicleManager();
                vehicleMang.GetVehicles(SettingsConfiguration.getApiToken(), subscriber.getVehicleDisplayIDs(), this, safeAndSoundApplication);
                break;
            // The reply is applied to the vehicle at VehicleCount, which matches because only one
            // arm-status request is outstanding at a time.
            case "SafeAndSound/getarmstatus":
                ArmStatus armStatusResponse = mGson.fromJson(JsonResponse, ArmStatus.class);
                mVehicleList.get(VehicleCount).setArmStatus(armStatusResponse.getArmStatus());
                if (MainActivity.getMainPresenter() != null)
                {
                    MainActivity.getMainPresenter().UpdateArmStatus(mVehicleList.get(VehicleCount).getId(), armStatusResponse.getArmStatus());
                }
                // Move on to the next Early Warning vehicle; once none are left, report the list
                do
                {
                    // Continuing the example with four vehicles: after index 1 the loop steps past
                    // 2 and stops at 3; after index 3 the test 3 >= 4 - 1 holds and the list is
                    // reported.
                    if (VehicleCount >= mVehicleList.size() - 1)
                    {
                        mWearable.SuccessfulVehiclesReceived(mVehicleList, subscriber, vehicleLocations);
                        return;
                    }
                    VehicleCount++;
                }
                while (!mVehicleList.get(VehicleCount).getServiceDeal().equals("Early Warning"));
                ArmManager nextArmManager = new ArmManager();
                nextArmManager.GetArmStatus(SettingsConfiguration.getApiToken(), mVehicleList.get(VehicleCount).getId(), this, safeAndSoundApplication);
                break;
            case "SafeAndSound/setarmstatus":
                String response;
                // The reply body is ignored: an Armed request is reported as WaitingToArm, and any
                // other state as WaitingToDisarm.
                if (armState.equals(VehicleArmingStates.ArmingState.Armed.toString()))
                    response = VehicleArmingStates.ArmingState.WaitingToArm.toString();
                else
                    response = VehicleArmingStates.ArmingState.WaitingToDisarm.toString();
                mWearable.SendArmResponse(response);
                if (MainActivity.getMainPresenter() != null)
                {
                    MainActivity.getMainPresenter().UpdateArmStatus(vehicleID, response);
                }
                break;
        }

    }

    /**
     * Only setarmstatus gets its own message, built from the stored armState. Every other
     * endpoint, including a failure partway through the chain, ends the chain with a vehicles
     * failure, and a 408 timeout gets a different message from other codes.
     */
    @Override
    public void onErrorResponseCompleted(String endPointUrl, String errorMessage, int statusCode)
    {
        switch (endPointUrl)
        {
            case "SafeAndSound/setarmstatus":
                mWearable.UnsuccessfulArmStatusReceived("Connection Problem.\nFailed to " + armState + " your vehicle.", statusCode);
                break;
            default:
                if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT)
                {
                    mWearable.UnsuccessfulVehiclesReceived(safeAndSoundApplication.getString(R.string.connection_timeout), statusCode);
                }
                else
                {
                    mWearable.UnsuccessfulVehiclesReceived(safeAndSoundApplication.getString(R.string.connection_problem), statusCode);
                }
                break;
        }

    }

    @Override
    public void onRequestFinished(String endPointUrl, IWebRequest iWebRequest, int requestQueterSize)
    {
        if (DebugConstants.showLogMessages)
            Log.d(TAG, "Request Queue Size: " + requestQueterSize);
        // Skips the finish call when no main view is set.
        if (requestQueterSize <= 0 && MainPresenter.getMainView() != null)
        {
            MainPresenter.getMainView().SetFinishProcessing();
        }
    }

    @Override
    public String getRequestPresenter()
    {
        // Same label as the other presenters: MainPresenter.TAG.
        return MainPresenter.TAG;
    }
}
