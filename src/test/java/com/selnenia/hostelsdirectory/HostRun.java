package com.selnenia.hostelsdirectory;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;
import com.selnenia.hostelsdirectory.activities.HostelDetailsActivity;
import com.selnenia.hostelsdirectory.activities.MainActivity;
import com.selnenia.hostelsdirectory.activities.SignInActivity;
import com.selnenia.hostelsdirectory.activities.ViewAllActivity;
import com.selnenia.hostelsdirectory.utils.Constants;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run, as a phone would do it: the API stand-in answers the app's calls
 * through the proxy setting, Retrofit calls back on the main looper, the permissions the user
 * grants are granted, the phone's geocoder finds a place where the server does, and each screen is
 * started from the intent the previous one sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostRun.PhoneGeocoder.class)
public abstract class HostRun {

    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> found = new ArrayList<>();
            JsonObject place = server.place(name);
            if (place != null) {
                Address address = new Address(Locale.UK);
                address.setLatitude(place.get("lat").getAsDouble());
                address.setLongitude(place.get("lng").getAsDouble());
                found.add(address);
            }
            return found;
        }
    }

    private static ApiServer server;

    @Before
    public void startHost() throws Exception {
        if (server == null) {
            // Retrofit delivers callbacks on the main looper only on Dalvik
            System.setProperty("java.vm.name", "Dalvik");
            server = ApiServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // a new app process starts with no screen remembered
        Constants.isSignInActivity = Constants.isViewAllActivity = Constants.isHostelDetailsActivity = false;
        Constants.isFindByLocationActivity = Constants.isFindByAvailabilityActivity = false;
        Constants.isHostelNearbyActivity = Constants.isHostelByFacilitiesActivity = false;
        Constants.isHostelByActivitiesActivity = Constants.isManageRequestActivity = false;
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true).get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Starts the screen that the activity asked for last, which must be the expected one. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps an item of the screen's toolbar menu. */
    protected static void menu(Activity activity, int toolbarId, int itemId) {
        ((Toolbar) activity.findViewById(toolbarId)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Home, View All, then a tap on the list's row at the position: the details of that hostel. */
    protected static HostelDetailsActivity openHostel(int position, final String name) throws Exception {
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.button_viewAll);
        final ViewAllActivity viewAll = next(home, ViewAllActivity.class);
        waitFor(() -> text(viewAll, R.id.tv_viewAllCount).equals("All 60"));
        RecyclerView list = viewAll.findViewById(R.id.recyclerView_viewAll);
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        final HostelDetailsActivity details = next(viewAll, HostelDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_detailsHostelName).equals(name));
        return details;
    }

    /** Creates the account on the sign-in screen, then signs in with it. */
    protected static SignInActivity signIn(String email) throws Exception {
        final SignInActivity signIn = launch(SignInActivity.class);
        type(signIn, R.id.et_signInEmail, email);
        type(signIn, R.id.et_signInPassword, "secret");
        click(signIn, R.id.button_signUp);
        waitForToast("Account created, now sign in");
        click(signIn, R.id.button_signIn);
        waitFor(signIn::isFinishing);
        return signIn;
    }

    /** Checks the message of the dialog on screen and taps one of its buttons. */
    protected static void answerDialog(String message, int button) {
        AlertDialog dialog = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog) {
                dialog = (AlertDialog) shown;
            }
        }
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        idle();
    }

    /** A text of the list's row at the position, scrolled into view. */
    protected static String rowText(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Focuses the field, as a user's tap does, and types the text. */
    protected static <T extends TextView> T type(Activity activity, int id, String text) {
        T field = activity.findViewById(id);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
        return field;
    }

    /** Types into the search box and taps the first suggestion it offers. */
    protected static void pickSuggestion(Activity activity, int id, final String typed) throws Exception {
        final AutoCompleteTextView box = type(activity, id, typed);
        waitFor(() -> box.getAdapter().getCount() > 0
                && box.getAdapter().getItem(box.getAdapter().getCount() - 1).toString().startsWith(typed));
        // the tap on the dropdown's first row
        ListView dropdown = new ListView(activity);
        dropdown.setAdapter(box.getAdapter());
        box.getOnItemClickListener().onItemClick(dropdown, null, 0, 0);
        idle();
    }

    /** The map the screen's map fragment shows. */
    protected static GoogleMap map(AppCompatActivity activity, int fragmentId) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /** Runs what is due on the main looper, a frame on: the screen's posts, layout and drawing. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds, as the screen's callbacks arrive. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            idle();
            Thread.sleep(10);
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }
}
