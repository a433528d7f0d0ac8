/*
 * Handles forgotten-username and forgotten-password requests for an account number and passes the
 * server's message to the view. Each public method checks the account number first and sends
 * nothing if it is empty; otherwise SignInManager issues the request, with this presenter as the
 * callback. Responses are routed by endpoint name: the username endpoint passes its body through
 * as is, while the two password endpoints read a Response field from JSON. All three endpoints
 * share the view's RetrieveUsernameSuccessful and RetrieveUsernameUnsuccessful callbacks, and the
 * busy state ends when the request queue is empty.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.infrastructure.SignInManager;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IRetrieveUsernamePresenter;
import za.co.sylario.netstar.safeandsound.utility.StringUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IRetrieveUsernameView;

public class RetrieveUsernamePresenter implements IRetrieveUsernamePresenter, IWebRequest {

  /*
    Class Instance Variables
    */
    IRetrieveUsernameView mRetrieveUsernameView;
    private final static String TAG = RetrieveUsernamePresenter.class.getSimpleName();

    /*
    Constructors
    */
    public RetrieveUsernamePresenter(IRetrieveUsernameView view) {
        mRetrieveUsernameView = view;
    }

    @Override
    public void RetrieveUsername(String communicationType, String accountNumber) {
        // This path never sets the busy state, unlike the two password methods, but
        // onRequestFinished still clears it.
        if (IsValidCredentials(accountNumber))
        {
            SignInManager signInManager = new SignInManager();
            // Only accountNumber is checked; communicationType is passed through unchecked.
            signInManager.RetrieveUsername(communicationType, accountNumber, this, mRetrieveUsernameView.getSafeAndSoundApplication());
        }
    }

    @Override
    public void RetrieveUsernameAndPasswordByEmail(String accountNumber) {
        if(IsValidCredentials(accountNumber))
        {
            SignInManager signInManager = new SignInManager();
            signInManager.RetrieveUsernamePasswordEmail(accountNumber, this, mRetrieveUsernameView.getSafeAndSoundApplication());
            mRetrieveUsernameView.SetBusyProcessing();
        }
    }

    @Override
    public void RetrieveUsernameAndPasswordBySMS(String accountNumber) {
        if(IsValidCredentials(accountNumber))
        {
            SignInManager signInManager = new SignInManager();
            signInManager.RetrieveUsernamePasswordSMS(accountNumber, this, mRetrieveUsernameView.getSafeAndSoundApplication());
            mRetrieveUsernameView.SetBusyProcessing();
        }
    }

    /**
     * Clears all view errors before checking, so a retry removes earlier messages. An empty value
     * shows the missing_communication_value string on the communication-value field.
     */
    private boolean IsValidCredentials(String accountNumber)
    {
        boolean result = true;

        mRetrieveUsernameView.ClearErrors();
        boolean accountNumberCheck = StringUtility.IsNullOrEmpty(accountNumber);
        if(accountNumberCheck)
        {
            String accountNumberMessage = mRetrieveUsernameView.getSafeAndSoundApplication().getString(R.string.missing_communication_value);
            mRetrieveUsernameView.SetCommunicationValueError(accountNumberMessage);
            result = false;
        }

        return result;
    }

    @Override
    public void OnResponseCompleted(String methodName, String result) {
        JSONObject jsonObject;
        switch (methodName)
        {
            case "Registration/retrieveusername":
                // The raw response body is the message shown; it is not parsed as JSON.
                mRetrieveUsernameView.RetrieveUsernameSuccessful(result);
                break;
            case "Registration/forgotpasswordemail":
                try {
                    jsonObject = new JSONObject(result);
                    // getString throws JSONException for a missing Response key, which is handled
                    // the same way as malformed JSON.
                    mRetrieveUsernameView.RetrieveUsernameSuccessful(jsonObject.getString("Response"));
                } catch (JSONException ex) {
                    if (DebugConstants.showLogMessages) {
                        ex.printStackTrace();
                    }
                    // Parse failures reuse the generic message string with status 408.
                    mRetrieveUsernameView.RetrieveUsernameUnsuccessful(mRetrieveUsernameView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }
                break;
            case "Registration/forgotpasswordsms":
                try {
                    jsonObject = new JSONObject(result);
                    // Parsed the same way as the email case, with the same fallback on failure.
                    mRetrieveUsernameView.RetrieveUsernameSuccessful(jsonObject.getString("Response"));
                } catch (JSONException ex) {
                    if (DebugConstants.showLogMessages) {
                        ex.printStackTrace();
                    }
                    mRetrieveUsernameView.RetrieveUsernameUnsuccessful(mRetrieveUsernameView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }
                break;
        }
    }

    @Override
    public void onErrorResponseCompleted(String methodName, String errorCode, int statusCode) {
        // Every endpoint maps to the same failure callback, passing the server's code and status
        // unchanged; unknown names are ignored.
        switch (methodName)
        {
            case "Registration/retrieveusername":
                mRetrieveUsernameView.RetrieveUsernameUnsuccessful(errorCode, statusCode);
                break;
            case "Registration/forgotpasswordsms":
                mRetrieveUsernameView.RetrieveUsernameUnsuccessful(errorCode, statusCode);
                break;
            case "Registration/forgotpasswordemail":
                mRetrieveUsernameView.RetrieveUsernameUnsuccessful(errorCode, statusCode);
                break;
        }
    }

    @Override
    public void onRequestFinished(String uniqueId, IWebRequest presenter, int RequestQueueSize) {
        if (DebugConstants.showLogMessages)
            Log.d(TAG, "Request Queue Size: " + RequestQueueSize);
        // Clears busy only when the reported queue count is zero or less.
        if (RequestQueueSize <= 0)
            mRetrieveUsernameView.SetFinishProcessing();
    }

    @Override
    public String getRequestPresenter() { return TAG; }
}
