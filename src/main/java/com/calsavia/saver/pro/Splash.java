package com.calsavia.saver.pro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Splash extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    private final Handler handler = new Handler();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(1);
            }
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_splash);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(-1844527);
        }
        // 514 is HIDE_NAVIGATION (2) plus LAYOUT_HIDE_NAVIGATION (512).
        findViewById(R.id.imageView1).setSystemUiVisibility(514);
        // The main screen opens after a fixed 5-second delay, unless the splash is destroyed first.
        handler.postDelayed(new DelayedLaunchRunnable(), (long) 5000);
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void onResume() {
        // A new ad is built and loaded on every resume. The runnable uses whichever instance is
        // current.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.ad));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        super.onResume();
    }

    // Opens the main screen and shows the interstitial if it has loaded
    class DelayedLaunchRunnable implements Runnable {
        DelayedLaunchRunnable() {
        }

        public void run() {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            // If the ad has not loaded by then, the main screen opens without it.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            // Finishing keeps Back from returning to the splash.
            finish();
        }
    }
}
