/*
 * Starts the app from the launcher intent and checks, after one looper pass, that the sign-in
 * screen shows its sign-in button.
 */
package za.co.sylario.netstar.safeandsound;

import org.junit.Test;

import za.co.sylario.netstar.safeandsound.view.SignInActivity;

import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestBase {
    @Test
    public void launcherIntentOpensSignIn() throws Exception {
        SignInActivity activity = launch().get();
        waitFor(() -> true);
        assertTrue(activity.findViewById(R.id.SignInButton).isShown());
    }
}
