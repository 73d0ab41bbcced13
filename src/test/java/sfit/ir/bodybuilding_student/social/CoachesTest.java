/*
 * Tests the coach screens from a student's side. CoachesActivity is checked with its top and
 * level-1 lists, search and sex filters. CoachInformationActivity is checked for prices, photos,
 * the gold-only chat, choosing a coach and rating. Two tests leave screens while their requests
 * are pending. page() reaches a list through the fragment that shows it, and information() opens a
 * coach's page directly. Where the app changes StandIn's rows, a finally block sets the changed
 * coach_id or score to a fixed value again.
 */
package sfit.ir.bodybuilding_student.social;

import static sfit.ir.bodybuilding_student.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.internal.InternalNetworking;
import com.willy.ratingbar.ScaleRatingBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import sfit.ir.bodybuilding_student.Pull;
import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.Wait;
import sfit.ir.bodybuilding_student.activities.CoachInformationActivity;
import sfit.ir.bodybuilding_student.activities.CoachesActivity;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.coaches.list.Level1CoachFragment;
import sfit.ir.bodybuilding_student.coaches.list.TopCoachFragment;
import standin.StandIn;
import standin.StandInRunner;

/** Coaches by level, sex filter, search, a coach's information, choosing a coach and rating one's coach. */
@RunWith(StandInRunner.class)
public class CoachesTest {

    /**
     * JUnit builds a new instance for each test method, so StandIn.start() runs before each test;
     * the tests read and reset its rows through this field.
     */
    private final StandIn standIn = StandIn.start();

    /**
     * Returns the view of the first fragment of the given type in the activity's fragment manager,
     * and fails the test when there is none. The view is null if that fragment has not created one
     * yet.
     */
    private static View page(CoachesActivity coaches, Class<? extends Fragment> type) {
        for (Fragment f : coaches.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Opens a coach's page as the list does, with the coach id and whether this is the student's
     * own coach.
     */
    private static CoachInformationActivity information(String coachId, boolean myCoach) {
        Intent intent = new Intent(Ui.app(), CoachInformationActivity.class)
                .putExtra("coachId", coachId).putExtra("activity_my_coach", myCoach);
        return Robolectric.buildActivity(CoachInformationActivity.class, intent).setup().get();
    }

    @Test
    public void aStudentBrowsesFiltersSearchesOpensAndChoosesACoach() {
        MainActivity main = Ui.main("09122222222", "2", "silver");
        main.findViewById(R.id.btn_coaches).performClick();
        CoachesActivity coaches = Ui.next(main, CoachesActivity.class);
        RecyclerView top = page(coaches, TopCoachFragment.class).findViewById(R.id.recycler_view);
        RecyclerView level1 = page(coaches, Level1CoachFragment.class).findViewById(R.id.recycler_view);
        // The two lists load separately, so the wait covers both counts before their order is
        // checked.
        waitFor(() -> Ui.rows(top, R.id.txtFullName).size() == 2 && Ui.rows(level1, R.id.txtFullName).size() == 1);
        assertEquals(Arrays.asList("رضا کریمی", "سارا محمدی"), Ui.rows(top, R.id.txtFullName));
        assertEquals(Collections.singletonList("حسین نوری"), Ui.rows(level1, R.id.txtFullName));

        // The search box is the toolbar item's action view, not a view in the layout.
        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView)
                ((androidx.appcompat.widget.Toolbar) coaches.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // With submit false only the query text changes, which delivers onQueryTextChange to the
        // listener.
        search.setQuery("سارا", false);
        waitFor(() -> Ui.rows(top, R.id.txtFullName).equals(Collections.singletonList("سارا محمدی")));
        // An empty query brings both top coaches back.
        search.setQuery("", false);
        waitFor(() -> Ui.rows(top, R.id.txtFullName).size() == 2);

        // clickMenuItem runs the menu handling as a tap would: female leaves one top coach, and
        // male leaves the other.
        shadowOf(coaches).clickMenuItem(R.id.action_female);
        waitFor(() -> Ui.rows(top, R.id.txtFullName).equals(Collections.singletonList("سارا محمدی")));
        shadowOf(coaches).clickMenuItem(R.id.action_male);
        waitFor(() -> Ui.rows(top, R.id.txtFullName).equals(Collections.singletonList("رضا کریمی")));

        // An empty result shows the no-coach message; the next result that has coaches hides it.
        ((ViewPager) coaches.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The level-1 page's empty-state layout, taken once and checked across two filter results.
        View noCoach = page(coaches, Level1CoachFragment.class).findViewById(R.id.lyt_no_item);
        // Level 1's only coach is not shown under the female filter, so the list empties and the
        // message must show.
        shadowOf(coaches).clickMenuItem(R.id.action_female);
        waitFor(() -> noCoach.getVisibility() == View.VISIBLE && Ui.rows(level1, R.id.txtFullName).isEmpty());
        shadowOf(coaches).clickMenuItem(R.id.action_male);
        waitFor(() -> Ui.rows(level1, R.id.txtFullName).size() == 1);
        // Checked after the wait, so the message must already be hidden once the row is back.
        assertEquals(View.GONE, noCoach.getVisibility());

        Ui.row(top, 0).performClick();
        CoachInformationActivity info = Ui.next(coaches, CoachInformationActivity.class);
        ViewPager images = info.findViewById(R.id.pager);
        // The name and both photos load separately, so the page is checked only when both are in.
        waitFor(() -> Ui.text(info, R.id.txtCoachFullName).equals("رضا کریمی")
                && images.getAdapter() != null && images.getAdapter().getCount() == 2);
        // Each price carries its currency on a second line.
        assertEquals("150000\nتومان", Ui.text(info, R.id.txt_exercise_price));
        assertEquals("120000\nتومان", Ui.text(info, R.id.txt_exercise_price_discount));
        assertEquals(View.GONE, info.findViewById(R.id.lyt_supplement_professional).getVisibility());

        // Chat is for gold students only: a silver one is told so and stays here.
        info.findViewById(R.id.img_chat).performClick();
        // peek leaves the queue untouched, and null means no activity was started.
        assertEquals(null, shadowOf(info).peekNextStartedActivity());
        assertTrue(((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text))
                .getText().toString().contains("سطح طلایی"));

        info.findViewById(R.id.btn_submit).performClick();
        // row returns user 2's live map, so the wait sees the change the submit causes and the
        // finally can undo it.
        Map<String, String> student = standIn.row("users", "user_id", "2");
        try {
            // The choice is stored once user 2's coach_id reads "1"; only after that is
            // MainActivity expected.
            waitFor(() -> "1".equals(student.get(standIn.key("coach_id"))));
            waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
            assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // coach_id is set to the text "null" whether or not the waits passed.
            student.put(standIn.key("coach_id"), "null");
        }
    }

    @Test
    public void aCoachWithNoScoreYetOpensAndALeftPageStopsSliding() {
        Ui.main("09122222222", "2", "silver");
        // No student has rated حسین نوری yet.
        CoachInformationActivity unrated = information("3", false);
        waitFor(() -> Ui.text(unrated, R.id.txtCoachFullName).equals("حسین نوری"));
        // A delta of 0 demands exactly 0 stars for a coach nobody has rated.
        assertEquals(0f, ((ScaleRatingBar) unrated.findViewById(R.id.simpleRatingBar)).getRating(), 0);

        // The user goes back from a coach's page once its two photos have loaded: they slide no more.
        Intent intent = new Intent(Ui.app(), CoachInformationActivity.class).putExtra("coachId", "1");
        // Without the activity_my_coach extra, this opens coach 1's page as a coach who is not the
        // student's own.
        ActivityController<CoachInformationActivity> page = Robolectric.buildActivity(CoachInformationActivity.class, intent).setup();
        ViewPager images = page.get().findViewById(R.id.pager);
        waitFor(() -> images.getAdapter() != null && images.getAdapter().getCount() == 2);
        // Home is tapped as a user leaving would, then the activity goes through pause, stop and
        // destroy.
        shadowOf(page.get()).clickMenuItem(android.R.id.home);
        page.pause().stop().destroy();
        // Advancing the looper clock by 15 seconds runs any slide scheduled in that span; the
        // pager still on item 0 shows none moved it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(0, images.getCurrentItem());
    }

    /**
     * Passes when tearing down before the first reply, or during a pull-to-refresh, throws
     * nothing.
     */
    @Test
    public void leavingTheCoachesBeforeTheirReplyOrTheirReloadIsQuiet() {
        MainActivity main = Ui.main("09122222222", "2", "silver");
        main.findViewById(R.id.btn_coaches).performClick();
        // The same intent is used for both builds below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        Wait.whileRepliesWait(() -> Robolectric.buildActivity(CoachesActivity.class, intent).setup().pause().stop().destroy());

        ActivityController<CoachesActivity> again = Robolectric.buildActivity(CoachesActivity.class, intent).setup();
        View top = page(again.get(), TopCoachFragment.class);
        waitFor(() -> Ui.rows(top.findViewById(R.id.recycler_view), R.id.txtFullName).size() == 2);
        // Pull starts a refresh, and the screen is destroyed right after while the reload is
        // pending.
        Pull.pull(top.findViewById(R.id.swipe_refresh_layout));
        again.pause().stop().destroy();
        // 2.1 seconds of looper time lets delayed work from the refresh run against the destroyed
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    @Test
    public void aGuestIsAskedToLogInAndAStudentRatesTheirCoach() {
        // A null id signs nobody in, so submit on the coach's page shows the register warning
        // instead of choosing.
        Ui.main(null, "", "");
        CoachInformationActivity asGuest = information("2", false);
        waitFor(() -> Ui.text(asGuest, R.id.txtCoachFullName).equals("سارا محمدی"));
        asGuest.findViewById(R.id.btn_submit).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(asGuest.getString(R.string.no_register), ((android.widget.TextView) warning.findViewById(R.id.content)).getText().toString());

        // My coach, from the main screen once the server has said who it is.
        // Requests of earlier tests stay listed: their replies went with those tests' loopers.
        List<ANRequest> earlier = new ArrayList<>(InternalNetworking.requests);
        MainActivity main = Ui.main("09121111111", "1", "gold");
        // InternalNetworking.requests can hold leftovers from earlier tests. The wait ends once
        // nothing is listed that was not listed before, meaning the new hub's own requests are
        // gone.
        waitFor(() -> earlier.containsAll(InternalNetworking.requests));
        main.findViewById(R.id.btn_my_coach).performClick();
        CoachInformationActivity mine = Ui.next(main, CoachInformationActivity.class);
        waitFor(() -> Ui.text(mine, R.id.txtCoachFullName).equals("رضا کریمی"));
        View stars = mine.findViewById(R.id.simpleRatingBar_send_score);
        long now = SystemClock.uptimeMillis();
        // The touch lands 30% of the way across the stars and halfway down, which must give a
        // rating above zero.
        float x = stars.getWidth() * 0.3f, y = stars.getHeight() / 2f;
        // Down and up 50 ms apart at the same point form a tap.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The score text the tap set is the value the submit must store.
        String score = Ui.text(mine, R.id.txtScore);
        assertTrue(score, Float.parseFloat(score) > 0);
        mine.findViewById(R.id.btn_submit).performClick();
        try {
            // The wait ends when a scores row for user 1 and coach 1 holds exactly that text.
            waitFor(() -> standIn.table("scores").stream().anyMatch(s -> s.get(standIn.key("user_id")).equals("1")
                    && s.get(standIn.key("coach_id")).equals("1") && s.get(standIn.key("coach_score")).equals(score)));
        } finally {
            // Every scores row of user 1 for coach 1 is set to 4.5 afterwards, pass or fail.
            standIn.table("scores").stream().filter(s -> s.get(standIn.key("user_id")).equals("1")
                    && s.get(standIn.key("coach_id")).equals("1")).forEach(s -> s.put(standIn.key("coach_score"), "4.5"));
        }
    }
}
