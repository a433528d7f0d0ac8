/*
 * Checks two drawer actions after sign-in: logging out, and dialling the emergency number from the
 * drawer header. Both expect the main screen to start another activity, found by nextStarted,
 * which drains the intents the activity has started while the looper runs and keeps the first one
 * that matches.
 */
package za.co.sylario.netstar.safeandsound;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.view.SignInActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerAccountTest extends AppTestBase {

    @Test
    public void logoutReturnsToSignInAndTheNextLaunchDoesNotSignIn() throws Exception {
        // Remember-me is switched on before sign-in so the test shows that logout clears it: the
        // next sign-in screen has the switch off and an empty password.
        SettingsConfiguration.setIsRememberMe(true);
        MainActivity main = signIn();
        openDrawerItem(main, main.getString(R.string.logout));
        assertTrue(main.isFinishing());
        Intent toSignIn = nextStarted(main, SignInActivity.class);

        // Building the sign-in screen from the intent logout started stands in for the next
        // launch.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, toSignIn).setup().get();
        assertFalse(((SwitchCompat) signIn.findViewById(R.id.RememberMeSwitch)).isChecked());
        assertEquals("", ((EditText) signIn.findViewById(R.id.PasswordEditText)).getText().toString());
    }

    @Test
    public void drawerHeaderDialsTheEmergencyNumber() throws Exception {
        MainActivity main = signIn();
        ListView drawer = main.getLeftDrawerListView();
        // Position 0 of the drawer adapter is the header, which the adapter builds fresh here.
        View header = drawer.getAdapter().getView(0, null, drawer);
        header.findViewById(R.id.EmergencyNumberImageView).performClick();
        Intent dial = nextStarted(main, null);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number must equal the server's emergency number; getSchemeSpecificPart drops
        // the URI scheme and keeps the number.
        assertEquals(server.state().get("EmergencyNumber").getAsString(), dial.getData().getSchemeSpecificPart());
    }

    /** Waits for the activity to start the given class (or, for null, a dial), passing over permission requests. */
    private static Intent nextStarted(MainActivity activity, Class<?> started) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each intent taken from the queue is consumed, so intents that do not match, such as
            // permission requests, are lost to later calls.
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                // Without a class, a match is any dial action; otherwise the component class name
                // must match, and intents that have no component never match.
                boolean wanted = started == null
                        ? Intent.ACTION_DIAL.equals(intent.getAction())
                        : intent.getComponent() != null && intent.getComponent().getClassName().equals(started.getName());
                if (wanted) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
