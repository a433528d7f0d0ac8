/*
 * Binds the given list of Geozone objects to RecyclerView rows for ZoneManagementActivity, which
 * also supplies the confirmation dialog and the delete operation. The adapter stores the list
 * reference it is given, and refresh swaps in a new one. Each holder sets its click handlers once,
 * in its constructor. The handlers look up the zone by the holder's layout position when the click
 * happens, so a recycled holder acts on the zone it shows at that moment.
 */
package za.co.sylario.netstar.safeandsound.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.model.Geozone;
import za.co.sylario.netstar.safeandsound.view.ZoneManagementActivity;
import za.co.sylario.netstar.safeandsound.view.ZoneMapActivity;

/**
 * Each row shows a zone's name, numbered from 1. Delete asks for confirmation, then goes through
 * ZoneManagementActivity.DeleteGeoZone. The edit button and a tap anywhere on the row both open
 * ZoneMapActivity in edit mode.
 */
public class ZoneManagementListAdapter extends RecyclerView.Adapter<ZoneManagementListAdapter.ItemViewHolder> {
    private ZoneManagementActivity mActivity;
    private List<Geozone> mGeozoneList;

    public ZoneManagementListAdapter(ZoneManagementActivity activity, List<Geozone> geozoneList) {
        mActivity = activity;
        mGeozoneList = geozoneList;
    }

    /**
     * The parent is passed so the row gets its layout params, but attachToRoot is false because
     * RecyclerView adds the item view itself and rejects a view that already has a parent.
     */
    public View getLayout(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.zone_management_item, parent, false);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayout(parent);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The position indexes straight into the current list, so the list must not change size
        // without a matching notify call.
        Geozone geozone = mGeozoneList.get(position);
        // The number is one-based, so position 0 shows "1.".
        holder.zoneManagementItemNumberTextView.setText(String.valueOf(position + 1) + ".");
        holder.zoneManagementItemNameTextView.setText(geozone.getName());
    }

    @Override
    public int getItemCount() {
        // Reads the list held now, so after refresh the count follows the new list.
        return mGeozoneList.size();
    }

    /**
     * notifyDataSetChanged reports no per-item changes, so every visible row is rebound and no
     * insert, remove or move animations run.
     */
    public void refresh(List<Geozone> geozoneList) {
        mGeozoneList = geozoneList;
        this.notifyDataSetChanged();
    }

    /**
     * An inner, non-static class, so the click handlers reach mActivity and the adapter's current
     * mGeozoneList, including a list swapped in by refresh after the holder was made.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView zoneManagementItemNumberTextView;
        TextView zoneManagementItemNameTextView;
        ImageButton deleteZoneButton;
        ImageButton editZoneButton;

        ItemViewHolder(View itemView) {
            super(itemView);
            // A tap on the row itself does the same as the edit button.
            itemView.setOnClickListener(this);
            zoneManagementItemNumberTextView = (TextView) itemView.findViewById(R.id.ZoneManagementItemNumberTextView);
            zoneManagementItemNameTextView = (TextView) itemView.findViewById(R.id.ZoneManagementItemNameTextView);
            deleteZoneButton = (ImageButton) itemView.findViewById(R.id.DeleteZoneButton);
            editZoneButton = (ImageButton) itemView.findViewById(R.id.EditZoneButton);

            // The dialog only asks for confirmation; nothing is deleted until its positive handler
            // runs.
            deleteZoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = mActivity.getString(R.string.title_delete_zone);
                    String message = mActivity.getString(R.string.message_proceed);
                    String positiveText = mActivity.getString(R.string.proceed);
                    String negativeText = mActivity.getString(R.string.cancel);
                    DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The position is read when Proceed is pressed, so it follows the
                            // row's current layout position.
                            mActivity.DeleteGeoZone(mGeozoneList.get(getLayoutPosition()));
                            dialog.dismiss();
                        }
                    };
                    DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only closes the dialog, and the list is left as it was.
                            dialog.dismiss();
                        }
                    };
                    // Both handlers dismiss the dialog themselves after acting.
                    mActivity.ShowAlertDialog(title, message, positiveText, negativeText, positiveClickListener, negativeClickListener);
                }
            });

            editZoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editZoneButtonClick();
                }
            });
        }

        @Override
        public void onClick(View view) {
            // The row tap and the edit button share editZoneButtonClick, so both open the same
            // screen with the same extras.
            editZoneButtonClick();
        }

        private void editZoneButtonClick() {
            // ZoneMapActivity reads "ACTION" = "EDIT" and the zone under "GEO_ZONE_ITEM".
            Geozone geozone = mGeozoneList.get(getLayoutPosition());
            Intent intent = new Intent(mActivity, ZoneMapActivity.class);
            intent.putExtra("ACTION", "EDIT");
            // putExtra with an object needs Geozone to be Parcelable or Serializable for this to
            // compile.
            intent.putExtra("GEO_ZONE_ITEM", geozone);
            mActivity.startActivity(intent);
        }
    }
}
