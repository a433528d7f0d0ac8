/*
 * Callbacks for changing a password: per-field error setters, one call that clears them all, and
 * the success or failure outcome with an error code.
 */
package za.co.sylario.netstar.safeandsound.viewInterface;

public interface IChangePasswordView extends IBaseView {

    void SetCurrentPasswordError(String errorMessage);
    void SetNewPasswordError(String errorMessage);
    void SetConfirmNewPasswordError(String errorMessage);
    void ClearAllErrors();
    void SetConfirmError(String errorMessage);
    void ChangePasswordSuccessful(String returnMessage);
    void ChangePasswordUnsuccessful(String errorMessage, int errorCode);

}
