/*
 * Callbacks for requesting an OTP by account number: setting or clearing the account number error,
 * showing terms, reading the chosen notification method, and the request's outcome.
 */
package za.co.sylario.netstar.safeandsound.viewInterface;

import za.co.sylario.netstar.safeandsound.common.NotificationMethods;

public interface IRequestOtpView extends IBaseView {

    void ClearAccountNumberError();
    void SetInvalidAccountNumber(String message);
    NotificationMethods.NotificationMethod getNotificationMethod();
    void ShowTermsAndConditions(String message);
    void RequestOtpSuccessful(String message);
    void RequestOtpUnsuccessful(String errorMessage, int statusCode);

}
