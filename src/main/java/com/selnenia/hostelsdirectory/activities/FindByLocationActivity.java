/*
 * Searches a hostel API for hostels within a chosen number of miles of a typed place, and shows
 * them on a Google map as clustered markers inside a circle of that radius. Setup in onCreate runs
 * only once the network and location permissions are held. onMapReady then starts a first search:
 * around London at 5 miles, or the saved search when coming back from the details screen. Each
 * search task geocodes the place and enqueues a Retrofit call, and the response handler rebuilds
 * matching name, id and point lists and hands them to drawMap, which fills the cluster manager
 * that setUpCluster made just before. Search text, radius, spinner position and the result lists
 * are static, so they outlast this activity instance, and tapping a hostel marker reveals a button
 * that opens its details.
 */
package com.selnenia.hostelsdirectory.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.hostelsdirectory.R;
import com.selnenia.hostelsdirectory.interfaces.APIService;
import com.selnenia.hostelsdirectory.models.HostelDirectory;
import com.selnenia.hostelsdirectory.models.HostelsInRadius;
import com.selnenia.hostelsdirectory.models.MyItem;
import com.selnenia.hostelsdirectory.utils.Constants;
import com.selnenia.hostelsdirectory.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as its own listener for the radius spinner, the asynchronous map load and marker taps;
 * onCreate registers it for the first two and drawMap registers it for the third.
 */
public class FindByLocationActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    Toolbar toolbar;
    TextView toolbarTitle;
    Spinner spinner;
    EditText editTextSearch;
    ImageButton imageButtonSearch;
    Button buttonShowDetails;
    Context mContext;
    Utils utils;
    Retrofit retrofit;
    /**
     * Set by drawMap from the circle's size through getZoomLevel; the camera moves use the zoom
     * field instead.
     */
    float currentZoomLevel;
    InterstitialAd mInterstitialAd;


    /**
     * Null until onMapReady assigns it.
     */
    GoogleMap mMap;
    private static final String TAG = "LOCATION";
    private String id;
    private int hostelId;
    /**
     * Written by the response handlers for each row in turn, so after a response they hold the
     * last row's coordinates; drawMap, addItems and GoogleMapAsyncTask read them from here.
     */
    private double longitude, latitude;
    private List<Marker> markers;
    private List<LatLng> latLngList;
    /**
     * Replaced by setUpCluster on every search, so items from an earlier search are not carried
     * into the new manager.
     */
    private ClusterManager<MyItem> mClusterManager;
    /**
     * Title of the last tapped marker, sent as hostel_name by the details button.
     */
    private String markerTitle;


    /**
     * These are static, so they outlast the activity: onMapReady reads searchText, spinnerPos and
     * radius back to repeat a search, and goBack empties the result lists before leaving.
     */
    private static String hostelName;
    private static String searchText;
    private static final String url = "http://api.example/hostels/api/hostels/";
    private static List<HostelDirectory> hostelsList = new ArrayList<>();
    private static List<String> hostelsStringList = new ArrayList<>();
    private static List<Integer> hostelsIdsList = new ArrayList<>();
    private static List<HostelsInRadius> hostelsInRadiusList = new ArrayList<>();
    private static List<String> hostelsInRadiusStringList = new ArrayList<>();
    private static List<Integer> hostelsInRadiusIdsList = new ArrayList<>();
    private static int spinnerPos;
    /**
     * In miles. Stays 0 until the spinner reports a selection; in that case the response handler
     * draws the circle at 5 miles.
     */
    private static double radius = 0;
    private double distance = 0;
    /**
     * Camera zoom for search results, copied from Constants.zoomLevel in onMapReady. The camera
     * change listener keeps Constants.zoomLevel current, so the next instance opens at the user's
     * last zoom.
     */
    private float zoom = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_by_location);

        mContext = FindByLocationActivity.this;

        toolbar = findViewById(R.id.toolbar_fb_location);
        toolbarTitle = findViewById(R.id.toolbar_title);
        spinner = findViewById(R.id.spinner_location);
        editTextSearch = findViewById(R.id.editText_location_search);
        imageButtonSearch = findViewById(R.id.button_location_search);
        buttonShowDetails = findViewById(R.id.button_fb_location_show_details);

        // Map loading is asynchronous; the first search starts from onMapReady once the map is
        // ready, not from onCreate.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_fb_location);
        mapFragment.getMapAsync(this);


        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolbarTitle.setText(R.string.location);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The toolbar back arrow takes the same exit as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // The permissions are requested when a network permission or both location permissions
        // are missing, as onMapReady needs one of them; then utils, retrofit, markers and
        // latLngList stay null for this instance, and a grant sets the screen up anew.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Below API 23 no request is made, and nothing else is set up in this instance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Dexter.withActivity(this)
                        .withPermissions(Manifest.permission.INTERNET,
                                Manifest.permission.ACCESS_NETWORK_STATE,
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // recreate runs onCreate again on a new instance, which now takes
                                // the setup branch; if any permission is refused, nothing happens.
                                if (report.areAllPermissionsGranted()) {
                                    recreate();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                           PermissionToken token) {}
                        }).check();
            }
        } else {
            markers = new ArrayList<>();
            latLngList = new ArrayList<>();
            utils = new Utils(FindByLocationActivity.this);

            // Calls built from APIService resolve against url, and their JSON bodies are turned
            // into the model Data classes by Gson.
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            spinner.setOnItemSelectedListener(this);

            // The first entry is a label, not a distance; onItemSelected maps its position 0 to 1
            // mile and the other positions to their printed values.
            List<String> categories = new ArrayList<>();
            categories.add("Miles");
            categories.add("5");
            categories.add("10");
            categories.add("15");
            categories.add("25");
            categories.add("50");
            categories.add("100");

            ArrayAdapter adapter = new ArrayAdapter<String>(FindByLocationActivity.this, R.layout.dropdown_layout, categories);
            spinner.setAdapter(adapter);

            imageButtonSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the soft keyboard so the map is visible while the results load.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    buttonShowDetails.setVisibility(View.GONE);

                    // Kept in the static field so that a return from the details screen can repeat
                    // this search.
                    searchText = editTextSearch.getText().toString();

                    if (!searchText.equals("")) {
                        if (utils.isInternetConnected()) {
                            // execute runs onPreExecute here and the rest later, so setUpCluster
                            // below replaces the cluster manager before the response reaches
                            // drawMap. The radius goes out as the text of a double, so 5 is sent
                            // as "5.0".
                            new GetHostelsByAddressAndRadius().execute(searchText, "" + radius);
                            setUpCluster();
                        } else {
                            Toast.makeText(mContext, "check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "Search is empty", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            buttonShowDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks for the details screen where it was opened from, and the extras give
                    // it the tapped hostel's title. This activity finishes, so a return builds a
                    // new instance that repeats the search from the static fields.
                    Constants.isFindByLocationActivity = true;
                    Intent intent = new Intent(mContext, HostelDetailsActivity.class);
                    intent.putExtra("availability", "availability");
                    intent.putExtra("hostel_name", markerTitle);
                    startActivity(intent);
                    finish();
                }
            });


            // Create an ad
            mInterstitialAd = new InterstitialAd(this);
            // requestNewInterstitial at the end of setup loads the ad; goBack shows it only once
            // it has loaded.
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    Constants.isHostelDetailsActivity = false;
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            utils.requestNewInterstitial(mInterstitialAd);
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the Miles label and counts as 1 mile; positions 1 to 6 match the labels 5
        // to 100. spinnerPos is saved with the radius so onMapReady can restore the same entry.
        // For position 3 the radius is 15, which drawMap turns into 15 × 1609.34 = 24140.1 metres.
        if (position == 0) {
            radius = 1;
            spinnerPos = position;
        } else if (position == 1) {
            radius = 5;
            spinnerPos = position;
        } else if (position == 2) {
            radius = 10;
            spinnerPos = position;
        } else if (position == 3) {
            radius = 15;
            spinnerPos = position;
        } else if (position == 4) {
            radius = 25;
            spinnerPos = position;
        } else if (position == 5) {
            radius = 50;
            spinnerPos = position;
        } else if (position == 6) {
            radius = 100;
            spinnerPos = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // setMyLocationEnabled needs a location permission, so without either one the map stays
        // bare and no search starts.
        if (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            mMap.setMyLocationEnabled(true);

            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setMapToolbarEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);

            zoom = Constants.zoomLevel;

            if (utils.isInternetConnected()) {
                // Set when returning from the details screen: the previous search is repeated with
                // the saved text and radius. Otherwise a 5 mile search around London is shown, and
                // the spinner shows 5 so that the circle is drawn at 5 miles too.
                if (Constants.isHostelDetailsActivity) {
                    editTextSearch.setText(searchText);
                    spinner.setSelection(spinnerPos, false);
                    new GetHostelsByAddressAndRadius().execute(searchText, "" + radius);

                } else {
                    searchText = "london";
                    spinner.setSelection(1, false);
                    // Sent as "5", while searches from the button send the radius as the text of a
                    // double, such as "5.0".
                    new GetHostelsByAddressAndRadius().execute("london", "5");
                }
                // Runs before the task's response arrives, so drawMap adds its items to this new
                // manager.
                setUpCluster();

            } else {
                Toast.makeText(mContext, "no internet connection", Toast.LENGTH_LONG).show();
            }

            mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                @Override
                public void onCameraMove() {

                }
            });


            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // A tap on empty map hides the button, since no hostel is chosen.
                    buttonShowDetails.setVisibility(View.GONE);
                }
            });

        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        markerTitle = marker.getTitle();

        // Only titled markers show the details button, and a cluster hides it; its click passes
        // markerTitle on as hostel_name.
        if (markerTitle != null) {
            buttonShowDetails.setVisibility(View.VISIBLE);
        } else {
            buttonShowDetails.setVisibility(View.GONE);
        }


        // The cluster manager gets the tap too: a cluster zooms in, and a single hostel's false
        // keeps the map's default behavior of showing the info window and centering on the marker.
        return mClusterManager.onMarkerClick(marker);
    }

    /**
     * Builds a new cluster manager for the current map and sends camera-idle events and marker
     * taps to it; the old manager and its items are dropped. This must run before drawMap, which
     * adds its items to mClusterManager.
     */
    private void setUpCluster() {
        // Initialize the manager with the context and the map.
        // (Activity extends context, so we can pass 'this' in the constructor.)
        mClusterManager = new ClusterManager<>(this, mMap);

        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {

                // Bounds that hold every hostel in the tapped cluster; animating to them with 100
                // px padding zooms in until they all fit.
                LatLngBounds.Builder builder = LatLngBounds.builder();

                // Loop through all the items that are in one cluster
                for (ClusterItem item : cluster.getItems()) {
                    // Extend the boundaries of the view
                    builder.include(item.getPosition());
                }
                // Get the boundaries to zoom
                LatLngBounds bounds = builder.build();
                // Animate camera to zoom
                try {
                    // newLatLngBounds fails if the map has not been laid out yet; the catch keeps
                    // that failure from ending the app.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The cluster manager hands this result back to the map as the outcome of the
                // marker click.
                return false;
            }
        });

        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
            @Override
            public boolean onClusterItemClick(MyItem myItem) {
                Toast.makeText(mContext, "on cluster item click", Toast.LENGTH_SHORT).show();

                return false;
            }
        });


        // Point the map's listeners at the listeners implemented by the cluster manager.
        mMap.setOnCameraIdleListener(mClusterManager);
        mMap.setOnMarkerClickListener(mClusterManager);

        // Renders whatever items the manager holds, which right after creation is none; items that
        // drawMap adds later show when the manager clusters again, for example on camera idle.
        mClusterManager.cluster();
    }

    /**
     * Adds ten sample items on a diagonal that starts at the latitude and longitude fields. The
     * offset grows by 1/60 degree each step and is added to the running values, so item i sits
     * i(i+1)/120 degrees from the start: item 2 at 0.05 and item 9 at 0.75.
     */
    private void addItems() {

        // Set some lat/lng coordinates to start with.
        double lat = latitude;
        double lng = longitude;

        // Add ten cluster items in close proximity, for purposes of this example.
        for (int i = 0; i < 10; i++) {
            double offset = i / 60d;
            lat = lat + offset;
            lng = lng + offset;
            MyItem offsetItem = new MyItem(lat, lng);
            mClusterManager.addItem(offsetItem);
        }
    }

    /**
     * Draws the search circle and adds to mClusterManager one item for each point strictly closer
     * to the center than rad miles. The name and id lists must match latLngList in length and
     * order, because MyItem gets the point's index into them. For rad 5 the circle is 5 × 1609.34
     * = 8046.7 metres.
     */
    private void drawMap(LatLng center, List<LatLng> latLngList, double rad, List<String> hostelsStringList, List<Integer> hostelsIdsList) {
        double stdMile = 1609.34;

        double radiusInMeters = rad * stdMile;
        boolean isInRange = true;

        // add circle
        Circle mapCircle = mMap.addCircle(new CircleOptions()
                .center(center)
                .radius(radiusInMeters)
                .strokeColor(Color.rgb(0, 136, 255))
                .fillColor(Color.argb(20,0,136,255)));
        // The zoom that fits this circle, as worked out by getZoomLevel.
        currentZoomLevel = getZoomLevel(mapCircle);

        // add markers

        int i = 0;
        for (LatLng location : latLngList) {
            // Great-circle distance in metres, so it compares directly with radiusInMeters.
            double distance = SphericalUtil.computeDistanceBetween(center, location);
            isInRange = distance < radiusInMeters;
            if (isInRange) {

                // latitude and longitude here are the fields, which hold the last row read by the
                // response handler, not the coordinates of location.
                if ((latitude != 0.0 && longitude != 0.0)) {
                    MyItem item = new MyItem(location, hostelsStringList, hostelsIdsList, i, "");
                    mClusterManager.addItem(item);
                }

                Log.d(TAG, "In Range: " + isInRange + " - markers: " + i);
            }
            // i is the position in latLngList, and the index MyItem receives into the name and id
            // lists, which run in step with it.
            i++;

        }

        // This replaces the cluster manager that setUpCluster installed as the marker click
        // listener, so after a draw, marker clicks reach onMarkerClick, which hands them on to the
        // cluster manager.
        mMap.setOnMarkerClickListener(this);
    }

    /**
     * The level is 16 for a 500 metre radius and drops by one for each doubling; the cast
     * truncates before 0.5 is added. For 5 miles, 8046.7 / 500 = 16.09, whose log2 is 4.008, so 16
     * - 4.008 = 11.99 truncates to 11 and 11.5 is returned. A null circle gives 0.5.
     */
    public float getZoomLevel(Circle circle) {
        float zoomLevel = 0;
        if (circle != null){
            double radius = circle.getRadius();
            double scale = radius / 500;
            zoomLevel = (int) (16 - Math.log(scale) / Math.log(2));
        }
        return zoomLevel + .5f;
    }

    /**
     * Geocodes a place name with the platform Geocoder, asking for up to 50 matches and keeping
     * the first. Returns null when there is no match or the lookup throws IOException. The lookup
     * blocks, so it is called from doInBackground.
     */
    public LatLng getLocationFromAddress(String strAddress) {
        Geocoder coder = new Geocoder(this);
        List<Address> address;

        try {
            address = coder.getFromLocationName(strAddress, 50);
            if (address == null) {
                return null;
            }
            if (address.size() > 0) {
                Address location = address.get(0);
                return new LatLng(location.getLatitude(), location.getLongitude());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows one marker titled with the static hostelName at the latitude and longitude fields and
     * zooms to level 15 on it. Coordinates that are both 0.0 count as no location and give a toast
     * instead. The background step only builds the LatLng from those fields.
     */
    private class GoogleMapAsyncTask extends AsyncTask<String, String, String> {
        LatLng location;

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mContext);
            utils.showProgressDialog(progressDialog, "please wait...");
        }

        @Override
        protected String doInBackground(String... params) {

            location = new LatLng(latitude, longitude);


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            utils.hideProgressDialog(progressDialog);

            if (ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                Log.d(TAG, location + "");
                if ((location != null) && (latitude != 0.0 && longitude != 0.0)) {

                    Marker marker = mMap.addMarker(new MarkerOptions()
                            .position(location)
                            .title(hostelName));

                    marker.showInfoWindow();
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15f));
                } else {
                    Toast.makeText(mContext, "location is not available", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Takes the place text and the radius text as its two parameters. Only the call object and the
     * geocode come from the background thread; the HTTP request runs through enqueue, whose
     * callbacks come back on the main thread, where the map may be changed. The progress dialog
     * opened in onPreExecute is closed on every branch of the callback.
     */
    private class GetHostelsByAddressAndRadius extends AsyncTask<String, String, String> {
        Call<HostelsInRadius.Data> APICall;
        ProgressDialog progressDialog;
        LatLng address;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mContext);
            utils.showProgressDialog(progressDialog, "loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            //call
            APICall = retrofit.create(APIService.class).SendRadiusFeedback(params[0], params[1]);
            // The searched place is the centre of the circle; null when it can't be looked up.
            address = getLocationFromAddress(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            //callback
            APICall.enqueue(new Callback<HostelsInRadius.Data>() {
                @Override
                public void onResponse(Call<HostelsInRadius.Data> call, Response<HostelsInRadius.Data> response) {
                    if (response.body() != null) {
                        if (response.isSuccessful()) {

                            // Removes the previous circle and markers before the new ones are
                            // drawn.
                            mMap.clear();

                            // The static list is replaced by the response's list, and the three
                            // lists below are emptied, so a search never mixes in rows from an
                            // earlier one.
                            hostelsInRadiusList = response.body().getData();

                            double centerLatitude = 0, centerLongitude = 0;


                            hostelsInRadiusStringList.clear();
                            hostelsInRadiusIdsList.clear();
                            latLngList.clear();
                            // Each row overwrites hostelId, hostelName, latitude, longitude and
                            // distance, so after the loop those fields hold the last row's values.
                            for (int i = 0; i < hostelsInRadiusList.size(); i++) {
                                HostelsInRadius data = hostelsInRadiusList.get(i);
                                hostelId = data.getId();
                                hostelName = data.getHeading();
                                latitude = data.getLat();
                                longitude = data.getLng();
                                distance = data.getDistance();

                                // Rows without a heading add no point, name or id, so the three
                                // lists run in step.
                                if (hostelName != null) {
                                    hostelsInRadiusIdsList.add(hostelId);
                                    hostelsInRadiusStringList.add(hostelName);
                                }
                                Log.d(TAG, "List: " + hostelsInRadiusList.get(i).getId());

                                // Where the place can't be looked up, the center is the first row
                                // whose coordinates are not both 0.0. With an empty response it
                                // stays at (0, 0).
                                if (centerLatitude == 0.0 && centerLongitude == 0.0) {
                                    centerLatitude = latitude;
                                    centerLongitude = longitude;
                                }

                                LatLng location = new LatLng(latitude, longitude);
                                if (hostelName != null) {
                                    latLngList.add(location);
                                }
                            }


                            LatLng center = address != null ? address : new LatLng(centerLatitude, centerLongitude);
                            // radius is still 0 when the spinner has reported no selection; the
                            // circle is then 5 miles, and radius stays 5 for later searches.
                            if (radius == 0) {
                                radius = 5;
                            }

                            // Only rows with a heading are checked against the circle, and rows
                            // farther than radius miles are left out even though the API returned
                            // them.
                            drawMap(center, latLngList, radius, hostelsInRadiusStringList, hostelsInRadiusIdsList);
                            // zoom was read in onMapReady, so later searches in this instance
                            // reuse that level rather than the current one.
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
                            // Each camera change stores the zoom in Constants.zoomLevel, the value
                            // that the next instance's onMapReady starts from.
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
                        // Retrofit gives a null body for replies that are not 2xx, so those land
                        // here as a bad search.
                        Log.d(TAG, "Error: " + response.errorBody());
                        Toast.makeText(mContext, "check your search", Toast.LENGTH_SHORT).show();
                        utils.hideProgressDialog(progressDialog);
                    }
                }

                @Override
                public void onFailure(Call<HostelsInRadius.Data> call, Throwable t) {
                    // Reached on network errors and on responses that cannot be parsed.
                    Toast.makeText(mContext, "check your internet connection", Toast.LENGTH_LONG).show();
                    utils.hideProgressDialog(progressDialog);
                }
            });
        }
    }

    /**
     * Runs the four-parameter filter call from APIService and moves the camera to zoom 12 on the
     * first row whose coordinates are not both 0.0. It refills latLngList and appends names and
     * ids, but draws no circle or markers.
     */
    private class GetHostelsByAddress extends AsyncTask<String, String, String> {
        Call<HostelDirectory.Data> APICall;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mContext);
            utils.showProgressDialog(progressDialog, "loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            //call
            APICall = retrofit.create(APIService.class).SendFilterFeedback(params[0], params[1], params[2], params[3]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            //callback
            APICall.enqueue(new Callback<HostelDirectory.Data>() {
                @Override
                public void onResponse(Call<HostelDirectory.Data> call, Response<HostelDirectory.Data> response) {
                    if (response.body() != null) {
                        if (response.isSuccessful()) {

                            mMap.clear();

                            hostelsList = response.body().getData();

                            double centerLatitude = 0, centerLongitude = 0;

                            latLngList.clear();
                            for (int i = 0; i < hostelsList.size(); i++) {
                                HostelDirectory data = hostelsList.get(i);
                                hostelId = data.getId();
                                hostelName = data.getHeading();
                                latitude = data.getLat();
                                longitude = data.getLng();

                                if (hostelName != null) {
                                    hostelsIdsList.add(hostelId);
                                    hostelsStringList.add(hostelName);
                                }

                                if (centerLatitude == 0.0 && centerLongitude == 0.0) {
                                    centerLatitude = latitude;
                                    centerLongitude = longitude;
                                }

                                LatLng location = new LatLng(latitude, longitude);
                                latLngList.add(location);
                            }

                            LatLng center = new LatLng(centerLatitude, centerLongitude);


                            // Fixed level 12, unlike the radius search, which uses the saved zoom.
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 12f));

                            Log.d(TAG, "List: " + hostelsList.size());

                            utils.hideProgressDialog(progressDialog);
                        } else {
                            Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
                            utils.hideProgressDialog(progressDialog);
                        }
                    } else {
                        response.errorBody();

                        utils.hideProgressDialog(progressDialog);
                    }
                }

                @Override
                public void onFailure(Call<HostelDirectory.Data> call, Throwable t) {
                    Log.d(TAG, t.getMessage());
                    Toast.makeText(mContext, "check your internet connection", Toast.LENGTH_LONG).show();
                    utils.hideProgressDialog(progressDialog);
                }
            });
        }
    }


    /**
     * Empties the static result lists before leaving, so a later instance starts without old rows;
     * the search text, radius and spinner position are kept.
     */
    private void goBack() {
        hostelsList.clear();
        hostelsStringList.clear();
        hostelsInRadiusList.clear();
        hostelsInRadiusStringList.clear();

        // If the ad is shown, navigation to MainActivity happens in onAdClosed instead. Both paths
        // clear isHostelDetailsActivity and finish this activity. There is no ad while the
        // permissions are asked for.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Constants.isHostelDetailsActivity = false;
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
            finish();
            Log.d(TAG, "The interstitial wasn't loaded yet.");
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key shares goBack, so it also shows the ad and opens MainActivity
        // instead of returning to the previous screen.
        goBack();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.selnenia.hostelsdirectory.R.menu.menu_view_all, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The view-all item opens HostelsNearbyActivity and ends this screen without the ad and
        // without goBack's list clearing.
        if (id == R.id.action_view_all) {
            Intent intent = new Intent(mContext, HostelsNearbyActivity.class);
            startActivity(intent);
            finish();
        }

        // The item is still passed to the superclass after the view-all branch.
        return super.onOptionsItemSelected(item);
    }
}
