package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad listener. No ad loads here, so onAdLoaded is never called.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
