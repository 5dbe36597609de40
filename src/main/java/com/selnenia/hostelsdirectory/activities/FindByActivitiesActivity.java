/*
 * Shows a five-column grid of outdoor activities, lets the user pick some, and passes the picks to
 * HostelsByActivitiesActivity. onCreate wires the toolbar, builds the grid from getData through
 * HostelActivitiesAdapter, and prepares an interstitial ad. Next forwards the adapter's selection
 * only when it is not empty, then finishes this screen. The toolbar up arrow and the back key both
 * go through goBack, which shows the ad if it has loaded and otherwise returns to MainActivity at
 * once. Closing the ad also returns to MainActivity.
 */
package com.selnenia.hostelsdirectory.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.hostelsdirectory.R;
import com.selnenia.hostelsdirectory.adapters.HostelActivitiesAdapter;
import com.selnenia.hostelsdirectory.models.HostelActivities;
import com.selnenia.hostelsdirectory.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class FindByActivitiesActivity extends AppCompatActivity
{
    TextView toolbarTitle;
    Toolbar toolbar;

    Context mContext;
    private static final String TAG = "FB_ACTIVITIES";

    RecyclerView recyclerView;
    Button buttonNext;

    HostelActivitiesAdapter adapter;
    /**
     * Rebuilt by getData on each call; the adapter receives this same list instance.
     */
    List<HostelActivities> activitiesList;

    Utils utils;

    /**
     * Created in onCreate and read by goBack, so both the up arrow and the back key depend on it.
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_by_activities);
        mContext = FindByActivitiesActivity.this;

        //Instantiate Toolbars and set the title
        toolbar = findViewById(R.id.toolbar_fb_activities);
        toolbarTitle = findViewById(R.id.toolbar_title);
        recyclerView = findViewById(R.id.recyclerView_activities);
        buttonNext = findViewById(R.id.button_activities_next);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            toolbarTitle.setText(R.string.activities);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The up arrow goes through goBack so it behaves exactly like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Five columns: the 19 entries from getData fill three full rows and a fourth row of four.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.setHasFixedSize(true);
        utils = new Utils(FindByActivitiesActivity.this);
        // The adapter keeps the selection state; buttonNext reads it back through getSelectedList.
        adapter = new HostelActivitiesAdapter(mContext, getData());
        recyclerView.setAdapter(adapter);

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getSelectedList().size() != 0)
                {
                    Intent intent = new Intent(mContext, HostelsByActivitiesActivity.class);
                    intent.putExtra("activity", "act");   // helper to know which activity started the new one
                    // The cast needs getSelectedList to return an ArrayList at runtime, otherwise
                    // a ClassCastException is thrown here. The finish call below removes this
                    // chooser from the back stack.
                    intent.putStringArrayListExtra("list", (ArrayList<String>) adapter.getSelectedList());
                    startActivity(intent);
                    finish();
                }
                else
                    Toast.makeText(mContext, "Select an activity", Toast.LENGTH_SHORT).show();
            }
        });

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            // Closing the ad completes the back navigation that goBack put off by showing it.
            @Override
            public void onAdClosed() {
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            }
        });

        // Until isLoaded reports true, goBack skips the ad and navigates straight away.
        utils.requestNewInterstitial(mInterstitialAd);
    }

    /**
     * Pairs icons and titles by index, so entry i gets id i; for example index 4 yields id 4, the
     * horse_riding drawable and the title Horse Riding. The loop stops at the shorter array, so
     * adding an item to only one array drops it instead of throwing.
     */
    private List<HostelActivities> getData()
    {
        activitiesList = new ArrayList<>();
        int[] iconList = {R.drawable.caving, R.drawable.climbing, R.drawable.fishing, R.drawable.golf, R.drawable.horse_riding,
                R.drawable.skiing, R.drawable.walking, R.drawable.wildlife, R.drawable.mountain_biking, R.drawable.cycle_trail, R.drawable.quiet_roads,
                R.drawable.canoeing, R.drawable.sailing, R.drawable.swimming_pool, R.drawable.swimming_open, R.drawable.surfing, R.drawable.wind_surfing,
                R.drawable.culture, R.drawable.outdoor};
        String[] titleList = {"Caving", "Climbing", "Fishing", "Golf", "Horse Riding",
                "Skiing", "Walking", "Wildlife", "Biking", "Cycle Trails", "Quiet Roads",
                "Canoeing", "Sailing", "Swiming Pool", "Open Swiming", "Surfing", "Wind Surfing",
                "Culture", "Outdoor"};
        for (int i=0; i<iconList.length && i<titleList.length; i++)
        {
            HostelActivities activities = new HostelActivities();
            activities.setId(i);
            activities.setImage(iconList[i]);
            activities.setTitle(titleList[i]);
            activitiesList.add(activities);
        }

        return activitiesList;
    }

    private void goBack()
    {
        // On the ad path, leaving happens later in onAdClosed; the else path navigates
        // immediately.
        if (mInterstitialAd.isLoaded())
            mInterstitialAd.show();
        else
        {
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
            Log.d(TAG, "The interstitial wasn't loaded yet.");
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }
}
