/*
 * Exercises the alert-management screen against the test server: adding, editing and deleting a
 * speeding alert, then editing and adding geo-zone alerts. Each test opens the screen from the
 * drawer through DrawerSettingsTest.open, builds AlertAddEditActivity by hand from the intent
 * MainActivity fired, fills the form, accepts the save confirmation, and then inspects the stored
 * JSON under AlertNotifications in server.state(). Stored rules are picked out by their Property
 * through rule, and list rows are found by expanding the ExpandableListView and forcing a layout.
 * The counts waited for, four groups and four vehicle check boxes, come from the seeded data.
 */
package za.co.sylario.netstar.safeandsound;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import za.co.sylario.netstar.safeandsound.model.Geozone;
import za.co.sylario.netstar.safeandsound.view.AlertAddEditActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AlertManagementTest extends AppTestBase {

    /**
     * Full lifecycle of one speeding alert: its Id must survive an edit and its row must leave the
     * list on delete.
     */
    @Test
    public void addEditAndDeleteAlert() throws Exception {
        MainActivity main = signIn();
        View screen = DrawerSettingsTest.open(main, R.string.alert_management);
        ExpandableListView list = screen.findViewById(R.id.AlertListView);
        // The seeded alerts produce four groups; waiting for that count ensures the adapter has
        // loaded.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 4);

        // Add a speeding alert for two of the three vehicles.
        screen.findViewById(R.id.AddAlertTextView).performClick();
        AlertAddEditActivity add = startedAlertScreen(main);
        Spinner type = add.findViewById(R.id.AlertSpinner);
        for (int i = 0; i < type.getCount(); i++) {
            // There is no break, so the last matching position wins; only one Speeding entry is
            // expected.
            if ("Speeding".equals(type.getItemAtPosition(i))) type.setSelection(i);
        }
        // An always-true wait is used here as a pause so queued UI work after the selection can
        // run before the fields are filled.
        waitFor(() -> true);
        ((EditText) add.findViewById(R.id.RuleNameEditText)).setText("Van over 100");
        ((EditText) add.findViewById(R.id.SpeedThresholdEditText)).setText("100");
        // After this click the stored vehicle rule must hold ids 101 and 102 and no others.
        vehicleBox(add, "Weekend Car").performClick();
        save(add);
        waitFor(add::isFinishing);

        JsonObject added = alert("Van over 100");
        assertNotNull(added);
        assertEquals("Speeding", added.get("EditorMetadata").getAsString());
        assertEquals("100", rule(added, "Speed").get("Value").getAsString());
        // Vehicle ids are stored as one comma-separated Value and compared as sets, so their order
        // does not matter.
        assertEquals(new HashSet<>(Arrays.asList("101", "102")),
                new HashSet<>(Arrays.asList(rule(added, "VehicleId").get("Value").getAsString().split(","))));
        // The new alert must also appear in the list once the add screen returns.
        waitFor(() -> row(list, "Van over 100") != null);

        // Edit it: new name and threshold; its vehicles stay.
        row(list, "Van over 100").findViewById(R.id.EditAlertButton).performClick();
        // The edit screen loads the stored alert, so wait for its name before replacing it.
        AlertAddEditActivity edit = startedAlertScreen(main);
        EditText name = edit.findViewById(R.id.RuleNameEditText);
        waitFor(() -> "Van over 100".equals(name.getText().toString()));
        name.setText("Van over 110");
        ((EditText) edit.findViewById(R.id.SpeedThresholdEditText)).setText("110");
        save(edit);
        waitFor(edit::isFinishing);
        JsonObject edited = alert("Van over 110");
        // The same Id shows the edit changed the alert in place rather than adding another.
        assertEquals(added.get("Id"), edited.get("Id"));
        assertEquals("110", rule(edited, "Speed").get("Value").getAsString());
        assertNull(alert("Van over 100"));
        // The whole vehicle rule is compared, so the edit must leave the vehicle ids untouched.
        assertEquals(rule(added, "VehicleId"), rule(edited, "VehicleId"));
        waitFor(() -> row(list, "Van over 110") != null);

        // Delete it.
        row(list, "Van over 110").findViewById(R.id.DeleteAlertButton).performClick();
        // Delete asks for confirmation before anything is removed.
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> alert("Van over 110") == null);
        // The other seeded alert, Speed over 90, must still be listed, so only the chosen row
        // goes.
        waitFor(() -> row(list, "Van over 110") == null && row(list, "Speed over 90") != null);
    }

    /**
     * Editing the seeded Leaving home alert must keep its exit-zone rule, and a new geo-zone alert
     * must store the chosen zone, event and a single vehicle rule.
     */
    @Test
    public void geoZoneAlerts() throws Exception {
        MainActivity main = signIn();
        View screen = DrawerSettingsTest.open(main, R.string.alert_management);
        ExpandableListView list = screen.findViewById(R.id.AlertListView);
        waitFor(() -> row(list, "Leaving home") != null);

        // Editing keeps the zone rule and vehicle of the stored alert.
        row(list, "Leaving home").findViewById(R.id.EditAlertButton).performClick();
        AlertAddEditActivity edit = startedAlertScreen(main);
        Spinner zones = edit.findViewById(R.id.ZoneListSpinner);
        Spinner zoneTypes = edit.findViewById(R.id.ZoneDescriptionSpinner);
        // Home becomes selected only after the zone list has loaded and the stored rule has been
        // applied.
        waitFor(() -> zones.getSelectedItem() instanceof Geozone
                && "Home".equals(((Geozone) zones.getSelectedItem()).getName()));
        assertEquals("Exit GeoZone", zoneTypes.getSelectedItem());
        ((EditText) edit.findViewById(R.id.RuleNameEditText)).setText("Leaving the house");
        save(edit);
        waitFor(edit::isFinishing);
        JsonObject edited = alert("Leaving the house");
        // Zone id 1 and the Geo-Fencing editor metadata must survive the rename.
        assertEquals("1", rule(edited, "ExitGeoZoneId").get("Value").getAsString());
        assertEquals("Geo-Fencing", edited.get("EditorMetadata").getAsString());

        // A new one picks its zone and zone type from the lists.
        screen.findViewById(R.id.AddAlertTextView).performClick();
        AlertAddEditActivity add = startedAlertScreen(main);
        Spinner type = add.findViewById(R.id.AlertSpinner);
        for (int i = 0; i < type.getCount(); i++) {
            if ("Geo Zone".equals(type.getItemAtPosition(i))) type.setSelection(i);
        }
        Spinner newZones = add.findViewById(R.id.ZoneListSpinner);
        Spinner newZoneTypes = add.findViewById(R.id.ZoneDescriptionSpinner);
        // Each zone spinner gets a press and cancel, as a user tap would begin, before its entries
        // are read.
        waitForReplies();
        touch(newZones);
        touch(newZoneTypes);
        // Two zones are seeded; selecting index 1 picks the second, which is stored as GeoZoneId
        // 2.
        waitFor(() -> newZones.getCount() == 2);
        newZones.setSelection(1);
        for (int i = 0; i < newZoneTypes.getCount(); i++) {
            if ("Ignition Off".equals(newZoneTypes.getItemAtPosition(i))) newZoneTypes.setSelection(i);
        }
        ((EditText) add.findViewById(R.id.RuleNameEditText)).setText("Parked at office");
        vehicleBox(add, "Weekend Car").performClick();
        save(add);
        waitFor(add::isFinishing);
        JsonObject added = alert("Parked at office");
        assertEquals("2", rule(added, "GeoZoneId").get("Value").getAsString());
        // Choosing Ignition Off is stored as EventId 0.
        assertEquals("0", rule(added, "EventId").get("Value").getAsString());
        // The two zone rules are followed by exactly one vehicle rule.
        int vehicleRules = 0;
        // Counts every rule whose Property is VehicleId, wherever it sits in the Rules array.
        for (JsonElement rule : added.getAsJsonArray("Rules")) {
            if ("VehicleId".equals(rule.getAsJsonObject().get("Property").getAsString())) vehicleRules++;
        }
        assertEquals(1, vehicleRules);
    }

    /**
     * Sends a press and an immediate cancel at (1,1) with one timestamp, so the view sees a touch
     * that never turns into a click.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
    }

    /**
     * Takes the next started intent without searching, so it must be the alert screen; then waits
     * for the four vehicle check boxes the seeded data produces.
     */
    private static AlertAddEditActivity startedAlertScreen(MainActivity main) throws Exception {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AlertAddEditActivity.class.getName(), intent.getComponent().getClassName());
        AlertAddEditActivity activity = Robolectric.buildActivity(AlertAddEditActivity.class, intent).setup().get();
        LinearLayout vehicles = activity.findViewById(R.id.VehicleContentLinearLayout);
        waitFor(() -> vehicles.getChildCount() == 4);
        return activity;
    }

    /**
     * Casts every child of the vehicle layout to CheckBox and throws AssertionError when no label
     * matches, so a misnamed vehicle fails the test at once.
     */
    private static CheckBox vehicleBox(AlertAddEditActivity activity, String label) {
        LinearLayout vehicles = activity.findViewById(R.id.VehicleContentLinearLayout);
        for (int i = 0; i < vehicles.getChildCount(); i++) {
            CheckBox box = (CheckBox) vehicles.getChildAt(i);
            if (label.equals(box.getText().toString())) return box;
        }
        throw new AssertionError("no vehicle " + label);
    }

    /**
     * Pauses for queued work, clicks save, then accepts the confirmation alert.
     */
    private static void save(AlertAddEditActivity activity) throws Exception {
        waitFor(() -> true);
        activity.findViewById(R.id.SaveAlertButton).performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Package-private and static, so other tests in this package can call it; presses the given
     * button on the latest showing AlertDialog, then lets queued work run.
     */
    static void clickLatestDialog(int button) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        waitFor(() -> true);
    }

    /** Expands every group as a user would and returns the shown row of the named alert. */
    private static View row(ExpandableListView list, String name) {
        // Rows of collapsed groups are not children of the list, so every group is expanded first.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (!list.isGroupExpanded(g)) list.expandGroup(g);
        }
        // Forcing measure and layout at 1080 by 5000 creates the child views; a row placed below
        // that height would not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Views without AlertItemText, such as rows of another layout, give null and are
            // skipped.
            TextView text = list.getChildAt(i).findViewById(R.id.AlertItemText);
            if (text != null && name.equals(text.getText().toString())) return list.getChildAt(i);
        }
        // Null means the row is not shown; callers wait on it both for an alert to appear and for
        // one to be removed.
        return null;
    }

    /**
     * Searches the server's stored AlertNotifications by exact Name; the first match wins and null
     * means none.
     */
    private JsonObject alert(String name) {
        for (JsonElement alert : server.state().getAsJsonArray("AlertNotifications")) {
            if (name.equals(alert.getAsJsonObject().get("Name").getAsString())) return alert.getAsJsonObject();
        }
        return null;
    }

    /**
     * Returns the first rule whose Property matches, or null when the alert has no such rule.
     */
    private static JsonObject rule(JsonObject alert, String property) {
        for (JsonElement rule : alert.getAsJsonArray("Rules")) {
            if (property.equals(rule.getAsJsonObject().get("Property").getAsString())) return rule.getAsJsonObject();
        }
        return null;
    }
}
