/*
 * Loads work items and the work-item status list for a view. Each request method takes the token
 * from its caller, unlike the sibling presenters that read it from SettingsConfiguration, and
 * hands it to a new WorkItemManager with this presenter as callback. Replies are routed by
 * endpoint path to the view's success or failure methods after Gson parsing, and onRequestFinished
 * signals the main view once no requests are pending.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IWorkItemFragment;
import za.co.sylario.netstar.safeandsound.infrastructure.WorkItemManager;
import za.co.sylario.netstar.safeandsound.model.WorkItem;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IWorkItemPresenter;

public class WorkItemPresenter implements IWorkItemPresenter, IWebRequest
{
    private static final String TAG = WorkItemPresenter.class.getSimpleName();
    /**
     * Package-private and not static, so each presenter keeps its own view.
     */
    IWorkItemFragment mWorkItemView;
    private Gson mGson;

    public WorkItemPresenter(IWorkItemFragment workItemView)
    {
        mGson = new GsonBuilder().create();
        mWorkItemView = workItemView;
    }

    @Override
    public void RetrieveWorkItem(String token)
    {
        WorkItemManager workItemManager = new WorkItemManager();
        workItemManager.GetAllWorkItems(token, this, mWorkItemView.getSafeAndSoundApplication());
    }

    @Override
    public void GetWorkItemStatusList(String token)
    {
        WorkItemManager workItemManager = new WorkItemManager();
        workItemManager.GetWorkItemStatusList(token, this, mWorkItemView.getSafeAndSoundApplication());
    }

    @Override
    public void OnResponseCompleted(String endPointUrl, String JsonResponse)
    {
        switch (endPointUrl)
        {
            case "WorkItemManager/getdriverworkitems":
                // The TypeToken preserves the WorkItem element type; an empty body gives null,
                // which is passed to the view unchanged.
                ArrayList<WorkItem> workItems = mGson.fromJson(JsonResponse, new TypeToken<List<WorkItem>>()
                {
                }.getType());
                mWorkItemView.RetrieveWorkItemsSuccessful(workItems);
                break;
            case "WorkItemManager/getworkitemstatuslist":
                ArrayList<String> workItemStatusList = mGson.fromJson(JsonResponse, new TypeToken<List<String>>()
                {
                }.getType());
                // This case has no break and falls into the empty default, which has no effect.
                mWorkItemView.GetWorkItemStatusListSuccessful(workItemStatusList);
            default:
        }

    }

    @Override
    public void onErrorResponseCompleted(String endPointUrl, String errorMessage, int statusCode)
    {
        switch (endPointUrl)
        {
            case "WorkItemManager/getdriverworkitems":
                mWorkItemView.RetrieveWorkItemsUnsuccessful(errorMessage, statusCode);
                break;
            case "WorkItemManager/getworkitemstatuslist":
                mWorkItemView.GetWorkItemStatusListUnsuccessful(errorMessage, statusCode);
                break;
            // Other endpoints produce no failure callback.
            default:
        }

    }

    @Override
    public void onRequestFinished(String endPointUrl, IWebRequest iWebRequest, int requestQueterSize)
    {
        if (DebugConstants.showLogMessages)
            Log.d(TAG, "Request Queue Size: " + requestQueterSize);
        // A pending count of zero or less tells the main view that processing is finished.
        if (requestQueterSize <= 0)
        {
            MainPresenter.getMainView().SetFinishProcessing();
        }
    }

    @Override
    public String getRequestPresenter()
    {
        return MainPresenter.TAG;
    }
}
