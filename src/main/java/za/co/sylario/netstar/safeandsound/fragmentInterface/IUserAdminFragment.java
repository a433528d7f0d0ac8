/*
 * Callbacks for the user settings screen. Subscriber details, measurement systems and time zones
 * arrive through success methods. Writes of time zone, measurement system, vehicle display name
 * and licence renewal date are confirmed through their own callbacks, and failures carry a server
 * message and status code.
 */
package za.co.sylario.netstar.safeandsound.fragmentInterface;

import java.text.ParseException;
import java.util.ArrayList;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.model.Subscriber;
import za.co.sylario.netstar.safeandsound.model.TimeZone;

public interface IUserAdminFragment {

    void ChangePassword();
    SafeAndSoundApplication getSafeAndSoundApplication();
    void TermsAndConditions();
    /**
     * Declared to throw ParseException, so whoever delivers the subscriber must catch or pass on a
     * ParseException raised while the screen handles it.
     */
    void RequestSubscriberInfoSuccessful(Subscriber subscriber) throws ParseException;
    void RequestSubscriberInfoUnsuccessful(String message, int statusCode);
    void RetrieveMeasurementSystemsSuccessful(ArrayList<String> measurementSystems);
    void RetrieveMeasurementSystemsUnsuccessful(String message, int statusCode);
    void RetrieveTimeZonesSuccessful(ArrayList<TimeZone> timeZones);
    void RetrieveTimeZonesUnsuccessful(String message, int statusCode);
    void SetTimeZoneSuccessful();
    void SetTimeZoneUnsuccessful(String message, int statusCode);
    void SetMeasurementSystemSuccessful();
    void SetMeasurementSystemUnsuccessful(String message, int statusCode);
    void SetVehicleDisplayNameSuccessful();
    void SetLicenceRenewDateSuccessful();
    void SetVehicleDisplayNameUnsuccessful(String message, int statusCode);

}
