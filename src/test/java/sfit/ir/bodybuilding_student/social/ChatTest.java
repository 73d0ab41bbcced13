/*
 * Tests chat end to end: the app's ChatActivity talks to the chat server while a second socket.io
 * client, registered under the coach's number as its nickname, plays the coach. What that client
 * receives arrives on the socket's own thread and reaches the test through blocking queues.
 * bubbles() reads what the screen lists by binding every adapter item into a fresh holder. The
 * conversation is then reopened from ChatListActivity and once more from the same intent, to check
 * that its history comes back and that a later message is kept once.
 */
package sfit.ir.bodybuilding_student.social;

import static sfit.ir.bodybuilding_student.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.CoachInformationActivity;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.activities.chat.ChatActivity;
import sfit.ir.bodybuilding_student.activities.chat.ChatListActivity;
import standin.StandIn;
import standin.StandInRunner;

/** A gold student chats with coach 1 (the coach being a second socket.io client), then finds the chat again. */
@RunWith(StandInRunner.class)
public class ChatTest {

    /**
     * The two numbers are the from and to of every message, and COACH is also the coach client's
     * nickname.
     */
    private static final String STUDENT = "09121111111", COACH = "09123333333";

    /** Each bubble's text without its time, and "me" or "them" by the side it sits on. */
    @SuppressWarnings("unchecked")
    private static List<String> bubbles(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        // Each item is bound into a newly created holder of view type 0, so items off screen are
        // read too and the list need not be laid out.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            TextView text = holder.itemView.findViewById(R.id.txt_chat);
            // The bubble's side comes from its gravity within a LinearLayout parent.
            int gravity = ((LinearLayout.LayoutParams) text.getLayoutParams()).gravity;
            // Gravity.END is 0x00800005, the right bits plus the relative-direction bit, so the
            // mask matches END but not plain RIGHT, since 5 & 0x00800005 is 5. For example,
            // "hi\n10:30" placed at END becomes "hi me".
            shown.add(text.getText().toString().split("\n")[0] + ((gravity & Gravity.END) == Gravity.END ? " me" : " them"));
        }
        return shown;
    }

    /**
     * A message from the coach to the student; the status emit reuses it with "to" set to the
     * coach.
     */
    private static JSONObject message(String text) throws Exception {
        return new JSONObject().put("from", COACH).put("to", STUDENT).put("message", text);
    }

    @Test
    public void aGoldStudentAndTheCoachExchangeMessagesAndTheChatComesBack() throws Exception {
        StandIn.start();
        MainActivity main = Ui.main(STUDENT, "1", "gold");
        CoachInformationActivity info = Robolectric.buildActivity(CoachInformationActivity.class,
                new Intent(Ui.app(), CoachInformationActivity.class).putExtra("coachId", "1")
                        .putExtra("activity_my_coach", false)).setup().get();
        waitFor(() -> Ui.text(info, R.id.txtCoachFullName).equals("رضا کریمی"));

        // socket.io callbacks run off the test thread, so received objects pass through a queue of
        // up to 100, which poll waits on.
        BlockingQueue<JSONObject> coachGot = new ArrayBlockingQueue<>(100);
        IO.Options own = new IO.Options();
        // forceNew gives the coach its own connection instead of the manager IO.socket shares per
        // address, so it stays a separate client from the app's.
        own.forceNew = true;
        Socket coach = IO.socket(Ui.app().getString(R.string.chat_server_address), own);
        coach.on("message", args -> coachGot.add((JSONObject) args[0]));
        BlockingQueue<Object> named = new ArrayBlockingQueue<>(100);
        coach.on("status", args -> named.add(args[0]));
        // The client buffers events emitted before the connection is up and sends them once it
        // connects.
        coach.connect().emit("nickname", COACH);
        try {
            // The coach is reachable under its name before the student writes.
            coach.emit("status", message("online").put("to", COACH));
            // The status sent to the coach's own name must come back within 10 seconds, which
            // shows the server knows that name; poll returns null on timeout and the assert fails.
            assertNotNull(named.poll(10, TimeUnit.SECONDS));
            info.findViewById(R.id.img_chat).performClick();
            ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class,
                    shadowOf(info).getNextStartedActivity()).setup();
            ChatActivity chat = first.get();
            assertEquals("رضا کریمی", Ui.text(chat, R.id.txt_full_name));
            ((EditText) chat.findViewById(R.id.edt_send_text)).setText("سلام مربی");
            chat.findViewById(R.id.btn_send).performClick();
            waitFor(() -> bubbles(chat).equals(Collections.singletonList("سلام مربی me")));
            // Skips received messages that the student did not send. If none arrives within 10
            // seconds, got is null and the lines after fail.
            JSONObject got;
            do {
                got = coachGot.poll(10, TimeUnit.SECONDS);
            } while (got != null && !got.getString("from").equals(STUDENT));
            // Only the first line is compared, as in bubbles().
            assertEquals("سلام مربی", got.getString("message").split("\n")[0]);
            assertEquals(COACH, got.getString("to"));

            coach.emit("message", message("درود"));
            waitFor(() -> bubbles(chat).equals(Arrays.asList("سلام مربی me", "درود them")));
            // The first chat screen is torn down before the chat list opens the conversation
            // again.
            first.pause().stop().destroy();

            // The chat list names the coach and opens the same conversation, its history read back.
            main.findViewById(R.id.btn_chat_list).performClick();
            ChatListActivity chats = Ui.next(main, ChatListActivity.class);
            RecyclerView list = chats.findViewById(R.id.recycler_view);
            assertEquals(Collections.singletonList("رضا کریمی"), Ui.rows(list, R.id.txt_chat_username));
            // Cleared so that the poll below can only see a status sent after the chat reopens.
            named.clear();
            Ui.row(list, 0).performClick();
            ActivityController<ChatActivity> second = Robolectric.buildActivity(ChatActivity.class,
                    shadowOf(chats).getNextStartedActivity()).setup();
            // History is asserted right after setup, with no wait.
            assertEquals(Arrays.asList("سلام مربی me", "درود them"), bubbles(second.get()));
            // Its "online" comes after its name on the same socket: from then on the stand-in can reach it.
            assertNotNull(named.poll(10, TimeUnit.SECONDS));

            // A message after reopening is shown and kept once.
            coach.emit("message", message("فردا ساعت ۵"));
            waitFor(() -> bubbles(second.get()).size() == 3);
            second.pause().stop().destroy();
            // A third screen from the same intent must list the new message exactly once among
            // three bubbles.
            ChatActivity third = Robolectric.buildActivity(ChatActivity.class, second.getIntent()).setup().get();
            assertEquals(Arrays.asList("سلام مربی me", "درود them", "فردا ساعت ۵ them"), bubbles(third));
        } finally {
            // The coach's socket is closed even when an assertion fails.
            coach.close();
        }
    }
}
