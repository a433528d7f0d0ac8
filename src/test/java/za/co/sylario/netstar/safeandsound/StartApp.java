/*
 * Prints what the app shows when run against a TelematicServer started in this process. With
 * -Dusername set, it also signs in and prints the main screen, or the refusal dialog. Every path,
 * early returns included, ends in the finally block that stops the server.
 */
package za.co.sylario.netstar.safeandsound;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import telematicserver.TelematicServer;
import za.co.sylario.netstar.safeandsound.view.SignInActivity;

/**
 * The start command (see README): starts the server stand-in, points the app at it, launches the
 * launcher activity under Robolectric and prints what the screen shows. With -Dusername and
 * -Dpassword it signs in through the sign-in screen and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The printed base URL is read back from the server rather than built from the 0 passed
        // here.
        TelematicServer server = TelematicServer.start(0);
        try {
            AppTestBase.pointAppAt(server);
            SignInActivity signIn = AppTestBase.launch().get();
            // The condition is true at once, so this call only gives waitFor's own handling a turn
            // before the screen is read.
            AppTestBase.waitFor(() -> true);
            System.out.println("== " + signIn.getClass().getSimpleName() + " (server stand-in at " + server.getBaseUrl() + ")");
            System.out.print(AppTestBase.screenText(signIn.getWindow().getDecorView()));

            String username = System.getProperty("username");
            // Without -Dusername, only the sign-in screen is printed. The password falls back to
            // empty.
            if (username == null) return;
            ((EditText) signIn.findViewById(R.id.UsernameEditText)).setText(username);
            ((EditText) signIn.findViewById(R.id.PasswordEditText)).setText(System.getProperty("password", ""));
            signIn.findViewById(R.id.SignInButton).performClick();
            Intent[] started = new Intent[1];
            try {
                AppTestBase.waitFor(() -> (started[0] = Shadows.shadowOf(signIn).getNextStartedActivity()) != null);
            } catch (AssertionError notStarted) {
                System.out.println("== sign-in refused");
                System.out.print(AppTestBase.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
                return;
            }
            // Robolectric only records started intents, so MainActivity is built here from the
            // captured one.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
            AppTestBase.waitFor(() -> main.GetActiveVehicleMap() != null && main.GetActiveVehicleMap().size() > 0);
            System.out.println("== " + main.getClass().getSimpleName());
            System.out.print(AppTestBase.screenText(main.getWindow().getDecorView()));
        } finally {
            server.stop();
        }
    }
}
