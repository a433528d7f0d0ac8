/*
 * Request whose only override, getEndpoint, returns TelematicApi.EndPoints.SET_BEHAVIOUR_GOAL;
 * everything else is inherited from BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class UpdateBehaviourGoal extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.SET_BEHAVIOUR_GOAL;
    }
}
