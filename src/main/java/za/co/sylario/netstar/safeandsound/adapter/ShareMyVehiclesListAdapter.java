/*
 * Lists shared-vehicle access entries by their owner's full name, numbered from one, and greys out
 * inactive entries. A row's delete button asks for confirmation through the fragment's main view
 * and then hands that entry to the fragment to delete. A tap on the row or on its edit button
 * opens the user add/edit screen in edit mode for that entry. Every click looks its entry up by
 * the holder's layout position in the adapter's current list.
 */
package za.co.sylario.netstar.safeandsound.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.fragment.ShareMyVehiclesFragment;
import za.co.sylario.netstar.safeandsound.model.SharedVehicleAccess;
import za.co.sylario.netstar.safeandsound.view.UserAddEditActivity;

public class ShareMyVehiclesListAdapter extends RecyclerView.Adapter<ShareMyVehiclesListAdapter.ItemViewHolder> {
    /**
     * Each adapter keeps its own fragment and list, from its construction or latest refresh, and
     * its holders use them. Holders read them when clicked, not when bound.
     */
    private List<SharedVehicleAccess> mSharedVehicleAccessList;
    private ShareMyVehiclesFragment mFragment;

    public ShareMyVehiclesListAdapter(ShareMyVehiclesFragment fragment, List<SharedVehicleAccess> sharedVehicleAccessList) {
        mFragment = fragment;
        mSharedVehicleAccessList = sharedVehicleAccessList;
    }

    public View getLayout(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.share_my_vehicles_item, parent, false);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayout(parent);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        SharedVehicleAccess sharedVehicleAccess = mSharedVehicleAccessList.get(position);
        // Numbering is one-based: position 0 shows "1." and position 4 shows "5.".
        holder.userManagementItemNumberTextView.setText(String.valueOf(position + 1) + ".");
        // For a null entry or owner, only the number is set, and the name text and colours are
        // left as they were.
        if (sharedVehicleAccess != null && sharedVehicleAccess.getOwner() != null) {
            holder.userManagementItemNameTextView.setText(sharedVehicleAccess.getOwner().getName() + " " + sharedVehicleAccess.getOwner().getSurname());
            /* if inactive, set to hint grey color*/
            if (!sharedVehicleAccess.getActive()) {
                // Colours are resolved through the fragment's activity, so binding needs the
                // fragment attached to an activity.
                holder.userManagementItemNameTextView.setTextColor(ContextCompat.getColor(mFragment.getActivity().getApplicationContext(), R.color.text_color_hint));
                holder.userManagementItemNumberTextView.setTextColor(ContextCompat.getColor(mFragment.getActivity().getApplicationContext(), R.color.text_color_hint));
            } else {
                // Both branches set both colours because a recycled holder may still carry the
                // colour of an entry it showed before.
                holder.userManagementItemNameTextView.setTextColor(ContextCompat.getColor(mFragment.getActivity().getApplicationContext(), R.color.primary));
                holder.userManagementItemNumberTextView.setTextColor(ContextCompat.getColor(mFragment.getActivity().getApplicationContext(), R.color.primary));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mSharedVehicleAccessList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Replaces the list reference that both binding and later clicks use, then rebinds all rows.
     */
    public void refresh(List<SharedVehicleAccess> sharedVehicleAccessList) {
        mSharedVehicleAccessList = sharedVehicleAccessList;
        this.notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView userManagementItemNumberTextView;
        TextView userManagementItemNameTextView;
        ImageButton deleteUserButton;
        ImageButton editUserButton;

        ItemViewHolder(View itemView) {
            super(itemView);
            // The whole row works as an edit tap, the same as the edit button.
            itemView.setOnClickListener(this);
            userManagementItemNumberTextView = (TextView) itemView.findViewById(R.id.UserManagementItemNumberTextView);
            userManagementItemNameTextView = (TextView) itemView.findViewById(R.id.UserManagementItemNameTextView);
            deleteUserButton = (ImageButton) itemView.findViewById(R.id.DeleteUserButton);
            editUserButton = (ImageButton) itemView.findViewById(R.id.EditUserButton);

            deleteUserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All four dialog strings come from the fragment's resources, so the fragment
                    // must be attached when delete is tapped.
                    String title = mFragment.getString(R.string.title_delete_user);
                    String message = mFragment.getString(R.string.message_proceed);
                    String positiveText = mFragment.getString(R.string.proceed);
                    String negativeText = mFragment.getString(R.string.cancel);
                    DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The entry is looked up when Proceed is pressed, using the holder's
                            // layout position in whatever list the adapter holds at that moment.
                            SharedVehicleAccess sharedVehicleAccess = mSharedVehicleAccessList.get(getLayoutPosition());
                            mFragment.DeleteUser(sharedVehicleAccess);
                            dialog.dismiss();
                        }
                    };
                    DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    // The negative button only dismisses, so nothing is deleted unless Proceed is
                    // chosen.
                    mFragment.getMainView().ShowAlertDialog(title, message, positiveText, negativeText, positiveClickListener, negativeClickListener);
                }
            });

            editUserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editZoneButtonClick();
                }
            });
        }

        @Override
        public void onClick(View view) {
            editZoneButtonClick();
        }

        private void editZoneButtonClick() {
            // Both the row tap and the edit button end here. The two extras open the add/edit
            // screen in edit mode for this entry, so the receiver must read these same keys.
            SharedVehicleAccess sharedVehicleAccess = mSharedVehicleAccessList.get(getLayoutPosition());
            Intent intent = new Intent(mFragment.getActivity(), UserAddEditActivity.class);
            intent.putExtra("ACTION", "EDIT");
            intent.putExtra("SHARED_VEHICLE_ACCESS_ITEM", sharedVehicleAccess);
            mFragment.getActivity().startActivity(intent);
        }
    }
}
