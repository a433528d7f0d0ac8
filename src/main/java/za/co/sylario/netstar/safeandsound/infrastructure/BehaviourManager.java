/*
 * Reads a vehicle's driver score, reads the behaviour goals and updates one goal. Each method
 * fills a token-bearing parameter map into a request object and hands it with the IWebRequest
 * callback to a wrapper. Goals come back as a JSON array through JsonArrayWebRequest; the score
 * and goal update go through JsonWebRequest.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import java.util.HashMap;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.model.BehaviourGoal;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.webRequest.GetBehaviourGoal;
import za.co.sylario.netstar.safeandsound.webRequest.GetDriverScoreForVehicle;
import za.co.sylario.netstar.safeandsound.webRequest.UpdateBehaviourGoal;

public class BehaviourManager {

    public void GetDriverScore(String apiToken,Long vehicleId,IWebRequest webRequest, SafeAndSoundApplication application){

        GetDriverScoreForVehicle getDriverBehaviour = new GetDriverScoreForVehicle();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", apiToken);
        params.put("vehicleId", vehicleId);
        // These three values are fixed for every score request; callers choose only the token and
        // the vehicle.
        params.put("lastNoOfDay", 90);
        params.put("includeIncidents", false);
        params.put("periodType", "week");
        getDriverBehaviour.setParams(params);
        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequest, getDriverBehaviour, application);
    }

    public void GetBehaviourGoal(String apiToken,IWebRequest webRequest, SafeAndSoundApplication application){

        GetBehaviourGoal getBehaviourGoal = new GetBehaviourGoal();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", apiToken);
        getBehaviourGoal.setParams(params);
        JsonArrayWebRequest jsonArrayWebRequest = new JsonArrayWebRequest(webRequest,  getBehaviourGoal, application);
    }

    /**
     * Only the vehicle id and goal are copied out of behaviourGoal; a null behaviourGoal throws
     * before any request is built.
     */
    public void SetBehaviourGoal(String apiToken,BehaviourGoal behaviourGoal, IWebRequest webRequest, SafeAndSoundApplication application){

        UpdateBehaviourGoal updateBehaviourGoal = new UpdateBehaviourGoal();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", apiToken);
        params.put("vehicleId", behaviourGoal.getVehicleId());
        params.put("goal", behaviourGoal.getGoal());
        updateBehaviourGoal.setParams(params);
        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequest,  updateBehaviourGoal, application);
    }
}
