/*
 * Holds the current, new and confirmation passwords as plain strings behind IChangePasswordInput.
 */
package za.co.sylario.netstar.safeandsound.model;

import za.co.sylario.netstar.safeandsound.modelInterface.IChangePasswordInput;

public class ChangePasswordInput implements IChangePasswordInput {

    private String mCurrentPassword;
    private String mNewPassword;
    private String mConfirmNewPassword;

    /**
     * Routes each value through its setter and checks nothing: null or empty passwords are kept,
     * and the new password is never compared with its confirmation here, so any such check is left
     * to code that reads the getters.
     */
    public ChangePasswordInput(String currentPassword, String newPassword, String confirmNewPassword) {
        setCurrentPassword(currentPassword);
        setNewPassword(newPassword);
        setConfirmNewPassword(confirmNewPassword);

    }

    @Override
    public String getCurrentPassword() {
        return mCurrentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        this.mCurrentPassword = currentPassword;
    }

    @Override
    public String getNewPassword() {
        return mNewPassword;
    }

    public void setNewPassword(String newPassword) {
        this.mNewPassword = newPassword;
    }

    @Override
    public String getConfirmNewPassword() {
        return mConfirmNewPassword;
    }

    public void setConfirmNewPassword(String confirmNewPassword) {
        this.mConfirmNewPassword = confirmNewPassword;
    }
}
