/*
 * Exercises the share-vehicles screen opened from the drawer. It covers creating, resending,
 * editing and deleting a user with access to chosen vehicles, sharing two vehicles that carry the
 * same label, retrying a failed vehicle load, and vehicles that others share with the signed-in
 * user. Activities the main screen launches are built by hand from its next started intent, as in
 * userScreen, which also waits for the vehicle check boxes. Assertions read both the visible
 * RecyclerView rows and the test server's SharedAccess, SharedWithUser and outbox state. Dialog
 * steps wait for the specific dialog or click the latest one, so each click lands on the dialog
 * just shown.
 */
package za.co.sylario.netstar.safeandsound;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import telematicserver.TelematicServer;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.fragment.VehicleAdminFragment;
import za.co.sylario.netstar.safeandsound.view.UserAddEditActivity;
import za.co.sylario.netstar.safeandsound.view.ViewVehicleInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareVehiclesTest extends AppTestBase {

    /**
     * Adds a user with one vehicle and sends the details by SMS, edits the user, resends by
     * e-mail, shares all vehicles, then deletes the user.
     */
    @Test
    public void shareMyVehicles() throws Exception {
        MainActivity main = signIn();
        View screen = DrawerSettingsTest.open(main, R.string.share_vehicles);
        // The list only exists once the screen has been built, so the test waits for the view
        // before using it.
        waitFor(() -> screen.findViewById(R.id.UserManagementRecyclerView) != null);
        RecyclerView list = screen.findViewById(R.id.UserManagementRecyclerView);
        // The existing shared user's row shows that the list has loaded.
        waitFor(() -> row(list, R.id.UserManagementItemNameTextView, "Farid Rahman") != null);

        // Add a user with one vehicle, confirm, and send the details by SMS.
        screen.findViewById(R.id.AddUserTextView).performClick();
        // userScreen waits for four boxes: the select-all box plus three vehicles.
        UserAddEditActivity add = userScreen(main);
        // Vehicles ticked before the owner's details are in do not allow saving yet.
        vehicleBox(add, "Select All Vehicles").performClick();
        // Ticking select-all and then unticking it leaves no vehicle chosen. Save stays disabled
        // either way while the details are empty.
        assertFalse(add.findViewById(R.id.SaveUserButton).isEnabled());
        vehicleBox(add, "Select All Vehicles").performClick();
        vehicleBox(add, "Work Van").performClick();
        // One vehicle alone does not enable save. Save is clicked only after the name, surname,
        // e-mail and cellphone are filled.
        assertFalse(add.findViewById(R.id.SaveUserButton).isEnabled());
        ((EditText) add.findViewById(R.id.UserNameEditText)).setText("Siti");
        ((EditText) add.findViewById(R.id.UserSurnameEditText)).setText("Hassan");
        ((EditText) add.findViewById(R.id.EmailEditText)).setText("siti.hassan@example.com");
        ((EditText) add.findViewById(R.id.CellphoneEditText)).setText("0131234567");
        add.findViewById(R.id.SaveUserButton).performClick();

        Dialog confirm = waitForDialog(R.id.CreateUserButton);
        assertEquals("Siti Hassan", text(confirm, R.id.ConfirmUserNameSurnameTextView));
        // The confirmation shows the signed-in account's number, which the edit screen shows again
        // later.
        assertEquals("ACC7002", text(confirm, R.id.ConfirmAccountNumberTextView));
        confirm.findViewById(R.id.CreateUserButton).performClick();

        Dialog send = waitForDialog(R.id.SendButton);
        send.findViewById(R.id.smsRadioButton).performClick();
        // With the SMS option chosen, the message goes to the cellphone number entered above.
        send.findViewById(R.id.SendButton).performClick();
        waitFor(() -> server.outbox().size() == 1);
        TelematicServer.Message sms = server.outbox().get(0);
        assertEquals("0131234567", sms.getTo());
        // The SMS lists each shared vehicle as its label with its registration in brackets.
        assertTrue(sms.getBody().contains("Work Van (VBN 5678)"));
        // Dismissing the sent dialog closes the add screen.
        AlertManagementTest.clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(add::isFinishing);

        JsonObject access = access("Siti");
        // Vehicle 102 is the van ticked above.
        assertEquals(102, access.getAsJsonArray("Vehicles").get(0).getAsJsonObject().get("Id").getAsLong());
        waitFor(() -> row(list, R.id.UserManagementItemNameTextView, "Siti Hassan") != null);

        // Edit: send the details again by e-mail, then change the surname and share all vehicles.
        row(list, R.id.UserManagementItemNameTextView, "Siti Hassan").findViewById(R.id.EditUserButton).performClick();
        // The edit screen opens with the stored account number and the vehicles already shared
        // ticked.
        UserAddEditActivity edit = userScreen(main);
        assertEquals("ACC7002", ((EditText) edit.findViewById(R.id.AccountNumberEditText)).getText().toString());
        assertTrue(vehicleBox(edit, "Work Van").isChecked());
        edit.findViewById(R.id.ResendDetailsButton).performClick();
        Dialog resend = waitForDialog(R.id.SendButton);
        resend.findViewById(R.id.emailRadioButton).performClick();
        resend.findViewById(R.id.SendButton).performClick();
        // The e-mail resend is the second message and goes to the e-mail address entered above.
        waitFor(() -> server.outbox().size() == 2);
        assertEquals("siti.hassan@example.com", server.outbox().get(1).getTo());
        AlertManagementTest.clickLatestDialog(DialogInterface.BUTTON_POSITIVE);

        ((EditText) edit.findViewById(R.id.UserSurnameEditText)).setText("Ismail");
        vehicleBox(edit, "Select All Vehicles").performClick();
        edit.findViewById(R.id.SaveUserButton).performClick();
        // The positive button confirms the save, and the edit screen then finishes.
        AlertManagementTest.clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(edit::isFinishing);
        access = access("Siti");
        assertEquals("Ismail", access.getAsJsonObject("Owner").get("Surname").getAsString());
        // After select-all is saved, the server stores Vehicles as JSON null instead of a list.
        assertTrue(access.get("Vehicles").isJsonNull());
        waitFor(() -> row(list, R.id.UserManagementItemNameTextView, "Siti Ismail") != null);

        // Delete.
        row(list, R.id.UserManagementItemNameTextView, "Siti Ismail").findViewById(R.id.DeleteUserButton).performClick();
        // Confirms the delete. The server record and the row must both disappear.
        AlertManagementTest.clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> access("Siti") == null);
        waitFor(() -> row(list, R.id.UserManagementItemNameTextView, "Siti Ismail") == null);
    }

    /**
     * Two vehicles with the same label must stay separate check boxes, and only the one ticked is
     * shared.
     */
    @Test
    public void sameNamedVehiclesAreSharedApart() throws Exception {
        MainActivity main = signIn();
        // The Weekend Car (BKL 9012) is renamed in vehicle admin, so two vehicles are called
        // Family Car. Farid has the first Family Car (WXY 1234) only.
        main.getVehicleButtons().get(103L).performClick();
        waitFor(() -> main.getInfoContainerHeadingTextView().getText().length() > 0);
        main.getVehicleAdminButton().performClick();
        waitFor(() -> main.getFragmentHelper().getContainerFragment() instanceof VehicleAdminFragment
                && screenText(main.getFragmentHelper().getContainerFragment().getView()).contains("Weekend Car"));
        waitForReplies();
        View admin = main.getFragmentHelper().getContainerFragment().getView();
        ((EditText) admin.findViewById(R.id.VehicleLabelEditText)).setText("Family Car");
        admin.findViewById(R.id.UpdateButton).performClick();
        AlertManagementTest.clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // The rename is saved once this dialog appears.
        waitFor(() -> dialogText().contains("The vehicle details have been updated."));

        View screen = DrawerSettingsTest.open(main, R.string.share_vehicles);
        waitFor(() -> screen.findViewById(R.id.UserManagementRecyclerView) != null);
        RecyclerView list = screen.findViewById(R.id.UserManagementRecyclerView);
        waitFor(() -> row(list, R.id.UserManagementItemNameTextView, "Farid Rahman") != null);
        row(list, R.id.UserManagementItemNameTextView, "Farid Rahman").findViewById(R.id.EditUserButton).performClick();
        UserAddEditActivity edit = userScreen(main);
        LinearLayout vehicles = edit.findViewById(R.id.VehicleContentLinearLayout);
        // Sorted by registration: BKL 9012, VBN 5678, WXY 1234.
        assertEquals("Family Car", ((CheckBox) vehicles.getChildAt(1)).getText().toString());
        assertFalse(((CheckBox) vehicles.getChildAt(1)).isChecked());
        assertTrue(((CheckBox) vehicles.getChildAt(3)).isChecked());

        vehicleBox(edit, "Work Van").performClick();
        edit.findViewById(R.id.SaveUserButton).performClick();
        AlertManagementTest.clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(edit::isFinishing);
        JsonArray shared = access("Farid").getAsJsonArray("Vehicles");
        // The server returns the two shared vehicles in this order: 102, then 101.
        assertEquals(2, shared.size());
        assertEquals(102, shared.get(0).getAsJsonObject().get("Id").getAsLong());
        assertEquals(101, shared.get(1).getAsJsonObject().get("Id").getAsLong());
    }

    /**
     * A failed vehicle load shows an error dialog. Its positive button loads the vehicles again
     * once the server can be reached.
     */
    @Test
    public void retryAfterVehiclesFailToLoadLoadsThemAgain() throws Exception {
        MainActivity main = signIn();
        View screen = DrawerSettingsTest.open(main, R.string.share_vehicles);
        waitFor(() -> screen.findViewById(R.id.AddUserTextView) != null);
        waitForReplies();
        // The vehicles request is answered with 404 Not Found.
        SettingsConfiguration.getServerDetail().setBaseUrl(server.getBaseUrl() + "/moved");
        screen.findViewById(R.id.AddUserTextView).performClick();
        // The add screen is built directly, because userScreen would wait for vehicles that cannot
        // load.
        UserAddEditActivity add = Robolectric.buildActivity(UserAddEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> dialogText().contains(add.getString(R.string.message_failed_retrieving_vehicles)));

        // Restoring the server address before pressing retry lets the reload succeed.
        pointAppAt(server);
        AlertManagementTest.clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        LinearLayout vehicles = add.findViewById(R.id.VehicleContentLinearLayout);
        // Four children are select-all plus the three vehicles.
        waitFor(() -> vehicles.getChildCount() == 4);
    }

    /**
     * Views a vehicle shared with the signed-in user, then removes it.
     */
    @Test
    public void vehiclesSharedWithMe() throws Exception {
        MainActivity main = signIn();
        View screen = DrawerSettingsTest.open(main, R.string.share_vehicles);
        ((ViewPager) screen.findViewById(R.id.ShareVehiclesViewPager)).setCurrentItem(1);
        waitFor(() -> screen.findViewById(R.id.SharedWithMeManagementRecyclerView) != null);
        RecyclerView list = screen.findViewById(R.id.SharedWithMeManagementRecyclerView);
        // Rows on this page are matched by registration.
        waitFor(() -> row(list, R.id.SharedWithMeManagementItemNameTextView, "WQE 4411") != null);

        row(list, R.id.SharedWithMeManagementItemNameTextView, "WQE 4411").findViewById(R.id.ViewVehicleButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The info activity is built from the intent the row's button started and shows the
        // sharing owner and the model.
        ViewVehicleInfoActivity info = Robolectric.buildActivity(ViewVehicleInfoActivity.class, intent).setup().get();
        assertEquals("Wei Ming", ((EditText) info.findViewById(R.id.OwnerNameEditText)).getText().toString());
        assertEquals("SUV 2.0", ((EditText) info.findViewById(R.id.ModelEditText)).getText().toString());

        row(list, R.id.SharedWithMeManagementItemNameTextView, "WQE 4411").findViewById(R.id.DeleteVehicleButton).performClick();
        AlertManagementTest.clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // Once the server's SharedWithUser list is empty, the page shows its empty-state text.
        waitFor(() -> server.state().getAsJsonArray("SharedWithUser").size() == 0);
        waitFor(() -> screen.findViewById(R.id.SharedWithMeManagementEmptyTextView).isShown());
    }

    private static UserAddEditActivity userScreen(MainActivity main) throws Exception {
        // Fails unless the next started activity is the user screen. It then waits for select-all
        // and the three vehicle boxes.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserAddEditActivity.class.getName(), intent.getComponent().getClassName());
        UserAddEditActivity activity = Robolectric.buildActivity(UserAddEditActivity.class, intent).setup().get();
        LinearLayout vehicles = activity.findViewById(R.id.VehicleContentLinearLayout);
        waitFor(() -> vehicles.getChildCount() == 4);
        return activity;
    }

    private static CheckBox vehicleBox(UserAddEditActivity activity, String label) {
        LinearLayout vehicles = activity.findViewById(R.id.VehicleContentLinearLayout);
        // Returns the first box whose text matches, so it cannot tell apart two vehicles with the
        // same label.
        for (int i = 0; i < vehicles.getChildCount(); i++) {
            CheckBox box = (CheckBox) vehicles.getChildAt(i);
            if (label.equals(box.getText().toString())) return box;
        }
        // An AssertionError fails the test with the missing label in its message.
        throw new AssertionError("no vehicle " + label);
    }

    private static Dialog waitForDialog(int buttonId) throws Exception {
        // All three conditions are needed, because the latest dialog may still be an earlier one,
        // or not yet showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(buttonId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Searches only the children the RecyclerView has laid out, by exact text. Returns null when
     * no row matches.
     */
    private static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(textId);
            if (text.equals(name.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private JsonObject access(String name) {
        // Finds the first SharedAccess entry whose owner first name matches exactly, or null if
        // there is none.
        for (JsonElement access : server.state().getAsJsonArray("SharedAccess")) {
            JsonObject owner = access.getAsJsonObject().getAsJsonObject("Owner");
            if (name.equals(owner.get("Name").getAsString())) return access.getAsJsonObject();
        }
        return null;
    }
}
