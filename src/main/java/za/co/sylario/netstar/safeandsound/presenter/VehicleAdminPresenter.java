/*
 * Connects a vehicle-administration view to the network managers. Each request method creates a
 * fresh VehicleManager or VehicleAdminManager and passes it the API token from
 * SettingsConfiguration, this presenter as callback and the view's application object, then
 * returns without waiting. Replies come back through OnResponseCompleted or
 * onErrorResponseCompleted, which choose the view callback by the exact endpoint path string; read
 * replies are parsed with Gson first. onRequestFinished tells the main view that processing is
 * over once the reported queue size drops to zero or below. The view lives in a static field, so
 * constructing a second presenter redirects the callbacks of every instance to the newer view.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IVehicleAdminFragment;
import za.co.sylario.netstar.safeandsound.infrastructure.VehicleAdminManager;
import za.co.sylario.netstar.safeandsound.infrastructure.VehicleManager;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.model.VehicleLocation;
import za.co.sylario.netstar.safeandsound.model.VehicleNextServiceInfo;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IVehicleAdminPresenter;

public class VehicleAdminPresenter implements IVehicleAdminPresenter, IWebRequest
{
    private static final String TAG = VehicleAdminPresenter.class.getSimpleName();
    /**
     * Static, so it is shared by all instances and by getVehicleAdminView; the latest constructor
     * call wins, and it stays null until one has run.
     */
    private static IVehicleAdminFragment mVehicleAdminFragment;
    /**
     * A default Gson per instance; the read cases in OnResponseCompleted use it to turn JSON
     * bodies into model objects.
     */
    private Gson mGson;

    public VehicleAdminPresenter(IVehicleAdminFragment vehicleAdminFragment)
    {
        mGson = new GsonBuilder().create();
        mVehicleAdminFragment = vehicleAdminFragment;
    }

    /**
     * Gives other classes the view held in the static field, which is whichever view the most
     * recent constructor stored, or null before any construction.
     */
    public static IVehicleAdminFragment getVehicleAdminView()
    {
        return mVehicleAdminFragment;
    }

    /**
     * Every request method follows the same pattern: a new manager per call, so nothing carries
     * over between requests, and the view's application object fetched at call time, which needs
     * mVehicleAdminFragment to be set. Results never come back through the return value; they
     * arrive later through the callbacks below.
     */
    @Override
    public void GetActiveVehicleLatestLocation(Long SubscriberId, int[] pVehicleIDs)
    {
        VehicleManager vehicleManager = new VehicleManager();
        // SubscriberId and pVehicleIDs go through unchanged, and this presenter is registered to
        // receive the reply.
        vehicleManager.GetLatestLocations(SettingsConfiguration.getApiToken(), SubscriberId, pVehicleIDs, this, mVehicleAdminFragment.getSafeAndSoundApplication(), false);
    }

    @Override
    public void RetrieveVehicleByVehicleId(Long VehicleId)
    {
        VehicleAdminManager vehicleAdminManager = new VehicleAdminManager();
        vehicleAdminManager.GetVehicleByVehicleId(SettingsConfiguration.getApiToken(), VehicleId, this, mVehicleAdminFragment.getSafeAndSoundApplication());
    }

    @Override
    public void RetrieveVehicleNextServiceInfo(Long vehicleID)
    {
        VehicleAdminManager vehicleAdminManager = new VehicleAdminManager();
        vehicleAdminManager.GetVehicleNextServiceInfo(SettingsConfiguration.getApiToken(), vehicleID, this, mVehicleAdminFragment.getSafeAndSoundApplication());
    }

    /**
     * The odometer value is sent as given; no range check happens here, so a zero or negative
     * reading reaches the manager unchanged.
     */
    @Override
    public void UpdateVehicleOdometer(Long vehicleId, int value)
    {
        VehicleAdminManager vehicleAdminManager = new VehicleAdminManager();
        vehicleAdminManager.UpdateVehicleOdometerValue(SettingsConfiguration.getApiToken(), vehicleId, value, this, mVehicleAdminFragment.getSafeAndSoundApplication());
    }

    @Override
    public void UpdateVehicleServiceInterval(Long vehicleID, int serviceInterval)
    {
        VehicleAdminManager vehicleAdminManager = new VehicleAdminManager();
        vehicleAdminManager.UpdateVehicleServiceIntervalValue(SettingsConfiguration.getApiToken(), vehicleID, serviceInterval, this, mVehicleAdminFragment.getSafeAndSoundApplication());
    }

    /**
     * The date travels as the caller's string, with no parsing or format check in this class; the
     * same holds for the licence renewal date below.
     */
    @Override
    public void UpdateVehicleNextServiceDate(Long vehicleID, String nextServiceDate)
    {
        VehicleAdminManager vehicleAdminManager = new VehicleAdminManager();
        vehicleAdminManager.UpdateVehicleNextServiceDateValue(SettingsConfiguration.getApiToken(), vehicleID, nextServiceDate, this, mVehicleAdminFragment.getSafeAndSoundApplication());

    }

    @Override
    public void UpdateVehicleLicenseRenewalDate(Long vehicleId, String renewDate)
    {
        VehicleAdminManager vehicleAdminManager = new VehicleAdminManager();
        vehicleAdminManager.UpdateVehicleLicenseRenewalDateValue(SettingsConfiguration.getApiToken(), vehicleId, renewDate, this, mVehicleAdminFragment.getSafeAndSoundApplication());
    }

    /**
     * The name string is forwarded unchanged; an empty name is not rejected here.
     */
    @Override
    public void UpdateVehicleName(Long vehicleId, String name)
    {
        VehicleAdminManager vehicleAdminManager = new VehicleAdminManager();
        vehicleAdminManager.UpdateVehicleName(SettingsConfiguration.getApiToken(), vehicleId, name, this, mVehicleAdminFragment.getSafeAndSoundApplication());

    }

    @Override
    public void UpdateDefaultTripType(Long ID, String defaultTripType)
    {
        VehicleAdminManager vehicleAdminManager = new VehicleAdminManager();
        vehicleAdminManager.UpdateDefaultTripType(SettingsConfiguration.getApiToken(), ID, defaultTripType, this, mVehicleAdminFragment.getSafeAndSoundApplication());
    }

    /**
     * Routes a successful reply by its endpoint path, and paths without a case fall to default and
     * are dropped. The three read cases parse the body and, on any exception, report a generic
     * failure instead of success, while the update cases never look at the body.
     */
    @Override
    public void OnResponseCompleted(String endPointUrl, String JsonResponse)
    {
        // Declared before the switch but only assigned and used in the getvehicle case.
        Vehicle vehicle = null;
        switch (endPointUrl)
        {
            case "SafeAndSound/getvehicle":
                try
                {
                    // For an empty body Gson returns null rather than throwing, so the success
                    // callback can receive a null vehicle; the same applies to getnextservice.
                    vehicle = mGson.fromJson(JsonResponse, Vehicle.class);
                    mVehicleAdminFragment.RetrieveVehicleByVehicleIdSuccessful(vehicle);
                }
                catch (Exception e)
                {
                    if (DebugConstants.showLogMessages)
                        e.printStackTrace();
                    // Every exception here is reported with the generic message and
                    // HTTP_CLIENT_TIMEOUT (408), so the view sees the same code whether the body
                    // was malformed or its own success callback threw.
                    mVehicleAdminFragment.RetrieveVehicleByVehicleIdUnsuccessful(mVehicleAdminFragment.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                }

                break;
            case "SafeAndSound/latestlocation":
                try
                {
                    // The anonymous TypeToken subclass keeps the List<VehicleLocation> element
                    // type that erasure would otherwise lose, and Gson builds an ArrayList for a
                    // List target, which lets the assignment succeed. A null result from an empty
                    // body makes the loop throw, which takes the failure path.
                    ArrayList<VehicleLocation> vehicleLocations = mGson.fromJson(JsonResponse, new TypeToken<List<VehicleLocation>>()
                    {
                    }.getType());
                    for (VehicleLocation vehicleLocation : vehicleLocations)
                    {
                        // Gson fills fields without calling setters, so each location's own
                        // latitude, longitude, address and time are passed back through their
                        // setters to apply whatever those setters do.
                        vehicleLocation.setGeoAddress(vehicleLocation.getLatitude(), vehicleLocation.getLongitude(), vehicleLocation.getGeoAddress());
                        vehicleLocation.setDateTime(vehicleLocation.getDateTime());
                    }
                    mVehicleAdminFragment.SuccessfulVehicleLocationsReceived(vehicleLocations);
                }
                catch (Exception e)
                {
                    if (DebugConstants.showLogMessages)
                        e.printStackTrace();
                    mVehicleAdminFragment.UnsuccessfulVehicleLocationsReceived(mVehicleAdminFragment.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                }

                break;
            case "SafeAndSound/getnextservice":
                try
                {
                    VehicleNextServiceInfo vehicleServiceInfo = mGson.fromJson(JsonResponse, VehicleNextServiceInfo.class);
                    mVehicleAdminFragment.RetrieveVehicleServiceInfoSuccessful(vehicleServiceInfo);
                }
                catch (Exception e)
                {
                    if (DebugConstants.showLogMessages)
                        e.printStackTrace();
                    mVehicleAdminFragment.RetrieveVehicleServiceInfoUnsuccessful(mVehicleAdminFragment.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                }
                break;
            // Update replies carry nothing to parse; the try only swallows an exception thrown by
            // the view's callback, and unlike the read cases no failure callback follows it.
            case "SafeAndSound/setodometer":
                try
                {
                    mVehicleAdminFragment.UpdateVehicleOdometerValueSuccessful();
                }
                catch (Exception e)
                {
                    if (DebugConstants.showLogMessages)
                        e.printStackTrace();
                }
                break;
            case "SafeAndSound/setserviceinterval":
                try
                {
                    mVehicleAdminFragment.UpdateVehicleServiceIntervalValueSuccessful();
                }
                catch (Exception e)
                {
                    if (DebugConstants.showLogMessages)
                        e.printStackTrace();
                }
                break;
            case "SafeAndSound/setnextservicedate":
                try
                {
                    mVehicleAdminFragment.UpdateVehicleNextServiceDateValueSuccessful();
                }
                catch (Exception e)
                {
                    if (DebugConstants.showLogMessages)
                        e.printStackTrace();
                }
                break;
            case "SafeAndSound/setlicencerenewaldate":
                try
                {
                    mVehicleAdminFragment.UpdateVehicleLicenseRenewalDateValueSuccessful();
                }
                catch (Exception e)
                {
                    if (DebugConstants.showLogMessages)
                        e.printStackTrace();
                }
                break;
            case "SafeAndSound/setvehiclename":
                try
                {
                    mVehicleAdminFragment.UpdateVehicleNameSuccessful();
                }
                catch (Exception e)
                {
                    if (DebugConstants.showLogMessages)
                        e.printStackTrace();
                }
                break;
            case "SafeAndSound/setdefaulttriptype":
                try
                {
                    mVehicleAdminFragment.UpdateVehicleTripTypeSuccessful();
                }
                catch (Exception e)
                {
                    if (DebugConstants.showLogMessages)
                        e.printStackTrace();
                }
                break;
            // Unknown endpoints are ignored, with no logging and no view callback.
            default:
                break;
        }

    }

    @Override
    public void onErrorResponseCompleted(String endPointUrl, String errorMessage, int statusCode)
    {
        // Forwards the server message and status unchanged. Endpoints with no case here get no
        // failure callback.
        switch (endPointUrl)
        {
            case "SafeAndSound/getvehicle":
                mVehicleAdminFragment.RetrieveVehicleByVehicleIdUnsuccessful(errorMessage, statusCode);
                break;
            case "SafeAndSound/latestlocation":
                mVehicleAdminFragment.UnsuccessfulVehicleLocationsReceived(errorMessage, statusCode);
                break;
            case "SafeAndSound/getnextservice":
                mVehicleAdminFragment.RetrieveVehicleServiceInfoUnsuccessful(errorMessage, statusCode);
                break;
            case "SafeAndSound/setodometer":
                mVehicleAdminFragment.UpdateVehicleOdometerValueUnsuccessful(errorMessage, statusCode);
                break;
            case "SafeAndSound/setserviceinterval":
                mVehicleAdminFragment.UpdateVehicleServiceIntervalValueUnsuccessful(errorMessage, statusCode);
                break;
            case "SafeAndSound/setnextservicedate":
                mVehicleAdminFragment.UpdateVehicleNextServiceDateValueUnsuccessful(errorMessage, statusCode);
                break;
            case "SafeAndSound/setlicencerenewaldate":
                mVehicleAdminFragment.UpdateVehicleLicenseRenewalDateValueUnsuccessful(errorMessage, statusCode);
                break;
            case "SafeAndSound/setvehiclename":
                mVehicleAdminFragment.UpdateVehicleNameUnsuccessful(errorMessage, statusCode);
                break;
            case "SafeAndSound/setdefaulttriptype":
                mVehicleAdminFragment.UpdateVehicleTripTypeUnsuccessful(errorMessage, statusCode);
                break;
            default:
                break;
        }

    }

    /**
     * Runs after each request; a reported size of zero or less means nothing is pending, so the
     * main view gets SetFinishProcessing. Unlike WearablePresenter, this does not check that the
     * main view exists first.
     */
    @Override
    public void onRequestFinished(String endPointUrl, IWebRequest iWebRequest, int requestQueterSize)
    {
        if (DebugConstants.showLogMessages)
            Log.d(TAG, "Request Queue Size: " + requestQueterSize);
        if (requestQueterSize <= 0)
        {
            MainPresenter.getMainView().SetFinishProcessing();
        }
    }

    /**
     * Returns MainPresenter.TAG rather than this class's TAG, so these requests carry the same
     * label as those of the other presenters here.
     */
    @Override
    public String getRequestPresenter()
    {
        return MainPresenter.TAG;
    }


}
