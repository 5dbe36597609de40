/*
 * Fetches and lists hostels for a set of activities picked on the finder screen. onCreate joins
 * the picked names into one comma string and turns that string into icon entries for the
 * horizontal strip. When no results are cached and the device is online, it runs
 * GetActivitiesHostels, whose Retrofit callback fills the shared static lists, sets the count, and
 * binds both the result list and the search box suggestions. The static lists and string outlive
 * each instance, and the join and icon build run only while they are null or empty, so clearSearch
 * must run before a new set of picks is joined. Choosing a suggestion opens HostelDetailsActivity
 * by heading name, and back or the toolbar arrow returns to the finder.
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
import com.selnenia.hostelsdirectory.adapters.HostelsByActivitiesAllAdapter;
import com.selnenia.hostelsdirectory.interfaces.APIService;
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
 * Shows hostels matching the activities chosen on FindByActivitiesActivity, with a strip of icons
 * for those activities and a search box over hostel headings. The result lists, the joined
 * activities string and the count are static, so they outlive this instance and are reused when
 * the activity is created again, until goBack or a new search from the finder clears them.
 */
public class HostelsByActivitiesActivity extends AppCompatActivity
{

    Context mContext;

    ImageView imageViewLeft, imageViewRight;

    Button buttonRetry;

    AutoCompleteTextView editTextSearch;

    TextView toolbarTitle, textViewNoDataFound, textViewCount,
            textViewNoInternet;

    Utils utils;

    Toolbar toolbar;

    private static final String TAG  = "HOSTEL_ACTIVITIES";

    /**
     * Base URL handed to Retrofit, which resolves the APIService endpoint path against it;
     * Retrofit requires a base URL ending in a slash.
     */
    private static final String url = "http://api.example/hostels/api/hostels/";

    RecyclerView recyclerView, recyclerViewActivities;

    ArrayList<String> activitiesList;

    /**
     * Per-instance buffer for joining activity names. It is appended to only in onCreate while
     * activities is null, so each instance produces at most one joined string.
     */
    StringBuilder stringBuilder = new StringBuilder();

    HostelsByActivitiesAllAdapter adapter;
    HostelSpecificationAdapter adapterActivities;

    /**
     * Comma-joined activity names sent to the API. It is kept while non-null, until goBack or a
     * new search from the finder sets it to null.
     */
    private static String activities;

    /**
     * The joined activities string split back into names by getActivitiesIcons. Java's split drops
     * the trailing empty piece left by the final comma, so "Golf,Skiing," gives two names, not
     * three.
     */
    private static String [] specifications;

    /**
     * Hostels from the last successful response. onResponse replaces this reference with the
     * response's own list rather than filling it, so clearSearch and the retry handler clear
     * whichever list the last response supplied.
     */
    private static List<HostelDirectory> activitiesHostelsList = new ArrayList<>();
    /**
     * Non-null headings of the fetched hostels, used as the search box suggestions. onResponse
     * appends to it instead of replacing it.
     */
    private static List<String> activitiesHostelsStringList = new ArrayList<>();
    /**
     * Drawable ids of the matched activities. onCreate takes an empty list to mean that icons have
     * not yet been built for the current search.
     */
    private static List<Integer> activitiesIconsList = new ArrayList<>();
    /**
     * Icon and title pairs shown in the activities strip, filled in step with activitiesIconsList.
     * The right arrow limits scrollPosition by its size.
     */
    private static List<Specification> specificationList = new ArrayList<>();

    /**
     * totalCountA holds the size of the last fetched list. It is shown as "All n" and is read back
     * from here when cached results are reused.
     */
    private static int limitA = 50, offsetA = 0, totalCountA = 0, countA = 0;

    Retrofit retrofit;

    private AdView mAdView;

    private String [] titles = {"Caving", "Climbing", "Fishing", "Golf", "Horse Riding", "Skiing",
            "Walking", "Wildlife", "Mountain Biking", "Cycle Trails", "Quiet Roads", "Canoeing",
            "Sailing", "Swimming Pool", "Open Swimming", "Surfing", "Wind Surfing", "Culture", "Outdoor"};
    /**
     * Index of the icon scrolled to the strip's start, kept within 0 to specificationList.size() -
     * 1 by the arrow handlers. It starts at 0 for each new instance, whatever the strip showed
     * before.
     */
    int scrollPosition = 0;
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hostels_by_activities);
		
        mContext = HostelsByActivitiesActivity.this;
        toolbar = findViewById(R.id.toolbar_hostel_by_activities);
        toolbarTitle = findViewById(R.id.toolbar_title);
        recyclerViewActivities = findViewById(R.id.recyclerView_activities);
        recyclerView = findViewById(R.id.recyclerView_hostel_by_activities);
        imageViewLeft = findViewById(R.id.iv_arrowLeft);
        imageViewRight = findViewById(R.id.iv_arrowRight);
        textViewNoDataFound = findViewById(R.id.tv_no_hostel_by_activities);
        textViewCount = findViewById(R.id.tv_activitiesCount);
        editTextSearch = findViewById(R.id.et_hostelByActivitiesSearch);
        textViewNoInternet = findViewById(R.id.tv_activitiesInternetSearch);
        buttonRetry = findViewById(R.id.button_activitiesRetrySearch);


        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            // The title is shown in the toolbar's own TextView, so the action bar's built-in title
            // is blanked to avoid showing it twice.
            toolbarTitle.setText(R.string.hostels_by_activities);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The up arrow takes the same path as the system back key: both clear the shared search
        // and reopen the finder.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                goBack();
            }
        });

        utils = new Utils(HostelsByActivitiesActivity.this);

        // Built once per instance; GetActivitiesHostels creates the APIService from it on each
        // run.
        retrofit = new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        recyclerViewActivities.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewActivities.setHasFixedSize(true);

        // Small and normal screens get one column, large and larger screens two.
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSize)
        {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                recyclerView.setLayoutManager(new LinearLayoutManager(HostelsByActivitiesActivity.this));
                recyclerView.setHasFixedSize(true);
                break;

            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                recyclerView.setLayoutManager(new LinearLayoutManager(HostelsByActivitiesActivity.this));
                recyclerView.setHasFixedSize(true);
                break;

            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            default:
                recyclerView.setLayoutManager(new GridLayoutManager(HostelsByActivitiesActivity.this,2));
                recyclerView.setHasFixedSize(true);
                break;
        }


        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // A new search from the finder starts over from its own picks.
            if (getIntent().getStringExtra("activity") != null)
            {
                activitiesList = getIntent().getStringArrayListExtra("list");
                // The reset runs only when savedInstanceState is null. A recreated instance, for
                // example after rotation, keeps the cached results instead of fetching them again.
                // The reset must come before the join below, or the old non-null activities string
                // would be reused.
                if (savedInstanceState == null) clearSearch();
            }
        }
        // Built only on first entry or after a reset to null. Only then is
        // activitiesList read, and it is filled only when the intent carries an "activity" extra.
        // For example, ["Golf", "Skiing"] gives "Golf,Skiing," with a trailing comma.
        if (activities == null)
        {
            for (int i=0; i<activitiesList.size(); i++)
            {
                stringBuilder.append(activitiesList.get(i)).append(",");
            }
            activities = stringBuilder.toString();
        }

        Log.d(TAG, "Activities: "+activities);



        // Icons are built only while the list is empty, because getActivitiesIcons appends; a
        // second call for the same search would duplicate every icon. Both branches wrap the same
        // shared specificationList.
        if (activitiesIconsList.size() == 0)
        {
            getActivitiesIcons();

            adapterActivities = new HostelSpecificationAdapter(mContext, specificationList);
            recyclerViewActivities.setAdapter(adapterActivities);
        }
        else
        {
            adapterActivities = new HostelSpecificationAdapter(mContext, specificationList);
            recyclerViewActivities.setAdapter(adapterActivities);
        }


        if (utils.isInternetConnected())
        {
            // The fetch runs only when nothing is cached. Otherwise the cached lists and count are
            // rebound without a network call, as happens for an instance recreated with a saved
            // state.
            if (activitiesHostelsList.size() == 0 && activitiesHostelsStringList.size() == 0)
            {
                new GetActivitiesHostels().execute(activities);

            }
            else
            {
                Log.d(TAG, "List: "+activitiesHostelsList);
                textViewCount.setText("All "+totalCountA);
                adapter = new HostelsByActivitiesAllAdapter(mContext, activitiesHostelsList);
                recyclerView.setAdapter(adapter);
                setSearchBoxAdapter();
            }
        }
        else
        {
            // Offline, nothing is fetched here; the retry button below repeats the connectivity
            // check and starts the fetch itself.
            textViewNoInternet.setVisibility(View.VISIBLE);
            buttonRetry.setVisibility(View.VISIBLE);
        }


        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // One icon back, down to the first.
                if (scrollPosition > 0) {
                    scrollPosition--;
                }
                // The strip was given a LinearLayoutManager earlier in onCreate, so this cast
                // matches it.
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerViewActivities.getLayoutManager());
                layoutManager.scrollToPositionWithOffset(scrollPosition, 0);
            }
        });

        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                // One icon on, up to the last.
                if (scrollPosition < specificationList.size() - 1) {
                    scrollPosition++;
                }
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerViewActivities.getLayoutManager());
               layoutManager.scrollToPositionWithOffset(scrollPosition, 0);
            }
        });

        editTextSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l)
            {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(HostelsByActivitiesActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                if(utils.isInternetConnected())
                {
                    Constants.isHostelByActivitiesActivity = true;

                    Intent activityIntent = new Intent(mContext, HostelDetailsActivity.class);
                    // The details screen receives the hostel only as its heading text, the
                    // suggestion that was picked, plus an "activity" extra naming this source.
                    String name = String.valueOf(parent.getItemAtPosition(i));
                    activityIntent.putExtra("activity", "activities");
                    activityIntent.putExtra("name", name);
                    startActivity(activityIntent);
                    // This activity finishes itself, while the static lists keep the results for
                    // the next instance to show without refetching.
                    finish();
                }
                else
                {
                    Toast.makeText(mContext, "check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (utils.isInternetConnected())
                {
                    textViewNoInternet.setVisibility(View.GONE);
                    buttonRetry.setVisibility(View.GONE);

                    // Both lists are emptied before refetching because onResponse appends
                    // headings; without this, the suggestions would hold each heading twice after
                    // a second load.
                    activitiesHostelsList.clear();
                    activitiesHostelsStringList.clear();

                    new GetActivitiesHostels()
                            .execute(activities);
                }
                else
                {
                    textViewNoInternet.setVisibility(View.VISIBLE);
                    buttonRetry.setVisibility(View.VISIBLE);
                }

            }
        });

        mAdView = findViewById(R.id.adView_hostelByActivities);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad is requested whatever the connection state; only its visibility follows the
        // connectivity check below.
        mAdView.loadAd(adRequest);

        if (utils.isInternetConnected())
        {
            mAdView.setVisibility(View.VISIBLE);
        }
        else
        {
            mAdView.setVisibility(View.GONE);
        }
	}

    /**
     * Binds the search box to the shared heading list. Threshold 1 makes suggestions appear after
     * the first typed character. It is called after each fetch and whenever cached results are
     * rebound, so the box always reflects activitiesHostelsStringList.
     */
    private void setSearchBoxAdapter()
    {
        ArrayAdapter<String> autoCompleteTextViewAdapter = new ArrayAdapter<String>(mContext,
                R.layout.dropdown_layout, activitiesHostelsStringList);
        editTextSearch.setThreshold(1);
        editTextSearch.setTextColor(Color.BLACK);
        editTextSearch.setAdapter(autoCompleteTextViewAdapter);
        autoCompleteTextViewAdapter.notifyDataSetChanged();
    }

    /**
     * Splits the joined activities string and maps each known name to a drawable and title,
     * appending to both shared lists in the order of the picks. A name with no matching case adds
     * nothing, so the strip can be shorter than the list of picks. For example, "Golf,Skiing,"
     * yields two entries, Golf then Skiing. It reads activities, so it must run after the join in
     * onCreate.
     */
    private void getActivitiesIcons()
    {
                specifications = activities.split(",");

        for (int i=0; i<specifications.length; i++)
        {
            Specification specification = new Specification();

            // A switch on a String compares with equals, so matching is exact and case-sensitive.
            switch (specifications[i])
            {
                case "Caving":
                    activitiesIconsList.add(R.drawable.caving);
                    specification.setImage(R.drawable.caving);
                    specification.setTitle("Caving");
                    specificationList.add(specification);
                    break;

                case "Climbing":
                    activitiesIconsList.add(R.drawable.climbing);
                    specification.setImage(R.drawable.climbing);
                    specification.setTitle("Climbing");
                    specificationList.add(specification);
                    break;

                case "Fishing":
                    activitiesIconsList.add(R.drawable.fishing);
                    specification.setImage(R.drawable.fishing);
                    specification.setTitle("Fishing");
                    specificationList.add(specification);
                    break;

                case "Golf":
                    activitiesIconsList.add(R.drawable.golf);
                    specification.setImage(R.drawable.golf);
                    specification.setTitle("Golf");
                    specificationList.add(specification);
                    break;

                case "Riding":
                    activitiesIconsList.add(R.drawable.horse_riding);
                    specification.setImage(R.drawable.horse_riding);
                    specification.setTitle("Riding");
                    specificationList.add(specification);
                    break;

                case "Skiing":
                    activitiesIconsList.add(R.drawable.skiing);
                    specification.setImage(R.drawable.skiing);
                    specification.setTitle("Skiing");
                    specificationList.add(specification);
                    break;

                case "Walking":
                    activitiesIconsList.add(R.drawable.walking);
                    specification.setImage(R.drawable.walking);
                    specification.setTitle("Walking");
                    specificationList.add(specification);
                    break;

                case "Wildlife":
                    activitiesIconsList.add(R.drawable.wildlife);
                    specification.setImage(R.drawable.wildlife);
                    specification.setTitle("Wildlife");
                    specificationList.add(specification);
                    break;

                case "Biking":
                    activitiesIconsList.add(R.drawable.mountain_biking);
                    specification.setImage(R.drawable.mountain_biking);
                    specification.setTitle("Biking");
                    specificationList.add(specification);
                    break;

                case "Cycle":
                    activitiesIconsList.add(R.drawable.cycle_trail);
                    specification.setImage(R.drawable.cycle_trail);
                    specification.setTitle("Cycle");
                    specificationList.add(specification);
                    break;

                case "Quiet":
                    activitiesIconsList.add(R.drawable.quiet_roads);
                    specification.setImage(R.drawable.quiet_roads);
                    specification.setTitle("Quiet");
                    specificationList.add(specification);
                    break;

                case "Canoeing":
                    activitiesIconsList.add(R.drawable.canoeing);
                    specification.setImage(R.drawable.canoeing);
                    specification.setTitle("Canoeing");
                    specificationList.add(specification);
                    break;

                case "Sailing":
                    activitiesIconsList.add(R.drawable.sailing);
                    specification.setImage(R.drawable.sailing);
                    specification.setTitle("Sailing");
                    specificationList.add(specification);
                    break;

                case "Pool":
                    activitiesIconsList.add(R.drawable.swimming_pool);
                    specification.setImage(R.drawable.swimming_pool);
                    specification.setTitle("Pool");
                    specificationList.add(specification);
                    break;

                case "Swimming":
                    activitiesIconsList.add(R.drawable.swimming_open);
                    specification.setImage(R.drawable.swimming_open);
                    specification.setTitle("Swimming");
                    specificationList.add(specification);
                    break;

                case "Surfing":
                    activitiesIconsList.add(R.drawable.surfing);
                    specification.setImage(R.drawable.surfing);
                    specification.setTitle("Surfing");
                    specificationList.add(specification);
                    break;

                case "Wind Surfing":
                    activitiesIconsList.add(R.drawable.wind_surfing);
                    specification.setImage(R.drawable.wind_surfing);
                    specification.setTitle("Wind Surfing");
                    specificationList.add(specification);
                    break;

                case "Culture":
                    activitiesIconsList.add(R.drawable.culture);
                    specification.setImage(R.drawable.culture);
                    specification.setTitle("Culture");
                    specificationList.add(specification);
                    break;

                case "Outdoor":
                    activitiesIconsList.add(R.drawable.outdoor);
                    specification.setImage(R.drawable.outdoor);
                    specification.setTitle("Outdoor");
                    specificationList.add(specification);
                    break;
            }
        }
    }

    /**
     * Shows a progress dialog, builds the API call in doInBackground, then enqueues it in
     * onPostExecute. Retrofit on Android delivers onResponse and onFailure on the main thread,
     * which is why the callbacks update views directly.
     */
    private class GetActivitiesHostels extends AsyncTask<String, String, String>
    {
        ProgressDialog progressDialog;
        Call<HostelDirectory.Data> APICall;

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(HostelsByActivitiesActivity.this);
            utils.showProgressDialog(progressDialog, "loading...");
        }

        @Override
        protected String doInBackground(String... strings)
        {
            APIService apiService = retrofit.create(APIService.class);
            APICall = apiService.SendActivitiesFeedback(strings[0]);
            return null;
        }

        @Override
        protected void onPostExecute(final String s)
        {
            // The request is actually sent here, asynchronously. Every branch of both callbacks
            // hides the progress dialog.
            APICall.enqueue(new Callback<HostelDirectory.Data>()
            {
                @Override
                public void onResponse(Call<HostelDirectory.Data> call, Response<HostelDirectory.Data> response)
                {
                    // Retrofit leaves the body null for unsuccessful status codes, so that case
                    // ends in the outer else branch, which shows the no-data label.
                    if (response.body() != null)
                    {
                        if (response.isSuccessful())
                        {
                            activitiesHostelsList = response.body().getData();

                            // The count is simply the size of the returned list.
                            totalCountA = activitiesHostelsList.size();

                            textViewCount.setText("All " + totalCountA);

                            for (int i=0;i<activitiesHostelsList.size(); i++)
                            {
                                String heading = activitiesHostelsList.get(i).getHeading();
                                // A hostel without a heading stays in the result list but gets no
                                // suggestion, so there can be fewer suggestions than totalCountA.
                                if (heading != null)
                                {
                                    activitiesHostelsStringList.add(heading);
                                }
                            }

                            Log.d(TAG, "List: "+activitiesHostelsList.size());
                            adapter = new HostelsByActivitiesAllAdapter(mContext, activitiesHostelsList);
                            recyclerView.setAdapter(adapter);

                            setSearchBoxAdapter();

                            utils.hideProgressDialog(progressDialog);
                        }
                        else
                        {
                            Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();

                            utils.hideProgressDialog(progressDialog);
                        }
                    }
                    else
                    {
                        response.errorBody();
                        Toast.makeText(mContext, "response in null", Toast.LENGTH_LONG).show();
                        textViewNoDataFound.setVisibility(View.VISIBLE);

                        utils.hideProgressDialog(progressDialog);
                    }
                }

                @Override
                public void onFailure(Call<HostelDirectory.Data> call, Throwable t)
                {
                    // On a transport failure, the no-data label is reused with a connectivity
                    // message; the retry button is not shown on this path.
                    textViewNoDataFound.setText("No internet connection");
                    textViewNoDataFound.setVisibility(View.VISIBLE);

                    utils.hideProgressDialog(progressDialog);
                }
            });
        }
    }

    /**
     * Clears the shared search before reopening the finder, so the next entry to this screen
     * builds its string and icons from new picks instead of cached ones.
     */
    private void goBack()
    {
        clearSearch();

        startActivity(new Intent(mContext, FindByActivitiesActivity.class));
        finish();
    }

    /**
     * Empties all four shared lists and sets the joined string to null. A null activities is what
     * makes onCreate rebuild it, and an empty icon list is what makes it rebuild the strip.
     * totalCountA is left as it is and is shown again only after a fetch sets it.
     */
    private static void clearSearch()
    {
        activitiesHostelsList.clear();
        activitiesHostelsStringList.clear();
        activitiesIconsList.clear();
        specificationList.clear();

        activities = null;
    }

    /**
     * The system back key follows the same path as the toolbar arrow, instead of only finishing.
     */
    @Override
    public void onBackPressed()
    {
        goBack();
    }
}
