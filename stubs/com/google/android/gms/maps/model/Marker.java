// Stand-in for Google Maps: a marker the map holds until it is removed or the map is cleared.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    private final MarkerOptions options;
    private final List<Marker> owner;

    public Marker(MarkerOptions options, List<Marker> owner) {
        this.options = options;
        this.owner = owner;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    // nothing draws the info window here
    public void showInfoWindow() {
    }

    public void remove() {
        owner.remove(this);
    }
}
