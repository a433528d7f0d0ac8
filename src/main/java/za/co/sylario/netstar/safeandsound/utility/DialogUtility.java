/*
 * Static dialog helpers. showAlertDialog builds a non-cancellable themed AlertDialog with an
 * optional positive button and a fixed "Cancel" button. It then passes both buttons through
 * applyDialogButtonStyle with one shared width. createOkAlert is a shortcut that adds an "Ok"
 * button which dismisses the dialog.
 */
package za.co.sylario.netstar.safeandsound.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import za.co.sylario.netstar.safeandsound.R;

public class DialogUtility {
    /**
     * The minWidth argument becomes the exact layout width. Margins are in pixels, with a fixed
     * top margin of 20. The same button reference is returned, or null when null is passed.
     */
    public static Button applyDialogButtonStyle(Context context, Button alertButton,
                                                int gravity, int marginLeft, int marginRight, int minWidth){

        LinearLayout.LayoutParams linearLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(marginLeft, 20, marginRight, 0);
        linearLayoutParams.setLayoutDirection(ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.width = minWidth;
        linearLayoutParams.gravity = gravity;
        // The layout params are built either way but are applied only to a non-null button.
        if(alertButton != null){
            alertButton.setBackground(ContextCompat.getDrawable(context,
                    R.drawable.button_primary));
            alertButton.setPadding(15, 0 ,15, 0);
            alertButton.setTextColor(ContextCompat.getColor(context, R.color.button_text_color));
            alertButton.setLayoutParams(linearLayoutParams);
        }

        return  alertButton;
    }

    /**
     * Status code 1 matches neither override, so the given title is kept. The dialog ends up with
     * both "Ok" and "Cancel", and each only dismisses it.
     */
    public static void createOkAlert(final Context context, String title, String message)
    {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        showAlertDialog(context, title, message, "Ok",
                positiveListener, R.style.DialogStyle, 1);
    }

    /**
     * Unlike DialogHelper, the negative button here is always labelled "Cancel" and only dismisses
     * the dialog.
     */
    public static void showAlertDialog(final Context context, String title, String message, String positiveText,
                                       DialogInterface.OnClickListener clickEvent , int theme, int statusCode){

        // Only the local title parameter is replaced, so the caller's value is unaffected.
        if(statusCode == 408)
            title = context.getString(R.string.title_timeout_error);
        else if(statusCode == 400)
            title = context.getString(R.string.title_network_error);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, theme);

        // Set title
        alertDialogBuilder.setTitle(title);

        //Set message
        alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setCancelable(false);

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        // The positive button appears only when both its text and its listener are non-null.
        if(positiveText != null && clickEvent != null)
            alertDialogBuilder.setPositiveButton(positiveText, clickEvent);
        alertDialogBuilder.setNegativeButton("Cancel", cancelListener);

        // Buttons exist only after show(), so the width code must come after this.
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

        //Minimum width for a button
        int minButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.button_width);

        //Getting the button with the maximum width and assigning all the buttons
        //to the maximum width
        if(positiveText != null && clickEvent != null){
            // The width is the larger of the dimension resource and each button's minimum width.
            // It is then scaled by 1.3, so 100 px becomes 130.
            if(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getMinWidth() > minButtonWidth)
                minButtonWidth = dialog.getButton(DialogInterface.BUTTON_POSITIVE).getMinWidth();
        }

        if(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getMinWidth() > minButtonWidth)
            minButtonWidth = dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getMinWidth();

        //Setting the style of positive button
        if(positiveText != null && clickEvent != null)
            applyDialogButtonStyle(context.getApplicationContext(),
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE),
                    Gravity.END, 10, 0, (int) Math.round(minButtonWidth * 1.3d));

        //Setting the style of cancel button
        applyDialogButtonStyle(context.getApplicationContext(),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE),
                Gravity.START, 0, 10, (int) Math.round(minButtonWidth * 1.3d));
    }
}
