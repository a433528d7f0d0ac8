/*
 * Drives the account screens end to end under Robolectric, checking both what the UI shows and
 * what the test server recorded in its outbox and state, reached through the inherited server
 * field. Each test starts either at sign-in through launch or from a signed-in MainActivity
 * through signIn, then moves screen by screen: nextStarted takes the intent an activity fired and
 * Robolectric.buildActivity(...).setup() brings up the next screen. Results are carried back by
 * handing each child's result code and intent to its parent's shadow. waitFor conditions gate each
 * step on asynchronous replies, and the assertions rely on seeded data such as account ACC1001,
 * phone 0123456789 and user demo with password demo123.
 */
package za.co.sylario.netstar.safeandsound;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import telematicserver.TelematicServer;
import za.co.sylario.netstar.safeandsound.view.ChangePasswordActivity;
import za.co.sylario.netstar.safeandsound.view.CreateNewAccountActivity;
import za.co.sylario.netstar.safeandsound.view.RequestOtpActivity;
import za.co.sylario.netstar.safeandsound.view.RetrieveUsernameActivity;
import za.co.sylario.netstar.safeandsound.view.SignInActivity;
import za.co.sylario.netstar.safeandsound.view.TermsAndConditionsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /**
     * Registration path from sign-in through RequestOtpActivity to CreateNewAccountActivity, after
     * which the results are passed back up the chain; the code must first reach the seeded phone
     * by SMS, and the new username must end up on the sign-in screen.
     */
    @Test
    public void registerWithTheOneTimePasswordThenSignedIn() throws Exception {
        SignInActivity signIn = launch().get();
        signIn.findViewById(R.id.RegisterButton).performClick();
        Intent toOtp = nextStarted(signIn, RequestOtpActivity.class);
        RequestOtpActivity otp = Robolectric.buildActivity(RequestOtpActivity.class, toOtp).setup().get();
        // requestCode also accepts the terms dialog, so the intent it returns is the one that
        // opens the create-account screen.
        Intent toCreate = requestCode(otp);

        // Index 0 holds because the code SMS is the first message the server sends in this test.
        TelematicServer.Message sms = server.outbox().get(0);
        assertEquals("0123456789", sms.getTo());
        assertTrue(sms.getBody().contains(server.lastOtp()));

        CreateNewAccountActivity create = Robolectric.buildActivity(CreateNewAccountActivity.class, toCreate).setup().get();
        String screen = screenText(create.getWindow().getDecorView());
        // The create screen must show both the number the code went to and the account number
        // typed in requestCode.
        assertTrue(screen, screen.contains("sent to 0123456789") && screen.contains("ACC1001"));
        fill(create, "newdriver", "secret1", server.lastOtp());
        create.findViewById(R.id.SubmitNewAccountButton).performClick();
        // Submitting is asynchronous; the screen finishing is the sign that the server accepted
        // the new account.
        waitFor(create::isFinishing);

        // Activities built separately by Robolectric do not pass results to each other, so each
        // result is handed over by hand, innermost first: create to otp, then otp to signIn.
        shadowOf(otp).receiveResult(toCreate, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        // Receiving the create screen's result must make the OTP screen close itself.
        assertTrue(otp.isFinishing());
        shadowOf(signIn).receiveResult(toOtp, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        // The username chosen at creation travels back through both result intents and is
        // prefilled on sign-in.
        assertEquals("newdriver", ((EditText) signIn.findViewById(R.id.UsernameEditText)).getText().toString());
        // The result must also take the app on into MainActivity, with no further click on the
        // sign-in screen.
        nextStarted(signIn, MainActivity.class);
    }

    /**
     * A resent code replaces the first: after resending by email, submitting the first code must
     * be rejected by the server.
     */
    @Test
    public void resendOtpByEmailReplacesTheCode() throws Exception {
        SignInActivity signIn = launch().get();
        signIn.findViewById(R.id.RegisterButton).performClick();
        RequestOtpActivity otp = Robolectric.buildActivity(RequestOtpActivity.class, nextStarted(signIn, RequestOtpActivity.class)).setup().get();
        CreateNewAccountActivity create = Robolectric.buildActivity(CreateNewAccountActivity.class, requestCode(otp)).setup().get();
        // Captured before the resend so the superseded code can be submitted later.
        String firstOtp = server.lastOtp();

        create.findViewById(R.id.ResendOtpButton).performClick();
        // The resend choice dialog is the latest one shown after the button click.
        Dialog resend = ShadowDialog.getLatestDialog();
        ((RadioButton) resend.findViewById(R.id.ResendOtpEmailRadioButton)).setChecked(true);
        resend.findViewById(R.id.ConfirmResendOTPButton).performClick();
        TextView message = (TextView) create.findViewById(R.id.RequestCodeSuccessTextView);
        // The success text naming the email address marks that the resend has completed before the
        // outbox is read.
        waitFor(() -> message.getText().toString().contains("aminah.rahman@example.com"));
        List<TelematicServer.Message> outbox = server.outbox();
        // The newest outbox entry is the resent code; index 0 still holds the original SMS.
        assertEquals("aminah.rahman@example.com", outbox.get(outbox.size() - 1).getTo());

        fill(create, "newdriver", "secret1", firstOtp);
        create.findViewById(R.id.SubmitNewAccountButton).performClick();
        // The rejection is shown as an alert carrying the server's message.
        String shown = latestAlertText();
        assertTrue(shown, shown.contains("The one-time password is not valid"));
    }

    /**
     * Both delivery channels of the forgotten-credentials flow send the seeded demo account's
     * details; the email lands at outbox index 0, the SMS at index 1.
     */
    @Test
    public void retrieveUsernameAndPasswordByEmailAndBySms() throws Exception {
        SignInActivity signIn = launch().get();
        retrieve(signIn, R.id.emailRadioButton, "aminah.rahman@example.com");
        TelematicServer.Message email = server.outbox().get(0);
        assertEquals("aminah.rahman@example.com", email.getTo());
        assertTrue(email.getBody(), email.getBody().contains("demo (password: demo123)"));

        // The number is typed with spaces yet the SMS is addressed to 0123456789, so the spaces
        // are dropped before it reaches the server.
        retrieve(signIn, R.id.smsRadioButton, "012 345 6789");
        TelematicServer.Message sms = server.outbox().get(1);
        assertEquals("0123456789", sms.getTo());
        assertTrue(sms.getBody(), sms.getBody().contains("demo (password: demo123)"));
    }

    /**
     * A successful change logs the user out, and only the new password newpass1 is then used to
     * sign in again.
     */
    @Test
    public void changePasswordThenLoggedOutAndTheNewPasswordSignsIn() throws Exception {
        MainActivity main = signIn();
        ChangePasswordActivity change = openChangePassword(main);
        ((EditText) change.findViewById(R.id.CurrentPasswordEditText)).setText("demo123");
        ((EditText) change.findViewById(R.id.NewPasswordEditText)).setText("newpass1");
        ((EditText) change.findViewById(R.id.ConfirmNewPasswordEditText)).setText("newpass1");
        change.findViewById(R.id.SubmitChangePasswordButton).performClick();
        waitFor(change::isFinishing);

        // Logout shows as MainActivity finishing and starting SignInActivity.
        assertTrue(main.isFinishing());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, nextStarted(main, SignInActivity.class)).setup().get();
        ((EditText) signIn.findViewById(R.id.UsernameEditText)).setText("demo");
        ((EditText) signIn.findViewById(R.id.PasswordEditText)).setText("newpass1");
        signIn.findViewById(R.id.SignInButton).performClick();
        // Reaching MainActivity proves the server now accepts the new password.
        nextStarted(signIn, MainActivity.class);
    }

    /**
     * A wrong current password must surface the server's message and leave the session open.
     */
    @Test
    public void wrongCurrentPasswordShowsTheServersError() throws Exception {
        MainActivity main = signIn();
        ChangePasswordActivity change = openChangePassword(main);
        ((EditText) change.findViewById(R.id.CurrentPasswordEditText)).setText("nope");
        ((EditText) change.findViewById(R.id.NewPasswordEditText)).setText("newpass1");
        ((EditText) change.findViewById(R.id.ConfirmNewPasswordEditText)).setText("newpass1");
        change.findViewById(R.id.SubmitChangePasswordButton).performClick();
        String shown = latestAlertText();
        assertTrue(shown, shown.contains("The current password is not correct."));
        // MainActivity still running shows that a failed change does not log the user out.
        assertFalse(main.isFinishing());
    }

    /**
     * The terms screen must show exactly the TermsAndConditions text held in the server state.
     */
    @Test
    public void termsAndConditionsScreenShowsTheServersText() throws Exception {
        MainActivity main = signIn();
        // The test relies on the terms entry being the left drawer adapter's last item; getView
        // with a null convertView builds a fresh row to click.
        View footer = main.getLeftDrawerListView().getAdapter().getView(main.getLeftDrawerListView().getAdapter().getCount() - 1, null, main.getLeftDrawerListView());
        footer.performClick();
        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class, nextStarted(main, TermsAndConditionsActivity.class)).setup().get();
        TextView text = (TextView) terms.findViewById(R.id.TermsAndConditionsTextView);
        // The text loads asynchronously, so wait until it is non-empty before comparing.
        waitFor(() -> text.getText().length() > 0);
        assertEquals(server.state().get("TermsAndConditions").getAsString(), text.getText().toString());
    }

    /** Enters the seeded account number, requests a code, accepts the terms; returns the intent for the create-account screen. */
    private Intent requestCode(RequestOtpActivity otp) throws Exception {
        ((EditText) otp.findViewById(R.id.AccountNumberEditText)).setText("ACC1001");
        // Waiting on the AlertDialog type skips any other dialog that is latest before the terms
        // alert appears.
        otp.findViewById(R.id.RequestCodeButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = screenText(terms.getWindow().getDecorView());
        assertTrue(text, text.contains(server.state().get("TermsAndConditions").getAsString()));
        // Accepting the terms is what starts the create-account screen.
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return nextStarted(otp, CreateNewAccountActivity.class);
    }

    /**
     * Puts the same password in both password fields so the confirmation matches.
     */
    private static void fill(CreateNewAccountActivity create, String username, String password, String code) {
        ((EditText) create.findViewById(R.id.UsernameEditText)).setText(username);
        ((EditText) create.findViewById(R.id.PasswordEditText)).setText(password);
        ((EditText) create.findViewById(R.id.ConfirmPasswordEditText)).setText(password);
        ((EditText) create.findViewById(R.id.OtpEditText)).setText(code);
    }

    /**
     * Opens the forgot-username screen from sign-in, picks email or SMS by radio button id, types
     * the address or number, submits, and checks the success alert.
     */
    private void retrieve(SignInActivity signIn, int methodId, String value) throws Exception {
        signIn.findViewById(R.id.ForgotUsernameTextView).performClick();
        RetrieveUsernameActivity retrieve = Robolectric.buildActivity(RetrieveUsernameActivity.class, nextStarted(signIn, RetrieveUsernameActivity.class)).setup().get();
        ((RadioButton) retrieve.findViewById(methodId)).setChecked(true);
        ((EditText) retrieve.findViewById(R.id.NotificationMethodEditText)).setText(value);
        retrieve.findViewById(R.id.RetrieveUsernameButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String shown = latestAlertText();
        assertTrue(shown, shown.contains("Your username and password have been sent to"));
    }

    private static ChangePasswordActivity openChangePassword(MainActivity main) throws Exception {
        // The change-password button exists only once the user-admin drawer page is shown, hence
        // the wait before clicking it.
        openDrawerItem(main, main.getString(R.string.user_admin));
        waitFor(() -> main.findViewById(R.id.ChangePasswordButton) != null);
        main.findViewById(R.id.ChangePasswordButton).performClick();
        return Robolectric.buildActivity(ChangePasswordActivity.class, nextStarted(main, ChangePasswordActivity.class)).setup().get();
    }

    /** Waits for the activity to start one of the given class, passing over other intents (permission requests). */
    private static Intent nextStarted(Activity activity, Class<?> started) throws Exception {
        // A one-element array lets the lambda hand the matching intent out, since captured locals
        // must be effectively final.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each getNextStartedActivity call removes that intent from the queue, so non-matching
            // ones are gone for later calls.
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(started.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits for a shown alert (the busy dialog is a framework one) and gives its texts. */
    private static String latestAlertText() throws Exception {
        // Requiring the alert to be showing keeps an already dismissed alert from being read.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
