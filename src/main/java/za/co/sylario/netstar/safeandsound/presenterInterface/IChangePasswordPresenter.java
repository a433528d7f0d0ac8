/*
 * Single action that takes the IChangePasswordInput form values to change the password.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

import za.co.sylario.netstar.safeandsound.modelInterface.IChangePasswordInput;

public interface IChangePasswordPresenter {

    void ChangePassword(IChangePasswordInput changePasswordModel);

}
