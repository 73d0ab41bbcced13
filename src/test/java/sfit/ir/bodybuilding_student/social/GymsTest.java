/*
 * Robolectric tests that drive the app's gym screens against the StandIn backend. Each test writes
 * a login with Ui.main, clicks through MainActivity into the gym lists, a gym's information and
 * map, the location picker or the owner's gym list, and checks both the views and the StandIn rows
 * the app's requests changed. The helpers read the map fragment's private state by reflection,
 * send raw touch events and read gym names through Ui.rows. Any test that removes, adds or edits a
 * gym row, or sets its coordinates, puts the row back in a finally block.
 */
package sfit.ir.bodybuilding_student.social;

import static sfit.ir.bodybuilding_student.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.internal.InternalNetworking;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.activities.gym.AddGymActivity;
import sfit.ir.bodybuilding_student.activities.gym.GymInformationActivity;
import sfit.ir.bodybuilding_student.activities.gym.MapsActivity;
import sfit.ir.bodybuilding_student.activities.gym.MyGymsActivity;
import sfit.ir.bodybuilding_student.activities.gym.SetGymLocationActivity;
import standin.StandIn;
import standin.StandInRunner;

/** The gym lists, a gym's information and map, setting one's gym location, and one's own gyms. */
@RunWith(StandInRunner.class)
public class GymsTest {

    /**
     * A new StandIn is started for every test, because JUnit builds one instance of this class per
     * test method; row and table return the live maps that the tests read and edit.
     */
    private final StandIn standIn = StandIn.start();

    /**
     * Looks only at fields declared on the owner's own class, since getDeclaredField does not
     * search superclasses. Any reflective failure becomes an AssertionError, so callers fail the
     * test without handling a checked exception.
     */
    private static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The map stand-in's view and state (camera target, markers) of the screen's map fragment. */
    private static Object map(FragmentActivity activity) {
        // Requires a fragment in the R.id.map slot; if findFragmentById returns null, field throws
        // a NullPointerException.
        return field(activity.getSupportFragmentManager().findFragmentById(R.id.map), "map");
    }

    /**
     * Builds a single-pointer event whose down time and event time are both now, with no modifier
     * keys, and dispatches it straight to the view.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Ui.rows binds every adapter position, so gyms scrolled out of view are listed too.
     */
    private static List<String> gyms(RecyclerView list) {
        return Ui.rows(list, R.id.txt_gym_name);
    }

    /**
     * Opens the mixed and ladies lists, then the one ladies gym's timetable, then its map marker.
     */
    @Test
    public void gymListsInformationTimetableAndMap() {
        MainActivity main = Ui.main("09122222222", "2", "silver");
        main.findViewById(R.id.btn_mixed_gender_gyms).performClick();
        // The recycler view is null until the list fragment's view replaces the hub, so its
        // absence is polled before the rows are read.
        waitFor(() -> main.findViewById(R.id.recycler_view) != null
                && gyms(main.findViewById(R.id.recycler_view)).size() == 2);
        assertEquals(Arrays.asList("باشگاه المپیک", "باشگاه ورزشی آرش"), gyms(main.findViewById(R.id.recycler_view)));
        // Runs the pop synchronously, so the next findViewById sees the hub and its ladies button
        // again.
        main.getSupportFragmentManager().popBackStackImmediate();
        main.findViewById(R.id.btn_ladies_gyms).performClick();
        waitFor(() -> main.findViewById(R.id.recycler_view) != null
                && gyms(main.findViewById(R.id.recycler_view)).equals(Collections.singletonList("باشگاه بانوان نیلوفر")));

        // Ui.row lays the list out at 1080 by 1920 so that row 0 has a view holder; Ui.next then
        // builds GymInformationActivity from the intent the click recorded.
        Ui.row(main.findViewById(R.id.recycler_view), 0).performClick();
        GymInformationActivity gym = Ui.next(main, GymInformationActivity.class);
        // Friday turning red marks the reply as applied; the assertions that follow read the
        // filled-in timetable.
        waitFor(() -> ((TextView) gym.findViewById(R.id.txt_fri)).getCurrentTextColor() == Color.RED);
        assertEquals("باشگاه : باشگاه بانوان نیلوفر", Ui.text(gym, R.id.txt_gym_name));
        assertEquals(Color.GREEN, ((TextView) gym.findViewById(R.id.txt_sat)).getCurrentTextColor());
        assertEquals("08:00", Ui.text(gym, R.id.txt_sat_female_from));
        assertEquals("20:00", Ui.text(gym, R.id.txt_sat_female_to));
        assertEquals(View.VISIBLE, gym.findViewById(R.id.txt_fri_close).getVisibility());
        assertEquals(View.GONE, gym.findViewById(R.id.lyt_sat_male).getVisibility());

        // After the click, the idle runs the tasks posted to the main looper, so the map's markers
        // exist before they are read.
        gym.findViewById(R.id.fab_gym_location).performClick();
        MapsActivity maps = Ui.next(gym, MapsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        List<?> markers = (List<?>) field(map(maps), "markers");
        assertEquals(1, markers.size());
        Marker marker = (Marker) markers.get(0);
        // The 1e-9 delta requires the marker to sit exactly at the coordinates stored in the gym's
        // row.
        assertEquals(35.7219, marker.getPosition().latitude, 1e-9);
        assertEquals(51.4106, marker.getPosition().longitude, 1e-9);
        assertEquals("باشگاه : باشگاه بانوان نیلوفر", marker.getTitle());
    }

    /**
     * The list has loaded, but the gym's row is gone by the time the information screen asks for
     * it; the location button must then give a toast and start no map.
     */
    @Test
    public void aGymWhoseInformationDidNotComeShowsNoMap() {
        MainActivity main = Ui.main("09122222222", "2", "silver");
        main.findViewById(R.id.btn_ladies_gyms).performClick();
        waitFor(() -> main.findViewById(R.id.recycler_view) != null && gyms(main.findViewById(R.id.recycler_view)).size() == 1);
        // Its owner deletes the gym after the list showed it.
        Map<String, String> gym = standIn.row("gyms", "gym_id", "1");
        // Removes the very Map object that row returned; the finally block puts back that same
        // object at index 0.
        standIn.table("gyms").remove(gym);
        try {
            Ui.row(main.findViewById(R.id.recycler_view), 0).performClick();
            GymInformationActivity info = Ui.next(main, GymInformationActivity.class);
            // The location button becoming visible shows that the screen has handled the
            // information reply.
            waitFor(() -> info.findViewById(R.id.fab_gym_location).getVisibility() == View.VISIBLE);
            info.findViewById(R.id.fab_gym_location).performClick();
            assertEquals("موقعیت باشگاه مورد نظر هنوز روی نقشه مشخص نشده است.",
                    ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
            assertNull(shadowOf(info).getNextStartedActivity());
        } finally {
            standIn.table("gyms").add(0, gym);
        }
    }

    /**
     * Needs ACCESS_FINE_LOCATION to be granted; without it the map takes no long press. The point
     * is 80 % across and 30 % down the map view, so on a view of 1000 by 2000 it is (800, 600).
     * The gesture is a long press followed by a second tap at the same spot, and the positive
     * button of the dialog that appears then confirms the choice.
     */
    private SetGymLocationActivity pickLocation(MainActivity main) {
        main.findViewById(R.id.btn_set_gym_location).performClick();
        SetGymLocationActivity screen = Ui.next(main, SetGymLocationActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View mapView = screen.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        float x = mapView.getWidth() * 0.8f, y = mapView.getHeight() * 0.3f;
        touch(mapView, MotionEvent.ACTION_DOWN, x, y);
        // Advances the looper clock 100 ms past the long-press timeout, so the pending long-press
        // callback fires while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(mapView, MotionEvent.ACTION_UP, x, y);
        touch(mapView, MotionEvent.ACTION_DOWN, x, y);
        touch(mapView, MotionEvent.ACTION_UP, x, y);
        // Lets the confirmation dialog show before ShadowDialog reads the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return screen;
    }

    /**
     * Uses user 1, who owns gym 2, for the permission request, the save, the reopening and the
     * cleanup; user 2 is then told to register a gym first.
     */
    @Test
    public void anOwnerSetsTheGymLocationAndAUserWithoutAGymIsTold() {
        MainActivity main = Ui.main("09121111111", "1", "gold");
        // Without the location permission the screen asks for it (the map takes no long press until then).
        SetGymLocationActivity asking = Robolectric.buildActivity(SetGymLocationActivity.class).setup().get();
        // Runs the permission request that the screen posted during setup, so the shadow has
        // recorded it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        // Granted on the application, so every screen built after this line sees the permission.
        shadowOf((android.app.Application) Ui.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Map<String, String> gym = standIn.row("gyms", "gym_id", "2");
        try {
            // A snapshot of AndroidNetworking's pending requests. The wait below is satisfied only
            // once no request exists that was missing from it, that is, once the location save has
            // left the queue.
            List<ANRequest> earlier = new ArrayList<>(InternalNetworking.requests);
            pickLocation(main);
            // Stored by the stand-in, and its reply handled by the app, which keeps the location for the next start.
            waitFor(() -> !"null".equals(gym.get(standIn.key("latitude"))) && earlier.containsAll(InternalNetworking.requests));
            LatLng stored = new LatLng(Double.parseDouble(gym.get(standIn.key("latitude"))), Double.parseDouble(gym.get(standIn.key("longitude"))));
            // Only a lower bound on longitude is checked, not the exact picked value.
            assertTrue(stored.longitude > 51.4);

            // The next start of the screen opens where the gym was set.
            ActivityController<SetGymLocationActivity> screen = Robolectric.buildActivity(SetGymLocationActivity.class).setup();
            // A fresh screen, started after the save, whose camera target is read from the map
            // object; the 1e-4 tolerance allows for parsing and rounding of the stored strings.
            SetGymLocationActivity again = screen.get();
            shadowOf(Looper.getMainLooper()).idle();
            LatLng camera = (LatLng) field(map(again), "target");
            assertEquals(stored.latitude, camera.latitude, 1e-4);
            assertEquals(stored.longitude, camera.longitude, 1e-4);

            // Leaving the screen ends its location updates.
            LocationManager locations = (LocationManager) again.getSystemService(Context.LOCATION_SERVICE);
            // The activity itself is registered as the LocationListener, so containment shows that
            // updates are live.
            assertTrue(shadowOf(locations).getLocationUpdateListeners().contains(again));
            // Drives the lifecycle in order; destroy must leave the activity out of the listener
            // list.
            screen.pause().stop().destroy();
            assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(again));
        } finally {
            // Restores the "null" marker that the wait above treats as unset.
            gym.put(standIn.key("latitude"), "null");
            gym.put(standIn.key("longitude"), "null");
        }

        // Permission is still granted from earlier in this test; the toast is matched by its
        // prefix only.
        pickLocation(Ui.main("09122222222", "2", "silver"));
        waitFor(() -> ShadowToast.getLatestToast() != null && ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.text)).getText().toString().startsWith("ابتدا باشگاه خود را در سیستم ثبت کرده"));
    }

    /**
     * Gives user 1 a second gym, renames gym 2 through the edit form, then deletes the extra gym
     * with a swipe.
     */
    @Test
    public void anOwnerEditsAndDeletesTheirGyms() {
        // A LinkedHashMap copy keeps the gym 3 row untouched and the column order intact; only the
        // id, owner and name are changed.
        Map<String, String> extra = new LinkedHashMap<>(standIn.row("gyms", "gym_id", "3"));
        extra.put(standIn.key("gym_id"), "90");
        extra.put(standIn.key("user_id"), "1");
        extra.put(standIn.key("gym_name"), "باشگاه آزمایشی");
        standIn.table("gyms").add(extra);
        Map<String, String> olympic = standIn.row("gyms", "gym_id", "2");
        try {
            MainActivity main = Ui.main("09121111111", "1", "gold");
            main.findViewById(R.id.btn_my_gyms).performClick();
            // Built through a controller rather than Ui.next, so the test can later pause and
            // resume the screen.
            ActivityController<MyGymsActivity> controller = Robolectric.buildActivity(MyGymsActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup();
            MyGymsActivity mine = controller.get();
            RecyclerView list = mine.findViewById(R.id.recycler_view);
            waitFor(() -> gyms(list).equals(Arrays.asList("باشگاه المپیک", "باشگاه آزمایشی")));

            Ui.row(list, 0).findViewById(R.id.img_edit).performClick();
            AddGymActivity form = Ui.next(mine, AddGymActivity.class);
            // Waits until the form shows the gym's current name, that is, until it has loaded the
            // gym, before the name is replaced.
            waitFor(() -> Ui.text(form, R.id.edt_gym_name).equals("باشگاه المپیک"));
            ((EditText) form.findViewById(R.id.edt_gym_name)).setText("باشگاه المپیک نو");
            form.findViewById(R.id.btn_save).performClick();
            // Both conditions are needed: StandIn stored the new name, and the form closed itself
            // after the reply.
            waitFor(() -> "باشگاه المپیک نو".equals(olympic.get(standIn.key("gym_name"))) && form.isFinishing());
            // The address was not edited, so the save must send it back unchanged.
            assertEquals("بلوار کشاورز، پلاک ۴۰", olympic.get(standIn.key("gym_address")));
            // The list is expected to reload on resume; the wait below checks that it shows the
            // new name.
            controller.pause().resume();
            waitFor(() -> gyms(list).get(0).equals("باشگاه المپیک نو"));

            // A swipe deletes the gym on the stand-in and from the list.
            View row = Ui.row(list, 1);
            // The vertical centre of row 1 in the list's coordinates; the whole swipe stays on
            // this line.
            float y = row.getTop() + row.getHeight() / 2f;
            long start = SystemClock.uptimeMillis();
            // DOWN at x = 100, ten MOVEs 10 ms apart, each 90 px further right (190, 280 … 1000),
            // and UP at x = 1000 after 110 ms: a 900 px rightward swipe.
            list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, y, 0));
            for (int i = 1; i <= 10; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, 100 + i * 90, y, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, 1000, y, 0));
            // Advances the clock up to 20 × 100 ms = 2 s, so the swipe animation and the delete
            // request can run, and stops early once row 90 is gone.
            for (int i = 0; i < 20 && standIn.row("gyms", "gym_id", "90") != null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            waitFor(() -> standIn.row("gyms", "gym_id", "90") == null && gyms(list).size() == 1);
        } finally {
            // remove matches by equals, so it is a no-op if the swipe already deleted the row; gym
            // 2's seeded name is restored.
            standIn.table("gyms").remove(extra);
            olympic.put(standIn.key("gym_name"), "باشگاه المپیک");
        }
    }
}
