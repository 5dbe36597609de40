/*
 * Shows the signed-in user's requests, fetched from a REST endpoint with Retrofit using the email
 * stored in "UK_HOSTEL_PREF", in a RecyclerView with a count label and an autocomplete box of
 * request headings. GetAllRequests shows a progress dialog, builds the call, then enqueues it; a
 * successful reply replaces the static request list, rebuilds the list adapter and refreshes the
 * suggestions. Picking a suggestion opens HostelDetailsActivity with the matching request's
 * status. Leaving shows a preloaded interstitial when one is ready, and both the ad-closed path
 * and the no-ad path go to HostelDetailsActivity or MainActivity depending on
 * Constants.isHostelDetailsActivity.
 */
package com.selnenia.hostelsdirectory.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.selnenia.hostelsdirectory.adapters.RequestAdapter;
import com.selnenia.hostelsdirectory.interfaces.APIService;
import com.selnenia.hostelsdirectory.models.Requests;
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

public class ManageRequestActivity extends AppCompatActivity {

    private static final String TAG = "REQUESTS";
    /**
     * Retrofit requires a base URL that ends in "/", as this one does, so relative endpoint paths
     * from APIService are resolved under it.
     */
    private static final String url = "http://api.example/hostels/api/request/";
    Context mContext;
    Toolbar toolbar;
    TextView toolbarTitle;
    RecyclerView recyclerView;
    RequestAdapter adapter;
    Button buttonSignIn, buttonRetry;
    AutoCompleteTextView editTextSearch;
    // Filled by each opening's fetch; cleared when leaving via goBack()
    private static List<Requests> requestsList = new ArrayList<>();
    /**
     * Headings kept in the same order as requestsList, so a heading's index here is the same
     * request's position in the list adapter.
     */
    private static List<String> requestsStringList = new ArrayList<>();
    /**
     * Set from the size of each successful reply and shown as "All N".
     */
    private static int totalRequestsCount = 0;
    TextView textViewCount, textViewNoDataFound, textViewNoInternet;
    Retrofit retrofit;
    SharedPreferences preferences;
    Utils utils;
    InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_request);

        mContext = this;
        toolbar = findViewById(R.id.toolbar_manageRequest);
        toolbarTitle = findViewById(R.id.toolbar_title);
        recyclerView = findViewById(R.id.recyclerView_manageRequest);
        editTextSearch = findViewById(R.id.et_requestSearch);

        textViewCount = findViewById(R.id.tv_requestCount);
        textViewNoDataFound = findViewById(R.id.tv_noRequests);
        buttonSignIn = findViewById(R.id.button_requestSignIn);
        textViewNoInternet = findViewById(R.id.tv_noInternet);
        buttonRetry = findViewById(R.id.button_requestRetry);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolbarTitle.setText(R.string.manage_requests);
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
        utils = new Utils(this);
        // Built once per opening and used by GetAllRequests to create the APIService.
        retrofit = new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build();
        preferences = getSharedPreferences("UK_HOSTEL_PREF", MODE_PRIVATE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        //Admob
        mAdView = findViewById(R.id.adView_manage_request);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // preload interstitial ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        // Navigation after the ad is in onAdClosed because goBack only calls show() when an ad is
        // loaded; the target matches goBack's no-ad branch.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {

                if (Constants.isHostelDetailsActivity) {
                    startActivity(new Intent(mContext, HostelDetailsActivity.class));
                    // The flag is reset after it is used, so the next exit without it returns to
                    // MainActivity.
                    Constants.isHostelDetailsActivity = false;

                } else {
                    startActivity(new Intent(mContext, MainActivity.class));
                }

                finish();
            }
        });
        // The ad is requested on open, so it may already be loaded by the time the user leaves.
        utils.requestNewInterstitial(mInterstitialAd);

        // The banner load above is requested either way; connectivity only decides whether the
        // banner view is visible.
        if (utils.isInternetConnected()) {

            mAdView.setVisibility(View.VISIBLE);

        } else {
            mAdView.setVisibility(View.GONE);
        }

        if (utils.isInternetConnected()) {

            // Every opening asks the server for the signed-in user's requests as they are now.
            String email = preferences.getString("email", "");
            Log.d(TAG, "Email: " + email);
            new GetAllRequests().execute(email);
        } else {
            // With no connection, nothing is fetched and the retry button becomes the only way to
            // load the list.
            textViewNoInternet.setVisibility(View.VISIBLE);
            buttonRetry.setVisibility(View.VISIBLE);
        }

        editTextSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Hides the keyboard before leaving so it does not stay open over the next screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                if (utils.isInternetConnected()) {
                    Constants.isManageRequestActivity = true;
                    Intent intent = new Intent(mContext, HostelDetailsActivity.class);
                    String item = String.valueOf(parent.getItemAtPosition(position));
                    intent.putExtra("request", "requests");
                    // the picked suggestion's request, wherever it stands in the list
                    intent.putExtra("req_status", adapter.getStatus(requestsStringList.indexOf(item)));
                    intent.putExtra("name", item);
                    startActivity(intent);
                    finish();
                } else {

                    Toast.makeText(mContext, "check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        buttonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SignInActivity.class));
                finish();
            }
        });

        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is hidden before the connectivity check and shown again if the check
                // still fails.
                textViewNoInternet.setVisibility(View.GONE);
                buttonRetry.setVisibility(View.GONE);

                if (utils.isInternetConnected()) {
                    String email = preferences.getString("email", "");
                    Log.d(TAG, "Email: " + email);
                    new GetAllRequests().execute(email);
                } else {

                    textViewNoInternet.setVisibility(View.VISIBLE);
                    buttonRetry.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // the suggestions are the headings of the requests listed now
    private void setSearchBoxAdapter() {

        // The list is rebuilt from scratch, so its positions always follow requestsList and no
        // heading appears twice from earlier calls.
        requestsStringList.clear();
        for(int i=0; i<requestsList.size(); i++){

            String heading = requestsList.get(i).getHeading();
            requestsStringList.add(heading);
        }
        // This local ArrayAdapter shadows the RequestAdapter field of the same name, so only the
        // suggestion box is affected here.
        ArrayAdapter adapter = new ArrayAdapter<String>(mContext, R.layout.dropdown_layout, requestsStringList);
        // A threshold of 1 shows suggestions as soon as one character is typed.
        editTextSearch.setThreshold(1);
        editTextSearch.setTextColor(Color.BLACK);
        editTextSearch.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void goBack(){

        // Both lists are static and outlive this activity, so they are emptied before it leaves.
        requestsList.clear();
        requestsStringList.clear();
        // When the ad is shown, this activity stays open until onAdClosed does the navigation and
        // calls finish().
        if (mInterstitialAd.isLoaded()) {

            mInterstitialAd.show();
        } else {

            if (Constants.isHostelDetailsActivity) {
                startActivity(new Intent(mContext, HostelDetailsActivity.class));
                Constants.isHostelDetailsActivity = false;

            }else{
                startActivity(new Intent(mContext, MainActivity.class));
            }

            finish();
            Log.d(TAG, "The interstitial wasn't loaded yet.");
        }
    }

    @Override
    public void onBackPressed() {

        goBack();
    }

    /**
     * The background step only creates the Retrofit call object. onPostExecute enqueues it,
     * Retrofit performs the request off the UI thread, and the callbacks run on the main thread
     * where views can be updated.
     */
    private class GetAllRequests extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        Call<Requests.Data> APICall;


        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mContext);
            // Shown before the call starts; every branch of the callback below hides it again.
            utils.showProgressDialog(progressDialog, "loading requests...");
        }

        @Override
        protected String doInBackground(String... params) {

            APIService service = retrofit.create(APIService.class);

            // params[0] is the email passed to execute().
            APICall = service.SendManageRequestFeedback(params[0]);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            APICall.enqueue(new Callback<Requests.Data>() {
                @Override
                public void onResponse(Call<Requests.Data> call, Response<Requests.Data> response) {

                    // Retrofit leaves the body null for an unsuccessful HTTP status or an empty
                    // reply, so that case goes to the "try again" branch.
                    if (response.body() != null) {

                        if(response.isSuccessful()){

                            // The reply's list replaces the static list reference, so
                            // setSearchBoxAdapter and goBack act on this new list.
                            requestsList = response.body().getMessage();
                            totalRequestsCount = requestsList.size();
                            // For example, a reply holding 5 requests makes the label read "All
                            // 5".
                            textViewCount.setText("All " + totalRequestsCount);

                            // A new adapter is built on every successful load, including after a
                            // retry, and it is given the count view.
                            adapter = new RequestAdapter(mContext, requestsList, textViewCount);
                            recyclerView.setAdapter(adapter);
                            setSearchBoxAdapter();
                            // a deleted request leaves the search box too
                            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                                @Override
                                public void onChanged() {
                                    setSearchBoxAdapter();
                                }
                            });
                            utils.hideProgressDialog(progressDialog);
                        }else{
                            Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
                            utils.hideProgressDialog(progressDialog);
                        }
                    } else {
                        response.errorBody();
                        Toast.makeText(mContext, "try again in a moment", Toast.LENGTH_LONG).show();
                        utils.hideProgressDialog(progressDialog);
                        // An empty or error reply is shown to the user as "No requests found".
                        textViewNoDataFound.setText("No requests found");
                        textViewNoDataFound.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<Requests.Data> call, Throwable t) {

                    // Reached when the request could not complete, such as a network error or a
                    // reply that could not be converted. The same empty-list message is shown.
                    Toast.makeText(mContext, "check your internet connection", Toast.LENGTH_LONG).show();
                    textViewNoDataFound.setText("No requests found");
                    textViewNoDataFound.setVisibility(View.VISIBLE);
                    utils.hideProgressDialog(progressDialog);
                }
            });
        }
    }
}
