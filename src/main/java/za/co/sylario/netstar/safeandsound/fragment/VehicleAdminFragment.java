/*
 * Shows and edits the admin settings of the active vehicle: read-only registration details,
 * odometer, service interval, next-service and licence-renewal dates, name and default trip type.
 * On the first view creation the fragment wires its widgets, creates a VehicleAdminPresenter and
 * asks it for the vehicle record, its latest location and its next-service distance; the presenter
 * answers through the Successful/Unsuccessful callbacks. Edits flow from the widgets into a shared
 * VehicleServiceInfo, whose change events reach propertyChange, which compares them with
 * mActiveVehicle, sets one changed flag per field and enables Update. Update asks for
 * confirmation, then sends one presenter request per changed field and tracks the pending ones in
 * the static mRequestMap until all succeed.
 */
package za.co.sylario.netstar.safeandsound.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IVehicleAdminFragment;
import za.co.sylario.netstar.safeandsound.model.ConfigurationSettings;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.model.VehicleLocation;
import za.co.sylario.netstar.safeandsound.model.VehicleNextServiceInfo;
import za.co.sylario.netstar.safeandsound.model.VehicleServiceInfo;
import za.co.sylario.netstar.safeandsound.presenter.MainPresenter;
import za.co.sylario.netstar.safeandsound.presenter.VehicleAdminPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.IVehicleAdminPresenter;
import za.co.sylario.netstar.safeandsound.utility.DateTimeUtility;
import za.co.sylario.netstar.safeandsound.utility.InputFilterMinMax;
import za.co.sylario.netstar.safeandsound.utility.MeasurementSystemUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

/**
 * Acts as the presenter's view callback (IVehicleAdminFragment), as the date picker's listener and
 * as the change listener of mVehicleServiceInfo, so results, picked dates and edits all arrive at
 * this one object.
 */
public class VehicleAdminFragment extends Fragment implements IVehicleAdminFragment, DatePickerDialog.OnDateSetListener, PropertyChangeListener {
    public static final String TAG = VehicleAdminFragment.class.getSimpleName();

    /**
     * Pending update requests, keyed by the request id constants below; the value is only a label.
     * An id is put just before its request is sent and removed by that request's success callback,
     * so an empty map means no sent update is still waiting. It is static, so it is shared by
     * every instance of this fragment.
     */
    private static HashMap<Integer, String> mRequestMap = new HashMap<>();
    /**
     * Baseline vehicle that edits are compared with in propertyChange. It first comes from the
     * main view, and the server copy replaces it in RetrieveVehicleByVehicleIdSuccessful; it is
     * static and so outlives a single fragment instance.
     */
    private static Vehicle mActiveVehicle;
    /**
     * Holds the values currently shown in the editable fields. It is replaced in
     * initialiseComponents with a new instance that has this fragment as its change listener.
     */
    private static VehicleServiceInfo mVehicleServiceInfo;

    /**
     * Request ids used as mRequestMap keys; the put in updateVehicleInfo and the remove in the
     * matching success callback must use the same id, or the map never empties and the completion
     * dialog never appears.
     */
    private static int UPDATE_ODOMETER_REQUEST_ID = 1;
    private static int UPDATE_SERVICE_INTERVAL_REQUEST_ID = 2;
    private static int UPDATE_NEXT_SERVICE_DATE_REQUEST_ID = 3;
    private static int UPDATE_LICENSE_RENEWAL_DATE_REQUEST_ID = 4;
    private static int UPDATE_VEHICLE_NAME_ID = 5;
    private static int UPDATE_TRIP_CHANGED_ID = 6;
    private TextView mRegistrationTextView;
    private TextView mMakeTextView;
    private TextView mModelTextView;
    private TextView mYearTextView;
    private EditText mCurrentOdoEditText;
    private TextView mCurrentOdoMeasurementTextView;
    private EditText mServiceIntervalEditText;
    private TextView mServiceIntervalMeasurementTextView;
    private TextView mNextServiceInTextView;
    private TextView mNextServiceInMeasurementTextView;
    private TextView mNextServiceDateTextView;
    private TextView mLicenseRenewalDateTextView;
    private TextView mActiveTextView;
    private Button mUpdateButton;
    private View mRootView;
    private ScrollView mVehicleInformationScrollView;
    /**
     * Per-field changed flags. Only propertyChange sets them and only updateVehicleInfo reads them
     * to pick which requests to send; while any one is true the Update button is enabled.
     */
    boolean mCurrentOdoChanged = false;
    boolean mServiceIntervalChanged = false;
    boolean mNextServiceDateChanged = false;
    boolean mLicenseRenewalDateChanged = false;
    boolean mVehicleNameChanged = false;

    private EditText mVehicleLabel;
    private RadioGroup mTripTypeMethodRadioGroup;
    private RadioButton mPrivateButton;
    private RadioButton mBusinessButton;
    private LinearLayout mDefaultTripTypeLayout;
    /**
     * Set in propertyChange when the selected trip type differs from the vehicle's default trip
     * type.
     */
    boolean mVehicleDefaultTripChanged = false;

    /**
     * Created once per inflated root view in onCreateView, before RetrieveVehicleAdminInfo needs
     * it.
     */
    IVehicleAdminPresenter mVehicleAdminPresenter;

    public VehicleAdminFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DebugConstants.showLogMessages) Log.d(TAG, "onCreateView");

        // mRootView survives across onCreateView calls, so a returning fragment reuses its view as
        // is: no re-inflation, no new listeners, no new presenter and no reload. Only the toolbar
        // and main-view settings below run each time.
        if (mRootView != null) {
            if (DebugConstants.showLogMessages) Log.d(TAG, "Restoring View");
        } else {
            mRootView = inflater.inflate(R.layout.fragment_vehicle_admin, container, false);
            initialiseComponents();
            mVehicleAdminPresenter = new VehicleAdminPresenter(this);
            // Must run after the presenter is created, because it sends its requests through
            // mVehicleAdminPresenter.
            RetrieveVehicleAdminInfo();
        }

        // Each time the view is shown, the vehicle action container is disabled, the drawer is
        // locked, and the drawer icon is replaced by a back arrow with the vehicle admin title.
        getMainView().IsVehicleActionContainerEnabled(false);
        getMainView().LockNavigationDrawer(true);

        Toolbar toolbar = MainActivity.getToolbarHelper().getToolbar();
        MainActivity.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        MainActivity.getActionBarDrawerToggle().setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back);
        toolbar.setTitle(getActivity().getString(R.string.title_vehicle_admin));
        MainActivity.getToolbarHelper().setToolbarTitle(getActivity().getString(R.string.title_vehicle_admin));

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public SafeAndSoundApplication getSafeAndSoundApplication() {
        // The cast requires the activity's Application object to be a SafeAndSoundApplication; any
        // other type throws ClassCastException.
        return ((SafeAndSoundApplication) getActivity().getApplication());
    }

    @Override
    public void RetrieveVehicleAdminInfo() {
        // Offline: only a snackbar is shown and nothing is reset or requested, so the fields keep
        // whatever they showed before.
        if(!CheckConnectivity.isOnline(getActivity())){
            getMainView().ShowSnackbarMessage(getString(R.string.no_connectivity), 0);
        }else {
            // The busy state set here is cleared by RetrieveVehicleByVehicleIdSuccessful or by
            // retrievalErrorDialog when a request fails.
            getMainView().SetBusyProcessing();
            // Date fields are blanked before the reload, so dates from an earlier load do not stay
            // on screen while the requests are running.
            setDefaultValues();
            setMeasurementSystem();

            mActiveVehicle = getMainView().GetActiveVehicle();

            // Three independent requests for the same vehicle id. The location callback stores
            // into whichever object mActiveVehicle is at that moment, and
            // RetrieveVehicleByVehicleIdSuccessful carries the old object's location over, so the
            // location is kept whichever reply arrives first.
            final Vehicle activeVehicle = mActiveVehicle;
            if (activeVehicle != null) {
                mVehicleAdminPresenter.RetrieveVehicleNextServiceInfo(activeVehicle.getId());
                mVehicleAdminPresenter.GetActiveVehicleLatestLocation(activeVehicle.getId(), null);
                mVehicleAdminPresenter.RetrieveVehicleByVehicleId(activeVehicle.getId());
            }

        }
    }

    /**
     * Swaps mActiveVehicle for the server copy, carrying over the location held on the old object,
     * and mirrors the editable fields into the main view's active vehicle map. That map must
     * already hold an entry under this id as a long, or the cast call throws. A null vehicleInfo
     * does nothing, and the busy state stays set.
     */
    @Override
    public void RetrieveVehicleByVehicleIdSuccessful(Vehicle vehicleInfo) {
        // Set Vehicle info
        if (vehicleInfo != null) {
            //Keep the current vehicle location before reassigning the main active vehicle
            vehicleInfo.setVehicleLocation(mActiveVehicle.getVehicleLocation());

            //Main active Vehicle
            mActiveVehicle = vehicleInfo;

            //Assign the values to the active vehicle map held by the main view
            ((Vehicle) getMainView().GetActiveVehicleMap().get(vehicleInfo.getId().longValue())).setVehicleLocation(vehicleInfo.getVehicleLocation());
            ((Vehicle) getMainView().GetActiveVehicleMap().get(vehicleInfo.getId().longValue())).setServiceInterval(vehicleInfo.getServiceInterval());
            ((Vehicle) getMainView().GetActiveVehicleMap().get(vehicleInfo.getId().longValue())).setNextServiceDate(vehicleInfo.getNextServiceDate());
            ((Vehicle) getMainView().GetActiveVehicleMap().get(vehicleInfo.getId().longValue())).setVehicleLicenceRenewalDate(vehicleInfo.getVehicleLicenceRenewalDate());
            ((Vehicle) getMainView().GetActiveVehicleMap().get(vehicleInfo.getId().longValue())).setVehicleName(vehicleInfo.getVehicleName());
            ((Vehicle) getMainView().GetActiveVehicleMap().get(vehicleInfo.getId().longValue())).setDefaultTripType(vehicleInfo.getDefaultTripType());

            // Order matters: setVehicleInfo seeds mVehicleServiceInfo from the new baseline, then
            // ApplyFeatureMatrix writes those values into the edit fields, which triggers their
            // text watchers. Disabling Update last leaves it off even if those writes enabled it.
            setVehicleInfo();
            ApplyFeatureMatrix();
            mUpdateButton.setEnabled(false);
            getMainView().SetFinishProcessing();
        }
    }

    @Override
    public void RetrieveVehicleByVehicleIdUnsuccessful(String errorMessage, int statusCode) {
        retrievalErrorDialog(errorMessage, statusCode);
    }

    @Override
    public void RetrieveVehicleServiceInfoSuccessful(VehicleNextServiceInfo vehicleNextServiceInfo) {
        setVehicleNextServiceInfo(vehicleNextServiceInfo);
    }

    @Override
    public void RetrieveVehicleServiceInfoUnsuccessful(String errorMessage, int statusCode) {
        retrievalErrorDialog(errorMessage, statusCode);
    }

    @Override
    public void SuccessfulVehicleLocationsReceived(List<VehicleLocation> vehicleLocationList) {
        // Only a location whose vehicle id equals the active vehicle's id is stored; others are
        // ignored, and if several match, the last one in the list is kept.
        for (VehicleLocation vehicleLocation : vehicleLocationList) {
            final Vehicle activeVehicle = mActiveVehicle;
            if (activeVehicle != null && activeVehicle.getId().equals(vehicleLocation.getVehicleId())) {
                mActiveVehicle.setVehicleLocation(vehicleLocation);
            }
        }
    }

    @Override
    public void UnsuccessfulVehicleLocationsReceived(String errorMessage, int statusCode) {
        retrievalErrorDialog(errorMessage, statusCode);
    }

    @Override
    public void UpdateVehicleOdometerValueSuccessful() {
        // Each update success removes its own id and then asks for the completion dialog, which
        // only appears once the map is empty. For example, with odometer, interval and name sent,
        // the first two successes show nothing and the third shows the dialog.
        mRequestMap.remove(UPDATE_ODOMETER_REQUEST_ID);
        updateSuccessfulDialog();
    }

    @Override
    public void UpdateVehicleTripTypeSuccessful() {
        mRequestMap.remove(UPDATE_TRIP_CHANGED_ID);
        updateSuccessfulDialog();
    }

    @Override
    public void UpdateVehicleTripTypeUnsuccessful(String message, int statusCode) {
        // A failure leaves its id in mRequestMap, so later successes from the same batch do not
        // empty the map and show no completion dialog; the failure dialog alone clears the busy
        // state.
        updateFailedDialog(message, statusCode);
    }

    @Override
    public void UpdateVehicleOdometerValueUnsuccessful(String message, int statusCode) {
        updateFailedDialog(message, statusCode);
    }

    @Override
    public void UpdateVehicleServiceIntervalValueSuccessful() {
        mRequestMap.remove(UPDATE_SERVICE_INTERVAL_REQUEST_ID);
        updateSuccessfulDialog();
    }

    @Override
    public void UpdateVehicleServiceIntervalValueUnsuccessful(String message, int statusCode) {
        updateFailedDialog(message, statusCode);
    }

    @Override
    public void UpdateVehicleNextServiceDateValueSuccessful() {
        mRequestMap.remove(UPDATE_NEXT_SERVICE_DATE_REQUEST_ID);
        updateSuccessfulDialog();
    }

    @Override
    public void UpdateVehicleNextServiceDateValueUnsuccessful(String message, int statusCode) {
        updateFailedDialog(message, statusCode);
    }

    @Override
    public void UpdateVehicleLicenseRenewalDateValueSuccessful() {
        mRequestMap.remove(UPDATE_LICENSE_RENEWAL_DATE_REQUEST_ID);
        updateSuccessfulDialog();
    }

    @Override
    public void UpdateVehicleLicenseRenewalDateValueUnsuccessful(String message, int statusCode) {
        updateFailedDialog(message, statusCode);
    }

    /**
     * On success the typed label is also written into MainActivity's vehicle map entry for this
     * id, and the vehicle list is refreshed so the new name appears there; the entry must exist or
     * the cast call throws.
     */
    @Override
    public void UpdateVehicleNameSuccessful() {
        mRequestMap.remove(UPDATE_VEHICLE_NAME_ID);
        updateSuccessfulDialog();
        ((Vehicle) MainActivity.getVehicleMap().get(mActiveVehicle.getId().longValue())).setVehicleName(mVehicleLabel.getText().toString());
        MainActivity.getVehicleHelper().refreshVehicleList();
    }

    @Override
    public void UpdateVehicleNameUnsuccessful(String message, int statusCode) {
        updateFailedDialog(message, statusCode);
    }

    /**
     * Refreshes the display from mActiveVehicle without calling ApplyFeatureMatrix and without
     * touching the Update button's state.
     */
    @Override
    public void SetVehicleInfo() {
        setDefaultValues();
        setVehicleInfo();
        setMeasurementSystem();
    }


    /**
     * Runs once per inflated root view: looks up the widgets, wires the listeners, creates
     * mVehicleServiceInfo and sizes the footer spacer.
     */
    private void initialiseComponents() {
        // Initialise components
        mRegistrationTextView = (TextView) mRootView.findViewById(R.id.RegistrationTextView);
        mMakeTextView = (TextView) mRootView.findViewById(R.id.MakeTextView);
        mModelTextView = (TextView) mRootView.findViewById(R.id.ModelTextView);
        mYearTextView = (TextView) mRootView.findViewById(R.id.YearTextView);
        mCurrentOdoEditText = (EditText) mRootView.findViewById(R.id.CurrentOdoEditText);
        mCurrentOdoMeasurementTextView = (TextView) mRootView.findViewById(R.id.CurrentOdoMeasurementTextView);
        mServiceIntervalEditText = (EditText) mRootView.findViewById(R.id.ServiceIntervalEditText);
        mServiceIntervalMeasurementTextView = (TextView) mRootView.findViewById(R.id.ServiceIntervalMeasurementTextView);
        mNextServiceInTextView = (TextView) mRootView.findViewById(R.id.NextServiceInTextView);
        mNextServiceInMeasurementTextView = (TextView) mRootView.findViewById(R.id.NextServiceInMeasurementTextView);
        mNextServiceDateTextView = (TextView) mRootView.findViewById(R.id.NextServiceDateTextView);
        mLicenseRenewalDateTextView = (TextView) mRootView.findViewById(R.id.LicenseRenewalDateTextView);
        mUpdateButton = (Button) mRootView.findViewById(R.id.UpdateButton);
        mVehicleLabel = (EditText) mRootView.findViewById(R.id.VehicleLabelEditText);
        mPrivateButton = (RadioButton) mRootView.findViewById(R.id.VehicleAdminPrivateRadioButton);
        mBusinessButton = (RadioButton) mRootView.findViewById(R.id.VehicleAdminBusinessRadioButton);
        mVehicleInformationScrollView = (ScrollView) mRootView.findViewById(R.id.ScrollViewVehicleInfo);
        mTripTypeMethodRadioGroup = (RadioGroup) mRootView.findViewById(R.id.TripTypeMethodRadioGroup);
        mDefaultTripTypeLayout = (LinearLayout) mRootView.findViewById(R.id.DefaultTripTypeLayout);

        // Both date fields open the same picker; showDateDialog records which field was tapped, so
        // onDateSet knows which one receives the date.
        mNextServiceDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog(mNextServiceDateTextView);
            }
        });

        mLicenseRenewalDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog(mLicenseRenewalDateTextView);
            }
        });

        // Any scroll of the vehicle information scroll view clears an error shown on the label
        // field.
        mVehicleInformationScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if(mVehicleLabel.getError() != null){
                    mVehicleLabel.setError(null);
                }
            }
        });

        // A new VehicleServiceInfo is made with this fragment as listener before the text watchers
        // below, which write into it.
        mVehicleServiceInfo = new VehicleServiceInfo();
        mVehicleServiceInfo.addChangeListener(this);

        // Add Listeners
        mVehicleLabel.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            // Empty text is ignored, so clearing the field leaves the previous name stored. Over
            // the limit, one character is dropped; setText re-enters this watcher with the shorter
            // text, so the trimming repeats until the text fits. With a limit of 20 and 22
            // characters pasted, it trims to 21 and then to 20. The inner pass stores the name and
            // clears the error, and the outer passes then set the error again, so the error stays
            // shown.
            public void afterTextChanged(Editable s) {
                if(!s.toString().isEmpty()) {
                    if (s.length() <= MainActivity.getMaxVehicleNameLength()) {
                        mVehicleServiceInfo.setVehicleName(s.toString());
                        mVehicleLabel.setError(null);
                    }else{
                        mVehicleLabel.setText(s.toString().substring(0, s.length() - 1));
                        mVehicleLabel.setSelection(mVehicleLabel.getText().length());
                        mVehicleLabel.setError("Only " + MainActivity.getMaxVehicleNameLength() + " Characters Allowed.");
                    }
                }
            }
        });

        // Moving focus away from the label clears its error.
        mVehicleLabel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    mVehicleLabel.setError(null);
                }
            }
        });

        // Maps the checked radio button to the stored trip type string "Private" or "Business";
        // any other id, such as the value sent when the group is cleared, leaves the stored type
        // unchanged.
        mTripTypeMethodRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch(checkedId){
                    case R.id.VehicleAdminPrivateRadioButton:
                        mVehicleServiceInfo.setVehicleTripType("Private");
                        break;
                    case R.id.VehicleAdminBusinessRadioButton:
                        mVehicleServiceInfo.setVehicleTripType("Business");
                        break;
                }
            }
        });

        mCurrentOdoEditText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Empty or non-numeric text makes parseInt throw, and the value stays 0;
            // propertyChange only counts values above 0 as a change, so clearing the field never
            // enables Update for the odometer.
            public void afterTextChanged(Editable s) {
                int value = 0;

                try {
                    value = Integer.parseInt(s.toString());
                } catch (Exception ex) {
                }

                mVehicleServiceInfo.setCurrentOdo(value);
            }
        });

        mServiceIntervalEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            // Same parsing as the odometer: unparsable text is stored as 0, which propertyChange
            // does not count as a change.
            public void afterTextChanged(Editable s) {
                int value = 0;
                try {
                    value = Integer.parseInt(s.toString());
                } catch (Exception ex) {
                }

                mVehicleServiceInfo.setServiceInterval(value);
            }
        });

        mNextServiceDateTextView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            // Converts the displayed date into the stored form using the
            // vehicle_admin_time_default string. If the conversion throws, the error is only
            // logged and the stored next-service date keeps its previous value.
            public void afterTextChanged(Editable s) {

                try {
                    final String value = DateTimeUtility.ToFormattedDateTime(s.toString(), getString(R.string.vehicle_admin_time_default), true);
                    mVehicleServiceInfo.setNextServiceDate(value);
                }catch (Exception ex) {
                    if(DebugConstants.showLogMessages)Log.e(TAG, ex.toString());
                }

            }
        });

        mLicenseRenewalDateTextView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            // Same conversion for the licence renewal date; a failure leaves the stored renewal
            // date as it was.
            public void afterTextChanged(Editable s) {

                try {
                    final String value = DateTimeUtility.ToFormattedDateTime(s.toString(), getString(R.string.vehicle_admin_time_default), true);
                    mVehicleServiceInfo.setLicenseRenewalDate(value);
                }catch (Exception ex){
                    if(DebugConstants.showLogMessages)Log.e(TAG, ex.toString());
                }

            }
        });

        // setFilters replaces any filters set on these fields, leaving only an InputFilterMinMax
        // built with bounds 1 and 999999 for the odometer and service interval.
        mCurrentOdoEditText.setFilters(new InputFilter[]{new InputFilterMinMax(1, 999999)});
        mServiceIntervalEditText.setFilters(new InputFilter[]{new InputFilterMinMax(1, 999999)});

        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateButtonClick();
            }
        });

        // The footer spacer takes the height of the main view's vehicle action container; if that
        // call throws, it falls back to 500.
        int footerHeight = 500;
        try {
            footerHeight = getMainView().GetVehicleActionContainerHeight();
        } catch (Exception ex) {

        }

        final View viewDummy = (View)mRootView.findViewById(R.id.VehicleAdminFooterView);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewDummy.getLayoutParams();
        params.height = footerHeight;
        viewDummy.setLayoutParams(params);
    }

    private void updateButtonClick() {
        confirmRequestDialog();
    }

    /**
     * Sends one presenter request per set flag, skipping all of them when there is no active
     * vehicle. Each id is put into mRequestMap before its request is sent: if the presenter called
     * back before the put, the remove would miss and a stale id would keep the map from emptying.
     */
    private void updateVehicleInfo() {
        getMainView().SetBusyProcessing();
        final Vehicle vehicle = mActiveVehicle;
        if (vehicle != null && mCurrentOdoChanged) {
            // Odometer values below 1000 are rejected with a dialog, and the method returns; for
            // example 850 is refused, while 1000 is sent. The return also skips every request
            // after this one.
            if(mVehicleServiceInfo.getCurrentOdo() < 1000){
                getMainView().SetFinishProcessing();
                showGenericDialog(getString(R.string.title_current_odo_invalid), getString(R.string.message_current_odo_invalid));
                return;
            }
            mRequestMap.remove(UPDATE_ODOMETER_REQUEST_ID);
            mRequestMap.put(UPDATE_ODOMETER_REQUEST_ID, "UpdateVehicleOdometer");
            mVehicleAdminPresenter.UpdateVehicleOdometer(vehicle.getId(), mVehicleServiceInfo.getCurrentOdo());
        }

        if (vehicle != null && mServiceIntervalChanged) {
            // Service intervals below 1000 are rejected the same way; an odometer request already
            // sent earlier in this call is not withdrawn.
            if(mVehicleServiceInfo.getServiceInterval() < 1000){
                getMainView().SetFinishProcessing();
                showGenericDialog(getString(R.string.title_service_interval_invalid), getString(R.string.message_service_interval_invalid));
                return;
            }
            mRequestMap.remove(UPDATE_SERVICE_INTERVAL_REQUEST_ID);
            mRequestMap.put(UPDATE_SERVICE_INTERVAL_REQUEST_ID, "UpdateVehicleServiceInterval");
            mVehicleAdminPresenter.UpdateVehicleServiceInterval(vehicle.getId(), mVehicleServiceInfo.getServiceInterval());
        }

        if (vehicle != null && mNextServiceDateChanged) {
            mRequestMap.remove(UPDATE_NEXT_SERVICE_DATE_REQUEST_ID);
            mRequestMap.put(UPDATE_NEXT_SERVICE_DATE_REQUEST_ID, "UpdateVehicleNextServiceDate");
            mVehicleAdminPresenter.UpdateVehicleNextServiceDate(vehicle.getId(), mVehicleServiceInfo.getNextServiceDate());
        }

        if (vehicle != null && mLicenseRenewalDateChanged) {
            mRequestMap.remove(UPDATE_LICENSE_RENEWAL_DATE_REQUEST_ID);
            mRequestMap.put(UPDATE_LICENSE_RENEWAL_DATE_REQUEST_ID, "UpdateVehicleLicenseRenewalDate");
            mVehicleAdminPresenter.UpdateVehicleLicenseRenewalDate(vehicle.getId(), mVehicleServiceInfo.getLicenseRenewalDate());
        }

        if (vehicle != null && mVehicleNameChanged) {
            mRequestMap.remove(UPDATE_VEHICLE_NAME_ID);
            mRequestMap.put(UPDATE_VEHICLE_NAME_ID, "UpdateVehicleName");
            mVehicleAdminPresenter.UpdateVehicleName(vehicle.getId(), mVehicleServiceInfo.getVehicleName());
        }

        if (vehicle != null && mVehicleDefaultTripChanged) {
            mRequestMap.remove(UPDATE_TRIP_CHANGED_ID);
            mRequestMap.put(UPDATE_TRIP_CHANGED_ID, "UpdateDefaultTripType");
            mVehicleAdminPresenter.UpdateDefaultTripType(vehicle.getId(), mVehicleServiceInfo.getVehicleTripType());
        }

        // When no request was sent, for example no flag set, the map stays empty and no success
        // callback will clear the busy state, so it is cleared here.
        if (mRequestMap.size() < 1) {
            getMainView().SetFinishProcessing();
        }
    }

    /**
     * Only the Proceed button sends the updates; Cancel just closes the dialog, and the flags and
     * edits stay as they are.
     */
    private void confirmRequestDialog() {
        String title = getString(R.string.title_confirm_vehicle_admin_update);
        String message = getString(R.string.message_confirm_vehicle_admin_update);

        String positiveText = getString(R.string.proceed);
        String negativeText = getString(R.string.cancel);

        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateVehicleInfo();
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        getMainView().ShowAlertDialog(title, message, positiveText, negativeText, positionClickListener, negativeClickListener);
    }

    /**
     * Clears the busy state and picks the dialog by status code. On 408 it shows the timeout title
     * with Retry, and on 400 it shows the server's message with OK only. Any other code, for
     * example 500, shows the network error title with Retry. Retry runs the whole
     * RetrieveVehicleAdminInfo again.
     */
    private void retrievalErrorDialog(String errorMessage, int statusCode) {
        getMainView().SetFinishProcessing();

        if (DebugConstants.showLogMessages) Log.e(TAG, "" + errorMessage);

        String title = getString(R.string.title_retrieve_vehicle_admin_info_error);
        String message = errorMessage;

        String positiveText = getString(R.string.ok);
        String negativeText = null;

        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeClickListener = null;

        if (statusCode == 408) {
            title = getString(R.string.title_timeout_error);
            message = getString(R.string.message_failed_retrieving_vehicle_admin_info);
            positiveText = getString(R.string.retry);
            negativeText = getString(R.string.cancel);

            positionClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RetrieveVehicleAdminInfo();
                    dialog.dismiss();
                }
            };

            negativeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

        } else if (statusCode != 400){
            title = getString(R.string.title_network_error);
            message = getString(R.string.message_failed_retrieving_vehicle_admin_info);
            positiveText = getString(R.string.retry);
            negativeText = getString(R.string.cancel);

            positionClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RetrieveVehicleAdminInfo();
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

        getMainView().ShowAlertDialog(title, message, positiveText, negativeText, positionClickListener, negativeClickListener);
    }

    /**
     * Opens the picker on today's date; setMinDate with the same calendar stops dates before today
     * from being picked. Calendar.MONTH is zero-based, which is the month form the picker takes.
     */
    private void showDateDialog(final TextView targetTextView) {
        setActiveTextView(targetTextView);
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog dpd = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dpd.setMinDate(calendar);
        dpd.setThemeDark(false);
        dpd.show(getActivity().getFragmentManager(), "DATE_PICKER");
    }

    private void showGenericDialog(String title, String message) {
        String positiveText = getString(R.string.ok);

        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        getMainView().ShowAlertDialog(title, message, positiveText, null, positionClickListener, null);
    }

    /**
     * Uses the same status-code choice as retrievalErrorDialog. Retry calls updateVehicleInfo
     * again, which resends every request whose flag is still set, not only the one that failed,
     * because flags are only recomputed in propertyChange.
     */
    private void updateFailedDialog(String errorMessage, int statusCode) {
        getMainView().SetFinishProcessing();

        if (DebugConstants.showLogMessages)
            Log.e(TAG, "Response: " + errorMessage + " | Status Code: " + statusCode);

        String title = getString(R.string.title_update_vehicle_admin_info_error);
        String message = errorMessage;

        String positiveText = getString(R.string.ok);
        String negativeText = null;

        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeClickListener = null;

        if (statusCode == 408) {
            title = getString(R.string.title_timeout_error);
            message = getString(R.string.message_failed_updating_vehicle_admin_info);
            positiveText = getString(R.string.retry);
            negativeText = getString(R.string.cancel);

            positionClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateVehicleInfo();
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
            message = getString(R.string.message_failed_updating_vehicle_admin_info);
            positiveText = getString(R.string.retry);
            negativeText = getString(R.string.cancel);

            positionClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateVehicleInfo();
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

        getMainView().ShowAlertDialog(title, message, positiveText, negativeText, positionClickListener, negativeClickListener);
    }

    /**
     * Does nothing while other update ids are still pending. Once the map is empty, its OK button
     * reloads the vehicle from the server; RetrieveVehicleByVehicleIdSuccessful then resets the
     * baseline and fields and disables Update.
     */
    private void updateSuccessfulDialog() {
        if (mRequestMap.size() < 1) {
            getMainView().SetFinishProcessing();

            String title = getString(R.string.title_update_vehicle_admin_complete);
            String message = getString(R.string.message_update_vehicle_admin_complete);

            String positiveText = getString(R.string.ok);

            DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getMainView().SetBusyProcessing();
                    mVehicleAdminPresenter.RetrieveVehicleByVehicleId(mActiveVehicle.getId());
                    dialog.dismiss();
                }
            };

            getMainView().ShowAlertDialog(title, message, positiveText, null, positionClickListener, null);
        }
    }

    /**
     * The main view comes from MainPresenter's static accessor, so every call here goes to
     * whatever main view it holds at that moment.
     */
    private IMainView getMainView() {
        return MainPresenter.getMainView();
    }

    /**
     * Setting empty text fires the date fields' text watchers, so the stored dates only change if
     * the conversion of the empty string succeeds.
     */
    public void setDefaultValues() {
        String defaultDateString = getActivity().getResources().getString(R.string.please_select);

        mNextServiceDateTextView.setText("");
        mNextServiceDateTextView.setHint(defaultDateString);

        mLicenseRenewalDateTextView.setText("");
        mLicenseRenewalDateTextView.setHint(defaultDateString);
    }

    public TextView getActiveTextView() {
        return mActiveTextView;
    }

    public void setActiveTextView(TextView value) {
        this.mActiveTextView = value;
    }

    /**
     * All three distance fields get the same unit label from the application's measurement system.
     */
    private void setMeasurementSystem() {
        String measurement = MeasurementSystemUtility.getMeasurementSystemDistanceUnit(getSafeAndSoundApplication());
        mCurrentOdoMeasurementTextView.setText(measurement);
        mNextServiceInMeasurementTextView.setText(measurement);
        mServiceIntervalMeasurementTextView.setText(measurement);
    }

    /**
     * Fills the read-only labels and seeds mVehicleServiceInfo from mActiveVehicle. The first
     * exception ends the whole try block: a vehicle without a location throws at getOdometer, and
     * then the interval, name, trip type and dates are not seeded.
     */
    public void setVehicleInfo() {
        Vehicle vehicle = mActiveVehicle;
        if (vehicle != null) {
            mRegistrationTextView.setText(vehicle.getRegistration());
            mMakeTextView.setText(vehicle.getMake());
            mModelTextView.setText(vehicle.getModel());
            mYearTextView.setText(String.valueOf(vehicle.getManufactureYear()));

            try {
                mVehicleServiceInfo.setCurrentOdo(vehicle.getVehicleLocation().getOdometer());
                mVehicleServiceInfo.setServiceInterval(vehicle.getServiceInterval());
                mVehicleServiceInfo.setVehicleName(vehicle.getVehicleName());
                mVehicleServiceInfo.setVehicleTripType(vehicle.getDefaultTripType());

                // Null or empty dates are skipped, leaving the blank field and hint from
                // setDefaultValues. Otherwise the server date is parsed, made friendly, converted
                // to the stored form, and the field shows the friendly form of that stored value.
                if(!TextUtils.isEmpty(vehicle.getNextServiceDate())){
                    String formattedNextServiceDate = DateTimeUtility.ToFormattedDateTime(DateTimeUtility.GetFriendlyDateString(DateTimeUtility.getDate(vehicle.getNextServiceDate())), getString(R.string.vehicle_admin_time_default), true);
                    mVehicleServiceInfo.setNextServiceDate(formattedNextServiceDate);
                    mNextServiceDateTextView.setText(DateTimeUtility.GetFriendlyDateString(DateTimeUtility.getDateFromShortFormat(mVehicleServiceInfo.getNextServiceDate())));
                }

                if(!TextUtils.isEmpty(vehicle.getVehicleLicenceRenewalDate())){
                    String formattedLicenseRenewalDate = DateTimeUtility.ToFormattedDateTime(DateTimeUtility.GetFriendlyDateString(DateTimeUtility.getDate(vehicle.getVehicleLicenceRenewalDate())), getString(R.string.vehicle_admin_time_default), true);
                    mVehicleServiceInfo.setLicenseRenewalDate(formattedLicenseRenewalDate);
                    mLicenseRenewalDateTextView.setText(DateTimeUtility.GetFriendlyDateString(DateTimeUtility.getDateFromShortFormat(mVehicleServiceInfo.getLicenseRenewalDate())));
                }
            } catch(Exception ex){
                if(DebugConstants.showLogMessages)Log.e(TAG, ex.toString());
            }
        }
    }

    /**
     * Applies each feature whose name equals the vehicle's service deal; if none matches, the
     * fields keep their previous state and the edit fields are not filled. When several features
     * share that name, they are applied in list order and the later one decides.
     */
    public void ApplyFeatureMatrix(){
        List<ConfigurationSettings.Feature> featureList = MainActivity.getVehicleFeatures();
        Vehicle vehicle = mActiveVehicle;

        if (vehicle != null) {
            for (ConfigurationSettings.Feature feature : featureList) {
                if (vehicle.getServiceDeal().equals(feature.getName())) {
                    if (!feature.getVehicleAdminCurrentOdometer()) {
                        // Clearing the text fires the odometer watcher, which stores 0, before the
                        // field is disabled and shows the not-available hint.
                        mCurrentOdoEditText.getText().clear();
                        mCurrentOdoEditText.setEnabled(false);
                        mCurrentOdoEditText.setHint(R.string.not_available);
                        mCurrentOdoEditText.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.disabled_background));
                    } else {
                        mCurrentOdoEditText.setEnabled(true);
                        mCurrentOdoEditText.setHint(R.string.current_odo_hint);
                        mCurrentOdoEditText.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                        mCurrentOdoEditText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_text_box));
                        try {
                            // Writing the stored odometer back into the field re-enters its text
                            // watcher, which parses the same number again.
                            mCurrentOdoEditText.setText(String.valueOf(mVehicleServiceInfo.getCurrentOdo()));
                        } catch(Exception ex){
                            if(DebugConstants.showLogMessages)Log.e(TAG, ex.toString());
                        }
                    }

                    //Set the label
                    mVehicleLabel.setText(mVehicleServiceInfo.getVehicleName());

                    // A name of only whitespace is cleared so the label hint shows instead.
                    if(mVehicleLabel.getText().toString().trim().equals("")){
                        mVehicleLabel.getText().clear();
                        mVehicleLabel.setHint(R.string.current_label_hint);
                    }

                    // "Hidden" or a null setting hides the trip type section, and "Disabled"
                    // disables every radio button without changing visibility. Any other value
                    // enables the buttons and shows the section, so a section hidden by an earlier
                    // call stays hidden under "Disabled".
                    if (feature.getVehicleAdminSetDefaultTripType() != null) {
                        if(feature.getVehicleAdminSetDefaultTripType().equals("Hidden")){
                            mDefaultTripTypeLayout.setVisibility(View.GONE);
                        }
                        else if (feature.getVehicleAdminSetDefaultTripType().equals("Disabled")){
                            for (int i = 0; i < mTripTypeMethodRadioGroup.getChildCount(); i++)
                            {
                                mTripTypeMethodRadioGroup.getChildAt(i).setEnabled(false);
                            }
                        }else{
                            for (int i = 0; i < mTripTypeMethodRadioGroup.getChildCount(); i++)
                            {
                                mTripTypeMethodRadioGroup.getChildAt(i).setEnabled(true);
                            }
                            mDefaultTripTypeLayout.setVisibility(View.VISIBLE);
                        }
                    }else{
                        mDefaultTripTypeLayout.setVisibility(View.GONE);
                    }

                    //Check the default trip type radio button
                    if(vehicle.getDefaultTripType().equals("Business")){
                        // "Business" selects the business button; any other default, for example
                        // "Private" or an unknown value, selects private. Checking a button also
                        // fires the radio group listener, which stores the same type.
                        mVehicleServiceInfo.setVehicleTripType("Business");
                        mTripTypeMethodRadioGroup.check(R.id.VehicleAdminBusinessRadioButton);
                    }else{
                        mVehicleServiceInfo.setVehicleTripType("Private");
                        mTripTypeMethodRadioGroup.check(R.id.VehicleAdminPrivateRadioButton);
                    }


                    // Service interval follows the same enabled and disabled handling as the
                    // odometer, with its own hint.
                    if (!feature.getVehicleAdminServiceInterval()) {
                        mServiceIntervalEditText.getText().clear();
                        mServiceIntervalEditText.setEnabled(false);
                        mServiceIntervalEditText.setHint(R.string.not_available);
                        mServiceIntervalEditText.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.disabled_background));
                    } else {
                        mServiceIntervalEditText.setEnabled(true);
                        mServiceIntervalEditText.setHint(R.string.service_interval_hint);
                        mServiceIntervalEditText.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                        mServiceIntervalEditText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.edit_text_box));

                        try {
                            mServiceIntervalEditText.setText(String.valueOf(mVehicleServiceInfo.getServiceInterval()));
                        } catch(Exception ex){
                            if(DebugConstants.showLogMessages)Log.e(TAG, ex.toString());
                        }
                    }

                    // Only the disabled case is handled here; when the feature allows it, the text
                    // comes from setVehicleNextServiceInfo.
                    if (!feature.getVehicleAdminNextServiceInterval()) {
                        mNextServiceInTextView.setText("");
                        mNextServiceInTextView.setEnabled(false);
                        mNextServiceInTextView.setText(R.string.not_available);
                        mNextServiceInTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_hint));
                        mNextServiceInTextView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.disabled_background));
                    }
                }
            }
        }
    }


    /**
     * A null result shows not-available; otherwise the field shows the distance to the next
     * service as a number, and the unit comes from setMeasurementSystem.
     */
    private void setVehicleNextServiceInfo(VehicleNextServiceInfo vehicleNextServiceInfo) {
        if (vehicleNextServiceInfo != null) {
            mNextServiceInTextView.setText(String.valueOf(vehicleNextServiceInfo.getDistanceToNextService()));
        } else {
            mNextServiceInTextView.setText(R.string.not_available);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so one is added. Month index 0 becomes "01" and day 5
        // becomes "05", and both go into the format_date string with the year. Setting the text
        // fires the target field's watcher, which stores the date.
        String date = String.format(getActivity().getString(R.string.format_date), String.valueOf(year), FormatDate((monthOfYear + 1)), FormatDate(dayOfMonth));
        getActiveTextView().setText(date);
    }

    /**
     * Pads to at least two digits: 7 gives "07", and 12 stays "12".
     */
    private static String FormatDate(int dateValue) {
        return String.format("%02d", dateValue);
    }

    /**
     * Recomputes only the flag named by the event, comparing the edited value with mActiveVehicle,
     * then sets the Update button from all six flags. Without an active vehicle, no flag changes,
     * but the button is still set from the current flags.
     */
    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        if (DebugConstants.showLogMessages)
            Log.d(TAG,
                "Changed property: " + propertyChangeEvent.getPropertyName()
                    + " [old -> " + propertyChangeEvent.getOldValue() + "] | [new -> " + propertyChangeEvent.getNewValue() + "]");

        Vehicle vehicle = mActiveVehicle;
        if (vehicle != null) {

            // Baseline dates are converted through the same chain as setVehicleInfo so the strings
            // can be compared. A null date, or a ParseException, leaves its baseline as the empty
            // string.
            String vehicleNextServiceDate = "";
            String vehicleLicenseRenewalDate = "";
            try {
                if (vehicle.getNextServiceDate() != null) {
                    vehicleNextServiceDate = DateTimeUtility.ToFormattedDateTime(DateTimeUtility.GetFriendlyDateString(DateTimeUtility.getDate(vehicle.getNextServiceDate())), getString(R.string.vehicle_admin_time_default), true);
                }

                if (vehicle.getVehicleLicenceRenewalDate() != null) {
                    vehicleLicenseRenewalDate = DateTimeUtility.ToFormattedDateTime(DateTimeUtility.GetFriendlyDateString(DateTimeUtility.getDate(vehicle.getVehicleLicenceRenewalDate())), getString(R.string.vehicle_admin_time_default), true);
                }
            }catch (ParseException ex) {
                if (DebugConstants.showLogMessages) Log.e(TAG, ex.toString());
            }

            if (propertyChangeEvent.getPropertyName().equals("currentOdo")) {
                // Counts only a positive value that differs from the located odometer. With a
                // location reading of 45000, typing 45000 gives false, 45100 gives true, and
                // clearing the field stores 0, which gives false.
                mCurrentOdoChanged = (mVehicleServiceInfo.getCurrentOdo() > 0) && (mVehicleServiceInfo.getCurrentOdo() != vehicle.getVehicleLocation().getOdometer().intValue());
            }

            if (propertyChangeEvent.getPropertyName().equals("serviceInterval")) {
                mServiceIntervalChanged = (mVehicleServiceInfo.getServiceInterval() > 0) && (mVehicleServiceInfo.getServiceInterval() != vehicle.getServiceInterval().intValue());
            }

            if (propertyChangeEvent.getPropertyName().equals("nextServiceDate")) {
                // A change only counts when the stored date string differs from the reformatted
                // baseline; the stored value must be non-null when this event fires.
                mNextServiceDateChanged = !mVehicleServiceInfo.getNextServiceDate().equals(vehicleNextServiceDate);
            }

            if (propertyChangeEvent.getPropertyName().equals("licenseRenewalDate")) {
                mLicenseRenewalDateChanged = !mVehicleServiceInfo.getLicenseRenewalDate().equals(vehicleLicenseRenewalDate);
            }

            if (propertyChangeEvent.getPropertyName().equals("vehicleName")) {
                // Compares the stored name with the vehicle's name as given, with no trimming and
                // with case mattering.
                mVehicleNameChanged = !mVehicleServiceInfo.getVehicleName().equals(vehicle.getVehicleName());
            }

            if (propertyChangeEvent.getPropertyName().equals("tripType")) {
                mVehicleDefaultTripChanged = !mVehicleServiceInfo.getVehicleTripType().equals(vehicle.getDefaultTripType());
            }
        }

        if (DebugConstants.showLogMessages)
            Log.d(TAG, "mCurrentOdoChanged: " + mCurrentOdoChanged + " | mServiceIntervalChanged: " + mServiceIntervalChanged
                + " | mNextServiceDateChanged: " + mNextServiceDateChanged + " | mLicenseRenewalDateChanged: " + mLicenseRenewalDateChanged
                + " | mVehicleNameChanged: " + mVehicleNameChanged + " | mVehicleDefaultTripChanged: " + mVehicleDefaultTripChanged);

        // Any single changed field enables Update; when all six flags are false, Update is
        // disabled.
        if (mCurrentOdoChanged || mServiceIntervalChanged || mNextServiceDateChanged || mLicenseRenewalDateChanged || mVehicleNameChanged || mVehicleDefaultTripChanged) {
            mUpdateButton.setEnabled(true);
        } else {
            mUpdateButton.setEnabled(false);
        }

        // This check runs after the button is set, so a name over the length limit shows the error
        // and disables Update even when other fields have changed.
        if (propertyChangeEvent.getPropertyName().equals("vehicleName")){
            if(mVehicleServiceInfo.getVehicleName() != null) {
                if(mVehicleServiceInfo.getVehicleName().toString().length() <= MainActivity.getMaxVehicleNameLength()){
                    mVehicleLabel.setError(null);
                }else{
                    mVehicleLabel.setError("Only " + MainActivity.getMaxVehicleNameLength() + " Characters Allowed.");
                    mUpdateButton.setEnabled(false);
                }
            }
        }
    }

    private final int interval = 3000;
    private Handler handler = new Handler();
    /**
     * When run, clears any error shown on the vehicle label; the Handler above is bound to the
     * thread that created this fragment.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            mVehicleLabel.setError(null);
        }
    };
}
