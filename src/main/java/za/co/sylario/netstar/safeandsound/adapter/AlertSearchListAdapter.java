/*
 * Lists search results for vehicle alerts. Each row either opens the alert on the main view for
 * the active vehicle, or stands alone as a message-only row. When row clicks are not allowed, the
 * list is ignored and a single placeholder row with a no-results message is shown. Otherwise there
 * is one row per alert. A normal row shows the message, the name and the address on separate
 * lines, plus a friendly date and a category icon. Rows are recycled through a holder stored in
 * the view tag.
 */
package za.co.sylario.netstar.safeandsound.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.fragment.AlertSearchFragment;
import za.co.sylario.netstar.safeandsound.model.VehicleAlert;
import za.co.sylario.netstar.safeandsound.utility.AlertUtility;
import za.co.sylario.netstar.safeandsound.utility.DateTimeUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

public class AlertSearchListAdapter extends BaseAdapter {
    public static final String TAG = AlertSearchFragment.class.getSimpleName();

    private final Activity mActivity;
    private final IMainView mMainActivity;
    /**
     * When this is false, the adapter works in placeholder mode: getCount is 1 and getItem returns
     * a new alert that carries only the no-results message.
     */
    private final boolean mAllowRowClick;
    private ArrayList<VehicleAlert> mCurrentAlertList;

    public AlertSearchListAdapter(Activity activity, IMainView mainActivity,
                                  ArrayList<VehicleAlert> vehicleAlerts, boolean allowRowClick) {
        this.mActivity = activity;
        this.mMainActivity = mainActivity;
        this.mCurrentAlertList = vehicleAlerts;
        this.mAllowRowClick = allowRowClick;
    }

    public void refresh(ArrayList<VehicleAlert> vehicleAlerts) {
        this.mCurrentAlertList = vehicleAlerts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, in placeholder mode with 5 alerts the count is 1. In row mode with an empty
        // list it is 0. In row mode the list must not be null.
        return !mAllowRowClick ? 1 : mCurrentAlertList.size();
    }

    @Override
    public Object getItem(int i) {
        if (!mAllowRowClick) {
            // A new placeholder is built on each call. Nothing is stored, so each call to getItem
            // in getView makes a fresh object.
            VehicleAlert vehicle = new VehicleAlert();
            vehicle.setMessage(mActivity.getString(R.string.no_alert_search_results));
            return vehicle;
        } else {
            return mCurrentAlertList.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        // The alert's id is rounded to a long, so an id of 42.0 gives 42. If the list is null or
        // empty, or the alert or its id is null, the position is returned instead.
        if (mCurrentAlertList != null && mCurrentAlertList.size() > 0) {
            if (mCurrentAlertList.get(i) != null && mCurrentAlertList.get(i).getId() != null) {
                return Math.round(mCurrentAlertList.get(i).getId());
            }
        }
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlertSearchItemViewHolder alertSearchItemViewHolder;

        // On first inflation the three views are found once and cached in the tag. Recycled rows
        // read them back from the tag, and every branch below resets them, because they still hold
        // an earlier alert's values.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.alert_search_list_item, null, true);
            alertSearchItemViewHolder = new AlertSearchItemViewHolder();

            alertSearchItemViewHolder.txtDescription = convertView.findViewById(R.id.DescriptionTextView);
            alertSearchItemViewHolder.txtDate = convertView.findViewById(R.id.DateTextView);
            alertSearchItemViewHolder.alertTypeButton = convertView.findViewById(R.id.AlertTypeButton);

            convertView.setTag(alertSearchItemViewHolder);
        } else {
            alertSearchItemViewHolder = (AlertSearchItemViewHolder) convertView.getTag();
        }

        // A message-only row needs a non-empty message and either placeholder mode or an alert
        // whose name is exactly "HIDDEN". Such a row clears the date and the icon, and only a
        // "HIDDEN" row in row mode stays clickable.
        if (getItem(position) != null && !TextUtils.isEmpty(((VehicleAlert) getItem(position)).getMessage()) &&
                (!mAllowRowClick || (!TextUtils.isEmpty(((VehicleAlert) getItem(position)).getName()) && ((VehicleAlert) getItem(position)).getName().equals("HIDDEN")))) {
            alertSearchItemViewHolder.txtDescription.setText(((VehicleAlert) getItem(position)).getMessage());
            alertSearchItemViewHolder.txtDate.setText("");
            alertSearchItemViewHolder.alertTypeButton.setImageDrawable(null);
            alertSearchItemViewHolder.alertTypeButton.setOnClickListener(null);
            // The placeholder has no alert behind it, so tapping its row does nothing.
            convertView.setOnClickListener(!mAllowRowClick ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMainActivity.DrawSelectedAlert(mMainActivity.GetActiveVehicle(), mCurrentAlertList.get(position));
                }
            });
        } else if (mCurrentAlertList.get(position) != null) {
            // This listener is set before the category check, so the icon button opens the alert
            // even if the row click is cleared further down.
            alertSearchItemViewHolder.alertTypeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMainActivity.DrawSelectedAlert(mMainActivity.GetActiveVehicle(), mCurrentAlertList.get(position));
                }
            });

            // The lines are joined with newlines. For example, message "Speeding", name "Car 1"
            // and address "Main Rd" give "Speeding\nCar 1\nMain Rd". An empty name or address is
            // skipped.
            String description = mCurrentAlertList.get(position).getMessage();

            if (!TextUtils.isEmpty(mCurrentAlertList.get(position).getName()))
                description += "\n" + mCurrentAlertList.get(position).getName();

            if (mCurrentAlertList.get(position).getLocation() != null && !TextUtils.isEmpty(mCurrentAlertList.get(position).getLocation().getGeoAddress()))
                description += "\n" + mCurrentAlertList.get(position).getLocation().getGeoAddress();

            alertSearchItemViewHolder.txtDescription.setText(description);

            // A missing location or a date that cannot be parsed shows a toast and does not stop
            // the row from being drawn. The date is cleared first, as the row may be recycled.
            alertSearchItemViewHolder.txtDate.setText("");
            try {
                String dateTimeString = mCurrentAlertList.get(position).getLocation().getDateTime();
                if (!TextUtils.isEmpty(dateTimeString)) {
                    alertSearchItemViewHolder.txtDate.setText(DateTimeUtility.GetFriendlyDateTimeString(DateTimeUtility.getDate(dateTimeString)));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(mActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // The category decides the icon through AlertUtility, and only rows with a category
            // get a row click. Without a category, the icon and the row click are cleared.
            if (mCurrentAlertList.get(position).getCategory() != null) {
                int imgId = AlertUtility.getAlertTypeIcon(mCurrentAlertList.get(position));
                alertSearchItemViewHolder.alertTypeButton.setImageResource(imgId);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any failure while drawing the alert is shown as a toast and does not
                        // crash the list.
                        try {
                            mMainActivity.DrawSelectedAlert(mMainActivity.GetActiveVehicle(), mCurrentAlertList.get(position));
                        } catch (Exception ex) {
                            Toast.makeText(mActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                alertSearchItemViewHolder.alertTypeButton.setImageDrawable(null);
                convertView.setOnClickListener(null);
            }
        }
        notifyDataSetChanged();
        return convertView;
    }

    /**
     * This is kept in the row's tag. Its fields are package-visible and set directly in getView.
     */
    public static class AlertSearchItemViewHolder {
        TextView txtDescription;
        TextView txtDate;
        ImageButton alertTypeButton;
    }
}
