/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: the listener the
 * interstitial calls when its ad closes.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
