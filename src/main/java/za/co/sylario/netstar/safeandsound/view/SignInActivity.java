/*
 * Signs a subscriber in through a chain of presenter callbacks. A sign-in request leads to a
 * subscriber-info request, then a configuration fetch, and finally MainActivity starts and this
 * screen finishes. The userName field carries the name from the start of the chain to the
 * subscriber-info step. On creation a remembered username and password trigger an automatic
 * sign-in; otherwise only the emergency number is fetched. Registration opens the OTP screen for
 * request code 2, and a successful result fills both fields and signs in. The remember-me switch,
 * stored credentials, active vehicle id and emergency number are all kept in
 * SettingsConfiguration.
 */
package za.co.sylario.netstar.safeandsound.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.model.ConfigurationSettings;
import za.co.sylario.netstar.safeandsound.model.SignInUserInput;
import za.co.sylario.netstar.safeandsound.model.Subscriber;
import za.co.sylario.netstar.safeandsound.presenter.SignInPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.ISignInPresenter;
import za.co.sylario.netstar.safeandsound.utility.DialerUtility;
import za.co.sylario.netstar.safeandsound.utility.KeyboardUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.ISignInView;

public class SignInActivity extends BaseActivity implements ISignInView {

    private static final String TAG = SignInActivity.class.getSimpleName();

    /**
     * Stays null until onSetPresenters. onSetCreateIntentValues and every button handler call
     * through it.
     */
    ISignInPresenter mSignInPresenter = null;

    /**
     * Filled only by SuccessfulGetConfigurations, just before it is passed to MainActivity.
     */
    ConfigurationSettings mConfigurationSettings;
    EditText mUsernameEditText;
    EditText mPasswordEditText;
    Button mSignInButton;
    Button mRegisterButton;
    SwitchCompat mRememberMeSwitch;
    ImageView mContactUsImageView;
    TextView mForgotUsernameTextView;

    /**
     * Set when a sign-in starts, either from the field or from stored settings.
     * RequestSubscriberInfoSuccessful later reads it, so it names the account of the latest
     * attempt, not whatever the field holds when the reply arrives.
     */
    String userName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResultReceived(int requestCode, int resultCode, Intent data) {
        boolean isOkResultCodeReceived = resultCode == RESULT_OK;

        // Only request code 2, used by StartSignUpActivity, is handled. Results for other codes
        // are ignored.
        switch (requestCode) {
            // Result of the sign up (Request OTP) activity
            case 2:
                // The username field is refilled from stored settings whether sign-up succeeded or
                // was cancelled.
                mUsernameEditText.setText(SettingsConfiguration.getUsername());

                if (isOkResultCodeReceived) {
                    // On RESULT_OK the stored password is filled in and sign-in goes through the
                    // same path as the button, including the connectivity check.
                    mPasswordEditText.setText(SettingsConfiguration.getPassword());
                    SignInButtonClick();
                }

                // Do nothing if RESULT_CANCEL! User stays on Sign In screen
                break;
        }
    }

    private void StartMainActivity() {

        // Clear Vehicle Id if Remember Me is unchecked
        if (!mRememberMeSwitch.isChecked()) {
            // -1L clears the active vehicle id so it is not reused after a non-remembered session.
            SettingsConfiguration.setActiveVehicleId(-1L);
        }

        // The username is always saved, but the password only when remember me is on. Automatic
        // sign-in needs both to be non-null.
        SettingsConfiguration.setUsername(mUsernameEditText.getText().toString());
        if (mRememberMeSwitch.isChecked()) {
            SettingsConfiguration.setPassword(mPasswordEditText.getText().toString());
        }

        // Launch MainActivity
        Intent mainIntent = new Intent(this, MainActivity.class);
        // MainActivity must read the settings with this same key string.
        mainIntent.putExtra("ConfigurationSettings", mConfigurationSettings);
        startActivity(mainIntent);
        // Finishing removes the sign-in screen, so Back from MainActivity does not return here.
        finish();
    }

    private void StartSignUpActivity() {
        // Start Request OTP Activity
        Bundle option =
                ActivityOptionsCompat
                        .makeSceneTransitionAnimation(SignInActivity.this)
                        .toBundle();
        Intent signUpIntent = new Intent(this, RequestOtpActivity.class);
        // Request code 2 must match the case in onActivityResultReceived, or the sign-up result is
        // dropped.
        startActivityForResult(signUpIntent, 2, option);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void onSetPresenters() {
        mSignInPresenter = new SignInPresenter(this);
    }

    @Override
    protected void onSetControls() {
        mUsernameEditText = (EditText) findViewById(R.id.UsernameEditText);
        mPasswordEditText = (EditText) findViewById(R.id.PasswordEditText);
        mSignInButton = (Button) findViewById(R.id.SignInButton);
        mRegisterButton = (Button) findViewById(R.id.RegisterButton);
        mRememberMeSwitch = (SwitchCompat) findViewById(R.id.RememberMeSwitch);
        mContactUsImageView = (ImageView) findViewById(R.id.ContactUsImageView);
        mForgotUsernameTextView = (TextView) findViewById(R.id.ForgotUsernameTextView);
    }

    @Override
    protected void onSetHandlers() {
        // The keyboard's Done action on the password field signs in as the button does. Other
        // actions return false so the default handling still runs.
        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent keyEvent) {
                boolean isHandled = false;
                if (id == EditorInfo.IME_ACTION_DONE) {
                    SignInButtonClick();
                    isHandled = true;
                }
                return isHandled;
            }
        });

        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignInButtonClick();
            }
        });

        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration goes through the presenter, which is expected to call back
                // SignUpUser to open the OTP screen.
                mSignInPresenter.SignUpUser();
            }
        });

        mRememberMeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved as soon as it is toggled, not only when sign-in succeeds.
                SettingsConfiguration.setIsRememberMe(isChecked);
            }
        });

        mContactUsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the number stored by SetEmergencyNumber.
                DialerUtility.openDialer(SignInActivity.this, SettingsConfiguration.getEmergencyNumber());
            }
        });

        mForgotUsernameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the username recovery screen with a scene transition. No result is
                // expected.
                Bundle options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(SignInActivity.this)
                        .toBundle();
                Intent intent = new Intent(SignInActivity.this, RetrieveUsernameActivity.class);
                startActivity(intent, options);
            }
        });
    }

    @Override
    protected void onSetCreateIntentValues() {
        // keep user signed in based on remember me value of the subscriber
        mRememberMeSwitch.setChecked(SettingsConfiguration.getIsRememberMe());
        // Auto sign-in needs remember me on and both stored credentials present. It skips the
        // connectivity check and keyboard hiding done by SignInButtonClick, and it does not fetch
        // the emergency number.
        if (SettingsConfiguration.getIsRememberMe() &&
                SettingsConfiguration.getUsername() != null &&
                SettingsConfiguration.getPassword() != null) {
            mUsernameEditText.setText(SettingsConfiguration.getUsername());
            mPasswordEditText.setText(SettingsConfiguration.getPassword());
            userName = SettingsConfiguration.getUsername();

            mSignInPresenter.SignInUser(
                    new SignInUserInput(
                            SettingsConfiguration.getUsername(),
                            SettingsConfiguration.getPassword()
                    )
            );
        } else {
            // Without remembered credentials, only the emergency number is requested so the
            // contact button can dial it.
            mSignInPresenter.GetEmergencyNumber();
        }

    }

    @Override
    public void ClearUsernameError() {
        mUsernameEditText.setError(null);
    }

    @Override
    public void ClearPasswordError() {
        mPasswordEditText.setError(null);
    }

    @Override
    public void RequestSubscriberInfoSuccessful(Subscriber subscriber) {
        //Set User information
        getSafeAndSoundApplication().setUserInformation(subscriber, userName);
        mSignInPresenter.GetConfigurationSettings();
    }

    @Override
    public void RequestSubscriberInfoUnsuccessful(String errorMessage, int statusCode) {
        if (DebugConstants.showLogMessages) {
            Log.e(TAG, "Response: " + errorMessage + " | Status Code: " + statusCode);
        }
        // A subscriber-info failure shows only a snackbar. The user must press sign in again to
        // restart the chain.
        ShowSnackbarMessage(getString(R.string.message_failed_signing_in), 0);
    }

    @Override
    public void SignUpUser() {
        StartSignUpActivity();
    }

    @Override
    public void SetInvalidUsername(String message) {
        mUsernameEditText.setError(message);
    }

    @Override
    public void SetInvalidPassword(String message) {
        mPasswordEditText.setError(message);
    }

    @Override
    public void SetEmergencyNumber(String emergencyNumber) {
        SettingsConfiguration.setEmergencyNumber(emergencyNumber);
    }

    @Override
    public void SuccessfulSignIn() {
        // A successful sign-in does not navigate yet. It first requests subscriber info.
        mSignInPresenter.RequestSubscriberInfo();
    }

    /**
     * Same status handling as the username recovery screen: 408 gives a timeout dialog with Retry,
     * 400 shows the server's message with only OK, and any other code gives a network-error dialog
     * with Retry.
     */
    @Override
    public void UnsuccessfulSignIn(String errorMessage, int statusCode) {
        if (DebugConstants.showLogMessages) {
            Log.e(TAG, "Response: " + errorMessage + " | Status Code: " + statusCode);
        }

        String title = getString(R.string.title_sign_in_error);
        String message = errorMessage;
        String positiveText = getString(R.string.ok);
        String negativeText = null;

        DialogInterface.OnClickListener positionClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

        DialogInterface.OnClickListener negativeClickListener = null;

        if (statusCode == 408) {
            title = getString(R.string.title_timeout_error);
            message = getString(R.string.message_failed_signing_in);
            positiveText = getString(R.string.retry);
            negativeText = getString(R.string.cancel);

            positionClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry re-reads both fields, so after an automatic sign-in it resends the
                    // stored credentials that were copied into them.
                    SignInButtonClick();
                    dialog.dismiss();
                }
            };

            negativeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        } else if (statusCode != 400) {
            title = getString(R.string.title_network_error);
            message = getString(R.string.message_failed_signing_in);
            positiveText = getString(R.string.retry);
            negativeText = getString(R.string.cancel);

            positionClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SignInButtonClick();
                    dialog.dismiss();
                }
            };

            negativeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }

        ShowAlertDialog(title, message, positiveText, negativeText, positionClickListener, negativeClickListener);
    }

    @Override
    public void SuccessfulGetConfigurations(ConfigurationSettings configSettings) {
        // Last step of the chain: the configuration is kept for the launch intent, then
        // MainActivity starts.
        mConfigurationSettings = configSettings;
        StartMainActivity();
    }

    @Override
    public void UnsuccessfulGetConfigurations(String errorMessage, int statusCode) {
        if (DebugConstants.showLogMessages) {
            Log.e(TAG, "Response: " + errorMessage + " | Status Code: " + statusCode);
        }

        // Every configuration failure offers Retry, whatever the status code.
        String title = getString(R.string.title_network_error);
        String message = getString(R.string.message_failed_signing_in);
        String positiveText = getString(R.string.retry);
        String negativeText = getString(R.string.cancel);

        DialogInterface.OnClickListener positionClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry restarts at sign-in, not at the configuration fetch, so the whole
                        // chain runs again.
                        SignInButtonClick();
                        dialog.dismiss();
                    }
                };

        DialogInterface.OnClickListener negativeClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

        ShowAlertDialog(title, message, positiveText, negativeText, positionClickListener, negativeClickListener);
    }

    private void SignInButtonClick() {
        // When offline only a snackbar is shown and no request is made.
        if (!CheckConnectivity.isOnline(SignInActivity.this)) {
            ShowSnackbarMessage(getString(R.string.no_connectivity), 0);
            return;
        }
        KeyboardUtility.hideKeyboard(SignInActivity.this);

        // userName is updated before the request so the later subscriber-info callback uses this
        // attempt's name. No local checks are made; any validation errors come back through
        // SetInvalidUsername and SetInvalidPassword.
        userName = mUsernameEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();

        mSignInPresenter.SignInUser(new SignInUserInput(userName, password));
    }
}
