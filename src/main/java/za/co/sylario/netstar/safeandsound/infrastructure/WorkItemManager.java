/*
 * Dispatches the work-item calls: setting one item's status, listing the possible statuses, and
 * fetching all items. Each call sends the caller's token. The two reads use JsonArrayWebRequest,
 * while the update uses JsonWebRequest.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import java.util.HashMap;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.webRequest.GetWorkItemStatusList;
import za.co.sylario.netstar.safeandsound.webRequest.GetWorkItems;
import za.co.sylario.netstar.safeandsound.webRequest.SetWorkItemStatus;

public class WorkItemManager {
    /**
     * The primitive long id is autoboxed to Long under the key "id", and the status string is sent
     * unchecked.
     */
    public void SetWorkItemStatus(String token, long workItemID, String status, IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        SetWorkItemStatus workItemStatus = new SetWorkItemStatus();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("id", workItemID);
        params.put("status", status);

        workItemStatus.setParams(params);

        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequestInterface, workItemStatus, application);
    }

    /**
     * Sends only the token, and takes its reply through the array-based request.
     */
    public void GetWorkItemStatusList(String token, IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        GetWorkItemStatusList getWorkItemStatusList = new GetWorkItemStatusList();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);

        getWorkItemStatusList.setParams(params);

        JsonArrayWebRequest jsonArrayWebRequest = new JsonArrayWebRequest(webRequestInterface, getWorkItemStatusList, application);
    }

    /**
     * Sends only the token, so no filtering or paging is asked for.
     */
    public void GetAllWorkItems(String token, IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        GetWorkItems getWorkItems = new GetWorkItems();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);

        getWorkItems.setParams(params);

        JsonArrayWebRequest jsonArrayWebRequest = new JsonArrayWebRequest(webRequestInterface, getWorkItems, application);
    }
}
