/*
 * Builds and shows a non-cancellable themed AlertDialog from stored fields, which either
 * constructor or the setters fill in. When shown, a status code of 408 or 400 replaces the title
 * with a timeout or network error title. A positive button is added only when both its text and
 * listener are set, and the negative button is always added. After show(), both buttons are
 * restyled to one shared width.
 */
package za.co.sylario.netstar.safeandsound.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;

import za.co.sylario.netstar.safeandsound.R;

public class DialogHelper {
    private Context context;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private int statusCode;
    private int theme;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    /**
     * This form sets no positive text or listener, so the dialog shows only a "Cancel" button that
     * dismisses it. A status code of 0 keeps the given title.
     */
    public DialogHelper(final Context context, String title, String message){
        this.context = context;
        this.title = title;
        this.message = message;
        theme = R.style.DialogStyle;
        statusCode = 0;
        negativeText = "Cancel";
        negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
    }

    /**
     * Every value is stored as passed, so the negative text or listener may be null here.
     */
    public DialogHelper(final Context context, String title, String message, String positiveText,
                        String negativeText, DialogInterface.OnClickListener clickEvent, DialogInterface.OnClickListener cancelEvent ,
                        int theme, int statusCode){
        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.statusCode = statusCode;
        this.theme = theme;
        this.positiveListener = clickEvent;
        this.negativeListener = cancelEvent;
    }

    /**
     * The override also writes into the title field, so a custom title is lost for any later call
     * after a 408 or 400.
     */
    public void showAlertDialog() {
        if(statusCode == 408)
            this.title = this.context.getString(R.string.title_timeout_error);
        else if(statusCode == 400)
            this.title = this.context.getString(R.string.title_network_error);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.context, theme);

        // Set title
        alertDialogBuilder.setTitle(title);

        //Set message
        alertDialogBuilder.setMessage(message);

        // The dialog cannot be closed with back or by touching outside it, only by its buttons.
        alertDialogBuilder.setCancelable(false);
        if(positiveText != null && positiveListener != null)
            alertDialogBuilder.setPositiveButton(positiveText, positiveListener);
        alertDialogBuilder.setNegativeButton(negativeText, negativeListener);

        // Buttons are looked up only after show(), once the dialog has built its views.
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

        //Minimum width for a button
        int minButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.button_width);

        //Getting the button with the maximum width and assigning all the buttons
        //to the maximum width
        if(positiveText != null && positiveListener != null){
            // The shared width is the largest of the dimension resource and each shown button's
            // minimum width.
            if(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getMinWidth() > minButtonWidth)
                minButtonWidth = dialog.getButton(DialogInterface.BUTTON_POSITIVE).getMinWidth();
        }

        // For example, with a dimension of 100 px and a negative minimum of 120, the width becomes
        // 120, and each button is set to round(120 × 1.3) = 156 px.
        if(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getMinWidth() > minButtonWidth)
            minButtonWidth = dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getMinWidth();

        //Setting the style of positive button
        if(positiveText != null && positiveListener != null)
            DialogUtility.applyDialogButtonStyle(context.getApplicationContext(),
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE),
                    Gravity.END, 10, 0, (int) Math.round(minButtonWidth * 1.3d));

        //Setting the style of cancel button
        DialogUtility.applyDialogButtonStyle(context.getApplicationContext(),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE),
                Gravity.START, 0, 10, (int) Math.round(minButtonWidth * 1.3d));
    }

    /**
     * The setters change only stored fields, so they take effect on the next showAlertDialog call.
     */
    public void setContext(Context context){
        this.context = context;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setMessage(String message){
        this.message = message;
    }

    public void setPositiveText(String positiveText){
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText){
        this.negativeText = negativeText;
    }

    /**
     * Only 408 and 400 change the title. Any other code leaves it alone.
     */
    public void setStatusCode(int statusCode){
        this.statusCode = statusCode;
    }

    public void setTheme(int theme){
        this.theme = theme;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }
}
