/*
 * Validates account-creation input against the view and, if it passes, sends a registration or
 * one-time-password request through CreateNewAccountManager, with this presenter as the callback.
 * After each request is issued, the view is put into a busy state. Results come back through
 * OnResponseCompleted or onErrorResponseCompleted and are routed by endpoint string to the
 * matching view method. onRequestFinished clears the busy state only when the reported queue
 * length reaches zero, so overlapping requests keep the view busy until the last one ends.
 * Validation problems are written directly onto the view's fields rather than returned to the
 * caller.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.infrastructure.CreateNewAccountManager;
import za.co.sylario.netstar.safeandsound.modelInterface.ICreateAccountInput;
import za.co.sylario.netstar.safeandsound.modelInterface.IRequestCodeInput;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.ICreateNewAccountPresenter;
import za.co.sylario.netstar.safeandsound.utility.StringUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.ICreateNewAccountView;

public class CreateNewAccountPresenter implements ICreateNewAccountPresenter, IWebRequest {

    /**
     * Used for log output and also returned by getRequestPresenter to identify requests made by
     * this presenter.
     */
    private static final String TAG = CreateNewAccountPresenter.class.getSimpleName();
    /**
     * Set once in the constructor; it receives field errors, request results and busy-state
     * changes.
     */
    ICreateNewAccountView mCreateNewAccountView;

    public CreateNewAccountPresenter(ICreateNewAccountView view) {
        mCreateNewAccountView = view;
    }

    @Override
    public void CreateAccount(ICreateAccountInput createAccountInput) {
        // When validation fails, no request is sent and the busy state is not set, so the field
        // errors already shown on the view are the only feedback.
        if (IsValidCredentials(createAccountInput)) {
            CreateNewAccountManager createNewAccountManager = new CreateNewAccountManager();
            createNewAccountManager.CreateUserAccount(createAccountInput, this, mCreateNewAccountView.getSafeAndSoundApplication());
            // The busy state set here is cleared by onRequestFinished, not by the success or error
            // callbacks.
            mCreateNewAccountView.SetBusyProcessing();
        }
    }

    @Override
    public void ResendOtp(IRequestCodeInput requestOtpAccountInput) {
        // Resending the code has no validation step, so the request is always issued.
        CreateNewAccountManager createNewAccountManager = new CreateNewAccountManager();
        createNewAccountManager.RequestOtp(requestOtpAccountInput, this, mCreateNewAccountView.getSafeAndSoundApplication());
        mCreateNewAccountView.SetBusyProcessing();
    }

    private boolean IsValidCredentials(ICreateAccountInput createAccountInput) {

        // Every check runs even after one fails, so the view shows all problems at once instead of
        // stopping at the first.
        boolean isValid = true;

        // Errors from a previous attempt are cleared first, so only the current input's problems
        // stay visible.
        mCreateNewAccountView.ClearAllErrors();

        if (StringUtility.IsNullOrEmpty(createAccountInput.getUsername())) {

            mCreateNewAccountView.SetUsernameError(mCreateNewAccountView.getSafeAndSoundApplication().getString(R.string.missing_username));
            isValid = false;
        }

        if (StringUtility.IsNullOrEmpty(createAccountInput.getConfirmPassword())) {
            mCreateNewAccountView.SetConfirmError(mCreateNewAccountView.getSafeAndSoundApplication().getString(R.string.missing_confirm_password));
            isValid = false;
        }

        if (StringUtility.IsNullOrEmpty(createAccountInput.getPassword())) {
            mCreateNewAccountView.SetPasswordError(mCreateNewAccountView.getSafeAndSoundApplication().getString(R.string.missing_password));
            isValid = false;
        }

        // This check runs after the missing-confirm check, so with a filled password and a blank
        // confirm the mismatch message replaces the missing-confirm message. The OTP is checked
        // only when the passwords match, so mismatched passwords with a blank OTP show no OTP
        // error.
        if (!createAccountInput.getPassword().equals(createAccountInput.getConfirmPassword())) {
            mCreateNewAccountView.SetConfirmError(mCreateNewAccountView.getSafeAndSoundApplication().getString(R.string.password_does_not_match));
            isValid = false;
        } else {

            if (StringUtility.IsNullOrEmpty(createAccountInput.getOtp())) {
                mCreateNewAccountView.SetOtpError(mCreateNewAccountView.getSafeAndSoundApplication().getString(R.string.missing_registration_code_missing));
                isValid = false;
            }
        }

        return isValid;
    }

    private String GetFriendlyResponseMessage(String responseMessage) {
        // Returns the server text unchanged, so the view receives the Response value exactly as
        // sent.
        return responseMessage;
    }

    // #region IWebRequest
    @Override
    public void OnResponseCompleted(String endpoint, String result) {

        JSONObject jsonObject;
        switch (endpoint) {
            case "Registration/registeruser":
                // On registration success the raw response body is passed to the view without
                // parsing.
                mCreateNewAccountView.CreateAccountSuccessful(result);
                break;
            case "Registration/requestonetimepassword":
                try {
                    // The body must be a JSON object with a Response member. If it is not valid
                    // JSON or lacks that key, the JSONException path reports the generic failure
                    // message with 408 as the status.
                    jsonObject = new JSONObject(result);
                    mCreateNewAccountView.ResendOtpSuccessful(GetFriendlyResponseMessage(jsonObject.get("Response").toString()));
                } catch (JSONException e) {

                    if (DebugConstants.showLogMessages)
                        e.printStackTrace();

                    mCreateNewAccountView.ResendOtpUnsuccessful(mCreateNewAccountView.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                }
                break;
        }
    }

    @Override
    public void onErrorResponseCompleted(String endpoint, String result, int statusCode) {

        // Endpoints other than the two Registration paths are ignored here and never reach the
        // view.
        switch (endpoint) {
            case "Registration/registeruser":
                mCreateNewAccountView.CreateAccountUnsuccessful(result, statusCode);
                break;
            case "Registration/requestonetimepassword":
                mCreateNewAccountView.ResendOtpUnsuccessful(result, statusCode);
                break;
        }
    }

    @Override
    public void onRequestFinished(String endpoint, IWebRequest requestPresenter, int requestQueueLength) {
        if (DebugConstants.showLogMessages)
            Log.d(TAG, "Request Queue Size: " + requestQueueLength);

        // The busy state is cleared only when no queued requests remain; the <= 0 test also covers
        // a negative count.
        if (requestQueueLength <= 0) {
            mCreateNewAccountView.SetFinishProcessing();
        }
    }

    @Override
    public String getRequestPresenter() {
        return TAG;
    }

    // #endregion
}
