/*
 * Lets the user pick a gym position on a Google map and upload it to the server. onCreate loads
 * the last saved coordinates from shared preferences and asks for the map; onMapReady centres the
 * camera on them and, only when fine location permission is granted, wires the map listeners and
 * network location updates. A long press or the current-location button writes
 * gymLatitude/gymLongitude, tapping a marker opens a confirmation, and a confirmed choice is
 * posted by sendGymLocation. Only a "successful" reply writes the coordinates back to preferences,
 * so the next visit centres on them; onDestroy removes the location updates.
 */
package sfit.ir.bodybuilding_student.activities.gym;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kabouzeid.appthemehelper.ThemeStore;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

public class SetGymLocationActivity extends AppCompatActivity implements LocationListener, OnMapReadyCallback {

    private final String logTag = SetGymLocationActivity.class.getSimpleName();

    private LocationManager locationManager;

    /**
     * Pending gym position, written by the long-press listener or moveToCurrentLocation and read
     * by sendGymLocation; both stay 0.0 until one of them runs.
     */
    private double gymLatitude, gymLongitude;

    /**
     * Public and static; it is reassigned from preferences.edit() before each use in
     * sendGymLocation.
     */
    public static SharedPreferences.Editor prefsEditor;

    private SharedPreferences preferences;

    FloatingActionButton currentLocationButton;

    private DialogHelper uiHelper;

    /**
     * Static floats holding the last confirmed position, or the defaults used on a first visit;
     * onMapReady reads them to place the camera.
     */
    private static float savedLatitude , savedLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_gym_location);

        uiHelper = new DialogHelper(this);

        // getMapAsync delivers the map to onMapReady; if the fragment is not in the layout, no map
        // listener is ever attached.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        setupToolbar();

        currentLocationButton = findViewById(R.id.btn_current_location);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Same preference file and keys that sendGymLocation writes on success, so the two must
        // stay in step.
        preferences = getSharedPreferences(getString(R.string.shared_preference), Context.MODE_PRIVATE);
        savedLatitude = preferences.getFloat(getString(R.string.key_latitude),35.689194f);
        savedLongitude =  preferences.getFloat(getString(R.string.key_longitude),51.388676f);

    }

    /**
     * Styles the toolbar with the theme's primary colour and turns on the up arrow, which
     * onOptionsItemSelected handles; it uses uiHelper, so it must run after uiHelper is created.
     */
    private void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("تعیین موقعیت باشگاه");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));

        uiHelper.applyStatusBarColor(ThemeStore.primaryColor(this));
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Zoom 6 shows a wide area around the saved or default point; this happens even when
        // permission is missing.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(savedLatitude , savedLongitude), 6.0f));

        // Without permission the method returns after requesting it, so no click, long-press or
        // marker listeners, no location updates and no button handler are set up; the map stays
        // view-only.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            uiHelper.requestLocationPermission();
            return;
        }

        googleMap.setMyLocationEnabled(true);

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A plain tap only logs the point; it neither moves the marker nor changes the
                // pending coordinates.
                Log.d(logTag , "Map clicked ["+latLng.latitude+" / " +latLng.longitude+ "]");
            }
        });


        //long click a position to create a marker
        googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                //remove previous marker
                googleMap.clear();

                //create a new marker
                googleMap.addMarker(new MarkerOptions().position(latLng).title("باشگاه شما"));

                // These become the coordinates the confirmation dialog will send.
                gymLatitude = latLng.latitude;
                gymLongitude = latLng.longitude;
            }
        });

        //click active marker to get location confirmation
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                confirmLocationDialog();
                // Returning false lets the map also run its default marker behaviour, such as
                // showing the title and centring on the marker.
                return false;
            }
        });


        // Network-provider updates at most every 5000 ms or after 10 m of movement;
        // onLocationChanged only logs them, but the registration is what makes onProviderDisabled
        // fire.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, this);

        // The button is hidden as soon as it is set up; its listener hands the ready map to
        // moveToCurrentLocation.
        currentLocationButton.setVisibility(View.GONE);
        currentLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                moveToCurrentLocation(googleMap);
            }
        });
    }

    /**
     * Does nothing without permission. If the GPS provider is enabled it reads the last known
     * network fix; a null fix leaves the map unchanged, otherwise it adds a marker, zooms to 14
     * and stores the fix as the pending gym position. Earlier markers are not cleared here. If GPS
     * is off, the settings dialog is shown.
     */
    private void moveToCurrentLocation(GoogleMap googleMap){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ){
            return;
        }

        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null){

                Log.d(logTag, "Latitude : " + location.getLatitude() +"\n"+
                        "Longitude : " + location.getLongitude());

                LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                googleMap.addMarker(new MarkerOptions().position(currentLocation).title("current position"));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 14.0f));

                gymLatitude = currentLocation.latitude;
                gymLongitude = currentLocation.longitude;
            }
        }
        else {
            showGpsDisabledDialog();
        }
    }

    /**
     * Posts the user id and the pending coordinates as form fields and matches the reply string
     * exactly; the keys come from string resources.
     */
    private void sendGymLocation(){
        AndroidNetworking.post(getString(R.string.set_gym_location_url))
                .addBodyParameter(getString(R.string.key_user_id), MainActivity.userId)
                .addBodyParameter(getString(R.string.key_latitude), String.valueOf(gymLatitude))
                .addBodyParameter(getString(R.string.key_longitude), String.valueOf(gymLongitude))
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String message) {

                        switch (message) {

                            case "successful":
                                uiHelper.showToast("باشگاه شما با موفقیت روی نقشه ثبت شد." , Toast.LENGTH_LONG);

                                // Only on success are the coordinates narrowed to float and saved,
                                // matching the getFloat reads in onCreate.
                                prefsEditor = preferences.edit();
                                prefsEditor.putFloat(getString(R.string.key_latitude),(float)gymLatitude);
                                prefsEditor.putFloat(getString(R.string.key_longitude),(float)gymLongitude);
                                prefsEditor.apply();

                                break;
                            case "gym_not_found":
                                uiHelper.showToast("ابتدا باشگاه خود را در سیستم ثبت کرده و سپس نسبت به تعیین موقعیت مکانی باشگاه خود اقدام نمایید." , Toast.LENGTH_LONG);
                                break;
                            case "error":
                                uiHelper.showToast("مشکلی پیش آمده. دوباره امتحان کنید.", Toast.LENGTH_LONG);
                                break;
                            // Any other reply text is shown to the user as-is.
                            default:
                                uiHelper.showToast(message, Toast.LENGTH_LONG);
                                break;
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        // A failed request is only logged, with no toast, and preferences stay
                        // unchanged.
                        uiHelper.logNetworkError(error);
                    }
                });
    }

    @Override
    public void onLocationChanged(Location location) {

        // Updates are only logged and never change the pending gym coordinates.
        Log.i(logTag , "Latitude: " + location.getLatitude() +"\n"+
                "Longitude: " + location.getLongitude());
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
        Log.i(logTag , "onProviderEnabled : "+ s);
    }

    @Override
    public void onProviderDisabled(String s) {
        // Fires for the provider registered in onMapReady and prompts the user to open location
        // settings.
        showGpsDisabledDialog();
    }

    /**
     * Not cancelable by back press or outside tap; the positive button opens the system location
     * settings and the negative one only closes the dialog.
     */
    private void showGpsDisabledDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("برای تعیین موقعیت مکانی کنونی خود، باید gps گوشی را روشن کنید.")
                .setCancelable(false)
                .setPositiveButton("باشه", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("نه", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The only path to sendGymLocation, so nothing is uploaded without an explicit yes.
     */
    private void confirmLocationDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("آیا از تعیین موقعیت باشگاه خود مطمئن هستید؟")
                .setCancelable(false)
                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendGymLocation();
                    }
                })
                .setNegativeButton("خیر", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // onMapReady asked for location updates; they end with the screen.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; any other item shows its title as a toast, and both
        // cases still pass through to super.
        if (item.getItemId() == android.R.id.home){
            finish();
        }

        else {
            uiHelper.showToast(String.valueOf(item.getTitle()), Toast.LENGTH_LONG);
        }
        return super.onOptionsItemSelected(item);
    }
}
