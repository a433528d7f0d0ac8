/*
 * Builds arm-status web requests for one vehicle. Each method fills a parameter map with the token
 * and vehicle id, sets it on a request object, and wraps that in a JsonWebRequest together with
 * the caller's IWebRequest listener and the application. Nothing is done with the JsonWebRequest
 * after construction, so results reach the caller only through webRequest.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import java.util.HashMap;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.webRequest.GetArmStatus;
import za.co.sylario.netstar.safeandsound.webRequest.SetArmStatus;

public class ArmManager {

    public void GetArmStatus(String token, Long vehicleId, IWebRequest webRequest, SafeAndSoundApplication application) {
        GetArmStatus getArmStatus = new GetArmStatus();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("vehicleId", vehicleId);
        getArmStatus.setParams(params);
        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequest, getArmStatus, application);
    }

    public void SetArmStatus(String token, Long vehicleId, String armState, IWebRequest webRequest, SafeAndSoundApplication application) {
        SetArmStatus setArmStatus = new SetArmStatus();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("vehicleId", vehicleId);
        // The new state goes under the key armStatus although the parameter is named armState, and
        // the string is passed through as given.
        params.put("armStatus", armState);
        setArmStatus.setParams(params);
        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequest, setArmStatus, application);
    }
}
