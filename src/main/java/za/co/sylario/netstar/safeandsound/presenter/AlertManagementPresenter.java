/*
 * Connects an alert list screen to the server for two operations: fetching all alert notifications
 * and deleting one by id. Both create a fresh AlertNotificationManager with this presenter as the
 * callback. Replies are routed by request identifier to the fragment's success or failure methods.
 * When the request queue empties, the busy state is cleared on MainPresenter's view rather than on
 * the fragment.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IAlertManagementFragment;
import za.co.sylario.netstar.safeandsound.infrastructure.AlertNotificationManager;
import za.co.sylario.netstar.safeandsound.model.AlertNotification;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IAlertManagementPresenter;

public class AlertManagementPresenter implements IAlertManagementPresenter, IWebRequest
{
    private static final String TAG = AlertManagementPresenter.class.getSimpleName();
    IAlertManagementFragment mAlertManagementView;
    private Gson mGson;

    public AlertManagementPresenter(IAlertManagementFragment view)
    {
        this.mGson = new GsonBuilder().create();
        mAlertManagementView = view;
    }

    @Override
    public void RetrieveAlertNotifications(String apiKey)
    {
        AlertNotificationManager mAlertNotificationManager = new AlertNotificationManager();
        mAlertNotificationManager.GetAlertNotifications(apiKey, this, mAlertManagementView.getSafeAndSoundApplication());
    }

    @Override
    public void DeleteAlertNotification(String apiKey, Long Id)
    {
        AlertNotificationManager mAlertNotificationManager = new AlertNotificationManager();
        mAlertNotificationManager.DeleteAlert(apiKey, Id, this, mAlertManagementView.getSafeAndSoundApplication());
    }

    @Override
    public void OnResponseCompleted(String requestIdentifier, String responseText) {
        switch (requestIdentifier) {
            case "SafeAndSound/delete":
                // A successful delete ignores the response body entirely.
                mAlertManagementView.DeleteAlertNotificationSuccessful();
                break;

            case "SafeAndSound/getalertnotifications":
                try

                {
                    // The JSON array is parsed into a list. A parse error or a failure inside the
                    // success callback falls to the catch below.
                    ArrayList<AlertNotification> alertNotifications = mGson.fromJson(responseText, new TypeToken<List<AlertNotification>>(){}.getType());
                    mAlertManagementView.RetrieveAlertNotificationsSuccessful(alertNotifications);

                }
                catch (Exception ex)
                {
                    if (DebugConstants.showLogMessages) ex.printStackTrace();
                    // Parse failures send the generic failure string with code 408. Server errors
                    // in onErrorResponseCompleted pass the server's own text and code instead.
                    mAlertManagementView.RetrieveAlertNotificationsUnsuccessful(mAlertManagementView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }
                break;
        }
    }

    @Override
    public void onErrorResponseCompleted(String requestIdentifier, String responseText, int errorCode) {
        switch (requestIdentifier) {
            case "SafeAndSound/delete":
                mAlertManagementView.DeleteAlertNotificationUnsuccessful(responseText, errorCode);
                break;
            case "SafeAndSound/getalertnotifications":
                mAlertManagementView.RetrieveAlertNotificationsUnsuccessful(responseText, errorCode);
                break;
        }

    }

    @Override
    public void onRequestFinished(String responsePresenter, IWebRequest webRequest, int WebRequestQueueSize) {
        if (DebugConstants.showLogMessages) Log.d(TAG, "Request Queue Size: " + WebRequestQueueSize);

        if (WebRequestQueueSize <=0)
        {
            // The finish signal goes to MainPresenter's static view, not to this presenter's
            // fragment.
            MainPresenter.getMainView().SetFinishProcessing();
        }
    }

    @Override
    public String getRequestPresenter() {
        // The presenter reports MainPresenter's tag rather than its own; its own TAG is used only
        // for logging.
        return MainPresenter.TAG;
    }
}
