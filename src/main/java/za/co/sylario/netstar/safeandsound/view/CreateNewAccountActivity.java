/*
 * Second step of account sign-up. It shows the account number and message passed in the intent
 * bundle, collects a username, password, confirmation and one-time code, and passes them to a
 * CreateNewAccountPresenter, which answers through the ICreateNewAccountView callbacks implemented
 * here. onSetControls must run before onSetHandlers and onSetCreateIntentValues, because both use
 * the fields it assigns. Create and resend failures are mapped by HTTP status to either an OK
 * dialog or a Retry/Cancel dialog, and Retry repeats the same request. A successful create stores
 * the credentials in SettingsConfiguration and finishes with RESULT_OK for the activity that
 * started this one.
 */
package za.co.sylario.netstar.safeandsound.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.net.HttpURLConnection;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.NotificationMethods;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.model.CreateAccountInput;
import za.co.sylario.netstar.safeandsound.model.RequestCodeInput;
import za.co.sylario.netstar.safeandsound.modelInterface.ICreateAccountInput;
import za.co.sylario.netstar.safeandsound.presenter.CreateNewAccountPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.ICreateNewAccountPresenter;
import za.co.sylario.netstar.safeandsound.utility.DrawableUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.ICreateNewAccountView;

public class CreateNewAccountActivity extends BaseActivity implements ICreateNewAccountView {

    public static final String TAG = CreateNewAccountActivity.class.getSimpleName();

    TextView mRequestCodeSuccessTextView;
    TextView mAccountNumberTextView2;
    Button mSubmitNewAccountButton;
    Button mResendOtpButton;
    /**
     * Created in onSetPresenters with this activity as its ICreateNewAccountView; every create and
     * resend request goes through it.
     */
    ICreateNewAccountPresenter mCreateNewAccountPresenter;

    // Form controls
    EditText mOtpEditText;
    EditText mPasswordEditText;
    EditText mConfirmPasswordEditText;
    EditText mUsernameEditText;

    // Value coming from previous activity
    String mAccountNumber;
    String mNotificationMethod;
    /**
     * Set to true in onSetCreateIntentValues whatever the bundle holds, and sent with every create
     * request that GetCreateAccountInput builds.
     */
    boolean mIsTermsAndConditionsAccepted;

    /**
     * Method used for OTP resends. It starts as SMS and is replaced by the choice confirmed in the
     * resend dialog, so Retry after a failed resend reuses the last confirmed choice.
     */
    NotificationMethods.NotificationMethod mOtpNotificationMethod = NotificationMethods.NotificationMethod.SMS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSupportActionBar returns null when the theme has no action bar, hence the check
        // before the up arrow is tinted with the button text colour.
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeAsUpIndicator(DrawableUtility.getTintedDrawable(getApplicationContext(),
                    R.drawable.ic_action_navigation_arrow_back,
                    R.color.button_text_color));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // On API 21 and up, finishAfterTransition reverses the scene transition that
                // RequestOtpActivity used to open this screen; older versions simply finish. The
                // item is still passed on to super.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_new_account;
    }

    @Override
    protected void onSetPresenters() {
        mCreateNewAccountPresenter = new CreateNewAccountPresenter(this);
    }

    @Override
    protected void onSetControls() {
        // Each id must exist in activity_create_new_account, and the casts assume the widget types
        // used in that layout.
        mRequestCodeSuccessTextView = (TextView) findViewById(R.id.RequestCodeSuccessTextView);
        mUsernameEditText = (EditText) findViewById(R.id.UsernameEditText);
        mPasswordEditText = (EditText) findViewById(R.id.PasswordEditText);
        mConfirmPasswordEditText = (EditText) findViewById(R.id.ConfirmPasswordEditText);
        mOtpEditText = (EditText) findViewById(R.id.OtpEditText);
        mSubmitNewAccountButton = (Button) findViewById(R.id.SubmitNewAccountButton);
        mResendOtpButton = (Button) findViewById(R.id.ResendOtpButton);
        mAccountNumberTextView2 = (TextView) findViewById(R.id.AccountNumberTextView2);
    }

    @Override
    protected void onSetHandlers() {
        mSubmitNewAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSubmitButtonClick();
            }
        });

        mResendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResendOtpDialog();
            }
        });

        // One shared watcher serves all four fields; see mCustomTextWatcher for which error it
        // actually clears.
        mUsernameEditText.addTextChangedListener(mCustomTextWatcher);
        mPasswordEditText.addTextChangedListener(mCustomTextWatcher);
        mConfirmPasswordEditText.addTextChangedListener(mCustomTextWatcher);
        mOtpEditText.addTextChangedListener(mCustomTextWatcher);
    }

    /**
     * Builds and shows a new dialog on each tap. Cancel only dismisses; Confirm stores the chosen
     * method before sending, so later retries use it.
     */
    private void ResendOtpDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.resend_otp_dialog);

        final RadioGroup mResendOtpRadioGroup = (RadioGroup)dialog.findViewById(R.id.ResendOTPNotificationMethodRadioGroup);
        Button mCancelResendOTPButton = (Button)dialog.findViewById(R.id.CancelResendCodeButton);
        Button mConfirmResendOTPButton = (Button)dialog.findViewById(R.id.ConfirmResendOTPButton);

        dialog.show();

        mCancelResendOTPButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        mConfirmResendOTPButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A radio button must be checked, and its label must exactly match a
                // NotificationMethod constant name; otherwise the lookup or valueOf fails with an
                // exception.
                String selectedRadioButtonText = ((RadioButton) dialog.findViewById(mResendOtpRadioGroup.getCheckedRadioButtonId())).getText().toString();
                mOtpNotificationMethod = NotificationMethods.NotificationMethod.valueOf(selectedRadioButtonText);
                // The account number is the one received from the intent bundle, not anything
                // typed on this screen.
                mCreateNewAccountPresenter.ResendOtp(new RequestCodeInput(mAccountNumber, mOtpNotificationMethod));
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads the extras that RequestOtpActivity.StartCreateUserAccount packs under the same keys.
     * If the bundle is missing, mAccountNumber stays null and the success text keeps its layout
     * value.
     */
    @Override
    protected void onSetCreateIntentValues() {
        // Gets the bundle extras from the intent
        final Bundle bundle = getIntent().getBundleExtra("CreateUserAccount");

        // Gets extras from bundle
        if (bundle != null) {
            mAccountNumber = bundle.getString("AccountNumber");
            mNotificationMethod = bundle.getString("NotificationMethod");
            String successMessage = bundle.getString("SuccessMessage");
            mRequestCodeSuccessTextView.setText(successMessage);
        }

        mIsTermsAndConditionsAccepted = true;

        mAccountNumberTextView2.setText(mAccountNumber);
    }

    @Override
    public void ClearAllErrors() {
        mUsernameEditText.setError(null);
        mPasswordEditText.setError(null);
        mConfirmPasswordEditText.setError(null);
        mOtpEditText.setError(null);
    }

    @Override
    public void SetUsernameError(String message) {
        mUsernameEditText.setError(message);
    }

    @Override
    public void SetPasswordError(String message) {
        mPasswordEditText.setError(message);
    }

    /**
     * Marks both password fields with the same message, not only the confirmation field.
     */
    @Override
    public void SetConfirmError(String message) {
        mPasswordEditText.setError(message);
        mConfirmPasswordEditText.setError(message);
    }

    @Override
    public void SetOtpError(String message) {
        mOtpEditText.setError(message);
    }

    /**
     * Resets the stored active vehicle id to -1, saves the entered username and password, then
     * finishes with RESULT_OK. RequestOtpActivity handles that result under request code 3 by
     * finishing itself with RESULT_OK as well.
     */
    @Override
    public void CreateAccountSuccessful(String message) {
        SettingsConfiguration.setActiveVehicleId(-1);
        SettingsConfiguration.setUsername(mUsernameEditText.getText().toString());
        SettingsConfiguration.setPassword(mPasswordEditText.getText().toString());

        Intent intent = new Intent();
        setResult(RESULT_OK, intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * Chooses the dialog content from the status code. A 408 (HTTP_CLIENT_TIMEOUT) gives the
     * timeout title with Retry and Cancel, and a 400 keeps the server's errorMessage with a single
     * OK. Any other code, such as 500, shows the network-error title with Retry and Cancel. Retry
     * calls OnSubmitButtonClick, which checks connectivity again and re-reads the fields as they
     * are now.
     */
    @Override
    public void CreateAccountUnsuccessful(String errorMessage, int statusCode) {
        if (DebugConstants.showLogMessages)
            Log.e(TAG, errorMessage);

        // Default alert dialog content
        String title = getString(R.string.title_create_account_error);
        String message = errorMessage;
        String positiveText = getString(R.string.ok);
        String negativeText = null;
        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeClickListener = null;

        if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {

            // Timeout error
            title = getString(R.string.title_timeout_error);
            message = getString(R.string.message_failed_create_account);
            positiveText = getString(R.string.retry);
            negativeText = getString(R.string.cancel);
            positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    OnSubmitButtonClick();
                    dialogInterface.dismiss();
                }
            };
            negativeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        } else if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {

            // Bad request: the default content with the error message is shown
        } else {

            // Network error
            title = getString(R.string.title_network_error);
            message = getString(R.string.message_failed_create_account);
            positiveText = getString(R.string.retry);
            negativeText = getString(R.string.cancel);
            positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    OnSubmitButtonClick();
                    dialogInterface.dismiss();
                }
            };
            negativeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        }

        // Show alert dialog with modified content
        ShowAlertDialog(
                title,
                message,
                positiveText,
                negativeText,
                positiveClickListener,
                negativeClickListener);
    }

    /**
     * Replaces the message at the top of the screen with the one returned for the new code.
     */
    @Override
    public void ResendOtpSuccessful(String message) {
        mRequestCodeSuccessTextView.setText(message);
    }

    /**
     * Uses the same status mapping as CreateAccountUnsuccessful, but Retry resends the OTP with
     * the stored account number and mOtpNotificationMethod instead of resubmitting the form.
     */
    @Override
    public void ResendOtpUnsuccessful(String errorMessage, int statusCode) {
        if (DebugConstants.showLogMessages)
            Log.e(TAG, errorMessage);

        // Default alert dialog content
        String title = getString(R.string.title_failed_retrieve_otp);
        String message = errorMessage;
        String positiveText = getString(R.string.ok);
        String negativeText = null;
        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeClickListener = null;

        if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {

            // Timeout error
            title = getString(R.string.title_timeout_error);
            message = getString(R.string.message_failed_requesting_otp);
            positiveText = getString(R.string.retry);
            negativeText = getString(R.string.cancel);
            positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mCreateNewAccountPresenter.ResendOtp(new RequestCodeInput(mAccountNumber, mOtpNotificationMethod));
                    dialogInterface.dismiss();
                }
            };
            negativeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        } else if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {

            // Bad request: the default content with the error message is shown
        } else {

            // Network error
            title = getString(R.string.title_network_error);
            message = getString(R.string.message_failed_requesting_otp);
            positiveText = getString(R.string.retry);
            negativeText = getString(R.string.cancel);
            positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mCreateNewAccountPresenter.ResendOtp(new RequestCodeInput(mAccountNumber, mOtpNotificationMethod));
                    dialogInterface.dismiss();
                }
            };
            negativeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        }

        // Show alert dialog with modified content
        ShowAlertDialog(
                title,
                message,
                positiveText,
                negativeText,
                positiveClickListener,
                negativeClickListener);
    }

    /**
     * As a field initialiser it exists before onSetHandlers registers it. The fields are checked
     * in a fixed order, and only the error of the first one with text is cleared, whichever field
     * changed. For example, with a non-empty username, typing in the OTP field clears only the
     * username error.
     */
    TextWatcher mCustomTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mUsernameEditText.getText().length() > 0) {
                mUsernameEditText.setError(null);
            } else if (mPasswordEditText.getText().length() > 0) {
                mPasswordEditText.setError(null);
            } else if (mConfirmPasswordEditText.getText().length() > 0) {
                mConfirmPasswordEditText.setError(null);
            } else if (mOtpEditText.getText().length() > 0) {
                mOtpEditText.setError(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * When offline it shows a snackbar and sends nothing; when online it hands the current form
     * values to the presenter.
     */
    private void OnSubmitButtonClick() {
        if (!CheckConnectivity.isOnline(this)) {
            // Show no internet error message
            ShowSnackbarMessage(getString(R.string.no_connectivity), Snackbar.LENGTH_LONG);
        } else {

            // Perform presenter method
            mCreateNewAccountPresenter.CreateAccount(GetCreateAccountInput());
        }
    }

    /**
     * Reads every field at call time, so a retry sends whatever is typed now. The argument order
     * is otp, username, account number, password, confirmation, terms flag, and it must match the
     * CreateAccountInput constructor.
     */
    private ICreateAccountInput GetCreateAccountInput() {
        String otp = mOtpEditText.getText().toString();
        String username = mUsernameEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        String confirmPassword = mConfirmPasswordEditText.getText().toString();
        return new CreateAccountInput(
                otp,
                username,
                mAccountNumber,
                password,
                confirmPassword,
                mIsTermsAndConditionsAccepted);
    }
}
