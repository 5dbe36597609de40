/*
 * Drives the hostel details screen through HostRun's helpers. The tests reach it from Home and
 * View All with openHostel, check the texts and facility icons filled in from the server's data,
 * and follow each way out: to the map, to Home and back down the stack. Every move to another
 * screen is read back with next, which launches the expected activity from the intent the previous
 * one sent, so each test takes the screens in the order the app starts them. A launch from a
 * hand-built intent naming a hostel outside the list must end in a "Failed!" toast rather than a
 * crash.
 */
package com.selnenia.hostelsdirectory;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.selnenia.hostelsdirectory.activities.HostelDetailsActivity;
import com.selnenia.hostelsdirectory.activities.HostelMapActivity;
import com.selnenia.hostelsdirectory.activities.MainActivity;
import com.selnenia.hostelsdirectory.activities.ViewAllActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Inherits from HostRun the Robolectric runner, the proxy to the local API server and the reset of
 * the Constants screen flags before each test.
 */
public class DetailsTest extends HostRun {

    /**
     * Counts the icons by the adapter's item count rather than by attached child views, so icons
     * scrolled out of view still count.
     */
    private static int icons(HostelDetailsActivity details) {
        return ((RecyclerView) details.findViewById(R.id.recyclerView_detailsSpecifications)).getAdapter().getItemCount();
    }

    @Test
    public void aRowShowsTheHostelWithItsFacilitiesAndMap() throws Exception {
        // openHostel returns only after View All shows "All 60" and the details show this name, so
        // the server's data is already bound when the asserts below run.
        HostelDetailsActivity details = openHostel(0, "London Thameside Hostel");
        assertEquals("Hostel Details", text(details, R.id.toolbar_title));
        assertEquals("10 Thameside Road, London", text(details, R.id.tv_detailsHostelAddress));
        assertEquals("From £22", text(details, R.id.tv_detailsHostelPriceNight));
        // j,k,[,a,9,c,f,p,q,z: every code has an icon, q the one for Family Rooms
        assertEquals(10, icons(details));
        // The holder at position 0 exists because the launch's idle has laid the list out; tapping
        // an icon makes its facility name visible under it.
        View icon = ((RecyclerView) details.findViewById(R.id.recyclerView_detailsSpecifications))
                .findViewHolderForAdapterPosition(0).itemView;
        icon.performClick();
        TextView title = icon.findViewById(R.id.tv_row_hostelSpec);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Showers", title.getText().toString());

        // map() asks for the GoogleMap with getMapAsync and runs one idle, so the single marker
        // must already be placed by the time the screen is set up.
        click(details, R.id.iv_detailsMap);
        HostelMapActivity mapScreen = next(details, HostelMapActivity.class);
        List<Marker> markers = map(mapScreen, R.id.map_hostel).getMarkers();
        assertEquals(1, markers.size());
        assertEquals("London Thameside Hostel", markers.get(0).getTitle());
        // The 1e-9 tolerance makes this an exact match of the marker's latitude.
        assertEquals(51.53953, markers.get(0).getPosition().latitude, 1e-9);

        // Back from the map starts the details again from a new intent, so this second details
        // instance must rebuild the name and all 10 icons by itself.
        mapScreen.onBackPressed();
        details = next(mapScreen, HostelDetailsActivity.class);
        assertEquals("London Thameside Hostel", text(details, R.id.tv_detailsHostelName));
        assertEquals(10, icons(details));

        // Back from the details leads to View All, and its own back closes the chain.
        details.onBackPressed();
        next(details, ViewAllActivity.class).onBackPressed();
    }

    @Test
    public void theMenuGoesHomeOrToTheHostelsLocation() throws Exception {
        // The location action both starts the map screen and finishes the details, so the map
        // screen's back is not expected to return to this instance.
        HostelDetailsActivity details = openHostel(0, "London Thameside Hostel");
        menu(details, R.id.toolbar_details, R.id.action_location);
        assertTrue(details.isFinishing());
        next(details, HostelMapActivity.class).onBackPressed();

        // A fresh openHostel is needed because the first details instance is finishing.
        details = openHostel(0, "London Thameside Hostel");
        menu(details, R.id.toolbar_details, R.id.action_home_detail);
        next(details, MainActivity.class);
    }

    @Test
    public void aHostelTheServerNoLongerHasIsAFailureNotACrash() throws Exception {
        // The intent is built by hand with only the two extras this test sets, an "availability"
        // value and a hostel name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostelDetailsActivity.class);
        intent.putExtra("availability", "availability");
        intent.putExtra("hostel_name", "Closed Hostel");
        launch(HostelDetailsActivity.class, intent);
        // waitForToast keeps running the main looper until the toast is shown, and fails after 15
        // seconds.
        waitForToast("Failed!");
    }
}
