/*
 * Shows the hostels that match a set of facility codes, fetched a page at a time from a REST
 * endpoint through Retrofit. onCreate builds the comma-joined code string once and turns it into a
 * horizontal strip of facility icons. It then either starts the first fetch or, when the static
 * caches already hold rows, rebinds them with no request. The first fetch fills the static row
 * list and a matching list of headings that feeds the search box, and reaching the end of the list
 * calls loadMore, which asks for 20 more rows and appends only the new ones. Picking a suggestion
 * opens the details screen, while system back and the toolbar arrow wipe all static state through
 * clearSearch and reopen the finder.
 */
package com.selnenia.hostelsdirectory.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.hostelsdirectory.R;
import com.selnenia.hostelsdirectory.adapters.HostelSpecificationAdapter;
import com.selnenia.hostelsdirectory.adapters.HostelsByFacilitiesAllAdapter;
import com.selnenia.hostelsdirectory.interfaces.APIService;
import com.selnenia.hostelsdirectory.interfaces.OnLoadMoreListener;
import com.selnenia.hostelsdirectory.models.HostelDirectory;
import com.selnenia.hostelsdirectory.models.Specification;
import com.selnenia.hostelsdirectory.utils.Constants;
import com.selnenia.hostelsdirectory.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists a filtered set of hostels for the facility codes passed in, with a row of facility icons,
 * search suggestions and paging. Most state is static, so it outlives this instance (for example
 * across a rotation) until goBack() or a new search from the finder resets it.
 */
public class HostelsByFacilitiesActivity extends AppCompatActivity {
    /**
     * The activity itself. Adapters, toasts and the progress dialog use it, including inside
     * Retrofit callbacks that run after onCreate has returned.
     */
    Context mContext;
    Toolbar toolbar;
    RecyclerView recyclerView, recyclerViewFacilities;
    HostelsByFacilitiesAllAdapter adapter;
    HostelSpecificationAdapter adapterFacilities;
    ArrayList<String> facilitiesList;
    TextView toolbarTitle, textViewNoDataFound,textViewCount,textViewNoInternet;
    ImageView imageViewLeft, imageViewRight;
    Utils utils;
    /**
     * Per-instance buffer that is filled only when facilities is null. Each new instance starts
     * empty, so codes are never appended twice to one string.
     */
    StringBuilder stringBuilder = new StringBuilder();
    /**
     * Index of the leftmost icon shown in the facility strip, moved by the arrow buttons. It is an
     * instance field, so a recreated activity starts again at 0 even though the strip's list is
     * static.
     */
    int scrollPosition=0;
    /**
     * Comma-joined facility codes with a trailing comma, e.g. ["a","c"] gives "a,c,". It is built
     * once and kept while non-null, until goBack() or a new search from the finder sets it to
     * null.
     */
    private static String facilities;
    /**
     * Base URL for the Retrofit builder. Retrofit rejects a base URL that does not end in a slash,
     * which is why this one ends with one.
     */
    private static final String url = "http://hostels-api.example/hostels/api/hostels/";
    Retrofit retrofit;
    /**
     * Rows bound to the main list. The first successful fetch replaces this reference with the
     * response's list, and loadMore appends to it. The adapter is built over this same list, so
     * appended rows show up after adapter.notifyDataChanged().
     */
    private static List<HostelDirectory> facilitiesHostelsList = new ArrayList<>();
    /**
     * Non-null headings of the fetched rows, in fetch order. This is the backing data for the
     * search suggestions. Fetches only append to it, so callers clear it first when they want a
     * fresh start.
     */
    private static List<String> facilitiesHostelsStringList = new ArrayList<>();
    AutoCompleteTextView editTextSearch;
    /**
     * Tokens from splitting facilities. Only getSpecificationIcons reads them.
     */
    private static String[] specifications;
    private static final String TAG = "HOSTEL_FACILITIES";
    /**
     * Paging state. limitFA starts at 50 and grows by 20 after each successful page. offsetFA is
     * never changed here, so every request starts at offset 0. totalCountFA holds the server's
     * matched count from the first fetch, and countFA is the start index that loadMore uses.
     */
    private static int limitFA = 50, offsetFA = 0, totalCountFA = 0, countFA = 0;
    /**
     * Set once a response holds as many rows as the server's matched count. From then on the
     * load-more runnable only shows a toast instead of calling loadMore.
     */
    private static boolean isCompleteFA = false;
    private static boolean isTotalGetFA = false;
    /**
     * One drawable id per recognised code. onCreate reads only its size, to decide whether the
     * icon strip still has to be built since the last reset.
     */
    private static List<Integer> facilitiesIconsList = new ArrayList<>();
    /**
     * Title and icon entries shown in the facility strip, in the order of the codes. The right
     * arrow also uses its size as the upper bound for scrolling.
     */
    private static List<Specification> specificationList = new ArrayList<>();
    private AdView mAdView;
    Button buttonRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hostels_by_facilities);
        mContext = this;
        toolbar = findViewById(R.id.toolbar_hostel_by_facilities);
        toolbarTitle = findViewById(R.id.toolbar_title);
        recyclerViewFacilities = findViewById(R.id.recyclerView_facilities);
        recyclerView = findViewById(R.id.recyclerView_hostel_by_facilities);
        imageViewLeft = findViewById(R.id.iv_arrowLeft);
        imageViewRight = findViewById(R.id.iv_arrowRight);
        textViewNoDataFound = findViewById(R.id.tv_no_hostel_by_facilities);
        textViewCount = findViewById(R.id.tv_facilitiesCount);
        editTextSearch = findViewById(R.id.et_hostelByFacilitySearch);
        textViewNoInternet = findViewById(R.id.tv_facilitiesInternetSearch);
        buttonRetry = findViewById(R.id.button_facilitiesRetrySearch);
        // The title goes into the toolbar's own TextView, and the action bar's built-in title is
        // blanked so it is not shown twice.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolbarTitle.setText(R.string.hostels_by_facilities);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The toolbar's up arrow goes through goBack, the same path as the system back button, so
        // the static caches are cleared either way.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        utils = new Utils(this);
        // A new Retrofit instance is built for each onCreate. Every request in this class creates
        // its APIService from it.
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // A horizontal, non-reversed strip. Its items are moved only by the two arrow buttons
        // through scrollToPositionWithOffset.
        recyclerViewFacilities.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewFacilities.setHasFixedSize(true);

        // Masking screenLayout gives the screen size bucket, not a width. Small and normal screens
        // get one column and large and larger screens get a two-column grid.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setHasFixedSize(true);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setHasFixedSize(true);
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
            default:
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                recyclerView.setHasFixedSize(true);
                break;
        }
        // The list extra is read only when a "facility" extra is present: a new search from the
        // finder, which starts over from its own picks.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("facility") != null) {
            // The codes come from the "list" extra. This is the only place facilitiesList is set,
            // so the code string below can be built only on an entry that carries these extras.
            facilitiesList = getIntent().getStringArrayListExtra("list");
            Log.d(TAG, "facilities: " + facilitiesList);
            // A null savedInstanceState means a fresh launch rather than a recreation after a
            // configuration change. A recreation reuses the same intent and must keep its cached
            // rows, so only a fresh launch clears them.
            if (savedInstanceState == null) clearSearch();
        }
        // Only the first entry since the last reset builds the code string. A recreated activity,
        // or one reached back from the details, reuses the static value.
        if (facilities == null) {
            // Joins the codes with a comma after each one. For example, ["a","c"] appends "a,"
            // then "c," to give "a,c,".
            for (int i = 0; i < facilitiesList.size(); i++) {
                stringBuilder.append(facilitiesList.get(i)).append(",");
            }
            facilities = stringBuilder.toString();
        }
        
        Log.d(TAG, "Facilities Icons: " + facilitiesIconsList.size());
        // getSpecificationIcons appends to the static lists, so it runs only when they were
        // emptied by clearSearch. Calling it again on a recreation would show each icon twice.
        if (facilitiesIconsList.size() == 0) {
            getSpecificationIcons();
            // Both branches bind the same static specificationList. In the else branch, the icons
            // built on an earlier entry are reused.
            adapterFacilities = new HostelSpecificationAdapter(mContext, specificationList);
            recyclerViewFacilities.setAdapter(adapterFacilities);
        } else {
            adapterFacilities = new HostelSpecificationAdapter(mContext, specificationList);
            recyclerViewFacilities.setAdapter(adapterFacilities);
        }
        if(utils.isInternetConnected()){
            // Both lists are empty only before the first successful fetch or after a retry, a new
            // search or goBack() clears them. Otherwise the cached rows and count are shown as they
            // are.
            if (facilitiesHostelsList.size() == 0 && facilitiesHostelsStringList.size()==0) {
                // The arguments are the request type, the code string, then the limit and offset
                // as strings, the order SendFilterFeedback takes them in. On the first entry this
                // is "hostels_spec", "a,c,", "50", "0".
                new GetFacilitiesHostels().execute("hostels_spec", facilities, limitFA + "", offsetFA + "");
            } else {
                Log.d(TAG, "List: " + facilitiesHostelsList);
                // Uses the matched count cached by an earlier fetch, so the number shown is the
                // server total and not the number of rows held.
                textViewCount.setText("All " + totalCountFA);
                adapter = new HostelsByFacilitiesAllAdapter(mContext, facilitiesHostelsList);
                recyclerView.setAdapter(adapter);
                setSearchBoxAdapter();

                // Same listener as the one set after the first fetch. A rebound adapter needs it
                // again so paging can go on from the cached rows.
                adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        if (utils.isInternetConnected()) {
                            // Posting defers loadMore until after the current callback returns, so
                            // the adapter is not changed while it is still calling this listener.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isCompleteFA) {
                                        loadMore("hostels_spec", facilities, limitFA + "", offsetFA + "");
                                    } else {
                                        Toast.makeText(mContext, "No More Data Available", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(mContext, "check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }else{
            // No fetch is started and nothing is bound. Only the retry button can start the first
            // fetch from this state.
            textViewNoInternet.setVisibility(View.VISIBLE);
            buttonRetry.setVisibility(View.VISIBLE);
        }
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One icon back, down to the first.
                if (scrollPosition > 0){
                    scrollPosition--;
                }
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerViewFacilities.getLayoutManager();

                mLayoutManager.scrollToPositionWithOffset(scrollPosition, 0);
            }
        });
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One icon on, up to the last.
                if (scrollPosition < specificationList.size() - 1){
                    scrollPosition++;
                }
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerViewFacilities.getLayoutManager();
                mLayoutManager.scrollToPositionWithOffset(scrollPosition, 0);
            }
        });

        editTextSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Hides the keyboard of whichever view has focus, which is the search box after a
                // suggestion is tapped.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                if(utils.isInternetConnected()){
                    // clearSearch is not called on this path, so the static rows, icons and code
                    // string survive finish() for a later return to this screen.
                    Constants.isHostelByFacilitiesActivity = true;
                    Intent intent = new Intent(mContext,HostelDetailsActivity.class);
                    // The picked suggestion is a heading string. It is passed as "name", with
                    // "facility" set to "facilities", to the details screen.
                    String value = String.valueOf(parent.getItemAtPosition(position));
                    intent.putExtra("facility","facilities");
                    intent.putExtra("name",value);
                    startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(mContext, "check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(utils.isInternetConnected()){
                    textViewNoInternet.setVisibility(View.GONE);
                    buttonRetry.setVisibility(View.GONE);
                    // Clearing both lists makes this behave like a first fetch: the headings list
                    // is appended to and not reset by the fetch. The paging values are not reset,
                    // so the request uses the current limitFA and offsetFA.
                    facilitiesHostelsList.clear();
                    facilitiesHostelsStringList.clear();
                    // Same request as the first fetch in onCreate. The new adapter and load-more
                    // listener are set up in its onPostExecute callback.
                    new GetFacilitiesHostels().execute("hostels_spec", facilities, limitFA + "", offsetFA + "");
                }else{
                    textViewNoInternet.setVisibility(View.VISIBLE);
                    buttonRetry.setVisibility(View.VISIBLE);
                }

            }
        });

        mAdView = findViewById(R.id.adView_hostelByFacilities);
        // An ad is requested whatever the network state. Its visibility follows the connection
        // state at creation time only, and is not updated when the connection comes back.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        if(utils.isInternetConnected()){
            mAdView.setVisibility(View.VISIBLE);
        }else{
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new ArrayAdapter over the static headings list and hands it to the search box. A
     * threshold of 1 makes suggestions appear after the first typed character. It is called after
     * each fetch and on a rebind, so suggestions track the rows loaded so far.
     */
    private void setSearchBoxAdapter(){
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,R.layout.dropdown_layout,facilitiesHostelsStringList);
        editTextSearch.setThreshold(1);
        editTextSearch.setTextColor(Color.BLACK);
        editTextSearch.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Splits the code string on commas. String.split drops trailing empty tokens, so "a,c," gives
     * ["a","c"]. Each token adds a drawable id to facilitiesIconsList and an entry with that
     * image, a title and status false to specificationList, in the same order as the tokens. For
     * example, "a,c," gives Mixed dormitories then Private Rooms. A token with no matching case
     * adds nothing, and a repeated token adds its icon again.
     */
    private void getSpecificationIcons() {
        specifications = facilities.split(",");
        // each facility code is a single character mapped to its icon and title
        for (String code : specifications) {
            Specification specification = new Specification();
            // The switch on String compares whole tokens with equals. Digits and punctuation such
            // as "0", "9", "[", "!" and "'" are matched as text, like the letters.
            switch (code) {
                case "a":
                    facilitiesIconsList.add(R.drawable.mixed_dormintories);
                    specification.setImage(R.drawable.mixed_dormintories);
                    specification.setTitle("Mixed dormitories");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "0":
                    facilitiesIconsList.add(R.drawable.visit_scotland_quality_assured);
                    specification.setImage(R.drawable.visit_scotland_quality_assured);
                    specification.setTitle("VisitScotland Quality Assured");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "b":
                    facilitiesIconsList.add(R.drawable.single_sex_dormitories);
                    specification.setImage(R.drawable.single_sex_dormitories);
                    specification.setTitle("Single sex dormitories");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "c":
                    facilitiesIconsList.add(R.drawable.private_rooms);
                    specification.setImage(R.drawable.private_rooms);
                    specification.setTitle("Private Rooms");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "d":
                    facilitiesIconsList.add(R.drawable.blankets);
                    specification.setImage(R.drawable.blankets);
                    specification.setTitle("Blankets or duvets provided");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "e":
                    facilitiesIconsList.add(R.drawable.sheets_required);
                    specification.setImage(R.drawable.sheets_required);
                    specification.setTitle("Sheets required");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "g":
                    facilitiesIconsList.add(R.drawable.fully_heated);
                    specification.setImage(R.drawable.fully_heated);
                    specification.setTitle("Hostel fully heated");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "m":
                    facilitiesIconsList.add(R.drawable.meals_available);
                    specification.setImage(R.drawable.meals_available);
                    specification.setTitle("Meals available");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "n":
                    facilitiesIconsList.add(R.drawable.breakfast);
                    specification.setImage(R.drawable.breakfast);
                    specification.setTitle("Breakfast available");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "o":
                    facilitiesIconsList.add(R.drawable.meals_locally);
                    specification.setImage(R.drawable.meals_locally);
                    specification.setTitle("Meals available locally");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "k":
                    facilitiesIconsList.add(R.drawable.self_catering_facilities);
                    specification.setImage(R.drawable.self_catering_facilities);
                    specification.setTitle("Self catering facilities");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "i":
                    facilitiesIconsList.add(R.drawable.drying_facilities);
                    specification.setImage(R.drawable.drying_facilities);
                    specification.setTitle("Drying room");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "j":
                    facilitiesIconsList.add(R.drawable.shower_facilities);
                    specification.setImage(R.drawable.shower_facilities);
                    specification.setTitle("Showers");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "p":
                    facilitiesIconsList.add(R.drawable.washing_facilities);
                    specification.setImage(R.drawable.washing_facilities);
                    specification.setTitle("Clothes washing facilities");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "[":
                    facilitiesIconsList.add(R.drawable.wifi);
                    specification.setImage(R.drawable.wifi);
                    specification.setTitle("Wifi");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "v":
                    facilitiesIconsList.add(R.drawable.within_5_miles);
                    specification.setImage(R.drawable.within_5_miles);
                    specification.setTitle("Within 5 miles of NCN");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "z":
                    facilitiesIconsList.add(R.drawable.dogs_by_arrangment);
                    specification.setImage(R.drawable.dogs_by_arrangment);
                    specification.setTitle("Dogs by arrangement");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "w":
                    facilitiesIconsList.add(R.drawable.groups_only);
                    specification.setImage(R.drawable.groups_only);
                    specification.setTitle("Groups only");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "9":
                    facilitiesIconsList.add(R.drawable.best_price);
                    specification.setImage(R.drawable.best_price);
                    specification.setTitle("Best Price Guarantee");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "q":
                    facilitiesIconsList.add(R.drawable.family_rooms);
                    specification.setImage(R.drawable.family_rooms);
                    specification.setTitle("Family Rooms");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "r":
                    facilitiesIconsList.add(R.drawable.accessible_to_disabled);
                    specification.setImage(R.drawable.accessible_to_disabled);
                    specification.setTitle("Accessible to disabled");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "s":
                    facilitiesIconsList.add(R.drawable.computer_facilities);
                    specification.setImage(R.drawable.computer_facilities);
                    specification.setTitle("Computer with internet");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "f":
                    facilitiesIconsList.add(R.drawable.sleeping_bags);
                    specification.setImage(R.drawable.sleeping_bags);
                    specification.setTitle("Sleeping bags required");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "t":
                    facilitiesIconsList.add(R.drawable.within_1_mile);
                    specification.setImage(R.drawable.within_1_mile);
                    specification.setTitle("Within 1 mile of NCN");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "4":
                    facilitiesIconsList.add(R.drawable.visit_england_quality_assured);
                    specification.setImage(R.drawable.visit_england_quality_assured);
                    specification.setTitle("VisitEngland Quality Assured");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "l":
                    facilitiesIconsList.add(R.drawable.hostel_shop);
                    specification.setImage(R.drawable.hostel_shop);
                    specification.setTitle("Hostel Shop");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "y":
                    facilitiesIconsList.add(R.drawable.yha_affiliated);
                    specification.setImage(R.drawable.yha_affiliated);
                    specification.setTitle("YHA Affiliated");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "h":
                    facilitiesIconsList.add(R.drawable.some_areas_heated);
                    specification.setImage(R.drawable.some_areas_heated);
                    specification.setTitle("Only some areas heated");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "u":
                    facilitiesIconsList.add(R.drawable.within_3_miles);
                    specification.setImage(R.drawable.within_3_miles);
                    specification.setTitle("Within 3 miles of NCN");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "2":
                    facilitiesIconsList.add(R.drawable.visit_wales_quality_assured);
                    specification.setImage(R.drawable.visit_wales_quality_assured);
                    specification.setTitle("VisitWales Quality Assured");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "8":
                    facilitiesIconsList.add(R.drawable.award_gold);
                    specification.setImage(R.drawable.award_gold);
                    specification.setTitle("Green Tourism Award: Gold");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "!":
                    facilitiesIconsList.add(R.drawable.equipment_unlocked);
                    specification.setImage(R.drawable.equipment_unlocked);
                    specification.setTitle("Bike/equipment store (unlocked)");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "7":
                    facilitiesIconsList.add(R.drawable.award_silver);
                    specification.setImage(R.drawable.award_silver);
                    specification.setTitle("Green Tourism Award: Silver");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "6":
                    facilitiesIconsList.add(R.drawable.award_bronze);
                    specification.setImage(R.drawable.award_bronze);
                    specification.setTitle("Green Tourism Award: Bronze");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
                case "'":
                    facilitiesIconsList.add(R.drawable.equipment_locked);
                    specification.setImage(R.drawable.equipment_locked);
                    specification.setTitle("Bike/equipment store (locked)");
                    specification.setStatus(false);
                    specificationList.add(specification);
                    break;
            }
        }
    }


    /**
     * Runs the first page request. onPreExecute shows the progress dialog on the UI thread, and
     * doInBackground only creates the Call. onPostExecute then enqueues it: Retrofit runs it on
     * its own thread and, on Android, delivers the callbacks on the main thread, so the view
     * updates inside are on the UI thread. The dialog stays up until one of the callback branches
     * hides it.
     */
    private class GetFacilitiesHostels extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        Call<HostelDirectory.Data> APICall;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mContext);
            utils.showProgressDialog(progressDialog, "loading...");
        }
        @Override
        protected String doInBackground(String... params) {
            APIService apiService = retrofit.create(APIService.class);
            // Expects four parameters in the order type, codes, limit, offset. Any other count or
            // order would send the wrong query.
            APICall = apiService.SendFilterFeedback(params[0], params[1], params[2], params[3]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            APICall.enqueue(new Callback<HostelDirectory.Data>() {
                @Override
                public void onResponse(Call<HostelDirectory.Data> call, Response<HostelDirectory.Data> response) {
                    // A null body is checked before isSuccessful. Retrofit leaves the body null
                    // for an error status, and the message toast below reads from the body.
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            // Only a status of exactly "success" is treated as data. Any other
                            // status shows "No record found" along with the server's message.
                            if(response.body().getStatus().equals("success")){
                                // Replaces the static reference with the response's list. The
                                // adapter built below wraps this list, and loadMore appends to it
                                // later.
                                facilitiesHostelsList = response.body().getData();
                                totalCountFA = response.body().getMatchedData();
                                textViewCount.setText("All "+totalCountFA);
                            // Headings are appended, not reset, which is why the retry path and
                            // clearSearch empty this list before a new first fetch.
                            for(int i=0; i<facilitiesHostelsList.size() ;i++){
                                String heading = facilitiesHostelsList.get(i).getHeading();
                                if(heading!=null) {
                                    facilitiesHostelsStringList.add(heading);
                                }
                            }
                            Log.d(TAG, "List: " + facilitiesHostelsList.size());
                            adapter = new HostelsByFacilitiesAllAdapter(mContext, facilitiesHostelsList);
                            recyclerView.setAdapter(adapter);
                            setSearchBoxAdapter();
                            // Paging ends as soon as the first page already holds every match. For
                            // example, with 30 matches and limit 50, 30 rows come back, so
                            // isCompleteFA is set and the loader is hidden. With 63 matches, 50
                            // rows come back and paging stays open.
                            if (facilitiesHostelsList.size() == totalCountFA) {
                                isCompleteFA = true;
                               adapter.showLoader(false);
                            }
                            adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    if (utils.isInternetConnected()) {
                                        recyclerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isCompleteFA) {
                                                    loadMore("hostels_spec", facilities, limitFA + "", offsetFA + "");
                                                } else {
                                                    Toast.makeText(mContext, "No More Data Available", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } else {
                                        Toast.makeText(mContext, "check your internet connection", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // Raised only after a successful first page, so the next loadMore asks
                            // for limit 70 at offset 0.
                            limitFA += 20;
                        }else {
                                textViewNoDataFound.setText("No record found");
                                textViewNoDataFound.setVisibility(View.VISIBLE);
                                Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_LONG).show();
                            }
                            // The dialog is hidden here for both the success and the non-success
                            // status branches.
                            utils.hideProgressDialog(progressDialog);
                        } else {
                            Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
                            utils.hideProgressDialog(progressDialog);
                        }
                    } else {
                        response.errorBody();
                        Toast.makeText(mContext, "response in null", Toast.LENGTH_LONG).show();
                        textViewNoDataFound.setVisibility(View.VISIBLE);
                        utils.hideProgressDialog(progressDialog);
                    }
                }

                @Override
                public void onFailure(Call<HostelDirectory.Data> call, Throwable t) {
                    // onFailure covers network errors and failures to read the response. It shows
                    // a message but does not show the retry button.
                    textViewNoDataFound.setText("No internet connection");
                    textViewNoDataFound.setVisibility(View.VISIBLE);
                    Toast.makeText(mContext, "check your internet connection", Toast.LENGTH_LONG).show();
                    utils.hideProgressDialog(progressDialog);
                }
            });
        }
    }

    private class TotalAsyncTask extends AsyncTask<String, String, String> {
        Call<HostelDirectory.Data> APICall;
        @Override
        protected String doInBackground(String... params) {
            APIService apiService = retrofit.create(APIService.class);
            APICall = apiService.SendFilterFeedback(params[0], params[1], params[2], params[3]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            APICall.enqueue(new Callback<HostelDirectory.Data>() {
                @Override
                public void onResponse(Call<HostelDirectory.Data> call, Response<HostelDirectory.Data> response) {
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            List<HostelDirectory> facilitiesHostelsList = response.body().getData();
                            Log.d(TAG, "total list size: " + facilitiesHostelsList.size());
                            for (int i = 0; i < facilitiesHostelsList.size(); i++) {
                                String heading = facilitiesHostelsList.get(i).getHeading();
                                if (heading != null) {
                                    facilitiesHostelsStringList.add(heading);
                                }
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,R.layout.dropdown_layout,facilitiesHostelsStringList);
                            editTextSearch.setThreshold(1);
                            editTextSearch.setTextColor(Color.BLACK);
                            editTextSearch.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "Failed", Toast.LENGTH_LONG).show();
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
     * Fetches the next page and appends it to the shown rows. offsetFA stays 0 while limitFA
     * grows, so each request asks for a longer run of rows starting from the first, and the loop
     * skips as many response entries as the list already holds. For example, with 50 rows held and
     * limit 70, a 70-row response appends indices 50 to 69. No progress dialog is shown here.
     */
    private void loadMore(String s, String facilities, String limit, String offset) {
        APIService apiService = retrofit.create(APIService.class);
        Call<HostelDirectory.Data> APICall = apiService.SendFilterFeedback(s, facilities, limit, offset);
        APICall.enqueue(new Callback<HostelDirectory.Data>() {
            @Override
            public void onResponse(Call<HostelDirectory.Data> call, Response<HostelDirectory.Data> response) {
                // Unlike the first fetch, this path does not check for a null body before reading
                // it.
                if (response.isSuccessful()) {
                    List<HostelDirectory> myList = response.body().getData();
                    int matchCount = response.body().getMatchedData();
                    // Compares the size of this response with the matched count. For example, with
                    // 63 matches and limit 70, 63 rows come back, so paging stops and the loader
                    // is hidden. The new rows are still appended below.
                    if (myList.size() == matchCount) {
                        isCompleteFA = true;
                        adapter.showLoader(false);
                    }
                    if (myList.size() > 0) {
                        if (facilitiesHostelsList.size() != 0) {
                            // The start index is the number of rows held. When the list is empty,
                            // countFA keeps whatever value it had before.
                            countFA = facilitiesHostelsList.size();
                        }
                        // Appends rows and their non-null headings together, so the suggestions
                        // grow in step with the list.
                        for (int i = countFA; i < myList.size(); i++) {
                            facilitiesHostelsList.add(myList.get(i));
                            if (myList.get(i).getHeading() != null) {
                                facilitiesHostelsStringList.add(myList.get(i).getHeading());
                            }
                        }
                        // Uses the adapter's own notifyDataChanged method, since the appended rows
                        // live in the list the adapter was built over.
                        adapter.notifyDataChanged();
                        // Rebuilds the suggestion adapter so the new headings become searchable.
                        setSearchBoxAdapter();
                        Log.d(TAG, "List - load more: " + facilitiesHostelsList.size());
                        // Grows the limit only when rows arrived. An empty response leaves it
                        // unchanged and shows a toast instead.
                        limitFA += 20;
                    } else {
                        Toast.makeText(mContext, "No More Data Available", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A non-2xx status is logged with its code, and the user sees a generic toast.
                    Log.e(TAG, " Load More Response Error " + String.valueOf(response.code()));
                    Toast.makeText(mContext, "response in null", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<HostelDirectory.Data> call, Throwable t) {
                Log.e(TAG, " Load More Response Error " + t.getMessage());
                Toast.makeText(mContext, "check your internet connection", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Resets every static field, then opens the facilities chooser explicitly rather than
     * returning through the back stack.
     */
    private void goBack() {
        clearSearch();
        // The finder is started as a new screen and this one is finished, so back from the finder
        // does not return to this list.
        Intent intent = new Intent(mContext, FindByFacilitiesActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Resets every static field so the next entry rebuilds codes, icons and rows from its intent.
     */
    private static void clearSearch() {
        isCompleteFA = false;
        isTotalGetFA = false;
        facilitiesHostelsList.clear();
        facilitiesHostelsStringList.clear();
        facilitiesIconsList.clear();
        specificationList.clear();
        // A null code string makes the next onCreate rebuild it from the intent's list extra.
        facilities = null;
        // The limit goes back to its first page size.
        limitFA = 50;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so system back never simply pops this screen. It always clears the
        // caches and reopens the finder.
        goBack();
    }
}
