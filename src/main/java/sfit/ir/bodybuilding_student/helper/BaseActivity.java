package sfit.ir.bodybuilding_student.helper;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.Chart;

/**
 * Base of the chart screens: the typeface of the chart's values and saving a chart as an image in the gallery.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeface = Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf");
    }

    /**
     * Saves the screen's chart, once storage access is granted.
     */
    protected abstract void saveChart();

    /**
     * Writes the chart as a JPEG named name_<time> to the gallery (DCIM) and tells the user the outcome.
     */
    protected void exportChart(Chart<?> chart, String name) {
        if (chart.saveToGallery(name + "_" + System.currentTimeMillis(), 70)) {
            Toast.makeText(getApplicationContext(), "در گالری ذخیره شد.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "ذخیره نمودار انجام نشد.", Toast.LENGTH_SHORT).show();
        }
    }
}
