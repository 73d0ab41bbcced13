package sfit.ir.bodybuilding_student.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sfit.ir.bodybuilding_student.start.Ui.await;
import static sfit.ir.bodybuilding_student.start.Ui.next;
import static sfit.ir.bodybuilding_student.start.Ui.prefs;
import static sfit.ir.bodybuilding_student.start.Ui.text;
import static sfit.ir.bodybuilding_student.Wait.waitFor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.pushpole.sdk.PushPole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Map;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.LoginActivity;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.activities.SplashActivity;
import standin.StandIn;
import standin.StandInRunner;

/** The launcher, the splash's force_update gate and its outcomes, against the stand-in. */
@RunWith(StandInRunner.class)
public class StartTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final StandIn standIn = StandIn.start();

    /** A stored login of user 1 (as LoginActivity leaves it). */
    private void storeLogin() {
        prefs().edit().putBoolean(app.getString(R.string.shared_preference_logged_in), true)
                .putString(app.getString(R.string.key_user_id), "1")
                .putString(app.getString(R.string.key_user_mobile), "09121111111").commit();
    }

    /** The splash of the stored login, once force_update has answered with a panel instead of going on. */
    private SplashActivity blockedSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.findViewById(R.id.lyt_no_item).getVisibility() == View.VISIBLE);
        return splash;
    }

    @Test
    public void storedLoginStartsThroughSplashToMain() throws Exception {
        Map<String, String> ali = standIn.row("users", "user_mobile", "09121111111");
        ali.put(standIn.key("device_id"), PushPole.getId(app));
        try {
            storeLogin();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
            assertTrue(login.isFinishing());
            SplashActivity splash = next(login, SplashActivity.class);
            await(splash, MainActivity.class);
            assertEquals("gold", prefs().getString(app.getString(R.string.key_user_medal), ""));
            waitFor(() -> "علی".equals(MainActivity.firstName));
            assertEquals("1", MainActivity.userId);
            assertEquals("gold", MainActivity.userLevel);
            assertTrue(MainActivity.isLoggedIn);

            // With no network the splash answers from the reply it kept.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            await(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        } finally {
            ali.put(standIn.key("device_id"), "device-ali");
        }
    }

    @Test
    public void splashBlocksAnOutdatedAppAServerMessageAnotherDeviceAndNoAnswer() throws Exception {
        storeLogin();
        Map<String, String> settings = standIn.table("settings").get(0);
        Map<String, String> ali = standIn.row("users", "user_mobile", "09121111111");
        ali.put(standIn.key("device_id"), PushPole.getId(app));
        SplashActivity splash;
        try {
            // An older app: only the update is offered. The download comes from the stand-in; its file is not
            // this app signed with its key, so it is not installed and the retry panel shows.
            settings.put("latestVersion", "1.1");
            splash = blockedSplash();
            assertEquals("بروزرسانی", text(splash, R.id.btn_action));
            assertEquals(View.GONE, splash.findViewById(R.id.btn_use_offline).getVisibility());
            splash.findViewById(R.id.btn_action).performClick();
            // Robolectric's phone has no shared storage until one is added; isExternalStorageManager reads it.
            ShadowEnvironment.addExternalDir("sdcard");
            ShadowDialog.getLatestDialog().findViewById(R.id.lyt_download_from_server).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_progress) != null);
            TextView progress = ShadowDialog.getLatestDialog().findViewById(R.id.txt_progress);
            waitFor(() -> progress.getText().toString().endsWith(" KB"));
            SplashActivity updating = splash;
            waitFor(() -> text(updating, R.id.btn_action).equals("تلاش دوباره"));
            assertNull(shadowOf(splash).getNextStartedActivity());
            settings.put("latestVersion", "1.0");

            // A server message: shown, and only exit is offered.
            settings.put("messages", "سرور در حال بروزرسانی است.");
            splash = blockedSplash();
            assertEquals("سرور در حال بروزرسانی است.", text(splash, R.id.txt_content));
            assertEquals("باشه", text(splash, R.id.btn_action));
            assertEquals(View.GONE, splash.findViewById(R.id.btn_use_offline).getVisibility());
            settings.put("messages", "");

            // No answer (the stand-in fails without its settings): retry starts the splash again, offline use
            // goes on to the main screen.
            standIn.table("settings").remove(settings);
            splash = blockedSplash();
            assertEquals("تلاش دوباره", text(splash, R.id.btn_action));
            splash.findViewById(R.id.btn_action).performClick();
            assertEquals(SplashActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            splash.findViewById(R.id.btn_use_offline).performClick();
            next(splash, MainActivity.class);
        } finally {
            if (!standIn.table("settings").contains(settings)) standIn.table("settings").add(0, settings);
            settings.put("latestVersion", "1.0");
            settings.put("messages", "");
            ali.put(standIn.key("device_id"), "device-ali");
        }

        // Another device has logged in since: the security warning, whose exit logs out to the login screen.
        splash = blockedSplash();
        assertTrue(text(splash, R.id.txt_content).startsWith("هشدار امنیتی!"));
        splash.findViewById(R.id.btn_action).performClick();
        next(splash, LoginActivity.class);
        assertFalse(prefs().getBoolean(app.getString(R.string.shared_preference_logged_in), true));
        assertEquals("", prefs().getString(app.getString(R.string.key_user_id), null));
    }
}
