/*
 * Shows a dialog with the details of one trip from a list and lets the user step to the trips next
 * to it. The constructor builds and shows the dialog, attaches the listeners, fills the fields for
 * the trip at the starting index, then sets the arrow states. The other steps use views that
 * setControls looks up, so setControls must run first. The index field is the shared cursor: the
 * arrow listeners move it, then refill the fields and refresh the arrows. The switch, View Map and
 * report actions act on the trip at that index, and all their actions go through IMainView.
 */
package za.co.sylario.netstar.safeandsound.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.model.VehicleTrip;
import za.co.sylario.netstar.safeandsound.utility.LocationUtility;
import za.co.sylario.netstar.safeandsound.utility.MeasurementSystemUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

public class TripDetailDialog {

    private static final String TAG = TripDetailDialog.class.getSimpleName();
    private final IMainView mMainActivity;
    private Activity mActivity;
    /**
     * Dialog built by this instance; Done and View Map dismiss that one.
     */
    private Dialog mDialog;
    private ImageView mPDFRequestButton, mNextImageView, mPrevImageView;
    private View view;
    private Button mButtonViewTrip, mButtonDone;
    private TextView mTripStartDate, mTripStartDateHeader, mStartAddress, mStartCoodinates;
    private TextView mTripEndDate, mDestinationAddress, mDestinationCoordinates;
    private TextView mTotalDistance;
    private SwitchCompat mEnableBusinessTrip;

    private TextView mTripDuration;
    /**
     * Position in mCurrentTripList of the trip on screen. After construction, only the arrow
     * listeners change it.
     */
    private int index = 0;
    /**
     * Column width passed to wrapString for the start and destination addresses.
     */
    final int paddingValue = 25;
    /**
     * Trip last loaded by setValuesdisplay; the report request reads its id at click time.
     */
    private VehicleTrip trip = null;

    private ArrayList<VehicleTrip> mCurrentTripList;

    public TripDetailDialog(Activity activity, IMainView mainActivity, ArrayList<VehicleTrip> currentTripList, int index) {
        mMainActivity = mainActivity;
        mActivity = activity;
        mCurrentTripList = currentTripList;
        this.index = index;
        // setControls comes first because SetHandles and setValuesdisplay dereference the views it
        // assigns.
        setControls();
        SetHandles();
        setValuesdisplay();
        setButtonEnableOrDisable(index);
    }

    /**
     * Loads the trip at index into every detail field, so index must lie inside the list or get
     * throws.
     */
    private void setValuesdisplay() {
        trip = mCurrentTripList.get(index);
        // SetHandles has already attached the switch listener, so if setChecked here changes the
        // switch state, UpdateVehicleTripInfo also runs with this trip's own business flag.
        setTripTypeIcon(trip);

        mTripStartDate.setText(trip.getTripStart().getDateTimeFriendly());
        mTripStartDateHeader.setText(trip.getTripStart().getDateTimeFriendly());
        mStartAddress.setText(wrapString(trip.getTripStart().getGeoAddress(),paddingValue));
        mStartCoodinates.setText(LocationUtility.formatLatAndLon(mMainActivity.getApplicationContext(), trip.getTripStart().getGeoCoordinates()));
        mTripEndDate.setText(trip.getTripEnd().getDateTimeFriendly());
        mDestinationAddress.setText(wrapString(trip.getTripEnd().getGeoAddress(),paddingValue));
        mDestinationCoordinates.setText(LocationUtility.formatLatAndLon(mMainActivity.getApplicationContext(), trip.getTripEnd().getGeoCoordinates()));
        // The unit comes from the application's measurement system and is appended after a space
        // to the distance's toString.
        mTotalDistance.setText(trip.getDistance().toString() + " " + MeasurementSystemUtility.getMeasurementSystemDistanceUnit(mMainActivity.getSafeAndSoundApplication()));
        mTripDuration.setText(FormatDuration(trip));
    }

    /**
     * Zero-pads each part to at least two digits, so 1 hour, 5 minutes and 9 seconds gives
     * "01h05m09s". Hours above 99 keep all their digits.
     */
    private String FormatDuration(VehicleTrip vehicleTrip) {
        String hh = String.format("%02d", vehicleTrip.getDuration().getHours());
        String mm = String.format("%02d", vehicleTrip.getDuration().getMinutes());
        String ss = String.format("%02d", vehicleTrip.getDuration().getSeconds());

        return hh + "h" + mm + "m" + ss + "s";
    }
        /**
         * Returns str unchanged when it fits in wrapAt characters. Otherwise it cuts str at the
         * last space at or before each limit and trims each piece. For example, "ab cd ef" with
         * wrapAt 5 becomes "ab cd\nef". str must not be null.
         */
        public static String wrapString(String str, int wrapAt) {
            int lastBreak = 0;
            int nextBreak = wrapAt;
            String setText = "";

        if (str.length() > wrapAt) {
            while (true) {
                // Walks back from the limit toward the start of the current line, looking for a
                // space.
                if (str.charAt(nextBreak) != ' ' && nextBreak > lastBreak) {
                    nextBreak--;
                } else {
                    // No space was found, so the piece is cut hard at wrapAt characters. For
                    // example, "abcdefgh" with wrapAt 3 gives "abc\ndef\ngh".
                    if (nextBreak == lastBreak) {
                        nextBreak = lastBreak + wrapAt;
                    }
                    String l = str.substring(lastBreak, nextBreak).trim();
                    setText = setText + l + '\n';
                    lastBreak = nextBreak;
                    nextBreak += wrapAt;
                    // When the next limit reaches the end, the rest is appended without a trailing
                    // newline.
                    if(nextBreak>=str.length()){
                        setText = setText + str.substring(lastBreak).trim();
                        break;
                    }
                }
            }
        }
        else{
            return str;
        }
        return setText;
    }



    private void SetHandles() {
        mEnableBusinessTrip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the trip at index when the toggle happens and sends its id with the new
                // state.
                VehicleTrip vehicleTrip = mCurrentTripList.get(index);
                mMainActivity.UpdateVehicleTripInfo(vehicleTrip.getId(), isChecked);
            }
        });

        mNextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This step has no bounds check; it depends on setButtonEnableOrDisable having
                // disabled Next on the last trip.
                index += 1;
                setValuesdisplay();
                setButtonEnableOrDisable(index);
            }
        });

        mPrevImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like Next, this depends on Prev being disabled at index 0.
                index -= 1;
                setValuesdisplay();
                setButtonEnableOrDisable(index);
            }
        });

        mButtonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After closing, the main view reloads the latest trips.
                mDialog.dismiss();
                mMainActivity.GetLatestTenTrips();
            }
        });

        mButtonViewTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks the main view busy before it draws the selected trip for the active
                // vehicle, then closes this dialog.
                mMainActivity.SetBusyProcessing();

                mMainActivity.DrawSelectedTrip(mMainActivity.GetActiveVehicle(), mCurrentTripList.get(index));
                mDialog.dismiss();
            }
        });

        mPDFRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = mMainActivity.getApplicationContext().getString(R.string.title_send_detailed_trip_report);
                String message = mMainActivity.getApplicationContext().getString(R.string.message_proceed);
                String positiveButtonText = mMainActivity.getApplicationContext().getString(R.string.proceed);
                String negativeButtonText = mMainActivity.getApplicationContext().getString(R.string.cancel);
                // Proceed sends the report request for the trip on screen, then closes only the
                // confirmation.
                DialogInterface.OnClickListener positiveButtonOnClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMainActivity.SendDetailedTripReport(trip.getId());
                        dialog.dismiss();
                    }
                };

                DialogInterface.OnClickListener negativeButtonOnClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                // The confirmation dialog itself is built and shown by the main view.
                mMainActivity.ShowAlertDialog(title, message, positiveButtonText, negativeButtonText, positiveButtonOnClick, negativeButtonOnClick);
            }
        });

    }

    /**
     * The parameter shadows the field. For a list of three trips: index 0 gives Prev off and Next
     * on, 1 gives both on, 2 gives Prev on and Next off. A single trip, or an empty list, disables
     * both arrows.
     */
    private void setButtonEnableOrDisable(int index) {
        if (index <= 0) {
            // With a single trip the first item is also the last one
            boolean hasNext = index < mCurrentTripList.size() - 1;
            mPrevImageView.setEnabled(false);
            mNextImageView.setEnabled(hasNext);
            mPrevImageView.setImageResource(R.drawable.behaviour_back_disabled);
            mNextImageView.setImageResource(hasNext ? R.drawable.behaviour_forward : R.drawable.behaviour_forward_disabled);
        } else if (index >= mCurrentTripList.size() - 1) {
            mPrevImageView.setEnabled(true);
            mNextImageView.setEnabled(false);
            mPrevImageView.setImageResource(R.drawable.behaviour_back);
            mNextImageView.setImageResource(R.drawable.behaviour_forward_disabled);
        } else {
            mPrevImageView.setEnabled(true);
            mNextImageView.setEnabled(true);
            mPrevImageView.setImageResource(R.drawable.behaviour_back);
            mNextImageView.setImageResource(R.drawable.behaviour_forward);
        }
    }


    /**
     * Creates the dialog, inflates its layout, finds each view by id and shows the dialog at once;
     * findViewById only works after setContentView.
     */
    private void setControls() {
        mDialog = new Dialog(mActivity);
        mDialog.setContentView(R.layout.trip_detail_breakdown_dialog);

        mPDFRequestButton = (ImageView) mDialog.findViewById(R.id.PDFReportRequestButton);
        mEnableBusinessTrip = (SwitchCompat) mDialog.findViewById(R.id.EnableBusinessTrip);
        // Divider below the business switch, hidden together with the switch.
        view = (View) mDialog.findViewById(R.id.AfterBusinessTripTypeLine);
        mButtonViewTrip = (Button) mDialog.findViewById(R.id.ViewMapButton);
        mButtonDone = (Button) mDialog.findViewById(R.id.DoneButton);
        mNextImageView = (ImageView) mDialog.findViewById(R.id.NextImageView);
        mPrevImageView = (ImageView) mDialog.findViewById(R.id.PrevImageView);
        mTripStartDate = (TextView) mDialog.findViewById(R.id.TripStartDateValue);
        mStartAddress = (TextView) mDialog.findViewById(R.id.StartAddressValue);
        mStartCoodinates = (TextView) mDialog.findViewById(R.id.StartCoordinatesValue);
        mTripEndDate = (TextView) mDialog.findViewById(R.id.TripEndValue);
        mTripStartDateHeader = (TextView) mDialog.findViewById(R.id.TripStartDate);
        mDestinationAddress = (TextView) mDialog.findViewById(R.id.DestinationAddressValue);
        mDestinationCoordinates = (TextView) mDialog.findViewById(R.id.DestinationCoordinatesValue);
        mTotalDistance = (TextView) mDialog.findViewById(R.id.TotalDistanceValue);
        mTripDuration = (TextView) mDialog.findViewById(R.id.TripDurationValue);
        // Gives the dialog window a plain white background.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mDialog.show();
    }

    /**
     * When the menu check "SHOW_TAX_LOGBOOK" passes, the switch mirrors the trip's business flag.
     * Otherwise the switch and its divider are hidden, and nothing here shows them again for later
     * trips.
     */
    public void setTripTypeIcon(VehicleTrip vehicleTrip) {

        if (mMainActivity.checkMenu("SHOW_TAX_LOGBOOK")) {
            if (vehicleTrip.getIsBusiness()) {
                mEnableBusinessTrip.setChecked(true);
            } else {
                mEnableBusinessTrip.setChecked(false);
            }
        } else {
            mEnableBusinessTrip.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }
}
