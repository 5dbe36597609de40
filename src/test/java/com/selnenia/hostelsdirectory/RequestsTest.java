/*
 * Tests contact requests. A signed-in user asks on the hostel details for a hostel's email and
 * phone, the server answers with the contact or a pending request, and Manage Requests lists,
 * searches, opens and deletes those requests. Signing in goes through HostRun's signIn, which
 * creates the account on the server before signing in, while signOut clears the app's
 * "UK_HOSTEL_PREF" preferences directly. request() places requests on the server through the app's
 * own Retrofit APIService, so Manage Requests opens on known data. Counts are always awaited,
 * because each list is filled by a server callback.
 */
package com.selnenia.hostelsdirectory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.selnenia.hostelsdirectory.activities.HostelDetailsActivity;
import com.selnenia.hostelsdirectory.activities.MainActivity;
import com.selnenia.hostelsdirectory.activities.ManageRequestActivity;
import com.selnenia.hostelsdirectory.activities.SignInActivity;
import com.selnenia.hostelsdirectory.interfaces.APIService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RequestsTest extends HostRun {

    /** The phone has a SIM card, so the details can offer a call. */
    @Before
    public void insertSim() {
        // Set on the shadow of the application's TelephonyManager, so every activity the test
        // builds afterwards sees a ready SIM.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
    }

    private static void signOut() {
        // Clears the whole preference file; the test that calls this then expects the details to
        // ask for sign-in before a call.
        RuntimeEnvironment.getApplication().getSharedPreferences("UK_HOSTEL_PREF", 0).edit().clear().apply();
    }

    private static void waitForVisible(final HostelDetailsActivity details, final int id) throws Exception {
        // The visibility is polled because these views change only after the server's answer
        // arrives.
        waitFor(() -> details.findViewById(id).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSignedInUserRequestsAHostelsContactAndUsesIt() throws Exception {
        signIn("contact@mail.example");
        final HostelDetailsActivity details = openHostel(0, "London Thameside Hostel");
        // Until a request is made, the email label reads "not available".
        waitForVisible(details, R.id.button_detailRequestEmail);
        assertEquals("Email: not available", text(details, R.id.tv_detailsHostelEmail));

        // a double tap: the second request finds the first
        View request = details.findViewById(R.id.button_detailRequestEmail);
        // Two taps with no idle between them send two requests: the first gets the success toast
        // and the second "Request Already Exists".
        request.performClick();
        request.performClick();
        waitForToast("Request submitted successfully");
        waitForToast("Request Already Exists");
        // Once the contact arrives, both labels are filled and a dialog offers Manage Requests;
        // its negative button stays on the details.
        waitFor(() -> text(details, R.id.tv_detailsHostelEmail).equals("Email: london-thameside-hostel@hostels.example"));
        assertEquals("Phone: 020 7946 0001", text(details, R.id.tv_detailsHostelPhone));
        answerDialog("Do you want to manage your requests", DialogInterface.BUTTON_NEGATIVE);

        assertEquals(View.VISIBLE, details.findViewById(R.id.button_detailCall).getVisibility());
        // Call opens the dialer with a tel: URI of the phone number exactly as shown, spaces
        // included.
        click(details, R.id.button_detailCall);
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020 7946 0001", dial.getData().toString());
        // Website starts ACTION_VIEW on the hostel's site address.
        click(details, R.id.button_detailWebsite);
        Intent website = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://www.london-thameside-hostel.example", website.getData().toString());
        details.onBackPressed();
        // getNextStartedActivity removes the intent that back started from the shadow's queue.
        shadowOf(details).getNextStartedActivity();
    }

    @Test
    public void theWebsiteButtonBeforeTheContactIsKnownSaysSoAndStays() throws Exception {
        signIn("early@mail.example");
        HostelDetailsActivity details = openHostel(0, "London Thameside Hostel");
        // a tap before the request check answers: the label still says "not available"
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(details, R.id.button_detailWebsite);
        assertEquals("No app can open this website", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        details.onBackPressed();
    }

    @Test
    public void aRequestForAnUnknownContactStaysPending() throws Exception {
        signIn("pending@mail.example");
        // Position 2 is London Camden Hostel, whose request stays pending: the request id view
        // appears, the label reads pending and the request button is hidden.
        final HostelDetailsActivity details = openHostel(2, "London Camden Hostel");
        waitForVisible(details, R.id.button_detailRequestEmail);
        click(details, R.id.button_detailRequestEmail);
        waitForVisible(details, R.id.tv_detailsRequestId);
        assertEquals("Email status is pending", text(details, R.id.tv_detailsHostelEmail));
        assertEquals(View.GONE, details.findViewById(R.id.button_detailRequestEmail).getVisibility());
        details.onBackPressed();
        shadowOf(details).getNextStartedActivity();
    }

    @Test
    public void signedOutTheContactButtonsAskToSignInAndComeBack() throws Exception {
        signOut();
        HostelDetailsActivity details = openHostel(0, "London Thameside Hostel");
        assertEquals(View.VISIBLE, details.findViewById(R.id.button_detailCall).getVisibility());
        // When signed out, the call button shows a sign-in dialog, and its positive button starts
        // SignInActivity.
        click(details, R.id.button_detailCall);
        answerDialog("Please SignIn to make call.", DialogInterface.BUTTON_POSITIVE);
        next(details, SignInActivity.class);

        // Signing in on a freshly launched sign-in screen finishes it and starts the details again
        // for the same hostel.
        SignInActivity signIn = signIn("returning@mail.example");
        final HostelDetailsActivity back = next(signIn, HostelDetailsActivity.class);
        assertEquals("London Thameside Hostel", text(back, R.id.tv_detailsHostelName));
        waitForVisible(back, R.id.button_detailRequestEmail);
        back.onBackPressed();
        shadowOf(back).getNextStartedActivity();
    }

    /** The user's requests for the hostels, made on the server as the details' button makes them. */
    private static void request(String email, String... hostelIds) throws Exception {
        // The calls go to the base URL through the http.proxyHost and http.proxyPort that HostRun
        // sets, which is how the app's own calls reach the local server.
        APIService api = new Retrofit.Builder().baseUrl("http://api.example/hostels/api/request/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class);
        for (String id : hostelIds) {
            // execute() is synchronous, so every request exists on the server before the caller
            // opens Manage Requests.
            api.SendRequestEmailFeedback(email, id).execute();
        }
    }

    /** Home, then Manage Requests, waiting for the count. */
    private static ManageRequestActivity openRequests(final String count) throws Exception {
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.button_manage_request);
        final ManageRequestActivity requests = next(home, ManageRequestActivity.class);
        // The count text is awaited because the list arrives through a server callback.
        waitFor(() -> text(requests, R.id.tv_requestCount).equals(count));
        return requests;
    }

    @Test
    public void manageRequestsListsSearchesOpensAndDeletes() throws Exception {
        signIn("manager@mail.example");
        // Requests for ids 1 and 3 give the rows London Thameside Hostel (completed) and London
        // Camden Hostel (still in progress).
        request("manager@mail.example", "1", "3");

        final ManageRequestActivity requests = openRequests("All 2");
        RecyclerView list = requests.findViewById(R.id.recyclerView_manageRequest);
        assertEquals("London Thameside Hostel", rowText(list, 0, R.id.tv_row_requestHeading));
        assertEquals("Completed!", rowText(list, 0, R.id.tv_row_requestStatus));
        assertEquals("Still In Progress", rowText(list, 1, R.id.tv_row_requestStatus));

        // A request opened from a suggestion shows the details under the "Requested Hostel"
        // toolbar title.
        pickSuggestion(requests, R.id.et_requestSearch, "London C");
        final HostelDetailsActivity details = next(requests, HostelDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_detailsHostelName).equals("London Camden Hostel"));
        assertEquals("Requested Hostel", text(details, R.id.toolbar_title));
        details.onBackPressed();
        final ManageRequestActivity again = next(details, ManageRequestActivity.class);
        waitFor(() -> text(again, R.id.tv_requestCount).equals("All 2"));

        list = again.findViewById(R.id.recyclerView_manageRequest);
        // Deleting row 0 removes Thameside, so the count falls to "All 1" and Camden moves up to
        // row 0.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_row_requestDelete).performClick();
        waitFor(() -> text(again, R.id.tv_requestCount).equals("All 1"));
        assertEquals("London Camden Hostel", rowText(list, 0, R.id.tv_row_requestHeading));
        // the search box and, after a visit to the details, the count follow the delete
        final AutoCompleteTextView search = type(again, R.id.et_requestSearch, "London");
        // After the delete, the suggestions for "London" contain only Camden.
        waitFor(() -> search.getAdapter().getCount() == 1 && search.getAdapter().getItem(0).equals("London Camden Hostel"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        HostelDetailsActivity camden = next(again, HostelDetailsActivity.class);
        camden.onBackPressed();
        final ManageRequestActivity afterDetails = next(camden, ManageRequestActivity.class);
        // After the details, the count still reads "All 1" rather than the count from before the
        // delete.
        waitFor(() -> text(afterDetails, R.id.tv_requestCount).equals("All 1"));
        afterDetails.onBackPressed();
        next(afterDetails, MainActivity.class);
    }

    @Test
    public void twoDeletesTappedAtOnceRemoveTheirOwnRows() throws Exception {
        signIn("tidy@mail.example");
        // Three requests, for ids 1, 3 and 5, give three rows.
        request("tidy@mail.example", "1", "3", "5");
        final ManageRequestActivity requests = openRequests("All 3");
        RecyclerView list = requests.findViewById(R.id.recyclerView_manageRequest);
        // Both delete taps are made before any idle, so the positions refer to the original rows:
        // Thameside at 0 and Camden at 1. Only St Pauls from id 5 should remain.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_row_requestDelete).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_row_requestDelete).performClick();
        waitFor(() -> text(requests, R.id.tv_requestCount).equals("All 1"));
        assertEquals("London St Pauls Hostel", rowText(list, 0, R.id.tv_row_requestHeading));
        requests.onBackPressed();
    }

    @Test
    public void manageRequestsShowsTheSignedInUsersRequestsAsTheServerHasThemNow() throws Exception {
        signIn("first@mail.example");
        // One request is made here directly and a second through Camden's button below, so the
        // list should read "All 2".
        request("first@mail.example", "1");
        ManageRequestActivity requests = openRequests("All 1");
        ((RecyclerView) requests.findViewById(R.id.recyclerView_manageRequest))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        HostelDetailsActivity details = next(requests, HostelDetailsActivity.class);
        menu(details, R.id.toolbar_details, R.id.action_home_detail);
        next(details, MainActivity.class);

        final HostelDetailsActivity camden = openHostel(2, "London Camden Hostel");
        waitForVisible(camden, R.id.button_detailRequestEmail);
        click(camden, R.id.button_detailRequestEmail);
        waitForVisible(camden, R.id.tv_detailsRequestId);
        menu(camden, R.id.toolbar_details, R.id.action_home_detail);
        MainActivity home = next(camden, MainActivity.class);
        openRequests("All 2");

        // Signs out from Home's toolbar menu; the toast confirms it before the next user signs in.
        menu(home, R.id.toolbar_main, R.id.action_sign_out);
        waitForToast("Signed Out");
        signIn("second@mail.example");
        // A different user sees none of the first user's requests.
        openRequests("All 0");
    }

    @Test
    public void afterTheDetailsHomeTheRequestDialogsWayBackIsForgotten() throws Exception {
        signIn("dialog@mail.example");
        final HostelDetailsActivity details = openHostel(2, "London Camden Hostel");
        waitForVisible(details, R.id.button_detailRequestEmail);
        click(details, R.id.button_detailRequestEmail);
        waitForToast("Request submitted successfully");
        // The dialog's positive button leaves the details for Manage Requests.
        answerDialog("Do you want to manage your requests", DialogInterface.BUTTON_POSITIVE);
        final ManageRequestActivity requests = next(details, ManageRequestActivity.class);
        waitFor(() -> text(requests, R.id.tv_requestCount).equals("All 1"));
        ((RecyclerView) requests.findViewById(R.id.recyclerView_manageRequest))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        HostelDetailsActivity requested = next(requests, HostelDetailsActivity.class);
        // Home from a details screen that was opened from Manage Requests.
        menu(requested, R.id.toolbar_details, R.id.action_home_detail);
        MainActivity home = next(requested, MainActivity.class);

        menu(home, R.id.toolbar_main, R.id.action_sign_out);
        waitForToast("Signed Out");
        // After this path, signing in again must lead to MainActivity rather than back to Manage
        // Requests or the details.
        next(signIn("another@mail.example"), MainActivity.class);
    }
}
