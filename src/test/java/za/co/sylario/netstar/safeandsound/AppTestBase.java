package za.co.sylario.netstar.safeandsound;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.Callable;

import telematicserver.TelematicServer;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.infrastructure.SafeAndSoundRequestQueue;
import za.co.sylario.netstar.safeandsound.model.DrawerItem;
import za.co.sylario.netstar.safeandsound.view.SignInActivity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in for each test and points the app's server setting at it, the way
 * the start command does; waits for replies by running the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected TelematicServer server;

    @Before
    public void startServer() throws Exception {
        server = TelematicServer.start(0);
        pointAppAt(server);
    }

    /** Lets the replies still on their way land in this test rather than in the next one's set-up. */
    @After
    public void stopServer() throws Exception {
        try {
            waitForReplies();
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper until every request sent so far has been answered. */
    public static void waitForReplies() throws Exception {
        Set<?> pending = pendingRequests();
        waitFor(() -> {
            synchronized (pending) {
                return pending.isEmpty();
            }
        });
    }

    /** The requests Volley has taken and not yet finished. */
    private static Set<?> pendingRequests() throws Exception {
        RequestQueue queue = SafeAndSoundRequestQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
        field.setAccessible(true);
        return (Set<?>) field.get(queue);
    }

    public static void pointAppAt(TelematicServer server) {
        SettingsConfiguration.getServerDetail().setBaseUrl(server.getBaseUrl());
        SettingsConfiguration.getServerDetail().setImageBaseUrl(server.getImageBaseUrl());
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            Thread.sleep(20);
        }
    }

    /** Launches the app as the launcher intent does. */
    public static ActivityController<SignInActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName("za.co.sylario.netstar.safeandsound", SignInActivity.class.getName());
        return Robolectric.buildActivity(SignInActivity.class, intent).setup();
    }

    /**
     * Signs in with the seeded login through the sign-in screen and opens the main screen it
     * starts, once its vehicles are listed with their locations.
     */
    public static MainActivity signIn() throws Exception {
        SignInActivity signIn = launch().get();
        ((EditText) signIn.findViewById(R.id.UsernameEditText)).setText("demo");
        ((EditText) signIn.findViewById(R.id.PasswordEditText)).setText("demo123");
        signIn.findViewById(R.id.SignInButton).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(signIn).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
        waitFor(() -> main.GetActiveVehicleMap() != null && main.GetActiveVehicleMap().size() > 0
                && main.GetActiveVehicleMap().valueAt(0).getVehicleLocation() != null);
        return main;
    }

    /** Taps the drawer entry with the given label, as a user does; row 0 is the drawer header. */
    public static void openDrawerItem(MainActivity main, String name) {
        ListView drawer = main.getLeftDrawerListView();
        DrawerItem[] items = main.getLeftDrawerItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].getName().equals(name)) {
                View row = drawer.getAdapter().getView(i + 1, null, drawer);
                drawer.performItemClick(row, i + 1, drawer.getAdapter().getItemId(i + 1));
                return;
            }
        }
        throw new AssertionError("no drawer item " + name);
    }

    /** The texts a person sees on the screen, one per line. */
    public static String screenText(View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (shown != null && shown.length() > 0) text.append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The texts of the dialog on top, or "" when none is showing. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? screenText(dialog.getWindow().getDecorView()) : "";
    }

    /** Opens the date picker from the field, picks the day (month from 0) and confirms it. */
    public static void pickDate(MainActivity main, View field, int year, int month, int day) throws Exception {
        field.performClick();
        waitFor(() -> picker(main) != null && picker(main).getView() != null);
        DatePickerDialog picker = picker(main);
        picker.onDayOfMonthSelected(year, month, day);
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        waitFor(() -> picker(main) == null);
    }

    private static DatePickerDialog picker(MainActivity main) {
        return (DatePickerDialog) main.getFragmentManager().findFragmentByTag("DATE_PICKER");
    }
}
