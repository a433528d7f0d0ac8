package za.co.sylario.netstar.safeandsound.main;

import android.content.DialogInterface;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.VehicleArmingStates;
import za.co.sylario.netstar.safeandsound.model.Vehicle;

/**
 * Used by MainActivity to handle the arm / disarm button and confirm the state change.
 */
public class ArmDisarmHelper {

    public static final String TAG = ArmDisarmHelper.class.getSimpleName();

    /**
     * Static field shared by all instances: each constructor call replaces the activity every
     * helper uses.
     */
    private static MainActivity mMainActivity;

    public ArmDisarmHelper(MainActivity mainActivity){
        mMainActivity = mainActivity;
    }

    /**
     * ArmDisarmButtonClick method handles the arm / disarm button click.
     * It checks if service is enabled, and if the current arm status is not null.
     * If the vehicle is Armed or Disarmed, it asks the user to confirm the
     * change to the other state.
     * For any other state, it shows a dialog with the current state and an OK button.
     * If the service is not enabled, the service not enabled dialog is shown.
     */
    public void ArmDisarmButtonClick(){

        // Confirm Arm / disarm state
        String title;

        // Check if service is enabled
        if(MainActivity.getVehicleHelper().isArmDisarmServiceEnabled()) {

            // Current state
            if (mMainActivity.getCurrentArmingStatus() != null) {

                // The status is matched against the ArmingState names as strings, so it must equal
                // Armed or Disarmed exactly. A null status shows no dialog at all.
                if (mMainActivity.getCurrentArmingStatus()
                        .equals(VehicleArmingStates.ArmingState.Armed.toString())) {

                    // Title to disarm vehicle
                    title = mMainActivity.getString(R.string.title_confirm_disarm_vehicle);

                    // Confirm state change
                    ConfirmArmDisarmChangeDialog(title);

                } else if (mMainActivity.getCurrentArmingStatus()
                        .equals(VehicleArmingStates.ArmingState.Disarmed.toString())) {

                    // Title to arm vehicle
                    title = mMainActivity.getString(R.string.title_confirm_arm_vehicle);

                    // Confirm state change
                    ConfirmArmDisarmChangeDialog(title);

                } else {

                    // Else busy or another state...

                    title = "";

                    // Add messages: Notice with the current arming state
                    String message = mMainActivity.getString(R.string.arm_busy) +
                            mMainActivity.getCurrentArmingStatus() + "\n";

                    // Ok button
                    String btnOk = mMainActivity.getString(R.string.ok);
                    // No cancel text or listener is given for this notice.
                    String btnCancel = null;

                    // Add on click events
                    DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
                        // OnClickListener OK Button
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancel dialog and do nothing
                            dialogInterface.dismiss();
                        }
                    };

                    DialogInterface.OnClickListener negativeClickListener = null;

                    // Show alert
                    mMainActivity.ShowAlertDialog(title, message, btnOk, btnCancel,
                            positionClickListener, negativeClickListener);

                }
            }
        }else {
            // Any arming status is ignored when the service is disabled.
            mMainActivity.ServiceNotEnabledDialog();
        }
    }


    /**
     * ConfirmArmDisarmChangeDialog confirms the user is in agreement with
     * the selection to arm / disarm vehicle.
     * On continue, the active vehicle is set to the opposite arming state.
     *
     * @param title - String:
     *              title text, dependent on vehicle arming state
     */
    public void ConfirmArmDisarmChangeDialog(String title) {

        // Add messages: Confirm to continue
        String message = mMainActivity.getString(R.string.message_confirm_continue);

        // Confirm button
        String btnOk = mMainActivity.getString(R.string.continue_);
        String btnCancel = mMainActivity.getString(R.string.cancel);

        // Add on click events
        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            // OnClickListener OK Button
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The status is read again at click time, not when the dialog opened. If it has
                // since become anything other than Armed or Disarmed, no request is sent and the
                // dialog only closes.
                Vehicle activeVehicle = MainActivity.getActiveVehicle();

                // With no active vehicle the dialog just closes.
                if (activeVehicle != null) {
                    // Check current state, and determine if it should be
                    // Disarmed or Armed...
                    if (mMainActivity.getCurrentArmingStatus()
                            .equals(VehicleArmingStates.ArmingState.Armed.toString())) {

                        // Disarm
                        MainActivity.getMainPresenter().SetArmStatus(activeVehicle.getId(),
                                VehicleArmingStates.ArmingState.Disarmed.toString());

                    } else if (mMainActivity.getCurrentArmingStatus()
                            .equals(VehicleArmingStates.ArmingState.Disarmed.toString())) {

                        // Arm
                        MainActivity.getMainPresenter().SetArmStatus(activeVehicle.getId(),
                                VehicleArmingStates.ArmingState.Armed.toString());
                    }
                }

                // Cancel dialog
                dialogInterface.dismiss();
            }
        };

        // Cancel sends nothing; it only closes the dialog.
        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            // OnClickListener Cancel Button
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel dialog
                dialogInterface.dismiss();
            }
        };

        // Show alert
        mMainActivity.ShowAlertDialog(title, message, btnOk, btnCancel,
                positionClickListener, negativeClickListener);
    }

}
