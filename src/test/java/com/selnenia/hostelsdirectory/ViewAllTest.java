/*
 * Robolectric tests of the view-all screen, reached from the home screen's view-all button and
 * ready once its count reads "All 60". They check the first rows, that a tablet configuration
 * still shows the list, and paging: the first page is 50 rows plus a loader row, and scrolling
 * onto the loader appends the next ten. The connectivity tests save the active NetworkInfo, set it
 * to null through the Robolectric shadow to go offline, and restore the saved one to come back
 * online. The remaining tests cover returning from a hostel's details and opening a hostel from a
 * search suggestion.
 */
package com.selnenia.hostelsdirectory;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnenia.hostelsdirectory.activities.HostelDetailsActivity;
import com.selnenia.hostelsdirectory.activities.MainActivity;
import com.selnenia.hostelsdirectory.activities.ViewAllActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ViewAllTest extends HostRun {

    /**
     * Each caller starts from this state; waiting for "All 60" means the first fetch has finished
     * and the adapter holds its rows.
     */
    private static ViewAllActivity openViewAll() throws Exception {
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.button_viewAll);
        final ViewAllActivity viewAll = next(home, ViewAllActivity.class);
        waitFor(() -> text(viewAll, R.id.tv_viewAllCount).equals("All 60"));
        return viewAll;
    }

    @Test
    public void viewAllListsTheServersHostelsAndGoesBackHome() throws Exception {
        ViewAllActivity viewAll = openViewAll();

        RecyclerView list = viewAll.findViewById(R.id.recyclerView_viewAll);
        assertEquals("London Thameside Hostel", rowText(list, 0, R.id.tv_rowAll_hostelName));
        assertEquals("020 7946 0001", rowText(list, 0, R.id.tv_rowAll_phone));

        // Back from the list must land on MainActivity, which next() asserts.
        viewAll.onBackPressed();
        next(viewAll, MainActivity.class);
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void aTabletShowsTheListToo() throws Exception {
        ViewAllActivity viewAll = openViewAll();
        RecyclerView list = viewAll.findViewById(R.id.recyclerView_viewAll);
        assertEquals("London Thameside Hostel", rowText(list, 0, R.id.tv_rowAll_hostelName));
        viewAll.onBackPressed();
    }

    @Test
    public void scrollingToTheLoaderAppendsOnlyTheNewRows() throws Exception {
        ViewAllActivity viewAll = openViewAll();
        final RecyclerView list = viewAll.findViewById(R.id.recyclerView_viewAll);
        // every hostel of the page has a row, then the loader
        assertEquals(51, list.getAdapter().getItemCount());
        // Index 49 is the last hostel of the first page, so position 50 is the loader.
        assertEquals("York Clifton Hostel", rowText(list, 49, R.id.tv_rowAll_hostelName));

        // Showing the loader fetches the next page; 61 items are 60 hostels plus the loader again.
        list.scrollToPosition(50);
        waitFor(() -> list.getAdapter().getItemCount() == 61);
        assertEquals("York Walmgate Hostel", rowText(list, 50, R.id.tv_rowAll_hostelName));
        assertEquals("Brighton The Lanes Hostel", rowText(list, 58, R.id.tv_rowAll_hostelName));
        assertEquals("Brighton West Pier Hostel", rowText(list, 59, R.id.tv_rowAll_hostelName));

        // Position 60 is the new loader; there is no third page, so a toast appears instead of
        // rows.
        list.scrollToPosition(60);
        waitForToast("No More Data Available");
        viewAll.onBackPressed();
    }

    @Test
    public void offlineShowsRetryWhichFetchesOnceOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The earlier network is kept at 125 so that 135 can restore it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // leaving the list forgets the rows an earlier visit kept
        launch(ViewAllActivity.class).onBackPressed();
        final ViewAllActivity viewAll = launch(ViewAllActivity.class);
        assertEquals(View.VISIBLE, viewAll.findViewById(R.id.tv_viewAllInternetSearch).getVisibility());

        click(viewAll, R.id.button_viewAllRetrySearch);
        // Retry while still offline leaves the retry button shown.
        assertEquals(View.VISIBLE, viewAll.findViewById(R.id.button_viewAllRetrySearch).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(viewAll, R.id.button_viewAllRetrySearch);
        // Once online, retry hides the offline notice at once, while the rows arrive later, hence
        // the wait.
        assertEquals(View.GONE, viewAll.findViewById(R.id.tv_viewAllInternetSearch).getVisibility());
        waitFor(() -> text(viewAll, R.id.tv_viewAllCount).equals("All 60"));
        viewAll.onBackPressed();
    }

    @Test
    public void retryShowsTheListKeptFromBeforeTheDetails() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        HostelDetailsActivity details = openHostel(0, "London Thameside Hostel");
        // The connection is dropped while the details screen is open, so going back finds the list
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        details.onBackPressed();
        ViewAllActivity viewAll = next(details, ViewAllActivity.class);
        assertEquals(View.VISIBLE, viewAll.findViewById(R.id.button_viewAllRetrySearch).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(viewAll, R.id.button_viewAllRetrySearch);
        // No wait here: per the test name, retry shows the rows kept from before the details
        // screen.
        assertEquals("All 60", text(viewAll, R.id.tv_viewAllCount));
        RecyclerView list = viewAll.findViewById(R.id.recyclerView_viewAll);
        assertEquals("London Thameside Hostel", rowText(list, 0, R.id.tv_rowAll_hostelName));
        viewAll.onBackPressed();
    }

    @Test
    public void aSuggestionOpensTheHostelByName() throws Exception {
        ViewAllActivity viewAll = openViewAll();

        // Typing "York M" and choosing its suggestion must open that hostel's details.
        pickSuggestion(viewAll, R.id.et_viewAllSearch, "York M");

        final HostelDetailsActivity details = next(viewAll, HostelDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_detailsHostelName).equals("York Minster Hostel"));
        details.onBackPressed();
        viewAll = next(details, ViewAllActivity.class);
        // Coming back from the details restores the full count.
        assertEquals("All 60", text(viewAll, R.id.tv_viewAllCount));
        viewAll.onBackPressed();
    }
}
