/*
 * Robolectric tests of the find-by-availability screen. They cover its input checks, the map of
 * free hostels for a chosen place, date and radius, and the round trip to a hostel's details. The
 * helpers open the screen from home, set a date through the real date dialog, and fill in the
 * nights and the place before tapping search.
 */
package com.selnenia.hostelsdirectory;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.selnenia.hostelsdirectory.activities.FindByAvailabilityActivity;
import com.selnenia.hostelsdirectory.activities.HostelDetailsActivity;
import com.selnenia.hostelsdirectory.activities.MainActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;

/** In name order: the date the first test picks stays picked, as it does in the app. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AvailabilityTest extends HostRun {

    private static FindByAvailabilityActivity openAvailability() {
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.iv_availability);
        return next(home, FindByAvailabilityActivity.class);
    }

    /**
     * month is zero-based, as DatePickerDialog expects, so 2030, 5, 3 shows as 2030-06-03.
     */
    private static void pickDate(FindByAvailabilityActivity availability, int year, int month, int day) {
        click(availability, R.id.button_datePicker);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets pending main-thread work run before the caller reads the screen.
        idle();
    }

    private static void search(FindByAvailabilityActivity availability, String place, String nights) {
        type(availability, R.id.editText_nights, nights);
        type(availability, R.id.editText_availability_search, place);
        click(availability, R.id.button_availability_search);
    }

    @Test
    public void a_wrongInputIsAnsweredByTheScreensChecks() throws Exception {
        FindByAvailabilityActivity availability = openAvailability();
        search(availability, "Keswick", "3");
        // No date has been picked yet, so the date check answers before the nights or the place
        // are looked at.
        assertEquals("Select a date", ShadowToast.getTextOfLatestToast());

        pickDate(availability, 2030, 5, 3);
        assertEquals("2030-06-03", text(availability, R.id.textView_displayDate));
        search(availability, "Keswick", "0");
        // The nights range is 1 to 21 inclusive; 0 and 22 are the nearest values outside it on
        // each side.
        assertEquals("Enter no. of nights b/w 1 and 21", ShadowToast.getTextOfLatestToast());
        search(availability, "Keswick", "22");
        assertEquals("Enter no. of nights b/w 1 and 21", ShadowToast.getTextOfLatestToast());
        search(availability, "", "3");
        assertEquals("Search address is empty", ShadowToast.getTextOfLatestToast());

        search(availability, "Atlantis", "3");
        // A place that cannot be resolved is refused only after a lookup, so the toast is awaited
        // rather than read at once.
        waitForToast("Place not found");
        availability.onBackPressed();
    }

    @Test
    public void b_freeHostelsAreMarkedAndOpenTheirDetails() throws Exception {
        FindByAvailabilityActivity availability = openAvailability();
        pickDate(availability, 2030, 5, 3);
        ((Spinner) availability.findViewById(R.id.spinner_availability)).setSelection(2);
        // The spinner position sets the search radius. The circle checks give 10 miles for
        // position 2 here and 5 miles for position 1 in the last test.
        idle();
        search(availability, "Keswick", "3");
        final GoogleMap map = map(availability, R.id.map_fb_availability);
        // the even ids are never booked; every odd one in Keswick is booked on one of the nights
        waitFor(() -> map.getMarkers().size() == 5);
        // The circle radius is in metres: 10 miles times 1609.34 metres per mile is 16093.4.
        assertEquals(10 * 1609.34, map.getCircles().get(0).getRadius(), 1e-6);
        // A TreeSet sorts the titles, so the check does not depend on the order in which the
        // markers were added.
        Set<String> titles = new TreeSet<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        assertEquals("[Keswick Borrowdale Hostel, Keswick Braithwaite Hostel, Keswick Buttermere Hostel, "
                + "Keswick Catbells Hostel, Keswick Newlands Hostel]", titles.toString());

        Marker first = map.getMarkers().get(0);
        // Clicking a marker selects it, and the show-details button then opens that marker's
        // hostel.
        map.clickMarker(first);
        click(availability, R.id.button_fb_availability_show_details);
        final HostelDetailsActivity details = next(availability, HostelDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_detailsHostelName).equals(first.getTitle()));

        details.onBackPressed();
        availability = next(details, FindByAvailabilityActivity.class);
        final GoogleMap again = map(availability, R.id.map_fb_availability);
        // After coming back, the map shows the same five markers again without a new search being
        // typed.
        waitFor(() -> again.getMarkers().size() == 5);
        availability.onBackPressed();
        next(availability, MainActivity.class);
    }

    @Test
    public void c_theCircleIsCentredOnTheSearchedPlace() throws Exception {
        FindByAvailabilityActivity availability = openAvailability();
        pickDate(availability, 2030, 5, 1);
        ((Spinner) availability.findViewById(R.id.spinner_availability)).setSelection(1);
        idle();
        // York Minster Hostel, the place, is booked: all five free hostels within 5 miles of it show
        search(availability, "York", "1");
        final GoogleMap map = map(availability, R.id.map_fb_availability);
        waitFor(() -> map.getCircles().size() == 1);
        // The centre must be the searched place's coordinates, even though that place is itself a
        // booked hostel with no marker.
        assertEquals(53.91839, map.getCircles().get(0).getCenter().latitude, 1e-9);
        waitFor(() -> map.getMarkers().size() == 5);
        availability.onBackPressed();
    }
}
