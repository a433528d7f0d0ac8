/*
 * Opens the phone dialer pre-filled with a number. If no app can handle the dial intent, it shows
 * a styled, dismissible Snackbar on the activity's content view instead.
 */
package za.co.sylario.netstar.safeandsound.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import za.co.sylario.netstar.safeandsound.R;

public class DialerUtility {

    public static void openDialer(final Activity activity, String phoneNumber) {
        // The URI is the prefix from a string resource followed by the encoded number. Uri.encode
        // percent-escapes characters such as '+', '#' and spaces.
        Intent in = new Intent(Intent.ACTION_DIAL,
                Uri.parse(activity.getString(R.string.tel) + Uri.encode(phoneNumber))
        );

        try {
            activity.startActivity(in);
        } catch (ActivityNotFoundException err) {
            // Reached when no installed activity handles ACTION_DIAL, so the user gets a message
            // instead of a crash.
            final Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), R.string.phone_dialer_fail, Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.dismiss, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            snackbar.setActionTextColor(Color.RED);

            View snackbarView = snackbar.getView();
            // The Snackbar's own text view is found by the design library's id so that its colour,
            // size and weight can be overridden.
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            // TextView.setTextSize(float) reads the value in scaled pixels (sp).
            textView.setTextSize(16);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

            snackbar.show();
        }
    }
}
