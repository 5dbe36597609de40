/*
 * Robolectric tests of the account flow. They cover signing up and in, signing out from the home
 * toolbar menu, refused input, the sign-in prompt for managing requests, and the about page round
 * trip. Each test checks state through the same preferences the app writes, read through the
 * Robolectric application. The helpers such as launch, next, menu, click, type and signIn are
 * inherited from HostRun.
 */
package com.selnenia.hostelsdirectory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;

import com.selnenia.hostelsdirectory.activities.AboutUsActivity;
import com.selnenia.hostelsdirectory.activities.MainActivity;
import com.selnenia.hostelsdirectory.activities.SignInActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends HostRun {

    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UK_HOSTEL_PREF", Context.MODE_PRIVATE);
    }

    /**
     * The same menu item reads Sign In or Sign Out depending on the stored status, so its title
     * shows the sign-in state.
     */
    private static String signInItem(MainActivity home) {
        return ((Toolbar) home.findViewById(R.id.toolbar_main)).getMenu().findItem(R.id.action_sign_out).getTitle().toString();
    }

    @Test
    public void aNewUserSignsUpSignsInAndSignsOut() throws Exception {
        MainActivity home = launch(MainActivity.class);
        assertEquals("Sign In", signInItem(home));
        menu(home, R.id.toolbar_main, R.id.action_sign_out);
        SignInActivity signIn = signIn("walker@mail.example");
        assertEquals("walker@mail.example", preferences().getString("email", ""));
        assertTrue(preferences().getBoolean("status", false));

        home = next(signIn, MainActivity.class);
        assertEquals("Sign Out", signInItem(home));
        menu(home, R.id.toolbar_main, R.id.action_sign_out);
        // Lets two seconds of queued main-thread work run before the toast and the preference are
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Signed Out", ShadowToast.getTextOfLatestToast());
        // The default here is true on purpose: the check passes only if sign-out stored false, not
        // if the key is missing.
        assertFalse(preferences().getBoolean("status", true));
        next(home, SignInActivity.class);
    }

    @Test
    public void emptyFieldsAndWrongPasswordsAreRefused() throws Exception {
        // Creates the account first, so the later attempt meets an existing email with a wrong
        // password. Clearing the preferences then undoes the sign-in this step made.
        signIn("taken@mail.example");
        preferences().edit().clear().apply();
        SignInActivity signIn = launch(SignInActivity.class);
        // With both fields empty, the screen's first check answers before any request is sent.
        click(signIn, R.id.button_signIn);
        assertEquals("Enter email and password", ShadowToast.getTextOfLatestToast());

        type(signIn, R.id.et_signInEmail, "taken@mail.example");
        type(signIn, R.id.et_signInPassword, "other");
        click(signIn, R.id.button_signIn);
        waitForToast("Wrong password");
        assertFalse(preferences().getBoolean("status", false));
        // A refused sign-in leaves the screen open, because only a success status leads to goBack.
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void signedOutManageRequestsAsksToSignIn() {
        // Cleared so that home starts signed out whatever earlier tests left behind.
        preferences().edit().clear().apply();
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.button_manage_request);
        answerDialog("Sign in to manage requests", DialogInterface.BUTTON_POSITIVE);
        next(home, SignInActivity.class);
    }

    @Test
    public void aboutUsOpensFromTheMenuAndGoesBackHome() {
        MainActivity home = launch(MainActivity.class);
        menu(home, R.id.toolbar_main, R.id.action_about_us);
        AboutUsActivity about = next(home, AboutUsActivity.class);
        about.onBackPressed();
        next(about, MainActivity.class);
    }
}
