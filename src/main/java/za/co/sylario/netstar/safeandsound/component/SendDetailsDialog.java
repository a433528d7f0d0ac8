/*
 * Asks whether account details should go out by SMS or by email and calls the matching method on
 * the add/edit view. The constructor builds and shows the dialog. isEditAction only decides
 * whether a Cancel button is visible.
 */
package za.co.sylario.netstar.safeandsound.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.viewInterface.IUserAddEditView;

public class SendDetailsDialog {
    private Dialog mDialog;
    private RadioGroup mRadioGroup;
    private RadioButton mSmsRadioButton;
    private RadioButton mEmailRadioButton;
    private Button mSendButton;
    private Button mCancelButton;
    private Context mContext;
    /**
     * The view passed to this dialog, which receives this dialog's send calls.
     */
    private IUserAddEditView mUserAddEditView;

    /**
     * The constructor overwrites this default. A null isEditAction there would throw
     * NullPointerException when the if unboxes it.
     */
    private Boolean mIsEditAction = false;

    public SendDetailsDialog(Context context, IUserAddEditView userAddEditView, Boolean isEditAction) {
        mContext = context;
        mUserAddEditView = userAddEditView;
        mIsEditAction = isEditAction;

        setControls();
    }

    private void setControls() {
        mDialog = new Dialog(mContext);
        mDialog.setContentView(R.layout.send_account_details_dialog);

        mRadioGroup = (RadioGroup) mDialog.findViewById(R.id.SendAccountDetailsRadioGroup);
        mSmsRadioButton = (RadioButton) mDialog.findViewById(R.id.smsRadioButton);
        mEmailRadioButton = (RadioButton) mDialog.findViewById(R.id.emailRadioButton);
        mSendButton = (Button) mDialog.findViewById(R.id.SendButton);
        mCancelButton = (Button) mDialog.findViewById(R.id.CancelButton);

        // Show the cancel button if we are only editing the user specific details, instead of adding a user
        if (mIsEditAction){
            mCancelButton.setVisibility(View.VISIBLE);
        }
        else{
            // In the add flow no button closes the dialog without sending.
            mCancelButton.setVisibility(View.GONE);
        }

        setHandlers();

        mDialog.show();
    }

    private void setHandlers() {
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anything other than the SMS button falls through to email, including no choice
                // at all, for which RadioGroup returns -1.
                int selectedButtonId = mRadioGroup.getCheckedRadioButtonId();

                if (selectedButtonId == mSmsRadioButton.getId()){
                    mUserAddEditView.SendAccountDetailsSMS();
                    // Each branch dismisses after calling the view, so one Send press triggers
                    // exactly one send call.
                    mDialog.dismiss();
                }
                else{
                    mUserAddEditView.SendAccountDetailsEmail();
                    mDialog.dismiss();
                }
            }
        });

        // Cancel closes the dialog without calling the view.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }
}
