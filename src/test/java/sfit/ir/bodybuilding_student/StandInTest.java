package sfit.ir.bodybuilding_student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandIn;
import standin.StandInRunner;

/** The backend stand-in answers the app's own URLs and field names; tests that use it run with StandInRunner. */
@RunWith(StandInRunner.class)
public class StandInTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final OkHttpClient http = new OkHttpClient();

    private String call(Request.Builder request) throws Exception {
        return http.newCall(request.build()).execute().body().string();
    }

    private String login(String password, String device) throws Exception {
        return call(new Request.Builder().url(context.getString(R.string.login_url)).post(new FormBody.Builder()
                .add(context.getString(R.string.key_user_mobile), "09122222222")
                .add(context.getString(R.string.key_user_password), password)
                .add(context.getString(R.string.key_device_id), device).build()));
    }

    @Test
    public void loginRecordsTheDeviceAndChatReachesThePartner() throws Exception {
        StandIn standIn = StandIn.start();
        String forceUpdate = context.getString(R.string.force_update_url) + "?user_id=2&device_id=";

        assertEquals("رمز عبور اشتباه است.", login("wrong", "phone-1"));
        assertEquals(context.getString(R.string.response_successful), login("5678", "phone-1"));
        assertEquals("phone-1", standIn.row("users", "user_mobile", "09122222222").get(standIn.k("device_id")));
        JSONObject status = new JSONArray(call(new Request.Builder().url(forceUpdate + "phone-1"))).getJSONObject(0);
        assertEquals("successful", status.getString("device_status"));
        assertEquals("silver", status.getString("user_medal"));
        assertEquals("logout", new JSONArray(call(new Request.Builder().url(forceUpdate + "phone-2")))
                .getJSONObject(0).getString("device_status"));
        // The stand-in's state is shared by every test of the JVM: put back what was changed.
        standIn.row("users", "user_mobile", "09122222222").put(standIn.k("device_id"), "device-maryam");

        // Chat: the student names itself by mobile and writes to the coach's mobile (two devices: two connections).
        BlockingQueue<JSONObject> coachGot = new ArrayBlockingQueue<>(100), studentGot = new ArrayBlockingQueue<>(100);
        IO.Options ownConnection = new IO.Options();
        ownConnection.forceNew = true;
        Socket coach = IO.socket(context.getString(R.string.chat_server_address), ownConnection);
        Socket student = IO.socket(context.getString(R.string.chat_server_address), ownConnection);
        coach.on("status", args -> coachGot.add((JSONObject) args[0]));
        coach.on("message", args -> coachGot.add((JSONObject) args[0]));
        student.on("message", args -> studentGot.add((JSONObject) args[0]));
        coach.connect().emit("nickname", "09123333333");
        student.connect().emit("nickname", "09122222222");
        try {
            JSONObject online = new JSONObject().put("from", "09122222222").put("to", "09123333333").put("message", "online");
            JSONObject got = null;
            for (int i = 0; i < 100 && got == null; i++) {
                student.emit("status", online);
                got = coachGot.poll(100, TimeUnit.MILLISECONDS);
            }
            assertEquals("online", got.getString("message"));
            student.emit("message", new JSONObject(online.toString()).put("message", "سلام"));
            JSONObject echo = studentGot.poll(10, TimeUnit.SECONDS);
            assertEquals("سلام", echo.getString("message"));
            JSONObject received;
            do {
                received = coachGot.poll(10, TimeUnit.SECONDS);
            } while (received != null && received.getString("message").equals("online"));
            assertEquals("09122222222", received.getString("from"));
            assertEquals("سلام", received.getString("message"));
            assertTrue(standIn.table("chat").stream().anyMatch(m -> m.get("message").equals("سلام")));
        } finally {
            coach.close();
            student.close();
        }
    }
}
