/*
 * Checks a change-password form locally and, only if it passes, sends it to the server with the
 * stored API token. Validation first clears every field error, then checks each field
 * independently, so all problems show at once. The server reply text goes to the view unparsed.
 * The busy state set after sending is cleared when the request queue empties.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.infrastructure.ChangePasswordManager;
import za.co.sylario.netstar.safeandsound.modelInterface.IChangePasswordInput;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IChangePasswordPresenter;
import za.co.sylario.netstar.safeandsound.utility.StringUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IChangePasswordView;

public class ChangePasswordPresenter implements IChangePasswordPresenter, IWebRequest
{

    IChangePasswordView mChangePasswordView;
    private static final String TAG = ChangePasswordPresenter.class.getSimpleName();

    public ChangePasswordPresenter(IChangePasswordView view)
    {
        mChangePasswordView = view;
    }

    @Override
    public void ChangePassword(IChangePasswordInput changePasswordModel)
    {
        // An invalid form sends nothing and sets no busy state; only the field errors are shown.
        if (IsValidCredentials(changePasswordModel))
        {
            ChangePasswordManager mChangePasswordManager = new ChangePasswordManager();
            mChangePasswordManager.ChangePassword(SettingsConfiguration.getApiToken(), changePasswordModel, this, mChangePasswordView.getSafeAndSoundApplication());
            // Busy is set after the request is handed to the manager; onRequestFinished clears it
            // when the queue size reaches zero or below.
            mChangePasswordView.SetBusyProcessing();
        }
    }

    private boolean IsValidCredentials(IChangePasswordInput changePasswordModel)
    {
        boolean validCredentials = true;
        // Clearing first removes errors left from an earlier attempt, because later checks only
        // ever add errors.
        mChangePasswordView.ClearAllErrors();

        // Each check below runs regardless of earlier results. For example, empty current and new
        // passwords set both errors in one pass.
        if (StringUtility.IsNullOrEmpty(changePasswordModel.getCurrentPassword()))
        {
            mChangePasswordView.SetCurrentPasswordError(mChangePasswordView.getSafeAndSoundApplication().getString(R.string.missing_password));
            validCredentials = false;
        }

        if (StringUtility.IsNullOrEmpty(changePasswordModel.getNewPassword()))
        {
            mChangePasswordView.SetNewPasswordError(mChangePasswordView.getSafeAndSoundApplication().getString(R.string.missing_password));
            validCredentials = false;
        }

        // The match check runs only when the confirmation is non-empty. It uses case-sensitive
        // String.equals, so "abc" against "ABC" fails. A null new password with a non-empty
        // confirmation also fails, since equals(null) is false.
        if (StringUtility.IsNullOrEmpty(changePasswordModel.getConfirmNewPassword()))
        {
            mChangePasswordView.SetConfirmNewPasswordError(mChangePasswordView.getSafeAndSoundApplication().getString(R.string.missing_password));
            validCredentials = false;
        }
        else if (! changePasswordModel.getConfirmNewPassword().equals(changePasswordModel.getNewPassword()) )
        {
            mChangePasswordView.SetConfirmError(mChangePasswordView.getSafeAndSoundApplication().getString(R.string.password_does_not_match));
            validCredentials = false;
        }

        return validCredentials;
    }

    @Override
    public void OnResponseCompleted(String requestIdentifier, String responseText) {

        switch (requestIdentifier) {
            case "SafeAndSound/changepassword":

                // The raw response text is handed to the view as-is, with no parsing.
                mChangePasswordView.ChangePasswordSuccessful(responseText);

                break;
        }
    }

    @Override
    public void onErrorResponseCompleted(String requestIdentifier, String responseText, int errorCode) {

        switch (requestIdentifier) {
            case "SafeAndSound/changepassword":
                mChangePasswordView.ChangePasswordUnsuccessful(responseText, errorCode);
                break;
        }
    }

    @Override
    public void onRequestFinished(String responsePresenter, IWebRequest webRequest, int WebRequestQueueSize) {
        if (DebugConstants.showLogMessages) Log.d(TAG, "Request Queue Size: " + WebRequestQueueSize);

        // The check uses <= 0, so any zero or negative queue size ends the busy state.
        if (WebRequestQueueSize <=0)
        {
            mChangePasswordView.SetFinishProcessing();
        }
    }

    @Override
    public String getRequestPresenter() {
        return TAG;
    }



}
