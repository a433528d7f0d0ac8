/*
 * True only for a non-empty string that the platform email address pattern matches in full; null
 * gives false.
 */
package za.co.sylario.netstar.safeandsound.utility;

import android.text.TextUtils;
import android.util.Patterns;

public class EmailUtility {

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
