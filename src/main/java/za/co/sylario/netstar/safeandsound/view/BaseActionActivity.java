/*
 * Gives screens a shared setup order and shared helpers for snackbars, alert dialogs and a loading
 * spinner. onCreate inflates the layout id from getLayoutId, then calls four empty hooks that
 * subclasses override: presenters, controls, handlers and intent values. Snackbars, alert dialogs
 * and the spinner are styled the same way for every screen. The progress dialog lives in
 * mLoadingIndicator, which SetBusyProcessing fills and SetFinishProcessing clears. Activity
 * results pass to onActivityResultReceived after the framework has handled them.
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

public class BaseActionActivity extends AppCompatActivity implements IBaseView {

    /**
     * The single progress dialog this activity shows. Null means no spinner is held, which is what
     * lets SetBusyProcessing create one.
     */
    private ProgressDialog mLoadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId returns 0 here, so a subclass must override it with a real layout before the
        // hooks below look up views.
        setContentView(getLayoutId());

        // The order matters. Presenters exist before controls are found, and handlers attach to
        // controls that are already found. Intent values come last, so they can fill views that
        // already exist.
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
        // Hands out the application's context, not the activity's, so anything built from it
        // outlives this screen.
        return getSafeAndSoundApplication().getApplicationContext();
    }

    @Override
    public SafeAndSoundApplication getSafeAndSoundApplication() {
        // The cast throws ClassCastException if the running Application is not a
        // SafeAndSoundApplication.
        return (SafeAndSoundApplication) getApplication();
    }

    @Override
    public void ShowSnackbarMessage(String message, int length) {
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, length);
        // The Dismiss action closes this particular snackbar early. It captures the final local so
        // the click acts on the right instance.
        snackbar.setAction(R.string.dismiss, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        // This overrides the length argument, so each snackbar stays 5000 ms whether LENGTH_SHORT
        // or LENGTH_LONG was passed.
        snackbar.setDuration(5000);
        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        // snackbar_text is the support library's id for the message view inside the snackbar
        // layout.
        TextView textView = (TextView)sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);

        snackbar.show();
    }

    /**
     * Each private Set* wrapper only calls its protected on* hook. The hooks are empty, so a
     * subclass overrides just the ones it needs.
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
        // Subclasses get results through this hook, after super has run, instead of overriding
        // onActivityResult.
        onActivityResultReceived(requestCode, resultCode, data);
    }

    protected void onActivityResultReceived (int requestCode, int resultCode, Intent data) {}

    @Override
    public void ShowAlertDialog(String title, String message, String positiveButtonText, String negativeButtonText, DialogInterface.OnClickListener positiveButtonClickListener, DialogInterface.OnClickListener negativeButtonClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        // The dialog can't be closed by back or an outside tap. If neither button pair is
        // complete, no button is added and the user cannot close it.
        builder.setCancelable(false);

        // A button is added only when both its text and its listener are non-null.
        if (positiveButtonText != null && positiveButtonClickListener != null) {
            builder.setPositiveButton(positiveButtonText, positiveButtonClickListener);
        }

        if (negativeButtonText != null && negativeButtonClickListener != null) {
            builder.setNegativeButton(negativeButtonText, negativeButtonClickListener);
        }

        final AlertDialog alertDialog = builder.create();

        // getButton returns the button views only once the dialog is shown, so widths are read
        // after show().
        alertDialog.show();

        // Converts button_width from pixels back to dp by dividing by density. For example, 264px
        // at density 3.0 gives 88. The larger of that and each present button's minimum width is
        // kept.
        int buttonMinWidth = (int)(getResources().getDimension(R.dimen.button_width) / getResources().getDisplayMetrics().density);

        if (positiveButtonText != null && positiveButtonClickListener != null && alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getMinWidth() > buttonMinWidth) {
            buttonMinWidth = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getMinWidth();
        }

        if (negativeButtonText != null && negativeButtonClickListener != null && alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getMinWidth() > buttonMinWidth) {
            buttonMinWidth = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getMinWidth();
        }

        // Both buttons get the same width, 1.3 times the largest value. For example, 88 becomes
        // round(114.4) = 114. The positive button sits at END and the negative at START, with the
        // 10 and 0 arguments mirrored between them.
        if (positiveButtonText != null && positiveButtonClickListener != null) {
            DialogUtility.applyDialogButtonStyle(this.getApplicationContext(), alertDialog.getButton(DialogInterface.BUTTON_POSITIVE), Gravity.END, 10, 0, (int)Math.round(buttonMinWidth * 1.3));
        }

        if (negativeButtonText != null && negativeButtonClickListener != null) {
            DialogUtility.applyDialogButtonStyle(this.getApplicationContext(), alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE), Gravity.START, 0, 10, (int)Math.round(buttonMinWidth * 1.3));
        }
    }

    @Override
    public void SetBusyProcessing() {
        // A dialog is created and shown only when none is held. A second call while busy does
        // nothing.
        if (mLoadingIndicator == null) {
            int style = R.style.DialogStyle;
            // Below Lollipop, the Holo light theme is used in place of DialogStyle.
            if (Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP){
                style = ProgressDialog.THEME_HOLO_LIGHT;
            }
            mLoadingIndicator = new ProgressDialog(this, style);

            // The spinner can't be cancelled by the user, so it stays until SetFinishProcessing
            // dismisses it.
            mLoadingIndicator.setCancelable(false);
            mLoadingIndicator.setMessage(this.getString(R.string.loading));
            mLoadingIndicator.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mLoadingIndicator.setIndeterminate(true);
            mLoadingIndicator.show();
        }
    }

    @Override
    public void SetFinishProcessing() {
        try {
            if (mLoadingIndicator != null) {
                // The field is reset to null only after a showing dialog has been dismissed.
                if (mLoadingIndicator.isShowing()) {
                    mLoadingIndicator.dismiss();
                    mLoadingIndicator = null;
                }
            }
        } catch (Exception ex) {
            // Any exception from the dismiss is swallowed, and its stack trace is printed only
            // when DebugConstants.showLogMessages is set.
            if (DebugConstants.showLogMessages) {
                ex.printStackTrace();
            }
        }
    }
}
