// Stand-in for Google Mobile Ads: the callbacks an ad would make; since no ad loads, none is called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
