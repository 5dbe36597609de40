/*
 * Keeps the context given at construction and uses it to reach the connectivity service and the
 * shared preferences. The dialog and ad helpers act only on the objects passed to them.
 */
package com.selnenia.hostelsdirectory.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Helpers the screens share: network state, sign-in state, the progress dialog and ad requests.
 */
public class Utils {

    private Context mContext;

    public Utils(Context mContext) {
        this.mContext = mContext;
    }

    public boolean isInternetConnected() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // When there is no active network the result is null, which is reported as offline. A
        // network that is present but not yet connected also counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    // the "status" flag that sign in sets and sign out clears
    public boolean getSignInStatus() {
        return mContext.getSharedPreferences("UK_HOSTEL_PREF", Context.MODE_PRIVATE).getBoolean("status", false);
    }

    public void showProgressDialog(ProgressDialog progressDialog, String message) {
        progressDialog.setMessage(message);
        // The dialog cannot be cancelled, so the back key will not close it. Every callback path
        // of the caller must call hideProgressDialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgressDialog(ProgressDialog progressDialog) {
        // On a null dialog, or on one that is not showing, this method does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void requestNewInterstitial(InterstitialAd interstitialAd) {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
