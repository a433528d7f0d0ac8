/*
 * Checks the main map screen after sign-in against the vehicles, trips and settings in the test
 * server's state. Each test signs in, often selects a vehicle and waits for replies, then compares
 * markers, the camera, the info panel, button icons and dialog text with what the server holds.
 * The helpers read the map from the container fragment, find markers by snippet text, list raster
 * tile templates and pick each vehicle's newest trip. Tests that press dialog buttons rely on the
 * latest dialog being the one just opened.
 */
package za.co.sylario.netstar.safeandsound;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.RasterSource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import za.co.sylario.netstar.safeandsound.fragment.MapBoxMapFragment;
import za.co.sylario.netstar.safeandsound.model.ConfigurationSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main map screen after sign-in: the vehicle strip and markers, selecting a vehicle, the last
 * trip panel, the trip type toggle, the map menu and arming.
 */
public class MainScreenTest extends AppTestBase {

    @Test
    public void vehiclesAreListedDrawnRefreshedAndFitByAll() throws Exception {
        MainActivity main = signIn();
        // The seed state is expected to draw three vehicle markers.
        waitFor(() -> map(main) != null && map(main).getMarkers().size() == 3);

        String strip = screenText(main.getVehiclesHorizontalScrollView());
        // The bounds start at opposite extremes, so the first vehicle sets all four of them.
        double south = 90, north = -90, west = 180, east = -180;
        for (JsonElement element : server.state().getAsJsonArray("Vehicles")) {
            JsonObject vehicle = element.getAsJsonObject();
            String name = vehicle.get("Name").getAsString();
            assertTrue(strip, strip.contains(name));
            Marker marker = marker(main, name);
            // A vehicle's location is the last point of its newest trip on the server.
            LatLng latest = latestLocation(vehicle.get("Id").getAsLong());
            assertEquals(latest, marker.getPosition());
            south = Math.min(south, latest.getLatitude());
            north = Math.max(north, latest.getLatitude());
            west = Math.min(west, latest.getLongitude());
            east = Math.max(east, latest.getLongitude());
        }

        Marker familyCar = marker(main, "Family Car");
        LatLng latest = familyCar.getPosition();
        // The marker is moved away by hand so that the refresh has to put it back; the same marker
        // object is expected to be reused.
        familyCar.setPosition(new LatLng(0, 0));
        main.findViewById(R.id.btnRefresh).performClick();
        waitForReplies();
        assertEquals(latest, familyCar.getPosition());

        main.getVehicleButtons().get(101L).performClick();
        // Selecting a single vehicle zooms the camera to level 14.
        assertEquals(14, map(main).getCameraPosition().zoom, 0);
        main.getAllVehiclesButton().performClick();
        CameraPosition camera = map(main).getCameraPosition();
        // Showing all vehicles centres the camera on the middle of their bounding box, and the
        // zoom lies between 5 and 14, wider than for a single vehicle.
        assertEquals((south + north) / 2, camera.target.getLatitude(), 1e-9);
        assertEquals((west + east) / 2, camera.target.getLongitude(), 1e-9);
        assertTrue(camera.zoom > 5 && camera.zoom < 14);
    }

    @Test
    public void selectingAVehicleShowsItsActionsLastTripAndArmState() throws Exception {
        MainActivity main = signIn();
        // The seed enables every feature; the settings the app signed in with turn some of the
        // Track and Trace deal (Weekend Car) off.
        for (ConfigurationSettings.Feature feature : MainActivity.getVehicleFeatures()) {
            // Only the feature with this name is changed; the others keep what the server sent.
            if (feature.getName().equals("Track and Trace")) {
                feature.setArmDisarmExt("Disabled");
                feature.setTripSearchViewExt("Hidden");
                feature.setShareVehicleLocationExt("Disabled");
            }
        }

        main.getVehicleButtons().get(101L).performClick();
        waitForReplies();
        assertEquals(main.getString(R.string.disarmed), main.getArmingTextView().getText().toString());
        assertEquals(View.VISIBLE, main.getInfoContainer().getVisibility());
        // Element 5 of the trip's first point is text the panel must show.
        JsonArray start = points(latestTrip(101)).get(0).getAsJsonArray();
        String panel = screenText(main.getInfoContainer());
        assertTrue(panel, panel.contains("Last trip (1 alerts)"));
        assertTrue(panel, panel.contains(start.get(5).getAsString()));
        assertTrue(panel, panel.contains("2026-12-15 18:00:00"));
        assertEquals(View.VISIBLE, main.getVehicleContainer().getVisibility());
        assertEquals(R.drawable.map_tripsearch, icon(main.getTripSearchButton()));
        assertEquals(R.drawable.map_sharelocation, icon(main.getShareLocationButton()));

        // Vehicle 103 falls under the features switched off above, so arming reads not enabled,
        // trip search is hidden and sharing shows its disabled icon.
        main.getVehicleButtons().get(103L).performClick();
        waitForReplies();
        assertEquals(View.VISIBLE, main.getInfoContainer().getVisibility());
        assertEquals(main.getString(R.string.not_enabled), main.getArmingTextView().getText().toString());
        assertEquals(View.GONE, main.getTripSearchLayout().getVisibility());
        assertEquals(R.drawable.map_sharelocation_disabled, icon(main.getShareLocationButton()));
        assertEquals(R.drawable.map_alertsearch, icon(main.getAlertSearchButton()));
        main.getArmDisarmButton().performClick();
        // With arming off, the tap shows the not-enabled message rather than the arm confirmation.
        assertTrue(dialogText().contains(main.getString(R.string.message_service_not_enabled)));
    }

    @Test
    public void lastTripPanelDrawsTheRouteAndItsAlerts() throws Exception {
        MainActivity main = signIn();
        main.getVehicleButtons().get(101L).performClick();
        waitForReplies();

        // Tapping the panel draws the newest trip as one polyline.
        main.getInfoContainer().performClick();
        waitForReplies();
        assertEquals(1, map(main).getPolylines().size());
        List<LatLng> route = new ArrayList<>();
        for (JsonElement point : points(latestTrip(101))) {
            // Elements 1 and 2 of each point are its latitude and longitude; element 0 is its
            // time.
            route.add(new LatLng(point.getAsJsonArray().get(1).getAsDouble(), point.getAsJsonArray().get(2).getAsDouble()));
        }
        assertEquals(route, map(main).getPolylines().get(0).getPoints());
        // The harsh braking alert is expected at the fourth route point.
        assertEquals(route.get(3), marker(main, "Harsh braking").getPosition());
    }

    @Test
    public void tripTypeToggleMarksTheLastTripBusiness() throws Exception {
        MainActivity main = signIn();
        main.getVehicleButtons().get(101L).performClick();
        waitForReplies();
        assertEquals(R.drawable.trip_private, icon(main.getInfoContainerTypeButton()));

        // The toggle asks for confirmation first; once confirmed, the server marks the trip as
        // business and the icon changes.
        main.getInfoContainerTypeButton().performClick();
        pressContinue();
        waitForReplies();
        assertTrue(latestTrip(101).get("IsBusiness").getAsBoolean());
        assertEquals(R.drawable.trip_business, icon(main.getInfoContainerTypeButton()));
    }

    @Test
    public void tripTypeUpdateFailureOffersRetry() throws Exception {
        MainActivity main = signIn();
        main.getVehicleButtons().get(101L).performClick();
        waitForReplies();
        // With the server stopped the update request fails, which must show the failure dialog
        // with a retry choice.
        server.stop();

        main.getInfoContainerTypeButton().performClick();
        pressContinue();
        waitFor(() -> dialogText().contains(main.getString(R.string.message_failed_updating_trip_type)));
        assertTrue(dialogText().contains(main.getString(R.string.retry)));
    }

    @Test
    public void mapMenuSwitchesTilesAndShowsMyLocation() throws Exception {
        // Permissions, the GPS provider and a fix are set up before sign-in so the fix is already
        // there when the map screen asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(3.141);
        fix.setLongitude(101.686);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        MainActivity main = signIn();
        waitFor(() -> map(main) != null && map(main).getMarkers().size() == 3);
        JsonObject templates = server.state().getAsJsonObject("ConfigurationSettings").getAsJsonObject("MapTemplates");
        String street = templates.get("Tiles").getAsString();
        String satellite = templates.get("Satellite").getAsString();
        Menu menu = MainActivity.getToolbar().getMenu();
        // At first only the street tiles are drawn.
        assertEquals(Arrays.asList(street), tiles(main));

        // Hybrid draws the hybrid template over satellite tiles, and traffic draws its template
        // over street tiles.
        menu.performIdentifierAction(R.id.action_hybrid_map, 0);
        assertEquals(Arrays.asList(satellite, templates.get("Hybrid").getAsString()), tiles(main));
        menu.performIdentifierAction(R.id.action_satellite_map, 0);
        assertEquals(Arrays.asList(satellite), tiles(main));
        menu.performIdentifierAction(R.id.action_traffic_map, 0);
        assertEquals(Arrays.asList(street, templates.get("Traffic").getAsString()), tiles(main));
        menu.performIdentifierAction(R.id.action_street_map, 0);
        assertEquals(Arrays.asList(street), tiles(main));

        // My location adds a fourth marker at the simulated fix and moves the camera there.
        menu.performIdentifierAction(R.id.action_my_location, 0);
        LatLng here = new LatLng(3.141, 101.686);
        waitFor(() -> map(main).getMarkers().size() == 4);
        assertEquals(here, map(main).getMarkers().get(3).getPosition());
        assertEquals(here, map(main).getCameraPosition().target);
    }

    @Test
    public void armButtonArmsTheVehicle() throws Exception {
        MainActivity main = signIn();
        main.getVehicleButtons().get(101L).performClick();
        waitForReplies();
        assertEquals(main.getString(R.string.disarmed), main.getArmingTextView().getText().toString());

        main.getArmDisarmButton().performClick();
        assertTrue(dialogText().contains(main.getString(R.string.title_confirm_arm_vehicle)));
        pressContinue();
        waitForReplies();
        // The server records the vehicle as armed, but the screen shows waiting to arm until a
        // refresh brings the new state.
        assertEquals("Armed", server.armStatus(101));
        assertEquals(main.getString(R.string.waiting_to_arm), main.getArmingTextView().getText().toString());

        main.findViewById(R.id.btnRefresh).performClick();
        waitForReplies();
        assertEquals(main.getString(R.string.armed), main.getArmingTextView().getText().toString());
    }

    private static MapboxMap map(MainActivity main) {
        Fragment fragment = main.getFragmentManager().findFragmentById(R.id.container);
        // Returns null while the container holds another fragment, so wait conditions can test for
        // null before the map is up.
        return fragment instanceof MapBoxMapFragment ? ((MapBoxMapFragment) fragment).mMapboxMap : null;
    }

    /** The marker whose info text contains the given text, or null. */
    private static Marker marker(MainActivity main, String label) {
        for (Marker marker : map(main).getMarkers()) {
            // The first marker whose snippet contains the text is returned, so a label that is a
            // substring of another can match the wrong marker.
            if (marker.getSnippet() != null && marker.getSnippet().contains(label)) return marker;
        }
        return null;
    }

    /** The tile templates of the raster layers drawn, bottom to top. */
    private static List<String> tiles(MainActivity main) {
        List<String> tiles = new ArrayList<>();
        for (Layer layer : map(main).getLayers()) {
            // Every layer is cast to a raster layer with a raster source; any other layer type
            // makes this throw.
            RasterSource source = (RasterSource) map(main).getSource(((RasterLayer) layer).getSourceId());
            tiles.addAll(source.getTileSet().getTiles());
        }
        return tiles;
    }

    private static int icon(ImageButton button) {
        // Returns the resource id the button's drawable was created from, so icons can be compared
        // as resource ids.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static void pressContinue() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails if no dialog has been shown yet.
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The vehicle's newest trip on the server. */
    private JsonObject latestTrip(long vehicleId) {
        JsonObject latest = null;
        for (JsonElement element : server.state().getAsJsonArray("Trips")) {
            JsonObject trip = element.getAsJsonObject();
            // Trips are ranked by the time string of their first point, compared as text; the
            // result is null when the vehicle has no trip.
            if (trip.get("VehicleId").getAsLong() == vehicleId && (latest == null
                    || firstTime(trip).compareTo(firstTime(latest)) > 0)) {
                latest = trip;
            }
        }
        return latest;
    }

    private static String firstTime(JsonObject trip) {
        return points(trip).get(0).getAsJsonArray().get(0).getAsString();
    }

    private static JsonArray points(JsonObject trip) {
        return trip.getAsJsonArray("Points");
    }

    private LatLng latestLocation(long vehicleId) {
        JsonArray points = points(latestTrip(vehicleId));
        // The last point of the trip gives the vehicle's current position.
        JsonArray last = points.get(points.size() - 1).getAsJsonArray();
        return new LatLng(last.get(1).getAsDouble(), last.get(2).getAsDouble());
    }
}
