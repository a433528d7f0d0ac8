/*
 * Feeds a ListView with vehicle trips, or with a single "no results" row when row clicks are not
 * allowed. getCount and getItem both switch on that flag, and in no-results mode getItem builds a
 * placeholder trip whose end address carries the message. getView draws that placeholder as plain
 * text with the other fields cleared. For real trips it fills in the address, the alert count and
 * a friendly start date, and wires the trip-type toggle and the info dialog. Trips whose business
 * flag is set also get a row tap that draws them through the main view.
 */
package za.co.sylario.netstar.safeandsound.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.component.TripDetailDialog;
import za.co.sylario.netstar.safeandsound.model.VehicleLocation;
import za.co.sylario.netstar.safeandsound.model.VehicleTrip;
import za.co.sylario.netstar.safeandsound.utility.DateTimeUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

public class TripSearchListAdapter extends BaseAdapter {
    public static final String TAG = TripSearchListAdapter.class.getSimpleName();
    private final Activity mActivity;
    private final IMainView mMainActivity;
    private ArrayList<VehicleTrip> mCurrentTripList;
    private boolean mAllowRowClick;

    public static class TripSearchItemViewHolder {
        TextView txtStartPoint;
        TextView txtAlerts;
        TextView txtStartDate;
        ImageButton tripTypeButton;
        ImageView tripInfoButton;
    }

    public TripSearchListAdapter(Activity activityContext, IMainView mainActivityContext, ArrayList<VehicleTrip> trips, boolean allowRowClick) {
        mActivity = activityContext;
        mMainActivity = mainActivityContext;
        mCurrentTripList = trips;
        mAllowRowClick = allowRowClick;
    }

    @Override
    public int getCount() {

        // With the flag off, the count is 1 even when the list holds trips, which matches the
        // placeholder that getItem returns.
        return (!mAllowRowClick ? 1 : mCurrentTripList.size());
    }

    @Override
    public Object getItem(int position) {
        Object result = null;
        if (!mAllowRowClick) {
            // A new placeholder is built on every call, so each getItem call in getView gets a
            // separate object with the same message.
            result = new VehicleTrip();
            VehicleLocation vehicleLocation = new VehicleLocation();
            vehicleLocation.setGeoAddress(mActivity.getString(R.string.no_trip_search_results));
            ((VehicleTrip)result).setTripEnd(vehicleLocation);
        } else {
            result = mCurrentTripList.get(position);
        }
        return result;
    }

    @Override
    public long getItemId(int i) {
        // Uses the trip's id, rounded, when the list entry and its id exist, and the position
        // otherwise; for example, an empty list in no-results mode gives id 0 for the single row.
        return (mCurrentTripList != null && mCurrentTripList.size() > 0 &&
                mCurrentTripList.get(i) != null && mCurrentTripList.get(i).getId() != null) ? Math.round(mCurrentTripList.get(i).getId()) : i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {

        TripSearchItemViewHolder rowViewHolder;
        // Only a freshly inflated row has its child views looked up; a recycled row reuses the
        // holder stored in its tag.
        if (view == null) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            view = inflater.inflate(R.layout.triplist_item, null, true);

            rowViewHolder = new TripSearchItemViewHolder();
            rowViewHolder.txtAlerts = (TextView) view.findViewById(R.id.AlertsTextView);
            rowViewHolder.txtStartPoint = (TextView) view.findViewById(R.id.DestinationTextView);
            rowViewHolder.txtStartDate = (TextView) view.findViewById(R.id.DateTextView);
            rowViewHolder.tripTypeButton = (ImageButton) view.findViewById(R.id.TripTypeButton);
            rowViewHolder.tripInfoButton = (ImageView) view.findViewById(R.id.TripInfoButton);
            view.setTag(rowViewHolder);
        } else {
            rowViewHolder = (TripSearchItemViewHolder) view.getTag();
        }

        // Hide trip type and info icons if user does not have access to them
        if (!mMainActivity.checkMenu("SHOW_TAX_LOGBOOK")) {
            rowViewHolder.tripTypeButton.setVisibility(View.GONE);
            rowViewHolder.tripInfoButton.setVisibility(View.GONE);
        }

        // The full-detail branch runs for a missing trip, a missing end, an empty end address, or
        // any listed trip whose id is not -1. The placeholder, with its message as end address and
        // the flag off, goes to the else branch, as does a listed trip with id -1 and an end
        // address.
        if (getItem(position) == null || ((VehicleTrip) getItem(position)).getTripEnd() == null
                || TextUtils.isEmpty(((VehicleTrip) getItem(position)).getTripEnd().getGeoAddress())
                || (mAllowRowClick && ((VehicleTrip) getItem(position)).getId() != -1)) {
            if (mCurrentTripList.get(position) != null) {
                rowViewHolder.tripTypeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null flag counts as private, so the first tap on an unset trip makes
                        // it business. The icon is updated locally before the new value is sent to
                        // the main view with the trip id.
                        VehicleTrip trip = mCurrentTripList.get(position);
                        trip.setIsBusiness(!Boolean.TRUE.equals(trip.getIsBusiness()));
                        if (trip.getIsBusiness()){
                            rowViewHolder.tripTypeButton.setImageResource(R.drawable.trip_business);
                        } else {
                            rowViewHolder.tripTypeButton.setImageResource(R.drawable.trip_private);
                        }
                        mMainActivity.UpdateVehicleTripInfo(trip.getId(), trip.getIsBusiness());
                    }
                });

                rowViewHolder.txtAlerts.setText(String.valueOf(mCurrentTripList.get(position).getNotificationCount()));
                rowViewHolder.txtStartPoint.setText(mCurrentTripList.get(position).getTripStart().getGeoAddress());
                // A start date that fails to parse or format is printed, and the date text is
                // cleared.
                try {
                    String StartDate = mCurrentTripList.get(position).getTripStart().getDateTime();
                    if (!TextUtils.isEmpty(StartDate)) {
                        rowViewHolder.txtStartDate.setText(DateTimeUtility.GetFriendlyDateTimeString(DateTimeUtility.getDate(StartDate)));
                    }
                } catch (Exception exception)
                {
                    exception.printStackTrace();
                    rowViewHolder.txtStartDate.setText("");
                }

                // Only a trip with a known business flag gets its type icon, a visible info icon
                // and a row tap.
                if (mCurrentTripList.get(position).getIsBusiness() != null) {
                    rowViewHolder.tripTypeButton.setImageResource((mCurrentTripList.get(position).getIsBusiness() ? R.drawable.trip_business : R.drawable.trip_private));
                    rowViewHolder.tripInfoButton.setVisibility(View.VISIBLE);

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The main view is marked busy before it is asked to draw this
                                // trip for the active vehicle.
                                mMainActivity.SetBusyProcessing();
                                mMainActivity.DrawSelectedTrip(mMainActivity.GetActiveVehicle(), mCurrentTripList.get(position));
                            }
                        });
                }
                rowViewHolder.tripInfoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog gets the whole list and the position, not just this one trip.
                        new TripDetailDialog(mActivity, mMainActivity, mCurrentTripList, position);
                    }
                });
            }
        } else {
            // The placeholder's message goes in the start-point field, and the other fields are
            // blanked so a recycled row keeps none of a previous trip's data.
            rowViewHolder.txtStartPoint.setText(((VehicleTrip) getItem(position)).getTripEnd().getGeoAddress());
            rowViewHolder.txtAlerts.setText("");
            rowViewHolder.txtStartDate.setText("");
            rowViewHolder.tripTypeButton.setImageDrawable(null);
            rowViewHolder.tripInfoButton.setVisibility(View.GONE);
        }
        this.notifyDataSetChanged();

        return view;
    }

    /**
     * Swaps the list reference; in no-results mode the count stays 1 whatever list is passed.
     */
    public void refresh(ArrayList<VehicleTrip> trips) {
        mCurrentTripList = trips;
        this.notifyDataSetChanged();
    }



}
