/*
 * Builds the two account-creation calls: one requests a one-time password for an account number,
 * and one creates a user from that account number, a one-time password, credentials and the terms
 * flag. Unlike the other managers no token is sent. Each call is handed with the IWebRequest
 * callback to a JsonWebRequest.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import java.util.HashMap;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.modelInterface.ICreateAccountInput;
import za.co.sylario.netstar.safeandsound.modelInterface.IRequestCodeInput;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.webRequest.CreateUser;
import za.co.sylario.netstar.safeandsound.webRequest.RequestOtp;

public class CreateNewAccountManager {

    public void CreateUserAccount(ICreateAccountInput createAccountInput, IWebRequest webRequest, SafeAndSoundApplication application){
        CreateUser createUser = new CreateUser();
        HashMap<String, Object> params = new HashMap<>();
        params.put("oneTimePassword", createAccountInput.getOtp());
        params.put("userName", createAccountInput.getUsername());
        params.put("password", createAccountInput.getPassword());
        params.put("accountNumber", createAccountInput.getAccountNumber());
        // Values are copied without validation, so an empty username or a false terms flag still
        // reaches the request.
        params.put("termsAndConditionsAccepted", createAccountInput.getIsTermsAndConditionsAccepted());
        createUser.setParams(params);
        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequest,createUser,application);
    }

    public void RequestOtp(IRequestCodeInput requestCodeInput,IWebRequest webRequest, SafeAndSoundApplication application){
        RequestOtp requestOtp = new RequestOtp();
        HashMap<String, Object> params = new HashMap<>();
        params.put("accountNumber",requestCodeInput.getAccountNumber());
        // toString turns the notification method into the text sent as communicationType; a null
        // method throws a NullPointerException here.
        params.put("communicationType",requestCodeInput.getNotificationMethod().toString());
        requestOtp.setParams(params);
        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequest,requestOtp,application);
    }
}
