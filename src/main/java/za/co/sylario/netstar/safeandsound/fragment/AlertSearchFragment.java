/*
 * Lets the user choose a from and to date and time, checks that the range does not run backwards,
 * and asks the main view for alerts in that range, showing the results in a list. All calls to the
 * rest of the app go through the IMainView that MainPresenter supplies. Results arrive through
 * DisplayAlertSearchResults, which creates the list adapter on first use and refreshes it after
 * that. Each date or time text view opens a picker dialog, and mActiveTextView records which view
 * opened it so that onDateSet or onTimeSet writes back to the right one. The PDF button sends a
 * report for either the searched range or the span of alerts on display, depending on
 * mIsSearchInvoked and mVehicleAlertList.
 */
package za.co.sylario.netstar.safeandsound.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.adapter.AlertSearchListAdapter;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IAlertSearchFragment;
import za.co.sylario.netstar.safeandsound.model.VehicleAlert;
import za.co.sylario.netstar.safeandsound.model.VehicleLocation;
import za.co.sylario.netstar.safeandsound.presenter.MainPresenter;
import za.co.sylario.netstar.safeandsound.utility.DateTimeUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

/**
 * A simple {@link Fragment} subclass. Fragment that allows the user to search
 * for alerts between a specified period of time.
 */
public class AlertSearchFragment extends Fragment implements IAlertSearchFragment, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * TAG
     */
    public static final String TAG = AlertSearchFragment.class.getSimpleName();

    /**
     * Alert List Adapter
     */
    private AlertSearchListAdapter mAlertSearchListAdapter;

    /**
     * Retains a reference to the view
     */
    private View mRootView;

    /**
     * Retains a reference to the Alert search relative layout
     */
    private RelativeLayout mAlertSearchRelativeLayout;

    /**
     * Retains a reference to the PDF request button
     */
    private ImageButton mPDFAlertReportRequestButton;

    /**
     * Retains a reference to the disabled service alert layout
     */
    private LinearLayout mDisabledAlertSearchLinearLayout;


    /**
     * Retains a reference to the list view
     */
    private ListView mListView;

    /**
     * Retains a reference to the TextView used for the from date, and time
     */
    private TextView mFromDateTextView, mFromTimeTextView;

    /**
     * The control used for selecting the view Alerts to date
     */
    private TextView mToDateTextView, mToTimeTextView;

    /**
     * The search button
     */
    private Button mSearchButton;

    /**
     * The last 10 search alerts text view
     */
    private TextView mLastTenAlertsHeaderTextView;

    /**
     * The alerts currently displayed
     */
    public ArrayList<VehicleAlert> mVehicleAlertList;

    /**
     * True once the user has run an alert search
     */
    private boolean mIsSearchInvoked = false;

    /**
     * Retains a reference to the current textView that the datePicker has been called from
     */
    private TextView mActiveTextView;

    /**
     * An instance variable that stores the height of the Vehicle action bar at the bottom of the screen
     */
    private static int mVehicleActionContainerHeight = 0;



    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay even though it does nothing.
     */
    public AlertSearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (DebugConstants.showLogMessages)
            Log.d(TAG, "onCreateView");

        // mRootView survives between onCreateView calls on the same instance. A reused view skips
        // inflation, component setup and the alert request, and only redraws the list.
        if (mRootView != null) {
            if (DebugConstants.showLogMessages)
                Log.d(TAG, "Restoring View");
            mListView.invalidate();
        } else {
            //Inflate a reference to the root view
            mRootView = inflater.inflate(R.layout.fragment_alert_search, container, false);
            // This must run before SetDefaultValues, which writes into the text views that
            // initialiseComponents looks up.
            initialiseComponents();

            SetDefaultValues();
            // The busy state is set just before the first request, which calls GetLatestTenAlerts
            // rather than running a date search.
            getMainView().SetBusyProcessing();
            getMainView().GetLatestTenAlerts();
        }

        // These calls sit outside the if/else, so the action container is disabled and the drawer
        // locked each time the view is handed out, whether new or reused.
        getMainView().IsVehicleActionContainerEnabled(false);
        getMainView().LockNavigationDrawer(true);

        Toolbar toolbar = MainActivity.getToolbarHelper().getToolbar();
        //We will lock the toolbar navigation drawer for this screen, now we want to replace the back button with the up
        MainActivity.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        MainActivity.getActionBarDrawerToggle().setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back);

        toolbar.setTitle(getActivity().getString(R.string.title_alert_search));
        MainActivity.getToolbarHelper().setToolbarTitle(getActivity().getString(R.string.title_alert_search));
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /* ************************************************************************
    *** Interface Methods
    *** *********************************************************************** */


    @Override
    public void DisplayAlertSearchResults(ArrayList<VehicleAlert> vehicleAlerts) {
        // For a null or empty result, a missing adapter is created with the incoming list and a
        // false flag. An existing adapter is instead given the single placeholder row from
        // clearAlertSearchListAdapter.
        if (vehicleAlerts == null || vehicleAlerts.size() == 0) {
            if (mAlertSearchListAdapter == null) {
                mAlertSearchListAdapter = new AlertSearchListAdapter(getActivity(), getMainView(), vehicleAlerts, false);
                mListView.setAdapter(mAlertSearchListAdapter);
            } else {
                clearAlertSearchListAdapter();
            }
        }

        // This is stored even when null or empty. The PDF report handler relies on that to refuse
        // a report when nothing is listed.
        mVehicleAlertList = vehicleAlerts;

        // A non-empty result builds the adapter with a true flag on first use, or refreshes the
        // existing adapter with the new list.
        if (vehicleAlerts != null && vehicleAlerts.size() > 0)
            if (mAlertSearchListAdapter == null) {
                mAlertSearchListAdapter = new AlertSearchListAdapter(getActivity(), getMainView(), vehicleAlerts, true);
                mListView.setAdapter(mAlertSearchListAdapter);
            } else {
                mAlertSearchListAdapter.refresh(vehicleAlerts);
            }
    }

    @Override
    public boolean GetIsSearchInvoked() {
        // The flag is set only after a valid search request and nothing here sets it back to
        // false. Once true, it stays true for this fragment instance.
        return this.mIsSearchInvoked;
    }

    @Override
    public void InvokeSearch() {
        // The old rows are swapped for the placeholder first. If validation in searchButtonClick
        // then fails, the list keeps showing the placeholder.
        clearAlertSearchListAdapter();
        searchButtonClick();
    }

    @Override
    public void ServiceEnabled(boolean serviceEnabled) {
        // The two layouts are shown one at a time: the search form when the service is on, the
        // disabled notice when it is off.
        if (serviceEnabled) {
            mAlertSearchRelativeLayout.setVisibility(View.VISIBLE);
            mDisabledAlertSearchLinearLayout.setVisibility (View.GONE);
        } else {
            mAlertSearchRelativeLayout.setVisibility(View.GONE);
            // The bottom padding uses the height stored in initialiseComponents, so the notice
            // clears the area that height measures.
            mDisabledAlertSearchLinearLayout.setPadding(0, 0, 0, mVehicleActionContainerHeight);
            mDisabledAlertSearchLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void SetDefaultValues() {
        // The header text is reset here and switched to the search-results text by a successful
        // search.
        mLastTenAlertsHeaderTextView.setText(R.string.last_ten_alerts);

        // Both date fields default to today's date, formatted by GetFriendlyDateString. Both time
        // fields take their defaults from string resources.
        Date currentDate = new Date();

        String dateString = DateTimeUtility.GetFriendlyDateString(currentDate);

        mFromDateTextView.setText(dateString);
        mToDateTextView.setText(dateString);

        mFromTimeTextView.setText(R.string.alert_search_from_time_default);
        mToTimeTextView.setText(R.string.alert_search_to_time_default);

        // On first creation no adapter exists yet, so this does nothing there.
        clearAlertSearchListAdapter();
    }

    /**
     * clears alert message list adapter
     */
    public void clearAlertSearchListAdapter() {
        // This runs only once an adapter exists. It replaces the list with one placeholder alert
        // carrying the no-results message, the name "HIDDEN" and a location whose geo address is
        // empty.
        if (mAlertSearchListAdapter != null) {
            ArrayList<VehicleAlert> vehicleAlerts = new ArrayList<>();
            VehicleAlert vehicleAlert = new VehicleAlert();

            vehicleAlert.setMessage(getActivity().getApplicationContext().getString(R.string.no_alert_search_results));
            vehicleAlert.setName("HIDDEN");

            VehicleLocation vehicleLocation = new VehicleLocation();
            vehicleLocation.setGeoAddress("");
            vehicleAlert.setLocation(vehicleLocation);
            vehicleAlerts.add(vehicleAlert);

            mAlertSearchListAdapter.refresh(vehicleAlerts);
        }
    }

    /**
     * Initialise IView components
     */
    private void initialiseComponents() {
        //Set components for root view i.e. Vehicle details view
        mAlertSearchRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.AlertSearchRelativeLayout);
        mPDFAlertReportRequestButton = (ImageButton) mRootView.findViewById(R.id.PDFReportRequestButton);
        mDisabledAlertSearchLinearLayout = (LinearLayout) mRootView.findViewById(R.id.DisabledAlertSearchLinearLayout);

        //Set components for From Date set up
        mFromDateTextView = (TextView) mRootView.findViewById(R.id.FromEditText);
        mToDateTextView = (TextView) mRootView.findViewById(R.id.ToEditText);

        // Set components for from time
        mFromTimeTextView = (TextView) mRootView.findViewById(R.id.TimeEditText);
        mToTimeTextView = (TextView) mRootView.findViewById(R.id.Time2EditText);

        mSearchButton = (Button) mRootView.findViewById(R.id.ViewAlertButton);

        mListView = (ListView) mRootView.findViewById(R.id.AlertSearchResultsListView);

        mLastTenAlertsHeaderTextView = (TextView) mRootView.findViewById(R.id.LastTenAlertsHeaderTextView);

        //Create a footer view that is the height of the Vehicle Actions, this is
        //so that the user can cleanly scroll the ListView to the bottom
        try {
            // Any exception from the main view falls back to 500. The field is static, so the
            // value is shared across instances and ServiceEnabled reuses it for padding.
            mVehicleActionContainerHeight = getMainView().GetVehicleActionContainerHeight();
        } catch (Exception e) {
            mVehicleActionContainerHeight = 500;
        }
        View footerView = new View(getActivity());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mVehicleActionContainerHeight);
        footerView.setLayoutParams(layoutParams);

        // The footer is added here, before DisplayAlertSearchResults ever sets an adapter on the
        // list.
        mListView.addFooterView(footerView);

        //Set button and click handlers
        setHandlers();

        //By default the service enabled will be set to visible
        ServiceEnabled(true);
    }

    /**
     * Set Up click and other handlers
     */
    private void setHandlers() {
        // Each handler just forwards to a private method. The date and time views pass themselves
        // so the pickers know which view to update.
        mPDFAlertReportRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportRequestButtonClicked();
            }
        });

        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchButtonClick();
            }
        });

        mFromDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog(mFromDateTextView);
            }
        });

        mToDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog(mToDateTextView);

            }
        });

        mFromTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeDialog(mFromTimeTextView);
            }
        });
        mToTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeDialog(mToTimeTextView);
            }
        });
    }

    /**
     * handles the PDF Alert report request
     */
    private void reportRequestButtonClicked() {
        // The confirmation dialog's texts are loaded before it is built. The listeners below
        // decide what proceeding actually does.
        final String title = getString(R.string.title_send_alert_report);
        final String message = getString(R.string.message_proceed);
        final String positiveText = getString(R.string.proceed);
        final String negativeText = getString(R.string.cancel);

        DialogInterface.OnClickListener positiveClickListener =
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // With no alerts stored (null or empty), proceeding does nothing in this
                        // listener.
                        if (mVehicleAlertList != null && !mVehicleAlertList.isEmpty()) {
                            dialog.dismiss();


                            // After a search, the report uses the typed range, built with the
                            // false flag. That is the same form searchButtonClick parses with
                            // "yyyy-MM-dd HH:mm".
                            if (GetIsSearchInvoked()) {
                                String fromDateText = DateTimeUtility.ToFormattedDateTime(
                                        mFromDateTextView.getText().toString(),
                                        mFromTimeTextView.getText().toString(),
                                        false);

                                String toDateText = DateTimeUtility.ToFormattedDateTime(
                                        mToDateTextView.getText().toString(),
                                        mToTimeTextView.getText().toString(),
                                        false);


                                // The vehicle id comes from GetActiveVehicle at the moment the
                                // user confirms, not from when the search ran.
                                getMainView().SendAlertReportFilteredByDate(
                                        getMainView().GetActiveVehicle().getId(),
                                        fromDateText,
                                        toDateText);
                            } else {
                                // Report spans from the oldest to the newest displayed alert
                                getMainView().SendAlertReportFilteredByDate(
                                        getMainView().GetActiveVehicle().getId(),
                                        mVehicleAlertList.get(mVehicleAlertList.size() - 1).getLocation().getDateTime(),
                                        mVehicleAlertList.get(0).getLocation().getDateTime());
                            }
                        }

                    }
                };

        // Cancel only dismisses the dialog and sends nothing.
        DialogInterface.OnClickListener negativeClickListener =
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                };

        // Both listeners are passed to the main view, which owns the dialog's display.
        getMainView().ShowAlertDialog(title, message, positiveText,
                negativeText, positiveClickListener, negativeClickListener);
    }

    /**
     * performs search action
     */
    private void searchButtonClick() {
        // All four fields must be non-empty, and then non-null. Either failure shows the same
        // complete-the-criteria snackbar.
        if (!mFromDateTextView.getText().toString().equals("") &&
                !mToDateTextView.getText().toString().equals("") &&
                !mFromTimeTextView.getText().toString().equals("") &&
                !mToTimeTextView.getText().toString().equals("")) {
            if (mFromDateTextView.getText() != null &&
                    mToDateTextView.getText() != null &&
                    mFromTimeTextView.getText() != null &&
                    mToTimeTextView.getText() != null) {

                // The true-flag strings are the ones sent to GetAlerts. The false-flag strings
                // below are used only to compare the range.
                String fromDateString = DateTimeUtility.ToFormattedDateTime(
                        mFromDateTextView.getText().toString(),
                        mFromTimeTextView.getText().toString(),
                        true);

                String toDateString = DateTimeUtility.ToFormattedDateTime(
                        mToDateTextView.getText().toString(),
                        mToTimeTextView.getText().toString(),
                        true);

                try {
                    // If parsing fails, or anything else in this block throws, the catch at the
                    // end only logs the error. No request is sent and no message is shown.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

                    Date fromDate = sdf.parse(DateTimeUtility.ToFormattedDateTime(
                            mFromDateTextView.getText().toString(),
                            mFromTimeTextView.getText().toString(),
                            false));

                    Date toDate = sdf.parse(DateTimeUtility.ToFormattedDateTime(
                            mToDateTextView.getText().toString(),
                            mToTimeTextView.getText().toString(),
                            false));

                    // Equal times pass; only a range that runs backwards is rejected. For example,
                    // on the same day, from 10:00 and to 09:00 makes compareTo negative, so the
                    // invalid-time dialog shows instead of a search.
                    if (toDate.compareTo(fromDate) < 0) {

                        String title = getActivity().getString(R.string.title_invalid_date_range);
                        final String message = getActivity().getString(R.string.message_invalid_time_range);

                        String positiveText = getActivity().getString(R.string.ok);
                        DialogInterface.OnClickListener positionClickListener =
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                };

                        getMainView().ShowAlertDialog(title, message, positiveText, null, positionClickListener, null);
                    } else {

                        // The alert count passed to GetAlerts is fixed at 50.
                        int numberOfAlerts = 50;
                        getMainView().SetBusyProcessing();
                        getMainView().GetAlerts(fromDateString, toDateString, numberOfAlerts);
                        // The header changes and the flag is set right after the request is
                        // issued. The report button then uses the typed range.
                        mLastTenAlertsHeaderTextView.setText(R.string.search_results);
                        mIsSearchInvoked = true;
                    }
                } catch (Exception ex) {
                    if (DebugConstants.showLogMessages)
                        Log.e(TAG, ex.toString());
                }
            } else {
                getMainView().ShowSnackbarMessage(getString(R.string.message_complete_search_criteria), 0);
            }
        } else {
            getMainView().ShowSnackbarMessage(getString(R.string.message_complete_search_criteria), 0);
        }

    }

    /**
     * Shows the date picker dialog
     */
    private void showDateDialog(TextView fromDateTextView) {
        // The target view is recorded before the dialog opens. onDateSet reads it back to decide
        // which field changed.
        setActiveTextView(fromDateTextView);
        // Open the Date picker using the date shown in the TextView, limited to today

        final Calendar currentDate = Calendar.getInstance();
        final Calendar date = Calendar.getInstance();
        try {
            // If the text does not parse, the error is logged and the picker starts at the current
            // date.
            date.setTime(DateTimeUtility.getDateFromShortFormat(fromDateTextView.getText().toString()));
        } catch (ParseException ex) {
            if (DebugConstants.showLogMessages)
                Log.e(TAG, ex.toString());
        }
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                AlertSearchFragment.this, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH)
        );

        // Limiting the maximum date to today stops the user picking a future day.
        datePickerDialog.setMaxDate(currentDate);
        datePickerDialog.setThemeDark(false);
        // The dialog is shown on the activity's fragment manager and calls back to this fragment
        // through onDateSet.
        datePickerDialog.show(getActivity().getFragmentManager(), "DATE_PICKER");
    }

    /**
     * Shows the TimePickerDialog
     */
    private void showTimeDialog(TextView timeTextView) {
        // As with dates, the active view is set first so onTimeSet updates the field that was
        // tapped.
        setActiveTextView(timeTextView);

        //Use the TextView to set the initial time, falling back to the current time
        final Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());

            // The text must match "HH:mm". On a parse failure the calendar keeps the current hour
            // and minute.
            Date time = sdf.parse(timeTextView.getText().toString());

            calendar.set(Calendar.HOUR_OF_DAY, time.getHours());
            calendar.set(Calendar.MINUTE, time.getMinutes());

        } catch (ParseException parseException) {
            if (DebugConstants.showLogMessages)
                Log.e(TAG, parseException.toString());
        }

        // The final true asks the picker for 24-hour mode, which matches the HH:mm text it is read
        // from and written back to.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                AlertSearchFragment.this,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true
        );
        timePickerDialog.setThemeDark(false);
        timePickerDialog.show(getActivity().getFragmentManager(), "TIME_PICKER");
    }

    /**
     * Returns the instance of {@link za.co.sylario.netstar.safeandsound.viewInterface.IMainView}
     *
     * @return Instance of IMainActivityView
     */
    private IMainView getMainView() {
        // Every view-side call in this fragment goes through this static lookup, so MainPresenter
        // must already hold a main view.
        return MainPresenter.getMainView();
    }

    /**
     * Getter and setter for the active text view
     */
    public TextView getActiveTextView() {
        // onDateSet and onTimeSet read this through the fragment found in the container, not
        // directly.
        return mActiveTextView;
    }

    /**
     * Getter and setter for the active text view
     */
    public void setActiveTextView(TextView value) {
        // This is set by showDateDialog and showTimeDialog just before their pickers open.
        mActiveTextView = value;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

        // The picker's month is zero-based and the text uses one-based months. For example,
        // picking March gives 2, which becomes 3 and is formatted as "03".
        month = month + 1;
        try {
            // The active view is read from whatever fragment currently sits in R.id.container,
            // cast to this class.
            Fragment alertFragment = getFragmentManager().findFragmentById(R.id.container);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            boolean isFromDate = false;

            if (((AlertSearchFragment) alertFragment).getActiveTextView().getId() == mFromDateTextView.getId()) {
                isFromDate = true;
            }

            // Both current field texts are parsed with "yyyy-MM-dd" before the picked value
            // replaces one of them. If either fails to parse, the pick is logged and discarded.
            Date fromDate = sdf.parse(mFromDateTextView.getText().toString());
            Date toDate = sdf.parse(mToDateTextView.getText().toString());

            //Cannot set a toDate that preceeds a fromDate
            if (isFromDate) {
                // Only the side being edited takes the new date, so the check compares the new
                // value against the other field's current text.
                fromDate = sdf.parse(year + "-" + FormatDate(month) + "-" + FormatDate(day));
            } else {
                toDate = sdf.parse(year + "-" + FormatDate(month) + "-" + FormatDate(day));
            }

            // For example, if the from field shows day 10 and the user picks day 9 of the same
            // month as the to date, toDate is earlier. The dialog shows and the field keeps its
            // old text.
            if (toDate.compareTo(fromDate) < 0) {
                String title = getActivity().getString(R.string.title_invalid_date_range);
                final String message = getActivity().getString(R.string.message_invalid_date_range);

                String positiveText = getActivity().getString(R.string.ok);
                DialogInterface.OnClickListener positionClickListener =
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        };

                getMainView().ShowAlertDialog(title, message, positiveText, null, positionClickListener, null);
            } else {
                // The accepted date is written using the format_date resource, with a zero-padded
                // month and day.
                String date = String.format(getActivity().getString(R.string.format_date), String.valueOf(year), FormatDate(month), FormatDate(day));
                ((AlertSearchFragment) alertFragment).getActiveTextView().setText(date);
            }
        } catch (ParseException ex) {
            if (DebugConstants.showLogMessages)
                Log.e(TAG, ex.toString());
        }
    }


    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Only the time text is updated here. The range is checked against the dates when the
        // search runs, not now.
        Fragment tripFragment = getFragmentManager().findFragmentById(R.id.container);

        if (tripFragment instanceof AlertSearchFragment) {
            // The hour and minute are each zero-padded and placed into the format_time resource.
            String time = String.format(getActivity().getString(R.string.format_time), FormatTime(hourOfDay), FormatTime(minute));
            ((AlertSearchFragment) tripFragment).getActiveTextView().setText(time);
        }
    }

    /**
     * This pads to at least two digits, so 7 becomes "07" and 12 stays "12".
     */
    private static String FormatTime(int value) {
        return String.format("%02d", value);
    }

    /**
     * This pads the same way as FormatTime. It is used for the month and day in onDateSet.
     */
    private static String FormatDate(int value) {
        return String.format("%02d", value);
    }
}
