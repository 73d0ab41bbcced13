/*
 * Robolectric tests of the health-fact posts against StandIn. feed opens PostActivity from the hub
 * and returns its list once three posts are bound; the tests then like and unlike, comment, expand
 * two comment lists, save bookmarks and pull to refresh them. A guest's like and an early exit
 * from the hub's own feed are covered too. Likes and comments change StandIn rows, and each test
 * leaves them as it found them: the like is undone and the added comment is removed in a finally
 * block.
 */
package sfit.ir.bodybuilding_student.social;

import static sfit.ir.bodybuilding_student.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.BookmarkActivity;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.activities.PostActivity;
import standin.StandIn;
import standin.StandInRunner;

/** The health-fact posts: feed, like and unlike, comment, a guest's like, bookmarks. */
@RunWith(StandInRunner.class)
public class PostsTest {

    private final StandIn standIn = StandIn.start();

    /**
     * Clicks the hub's posts button, so the hub must be showing.
     */
    private static RecyclerView feed(MainActivity main) {
        main.findViewById(R.id.btn_posts_screen).performClick();
        PostActivity posts = Ui.next(main, PostActivity.class);
        RecyclerView list = posts.findViewById(R.id.recycler_view);
        waitFor(() -> Ui.rows(list, R.id.txt_post_title).size() == 3);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aStudentLikesCommentsAndBookmarksPosts() {
        MainActivity main = Ui.main("09122222222", "2", "silver");
        RecyclerView list = feed(main);
        assertEquals(Arrays.asList("گرم کردن", "خواب کافی", "آب و تمرین"), Ui.rows(list, R.id.txt_post_title));
        // Row 0 of the feed shows post 3; its like count is read from this live row.
        Map<String, String> post = standIn.row("posts", "post_id", "3");

        View row = Ui.row(list, 0);
        row.findViewById(R.id.img_like).performClick();
        // The count goes from 7 to 8 both in the row and in StandIn; the second click brings it
        // back to 7, the seeded value.
        waitFor(() -> text(row, R.id.txt_like).equals("8") && "8".equals(post.get(standIn.key("post_like"))));
        row.findViewById(R.id.img_like).performClick();
        waitFor(() -> text(row, R.id.txt_like).equals("7") && "7".equals(post.get(standIn.key("post_like"))));

        row.findViewById(R.id.img_comment).performClick();
        // Tapping the comment icon must reveal the comment box before text can be typed.
        assertEquals(View.VISIBLE, row.findViewById(R.id.lyt_comment).getVisibility());
        ((EditText) row.findViewById(R.id.edt_comment)).setText("عالی بود");
        row.findViewById(R.id.img_send_comment).performClick();
        try {
            // The count of 1 relies on the post having no comments before this one.
            waitFor(() -> text(row, R.id.txt_comment).equals("1"));
            row.findViewById(R.id.bt_toggle_comment).performClick();
            RecyclerView comments = row.findViewById(R.id.recycler_view);
            waitFor(() -> Ui.rows(comments, R.id.txt_comment).equals(Collections.singletonList("عالی بود")));
        } finally {
            // Deletes by text, so the added comment does not outlive the test.
            standIn.table("comments").removeIf(c -> "عالی بود".equals(c.get(standIn.key("post_comment"))));
        }

        // Bookmarks rows 0 and 2; the bookmark screen must list them in feed order.
        Ui.row(list, 0).findViewById(R.id.img_save).performClick();
        Ui.row(list, 2).findViewById(R.id.img_save).performClick();
        // The list was inflated in PostActivity, so its context is that activity and gives access
        // to its toolbar.
        PostActivity posts = (PostActivity) list.getContext();
        ((Toolbar) posts.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_bookmark).getActionView().performClick();
        BookmarkActivity bookmarks = Ui.next(posts, BookmarkActivity.class);
        RecyclerView saved = bookmarks.findViewById(R.id.recycler_view);
        waitFor(() -> !Ui.rows(saved, R.id.txt_post_title).isEmpty());
        assertEquals(Arrays.asList("گرم کردن", "آب و تمرین"), Ui.rows(saved, R.id.txt_post_title));

        // Pulling to refresh loads them again: the same two, and no "nothing bookmarked" notice.
        RecyclerView.Adapter<?> before = saved.getAdapter();
        // Ui.pull advances the clock 2.1 s, past the two-second reload delay.
        Ui.pull(bookmarks.findViewById(R.id.swipe_refresh_layout));
        // A new adapter instance shows that the reload has been bound.
        waitFor(() -> saved.getAdapter() != before);
        assertEquals(Arrays.asList("گرم کردن", "آب و تمرین"), Ui.rows(saved, R.id.txt_post_title));
        assertEquals(View.GONE, bookmarks.findViewById(R.id.lyt_no_item).getVisibility());
    }

    @Test
    public void eachExpandedPostKeepsItsOwnComments() {
        // Expands row 1 and then row 2; row 1's comment list must still hold its own two comments
        // afterwards.
        RecyclerView list = feed(Ui.main("09122222222", "2", "silver"));
        View sleep = Ui.row(list, 1);
        sleep.findViewById(R.id.bt_toggle_comment).performClick();
        RecyclerView sleepComments = sleep.findViewById(R.id.recycler_view);
        waitFor(() -> Ui.rows(sleepComments, R.id.txt_comment).equals(Arrays.asList("کاملا درست است", "ممنون")));

        View water = Ui.row(list, 2);
        water.findViewById(R.id.bt_toggle_comment).performClick();
        RecyclerView waterComments = water.findViewById(R.id.recycler_view);
        waitFor(() -> Ui.rows(waterComments, R.id.txt_comment).equals(Collections.singletonList("خیلی مفید بود")));
        assertEquals(Arrays.asList("کاملا درست است", "ممنون"), Ui.rows(sleepComments, R.id.txt_comment));
    }

    @Test
    public void aGuestIsAskedToRegisterBeforeLiking() {
        // The hub's own feed (PostsFragment) this time.
        MainActivity main = Ui.main(null, "", "");
        // A guest (mobile null) opens the hub's posts, so the list is found in MainActivity
        // itself.
        main.findViewById(R.id.btn_posts).performClick();
        waitFor(() -> main.findViewById(R.id.recycler_view) != null
                && Ui.rows(main.findViewById(R.id.recycler_view), R.id.txt_post_title).size() == 3);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals("گرم کردن", Ui.rows(list, R.id.txt_post_title).get(0));
        Ui.row(list, 0).findViewById(R.id.img_like).performClick();
        assertEquals(Ui.app().getString(R.string.no_register),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        // The count stays at 7, so the refused like changed nothing in StandIn.
        assertEquals("7", standIn.row("posts", "post_id", "3").get(standIn.key("post_like")));
    }

    @Test
    public void goingBackBeforeTheFeedOrItsReloadComesLeavesTheHub() {
        MainActivity main = Ui.main(null, "", "");
        // leaveEarly presses back before the reply and again right after a pull; the hub's entries
        // must still be visible afterwards.
        Ui.leaveEarly(main, R.id.btn_posts);
        assertEquals(View.VISIBLE, main.findViewById(R.id.scroll_entries).getVisibility());
    }
}
