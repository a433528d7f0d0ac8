/*
 * Fetches the user's push notification settings and updates them one at a time, passing outcomes
 * to the notification management view. Each request method creates a PushNotificationManager and
 * passes this presenter as the callback. Responses are routed by endpoint name to the view's
 * success or failure methods. Completion is handled differently: the busy state cleared in
 * onRequestFinished belongs to MainPresenter's main view, and it is cleared only once the request
 * queue has drained.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.fragmentInterface.INotificationManagementFragment;
import za.co.sylario.netstar.safeandsound.infrastructure.PushNotificationManager;
import za.co.sylario.netstar.safeandsound.model.Notification;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.INotificationManagementPresenter;

public class NotificationManagementPresenter implements INotificationManagementPresenter, IWebRequest {

    /*
    Class Instance Variables
    */
    private final static String TAG = NotificationManagementPresenter.class.getSimpleName();
    /**
     * Receives parsed lists and success or failure calls; it is set only by the constructor.
     */
    INotificationManagementFragment mNotificationManagementView;
    private Gson mGson = new GsonBuilder().create();

    /*
    Constructors
    */
    public NotificationManagementPresenter(INotificationManagementFragment view) {mNotificationManagementView = view;}

    /*
    Class Implementation
    */
    @Override
    public void RetrievePushNotifications(String apiToken) {
        // Neither request method sets a busy state; onRequestFinished only clears the main view's
        // busy state.
        PushNotificationManager pushNotificationManager = new PushNotificationManager();
        pushNotificationManager.GetPushNotifications(apiToken, this, mNotificationManagementView.getSafeAndSoundApplication());
    }

    @Override
    public void UpdatePushNotification(String apiToken, Long id, boolean isActive) {
        PushNotificationManager pushNotificationManager = new PushNotificationManager();
        pushNotificationManager.UpdatePushNotifications(apiToken, id, isActive, this, mNotificationManagementView.getSafeAndSoundApplication());
    }

    @Override
    public void OnResponseCompleted(String methodName, String response) {
        switch (methodName)
        {
            case "SafeAndSound/pushnotifications":
                try
                {
                    Type notificationType = new TypeToken<List<Notification>>(){}.getType();
                    // A body of "null" or an empty body yields a null list, which is passed to the
                    // view as is, without an exception.
                    ArrayList<Notification> notificationList =  mGson.fromJson(response, notificationType);
                    mNotificationManagementView.RetrievePushNotificationsSuccessful(notificationList);
                }
                catch (Exception ex)
                {
                    if (DebugConstants.showLogMessages) {
                        ex.printStackTrace();
                    }

                    String message = this.mNotificationManagementView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic);
                    // Parse failures are reported like an error response, with the generic message
                    // string and status 408.
                    mNotificationManagementView.RetrievePushNotificationsUnsuccessful(message, 408);
                }
                break;
            case "SafeAndSound/updatepushnotifications":
                // The response body is not read; reaching this case is the success signal.
                mNotificationManagementView.UpdatePushNotificationSuccessful();
                break;
        }
    }

    @Override
    public void onErrorResponseCompleted(String methodName, String errorCode, int statusCode) {
        switch (methodName)
        {
            case "SafeAndSound/pushnotifications":
                mNotificationManagementView.RetrievePushNotificationsUnsuccessful(errorCode, statusCode);
                break;
            case "SafeAndSound/updatepushnotifications":
                // The failure is logged only when debug logging is on, and the view is told either
                // way.
                if (DebugConstants.showLogMessages)
                    Log.d(TAG, "Push Notification Updated Failed");
                mNotificationManagementView.UpdatePushNotificationsUnsuccessful(errorCode, statusCode);
                break;
        }
    }

    @Override
    public void onRequestFinished(String uniqueId, IWebRequest presenter, int RequestQueueSize) {
        if (DebugConstants.showLogMessages)
            Log.d(TAG, "Request Queue Size: " + RequestQueueSize);
        // Busy is cleared only when the reported count is zero or less, so parallel requests keep
        // the main view busy until the last one finishes.
        if (RequestQueueSize <= 0)
            MainPresenter.getMainView().SetFinishProcessing();
    }

    @Override
    public String getRequestPresenter() { return MainPresenter.TAG; }
}
