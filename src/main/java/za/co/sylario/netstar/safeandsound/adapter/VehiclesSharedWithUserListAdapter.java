/*
 * Shows a numbered list of shared vehicles by their registration. A row tap or the view button
 * opens the vehicle-info screen with that shared entry. The delete button confirms through the
 * fragment's main view and then asks the fragment to remove the share by vehicle id. Clicks look
 * up their entry by layout position at the time of the click.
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
import za.co.sylario.netstar.safeandsound.fragment.SharedWithUserFragment;
import za.co.sylario.netstar.safeandsound.model.SharedVehicle;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.view.ViewVehicleInfoActivity;

public class VehiclesSharedWithUserListAdapter extends RecyclerView.Adapter<VehiclesSharedWithUserListAdapter.ItemViewHolder> {

    /**
     * The list field is static, so all instances and all holders share the list from the most
     * recent construction or refresh. Holders read the fragment and list when clicked.
     */
    private SharedWithUserFragment mSharedWithUserFragment;
    private static List<SharedVehicle> mSharedVehicles;

    /**
     * Setting the static list here also changes what existing instances read, though only this
     * adapter is notified when refresh is used.
     */
    public VehiclesSharedWithUserListAdapter(SharedWithUserFragment sharedWithUserFragment, List<SharedVehicle> sharedVehiclesList) {
        mSharedWithUserFragment = sharedWithUserFragment;
        mSharedVehicles = sharedVehiclesList;
    }

    public View getLayout(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.shared_with_me_item, parent, false);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayout(parent);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Each entry must have a vehicle, because its registration is read without a check;
        // numbering is one-based, so position 2 shows "3.".
        SharedVehicle sharedVehicle = mSharedVehicles.get(position);
        Vehicle vehicle = sharedVehicle.getVehicle();
        holder.sharedWithMeItemNumberTextView.setText(String.valueOf(position + 1) + ".");
        holder.sharedWithMeItemNameTextView.setText(vehicle.getRegistration());
    }

    @Override
    public int getItemCount() {
        return mSharedVehicles.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Sets the shared static list and rebinds this adapter's rows.
     */
    public void refresh(List<SharedVehicle> sharedVehiclesList) {
        mSharedVehicles = sharedVehiclesList;
        this.notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView sharedWithMeItemNumberTextView;
        TextView sharedWithMeItemNameTextView;
        ImageButton deleteVehicleButton;
        ImageButton viewVehicleInfoButton;

        ItemViewHolder(View itemView) {
            super(itemView);
            // Tapping anywhere on the row does the same as the view button.
            itemView.setOnClickListener(this);
            sharedWithMeItemNumberTextView = (TextView) itemView.findViewById(R.id.SharedWithMeManagementItemNumberTextView);
            sharedWithMeItemNameTextView = (TextView) itemView.findViewById(R.id.SharedWithMeManagementItemNameTextView);
            deleteVehicleButton = (ImageButton) itemView.findViewById(R.id.DeleteVehicleButton);
            viewVehicleInfoButton = (ImageButton) itemView.findViewById(R.id.ViewVehicleButton);

            deleteVehicleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog text comes from the fragment's resources, so the fragment must be
                    // attached when delete is tapped.
                    String title = mSharedWithUserFragment.getString(R.string.title_confirm_delete_vehicle);
                    String message = mSharedWithUserFragment.getString(R.string.message_proceed);
                    String positiveText = mSharedWithUserFragment.getString(R.string.proceed);
                    String negativeText = mSharedWithUserFragment.getString(R.string.cancel);
                    DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Looked up by layout position when Proceed is pressed; only the
                            // vehicle id is passed on, not the shared entry.
                            Vehicle vehicle = mSharedVehicles.get(getLayoutPosition()).getVehicle();
                            mSharedWithUserFragment.DeleteVehicleSharedWithUser(vehicle.getId());
                            dialog.dismiss();
                        }
                    };
                    DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    // Cancel only dismisses, so nothing changes unless Proceed is chosen.
                    mSharedWithUserFragment.getMainView().ShowAlertDialog(title, message, positiveText, negativeText, positiveClickListener, negativeClickListener);
                }
            });

            viewVehicleInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewVehicleInfoButtonClick();
                }
            });
        }

        @Override
        public void onClick(View view) {
            viewVehicleInfoButtonClick();
        }

        private void viewVehicleInfoButtonClick() {
            // The whole shared entry goes as the extra, so it must be Serializable or Parcelable
            // for putExtra to take it, and the receiver must read the "SHARED_VEHICLE" key.
            SharedVehicle sharedVehicle = mSharedVehicles.get(getLayoutPosition());
            Intent intent = new Intent(mSharedWithUserFragment.getActivity(), ViewVehicleInfoActivity.class);
            intent.putExtra("SHARED_VEHICLE", sharedVehicle);
            mSharedWithUserFragment.getActivity().startActivity(intent);
        }
    }
}
