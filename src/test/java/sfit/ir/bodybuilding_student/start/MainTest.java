/*
 * Robolectric tests that drive the main screen, the settings screen and the user profile against
 * the StandIn fake, whose tables the tests read and edit directly. JUnit builds a new instance for
 * each test method, so each test gets its own application context and StandIn handle from the
 * field initialisers. Rows a test changes are put back in finally blocks, so later tests start
 * from the same data: user 1 with 16000 points, no money and no extra payments or orders. The
 * profile helper stores a login in shared preferences before launching MainActivity, because the
 * profile screen reads that login.
 */
package sfit.ir.bodybuilding_student.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sfit.ir.bodybuilding_student.start.Ui.next;
import static sfit.ir.bodybuilding_student.start.Ui.prefs;
import static sfit.ir.bodybuilding_student.start.Ui.text;
import static sfit.ir.bodybuilding_student.start.Ui.type;
import static sfit.ir.bodybuilding_student.Wait.waitFor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.internal.InternalNetworking;

import com.kabouzeid.appthemehelper.ThemeStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.CaloriesActivity;
import sfit.ir.bodybuilding_student.activities.ChartActivity;
import sfit.ir.bodybuilding_student.activities.CoachesActivity;
import sfit.ir.bodybuilding_student.activities.LoginActivity;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.activities.OrdersActivity;
import sfit.ir.bodybuilding_student.activities.PostActivity;
import sfit.ir.bodybuilding_student.activities.SettingsActivity;
import sfit.ir.bodybuilding_student.activities.StopWatchActivity;
import sfit.ir.bodybuilding_student.activities.UserProfileActivity;
import sfit.ir.bodybuilding_student.activities.body_analyse.BodyAnalyseActivity;
import sfit.ir.bodybuilding_student.activities.chat.ChatListActivity;
import sfit.ir.bodybuilding_student.activities.gym.MyGymsActivity;
import sfit.ir.bodybuilding_student.activities.gym.SetGymLocationActivity;
import sfit.ir.bodybuilding_student.activities.luckyWheelView.LuckyWheelActivity;
import sfit.ir.bodybuilding_student.activities.program.CoachProgramsActivity;
import sfit.ir.bodybuilding_student.activities.program.FreeProgramsActivity;
import sfit.ir.bodybuilding_student.activities.program.MyProgramsActivity;
import sfit.ir.bodybuilding_student.activities.store.StoreActivity;
import sfit.ir.bodybuilding_student.fragments.PostsFragment;
import sfit.ir.bodybuilding_student.fragments.TopStudentsFragment;
import sfit.ir.bodybuilding_student.fragments.gender.LadiesFragment;
import sfit.ir.bodybuilding_student.fragments.gender.MixedGenderFragment;
import standin.StandIn;
import standin.StandInRunner;

/** The main screen's entries, the settings, the profile, against the stand-in. */
@RunWith(StandInRunner.class)
public class MainTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final StandIn standIn = StandIn.start();

    /**
     * Checks that each of the sixteen entry buttons starts its matching activity. It also checks
     * that each of the four list buttons swaps in its fragment and hides the entries, and that
     * back brings the entries back.
     */
    @Test
    public void everyEntryOfMainOpensItsScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // buttons and screens are parallel arrays: the button at index i must start the screen at
        // index i, so an entry added to one needs the same position in the other.
        int[] buttons = {R.id.btn_calories, R.id.btn_stop_watch, R.id.btn_body_analyse, R.id.btn_lucky_wheel,
                R.id.btn_settings, R.id.btn_user_profile, R.id.btn_my_programs, R.id.btn_coach_programs,
                R.id.btn_free_programs, R.id.btn_store, R.id.btn_orders, R.id.btn_coaches,
                R.id.btn_set_gym_location, R.id.btn_my_gyms, R.id.btn_posts_screen, R.id.btn_chat_list};
        Class<?>[] screens = {CaloriesActivity.class, StopWatchActivity.class, BodyAnalyseActivity.class,
                LuckyWheelActivity.class, SettingsActivity.class, UserProfileActivity.class, MyProgramsActivity.class,
                CoachProgramsActivity.class, FreeProgramsActivity.class, StoreActivity.class, OrdersActivity.class,
                CoachesActivity.class, SetGymLocationActivity.class, MyGymsActivity.class, PostActivity.class,
                ChatListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent started by its own click.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // lists and fragments pair by index in the same way as buttons and screens.
        int[] lists = {R.id.btn_top_students, R.id.btn_ladies_gyms, R.id.btn_mixed_gender_gyms, R.id.btn_posts};
        Class<?>[] fragments = {TopStudentsFragment.class, LadiesFragment.class, MixedGenderFragment.class, PostsFragment.class};
        for (int i = 0; i < lists.length; i++) {
            // Requests of earlier tests stay listed: their replies went with those tests' loopers.
            List<ANRequest> earlier = new ArrayList<>(InternalNetworking.requests);
            main.findViewById(lists[i]).performClick();
            // Idling the main looper lets the fragment transaction started by the click commit
            // before the fragment is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertEquals(fragments[i], shown.getClass());
            assertTrue(shown.isVisible());
            // While a list fragment is shown, the scroll view holding the entry buttons is hidden.
            assertEquals(View.GONE, main.findViewById(R.id.scroll_entries).getVisibility());
            // Back once the list has its reply (a reply after back reaches a detached fragment).
            waitFor(() -> earlier.containsAll(InternalNetworking.requests));
            // Back pops the fragment, and the following idle applies the pop, so the next pass
            // starts again from the bare main screen.
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, main.findViewById(R.id.scroll_entries).getVisibility());
        }
    }

    /** Clicks the settings row at position, as a tap on the preference list does. */
    private static void tapRow(SettingsActivity settings, int position) {
        // The preference fragment sits in content_frame, and android.R.id.list is the ListView
        // that shows its rows.
        ListView list = settings.getFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(android.R.id.list);
        // The row view comes from the adapter, not from the list's children, so this works even
        // when the row has not been laid out; the position is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling runs whatever the click posted, such as a dialog or a preference write, before
        // the caller inspects the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsKeepThePrimaryColourAndTheStatusBarSwitchAfterARestart() throws Exception {
        // Row 0 opens the primary colour chooser, and row 4 is the coloured status bar switch.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        tapRow(controller.get(), 0);
        // The chooser: a grid of swatches in a scroll view; the sixth is blue.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        ((ViewGroup) scroll.getChildAt(0)).getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The status bar setting is still on here, so the unchecked switch after the restart shows
        // that the tap on row 4 took effect.
        assertTrue(ThemeStore.coloredStatusBar(app));
        tapRow(controller.get(), 4);
        // The first activity is fully torn down, so the second one can only show what was stored.
        controller.pause().stop().destroy();

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The toolbar of the new activity carries the swatch colour picked before the restart.
        assertEquals(0xFF2196F3, ((ColorDrawable) again.findViewById(R.id.toolbar).getBackground()).getColor());
        PreferenceFragment prefs = (PreferenceFragment) again.getFragmentManager().findFragmentById(R.id.content_frame);
        assertFalse(((SwitchPreference) prefs.findPreference("colored_status_bar")).isChecked());
    }

    /** The profile of user 1, reached from the main screen of a stored login, once the server's data shows. */
    private UserProfileActivity profile() throws InterruptedException {
        // commit writes synchronously, unlike apply, so the MainActivity built on the next line
        // already sees the stored login.
        prefs().edit().putBoolean(app.getString(R.string.shared_preference_logged_in), true)
                .putString(app.getString(R.string.key_user_id), "1")
                .putString(app.getString(R.string.key_user_mobile), "09121111111")
                .putString(app.getString(R.string.key_user_name), "علی")
                .putString(app.getString(R.string.key_user_family), "رضایی").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_user_profile).performClick();
        UserProfileActivity profile = next(main, UserProfileActivity.class);
        // Waiting on the money field's prefix means the server's reply has been applied to the
        // screen, not just the stored name and mobile.
        waitFor(() -> text(profile, R.id.txt_money).startsWith("موجودی"));
        return profile;
    }

    @Test
    public void profileShowsTheUserCompletesTheBodyDataAndExchangesPoints() throws Exception {
        Map<String, String> ali = standIn.row("users", "user_mobile", "09121111111");
        ali.put(standIn.key("user_score"), "20000");
        try {
            UserProfileActivity profile = profile();
            assertEquals("علی رضایی", text(profile, R.id.txt_name));
            assertEquals("09121111111", text(profile, R.id.txt_mobile));
            // 20000 points put the user at the gold level.
            assertEquals("سطح : gold", text(profile, R.id.txt_medal));
            assertEquals("موجودی : 0 تومان", text(profile, R.id.txt_money));
            assertTrue(text(profile, R.id.txt_address).startsWith("تهران تهران خیابان آزادی"));

            // 180 cm, 80 kg, 30 years, a man: ideal weight 71 kg, BMR 1858 x 1.2 = 2230 calories a day.
            type(profile, R.id.edt_height, "180");
            type(profile, R.id.edt_weight, "80");
            type(profile, R.id.edt_age, "30");
            profile.findViewById(R.id.btn_save_body).performClick();
            // A default of 1 means a missing key fails the assertion instead of matching a value
            // by chance.
            assertEquals(71, prefs().getInt(app.getString(R.string.key_suggestion_weight), 1));
            assertEquals(2230, prefs().getInt(app.getString(R.string.key_suggestion_calorie), 1));
            // The chart, which sent the user here to complete the profile, now tells the ideal weight.
            ChartActivity chart = Robolectric.buildActivity(ChartActivity.class).setup().get();
            chart.findViewById(R.id.img_suggestion_weight).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("وزن پیشنهادی برای شما : 71 کیلوگرم", text(chart, com.google.android.material.R.id.snackbar_text));

            // 20000 points: all but the 15000 that keep the gold level become money.
            profile.findViewById(R.id.btn_exchange).performClick();
            // The dialog's decor view is the root from which the dialog's views are found.
            View exchange = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals("5000 تومان", text(exchange, R.id.txt_money));
            exchange.findViewById(R.id.btn_exchange).performClick();
            // The exchange goes through the network, so the test waits for the confirming toast
            // before reading the row.
            waitFor(() -> text(ShadowToast.getLatestToast().getView(), R.id.text).equals("موجودی حساب شما بروزرسانی شد."));
            // The server has credited the money and left 15000 points.
            assertEquals("5000", ali.get(standIn.key("user_money")));
            assertEquals("15000", ali.get(standIn.key("user_score")));
        } finally {
            // These are the values the other profile tests start from, and the exchange test in
            // particular needs them.
            ali.put(standIn.key("user_score"), "16000");
            ali.put(standIn.key("user_money"), "0");
        }
    }

    @Test
    public void donateOpensTheBillingStandInsLinkUnpaid() throws Exception {
        UserProfileActivity profile = profile();
        profile.findViewById(R.id.btn_donate).performClick();
        View donate = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) donate.findViewById(R.id.edt_price)).setText("10000");
        // The amount typed in digits is also shown spelled out in words.
        assertEquals("ده هزار تومان", text(donate, R.id.txt_letter));
        // The current size is the index the new payment row will have.
        int payments = standIn.table("payments").size();
        donate.findViewById(R.id.btn_payment).performClick();
        try {
            // The payment request is asynchronous, so the test waits until an activity has been
            // started.
            waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
            Intent browser = shadowOf(profile).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            Map<String, String> payment = standIn.table("payments").get(payments);
            // The browser link ends with the id of the new payment row.
            assertTrue(browser.getDataString().endsWith("/idpay/pay/" + payment.get("id")));
            assertEquals("unpaid", payment.get("status"));
            // The payment row holds ten times the order's price: 100000 for an order of 10000.
            assertEquals("100000", payment.get("price"));
            Map<String, String> order = standIn.row("orders", "order_id", payment.get("order_id"));
            assertEquals("1", order.get(standIn.key("user_id")));
            assertEquals("10000", order.get(standIn.key("price")));
        } finally {
            // Every payment row added past the remembered size is removed, together with its
            // order, so a repeated click cannot leave extra rows behind.
            while (standIn.table("payments").size() > payments) {
                Map<String, String> payment = standIn.table("payments").remove(payments);
                standIn.table("orders").removeIf(o -> payment.get("order_id").equals(o.get(standIn.key("order_id"))));
            }
        }
    }

    /**
     * Checks that points exchange and donation refuse amounts below their minimums and change
     * nothing, and that a guest trying to donate is sent to log in.
     */
    @Test
    public void exchangeAndDonateKeepTheirMinimumsAndAskAGuestToLogIn() throws Exception {
        // 16000 points leave 1000 above the gold level: too few to exchange.
        UserProfileActivity profile = profile();
        profile.findViewById(R.id.btn_exchange).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exchange).performClick();
        assertEquals("حداقل امتیاز لازم جهت تبدیل به پول 1000 امتیاز می باشد.", text(ShadowToast.getLatestToast().getView(), R.id.text));
        profile.findViewById(R.id.btn_donate).performClick();
        TextView price = ShadowDialog.getLatestDialog().findViewById(R.id.edt_price);
        price.setText("4000");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_payment).performClick();
        // 4000 is below the 5000 minimum, so the field shows an error and no payment is made.
        assertEquals("مبلغ مورد نظر باید حداقل 5000 تومان باشد.", price.getError());
        // Neither refused action changed the user's money on the server.
        assertEquals("0", standIn.row("users", "user_mobile", "09121111111").get(standIn.key("user_money")));

        // With the stored login cleared, the main screen opens the profile as a guest.
        prefs().edit().clear().commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_user_profile).performClick();
        UserProfileActivity guest = next(main, UserProfileActivity.class);
        guest.findViewById(R.id.btn_donate).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edt_price)).setText("10000");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_payment).performClick();
        View warning = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A guest's donation does not reach the server; instead a warning dialog shows the
        // not-registered text.
        assertEquals(app.getString(R.string.no_register), text(warning, R.id.content));
        warning.findViewById(R.id.bt_close).performClick();
        // Closing the warning starts the login screen.
        next(guest, LoginActivity.class);
    }
}
