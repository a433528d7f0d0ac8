/*
 * Loads the terms-and-conditions text and hands it to the view. RetrieveTermsAndConditions sends
 * the request through TermsAndConditionsManager with this presenter as the callback, then marks
 * the view busy. The reply comes back on OnResponseCompleted, which extracts the "Content" field,
 * or on onErrorResponseCompleted, which passes on the server's message and status.
 * onRequestFinished clears the busy state once the request queue reports nothing left.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.infrastructure.TermsAndConditionsManager;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.ITermsAndConditionsPresenter;
import za.co.sylario.netstar.safeandsound.viewInterface.ITermsAndConditionsView;

public class TermsAndConditionsPresenter implements ITermsAndConditionsPresenter, IWebRequest {
    private final static String TAG = TermsAndConditionsPresenter.class.getSimpleName();

    ITermsAndConditionsView mTermsAndConditionsView;

    //Constructor
    public TermsAndConditionsPresenter(ITermsAndConditionsView termsAndConditionsView) {
        mTermsAndConditionsView = termsAndConditionsView;
    }
    /***************************************** ITermsAndConditionsPresenter *******************************************************/

    //Retrieve Terms and Conditions
    public void RetrieveTermsAndConditions() {
        // No API token is passed for this request.
        TermsAndConditionsManager signUpManager = new TermsAndConditionsManager();
        signUpManager.GetTermsAndConditions(this, mTermsAndConditionsView.getSafeAndSoundApplication());
        // This busy state is cleared only by onRequestFinished when the queue count drops to zero
        // or below.
        mTermsAndConditionsView.SetBusyProcessing();
    }

    /***************************************** SafeAndSound API Web Responses *******************************************************/

    //Successful Response
    public void OnResponseCompleted(String urlEndpoint, String response) {
        switch (urlEndpoint) {
            case "Registration/termsandconditions": {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // get() throws JSONException when "Content" is absent. toString() turns
                    // whatever value it holds, a string or nested JSON, into text for the view.
                    mTermsAndConditionsView.RetrieveTermsAndConditionsSuccessful(jsonObject.get("Content").toString());
                } catch (JSONException e) {
                    if (DebugConstants.showLogMessages) {
                        e.printStackTrace();
                    }
                    // Missing or malformed JSON is reported with the generic message and code 408
                    // instead of a server status.
                    mTermsAndConditionsView.RetrieveTermsAndConditionsUnsuccessful(mTermsAndConditionsView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic),HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                }
            }
            break;
        }
    }

    //Error response
    public void onErrorResponseCompleted(String urlEndpoint, String response, int errorCode) {
        switch (urlEndpoint) {
            case "Registration/termsandconditions": {
                // The raw response body and error code are passed through unchanged.
                mTermsAndConditionsView.RetrieveTermsAndConditionsUnsuccessful(response, errorCode);
            }
            break;
        }
    }

    @Override
    public void onRequestFinished(String urlEndpoint, IWebRequest webRequest, int requestQueueSize) {
        if (DebugConstants.showLogMessages) {
            Log.d(TAG, "Request Queue Size: " + requestQueueSize);
        }
        // At zero or fewer remaining requests, the view's busy state ends.
        if (requestQueueSize <= 0) {
            mTermsAndConditionsView.SetFinishProcessing();
        }
    }

    public String getRequestPresenter() {

        return TAG;
    }
}
