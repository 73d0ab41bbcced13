/*
 * Lists the saved chat contacts from the local database and shows them with ChatListAdapter, or an
 * empty-state message when there are none. onCreate reads the cursor into ChatContact objects,
 * then sets up a toolbar colored with the theme's primary color. The toolbar's home button closes
 * the screen.
 */
package sfit.ir.bodybuilding_student.activities.chat;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.ChatListAdapter;
import sfit.ir.bodybuilding_student.helper.ChatListDbHelper;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.models.ChatContact;

public class ChatListActivity extends AppCompatActivity {
    private final String logTag = ChatListActivity.class.getSimpleName();
    private DialogHelper dialogHelper;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ArrayList<ChatContact> chatItems;
    private ChatListDbHelper chatListDatabase;
    private StringBuffer stringBuffer;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_toolbar);
        dialogHelper = new DialogHelper(this);
        // The list is read from the local database during onCreate, so the progress bar is hidden
        // at once.
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        //set data and list adapter
        chatItems = new ArrayList<>();
        chatListDatabase = new ChatListDbHelper(this);
        stringBuffer = new StringBuffer();

        Cursor cursor = chatListDatabase.getAllChatEntries();

        cursor.moveToFirst();
        // An empty cursor leaves isAfterLast true after moveToFirst, so no contacts are added.
        while (!cursor.isAfterLast()) {
            // Column order read here is id, full name, profile image, mobile.
            int id = cursor.getInt(0);
            String user_full_name = cursor.getString(1);
            String user_image = cursor.getString(2);
            String user_mobile = cursor.getString(3);

            ChatContact chatContact = new ChatContact();
            chatContact.setId(id);
            chatContact.setFullName(user_full_name);
            chatContact.setProfileImage(user_image);
            chatContact.setMobile(user_mobile);

            chatItems.add(chatContact);
            cursor.moveToNext();
        }
        cursor.close();
        // With no contacts, no adapter is set and dialogHelper shows the empty state instead.
        if (chatItems.size() < 1)
            dialogHelper.showEmptyState(R.drawable.ic_warning, "شما هنوز پیامی ندارید", "hide");
        else {
            ChatListAdapter adapter = new ChatListAdapter(chatItems, this);
            recyclerView.setAdapter(adapter);
        }
        Log.i(logTag, "stringBuffer : " + stringBuffer);
        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        // getSupportActionBar is called only after setSupportActionBar, so it returns this
        // toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("پیام ها");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar, the layout behind it and the status bar all take the same theme primary
        // color.
        toolbar.setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        findViewById(R.id.relative_layout).setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        dialogHelper.applyStatusBarColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The home item closes the screen; any other item only shows its title in a toast, and
        // both cases still return the superclass result.
        if (id == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
