// Stands in for Google Maps' Marker (play-services-maps): a marker on the map stand-in.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
