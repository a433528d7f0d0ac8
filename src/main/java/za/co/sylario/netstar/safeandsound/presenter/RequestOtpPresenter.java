/*
 * Runs the one-time-password request flow: it checks the account number, fetches the terms and
 * conditions for display, then requests the OTP. RequestCode marks the view busy and, if the
 * account number is present, asks TermsAndConditionsManager for the terms, which the response
 * shows through ShowTermsAndConditions. AcceptTermsAndConditions sends the OTP request through
 * CreateNewAccountManager with the same kind of input model. Both responses are parsed as JSON
 * objects. Failures from either endpoint go to RequestOtpUnsuccessful, and the busy state ends
 * when the request queue is empty.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.infrastructure.CreateNewAccountManager;
import za.co.sylario.netstar.safeandsound.infrastructure.TermsAndConditionsManager;
import za.co.sylario.netstar.safeandsound.modelInterface.IRequestCodeInput;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IRequestOtpPresenter;
import za.co.sylario.netstar.safeandsound.utility.StringUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IRequestOtpView;

public class RequestOtpPresenter implements IRequestOtpPresenter, IWebRequest {

    /*
   * Class Instance Variables
   * */
    IRequestOtpView mRequestOtpView;
    private final static String TAG = RequestOtpPresenter.class.getSimpleName();

    /*
    Constructor
     */
    public RequestOtpPresenter(IRequestOtpView view) {mRequestOtpView = view;}

    /*
    Class Implementation
     */
    @Override
    public void AcceptTermsAndConditions(IRequestCodeInput model) {
        // Busy is set before dispatch; onRequestFinished clears it once the queue count reaches
        // zero.
        mRequestOtpView.SetBusyProcessing();
        CreateNewAccountManager accountManager = new CreateNewAccountManager();
        accountManager.RequestOtp(model, this, mRequestOtpView.getSafeAndSoundApplication());}

    /**
     * Takes no model, because the terms request carries no account data, only this presenter as
     * the callback.
     */
    private void GetTermsAndConditions() {
        TermsAndConditionsManager termsAndConditionsManager = new TermsAndConditionsManager();
        termsAndConditionsManager.GetTermsAndConditions(this, mRequestOtpView.getSafeAndSoundApplication());}

    @Override
    public void RequestCode(IRequestCodeInput model) {
        mRequestOtpView.SetBusyProcessing();
        // On invalid input no request is sent, so onRequestFinished will not run; the busy state
        // has to be ended here instead.
        if (IsValidCredentials(model))
            GetTermsAndConditions();
        else
            mRequestOtpView.SetFinishProcessing();
    }

    /**
     * Clears any earlier account-number error first, so a corrected entry drops the stale message.
     * Returns false only when StringUtility.IsNullOrEmpty flags the account number; for example,
     * "" shows the missing_account_number string.
     */
    private boolean IsValidCredentials(IRequestCodeInput model)
    {
        boolean result = true;
        mRequestOtpView.ClearAccountNumberError();
        boolean accountNumberStatus = StringUtility.IsNullOrEmpty(model.getAccountNumber());
        if(accountNumberStatus)
        {
            String accountNumberMessage = mRequestOtpView.getSafeAndSoundApplication().getString(R.string.missing_account_number);
            mRequestOtpView.SetInvalidAccountNumber(accountNumberMessage);
            result = false;
        }

        return result;
    }

    @Override
    public void OnResponseCompleted(String methodName, String result) {
        JSONObject serviceResponse;
        switch (methodName)
        {
            case "Registration/requestonetimepassword":
                try
                {
                    serviceResponse = new JSONObject(result);
                    // JSONObject.get throws JSONException when the Response key is absent, which
                    // lands in the catch below, as does a body that is not a JSON object.
                    mRequestOtpView.RequestOtpSuccessful(GetFriendlyResponseMessage(serviceResponse.get("Response").toString()));
                }
                catch (JSONException ex)
                {
                    if (DebugConstants.showLogMessages) {
                        ex.printStackTrace();
                    }
                    mRequestOtpView.RequestOtpUnsuccessful(mRequestOtpView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }
                break;
            case "Registration/termsandconditions":
                try
                {
                    serviceResponse = new JSONObject(result);
                    // Content is passed on as a string; a missing Content key fails in the same
                    // way as a malformed body.
                    mRequestOtpView.ShowTermsAndConditions(serviceResponse.get("Content").toString());
                }
                catch (JSONException ex)
                {
                    if (DebugConstants.showLogMessages) {
                        ex.printStackTrace();
                    }
                    // A failure to parse the terms is reported through the OTP failure callback,
                    // with the generic message and status 408.
                    mRequestOtpView.RequestOtpUnsuccessful(mRequestOtpView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }
                break;
        }
    }

    /**
     * Returns its input unchanged; this is the hook where server wording could be mapped to other
     * text.
     */
    private String GetFriendlyResponseMessage(String responseMessage) {
        String friendlyMessage = responseMessage;

        //can alter the message response here
        return friendlyMessage;
    }

    @Override
    public void onErrorResponseCompleted(String methodName, String errorCode, int errorStatusCode) {
        switch (methodName)
        {
            case "Registration/requestonetimepassword":
            case "Registration/termsandconditions":
                // Both endpoints share the view's single OTP failure callback, and the server's
                // error code and status are passed through.
                mRequestOtpView.RequestOtpUnsuccessful(errorCode, errorStatusCode);
                break;
        }
    }

    @Override
    public void onRequestFinished(String uniqueId, IWebRequest presenter, int RequestQueueSize) {
        if (DebugConstants.showLogMessages)
            Log.d(TAG, "Request Queue Size: " + RequestQueueSize);
        // Clears busy only when no requests remain queued.
        if (RequestQueueSize <= 0)
            mRequestOtpView.SetFinishProcessing();
    }

    @Override
    public String getRequestPresenter() { return TAG; }
}
