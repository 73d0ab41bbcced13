/*
 * Robolectric tests of LoginActivity, SignUpActivity and the forgot-password dialog against
 * StandIn. The helpers from start.Ui type into fields, wait for the activity a screen starts and
 * read the shared preferences, and the tests check the static user fields of both activities,
 * field errors, the server's dialogs and toasts, and the StandIn user rows. Rows a test changes
 * (device id, password) are put back, and a user it adds is deleted, in finally blocks.
 */
package sfit.ir.bodybuilding_student.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sfit.ir.bodybuilding_student.start.Ui.await;
import static sfit.ir.bodybuilding_student.start.Ui.prefs;
import static sfit.ir.bodybuilding_student.start.Ui.text;
import static sfit.ir.bodybuilding_student.start.Ui.type;
import static sfit.ir.bodybuilding_student.Wait.waitFor;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pushpole.sdk.PushPole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.LoginActivity;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.activities.SignUpActivity;
import standin.StandIn;
import standin.StandInRunner;

/** Log in, sign up, forgot password, against the stand-in. */
@RunWith(StandInRunner.class)
public class AccountTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Started for each test instance; its rows are live maps, so a change the app makes shows up
     * in them directly.
     */
    private final StandIn standIn = StandIn.start();

    private LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Types both fields, taps login and returns the MainActivity the login screen starts; await's
     * InterruptedException is passed on.
     */
    private MainActivity logIn(LoginActivity login, String mobile, String password) throws InterruptedException {
        type(login, R.id.edt_mobile, mobile);
        type(login, R.id.edt_password, password);
        login.findViewById(R.id.btnLogin).performClick();
        return await(login, MainActivity.class);
    }

    @Test
    public void loginStoresTheUserAndOpensMain() throws Exception {
        // The row object stays live, so the device id that the login writes can be read from it
        // after the login.
        Map<String, String> maryam = standIn.row("users", "user_mobile", "09122222222");
        try {
            logIn(loginScreen(), "09122222222", "5678");
            // A successful login fills static fields on both MainActivity and LoginActivity and
            // sets the logged-in preference.
            assertEquals("2", MainActivity.userId);
            assertEquals("مریم", MainActivity.firstName);
            assertEquals("silver", MainActivity.userLevel);
            assertTrue(MainActivity.isLoggedIn && MainActivity.isRegistered);
            // The login screen's user fields hold the same user.
            assertEquals("2", LoginActivity.userId);
            assertEquals("مریم", LoginActivity.userName);
            assertEquals("09122222222", LoginActivity.userMobile);
            assertTrue(prefs().getBoolean(app.getString(R.string.shared_preference_logged_in), false));
            // The login made this install the account's device.
            assertEquals(PushPole.getId(app), maryam.get(standIn.key("device_id")));
        } finally {
            // Restores the device id that the login overwrote.
            maryam.put(standIn.key("device_id"), "device-maryam");
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessageEmptyFieldsTheirErrorsAndAGuestIsNoUser() throws Exception {
        LoginActivity login = loginScreen();
        // With both fields empty, a single tap must set an error on each, so both are checked
        // before the method returns.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(app.getString(R.string.please_enter_your_mobile_number), ((TextView) login.findViewById(R.id.edt_mobile)).getError());
        assertEquals(app.getString(R.string.please_enter_your_password), ((TextView) login.findViewById(R.id.edt_password)).getError());

        type(login, R.id.edt_mobile, "09122222222");
        type(login, R.id.edt_password, "0000");
        login.findViewById(R.id.btnLogin).performClick();
        // Waits for a dialog with a content view, the one showing the server's reply.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null);
        assertEquals("رمز عبور اشتباه است.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content));
        // A refused login must leave the logged-in preference false.
        assertFalse(prefs().getBoolean(app.getString(R.string.shared_preference_logged_in), false));

        login.findViewById(R.id.btn_login_as_guest).performClick();
        Ui.next(login, MainActivity.class);
        // A guest is neither logged in nor registered and has an empty id.
        assertFalse(MainActivity.isLoggedIn || MainActivity.isRegistered);
        assertEquals("", MainActivity.userId);
    }

    @Test
    public void signUpReturnsToLoginWithTheMobileFilledIn() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.btn_sign_up).performClick();
        SignUpActivity signUp = Ui.next(login, SignUpActivity.class);
        // Sign-up choices are made by clicking the sex and marital-status checkboxes; StandIn must
        // store them as "female" and "married".
        type(signUp, R.id.edtName, "سارا");
        type(signUp, R.id.edtFamily, "نوری");
        type(signUp, R.id.edtMobile, "09127777777");
        type(signUp, R.id.edtPassword, "2468");
        signUp.findViewById(R.id.chk_female).performClick();
        signUp.findViewById(R.id.chk_married).performClick();
        try {
            signUp.findViewById(R.id.btn_sign_up).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Dialog done = ShadowDialog.getLatestDialog();
            assertEquals("ثبت نام شما با موفقیت انجام شد.", text(done.getWindow().getDecorView(), R.id.content));
            Map<String, String> sara = standIn.row("users", "user_mobile", "09127777777");
            assertEquals("female", sara.get(standIn.key("user_sex")));
            assertEquals("married", sara.get(standIn.key("user_rel")));
            // Closing the success dialog starts LoginActivity with the new mobile already typed
            // in.
            done.findViewById(R.id.bt_close).performClick();
            login = Ui.next(signUp, LoginActivity.class);
            assertEquals("09127777777", text(login, R.id.edt_mobile));
            type(login, R.id.edt_password, "2468");
            login.findViewById(R.id.btnLogin).performClick();
            await(login, MainActivity.class);
            assertEquals("سارا", MainActivity.firstName);
        } finally {
            // Deletes the new user by mobile, so the sign-up can run again.
            standIn.table("users").removeIf(u -> "09127777777".equals(u.get(standIn.key("user_mobile"))));
        }
    }

    @Test
    public void signUpRefusesATakenMobileAndChecksItsFieldsFirst() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.edtName, "علی");
        type(signUp, R.id.edtFamily, "رضایی");
        // A 10-digit mobile and a 3-character password both fail the screen's own checks; the
        // field errors are set and no dialog appears.
        type(signUp, R.id.edtMobile, "0912111111");
        type(signUp, R.id.edtPassword, "123");
        signUp.findViewById(R.id.chk_male).performClick();
        signUp.findViewById(R.id.chk_single).performClick();
        signUp.findViewById(R.id.btn_sign_up).performClick();
        assertEquals(app.getString(R.string.the_mobile_number_is_incorrect), ((TextView) signUp.findViewById(R.id.edtMobile)).getError());
        assertEquals(app.getString(R.string.password_must_be_at_least_4_character), ((TextView) signUp.findViewById(R.id.edtPassword)).getError());
        assertEquals(null, ShadowDialog.getLatestDialog());

        type(signUp, R.id.edtMobile, "09121111111");
        type(signUp, R.id.edtPassword, "1234");
        // The count taken before the tap must not change, since the mobile is already registered.
        int users = standIn.table("users").size();
        signUp.findViewById(R.id.btn_sign_up).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("این شماره موبایل قبلا ثبت نام شده است.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content));
        assertEquals(users, standIn.table("users").size());
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() throws Exception {
        // The reset replaces the password in StandIn, the new one logs in, and the old one is then
        // refused.
        Map<String, String> maryam = standIn.row("users", "user_mobile", "09122222222");
        try {
            LoginActivity login = loginScreen();
            type(login, R.id.edt_mobile, "09122222222");
            login.findViewById(R.id.txt_forget_password).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edt_re_password) != null);
            Dialog reset = ShadowDialog.getLatestDialog();
            ((TextView) reset.findViewById(R.id.edt_password)).setText("9753");
            ((TextView) reset.findViewById(R.id.edt_re_password)).setText("9753");
            reset.findViewById(R.id.btn_submit).performClick();
            // Submitting the reset ends with a fresh LoginActivity, which is used from here on.
            LoginActivity again = await(login, LoginActivity.class);
            assertEquals("9753", maryam.get(standIn.key("user_password")));

            // This login also writes the device id, so the finally block restores it along with
            // the password.
            logIn(again, "09122222222", "9753");
            type(again, R.id.edt_password, "5678");
            again.findViewById(R.id.btnLogin).performClick();
            // The reset dialog may still be the latest one, so the wait requires a different
            // dialog carrying a message.
            waitFor(() -> ShadowDialog.getLatestDialog() != reset && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null);
            assertEquals("رمز عبور اشتباه است.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content));
        } finally {
            maryam.put(standIn.key("user_password"), "5678");
            maryam.put(standIn.key("device_id"), "device-maryam");
        }
    }

    @Test
    public void forgotPasswordChecksTheMobileAndTheNewPassword() throws Exception {
        LoginActivity login = loginScreen();
        // A 7-digit mobile fails locally with a field error; an unregistered one gets a toast from
        // the server's reply; a registered one opens the reset dialog.
        type(login, R.id.edt_mobile, "0912222");
        login.findViewById(R.id.txt_forget_password).performClick();
        assertEquals(app.getString(R.string.the_mobile_number_is_incorrect), ((TextView) login.findViewById(R.id.edt_mobile)).getError());
        assertEquals(null, ShadowDialog.getLatestDialog());

        type(login, R.id.edt_mobile, "09120000000");
        login.findViewById(R.id.txt_forget_password).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("این شماره موبایل ثبت نام نشده است.", text(ShadowToast.getLatestToast().getView(), R.id.text));

        type(login, R.id.edt_mobile, "09122222222");
        login.findViewById(R.id.txt_forget_password).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edt_re_password) != null);
        Dialog reset = ShadowDialog.getLatestDialog();
        TextView password = reset.findViewById(R.id.edt_password);
        password.setText("12");
        ((TextView) reset.findViewById(R.id.edt_re_password)).setText("12");
        reset.findViewById(R.id.btn_submit).performClick();
        // A 2-digit password gets the length error on its field even though both entries match, so
        // length is checked first.
        assertEquals("رمز حداقل باید چهار رقمی باشد", password.getError());
        password.setText("1212");
        reset.findViewById(R.id.btn_submit).performClick();
        // Two 4-digit passwords that differ give a toast, and the stored password stays at its
        // seeded value.
        assertEquals("رمزهای وارد شده یکسان نیستند!", text(ShadowToast.getLatestToast().getView(), R.id.text));
        assertEquals("5678", standIn.row("users", "user_mobile", "09122222222").get(standIn.key("user_password")));
    }
}
