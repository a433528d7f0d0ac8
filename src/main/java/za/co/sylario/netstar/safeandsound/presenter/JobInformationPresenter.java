/*
 * Sends a work-item status change through WorkItemManager and tells the job information view
 * whether it succeeded. Only the setworkitemstatus endpoint is acted on, and on success the
 * response body is not read. Once the request queue is empty, the busy state is cleared on
 * MainPresenter's main view.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;

import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.infrastructure.WorkItemManager;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IJobInformationPresenter;
import za.co.sylario.netstar.safeandsound.viewInterface.IJobInformationView;

public class JobInformationPresenter implements IJobInformationPresenter, IWebRequest {

    private static final String TAG = JobInformationPresenter.class.getSimpleName();

    private IJobInformationView mJobInformationView;

    // #region Constructor

    public JobInformationPresenter(IJobInformationView view) {
        mJobInformationView = view;
    }

    // #endregion

    // #region IWebRequest

    @Override
    public void OnResponseCompleted(String endpoint, String result) {

        switch (endpoint) {
            case "WorkItemManager/setworkitemstatus":
                // Success carries no data to the view; the response body is ignored.
                mJobInformationView.SetWorkItemStatusSuccessful();
                break;
        }
    }

    @Override
    public void onErrorResponseCompleted(String endpoint, String result, int statusCode) {

        switch (endpoint) {
            case "WorkItemManager/setworkitemstatus":
                // The failure text and HTTP status are forwarded unchanged.
                mJobInformationView.SetWorkItemStatusUnSuccessful(result, statusCode);
                break;
        }
    }

    @Override
    public void onRequestFinished(String endpoint, IWebRequest requestPresenter, int requestQueueLength) {

        if (DebugConstants.showLogMessages)
            Log.d(TAG, "Request Queue Size: " + requestQueueLength);

        // Processing is marked finished only when no queued requests remain.
        if (requestQueueLength <= 0) {
            MainPresenter.getMainView().SetFinishProcessing();
        }
    }

    @Override
    public String getRequestPresenter() {
        // Unlike the FAQ and feedback presenters, this one identifies itself with its own TAG.
        return TAG;
    }

    // #endregion

    // #region IJobInformationPresenter

    @Override
    public void SetWorkItemStatus(String token, int workItemId, String status) {

        WorkItemManager activationManager = new WorkItemManager();
        // The token, work item id and status are passed on as given, with no checks made here.
        activationManager.SetWorkItemStatus(token, workItemId, status, this, mJobInformationView.getSafeAndSoundApplication());
    }

    // #endregion
}
