/*
 * Shows the payment-failure screen, using the same layout as the success screens with a failure
 * image and fixed text. The button opens OrdersActivity and closes this screen. It keeps whatever
 * label the layout defines, because only its click listener is set here. setupToolbar colors the
 * toolbar and status bar with the theme's primary color through errorHandler, which onCreate
 * builds first.
 */
package sfit.ir.bodybuilding_student.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

public class PaymentFailedActivity extends AppCompatActivity {
    private final String logTag = PaymentFailedActivity.class.getSimpleName();
    private TextView resultText;
    private ImageView paymentStateImage;
    private Button ordersButton;
    private DialogHelper errorHandler;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping happens before onCreate inflates anything, so ViewPump sees every inflated
        // view.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result);
        // Must exist before setupToolbar, which uses it for the status bar color.
        errorHandler = new DialogHelper(this);
        setupToolbar();
        resultText = findViewById(R.id.txt_result);
        paymentStateImage = findViewById(R.id.img_payment_state);
        ordersButton = findViewById(R.id.btn_go_to_orders);

        paymentStateImage.setImageResource(R.drawable.ic_failed);
        resultText.setText("متاسفانه پرداخت شما با موفقیت انجام نشد. جهت مشاهده جزئیات تراکنش های خود، روی دکمه زیر کلیک کنید.");
        ordersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PaymentFailedActivity.this, OrdersActivity.class));
                // Finishing removes this screen, so back from the orders list does not show the
                // failure again.
                finish();
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("پرداخت ناموفق");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(PaymentFailedActivity.this));
        errorHandler.applyStatusBarColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(PaymentFailedActivity.this));

    }


    /**
     * Up closes the screen; other items show their title in a toast, and super is called either
     * way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
