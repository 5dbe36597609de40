/*
 * Lets the user toggle facility filters on a set of tappable rows and passes the chosen filter
 * codes to HostelsByFacilitiesActivity. init looks up the rows and registers this activity as
 * their click listener. onClick flips the row's Boolean flag, draws or clears a border, and adds
 * or removes a one-character code in facilitiesList. The flag and the list entry change together,
 * so each code appears at most once. Next sends the list only when it has entries, and back
 * navigation goes through goBack, which shows an interstitial ad if one has loaded and otherwise
 * returns to MainActivity.
 */
package com.selnenia.hostelsdirectory.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.hostelsdirectory.R;
import com.selnenia.hostelsdirectory.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class FindByFacilitiesActivity extends AppCompatActivity
        implements View.OnClickListener
{
    TextView toolbarTitle;
    Toolbar toolbar;

    /**
     * Each row that init looks up becomes a toggle target for onClick, and a border background
     * marks it as selected.
     */
    RelativeLayout relativeLayoutMixedDormitories, relativeLayoutSingleDormitories, relativeLayoutPrivateRooms, relativeLayoutFamilyRooms,
            relativeLayoutDisabled, relativeLayoutMeals, relativeLayoutBreakfast, relativeLayoutMealsLocally, relativeLayoutSelfCatering,
            relativeLayoutOneMile, relativeLayoutThreeMile, relativeLayoutFiveMile, relativeLayoutTourismAward, relativeLayoutDogsArrangement,
            relativeLayoutGreenEthos;
    Button buttonNext;

    /**
     * One flag per row, true while the row is selected. They are boxed Booleans, so the negation
     * in onClick unboxes and reboxes them. They start false, so the first tap on a row selects it.
     */
    Boolean isMixedDormitories = false, isSingleDormitories = false, isPrivateRooms = false, isFamilyRooms = false,
            isDisabled = false, isMeals = false, isBreakfast = false, isMealsLocally = false,
            isSelfCatering = false, isGreenEthos = false, isOneMile = false, isThreeMile = false, isFiveMile = false,
            isTourismAward = false, isDogsArrangement = false;

    Utils utils;
    StringBuilder facilities;
    /**
     * Codes of the selected rows in tap order; for example, tapping private rooms then meals gives
     * [c, m], and tapping private rooms again leaves [m].
     */
    List<String> facilitiesList;

    Context mContext;
    private static final String TAG = "FB_FACILITIES";

    /**
     * Created in onCreate and read by goBack, so both the up arrow and the back key depend on it.
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_by_facilities);

        mContext = FindByFacilitiesActivity.this;

        //Instantiate Toolbars and set the title
        toolbar = findViewById(R.id.toolbar_fb_facilities);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            toolbarTitle.setText(R.string.facilities);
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

        //Instanciate the custom class Utils
        utils = new Utils(FindByFacilitiesActivity.this);
        // Both collections must exist before any row can be tapped, since onClick writes into
        // facilitiesList.
        facilities = new StringBuilder();
        facilitiesList = new ArrayList<>();

        // init is the call that assigns buttonNext, so it must run before the listener below is
        // set, or that call throws a NullPointerException.
        init();

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means no row is selected now, because onClick removes a row's code
                // whenever that row is deselected.
                if (facilitiesList.size() != 0)
                {
                    Intent intent = new Intent(mContext, HostelsByFacilitiesActivity.class);
                    // Marker extra that the results screen can check to see which chooser started
                    // it.
                    intent.putExtra("facility", "fac");
                    // The cast holds because facilitiesList was created as an ArrayList in
                    // onCreate. The finish call drops this screen from the back stack.
                    intent.putStringArrayListExtra("list", (ArrayList<String>) facilitiesList);
                    startActivity(intent);
                    finish();
                }
                else
                    Toast.makeText(mContext, "Select a facility", Toast.LENGTH_SHORT).show();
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

        // Until the ad reports loaded, goBack skips it and navigates straight away.
        utils.requestNewInterstitial(mInterstitialAd);
    }

    /**
     * Shared by the toolbar arrow and onBackPressed. When the ad is shown, leaving is handled by
     * onAdClosed; otherwise MainActivity starts at once and this screen finishes.
     */
    private void goBack()
    {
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

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout.
     * Each row it sets a listener on sends its taps to the single onClick switch.
     */
    private void init()
    {
        relativeLayoutMixedDormitories = findViewById(R.id.relativeLayout_mixedDormitories);
        relativeLayoutSingleDormitories = findViewById(R.id.relativeLayout_singleSex);
        relativeLayoutPrivateRooms = findViewById(R.id.relativeLayout_privateRooms);
        relativeLayoutFamilyRooms = findViewById(R.id.relativeLayout_familyRooms);
        relativeLayoutDisabled = findViewById(R.id.relativeLayout_disabled);
        relativeLayoutMeals = findViewById(R.id.relativeLayout_meals);
        relativeLayoutBreakfast = findViewById(R.id.relativeLayout_breakfast);
        relativeLayoutMealsLocally = findViewById(R.id.relativeLayout_mealsLocally);
        relativeLayoutSelfCatering = findViewById(R.id.relativeLayout_self_catering);
        relativeLayoutOneMile = findViewById(R.id.relativeLayout_1MileNCN);
        relativeLayoutThreeMile = findViewById(R.id.relativeLayout_3MileNCN);
        relativeLayoutFiveMile = findViewById(R.id.relativeLayout_5MileNCN);
        relativeLayoutTourismAward = findViewById(R.id.relativeLayout_businessAward);
        relativeLayoutDogsArrangement = findViewById(R.id.relativeLayout_dogs);
        buttonNext = findViewById(R.id.button_facilities_next);

        // One listener serves all the rows, which is why onClick has to dispatch on the view id.
        relativeLayoutMixedDormitories.setOnClickListener(this);
        relativeLayoutSingleDormitories.setOnClickListener(this);
        relativeLayoutPrivateRooms.setOnClickListener(this);
        relativeLayoutFamilyRooms.setOnClickListener(this);
        relativeLayoutDisabled.setOnClickListener(this);
        relativeLayoutMeals.setOnClickListener(this);
        relativeLayoutBreakfast.setOnClickListener(this);
        relativeLayoutMealsLocally.setOnClickListener(this);
        relativeLayoutSelfCatering.setOnClickListener(this);
        relativeLayoutOneMile.setOnClickListener(this);
        relativeLayoutThreeMile.setOnClickListener(this);
        relativeLayoutFiveMile.setOnClickListener(this);
        relativeLayoutTourismAward.setOnClickListener(this);
        relativeLayoutDogsArrangement.setOnClickListener(this);
    }

    /**
     * Each case follows the same steps: invert the row's flag, then use the new value to choose
     * between adding the border and the code, or clearing the border and removing the code.
     * Because the flag alternates on each tap, an add is always followed by a remove, so the list
     * never holds a code twice.
     */
    @Override
    public void onClick(View view) {
        // Ids are compared with generated resource ids. Each case ends in break so cases never run
        // into each other, and an id with no case does nothing.
        switch (view.getId())
        {
            case R.id.relativeLayout_mixedDormitories:
                isMixedDormitories = !isMixedDormitories;
                if(isMixedDormitories)
                {
                    // The same border resource marks selection in every case below.
                    relativeLayoutMixedDormitories.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                    facilitiesList.add("a");
                }
                else
                {
                    // Passing null clears the background, which is how a deselected row is shown.
                    relativeLayoutMixedDormitories.setBackgroundDrawable(null);
                    // The String argument selects List.remove(Object), not remove(int), so the
                    // code is removed by value, and only its first equal entry is removed.
                    facilitiesList.remove("a");
                }
                break;
            case R.id.relativeLayout_singleSex:
                isSingleDormitories = !isSingleDormitories;
                if(isSingleDormitories)
                {
                    relativeLayoutSingleDormitories.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                    facilitiesList.add("b");
                }
                else
                {
                    relativeLayoutSingleDormitories.setBackgroundDrawable(null);
                    facilitiesList.remove("b");
                }
                break;
            case R.id.relativeLayout_privateRooms:
                isPrivateRooms = !isPrivateRooms;
                if(isPrivateRooms)
                {
                    relativeLayoutPrivateRooms.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                    facilitiesList.add("c");
                }
                else
                {
                    relativeLayoutPrivateRooms.setBackgroundDrawable(null);
                    facilitiesList.remove("c");
                }
                break;
            case R.id.relativeLayout_familyRooms:
                isFamilyRooms = !isFamilyRooms;
                if(isFamilyRooms)
                {
                    relativeLayoutFamilyRooms.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                    facilitiesList.add("q");
                }
                else
                {
                    relativeLayoutFamilyRooms.setBackgroundDrawable(null);
                    facilitiesList.remove("q");
                }
                break;
            case R.id.relativeLayout_disabled:
                isDisabled = !isDisabled;
                if(isDisabled)
                {
                    relativeLayoutDisabled.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                    facilitiesList.add("r");
                }
                else
                {
                    relativeLayoutDisabled.setBackgroundDrawable(null);
                    facilitiesList.remove("r");
                }
                break;
            case R.id.relativeLayout_meals:
                isMeals = !isMeals;
                if(isMeals)
                {
                    relativeLayoutMeals.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                    facilitiesList.add("m");
                }
                else
                {
                    relativeLayoutMeals.setBackgroundDrawable(null);
                    facilitiesList.remove("m");
                }
                break;
            case R.id.relativeLayout_breakfast:
                isBreakfast = !isBreakfast;
                if(isBreakfast)
                {
                    relativeLayoutBreakfast.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                    facilitiesList.add("n");
                }
                else
                {
                    relativeLayoutBreakfast.setBackgroundDrawable(null);
                    facilitiesList.remove("n");
                }
                break;
            case R.id.relativeLayout_mealsLocally:
                isMealsLocally = !isMealsLocally;
                if(isMealsLocally)
                {
                    relativeLayoutMealsLocally.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                    facilitiesList.add("o");
                }
                else
                {
                    relativeLayoutMealsLocally.setBackgroundDrawable(null);
                    facilitiesList.remove("o");
                }
                break;
            case R.id.relativeLayout_self_catering:
                isSelfCatering = !isSelfCatering;
                if(isSelfCatering)
                {
                    relativeLayoutSelfCatering.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                    facilitiesList.add("k");
                }
                else
                {
                    relativeLayoutSelfCatering.setBackgroundDrawable(null);
                    facilitiesList.remove("k");
                }
                break;
            case R.id.relativeLayout_1MileNCN:
                isOneMile = !isOneMile;
                if(isOneMile)
                {
                    relativeLayoutOneMile.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                    facilitiesList.add("t");
                }
                else
                {
                    relativeLayoutOneMile.setBackgroundDrawable(null);
                    facilitiesList.remove("t");
                }
                break;
            case R.id.relativeLayout_3MileNCN:
                isThreeMile = !isThreeMile;
                if(isThreeMile)
                {
                    relativeLayoutThreeMile.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                    facilitiesList.add("u");
                }
                else
                {
                    relativeLayoutThreeMile.setBackgroundDrawable(null);
                    facilitiesList.remove("u");
                }
                break;
            case R.id.relativeLayout_5MileNCN:
                isFiveMile = !isFiveMile;
                if(isFiveMile)
                {
                    relativeLayoutFiveMile.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                    facilitiesList.add("v");
                }
                else
                {
                    relativeLayoutFiveMile.setBackgroundDrawable(null);
                    facilitiesList.remove("v");
                }
                break;
            case R.id.relativeLayout_businessAward:
                isTourismAward = !isTourismAward;
                if(isTourismAward)
                {
                    relativeLayoutTourismAward.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                    // This code is a digit string, unlike the letters elsewhere, but it is still
                    // matched by value through equals when removed.
                    facilitiesList.add("8");
                }
                else
                {
                    relativeLayoutTourismAward.setBackgroundDrawable(null);
                    facilitiesList.remove("8");
                }
                break;
            case R.id.relativeLayout_dogs:
                isDogsArrangement = !isDogsArrangement;
                if(isDogsArrangement)
                {
                    relativeLayoutDogsArrangement.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                    facilitiesList.add("z");
                }
                else
                {
                    relativeLayoutDogsArrangement.setBackgroundDrawable(null);
                    facilitiesList.remove("z");
                }
                break;
        }
    }

    /**
     * Takes the row's state from before the tap: when clicked is false it draws the border and
     * appends value, when true it clears the border and removes value. The caller has to flip its
     * own flag, since this method only receives a copy of it.
     */
    private void selectFacilities(boolean clicked, RelativeLayout relativeLayout, String value)
    {
        if (!clicked)
        {
            relativeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
            facilitiesList.add(value);
        }
        else
        {
            relativeLayout.setBackgroundDrawable(null);
            facilitiesList.remove(value);
        }
    }
}
