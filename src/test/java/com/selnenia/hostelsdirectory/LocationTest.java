/*
 * Tests the screens that search on a map. FindByLocationActivity draws one circle, with the radius
 * chosen in the spinner, around a place and marks the hostels inside it; HostelsNearbyActivity
 * marks the hostels around its own point. waitForSearch returns only when both the marker count
 * and the circle's radius match, so it also waits out the redraw after a new search or a return
 * from the details. Place names are geocoded through HostRun's PhoneGeocoder, which answers from
 * the server's place lookup. The last test first denies location, then walks through Dexter's
 * permission screen to show each map screen sets itself up once permission is granted.
 */
package com.selnenia.hostelsdirectory;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;
import com.selnenia.hostelsdirectory.activities.FindByLocationActivity;
import com.selnenia.hostelsdirectory.activities.HostelDetailsActivity;
import com.selnenia.hostelsdirectory.activities.HostelsNearbyActivity;
import com.selnenia.hostelsdirectory.activities.MainActivity;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends HostRun {

    /**
     * Metres per mile, because circle radii are in metres: 5 miles is about 8046.7 m and 10 miles
     * about 16093.4 m.
     */
    private static final double MILE = 1609.34;

    private static FindByLocationActivity openLocation() {
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.iv_location);
        return next(home, FindByLocationActivity.class);
    }

    /** Waits for the markers of a search whose circle is the given one. */
    private static GoogleMap waitForSearch(FindByLocationActivity location, final double miles, final int markers)
            throws Exception {
        final GoogleMap map = map(location, R.id.map_fb_location);
        // The radius must be within 1 m of miles × MILE, so a circle left over from a search with
        // another radius does not end the wait.
        waitFor(() -> map.getMarkers().size() == markers && map.getCircles().size() == 1
                && Math.abs(map.getCircles().get(0).getRadius() - miles * MILE) < 1);
        return map;
    }

    private static Set<String> titles(GoogleMap map) {
        // A TreeSet gives sorted titles, so the markers of two searches compare equal whatever
        // order the map lists them in.
        Set<String> titles = new TreeSet<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    @Test
    public void theDefaultSearchMarksOnlyTheHostelsInsideItsCircle() throws Exception {
        FindByLocationActivity location = openLocation();
        // 5 miles are asked for and drawn
        GoogleMap map = waitForSearch(location, 5, 14);
        // The centre's latitude is the same value that DetailsTest expects for the London
        // Thameside Hostel marker.
        Circle circle = map.getCircles().get(0);
        assertEquals(51.53953, circle.getCenter().latitude, 1e-9);
        // SphericalUtil gives each marker's great-circle distance from the centre in metres, and
        // it must be under the circle's radius.
        for (Marker marker : map.getMarkers()) {
            assertTrue(SphericalUtil.computeDistanceBetween(circle.getCenter(), marker.getPosition()) < circle.getRadius());
        }
        Set<String> shown = titles(map);
        // Thameside must fall inside the 5-mile circle and Holland Park outside it.
        assertTrue(shown.contains("London Thameside Hostel") && !shown.contains("London Holland Park Hostel"));

        // back from a marker's details repeats the default search
        map.clickMarker(map.getMarkers().get(0));
        click(location, R.id.button_fb_location_show_details);
        HostelDetailsActivity details = next(location, HostelDetailsActivity.class);
        details.onBackPressed();
        location = next(details, FindByLocationActivity.class);
        // Back from the details recreates the location screen from a new intent; matching the
        // sorted titles shows that the default search was run again.
        assertEquals(shown, titles(waitForSearch(location, 5, 14)));
        location.onBackPressed();
        next(location, MainActivity.class);
    }

    @Test
    public void aTypedPlaceIsSearchedAndItsMarkersOpenTheirHostel() throws Exception {
        FindByLocationActivity location = openLocation();
        waitForSearch(location, 5, 14);
        // An empty search text only produces a toast, and the old search stays on the map.
        type(location, R.id.editText_location_search, "");
        click(location, R.id.button_location_search);
        assertEquals("Search is empty", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        type(location, R.id.editText_location_search, "Keswick");
        ((Spinner) location.findViewById(R.id.spinner_location)).setSelection(2);
        idle();
        click(location, R.id.button_location_search);
        GoogleMap map = waitForSearch(location, 10, 10);
        // The floor of the centre's latitude is 54 for the "Keswick" result, not 51 as for the
        // default centre.
        assertEquals(54.0, Math.floor(map.getCircles().get(0).getCenter().latitude), 0);

        Marker borrowdale = null;
        // Picks the Borrowdale marker by its title.
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals("Keswick Borrowdale Hostel")) {
                borrowdale = marker;
            }
        }
        map.clickMarker(borrowdale);
        // Selecting a marker makes the show-details button visible.
        assertEquals(View.VISIBLE, location.findViewById(R.id.button_fb_location_show_details).getVisibility());
        click(location, R.id.button_fb_location_show_details);
        final HostelDetailsActivity details = next(location, HostelDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_detailsHostelName).equals("Keswick Borrowdale Hostel"));

        // back from the details repeats the last search
        details.onBackPressed();
        location = next(details, FindByLocationActivity.class);
        waitForSearch(location, 10, 10);
        // On return, the search field still holds "Keswick", and the wait above sees the 10-mile
        // search with its 10 markers again.
        assertEquals("Keswick", text(location, R.id.editText_location_search));
        location.onBackPressed();
    }

    @Test
    public void nearbyHostelsAreMarkedAroundTheScreensPoint() throws Exception {
        FindByLocationActivity location = openLocation();
        waitForSearch(location, 5, 14);
        menu(location, R.id.toolbar_fb_location, R.id.action_view_all);
        HostelsNearbyActivity nearby = next(location, HostelsNearbyActivity.class);
        final GoogleMap map = map(nearby, R.id.map_nearby);
        // The nearby screen shows 16 markers; every title starts with "London", so the screen's
        // point lies in London.
        waitFor(() -> map.getMarkers().size() == 16);
        for (String title : titles(map)) {
            assertTrue(title, title.startsWith("London"));
        }

        map.clickMarker(map.getMarkers().get(0));
        // The title comes from the marker that was just clicked, so it names the hostel whose
        // details should open.
        String title = map.getMarkers().get(0).getTitle();
        click(nearby, R.id.button_nearby_show_details);
        final HostelDetailsActivity details = next(nearby, HostelDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_detailsHostelName).equals(title));
        details.onBackPressed();
        nearby = next(details, HostelsNearbyActivity.class);
        nearby.onBackPressed();
        next(nearby, FindByLocationActivity.class).onBackPressed();
    }

    /** A fresh install: the map screens ask for location, and set themselves up once it is granted. */
    @Test
    public void withoutLocationTheMapScreensAskForItAndSetUpOnceGranted() throws Exception {
        // Both screens go through the same sequence; permissions are denied again at the start of
        // each pass because the previous pass granted them.
        for (Class<? extends Activity> screen : new Class[]{FindByLocationActivity.class, HostelsNearbyActivity.class}) {
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            app.denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            // Built here instead of with launch so that the first intent the screen sends,
            // Dexter's request screen, can be taken before anything else.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            idle();
            Intent request = app.getNextStartedActivity();
            assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());

            DexterActivity dexter = launch(DexterActivity.class, request);
            // The permissions Dexter asked for are granted in the shadow application and then
            // reported to Dexter as granted, the way the system dialog's answer would be.
            String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
            app.grantPermissions(asked);
            int[] granted = new int[asked.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, asked, granted);
            idle();

            // The map is taken from the screen that asked for permission; markers on it show the
            // screen finished setting up after the grant.
            final GoogleMap map = map((android.support.v7.app.AppCompatActivity) controller.get(),
                    screen == FindByLocationActivity.class ? R.id.map_fb_location : R.id.map_nearby);
            waitFor(() -> !map.getMarkers().isEmpty());
        }
    }
}
