/*
 * Works zone management end to end, reached from the alert-management screen. Zones are added,
 * edited, renamed and deleted through ZoneMapActivity and the list. Each result is checked in the
 * server's GeoZones and in the list rows. Every started activity is built by hand from
 * Robolectric's recorded intent. The map comes from the MapView's async callback, and saves pass a
 * dialog confirmed with its positive button.
 */
package za.co.sylario.netstar.safeandsound;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.robolectric.Robolectric;

import za.co.sylario.netstar.safeandsound.view.ZoneManagementActivity;
import za.co.sylario.netstar.safeandsound.view.ZoneMapActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ZoneTest extends AppTestBase {

    @Test
    public void addEditAndDeleteZone() throws Exception {
        MainActivity main = signIn();
        ZoneManagementActivity zones = openZones(main);
        RecyclerView list = zones.findViewById(R.id.ZoneManagementRecyclerView);
        // The list fills from the server, so the test waits for both existing zones.
        waitFor(() -> row(list, "Home") != null && row(list, "Office") != null);

        // Add: press and hold the map, set the radius, name it and save.
        zones.findViewById(R.id.AddZoneTextView).performClick();
        ZoneMapActivity add = zoneMap(zones);
        MapboxMap map = map(add);
        // The long press sets the centre and the seek bar sets the radius. Together they draw one
        // circle polygon and one marker.
        map.performMapLongClick(new LatLng(3.1390, 101.6869));
        ((SeekBar) add.findViewById(R.id.ZoneSeekBar1)).setProgress(250);
        assertEquals(1, map.getPolygons().size());
        assertEquals(1, map.getMarkers().size());
        ((EditText) add.findViewById(R.id.ZoneNameEditText)).setText("School");
        add.findViewById(R.id.UpdateZoneButton).performClick();
        AlertManagementTest.clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // The activity finishes once saving is done, which marks when the server can be checked.
        waitFor(add::isFinishing);
        JsonObject school = zone("School");
        assertNotNull(school);
        // A circle is stored as a CIRCULARSTRING, and its shape is also kept in the editor
        // metadata.
        assertTrue(school.get("Zone").getAsString().startsWith("CIRCULARSTRING("));
        assertTrue(school.get("EditorMetadata").getAsString().contains("\"Shape\":\"circle\""));
        waitFor(() -> row(list, "School") != null);

        // Edit: the saved circle is drawn again; a new radius is saved.
        row(list, "School").findViewById(R.id.EditZoneButton).performClick();
        ZoneMapActivity edit = zoneMap(zones);
        MapboxMap editMap = map(edit);
        assertEquals("School", ((EditText) edit.findViewById(R.id.ZoneNameEditText)).getText().toString());
        assertEquals(1, editMap.getPolygons().size());
        SeekBar radius = edit.findViewById(R.id.ZoneSeekBar1);
        // Reopening restores the saved radius on the seek bar.
        assertEquals(250, radius.getProgress());
        radius.setProgress(400);
        // Switching the map type keeps the unsaved radius.
        shadowOf(edit).clickMenuItem(R.id.action_satellite_map);
        assertEquals(400, radius.getProgress());
        edit.findViewById(R.id.UpdateZoneButton).performClick();
        AlertManagementTest.clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(edit::isFinishing);
        JsonObject edited = zone("School");
        // The same Id with a changed geometry shows the zone was updated in place, not added
        // again.
        assertEquals(school.get("Id"), edited.get("Id"));
        assertNotEquals(school.get("Zone"), edited.get("Zone"));

        // Delete, once the list reloaded after the edit has landed.
        waitForReplies();
        waitFor(() -> row(list, "School") != null);
        row(list, "School").findViewById(R.id.DeleteZoneButton).performClick();
        AlertManagementTest.clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // The server record goes first. The list is then polled until the School row is gone while
        // Home still shows.
        waitFor(() -> zone("School") == null);
        waitFor(() -> row(list, "School") == null && row(list, "Home") != null);
    }

    @Test
    public void renamingADrawnPolygonZoneKeepsItsOutline() throws Exception {
        MainActivity main = signIn();
        ZoneManagementActivity zones = openZones(main);
        RecyclerView list = zones.findViewById(R.id.ZoneManagementRecyclerView);
        waitFor(() -> row(list, "Home") != null);

        row(list, "Home").findViewById(R.id.EditZoneButton).performClick();
        ZoneMapActivity edit = zoneMap(zones);
        assertEquals(1, map(edit).getPolygons().size());
        ((EditText) edit.findViewById(R.id.ZoneNameEditText)).setText("Family home");
        edit.findViewById(R.id.UpdateZoneButton).performClick();
        AlertManagementTest.clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(edit::isFinishing);
        String outline = zone("Family home").get("Zone").getAsString();
        // Only the name changed, so the stored outline must keep the drawn points. The prefix
        // check leaves the rest of the text free.
        assertTrue(outline, outline.startsWith("POLYGON((101.668 3.126, 101.674 3.126, 101.674 3.132, 101.668 3.132, 101.668 3.126"));
    }

    private static ZoneMapActivity zoneMap(ZoneManagementActivity zones) throws Exception {
        Intent intent = shadowOf(zones).getNextStartedActivity();
        // Robolectric does not start activities, so the map screen is built from the intent the
        // list recorded.
        return Robolectric.buildActivity(ZoneMapActivity.class, intent).setup().get();
    }

    private static MapboxMap map(ZoneMapActivity activity) throws Exception {
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) activity.findViewById(R.id.ZoneMapView)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    private static View row(RecyclerView list, String name) {
        // Only rows attached as RecyclerView children are searched, and null means none shows the
        // name.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.ZoneManagementItemNameTextView);
            if (name.equals(text.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private JsonObject zone(String name) {
        // Returns the first server zone with the name, or null.
        for (JsonElement zone : server.state().getAsJsonArray("GeoZones")) {
            if (name.equals(zone.getAsJsonObject().get("Name").getAsString())) return zone.getAsJsonObject();
        }
        return null;
    }

    private static ZoneManagementActivity openZones(MainActivity main) throws Exception {
        // The zone list is reached through the alert-management screen's button, and the intent
        // that button starts is built here.
        View alerts = DrawerSettingsTest.open(main, R.string.alert_management);
        alerts.findViewById(R.id.ManageZonesButton).performClick();
        return Robolectric.buildActivity(ZoneManagementActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }
}
