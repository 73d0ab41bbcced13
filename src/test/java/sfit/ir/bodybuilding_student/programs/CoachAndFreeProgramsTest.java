/*
 * Drives the coach-programs and free-programs screens from the hub against rows held by StandIn,
 * checking which lists load and what a tapped row opens. Lists fill asynchronously, so each check
 * first waits on the current tab's RecyclerView. Coach lists take taps through a touch listener,
 * which is why `tap` sends raw touch events, while the free list takes plain clicks. Tests that
 * add or change rows undo that in a finally block or at the end, so later tests see the seeded
 * data.
 */
package sfit.ir.bodybuilding_student.programs;

import static sfit.ir.bodybuilding_student.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sfit.ir.bodybuilding_student.programs.Screens.*;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import sfit.ir.bodybuilding_student.Pull;
import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.activities.program.CoachProgramsActivity;
import sfit.ir.bodybuilding_student.activities.program.ExerciseActivity;
import sfit.ir.bodybuilding_student.activities.program.FreeProgramsActivity;
import sfit.ir.bodybuilding_student.activities.program.SupplementActivity;
import standin.StandIn;
import standin.StandInRunner;

/** Programs ordered from coaches, and free programs. */
@RunWith(StandInRunner.class)
public class CoachAndFreeProgramsTest {

    /**
     * A new StandIn is started for each test, since JUnit creates a fresh instance per test
     * method.
     */
    private final StandIn standIn = StandIn.start();

    /** The list of the pager's current tab, once it holds rows. */
    private static RecyclerView loadedList(ViewPager pager) throws InterruptedException {
        // The fragment for the current tab must already have its view; the list is found inside
        // that view.
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
                .findViewById(R.id.recycler_view);
        // Polls until the list has rows, since loading is asynchronous.
        waitFor(() -> count(list) > 0);
        return list;
    }

    /** A finger's tap on a row (the coach lists take taps through a touch listener). */
    private static void tap(RecyclerView list, View row) {
        // A down event and an up event 50 ms apart at the centre of the row, in list coordinates,
        // make up a tap.
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the work the touch listener posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void coachProgramsListTheOrdersAndOpenTextAndImagePrograms() throws Exception {
        // A live map of the order row, so the change to `new_order` made by the tap can be
        // observed.
        Map<String, String> order = standIn.row("orders", "order_id", "1");
        MainActivity hub = hub("1", "09121111111", "gold");
        click(hub, R.id.btn_coach_programs);
        CoachProgramsActivity coach = next(hub, CoachProgramsActivity.class);
        ViewPager pager = coach.findViewById(R.id.view_pager);

        // Exercise tab: the order's text program opens in the viewer; the order is no longer new.
        RecyclerView exercise = loadedList(pager);
        // User 1 has exactly one order in the exercise tab.
        assertEquals(1, count(exercise));
        View row = rows(exercise).get(0);
        assertTrue(shows(row, "1403/01/20"));
        tap(exercise, row);
        // The viewer starts only after the order is updated; `peek` leaves the intent for `next`
        // to take.
        waitFor(() -> shadowOf(coach).peekNextStartedActivity() != null);
        assertEquals("no", order.get(standIn.key("new_order")));
        ExerciseActivity viewer = next(coach, ExerciseActivity.class);
        // The viewer's text is "5".
        assertEquals("5", viewer.getText());
        waitFor(() -> shows(viewer.findViewById(R.id.view_pager), "پرس سینه هالتر"));

        // Food tab: the same order's program is images, shown in the pager.
        ((TabLayout) coach.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Idling lets the pager move to the food tab before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView food = loadedList(pager);
        tap(food, rows(food).get(0));
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.pager) != null);
        ViewPager images = dialog().findViewById(R.id.pager);
        assertEquals(2, images.getAdapter().getCount());
        // Page 1 is built directly so that the second image's request can be inspected without
        // swiping.
        View page = (View) images.getAdapter().instantiateItem(images, 1);
        String controller = String.valueOf(((SimpleDraweeView) page.findViewById(R.id.img_picture)).getController());
        assertTrue(controller, controller.contains("http://127.0.0.1:8765/images/order1_food2.png"));
        // Puts the order back to new for later tests.
        order.put(standIn.key("new_order"), "yes");
    }

    @Test
    public void aFreeProgramRowThatHidItsTitleShowsTheTitleOfTheProgramBoundToItNext() throws Exception {
        // A free exercise program whose title, description and period are "0", which the list
        // shows with its title hidden.
        add(standIn, "programs", "program_id", "90", "user_id", "free", "program_type", "exercise", "program_date", "1402/07/01",
                "title", "0", "program_description", "0", "period", "0");
        try {
            MainActivity hub = hub(null, null, null);
            click(hub, R.id.btn_free_programs);
            ViewPager pager = next(hub, FreeProgramsActivity.class).findViewById(R.id.view_pager);
            RecyclerView exercise = loadedList(pager);
            // The seeded free exercise program plus the one added here.
            waitFor(() -> count(exercise) == 2);
            List<View> listed = rows(exercise);
            // `get()` throws if no row hid its title.
            int untitled = listed.indexOf(listed.stream().filter(r -> r.findViewById(R.id.txt_title).getVisibility() == View.GONE).findFirst().get());
            // With two rows, 1 - untitled is the other position; binding that program into the
            // hiding row must make its title visible again.
            assertEquals(View.VISIBLE, rebind(exercise, untitled, 1 - untitled).findViewById(R.id.txt_title).getVisibility());
        } finally {
            // Removes the added program even when an assertion fails.
            drop(standIn, "90");
        }
    }

    @Test
    public void aCoachProgramThatComesLaterReplacesTheNoticeAndLeavingBeforeAReloadIsQuiet() throws Exception {
        MainActivity hub = hub("2", "09122222222", "silver");
        click(hub, R.id.btn_coach_programs);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        ActivityController<CoachProgramsActivity> screen = Robolectric.buildActivity(CoachProgramsActivity.class, intent).setup();
        CoachProgramsActivity coach = screen.get();
        View exercise = ((FragmentPagerAdapter) ((ViewPager) coach.findViewById(R.id.view_pager)).getAdapter()).getItem(0).getView();
        // User 2 starts with no orders, so the exercise tab shows the empty-list notice.
        waitFor(() -> shows(exercise, coach.getString(R.string.no_exercise)));
        assertEquals(View.VISIBLE, exercise.findViewById(R.id.lyt_no_item).getVisibility());

        // The coach sends the program; a pull lists it in place of the notice.
        Map<String, String> order = add(standIn, "orders", "order_id", "95", "user_id", "2", "program_date", "1403/04/01",
                "exercise_type", "text", "food_type", "no", "supplement_type", "no", "new_order", "yes", "coach_id", "1");
        try {
            Pull.pull(exercise.findViewById(R.id.swipe_refresh_layout));
            // 2100 ms passes the two-second delay after a pull before the list reloads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            waitFor(() -> shows(exercise, "1403/04/01"));
            // The new order replaces the notice.
            assertEquals(View.GONE, exercise.findViewById(R.id.lyt_no_item).getVisibility());

            // Pulled again, and left within the two seconds before it reloads.
            Pull.pull(exercise.findViewById(R.id.swipe_refresh_layout));
            // The screen is destroyed before its pending reload; idling past the delay then must
            // pass without an exception.
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        } finally {
            // Removes the added order.
            standIn.table("orders").remove(order);
        }
    }

    @Test
    public void freeProgramsListAndOpenWithoutExport() throws Exception {
        MainActivity hub = hub(null, null, null);
        click(hub, R.id.btn_free_programs);
        FreeProgramsActivity free = next(hub, FreeProgramsActivity.class);
        ViewPager pager = free.findViewById(R.id.view_pager);
        RecyclerView exercise = loadedList(pager);
        // Free programs load without a logged-in user.
        assertTrue(shows(exercise, "عنوان برنامه : برنامه تمرینی مبتدی"));

        ((TabLayout) free.findViewById(R.id.tab_layout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView supplements = loadedList(pager);
        // The row's ripple layout; its first child receives the click.
        View row = rows(supplements).get(0).findViewById(R.id.lyt_parent);
        assertTrue(shows(row, "عنوان برنامه : مکمل های پایه"));
        ((ViewGroup) row).getChildAt(0).performClick(); // the ripple hands a tap to its child
        SupplementActivity viewer = next(free, SupplementActivity.class);
        waitFor(() -> shows(viewer.findViewById(R.id.view_pager), "مولتی ویتامین"));
        Toolbar toolbar = viewer.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_help).isVisible());
        // The free supplement viewer shows help but hides export.
        assertFalse(toolbar.getMenu().findItem(R.id.action_export).isVisible());
    }
}
