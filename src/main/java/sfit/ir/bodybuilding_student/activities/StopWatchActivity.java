package sfit.ir.bodybuilding_student.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

public class StopWatchActivity extends AppCompatActivity {

    /**
     * Elapsed time in whole seconds; it is kept across recreation through onSaveInstanceState.
     */
    private int seconds = 0;

    // Whether the stopwatch is running
    private boolean running;

    private final String tag = StopWatchActivity.class.getSimpleName();

    // Runs the clock's tick; its callbacks are removed when the screen is destroyed.
    private final Handler handler = new Handler();


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private DialogHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_watch);
        helper = new DialogHelper(this);

        // If the activity is being recreated
        // get the saved state
        if (savedInstanceState != null) {
            // Get the previous state of the stopwatch
            // if the activity has been
            // destroyed and recreated
            seconds = savedInstanceState.getInt("seconds");
            // The running flag is restored with the count, so a rotation mid-run keeps counting.
            running = savedInstanceState.getBoolean("startRun");
        }
        setupToolbar();
        // Called on every create, so each recreated activity starts its own loop; the old one's
        // loop ends at onDestroy.
        startTicking();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("کرونومتر");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(StopWatchActivity.this));
        helper.applyStatusBarColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(StopWatchActivity.this));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the state of the stopwatch
        // if it's about to be destroyed.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("seconds", seconds);
        savedInstanceState.putBoolean("startRun", running);
    }

    /**
     * Start the stopwatch running when
     * the Start button is clicked.
     *
     * @param view
     */
    public void onClickStart(View view) {
        running = true;
    }

    /**
     * Stop the stopwatch running when
     * the Stop button is clicked.
     *
     * @param view
     */
    public void onClickStop(View view) {
        running = false;
    }

    /**
     * Reset the stopwatch. when
     * the Reset button is clicked.
     *
     * @param view
     */
    public void onClickReset(View view) {
        running = false;
        seconds = 0;
    }

    /**
     * Sets the number of seconds on the timer.
     * The run method uses a Handler to increment the seconds
     * and update the text view.
     */
    private void startTicking() {
        // Get the text view
        final TextView timeView = findViewById(R.id.time_view);

        // Call the post() method,
        // passing in a new Runnable.
        // The post() method processes
        // code without a delay,
        // so the code in the Runnable will run
        // almost immediately.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For example, 3725 seconds splits into 1 hour, 2 minutes and 5 seconds and is
                // shown as 1:02:05; hours are not padded and can exceed 24.
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                int secs = seconds % 60;

                // format the seconds as hours, minutes and seconds
                String time = String.format("%d:%02d:%02d", hours,
                        minutes, secs);

                // Set the text view text.
                timeView.setText(time);

                // If running is true increment the
                // seconds variable.
                if (running) {
                    // Counts ticks rather than measuring clock time, so any delay in the message
                    // queue makes the displayed time drift behind.
                    seconds++;
                }

                // Post the code again
                // with a delay of 1 second.
                handler.postDelayed(this, 1000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Toolbar back arrow closes the stopwatch; the count is lost because nothing is
                // saved on finish.
                finish();
                break;
            default:
                Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
