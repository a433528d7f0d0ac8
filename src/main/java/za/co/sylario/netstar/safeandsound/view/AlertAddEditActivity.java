/*
 * Builds the form for creating or editing one alert notification, sends it through the presenter,
 * and reacts to the presenter's callbacks for vehicles, subscriber details, geo zones and the save
 * result. onCreate registers with EventBus and starts the vehicle and subscriber requests. When
 * the vehicles arrive, a checkbox list is built and, in edit mode, every control is filled from
 * the AlertNotification passed in the intent. The alert-type spinner decides which property
 * sections are visible, and saving rebuilds mNewAlertNotification's channels and rules from the
 * current state of the controls. The mode string ALERT_ACTION_TYPE and the Save button's enabled
 * flag are shared by nearly every listener, so the last handler to run decides whether Save is
 * enabled.
 */
package za.co.sylario.netstar.safeandsound.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.adapter.AlertGeoZoneSpinnerAdapter;
import za.co.sylario.netstar.safeandsound.common.AlertTypeConstants;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.RuleConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.model.AlertNotification;
import za.co.sylario.netstar.safeandsound.model.Events;
import za.co.sylario.netstar.safeandsound.model.Geozone;
import za.co.sylario.netstar.safeandsound.model.Subscriber;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.presenter.AlertAddEditPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.IAlertAddEditPresenter;
import za.co.sylario.netstar.safeandsound.utility.AnimationUtility;
import za.co.sylario.netstar.safeandsound.utility.DrawableUtility;
import za.co.sylario.netstar.safeandsound.utility.EmailUtility;
import za.co.sylario.netstar.safeandsound.utility.InputFilterMinMax;
import za.co.sylario.netstar.safeandsound.utility.MeasurementSystemUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IAlertAddEditView;

public class AlertAddEditActivity extends BaseActivity implements IAlertAddEditView, TimePickerDialog.OnTimeSetListener {

    private String TAG = AlertAddEditActivity.class.getSimpleName();
    /**
     * Mode flag compared against "CREATE" and "EDIT" throughout the class; init replaces it with
     * the intent's ACTION extra. Because it is static, it holds one value for the whole class
     * rather than one per instance.
     */
    private static String ALERT_ACTION_TYPE = "CREATE";
    /**
     * Vehicles from the last SuccessfulVehiclesReceived, sorted by registration.
     * createVehicleRules and populateEditAlertPage map checkbox labels back to these entries to
     * find vehicle ids.
     */
    private ArrayList<Vehicle> mVehicleList = new ArrayList<Vehicle>();
    private IAlertAddEditPresenter mAlertAddEditPresenter;
    /**
     * mCurrentAlertNotification is the alert being edited, or an empty one in create mode, and
     * supplies the id and the channels to keep. mNewAlertNotification is the object that
     * saveAlertNotification fills and hands to the presenter, and it is reused across retries.
     */
    private AlertNotification mCurrentAlertNotification, mNewAlertNotification = new AlertNotification();
    private LinearLayout mAlertDescriptionContainer, mSpeedRulePropertyContainer, mGeoZoneRulePropertyContainer, mVehicleListContainer,
            mTimePropertyContainer, mNotificationsContainer, mGeoZoneContentLinearLayout, mNotificationsContentLinearLayout, mSpeedContentLinearLayout,
            mTimeContentLinearLayout, mVehiclesContentLinearLayout;
    private Spinner mAlertSpinner, mZoneDescriptionSpinner, mZoneListSpinner;
    private EditText mRuleNameEditText, mSpeedThresholdEditText;
    private Button mSaveAlertButton, mCreateNewZoneButton;
    private TextView mAlertDescriptionTextView, mEnableAlertTextView, mDisableAlertTextView, mSpeedUnitTextView, mGeoZoneHeadingTextView,
            mNotificationsHeadingTextView, mSpeedHeadingTextView, mTimeHeadingTextView, mVehiclesHeadingTextView, mActiveTextView;
    private CheckBox mAnytimeCheckBox, mAllWeekCheckBox;
    private SwitchCompat mEnableAlertSwitch, mPushNotificationsSwitch;
    private ScrollView mScrollView;
    /**
     * Day checkboxes in Monday-to-Sunday order. Their visible text is compared with the day names
     * stored in DayOfWeek rules, and createDateRule joins the checked ones in this order.
     */
    private List<CheckBox> mWeekCheckBoxList;
    /**
     * The five recipient fields. populateEditAlertPage stops collecting email channels at five, so
     * its index into this list stays in range.
     */
    private List<EditText> mRecipientList;
    /**
     * Result of the last CheckAllEmails, or false after isValidEmailRecipients finds an invalid
     * field. The Save click recomputes it and then reads it.
     */
    private boolean allEmailValid;
    private ArrayAdapter<String> mAlertTypeSpinnerAdapter;
    private AlertGeoZoneSpinnerAdapter mAlertGeoZoneSpinnerAdapter;
    private ArrayAdapter<String> mGeoZoneTypeSpinnerAdapter;
    /**
     * The select-all vehicles checkbox. It is inflated anew on each vehicle load and added as
     * child 0 of mVehiclesContentLinearLayout, before any vehicle box.
     */
    private CheckBox checkBoxAll;
    private RadioButton mSetLimitRadioButton, mUseRoadSpeedRadioButton;
    private TextView mSpeedLimitDescriptionTextView;
    private RadioGroup mSpeedRuleRadioGroup;
    /**
     * Subscriber from the presenter's subscriber callback. saveAlertNotification prefers it over
     * the application's subscriber for the owner id.
     */
    private Subscriber mSubscriber;
    /**
     * Created once by getSpeedThresholdTextWatcher, so the same instance can later be passed to
     * removeTextChangedListener.
     */
    private TextWatcher mSpeedThresholdTextWatcher = null;

    /**
     * setDefaults runs after super.onCreate and uses mRuleNameEditText, the checkboxes and
     * mAlertAddEditPresenter. Those fields must therefore already be assigned by the time
     * super.onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive RefreshZoneManagement events; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        setDefaults();
    }

    /**
     * Reads the mode and the alert from the intent and sets up the action bar. In create mode the
     * alert is replaced by an empty AlertNotification, so mCurrentAlertNotification holds an
     * object whatever the intent carried.
     */
    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            ALERT_ACTION_TYPE = intent.getStringExtra("ACTION");
            mCurrentAlertNotification = (AlertNotification) intent.getSerializableExtra("ALERT_NOTIFICATION_ITEM");
        }

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeAsUpIndicator(DrawableUtility.getTintedDrawable(getApplicationContext(), R.drawable.ic_action_navigation_arrow_back, R.color.button_text_color));
            // The add title is used for "CREATE" and the edit title for any other mode value.
            actionbar.setTitle(ALERT_ACTION_TYPE.equals("CREATE") ? R.string.title_activity_add_alert : R.string.title_activity_edit_alert);
        }

        if (ALERT_ACTION_TYPE.equals("CREATE"))
            mCurrentAlertNotification = new AlertNotification();
    }

    /**
     * Starts the vehicle and subscriber requests and presets the form. In create mode the anytime
     * and all-week checkboxes are checked, which runs their listeners and greys out the time
     * fields and day boxes, and every section is expanded. In edit mode the sections start
     * collapsed and are filled later by populateEditAlertPage.
     */
    private void setDefaults() {
        getVehicles();
        RetrieveSubscriberDetails();

        if (ALERT_ACTION_TYPE.equals("CREATE")) {
            mRuleNameEditText.setText("");
            mEnableAlertSwitch.setChecked(true);
            mAnytimeCheckBox.setChecked(true);
            mAllWeekCheckBox.setChecked(true);
            expandAllContentLayouts();
        } else {
            collapseAllContentLayouts();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // On API 21 and later, finishAfterTransition lets an activity exit transition
                // play; older versions just finish.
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
     * {@inheritDoc}
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_add_edit_alert;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSetPresenters() {
        // The presenter receives this activity as its view and reports back through the
        // IAlertAddEditView callbacks implemented below.
        mAlertAddEditPresenter = new AlertAddEditPresenter(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSetControls() {
        // init must run first, because the mode it reads decides the Save button text and whether
        // the type spinner is enabled further down.
        init();

        mAlertDescriptionContainer = (LinearLayout) findViewById(R.id.AlertDescriptionContainer);
        mSpeedRulePropertyContainer = (LinearLayout) findViewById(R.id.SpeedRulePropertyContainer);
        mGeoZoneRulePropertyContainer = (LinearLayout) findViewById(R.id.GeoZoneRulePropertyContainer);
        mVehicleListContainer = (LinearLayout) findViewById(R.id.VehicleListContainer);
        mTimePropertyContainer = (LinearLayout) findViewById(R.id.TimePropertyContainer);
        mNotificationsContainer = (LinearLayout) findViewById(R.id.NotificationsContainer);
        mScrollView = (ScrollView) findViewById(R.id.AlertAddEditScrollView);
        mAlertSpinner = (Spinner) findViewById(R.id.AlertSpinner);
        mAlertDescriptionTextView = (TextView) findViewById(R.id.AlertDescriptionTextView);
        mRuleNameEditText = (EditText) findViewById(R.id.RuleNameEditText);
        mEnableAlertSwitch = (SwitchCompat) findViewById(R.id.EnableAlertSwitch);
        mSpeedRuleRadioGroup = (RadioGroup) findViewById(R.id.SpeedRuleRadioGroup);
        mSpeedThresholdEditText = (EditText) findViewById(R.id.SpeedThresholdEditText);
        mSpeedUnitTextView = (TextView) findViewById(R.id.SpeedUnitTextView);
        mZoneDescriptionSpinner = (Spinner) findViewById(R.id.ZoneDescriptionSpinner);
        mZoneListSpinner = (Spinner) findViewById(R.id.ZoneListSpinner);
        mCreateNewZoneButton = (Button) findViewById(R.id.CreateNewZoneButton);
        mAnytimeCheckBox = (CheckBox) findViewById(R.id.AnyTimeCheckbox);
        mEnableAlertTextView = (TextView) findViewById(R.id.EnableAlertTextView);
        mDisableAlertTextView = (TextView) findViewById(R.id.DisableAlertTextView);
        mAllWeekCheckBox = (CheckBox) findViewById(R.id.AllWeekCheckbox);
        mPushNotificationsSwitch = (SwitchCompat) findViewById(R.id.PushNotificationsSwitch);
        mGeoZoneContentLinearLayout = (LinearLayout) findViewById(R.id.GeoZoneContentLinearLayout);
        mNotificationsContentLinearLayout = (LinearLayout) findViewById(R.id.NotificationContentLinearLayout);
        mSpeedContentLinearLayout = (LinearLayout) findViewById(R.id.SpeedContentLinearLayout);
        mTimeContentLinearLayout = (LinearLayout) findViewById(R.id.TimeContentLinearLayout);
        mVehiclesContentLinearLayout = (LinearLayout) findViewById(R.id.VehicleContentLinearLayout);
        mGeoZoneHeadingTextView = (TextView) findViewById(R.id.GeoZoneHeadingTextView);
        mNotificationsHeadingTextView = (TextView) findViewById(R.id.NotificationsHeadingTextView);
        mSpeedHeadingTextView = (TextView) findViewById(R.id.SpeedHeadingTextView);
        mTimeHeadingTextView = (TextView) findViewById(R.id.TimeHeadingTextView);
        mVehiclesHeadingTextView = (TextView) findViewById(R.id.VehiclesHeadingTextView);
        mSetLimitRadioButton = (RadioButton) findViewById(R.id.SetLimitRadioButton);
        mUseRoadSpeedRadioButton = (RadioButton) findViewById(R.id.UseRoadSpeedRadioButton);
        mSpeedLimitDescriptionTextView = (TextView) findViewById(R.id.SpeedLimitDescriptionTextView);

        // The threshold field gets an InputFilterMinMax built with the bounds 1 and 999. The unit
        // label beside it comes from MeasurementSystemUtility for the application.
        mSpeedThresholdEditText.setFilters(new InputFilter[]{new InputFilterMinMax(1, 999)});
        mSpeedUnitTextView.setText(MeasurementSystemUtility.getMeasurementSystemSpeedUnit(getSafeAndSoundApplication()));
        
        // Day order here fixes the order in which createDateRule writes checked days.
        mWeekCheckBoxList = new ArrayList<CheckBox>();
        mWeekCheckBoxList.add((CheckBox) findViewById(R.id.MondayCheckbox));
        mWeekCheckBoxList.add((CheckBox) findViewById(R.id.TuesdayCheckbox));
        mWeekCheckBoxList.add((CheckBox) findViewById(R.id.WednesdayCheckbox));
        mWeekCheckBoxList.add((CheckBox) findViewById(R.id.ThursdayCheckbox));
        mWeekCheckBoxList.add((CheckBox) findViewById(R.id.FridayCheckbox));
        mWeekCheckBoxList.add((CheckBox) findViewById(R.id.SaturdayCheckbox));
        mWeekCheckBoxList.add((CheckBox) findViewById(R.id.SundayCheckbox));

        // Recipient order here is the order in which email channels are filled in on edit and
        // written on save.
        mRecipientList = new ArrayList<EditText>();
        mRecipientList.add((EditText) findViewById(R.id.Recipient1EmailEditText));
        mRecipientList.add((EditText) findViewById(R.id.Recipient2EmailEditText));
        mRecipientList.add((EditText) findViewById(R.id.Recipient3EmailEditText));
        mRecipientList.add((EditText) findViewById(R.id.Recipient4EmailEditText));
        mRecipientList.add((EditText) findViewById(R.id.Recipient5EmailEditText));

        // The default start and end texts must parse as HH:mm. Otherwise onTimeSet's parse fails
        // and the chosen time is dropped after logging.
        mEnableAlertTextView.setText(getString(R.string.trip_search_from_time_default));
        mDisableAlertTextView.setText(getString(R.string.trip_search_to_time_default));

        boolean isCreate = ALERT_ACTION_TYPE.equals("CREATE");
        int i = isCreate ? R.string.save : R.string.update;
        mSaveAlertButton = (Button) findViewById(R.id.SaveAlertButton);
        mSaveAlertButton.setText(i);

        // The type list is sorted before binding, so spinner positions are alphabetical. Code
        // elsewhere looks items up by their text, not by position.
        ArrayList<String> alertTypes = AlertTypeConstants.getAlertTypeList();
        Collections.sort(alertTypes);
        mAlertTypeSpinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_title_item, alertTypes);
        mAlertTypeSpinnerAdapter.setDropDownViewResource(R.layout.spinner_detail_dropdown_item);
        mAlertSpinner.setAdapter(mAlertTypeSpinnerAdapter);
        // In edit mode the type spinner is disabled, so the type chosen by populateEditAlertPage
        // cannot be changed.
        mAlertSpinner.setEnabled(isCreate);
    }

    /**
     * Resets the visible sections to the set shared by all alert types: description text,
     * vehicles, time, notifications and an enabled Save button. The description, speed and geo
     * zone containers are hidden here, and each spinner case re-shows the ones it needs after
     * calling this.
     */
    private void SetContainers(String AlertName) {
        mAlertDescriptionTextView.setText(AlertName);
        mAlertDescriptionContainer.setVisibility(View.GONE);
        mSpeedRulePropertyContainer.setVisibility(View.GONE);
        mGeoZoneRulePropertyContainer.setVisibility(View.GONE);
        mVehicleListContainer.setVisibility(View.VISIBLE);
        mTimePropertyContainer.setVisibility(View.VISIBLE);
        mNotificationsContainer.setVisibility(View.VISIBLE);
        mSaveAlertButton.setVisibility(View.VISIBLE);
        mSaveAlertButton.setEnabled(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSetHandlers() {


        // Runs on each type selection, including selections made by setSelection in
        // populateEditAlertPage. The selected text chooses the visible sections and is stored as
        // editor metadata, which populateEditAlertPage later compares against the spinner items to
        // restore the type.
        mAlertSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any type other than Speeding detaches the threshold watcher, so an empty
                // threshold no longer disables Save. Passing true also re-enables Save when a rule
                // name exists.
                if (!mAlertSpinner.getSelectedItem().toString().equals("Speeding"))
                    mSpeedThresholdEditText.removeTextChangedListener(getSpeedThresholdTextWatcher(true));

                mNewAlertNotification.setEditorMetadata((mAlertSpinner.getSelectedItem().toString()));

                switch (mAlertSpinner.getSelectedItem().toString()) {
                    case "Acceleration": {
                        SetContainers(getString(R.string.alert_desc_acceleration));
                        mAlertDescriptionContainer.setVisibility(View.VISIBLE);
                        break;
                    }
                    case "Braking": {
                        SetContainers(getString(R.string.alert_desc_braking));
                        mAlertDescriptionContainer.setVisibility(View.VISIBLE);
                        break;
                    }
                    case "Cornering": {
                        SetContainers(getString(R.string.alert_desc_cornering));
                        mAlertDescriptionContainer.setVisibility(View.VISIBLE);
                        break;
                    }
                    case "Geo Zone": {
                        // RetrieveGeoZones fills both zone spinners asynchronously through
                        // GetGeoZonesSuccessful.
                        RetrieveGeoZones();
                        // Overrides the metadata set above, so a Geo Zone alert is stored as
                        // "Geo-Fencing". populateEditAlertPage maps that value back to the "Geo
                        // Zone" item.
                        mNewAlertNotification.setEditorMetadata("Geo-Fencing");

                        SetContainers(getString(R.string.alert_desc_geo_zone));
                        mAlertDescriptionContainer.setVisibility(View.VISIBLE);
                        mGeoZoneRulePropertyContainer.setVisibility(View.VISIBLE);
                        if (ALERT_ACTION_TYPE.equals("CREATE")) {
                            expandGeoZoneContentLayout();
                        }
                        break;
                    }
                    case "Impacts": {
                        SetContainers(getString(R.string.alert_desc_impacts));
                        mAlertDescriptionContainer.setVisibility(View.VISIBLE);
                        break;
                    }
                    case "Lane-Change": {
                        SetContainers(getString(R.string.alert_desc_lane_change));
                        mAlertDescriptionContainer.setVisibility(View.VISIBLE);
                        break;
                    }
                    case "Speeding": {
                        SetContainers(getString(R.string.alert_desc_speeding));
                        mAlertDescriptionContainer.setVisibility(View.VISIBLE);
                        mSpeedRulePropertyContainer.setVisibility(View.VISIBLE);

                        if (ALERT_ACTION_TYPE.equals("CREATE")) {
                            expandSpeedContentLayout();
                        }

                        // Attaches the shared threshold watcher; passing false also re-evaluates
                        // Save from the rule name and threshold. The current text is then set
                        // again unchanged, so the watcher runs at once and sets the error and Save
                        // state for the value already in the field.
                        mSpeedThresholdEditText.addTextChangedListener(getSpeedThresholdTextWatcher(false));
                        mSpeedThresholdEditText.setText(mSpeedThresholdEditText.getText().toString());
                        break;
                    }
                    case "Time Rule": {
                        SetContainers(getString(R.string.alert_desc_time_rule));
                        mAlertDescriptionTextView.setText(R.string.alert_desc_time_rule);
                        mAlertDescriptionContainer.setVisibility(View.VISIBLE);
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each recipient field is revalidated on every text change. The final loop variable is
        // captured, so each listener checks the field that changed.
        for (final EditText recipient : mRecipientList) {
            recipient.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    isValidEmailRecipients(recipient);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // Toggling the switch writes the active flag straight into mNewAlertNotification.
        // saveAlertNotification sets it again from the switch, so the value sent matches the
        // switch.
        mEnableAlertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mNewAlertNotification.setActive(isChecked);
                mSaveAlertButton.setEnabled(true);
            }
        });

        // Opens the zone map screen in create mode. This screen reloads zones through
        // onEventMainThread when a RefreshZoneManagement event is posted.
        mCreateNewZoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlertAddEditActivity.this, ZoneMapActivity.class);
                intent.putExtra("ACTION", "CREATE");
                startActivity(intent);
            }
        });

        // Save first re-checks all recipient fields. If every non-empty field is valid, it asks
        // for confirmation, and only the positive button runs SaveAlertButtonClick. Otherwise it
        // shows a validation message and nothing is sent.
        mSaveAlertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckAllEmails();
                if (allEmailValid) {
                    int titleResId = ALERT_ACTION_TYPE.equals("CREATE") ? R.string.title_confirm_create_alert_dialog : R.string.title_confirm_edit_alert_dialog;
                    String title = getString(titleResId);
                    String message = getString(R.string.message_proceed);
                    String positiveText = getString(R.string.proceed);
                    String negativeText = getString(R.string.cancel);

                    DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SaveAlertButtonClick();
                            dialogInterface.dismiss();
                        }
                    };

                    DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    };
                    // The dialog title depends on the mode; the cancel button only dismisses it
                    // and leaves the form as it was.
                    ShowAlertDialog(title, message, positiveText, negativeText, positiveClickListener, negativeClickListener);

                } else {

                    String title = "Validation Error";
                    String message = "Please enter a valid Email Recipient.\n";
                    String positiveText = getString(R.string.ok);
                    DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    };
                    ShowAlertDialog(title, message, positiveText, null, positiveClickListener, null);
                }
            }
        });

        // mActiveTextView records which field opened the picker. onTimeSet receives only the hour
        // and minute and needs this to know which end of the range changed.
        mEnableAlertTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActiveTextView = mEnableAlertTextView;
                ShowTimeDialog(mEnableAlertTextView);
            }
        });

        mDisableAlertTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActiveTextView = mDisableAlertTextView;
                ShowTimeDialog(mDisableAlertTextView);
            }
        });

        // Checking anytime disables and greys both time fields. createTimeRule writes 00:00 to
        // 23:59 while anytime is checked, and reads the fields only while the start field is
        // enabled.
        mAnytimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mEnableAlertTextView.setEnabled(false);
                    mDisableAlertTextView.setEnabled(false);
                    mEnableAlertTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey));
                    mDisableAlertTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey));
                } else {
                    mEnableAlertTextView.setEnabled(true);
                    mDisableAlertTextView.setEnabled(true);
                    mEnableAlertTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_color_edit_text));
                    mDisableAlertTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_color_edit_text));
                }
            }
        });

        // Checking all week disables and greys each day box without changing its checked state.
        // While it is checked, createDateRule ignores the day boxes and writes all seven days.
        mAllWeekCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // While all week is checked, the individual days are disabled and greyed out
                    for (int i = 0; i < mWeekCheckBoxList.size(); i++) {
                        mWeekCheckBoxList.get(i).setEnabled(false);
                        mWeekCheckBoxList.get(i).setAlpha(0.6f);
                        mWeekCheckBoxList.get(i).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey));
                    }
                } else {
                    for (int i = 0; i < mWeekCheckBoxList.size(); i++) {
                        mWeekCheckBoxList.get(i).setEnabled(true);
                        mWeekCheckBoxList.get(i).setAlpha(1);
                        mWeekCheckBoxList.get(i).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.label_on_white_text_color));
                    }
                }
            }
        });

        // After each day toggle the checked days are counted. When none remain, the all-week box
        // is enabled and its label colour restored.
        for (CheckBox checkBox : mWeekCheckBoxList) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    int checkCount = 0;

                    for (int i = 0; i < mWeekCheckBoxList.size(); i++) {
                        if (mWeekCheckBoxList.get(i).isChecked()) {
                            checkCount++;
                        }
                    }

                    // Re-enable the all week option once no individual day is checked
                    if (checkCount == 0) {
                        mAllWeekCheckBox.setEnabled(true);
                        mAllWeekCheckBox.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.label_on_white_text_color));
                    }
                }
            });
        }

        // A zone selection leaves Save enabled only while the rule name is not empty. Selections
        // made through the hint adapter count as well.
        mZoneListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSaveAlertButton.setEnabled(false);
                if (position >= 0 && mRuleNameEditText.getText().toString().length() > 0)
                    mSaveAlertButton.setEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each heading toggles its section: a visible section is collapsed and any other state is
        // expanded, with the heading icon switched to match.
        mGeoZoneHeadingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGeoZoneContentLinearLayout.getVisibility() == View.VISIBLE) {
                    collapseGeoZoneContentLayout();
                } else {
                    expandGeoZoneContentLayout();
                }
            }
        });

        mNotificationsHeadingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNotificationsContentLinearLayout.getVisibility() == View.VISIBLE) {
                    collapseNotificationsContentLayout();
                } else {
                    expandNotificationsContentLayout();
                }
            }
        });

        mSpeedHeadingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpeedContentLinearLayout.getVisibility() == View.VISIBLE) {
                    collapseSpeedContentLayout();
                } else {
                    expandSpeedContentLayout();
                }
            }
        });

        mTimeHeadingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTimeContentLinearLayout.getVisibility() == View.VISIBLE) {
                    collapseTimeContentLayout();
                } else {
                    expandTimeContentLayout();
                }
            }
        });

        mVehiclesHeadingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVehiclesContentLinearLayout.getVisibility() == View.VISIBLE) {
                    collapseVehiclesContentLayout();
                } else {
                    expandVehiclesContentLayout();
                }
            }
        });

        // Any change to the push notification switch enables Save, marking the form as changed.
        mPushNotificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSaveAlertButton.setEnabled(true);
            }
        });

        // The two radio buttons only change the explanatory text. createSpeedRule reads which one
        // is checked when the rule is built.
        mSetLimitRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSpeedLimitDescriptionTextView.setText(R.string.set_fixed_limit);
                }
            }
        });

        mUseRoadSpeedRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSpeedLimitDescriptionTextView.setText(R.string.set_threshold);
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            // Clears the rule name error whenever the view tree scrolls, so the error indicator
            // set by the watcher below does not linger after the form moves.
            mRuleNameEditText.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (mRuleNameEditText.getError() != null)
                        mRuleNameEditText.setError(null);
                }
            });
        }

        // Sets the error and Save state from the rule name alone, then lets the type-specific
        // checks below override that result.
        mRuleNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    mRuleNameEditText.setError(null);
                    mSaveAlertButton.setEnabled(true);
                } else {
                    mRuleNameEditText.setError(getString(R.string.rule_name_missing));
                    mSaveAlertButton.setEnabled(false);
                }

                switch (mAlertSpinner.getSelectedItem().toString()) {
                    // Geo Zone needs both a name and a selected zone position before Save is
                    // enabled.
                    case "Geo Zone": {
                        mSaveAlertButton.setEnabled(false);
                        if (mZoneListSpinner.getSelectedItemPosition() >= 0 && mRuleNameEditText.getText().toString().length() > 0)
                            mSaveAlertButton.setEnabled(true);
                        break;
                    }
                    case "Speeding": {
                        // For Speeding, setting the threshold's own text again reruns its watcher.
                        // An empty threshold therefore still disables Save, even though the name
                        // check above just enabled it.
                        mSpeedThresholdEditText.setText(mSpeedThresholdEditText.getText().toString());
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sets Save from the rule name, plus the threshold text when attaching, and returns the single
     * shared watcher. Example: with the name "Fleet" and an empty threshold, Save ends disabled
     * for removing=false and enabled for removing=true. The watcher itself enables Save when the
     * threshold has text, and shows the missing-threshold error and disables Save when the field
     * is empty.
     */
    private TextWatcher getSpeedThresholdTextWatcher(boolean removing) {
        mSaveAlertButton.setEnabled(false);
        if (removing && mRuleNameEditText.getText().toString().length() > 0) {
            mSaveAlertButton.setEnabled(true);
        } else if (!removing && mRuleNameEditText.getText().toString().length() > 0 && mSpeedThresholdEditText.getText().toString().length() > 0) {
            mSaveAlertButton.setEnabled(true);
        }

        // Lazy creation keeps one instance for the whole activity. A new instance on each call
        // would make removeTextChangedListener miss the one added earlier.
        if (mSpeedThresholdTextWatcher == null) {
            mSpeedThresholdTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().length() > 0) {
                        mSpeedThresholdEditText.setError(null);
                        mSaveAlertButton.setEnabled(true);
                    } else {
                        mSpeedThresholdEditText.setError(getString(R.string.rule_speed_threshold_missing));
                        mSaveAlertButton.setEnabled(false);
                    }
                }
            };
        }
        return mSpeedThresholdTextWatcher;
    }

    /**
     * The collapse-all and expand-all helpers call the per-section helpers in the same order. Each
     * helper animates its content layout and swaps the heading's left icon between the expand and
     * collapse drawables.
     */
    private void collapseAllContentLayouts() {
        collapseGeoZoneContentLayout();
        collapseNotificationsContentLayout();
        collapseSpeedContentLayout();
        collapseTimeContentLayout();
        collapseVehiclesContentLayout();
    }

    private void expandAllContentLayouts() {
        expandGeoZoneContentLayout();
        expandNotificationsContentLayout();
        expandSpeedContentLayout();
        expandTimeContentLayout();
        expandVehiclesContentLayout();
    }

    private void expandGeoZoneContentLayout() {
        AnimationUtility.expand(mGeoZoneContentLinearLayout);
        mGeoZoneHeadingTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
    }

    private void collapseGeoZoneContentLayout() {
        AnimationUtility.collapse(mGeoZoneContentLinearLayout);
        mGeoZoneHeadingTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
    }

    private void expandNotificationsContentLayout() {
        AnimationUtility.expand(mNotificationsContentLinearLayout);
        mNotificationsHeadingTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
    }

    private void collapseNotificationsContentLayout() {
        AnimationUtility.collapse(mNotificationsContentLinearLayout);
        mNotificationsHeadingTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
    }

    private void expandSpeedContentLayout() {
        AnimationUtility.expand(mSpeedContentLinearLayout);
        mSpeedHeadingTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
    }

    private void collapseSpeedContentLayout() {
        AnimationUtility.collapse(mSpeedContentLinearLayout);
        mSpeedHeadingTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
    }

    private void expandTimeContentLayout() {
        // Expanding the time section also enables Save. In create mode, setDefaults expands every
        // section, so Save is left enabled until another check turns it off.
        mSaveAlertButton.setEnabled(true);
        AnimationUtility.expand(mTimeContentLinearLayout);
        mTimeHeadingTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
    }

    private void collapseTimeContentLayout() {
        AnimationUtility.collapse(mTimeContentLinearLayout);
        mTimeHeadingTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
    }

    private void expandVehiclesContentLayout() {
        AnimationUtility.expand(mVehiclesContentLinearLayout);
        mVehiclesHeadingTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
    }

    private void collapseVehiclesContentLayout() {
        AnimationUtility.collapse(mVehiclesContentLinearLayout);
        mVehiclesHeadingTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
    }

    /**
     * Checks the email address of the recipient input field to see if it is a valid email address
     *
     * @param emailEditText which contains the email to be validated
     * @return true if the field is empty or holds a valid email address
     */
    private boolean isValidEmailRecipients(EditText emailEditText) {
        // The given field is validated on its own: an empty field counts as valid, and a non-empty
        // value sets or clears the field's error according to EmailUtility.isValidEmail.
        int emailCount = 0;
        boolean isAllEmailsValid = false;

        if (!emailEditText.getText().toString().isEmpty()) {
            emailCount++;
            if (EmailUtility.isValidEmail(emailEditText.getText().toString())) {
                emailEditText.setError(null);
                isAllEmailsValid = true;
            } else {
                emailEditText.setError(getString(R.string.invalid_email_address));
                isAllEmailsValid = false;
            }
        }

        // For an empty or valid field the whole list is rechecked, because another field may still
        // carry an error. An invalid field disables Save and sets allEmailValid false at once.
        // Example: if field 1 becomes a valid address while field 2 still holds an error,
        // CheckAllEmails keeps Save disabled.
        if (emailCount == 0 || isAllEmailsValid) {
            CheckAllEmails();
            return true;
        } else {
            mSaveAlertButton.setEnabled(false);
            allEmailValid = false;
            return false;
        }
    }

    /**
     * Recomputes allEmailValid from the error markers left by isValidEmailRecipients. A non-empty
     * field with an error makes it false, while empty fields are ignored even if an old error is
     * still attached. Save is then enabled or disabled to match.
     */
    private void CheckAllEmails() {
        allEmailValid = true;
        for (EditText editRecip : mRecipientList) {
            if (!editRecip.getText().toString().isEmpty())
                if (editRecip.getError() != null)
                    allEmailValid = false;
        }

        if (allEmailValid) {
            mSaveAlertButton.setEnabled(true);
        } else {
            mSaveAlertButton.setEnabled(false);
        }
    }

    /**
     * Final validation before sending, checked in this order: rule name; then, while the geo zone
     * section is shown, the real zone adapter with a selection and the real zone-type adapter,
     * since the hint adapters fail the identity checks; then, while the speed section is shown, a
     * non-empty threshold. Each failure shows one dialog whose OK button scrolls to the control at
     * fault.
     */
    private void SaveAlertButtonClick() {

        if (mRuleNameEditText.getText().toString().equals("")) {
            DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mScrollView.scrollTo(0, (int) mRuleNameEditText.getY());
                    dialog.dismiss();
                }
            };
            ShowAlertDialog("Validation Error", "Rule Name cannot be empty.\n", "Ok", null, positive, null);
        } else if ((mGeoZoneRulePropertyContainer.getVisibility() == View.VISIBLE) && (mZoneListSpinner.getAdapter() != mAlertGeoZoneSpinnerAdapter || mZoneListSpinner.getSelectedItem() == null)) {
            DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mScrollView.scrollTo(0, (int) mZoneListSpinner.getY());
                    dialog.dismiss();
                }
            };
            ShowAlertDialog("Validation Error", "Please select a Geo Zone from the list.\n", "Ok", null, positive, null);
        } else if ((mGeoZoneRulePropertyContainer.getVisibility() == View.VISIBLE) && mZoneDescriptionSpinner.getAdapter() != mGeoZoneTypeSpinnerAdapter) {
            DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mScrollView.scrollTo(0, (int) mZoneDescriptionSpinner.getY());
                    dialog.dismiss();
                }
            };
            ShowAlertDialog("Validation Error", "Please select a Geo Zone Type from the list.\n", "Ok", null, positive, null);
        } else if ((mSpeedRulePropertyContainer.getVisibility() == View.VISIBLE) && mSpeedThresholdEditText.getText().toString().isEmpty()) {
            DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mScrollView.scrollTo(0, (int) mSpeedThresholdEditText.getY());
                    dialog.dismiss();
                }
            };
            ShowAlertDialog("Validation Error", "Please enter a Speed Threshold.\n", "Ok", null, positive, null);
        } else {
            // Only after every check passes is the busy state set and the alert sent with the API
            // token. The result returns through AddUpdateAlertSuccessful or
            // AddUpdateAlertUnsuccessful, whose Retry calls this method again.
            SetBusyProcessing();
            mAlertAddEditPresenter.AddOrUpdateAlertNotification(SettingsConfiguration.getApiToken(), saveAlertNotification());
        }
    }

    /**
     * Shows the busy state before asking the presenter for vehicles. The answer comes back through
     * SuccessfulVehiclesReceived or UnsuccessfulVehiclesReceived.
     */
    private void getVehicles() {
        SetBusyProcessing();
        mAlertAddEditPresenter.GetVehicles();
    }

    /**
     * Requests zones only when CheckConnectivity reports a connection; otherwise a snackbar is
     * shown and the zone spinners are left as they are. Unlike the other requests, this one sets
     * no busy state.
     */
    private void RetrieveGeoZones() {
        if (!CheckConnectivity.isOnline(this)) {
            ShowSnackbarMessage(getString(R.string.no_connectivity), Snackbar.LENGTH_LONG);
        } else {
            mAlertAddEditPresenter.RetrieveGeoZones();
        }
    }

    /**
     * Uses the same connectivity guard as RetrieveGeoZones, but sets the busy state before asking
     * for the subscriber with the stored API token.
     */
    private void RetrieveSubscriberDetails() {
        if (!CheckConnectivity.isOnline(this)) {
            ShowSnackbarMessage(getString(R.string.no_connectivity), Snackbar.LENGTH_LONG);
        } else {
            SetBusyProcessing();
            mAlertAddEditPresenter.RequestSubscriberInfo(SettingsConfiguration.getApiToken());
        }
    }

    /**
     * Opens a 24-hour picker preset to the time shown in the given field. If the text does not
     * parse as HH:mm, the ParseException is logged when logging is on and the picker starts at the
     * current time.
     */
    private void ShowTimeDialog(TextView timeView) {
        Calendar selectedTime = Calendar.getInstance();
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Date date = formatter.parse(timeView.getText().toString());
            selectedTime.set(Calendar.HOUR_OF_DAY, date.getHours());
            selectedTime.set(Calendar.MINUTE, date.getMinutes());
        } catch (ParseException e) {
            if (DebugConstants.showLogMessages)
                Log.e(TAG, e.toString());
        }

        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                this,
                selectedTime.get(Calendar.HOUR_OF_DAY),
                selectedTime.get(Calendar.MINUTE),
                true
        );

        timePickerDialog.setThemeDark(false);
        timePickerDialog.show(getFragmentManager(), "TIME_PICKER");
    }

    /**
     * Receives the picker result for mActiveTextView. Both current field values are parsed, the
     * chosen time replaces the active one, and the pair is compared. An end earlier than the start
     * shows the invalid-range dialog and leaves the field unchanged. Example: with a start of
     * 08:00, an end of 07:30 is rejected, while 08:00 to 08:00 is accepted because only a negative
     * comparison fails.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
            boolean isStartDate = false;
            if (mActiveTextView.getId() == mEnableAlertTextView.getId())
                isStartDate = true;

            // The picker's raw numbers are joined without padding below, so 7 and 5 give "7:5",
            // which the lenient HH:mm parser still reads as 07:05.
            Date startDate = formatter.parse(mEnableAlertTextView.getText().toString());
            Date endDate = formatter.parse(mDisableAlertTextView.getText().toString());

            if (isStartDate)
                startDate = formatter.parse(hourOfDay + ":" + minute);
            else
                endDate = formatter.parse(hourOfDay + ":" + minute);

            if (endDate.compareTo(startDate) < 0) {
                String title = getString(R.string.title_alert_invalid_time_range);
                String message = getString(R.string.message_alert_invalid_time_range);
                String positiveText = getString(R.string.ok);
                DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                };

                ShowAlertDialog(title, message, positiveText, null, positionClickListener, null);
            } else {
                // The stored text is zero-padded by FormatTime, so 7 and 5 are shown as "07:05"
                // and parse back cleanly later.
                mActiveTextView.setText(FormatTime(hourOfDay) + ":" + FormatTime(minute));
            }
            // Save is enabled after any picker result, including one rejected by the range check.
            mSaveAlertButton.setEnabled(true);
        } catch (ParseException e) {
            if (DebugConstants.showLogMessages)
                Log.e(TAG, e.toString());
        }
    }

    /**
     * Pads to two digits: 9 gives "09" and 45 stays "45".
     */
    private static String FormatTime(int value) {
        return String.format("%02d", value);
    }

    @Override
    public void AddUpdateAlertSuccessful(AlertNotification alertNotification) {
        // The refresh event is posted sticky, so an EventBus subscriber that registers after this
        // activity finishes still receives it.
        EventBus.getDefault().postSticky(new Events.RefreshAlertManagement());
        finish();
    }

    /**
     * Chooses the failure dialog from the status code. A 408 gives the timeout title, the generic
     * failure message and a Retry button that calls SaveAlertButtonClick again. Any other code
     * except 400 gives the network-error title with the same Retry. A 400 keeps the server's
     * errorMessage with only an OK button.
     */
    @Override
    public void AddUpdateAlertUnsuccessful(String errorMessage, int statusCode) {
        SetFinishProcessing();

        if (DebugConstants.showLogMessages)
            Log.e(TAG, errorMessage);

        String title = getString(R.string.title_failed_add_or_edit_alert);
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

        if (statusCode == 408) {
            title = getString(R.string.title_timeout_error);
            message = getString(R.string.message_failed_adding_or_updating_alert_notification);
            positiveText = getString(R.string.retry);
            negativeText = getString(R.string.cancel);
            positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SaveAlertButtonClick();
                    dialogInterface.dismiss();
                }
            };
            negativeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        } else if (statusCode != 400) {
            title = getString(R.string.title_network_error);
            message = getString(R.string.message_failed_adding_or_updating_alert_notification);
            positiveText = getString(R.string.retry);
            negativeText = getString(R.string.cancel);
            positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SaveAlertButtonClick();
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

        ShowAlertDialog(title, message, positiveText, negativeText, positiveClickListener, negativeClickListener);
    }

    /**
     * Shows a single hint item named "Zone List" in the zone spinner until it is touched. The
     * first touch swaps in the real adapter, and returning false lets the spinner still handle
     * that touch and open its list. While the hint adapter is bound, SaveAlertButtonClick's
     * adapter check rejects the save.
     */
    private void SetEmptyZone() {
        List<Geozone> tempGeo = new ArrayList<>();
        Geozone tempZone = new Geozone();
        tempZone.setName("Zone List");
        tempGeo.add(tempZone);

        final AlertGeoZoneSpinnerAdapter tempAdapter = new AlertGeoZoneSpinnerAdapter(this, R.layout.spinner_detail_item_hint, R.layout.spinner_detail_dropdown_item_hint, tempGeo);
        mZoneListSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mZoneListSpinner.getAdapter() != mAlertGeoZoneSpinnerAdapter) {
                    mZoneListSpinner.setAdapter(mAlertGeoZoneSpinnerAdapter);
                }
                return false;
            }
        });

        mZoneListSpinner.setAdapter(tempAdapter);
    }

    /**
     * Builds the zone-type and zone adapters from the fetched list. A null or empty list shows a
     * no-zones dialog whose OK disables Save, but execution continues and the adapters are still
     * built. In create mode both spinners show hints and switch to the real adapters on first
     * touch. In edit mode the real adapters are bound at once and populateGeoZoneContainer selects
     * the stored zone and type.
     */
    @Override
    public void GetGeoZonesSuccessful(List<Geozone> geoZones) {

        if (geoZones == null || geoZones.size() < 1) {
            String title = getString(R.string.title_alert_no_zones);
            String message = getString(R.string.message_alert_no_zones);
            String positiveText = getString(R.string.ok);
            DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mSaveAlertButton.setEnabled(false);
                    dialogInterface.dismiss();
                }
            };

            ShowAlertDialog(title, message, positiveText, null, positiveClickListener, null);
        }

        // Zone types are sorted alphabetically. Items are matched by text, such as "Enter GeoZone"
        // or "Ignition On", against the strings used in createGeoZoneRule and
        // populateGeoZoneContainer.
        ArrayList<String> geoZoneTypes = RuleConstants.GeoZone.getGeoZoneTypeList();
        Collections.sort(geoZoneTypes);
        mGeoZoneTypeSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_detail_item, geoZoneTypes);
        mGeoZoneTypeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAlertGeoZoneSpinnerAdapter = new AlertGeoZoneSpinnerAdapter(this, R.layout.spinner_detail_item, R.layout.spinner_detail_dropdown_item, geoZones);

        // Geo Type Spinner Adapter
        if (!ALERT_ACTION_TYPE.equals("EDIT")) {
            // Hint adapter for the type spinner. On first touch it is replaced by the real types
            // adapter, in the same way SetEmptyZone handles zones.
            List<String> tempGeoType = new ArrayList<>();
            tempGeoType.add("Zone Type");

            ArrayAdapter<String> tempTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_detail_item_hint, tempGeoType);
            mZoneDescriptionSpinner.setAdapter(tempTypeAdapter);
            mZoneDescriptionSpinner.setOnTouchListener(new View.OnTouchListener() {
                @SuppressWarnings("unchecked")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mZoneDescriptionSpinner.getAdapter() != mGeoZoneTypeSpinnerAdapter) {
                        mZoneDescriptionSpinner.setAdapter(mGeoZoneTypeSpinnerAdapter);
                    }
                    return false;
                }
            });

            SetEmptyZone();

        } else {
            // Edit mode binds the real adapters directly, without hint placeholders, so the stored
            // values can be selected.
            mZoneListSpinner.setAdapter(mAlertGeoZoneSpinnerAdapter);
            mZoneDescriptionSpinner.setAdapter(mGeoZoneTypeSpinnerAdapter);

            if (mCurrentAlertNotification != null) {
                // Selects the type item whose text equals the stored editor metadata, if any.
                // populateGeoZoneContainer then selects again from the alert's rules.
                for (int i = 0; i < mGeoZoneTypeSpinnerAdapter.getCount(); i++) {
                    if (((String) mGeoZoneTypeSpinnerAdapter.getItem(i)).equals(mCurrentAlertNotification.getEditorMetadata())) {
                        mZoneDescriptionSpinner.setSelection(i);
                    }

                } //End of GeoTypeSpinner
            }
        }

        mZoneListSpinner.setEnabled(true);
        mZoneDescriptionSpinner.setEnabled(true);

        // Zones are sorted case-insensitively by name after binding but before
        // populateGeoZoneContainer runs, so the positions it selects refer to the sorted order.
        mAlertGeoZoneSpinnerAdapter.sort(new Comparator<Geozone>() {
            @Override
            public int compare(Geozone lhs, Geozone rhs) {
                return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
            }
        });

        mZoneListSpinner.setEnabled(true);

        if (ALERT_ACTION_TYPE.equals("EDIT")) {
            populateGeoZoneContainer(mCurrentAlertNotification);
        }
    }

    /**
     * Uses the same status-code handling as AddUpdateAlertUnsuccessful, but Retry calls
     * RetrieveGeoZones.
     */
    @Override
    public void GetGeoZonesUnsuccessful(String errorMessage, int statusCode) {
        SetFinishProcessing();

        if (DebugConstants.showLogMessages)
            Log.e(TAG, errorMessage);

        String title = getString(R.string.title_retrieve_geo_zones_error);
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

        if (statusCode == 408) {
            title = getString(R.string.title_timeout_error);
            message = getString(R.string.message_retrieve_geo_zones_error);
            positiveText = getString(R.string.retry);
            negativeText = getString(R.string.cancel);
            positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    RetrieveGeoZones();
                    dialogInterface.dismiss();
                }
            };
            negativeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        } else if (statusCode != 400) {
            title = getString(R.string.title_network_error);
            message = getString(R.string.message_retrieve_geo_zones_error);
            positiveText = getString(R.string.retry);
            negativeText = getString(R.string.cancel);
            positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    RetrieveGeoZones();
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

        ShowAlertDialog(title, message, positiveText, negativeText, positiveClickListener, negativeClickListener);
    }

    /**
     * CheckAll and UnCheckAll set every CheckBox child of the vehicle section, select-all
     * included. setChecked does not fire the click listeners attached in
     * SuccessfulVehiclesReceived.
     */
    private void CheckAll() {
        for (int i = 0; i < mVehiclesContentLinearLayout.getChildCount(); i++) {
            if (mVehiclesContentLinearLayout.getChildAt(i) instanceof CheckBox)
                ((CheckBox) mVehiclesContentLinearLayout.getChildAt(i)).setChecked(true);
        }
    }

    private void UnCheckAll() {
        for (int i = 0; i < mVehiclesContentLinearLayout.getChildCount(); i++) {
            if (mVehiclesContentLinearLayout.getChildAt(i) instanceof CheckBox)
                ((CheckBox) mVehiclesContentLinearLayout.getChildAt(i)).setChecked(false);
        }
    }

    /**
     * Returns the text shown for a vehicle: its registration, unless the subscriber's vehicle
     * label preference equals the R.string.name text and the vehicle has a non-blank name. This
     * text is the only link between a checkbox and its vehicle, so createVehicleRules and
     * populateEditAlertPage call this same method to match them.
     */
    private String getVehicleLabelOrReg(Vehicle vehicle) {
        String vehicleLabel = vehicle.getRegistration();
        if (getSafeAndSoundApplication().getSubscriber().getVehicleLabel() != null && vehicle.getVehicleName() != null) {
            if (getSafeAndSoundApplication().getSubscriber().getVehicleLabel().equals(getString(R.string.name)) && !vehicle.getVehicleName().trim().isEmpty())
                vehicleLabel = vehicle.getVehicleName();
        }
        return vehicleLabel;
    }

    /**
     * Rebuilds the vehicle section from the presenter's map. Values are copied in key order,
     * sorted by registration, and laid out as the select-all box followed by one box per vehicle.
     * Create mode then checks all of them; edit mode hands over to populateEditAlertPage.
     */
    @Override
    public void SuccessfulVehiclesReceived(LongSparseArray<Vehicle> vehicleMap) {
        mVehicleList = new ArrayList<Vehicle>(vehicleMap.size());
        for (int i = 0; i < vehicleMap.size(); i++) {
            Vehicle vehicle = vehicleMap.get(vehicleMap.keyAt(i));
            mVehicleList.add(vehicle);
        }

        // Old boxes are removed first, so a repeated load, for instance after Retry, does not
        // duplicate them.
        if (mVehiclesContentLinearLayout.getChildCount() > 0)
            mVehiclesContentLinearLayout.removeAllViews();

        Collections.sort(mVehicleList, new Comparator<Vehicle>() {
            @Override
            public int compare(Vehicle vehicle1, Vehicle vehicle2) {
                return vehicle1.getRegistration().compareTo(vehicle2.getRegistration());
            }
        });

        checkBoxAll = (CheckBox) getLayoutInflater().inflate(R.layout.checkbox, null);
        checkBoxAll.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.label_on_white_text_color));
        checkBoxAll.setTextSize(12);
        checkBoxAll.setText(R.string.select_all_vehicles);
        checkBoxAll.setChecked(true);
        // Click listeners are used rather than checked-change listeners, so programmatic
        // setChecked calls, such as CheckAll or a vehicle box clearing select-all, do not start
        // these handlers. Unchecking select-all clears every vehicle, disables Save and shows the
        // vehicle_filter_minimum snackbar.
        checkBoxAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBoxAll.isChecked()) {
                    HideLastSnackbar();
                    CheckAll();
                    mSaveAlertButton.setEnabled(true);
                } else {
                    ShowSnackbarMessage(getString(R.string.vehicle_filter_minimum), Snackbar.LENGTH_LONG);
                    UnCheckAll();
                    mSaveAlertButton.setEnabled(false);
                }
            }
        });

        // Select-all goes in before the vehicles, which is why populateEditAlertPage's vehicle
        // loop starts at child 1.
        mVehiclesContentLinearLayout.addView(checkBoxAll);

        for (Vehicle vehicle : mVehicleList) {
            final CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(R.layout.checkbox, null);
            checkBox.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.label_on_white_text_color));
            checkBox.setTextSize(12);
            String vehicleLabel = getVehicleLabelOrReg(vehicle);
            checkBox.setText(vehicleLabel);
            // Unchecking a vehicle also clears select-all and then scans every box. If none is
            // checked, a snackbar appears and Save is disabled. Checking a vehicle hides the last
            // snackbar but leaves select-all unchecked.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSaveAlertButton.setEnabled(true);
                    boolean checked;

                    if (!checkBox.isChecked()) {
                        checkBoxAll.setChecked(false);
                        checked = false;
                        for (int i = 0; i < mVehiclesContentLinearLayout.getChildCount(); i++) {
                            if (mVehiclesContentLinearLayout.getChildAt(i) instanceof CheckBox)
                                if (((CheckBox) mVehiclesContentLinearLayout.getChildAt(i)).isChecked())
                                    checked = true;
                        }
                        if (!checked) {
                            ShowSnackbarMessage(getString(R.string.vehicle_filter_minimum), Snackbar.LENGTH_LONG);
                            mSaveAlertButton.setEnabled(false);
                        }
                    } else {
                        HideLastSnackbar();
                    }
                }
            });
            mVehiclesContentLinearLayout.addView(checkBox);
        }

        // Save starts disabled after a load. In edit mode, populateEditAlertPage disables it again
        // after its own programmatic changes.
        mSaveAlertButton.setEnabled(false);

        if (ALERT_ACTION_TYPE.equals("EDIT")) {
            populateEditAlertPage(mCurrentAlertNotification);
        } else {
            CheckAll();
        }
    }

    /**
     * Vehicle load failures offer Retry, which calls getVehicles, and Cancel, with the same
     * message whatever the code; a 408 only changes the title to the timeout one.
     */
    @Override
    public void UnsuccessfulVehiclesReceived(String response, int statusCode) {
        SetFinishProcessing();

        if (DebugConstants.showLogMessages)
            Log.e(TAG, response);

        String title = getString(R.string.title_network_error);
        String message = getString(R.string.message_failed_retrieving_vehicles);
        String positiveText = getString(R.string.retry);
        String negativeText = getString(R.string.cancel);

        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getVehicles();
                dialogInterface.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };

        if (statusCode == 408) {
            title = getString(R.string.title_timeout_error);
        }

        ShowAlertDialog(title, message, positiveText, negativeText, positiveClickListener, negativeClickListener);
    }

    /**
     * Stores the subscriber so saveAlertNotification can take the owner id from it.
     */
    @Override
    public void RequestSubscriberInfoSuccessful(Subscriber subscriber) {
        mSubscriber = subscriber;
    }

    /**
     * Uses the same status-code scheme as the other failure handlers, with Retry calling
     * RetrieveSubscriberDetails.
     */
    @Override
    public void RequestSubscriberInfoUnsuccessful(String errorMessage, int statusCode) {
        SetFinishProcessing();

        if (DebugConstants.showLogMessages)
            Log.e(TAG, errorMessage);

        String title = getString(R.string.title_retrieve_subscriber_error);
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

        if (statusCode == 408) {
            title = getString(R.string.title_timeout_error);
            message = getString(R.string.message_failed_retrieving_subscriber);
            positiveText = getString(R.string.retry);
            negativeText = getString(R.string.cancel);
            positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    RetrieveSubscriberDetails();
                    dialogInterface.dismiss();
                }
            };
            negativeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        } else if (statusCode != 400) {
            title = getString(R.string.title_network_error);
            message = getString(R.string.message_failed_retrieving_subscriber);
            positiveText = getString(R.string.retry);
            negativeText = getString(R.string.cancel);
            positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    RetrieveSubscriberDetails();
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

        ShowAlertDialog(title, message, positiveText, negativeText, positiveClickListener, negativeClickListener);
    }

    /**
     * Restores the zone type and zone from the alert's rules, reversing createGeoZoneRule. EventId
     * "0" and "1" map to "Ignition Off" and "Ignition On", and EnterGeoZoneId and ExitGeoZoneId
     * map to the enter and exit types. For any zone-id rule, the zone whose id text equals the
     * rule value is selected; if none matches, the hint adapter is put back so a save asks for a
     * zone. Both adapters must already be built by GetGeoZonesSuccessful.
     */
    private void populateGeoZoneContainer(AlertNotification alertNotification) {
        for (AlertNotification.Rule rule : alertNotification.getRules()) {
            String spinnerTypeDescription = null;
            switch (rule.getProperty()) {
                case "EventId":
                    if (rule.getValue().equals("0"))
                        spinnerTypeDescription = "Ignition Off";
                    else if (rule.getValue().equals("1"))
                        spinnerTypeDescription = "Ignition On";
                    break;
                case "EnterGeoZoneId":
                    spinnerTypeDescription = "Enter GeoZone";
                    break;
                case "ExitGeoZoneId":
                    spinnerTypeDescription = "Exit GeoZone";
                    break;
                default:
                    break;
            }

            if (spinnerTypeDescription != null) {
                for (int i = 0; i < mGeoZoneTypeSpinnerAdapter.getCount(); i++) {
                    if (mGeoZoneTypeSpinnerAdapter.getItem(i).equals(spinnerTypeDescription)) {
                        mZoneDescriptionSpinner.setSelection(i);
                    }
                }
            }

            if (rule.getProperty().equals("EnterGeoZoneId") || rule.getProperty().equals("ExitGeoZoneId") || rule.getProperty().equals("GeoZoneId")) {
                boolean found = false;

                for (int i = 0; i < mAlertGeoZoneSpinnerAdapter.getCount(); i++) {
                    if (mAlertGeoZoneSpinnerAdapter.getItem(i).getId().toString().equals(rule.getValue())) {
                        mZoneListSpinner.setSelection(i);
                        found = true;
                    }
                }

                if (!found) {
                    SetEmptyZone();
                }
            }
        }
    }

    /**
     * Fills the form from an existing alert once the vehicles are loaded. Order matters: all
     * vehicle boxes are checked first so the VehicleId rule can narrow them, and Save is disabled
     * at the end because the many setChecked and setText calls above run listeners that enable it.
     */
    private void populateEditAlertPage(AlertNotification alertNotification) {
        checkBoxAll.setChecked(true);
        CheckAll();
        
        // Selects the type whose text equals the editor metadata, or "Geo Zone" when the metadata
        // is "Geo-Fencing". The spinner listener then shows the matching sections and, for Geo
        // Zone, fetches zones.
        for (int i = 0; i < mAlertTypeSpinnerAdapter.getCount(); i++) {
            if (mAlertTypeSpinnerAdapter.getItem(i).equals(alertNotification.getEditorMetadata())) {
                mAlertSpinner.setSelection(i);
            }
            if (mAlertTypeSpinnerAdapter.getItem(i).equals("Geo Zone") && "Geo-Fencing".equals(alertNotification.getEditorMetadata())) {
                mAlertSpinner.setSelection(i);
            }
        }

        mRuleNameEditText.setText(alertNotification.getName());
        mEnableAlertSwitch.setChecked(alertNotification.getActive());

        // Up to five Email channels are collected in channel order and written into the recipient
        // fields in that order; other channel types are skipped.
        ArrayList<AlertNotification.Channel> emailChannels = new ArrayList<AlertNotification.Channel>();

        for (int i = 0; i < alertNotification.getChannels().size(); i++) {
            if (emailChannels.size() < 5) {
                if (alertNotification.getChannels().get(i).getNotificationType().equals("Email"))
                    emailChannels.add(alertNotification.getChannels().get(i));
            }
        }

        int index = 0;
        for (AlertNotification.Channel emailChannel : emailChannels) {
            mRecipientList.get(index).setText(emailChannel.getAddress());
            index++;
        }

        // The switch is turned on when a PushNotification channel's address equals "gcm:" or
        // "apns:" followed by the application subscriber's id, and the first match ends the loop.
        // Each non-matching channel before that sets the switch off. With no channels the switch
        // is left untouched.
        for (int i = 0; i < alertNotification.getChannels().size(); i++) {

            String gcmChannel = "";
            String apnsChannel = "";
            if (getSafeAndSoundApplication().getSubscriber() != null) {
                gcmChannel = "gcm:" + getSafeAndSoundApplication().getSubscriber().getId();
                apnsChannel = "apns:" + getSafeAndSoundApplication().getSubscriber().getId();
            }
            if (alertNotification.getChannels().get(i).getNotificationType().equals("PushNotification") &&
                    (alertNotification.getChannels().get(i).getAddress().equals(gcmChannel) || alertNotification.getChannels().get(i).getAddress().equals(apnsChannel))) {
                mPushNotificationsSwitch.setChecked(true);
                break;
            } else
                mPushNotificationsSwitch.setChecked(false);
        }

        // Each rule is mapped back to its control; properties not listed here, such as EventId,
        // are ignored in this loop.
        for (AlertNotification.Rule rule : alertNotification.getRules()) {
            switch (rule.getProperty()) {
                case "DayOfWeek": {
                    ArrayList<String> days = new ArrayList<String>();
                    // Day names are split on commas and trimmed, so "Monday, Friday" and "
                    // Monday,Friday" both give Monday and Friday. Exactly seven entries check
                    // all-week; otherwise a day box is checked when its text appears in the list.
                    StringTokenizer tokenizer = new StringTokenizer(rule.getValue(), ",");
                    while (tokenizer.hasMoreTokens()) {
                        days.add(tokenizer.nextToken().trim());
                    }

                    //len=7 means all week is ticked
                    if (days.size() == 7) {
                        mAllWeekCheckBox.setChecked(true);
                    } else {
                        for (CheckBox dayCheckbox : mWeekCheckBoxList) {
                            if (days.contains(dayCheckbox.getText().toString()))
                                dayCheckbox.setChecked(true);
                        }
                    }
                }
                break;
                case "OverSpeeding": {
                    // OverSpeeding selects the second radio button and Speed the first, mirroring
                    // createSpeedRule, which writes Speed for child 0. Both cases restore the
                    // threshold text.
                    RadioButton radioButton = (RadioButton) mSpeedRuleRadioGroup.getChildAt(1);
                    radioButton.setChecked(true);
                    mSpeedThresholdEditText.setText(rule.getValue());
                }
                break;
                case "Speed": {
                    RadioButton radioButton = (RadioButton) mSpeedRuleRadioGroup.getChildAt(0);
                    radioButton.setChecked(true);
                    mSpeedThresholdEditText.setText(rule.getValue());
                }
                break;
                // A range needs at least two trimmed values, start then end. "00:00, 23:59" is
                // what createTimeRule writes for anytime, so that exact pair also checks the
                // anytime box.
                case "Time": {
                    ArrayList<String> times = new ArrayList<String>();

                    StringTokenizer tokenizer = new StringTokenizer(rule.getValue(), ",");
                    while (tokenizer.hasMoreTokens()) {
                        times.add(tokenizer.nextToken().trim());
                    }

                    if (times.size() > 1) {
                        mEnableAlertTextView.setText(times.get(0));
                        mDisableAlertTextView.setText(times.get(1));

                        if (times.get(0).equals("00:00") && times.get(1).equals("23:59")) {
                            mAnytimeCheckBox.setChecked(true);
                        }
                    }
                }
                break;
                // Rule values are vehicle ids, and each is matched against mVehicleList. All boxes
                // are then cleared, and those whose text equals a matched vehicle's label are
                // checked. Any box that fails a comparison leaves select-all unchecked. Example:
                // the rule "12,40" checks the two boxes labelled for vehicles 12 and 40.
                case "VehicleId": {
                    ArrayList<Vehicle> vehicleList = new ArrayList<Vehicle>();
                    StringTokenizer tokenizer = new StringTokenizer(rule.getValue(), ",");
                    while (tokenizer.hasMoreTokens()) {
                        String vehicleId = tokenizer.nextToken().trim();
                        for (Vehicle vehicle : mVehicleList) {
                            if (vehicle.getId().toString().equals(vehicleId)) {
                                vehicleList.add(vehicle);
                            }
                        }
                    }
                    UnCheckAll();
                    // Starts at child 1 to skip the select-all box at child 0.
                    for (int i = 1; i < mVehiclesContentLinearLayout.getChildCount(); i++) {
                        if (mVehiclesContentLinearLayout.getChildAt(i) instanceof CheckBox) {
                            CheckBox vehicleCheckBox = (CheckBox) mVehiclesContentLinearLayout.getChildAt(i);
                            for (Vehicle vehicle : vehicleList) {
                                String vehicleLabel = getVehicleLabelOrReg(vehicle);
                                if (vehicleLabel.equals(vehicleCheckBox.getText().toString())) {
                                    vehicleCheckBox.setChecked(true);
                                } else {
                                    checkBoxAll.setChecked(false);
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
        mSaveAlertButton.setEnabled(false);
    }

    /**
     * Copies the form into mNewAlertNotification, keeping the edited alert's id in edit mode.
     * Channels and rules are rebuilt from scratch on each call, so a retry sends the form's
     * current state. Channels come in this order: filled recipient fields as Email, then a gcm and
     * an apns PushNotification pair when the switch is on, then the edited alert's channels that
     * are neither Email nor this subscriber's push addresses.
     */
    private AlertNotification saveAlertNotification() {
        if (ALERT_ACTION_TYPE.equals("EDIT"))
            mNewAlertNotification.setId(mCurrentAlertNotification.getId());

        // The owner id comes from mSubscriber, set by RequestSubscriberInfoSuccessful, or else
        // from the application's subscriber when that request has not succeeded.
        Subscriber owner = mSubscriber != null ? mSubscriber : getSafeAndSoundApplication().getSubscriber();
        if (owner != null)
            mNewAlertNotification.setVehicleOwnerId(owner.getId().intValue());
        mNewAlertNotification.setActive(mEnableAlertSwitch.isChecked());
        mNewAlertNotification.setMarkTripAsBusiness(false);
        mNewAlertNotification.setName(mRuleNameEditText.getText().toString());

        ArrayList<AlertNotification.Channel> channels = new ArrayList<AlertNotification.Channel>();

        for (int i = 0; i < mRecipientList.size(); i++) {
            if (!mRecipientList.get(i).getText().toString().equals("")) {
                AlertNotification.Channel channel = new AlertNotification.Channel();
                channel.setNotificationType("Email");
                channel.setAddress(mRecipientList.get(i).getText().toString());
                channels.add(channel);
            }
        }

        // Push addresses are built from the application subscriber's id; for example, id 12 gives
        // "gcm:12" and "apns:12".
        String gcmChannel = "";
        String apnsChannel = "";
        if (getSafeAndSoundApplication().getSubscriber() != null) {
            gcmChannel = "gcm:" + getSafeAndSoundApplication().getSubscriber().getId();
            apnsChannel = "apns:" + getSafeAndSoundApplication().getSubscriber().getId();
        }

        // When the switch is on, one channel is added for each push prefix.
        if (mPushNotificationsSwitch.isChecked()) {
            AlertNotification.Channel newGcmChannel = new AlertNotification.Channel();
            newGcmChannel.setNotificationType("PushNotification");
            newGcmChannel.setAddress(gcmChannel);
            channels.add(newGcmChannel);

            AlertNotification.Channel newApnsChannel = new AlertNotification.Channel();
            newApnsChannel.setNotificationType("PushNotification");
            newApnsChannel.setAddress(apnsChannel);
            channels.add(newApnsChannel);
        }

        // Keeps channels this form does not edit. Example with subscriber id 12: an existing
        // PushNotification to "gcm:77" is kept, while "gcm:12" and all Email channels are dropped
        // because they were rebuilt above.
        for (AlertNotification.Channel channel : mCurrentAlertNotification.getChannels()) {
            if (!channel.getNotificationType().equals("Email") && !channel.getAddress().equals(gcmChannel) && !channel.getAddress().equals(apnsChannel))
                channels.add(channel);
        }

        mNewAlertNotification.setChannels(channels);

        ArrayList<AlertNotification.Rule> customRuleList = new ArrayList<AlertNotification.Rule>();

        // The type rule goes in first. Each builder below starts from the empty list, so inserting
        // at index 0 and appending give the same position.
        switch (mAlertSpinner.getSelectedItem().toString()) {
            case "Acceleration":
                createAccelerationRule(customRuleList);
                break;
            case "Braking":
                createBrakingRule(customRuleList);
                break;
            case "Cornering":
                createCorneringRule(customRuleList);
                break;
            case "Geo Zone":
                createGeoZoneRule(customRuleList);
                break;
            case "Impacts":
                createImpactsRule(customRuleList);
                break;
            case "Lane-Change":
                createLaneChangeRule(customRuleList);
                break;
            case "Speeding":
                createSpeedRule(customRuleList);
                break;
            // Time Rule adds the time and day rules here, before the vehicle rule. Other types add
            // them after the vehicle rule below, so only the order in the list differs.
            case "Time Rule": {
                createTimeRule(customRuleList);
                createDateRule(customRuleList);
            }
            break;
        }

        createVehicleRules(customRuleList);

        if (!mAlertSpinner.getSelectedItem().toString().equals("Time Rule")) {
            createTimeRule(customRuleList);
            createDateRule(customRuleList);
        }

        mNewAlertNotification.setRules(customRuleList);

        return mNewAlertNotification;
    }

    /**
     * Each event-type builder adds one EventId rule with the fixed value written in it. The
     * Impacts builder instead uses the "in" operator with two ids.
     */
    private void createAccelerationRule(ArrayList<AlertNotification.Rule> customRuleList) {
        AlertNotification.Rule accelerationRule = new AlertNotification.Rule();
        accelerationRule.setProperty("EventId");
        accelerationRule.setOperator("=");
        accelerationRule.setValue("59");
        customRuleList.add(accelerationRule);
    }

    private void createBrakingRule(ArrayList<AlertNotification.Rule> customRuleList) {
        AlertNotification.Rule rule = new AlertNotification.Rule();
        rule.setProperty("EventId");
        rule.setOperator("=");
        rule.setValue("58");
        customRuleList.add(0, rule);
    }

    private void createCorneringRule(ArrayList<AlertNotification.Rule> customRuleList) {
        AlertNotification.Rule rule = new AlertNotification.Rule();
        rule.setProperty("EventId");
        rule.setOperator("=");
        rule.setValue("56");
        customRuleList.add(0, rule);
    }

    /**
     * Builds one or two rules from the selected zone and type. Enter and exit types give a single
     * EnterGeoZoneId or ExitGeoZoneId rule carrying the zone id. Ignition Off and On give an
     * EventId rule with "0" or "1" plus a GeoZoneId rule. A type text matching none of the four
     * adds nothing.
     */
    private void createGeoZoneRule(ArrayList<AlertNotification.Rule> customRuleList) {
        AlertNotification.Rule geoZoneRule1 = new AlertNotification.Rule();
        AlertNotification.Rule geoZoneRule2 = new AlertNotification.Rule();

        // The cast expects the real zone adapter to be bound; SaveAlertButtonClick rejects the
        // hint adapter before this method is reached.
        Geozone geoZone = (Geozone) mZoneListSpinner.getSelectedItem();
        if (mZoneDescriptionSpinner.getSelectedItem().equals("Enter GeoZone")) {
            geoZoneRule1.setProperty("EnterGeoZoneId");
            geoZoneRule1.setOperator("=");
            geoZoneRule1.setValue(String.valueOf(geoZone.getId()));
            customRuleList.add(geoZoneRule1);

        } else if (mZoneDescriptionSpinner.getSelectedItem().equals("Exit GeoZone")) {
            geoZoneRule1.setProperty("ExitGeoZoneId");
            geoZoneRule1.setOperator("=");
            geoZoneRule1.setValue(String.valueOf(geoZone.getId()));
            customRuleList.add(geoZoneRule1);

        } else if (mZoneDescriptionSpinner.getSelectedItem().equals("Ignition Off")) {
            geoZoneRule1.setProperty("EventId");
            geoZoneRule1.setOperator("=");
            geoZoneRule1.setValue("0");
            customRuleList.add(geoZoneRule1);

            geoZoneRule2.setProperty("GeoZoneId");
            geoZoneRule2.setOperator("=");
            geoZoneRule2.setValue(String.valueOf(geoZone.getId()));
            customRuleList.add(geoZoneRule2);

        } else if (mZoneDescriptionSpinner.getSelectedItem().equals("Ignition On")) {
            geoZoneRule1.setProperty("EventId");
            geoZoneRule1.setOperator("=");
            geoZoneRule1.setValue("1");
            customRuleList.add(geoZoneRule1);

            geoZoneRule2.setProperty("GeoZoneId");
            geoZoneRule2.setOperator("=");
            geoZoneRule2.setValue(String.valueOf(geoZone.getId()));
            customRuleList.add(geoZoneRule2);
        }
    }

    private void createImpactsRule(ArrayList<AlertNotification.Rule> customRuleList) {
        AlertNotification.Rule rule = new AlertNotification.Rule();
        rule.setProperty("EventId");
        rule.setOperator("in");
        rule.setValue("103,104");
        customRuleList.add(0, rule);
    }

    private void createLaneChangeRule(ArrayList<AlertNotification.Rule> customRuleList) {
        AlertNotification.Rule rule = new AlertNotification.Rule();
        rule.setProperty("EventId");
        rule.setOperator("=");
        rule.setValue("129");
        customRuleList.add(0, rule);
    }

    /**
     * If child 0 of the radio group is checked, this produces a Speed rule; any other checked
     * button gives an OverSpeeding rule. Both use ">" with the threshold text, so "120" with child
     * 0 gives Speed > 120.
     */
    private void createSpeedRule(ArrayList<AlertNotification.Rule> customRuleList) {
        AlertNotification.Rule speedRule = new AlertNotification.Rule();

        if (mSpeedRuleRadioGroup.getCheckedRadioButtonId() == mSpeedRuleRadioGroup.getChildAt(0).getId()) {
            speedRule.setProperty("Speed");
            speedRule.setOperator(">");
            speedRule.setValue(mSpeedThresholdEditText.getText().toString());
            customRuleList.add(0, speedRule);
        } else {
            speedRule.setProperty("OverSpeeding");
            speedRule.setOperator(">");
            speedRule.setValue(mSpeedThresholdEditText.getText().toString());
            customRuleList.add(0, speedRule);
        }
    }

    /**
     * Collects the ids of checked vehicle boxes by matching each box's text to a vehicle label,
     * and drops an id again if an unchecked box carries the same label. A VehicleId "in" rule,
     * such as "12,40", is written only when select-all is unchecked and at least one id was found.
     * An existing VehicleId rule in the list is updated rather than duplicated. Otherwise no
     * VehicleId rule is added, and VehicleId rules already in the list are removed.
     */
    private void createVehicleRules(ArrayList<AlertNotification.Rule> customRuleList) {
        ArrayList<String> selectedVehicleIds = new ArrayList<String>();

        for (int i = 0; i < mVehiclesContentLinearLayout.getChildCount(); i++) {
            if (mVehiclesContentLinearLayout.getChildAt(i) instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) mVehiclesContentLinearLayout.getChildAt(i);
                for (Vehicle vehicle : mVehicleList) {
                    String vehicleLabel = getVehicleLabelOrReg(vehicle);
                    if (vehicleLabel.equals(checkBox.getText().toString())) {
                        if (checkBox.isChecked()) {
                            selectedVehicleIds.add(vehicle.getId().toString());
                        } else {
                            if (selectedVehicleIds.contains(vehicle.getId().toString())) {
                                int j = 0;
                                for (; j < selectedVehicleIds.size(); j++) {
                                    if (selectedVehicleIds.get(j).equals(vehicle.getId().toString())) {
                                        selectedVehicleIds.remove(j--);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if ((selectedVehicleIds.size() > 0) && (!checkBoxAll.isChecked())) {
            AlertNotification.Rule vehicleRule = new AlertNotification.Rule();
            vehicleRule.setProperty("VehicleId");
            vehicleRule.setOperator("in");
            vehicleRule.setValue(TextUtils.join(",", selectedVehicleIds));

            boolean foundVehicleRule = false;
            for (int i = 0; i < customRuleList.size(); i++) {
                if (customRuleList.get(i).getProperty().equals("VehicleId") && customRuleList.get(i).getOperator().equals("in")) {
                    customRuleList.get(i).setValue(TextUtils.join(",", selectedVehicleIds));
                    foundVehicleRule = true;
                }
            }
            if (!foundVehicleRule)
                customRuleList.add(vehicleRule);
        } else {
            for (int i = 0; i < customRuleList.size(); i++) {
                if (customRuleList.get(i).getProperty().equals("VehicleId") && customRuleList.get(i).getOperator().equals("in")) {
                    customRuleList.remove(i);
                }
            }
        }
    }

    /**
     * Writes a DayOfWeek "in" rule. It holds all seven names when all-week is checked, otherwise
     * the checked days in Monday-to-Sunday order, or all seven again when none is checked.
     * Example: Monday and Friday build ", Monday, Friday", and stripping the leading comma leaves
     * " Monday, Friday". populateEditAlertPage trims each token, so the leading space does not
     * affect reading it back.
     */
    private void createDateRule(ArrayList<AlertNotification.Rule> customRuleList) {
        AlertNotification.Rule dateRule = new AlertNotification.Rule();

        if (mAllWeekCheckBox.isChecked()) {
            dateRule.setProperty("DayOfWeek");
            dateRule.setOperator("in");
            dateRule.setValue("Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday");
            customRuleList.add(dateRule);
        } else {
            String selectedDays = "";
            for (CheckBox day : mWeekCheckBoxList) {
                if (day.isChecked()) {
                    selectedDays += ", " + day.getText().toString();
                }
            }
            if (TextUtils.isEmpty(selectedDays)) {
                selectedDays = "Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday";
            }

            dateRule.setProperty("DayOfWeek");
            dateRule.setOperator("in");
            dateRule.setValue(selectedDays.replaceFirst("^,", ""));
            customRuleList.add(dateRule);
        }
    }

    /**
     * Writes a Time "inrange" rule: "00:00, 23:59" when anytime is checked, otherwise the start
     * and end texts joined by ", ", such as "08:00, 17:30". The second branch depends on the start
     * field being enabled, which the anytime listener ties to anytime being unchecked.
     */
    private void createTimeRule(ArrayList<AlertNotification.Rule> customRuleList) {
        AlertNotification.Rule timeRule = new AlertNotification.Rule();

        if (mAnytimeCheckBox.isChecked()) {
            timeRule.setProperty("Time");
            timeRule.setOperator("inrange");
            timeRule.setValue("00:00, 23:59");
            customRuleList.add(timeRule);
        } else if (mEnableAlertTextView.isEnabled()) {
            timeRule.setProperty("Time");
            timeRule.setOperator("inrange");
            timeRule.setValue(mEnableAlertTextView.getText().toString() + ", " + mDisableAlertTextView.getText().toString());
            customRuleList.add(timeRule);
        }
    }

    /**
     * EventBus calls this on the main thread for RefreshZoneManagement events while the activity
     * is registered, from onCreate to onDestroy. It refetches zones, and any exception is only
     * logged, when logging is on.
     */
    public void onEventMainThread(Events.RefreshZoneManagement e) {
        try {
            RetrieveGeoZones();
        } catch (Exception ex) {
            if (DebugConstants.showLogMessages)
                Log.e(TAG, ex.toString());
        }
    }

}
