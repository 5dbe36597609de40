/*
 * Shows a paged, searchable list of hostels fetched from a REST API with Retrofit, with banner and
 * interstitial ads. onCreate wires the views and picks a one- or two-column layout, then
 * showHostels either fetches the first page through GetAllHostels or rebuilds the screen from
 * static lists kept between instances. Each new ViewAllAdapter gets a load-more listener that
 * calls loadMore, which requests rows from offset 0 with a limit grown by 50 and appends only the
 * rows beyond those already held. The search box suggests the collected headings and opens
 * HostelDetailsActivity for a pick. Leaving through goBack clears the shared state and returns to
 * MainActivity, possibly after an interstitial.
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
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.hostelsdirectory.R;
import com.selnenia.hostelsdirectory.adapters.ViewAllAdapter;
import com.selnenia.hostelsdirectory.interfaces.APIService;
import com.selnenia.hostelsdirectory.interfaces.OnLoadMoreListener;
import com.selnenia.hostelsdirectory.models.HostelDirectory;
import com.selnenia.hostelsdirectory.utils.Constants;
import com.selnenia.hostelsdirectory.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ViewAllActivity extends AppCompatActivity {

    Context mContext;
    private static final String TAG="VIEW_ALL";
    RecyclerView recyclerView;
    TextView textViewCount;
    AutoCompleteTextView editTextSearch;
    Toolbar toolbar;
    TextView textViewNoInternet;
    Button buttonRetry;
    Utils utils;
    Retrofit retrofit;
    ViewAllAdapter adapter;
    InterstitialAd mInterstitialAd;
    
    
    TextView toolbarTitle;

    private static final String url="http://directory-api.example/hostels/api/hostels/";
    /**
     * These lists are static, so they outlive a single instance of the activity, for example
     * across a recreation. showHostels reuses them when either is non-empty, and goBack clears
     * both. The second list holds the headings of the first, in the same order, for the search
     * box.
     */
    private static List<HostelDirectory> allHostelsList=new ArrayList<>(); //temp
    private static List<String> allHostelsStringList=new ArrayList<>(); //temp
    ArrayList<String> facilitiesList;
    /**
     * Row count asked of the server; it grows by 50 after each successful fetch, so the second
     * request asks for 100 rows, and goBack puts it back to 50.
     */
    private static int limit = 50;
    /**
     * Only read in this class, so every request starts at row 0 and the growing limit alone
     * decides how many rows come back.
     */
    private static int offset = 0;
    private static int totalCount = 0;
    /**
     * Index in a fresh response from which loadMore starts appending; it is set to the number of
     * rows already held, so earlier rows are not added twice.
     */
    private static int count=0;
    /**
     * Set once a response holds as many rows as the server's total, after which load-more shows a
     * toast instead of calling the API.
     */
    private static boolean isComplete=false;
    private static boolean isTotalGet=false;

    private AdView mAdView; //for adds



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_new);

        mContext=this;

        toolbar=findViewById(R.id.toolbar_view_all);
        toolbarTitle=findViewById(R.id.toolbar_title);
        recyclerView=findViewById(R.id.recyclerView_viewAll);
        textViewCount=findViewById(R.id.tv_viewAllCount);
        editTextSearch=findViewById(R.id.et_viewAllSearch);
        textViewNoInternet=findViewById(R.id.tv_viewAllInternetSearch);
        buttonRetry=findViewById(R.id.button_viewAllRetrySearch);


        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            toolbarTitle.setText(R.string.hostels);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //to turn on back arrow on toolbar
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        
        
        utils=new Utils(this);
        // Gson turns each JSON response into a HostelDirectory.Data, which carries the page of
        // hostels and the server's total row count.
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //getting size of the device to show 1 or 2 item in a row
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            // Small and normal screens both use a single-column vertical list.
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setHasFixedSize(true);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setHasFixedSize(true);
                break;
            // Large and larger screens show two hostels per row; small and normal screens show one.
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            default:
                recyclerView.setLayoutManager(new GridLayoutManager(this,2));
                recyclerView.setHasFixedSize(true);
                break;
        }



        mAdView = findViewById(R.id.adView_view_all);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


        //For interstitial ads
        mInterstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {

                // Runs after the interstitial shown by goBack is dismissed, so a back press ends
                // on MainActivity whether or not an ad was shown.
                startActivity(new Intent(ViewAllActivity.this,MainActivity.class));
                finish();
            }
        });

        // Loaded now so that goBack can show it later; if it is not ready by then, goBack
        // navigates without it.
        utils.requestNewInterstitial(mInterstitialAd);


        //check if internet connected or not
        if(utils.isInternetConnected()){
            // The banner is hidden offline so an empty ad slot does not take space.
            mAdView.setVisibility(View.VISIBLE);
        }else {
            mAdView.setVisibility(View.GONE);
        }

       //check if internet connected or not
        if(utils.isInternetConnected()) {
            // Offline, nothing is loaded and the retry button below is the only way to start the
            // first fetch.
            showHostels();
        }else {
            textViewNoInternet.setVisibility(View.VISIBLE);
            buttonRetry.setVisibility(View.VISIBLE);
        }


        //on textview click to go in hostel details activity
        editTextSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // hide the soft input keyboard after click on AutoCompleteTextView
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the keyboard before this screen is finished and the details screen opens.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


                //on textview click to go in hostel details activity
                if(utils.isInternetConnected()) {
                    Constants.isViewAllActivity = true; //to know about that intent is coming from view all class
                    Intent intent = new Intent(mContext, HostelDetailsActivity.class);

                    // get selected item text from AutoCompleteTextView
                    String selectedItem = String.valueOf(parent.getItemAtPosition(position));
                    // The "name" extra carries the tapped heading, which is all the details screen
                    // receives about which hostel was picked; it gets no id.
                    intent.putExtra("view_all","viewAll");
                    intent.putExtra("name", selectedItem);
                    startActivity(intent);
                    // This activity is finished, so the static lists stay filled when the details
                    // screen is reached from here.
                    finish(); //end activity
                }else {
                    Toast.makeText(mContext,"check your internet connection",Toast.LENGTH_SHORT).show();
                }
            }
        });


        //retry button for loading hostels on no internet
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry fetches only when nothing is cached; otherwise it shows the kept rows.
                if(utils.isInternetConnected()){
                    //hide view
                    textViewNoInternet.setVisibility(View.GONE);
                    buttonRetry.setVisibility(View.GONE);
                    showHostels();
                }else {
                    //show view
                    textViewNoInternet.setVisibility(View.VISIBLE);
                    buttonRetry.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    /**
     * Chooses between a network fetch and a rebuild from the cached static lists. A fetch is made
     * only when both lists are empty; otherwise a new adapter, search box and load-more listener
     * are built from the lists already held.
     */
    private void showHostels(){
        //load all hostels only if previous set is empty
        if (allHostelsList.size() == 0 && allHostelsStringList.size() == 0) {
            //call api to get all hostel on app start
            new GetAllHostels().execute("" + limit, "" + offset);
        } else {
            Log.d(TAG, "List: " + allHostelsList);
            // totalCount is static too, so the cached path shows the same total the last fetch
            // reported.
            textViewCount.setText("All " + totalCount);
            adapter = new ViewAllAdapter(ViewAllActivity.this, allHostelsList); // set data to list
            recyclerView.setAdapter(adapter);

            //set search box adapter
            setSearchBoxAdapter(allHostelsStringList);

            //call to set adapter on scroll for loading more
            setRecyclerAdapterLoadMore();
        }
    }

    //to set loadmore adapter to recycler listview
    private void setRecyclerAdapterLoadMore(){
        // The listener belongs to the adapter instance, so this must be called again each time a
        // new ViewAllAdapter is set, as showHostels and GetAllHostels both do.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The connectivity check happens before posting, so offline scrolling only shows a
                // toast and never calls the API.
                if(utils.isInternetConnected()) {
                    //update recycler view here for check it calling at proper position
                    recyclerView.post(new Runnable() {
                        // Posting moves the fetch and the list update it triggers out of the
                        // adapter's own callback and onto a later turn of the UI thread.
                        @Override
                        public void run() {

                            //call to get more data
                            if (!isComplete)
                                loadMore("" + limit, "" + offset);
                            else
                                Toast.makeText(mContext, "No More Data Available", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    Toast.makeText(mContext,"check your internet connection",Toast.LENGTH_SHORT).show();
                }
            }

        });


    }






    /*
    to set adapter to search box
     */
    private void setSearchBoxAdapter(List<String> list){
        //set list to autocompletetext
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this,R.layout.dropdown_layout,list);

        // A threshold of 1 makes suggestions appear after the first typed character.
        editTextSearch.setThreshold(1); //will start working from first character
        editTextSearch.setTextColor(Color.BLACK);
        editTextSearch.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }




    /**
     * Fetches the first page while showing a progress dialog. doInBackground only creates the
     * Retrofit call; enqueue in onPostExecute runs the request off the main thread and delivers
     * the result back on it. Each path in the callback hides the dialog.
     */
    private class GetAllHostels extends AsyncTask<String, String, String> {
        Call<HostelDirectory.Data> APICall;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ViewAllActivity.this);
            utils.showProgressDialog(progressDialog,"loading...");

        }

        @Override
        protected String doInBackground(String ... params) {

            // params[0] is the limit and params[1] the offset, both passed as strings.
            APICall = retrofit.create( APIService.class).SendAllHostelsFeedback(params[0],params[1]);

            return null;
        }

        @Override
        protected void onPostExecute(String message) {

            APICall.enqueue(new Callback<HostelDirectory.Data>() {
                @Override
                public void onResponse(Call<HostelDirectory.Data> call, Response<HostelDirectory.Data> response) {
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            // The first page replaces the cached list, and its headings are
                            // appended to the heading list, which showHostels has just seen empty.
                            allHostelsList = response.body().getData();
                            totalCount=response.body().getTotalRows();  //count of total hostels in data base
                            textViewCount.setText("All "+totalCount);  //to set counts
                            for(int i=0;i<allHostelsList.size();i++){
                                allHostelsStringList.add(allHostelsList.get(i).getHeading());
                            }
                            // If the first page already holds the whole table, for example 30 rows
                            // with a total of 30, load-more is marked complete. The adapter can
                            // still be null here on a first load, hence the check.
                            if(allHostelsList.size()==totalCount){
                                isComplete=true;  //bcz all data is here now
                                if (adapter != null) {
                                    adapter.showLoader(false);
                                }
                            }

                            Log.d(TAG, "List: " + allHostelsList.size());

                            adapter = new ViewAllAdapter(ViewAllActivity.this, allHostelsList); // set data to list
                            recyclerView.setAdapter(adapter);

                            //set search box adapter
                            setSearchBoxAdapter(allHostelsStringList);

                            //call to set adapter on scroll for loading more
                            setRecyclerAdapterLoadMore();


                            // From 50 to 100, so the next load-more asks for the first 100 rows.
                            limit = limit + 50;
                            utils.hideProgressDialog(progressDialog);

                        } else {
                            Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
                            utils.hideProgressDialog(progressDialog);
                        }
                    } else {
                        // The error body is read but not used; only a toast reports the problem.
                        response.errorBody();
                        Toast.makeText(mContext, "response in null", Toast.LENGTH_LONG).show();
                        utils.hideProgressDialog(progressDialog);
                    }
                }

                @Override
                public void onFailure(Call<HostelDirectory.Data> call, Throwable t) {
                    Toast.makeText(mContext, "check your internet connection", Toast.LENGTH_LONG).show();
                    utils.hideProgressDialog(progressDialog);
                }
            });

        }
    }



    //get all hostels name for search box
    private class GetAllHostelsNameAsyncTask extends AsyncTask<String, String, String> {
        Call<HostelDirectory.Data> APICall;


        @Override
        protected String doInBackground(String ... params) {

            APICall = retrofit.create( APIService.class).SendAllHostelsFeedback(params[0],params[1]);

            return null;
        }

        @Override
        protected void onPostExecute(String message) {

            // On failure nothing is shown or changed.
            APICall.enqueue(new Callback<HostelDirectory.Data>() {
                @Override
                public void onResponse(Call<HostelDirectory.Data> call, Response<HostelDirectory.Data> response) {
                    if (response.body() != null) {
                        if (response.isSuccessful()) {

                            List<HostelDirectory> hostels = response.body().getData();
                            Log.d(TAG, "total list size: " + hostels.size());
                            for(int i=0;i<hostels.size();i++){
                                String name=hostels.get(i).getHeading();
                                if(name!=null){
                                    allHostelsStringList.add(name);
                                }
                            }

                            //set search box adapter
                            setSearchBoxAdapter(allHostelsStringList);

                        }

                    } else {
                        response.errorBody();
                    }
                }

                @Override
                public void onFailure(Call<HostelDirectory.Data> call, Throwable t) {

                }
            });

        }
    }


    /**
     * Requests the first li rows again and appends only the new tail. With 50 rows held and limit
     * 100, the response has 100 rows, count becomes 50 and rows 50 to 99 are added to both lists.
     * The adapter was built on allHostelsList, so appending there is what grows the visible list
     * once notifyDataChanged runs.
     */
    private void loadMore(String li,String off) {
        APIService api = retrofit.create(APIService.class);
        Call<HostelDirectory.Data> call = api.SendAllHostelsFeedback(li, off);

        call.enqueue(new Callback<HostelDirectory.Data>() {
            @Override
            public void onResponse(Call<HostelDirectory.Data> call, Response<HostelDirectory.Data> response) {

                if (response.isSuccessful()) {
                    List<HostelDirectory> hostels = response.body().getData();
                    // A response holding every row on the server means no later request can bring
                    // more, so the loader is turned off and further scrolls only show a toast.
                    if(hostels.size()==totalCount){
                        isComplete=true;  //bcz all data is here now
                        adapter.showLoader(false);
                    }
                    if (hostels.size() > 0) {

                        //skip the items that are already in the list
                        if(allHostelsList.size()!=0){
                             // If the hostel list is empty, count keeps its previous value, which
                             // starts at 0.
                             count=allHostelsList.size();
                        }

                        //append only the newly fetched items
                        for (int i=count;i<hostels.size();i++) {
                            allHostelsList.add(hostels.get(i));
                            allHostelsStringList.add(hostels.get(i).getHeading());
                        }

                        //set search box adapter
                        setSearchBoxAdapter(allHostelsStringList);

                        // Grows the window by another 50 rows for the next request, for example
                        // from 100 to 150.
                        limit=limit+50;

                    } else {
                        // An empty response also stops the adapter from asking for more.
                        adapter.setMoreDataAvailable(false);
                        //telling adapter to stop calling load more as no more server data available
                        Toast.makeText(mContext, "No More Data Available", Toast.LENGTH_LONG).show();
                    }
                    // Runs for both an appended page and an empty one, so the adapter refreshes
                    // its rows and loader state either way.
                    adapter.notifyDataChanged();

                } else {
                    Log.e(TAG, " Load More Response Error " + String.valueOf(response.code()));
                    Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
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
     * Resets the shared static state so the next visit starts with an empty cache and a limit of
     * 50, then leaves for MainActivity either directly or after the interstitial, whose close
     * handler starts MainActivity.
     */
    private void goBack(){
        //on back pressed make it false/on
        isComplete=false;
        isTotalGet=false;
        //temp list clear
        allHostelsList.clear();
        allHostelsStringList.clear();

        //reset limit
        limit=50;

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            startActivity(new Intent(ViewAllActivity.this,MainActivity.class));
            finish();
            Log.d(TAG, "The interstitial wasn't loaded yet.");
        }

    }


    /**
     * The system back key takes the same path as the toolbar arrow, so the state reset and the ad
     * also happen here.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

}
