/*
 * Lets a signed-in user change their password. The screen has current, new and confirm fields plus
 * a submit button. Submit checks connectivity, then hands a ChangePasswordInput to
 * ChangePasswordPresenter. The presenter answers through the IChangePasswordView methods: field
 * errors, success or failure. On success, the new password is stored in SettingsConfiguration, the
 * screen finishes and MainActivity's navigation drawer helper logs out. On failure, a dialog is
 * built from the error code: 400 shows the given message with OK, and 408 and every other code
 * offer Retry and Cancel.
 */
package za.co.sylario.netstar.safeandsound.view;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.model.ChangePasswordInput;
import za.co.sylario.netstar.safeandsound.modelInterface.IChangePasswordInput;
import za.co.sylario.netstar.safeandsound.presenter.ChangePasswordPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.IChangePasswordPresenter;
import za.co.sylario.netstar.safeandsound.utility.DrawableUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IChangePasswordView;

public class ChangePasswordActivity extends BaseActivity implements IChangePasswordView
{
    /**
     * Log tag taken from the class name, used only for the debug error log below.
     */
    private static final String TAG = ChangePasswordActivity.class.getSimpleName();

    EditText mCurrentPasswordEditText;
    EditText mNewPasswordEditText;
    EditText mConfirmNewPasswordEditText;
    Button mSubmitChangePasswordButton;

    //region Presenters
    IChangePasswordPresenter mChangePasswordPresenter = null;
    //endregion

    //region Activity Life-Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSupportActionBar is null when the theme has no action bar, so the up arrow is set
        // only when one exists. The arrow is tinted with button_text_color.
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null)
        {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeAsUpIndicator(DrawableUtility.getTintedDrawable(getApplicationContext(), R.drawable.ic_action_navigation_arrow_back, R.color.button_text_color));
        }
    }
    //endregion

    //region Options Menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        switch (item.getItemId()) {
            // android.R.id.home is the up arrow. On Lollipop and later, finishAfterTransition runs
            // the reverse transition before closing.
            case android.R.id.home:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                }
                else {
                    finish(); // close this activity and return to previous activity
                }
                break;
        }
        // super is still called after finishing, and its result is what this method returns.
        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region BaseActivity Methods
    @Override
    public int getLayoutId() {
        // This layout must contain the four views looked up by id in onSetControls.
        return R.layout.activity_change_password;
    }

    @Override
    protected void onSetPresenters() {
        // The presenter is given this activity as its view. The base onCreate builds it before any
        // handler is attached, so a click always finds it.
        mChangePasswordPresenter = new ChangePasswordPresenter(this);
    }

    @Override
    protected void onSetControls() {
        mCurrentPasswordEditText = (EditText)findViewById(R.id.CurrentPasswordEditText);
        mNewPasswordEditText = (EditText)findViewById(R.id.NewPasswordEditText);
        mConfirmNewPasswordEditText = (EditText)findViewById(R.id.ConfirmNewPasswordEditText);
        mSubmitChangePasswordButton = (Button)findViewById(R.id.SubmitChangePasswordButton);
    }

    @Override
    protected void onSetHandlers() {
        // onSetControls has already run, so the button reference is set when the listener is
        // attached.
        mSubmitChangePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordButtonClick();
            }
        });
    }
    //endregion

    //region IChangePasswordView Methods
    @Override
    public void SetCurrentPasswordError(String errorMessage) {
        mCurrentPasswordEditText.setError(errorMessage);
    }

    @Override
    public void SetNewPasswordError(String errorMessage) {
        mNewPasswordEditText.setError(errorMessage);
    }

    @Override
    public void SetConfirmNewPasswordError(String errorMessage) {
        mConfirmNewPasswordEditText.setError(errorMessage);
    }

    @Override
    public void ClearAllErrors() {
        // setError(null) removes the error icon and popup from each field.
        mCurrentPasswordEditText.setError(null);
        mNewPasswordEditText.setError(null);
        mConfirmNewPasswordEditText.setError(null);
    }

    @Override
    public void SetConfirmError(String errorMessage) {
        // A confirmation mismatch marks both the new and confirm fields with the same message.
        mNewPasswordEditText.setError(errorMessage);
        mConfirmNewPasswordEditText.setError(errorMessage);
    }

    private IChangePasswordInput GetChangePasswordInput() {
        // The raw text is read with no trimming or checks at this point.
        String currentPassword = mCurrentPasswordEditText.getText().toString();
        String newPassword = mNewPasswordEditText.getText().toString();
        String verifyPassword = mConfirmNewPasswordEditText.getText().toString();

        IChangePasswordInput result = new ChangePasswordInput(currentPassword, newPassword, verifyPassword);

        return result;
    }

    @Override
    public void ChangePasswordSuccessful(String returnMessage) {
        // The new password is read again from the field at success time, not taken from the
        // submitted input.
        SettingsConfiguration.setPassword(mNewPasswordEditText.getText().toString());
        finish();
        // Logout goes through the static MainActivity.getNavigationDrawerHelper() after this
        // screen finishes.
        MainActivity.getNavigationDrawerHelper().doLogout();
    }

    @Override
    public void ChangePasswordUnsuccessful(String errorMessage, int errorCode) {
        if (DebugConstants.showLogMessages) {
            // The server's error text reaches the log only when the debug flag is set.
            Log.e(TAG, errorMessage);
        }

        // The defaults are the given message and a single OK button. These are what an error code
        // of 400 ends up showing.
        String title = getString(R.string.title_change_password_error);
        String message = errorMessage;
        String positiveButtonText = getString(R.string.ok);
        String negativeButtonText = null;
        DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeButtonClickListener = null;

        // 408 shows the timeout title and a generic failure message. Retry calls
        // ChangePasswordButtonClick again, which re-reads the fields and re-checks connectivity.
        if (errorCode == 408) {
            title = getString(R.string.title_timeout_error);
            message = getString(R.string.message_failed_change_password);
            positiveButtonText = getString(R.string.retry);
            negativeButtonText = getString(R.string.cancel);
            positiveButtonClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ChangePasswordButtonClick();
                    dialog.dismiss();
                }
            };
            negativeButtonClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        else if (errorCode != 400) {
            // Any code other than 400 or 408, such as 500 or 0, gets the network error title with
            // the same Retry and Cancel choices.
            title = getString(R.string.title_network_error);
            message = getString(R.string.message_failed_change_password);
            positiveButtonText = getString(R.string.retry);
            negativeButtonText = getString(R.string.cancel);
            positiveButtonClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ChangePasswordButtonClick();
                    dialog.dismiss();
                }
            };
            negativeButtonClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }

        // In the 400 case the negative text and listener are null, so ShowAlertDialog adds only
        // the OK button.
        ShowAlertDialog(title, message, positiveButtonText, negativeButtonText, positiveButtonClickListener, negativeButtonClickListener);
    }
    //endregion

    private void ChangePasswordButtonClick() {
        // When offline, the presenter is not called and only a snackbar is shown.
        if (CheckConnectivity.isOnline(this)) {
            mChangePasswordPresenter.ChangePassword(GetChangePasswordInput());
        }
        else {
            // LENGTH_LONG is passed, but ShowSnackbarMessage replaces it with a fixed 5000 ms.
            ShowSnackbarMessage(this.getString(R.string.no_connectivity), Snackbar.LENGTH_LONG);
        }
    }
}
