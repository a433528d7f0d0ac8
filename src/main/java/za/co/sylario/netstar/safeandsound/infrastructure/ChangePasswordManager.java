/*
 * Sends a password change for the token's user, copying the current and new password from the
 * input into the parameter map and passing it with the callback to a JsonWebRequest.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import java.util.HashMap;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.modelInterface.IChangePasswordInput;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.webRequest.ChangePassword;

public class ChangePasswordManager {

    public void ChangePassword(String apiToken, IChangePasswordInput changePasswordInput, IWebRequest iWebRequest, SafeAndSoundApplication application){
        ChangePassword changePassword = new ChangePassword();
        HashMap<String,Object> params = new HashMap<>();
        params.put("token",apiToken);
        params.put("currentPassword", changePasswordInput.getCurrentPassword());
        // No checks are made here; whatever the input returns, including null, is put into the
        // map.
        params.put("newPassword",changePasswordInput.getNewPassword());
        changePassword.setParams(params);
        JsonWebRequest jsonWebRequest = new JsonWebRequest(iWebRequest, changePassword, application);
    }
}
