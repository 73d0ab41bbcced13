/*
 * Displays a reminder's text. AlarmMessageBuilder reads it from the launching intent in onCreate
 * and from each later intent in onNewIntent. The close button finishes the screen.
 */
package sfit.ir.bodybuilding_student.activities.alarm_manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.model.AlarmMessageBuilder;

/**
 * Shows the message of a reminder that AlarmReceiver hands on. A reminder that fires while the screen is on top
 * reaches onNewIntent (SINGLE_TOP) and replaces the message shown.
 */
public class AlarmNotificationActivity extends AppCompatActivity {

    private TextView messageText;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_notification);
        messageText = findViewById(R.id.txt_message);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent returns the newest reminder, not the one
        // that first opened the screen.
        setIntent(intent);
        showMessage(intent);
    }

    private void showMessage(Intent intent) {
        // A new builder is made for each intent, and the text view is simply overwritten.
        AlarmMessageBuilder amb = new AlarmMessageBuilder(this);
        amb.readFromIntent(intent);
        messageText.setText(amb.getMessage());
    }
}
