package sfit.ir.bodybuilding_student.programs;

import static sfit.ir.bodybuilding_student.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.Wait;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import standin.StandIn;

/** What the program tests share: a signed-in hub, waiting for the stand-in, and reaching views as a user does. */
final class Screens {

    private Screens() {
    }


    /** The hub as LoginActivity leaves it for a user (userId null: a guest). */
    static MainActivity hub(String userId, String mobile, String medal) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.shared_preference), Context.MODE_PRIVATE).edit().clear()
                .putBoolean(context.getString(R.string.shared_preference_logged_in), userId != null)
                .putString(context.getString(R.string.key_user_id), userId)
                .putString(context.getString(R.string.key_user_mobile), mobile)
                .putString(context.getString(R.string.key_user_medal), medal).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the activity the given one asked for, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The intent a list's row starts a program's screen with. */
    static Intent program(Class<? extends Activity> screen, String programId) {
        Context context = RuntimeEnvironment.getApplication();
        return new Intent(context, screen).putExtra(context.getString(R.string.key_program_id), programId);
    }

    /** Starts a screen and leaves it before the stand-in answers what it asked for. */
    static void leaveBeforeReply(Class<? extends Activity> screen, Intent intent) {
        Wait.whileRepliesWait(() -> Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy());
    }

    /** As on a phone with no network: the lists ask only for what the app has kept. */
    static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Waits until no list under the root is still loading. */
    static void loadingStopped(View root) {
        waitFor(() -> all(root, ProgressBar.class).stream().allMatch(spinner -> spinner.getVisibility() == View.GONE));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A toolbar item's action view, which the screens give their own click listeners. */
    static void clickAction(Activity activity, int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(itemId).getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The rows a list shows (laid out, so that they can be clicked). */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** What scrolling does to a recycled row: the holder showing row `from` is bound to item `to`. */
    @SuppressWarnings("unchecked")
    static View rebind(RecyclerView list, int from, int to) {
        RecyclerView.ViewHolder holder = list.getChildViewHolder(rows(list).get(from));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(holder, to);
        return holder.itemView;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Whether a text view under the root shows exactly this text. */
    static boolean shows(View root, String text) {
        return all(root, TextView.class).stream().anyMatch(t -> t.getText().toString().equals(text));
    }

    /** All views of a type under a root, in layout order. */
    static <V extends View> List<V> all(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** Adds a row to a stand-in table: field names (key_* suffixes) and values in turn. */
    static Map<String, String> add(StandIn standIn, String table, String... fieldsAndValues) {
        Map<String, String> row = new HashMap<>();
        for (int i = 0; i < fieldsAndValues.length; i += 2) row.put(standIn.key(fieldsAndValues[i]), fieldsAndValues[i + 1]);
        standIn.table(table).add(row);
        return row;
    }

    /** Takes a program and its rows out of the stand-in again. */
    static void drop(StandIn standIn, String... programIds) {
        for (String id : programIds) {
            for (String table : new String[]{"programs", "exercises", "foods", "supplements"}) {
                standIn.table(table).removeIf(r -> id.equals(r.get(standIn.key("program_id"))));
            }
        }
    }
}
