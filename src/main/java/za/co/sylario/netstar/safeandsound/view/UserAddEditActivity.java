/*
 * Runs a form that adds or edits a user's shared access to the subscriber's vehicles. The mode
 * comes from the "ACTION" intent extra, read in init() into the static USER_ACTION_TYPE, and every
 * branch reads that one value. The vehicles arrive from UserAddEditPresenter and become one
 * checkbox per vehicle, under a "select all" box. Saving in create mode confirms the user first,
 * then submits, then offers to send the account details. Saving in edit mode asks for confirmation
 * and submits directly. Each presenter callback clears the busy state, and failures go through
 * ErrorHandler with a retry of the failed step.
 */
package za.co.sylario.netstar.safeandsound.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.component.ConfirmUserDialog;
import za.co.sylario.netstar.safeandsound.component.SendDetailsDialog;
import za.co.sylario.netstar.safeandsound.model.Events;
import za.co.sylario.netstar.safeandsound.model.Owner;
import za.co.sylario.netstar.safeandsound.model.SharedVehicleAccess;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.presenter.UserAddEditPresenter;
import za.co.sylario.netstar.safeandsound.utility.DrawableUtility;
import za.co.sylario.netstar.safeandsound.utility.EmailUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IUserAddEditView;

public class UserAddEditActivity extends BaseActivity implements IUserAddEditView {

    /**
     * Static, so it holds the last mode read by init() and is shared by every instance of this
     * screen. It starts as "CREATE" and is compared against "CREATE" or "EDIT" throughout.
     */
    private static String USER_ACTION_TYPE = "CREATE";

    private String TAG = AlertAddEditActivity.class.getSimpleName();

    private UserAddEditPresenter mUserAddEditPresenter;

    private TextView mUserDescriptionTextView;
    private EditText mUserNameEditText;
    private EditText mUserSurnameEditText;
    private EditText mEmailEditText;
    private EditText mCellphoneEditText;
    private SwitchCompat mEnableUserSwitch;

    private LinearLayout mVehicleContentLinearLayout;
    private CheckBox checkBoxAll;

    private LinearLayout mAccountNumberContainer;
    private EditText mAccountNumberEditText;

    private Button mSaveUserButton;
    private Button mResendDetailsButton;

    private ArrayList<Vehicle> mVehicleList = new ArrayList<>();

    /**
     * Set in onSetControls from USER_ACTION_TYPE and passed to SendDetailsDialog.
     */
    private Boolean mIsEditAction = false;

    /**
     * The access being built or edited. In edit mode it comes from the intent, and in create mode
     * init() makes a fresh one with an empty Owner. saveSharedVehicleAccess writes the form into
     * this same object. On create, AddUpdateVehicleShareAccessSuccessful replaces it with the
     * server's copy, whose owner id the send-details calls use.
     */
    private SharedVehicleAccess mCurrentSharedVehicleAccess;


    /**
     * Initializes the activity and loads the default values.
     *
     * @param savedInstanceState The saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setDefaults uses the presenter and the bound controls, which are assigned only in
        // onSetPresenters and onSetControls. Those must already have run when this is reached.
        setDefaults();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // finishAfterTransition exists only from API 21, so older devices fall back to a
                // plain finish().
                if (Build.VERSION.SDK_INT >= 21) {
                    finishAfterTransition();
                } else {
                    finish();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Set the layout
     *
     * @return the <b>int</b> id of the layout
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_add_edit_user;
    }

    /**
     * Get the application class instance
     *
     * @return an instance of the global <b>SafeAndSoundApplication</b> class
     */
    @Override
    public SafeAndSoundApplication getSafeAndSoundApplication() {
        return super.getSafeAndSoundApplication();
    }

    /**
     * Sets the presenters that are used by the view
     */
    @Override
    protected void onSetPresenters() {
        mUserAddEditPresenter = new UserAddEditPresenter(this);
    }

    /**
     * Setups the controls
     */
    @Override
    protected void onSetControls() {

        // init() must run before the visibility branch below, because it sets USER_ACTION_TYPE
        // from the intent.
        init();

        mUserDescriptionTextView = (TextView) findViewById(R.id.UserDescriptionTextView);
        mUserNameEditText = (EditText) findViewById(R.id.UserNameEditText);
        mUserSurnameEditText = (EditText) findViewById(R.id.UserSurnameEditText);
        mEmailEditText = (EditText) findViewById(R.id.EmailEditText);
        mCellphoneEditText = (EditText) findViewById(R.id.CellphoneEditText);
        mEnableUserSwitch = (SwitchCompat) findViewById(R.id.EnableUserSwitch);

        mVehicleContentLinearLayout = (LinearLayout) findViewById(R.id.VehicleContentLinearLayout);

        mSaveUserButton = (Button) findViewById(R.id.SaveUserButton);
        mResendDetailsButton = (Button) findViewById(R.id.ResendDetailsButton);

        mAccountNumberEditText = (EditText) findViewById(R.id.AccountNumberEditText);
        mAccountNumberContainer = (LinearLayout) findViewById(R.id.AccountNumberContainer);

        // Edit mode shows the account number field and the resend button. Any other mode hides
        // both.
        if (USER_ACTION_TYPE.equals("EDIT")) {
            mAccountNumberContainer.setVisibility(View.VISIBLE);
            mResendDetailsButton.setVisibility(View.VISIBLE);

            mIsEditAction = true;
        } else {
            mAccountNumberContainer.setVisibility(View.GONE);
            mResendDetailsButton.setVisibility(View.GONE);

            mIsEditAction = false;
        }
    }

    /**
     * Setups the handlers
     */
    @Override
    protected void onSetHandlers() {
        // The four text watchers all call checkTextViews after each change, so Save follows the
        // form state on every keystroke. Programmatic setText calls fire them too.
        mUserNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkTextViews();
            }
        });

        mUserSurnameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkTextViews();
            }
        });

        mEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkTextViews();
            }
        });

        mCellphoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkTextViews();
            }
        });

        mEnableUserSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Save is enabled first so that toggling the switch alone counts as a change.
                // checkTextViews then turns it off again if a field is missing or invalid.
                mSaveUserButton.setEnabled(true);
                checkTextViews();
            }
        });

        mSaveUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveUserButtonClick();
            }
        });

        mResendDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResendDetailsButtonClick();
            }
        });
    }

    //region GUI

    /**
     * Check the text fields for data. If all fields entered, then enable Save button
     */
    public void checkTextViews() {

        // The fields are checked in a fixed order: name, surname, email (present, then valid),
        // cellphone. Only the first failing field gets an error, and Save is disabled at that
        // point; later fields are not examined. For example, name "Ann" with an empty surname
        // marks the surname and leaves the email unchecked. Save ends up enabled only when all
        // four pass. The vehicle checkboxes are not considered here.
        if (mUserNameEditText.getText().toString().length() > 0) {
            mUserNameEditText.setError(null);
            mSaveUserButton.setEnabled(true);

            if (mUserSurnameEditText.getText().toString().length() > 0) {
                mUserSurnameEditText.setError(null);
                mSaveUserButton.setEnabled(true);

                if (mEmailEditText.getText().toString().length() > 0) {

                    if (EmailUtility.isValidEmail(mEmailEditText.getText().toString())) {
                        mEmailEditText.setError(null);
                        mSaveUserButton.setEnabled(true);

                        if (mCellphoneEditText.getText().toString().length() > 0) {
                            mCellphoneEditText.setError(null);
                            mSaveUserButton.setEnabled(true);
                        } else {
                            mCellphoneEditText.setError(getString(R.string.cellphone_number_missing));
                            mSaveUserButton.setEnabled(false);
                        }
                    } else {
                        mEmailEditText.setError(getString(R.string.invalid_email_address));
                        mSaveUserButton.setEnabled(false);
                    }
                } else {
                    mEmailEditText.setError(getString(R.string.email_address_missing));
                    mSaveUserButton.setEnabled(false);
                }
            } else {
                mUserSurnameEditText.setError(getString(R.string.surname_missing));
                mSaveUserButton.setEnabled(false);
            }
        } else {
            mUserNameEditText.setError(getString(R.string.username_missing));
            mSaveUserButton.setEnabled(false);
        }
    }

    //endregion

    //region JSON Events

    /**
     * Finishes the process of adding or updating shared vehicle access.
     *
     * @param sharedVehicleAccess the <b>SharedVehicleAccess</b> Object
     */
    @Override
    public void AddUpdateVehicleShareAccessSuccessful(SharedVehicleAccess sharedVehicleAccess) {

        // Kept so SendAccountDetailsSMS and SendAccountDetailsEmail can use the saved owner's id.
        mCurrentSharedVehicleAccess = sharedVehicleAccess;

        // After a create, the user is offered a way to send the new account details. After an
        // edit, the list screen is told to refresh, and the form closes.
        if (USER_ACTION_TYPE.equals("CREATE")) {
            new SendDetailsDialog(this, this, mIsEditAction);
        } else {
            //Post the event
            EventBus.getDefault().postSticky(new Events.RefreshUserManagement());

            finish();
        }
    }

    @Override
    public void AddUpdateVehicleShareAccessUnsuccessful(String errorMessageJSON, int error_code) {
        // Retry repeats the whole save, including the edit-mode confirmation dialog when not
        // creating.
        ErrorHandler(errorMessageJSON,
                getString(R.string.title_failed_add_edit_user),
                getString(R.string.message_failed_add_edit_user),
                error_code,
                this::SaveUserButtonClick);
    }

    @Override
    public void ConfirmUserUnsuccessful(String errorMessageJSON, int error_code) {
        // Retry repeats the save, which in create mode sends the confirm request again.
        ErrorHandler(errorMessageJSON,
                getString(R.string.title_failed_confirm_user),
                getString(R.string.message_failed_confirm_user),
                error_code,
                this::SaveUserButtonClick);
    }

    @Override
    public void SendAccountDetailsUnsuccessful(String errorMessageJSON, int error_code) {
        ErrorHandler(errorMessageJSON,
                getString(R.string.title_failed_send_details),
                getString(R.string.message_failed_send_details),
                error_code,
                this::ResendDetailsButtonClick);
    }

    @Override
    public void UnsuccessfulVehiclesReceived(String error, int error_code) {
        // Retry requests the vehicle list again.
        ErrorHandler(error,
                getString(R.string.title_network_error),
                getString(R.string.message_failed_retrieving_vehicles),
                error_code,
                this::getVehicles);
    }

    /**
     * Method to process errors
     *
     * @param errorMessageJSON String Error message
     * @param title            String Title for the dialog
     * @param errorMessage     String message to display on the dialog
     * @param errorCode        int Error code
     * @param retryAction      Runnable the step that failed, run again by Retry
     */
    private void ErrorHandler(String errorMessageJSON, String title, String errorMessage, int errorCode, final Runnable retryAction) {

        // Builds the failure dialog for every request made from this screen. A 408 or an unlisted
        // code replaces the server text with the fixed errorMessage and offers Retry. A 400 shows
        // errorMessageJSON itself, with only OK. Retry runs retryAction, the step that failed.
        final String btnOKText = getString(R.string.ok);

        // Ends the busy state started by SetBusyProcessing before the failed request.
        SetFinishProcessing();

        if (DebugConstants.showLogMessages) {
            Log.e(TAG, errorMessageJSON);
        }

        String btnPositiveText = btnOKText;
        String btnNegativeText = null;

        // The plain dismiss listener is used only for the 400 case.
        DialogInterface.OnClickListener okDialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener positiveDialogClickListener = null;
        DialogInterface.OnClickListener negativeDialogClickListener = null;

        switch (errorCode) {

            // The timeout branch and the default branch differ only in the title. Both discard the
            // server text and offer Retry and Cancel.
            case 408: // OFFLINE ERROR, TIMEOUT ERROR
                title = getString(R.string.title_timeout_error);
                errorMessageJSON = errorMessage;
                btnPositiveText = getString(R.string.retry);
                btnNegativeText = getString(R.string.cancel);

                positiveDialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retryAction.run();
                        dialog.dismiss();
                    }
                };

                negativeDialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                break;

            // Here both the title passed in and the server's error text are shown as they are,
            // with OK only.
            case 400: //BAD REQUEST ERROR, BAD REQUEST
                positiveDialogClickListener = okDialogClickListener;
                break;

            default: //OTHER EXCEPTIONS
                title = getString(R.string.title_network_error);
                errorMessageJSON = errorMessage;
                btnPositiveText = getString(R.string.retry);
                btnNegativeText = getString(R.string.cancel);

                positiveDialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retryAction.run();
                        dialog.dismiss();
                    }
                };

                negativeDialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                break;
        }

        ShowAlertDialog(title,
                errorMessageJSON,
                btnPositiveText,
                btnNegativeText,
                positiveDialogClickListener,
                negativeDialogClickListener);
    }

    /**
     * Submits the confirmed user's shared vehicle access
     *
     * @param sharedVehicleAccess the <b>SharedVehicleAccess</b> Object
     */
    @Override
    public void SubmitConfirmUser(SharedVehicleAccess sharedVehicleAccess) {
        // The outcome of this submit arrives at AddUpdateVehicleShareAccessSuccessful or
        // AddUpdateVehicleShareAccessUnsuccessful.
        SetBusyProcessing();

        //Send to API
        mUserAddEditPresenter.AddOrUpdateMySharedVehicles(sharedVehicleAccess);
    }

    @Override
    public void ConfirmUserSuccessful(SharedVehicleAccess sharedVehicleAccess) {

        // The server has accepted the details. The user now reviews them in ConfirmUserDialog
        // before submitting.
        SetFinishProcessing();

        new ConfirmUserDialog(this, this, sharedVehicleAccess);
    }

    //endregion

    //region JSON

    /**
     * Puts a tick next to each vehicle item
     */
    private void CheckAll() {

        // checkBoxAll is also a CheckBox child, so it is ticked too. setChecked does not fire the
        // click listeners, so this does not trigger the per-box logic.
        for (int i = 0; i < mVehicleContentLinearLayout.getChildCount(); i++) {

            if (mVehicleContentLinearLayout.getChildAt(i) instanceof CheckBox) {

                ((CheckBox) mVehicleContentLinearLayout.getChildAt(i)).setChecked(true);
            }
        }
    }

    /**
     * Unticks  each vehicle item
     */
    private void UnCheckAll() {

        // Also unticks checkBoxAll. As with CheckAll, no click listener runs.
        for (int i = 0; i < mVehicleContentLinearLayout.getChildCount(); i++) {

            if (mVehicleContentLinearLayout.getChildAt(i) instanceof CheckBox) {

                ((CheckBox) mVehicleContentLinearLayout.getChildAt(i)).setChecked(false);
            }
        }
    }

    private String getVehicleLabelOrReg(Vehicle vehicle) {
        // Registration is the default label. The vehicle name is used only when the subscriber's
        // label setting equals the localised "name" string and the name is not blank.
        String text = vehicle.getRegistration();
        if (getSafeAndSoundApplication().getSubscriber().getVehicleLabel() != null &&
                vehicle.getVehicleName() != null &&
                getSafeAndSoundApplication().getSubscriber().getVehicleLabel().equals(getString(R.string.name)) &&
                !vehicle.getVehicleName().trim().isEmpty()) {
            text = vehicle.getVehicleName();
        }

        return text;
    }

    /**
     * Adds all the items to the vehicle list and there respective checkboxes
     *
     * @param list <b>LongSparseArray&lt;Vehicle&gt;</b> Vehicles by key
     */
    @Override
    public void SuccessfulVehiclesReceived(LongSparseArray<Vehicle> list) {

        // Copies the vehicles out of the sparse array in key order, then sorts them. Each call
        // replaces mVehicleList, which saveSharedVehicleAccess uses only to size its list.
        mVehicleList = new ArrayList<>(list.size());

        for (int i = 0; i < list.size(); i++) {
            Vehicle vehicle = list.get(list.keyAt(i));

            mVehicleList.add(vehicle);
        }

        // Sorted by registration with String.compareTo, even when the checkbox shows the vehicle
        // name. This is case-sensitive, so "ABC1" sorts before "abc1".
        Collections.sort(mVehicleList, new Comparator<Vehicle>() {
            @Override
            public int compare(Vehicle vehicle1, Vehicle vehicle2) {
                return vehicle1.getRegistration().compareTo(vehicle2.getRegistration());
            }
        });

        // checkBoxAll is added to the layout before any vehicle box. saveSharedVehicleAccess
        // relies on this when it starts at index 1.
        checkBoxAll = (CheckBox) getLayoutInflater().inflate(R.layout.checkbox, null);

        checkBoxAll.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.label_on_white_text_color));
        checkBoxAll.setTextSize(12);

        checkBoxAll.setText("Select All Vehicles");
        checkBoxAll.setChecked(false);
        checkBoxAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ticking "all" ticks every box and re-validates the text fields. Unticking it
                // clears every box and blocks Save, since at least one vehicle must be chosen.
                if (checkBoxAll.isChecked()) {
                    HideLastSnackbar();
                    CheckAll();
                    checkTextViews();
                } else {
                    //Display message that at least one vehicle must be selected
                    ShowSnackbarMessage(getString(R.string.vehicle_filter_minimum), 0);
                    UnCheckAll();
                    mSaveUserButton.setEnabled(false);
                }
            }
        });

        mVehicleContentLinearLayout.addView(checkBoxAll);

        for (final Vehicle vehicle : mVehicleList) {
            final CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(R.layout.checkbox, null);

            checkBox.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.label_on_white_text_color));
            checkBox.setTextSize(12);

            final String label = getVehicleLabelOrReg(vehicle);
            checkBox.setText(label);
            // The vehicle itself travels as the tag. Saving reads it back from the tag, and edit
            // mode matches on it.
            checkBox.setTag(vehicle);
            checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Any click counts as an edit, so Save follows the text fields. It is turned
                    // off again below if no box is left ticked.
                    checkTextViews();

                    if (!checkBox.isChecked()) {
                        // Unticking any single vehicle also clears "all". Ticking boxes back by
                        // hand never re-ticks it, so the save then sends an explicit list.
                        checkBoxAll.setChecked(false);

                        boolean selected = false;

                        // Counts any ticked CheckBox, including checkBoxAll. That box was just
                        // unticked above, so only vehicle boxes can set selected.
                        for (int i = 0; i < mVehicleContentLinearLayout.getChildCount(); i++) {

                            if (mVehicleContentLinearLayout.getChildAt(i) instanceof CheckBox) {
                                CheckBox checkBox = (CheckBox) mVehicleContentLinearLayout.getChildAt(i);

                                if (checkBox.isChecked()) {
                                    selected = true;
                                }
                            }
                        }

                        if (!selected) {
                            //Display message that at least one vehicle must be selected
                            ShowSnackbarMessage(getString(R.string.vehicle_filter_minimum), 0);
                            mSaveUserButton.setEnabled(false);
                        }
                    } else {
                        HideLastSnackbar();
                    }
                }
            });

            mVehicleContentLinearLayout.addView(checkBox);
        }

        // In edit mode the form is filled from the access being edited. Its setText calls run the
        // watchers, which may enable Save.
        if (USER_ACTION_TYPE.equals("EDIT")) {
            populateEditUserPage(mCurrentSharedVehicleAccess);
        } else {
            UnCheckAll();
        }

        // Forced off after filling, so Save stays disabled until the user changes something.
        mSaveUserButton.setEnabled(false);

        // A null vehicle list means all vehicles, so every box and checkBoxAll start ticked. This
        // runs in create mode too, after UnCheckAll, whenever the new access holds no list.
        if (mCurrentSharedVehicleAccess.getVehicles() == null) {
            CheckAll();
            checkBoxAll.setChecked(true);
        }
    }

    @Override
    public void SendAccountDetailsSuccessful(String resultJSON) {

        // Shown after the account details are sent. The message is the server's result text.
        final String btnOKText = getString(R.string.ok);

        SetFinishProcessing();

        if (DebugConstants.showLogMessages) {
            Log.e(TAG, resultJSON);
        }

        String title = getString(R.string.title_details_sent);
        String message = resultJSON;
        String btnPositiveText = btnOKText;
        String btnNegativeText = null;
        DialogInterface.OnClickListener positiveDialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // In create mode, closing this dialog ends the flow: the list screen is told to
                // refresh and the form closes. In edit mode the form stays open.
                if (USER_ACTION_TYPE.equals("CREATE")) {
                    //Post the event
                    EventBus.getDefault().postSticky(new Events.RefreshUserManagement());

                    finish();
                }

                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeDialogClickListener = null;

        ShowAlertDialog(title,
                message,
                btnPositiveText,
                btnNegativeText,
                positiveDialogClickListener,
                negativeDialogClickListener);
    }

    @Override
    public void SendAccountDetailsSMS() {
        SetBusyProcessing();
        // Uses the owner id of mCurrentSharedVehicleAccess. In create mode that is the server's
        // copy stored by AddUpdateVehicleShareAccessSuccessful.
        mUserAddEditPresenter.SendAccountDetailsBySMS(mCurrentSharedVehicleAccess.getOwner().getId());
    }

    @Override
    public void SendAccountDetailsEmail() {
        SetBusyProcessing();
        mUserAddEditPresenter.SendAccountDetailsByEmail(mCurrentSharedVehicleAccess.getOwner().getId());
    }
    //endregion

    //region Private

    private void init() {

        Intent intent = getIntent();

        if (intent != null) {
            // Overwrites the static mode on every launch that has an intent.
            USER_ACTION_TYPE = intent.getStringExtra("ACTION");

            mCurrentSharedVehicleAccess = (SharedVehicleAccess) intent.getSerializableExtra("SHARED_VEHICLE_ACCESS_ITEM");
        }

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeAsUpIndicator(DrawableUtility.getTintedDrawable(
                    getApplicationContext(),
                    R.drawable.ic_action_navigation_arrow_back,
                    R.color.button_text_color));

            // The action bar title picks add or edit from the same mode value.
            actionbar.setTitle(USER_ACTION_TYPE.equals("CREATE") ? R.string.title_add_user : R.string.title_edit_user);
        }

        // In create mode any access passed in the intent is replaced by an empty one with a blank
        // Owner. This gives saveSharedVehicleAccess an owner to write into.
        if (USER_ACTION_TYPE.equals("CREATE")) {
            mCurrentSharedVehicleAccess = new SharedVehicleAccess();
            mCurrentSharedVehicleAccess.setOwner(new Owner());
        }
    }

    private void setDefaults() {

        // The vehicle request starts first. Its reply builds the checkboxes and, in edit mode,
        // fills the form.
        getVehicles();

        if (USER_ACTION_TYPE.equals("CREATE")) {

            mUserDescriptionTextView.setText(R.string.add_user_description);

            // These setText calls run the text watchers, so checkTextViews can mark the name field
            // as missing straight away. Checking the switch runs its listener only if it was off.
            mUserNameEditText.setText("");
            mUserSurnameEditText.setText("");
            mEmailEditText.setText("");
            mCellphoneEditText.setText("");
            mEnableUserSwitch.setChecked(true);

            mSaveUserButton.setText(R.string.save);
        } else {

            mUserDescriptionTextView.setText(R.string.edit_user_description);

            mSaveUserButton.setText(R.string.update);
        }

        // Disabled last, which overrides anything the watchers or switch listener enabled above.
        mSaveUserButton.setEnabled(false);
    }

    private void getVehicles() {

        SetBusyProcessing();

        mUserAddEditPresenter.GetVehicles();
    }

    private void populateEditUserPage(SharedVehicleAccess access) {

        // Ticking and then unticking everything leaves checkBoxAll off. It is turned back on below
        // only when the access covers all vehicles.
        checkBoxAll.setChecked(true);

        UnCheckAll();

        if (access != null) {

            mUserNameEditText.setText(access.getOwner().getName());
            mUserSurnameEditText.setText(access.getOwner().getSurname());

            if (access.getOwner() != null) {
                mEmailEditText.setText(access.getOwner().getEmail());
                mCellphoneEditText.setText(access.getOwner().getCellNo());
                mAccountNumberEditText.setText(access.getOwner().getSubscriberId());
            }

            // Setting the switch fires its listener if the state changes, which enables Save
            // before checkTextViews re-checks the form.
            mEnableUserSwitch.setChecked(access.getActive());

            // No vehicle list means access to all vehicles
            if (access.getVehicles() == null || access.getVehicles().size() == 0) {
                checkBoxAll.setChecked(true);
                CheckAll();
            } else {
                // Matching is by vehicle id, against the vehicle each checkbox carries as its tag.
                // checkBoxAll has no tag.
                for (int i = 0; i < mVehicleContentLinearLayout.getChildCount(); i++) {

                    if (mVehicleContentLinearLayout.getChildAt(i) instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) mVehicleContentLinearLayout.getChildAt(i);

                        for (Vehicle vehicle : access.getVehicles()) {
                            // Cleared on every pass once the access lists at least one vehicle. A
                            // list naming every vehicle therefore still leaves "all" unticked.
                            checkBoxAll.setChecked(false);

                            // The null check skips checkBoxAll. For example, an access listing the
                            // vehicle with id 7 ticks only the box whose tagged Vehicle has id 7.
                            if (checkBox.getTag() != null && vehicle.getId().equals(((Vehicle) checkBox.getTag()).getId())) {
                                checkBox.setChecked(true);
                            }
                        }
                    }
                }
            }
        }
    }

    private void SaveUserButtonClick() {
        // Create mode sends the form to the server for confirmation first; ConfirmUserSuccessful
        // continues the flow. Edit mode asks the user to proceed and then submits the update
        // directly.
        if (USER_ACTION_TYPE.equals("CREATE")) {
            SetBusyProcessing();
            mUserAddEditPresenter.ConfirmUser(saveSharedVehicleAccess());
        } else {
            //Confirm update
            String title = getString(R.string.title_confirm_user_update);
            String message = getString(R.string.message_confirm_user_update);

            String btnPositiveText = getString(R.string.proceed);
            String btnNegativeText = getString(R.string.cancel);

            DialogInterface.OnClickListener positiveDialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SetBusyProcessing();
                    // The access is built from the form only when Proceed is pressed, so it
                    // reflects the fields at that moment.
                    mUserAddEditPresenter.AddOrUpdateMySharedVehicles(saveSharedVehicleAccess());

                    dialog.dismiss();
                }
            };

            DialogInterface.OnClickListener negativeDialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

            ShowAlertDialog(title, message,
                    btnPositiveText, btnNegativeText,
                    positiveDialogClickListener, negativeDialogClickListener);
        }
    }

    private void ResendDetailsButtonClick() {
        // Offers the send-details choice again for the current owner.
        new SendDetailsDialog(this, this, mIsEditAction);
    }

    /**
     * Writes the form into mCurrentSharedVehicleAccess itself rather than a new object, and
     * returns that same instance. The account number field is never read back.
     */
    private SharedVehicleAccess saveSharedVehicleAccess() {

        mCurrentSharedVehicleAccess.getOwner().setName(mUserNameEditText.getText().toString());
        mCurrentSharedVehicleAccess.getOwner().setSurname(mUserSurnameEditText.getText().toString());
        mCurrentSharedVehicleAccess.setActive(mEnableUserSwitch.isChecked());

        if (mCurrentSharedVehicleAccess.getOwner() != null) {
            mCurrentSharedVehicleAccess.getOwner().setEmail(mEmailEditText.getText().toString());
            mCurrentSharedVehicleAccess.getOwner().setCellNo(mCellphoneEditText.getText().toString());
        }

        List<Vehicle> tempList = new ArrayList<>(mVehicleList.size());

        // Starts at 1 to skip checkBoxAll. Each ticked checkbox adds the vehicle it carries as its
        // tag, so vehicles with the same label are told apart.
        for (int i = 1; i < mVehicleContentLinearLayout.getChildCount(); i++) {
            if (mVehicleContentLinearLayout.getChildAt(i) instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) mVehicleContentLinearLayout.getChildAt(i);

                if (checkBox.isChecked()) {
                    tempList.add((Vehicle) checkBox.getTag());
                }
            }
        }

        // With "all" ticked, a null list is sent, meaning every vehicle. Otherwise the ticked
        // vehicles are sent. For example, three vehicles with the first and third ticked and "all"
        // off send a list of two.
        if (checkBoxAll.isChecked()) {
            mCurrentSharedVehicleAccess.setVehicles(null);
        } else {
            mCurrentSharedVehicleAccess.setVehicles(tempList);
        }

        // A new access always goes out with id 0.
        if (USER_ACTION_TYPE.equals("CREATE"))
            mCurrentSharedVehicleAccess.setId(0L);

        return mCurrentSharedVehicleAccess;
    }

    //endregion
}
