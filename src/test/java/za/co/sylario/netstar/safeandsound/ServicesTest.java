/*
 * Drives the app's background entry points: a push message shown as a notification, push
 * registration with the server, the watch accessory request and arm messages, and device fixes
 * reaching "My location" on the map. Services are run directly with Robolectric builders. Where
 * the activity starts one, nextStartedService supplies the intent it queued. Results are checked
 * in notification shadows, shared preferences, the watch socket's sent messages and the test
 * server's JSON state.
 */
package za.co.sylario.netstar.safeandsound;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonArray;
import com.library.locationmodule.location.LocationBroadcastService;
import com.library.locationmodule.location.PassiveLocationChangedReceiver;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import za.co.sylario.netstar.safeandsound.fragment.MapBoxMapFragment;
import za.co.sylario.netstar.safeandsound.services.GcmRegistrationIntentService;
import za.co.sylario.netstar.safeandsound.services.LocationService;
import za.co.sylario.netstar.safeandsound.wearable.SafeAndSoundProviderService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends AppTestBase {

    /**
     * A push bundle with a message becomes exactly one notification that carries the message text.
     */
    @Test
    public void pushMessageIsShownAsNotification() throws Exception {
        MainActivity main = signIn();
        Bundle push = new Bundle();
        push.putString("message", "WXY 1234 has left the Home zone");
        // The call must report the bundle as delivered, or the rest of the checks would be
        // meaningless.
        assertTrue(NotificationsManager.deliverNotification(main.getApplicationContext(), push));

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("WXY 1234 has left the Home zone", shadowOf(shown.get(0)).getContentText());
        // Tapping it returns to the running main screen.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // The notification's PendingIntent holds an intent for the main activity.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    /**
     * Registration runs the intent service the activity starts and expects the device handle on
     * the server.
     */
    @Test
    public void deviceIsRegisteredForPushOnTheServer() throws Exception {
        // The attempt counter and back-off are per process, and this test process signs in many
        // times.
        Field attempts = MainActivity.class.getDeclaredField("mGcmRegAttempts");
        // The fields are static, so they are set with a null target: attempts start from zero and
        // retries have no back-off delay.
        attempts.setAccessible(true);
        attempts.setInt(null, 0);
        Field backOff = MainActivity.class.getDeclaredField("BACKOFF_MILLI_SECONDS");
        backOff.setAccessible(true);
        backOff.setLong(null, 0);
        MainActivity main = signIn();
        // handleIntent runs the registration synchronously on the test thread, with the intent the
        // activity started.
        Robolectric.buildIntentService(GcmRegistrationIntentService.class,
                nextStartedService(main, GcmRegistrationIntentService.class)).handleIntent();

        // The expected handle is the instance ID token for the app's default sender id.
        String registrationId = InstanceID.getInstance(main).getToken(main.getString(R.string.gcm_defaultSenderId), "GCM");
        waitFor(() -> server.state().getAsJsonArray("Devices").size() > 0);
        JsonArray devices = server.state().getAsJsonArray("Devices");
        assertEquals(registrationId, devices.get(0).getAsJsonObject().get("Handle").getAsString());
        assertEquals("gcm", devices.get(0).getAsJsonObject().get("Platform").getAsString());
    }

    /**
     * A watch peer asks for the vehicle list, then arms vehicle 101.
     */
    @Test
    public void watchListsVehiclesAndArmsOne() throws Exception {
        signIn();
        SafeAndSoundProviderService agent = Robolectric.buildService(SafeAndSoundProviderService.class).create().get();
        SASocket socket = agent.connectPeer(new SAPeerAgent("p"));

        // Each request is a JSON message with a msgId, received on channel 104.
        socket.receive(104, "{\"msgId\":\"safeandsound-req\"}".getBytes());
        waitFor(() -> socket.getSentMessages().size() == 1);
        JSONObject reply = new JSONObject(new String(socket.getSentMessages().get(0).data));
        assertEquals("safeandsound-rsp", reply.getString("msgId"));
        assertEquals("success", reply.getString("result"));
        JSONArray list = reply.getJSONArray("list");
        // Three vehicles are listed, and vehicle 101 is the one at index 2.
        assertEquals(3, list.length());
        // The subscriber labels vehicles by name, so names are sent rather than registrations.
        JSONObject first = list.getJSONObject(2);
        assertEquals(101, first.getLong("id"));
        assertEquals("Family Car", first.getString("name"));
        assertEquals("Disarmed", first.getString("status"));

        socket.receive(104, "{\"msgId\":\"safeandsoundarm-req\",\"vehicleid\":101,\"status\":\"Armed\"}".getBytes());
        waitFor(() -> socket.getSentMessages().size() == 2);
        // The server already records Armed, while the reply to the watch says WaitingToArm.
        assertEquals("Armed", server.armStatus(101));
        JSONObject armed = new JSONObject(new String(socket.getSentMessages().get(1).data));
        assertEquals("WaitingToArm", armed.getString("result"));
    }

    /**
     * A device fix is expected as the "My location" marker, first from the normal updates and then
     * from the passive broadcast path.
     */
    @Test
    public void deviceFixBecomesMyLocationOnTheMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before sign-in, so the app can request location updates when it
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = signIn();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(3.1579);
        fix.setLongitude(101.7116);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(fix);
        // The fix is seen once the location service's static last location has the simulated
        // latitude.
        waitFor(() -> LocationService.getLocation() != null && LocationService.getLocation().getLatitude() == 3.1579);

        // After sign-in, the main container holds the map fragment.
        MapboxMap map = ((MapBoxMapFragment) container(main)).mMapboxMap;
        shadowOf(main).clickMenuItem(R.id.action_my_location);
        waitFor(() -> myLocation(map, 3.1579) != null);
        // Compared with a tolerance of 1e-9, since the coordinates are doubles.
        assertEquals(101.7116, myLocation(map, 3.1579).getPosition().getLongitude(), 1e-9);

        // The location service that "My location" starts listens for passive fixes. After their
        // first minute the fused updates stop, and fixes arrive only through that listener.
        Robolectric.buildService(LocationService.class, nextStartedService(main, LocationService.class)).create();
        // Removing every listener registered with the manager leaves no listener callback for the
        // next fix.
        for (LocationListener listener : shadowOf(locationManager).getLocationUpdateListeners()) {
            locationManager.removeUpdates(listener);
        }
        Location later = new Location(LocationManager.GPS_PROVIDER);
        later.setLatitude(3.1466);
        later.setLongitude(101.7101);
        // Stamped one second later than the first fix, so it is the newer one.
        later.setTime(System.currentTimeMillis() + 1000);
        shadowOf(locationManager).simulateLocation(later);
        // The repeating alarm starts the broadcast service, whose fix moves "My location".
        Robolectric.buildService(LocationBroadcastService.class).create().startCommand(0, 1);
        // startCommand(0, 1) passes no flags and start id 1. The marker is then found at the new
        // latitude.
        waitFor(() -> myLocation(map, 3.1466) != null);
        assertEquals(101.7101, myLocation(map, 3.1466).getPosition().getLongitude(), 1e-9);
    }

    @Test
    public void passiveFixBeforePlayServicesConnectIsRecorded() {
        // The application has made its location service, whose client connects once the main
        // looper runs. A passive fix that arrives first is still recorded.
        Application app = RuntimeEnvironment.getApplication();
        // No provider runs here. The receiver is called directly with the fix under the
        // location-changed key.
        Location fix = new Location(LocationManager.PASSIVE_PROVIDER);
        fix.setLatitude(3.1579);
        fix.setLongitude(101.7116);
        new PassiveLocationChangedReceiver().onReceive(app, new Intent().putExtra(LocationManager.KEY_LOCATION_CHANGED, fix));
        // The latitude is stored as a string under that key in the default shared preferences.
        assertEquals("3.1579", PreferenceManager.getDefaultSharedPreferences(app).getString("LFT_SP_KEY_LAST_LOCATION_LAT", null));
    }

    /** Waits for the activity to start the service, passing over other started services. */
    private static Intent nextStartedService(MainActivity main, Class<?> service) throws Exception {
        // A one-element array lets the lambda keep the intent it read. Each poll takes one started
        // service off the queue, so intents for other services are dropped.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedService()) != null
                && started[0].getComponent().getClassName().equals(service.getName()));
        return started[0];
    }

    private static Marker myLocation(MapboxMap map, double latitude) {
        for (Marker marker : map.getMarkers()) {
            // Exact double comparison works because the test sets the very value it looks for.
            if (marker.getPosition().getLatitude() == latitude) return marker;
        }
        return null;
    }

    private static Fragment container(MainActivity main) {
        // Returns the fragment in the activity's container view.
        return main.getFragmentManager().findFragmentById(R.id.container);
    }
}
