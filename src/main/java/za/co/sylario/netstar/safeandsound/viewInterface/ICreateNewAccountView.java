/*
 * Callbacks for creating an account: errors on the username, password, confirmation and OTP
 * fields, a call to clear them, and the outcomes of creating the account and resending the OTP.
 */
package za.co.sylario.netstar.safeandsound.viewInterface;

public interface ICreateNewAccountView extends IBaseView {

    void ClearAllErrors();
    void SetUsernameError(String message);
    void SetPasswordError(String message);
    void SetConfirmError(String message);
    void SetOtpError(String message);
    void CreateAccountSuccessful(String message);
    void CreateAccountUnsuccessful(String errorMessage, int statusCode);
    void ResendOtpSuccessful(String message);
    void ResendOtpUnsuccessful(String errorMessage, int statusCode);

}
