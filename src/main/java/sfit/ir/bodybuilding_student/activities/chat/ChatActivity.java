/*
 * Shows a one-to-one chat with a single partner over a socket.io connection and keeps a local copy
 * of the messages. onCreate connects the socket, registers the "message" and "status" listeners,
 * announces the user with "nickname", loads stored history for the partner into the list, and
 * starts a timer that emits "online" every second. Typing emits "is typing..." and a delay thread
 * returns the status to "online" two seconds later. Sending emits the text, and when the partner's
 * status label shows neither "online" nor "is typing..." it looks up the partner's device and
 * posts a push notification. onPause and onDestroy emit "offline" and disconnect, and onResume
 * reconnects and announces the user again.
 */
package sfit.ir.bodybuilding_student.activities.chat;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.adapter.ChatAdapter;
import sfit.ir.bodybuilding_student.helper.ChatMessageDbHelper;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.JalaliDate;
import sfit.ir.bodybuilding_student.models.ChatMessage;

public class ChatActivity extends AppCompatActivity {
    private final String logTag = ChatActivity.class.getSimpleName();
    private DialogHelper dialogHelper;
    /**
     * currentUser and partnerId come from the "from" and "to" intent extras and fill the from/to
     * fields of every payload this screen emits; partnerId also selects which stored history is
     * loaded.
     */
    private String currentUser, partnerId, partnerFullName, partnerImageUrl, todayDate;
    /**
     * Both handlers are created in onCreate on the main thread, so runnables posted to them from
     * socket or worker threads run on the UI thread.
     */
    private Handler uiHandler, statusHandler;
    private Timer onlineTimer;
    /**
     * Holds only the most recently started typing-delay thread; the once-a-second timer checks
     * this field to decide whether to emit "online".
     */
    private Thread typingThread;
    private EditText messageInput;
    private ImageButton sendButton;
    private TextView fullNameView;
    private TextView statusView;
    private ImageView backButton;
    private LinearLayout.LayoutParams inputLayoutParams;
    private SimpleDraweeView profileImage;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ArrayList<ChatMessage> messages;
    private ChatAdapter adapter;
    private ChatMessageDbHelper chatDatabase;
    private StringBuffer logBuffer;
    private Socket socket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        try {
            // IO.socket only parses the address and builds the client; no connection is opened
            // until connect() is called below.
            socket = IO.socket(getString(R.string.chat_server_address));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        dialogHelper = new DialogHelper(this);
        dialogHelper.applyStatusBarColor(getResources().getColor(R.color.blue_grey_200));
        todayDate = new JalaliDate().today.getToday();
        onlineTimer = new Timer();
        uiHandler = new Handler();
        socket.connect();
        // Socket callbacks run on the socket library's thread, so both listeners post their work
        // to uiHandler before touching views or the message list.
        socket.on("message", messageListener);
        socket.on("status", statusListener);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            currentUser = extras.getString("from");
            partnerId = extras.getString("to");
            partnerFullName = extras.getString("full_name");
            partnerImageUrl = extras.getString("image_profile");
            // "nickname" tells the server which user this connection belongs to; it is only sent
            // when extras are present, and onResume sends it again after reconnecting.
            socket.emit("nickname", currentUser);
        }
        fullNameView = findViewById(R.id.txt_full_name);
        statusView = findViewById(R.id.txt_status);
        messageInput = findViewById(R.id.edt_send_text);
        sendButton = findViewById(R.id.btn_send);
        backButton = findViewById(R.id.img_chevron_right);
        profileImage = findViewById(R.id.imgProfile);
        recyclerView = findViewById(R.id.recycler_view);
        fullNameView.setText(partnerFullName);
        profileImage.setImageURI(partnerImageUrl);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.showImageDialog(partnerImageUrl);
            }
        });
        messages = new ArrayList<>();
        chatDatabase = new ChatMessageDbHelper(this);
        logBuffer = new StringBuffer();
        Cursor cursor = chatDatabase.getMessagesForUser(partnerId);
        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and the list starts empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Column order read here is id, sender, receiver, message, time, date.
            int id = cursor.getInt(0);
            String nickname = cursor.getString(1);
            String receiver = cursor.getString(2);
            String message = cursor.getString(3);
            String time = cursor.getString(4);
            String date = cursor.getString(5);
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setSender(nickname);
            chatMessage.setReceiver(receiver);
            chatMessage.setMessage(message);
            chatMessage.setTime(time);
            chatMessage.setDate(date);
            messages.add(chatMessage);
            Log.i(logTag, "chat: " + chatMessage.getSender() + " -> " + chatMessage.getReceiver() + " : " + chatMessage.getMessage());
            cursor.moveToNext();
        }
        cursor.close();
        Log.i(logTag, "chatArrayList: " + messages);
        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end fills the list from the bottom, so the newest messages are visible
        // when the screen opens.
        layoutManager.setStackFromEnd(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatAdapter(messages, this);
        recyclerView.setAdapter(adapter);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                // Hour and minute are not zero-padded, so 09:05 becomes "9:5".
                String time = String.valueOf(cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.valueOf(cal.get(Calendar.MINUTE));

                // With no network the typed text stays in the input and only a warning dialog is
                // shown.
                if (dialogHelper.isNetworkConnected()) {
                    // The send time travels inside the message text after a newline; messages
                    // received through the listener are stored with empty time and date fields.
                    sendMessage(messageInput.getText().toString() + "\n" + time);
                    messageInput.setText("");
                } else {
                    dialogHelper.showWarningDialog(R.drawable.ic_warning, "خطا در ارتباط با اینترنت", "لطفا اتصال گوشی خود به اینترنت را چک کرده و سپس دوباره امتحان کنید.", "باشه");
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        statusHandler = new Handler();
        inputLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputLayoutParams.weight = 1.0f;
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change emits the typing status, including the clear done after
                // sending.
                sendStatus("is typing...");
                // Hiding the button when the input is empty keeps empty messages from being sent
                // by click.
                if (messageInput.getText().length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // switch the status back to online two seconds after typing
                typingThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each text change starts its own thread, so several can be sleeping
                            // at once; each one later posts "online" through statusHandler onto
                            // the main thread.
                            Thread.sleep(2000);
                            statusHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendStatus("online");
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                typingThread.start();
            }
        });
        // The first run fires immediately, then every 1000 ms on the Timer's own background
        // thread.
        onlineTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // While a typing thread waits out its two seconds the partner keeps seeing typing.
                if (typingThread == null || !typingThread.isAlive())
                    sendStatus("online");
            }
        }, 0, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The status is emitted before disconnecting so the partner's label changes to "offline"
        // while the connection is still open.
        sendStatus("offline");
        onlineTimer.cancel();
        socket.disconnect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendStatus("offline");
        onlineTimer.cancel();
        socket.disconnect();
        // The socket is shared by every chat screen of the process: a closed one stops listening.
        socket.off("message", messageListener);
        socket.off("status", statusListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects, re-announces the user, and shows "online" to the partner, undoing the
        // disconnect done in onPause.
        socket.connect();
        socket.emit("nickname", currentUser);
        sendStatus("online");
    }

    /**
     * Builds the same from/to/message payload as sendStatus but emits it on the "message" event;
     * the push decision reads the label that statusListener last filled with the partner's status.
     */
    private void sendMessage(String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("from", currentUser);
            object.put("to", partnerId);
            object.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socket.emit("message", object);
        // the partner is not in the chat, so notify them with a push
        if (!statusView.getText().toString().equals("online") && !statusView.getText().toString().equals("is typing...")) {
            sendPushToUser(partnerId, message);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * The receiving side's statusListener shows the "message" field as-is, so the strings emitted
     * here ("online", "is typing...", "offline") are also what sendMessage compares against.
     */
    private void sendStatus(String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("from", currentUser);
            object.put("to", partnerId);
            object.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socket.emit("status", object);
    }

    // escapes a value for use inside a JSON string literal
    private static String jsonEscape(String value) {
        // JSONObject.quote wraps the value in double quotes and escapes inside it; cutting off the
        // first and last character keeps only the escaped body. Example: a"b quotes to "a\"b" and
        // returns a\"b. A null value first becomes the text "null".
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    public void sendPushNotification(String deviceId, String pushTitle, String pushContent, String senderName, String profileImageUrl) {
        try {
            JSONObject object;
            // Each value inserted into the JSON text is escaped so quotes or backslashes in a name
            // or message can't break parsing. The custom_content keys match the intent extras
            // onCreate reads ("from", "to", "full_name", "image_profile").
            object = new JSONObject("{\n" +
                "  \"app_ids\": [\n" +
                "    \"YOUR_PUSHE_APP_ID\"\n" +
                "  ],\n" +
                "  \"data\": {\n" +
                "    \"title\": \"" + jsonEscape(pushTitle) + "\",\n" +
                "    \"content\": \"" + jsonEscape(pushContent) + "\",\n" +
                "    \"big_title\": \"" + jsonEscape(senderName) + "\",\n" +
                "    \"icon\": \"" + jsonEscape(profileImageUrl) + "\",\n" +
                "    \"wake_screen\": true,\n" +
                "    \"sound_url\": \"http://static.pushe.co/mp3/5.mp3\",\n" +
                "    \"visibility\": true,\n" +
                "    \"led_color\": \"-14336\",\n" +
                "    \"show_app\": true,\n" +
                "    \"led_on\": 1000,\n" +
                "    \"led_off\": 1000,\n" +
                "    \"delay_until\": true,\n" +
                "    \"action\": {\n" +
                "      \"url\": \"\",\n" +
                "      \"action_type\": \"A\"\n" +
                "    },\n" +
                "    \"buttons\": [\n" +
                "      {\n" +
                "        \"btn_icon\": \"payment\",\n" +
                "        \"btn_order\": 1,\n" +
                "        \"btn_content\": \"برو به پیام ها\",\n" +
                "        \"btn_action\": {\n" +
                "          \"action_data\": \"activity.Chat.ChatListActivity\",\n" +
                "          \"action_type\": \"T\"\n" +
                "        }\n" +
                "      }\n" +
                "    ]\n" +
                "  },\n" +
                "  \"filters\": {\n" +
                "    \"pushe_id\": [\"" + jsonEscape(deviceId) + "\"]\n" +
                "  },\n" +
                "\"custom_content\": {\n" +
                    "    \"from\": \"" + jsonEscape(currentUser) + "\",\n" +
                    "    \"to\": \"" + jsonEscape(partnerId) + "\", \n" +
                    "    \"message\": \"" + jsonEscape(pushContent) + "\", \n" +
                    "    \"full_name\": \"" + jsonEscape(senderName) + "\", \n" +
                    "    \"image_profile\": \"" + jsonEscape(profileImageUrl) + "\" \n" +
                "  }\n"+
                "}");
            // The request is posted with a token Authorization header built from a string
            // resource; the response is only logged, and network errors go to
            // dialogHelper.logNetworkError.
            AndroidNetworking.post(getString(R.string.key_pushe_url))
                    .addJSONObjectBody(object)
                    .addHeaders("Authorization", "Token " + getString(R.string.key_pushe_token))
                    .addHeaders("Content-Type", "application/json")
                    .addHeaders("Accept", "application/json")
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i(logTag, response.toString());
                        }

                        @Override
                        public void onError(ANError anError) {
                            dialogHelper.logNetworkError(anError);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendPushToUser(String mobile, final String message) {
        // partnerId arrives here as the mobile parameter, and the lookup also sends the signed-in
        // user's id from MainActivity.
        AndroidNetworking.get(getString(R.string.get_user_device_id_url) + "?user_mobile=" + mobile + "&user_type=coach&id=" + MainActivity.userId)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(logTag, "response : " + response);
                        try {
                            // Only the first element of the returned array is used; an empty array
                            // makes getJSONObject(0) throw JSONException, which is caught, so no
                            // push is sent.
                            JSONObject object = new JSONArray(response).getJSONObject(0);
                            String device_id = object.getString(getString(R.string.key_device_id));
                            String profileUrl = object.getString("image_profile");
                            // The notification names the sender with MainActivity's first and last
                            // name and uses the partner's profile image returned by the lookup.
                            sendPushNotification(device_id, "پیام جدید", message, MainActivity.firstName + " " + MainActivity.lastName, profileUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        dialogHelper.logNetworkError(anError);
                    }
                });
    }

    /**
     * Listeners
     */
    private final Emitter.Listener messageListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // The payload is read inside the posted runnable, so parsing and list changes both
            // happen on the UI thread.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject object = (JSONObject) args[0];
                    String message_from;
                    try {
                        String message = object.getString("message");
                        message_from = object.getString("from");
                        Log.i("message : ", message);
                        Log.i("user_from : ", message_from);

                        ChatMessageDbHelper dbHelper = new ChatMessageDbHelper(ChatActivity.this);

                        // A message whose sender is the current user is the server echo of this
                        // screen's own send, so its receiver is the partner; any other sender is
                        // treated as the partner writing to the current user.
                        if (message_from.equals(currentUser)) {
                            ChatMessage chatMessage = new ChatMessage();
                            chatMessage.setMessage(message);
                            chatMessage.setSender(message_from);
                            chatMessage.setReceiver(partnerId);
                            messages.add(chatMessage);
                            adapter.notifyDataSetChanged();
                            // Time and date are stored empty here; the time shown to the user is
                            // already inside the message text.
                            dbHelper.insertMessage(message_from, partnerId, message, "", "");
                        } else {
                            ChatMessage chatMessage = new ChatMessage();
                            chatMessage.setMessage(message);
                            chatMessage.setSender(message_from);
                            chatMessage.setReceiver(currentUser);
                            messages.add(chatMessage);
                            adapter.notifyDataSetChanged();
                            dbHelper.insertMessage(message_from, currentUser, message, "", "");
                        }
                        recyclerView.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    private final Emitter.Listener statusListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject object = (JSONObject) args[0];
                    String message;
                    try {
                        message = object.getString("message");
                        Log.i("message : ", message);
                        // This label is the state sendMessage reads to decide whether to send a
                        // push.
                        statusView.setText(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

}
