/*
 * Checks three drawer screens against the test server: the geo zone push notification toggle, the
 * FAQ list and the feedback form. open taps a drawer entry and returns the view of the screen
 * placed in the container; results are then read back from the server's state or from its outbox
 * of sent messages.
 */
package za.co.sylario.netstar.safeandsound;

import android.app.Dialog;
import android.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import telematicserver.TelematicServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DrawerSettingsTest extends AppTestBase {

    @Test
    public void pushNotificationToggleUpdatesServer() throws Exception {
        MainActivity main = signIn();
        // The view is that of the fragment placed in the container after a single looper pass.
        View screen = open(main, R.string.notification_management);
        waitFor(() -> screenText(screen).contains("Geo zone alerts"));

        // findSwitch returns null when no switch has exactly this text, so the next line would
        // then throw a NullPointerException.
        SwitchCompat geoZone = findSwitch(screen, "Geo zone alerts");
        assertFalse(geoZone.isChecked());
        geoZone.performClick();

        // pushNotification returns null for an unknown id, and the resulting exception inside the
        // condition ends the wait at once instead of timing out.
        waitFor(() -> pushNotification(3).get("Active").getAsBoolean());
    }

    @Test
    public void faqListsServerQuestions() throws Exception {
        MainActivity main = signIn();
        View screen = open(main, R.string.faq);
        waitFor(() -> screenText(screen).contains("What does arming my vehicle do?"));
        assertTrue(screenText(screen).contains("While armed, any movement or ignition"));
    }

    @Test
    public void feedbackIsSentToSupport() throws Exception {
        MainActivity main = signIn();
        View screen = open(main, R.string.feedback);
        // Either category label shows that the form's choices have loaded, and the message is only
        // typed in after that.
        waitFor(() -> screenText(screen).contains("General enquiry") || screenText(screen).contains("Billing"));
        ((EditText) screen.findViewById(R.id.feedbackMessageEditText)).setText("The map is slow to load");
        screen.findViewById(R.id.SubmitFeedbackButton).performClick();

        // Submitting must leave a message in the server's outbox; only the first message is
        // checked, against the fixed support address and the typed text.
        waitFor(() -> !server.outbox().isEmpty());
        TelematicServer.Message mail = server.outbox().get(0);
        assertEquals("support@telematics.example", mail.getTo());
        assertTrue(mail.getBody().contains("The map is slow to load"));
        // The confirmation dialog is awaited too, so a send that never reports back to the user
        // still fails.
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing()
                    && screenText(dialog.getWindow().getDecorView()).contains("sent to our support team");
        });
    }

    /** Taps the drawer entry with the given label and returns the screen it shows. */
    static View open(MainActivity main, int label) throws Exception {
        openDrawerItem(main, main.getString(label));
        // One looper pass lets the fragment transaction started by the tap take effect before the
        // container is read.
        waitFor(() -> true);
        Fragment fragment = main.getFragmentManager().findFragmentById(R.id.container);
        return fragment.getView();
    }

    private static SwitchCompat findSwitch(View view, String text) {
        // The search is depth first and matches the switch's text exactly, so the first matching
        // switch in layout order wins.
        if (view instanceof SwitchCompat && text.equals(((SwitchCompat) view).getText().toString())) {
            return (SwitchCompat) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwitchCompat found = findSwitch(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private JsonObject pushNotification(long id) {
        // Notifications are grouped, so every group's inner list is scanned for the id.
        for (JsonElement group : server.state().getAsJsonArray("PushNotifications")) {
            for (JsonElement item : group.getAsJsonObject().getAsJsonArray("PushNotifications")) {
                if (item.getAsJsonObject().get("Id").getAsLong() == id) return item.getAsJsonObject();
            }
        }
        return null;
    }
}
