package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google's full-screen ad. There is no ad server here: loadAd never loads one, so
 * isLoaded stays false and show has nothing to show.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
    }
}
