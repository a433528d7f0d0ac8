/*
 * Request whose only override, getEndpoint, returns
 * TelematicApi.EndPoints.GET_WORK_ITEM_STATUS_LIST; everything else is inherited from
 * BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class GetWorkItemStatusList extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.GET_WORK_ITEM_STATUS_LIST;
    }
}
