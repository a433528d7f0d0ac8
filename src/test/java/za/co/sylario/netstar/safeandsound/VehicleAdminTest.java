/*
 * Each test signs in, taps vehicle 101's button and waits for its heading. It then works through
 * either the main screen's share button or the admin fragment. Updates pass a confirmation dialog
 * whose positive button sends them. Results are checked in the dialog text, the server's first
 * vehicle record and the main screen. The trip-type test moves the base URL to force a failure and
 * restores it with pointAppAt before retrying.
 */
package za.co.sylario.netstar.safeandsound;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.fragment.VehicleAdminFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing the Family Car's (vehicle 101) location, and viewing and updating its details in
 * vehicle admin.
 */
public class VehicleAdminTest extends AppTestBase {

    @Test
    public void shareLocationSendsTheVehiclesLatestLocation() throws Exception {
        MainActivity main = selectFamilyCar();
        main.getShareLocationButton().performClick();

        // Sharing starts a chooser that wraps the ACTION_SEND intent, so the text is taken from
        // the wrapped intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String message = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.contains("Aminah Rahman") && message.contains("Family Car"));
        // The message carries the address, latitude, longitude and a maps link on separate lines.
        assertTrue(message, message.contains("Jalan Telawi 3, Bangsar, Kuala Lumpur\n3.1292\n101.6711\nhttp://maps.google.com/?q=3.1292,101.6711"));
    }

    @Test
    public void vehicleDetailsAreShownAndUpdated() throws Exception {
        MainActivity main = selectFamilyCar();
        VehicleAdminFragment admin = openVehicleAdmin(main);
        String shown = screenText(admin.getView());
        // screenText puts a label and its value on consecutive lines, which these checks match on.
        assertTrue(shown, shown.contains("WXY 1234") && shown.contains("Family Car") && shown.contains("Current odometer\n45210"));
        assertTrue(shown, shown.contains("Service interval\n10000") && shown.contains("Next service in\n4790"));
        assertTrue(shown, shown.contains("Next service date\n2027-02-15") && shown.contains("Licence renewal date\n2027-05-31"));

        ((EditText) admin.getView().findViewById(R.id.CurrentOdoEditText)).setText("46000");
        ((EditText) admin.getView().findViewById(R.id.ServiceIntervalEditText)).setText("12000");
        ((EditText) admin.getView().findViewById(R.id.VehicleLabelEditText)).setText("Blue Car");
        admin.getView().findViewById(R.id.VehicleAdminBusinessRadioButton).performClick();
        // Months count from 0, so 2 and 8 are saved as March and September, as the server values
        // below show.
        pickDate(main, admin.getView().findViewById(R.id.NextServiceDateTextView), 2027, 2, 7);
        pickDate(main, admin.getView().findViewById(R.id.LicenseRenewalDateTextView), 2027, 8, 30);
        admin.getView().findViewById(R.id.UpdateButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialogText().contains("The vehicle details have been updated."));

        // The server's first vehicle is the Family Car edited here.
        JsonObject vehicle = server.state().getAsJsonArray("Vehicles").get(0).getAsJsonObject();
        assertEquals(46000, vehicle.get("Odometer").getAsInt());
        assertEquals(12000, vehicle.get("ServiceInterval").getAsInt());
        assertEquals("Blue Car", vehicle.get("Name").getAsString());
        assertEquals("Business", vehicle.get("DefaultTripType").getAsString());
        assertEquals("2027-03-07T00:00:00.0000000", vehicle.get("NextServiceDate").getAsString());
        assertEquals("2027-09-30T00:00:00.0000000", vehicle.get("VehicleLicenceRenewalDate").getAsString());
        // The new name also relabels vehicle 101's button on the main screen.
        assertEquals("Blue Car", ((TextView) main.getVehicleButtons().get(101L)).getText().toString());
    }

    @Test
    public void serviceIntervalUnderAThousandIsNotSent() throws Exception {
        MainActivity main = selectFamilyCar();
        VehicleAdminFragment admin = openVehicleAdmin(main);
        ((EditText) admin.getView().findViewById(R.id.ServiceIntervalEditText)).setText("500");
        admin.getView().findViewById(R.id.UpdateButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 500 is refused with a message, and the server keeps 10000.
        waitFor(() -> dialogText().contains("Invalid service interval"));
        assertEquals(10000, server.state().getAsJsonArray("Vehicles").get(0).getAsJsonObject().get("ServiceInterval").getAsInt());
    }

    @Test
    public void tripTypeUpdateFailureIsShownAndRetried() throws Exception {
        MainActivity main = selectFamilyCar();
        VehicleAdminFragment admin = openVehicleAdmin(main);
        // Outstanding replies finish first, so only the update goes to the changed base URL.
        waitForReplies();
        // The update is answered with 404 Not Found; Retry sends it again once the server is back.
        SettingsConfiguration.getServerDetail().setBaseUrl(server.getBaseUrl() + "/moved");
        admin.getView().findViewById(R.id.VehicleAdminBusinessRadioButton).performClick();
        admin.getView().findViewById(R.id.UpdateButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialogText().contains(main.getString(R.string.message_failed_updating_vehicle_admin_info)));

        // The base URL is restored before Retry, so the resent update reaches the server.
        pointAppAt(server);
        AlertManagementTest.clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> dialogText().contains("The vehicle details have been updated."));
        assertEquals("Business", server.state().getAsJsonArray("Vehicles").get(0).getAsJsonObject().get("DefaultTripType").getAsString());
    }

    private MainActivity selectFamilyCar() throws Exception {
        MainActivity main = signIn();
        main.getVehicleButtons().get(101L).performClick();
        // The heading fills in once the vehicle's details arrive, so selection counts as done only
        // then.
        waitFor(() -> main.getInfoContainerHeadingTextView().getText().length() > 0);
        return main;
    }

    private static VehicleAdminFragment openVehicleAdmin(MainActivity main) throws Exception {
        main.getVehicleAdminButton().performClick();
        // Waiting for both loaded values keeps the tests from editing fields before the server's
        // details fill them.
        waitFor(() -> main.getFragmentHelper().getContainerFragment() instanceof VehicleAdminFragment
                && screenText(main.getFragmentHelper().getContainerFragment().getView()).contains("Current odometer\n45210")
                && screenText(main.getFragmentHelper().getContainerFragment().getView()).contains("Next service in\n4790"));
        return (VehicleAdminFragment) main.getFragmentHelper().getContainerFragment();
    }

    /** Opens the date picker from the field, picks the day (month from 0) and confirms it. */
}
