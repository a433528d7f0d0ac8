/*
 * Presenter calls behind sign-in: loading configuration and the emergency number, signing in or
 * up, fetching subscriber details and vehicle images.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

import za.co.sylario.netstar.safeandsound.modelInterface.ISignInUserInput;

public interface ISignInPresenter {

    void GetConfigurationSettings();
    void GetEmergencyNumber();
    void SignInUser(ISignInUserInput signInUserInput);
    void SignUpUser();
    void RequestSubscriberInfo();
    void GetVehicleImage(String packageName, String size, String imageName);

}
