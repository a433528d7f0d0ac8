/*
 * First step of account sign-up: the user enters an account number and picks an OTP delivery
 * method, and RequestOtpPresenter is asked for a code. The view callbacks here show a terms dialog
 * whose Accept sends the same input through AcceptTermsAndConditions, open
 * CreateNewAccountActivity once a code is sent, or show status-based error dialogs with retry. The
 * account screen is started with request code 3. A RESULT_OK from it makes this activity finish
 * with RESULT_OK too, so both screens close after a successful sign-up.
 */
package za.co.sylario.netstar.safeandsound.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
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
import za.co.sylario.netstar.safeandsound.model.RequestCodeInput;
import za.co.sylario.netstar.safeandsound.modelInterface.IRequestCodeInput;
import za.co.sylario.netstar.safeandsound.presenter.RequestOtpPresenter;
import za.co.sylario.netstar.safeandsound.utility.DrawableUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IRequestOtpView;

public class RequestOtpActivity extends BaseActivity implements IRequestOtpView {

    private static final String TAG = RequestOtpActivity.class.getSimpleName();

    EditText mAccountNumberEditText;
    RadioGroup mNotificationMethodRadioGroup;
    Button mRequestCodeButton;
    /**
     * Typed as the concrete presenter and created in onSetPresenters with this activity as its
     * IRequestOtpView.
     */
    RequestOtpPresenter mRequestOtpPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeAsUpIndicator(DrawableUtility.getTintedDrawable(getApplicationContext(),
                    R.drawable.ic_action_navigation_arrow_back,
                    R.color.button_text_color));
        }
    }

    /**
     * Request code 3 is the one StartCreateUserAccount uses. Only RESULT_OK passes a result back
     * up and finishes; any other result leaves this screen open so the user can request a code
     * again.
     */
    @Override
    protected void onActivityResultReceived(int requestCode, int resultCode, Intent data) {

        boolean isOkResultCodeReceived = resultCode == RESULT_OK;

        // Processes the result from the started activity
        switch (requestCode) {
            case 3:
                if (isOkResultCodeReceived) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finishAfterTransition();
                    } else {
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Packs the account number, the notification method and the server message under the keys that
     * CreateNewAccountActivity.onSetCreateIntentValues reads; renaming a key on one side only
     * leaves the other side reading null. The scene transition options pair with
     * finishAfterTransition on the next screen.
     */
    private void StartCreateUserAccount(String message, String accountNumber)
    {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this);
        Intent requestOtpIntent = new Intent(this, CreateNewAccountActivity.class);

        // Passes bundled extras
        Bundle bundle = new Bundle();
        bundle.putString("AccountNumber", accountNumber);
        // Read from the radio group at this moment, so it reflects the current selection, not
        // necessarily the one sent with the request.
        bundle.putString("NotificationMethod", getNotificationMethod().toString());
        bundle.putString("SuccessMessage", message);
        requestOtpIntent.putExtra("CreateUserAccount", bundle);
        startActivityForResult(requestOtpIntent, 3, options.toBundle());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_request_otp;
    }

    @Override
    protected void onSetPresenters() {
        mRequestOtpPresenter = new RequestOtpPresenter(this);
    }

    @Override
    protected void onSetControls() {
        mAccountNumberEditText =    (EditText)      findViewById(R.id.AccountNumberEditText);
        mNotificationMethodRadioGroup = (RadioGroup) findViewById(R.id.NotificationMethodRadioGroup);
        mRequestCodeButton =        (Button)        findViewById(R.id.RequestCodeButton);
    }

    @Override
    protected void onSetHandlers() {
        // Clears the error on any edit, including deleting back to empty; the empty check runs
        // again only when the button is pressed.
        mAccountNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAccountNumberEditText.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mRequestCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnRequestButtonClick();
            }
        });
    }

    @Override
    public void ClearAccountNumberError() {
        mAccountNumberEditText.setError(null);
    }

    @Override
    public void SetInvalidAccountNumber(String message) {
        mAccountNumberEditText.setError(message);
    }

    @Override
    public NotificationMethods.NotificationMethod getNotificationMethod() {
        // A radio button must be checked, and its label must exactly match a NotificationMethod
        // constant name; otherwise the lookup or valueOf fails with an exception.
        String selectedRadioButtonText = ((RadioButton) findViewById(mNotificationMethodRadioGroup.getCheckedRadioButtonId())).getText().toString();
        return NotificationMethods.NotificationMethod.valueOf(selectedRadioButtonText);
    }

    /**
     * Shows the supplied text in the terms_and_conditions layout inside an alert dialog. Accept
     * checks connectivity and then sends the current account number and method through
     * AcceptTermsAndConditions. Decline sets RESULT_CANCELED and closes this screen, so the caller
     * receives a cancelled result.
     */
    @Override
    public void ShowTermsAndConditions(String message) {

        // Creates listener event for positive (Accept) button
        DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!CheckConnectivity.isOnline(RequestOtpActivity.this)) {
                    // Show no internet error message
                    ShowSnackbarMessage(
                            getString(R.string.no_connectivity),
                            Snackbar.LENGTH_LONG);
                } else {
                    // Performs AcceptTermsAndConditions presenter method
                    mRequestOtpPresenter.AcceptTermsAndConditions(GetRequestCodeInput());
                }
            }
        };

        // Creates listener event for negative (Decline) button
        DialogInterface.OnClickListener negativeOnClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                setResult(RESULT_CANCELED);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
        };

        // Inflates the alert dialog to display content
        View view = LayoutInflater.from(this).inflate(R.layout.terms_and_conditions, null);

        // Sets the dynamic settings to the view item
        TextView textview = (TextView) view.findViewById(R.id.MessageTextView);
        textview.setText(message);

        // Shows the AlertDialog
        ShowAlertDialog(
                getString(R.string.terms_and_conditions),
                view,
                getString(R.string.accept),
                getString(R.string.decline),
                positiveOnClickListener,
                negativeOnClickListener);
    }

    @Override
    public void RequestOtpSuccessful(String message) {
        // Uses the account number as it stands in the field now, not a value kept from the
        // original request.
        StartCreateUserAccount(message, mAccountNumberEditText.getText().toString());
    }

    /**
     * Same mapping as in CreateNewAccountActivity. A 408 gives the timeout text with Retry and
     * Cancel, a 400 shows the server message with OK only, and any other code shows the
     * network-error text with Retry and Cancel. Retry goes back through OnRequestButtonClick, so
     * the connectivity and empty-field checks run again.
     */
    @Override
    public void RequestOtpUnsuccessful(String errorMessage, int statusCode) {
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
                    OnRequestButtonClick();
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
                    OnRequestButtonClick();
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
     * The checks run in order. Offline shows the snackbar even when the field is empty; online
     * with an empty account number sets the field error; only a non-empty number, whitespace
     * included, reaches the presenter.
     */
    private void OnRequestButtonClick() {
        if (!CheckConnectivity.isOnline(this)) {

            // Show no internet error message
            ShowSnackbarMessage(
                    getString(R.string.no_connectivity),
                    Snackbar.LENGTH_LONG);
        } else if (mAccountNumberEditText.getText().length() > 0) {

            // Perform RequestCode method
            mRequestOtpPresenter.RequestCode(GetRequestCodeInput());
        } else {
            mAccountNumberEditText.setError(getString(R.string.empty_account_number));
        }
    }

    /**
     * Builds the request from the current field text and radio selection. It has the same
     * checked-button and label rule as getNotificationMethod.
     */
    private IRequestCodeInput GetRequestCodeInput() {
        String accountNumber = mAccountNumberEditText.getText().toString();
        String selectedRadioButtonText = ((RadioButton) findViewById(mNotificationMethodRadioGroup.getCheckedRadioButtonId())).getText().toString();
        NotificationMethods.NotificationMethod notificationMethod = NotificationMethods.NotificationMethod.valueOf(selectedRadioButtonText);
        return new RequestCodeInput(accountNumber, notificationMethod);
    }
}
