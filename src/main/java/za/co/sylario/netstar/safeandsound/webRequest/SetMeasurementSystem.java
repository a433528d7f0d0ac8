/*
 * Request whose only override, getEndpoint, returns TelematicApi.EndPoints.SET_MEASUREMENT_SYSTEM;
 * everything else is inherited from BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class SetMeasurementSystem extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.SET_MEASUREMENT_SYSTEM;
    }
}
