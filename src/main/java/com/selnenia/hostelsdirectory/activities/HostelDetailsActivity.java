/*
 * Shows one hostel's details. It picks a lookup from the launch extras, fetches the hostel through
 * Retrofit, copies the first result into static fields, then fills the views and turns the
 * hostel's comma-separated specification codes into a horizontal badge list. For a signed-in user,
 * a second request checks whether contact details were already requested, and
 * checkNotAvailableData then decides which email, phone and website labels and buttons appear.
 * Requesting contact details posts to a separate endpoint and re-runs that check. Leaving goes
 * through an interstitial ad, and goBack reopens the screen named by the first set Constants flag.
 */
package com.selnenia.hostelsdirectory.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.hostelsdirectory.R;
import com.selnenia.hostelsdirectory.adapters.HostelSpecificationAdapter;
import com.selnenia.hostelsdirectory.interfaces.APIService;
import com.selnenia.hostelsdirectory.models.CheckRequest;
import com.selnenia.hostelsdirectory.models.HostelDirectory;
import com.selnenia.hostelsdirectory.models.Requests;
import com.selnenia.hostelsdirectory.models.Specification;
import com.selnenia.hostelsdirectory.utils.Constants;
import com.selnenia.hostelsdirectory.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Handles its own clicks for the map image, the two scroll arrows and the three contact buttons,
 * all registered in onCreate; the toolbar's back arrow and the system back key both go through
 * showInterstitialAd.
 */
public class HostelDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "DETAILS";
    Toolbar toolbar;
    TextView toolbarTitle;
    RecyclerView recyclerView,recyclerViewSpecifications;
    ImageView imageViewBanner;
    ImageView imageViewMap;
    TextView textViewHostelName;
    TextView textViewHostelAddress;
    TextView textViewHostelRooms;
    TextView textViewHostelOpen;
    TextView textViewHostelPrice;
    TextView textViewHostelBooking;
    TextView textViewHostelDirections;
    TextView textViewHostelTransport;
    TextView textViewHostelPhone, textViewHostelEmail;
    TextView textViewHostelWebsite;
    WebView textViewHostelDescription;
    /**
     * The hostel fields below are static, so every instance of this activity shares them and they
     * keep their values after it finishes; each fetch task and getBundleData overwrite them
     * together from one hostel record, and onCreate without extras reads whatever they still hold.
     */
    private static int Id;
    private static String heading;
    private static String headingSecond;
    private static String description;
    private static String roomDetail;
    private static String openDetail;
    private static String pricePerNight;
    private static String bookingField;
    private static String ownerName;
    private static String directions;
    private static String publicTransport;
    private static String phoneNumber;
    private static String location;
    private static String websiteLinks;
    /**
     * email holds the hostel's contact address from the record; emailRequest holds the request
     * state, compared against "requested" and "not requested" and set by the check-request
     * response or by getBundleData.
     */
    private static String email, emailRequest;
    /**
     * Coordinates handed to HostelMapActivity together with the heading, from both the map image
     * and the location menu item.
     */
    private static double lat;
    private static double lng;
    /**
     * Comma-separated specification codes such as "a,c,j"; getSpecificationIcons splits this into
     * specList, so it must be set before that call.
     */
    private static String hostelsSpec;
    private static String thumbnailImage;
    /**
     * Full image URLs are built by prefixing the server folder path to the record's image file
     * names; only the banner is loaded into a view.
     */
    private static String bannerImage;
    /**
     * Private preferences file from which the signed-in user's "email" is read for the request
     * calls.
     */
    SharedPreferences preferences;
    TextView textViewRequestId;
    ImageView imageViewLeftArrow,imageViewRightArrow;
    /**
     * Base for the hostel lookups and the request-status check; Retrofit requires a base URL to
     * end with a slash, as this one does.
     */
    private static final String url="http://hosteldata.example/hostels/api/hostels/";
    Context mContext;
    /**
     * Two clients because requesting contact details uses a different base path; the status check
     * still goes through retrofit.
     */
    Retrofit retrofit,retrofit_email;
    /**
     * Lookup results; only element 0 of either list is ever read, so extra matches are ignored.
     */
    private List<HostelDirectory> hostelsList,hostelsListForBanner;
    CardView cardViewContact,cardViewSignIn;
    Button buttonSignIn,buttonRequestEmail,buttonCall,buttonVisitWebsite;
    Utils utils;
    int userId;
    String username, userPassword, userAccessToken;
    /**
     * Base path used only by the request-email call.
     */
    private static final String url_email="http://hosteldata.example/hostels/api/request/";
    /**
     * Set by the check-request response; "not deleted" and "deleted" decide, in
     * checkNotAvailableData, whether a pending request id is shown or the request button comes
     * back.
     */
    private static String requestDeleteStatus;
    String emailStatus;
    /**
     * Result of the last split of hostelsSpec; goBack sets it back to null.
     */
    private static String[] specifications;
    /**
     * Collects the same drawable ids as specList, in the same order; both lists are static,
     * cleared at the start of each getSpecificationIcons run and again in goBack.
     */
    private static List<Integer> iconsList=new ArrayList<>();
    /**
     * Backing list handed to HostelSpecificationAdapter; because it is cleared before being
     * refilled, a rebuild never appends to the previous hostel's badges.
     */
    private static List<Specification> specList=new ArrayList<>();
    HostelSpecificationAdapter adapter;
    /**
     * Index the arrow buttons scroll to, kept between 0 and specList.size() - 1 by the click
     * handlers; only arrow taps change it, not finger scrolling.
     */
    int scrollPosition=0;
    /**
     * Created and first loaded at the end of onCreate; its close callback is what leaves the
     * screen after the ad is shown.
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, otherwise each lookup returns
        // null.
        setContentView(R.layout.activity_hostel_details);

        // mContext is this activity; the inner task classes use it as the Context for dialogs,
        // toasts and intents.
        mContext=this;
        toolbar = findViewById(R.id.toolbar_details);
        toolbarTitle = findViewById(R.id.toolbar_title);
        recyclerViewSpecifications=findViewById(R.id.recyclerView_detailsSpecifications);
        imageViewBanner=findViewById(R.id.iv_detailsHostelBanner);
        imageViewMap=findViewById(R.id.iv_detailsMap);
        textViewHostelName=findViewById(R.id.tv_detailsHostelName);
        textViewHostelAddress=findViewById(R.id.tv_detailsHostelAddress);
        textViewHostelRooms=findViewById(R.id.tv_detailsHostelRooms);
        textViewHostelOpen=findViewById(R.id.tv_detailsHostelOpen);
        textViewHostelPrice=findViewById(R.id.tv_detailsHostelPriceNight);
        textViewHostelBooking =findViewById(R.id.tv_detailsHostelBooking);
        textViewHostelDirections=findViewById(R.id.tv_detailsHostelDirections);
        textViewHostelTransport=findViewById(R.id.tv_detailsHostelTransport);
        textViewHostelPhone=findViewById(R.id.tv_detailsHostelPhone);
        textViewHostelEmail=findViewById(R.id.tv_detailsHostelEmail);
        textViewHostelWebsite=findViewById(R.id.tv_detailsHostelWebsite);
        textViewRequestId=findViewById(R.id.tv_detailsRequestId);
        imageViewLeftArrow=findViewById(R.id.iv_arrow_left);
        imageViewRightArrow=findViewById(R.id.iv_arrow_right);
        cardViewContact=findViewById(R.id.cardView6);
        cardViewSignIn=findViewById(R.id.cardView_detailSignIn);
        buttonSignIn=findViewById(R.id.button_detailSignIn);
        buttonRequestEmail=findViewById(R.id.button_detailRequestEmail);
        buttonCall=findViewById(R.id.button_detailCall);
        buttonVisitWebsite=findViewById(R.id.button_detailWebsite);

        setSupportActionBar(toolbar);
        // The title depends only on whether a "request" string extra is present; the action bar's
        // own title is blanked so only the custom toolbar text shows.
        if (getSupportActionBar() != null) {
            Bundle bundle=getIntent().getExtras();
            if (bundle != null && bundle.getString("request") != null) {
                toolbarTitle.setText("Requested Hostel");
            } else {
                toolbarTitle.setText(R.string.hostel_details);
            }
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The navigation arrow takes the same path as the back key: through the ad, then goBack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAd();
            }
        });

        // All of the setup below sits in the else branch, so it runs only when at least one of
        // these four permissions is already granted; when none is, Dexter asks for them on Android
        // 6.0 and up, and the views are not filled during this launch.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.INTERNET,
                                Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                        .withListener(new MultiplePermissionsListener() {
                            // Both callbacks are empty: the result of the permission dialog is not
                            // acted on here, and no rationale is shown.
                            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                            }
                            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            }
                        }).check();
            }
        }else{
            // Horizontal, so the badges sit in one row that the arrow buttons scroll through.
            recyclerViewSpecifications.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
            recyclerViewSpecifications.setHasFixedSize(true);

            // Utils and the preferences must exist before any task runs, because every task reads
            // utils for its dialog and for the sign-in state.
            utils=new Utils(this);
            preferences=getSharedPreferences("UK_HOSTEL_PREF",Context.MODE_PRIVATE);
            // get retrofit with base url
            retrofit=new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            // Same converter as retrofit; only the base URL differs.
            retrofit_email=new Retrofit.Builder()
                    .baseUrl(url_email)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            // Sets the call button's first visibility from the SIM state; checkNotAvailableData
            // and the check-request callback may hide it again later.
            checkIfSIMAvailable();

            // The extras choose the lookup in this order: a "nearby" extra fetches by the "nid"
            // string, an "availability" extra fetches by "hostel_name", otherwise a "name" extra
            // runs the filter post and, failing that, a non-zero "id" fetches by id.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Without a connection no request is made and only a toast is shown, so the views
                // stay empty.
                if (utils.isInternetConnected()) {
                    if (extras.getString("nearby") != null) {
                        String nid = extras.getString("nid");
                        // Appending "" turns a missing nid into the text "null", which is then
                        // sent as the id.
                        new GetHostelByIdAsyncTask().execute(nid + "");                        // show details for hostel by Id from server
                    }else if (extras.getString("availability") != null) {
                        String hostel_name = extras.getString("hostel_name");
                        // The same concatenation applies here: a missing hostel_name is sent as
                        // "null".
                        new GetHostelByNameAvailability().execute(hostel_name + "");            // show details for hostel by Name from server
                    } else if (extras.getString("nearby") == null && extras.getString("availability") == null) {
                        String name = extras.getString("name");
                        int id = extras.getInt("id");
                        if (name != null) {
                            Log.d(TAG, "hostel by filter: " + name);
                            // The four arguments map in order to the filter call's parameters: the
                            // field "heading", the hostel name, then "1" and "0"; the banner task
                            // passes the same four values for the same lookup.
                            new MyAsyncTask().execute("heading", name, "1", "0");            // show details for hostel by POST from server
                        } else if (id != 0) {
                            Log.d(TAG, "hostel by id: " + id);
                            new GetHostelByIdAsyncTask().execute(id + "");                        // show details for hostel by Id from server
                        }
                    }
                } else {
                    Toast.makeText(HostelDetailsActivity.this, "check your internet connection", Toast.LENGTH_LONG).show();
                }
            }else{
                // No extras at all: the static fields left by an earlier load in this process are
                // shown again, in the same order the fetch callbacks use.
                Uri uri = Uri.parse(bannerImage);
                Picasso.get().load(uri)
                        .placeholder(R.drawable.placeholder)
                        .into(imageViewBanner);
                showContent();
                checkSignInStatus();
                getSpecificationIcons();
                adapter=new HostelSpecificationAdapter(mContext,specList);
                recyclerViewSpecifications.setAdapter(adapter);
                // The request status is checked only for a signed-in user, using the stored email
                // and the current Id.
                if(utils.getSignInStatus()){
                    String email = preferences.getString("email", "");
                    new CheckRequestAsyncTask().execute(email, Id + ""); // check email request status
                }
            }


            // Grey text marks the contact buttons as sign-in only; onClick still handles their
            // taps and shows the sign-in dialog instead of acting.
            if(!utils.getSignInStatus()){
                buttonRequestEmail.setTextColor(getResources().getColor(R.color.colorGrey));
                buttonCall.setTextColor(getResources().getColor(R.color.colorGrey));
                buttonVisitWebsite.setTextColor(getResources().getColor(R.color.colorGrey));
            }else{
                buttonRequestEmail.setTextColor(Color.WHITE);
                buttonCall.setTextColor(Color.WHITE);
                buttonVisitWebsite.setTextColor(Color.WHITE);
            }

            // All six targets route to this activity's onClick, which switches on the view id.
            imageViewMap.setOnClickListener(this);
            imageViewLeftArrow.setOnClickListener(this);
            imageViewRightArrow.setOnClickListener(this);
            buttonRequestEmail.setOnClickListener(this);
            buttonCall.setOnClickListener(this);
            buttonVisitWebsite.setOnClickListener(this);

            // The listener is set before loading begins so that closing the ad always leads to
            // goBack.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Navigation away happens here when the ad was shown; when it was not,
                    // showInterstitialAd calls goBack directly.
                    goBack();
                }

                @Override
                public void onAdLoaded() {

                }
            });
            // Loading starts here; if it has not finished by the time the user leaves,
            // showInterstitialAd skips the ad.
            utils.requestNewInterstitial(mInterstitialAd);
        }
    }

    // click to all views
    @Override
    public void onClick(View v) {
        // Every action here reads the static hostel fields, so a tap before a fetch has finished
        // uses whatever those fields held before.
        switch (v.getId()){
            case R.id.iv_detailsMap:
                // Opens the map on top of this screen; the location menu item does the same but
                // also finishes this activity.
                Intent intentMap=new Intent(mContext,HostelMapActivity.class);
                intentMap.putExtra("name",heading);
                intentMap.putExtra("lat",lat);
                intentMap.putExtra("lng",lng);
                startActivity(intentMap);
                break;
            case R.id.iv_arrow_left:
                // Clamped at 0: for a list of 5 badges, repeated left taps go 3, 2, 1, 0, 0. The
                // chosen item is then pinned to the start edge with zero offset.
                if(scrollPosition>0){
                    scrollPosition--;
                }
                LinearLayoutManager layoutManager=(LinearLayoutManager)recyclerViewSpecifications.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(scrollPosition,0);
                break;
            case R.id.iv_arrow_right:
                // Clamped at the last index: with 5 badges, right taps stop at 4. On an empty list
                // the bound is -1, so the position stays 0.
                if(scrollPosition<specList.size()-1){
                    scrollPosition++;
                }
                LinearLayoutManager layoutManager1=(LinearLayoutManager)recyclerViewSpecifications.getLayoutManager();
                layoutManager1.scrollToPositionWithOffset(scrollPosition,0);
                break;
            case R.id.button_detailRequestEmail:
                // Requests the hostel's contact details for the signed-in user; on success
                // RequestEmailAsyncTask re-runs the status check.
                if(utils.getSignInStatus()){
                    String email = preferences.getString("email", "");
                    Log.d(TAG, "email: " + email + ", hostel_id: " + Id);
                    new RequestEmailAsyncTask().execute(email, Id + "");                   // new request email
                }else{
                    showAlertDialog("Manage Request","Please SignIn to manage request.");
                }
                break;
            case R.id.button_detailCall:
                if(utils.getSignInStatus()) {
                    // ACTION_DIAL only fills the dialer with phoneNumber and needs no call
                    // permission; the user still places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }else{
                    showAlertDialog("Make Call","Please SignIn to make call.");
                }
                break;
            case R.id.button_detailWebsite:
                if(utils.getSignInStatus()) {
                    // The link is taken from the label rather than from websiteLinks, so it opens
                    // only what checkNotAvailableData last displayed.
                    String url = textViewHostelWebsite.getText().toString();
                    // the label text carries a "Website: " prefix before the link
                    if (url.startsWith("Website: ")) {
                        // The prefix "Website: " is 9 characters long, so "Website: abc" becomes
                        // "abc".
                        url = url.substring("Website: ".length());
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    // the label may still say "not available", or hold a link that no app opens
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mContext, "No app can open this website", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    showAlertDialog("Visit Website","Please SignIn to visit website.");
                }
                break;
        }
    }
    // class for Asynchronous task for hostel Data from POST
    private class MyAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Runs the filter lookup. doInBackground only builds the Call and onPostExecute enqueues
         * it, so the network work runs on Retrofit's own thread, and the dialog opened in
         * onPreExecute stays up until a callback hides it.
         */
        ProgressDialog progressDialog;
        Call<HostelDirectory.Data> APICall;

        /**
         * Runs on the main thread before the request, which is why the dialog can be shown here.
         */
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mContext);
            utils.showProgressDialog(progressDialog,"please wait...");
        }

        protected String doInBackground(String... params) {
            // Building the call does no I/O; the task returns null because onPostExecute reads
            // APICall from the field.
            APICall = retrofit.create(APIService.class).SendFilterFeedback(params[0],params[1],params[2],params[3]);
            return null;
        }

        protected void onPostExecute(String feed) {
            // On Android, Retrofit delivers these callbacks on the main thread, so they can touch
            // views directly.
            APICall.enqueue(new Callback<HostelDirectory.Data>() {
                @Override
                public void onResponse(Call<HostelDirectory.Data> call, Response<HostelDirectory.Data> response) {
                    // A null body covers an error status or an empty response; an empty data list
                    // is treated as failure too, which guards the get(0) calls below.
                    if(response.body()!=null){
                        if(response.isSuccessful() && !response.body().getData().isEmpty()){
                            hostelsList=response.body().getData();
                            // Only the first match is used; every field is copied before any view
                            // is filled, because showContent, getSpecificationIcons and the click
                            // handlers all read the static fields.
                            Id = hostelsList.get(0).getId();
                            heading = hostelsList.get(0).getHeading();
                            headingSecond = hostelsList.get(0).getHeadingSecond();
                            description = hostelsList.get(0).getText();
                            roomDetail = hostelsList.get(0).getRoomDetail();
                            openDetail = hostelsList.get(0).getOpenDetail();
                            pricePerNight = hostelsList.get(0).getPricePerNight();
                            bookingField = hostelsList.get(0).getBookingField();
                            ownerName = hostelsList.get(0).getOwnerName();
                            directions = hostelsList.get(0).getDirections();
                            publicTransport = hostelsList.get(0).getPublicTransport();
                            phoneNumber = hostelsList.get(0).getPhoneNumber();
                            location = hostelsList.get(0).getLocation();
                            email = hostelsList.get(0).getEmail();
                            websiteLinks = hostelsList.get(0).getWebsiteLinks();
                            lat = hostelsList.get(0).getLat();
                            lng = hostelsList.get(0).getLng();
                            hostelsSpec=hostelsList.get(0).getHostelsSpec();
                            // The record's image file names are appended to the server folder path
                            // to form full URLs.
                            thumbnailImage = "http://hosteldata.example/hostels/" + hostelsList.get(0).getSImg();
                            bannerImage = "http://hosteldata.example/hostels/" + hostelsList.get(0).getBImg();
                            Uri uri = Uri.parse(bannerImage);
                            Picasso.get().load(uri)
                                    .placeholder(R.drawable.placeholder)
                                    .into(imageViewBanner);
                            // Order matters: text first, then button visibility, then the badge
                            // list, whose adapter is built only after specList has been refilled
                            // from hostelsSpec.
                            showContent();
                            checkSignInStatus();
                            getSpecificationIcons();
                            adapter=new HostelSpecificationAdapter(mContext,specList);
                            recyclerViewSpecifications.setAdapter(adapter);
                            // The status check is chained only after Id is set from this response,
                            // since it sends that Id.
                            if(utils.getSignInStatus()){
                                String email = preferences.getString("email", "");
                                new CheckRequestAsyncTask().execute(email, Id + ""); // check email request status
                            }
                            // Every branch of onResponse and onFailure hides the dialog, so it
                            // does not stay up after the call ends.
                            utils.hideProgressDialog(progressDialog);
                        }else{
                            utils.hideProgressDialog(progressDialog);
                            Toast.makeText(HostelDetailsActivity.this.mContext,"Failed!",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // The error body is read but not shown; only a generic toast reports the
                        // failure.
                        response.errorBody();
                        Toast.makeText(HostelDetailsActivity.this.mContext,"Failed!",Toast.LENGTH_SHORT).show();
                        utils.hideProgressDialog(progressDialog);
                    }
                }

                @Override
                public void onFailure(Call<HostelDirectory.Data> call, Throwable t) {
                    // Transport failures such as no connection, a timeout or a response that
                    // cannot be converted end up here rather than in onResponse.
                    Toast.makeText(HostelDetailsActivity.this.mContext,"check your internet connection",Toast.LENGTH_LONG).show();
                    utils.hideProgressDialog(progressDialog);
                }
            });
        }
    }// end my async task class

    /**
     * Same flow as MyAsyncTask, but looks the hostel up by id; used for the "nearby" launch and
     * the plain "id" launch.
     */
    private class GetHostelByIdAsyncTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        Call<HostelDirectory.Data> APICall;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mContext);
            utils.showProgressDialog(progressDialog,"please wait...");
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the id as a string, built in onCreate by concatenating it with "".
            APICall = retrofit.create(APIService.class).SendHostelByIdFeedback(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String feed) {
            APICall.enqueue(new Callback<HostelDirectory.Data>() {
                @Override
                public void onResponse(Call<HostelDirectory.Data> call, Response<HostelDirectory.Data> response) {
                    if(response.body()!=null){
                        // Same empty-list guard as the filter task before element 0 is read.
                        if(response.isSuccessful() && !response.body().getData().isEmpty()){
                            hostelsList=response.body().getData();
                            Id = hostelsList.get(0).getId();
                            heading = hostelsList.get(0).getHeading();
                            headingSecond = hostelsList.get(0).getHeadingSecond();
                            description = hostelsList.get(0).getText();
                            roomDetail = hostelsList.get(0).getRoomDetail();
                            openDetail = hostelsList.get(0).getOpenDetail();
                            pricePerNight = hostelsList.get(0).getPricePerNight();
                            bookingField = hostelsList.get(0).getBookingField();
                            ownerName = hostelsList.get(0).getOwnerName();
                            directions = hostelsList.get(0).getDirections();
                            publicTransport = hostelsList.get(0).getPublicTransport();
                            phoneNumber = hostelsList.get(0).getPhoneNumber();
                            location = hostelsList.get(0).getLocation();
                            email = hostelsList.get(0).getEmail();
                            websiteLinks = hostelsList.get(0).getWebsiteLinks();
                            lat = hostelsList.get(0).getLat();
                            lng = hostelsList.get(0).getLng();
                            hostelsSpec=hostelsList.get(0).getHostelsSpec();
                            thumbnailImage = "http://hosteldata.example/hostels/" + hostelsList.get(0).getSImg();
                            bannerImage = "http://hosteldata.example/hostels/" + hostelsList.get(0).getBImg();
                            Uri uri = Uri.parse(bannerImage);
                            Picasso.get().load(uri)
                                    .placeholder(R.drawable.placeholder)
                                    .into(imageViewBanner);
                            showContent();
                            checkSignInStatus();
                            getSpecificationIcons();
                            adapter=new HostelSpecificationAdapter(mContext,specList);
                            recyclerViewSpecifications.setAdapter(adapter);
                            if(utils.getSignInStatus()){
                                String email = preferences.getString("email", "");
                                // As in the other lookups, this runs only after Id has been
                                // assigned from this response.
                                new CheckRequestAsyncTask().execute(email, Id + "");         // check email request status
                            }
                            utils.hideProgressDialog(progressDialog);
                        }else{
                            utils.hideProgressDialog(progressDialog);
                            Toast.makeText(HostelDetailsActivity.this.mContext,"Failed!",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        response.errorBody();
                        Toast.makeText(HostelDetailsActivity.this.mContext,"Failed!",Toast.LENGTH_SHORT).show();
                        utils.hideProgressDialog(progressDialog);
                    }
                }

                @Override
                public void onFailure(Call<HostelDirectory.Data> call, Throwable t) {
                    Toast.makeText(HostelDetailsActivity.this.mContext,"check your internet connection",Toast.LENGTH_LONG).show();
                    utils.hideProgressDialog(progressDialog);
                }
            });
        }
    }// end getHostelById async task class

    /**
     * Same flow as the other lookups, keyed by hostel name, for launches carrying the
     * "availability" extra.
     */
    private class GetHostelByNameAvailability extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        Call<HostelDirectory.Data> APICall;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mContext);
            utils.showProgressDialog(progressDialog,"please wait...");
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the hostel_name extra, sent as it is.
            APICall = retrofit.create(APIService.class).SendHostelByNameAvailabilityFeedback(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String feed) {
            APICall.enqueue(new Callback<HostelDirectory.Data>() {
                @Override
                public void onResponse(Call<HostelDirectory.Data> call, Response<HostelDirectory.Data> response) {
                    if(response.body()!=null){
                        // The empty-list guard again protects the get(0) reads.
                        if(response.isSuccessful() && !response.body().getData().isEmpty()){
                            hostelsList=response.body().getData();
                            Id = hostelsList.get(0).getId();
                            heading = hostelsList.get(0).getHeading();
                            headingSecond = hostelsList.get(0).getHeadingSecond();
                            description = hostelsList.get(0).getText();
                            roomDetail = hostelsList.get(0).getRoomDetail();
                            openDetail = hostelsList.get(0).getOpenDetail();
                            pricePerNight = hostelsList.get(0).getPricePerNight();
                            bookingField = hostelsList.get(0).getBookingField();
                            ownerName = hostelsList.get(0).getOwnerName();
                            directions = hostelsList.get(0).getDirections();
                            publicTransport = hostelsList.get(0).getPublicTransport();
                            phoneNumber = hostelsList.get(0).getPhoneNumber();
                            location = hostelsList.get(0).getLocation();
                            email = hostelsList.get(0).getEmail();
                            websiteLinks = hostelsList.get(0).getWebsiteLinks();
                            lat = hostelsList.get(0).getLat();
                            lng = hostelsList.get(0).getLng();
                            hostelsSpec=hostelsList.get(0).getHostelsSpec();
                            thumbnailImage = "http://hosteldata.example/hostels/" + hostelsList.get(0).getSImg();
                            bannerImage = "http://hosteldata.example/hostels/" + hostelsList.get(0).getBImg();
                            Uri uri = Uri.parse(bannerImage);
                            Picasso.get().load(uri)
                                    .placeholder(R.drawable.placeholder)
                                    .into(imageViewBanner);
                            showContent();
                            checkSignInStatus();
                            getSpecificationIcons();
                            adapter=new HostelSpecificationAdapter(mContext,specList);
                            recyclerViewSpecifications.setAdapter(adapter);
                            if(utils.getSignInStatus()){
                                String email = preferences.getString("email", "");
                                new CheckRequestAsyncTask().execute(email, Id + "");             // check email request status
                            }
                            utils.hideProgressDialog(progressDialog);
                        }else{
                            utils.hideProgressDialog(progressDialog);
                            Toast.makeText(HostelDetailsActivity.this.mContext,"Failed!",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        response.errorBody();
                        Toast.makeText(HostelDetailsActivity.this.mContext,"Failed!",Toast.LENGTH_SHORT).show();
                        utils.hideProgressDialog(progressDialog);
                    }
                }

                @Override
                public void onFailure(Call<HostelDirectory.Data> call, Throwable t) {
                    Toast.makeText(HostelDetailsActivity.this.mContext,"check your internet connection",Toast.LENGTH_LONG).show();
                    utils.hideProgressDialog(progressDialog);
                }
            });
        }
    }//  end async task GetHostelByNameAvailabilty

    // class for Asynchronous task for hostel banner image from POST
    private class GetBannerImageAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Fetches only the banner image for a hostel already described by bundle fields, using the
         * same filter lookup as MyAsyncTask; it shows no progress dialog.
         */
        Call<HostelDirectory.Data> APICall;

        protected void onPreExecute() {

        }

        protected String doInBackground(String... params) {
            // Expects the same four arguments as MyAsyncTask: field, value, "1", "0".
            APICall = retrofit.create(APIService.class).SendFilterFeedback(params[0],params[1],params[2],params[3]);
            return null;
        }

        protected void onPostExecute(String feed) {
            APICall.enqueue(new Callback<HostelDirectory.Data>() {
                @Override
                public void onResponse(Call<HostelDirectory.Data> call, Response<HostelDirectory.Data> response) {
                    if(response.body()!=null){
                        if(response.isSuccessful() && !response.body().getData().isEmpty()){
                            // Only the image URLs are overwritten; the other static fields keep
                            // the values getBundleData set.
                            hostelsListForBanner=response.body().getData();
                            thumbnailImage = "http://hosteldata.example/hostels/" + hostelsListForBanner.get(0).getSImg();
                            bannerImage = "http://hosteldata.example/hostels/" + hostelsListForBanner.get(0).getBImg();
                            Uri uri = Uri.parse(bannerImage);
                            Picasso.get().load(uri)
                                    .placeholder(R.drawable.placeholder)
                                    .into(imageViewBanner);
                        }else{
                            Toast.makeText(HostelDetailsActivity.this.mContext,"Failed!",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // A null body ends here without a toast, unlike the other tasks.
                        response.errorBody();
                    }
                }

                @Override
                public void onFailure(Call<HostelDirectory.Data> call, Throwable t) {
                    Toast.makeText(HostelDetailsActivity.this.mContext,"check your internet connection",Toast.LENGTH_LONG).show();
                }
            });
        }
    }// end banner image async task class

    // class to CHECK EMAIL REQUESTED already or not
    private class CheckRequestAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Asks the server whether the signed-in user has already requested this hostel's contact
         * details; it has no progress dialog and runs after every successful load and after every
         * new request.
         */
        Call<CheckRequest> APICall;

        @Override
        protected String doInBackground(String... params) {
            // Goes through the main hostels client, with (email, hostel id) as the two arguments.
            APICall = retrofit.create(APIService.class).SendCheckRequestFeedback(params[0], params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(String feed) {
            APICall.enqueue(new Callback<CheckRequest>() {
                @Override
                public void onResponse(Call<CheckRequest> call, Response<CheckRequest> response) {
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            String requestStatus = response.body().getStatus();
                            // Both values are stored in fields before branching, because
                            // checkNotAvailableData reads them from the fields rather than from
                            // parameters.
                            requestDeleteStatus=response.body().getRequestDeleteStatus();
                            emailRequest=response.body().getEmailRequest();
                            // A "success" status hands off to checkNotAvailableData with the
                            // hostel's own email as the value to test; any other status resets the
                            // screen to the request-button layout below.
                            if (requestStatus.equals("success")) {
                                String requestId = response.body().getRequestId();
                                Log.d(TAG,"req_id: "+requestId+" - email: "+email+" - emailRequest: "+emailRequest+" - requestDeleteStatus: "+requestDeleteStatus);
                                // The email alone decides all three labels: website and phone
                                // follow whatever state the email check picks.
                                checkNotAvailableData(requestId,email,textViewHostelEmail,"Email");
                            }else{
                                // Without a "success" status, the request id, website and call
                                // buttons are hidden and only the request button stays.
                                textViewRequestId.setVisibility(View.GONE);
                                buttonVisitWebsite.setVisibility(View.GONE);
                                buttonCall.setVisibility(View.GONE);
                                buttonRequestEmail.setVisibility(View.VISIBLE);
                                Log.d(TAG,"request_status: "+requestStatus);
                                // emailRequest picks the labels: "not requested" blanks all three
                                // contacts, "requested" marks only the email as pending, and any
                                // other value leaves the labels unchanged.
                                if(emailRequest.equals("not requested")) {
                                    textViewHostelEmail.setText("Email: not available");
                                    textViewHostelWebsite.setText("Website: not available");
                                    textViewHostelPhone.setText("Phone: not available");
                                }else if(emailRequest.equals("requested")) {
                                    textViewHostelEmail.setText("Email: pending");
                                }
                            }

                        } else {
                            Toast.makeText(HostelDetailsActivity.this.mContext,"Failed!",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        response.errorBody();
                        Toast.makeText(HostelDetailsActivity.this.mContext,"try Again in a moment",Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<CheckRequest> call, Throwable t) {
                    Toast.makeText(HostelDetailsActivity.this.mContext,"check your internet connection",Toast.LENGTH_LONG).show();
                }
            });
        }
    } //end CheckRequest async task class

    // class to REQUEST EMAIL
    private class RequestEmailAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Submits a contact-details request for (email, hostel id), then refreshes the status so
         * the labels and buttons reflect it.
         */
        ProgressDialog progressDialog;
        Call<Requests> APICall;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mContext);
            utils.showProgressDialog(progressDialog,"requesting email...");
        }

        @Override
        protected String doInBackground(String... params) {
            // This is the only call that goes through retrofit_email.
            APICall = retrofit_email.create(APIService.class).SendRequestEmailFeedback(params[0], params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(String feed) {
            APICall.enqueue(new Callback<Requests>() {
                @Override
                public void onResponse(Call<Requests> call, Response<Requests> response) {
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            String status = response.body().getStatus();
                            // Any status other than "success" is reported to the user as an
                            // already existing request.
                            if (status.equals("success")) {
                                utils.hideProgressDialog(progressDialog);
                                Toast.makeText(HostelDetailsActivity.this.mContext, "Request submitted successfully",
                                        Toast.LENGTH_SHORT).show();
                                // The dialog is shown before the status refresh starts, so the
                                // labels may update behind it.
                                showManageRequestDialog("Manage Request","Do you want to manage your requests");

                                String email = preferences.getString("email", "");
                                // The stored email is read again rather than reusing params[0];
                                // both come from the same preference key.
                                new CheckRequestAsyncTask().execute(email, Id + ""); // check email request status
                            }else{
                                utils.hideProgressDialog(progressDialog);
                                Toast.makeText(HostelDetailsActivity.this.mContext, "Request Already Exists",Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            utils.hideProgressDialog(progressDialog);
                            Toast.makeText(HostelDetailsActivity.this.mContext,"Failed!",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Logs the HTTP message for a null body before showing the generic toast.
                        Log.d(TAG,"Response: "+response.message());
                        utils.hideProgressDialog(progressDialog);
                        Toast.makeText(HostelDetailsActivity.this.mContext,"try again in a moment",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Requests> call, Throwable t) {
                    Toast.makeText(HostelDetailsActivity.this.mContext,"check your internet connection",Toast.LENGTH_LONG).show();
                    utils.hideProgressDialog(progressDialog);
                }
            });
        }
    }// end Async task class Request email

    // method to show hostel data into Views
    private void showContent(){
        // Fills only the plain text views; the contact labels are set separately by
        // checkNotAvailableData and the check-request callback, because they depend on request
        // state.
        textViewHostelName.setText(heading);
        textViewHostelAddress.setText(headingSecond);
        textViewHostelRooms.setText(roomDetail);
        textViewHostelOpen.setText(openDetail);
        textViewHostelPrice.setText(pricePerNight);
        textViewHostelBooking.setText(bookingField);
        textViewHostelDirections.setText(directions);
        textViewHostelTransport.setText(publicTransport);
    }

    // method to check if sim card is inserted or not
    // if available show call button else not show
    private void checkIfSIMAvailable(){
        // Only SIM_STATE_ABSENT hides the button; unknown, locked and ready states all show it.
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        switch(telephonyManager.getSimState()){
            case TelephonyManager.SIM_STATE_ABSENT: buttonCall.setVisibility(View.GONE);
                break;
            default: buttonCall.setVisibility(View.VISIBLE);
        }
    }

    // method to read hostel data from bundle
    private void getBundleData(Bundle bundle){
        // Reads a full hostel record from bundle keys into the static fields, then starts the
        // banner fetch and builds the badge list; the text views are not filled here.
        Id=bundle.getInt("id");
        heading=bundle.getString("heading");
        headingSecond=bundle.getString("heading_second");
        description=bundle.getString("text");
        roomDetail=bundle.getString("room_detail");
        openDetail=bundle.getString("open_detail");
        pricePerNight=bundle.getString("price_per_night");
        bookingField=bundle.getString("booking_field");
        ownerName=bundle.getString("owner_name");
        directions=bundle.getString("directions");
        publicTransport=bundle.getString("public_transport");
        phoneNumber=bundle.getString("phone_number");
        location=bundle.getString("location");
        websiteLinks=bundle.getString("website_links");
        lat=bundle.getDouble("lat");
        lng=bundle.getDouble("lng");
        hostelsSpec=bundle.getString("hostels_spec");
        email=bundle.getString("email");
        emailRequest=bundle.getString("email_request");
        // The banner is fetched from the server because the bundle holds no image path; the lookup
        // is by heading.
        new GetBannerImageAsyncTask().execute("heading", heading, "1", "0");
        // Must follow the hostels_spec read above, because the split uses it.
        getSpecificationIcons();
        adapter=new HostelSpecificationAdapter(mContext,specList);
        recyclerViewSpecifications.setAdapter(adapter);
    }

    /**
     * Turns the codes in hostelsSpec into Specification entries, in the order given. Each
     * recognised single-character code adds one drawable and title; any other code, including one
     * with spaces around it, is skipped. For "a,c,z" the list holds mixed dormitories, private
     * rooms and dogs by arrangement.
     */
    private void getSpecificationIcons(){
        // Both lists are cleared first so that a second load does not stack badges from the
        // previous hostel.
        iconsList.clear();
        specList.clear();
        // split on "," drops trailing empty strings, so "a,c," gives two codes; an empty
        // hostelsSpec gives one empty code that matches no case.
        specifications=hostelsSpec.split(",");
        for(int i=0;i<specifications.length;i++){
            Specification specification=new Specification();
            // A String switch compares with equals, so codes are case-sensitive.
            switch (specifications[i]){
                // Every case sets status to false; nothing in this method marks a badge as active.
                case "0":
                    iconsList.add(R.drawable.visit_scotland_quality_assured);
                    specification.setImage(R.drawable.visit_scotland_quality_assured);
                    specification.setTitle("VisitScotland Quality Assured");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "2":
                    iconsList.add(R.drawable.visit_wales_quality_assured);
                    specification.setImage(R.drawable.visit_wales_quality_assured);
                    specification.setTitle("VisitWales Quality Assured");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "4":
                    iconsList.add(R.drawable.visit_england_quality_assured);
                    specification.setImage(R.drawable.visit_england_quality_assured);
                    specification.setTitle("VisitEngland Quality Assured");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "6":
                    iconsList.add(R.drawable.award_bronze);
                    specification.setImage(R.drawable.award_bronze);
                    specification.setTitle("Green Tourism Award: Bronze");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "7":
                    iconsList.add(R.drawable.award_silver);
                    specification.setImage(R.drawable.award_silver);
                    specification.setTitle("Green Tourism Award: Silver");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "8":
                    iconsList.add(R.drawable.award_gold);
                    specification.setImage(R.drawable.award_gold);
                    specification.setTitle("Green Tourism Award: Gold");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "9":
                    iconsList.add(R.drawable.best_price);
                    specification.setImage(R.drawable.best_price);
                    specification.setTitle("Best Price Guarantee");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                // Codes are not only letters and digits: "!", "'" and "[" are valid keys too.
                case "!":
                    iconsList.add(R.drawable.equipment_unlocked);
                    specification.setImage(R.drawable.equipment_unlocked);
                    specification.setTitle("Bike/equipment store (unlocked)");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "q":
                    iconsList.add(R.drawable.family_rooms);
                    specification.setImage(R.drawable.family_rooms);
                    specification.setTitle("Family Rooms");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "'":
                    iconsList.add(R.drawable.equipment_locked);
                    specification.setImage(R.drawable.equipment_locked);
                    specification.setTitle("Bike/equipment store (locked)");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "a":
                    iconsList.add(R.drawable.mixed_dormintories);
                    specification.setImage(R.drawable.mixed_dormintories);
                    specification.setTitle("Mixed dormitories");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "b":
                    iconsList.add(R.drawable.single_sex_dormitories);
                    specification.setImage(R.drawable.single_sex_dormitories);
                    specification.setTitle("Single sex dormitories");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "c":
                    iconsList.add(R.drawable.private_rooms);
                    specification.setImage(R.drawable.private_rooms);
                    specification.setTitle("Private Rooms");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "d":
                    iconsList.add(R.drawable.blankets);
                    specification.setImage(R.drawable.blankets);
                    specification.setTitle("Blankets or duvets provided");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "e":
                    iconsList.add(R.drawable.sheets_required);
                    specification.setImage(R.drawable.sheets_required);
                    specification.setTitle("Sheets required");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "f":
                    iconsList.add(R.drawable.sleeping_bags);
                    specification.setImage(R.drawable.sleeping_bags);
                    specification.setTitle("Sleeping bags required");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "g":
                    iconsList.add(R.drawable.fully_heated);
                    specification.setImage(R.drawable.fully_heated);
                    specification.setTitle("Hostel fully heated");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "h":
                    iconsList.add(R.drawable.some_areas_heated);
                    specification.setImage(R.drawable.some_areas_heated);
                    specification.setTitle("Only some areas heated");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "i":
                    iconsList.add(R.drawable.drying_facilities);
                    specification.setImage(R.drawable.drying_facilities);
                    specification.setTitle("Drying room");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "j":
                    iconsList.add(R.drawable.shower_facilities);
                    specification.setImage(R.drawable.shower_facilities);
                    specification.setTitle("Showers");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "k":
                    iconsList.add(R.drawable.self_catering_facilities);
                    specification.setImage(R.drawable.self_catering_facilities);
                    specification.setTitle("Self catering facilities");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "l":
                    iconsList.add(R.drawable.hostel_shop);
                    specification.setImage(R.drawable.hostel_shop);
                    specification.setTitle("Hostel Shop");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "m":
                    iconsList.add(R.drawable.meals_available);
                    specification.setImage(R.drawable.meals_available);
                    specification.setTitle("Meals available");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "n":
                    iconsList.add(R.drawable.breakfast);
                    specification.setImage(R.drawable.breakfast);
                    specification.setTitle("Breakfast available");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "o":
                    iconsList.add(R.drawable.meals_locally);
                    specification.setImage(R.drawable.meals_locally);
                    specification.setTitle("Meals available locally");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "p":
                    iconsList.add(R.drawable.washing_facilities);
                    specification.setImage(R.drawable.washing_facilities);
                    specification.setTitle("Clothes washing facilities");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "r":
                    iconsList.add(R.drawable.accessible_to_disabled);
                    specification.setImage(R.drawable.accessible_to_disabled);
                    specification.setTitle("Accessible to disabled");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "s":
                    iconsList.add(R.drawable.computer_facilities);
                    specification.setImage(R.drawable.computer_facilities);
                    specification.setTitle("Computer with internet");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "t":
                    iconsList.add(R.drawable.within_1_mile);
                    specification.setImage(R.drawable.within_1_mile);
                    specification.setTitle("Within 1 mile of NCN");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "u":
                    iconsList.add(R.drawable.within_3_miles);
                    specification.setImage(R.drawable.within_3_miles);
                    specification.setTitle("Within 3 miles of NCN");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "v":
                    iconsList.add(R.drawable.within_5_miles);
                    specification.setImage(R.drawable.within_5_miles);
                    specification.setTitle("Within 5 miles of NCN");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "w":
                    iconsList.add(R.drawable.groups_only);
                    specification.setImage(R.drawable.groups_only);
                    specification.setTitle("Groups only");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "y":
                    iconsList.add(R.drawable.yha_affiliated);
                    specification.setImage(R.drawable.yha_affiliated);
                    specification.setTitle("YHA Affiliated");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "z":
                    iconsList.add(R.drawable.dogs_by_arrangment);
                    specification.setImage(R.drawable.dogs_by_arrangment);
                    specification.setTitle("Dogs by arrangement");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
                case "[":
                    iconsList.add(R.drawable.wifi);
                    specification.setImage(R.drawable.wifi);
                    specification.setTitle("Wifi");
                    specification.setStatus(false);
                    specList.add(specification);
                    break;
            }
        }
    }

    // method to setup whether to show request button on sign in status
    private void checkSignInStatus(){
        // When signed out, hides the request and website buttons and leaves the call button to the
        // SIM check; when signed in, only the website button is made visible, and the
        // check-request response may hide it again.
        if(!utils.getSignInStatus()){
            buttonRequestEmail.setVisibility(View.GONE);
            buttonVisitWebsite.setVisibility(View.GONE);
            buttonRequestEmail.setTextColor(getResources().getColor(R.color.colorLightGrey));
        }else{
            buttonVisitWebsite.setVisibility(View.VISIBLE);
        }
    }

    // method to focus on contact us detail
    private void focusOnView(){
        // The current scroll position is read only for the log.
        Log.d(TAG,"scroll "+findViewById(R.id.scrollView_details).getScrollY());
        final View view=findViewById(R.id.scrollView_details);
        // Posting defers the scroll until the view's message queue runs, after pending layout, so
        // getBottom returns the laid-out value.
        view.post(new Runnable() {
            @Override
            public void run() {
                // Sets the vertical scroll to the card's bottom coordinate within its parent.
                view.scrollTo(0,cardViewContact.getBottom());
            }
        });
        cardViewContact.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_out));
        cardViewContact.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
    }

    // method to show dialog asking the user to sign in
    private void showAlertDialog(String title,String message){
        // Offers sign-in for an action that needs it: Sign In opens SignInActivity and finishes
        // this screen, while Cancel only closes the dialog.
        AlertDialog.Builder builder;
        final AlertDialog alertDialog;
        builder=new AlertDialog.Builder(HostelDetailsActivity.this);
        alertDialog=builder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Sign In", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                // The flag is set before finish, so it is already in place when SignInActivity
                // starts.
                Constants.isHostelDetailsActivity=true;
                Intent intent=new Intent(HostelDetailsActivity.this,SignInActivity.class);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Button colours are applied in onShow because an AlertDialog's buttons do not exist until
        // it has been shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                int textLabelColor=getResources().getColor(R.color.colorPrimary);
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(textLabelColor);
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(textLabelColor);
            }
        });
        alertDialog.show();
    }

    // method to show dialog offering to open the manage requests screen
    private void showManageRequestDialog(String title,String message){
        // Same dialog layout as showAlertDialog, offered after a request is submitted
        // successfully.
        AlertDialog.Builder builder;
        final AlertDialog alertDialog;
        builder=new AlertDialog.Builder(HostelDetailsActivity.this);
        alertDialog=builder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Manage Requests", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                // All flags are cleared first, leaving isHostelDetailsActivity as the only one of
                // them that is set.
                falseConstants();
                Constants.isHostelDetailsActivity=true;
                Intent intent=new Intent(mContext,ManageRequestActivity.class);
                startActivity(intent);
                // finish follows startActivity, so this screen is not left behind the requests
                // screen.
                finish();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                int textLabelColor=getResources().getColor(R.color.colorPrimary);
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(textLabelColor);
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(textLabelColor);
            }
        });
        alertDialog.show();
    }

    // method to false constants
    private void falseConstants(){
        // Resets every navigation flag in Constants; a goBack after this only finishes.
        Constants.isSignInActivity=false;
        Constants.isHostelDetailsActivity=false;
        Constants.isViewAllActivity=false;
        Constants.isFindByLocationActivity=false;
        Constants.isFindByAvailabilityActivity=false;
        Constants.isHostelNearbyActivity=false;
        Constants.isHostelByFacilitiesActivity=false;
        Constants.isHostelByActivitiesActivity=false;
        Constants.isManageRequestActivity=false;
    }

    /**
     * Decides contact label and button state from two tests: whether dataToCheck says "not
     * available" and whether emailRequest says "requested". Both not-requested cases look the same
     * to the user. Contacts are revealed only when the data exists and a request was made, while a
     * missing entry with a request shows either a pending id or, once deleted, the request button
     * again.
     */
    private void checkNotAvailableData(String requestId,String dataToCheck,TextView dataTextView,String hint){
        // A null value only shows a toast and leaves every view as it was.
        if (dataToCheck != null) {
            // Example: email "not available" with "not requested" hides website and call and shows
            // the request button.
            if (dataToCheck.equals("not available")&&emailRequest.equals("not requested")) {                                    // email, website and phone not available in db and not requested yet
                buttonRequestEmail.setVisibility(View.VISIBLE);
                buttonVisitWebsite.setVisibility(View.GONE);
                buttonCall.setVisibility(View.GONE);
                dataTextView.setText(hint+": not available");
                textViewHostelWebsite.setText("Website: not available");
                textViewHostelPhone.setText("Phone: not available");
                Log.d(TAG,"not available, not requested");
            } else if (!dataToCheck.equals("not available") && emailRequest.equals("not requested")) {                          // data available in db but not requested yet
                buttonRequestEmail.setVisibility(View.VISIBLE);
                buttonVisitWebsite.setVisibility(View.GONE);
                buttonCall.setVisibility(View.GONE);
                dataTextView.setText(hint+": not available");
                textViewHostelWebsite.setText("Website: not available");
                textViewHostelPhone.setText("Phone: not available");
                Log.d(TAG,"available, not requested");
            } else if (!dataToCheck.equals("not available") && emailRequest.equals("requested")) {                           // data available and requested
                buttonRequestEmail.setVisibility(View.GONE);
                textViewRequestId.setVisibility(View.GONE);
                buttonVisitWebsite.setVisibility(View.VISIBLE);
                checkIfSIMAvailable();
                dataTextView.setText(hint + ": " + dataToCheck);
                textViewHostelWebsite.setText("Website: " + websiteLinks);
                textViewHostelPhone.setText("Phone: " + phoneNumber);
                Log.d(TAG,"available, requested");
            } else if (dataToCheck.equals("not available") && emailRequest.equals("requested")) {                           // data not available in db but requested
                Log.d(TAG,"not available, requested");
                // Any requestDeleteStatus other than these two strings leaves the views unchanged,
                // as does an emailRequest that matches neither value in the branches above.
                if (requestDeleteStatus.equals("not deleted")) {                              // request still pending
                    buttonRequestEmail.setVisibility(View.GONE);
                    buttonVisitWebsite.setVisibility(View.GONE);
                    buttonCall.setVisibility(View.GONE);
                    dataTextView.setText(hint + " status is pending");
                    textViewHostelWebsite.setText("Website status is pending");
                    textViewHostelPhone.setText("Phone status is pending");
                    textViewRequestId.setText("Request Id : " + requestId);
                    textViewRequestId.setVisibility(View.VISIBLE);
                    Log.d(TAG,"not deleted");
                } else if (requestDeleteStatus.equals("deleted")) {
                    buttonRequestEmail.setVisibility(View.VISIBLE);
                    buttonVisitWebsite.setVisibility(View.GONE);
                    buttonCall.setVisibility(View.GONE);
                    dataTextView.setText(hint+": not available");
                    textViewHostelWebsite.setText("Website: not available");
                    textViewHostelPhone.setText("Phone: not available");
                    textViewRequestId.setVisibility(View.GONE);
                    Log.d(TAG,"deleted");
                }
            }
        } else {
            // hint is "Email" from the only caller, so a missing address shows "Email is null".
            Toast.makeText(mContext,hint+" is null",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the ad once it has finished loading; goBack then runs from the ad's close callback
     * instead of here, so the screen stays open under the ad.
     */
    private void showInterstitialAd(){
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            // Without a loaded ad, navigation happens at once.
            goBack();
            Log.d(TAG, "The interstitial wasn't loaded yet.");
        }
    }

    /**
     * Clears the static badge data, opens the first screen whose Constants flag is set, clears
     * that flag, and finishes; flags later in the chain are left untouched. With isViewAllActivity
     * and isHostelNearbyActivity both true, only ViewAllActivity opens and the nearby flag stays
     * set.
     */
    private void goBack(){
        specifications=null;
        iconsList.clear();
        specList.clear();
        // isHostelDetailsActivity is not checked here; with none of the listed flags set, the
        // activity just finishes.
        if(Constants.isSignInActivity){
            Intent intent=new Intent(mContext,SignInActivity.class);
            startActivity(intent);
            Constants.isSignInActivity=false;
        }else if(Constants.isViewAllActivity){
            Intent intent=new Intent(mContext,ViewAllActivity.class);
            startActivity(intent);
            Constants.isViewAllActivity=false;
        }else if(Constants.isFindByLocationActivity){
            Intent intent=new Intent(mContext,FindByLocationActivity.class);
            startActivity(intent);
            Constants.isFindByLocationActivity=false;
            // Only the location and availability screens get isHostelDetailsActivity set on the
            // way back.
            Constants.isHostelDetailsActivity=true;
        }else if(Constants.isFindByAvailabilityActivity){
            Intent intent=new Intent(mContext,FindByAvailabilityActivity.class);
            startActivity(intent);
            Constants.isFindByAvailabilityActivity=false;
            Constants.isHostelDetailsActivity=true;
        }else if(Constants.isHostelNearbyActivity){
            Intent intent=new Intent(mContext,HostelsNearbyActivity.class);
            startActivity(intent);
            Constants.isHostelNearbyActivity=false;
        }else if(Constants.isHostelByFacilitiesActivity){
            Intent intent=new Intent(mContext,HostelsByFacilitiesActivity.class);
            startActivity(intent);
            Constants.isHostelByFacilitiesActivity=false;
        }else if(Constants.isHostelByActivitiesActivity){
            Intent intent=new Intent(mContext,HostelsByActivitiesActivity.class);
            startActivity(intent);
            Constants.isHostelByActivitiesActivity=false;
        }else if(Constants.isManageRequestActivity){
            Intent intent=new Intent(mContext,ManageRequestActivity.class);
            startActivity(intent);
            Constants.isManageRequestActivity=false;
        }
        // finish runs in every case, after any startActivity above.
        finish();
    }

    // show the interstitial ad before going back
    @Override
    public void onBackPressed() {
        // super is not called, so the default finish happens only through goBack.
        showInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the detail menu, which holds the home, contact and location items handled
        // below.
        getMenuInflater().inflate(R.menu.menu_detail,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_home_detail:
                // Home clears every navigation flag before opening MainActivity and finishing.
                falseConstants();
                Intent intentHome=new Intent(mContext,MainActivity.class);
                startActivity(intentHome);
                finish();
                break;
            case R.id.action_contact:
                // Contact only scrolls within this screen.
                focusOnView();
                break;
            case R.id.action_location:
                Intent intentLocation=new Intent(mContext,HostelMapActivity.class);
                intentLocation.putExtra("name",heading);
                intentLocation.putExtra("lat",lat);
                intentLocation.putExtra("lng",lng);
                startActivity(intentLocation);
                // Unlike the map image, this finishes the details screen, so the screen is removed
                // from the back stack while the map is open.
                finish();
                break;
        }
        // The super result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }
}
