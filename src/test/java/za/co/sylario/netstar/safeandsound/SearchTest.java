/*
 * Runs the alert and trip search screens end to end against the test server for vehicle 101,
 * reading results as on-screen text and mailed reports from the server outbox. Each test starts
 * from selectFamilyCar, then opens a search screen and waits for its asynchronous list before
 * asserting. Report requests go through proceed, which confirms the shared question dialog. The
 * server outbox then holds the messages in send order, so its indices count the reports sent so
 * far in the test. Tapping a result replaces the container with the map fragment, which map and
 * marker inspect once its MapboxMap exists.
 */
package za.co.sylario.netstar.safeandsound;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import za.co.sylario.netstar.safeandsound.adapter.AlertSearchListAdapter;
import za.co.sylario.netstar.safeandsound.fragment.AlertSearchFragment;
import za.co.sylario.netstar.safeandsound.fragment.MapBoxMapFragment;
import za.co.sylario.netstar.safeandsound.fragment.TripSearchFragment;
import za.co.sylario.netstar.safeandsound.model.VehicleAlert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alert and trip search for the Family Car (vehicle 101): the latest ten, a date range picked
 * with the date picker, drawing a result on the map, the trip details and the e-mailed reports.
 */
public class SearchTest extends AppTestBase {

    /**
     * Checks the latest alerts, then a date-range search, its e-mailed report and the drawing of
     * one alert on the map.
     */
    @Test
    public void alertSearchListsDrawsAndMailsAlerts() throws Exception {
        MainActivity main = selectFamilyCar();
        AlertSearchFragment search = openAlertSearch(main);
        ListView list = (ListView) search.getView().findViewById(R.id.AlertSearchResultsListView);
        String latest = rows(list);
        // In the default list the harsh-braking alert comes before the zone exit, and the speeding
        // alert is listed as well.
        assertTrue(latest, latest.indexOf("Harsh braking at 48 km/h") < latest.indexOf("Exited zone Home"));
        assertTrue(latest, latest.contains("Speed 95 km/h, above 90 km/h"));

        // Months are counted from 0, so 11 is the twelfth month. The report header below shows
        // that the range runs from 00:00 on the first day to 23:59 on the last.
        pickDate(main, search.getView().findViewById(R.id.FromEditText), 2026, 11, 1);
        pickDate(main, search.getView().findViewById(R.id.ToEditText), 2026, 11, 10);
        search.getView().findViewById(R.id.ViewAlertButton).performClick();
        // The range leaves out the harsh-braking alert and keeps the zone exit, so the test waits
        // for both conditions rather than a fixed delay.
        waitFor(() -> !rows(list).contains("Harsh braking at 48 km/h") && rows(list).contains("Exited zone Home"));
        assertTrue(rows(list), rows(list).contains("Speed 95 km/h, above 90 km/h"));

        search.getView().findViewById(R.id.PDFReportRequestButton).performClick();
        proceed();
        // This is the first message in the test, so it is read at index 0.
        waitFor(() -> server.outbox().size() == 1);
        String report = server.outbox().get(0).getBody();
        assertTrue(report, report.startsWith("Alerts of Family Car (WXY 1234) from 2026-12-01 00:00 to 2026-12-10 23:59"));
        // Only the alerts inside the picked range are in the report, so harsh braking must be
        // absent.
        assertTrue(report, report.contains("Exited zone Home") && report.contains("Speed 95 km/h") && !report.contains("Harsh braking"));
        waitFor(() -> dialogText().contains("Alert report sent"));

        // The first row of the range results is the speeding alert, as the marker looked up next
        // shows.
        list.getChildAt(0).performClick();
        // The fragment swap, the map becoming ready and the marker being added happen at different
        // times, so all three are polled together.
        waitFor(() -> main.getFragmentHelper().getContainerFragment() instanceof MapBoxMapFragment
                && map(main) != null && marker(map(main), "Speed 95 km/h, above 90 km/h") != null);
        assertEquals(new LatLng(3.1340, 101.6980), marker(map(main), "Speed 95 km/h, above 90 km/h").getPosition());
        assertTrue(screenText(main.getInfoContainer()).contains("Selected alert"));
    }

    /**
     * Rows are recycled by the list, so binding a different alert into an old row must overwrite
     * or clear every field.
     */
    @Test
    public void alertRowsShownAgainKeepNothingOfTheirEarlierAlert() throws Exception {
        MainActivity main = selectFamilyCar();
        AlertSearchFragment search = openAlertSearch(main);
        ListView list = (ListView) search.getView().findViewById(R.id.AlertSearchResultsListView);

        // The first row is used again for a second alert, one with no category and no location.
        AlertSearchListAdapter adapter = (AlertSearchListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Header views come first among the children, so the first alert row sits at the header
        // count.
        View row = list.getChildAt(list.getHeaderViewsCount());
        VehicleAlert bare = new VehicleAlert();
        bare.setMessage("Tracking unit restarted");
        // refresh swaps in two items: the alert already shown and a bare one that has only a
        // message. getView(1, row, list) then binds the bare alert into the row that held alert 0.
        adapter.refresh(new ArrayList<>(Arrays.asList((VehicleAlert) adapter.getItem(0), bare)));
        adapter.getView(1, row, list);
        // An empty date and a null icon show that nothing of the earlier alert was left behind.
        assertEquals("", ((TextView) row.findViewById(R.id.DateTextView)).getText().toString());
        assertNull(((ImageButton) row.findViewById(R.id.AlertTypeButton)).getDrawable());
        // A bare alert has no location, and tapping it keeps the search fragment. The main looper
        // is drained so that any posted fragment change would already have happened.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentHelper().getContainerFragment() instanceof AlertSearchFragment);

        // Shown again for the no-results row that a new search starts with, its icon does nothing.
        search.clearAlertSearchListAdapter();
        // The recycled row is bound as the no-results row at position 0. The click passes as long
        // as it throws nothing.
        adapter.getView(0, row, list).findViewById(R.id.AlertTypeButton).performClick();

        // Tapping the no-results row of a first search that found nothing does nothing.
        AlertSearchListAdapter empty = new AlertSearchListAdapter(main, main, new ArrayList<>(), false);
        empty.getView(0, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentHelper().getContainerFragment() instanceof AlertSearchFragment);
    }

    /**
     * Checks the trip list, reports with and without a date range, the details dialog with its own
     * report, and drawing a route.
     */
    @Test
    public void tripSearchListsDrawsDetailsAndMailsTrips() throws Exception {
        MainActivity main = selectFamilyCar();
        main.getTripSearchButton().performClick();
        waitFor(() -> main.getFragmentHelper().getContainerFragment() instanceof TripSearchFragment);
        TripSearchFragment search = (TripSearchFragment) main.getFragmentHelper().getContainerFragment();
        ListView list = (ListView) search.getView().findViewById(R.id.TripSearchResultsListView);
        // The list is ready once it shows the earlier trip's start time. The newest trip is then
        // expected first.
        waitFor(() -> rows(list).contains("2026-12-08 08:05:00"));
        assertTrue(rows(list), rows(list).startsWith("Jalan SS 2/24, Petaling Jaya\n2026-12-15 18:00:00"));

        // Without a date search, the report spans the listed trips, from the oldest start to the
        // newest end.
        search.getView().findViewById(R.id.PDFReportRequestButton).performClick();
        // This report follows a plain listing, so its range is written in the T-separated form
        // rather than the date-search header form used later.
        proceed();
        waitFor(() -> server.outbox().size() == 1);
        String latestReport = server.outbox().get(0).getBody();
        assertTrue(latestReport, latestReport.contains(" from 2026-12-08T08:05") && latestReport.contains(" to 2026-12-15T18:25"));
        waitFor(() -> dialogText().contains("Trip report sent"));

        // Month 11 again means the twelfth month. The range keeps the earlier trips and drops the
        // newest one.
        pickDate(main, search.getView().findViewById(R.id.FromEditText), 2026, 11, 8);
        pickDate(main, search.getView().findViewById(R.id.ToEditText), 2026, 11, 12);
        search.getView().findViewById(R.id.ViewTripButton).performClick();
        waitFor(() -> rows(list).startsWith("Lingkaran Syed Putra"));
        assertTrue(rows(list), rows(list).contains("2026-12-08 08:05:00") && !rows(list).contains("2026-12-15"));

        search.getView().findViewById(R.id.PDFReportRequestButton).performClick();
        proceed();
        // The second message of the test, so it is read at index 1.
        waitFor(() -> server.outbox().size() == 2);
        String report = server.outbox().get(1).getBody();
        assertTrue(report, report.startsWith("Trips of Family Car (WXY 1234) from 2026-12-08 00:00 to 2026-12-12 23:59"));
        // Four trips fall in the picked range.
        assertTrue(report, report.contains("Total: 4 trip(s)"));
        waitFor(() -> dialogText().contains("Trip report sent"));

        // The info button opens a details dialog rather than the map, so the test reads the latest
        // dialog.
        list.getChildAt(0).findViewById(R.id.TripInfoButton).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        String detailText = screenText(details.getWindow().getDecorView());
        // The duration is formatted as hours, minutes and seconds with letter separators, here
        // 00h22m00s.
        assertTrue(detailText, detailText.contains("2026-12-12 12:52:00") && detailText.contains("6.5 km") && detailText.contains("00h22m00s"));
        // The details dialog has its own report button with the same id, so the lookup goes
        // through the dialog.
        details.findViewById(R.id.PDFReportRequestButton).performClick();
        proceed();
        waitFor(() -> server.outbox().size() == 3);
        // The detailed report is the third message, and its subject names the first row's trip,
        // 1004.
        assertEquals("Detailed trip report for trip 1004", server.outbox().get(2).getSubject());
        waitFor(() -> dialogText().contains("Detailed trip report sent"));

        list.getChildAt(0).performClick();
        // The map is checked once a single polyline is on it, which shows that the tapped trip's
        // route has been drawn.
        waitFor(() -> main.getFragmentHelper().getContainerFragment() instanceof MapBoxMapFragment
                && map(main) != null && map(main).getPolylines().size() == 1);
        List<LatLng> route = map(main).getPolylines().get(0).getPoints();
        // The route has four points. Only its first and last are checked.
        assertEquals(4, route.size());
        assertEquals(new LatLng(3.1178, 101.6776), route.get(0));
        assertEquals(new LatLng(3.1180, 101.6220), route.get(3));
        assertTrue(screenText(main.getInfoContainer()).contains("Selected trip (1 alerts)"));
    }

    /** Opens alert search and waits until the latest alerts are listed. */
    private static AlertSearchFragment openAlertSearch(MainActivity main) throws Exception {
        // The default list is taken as loaded once the harsh-braking alert appears, which is in
        // the latest alerts for this vehicle.
        main.getAlertSearchButton().performClick();
        waitFor(() -> main.getFragmentHelper().getContainerFragment() instanceof AlertSearchFragment);
        AlertSearchFragment search = (AlertSearchFragment) main.getFragmentHelper().getContainerFragment();
        waitFor(() -> rows((ListView) search.getView().findViewById(R.id.AlertSearchResultsListView)).contains("Harsh braking at 48 km/h"));
        return search;
    }

    /**
     * Signs in and selects vehicle 101. A non-empty info heading shows that the selection has been
     * applied.
     */
    private MainActivity selectFamilyCar() throws Exception {
        MainActivity main = signIn();
        main.getVehicleButtons().get(101L).performClick();
        waitFor(() -> main.getInfoContainerHeadingTextView().getText().length() > 0);
        waitForReplies();
        return main;
    }

    /** Opens the date picker from the field, picks the day (month from 0) and confirms it. */

    private static void proceed() throws Exception {
        // Every report request asks this question first. Pressing the positive button sends the
        // request.
        waitFor(() -> dialogText().contains("Do you want to proceed?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String rows(ListView list) {
        // populateItems builds the adapter's rows as child views under Robolectric, so that both
        // screenText and getChildAt see them.
        shadowOf(list).populateItems();
        return screenText(list);
    }

    private static MapboxMap map(MainActivity main) {
        MapBoxMapFragment fragment = main.getFragmentHelper().getMapBoxMapFragment();
        // Null until the map fragment exists. The fragment's map field is also null until the map
        // is ready, and callers check for both.
        return fragment == null ? null : fragment.mMapboxMap;
    }

    private static Marker marker(MapboxMap map, String text) {
        for (Marker marker : map.getMarkers()) {
            // Markers without a snippet are skipped. The first marker whose snippet contains the
            // text is returned.
            if (marker.getSnippet() != null && marker.getSnippet().contains(text)) return marker;
        }
        return null;
    }
}
