/*
 * Callbacks for sign-in: field errors and clearing them, the emergency number, sign-up, and
 * outcomes of signing in, fetching configuration and fetching subscriber info.
 */
package za.co.sylario.netstar.safeandsound.viewInterface;

import za.co.sylario.netstar.safeandsound.model.ConfigurationSettings;
import za.co.sylario.netstar.safeandsound.model.Subscriber;

public interface ISignInView extends IBaseView {

    void ClearUsernameError();
    void ClearPasswordError();
    void RequestSubscriberInfoSuccessful(Subscriber subscriber);
    void RequestSubscriberInfoUnsuccessful(String errorMessage, int statusCode);
    void SignUpUser();
    void SetInvalidUsername(String message);
    void SetInvalidPassword(String message);
    void SetEmergencyNumber(String emergencyNumber);
    /**
     * SuccessfulSignIn carries no data; subscriber details arrive separately through
     * RequestSubscriberInfoSuccessful.
     */
    void SuccessfulSignIn();
    void UnsuccessfulSignIn(String errorMessage, int statusCode);
    void SuccessfulGetConfigurations(ConfigurationSettings configSettings);
    void UnsuccessfulGetConfigurations(String errorMessage, int statusCode);

}
