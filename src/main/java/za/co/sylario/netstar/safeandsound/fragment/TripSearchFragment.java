/*
 * Android fragment that lets the user pick a date and time range, lists the active vehicle's trips
 * for it, and asks for a PDF trip report. On first view creation it inflates the layout, fills
 * today's date and default times, and asks the main view (taken from MainPresenter) for the latest
 * ten trips; results arrive later through DisplayTripSearchResults. The date and time fields open
 * picker dialogs with this fragment as listener, and mActiveTextView records which field the next
 * picker callback writes to. A valid search calls GetTrips and sets mIsSearchInvoked, which later
 * decides whether the report range comes from the fields or from the list. The fragment stays
 * registered on the default EventBus from onCreate to onDestroy so a trip's business flag can be
 * updated in place.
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

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.adapter.TripSearchListAdapter;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.fragmentInterface.ITripSearchFragment;
import za.co.sylario.netstar.safeandsound.model.Events;
import za.co.sylario.netstar.safeandsound.model.VehicleLocation;
import za.co.sylario.netstar.safeandsound.model.VehicleTrip;
import za.co.sylario.netstar.safeandsound.presenter.MainPresenter;
import za.co.sylario.netstar.safeandsound.utility.DateTimeUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

public class TripSearchFragment extends Fragment implements ITripSearchFragment, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    public static final String TAG = TripSearchFragment.class.getSimpleName();
    /**
     * Static, so every instance shares it. It sets the list footer's height and the disabled
     * layout's bottom padding, and falls back to 500 when the main view throws while reporting the
     * height.
     */
    private static int mVehicleActionContainerHeight;
    /**
     * Last list passed to DisplayTripSearchResults, possibly null. The report dialog and the trip
     * type event handler both read it.
     */
    public ArrayList<VehicleTrip> mCurrentTripList;
    /**
     * Kept across onCreateView calls, so returning to this fragment reuses the inflated view,
     * entered values and list instead of building them again.
     */
    private View mRootView;
    private RelativeLayout mTripSearchRelativeLayout;
    private ImageButton mPDFReportRequestButton;
    private LinearLayout mDisabledTripSearchLinearLayout;
    private TripSearchListAdapter mTripSearchListAdapter;
    private ListView mListView;
    private TextView mFromDateTextView;
    private TextView mToDateTextView;
    private TextView mFromTimeTextView;
    private TextView mToTimeTextView;
    private TextView mActiveTextView;
    private TextView mLastTenTripsHeaderTextView;
    private Button mSearchButton;
    /**
     * Set to true after the first search that passes validation. No shown method sets it back, not
     * even SetDefaultValues.
     */
    private boolean mIsSearchInvoked = false;

    public TripSearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the subscription follows the fragment's
        // lifetime rather than its view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DebugConstants.showLogMessages) {
            Log.d(TAG, "onCreateView");
        }
        // A second onCreateView with a view already built only redraws the list and sends no new
        // trip request.
        if (mRootView != null) {
            if (DebugConstants.showLogMessages) {
                Log.d(TAG, "Restoring View");
            }
            mListView.invalidate();
        } else {
            // Inflate the layout for this fragment
            mRootView = inflater.inflate(R.layout.fragment_trip_search, container, false);
            initialiseComponents();

            // Set default selection
            SetDefaultValues();

            // Get the live trips
            getMainView().SetBusyProcessing();

            getMainView().GetLatestTenTrips();
        }

        // Runs on both paths: the vehicle action container is hidden and the drawer locked each
        // time this screen is shown, and the toolbar shows a back arrow instead of the drawer
        // indicator.
        getMainView().IsVehicleActionContainerEnabled(false);
        getMainView().LockNavigationDrawer(true);

        Toolbar toolbar = MainActivity.getToolbarHelper().getToolbar();
        MainActivity.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        MainActivity.getActionBarDrawerToggle().setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back);
        toolbar.setTitle(getActivity().getString(R.string.title_trip_search));
        MainActivity.getToolbarHelper().setToolbarTitle(getActivity().getString(R.string.title_trip_search));

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Must run after inflation, because every lookup goes through mRootView. Handlers are set and
     * ServiceEnabled called only after all views are found, since both use them.
     */
    private void initialiseComponents() {
        mTripSearchRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.TripSearchRelativeLayout);
        mPDFReportRequestButton = (ImageButton) mRootView.findViewById(R.id.PDFReportRequestButton);
        mDisabledTripSearchLinearLayout = (LinearLayout) mRootView.findViewById(R.id.DisabledTripSearchLinearLayout);
        mFromDateTextView = (TextView) mRootView.findViewById(R.id.FromEditText);
        mToDateTextView = (TextView) mRootView.findViewById(R.id.ToEditText);
        mFromTimeTextView = (TextView) mRootView.findViewById(R.id.TimeEditText);
        mToTimeTextView = (TextView) mRootView.findViewById(R.id.Time2EditText);
        mSearchButton = (Button) mRootView.findViewById(R.id.ViewTripButton);
        mListView = (ListView) mRootView.findViewById(R.id.TripSearchResultsListView);
        mLastTenTripsHeaderTextView = (TextView) mRootView.findViewById(R.id.LastTenTripsHeaderTextView);

        TextView listViewHeaderTripTypeTextView = (TextView) mRootView.findViewById(R.id.ListViewHeaderTripType);
        // The trip type column header is hidden unless the main view reports the SHOW_TAX_LOGBOOK
        // menu as enabled.
        if (!getMainView().checkMenu("SHOW_TAX_LOGBOOK")) {
            listViewHeaderTripTypeTextView.setVisibility(View.GONE);
        }

        try {
            mVehicleActionContainerHeight = getMainView().GetVehicleActionContainerHeight();
        } catch (Exception ex) {
            mVehicleActionContainerHeight = 500;
        }


        // A blank footer as tall as the vehicle action container pads the end of the list. It is
        // added once, because this method runs only when the view is first inflated.
        View footerView = new View(getActivity());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mVehicleActionContainerHeight);
        footerView.setLayoutParams(layoutParams);
        mListView.addFooterView(footerView);

        setHandlers();
        ServiceEnabled(true);
    }

    private void setHandlers() {
        mPDFReportRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String title = getString(R.string.title_send_trip_report);
                final String message = getString(R.string.message_proceed);
                final String positiveText = getString(R.string.proceed);
                final String negativeText = getString(R.string.cancel);
                DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // With a null or empty list the positive choice sends nothing. A list
                        // holding only the cleared placeholder still counts as non-empty here only
                        // if mCurrentTripList itself holds it, which cleaTripSearchListAdapter
                        // never does.
                        if (mCurrentTripList != null && !mCurrentTripList.isEmpty()) {
                            dialogInterface.dismiss();

                            // After a search, the range is rebuilt from the four fields with the
                            // false flag, the same form that searchButtonClick parses with
                            // yyyy-MM-dd HH:mm.
                            if (GetIsSearchInvoked() == true) {
                                String startDate = DateTimeUtility.ToFormattedDateTime(mFromDateTextView.getText().toString(), mFromTimeTextView.getText().toString(), false);
                                String endDate = DateTimeUtility.ToFormattedDateTime(mToDateTextView.getText().toString(), mToTimeTextView.getText().toString(), false);
                                getMainView().SendTripReportFilteredByDate(getMainView().GetActiveVehicle().getId(), startDate, endDate);
                            } else {
                                // Without a date search, the report range comes from the list
                                // itself: the last entry's start time is sent as the start and the
                                // first entry's end time as the end.
                                getMainView().SendTripReportFilteredByDate(getMainView().GetActiveVehicle().getId(), mCurrentTripList.get(mCurrentTripList.size() - 1).getTripStart().getDateTime(), mCurrentTripList.get(0).getTripEnd().getDateTime());
                            }
                        }
                    }
                };
                DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                };
                // Display dialog
                getMainView().ShowAlertDialog(title, message, positiveText, negativeText, positiveClickListener, negativeClickListener);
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
            public void onClick(View v) {
                showDateDialog(mFromDateTextView);
            }
        });

        mToDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog(mToDateTextView);
            }
        });

        mFromTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog(mFromTimeTextView);
            }
        });

        mToTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog(mToTimeTextView);
            }
        });
    }

    private void searchButtonClick() {
        // All four fields must hold text; otherwise a snackbar asks the user to complete the
        // search criteria.
        if (!mFromDateTextView.getText().toString().equals("") && !mToDateTextView.getText().toString().equals("") && !mFromTimeTextView.getText().toString().equals("") && !mToTimeTextView.getText().toString().equals("")) {

            if (mFromDateTextView.getText() != null && mToDateTextView.getText() != null && mFromTimeTextView.getText() != null && mToTimeTextView.getText() != null) {
                // The true-flag strings are what GetTrips receives. The false-flag strings below
                // are built only to compare the two ends locally.
                String formattedFromDateTimeString = DateTimeUtility.ToFormattedDateTime(mFromDateTextView.getText().toString(), mFromTimeTextView.getText().toString(), true);
                String formattedToTimeString = DateTimeUtility.ToFormattedDateTime(mToDateTextView.getText().toString(), mToTimeTextView.getText().toString(), true);

                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    Date startDate = formatter.parse(DateTimeUtility.ToFormattedDateTime(mFromDateTextView.getText().toString(), mFromTimeTextView.getText().toString(), false));
                    Date endDate = formatter.parse(DateTimeUtility.ToFormattedDateTime(mToDateTextView.getText().toString(), mToTimeTextView.getText().toString(), false));
                    // An end before the start shows an alert and sends no request; equal start and
                    // end pass. For example, 10:00 to 09:00 on the same day compares negative and
                    // triggers the alert.
                    if (endDate.compareTo(startDate) < 0) {
                        final String title = getActivity().getString(R.string.title_invalid_date_range);
                        final String message = getActivity().getString(R.string.message_invalid_time_range);
                        final String positiveText = getActivity().getString(R.string.ok);
                        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        };

                        getMainView().ShowAlertDialog(title, message, positiveText, null, positionClickListener, null);
                    } else {
                        // On a valid range the busy indicator shows, trips are requested, the
                        // header switches to search results, and later report requests use the
                        // field values.
                        getMainView().SetBusyProcessing();
                        getMainView().GetTrips(formattedFromDateTimeString, formattedToTimeString);
                        mLastTenTripsHeaderTextView.setText(R.string.search_results);
                        mIsSearchInvoked = true;
                    }
                } catch (Exception ex) {
                    if (DebugConstants.showLogMessages) {
                        Log.e(TAG, ex.toString());
                    }
                }
            } else {
                getMainView().ShowSnackbarMessage(getString(R.string.message_complete_search_criteria), 0);
            }
        } else {
            getMainView().ShowSnackbarMessage(getString(R.string.message_complete_search_criteria), 0);
        }
    }

    /**
     * Opens the date picker seeded from the field's current text; if that text does not parse, the
     * picker starts on today. The active field is recorded first so onDateSet knows which one to
     * write.
     */
    private void showDateDialog(TextView textView) {
        setActiveTextView(textView);
        Calendar now = Calendar.getInstance();
        Calendar tripDate = Calendar.getInstance();
        try {
            tripDate.setTime(DateTimeUtility.getDateFromShortFormat(textView.getText().toString()));
        } catch (ParseException ex) {
            if (DebugConstants.showLogMessages) {
                Log.e(TAG, ex.toString());
            }
        }

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, tripDate.get(Calendar.YEAR), tripDate.get(Calendar.MONTH), tripDate.get(Calendar.DATE));
        // Today is the latest date the picker allows, so no future date can be chosen.
        datePickerDialog.setMaxDate(now);
        datePickerDialog.setThemeDark(false);
        datePickerDialog.show(getActivity().getFragmentManager(), "DATE_PICKER");
    }

    /**
     * Seeds the 24-hour time picker from the field's HH:mm text, falling back to the current time
     * when the text does not parse.
     */
    private void showTimeDialog(TextView textView) {
        setActiveTextView(textView);
        Calendar tripTime = Calendar.getInstance();
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Date trip = formatter.parse(textView.getText().toString());
            tripTime.set(Calendar.HOUR_OF_DAY, trip.getHours());
            tripTime.set(Calendar.MINUTE, trip.getMinutes());
        } catch (ParseException ex) {
            if (DebugConstants.showLogMessages) {
                Log.e(TAG, ex.toString());
            }
        }

        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, tripTime.get(Calendar.HOUR_OF_DAY), tripTime.get(Calendar.MINUTE), true);
        timePickerDialog.setThemeDark(false);
        timePickerDialog.show(getActivity().getFragmentManager(), "TIME_PICKER");
    }

    /**
     * Every call to the main view goes through the static accessor on MainPresenter rather than
     * through a reference held by this fragment.
     */
    private IMainView getMainView() {
        return MainPresenter.getMainView();
    }

    public TextView getActiveTextView() {
        return mActiveTextView;
    }

    public void setActiveTextView(TextView value) {
        mActiveTextView = value;
    }

    /**
     * The active field is read from the fragment found in R.id.container and cast to this type, so
     * that fragment must be a TripSearchFragment, or the cast throws.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        boolean isStartDate = false;
        // The picker reports months from zero, following Calendar, so March arrives as 2 and
        // becomes 3 before padding to 03.
        monthOfYear = monthOfYear + 1;

        try {
            Fragment existingFragment = getFragmentManager().findFragmentById(R.id.container);
            TripSearchFragment fragment = (TripSearchFragment) existingFragment;

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            if (fragment.getActiveTextView().getId() == mFromDateTextView.getId()) {
                isStartDate = true;
            }

            // Both fields must hold yyyy-MM-dd text. If either fails to parse, the ParseException
            // is logged and the field keeps its old value.
            Date startDate = formatter.parse(mFromDateTextView.getText().toString());
            Date endDate = formatter.parse(mToDateTextView.getText().toString());

            // The picked date replaces only the side being edited before the two are compared.
            // With from on the 10th and to on the 12th, picking the 5th for to gives an end before
            // the start, so the alert shows and neither field changes.
            if (isStartDate) {
                startDate = formatter.parse(year + "-" + FormatDate(monthOfYear) + "-" + FormatDate(dayOfMonth));
            } else {
                endDate = formatter.parse(year + "-" + FormatDate(monthOfYear) + "-" + FormatDate(dayOfMonth));
            }

            if (endDate.compareTo(startDate) < 0) {
                final String title = getActivity().getString(R.string.title_invalid_date_range);
                final String message = getActivity().getString(R.string.message_invalid_date_range);
                final String positiveText = getActivity().getString(R.string.ok);
                DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                };

                getMainView().ShowAlertDialog(title, message, positiveText, null, positionClickListener, null);
            } else {
                // The next onDateSet parses this text with yyyy-MM-dd, so the format_date resource
                // has to produce that shape from the year, month and day arguments.
                String date = String.format(getActivity().getString(R.string.format_date), String.valueOf(year), FormatDate(monthOfYear), FormatDate(dayOfMonth));
                fragment.getActiveTextView().setText(date);
            }
        } catch (ParseException ex) {
            if (DebugConstants.showLogMessages) {
                Log.e(TAG, ex.toString());
            }
        }
    }

    /**
     * Writes the picked time only when the container holds a TripSearchFragment. Time order is not
     * checked here; searchButtonClick checks it.
     */
    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hour, int minute) {
        Fragment existingFragment = getFragmentManager().findFragmentById(R.id.container);

        if (existingFragment instanceof TripSearchFragment) {
            TripSearchFragment fragment = (TripSearchFragment) existingFragment;
            String time = String.format(getActivity().getString(R.string.format_time), FormatTime(hour), FormatTime(minute));
            fragment.getActiveTextView().setText(time);
        }
    }

    /**
     * Pads to at least two digits, so 7 becomes 07 and 12 stays 12.
     */
    private static String FormatTime(int value) {
        return String.format("%02d", value);
    }

    private static String FormatDate(int value) {
        return String.format("%02d", value);
    }



    /**
     * Null or empty results either create the adapter with false as its last argument or reset an
     * existing adapter to the placeholder row. Non-empty results create the adapter with true or
     * refresh it. mCurrentTripList takes the new value in every case, null included.
     */
    @Override
    public void DisplayTripSearchResults(ArrayList<VehicleTrip> trips) {
        if (trips == null || trips.size() == 0) {
            if (mTripSearchListAdapter == null) {
                mTripSearchListAdapter = new TripSearchListAdapter(getActivity(), getMainView(), trips, false);
                mListView.setAdapter(mTripSearchListAdapter);
            } else {
                cleaTripSearchListAdapter();
            }
        }

        mCurrentTripList = trips;
        if (trips != null && trips.size() != 0) {
            if (mTripSearchListAdapter == null) {
                mTripSearchListAdapter = new TripSearchListAdapter(getActivity(), getMainView(), trips, true);
                mListView.setAdapter(mTripSearchListAdapter);
            } else {
                mTripSearchListAdapter.refresh(trips);
            }
        }
    }

    /**
     * Returns whether the search was invoked
     *
     * @return Whether the search was invoked
     */
    @Override
    public boolean GetIsSearchInvoked() {
        // Read by the report dialog to choose between the field range and the list range.
        return mIsSearchInvoked;
    }

    /**
     * Invokes the search
     */
    @Override
    public void InvokeSearch() {
        // The list shows the placeholder row first, so if validation then fails the earlier
        // results are no longer shown, although mCurrentTripList still holds them.
        cleaTripSearchListAdapter();
        searchButtonClick();
    }


    /**
     * Shows either the search layout or the disabled layout. The disabled layout gets bottom
     * padding equal to the vehicle action container height.
     */
    @Override
    public void ServiceEnabled(boolean serviceEnabled) {
        if (serviceEnabled == true) {
            mTripSearchRelativeLayout.setVisibility(View.VISIBLE);
            mDisabledTripSearchLinearLayout.setVisibility(View.GONE);
        } else {
            mTripSearchRelativeLayout.setVisibility(View.GONE);
            mDisabledTripSearchLinearLayout.setPadding(0, 0, 0, mVehicleActionContainerHeight);
            mDisabledTripSearchLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both date fields get today's date from GetFriendlyDateString and the times come from string
     * resources. For onDateSet to work, GetFriendlyDateString must return the yyyy-MM-dd form that
     * onDateSet parses.
     */
    @Override
    public void SetDefaultValues() {
        mLastTenTripsHeaderTextView.setText(R.string.last_ten_trips);

        Date date = new Date();

        String formattedDate = DateTimeUtility.GetFriendlyDateString(date);

        mFromDateTextView.setText(formattedDate);
        mToDateTextView.setText(formattedDate);

        mFromTimeTextView.setText(R.string.trip_search_from_time_default);
        mToTimeTextView.setText(R.string.trip_search_to_time_default);

        cleaTripSearchListAdapter();
    }

    /**
     * Does nothing until an adapter exists. Otherwise the adapter is given one placeholder trip
     * with id -1 whose end address is the no-results message; mCurrentTripList is left unchanged.
     */
    public void cleaTripSearchListAdapter() {
        if (mTripSearchListAdapter != null) {
            ArrayList<VehicleTrip> clearedTrip = new ArrayList<>();
            VehicleTrip vt = new VehicleTrip();
            vt.setId(Long.valueOf(-1));
            VehicleLocation vl = new VehicleLocation();
            vl.setGeoAddress(getActivity().getApplicationContext().getString(R.string.no_trip_search_results));
            vt.setTripEnd(vl);
            clearedTrip.add(vt);

            mTripSearchListAdapter.refresh(clearedTrip);
        }
    }

    /**
     * EventBus delivers this on the main thread because of the method name. Only the first trip
     * whose id matches is updated, and then the list is redrawn. A null mCurrentTripList or
     * adapter throws inside the try and is only logged.
     */
    public void onEventMainThread(Events.TripTypeChanged event) {
        try {
            for (VehicleTrip trip : mCurrentTripList) {
                if (trip.getId().equals(event.getTripId())) {
                    trip.setIsBusiness(event.getIsBusiness());
                    mListView.invalidate();
                    mTripSearchListAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } catch (Exception ex) {

            if (DebugConstants.showLogMessages) {
                Log.e(TAG, ex.toString());
            }
        }
    }

}
