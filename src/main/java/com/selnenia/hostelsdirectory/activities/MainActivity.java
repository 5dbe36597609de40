/*
 * Home screen with four image shortcuts and a "view all" button, each opening a search or list
 * screen and then closing this one. The manage-requests button opens its screen only when Utils
 * reports the user is signed in; otherwise a dialog offers the sign-in screen. The options menu
 * has one entry that reads "Sign Out" or "Sign In" from the boolean "status" in the
 * "UK_HOSTEL_PREF" preferences. Signing out clears that flag after a two-second progress dialog.
 * Because every navigation calls finish(), later screens must start MainActivity again explicitly
 * to come back here.
 */
package com.selnenia.hostelsdirectory.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.hostelsdirectory.R;
import com.selnenia.hostelsdirectory.models.HostelActivities;
import com.selnenia.hostelsdirectory.utils.Utils;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds view references and shared helpers that are set once in onCreate and read by the click
 * listeners, menu callbacks and sign-out routine.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MAIN_ACTIVITY";
    Context mContext;
    Toolbar toolbar;
    TextView toolbarTitle;
    ImageView imageViewThumbnail, imageViewLocation, imageViewFacilities, imageViewActivities, imageViewAvailability;
    Button buttonViewAll, buttonManageRequestHostels;
    List<HostelActivities> myList;
    SharedPreferences preferences;
    Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mContext = this;
        toolbar = findViewById(R.id.toolbar_main);
        toolbarTitle = findViewById(R.id.toolbar_title);
        imageViewThumbnail = findViewById(R.id.imageView_main);
        imageViewLocation = findViewById(R.id.iv_location);
        imageViewFacilities = findViewById(R.id.iv_facilities);
        imageViewActivities = findViewById(R.id.iv_activities);
        imageViewAvailability = findViewById(R.id.iv_availability);
        buttonViewAll = findViewById(R.id.button_viewAll);
        buttonManageRequestHostels = findViewById(R.id.button_manage_request);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolbarTitle.setText("Home");
            getSupportActionBar().setTitle("");
        }
        // ManageRequestActivity opens the same preference file; the "status" key read by the menu
        // and cleared by signOut lives here.
        preferences = getSharedPreferences("UK_HOSTEL_PREF", MODE_PRIVATE);
        utils = new Utils(this);

        // Each shortcut starts its screen and finishes this activity, so Home is not left on the
        // back stack behind it.
        imageViewLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, FindByLocationActivity.class));
                finish();
            }
        });

        imageViewFacilities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, FindByFacilitiesActivity.class));
                finish();
            }
        });

        imageViewActivities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, FindByActivitiesActivity.class));
                finish();
            }
        });

        imageViewAvailability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, FindByAvailabilityActivity.class));
                finish();
            }
        });

        buttonViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ViewAllActivity.class));
                finish();
            }
        });

        buttonManageRequestHostels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the Utils result decides the branch; a signed-out user stays on Home and
                // sees the dialog instead.
                boolean isSignedIn = utils.getSignInStatus();
                if(isSignedIn){

                    startActivity(new Intent(mContext, ManageRequestActivity.class));
                    finish();
                }else{
                    showSignInAlertDialog("Sign In", "Sign in to manage requests");
                }
            }
        });

        //AdMob method
        MobileAds.initialize(this, getString(R.string.app_id));
    }

    /**
     * Builds four entries whose ids are 0 to 3, each paired with the drawable at the same index,
     * so id 2 carries ic_activities. A fresh list replaces myList on each call.
     */
    private List<HostelActivities> getData() {
        myList = new ArrayList<>();

        int images[] = new int[]{
                R.drawable.ic_location,
                R.drawable.ic_facilities,
                R.drawable.ic_activities,
                R.drawable.ic_availability};

        for (int i = 0; i < images.length; i++) {

            HostelActivities data = new HostelActivities();
            data.setId(i);
            data.setImage(images[i]);
            myList.add(data);
        }
        return myList;
    }

    /**
     * Shows "Signing Out" and waits 2000 ms on the main thread through a Handler before doing the
     * work, then ends on the sign-in screen.
     */
    private void signOut(){

        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        utils.showProgressDialog(progressDialog, "Signing Out");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // The dialog is hidden first so it is not left open when this activity finishes
                // below.
                utils.hideProgressDialog(progressDialog);
                //facebook Logout
                LoginManager.getInstance().logOut();
                //SharedPreferences
                SharedPreferences.Editor prefsEditor = preferences.edit();
                // Writing false makes onPrepareOptionsMenu show "Sign In" the next time the menu
                // is built. apply() saves in the background without blocking the UI thread.
                prefsEditor.putBoolean("status", false);
                prefsEditor.apply();

                Toast.makeText(mContext, "Signed Out", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(mContext, SignInActivity.class));
                finish();
            }
        }, 2000);
    }

    /**
     * Builds the dialog from a bare builder and adds both buttons directly on the AlertDialog; the
     * positive button leaves for the sign-in screen and the negative one only dismisses.
     */
    private void showSignInAlertDialog(String title, String msg){

        //Displaying an alert dialog asking the user to sign in
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog alertDialog = builder.create();

        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Sign In", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                startActivity(new Intent(mContext, SignInActivity.class));
                finish();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The button colours are set in the show listener because AlertDialog.getButton returns
        // null until the dialog has been shown.
        alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                int color = getResources().getColor(R.color.colorPrimary);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
            }
        });
        alertDialog.show();
    }

    private void requestNewInterstitial() {

    }

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sign_out, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {


        // The flag is read again each time the menu is prepared, so a sign-out done elsewhere is
        // reflected when the menu is next shown; a missing key counts as signed out.
        Boolean isSignIn = preferences.getBoolean("status", false);
        if (isSignIn) {
            // One menu item serves both actions, and only its title and icon change.
            menu.findItem(R.id.action_sign_out).setTitle("Sign Out");
            menu.findItem(R.id.action_sign_out).setIcon(R.drawable.logout);
        } else {
            menu.findItem(R.id.action_sign_out).setTitle("Sign In");
            menu.findItem(R.id.action_sign_out).setIcon(R.drawable.login);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_about_us) {

            startActivity(new Intent(mContext, AboutUsActivity.class));
            finish();
        } else if (id == R.id.action_sign_out) {

            // The title set in onPrepareOptionsMenu decides the action: "Sign Out" runs the
            // delayed sign-out, and any other title opens the sign-in screen.
            if (item.getTitle() == "Sign Out") {

                signOut();

            } else {

                startActivity(new Intent(mContext, SignInActivity.class));
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
