/*
 * Reads a hostel's name and coordinates from the starting intent in onCreate, then asks the map
 * fragment for its map; once the map is ready, onMapReady places one titled marker there and zooms
 * in. The fields filled in onCreate are read later by onMapReady, so they must be set before
 * getMapAsync is called. The up arrow and the back key both start the details screen anew and
 * close this one.
 */
package com.selnenia.hostelsdirectory.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.selnenia.hostelsdirectory.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows one hostel, started with its "name", "lat" and "lng", as a marker on the map. Back opens
 * the details again, which show the hostel last loaded.
 */
public class HostelMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private String name;
    private double lat, lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hostel_map);

        name = getIntent().getStringExtra("name");
        // A missing extra gives 0, so an intent without coordinates puts the marker at latitude 0,
        // longitude 0.
        lat = getIntent().getDoubleExtra("lat", 0);
        lng = getIntent().getDoubleExtra("lng", 0);

        Toolbar toolbar = findViewById(R.id.toolbar_hostel_map);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            ((TextView) findViewById(R.id.toolbar_title)).setText(name);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_hostel);
        // The map comes back later through onMapReady on this activity. The layout must hold a map
        // fragment with this id, or mapFragment is null at this call.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng position = new LatLng(lat, lng);
        // showInfoWindow opens the marker's title straight away instead of waiting for a tap. Zoom
        // level 15 is a close view around the point.
        googleMap.addMarker(new MarkerOptions().position(position).title(name)).showInfoWindow();
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15f));
    }

    @Override
    public void onBackPressed() {
        // The details screen is started with no extras, so nothing about this hostel is passed
        // back to it.
        startActivity(new Intent(this, HostelDetailsActivity.class));
        finish();
    }
}
