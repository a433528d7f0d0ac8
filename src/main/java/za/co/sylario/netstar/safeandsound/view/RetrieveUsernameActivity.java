/*
 * Lets the user ask for their username and password to be sent by email or SMS. The radio group
 * sets the label, hint and input type of a single text field. The button checks connectivity,
 * strips spaces, validates the value and shows a confirmation dialog. Proceeding turns the checked
 * radio button's text into a NotificationMethod and hands the value to the presenter. The
 * presenter answers through the success or failure callback: success closes the screen, and
 * failure offers a retry for status 408 and for anything other than 400. The controls must be
 * looked up before the handlers are attached, because every handler dereferences those fields.
 */
package za.co.sylario.netstar.safeandsound.view;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.NotificationMethods;
import za.co.sylario.netstar.safeandsound.presenter.RetrieveUsernamePresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.IRetrieveUsernamePresenter;
import za.co.sylario.netstar.safeandsound.utility.DrawableUtility;
import za.co.sylario.netstar.safeandsound.utility.EmailUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IRetrieveUsernameView;

public class RetrieveUsernameActivity extends BaseActivity implements IRetrieveUsernameView {

    private static final String TAG = RetrieveUsernameActivity.class.getSimpleName();

    /**
     * Stays null until onSetPresenters runs, and every forwarding method below dereferences it.
     */
    IRetrieveUsernamePresenter mRetrieveUsernamePresenter = null;

    RadioGroup mNotificationMethodRadioGroup;
    TextView mSelectedNotificationTextView;
    EditText mNotificationMethodEditText;
    Button mRetrieveUsernameButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set default back button in the ActionBar
        ActionBar actionbar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the up arrow is
        // configured only when one exists.
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeAsUpIndicator(
                    DrawableUtility.getTintedDrawable(
                            getApplicationContext(),
                            R.drawable.ic_action_navigation_arrow_back,
                            R.color.button_text_color)
            );
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
// Handle item selection
        switch (item.getItemId()) {
            // The up arrow closes the screen. On Lollipop and later, finishAfterTransition plays
            // the scene transition in reverse.
            case android.R.id.home: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }

                break;
            }
        }
        // Runs for the home case as well, so this method reports whatever the base class returns
        // rather than always true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_retrieve_username;
    }

    @Override
    protected void onSetControls() {

        // These lookups must succeed before onSetHandlers, whose listeners use all four fields
        // without null checks.
        mSelectedNotificationTextView = (TextView) findViewById(R.id.SelectedNotificationTextView);
        mNotificationMethodEditText = (EditText) findViewById(R.id.NotificationMethodEditText);
        mRetrieveUsernameButton = (Button) findViewById(R.id.RetrieveUsernameButton);
        mNotificationMethodRadioGroup = (RadioGroup) findViewById(R.id.NotificationMethodRadioGroup);
    }

    @Override
    protected void onSetPresenters() {
        mRetrieveUsernamePresenter = new RetrieveUsernamePresenter(this);
    }

    @Override
    protected void onSetHandlers() {
        mNotificationMethodRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.emailRadioButton:
                        mSelectedNotificationTextView.setText(getString(R.string.your_email_address));
                        // Clearing the text stops a value typed for one method from being sent as
                        // the other, for example an email address sent as a cellphone number.
                        mNotificationMethodEditText.setText("");
                        mNotificationMethodEditText.setHint(getString(R.string.hint_enter_address));
                        mNotificationMethodEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        break;
                    case R.id.smsRadioButton:
                        mSelectedNotificationTextView.setText(getString(R.string.your_cellphone_number));
                        mNotificationMethodEditText.setText("");
                        mNotificationMethodEditText.setHint(getString(R.string.hint_enter_cellphone));
                        // Phone input type makes the keyboard offer a dial pad instead of a full
                        // keyboard.
                        mNotificationMethodEditText.setInputType(InputType.TYPE_CLASS_PHONE);

                        break;
                }
            }
        });

        mRetrieveUsernameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline only a snackbar is shown, and nothing is validated or sent.
                if (!CheckConnectivity.isOnline(RetrieveUsernameActivity.this)) {
                    ShowSnackbarMessage(getString(R.string.no_connectivity), 0);
                } else {
                    // Remove all white space on the notification method
                    mNotificationMethodEditText.setText(mNotificationMethodEditText.getText().toString().replaceAll(" ", ""));

                    // Because spaces were removed first, input made only of spaces counts as empty
                    // here.
                    if (mNotificationMethodEditText.getText().length() > 0) {
                        // If no radio button is checked, the id is -1, neither case matches and
                        // the click does nothing.
                        switch (mNotificationMethodRadioGroup.getCheckedRadioButtonId()) {
                            case R.id.emailRadioButton:
                                if (!mNotificationMethodEditText.getText().toString().isEmpty()) {
                                    // Only the email branch checks the format. An invalid address
                                    // leaves the error on the field and shows no dialog.
                                    if (EmailUtility.isValidEmail(mNotificationMethodEditText.getText().toString())) {
                                        ConfirmUsernamePasswordRequestDialog();
                                    } else {
                                        mNotificationMethodEditText.setError(getString(R.string.invalid_email_address));
                                    }
                                }
                                break;
                            // SMS numbers are only required to be non-empty before confirmation.
                            case R.id.smsRadioButton:
                                ConfirmUsernamePasswordRequestDialog();
                                break;
                        }
                    } else {
                        switch (mNotificationMethodRadioGroup.getCheckedRadioButtonId()) {
                            case R.id.emailRadioButton:
                                mNotificationMethodEditText.setError(getString(R.string.empty_address));
                                break;
                            case R.id.smsRadioButton:
                                mNotificationMethodEditText.setError(getString(R.string.empty_cellphone));
                                break;
                        }
                    }
                }
            }
        });

        // Any edit clears the field's error, so a message shown after a failed check disappears as
        // soon as the user types.
        mNotificationMethodEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clear previous error when the text changes
                mNotificationMethodEditText.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reached only from dialog buttons, and the first dialog opens only after an email or SMS case
     * matched, so a radio button is checked at that point.
     */
    private void RetrieveUsernameAndPassword() {
        RadioButton notificationRadioButton = (RadioButton) findViewById(mNotificationMethodRadioGroup.getCheckedRadioButtonId());
        String notificationRadioButtonText = notificationRadioButton.getText().toString();

        // Enum.valueOf needs the button's visible text to equal a constant name exactly, such as
        // Email. Any other text throws IllegalArgumentException.
        NotificationMethods.NotificationMethod notificationMethod =
                NotificationMethods.NotificationMethod.valueOf(notificationRadioButtonText);

        // Every method other than Email is routed to SMS.
        if (notificationMethod.equals(NotificationMethods.NotificationMethod.Email)) {
            // Sends the text currently in the field, which the click handler has already stripped
            // of spaces.
            RetrieveUsernameAndPasswordEmail(this.mNotificationMethodEditText.getText().toString());
        } else {
            RetrieveUsernameAndPasswordSMS(mNotificationMethodEditText.getText().toString());
        }
    }

    @Override
    public void RetrieveUsernameAndPasswordEmail(String email) {
        mRetrieveUsernamePresenter.RetrieveUsernameAndPasswordByEmail(email);
    }

    @Override
    public void RetrieveUsernameAndPasswordSMS(String cellphone) {
        mRetrieveUsernamePresenter.RetrieveUsernameAndPasswordBySMS(cellphone);
    }

    /**
     * Lets the presenter put its own validation message on the input field.
     */
    @Override
    public void SetCommunicationValueError(String message) {
        mNotificationMethodEditText.setError(message);
    }

    @Override
    public void ClearErrors() {
        mNotificationMethodEditText.setError(null);
    }

    /**
     * A success dialog with a single OK button. OK dismisses it and then closes this screen.
     */
    @Override
    public void RetrieveUsernameSuccessful(String message) {

        String title = getString(R.string.title_retrieve_username_and_password_success);
        String positiveButtonText = getString(R.string.ok);

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
        };
        ShowAlertDialog(title, message, positiveButtonText, null, positiveListener, null);
    }

    /**
     * For 408 the title becomes a timeout title with Retry and Cancel. For 400 the server's
     * errorMessage is shown with only OK. Any other code, such as 500, shows a network-error
     * dialog with Retry and Cancel.
     */
    @Override
    public void RetrieveUsernameUnsuccessful(String errorMessage, int statusCode) {

        // Logging is gated by a debug flag so release builds stay quiet.
        if (DebugConstants.showLogMessages) {
            Log.e(TAG, "Response: " + errorMessage + " | Status Code: " + statusCode);
        }

        String title = getString(R.string.title_retrieve_username_password_error);
        String message = errorMessage;
        String positiveButtonText = getString(R.string.ok);
        String negativeButtonText = null;

        DialogInterface.OnClickListener positiveListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

        DialogInterface.OnClickListener negativeListener = null;
        if (statusCode == 408) {
            title = getString(R.string.title_timeout_error);
            message = getString(R.string.message_failed_retrieving_username_and_password);
            positiveButtonText = getString(R.string.retry);
            negativeButtonText = getString(R.string.cancel);

            positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry re-reads the current radio selection and field text rather than the
                    // values from the failed request.
                    RetrieveUsernameAndPassword();
                    dialog.dismiss();
                }
            };

            negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        } else if (statusCode != 400) {
            // Every code except 400 and 408 lands here and replaces the server's message with a
            // generic failure message.
            title = getString(R.string.title_network_error);
            message = getString(R.string.message_failed_retrieving_username_and_password);
            positiveButtonText = getString(R.string.retry);
            negativeButtonText = getString(R.string.cancel);

            positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RetrieveUsernameAndPassword();
                    dialog.dismiss();
                }
            };

            negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }

        ShowAlertDialog(title, message, positiveButtonText, negativeButtonText, positiveListener, negativeListener);
    }

    /**
     * Proceed sends the request and Cancel only dismisses, so nothing reaches the presenter
     * without confirmation.
     */
    private void ConfirmUsernamePasswordRequestDialog() {

        String title = getString(R.string.title_confirm_username_password_request);
        String message = getString(R.string.message_confirm_username_password_request);
        String positiveText = getString(R.string.proceed);
        String negativeText = getString(R.string.cancel);

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RetrieveUsernameAndPassword();
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        ShowAlertDialog(title, message, positiveText, negativeText, positiveListener, negativeListener);
    }
}
