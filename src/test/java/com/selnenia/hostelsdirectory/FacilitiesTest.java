package com.selnenia.hostelsdirectory;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnenia.hostelsdirectory.activities.FindByFacilitiesActivity;
import com.selnenia.hostelsdirectory.activities.HostelDetailsActivity;
import com.selnenia.hostelsdirectory.activities.HostelsByFacilitiesActivity;
import com.selnenia.hostelsdirectory.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class FacilitiesTest extends HostRun {

    private static FindByFacilitiesActivity openFacilities() {
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.iv_facilities);
        return next(home, FindByFacilitiesActivity.class);
    }

    /** Picks the rows, taps Next and waits for the results' count. */
    private static HostelsByFacilitiesActivity search(FindByFacilitiesActivity facilities, final String count, int... rows)
            throws Exception {
        for (int row : rows) {
            click(facilities, row);
        }
        click(facilities, R.id.button_facilities_next);
        final HostelsByFacilitiesActivity results = next(facilities, HostelsByFacilitiesActivity.class);
        waitFor(() -> text(results, R.id.tv_facilitiesCount).equals(count)
                || results.findViewById(R.id.tv_no_hostel_by_facilities).getVisibility() == View.VISIBLE);
        return results;
    }

    @Test
    public void pickedFacilitiesFindTheHostelsThatHaveThemAll() throws Exception {
        FindByFacilitiesActivity facilities = openFacilities();
        click(facilities, R.id.button_facilities_next);
        assertEquals("Select a facility", ShadowToast.getTextOfLatestToast());

        // mixed dormitories on, self catering on, mixed dormitories off again
        click(facilities, R.id.relativeLayout_mixedDormitories);
        assertNotNull(facilities.findViewById(R.id.relativeLayout_mixedDormitories).getBackground());
        HostelsByFacilitiesActivity results = search(facilities, "All 56",
                R.id.relativeLayout_self_catering, R.id.relativeLayout_mixedDormitories);
        assertNull(facilities.findViewById(R.id.relativeLayout_mixedDormitories).getBackground());

        assertEquals("All 56", text(results, R.id.tv_facilitiesCount));
        RecyclerView strip = results.findViewById(R.id.recyclerView_facilities);
        assertEquals(1, strip.getAdapter().getItemCount());
        RecyclerView list = results.findViewById(R.id.recyclerView_hostel_by_facilities);
        assertEquals("London Thameside Hostel", rowText(list, 0, R.id.tv_rowAll_hostelName));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        HostelDetailsActivity details = next(results, HostelDetailsActivity.class);
        details.onBackPressed();
        results = next(details, HostelsByFacilitiesActivity.class);
        assertEquals("All 56", text(results, R.id.tv_facilitiesCount));

        results.onBackPressed();
        facilities = next(results, FindByFacilitiesActivity.class);
        assertNull(facilities.findViewById(R.id.relativeLayout_self_catering).getBackground());
    }

    @Test
    public void moreThanAPageOfMatchesLoadsTheRestOnScrolling() throws Exception {
        HostelsByFacilitiesActivity results = search(openFacilities(), "All 56", R.id.relativeLayout_self_catering);
        final RecyclerView list = results.findViewById(R.id.recyclerView_hostel_by_facilities);
        assertEquals(49, list.getAdapter().getItemCount());

        list.scrollToPosition(48);
        waitFor(() -> list.getAdapter().getItemCount() == 55);
        // the loader's row now shows the next hostel
        assertEquals("York Holgate Hostel", rowText(list, 48, R.id.tv_rowAll_hostelName));
        assertEquals("Brighton Seafront Hostel", rowText(list, 49, R.id.tv_rowAll_hostelName));
        assertEquals("Brighton Kemptown Hostel", rowText(list, 50, R.id.tv_rowAll_hostelName));
        results.onBackPressed();
    }

    @Test
    public void facilitiesNoHostelHasTogetherFindNoRecord() throws Exception {
        HostelsByFacilitiesActivity results = search(openFacilities(), "",
                R.id.relativeLayout_meals, R.id.relativeLayout_breakfast);
        assertEquals("No record found", text(results, R.id.tv_no_hostel_by_facilities));
        results.onBackPressed();
    }

    @Test
    public void aSuggestionOpensTheHostelByName() throws Exception {
        HostelsByFacilitiesActivity results = search(openFacilities(), "All 28",
                R.id.relativeLayout_self_catering, R.id.relativeLayout_mixedDormitories);
        pickSuggestion(results, R.id.et_hostelByFacilitySearch, "York Mi");
        final HostelDetailsActivity details = next(results, HostelDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_detailsHostelName).equals("York Micklegate Hostel"));
        details.onBackPressed();
        next(details, HostelsByFacilitiesActivity.class).onBackPressed();
    }
}
