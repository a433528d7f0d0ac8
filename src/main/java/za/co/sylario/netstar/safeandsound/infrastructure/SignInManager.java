/*
 * Builds and dispatches the account, sign-in and per-user setting calls to the web service. Each
 * method creates a fresh request descriptor, fills a HashMap of named parameters, attaches it with
 * setParams, and passes the descriptor, the caller's IWebRequest callback and the application
 * object to a JsonWebRequest or a JsonArrayWebRequest. No method returns a result or keeps state
 * between calls, so replies can only be seen through the callback. Most calls carry a session
 * token supplied by the caller. The sign-in, emergency-number, time-zone list, measurement-system
 * list and credential-recovery calls carry none.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.modelInterface.ISignInUserInput;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.utility.DateTimeUtility;
import za.co.sylario.netstar.safeandsound.webRequest.EmergencyNumber;
import za.co.sylario.netstar.safeandsound.webRequest.GetConfigurationSettings;
import za.co.sylario.netstar.safeandsound.webRequest.GetMeasurementSystems;
import za.co.sylario.netstar.safeandsound.webRequest.GetTimeZones;
import za.co.sylario.netstar.safeandsound.webRequest.RetrieveUsername;
import za.co.sylario.netstar.safeandsound.webRequest.RetrieveUsernameAndPasswordEmail;
import za.co.sylario.netstar.safeandsound.webRequest.RetrieveUsernameAndPasswordSMS;
import za.co.sylario.netstar.safeandsound.webRequest.SetMeasurementSystem;
import za.co.sylario.netstar.safeandsound.webRequest.SetTimeZone;
import za.co.sylario.netstar.safeandsound.webRequest.SetUsersLicenseRenewDate;
import za.co.sylario.netstar.safeandsound.webRequest.SetVehicleDisplayIds;
import za.co.sylario.netstar.safeandsound.webRequest.SetVehicleDisplayName;
import za.co.sylario.netstar.safeandsound.webRequest.SignIn;
import za.co.sylario.netstar.safeandsound.webRequest.SubscriberInfo;

/**
 * Holds no fields, so one instance can be shared, or a new one made per call, without changing
 * behaviour.
 */
public class SignInManager {

    /**
     * The product argument is sent under the key "application", next to the fixed app-name value,
     * so callers choose the product while the app name stays constant.
     */
    public void GetConfigurationSettings(String token, String product, IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        GetConfigurationSettings settings = new GetConfigurationSettings();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("application", product);
        params.put("appName", "ToyotaVTS");

        settings.setParams(params);

        // Nothing is returned to the caller; the reply can only be observed through
        // webRequestInterface, which is handed on here as in every other method of this class.
        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequestInterface, settings, application);
    }
    /**
     * Needs no token and sends only the fixed app-name value.
     */
    public void GetEmergencyNumber(IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        EmergencyNumber emergencyNumber = new EmergencyNumber();

        HashMap<String, Object> params = new HashMap<>();
        params.put("appName", "ToyotaVTS");

        emergencyNumber.setParams(params);

        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequestInterface, emergencyNumber, application);
    }

    /**
     * Sends no parameters at all and uses the array-based request class, unlike the JsonWebRequest
     * calls elsewhere in this class.
     */
    public void GetMeasurementSystems(IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        JsonArrayWebRequest jsonWebRequest = new JsonArrayWebRequest(webRequestInterface, new GetMeasurementSystems(), application);
    }

    /**
     * Sends only the token.
     */
    public void GetSubscriberInformation(String token, IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        SubscriberInfo subscriberInfo = new SubscriberInfo();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);

        subscriberInfo.setParams(params);

        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequestInterface, subscriberInfo, application);
    }

    /**
     * Same shape as GetMeasurementSystems: no parameters and the array-based request.
     */
    public void GetTimeZones(IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        JsonArrayWebRequest jsonWebRequest = new JsonArrayWebRequest(webRequestInterface, new GetTimeZones(), application);
    }

    /**
     * Both arguments are sent unchecked under "value" and "communicationType"; a null argument
     * becomes a null map entry, which HashMap accepts.
     */
    public void RetrieveUsername(String communicationType, String value, IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        RetrieveUsername retrieveUsername = new RetrieveUsername();

        HashMap<String, Object> params = new HashMap<>();
        params.put("value", value);
        params.put("communicationType", communicationType);

        retrieveUsername.setParams(params);

        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequestInterface, retrieveUsername, application);
    }

    public void RetrieveUsernamePasswordEmail(String username, IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        RetrieveUsernameAndPasswordEmail retrieveUsernameAndPasswordEmail = new RetrieveUsernameAndPasswordEmail();

        HashMap<String, Object> params = new HashMap<>();
        // The username argument is sent under the key "email", not "userName".
        params.put("email", username);

        retrieveUsernameAndPasswordEmail.setParams(params);

        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequestInterface, retrieveUsernameAndPasswordEmail, application);
    }

    public void RetrieveUsernamePasswordSMS(String username, IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        RetrieveUsernameAndPasswordSMS retrieveUsernameAndPasswordSMS = new RetrieveUsernameAndPasswordSMS();

        HashMap<String, Object> params = new HashMap<>();
        // The same argument is sent here under "sms", the only difference from the email variant.
        params.put("sms", username);

        retrieveUsernameAndPasswordSMS.setParams(params);

        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequestInterface, retrieveUsernameAndPasswordSMS, application);
    }

    /**
     * Reads the credentials from userInterface at call time, so they must be filled in before this
     * is called.
     */
    public void SignInUser(ISignInUserInput userInterface, IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        SignIn signIn = new SignIn();

        HashMap<String, Object> params = new HashMap<>();

        params.put("userName", userInterface.getUsername());
        params.put("password", userInterface.getPassword());
        // Fixed version string sent with every sign-in; it is a literal, so it must be edited by
        // hand whenever the version reported to the server should change.
        params.put("version", "1.6.1908.1502");
        params.put("appName", "ToyotaVTS");
        // getDisplayLanguage gives the language name in the device's default locale, for example
        // "English" for an English default and "français" for a French one, not a code such as
        // "en".
        params.put("language", Locale.getDefault().getDisplayLanguage());

        signIn.setParams(params);

        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequestInterface, signIn, application);
    }

    /**
     * The token and time zone name are sent as given, with no check that the name is one returned
     * by GetTimeZones.
     */
    public void UpdateTimeZone(String token, String timeZoneName, IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        SetTimeZone setTimeZone = new SetTimeZone();

        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("timeZoneName", timeZoneName);

        setTimeZone.setParams(params);

        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequestInterface, setTimeZone, application);
    }

    /**
     * The vehicleLabel argument is sent under the key "vehicleDisplayName".
     */
    public void UpdateUseVehicleLabel(String token, String vehicleLabel, IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        SetVehicleDisplayName setVehicleDisplayName = new SetVehicleDisplayName();

        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("vehicleDisplayName", vehicleLabel);

        setVehicleDisplayName.setParams(params);

        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequestInterface, setVehicleDisplayName, application);
    }

    public void SetVehicleDisplayIDs(String token, int[] vehicleIds, IWebRequest webRequestInterface, SafeAndSoundApplication application){
        SetVehicleDisplayIds setVehicleDisplayIds = new SetVehicleDisplayIds();

        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        // The int array itself is stored as the map value; how it is encoded is left to
        // JsonWebRequest.
        params.put("vehicleIds", vehicleIds);

        setVehicleDisplayIds.setParams(params);

        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequestInterface, setVehicleDisplayIds, application);
    }

    public void UpdateMeasurementSystem(String token, String measurementSystem, IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        SetMeasurementSystem setMeasurementSystem = new SetMeasurementSystem();

        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("measurementSystem", measurementSystem);

        setMeasurementSystem.setParams(params);

        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequestInterface, setMeasurementSystem, application);
    }

    /**
     * The Date is turned into a string by DateTimeUtility.GetFriendlyDateString before sending, so
     * the server receives that method's format rather than a Date object.
     */
    public void UpdateLicenceRenewDate(String token, Date renewDate, IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        SetUsersLicenseRenewDate setUsersLicenseRenewDate = new SetUsersLicenseRenewDate();

        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("renewDate", DateTimeUtility.GetFriendlyDateString(renewDate));

        setUsersLicenseRenewDate.setParams(params);

        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequestInterface, setUsersLicenseRenewDate, application);
    }
}
