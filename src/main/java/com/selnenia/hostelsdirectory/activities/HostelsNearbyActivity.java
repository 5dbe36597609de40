/*
 * Shows hostels on a clustered map around a centre point and lets the user open the details of a
 * tapped hostel. onCreate binds the views and either asks for permissions, recreating the screen
 * once all are granted, or builds utils, the Retrofit client and the details button listener. The
 * map then arrives in onMapReady, which, given a location permission and a connection, starts
 * GetNearbyHostels and sets up the ClusterManager that the task fills with one item per hostel.
 * Marker taps store the tapped title, which the details button sends on, while the zoom level is
 * kept in Constants.zoomLevel so later openings reuse it. Back navigation resets the static
 * totalCount and returns to FindByLocationActivity.
 */
package com.selnenia.hostelsdirectory.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.hostelsdirectory.R;
import com.selnenia.hostelsdirectory.interfaces.APIService;
import com.selnenia.hostelsdirectory.models.HostelDirectory;
import com.selnenia.hostelsdirectory.models.MyItem;
import com.selnenia.hostelsdirectory.utils.Constants;
import com.selnenia.hostelsdirectory.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HostelsNearbyActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    private static final String TAG = "NEARBY";
    private String id;
    private GoogleMap mMap;

    Context mContext;
    Retrofit retrofit;
    Toolbar toolbar;
    TextView toolbarTitle;
    Utils utils;
    private String markerTitle;
    Button buttonShowDetails;
    ImageButton buttonSearch;
    private ClusterManager<MyItem> mClusterManager;
    List<HostelDirectory> hostelNamesList, hostelList;
    /**
     * Starting centre of the nearby query and the camera; GetHostelLocation replaces both values
     * with the first result's position.
     */
    private double latitude = 51.5074, longitude = -0.1278;
    /**
     * Stays 0 until onMapReady copies Constants.zoomLevel into it; it is the zoom passed to the
     * camera move after hostels load.
     */
    private float zoom = 0;
    private int PROXIMITY_RADIUS = 10000;
    /**
     * Base URL of the Retrofit client built in onCreate; Retrofit requires a base URL ending in a
     * slash, as this one does.
     */
    private static final String url = "http://api.example/hostels/api/hostels/";
    /**
     * Both lists are static, so they are shared by every instance of this screen and outlive it;
     * the name list is only appended to in this class, so each search fetch adds its names after
     * those already held.
     */
    private static List<HostelDirectory> nearByHostelsList = new ArrayList<>();
    private static List<String> nearByHostelsStringList = new ArrayList<>();
    AutoCompleteTextView editTextSearch;
    /**
     * Total row count reported by the last nearby response, reset to 0 by goBack.
     */
    private static int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_hostels);

        mContext = this;

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_nearby);
        // getMapAsync calls onMapReady later on the main thread, after onCreate has returned, so
        // by then the else branch below has created utils and retrofit when permissions were
        // already granted.
        mapFragment.getMapAsync(this);

        toolbar = findViewById(R.id.toolbar_nearby);
        toolbarTitle = findViewById(R.id.toolbar_title);
        buttonShowDetails = findViewById(R.id.button_nearby_show_details);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolbarTitle.setText(R.string.nearby_hostels);
            // The action bar title is blanked so only the custom toolbarTitle text shows.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The toolbar's up arrow takes the same path as the hardware back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // utils, retrofit and the details button listener are created only in the else branch,
        // while onMapReady and the fetch task read utils and retrofit. The permissions are asked
        // for when a network permission or both location permissions are missing, as onMapReady
        // needs one of them, and a grant sets the screen up anew.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.INTERNET) !=
                PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_NETWORK_STATE) !=
                PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {

            // Dexter is used only from API 23; below that nothing is requested here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.INTERNET,
                                Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            // recreate runs onCreate again; with the permissions now granted the
                            // check above fails and the else branch builds utils and retrofit. A
                            // denial leaves the screen as it is.
                            recreate();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    }
                }).check();
            }
        } else {
            utils = new Utils(HostelsNearbyActivity.this);

            // The Gson converter turns JSON bodies into HostelDirectory.Data objects for every
            // APIService call.
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            buttonShowDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A static flag set before the details screen starts, so code there can see
                    // where it was opened from; finish then removes this screen from the back
                    // stack.
                    Constants.isHostelNearbyActivity = true;
                    Intent intent = new Intent(mContext, HostelDetailsActivity.class);
                    intent.putExtra("availability", "availability");
                    intent.putExtra("hostel_name", markerTitle);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Without a location permission the method returns here, so no fetch starts and no marker
        // or map click listeners are set.
        mMap = googleMap;

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // setMyLocationEnabled throws a SecurityException without a location permission, which is
        // why the check above comes first.
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        // Constants.zoomLevel is written by the camera-change listener set in GetNearbyHostels, so
        // a later opening reuses the last zoom.
        zoom = Constants.zoomLevel;

        if (utils.isInternetConnected()) {
            // execute only queues the task; its onPostExecute runs on the main thread after
            // onMapReady returns, so setUpCluster on the next line has created mClusterManager
            // before any response adds items to it.
            new GetNearbyHostels().execute(latitude + "", longitude + "");
            setUpCluster();
            // Taps reach onMarkerClick, which hands them on to the cluster manager.
            mMap.setOnMarkerClickListener(this);
        } else {
            Toast.makeText(HostelsNearbyActivity.this, "check your internet connection", Toast.LENGTH_LONG).show();
        }

        // An empty move listener; the cluster manager listens for camera idle instead.
        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
            }
        });

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map hides the details button, so it shows only while a titled
                // marker is selected.
                buttonShowDetails.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // markerTitle is overwritten on every marker tap, even with null. The button is shown only
        // for titled markers and hidden again by a map tap or an untitled cluster marker.
        markerTitle = marker.getTitle();

        if (markerTitle != null) {
            buttonShowDetails.setVisibility(View.VISIBLE);

        } else {
            buttonShowDetails.setVisibility(View.GONE);
        }
        // The cluster manager gets the tap too: a cluster zooms in, and a single hostel's false
        // keeps the map's default marker behaviour, which centres the camera and opens the info
        // window.
        return mClusterManager.onMarkerClick(marker);
    }

    /**
     * Each call builds a fresh ClusterManager and makes it the camera-idle listener, so items
     * added to an earlier manager are not carried over; GetHostelLocation clears the map before
     * calling it again.
     */
    private void setUpCluster() {
        // Initialize the manager with the context and the map.
        // (Activity extends context, so we can pass 'this' in the constructor.)
        mClusterManager = new ClusterManager<>(this, mMap);

        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {

                // The bounds span every item in the tapped cluster, so the camera fits them all
                // with 100 px of padding.
                LatLngBounds.Builder builder = LatLngBounds.builder();
                for (ClusterItem item : cluster.getItems()) {
                    builder.include(item.getPosition());
                }

                final LatLngBounds bounds = builder.build();
                // newLatLngBounds throws IllegalStateException if the map has not been laid out
                // yet; the exception is printed and the tap is still consumed.
                try {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true stops the map's default marker handling for a cluster tap.
                return true;
            }
        });
        // On each camera idle the manager re-clusters, which is how items added later and zoom
        // changes reach the screen.
        mMap.setOnCameraIdleListener(mClusterManager);

        mClusterManager.cluster();
    }

    private void addItems() {
        // Set some lat/lng coordinates to start with.
        double lat = latitude;
        double lng = longitude;

        // Add ten cluster items in close proximity.
        for (int i = 0; i < 10; i++) {
            // The offsets add up: after steps 0 to 3 the point has moved 0 + 1/60 + 2/60 + 3/60 =
            // 0.1 degrees, and after all ten steps 45/60 = 0.75 degrees in both latitude and
            // longitude; the items carry no title.
            double offset = i / 60d;
            lat = lat + offset;
            lng = lng + offset;
            MyItem offsetItem = new MyItem(lat, lng);
            mClusterManager.addItem(offsetItem);
        }
    }

    /**
     * Sends four query strings to SendFilterFeedback and recentres on the first hostel returned;
     * doInBackground only builds the Call, while enqueue runs the request off the main thread and
     * calls back on it.
     */
    private class GetHostelLocation extends AsyncTask<String, String, String> {
        Call<HostelDirectory.Data> APICall;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            APICall = retrofit.create(APIService.class).SendFilterFeedback(params[0], params[1], params[2], params[3]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            APICall.enqueue(new Callback<HostelDirectory.Data>() {
                @Override
                public void onResponse(Call<HostelDirectory.Data> call, Response<HostelDirectory.Data> response) {

                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            // Assumes the data list holds at least one hostel, since its first
                            // entry becomes the new centre.
                            hostelNamesList = response.body().getData();
                            HostelDirectory hostelDirectory = hostelNamesList.get(0);
                            latitude = hostelDirectory.getLat();
                            longitude = hostelDirectory.getLng();
                            Log.d(TAG, "lat: " + latitude + " - lng: " + longitude);

                            // Clearing first removes markers drawn by the old cluster manager
                            // before the new fetch fills a new one.
                            mMap.clear();
                            new GetNearbyHostels().execute(latitude + "", longitude + "");
                            setUpCluster();
                        } else {
                            Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        response.errorBody();
                        Toast.makeText(mContext, "response in null", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(Call<HostelDirectory.Data> call, Throwable t) {
                    Toast.makeText(mContext, "check your internet connection", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Fetches the hostels around a latitude and longitude passed as strings and adds each as a
     * cluster item. The progress dialog shown in onPreExecute is hidden on every outcome: success,
     * unsuccessful response, null body and network failure.
     */
    private class GetNearbyHostels extends AsyncTask<String, String, String> {
        Call<HostelDirectory.Data> APICall;

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mContext);
            utils.showProgressDialog(progressDialog, "loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            APICall = retrofit.create(APIService.class).SendNearByFeedback(params[0], params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            APICall.enqueue(new Callback<HostelDirectory.Data>() {
                @Override
                public void onResponse(Call<HostelDirectory.Data> call, Response<HostelDirectory.Data> response) {

                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            hostelList = response.body().getData();
                            totalCount = response.body().getTotalRows();
                            Log.d(TAG, "Size: " + hostelList.size());
                            for (int i = 0; i < hostelList.size(); i++) {
                                HostelDirectory hostelDirectory = hostelList.get(i);
                                // This local id hides the field of the same name; it is only
                                // passed into the cluster item.
                                int id = hostelDirectory.getId();
                                String title = hostelDirectory.getHeading();
                                double lat = hostelDirectory.getLat();
                                double lng = hostelDirectory.getLng();

                                Log.d(TAG, "lat: " + lat + " - lng: " + lng);
                                MyItem item = new MyItem(lat, lng, title, id, "");
                                // addItem does not redraw; the items appear when the camera move
                                // below ends and the idle callback re-clusters.
                                mClusterManager.addItem(item);
                            }

                            // With zoom still 0 the camera shows the whole world centred on the
                            // query point.
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));

                            // Every camera change stores the current zoom in Constants.zoomLevel,
                            // which onMapReady reads on the next opening.
                            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                                @Override
                                public void onCameraChange(CameraPosition cameraPosition) {
                                    Constants.zoomLevel = mMap.getCameraPosition().zoom;
                                    Log.d(TAG, "zoomLevel : " + Constants.zoomLevel);
                                }
                            });

                            utils.hideProgressDialog(progressDialog);

                        } else {
                            Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
                            utils.hideProgressDialog(progressDialog);
                        }
                    } else {
                        response.errorBody();
                        Toast.makeText(mContext, "response in null", Toast.LENGTH_LONG).show();
                        utils.hideProgressDialog(progressDialog);
                    }

                }

                @Override
                public void onFailure(Call<HostelDirectory.Data> call, Throwable t) {
                    utils.hideProgressDialog(progressDialog);
                    Toast.makeText(mContext, "check your internet connection", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Fetches hostels with two query strings and puts every non-null heading into the static name
     * list, then hands that list to the search box.
     */
    private class GetAllHostelsNamesForSearch extends AsyncTask<String, String, String> {
        Call<HostelDirectory.Data> APICall;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            APICall = retrofit.create(APIService.class).SendAllHostelsFeedback(params[0], params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            APICall.enqueue(new Callback<HostelDirectory.Data>() {
                @Override
                public void onResponse(Call<HostelDirectory.Data> call, Response<HostelDirectory.Data> response) {

                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            nearByHostelsList = response.body().getData();
                            for (int i = 0; i < nearByHostelsList.size(); i++) {
                                HostelDirectory hostelDirectory = nearByHostelsList.get(i);
                                String name = hostelDirectory.getHeading();
                                // Entries without a heading are skipped, so the name list can be
                                // shorter than the hostel list.
                                if (name != null) {
                                    nearByHostelsStringList.add(name);
                                }
                            }
                            Log.d(TAG, "List: " + nearByHostelsStringList.size());

                            setSearchBoxAdapter(nearByHostelsStringList);

                        } else {
                            Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "response in null", Toast.LENGTH_LONG).show();
                        response.errorBody();
                    }

                }

                @Override
                public void onFailure(Call<HostelDirectory.Data> call, Throwable t) {
                    Toast.makeText(mContext, "check your internet connection", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * editTextSearch must be bound before this runs. A threshold of 1 shows suggestions from the
     * first typed character, drawn with the dropdown_layout row.
     */
    private void setSearchBoxAdapter(List<String> list) {
        ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.dropdown_layout, list);
        editTextSearch.setThreshold(1);
        editTextSearch.setTextColor(Color.BLACK);
        editTextSearch.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets the static totalCount, opens FindByLocationActivity and finishes this screen, so it
     * is not left on the back stack.
     */
    private void goBack() {
        totalCount = 0;

        Intent intent = new Intent(mContext, FindByLocationActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key skips the default finish and takes the same path as the toolbar arrow.
        goBack();
    }
}
