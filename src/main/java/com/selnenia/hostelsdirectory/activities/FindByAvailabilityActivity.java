/*
 * Lets a user choose a date, a number of nights, a radius in miles and an address, then asks a
 * hostel availability service through Retrofit and plots the hostels it returns inside that radius
 * on a Google Map, grouped by a ClusterManager. The search button checks the form and starts
 * GetHostelsByAddress, which builds the call and geocodes the address on a background thread, then
 * enqueues the call; its response clears the map, builds parallel name and LatLng lists and passes
 * them to drawMap, which draws the radius circle and adds cluster items. The search inputs sit in
 * static fields, which outlive any one instance, so when Constants.isHostelDetailsActivity is true
 * onMapReady refills the form and repeats the search. Tapping a titled marker shows a button that
 * opens the hostel's details, and leaving the screen goes to MainActivity, through an interstitial
 * ad when one has loaded.
 */
package com.selnenia.hostelsdirectory.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.hostelsdirectory.R;
import com.selnenia.hostelsdirectory.interfaces.APIService;
import com.selnenia.hostelsdirectory.interfaces.OnConnectionTimeoutListener;
import com.selnenia.hostelsdirectory.models.HostelAvailability;
import com.selnenia.hostelsdirectory.models.HostelsInRadius;
import com.selnenia.hostelsdirectory.models.MyItem;
import com.selnenia.hostelsdirectory.utils.Constants;
import com.selnenia.hostelsdirectory.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FindByAvailabilityActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    Toolbar toolbar;
    TextView toolbarTitle;
    EditText editTextSearch, editTextNights;
    ImageButton imageButtonSearch;
    Spinner spinner;
    InterstitialAd mInterstitialAd;
    Utils utils;
    private GoogleMap mMap;
    /**
     * Overwritten with each hostel's coordinates while a response is read, so after the loop they
     * hold the last entry's values.
     */
    private double latitude, longitude;
    /**
     * Miles value of the hostel most recently read from a response; it is only written to the log.
     */
    private double distance = 0.;
    private static final String TAG = "AVAILABILITY";
    /**
     * Search radius in miles, set by onItemSelected and sent to the server as text. It stays 0
     * only until the spinner has reported a selection, and the response handler treats 0 as 5.
     */
    private static double radius;
    /**
     * Chosen check-in date as yyyy-MM-dd, written by the date picker. It stays null until a date
     * is picked, which the search button checks before querying.
     */
    private static String date = null;
    private static String searchText;
    /**
     * Result lists are static, so they keep their contents after the activity finishes; goBack
     * clears them when the user leaves.
     */
    private static List<HostelAvailability> hostelsList = new ArrayList<>();
    private static List<String> hostelsStringList = new ArrayList<>();
    private static List<Integer> hostelsIdsList = new ArrayList<>();
    /**
     * Camera zoom for a finished search, copied from Constants.zoomLevel in onMapReady. A camera
     * listener set after each search writes the map's zoom back there.
     */
    private float zoom = 0.f;
    /**
     * Set to true when a marker with a title is tapped.
     */
    private boolean isMarker = false;
    /**
     * markerTitle is the title of the last tapped marker and is passed to the details screen as
     * "hostel_name".
     */
    private String id, hostelAvailability, hostelName, markerTitle;
    private List<Marker> markers;
    /**
     * Points of the current result set, kept at the same positions as their names in the matching
     * string list so drawMap can pair them by index.
     */
    private List<LatLng> latLngList;
    private AdView mAdView;

    Button buttonDatePicker, buttonShowDetails;
    TextView textViewDisplayDate;
    DatePicker datePicker;
    OnConnectionTimeoutListener listener;

    private static final String url = "http://api.example/hostels/api/hostels/";
    /**
     * Parsed from the nights field on each search. When the field is empty the previous value is
     * kept, so on a first search it is still 0 and fails the 1 to 21 check.
     */
    private static int numberOfNights;
    /**
     * Spinner position of the chosen radius, put back into the spinner when a stored search is
     * restored.
     */
    private static int spinnerPos;
    Retrofit retrofit;
    OkHttpClient okHttpClient;
    int day;
    int month;
    int year;

    /**
     * Replaced by every setUpCluster call, so each search starts with a manager that holds no
     * items from earlier results.
     */
    private ClusterManager<MyItem> mClusterManager;

    private static List<HostelsInRadius> hostelsInRadiusList = new ArrayList<>();
    private static List<String> hostelsInRadiusStringList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_by_availability);

        toolbar = findViewById(R.id.toolbar_fb_availability);
        toolbarTitle = findViewById(R.id.toolbar_title);
        spinner = findViewById(R.id.spinner_availability);
        editTextSearch = findViewById(R.id.editText_availability_search);
        editTextNights = findViewById(R.id.editText_nights);
        imageButtonSearch = findViewById(R.id.button_availability_search);
        buttonDatePicker = findViewById(R.id.button_datePicker);
        textViewDisplayDate = findViewById(R.id.textView_displayDate);

        buttonShowDetails = findViewById(R.id.button_fb_availability_show_details);

        // The map loads asynchronously; mMap stays null until onMapReady is called with it.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fb_availability);
        mapFragment.getMapAsync(this);

        setSupportActionBar(toolbar);
        // The title is shown in the toolbar's own TextView, so the action bar's built-in title is
        // set to empty to avoid showing it twice.
        if (getSupportActionBar() != null) {
            toolbarTitle.setText(R.string.availability);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }



        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });


        markers = new ArrayList<>();
        latLngList = new ArrayList<>();
        utils = new Utils(this);



        // Both connect and read time out after 30 seconds; a timeout reaches the callback's
        // onFailure as a SocketTimeoutException, which opens the timeout dialog.
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();



        // Every APIService path resolves against this base URL, and Retrofit rejects a base URL
        // that does not end with a slash.
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();



        // Position 0 holds the "Miles" label rather than a distance; onItemSelected maps it to a
        // radius of 1, and positions 1 to 6 to the number shown.
        spinner.setOnItemSelectedListener(this);
        List<String> spinnerItems = new ArrayList<String>();
        spinnerItems.add("Miles");
        spinnerItems.add("5");
        spinnerItems.add("10");
        spinnerItems.add("15");
        spinnerItems.add("25");
        spinnerItems.add("50");
        spinnerItems.add("100");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.dropdown_layout, spinnerItems);

        spinner.setAdapter(dataAdapter);





        // Installs the keyboard-hiding touch listener on every view under the content root.
        setupUI(findViewById(android.R.id.content));


        //Search button on click listener
        imageButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is closed first so it does not cover the map while results load.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Hidden because the map is cleared when results arrive, and with it the marker
                // the button belonged to.
                buttonShowDetails.setVisibility(View.GONE);
                if (editTextNights.length() != 0) {
                    numberOfNights = Integer.parseInt(editTextNights.getText().toString());
                }
                searchText = editTextSearch.getText().toString();
                // Only a non-empty address together with a picked date starts a query; otherwise
                // the else-if chain below reports one problem, the missing date first. For
                // example, with a date picked, nights filled in and an empty address, the last
                // branch shows "Search address is empty".
                if (!searchText.isEmpty() && date != null && !date.isEmpty()) {
                    // Nights must be 1 to 21 inclusive; for instance 0 or 30 gives the range
                    // message and sends nothing.
                    if (numberOfNights >= 1 && numberOfNights <= 21) {
                        if (utils.isInternetConnected()) {



                                    // Arguments go in the order date, radius, nights, address, all
                                    // as strings. The radius is a double, so 5 miles is sent as
                                    // "5.0".
                                    new GetHostelsByAddress().execute(date, radius + "", numberOfNights + "", searchText);
                                    // Runs before the response arrives, so mClusterManager is
                                    // already in place when the callback reaches drawMap.
                                    setUpCluster();

                        } else {
                            Toast.makeText(FindByAvailabilityActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(FindByAvailabilityActivity.this, "Enter no. of nights b/w 1 and 21", Toast.LENGTH_LONG).show();
                    }
                } else if (date == null) {
                    Toast.makeText(FindByAvailabilityActivity.this, "Select a date", Toast.LENGTH_SHORT).show();
                } else if (editTextNights.length() == 0) {
                    Toast.makeText(FindByAvailabilityActivity.this, "Enter number of nights", Toast.LENGTH_SHORT).show();
                } else if (searchText.isEmpty()) {
                    Toast.makeText(FindByAvailabilityActivity.this, "Search address is empty", Toast.LENGTH_SHORT).show();
                }
            }
        });


        //Display date picker
        buttonDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });




        buttonShowDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the details screen opens, and finish() ends this
                // instance. Any return therefore comes through a new instance, where onMapReady
                // repeats the search from the static fields only if
                // Constants.isHostelDetailsActivity is true.
                Constants.isFindByAvailabilityActivity = true;
                Intent intent = new Intent(FindByAvailabilityActivity.this, HostelDetailsActivity.class);
                // The "availability" extra together with the tapped marker's title tells the
                // details screen which hostel to show.
                intent.putExtra("availability", "availability");
                intent.putExtra("hostel_name", markerTitle);
                startActivity(intent);
                finish();
            }
        });


        // The ad is loaded ahead of time so goBack can show it at once; when it is closed,
        // onAdClosed performs the navigation goBack would otherwise do.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // Cleared so that the next time this screen opens it does not repeat the stored
                // search.
                Constants.isHostelDetailsActivity = false;
                startActivity(new Intent(FindByAvailabilityActivity.this, MainActivity.class));
                finish();
            }
        });

        utils.requestNewInterstitial(mInterstitialAd);

    }//end onCreate


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Maps the spinner position to miles: for example position 3 gives 15 and position 6 gives
        // 100. The position is stored too, so a restored search can select the same entry again.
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

        // Without either location permission the method returns here, so the stored search is not
        // restored and the map-click listener is not installed.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);


        zoom = Constants.zoomLevel;
        // Restores the previous search into the form and runs it again, but only while
        // Constants.isHostelDetailsActivity is true and a connection is available.
        if (Constants.isHostelDetailsActivity) {
            if (utils.isInternetConnected()) {



                        textViewDisplayDate.setText(date);
                        editTextNights.setText(numberOfNights + "");
                        editTextSearch.setText(searchText);
                        // Passing false turns off the selection animation. The listener still
                        // reports the position, which sets radius to the value it already holds.
                        spinner.setSelection(spinnerPos, false);
                        new GetHostelsByAddress().execute(date, radius + "", numberOfNights + "", searchText);
                        setUpCluster();

            } else {
                Toast.makeText(this, "no internet connection", Toast.LENGTH_SHORT).show();

            }
        }


        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {

            }
        });

        // A tap on empty map clears the marker selection, so the details button is hidden with it.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                buttonShowDetails.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Shows the details button only for markers with a title, and hides it for a cluster.
     * markerTitle is what the details button passes on as "hostel_name".
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        markerTitle = marker.getTitle();
        if (markerTitle != null) {
            buttonShowDetails.setVisibility(View.VISIBLE);
            isMarker = true;
        } else {
            buttonShowDetails.setVisibility(View.GONE);
        }


        // The cluster manager gets the tap too: a cluster zooms in, and for a single hostel it
        // returns false, which keeps the map's default of centring on the marker and opening its
        // info window.
        return mClusterManager.onMarkerClick(marker);
    }


    // places a marker at the current hostel location
    private class GoogleMapAsyncTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        LatLng location;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(FindByAvailabilityActivity.this);
            utils.showProgressDialog(progressDialog, "please wait...");
        }

        @Override
        protected String doInBackground(String... strings) {
            location = new LatLng(latitude, longitude);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            utils.hideProgressDialog(progressDialog);
            if (ActivityCompat.checkSelfPermission(FindByAvailabilityActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(FindByAvailabilityActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setMapToolbarEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);


            Log.d(TAG, location + "");

            if (location == null || latitude == 0 || longitude == 0) {
                Toast.makeText(FindByAvailabilityActivity.this, "location is not available", Toast.LENGTH_LONG).show();
            } else {
                mMap.addMarker(new MarkerOptions().position(location).title(hostelName)).showInfoWindow();
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 11));
            }

        }
    }


    private void setUpCluster() {
        // Initialize the manager with the context and the map.
        // (Activity extends context, so we can pass 'this' in the constructor.)
        mClusterManager = new ClusterManager<>(this, mMap);

        // Point the map's listeners at the listeners implemented by the cluster
        // manager.
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                // A cluster tap builds bounds that cover all of its hostels and moves the camera
                // to show them, with 100 pixels of padding. The try keeps any exception from
                // animateCamera from leaving the click handler.
                LatLngBounds.Builder builder = LatLngBounds.builder();
                for (ClusterItem item : cluster.getItems()) {
                    builder.include(item.getPosition());
                }
                final LatLngBounds bounds = builder.build();
                try {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning true consumes the tap, so the map's default marker behaviour does not
                // also run for the cluster.
                return true;
            }
        });

        // When the camera comes to rest the manager regroups its items for the new zoom. Items
        // that drawMap adds later therefore appear once the camera animation after drawMap has
        // ended.
        mMap.setOnCameraIdleListener(mClusterManager);
        // Marker taps go straight to the cluster manager until drawMap routes them through
        // onMarkerClick instead.
        mMap.setOnMarkerClickListener(mClusterManager);

        mClusterManager.cluster();

    }


    private void addItems() {
        double lat = latitude;
        double lng = longitude;
        for (int i = 0; i < 10; i++) {
            double offset = i / 60d;
            lat = lat + offset;
            lng = lng + offset;
            MyItem offsetItem = new MyItem(lat, lng);
            mClusterManager.addItem(offsetItem);
        }
    }


    //Show a date picker dialog
    private void showDatePicker() {
        final Calendar c = Calendar.getInstance();

        // Locale.US keeps the digits in yyyy-MM-dd plain ASCII whatever the device language, since
        // the string is sent to the server as it is.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                // set selected date into textview
                Calendar newCal = Calendar.getInstance();
                // The picker's month is zero-based like Calendar's, so it is passed on unchanged;
                // month index 2 is formatted as "03".
                newCal.set(selectedYear, selectedMonth, selectedDay);
                date = dateFormatter.format(newCal.getTime());
                textViewDisplayDate.setText(date);

            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        // The minimum date is one second before now, so today can still be picked and earlier days
        // cannot.
        mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        mDatePicker.show();
    }


    //Retrofit interceptor onConnect method callback for retry after timeout
    private Response onIntercept(Interceptor.Chain chain) throws IOException {
        try {
            Response response = chain.proceed(chain.request());
            return response.newBuilder().body(ResponseBody.create(response.body().contentType(), "")).build();
        } catch (SocketTimeoutException exception) {
            exception.printStackTrace();
            Toast.makeText(FindByAvailabilityActivity.this, "request timeout", Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onConnectionTimeout();
            }

            return chain.proceed(chain.request());
        }
    }

    /**
     * Opened from onFailure when a request times out. The positive button leaves for MainActivity
     * and finishes this screen.
     */
    private void showRequestTimeOutDialog(String title, String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(FindByAvailabilityActivity.this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Back To Home", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(FindByAvailabilityActivity.this, MainActivity.class));
                finish();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // The dialog's buttons exist only once it is shown, so their text colour is set in the
        // show listener rather than before show().
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                int color = getResources().getColor(R.color.colorPrimary);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
            }
        });

        alertDialog.show();
    }



    /**
     * Draws the radius circle around center and adds a cluster item for each location inside it.
     * Miles are converted at 1609.34 metres each, so a radius of 5 becomes about 8046.7 metres.
     * titles must line up with locations index by index.
     */
    private void drawMap(LatLng center, List<LatLng> locations, double radius, List<String> titles) {

        //CONVERT RADIUS IN METERS TO DRAW ON MAP
        double radiusInMeters = radius * 1609.34;
        int strokeColor = Color.rgb(0, 136, 255);
        // An alpha of 20 out of 255 gives a faint fill of the same blue as the outline, so the map
        // stays visible inside the circle.
        int shadeColor = Color.argb(20, 0, 136, 255);

        CircleOptions circleOptions = new CircleOptions().center(center).radius(radiusInMeters).strokeColor(strokeColor).fillColor(shadeColor);
        mMap.addCircle(circleOptions);

        int index = 0;
        for (LatLng location : locations) {

            // Distance is measured from center, the searched address where it could be looked up.
            // A point exactly on the circle is left out.
            boolean isInRange = SphericalUtil.computeDistanceBetween(center, location) < radiusInMeters;

            if (isInRange) {
                // index is the position in locations, and titles runs in step with it.
                MyItem item = new MyItem(location, titles, index, "");
                mClusterManager.addItem(item);

                Log.d(TAG, "In Range: " + isInRange + " - markers: " + index);
            }
            index++;
        }

        // Replaces the cluster manager's marker listener set in setUpCluster, so marker taps reach
        // onMarkerClick, which hands them on to the cluster manager.
        mMap.setOnMarkerClickListener(this);

    }//end drawMap



    // To get latitude and longitude from a location name by Geocoder
    public LatLng getLocationFromAddress(String addressName) {
        // Returns the first of up to 50 geocoder matches. It gives null when there are no matches,
        // when the geocoder returns no list, or when the lookup throws IOException.
        LatLng latLng = null;

        Geocoder coder = new Geocoder(this);
        List<Address> addressList;

        try {
            // getFromLocationName blocks while it looks the name up, which is why it is called
            // from doInBackground and not on the UI thread.
            addressList = coder.getFromLocationName(addressName, 50);
            if (addressList == null) {
                return null;
            }
            if (addressList.size() > 0) {
                Address location = addressList.get(0);
                latLng = new LatLng(location.getLatitude(), location.getLongitude());

            }

        } catch (IOException ex) {

            ex.printStackTrace();
        }

        return latLng;


    }



    //Hide Keyboard
    public void hideSoftKeyboard() {
        // Uses the decor view's window token, so any open keyboard in the window is closed
        // whichever field has focus.
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                getWindow().getDecorView().getWindowToken(), 0);
    }


    //Hide key board if touched on any other view so that user can close the keyboard manually
    public void setupUI(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            // Returning false means the touch is not consumed, so the view still handles it in the
            // usual way after the keyboard is hidden.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            // Recursing into each child gives every descendant that is not an EditText the same
            // listener; text fields are left out so that tapping them keeps the keyboard open.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }



    private void goBack() {

        // Only the result lists are emptied. The date, radius, nights and address stay in their
        // static fields for a later restore.
        hostelsList.clear();
        hostelsStringList.clear();
        hostelsInRadiusList.clear();
        hostelsInRadiusStringList.clear();

        // When the ad is ready it is shown, and its onAdClosed performs the same reset and
        // navigation as the else branch.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }else {
            Constants.isHostelDetailsActivity = false;
            startActivity(new Intent(FindByAvailabilityActivity.this, MainActivity.class));
            finish();
            Log.d(TAG, "The interstitial wasn't loaded yet.");
        }
    }


    //Get Hostels By Address, date, nights and radius using Retrofit
    private class GetHostelsByAddress extends AsyncTask<String, String, String> {

        /**
         * The call is only built in the background; it is enqueued in onPostExecute, and Retrofit
         * runs it on its own thread and calls back on the main thread.
         */
        Call<HostelAvailability.Data> APICall;
        ProgressDialog progressDialog;
        LatLng address;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(FindByAvailabilityActivity.this);
            utils.showProgressDialog(progressDialog, "loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            APIService apiService = retrofit.create(APIService.class);

            // params holds date, radius, nights and address in that order, as passed by execute.
            APICall = apiService.SendAvailabilityFeedback(params[0], params[1], params[2], params[3]);
            // The searched address is the centre of the circle; null when it can't be looked up.
            address = getLocationFromAddress(params[3]);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            APICall.enqueue(new Callback<HostelAvailability.Data>() {
                @SuppressWarnings({"unchecked", "deprecation"})
                @Override
                public void onResponse(Call<HostelAvailability.Data> call, retrofit2.Response<HostelAvailability.Data> response) {
                    // For a non-2xx status Retrofit leaves body() null and places the payload in
                    // errorBody(), which the last branch logs.
                    if (response.body() != null)
                    {
                        // Response is successful when 200 code and return success status true from Server
                        if (response.isSuccessful()) {
                            // A successful HTTP reply still has to carry status "success"; any
                            // other status shows the server's message instead.
                            if (response.body().getStatus().equals("success")) {
                                hostelsList = response.body().getData();
                                // Removes the previous search's circle and markers before the new
                                // result set is drawn.
                                mMap.clear();
                                hostelsStringList.clear();
                                latLngList.clear();
                                double centerLatitude = 0.;
                                double centerLongitude = 0.;

                                for (int index = 0; index < hostelsList.size(); index++) {
                                    HostelAvailability hostel = hostelsList.get(index);
                                    hostelName = hostel.getHostelName();
                                    latitude = hostel.getLatitude();
                                    longitude = hostel.getLongitude();
                                    distance = hostel.getMiles();
                                    // Names and points are filtered by the same test, so each name
                                    // stays at the same position as its point.
                                    if (hostelName != null && !(latitude == 0. && longitude == 0.)) {
                                        hostelsStringList.add(hostelName);
                                    }
                                    Log.d(TAG, "List: hostel_name: " + hostelName + " - miles: " + distance);
                                    // Keeps the first hostel whose coordinates are not both zero
                                    // as the map centre where the address can't be looked up. An
                                    // entry at exactly 0, 0 is passed over, and with an empty list
                                    // the centre stays at 0, 0.
                                    if (centerLatitude == 0. && centerLongitude == 0.) {
                                        centerLatitude = latitude;
                                        centerLongitude = longitude;
                                    }

                                    //Restrict to add empty latlng in latLngList
                                    if (hostelName != null && !(latitude == 0. && longitude == 0.)) {
                                        // Only exact 0, 0 pairs are skipped, so a hostel with one
                                        // zero coordinate is still plotted. A point has its name at
                                        // the same position in hostelsStringList.
                                        LatLng latLng = new LatLng(latitude, longitude);
                                        latLngList.add(latLng);
                                    }
                                }

                                Log.d(TAG, "LatLng List: " + String.valueOf(latLngList));


                                // Centres on the geocoded address when one was found. For example,
                                // if the lookup failed and the first hostel with non-zero
                                // coordinates is at 51.5, -0.1, the circle and camera are centred
                                // there.
                                LatLng center = address != null ? address : new LatLng(centerLatitude, centerLongitude);

                                // A radius of 0 means no spinner selection has been reported yet,
                                // and 5 miles is used instead.
                                if (radius == 0) {
                                    radius = 5;
                                }
                                drawMap(center, latLngList, radius, hostelsStringList);

                                //SET CAMERA ACCORDING TO ZOOM LEVEL
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));

                                // Each camera change stores the current zoom in
                                // Constants.zoomLevel, which the next onMapReady reads back into
                                // zoom.
                                mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                                    @Override
                                    public void onCameraChange(CameraPosition cameraPosition) {
                                        Constants.zoomLevel = mMap.getCameraPosition().zoom;
                                        Log.d(TAG, "zoomLevel : " + Constants.zoomLevel);
                                    }
                                });

                            } else {
                                Toast.makeText(FindByAvailabilityActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            // The progress dialog is hidden on every branch, whether or not the
                            // status was "success".
                            utils.hideProgressDialog(progressDialog);
                        } else //Server Response not equal to 200
                        {
                            Toast.makeText(FindByAvailabilityActivity.this, "Failed!", Toast.LENGTH_SHORT).show();

                            utils.hideProgressDialog(progressDialog);
                        }
                    } else //API not got data from url
                    {

                        Log.d(TAG, "Error: " + response.errorBody());
                        Toast.makeText(FindByAvailabilityActivity.this, "check your search address", Toast.LENGTH_SHORT).show();

                        utils.hideProgressDialog(progressDialog);
                    }

                }

                //Any request failed cause internet lack or any other issue
                @Override
                public void onFailure(Call<HostelAvailability.Data> call, Throwable t) {

                    // A timeout opens a dialog that leads back to MainActivity; any other failure
                    // only shows a toast.
                    if (t instanceof SocketTimeoutException) {
                        showRequestTimeOutDialog("Message", "Use further app while it is being loading!");
                    } else {
                        Toast.makeText(FindByAvailabilityActivity.this, "check your internet connection", Toast.LENGTH_LONG).show();
                    }

                    utils.hideProgressDialog(progressDialog);
                }
            });
        }

    }

    //Get Hostels By Address and Radius using Retrofit
    private class GetHostelsByAddressAndRadius extends AsyncTask<String, String, String> {

        /**
         * Queries through SendRadiusFeedback with two parameters. It plots every returned
         * coordinate that has a name, including 0, 0, at a fixed zoom of 11.
         */
        Call<HostelsInRadius.Data> APICall;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(FindByAvailabilityActivity.this);
            utils.showProgressDialog(progressDialog, "loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            APIService apiService = retrofit.create(APIService.class);

            // params holds two values, passed to SendRadiusFeedback in the same order.
            APICall = apiService.SendRadiusFeedback(params[0], params[1]);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            APICall.enqueue(new Callback<HostelsInRadius.Data>() {
                @SuppressWarnings({"unchecked", "deprecation"})
                @Override
                public void onResponse(Call<HostelsInRadius.Data> call, retrofit2.Response<HostelsInRadius.Data> response) {
                    if (response.body() != null)
                    {
                        // Response is successful when 200 code and return success status true from Server
                        if (response.isSuccessful()) {
                            if (response.body().getStatus().equals("success")) {
                                mMap.clear();
                                hostelsInRadiusList = response.body().getData();
                                hostelsInRadiusStringList.clear();
                                latLngList.clear();
                                double centerLatitude = 0.;
                                double centerLongitude = 0.;

                                for (int index = 0; index < hostelsInRadiusList.size(); index++) {
                                    HostelsInRadius hostel = hostelsInRadiusList.get(index);
                                    hostelName = hostel.getHeading();
                                    latitude = hostel.getLat();
                                    longitude = hostel.getLng();
                                    distance = hostel.getDistance();
                                    // Names and points are both kept only for entries with a name,
                                    // so the two lists stay in step.
                                    if (hostelName != null) {
                                        hostelsInRadiusStringList.add(hostelName);
                                    }
                                    if (centerLatitude == 0. && centerLongitude == 0.) {
                                        centerLatitude = latitude;
                                        centerLongitude = longitude;
                                    }

                                    LatLng latLng = new LatLng(latitude, longitude);
                                    if (hostelName != null) {
                                        latLngList.add(latLng);
                                    }

                                }



                                // The centre is the first returned entry whose coordinates are not
                                // both 0; no address is geocoded here.
                                LatLng center = new LatLng(centerLatitude, centerLongitude);

                                drawMap(center, latLngList, radius, hostelsInRadiusStringList);

                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 11));


                                Log.d(TAG, "List: " + hostelsInRadiusList.size());

                            } else {
                                Toast.makeText(FindByAvailabilityActivity.this, "", Toast.LENGTH_SHORT).show();
                            }

                            utils.hideProgressDialog(progressDialog);

                        } else //Server Response not equal to 200
                        {
                            Toast.makeText(FindByAvailabilityActivity.this, "Failed!", Toast.LENGTH_SHORT).show();

                            utils.hideProgressDialog(progressDialog);
                        }
                    } else //API not got data from url
                    {

                        Log.d(TAG, "Error: " + response.errorBody());
                        Toast.makeText(FindByAvailabilityActivity.this, "check your search", Toast.LENGTH_SHORT).show();

                        utils.hideProgressDialog(progressDialog);
                    }

                }

                //Any request failed cause internet lack or any other issue
                @Override
                public void onFailure(Call<HostelsInRadius.Data> call, Throwable t) {

                    Toast.makeText(FindByAvailabilityActivity.this, "check your internet connection", Toast.LENGTH_LONG).show();

                    utils.hideProgressDialog(progressDialog);
                }
            });
        }

    }


    @Override
    public void onBackPressed() {
        // The system back button follows the same path as the toolbar's up arrow, so the lists are
        // cleared and the ad gets its chance to show.
        goBack();
    }


}
