/*
 * Robolectric tests of the top-students list in the hub, for a guest: the list's three entries
 * with their info dialog, and going back before a reply comes. StandIn.start() is called at the
 * start of each test.
 */
package sfit.ir.bodybuilding_student.social;

import static sfit.ir.bodybuilding_student.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import standin.StandIn;
import standin.StandInRunner;

/** The top students list and a student's info dialog. */
@RunWith(StandInRunner.class)
public class TopStudentsTest {

    @Test
    public void theListShowsTheEntriesAndATapOpensOne() {
        StandIn.start();
        MainActivity main = Ui.main(null, "", "");
        main.findViewById(R.id.btn_top_students).performClick();
        waitFor(() -> main.findViewById(R.id.recycler_view) != null
                && Ui.rows(main.findViewById(R.id.recycler_view), R.id.txt_coach_name).size() == 3);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("حسین نوری", "سارا محمدی", "رضا کریمی"), Ui.rows(list, R.id.txt_coach_name));

        View row = Ui.row(list, 1);
        // The centre of row 1. DOWN and UP 50 ms apart at the same point are sent to the list
        // itself, so whatever the list does with touches turns them into a tap on that row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The dialog opened by the tap must show row 1's name, description and image.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("سارا محمدی", ((TextView) dialog.findViewById(R.id.txt_coach_name)).getText().toString());
        assertEquals("الهه، مقام اول فیتنس استان", ((TextView) dialog.findViewById(R.id.txt_description)).getText().toString());
        // The drawee's controller names the image it loads.
        assertTrue(((SimpleDraweeView) dialog.findViewById(R.id.img_top_student)).getController().toString()
                .contains("http://127.0.0.1:8765/images/top2.png"));
    }

    @Test
    public void goingBackBeforeTheListOrItsReloadComesLeavesTheHub() {
        StandIn.start();
        MainActivity main = Ui.main(null, "", "");
        // Goes back before the first reply and again after a pull; the hub's scroll view must be
        // showing again.
        Ui.leaveEarly(main, R.id.btn_top_students);
        assertEquals(View.VISIBLE, main.findViewById(R.id.scroll_entries).getVisibility());
    }
}
