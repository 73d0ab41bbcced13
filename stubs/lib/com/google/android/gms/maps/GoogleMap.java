// Stands in for Google Maps' GoogleMap (play-services-maps, which needs Google Play services): camera, markers and listeners on a plain view, no tiles.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** The view SupportMapFragment shows. */
    final View view;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private final List<Marker> markers = new ArrayList<>();
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(Context context) {
        view = new Surface(context);
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        view.invalidate();
    }

    /** Accepted; the stand-in shows no location of its own. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Width of the whole world in pixels at the camera's zoom (256dp at zoom 0, Web Mercator). */
    private double worldSize() {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static double worldX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double worldY(LatLng p) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private float screenX(LatLng p) {
        return (float) (view.getWidth() / 2.0 + (worldX(p) - worldX(target)) * worldSize());
    }

    private float screenY(LatLng p) {
        return (float) (view.getHeight() / 2.0 + (worldY(p) - worldY(target)) * worldSize());
    }

    /** The point of the map under (x, y) of the view, the camera target being at the view's centre. */
    private LatLng toLatLng(float x, float y) {
        double wx = worldX(target) + (x - view.getWidth() / 2.0) / worldSize();
        double wy = worldY(target) + (y - view.getHeight() / 2.0) / worldSize();
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy)))), wx * 360 - 180);
    }

    private final class Surface extends View implements View.OnClickListener, View.OnLongClickListener {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density = getResources().getDisplayMetrics().density;
        /** Where the last ACTION_DOWN touched; below 0 when nothing has touched yet (then the centre counts). */
        private float touchX = -1, touchY = -1;

        Surface(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(229, 227, 223));
            setOnClickListener(this);
            setOnLongClickListener(this);
        }

        // Long press (View's own): ACTION_DOWN at (x, y), then wait the long-press timeout or call performLongClick(): onMapLongClick gets the LatLng under (x, y).
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchX = event.getX();
                touchY = event.getY();
            }
            return super.onTouchEvent(event);
        }

        private float x() {
            return touchX < 0 ? getWidth() / 2f : touchX;
        }

        private float y() {
            return touchY < 0 ? getHeight() / 2f : touchY;
        }

        @Override
        public boolean onLongClick(View v) {
            if (mapLongClickListener != null) {
                mapLongClickListener.onMapLongClick(toLatLng(x(), y()));
            }
            return true;
        }

        /** A tap within 24dp of a marker's dot clicks the top one of them; elsewhere it clicks the map. */
        @Override
        public void onClick(View v) {
            for (int i = markers.size() - 1; i >= 0; i--) {
                Marker marker = markers.get(i);
                if (Math.hypot(screenX(marker.getPosition()) - x(), screenY(marker.getPosition()) - y()) <= 24 * density) {
                    if (markerClickListener != null) {
                        markerClickListener.onMarkerClick(marker);
                    }
                    return;
                }
            }
            if (mapClickListener != null) {
                mapClickListener.onMapClick(toLatLng(x(), y()));
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setTextSize(14 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            for (Marker marker : markers) {
                float x = screenX(marker.getPosition()), y = screenY(marker.getPosition());
                paint.setColor(Color.rgb(211, 47, 47));
                canvas.drawCircle(x, y, 8 * density, paint);
                if (marker.getTitle() != null) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(marker.getTitle(), x, y - 14 * density, paint);
                }
            }
        }
    }
}
