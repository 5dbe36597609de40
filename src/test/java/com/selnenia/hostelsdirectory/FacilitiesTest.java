/*
 * Tests the find-by-facilities flow. Taps toggle the facility rows, and Next starts the results
 * screen, which shows a count, a strip of the chosen facilities, a paged hostel list and a search
 * box. The search helper taps the given rows, taps Next, and waits until the count matches or the
 * no-record line is visible, so a null count returns only once the empty state shows. Results
 * arrive from the server asynchronously, so checks of counts or rows go through waitFor or
 * rowText, both of which run the main looper first. One test repeats a search under the xlarge
 * qualifier.
 */
package com.selnenia.hostelsdirectory;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.selnenia.hostelsdirectory.activities.FindByFacilitiesActivity;
import com.selnenia.hostelsdirectory.activities.HostelDetailsActivity;
import com.selnenia.hostelsdirectory.activities.HostelsByFacilitiesActivity;
import com.selnenia.hostelsdirectory.activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class FacilitiesTest extends HostRun {

    /**
     * Each call starts from Home, so every search begins on a new facilities screen with nothing
     * selected.
     */
    private static FindByFacilitiesActivity openFacilities() {
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.iv_facilities);
        return next(home, FindByFacilitiesActivity.class);
    }

    /** Picks the rows, taps Next and waits for the results' count (null: for the no-record line). */
    private static HostelsByFacilitiesActivity search(FindByFacilitiesActivity facilities, final String count, int... rows)
            throws Exception {
        for (int row : rows) {
            click(facilities, row);
        }
        click(facilities, R.id.button_facilities_next);
        final HostelsByFacilitiesActivity results = next(facilities, HostelsByFacilitiesActivity.class);
        // text() always returns a String, so when count is null the first half is never true and
        // only a visible no-record line ends the wait.
        waitFor(() -> text(results, R.id.tv_facilitiesCount).equals(count)
                || results.findViewById(R.id.tv_no_hostel_by_facilities).getVisibility() == View.VISIBLE);
        return results;
    }

    @Test
    public void pickedFacilitiesFindTheHostelsThatHaveThemAll() throws Exception {
        FindByFacilitiesActivity facilities = openFacilities();
        // Next with nothing selected shows only a toast and starts no screen; the facilities
        // screen stays in use below.
        click(facilities, R.id.button_facilities_next);
        assertEquals("Select a facility", ShadowToast.getTextOfLatestToast());

        // mixed dormitories on, self catering on, mixed dormitories off again
        click(facilities, R.id.relativeLayout_mixedDormitories);
        // A selected row has a background drawable and an unselected row has none, which is how
        // these asserts read the selection.
        assertNotNull(facilities.findViewById(R.id.relativeLayout_mixedDormitories).getBackground());
        // Mixed dormitories is tapped a second time here, which clears it and leaves only self
        // catering selected, so the count is "All 56", the same as the self catering search in the
        // next test.
        HostelsByFacilitiesActivity results = search(facilities, "All 56",
                R.id.relativeLayout_self_catering, R.id.relativeLayout_mixedDormitories);
        // The selection shown on the facilities screen follows the toggles: mixed dormitories was
        // tapped twice and ends unselected.
        assertNull(facilities.findViewById(R.id.relativeLayout_mixedDormitories).getBackground());

        assertEquals("All 56", text(results, R.id.tv_facilitiesCount));
        RecyclerView strip = results.findViewById(R.id.recyclerView_facilities);
        // The strip has one item for each selected facility: one here, and two for single sex with
        // private rooms further down.
        assertEquals(1, strip.getAdapter().getItemCount());
        RecyclerView list = results.findViewById(R.id.recyclerView_hostel_by_facilities);
        assertEquals("London Thameside Hostel", rowText(list, 0, R.id.tv_rowAll_hostelName));

        // A round trip through a hostel's details must bring back the same results, with the count
        // still at "All 56".
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        HostelDetailsActivity details = next(results, HostelDetailsActivity.class);
        details.onBackPressed();
        results = next(details, HostelsByFacilitiesActivity.class);
        assertEquals("All 56", text(results, R.id.tv_facilitiesCount));

        results.onBackPressed();
        facilities = next(results, FindByFacilitiesActivity.class);
        // Back from the results shows the facilities screen with its selection cleared.
        assertNull(facilities.findViewById(R.id.relativeLayout_self_catering).getBackground());
    }

    @Test
    public void moreThanAPageOfMatchesLoadsTheRestOnScrolling() throws Exception {
        HostelsByFacilitiesActivity results = search(openFacilities(), "All 56", R.id.relativeLayout_self_catering);
        final RecyclerView list = results.findViewById(R.id.recyclerView_hostel_by_facilities);
        // 56 matches show as 51 items: a first page of 50 hostels, plus the loader's row at
        // position 50.
        assertEquals(51, list.getAdapter().getItemCount());
        assertEquals("Brighton Seafront Hostel", rowText(list, 49, R.id.tv_rowAll_hostelName));

        // Bringing position 50, the loader's row, into view loads the next page: 56 hostel rows
        // and one more row make 57 items.
        list.scrollToPosition(50);
        waitFor(() -> list.getAdapter().getItemCount() == 57);
        // the loader's row now shows the next hostel, and the last match has its row
        assertEquals("Brighton Kemptown Hostel", rowText(list, 50, R.id.tv_rowAll_hostelName));
        assertEquals("Brighton The Lanes Hostel", rowText(list, 55, R.id.tv_rowAll_hostelName));
        // the search box offers the names of the rows just loaded too
        final AutoCompleteTextView search = type(results, R.id.et_hostelByFacilitySearch, "brighton");
        // Seven "brighton" suggestions are only reached once the names from the page that was just
        // loaded are in the suggestions too.
        waitFor(() -> search.getAdapter().getCount() == 7);
        results.onBackPressed();
    }

    @Test
    public void facilitiesNoHostelHasTogetherFindNoRecord() throws Exception {
        // Meals together with breakfast match no hostel, so the search is asked to wait for the
        // no-record line instead of a count.
        HostelsByFacilitiesActivity results = search(openFacilities(), null,
                R.id.relativeLayout_meals, R.id.relativeLayout_breakfast);
        assertEquals("No record found", text(results, R.id.tv_no_hostel_by_facilities));
        results.onBackPressed();
    }

    @Test
    public void aNewSearchAfterLeavingByTheDetailsHomeShowsItsOwnHostels() throws Exception {
        // Mixed dormitories is tapped only once here, so both facilities stay selected and only 28
        // hostels match, against 56 for self catering alone.
        HostelsByFacilitiesActivity results = search(openFacilities(), "All 28",
                R.id.relativeLayout_self_catering, R.id.relativeLayout_mixedDormitories);
        ((RecyclerView) results.findViewById(R.id.recyclerView_hostel_by_facilities))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        HostelDetailsActivity details = next(results, HostelDetailsActivity.class);
        // Home from the details leaves the earlier results behind, and the next search must show
        // only its own hostels.
        menu(details, R.id.toolbar_details, R.id.action_home_detail);
        next(details, MainActivity.class);

        // a single match shows its hostel
        results = search(openFacilities(), "All 1", R.id.relativeLayout_singleSex, R.id.relativeLayout_privateRooms);
        // Two facilities are selected, so the strip holds two items, and a single hostel matches.
        assertEquals(2, ((RecyclerView) results.findViewById(R.id.recyclerView_facilities)).getAdapter().getItemCount());
        RecyclerView list = results.findViewById(R.id.recyclerView_hostel_by_facilities);
        assertEquals("York Fishergate Hostel", rowText(list, 0, R.id.tv_rowAll_hostelName));
        results.onBackPressed();
    }

    @Test
    public void aSuggestionOpensTheHostelByName() throws Exception {
        HostelsByFacilitiesActivity results = search(openFacilities(), "All 28",
                R.id.relativeLayout_self_catering, R.id.relativeLayout_mixedDormitories);
        // pickSuggestion waits until the last suggestion starts with "York Mi", then taps the
        // first one; the details load by that name.
        pickSuggestion(results, R.id.et_hostelByFacilitySearch, "York Mi");
        final HostelDetailsActivity details = next(results, HostelDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_detailsHostelName).equals("York Micklegate Hostel"));
        details.onBackPressed();
        next(details, HostelsByFacilitiesActivity.class).onBackPressed();
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void aTabletShowsTheResultsToo() throws Exception {
        // The xlarge configuration uses the tablet resources, and the same self catering search
        // must still fill the list.
        HostelsByFacilitiesActivity results = search(openFacilities(), "All 56", R.id.relativeLayout_self_catering);
        RecyclerView list = results.findViewById(R.id.recyclerView_hostel_by_facilities);
        assertEquals("London Thameside Hostel", rowText(list, 0, R.id.tv_rowAll_hostelName));
        results.onBackPressed();
    }
}
