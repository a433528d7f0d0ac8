/*
 * Request whose only override, getEndpoint, returns
 * TelematicApi.EndPoints.GET_DRIVER_WORK_ITEM_LIST; everything else is inherited from
 * BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class GetWorkItems extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.GET_DRIVER_WORK_ITEM_LIST;
    }
}
