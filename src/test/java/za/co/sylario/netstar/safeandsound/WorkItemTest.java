/*
 * Covers the work-items drawer entry and the traffic-app entry. The job test finds the job under
 * its status group and opens JobInformationActivity from the started intent. It then changes the
 * status and follows the route dialog to a geo intent, checking the server's WorkItems on the way.
 * The traffic test clears MainActivity's static mExternalApp by reflection. It shows the entry
 * going to a market page until Robolectric's package manager holds the app with a launcher
 * activity.
 */
package za.co.sylario.netstar.safeandsound;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import za.co.sylario.netstar.safeandsound.fragment.WorkItemFragment;
import za.co.sylario.netstar.safeandsound.view.JobInformationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkItemTest extends AppTestBase {

    @Test
    public void jobIsListedByStatusUpdatedAndNavigatedTo() throws Exception {
        MainActivity main = signIn();
        openDrawerItem(main, main.getString(R.string.work_items));
        waitFor(() -> UserAdminTest.container(main) instanceof WorkItemFragment);
        View screen = UserAdminTest.container(main).getView();
        ExpandableListView list = screen.findViewById(R.id.WorkItemListView);
        // The adapter fills after the server replies, so the test waits for its first group.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);

        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Finding the group by name keeps the test independent of group order.
        int pending = group(adapter, "Pending");
        assertEquals(4, adapter.getGroupCount());
        assertEquals("Deliver 20 cartons of bottled water", adapter.getChild(pending, 0));
        assertTrue(screenText(screen).contains("Pending"));

        // Tapping the job opens its information.
        list.expandGroup(pending);
        // getChildView builds the row, so its click listener runs directly.
        adapter.getChildView(pending, 0, true, null, list).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(JobInformationActivity.class.getName(), started.getComponent().getClassName());
        JobInformationActivity job = Robolectric.buildActivity(JobInformationActivity.class, started).setup().get();
        String info = screenText(job.getWindow().getDecorView());
        assertTrue(info, info.contains("Kedai Runcit Ah Seng"));
        assertTrue(info, info.contains("0321112233"));
        assertTrue(info, info.contains("Use the side entrance"));
        assertTrue(info, info.contains("Jalan Kuching"));

        // Moving the job to InProgress saves it on the server and offers the route there.
        Spinner status = job.findViewById(R.id.JobInformationSpinner);
        assertEquals("Pending", status.getSelectedItem());
        status.setSelection(indexOf(status, "InProgress"));
        job.findViewById(R.id.JobInformationUpdateButton).performClick();
        // Job 1 is the one opened, and its stored status is polled until the update lands.
        waitFor(() -> "InProgress".equals(jobStatus(1)));
        // The route offer follows the save, so the test waits until the newest dialog carries its
        // text.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(job.getString(R.string.message_route_to_location)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent navigate = nextStarted(job, Intent.ACTION_VIEW);
        assertEquals("geo:0,0?q=3.19,101.67(Work Item Location)", navigate.getData().toString());
    }

    @Test
    public void trafficItemOpensTheTrafficAppOrItsStorePage() throws Exception {
        // The entry is named from this sign-in's configuration, even on the process's first one.
        Field externalApp = MainActivity.class.getDeclaredField("mExternalApp");
        externalApp.setAccessible(true);
        // A null target works only because the field is static; Field.set throws for an instance
        // field given null.
        externalApp.set(null, null);
        String label = server.state().getAsJsonObject("ConfigurationSettings")
                .getAsJsonObject("ExternalApp").get("AndroidPackageDescription").getAsString();
        MainActivity main = signIn();
        openDrawerItem(main, label);
        Intent started = nextStarted(main, Intent.ACTION_VIEW);
        // With nothing installed, the entry opens the app's market page.
        assertEquals("market://details?id=com.example.trafficinfo", started.getData().toString());

        // Once the app is installed, the item starts it.
        PackageInfo traffic = new PackageInfo();
        traffic.packageName = "com.example.trafficinfo";
        shadowOf(main.getPackageManager()).installPackage(traffic);
        ComponentName home = new ComponentName("com.example.trafficinfo", "com.example.trafficinfo.Home");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The package, an activity, and a MAIN/LAUNCHER filter for that activity together make
        // home the activity the second tap starts.
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(home, launcher);
        openDrawerItem(main, label);
        assertEquals(home, nextStarted(main, Intent.ACTION_MAIN).getComponent());
    }

    /** The next started intent with the action; the map screen's permission request may be queued ahead. */
    static Intent nextStarted(android.app.Activity activity, String action) throws Exception {
        Intent[] found = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents with another action
        // are dropped while polling.
        waitFor(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && action.equals(intent.getAction())) found[0] = intent;
            return found[0] != null;
        });
        return found[0];
    }

    private String jobStatus(long id) {
        // Null means no work item has that id, which the polling caller treats as not yet updated.
        for (JsonElement item : server.state().getAsJsonArray("WorkItems")) {
            if (item.getAsJsonObject().get("Id").getAsLong() == id) {
                return item.getAsJsonObject().get("JobStatus").getAsString();
            }
        }
        return null;
    }

    private static int group(ExpandableListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (adapter.getGroup(i).equals(name)) return i;
        }
        // A missing group ends the test with an AssertionError that names it.
        throw new AssertionError("No group " + name);
    }

    private static int indexOf(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) return i;
        }
        throw new AssertionError("No " + item);
    }
}
