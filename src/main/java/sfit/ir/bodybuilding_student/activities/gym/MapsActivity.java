/*
 * Opens a map centred on one gym. onCreate reads the name and the coordinates from the extras
 * before the map is requested. So onMapReady, which runs after getMapAsync, finds gymName and
 * gymLocation set. It adds one marker and moves the camera there.
 */
package sfit.ir.bodybuilding_student.activities.gym;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kabouzeid.appthemehelper.ThemeStore;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

/**
 * Shows one gym on the map: a marker titled with the gym's name at the latitude and longitude that
 * GymInformationActivity sends as text extras.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    private String gymName;
    private LatLng gymLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        Bundle extras = getIntent().getExtras();
        gymName = extras.getString(getString(R.string.key_gym_name));
        // The coordinates arrive as text and are parsed here. A missing or non-numeric extra
        // throws, and the screen does not open.
        gymLocation = new LatLng(Double.parseDouble(extras.getString(getString(R.string.key_latitude))),
                Double.parseDouble(extras.getString(getString(R.string.key_longitude))));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(gymName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));
        new DialogHelper(this).applyStatusBarColor(ThemeStore.primaryColor(this));

        // The map fragment comes from the layout under R.id.map. getMapAsync delivers the map to
        // onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(gymLocation).title(gymName));
        // moveCamera jumps without animation, to zoom 15 centred on the marker.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(gymLocation, 15.0f));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
