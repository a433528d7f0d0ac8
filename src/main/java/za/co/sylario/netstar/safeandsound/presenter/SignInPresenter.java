/*
 * Drives the sign-in screen. It checks the entered credentials, authenticates, and stores the
 * returned API token. It also fetches configuration settings, the emergency number and subscriber
 * details for the view. Each request goes through SignInManager with this presenter as the
 * callback, and the answer returns on OnResponseCompleted or onErrorResponseCompleted, keyed by
 * endpoint string. GetConfigurationSettings and RequestSubscriberInfo send the token from
 * SettingsConfiguration, the same store the authenticate branch writes. onRequestFinished hides
 * the view's busy state once no requests remain.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.infrastructure.SignInManager;
import za.co.sylario.netstar.safeandsound.infrastructure.VehicleManager;
import za.co.sylario.netstar.safeandsound.model.ConfigurationSettings;
import za.co.sylario.netstar.safeandsound.model.Subscriber;
import za.co.sylario.netstar.safeandsound.modelInterface.ISignInUserInput;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebImageRequest;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.ISignInPresenter;
import za.co.sylario.netstar.safeandsound.utility.StringUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.ISignInView;

public class SignInPresenter implements ISignInPresenter, IWebRequest, IWebImageRequest {
    private final static String TAG = SignInPresenter.class.getSimpleName();

    ISignInView mSignInView;
    private Gson mGson;


    //Constructor
    public SignInPresenter(ISignInView view) {
        mGson = new GsonBuilder().create();
        mSignInView = view;
    }

    //Get the configuration settings for the application
    public void GetConfigurationSettings() {
        SignInManager signInManager = new SignInManager();
        // Sends the stored token plus a fixed string argument. The result arrives on the
        // configurationsettings cases below.
        signInManager.GetConfigurationSettings(SettingsConfiguration.getApiToken(), "ToyotaVTS", this, mSignInView.getSafeAndSoundApplication());
    }

    //Get emergency number
    public void GetEmergencyNumber() {
        // The busy state is set before the request so that onRequestFinished can clear it when the
        // queue empties.
        mSignInView.SetBusyProcessing();
        SignInManager signInManager = new SignInManager();
        // Unlike the other calls here, no API token is passed.
        signInManager.GetEmergencyNumber(this, mSignInView.getSafeAndSoundApplication());
    }

    //Validate the user input fields
    private boolean IsValidCredentials(ISignInUserInput signInUserInput) {
        //All fields need to be filled out
        boolean isValid = true;
        // Both errors are cleared first, so a message left from an earlier attempt does not stay
        // once that field is filled in.
        mSignInView.ClearUsernameError();
        mSignInView.ClearPasswordError();

        //Validate Username
        if (StringUtility.IsNullOrEmpty(signInUserInput.getUsername())) {
            mSignInView.SetInvalidUsername(mSignInView.getSafeAndSoundApplication().getString(R.string.missing_username));
            isValid = false;
        }
        //Validate User Password
        if (StringUtility.IsNullOrEmpty(signInUserInput.getPassword())) {
            mSignInView.SetInvalidPassword(mSignInView.getSafeAndSoundApplication().getString(R.string.missing_password));
            isValid = false;
        }
        return (isValid);
    }

    /******************************** SignIn Manager ***************************************/

    //Sign in the user with the user information
    public void SignInUser(ISignInUserInput signInUserInput) {
        // Invalid input stops here: the field errors are shown, and no request is sent and no busy
        // state is set.
        if (IsValidCredentials(signInUserInput)) {
            mSignInView.SetBusyProcessing();
            SignInManager signInManager = new SignInManager();
            signInManager.SignInUser(signInUserInput, this, mSignInView.getSafeAndSoundApplication());
        }
    }

    //Sign up the user
    public void SignUpUser() {
        // Only delegates to the view; no request is made.
        mSignInView.SignUpUser();
    }

    //Retrieve the current subscriber information
    public void RequestSubscriberInfo() {
        SignInManager signInManager = new SignInManager();
        signInManager.GetSubscriberInformation(SettingsConfiguration.getApiToken(), this, mSignInView.getSafeAndSoundApplication());
    }

    /***************************************** SafeAndSound API Web Responses *******************************************************/

    //Successful Response
    public void OnResponseCompleted(String urlEndpoint, String response) {
        if (DebugConstants.showLogMessages) {
            //The authentication response carries the API token and is not logged
            Log.d(TAG, "Endpoint: " + urlEndpoint + " | Response: " + ("SafeAndSound/authenticate".equals(urlEndpoint) ? "<redacted>" : response));
        }
        switch (urlEndpoint) {
            case "SafeAndSound/authenticate": {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The token is stored before SuccessfulSignIn, so anything the view starts
                    // from that callback can already read it through
                    // SettingsConfiguration.getApiToken. A missing "Response" field throws
                    // JSONException and takes the failure path.
                    SettingsConfiguration.setApiToken(jsonObject.getString("Response"));
                    mSignInView.SuccessfulSignIn();
                } catch (JSONException e) {
                    if (DebugConstants.showLogMessages) {
                        e.printStackTrace();
                    }
                    // Malformed JSON is reported as a failed sign-in, with the generic message and
                    // code 408.
                    mSignInView.UnsuccessfulSignIn(mSignInView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                }
            }
            break;

            case "SafeAndSound/emergencynumber": {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The number is the "Response" field, passed on as a string.
                    mSignInView.SetEmergencyNumber(jsonObject.getString("Response"));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case "SafeAndSound/configurationsettings": {
                try {
                    // Gson fills ConfigurationSettings field by field from the JSON object. Any
                    // exception, whether from parsing or from the view's success callback, lands
                    // in the catch.
                    ConfigurationSettings configurationSettings = mGson.fromJson(response, ConfigurationSettings.class);
                    mSignInView.SuccessfulGetConfigurations(configurationSettings);
                } catch (Exception e) {
                    if (DebugConstants.showLogMessages) {
                        e.printStackTrace();
                    }
                    mSignInView.UnsuccessfulGetConfigurations(mSignInView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                }
            }
            break;

            case "SafeAndSound/subscriber": {
                try {
                    // Same pattern as the configurations case: a failure in parsing or in
                    // RequestSubscriberInfoSuccessful is reported as unsuccessful with code 408.
                    Subscriber subscriber = mGson.fromJson(response, Subscriber.class);
                    mSignInView.RequestSubscriberInfoSuccessful(subscriber);
                } catch (Exception e) {
                    if (DebugConstants.showLogMessages) {
                        e.printStackTrace();
                    }
                    mSignInView.RequestSubscriberInfoUnsuccessful(mSignInView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                }
            }
            break;
        }
    }

    //Error response
    public void onErrorResponseCompleted(String urlEndpoint, String response, int errorCode) {
        // Server errors pass the raw response body and status to the view. Endpoints without a
        // case here, such as the emergency number, produce no callback.
        switch (urlEndpoint) {
            case "SafeAndSound/authenticate": {
                mSignInView.UnsuccessfulSignIn(response, errorCode);
            }
            break;

            case "SafeAndSound/configurationsettings": {
                mSignInView.UnsuccessfulGetConfigurations(response, errorCode);
            }
            break;

            case "SafeAndSound/subscriber": {
                mSignInView.RequestSubscriberInfoUnsuccessful(response, errorCode);
            }
            break;
        }
    }

    @Override
    public void onRequestFinished(String urlEndpoint, IWebRequest webRequest, int requestQueueSize) {
        if (DebugConstants.showLogMessages) {
            Log.d(TAG, "Request Queue Size: " + requestQueueSize);
        }
        // A count at or below zero means no requests remain, so the busy indicator set by
        // GetEmergencyNumber or SignInUser is removed.
        if (requestQueueSize <= 0) {
            mSignInView.SetFinishProcessing();
        }
    }

    @Override
    public void onImageRequestFinished(String urlEndpoint, IWebImageRequest webRequest, int requestQueueSize) {
    }

    public String getRequestPresenter() {

        // Unlike the vehicle presenters, requests here are tagged with this class's own TAG.
        return TAG;
    }

    public String getImageRequestPresenter() {

        return TAG;
    }

    //Retrieve the vehicle image
    @Override
    public void GetVehicleImage(String packageName, String size, String imageName) {
        VehicleManager vehicleManager = new VehicleManager();
        // This presenter is passed as the image callback, so results land on
        // OnImageResponseCompleted and onErrorImageResponseCompleted below.
        vehicleManager.GetVehicleImage(packageName, size, imageName, this, mSignInView.getSafeAndSoundApplication());
    }

    //Successful VehicleImage
    @Override
    public void OnImageResponseCompleted(String urlEndpoint, Bitmap image) {
    }

    //Error getting vehicle image
    @Override
    public void onErrorImageResponseCompleted(String urlEndpoint, String response, int errorCode) {
    }
}
