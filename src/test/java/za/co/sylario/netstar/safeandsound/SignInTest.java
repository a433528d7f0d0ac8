/*
 * Drives the sign-in screen under Robolectric against the server held by AppTestBase. It covers a
 * good sign-in, a refused one, empty fields, Remember Me carried to a second launch, and the
 * contact button. Results are read from rendered text, Robolectric's dialog and started-activity
 * records, and SettingsConfiguration.
 */
package za.co.sylario.netstar.safeandsound;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.view.SignInActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {

    @Test
    public void signInOpensMainScreenWithTheSubscribersVehicles() throws Exception {
        // signIn hands back the MainActivity it reached, so the vehicle names are read from that
        // window.
        MainActivity main = signIn();
        String screen = screenText(main.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Family Car"));
        // Remember Me was off, so the password is not kept on the device.
        assertNull(SettingsConfiguration.getPassword());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        SignInActivity signIn = launch().get();
        type(signIn, "demo", "wrong");
        signIn.findViewById(R.id.SignInButton).performClick();
        // The refusal arrives after the click, so the test polls until the latest dialog is an
        // AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = screenText(dialog.getWindow().getDecorView());
        assertTrue(text, text.contains("Sign in failed") && text.contains("Invalid username or password."));
        // A refused sign-in must start no activity.
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsShowFieldErrors() throws Exception {
        SignInActivity signIn = launch().get();
        // getLatestDialog is used without a null check, so launch has already opened a dialog.
        // Waiting for it to close keeps the click from landing while it is up.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        signIn.findViewById(R.id.SignInButton).performClick();
        assertEquals("Please enter your username", String.valueOf(((EditText) signIn.findViewById(R.id.UsernameEditText)).getError()));
        assertEquals("Please enter your password", String.valueOf(((EditText) signIn.findViewById(R.id.PasswordEditText)).getError()));
        // The latest dialog is still closed, which shows that empty fields stop the sign-in before
        // any dialog opens.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rememberMeSignsInOnTheNextLaunch() throws Exception {
        SignInActivity first = launch().get();
        first.findViewById(R.id.RememberMeSwitch).performClick();
        type(first, "demo", "demo123");
        first.findViewById(R.id.SignInButton).performClick();
        waitFor(() -> shadowOf(first).getNextStartedActivity() != null);

        SignInActivity next = launch().get();
        assertEquals("demo", ((EditText) next.findViewById(R.id.UsernameEditText)).getText().toString());
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the array slot keeps it for the
        // assertion. No button is clicked here, so the second launch signs in by itself.
        waitFor(() -> (started[0] = shadowOf(next).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void contactUsDialsTheEmergencyNumberFetchedAtLaunch() throws Exception {
        SignInActivity signIn = launch().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        signIn.findViewById(R.id.ContactUsImageView).performClick();
        Intent dial = shadowOf(signIn).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number dialled is the dial URI after its scheme, and it must equal the server's
        // EmergencyNumber.
        assertEquals(server.state().get("EmergencyNumber").getAsString(), dial.getData().getSchemeSpecificPart());
    }

    private static void type(SignInActivity signIn, String username, String password) {
        ((EditText) signIn.findViewById(R.id.UsernameEditText)).setText(username);
        ((EditText) signIn.findViewById(R.id.PasswordEditText)).setText(password);
    }
}
