package sfit.ir.bodybuilding_student.social;

import static sfit.ir.bodybuilding_student.Wait.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_student.Pull;
import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.Wait;
import sfit.ir.bodybuilding_student.activities.MainActivity;

/** The social tests' shared steps: sign in as LoginActivity leaves it, follow started activities, wait, read list rows. */
final class Ui {

    private Ui() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the login as LoginActivity does (mobile null: a guest) and opens MainActivity, which reads it. */
    static MainActivity main(String mobile, String id, String medal) {
        Context c = app();
        c.getSharedPreferences(c.getString(R.string.shared_preference), Context.MODE_PRIVATE).edit()
                .putBoolean(c.getString(R.string.shared_preference_logged_in), mobile != null)
                .putString(c.getString(R.string.key_user_mobile), mobile == null ? "" : mobile)
                .putString(c.getString(R.string.key_user_id), id)
                .putString(c.getString(R.string.key_user_medal), medal).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the activity that `from` asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " to start", intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }


    /** The text of view textId in every row the list shows, bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    static List<String> rows(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The row at position as the list lays it out (scrolled into view first). */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What a pull on the list does: the layout tells its refresh listener; the lists reload two seconds later. */
    static void pull(SwipeRefreshLayout layout) {
        Pull.pull(layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    /** Goes back from a hub list before the stand-in answers, then again within the two seconds after a pull. */
    static void leaveEarly(MainActivity main, int entry) {
        Wait.whileRepliesWait(() -> {
            main.findViewById(entry).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            main.onBackPressed();
        });
        main.findViewById(entry).performClick();
        waitFor(() -> main.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter() != null);
        Pull.pull(main.findViewById(R.id.swipe_refresh_layout));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
