/*
 * Shows the subscriber's account settings and lets the user change them. It loads the subscriber
 * details, the measurement systems and the time zones through the presenter, which reports back
 * through the Successful and Unsuccessful callbacks. Edits to units, time zone, vehicle label or
 * licence renewal date each set a change flag by comparing against the saved values in the
 * mCurrent fields, and a set flag enables the single update button. Clicking it sends only the
 * flagged changes; when units and time zone both changed, the units go from the time zone success
 * callback. Successes reload the subscriber, and failures show an alert by status code.
 */
package za.co.sylario.netstar.safeandsound.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IUserAdminFragment;
import za.co.sylario.netstar.safeandsound.model.Subscriber;
import za.co.sylario.netstar.safeandsound.model.TimeZone;
import za.co.sylario.netstar.safeandsound.presenter.MainPresenter;
import za.co.sylario.netstar.safeandsound.presenter.UserAdminPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.IUserAdminPresenter;
import za.co.sylario.netstar.safeandsound.utility.DateTimeUtility;
import za.co.sylario.netstar.safeandsound.view.ChangePasswordActivity;
import za.co.sylario.netstar.safeandsound.view.TermsAndConditionsActivity;
import za.co.sylario.netstar.safeandsound.view.VehicleFilterActivity;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

/**
 * Serves as the presenter's view and as the date picker's listener, so a picked date arrives in
 * onDateSet on this object.
 */
public class UserAdminFragment extends Fragment implements IUserAdminFragment, DatePickerDialog.OnDateSetListener {

    private static final String TAG = UserAdminFragment.class.getSimpleName();

    /**
     * Filled from each successful subscriber load; nothing in this class reads their text back or
     * sends it.
     */
    EditText mNameEditText,
        mSurnameEditText,
        mEmailEditText,
        mCellNoEditText;

    Button mTermsAndConditionsButton,
        mChangePasswordButton,
        mUpdateUnitAndTimezoneButton,
        mMyVehiclesButton;

    TextView mVersionNumberTextView;
    TextView mActiveTextView;
    Spinner mUnitSettingSpinner;
    Spinner mTimeZoneSpinner;

    CheckBox mVehicleLabelCheckBox;
    /**
     * Declared as a TextView; clicking it opens the date picker, and its text is both the date
     * shown and the value parsed when the update is sent.
     */
    TextView mLicenseRenewalEditText;

    /**
     * Created in initialiseComponents before the first request, since every get and set helper
     * below calls through it.
     */
    IUserAdminPresenter mUserAdminPresenter = null;

    /**
     * Starts empty rather than null, so the loops in setCurrentTimeZone and the time zone listener
     * do nothing until the zones arrive; after loading it holds the zones in the same order as the
     * spinner's items, so spinner position i is entry i.
     */
    ArrayList<TimeZone> mTimeZoneList = new ArrayList<>();
    /**
     * Replaced by the received list, which is sorted in place before the unit spinner's adapter is
     * built from that same list, so positions here match spinner positions.
     */
    ArrayList<String> mMeasurementSystemList = new ArrayList<>();

    ArrayAdapter mUnitSettingSpinnerAdapter;
    ArrayAdapter mTimeZoneSpinnerAdapter;

    /**
     * Saved values, as loaded from the subscriber or as last sent; the selection listeners compare
     * against them to tell a real change from a reselection. The time zone listener matches
     * mCurrentTimeZone against each entry's getName().
     */
    String mCurrentMeasurementSystem;
    String mCurrentTimeZone;
    String mCurrentVehicleLabel;
    String mCurrentLicenseRenewalDate;

    /**
     * True means the control differs from its saved value and has not been sent yet. The update
     * click handler clears each flag as it sends; the units flag may stay set for
     * SetTimeZoneSuccessful to send.
     */
    Boolean mMeasurementSystemChanged = false;
    Boolean mTimeZoneChanged = false;
    Boolean mVehicleLabelChanged = false;
    Boolean mUserLicenceRenewDateChanged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_admin, container, false);
        initialiseComponents(rootView);

        // The toolbar and drawer toggle are reached through static accessors on MainActivity
        // rather than through getActivity().
        Toolbar toolbar = MainActivity.getToolbarHelper().getToolbar();
        toolbar.setTitle(getActivity().getString(R.string.title_activity_subscriber_details));
        MainActivity.getToolbarHelper().setToolbarTitle(getActivity().getString(R.string.title_activity_subscriber_details));

        // Shows the drawer icon in the toolbar for this screen.
        MainActivity.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
        getMainView().HideVehicleActionContainer();
        getMainView().HideSearchResultsButton();

        return rootView;
    }

    /**
     * Binds the views, creates the presenter, starts the three loads and wires the listeners. The
     * update button starts disabled; a listener enables it only after it detects a difference from
     * a saved value.
     */
    private void initialiseComponents(View rootView) {
        mNameEditText = rootView.findViewById(R.id.NameEditText);
        mSurnameEditText = rootView.findViewById(R.id.SurnameEditText);
        mEmailEditText = rootView.findViewById(R.id.EmailEditText);
        mCellNoEditText = rootView.findViewById(R.id.CellNoEditText);

        mTermsAndConditionsButton = rootView.findViewById(R.id.TermsAndConditionsButton);
        mChangePasswordButton = rootView.findViewById(R.id.ChangePasswordButton);
        mVersionNumberTextView = rootView.findViewById(R.id.VersionNumberTextView);
        mUnitSettingSpinner = rootView.findViewById(R.id.UnitSettingSpinner);
        mTimeZoneSpinner = rootView.findViewById(R.id.TimeZoneSpinner);
        mUpdateUnitAndTimezoneButton = rootView.findViewById(R.id.UpdateUnitAndTimezoneButton);
        mMyVehiclesButton = rootView.findViewById(R.id.MyVehicleButton);
        mVehicleLabelCheckBox  = rootView.findViewById(R.id.VehicleLabelCheckBox);
        mLicenseRenewalEditText = rootView.findViewById(R.id.LicenseRenewalEditText);
        mUpdateUnitAndTimezoneButton.setEnabled(false);

        // Must come before the get calls below, which all go through this presenter.
        mUserAdminPresenter = new UserAdminPresenter(this);

        // Placeholder until a subscriber with a renewal date loads; if showDateDialog cannot parse
        // the text, the picker starts on today.
        mLicenseRenewalEditText.setText(getResources().getString(R.string.please_select));

        // Each loader checks connectivity and marks the main view busy. The spinner restore
        // helpers run from both the subscriber callback and the list callbacks, so the saved
        // values are selected whichever response is handled last.
        getSubscriberInfo();
        getMeasurementSystems();
        getTimeZones();
        mVersionNumberTextView.setText("V 1.6.1908.1502");

        // A click listener sees user taps only; setChecked from setCurrentVehicleLabel does not
        // reach it, so restoring the saved label never marks it as changed.
        mVehicleLabelCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkConnectivity()) {
                    // The flag flips on each tap, so an odd number of taps means pending and an
                    // even number means back to the saved label. Here the button state follows
                    // this flag alone.
                    mVehicleLabelChanged = !mVehicleLabelChanged;
                    if (mVehicleLabelChanged) {
                        mUpdateUnitAndTimezoneButton.setEnabled(true);
                    } else
                        mUpdateUnitAndTimezoneButton.setEnabled(false);

                    // Reads the box's new state: checked means "Name" and unchecked
                    // "Registration", the reverse of the mapping in setCurrentVehicleLabel.
                    if (mVehicleLabelCheckBox.isChecked())
                        mCurrentVehicleLabel = "Name";
                    else
                        mCurrentVehicleLabel = "Registration";
                }
            }
        });

        mVehicleLabelCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        mTermsAndConditionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUserAdminPresenter.TermsAndConditions();
            }
        });

        mChangePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserAdminPresenter.ChangePassword();
            }
        });

         // Sends each pending change through the presenter in a fixed order: vehicle label,
         // licence date, then time zone and units.
         mUpdateUnitAndTimezoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled straight away so a second tap does not resend the same changes; a
                // listener enables it again on the next difference.
                mUpdateUnitAndTimezoneButton.setEnabled(false);
                if(mVehicleLabelChanged){
                    setVehicleLabelType(mCurrentVehicleLabel);
                    mVehicleLabelChanged = false;
                }

                // The date is read back from the shown text, not from the picker, so it has to
                // parse with getDateOnlyFromShortFormat. On a parse error nothing is sent, and the
                // flag is still cleared below.
                if(mUserLicenceRenewDateChanged){
                    Calendar cal = Calendar.getInstance();
                    try {
                        cal.setTime(DateTimeUtility.getDateOnlyFromShortFormat(mLicenseRenewalEditText.getText().toString()));
                        setLicenceRenewalDate(cal.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    mUserLicenceRenewDateChanged = false;
                }

                // With both changed, only the time zone goes now. mMeasurementSystemChanged stays
                // true, so SetTimeZoneSuccessful sends the units once the time zone request
                // succeeds, keeping the two requests one after the other.
                if(mMeasurementSystemChanged && mTimeZoneChanged) {
                    if (mTimeZoneList != null) {
                        mTimeZoneChanged = false;
                        // The spinner shows display names, so the selected text is mapped back to
                        // the zone's name for the request. The loop does not stop at a match, so
                        // every entry with that display name triggers a send.
                        for (TimeZone timezone : mTimeZoneList) {
                            if (timezone.getDisplayName().equals(mTimeZoneSpinner.getSelectedItem().toString())) {
                                setTimeZone(timezone.getName(), timezone.getDisplayName());
                            }
                        }
                    }
                }
                else {
                    // Cleared before sending, so the change counts as handled even if the request
                    // fails; the failure dialog's Retry resends from the spinner.
                    if (mMeasurementSystemChanged) {
                        mMeasurementSystemChanged = false;
                        setMeasurementSystem(mUnitSettingSpinner.getSelectedItem().toString());
                    }

                    if (mTimeZoneList != null) {
                        if (mTimeZoneChanged) {
                            mTimeZoneChanged = false;
                            for (TimeZone timezone : mTimeZoneList) {
                                if (timezone.getDisplayName().equals(mTimeZoneSpinner.getSelectedItem().toString())) {
                                    setTimeZone(timezone.getName(), timezone.getDisplayName());
                                }
                            }
                        }
                    }
                }
            }
        });

        // Also fires for selections the code makes, such as attaching the adapter or restoring the
        // saved value, so it compares the chosen item with the saved system instead of assuming a
        // user change. Example: with X saved, picking Y sets the flag and enables the button;
        // picking X again clears it, and the button stays on only if the time zone is also
        // pending.
        mUnitSettingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mMeasurementSystemChanged = true;
                if(mUnitSettingSpinnerAdapter.getItem(i).equals(mCurrentMeasurementSystem)){
                    mMeasurementSystemChanged = false;
                }

                if(mMeasurementSystemChanged || mTimeZoneChanged){
                    mUpdateUnitAndTimezoneButton.setEnabled(true);
                }
                else
                    mUpdateUnitAndTimezoneButton.setEnabled(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The spinner items are display names, so the saved zone name is first mapped to its
        // display name. If the saved name is not in the list, currentTimeZoneDisplay stays empty
        // and any selection counts as a change.
        mTimeZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mTimeZoneChanged = true;
                String currentTimeZoneDisplay = "";
                for (TimeZone timeZone : mTimeZoneList) {
                    if (timeZone.getName().equals(mCurrentTimeZone)) {
                        currentTimeZoneDisplay = timeZone.getDisplayName();
                        break;
                    }
                }
                if(mTimeZoneSpinnerAdapter.getItem(i).equals(currentTimeZoneDisplay)){
                    mTimeZoneChanged = false;
                }

                // Only the units and time zone flags decide the button state here.
                if(mMeasurementSystemChanged || mTimeZoneChanged){
                    mUpdateUnitAndTimezoneButton.setEnabled(true);
                }
                else
                    mUpdateUnitAndTimezoneButton.setEnabled(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Keeps the text shown before picking, then opens the picker seeded from that same text.
        mLicenseRenewalEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 mCurrentLicenseRenewalDate = mLicenseRenewalEditText.getText().toString();
                showDateDialog(mLicenseRenewalEditText);
            }
        });

        // Opens the vehicle filter screen with a scene transition, as ChangePassword and
        // TermsAndConditions do for theirs.
        mMyVehiclesButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle();
                  Intent vehicleFilterActivity = new Intent(getActivity(), VehicleFilterActivity.class);
                  getActivity().startActivity(vehicleFilterActivity , options);
              }
          });



    }

    /**
     * Opens the password screen with a scene transition. The button itself calls the presenter's
     * ChangePassword, not this method.
     */
    @Override
    public void ChangePassword() {
        Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle();
        Intent changePasswordIntent = new Intent(getActivity(), ChangePasswordActivity.class);
        getActivity().startActivity(changePasswordIntent , options);
    }

    /**
     * RequestSubscriberInfoSuccessful stores each loaded subscriber on this application object.
     */
    @Override
    public SafeAndSoundApplication getSafeAndSoundApplication() {
        return ((SafeAndSoundApplication)getActivity().getApplication());
    }

    @Override
    public void TermsAndConditions() {
        Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle();
        Intent termsAndConditionsIntent = new Intent(getActivity(), TermsAndConditionsActivity.class);
        getActivity().startActivity(termsAndConditionsIntent, options);
    }

    /**
     * Caches the subscriber on the application, fills the detail fields, records the saved values
     * and moves the spinners and checkbox to them. Either spinner restore does nothing if its list
     * has not loaded yet; the matching list callback repeats it later.
     */
    @Override
    public void RequestSubscriberInfoSuccessful(Subscriber subscriber) throws ParseException {
        getSafeAndSoundApplication().setSubscriber(subscriber);

        mNameEditText.setText(subscriber.getName());
        mSurnameEditText.setText(subscriber.getSurname());
        mEmailEditText.setText(subscriber.getEmailAddress());
        mCellNoEditText.setText(subscriber.getCellNo());

        mCurrentMeasurementSystem = subscriber.getMeasurementSystem();
        mCurrentTimeZone = subscriber.getTimeZoneName();
        mCurrentVehicleLabel = subscriber.getVehicleLabel();
        // Writes the licence text directly; mCurrentLicenseRenewalDate is not updated from the
        // subscriber here.
        setCurrentLicenseRenewalDate(subscriber);

        setCurrentMeasurementSystem();
        setCurrentTimeZone();
        setCurrentVehicleLabel();

    }

    /**
     * Failure handling repeated by the other load and update callbacks: end the busy state, then
     * pick the alert by status code. 400 keeps the server's message with a single OK. 408 uses a
     * timeout title and any other code a network title, both with a stock message, a Retry that
     * repeats the request and a Cancel that only closes the dialog.
     */
    @Override
    public void RequestSubscriberInfoUnsuccessful(String message, int statusCode) {

        if (DebugConstants.showLogMessages)
            Log.e(TAG, message);

        // Clears the busy state that getSubscriberInfo set before the request.
        getMainView().SetFinishProcessing();

        String alertTitle = getString(R.string.title_retrieve_user_details_error);
        String alertMessage = message;
        String positiveButtonText = getString(R.string.ok);
        String negativeButtonText = null;
        DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeOnClickListener = null;

        switch (statusCode) {
            case 400:
                break;

            case 408:
                alertTitle = getString(R.string.title_timeout_error);
                alertMessage = getString(R.string.message_failed_retrieving_user_details);
                positiveButtonText = getString(R.string.retry);
                negativeButtonText = getString(R.string.cancel);

                positiveOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getSubscriberInfo();
                        dialogInterface.dismiss();
                    }
                };
                negativeOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                };
                break;
            default:
                alertTitle = getString(R.string.title_network_error);
                alertMessage = getString(R.string.message_failed_retrieving_user_details);
                positiveButtonText = getString(R.string.retry);
                negativeButtonText = getString(R.string.cancel);

                positiveOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getSubscriberInfo();
                        dialogInterface.dismiss();
                    }
                };
                negativeOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                };
                break;
        }

        getMainView().ShowAlertDialog(alertTitle,
                alertMessage,
                positiveButtonText,
                negativeButtonText,
                positiveOnClickListener,
                negativeOnClickListener);
    }

    /**
     * The list is sorted in place and the same object is kept in mMeasurementSystemList, so the
     * field, the adapter and the indices used by setCurrentMeasurementSystem all agree.
     */
    @Override
    public void RetrieveMeasurementSystemsSuccessful(ArrayList<String> measurementSystems) {

        mMeasurementSystemList = measurementSystems;
        Collections.sort(measurementSystems);

        mUnitSettingSpinnerAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_detail_item,
                measurementSystems);
        mUnitSettingSpinnerAdapter.setDropDownViewResource(R.layout.spinner_detail_dropdown_item);
        mUnitSettingSpinner.setAdapter(mUnitSettingSpinnerAdapter);

        // Restores the saved system; this does nothing if the subscriber has not loaded yet, and
        // RequestSubscriberInfoSuccessful repeats it when it does.
        setCurrentMeasurementSystem();
    }

    /**
     * Same status-code handling as the subscriber failure; Retry reloads the measurement systems.
     */
    @Override
    public void RetrieveMeasurementSystemsUnsuccessful(String message, int statusCode) {

        if (DebugConstants.showLogMessages)
            Log.e(TAG, message);

        getMainView().SetFinishProcessing();

        String alertTitle = getString(R.string.title_retrieve_measurement_systems_error);
        String alertMessage = message;
        String positiveButtonText = getString(R.string.ok);
        String negativeButtonText = null;
        DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeOnClickListener = null;

        switch (statusCode) {
            case 400:
                break;

            case 408:
                alertTitle = getString(R.string.title_timeout_error);
                alertMessage = getString(R.string.message_failed_retrieving_measurement_systems);
                positiveButtonText = getString(R.string.retry);
                negativeButtonText = getString(R.string.cancel);

                positiveOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getMeasurementSystems();
                        dialogInterface.dismiss();
                    }
                };
                negativeOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                };
                break;
            default:
                alertTitle = getString(R.string.title_network_error);
                alertMessage = getString(R.string.message_failed_retrieving_measurement_systems);
                positiveButtonText = getString(R.string.retry);
                negativeButtonText = getString(R.string.cancel);

                positiveOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getMeasurementSystems();
                        dialogInterface.dismiss();
                    }
                };
                negativeOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                };
                break;
        }

        getMainView().ShowAlertDialog(alertTitle,
                alertMessage,
                positiveButtonText,
                negativeButtonText,
                positiveOnClickListener,
                negativeOnClickListener);
    }

    /**
     * Keeps the zone objects in the order received and shows only their display names, so spinner
     * index i is mTimeZoneList.get(i), which setCurrentTimeZone relies on.
     */
    @Override
    public void RetrieveTimeZonesSuccessful(ArrayList<TimeZone> timeZones) {

        mTimeZoneList = timeZones;
        ArrayList<String> timeZoneNames = new ArrayList<>();

        for (TimeZone timezone: timeZones) {
            timeZoneNames.add(timezone.getDisplayName());
        }

        mTimeZoneSpinnerAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_detail_item,
                timeZoneNames);
        mTimeZoneSpinnerAdapter.setDropDownViewResource(R.layout.spinner_detail_dropdown_item);
        mTimeZoneSpinner.setAdapter(mTimeZoneSpinnerAdapter);

        setCurrentTimeZone();
    }

    /**
     * Same status-code handling as the other load failures; Retry reloads the time zones.
     */
    @Override
    public void RetrieveTimeZonesUnsuccessful(String message, int statusCode) {

        if (DebugConstants.showLogMessages)
            Log.e(TAG, message);

        getMainView().SetFinishProcessing();

        String alertTitle = getString(R.string.title_retrieve_time_zones_error);
        String alertMessage = message;
        String positiveButtonText = getString(R.string.ok);
        String negativeButtonText = null;
        DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeOnClickListener = null;

        switch (statusCode) {
            case 400:
                break;

            case 408:
                alertTitle = getString(R.string.title_timeout_error);
                alertMessage = getString(R.string.message_failed_retrieving_time_zones);
                positiveButtonText = getString(R.string.retry);
                negativeButtonText = getString(R.string.cancel);

                positiveOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getTimeZones();
                        dialogInterface.dismiss();
                    }
                };
                negativeOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                };
                break;
            default:
                alertTitle = getString(R.string.title_network_error);
                alertMessage = getString(R.string.message_failed_retrieving_time_zones);
                positiveButtonText = getString(R.string.retry);
                negativeButtonText = getString(R.string.cancel);

                positiveOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getTimeZones();
                        dialogInterface.dismiss();
                    }
                };
                negativeOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                };
                break;
        }

        getMainView().ShowAlertDialog(alertTitle,
                alertMessage,
                positiveButtonText,
                negativeButtonText,
                positiveOnClickListener,
                negativeOnClickListener);
    }

    @Override
    public void SetTimeZoneSuccessful() {
        // If units are still pending from the combined update, they are sent now, whatever else
        // is outstanding, and their own success handler does the refresh. Otherwise the
        // subscriber and vehicle locations are reloaded once the presenter's queue is empty.
        if (mMeasurementSystemChanged) {
            mMeasurementSystemChanged = false;
            setMeasurementSystem(mUnitSettingSpinner.getSelectedItem().toString());
        } else if(mUserAdminPresenter.getQueueSize() <= 0) {
            getSubscriberInfo();
            MainActivity.getMainPresenter().GetAllVehicleLocations(false);
        }
    }

    /**
     * On 408 and other codes, Retry maps the spinner's current selection back to a zone name and
     * resends it rather than reusing a stored value. Cancel reloads the subscriber, which moves
     * the controls back to the saved settings.
     */
    @Override
    public void SetTimeZoneUnsuccessful(String message, int statusCode) {

        if (DebugConstants.showLogMessages)
            Log.e(TAG, message);

        getMainView().SetFinishProcessing();

        String alertTitle = getString(R.string.title_update_user_details_error);
        String alertMessage = message;
        String positiveButtonText = getString(R.string.ok);
        String negativeButtonText = null;
        DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeOnClickListener = null;

        switch (statusCode) {
            case 400:
                break;

            case 408:
                alertTitle = getString(R.string.title_timeout_error);
                alertMessage = getString(R.string.message_failed_updating_user_details);
                positiveButtonText = getString(R.string.retry);
                negativeButtonText = getString(R.string.cancel);

                positiveOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (mTimeZoneList != null) {
                        for (TimeZone timezone: mTimeZoneList) {
                            if (timezone.getDisplayName().equals(mTimeZoneSpinner.getSelectedItem().toString())) {
                                setTimeZone(timezone.getName(), timezone.getDisplayName());
                                }
                            }
                        }
                        dialogInterface.dismiss();
                    }
                };
                negativeOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getSubscriberInfo();
                        dialogInterface.dismiss();
                    }
                };
                break;
            default:
                alertTitle = getString(R.string.title_network_error);
                alertMessage = getString(R.string.message_failed_updating_user_details);
                positiveButtonText = getString(R.string.retry);
                negativeButtonText = getString(R.string.cancel);

                positiveOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (mTimeZoneList != null) {
                            for (TimeZone timezone: mTimeZoneList) {
                                if (timezone.getDisplayName().equals(mTimeZoneSpinner.getSelectedItem().toString())) {
                                    setTimeZone(timezone.getName(), timezone.getDisplayName());
                                }
                            }
                        }
                        dialogInterface.dismiss();
                    }
                };
                negativeOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getSubscriberInfo();
                        dialogInterface.dismiss();
                    }
                };
                break;
        }

        getMainView().ShowAlertDialog(alertTitle,
                alertMessage,
                positiveButtonText,
                negativeButtonText,
                positiveOnClickListener,
                negativeOnClickListener);
    }

    /**
     * Refreshes only when the presenter reports a queue size of zero or less; while other updates
     * are queued, the refresh is left to the success callback that finds the queue empty.
     */
    @Override
    public void SetMeasurementSystemSuccessful() {
        if(mUserAdminPresenter.getQueueSize() <= 0) {
            getSubscriberInfo();
            MainActivity.getMainPresenter().GetAllVehicleLocations(false);
        }
    }

    /**
     * Retry resends the units currently selected in the spinner; Cancel reloads the subscriber so
     * the controls return to the saved values.
     */
    @Override
    public void SetMeasurementSystemUnsuccessful(String message, int statusCode) {

        if (DebugConstants.showLogMessages)
            Log.e(TAG, message);

        getMainView().SetFinishProcessing();

        String alertTitle = getString(R.string.title_update_user_details_error);
        String alertMessage = message;
        String positiveButtonText = getString(R.string.ok);
        String negativeButtonText = null;
        DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeOnClickListener = null;

        switch (statusCode) {
            case 400:
                break;

            case 408:
                alertTitle = getString(R.string.title_timeout_error);
                alertMessage = getString(R.string.message_failed_updating_user_details);
                positiveButtonText = getString(R.string.retry);
                negativeButtonText = getString(R.string.cancel);

                positiveOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        setMeasurementSystem(mUnitSettingSpinner.getSelectedItem().toString());
                        dialogInterface.dismiss();
                    }
                };
                negativeOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getSubscriberInfo();
                        dialogInterface.dismiss();
                    }
                };
                break;
            default:
                alertTitle = getString(R.string.title_network_error);
                alertMessage = getString(R.string.message_failed_updating_user_details);
                positiveButtonText = getString(R.string.retry);
                negativeButtonText = getString(R.string.cancel);

                positiveOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        setMeasurementSystem(mUnitSettingSpinner.getSelectedItem().toString());
                        dialogInterface.dismiss();
                    }
                };
                negativeOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getSubscriberInfo();
                        dialogInterface.dismiss();
                    }
                };
                break;
        }

        getMainView().ShowAlertDialog(alertTitle,
                alertMessage,
                positiveButtonText,
                negativeButtonText,
                positiveOnClickListener,
                negativeOnClickListener);
    }

    /**
     * Uses the same queue check as the units success before reloading the subscriber and the
     * vehicle locations.
     */
    @Override
    public void SetVehicleDisplayNameSuccessful() {
        if(mUserAdminPresenter.getQueueSize() <= 0) {
            getSubscriberInfo();
            MainActivity.getMainPresenter().GetAllVehicleLocations(false);
        }
    }

    /**
     * Reloads the subscriber whatever the queue size, and does not reload vehicle locations.
     */
    @Override
    public void SetLicenceRenewDateSuccessful(){
        getSubscriberInfo();
    }

    /**
     * Shows only a snackbar with a fixed message: no alert, no retry, and no change to the busy
     * state.
     */
    @Override
    public void SetVehicleDisplayNameUnsuccessful(String message, int statusCode) {
        getMainView().ShowSnackbarMessage(getString(R.string.vehicle_label_fail), 0);
    }

    ////////////////////////////////////////////VEHICLE LABEL//////////////////////////////////////////////////////////////////
    private void setCurrentVehicleLabel() {
        // Only "Name" checks the box; any other value unchecks it. setChecked does not reach the
        // click listener, so this does not set mVehicleLabelChanged.
        if(mCurrentVehicleLabel.equals("Name")) {
            mVehicleLabelCheckBox.setChecked(true);
        }
        else
            mVehicleLabelCheckBox.setChecked(false);
    }

    /**
     * A null date shows the placeholder. Otherwise the stored string is parsed and shown in the
     * same friendly format that onDateSet writes, so onDateSet can compare the two texts. On a
     * parse error the previous text stays.
     */
    private void setCurrentLicenseRenewalDate(Subscriber subscriber) {
        Calendar cal = Calendar.getInstance();
        try{
            if(subscriber.getLicenceRenewDate() == null)
                mLicenseRenewalEditText.setText(getString(R.string.please_select));
            else{
                cal.setTime(DateTimeUtility.getDateFromShortFormat(subscriber.getLicenceRenewDate()));
                mLicenseRenewalEditText.setText(DateTimeUtility.GetFriendlyDateString(cal.getTime()));
            }
        }
        catch(ParseException ex){
            ex.printStackTrace();
        }
    }

    ////////////////////////////////////////////////MEASUREMENT SYSTEM/////////////////////////////////////////
    private void setCurrentMeasurementSystem() {
        // Walks the whole list without stopping, so the last matching entry wins; with no match or
        // an empty list, the selection is left unchanged.
        int i = 0;

        for (String measurementSystem: mMeasurementSystemList) {
            if (measurementSystem.equals(mCurrentMeasurementSystem)) {
                mUnitSettingSpinner.setSelection(i);
            }
            i += 1;
        }
    }

    //////////////////////////////////////////////////TIMEZONE//////////////////////////////////////////////////////
    private void setCurrentTimeZone() {
        // Same walk over the zones, matching by name. Positions line up with the spinner because
        // RetrieveTimeZonesSuccessful builds both from one list in the same order.
        int i = 0;

        for (TimeZone timeZone: mTimeZoneList) {
            if (timeZone.getName().equals(mCurrentTimeZone)) {
                mTimeZoneSpinner.setSelection(i);
            }
            i += 1;
        }
    }

    ///////////////////////////////////////////////CALENDAR/////////////////////////////////////////////////

    private void showDateDialog(TextView dateView) {
        // Seeds the picker with the date in the text; if the text does not parse, the calendar
        // keeps today. The earliest day the picker offers is today.
        Calendar selectedDate = Calendar.getInstance();

        try {
            selectedDate.setTime(DateTimeUtility.getDateOnlyFromShortFormat(dateView.getText().toString()));
        } catch (ParseException e) {

            if (DebugConstants.showLogMessages)
                Log.e(TAG, e.toString());
        }

        DatePickerDialog datePickerDialog =
                DatePickerDialog.newInstance(this,
                        selectedDate.get(Calendar.YEAR),
                        selectedDate.get(Calendar.MONTH),
                        selectedDate.get(Calendar.DAY_OF_MONTH)
                );

        datePickerDialog.setMinDate(Calendar.getInstance());
        datePickerDialog.setThemeDark(false);
        // The fragment is passed as the listener, so the chosen date comes back through onDateSet.
        datePickerDialog.show(getActivity().getFragmentManager(), "DATE_PICKER");
    }

    /**
     * Builds the chosen date with the current time of day and accepts it only if it is later than
     * now. Example: picking tomorrow passes. Picking today gives a time taken just before now is
     * read, so it is not later, and the pick is ignored with text and flags unchanged.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DATE, dayOfMonth);

        java.util.Date now = new java.util.Date(System.currentTimeMillis());
        if(now.compareTo(cal.getTime()) < 0) {
            mUserLicenceRenewDateChanged = true;

            // Picking the date already shown clears the flag; the button then follows this flag
            // alone, whatever else is pending.
            if(mLicenseRenewalEditText.getText().toString().equals(DateTimeUtility.GetFriendlyDateString(cal.getTime()))){
                mUserLicenceRenewDateChanged = false;
            }

            if (mUserLicenceRenewDateChanged) {
                mUpdateUnitAndTimezoneButton.setEnabled(true);
            } else
                mUpdateUnitAndTimezoneButton.setEnabled(false);

            mLicenseRenewalEditText.setText(DateTimeUtility.GetFriendlyDateString(cal.getTime()));
        }
    }

    /**
     * The main view is held statically by MainPresenter, not reached through the host activity.
     */
    private IMainView getMainView() {
        return MainPresenter.getMainView();
    }

    /**
     * Returns false and shows a snackbar when offline. Each loader and update helper checks it
     * first, so an action taken offline is dropped, not queued.
     */
    private Boolean checkConnectivity() {

        Boolean connectionAvailable = true;

        if (!CheckConnectivity.isOnline(getActivity())) {
            connectionAvailable = false;
            // not connected
            getMainView().ShowSnackbarMessage(getString(R.string.no_connectivity), 0);
        }

        return connectionAvailable;
    }

    /**
     * Marks the main view busy before the request; the failure callback ends that state.
     */
    private void getSubscriberInfo() {

        if (checkConnectivity()) {
            getMainView().SetBusyProcessing();
            mUserAdminPresenter.RequestSubscriberInfo(SettingsConfiguration.getApiToken());
        }
    }

    private void getMeasurementSystems() {

        if (checkConnectivity()) {
            getMainView().SetBusyProcessing();
            mUserAdminPresenter.RetrieveMeasurementSystems();
        }
    }

    private void getTimeZones() {

        if (checkConnectivity()) {
            getMainView().SetBusyProcessing();
            mUserAdminPresenter.RetrieveTimeZones();
        }
    }

    /**
     * Sends the zone's name, not its display name. Unlike the loaders, it does not mark the view
     * busy.
     */
    private void setTimeZone(String timeZone, String displayName) {
        if (checkConnectivity()) {
            mCurrentTimeZone = displayName;
            mUserAdminPresenter.UpdateTimeZone(SettingsConfiguration.getApiToken(), timeZone);
        }
    }

    private void setLicenceRenewalDate(Date date) {
        if (checkConnectivity()) {
            // Saves the friendly form of the date, then sends the Date value itself.
            mCurrentLicenseRenewalDate = DateTimeUtility.GetFriendlyDateString(date);
            mUserAdminPresenter.UpdateLicenseRenewalDate(SettingsConfiguration.getApiToken(), date);
        }
    }

    private void setMeasurementSystem(String measurementSystem) {

        if (checkConnectivity()) {
            // The same trimmed text is both saved and sent.
            mCurrentMeasurementSystem = measurementSystem.trim();
            mUserAdminPresenter.UpdateMeasurementSystem(SettingsConfiguration.getApiToken(), mCurrentMeasurementSystem);
        }
    }

    /**
     * Sends "Name" or "Registration", as chosen by the checkbox click handler.
     */
    private void setVehicleLabelType(String Type){
        if (checkConnectivity()) {
            mCurrentVehicleLabel = Type;
            mUserAdminPresenter.UpdateUseVehicleLabel(SettingsConfiguration.getApiToken(), Type);
        }
    }
}
