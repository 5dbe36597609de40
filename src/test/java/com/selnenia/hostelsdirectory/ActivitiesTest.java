/*
 * Robolectric tests of the find-by-activities search. They pick tiles on the 19-tile grid, read
 * the result count, open a hostel's details and come back, search by name, and leave for a fresh
 * search. The search helper drives the whole path from home to the results and waits until the
 * count text matches, so each test starts from a loaded list.
 */
package com.selnenia.hostelsdirectory;

import android.support.v7.widget.RecyclerView;

import com.selnenia.hostelsdirectory.activities.FindByActivitiesActivity;
import com.selnenia.hostelsdirectory.activities.HostelDetailsActivity;
import com.selnenia.hostelsdirectory.activities.HostelsByActivitiesActivity;
import com.selnenia.hostelsdirectory.activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class ActivitiesTest extends HostRun {

    /** Home, the activities tile, then a tap on each tile given by position, and Next. */
    private static HostelsByActivitiesActivity search(final String count, int... tiles) throws Exception {
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.iv_activities);
        FindByActivitiesActivity activities = next(home, FindByActivitiesActivity.class);
        RecyclerView grid = activities.findViewById(R.id.recyclerView_activities);
        // The tile positions passed in index this 19-item grid, so reordering the tiles changes
        // the meaning of every number in these tests.
        assertEquals(19, grid.getAdapter().getItemCount());
        for (int tile : tiles) {
            // Tiles toggle, so tapping the same position twice unselects it.
            grid.findViewHolderForAdapterPosition(tile).itemView.performClick();
        }
        click(activities, R.id.button_activities_next);
        final HostelsByActivitiesActivity results = next(activities, HostelsByActivitiesActivity.class);
        // The results load asynchronously; polling on the count text keeps the list from being
        // read before the answer arrives.
        waitFor(() -> text(results, R.id.tv_activitiesCount).equals(count));
        return results;
    }

    @Test
    public void pickedActivitiesFindTheHostelsOfferingThemAll() throws Exception {
        // surfing, sailing, then sailing off again
        HostelsByActivitiesActivity results = search("All 5", 15, 12, 12);
        // After the repeat tap only one activity is still selected, so the results screen lists
        // just one picked activity.
        assertEquals(1, ((RecyclerView) results.findViewById(R.id.recyclerView_activities)).getAdapter().getItemCount());
        RecyclerView list = results.findViewById(R.id.recyclerView_hostel_by_activities);
        assertEquals("Brighton Seafront Hostel", rowText(list, 0, R.id.tv_rowAll_hostelName));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        final HostelDetailsActivity details = next(results, HostelDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_detailsHostelName).equals("Brighton Seafront Hostel"));
        details.onBackPressed();
        // Coming back from details returns to these results with the same count, so the search
        // survives the round trip.
        results = next(details, HostelsByActivitiesActivity.class);
        assertEquals("All 5", text(results, R.id.tv_activitiesCount));

        // Typing part of a name and picking the suggestion opens that hostel's details directly.
        pickSuggestion(results, R.id.et_hostelByActivitiesSearch, "Brighton H");
        final HostelDetailsActivity byName = next(results, HostelDetailsActivity.class);
        waitFor(() -> text(byName, R.id.tv_detailsHostelName).equals("Brighton Hove Hostel"));
        byName.onBackPressed();
        results = next(byName, HostelsByActivitiesActivity.class);

        results.onBackPressed();
        FindByActivitiesActivity fresh = next(results, FindByActivitiesActivity.class);
        click(fresh, R.id.button_activities_next);
        // Back leads to an empty picker, where Next with nothing selected is refused.
        assertEquals("Select an activity", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewSearchAfterLeavingByTheDetailsHomeShowsItsOwnHostels() throws Exception {
        // surfing
        HostelsByActivitiesActivity results = search("All 5", 15);
        ((RecyclerView) results.findViewById(R.id.recyclerView_hostel_by_activities))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        HostelDetailsActivity details = next(results, HostelDetailsActivity.class);
        // This test leaves details through the home menu item rather than back. The next search
        // must then show its own hostels, not the previous ones.
        menu(details, R.id.toolbar_details, R.id.action_home_detail);
        next(details, MainActivity.class);

        // golf
        results = search("All 10", 3);
        // A different tile and a different count show that the list was rebuilt for the new pick.
        RecyclerView list = results.findViewById(R.id.recyclerView_hostel_by_activities);
        assertEquals("Edinburgh Haymarket Hostel", rowText(list, 0, R.id.tv_rowAll_hostelName));
        results.onBackPressed();
    }

    /**
     * The xlarge qualifier runs the same search in a tablet-sized configuration, where the screens
     * may use other layouts.
     */
    @Test
    @Config(qualifiers = "xlarge")
    public void aTabletShowsTheResultsToo() throws Exception {
        // surfing
        HostelsByActivitiesActivity results = search("All 5", 15);
        RecyclerView list = results.findViewById(R.id.recyclerView_hostel_by_activities);
        assertEquals("Brighton Seafront Hostel", rowText(list, 0, R.id.tv_rowAll_hostelName));
        results.onBackPressed();
    }
}
