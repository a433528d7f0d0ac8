/*
 * Serves as the base activity that ChangePasswordActivity extends. It inflates the layout from
 * getLayoutId, then runs its empty hooks in order: presenters, controls, handlers, then intent
 * values. It offers a styled snackbar, and remembers the latest one so HideLastSnackbar can close
 * it. There are three alert dialog builders: message with start alignment, message with centred
 * style, and a custom view. Each makes a dialog the user can't cancel and widens its buttons to
 * one shared width. One spinner ProgressDialog is held in mLoadingIndicator from SetBusyProcessing
 * until SetFinishProcessing.
 */
package za.co.sylario.netstar.safeandsound.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.utility.DialogUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IBaseView;

public class BaseActivity extends AppCompatActivity implements IBaseView {

    /**
     * The spinner currently held. Null means SetBusyProcessing may create a new one.
     */
    private ProgressDialog mLoadingIndicator;
    /**
     * The most recent snackbar from ShowSnackbarMessage. Each call replaces it, so only the latest
     * one can be hidden through HideLastSnackbar.
     */
    private Snackbar lastSnackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId returns 0 unless a subclass overrides it, and the hooks below depend on
        // views from that layout.
        setContentView(getLayoutId());

        // Presenters come first, so they exist before any handler can fire. Controls are found
        // before handlers attach listeners to them. Intent values are read last, when the views
        // are ready.
        SetPresenters();
        SetControls();
        SetHandlers();

        SetOnCreateIntentValues();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public Context getApplicationContext() {
        // Returns the application's context, so callers never hold a reference to this activity
        // through it.
        return getApplication().getApplicationContext();
    }

    @Override
    public SafeAndSoundApplication getSafeAndSoundApplication() {
        // The cast fails with ClassCastException unless the app's Application object is a
        // SafeAndSoundApplication.
        return (SafeAndSoundApplication) getApplication();
    }

    @Override
    public void ShowSnackbarMessage(String message, int length) {
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, length);
        // Stored before show so HideLastSnackbar can reach it at once. The field is not cleared
        // when the snackbar times out or its action is pressed.
        lastSnackbar = snackbar;
        snackbar.setAction(R.string.dismiss, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        // A fixed 5000 ms replaces the length argument for every snackbar.
        snackbar.setDuration(5000);
        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        // snackbar_text is the support library's id for the snackbar's message TextView.
        TextView textView = (TextView)sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);

        snackbar.show();
    }

    public void HideLastSnackbar() {
        // Does nothing when nothing is tracked. The reference is cleared after dismissing, so a
        // second call is also a no-op.
        if (lastSnackbar != null)
        {
            lastSnackbar.dismiss();
            lastSnackbar = null;
        }
    }

    /**
     * Each wrapper forwards to an empty protected hook, and subclasses fill in only the steps they
     * need.
     */
    private void SetPresenters() {
        onSetPresenters();
    }
    protected void onSetPresenters() {

    }

    private void SetControls() {
        onSetControls();
    }
    protected void onSetControls() {

    }

    private void SetHandlers() {
        onSetHandlers();
    }
    protected void onSetHandlers() {

    }

    private void SetOnCreateIntentValues() { onSetCreateIntentValues(); }
    protected void onSetCreateIntentValues() {

    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Subclasses react to results by overriding this hook, which runs after the framework's
        // own handling.
        onActivityResultReceived(requestCode, resultCode, data);
    }
    protected void onActivityResultReceived (int requestCode, int resultCode, Intent data) {}

    @Override
    public void ShowAlertDialog(String title, String message, String positiveButtonText, String negativeButtonText, DialogInterface.OnClickListener positiveButtonClickListener, DialogInterface.OnClickListener negativeButtonClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        // Back and outside taps are ignored, so the dialog closes only through a button the caller
        // supplied.
        builder.setCancelable(false);

        // A button appears only when both its text and its listener are given. Passing null for
        // either drops that button.
        if (positiveButtonText != null && positiveButtonClickListener != null) {
            builder.setPositiveButton(positiveButtonText, positiveButtonClickListener);
        }

        if (negativeButtonText != null && negativeButtonClickListener != null) {
            builder.setNegativeButton(negativeButtonText, negativeButtonClickListener);
        }

        final AlertDialog alertDialog = builder.create();

        // Buttons exist only after show(), which is why the width work below comes afterwards.
        alertDialog.show();

        // The dp value of button_width is pixels divided by density. For example, 264px / 3.0 =
        // 88. It is then raised to a present button's minimum width if that is larger.
        int buttonMinWidth = (int)(getResources().getDimension(R.dimen.button_width) / getResources().getDisplayMetrics().density);

        if (positiveButtonText != null && positiveButtonClickListener != null && alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getMinWidth() > buttonMinWidth) {
            buttonMinWidth = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getMinWidth();
        }

        if (negativeButtonText != null && negativeButtonClickListener != null && alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getMinWidth() > buttonMinWidth) {
            buttonMinWidth = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getMinWidth();
        }

        // Both buttons receive the same width, round(max * 1.3). For example, 88 gives 114. The
        // positive button goes to END and the negative to START, with the 10 and 0 values swapped
        // between them.
        if (positiveButtonText != null && positiveButtonClickListener != null) {
            DialogUtility.applyDialogButtonStyle(this.getApplicationContext(), alertDialog.getButton(DialogInterface.BUTTON_POSITIVE), Gravity.END, 10, 0, (int)Math.round(buttonMinWidth * 1.3));
        }

        if (negativeButtonText != null && negativeButtonClickListener != null) {
            DialogUtility.applyDialogButtonStyle(this.getApplicationContext(), alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE), Gravity.START, 0, 10, (int)Math.round(buttonMinWidth * 1.3));
        }
    }

    /**
     * Follows the same steps as ShowAlertDialog, but uses DialogStyleCenter and enlarges the
     * message text.
     */
    public void ShowAlertDialogCentered(String title, String message, String positiveButtonText, String negativeButtonText, DialogInterface.OnClickListener positiveButtonClickListener, DialogInterface.OnClickListener negativeButtonClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyleCenter);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        if (positiveButtonText != null && positiveButtonClickListener != null) {
            builder.setPositiveButton(positiveButtonText, positiveButtonClickListener);
        }

        if (negativeButtonText != null && negativeButtonClickListener != null) {
            builder.setNegativeButton(negativeButtonText, negativeButtonClickListener);
        }

        final AlertDialog alertDialog = builder.create();

        // The message TextView can be found only after show(). It is then set to 15sp, since
        // setTextSize takes scaled pixels.
        alertDialog.show();

        ((TextView)alertDialog.findViewById(android.R.id.message)).setTextSize(15);

        // Same sizing as the other builders. A present button with a larger minimum width raises
        // the shared width before the 1.3 factor.
        int buttonMinWidth = (int)(getResources().getDimension(R.dimen.button_width) / getResources().getDisplayMetrics().density);

        if (positiveButtonText != null && positiveButtonClickListener != null && alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getMinWidth() > buttonMinWidth) {
            buttonMinWidth = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getMinWidth();
        }

        if (negativeButtonText != null && negativeButtonClickListener != null && alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getMinWidth() > buttonMinWidth) {
            buttonMinWidth = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getMinWidth();
        }

        if (positiveButtonText != null && positiveButtonClickListener != null) {
            DialogUtility.applyDialogButtonStyle(this.getApplicationContext(), alertDialog.getButton(DialogInterface.BUTTON_POSITIVE), Gravity.END, 10, 0, (int)Math.round(buttonMinWidth * 1.3));
        }

        if (negativeButtonText != null && negativeButtonClickListener != null) {
            DialogUtility.applyDialogButtonStyle(this.getApplicationContext(), alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE), Gravity.START, 0, 10, (int)Math.round(buttonMinWidth * 1.3));
        }
    }

    /**
     * A protected variant that puts a caller-supplied view in the dialog body in place of a
     * message string. The button rules and sizing match ShowAlertDialog.
     */
    protected void ShowAlertDialog(String title, View view, String positiveButtonText, String negativeButtonText, DialogInterface.OnClickListener positiveButtonClickListener, DialogInterface.OnClickListener negativeButtonClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
        builder.setTitle(title);
        builder.setView(view);
        builder.setCancelable(false);

        if (positiveButtonText != null && positiveButtonClickListener != null) {
            builder.setPositiveButton(positiveButtonText, positiveButtonClickListener);
        }

        if (negativeButtonText != null && negativeButtonClickListener != null) {
            builder.setNegativeButton(negativeButtonText, negativeButtonClickListener);
        }

        final AlertDialog alertDialog = builder.create();

        alertDialog.show();

        // Button sizing is the same as in the text dialogs: dp from button_width, raised to the
        // widest present button, then scaled by 1.3.
        int buttonMinWidth = (int)(getResources().getDimension(R.dimen.button_width) / getResources().getDisplayMetrics().density);

        if (positiveButtonText != null && positiveButtonClickListener != null && alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getMinWidth() > buttonMinWidth) {
            buttonMinWidth = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getMinWidth();
        }

        if (negativeButtonText != null && negativeButtonClickListener != null && alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getMinWidth() > buttonMinWidth) {
            buttonMinWidth = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getMinWidth();
        }

        if (positiveButtonText != null && positiveButtonClickListener != null) {
            DialogUtility.applyDialogButtonStyle(this.getApplicationContext(), alertDialog.getButton(DialogInterface.BUTTON_POSITIVE), Gravity.END, 10, 0, (int)Math.round(buttonMinWidth * 1.3));
        }

        if (negativeButtonText != null && negativeButtonClickListener != null) {
            DialogUtility.applyDialogButtonStyle(this.getApplicationContext(), alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE), Gravity.START, 0, 10, (int)Math.round(buttonMinWidth * 1.3));
        }
    }

    @Override
    public void SetBusyProcessing() {
        // Repeated calls while a spinner is held neither stack dialogs nor re-show the existing
        // one.
        if (mLoadingIndicator == null) {
            int style = R.style.DialogStyle;
            // Devices below Lollipop get the Holo light theme instead of DialogStyle.
            if (Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP){
                style = ProgressDialog.THEME_HOLO_LIGHT;
            }
            mLoadingIndicator = new ProgressDialog(this, style);

            mLoadingIndicator.setCancelable(false);
            mLoadingIndicator.setMessage(this.getString(R.string.loading));
            mLoadingIndicator.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mLoadingIndicator.setIndeterminate(true);
            // With setCancelable(false), back presses do not cancel the spinner, so this listener
            // runs only when cancel() is called in code. This path does not reset
            // mLoadingIndicator.
            mLoadingIndicator.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            mLoadingIndicator.show();
        }
    }

    @Override
    public void SetFinishProcessing() {
        try {
            if (mLoadingIndicator != null) {
                // mLoadingIndicator becomes null only when a showing dialog is dismissed here.
                if (mLoadingIndicator.isShowing()) {
                    mLoadingIndicator.dismiss();
                    mLoadingIndicator = null;
                }
            }
        } catch (Exception ex) {
            // Failures while dismissing are swallowed, and their stack traces are printed only
            // when the debug flag is on.
            if (DebugConstants.showLogMessages) {
                ex.printStackTrace();
            }
        }
    }
}
