/*
 * Presenter calls for account settings: fetching subscriber info, measurement systems and time
 * zones, and updating each setting, where every update method takes the token as its first
 * argument.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

import java.util.Date;

public interface IUserAdminPresenter {

    void ChangePassword();
    void RequestSubscriberInfo(String token);
    void RetrieveMeasurementSystems();
    void RetrieveTimeZones();
    void TermsAndConditions();
    void UpdateMeasurementSystem(String token, String measurementSystem);
    void UpdateTimeZone(String token, String timeZone);
    void UpdateUseVehicleLabel(String token, String label);
    void UpdateLicenseRenewalDate(String token, Date date);
    int getQueueSize();

}
