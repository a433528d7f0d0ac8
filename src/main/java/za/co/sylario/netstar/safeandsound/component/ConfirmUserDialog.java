/*
 * Shows the owner details from a SharedVehicleAccess for the user to confirm, and forwards the
 * confirmation to the add/edit view. The constructor builds, fills and shows the dialog in one
 * pass. Create sends the access object back through SubmitConfirmUser, while Cancel only closes
 * the dialog.
 */
package za.co.sylario.netstar.safeandsound.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.model.SharedVehicleAccess;
import za.co.sylario.netstar.safeandsound.viewInterface.IUserAddEditView;

public class ConfirmUserDialog {
    private Dialog mDialog;
    private Context mContext;
    /**
     * Held per dialog, so each dialog's button sends SubmitConfirmUser to the view it was
     * constructed with.
     */
    private IUserAddEditView mUserAddEditView;

    private TextView mNameSurnameTextView;
    private TextView mAccountNumberTextView;
    private TextView mEmailTextView;
    private TextView mCellNumberTextView;
    private Button mCreateButton;
    private Button mCancelButton;

    private SharedVehicleAccess mSharedVehicleAccess;

    /**
     * sharedVehicleAccess and its owner must be non-null, because populateDetails reads the owner
     * fields during construction.
     */
    public ConfirmUserDialog(Context context, IUserAddEditView userAddEditView, SharedVehicleAccess sharedVehicleAccess) {
        mContext = context;
        mUserAddEditView = userAddEditView;
        mSharedVehicleAccess = sharedVehicleAccess;

        setControls();
    }

    private void setControls() {
        mDialog = new Dialog(mContext);
        mDialog.setContentView(R.layout.share_vehicles_confirm_user_dialog);

        mNameSurnameTextView = (TextView) mDialog.findViewById(R.id.ConfirmUserNameSurnameTextView);
        mAccountNumberTextView = (TextView) mDialog.findViewById(R.id.ConfirmAccountNumberTextView);
        mEmailTextView = (TextView) mDialog.findViewById(R.id.ConfirmEmailTextView);
        mCellNumberTextView = (TextView) mDialog.findViewById(R.id.ConfirmCellNumberTextView);
        mCancelButton = (Button) mDialog.findViewById(R.id.CancelConfirmUserButton);
        mCreateButton = (Button) mDialog.findViewById(R.id.CreateUserButton);

        // Details are filled in before handlers are attached and before show, so the dialog is
        // complete when it first appears.
        populateDetails();
        setHandlers();

        mDialog.show();
    }

    private void populateDetails() {
        // Name and surname are joined with one space, and a null part would appear as the text
        // null.
        mNameSurnameTextView.setText(mSharedVehicleAccess.getOwner().getName() + " " + mSharedVehicleAccess.getOwner().getSurname());
        mAccountNumberTextView.setText(mSharedVehicleAccess.getOwner().getSubscriberId());
        mEmailTextView.setText(mSharedVehicleAccess.getOwner().getEmail());
        mCellNumberTextView.setText(mSharedVehicleAccess.getOwner().getCellNo());
    }

    private void setHandlers() {
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        mCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view is notified before the dialog closes, and only Create calls it. The
                // same object passed to the constructor is sent back.
                mUserAddEditView.SubmitConfirmUser(mSharedVehicleAccess);
                mDialog.dismiss();
            }
        });
    }
}
