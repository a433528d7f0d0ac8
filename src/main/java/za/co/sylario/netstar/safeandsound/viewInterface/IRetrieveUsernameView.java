/*
 * Callbacks for recovering a username by email or SMS: start either route, set or clear an error
 * on the entered value, and report the outcome.
 */
package za.co.sylario.netstar.safeandsound.viewInterface;

public interface IRetrieveUsernameView extends IBaseView {

    void RetrieveUsernameAndPasswordEmail(String email);
    void RetrieveUsernameAndPasswordSMS(String cellphone);
    void SetCommunicationValueError(String message);
    void ClearErrors();
    void RetrieveUsernameSuccessful(String message);
    void RetrieveUsernameUnsuccessful(String errorMessage, int statusCode);

}
