// Stands in for Google Maps' SupportMapFragment (play-services-maps, which needs Google Play services): shows the GoogleMap stand-in's plain view.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GoogleMap map;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            while (map != null && !callbacks.isEmpty()) {
                callbacks.remove(0).onMapReady(map);
            }
        }
    };

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(inflater.getContext());
        handler.post(deliver);
        return map.view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    /** The callback gets the map later, on the main thread, once this fragment's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        callbacks.add(callback);
        handler.post(deliver);
    }
}
