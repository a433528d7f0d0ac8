/*
 * Checks the user-admin screen and the vehicle filter against the server's Subscriber record. Each
 * change is made through the views and sent. The test then polls server.state() until the saved
 * field matches, because the request completes later. openUserAdmin returns only once settings are
 * loaded, and the update test relies on units starting at Metric. container is shared with
 * WorkItemTest.
 */
package za.co.sylario.netstar.safeandsound;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

import za.co.sylario.netstar.safeandsound.fragment.UserAdminFragment;
import za.co.sylario.netstar.safeandsound.view.VehicleFilterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserAdminTest extends AppTestBase {

    @Test
    public void changedSettingsAreSavedOnTheServer() throws Exception {
        MainActivity main = signIn();
        View screen = openUserAdmin(main);
        Button update = screen.findViewById(R.id.UpdateUnitAndTimezoneButton);
        // Nothing has changed yet, so the update button starts disabled.
        assertFalse(update.isEnabled());

        // Units and time zone together: the time zone goes first, then the units.
        select(screen, R.id.UnitSettingSpinner, "Imperial");
        select(screen, R.id.TimeZoneSpinner, "(UTC+09:00) Tokyo, Seoul");
        update.performClick();
        // The saved field is polled rather than read once. The chosen time-zone label is stored as
        // its zone id.
        waitFor(() -> subscriber().get("MeasurementSystem").getAsString().equals("Imperial"));
        assertEquals("Asia/Tokyo", subscriber().get("TimeZoneName").getAsString());

        CheckBox label = screen.findViewById(R.id.VehicleLabelCheckBox);
        // The label box starts ticked, and unticking it is saved as Registration.
        assertTrue(label.isChecked());
        label.performClick();
        update.performClick();
        waitFor(() -> subscriber().get("VehicleDisplayName").getAsString().equals("Registration"));

        // Two years ahead keeps the date in the future on any run. Calendar.MARCH is month 2
        // counted from 0 and is saved as 03.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
        pickDate(main, screen.findViewById(R.id.LicenseRenewalEditText), year, Calendar.MARCH, 15);
        update.performClick();
        waitFor(() -> subscriber().get("DriversLicenceRenewalDate").getAsString().equals(year + "-03-15T00:00:00.0000000"));

        // The screen reloads what the server now holds.
        waitFor(() -> !update.isEnabled() && screenText(screen).contains(year + "-03-15"));
        // These are read after the reload, so they show values coming back from the server.
        assertEquals("Imperial", ((Spinner) screen.findViewById(R.id.UnitSettingSpinner)).getSelectedItem());
        assertEquals("(UTC+09:00) Tokyo, Seoul", ((Spinner) screen.findViewById(R.id.TimeZoneSpinner)).getSelectedItem());
        assertFalse(label.isChecked());
    }

    @Test
    public void myVehiclesFilterLimitsTheMainList() throws Exception {
        MainActivity main = signIn();
        View screen = openUserAdmin(main);
        screen.findViewById(R.id.MyVehicleButton).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VehicleFilterActivity.class.getName(), started.getComponent().getClassName());
        VehicleFilterActivity filter = Robolectric.buildActivity(VehicleFilterActivity.class, started).setup().get();
        LinearLayout boxes = filter.findViewById(R.id.vehicleFilterLinearLayout);
        // The filter lists three vehicles, and the loop checks that all start ticked.
        waitFor(() -> boxes.getChildCount() == 3);

        // Untick the work van, leaving the family and weekend cars.
        CheckBox van = null;
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            assertTrue(box.isChecked());
            if (box.getText().toString().equals("Work Van")) van = box;
        }
        van.performClick();
        filter.findViewById(R.id.VehicleFilterUpdateButton).performClick();

        // isJsonArray is checked first because Gson's getAsJsonArray throws for an element that is
        // not an array.
        waitFor(() -> subscriber().get("DisplayVehicleIds").isJsonArray()
                && subscriber().getAsJsonArray("DisplayVehicleIds").size() == 2);
        // The unticked work van is vehicle 102, both in the server list and in the main map.
        assertFalse(subscriber().getAsJsonArray("DisplayVehicleIds").toString().contains("102"));
        waitFor(() -> main.GetActiveVehicleMap().size() == 2);
        assertTrue(main.GetActiveVehicleMap().get(102L) == null);
        // Back on the map, the vehicle strip lists only the chosen vehicles.
        main.onBackPressed();
        // Polling until the strip is shown lets the back press bring the map screen back first.
        waitFor(() -> main.getVehiclesHorizontalScrollView().isShown());
        String strip = screenText(main.getVehiclesHorizontalScrollView());
        assertFalse(strip, strip.contains("Work Van"));
        assertTrue(strip, strip.contains("Family Car"));
    }

    private JsonObject subscriber() {
        return server.state().getAsJsonObject("Subscriber");
    }

    private static View openUserAdmin(MainActivity main) throws Exception {
        openDrawerItem(main, main.getString(R.string.user_admin));
        // The fragment and its view appear after the drawer click, so both are polled.
        waitFor(() -> container(main) instanceof UserAdminFragment && container(main).getView() != null);
        View screen = container(main).getView();
        Spinner units = screen.findViewById(R.id.UnitSettingSpinner);
        Spinner zones = screen.findViewById(R.id.TimeZoneSpinner);
        // Callers start from loaded settings: subscriber name, both spinner lists, and Metric
        // selected.
        waitFor(() -> screenText(screen).contains("Aminah") && units.getCount() > 0 && zones.getCount() > 0
                && "Metric".equals(units.getSelectedItem()));
        return screen;
    }

    private static void select(View screen, int spinnerId, String item) throws Exception {
        Spinner spinner = screen.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are matched with equals, so the label must be exact. No match ends in an
            // AssertionError.
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
                // The always-true condition gives waitFor's handling a turn after the selection
                // and before returning.
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("No " + item);
    }

    /**
     * This is whatever fragment the drawer last put in R.id.container.
     */
    static Fragment container(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.container);
    }
}
