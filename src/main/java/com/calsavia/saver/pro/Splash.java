/*
 * Shows a full-screen splash layout and, after a fixed delay, opens MainActivity and shows an
 * interstitial ad if one has loaded by then. Each onResume creates a new InterstitialAd with the
 * unit id from R.string.ad and starts loading it. The delayed runnable posted on handler uses
 * whichever instance is current when it fires.
 */
package com.calsavia.saver.pro;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Splash extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    private final Handler handler = new Handler();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_splash);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(-1844527);
        }
        // Hides the navigation bar and lays the content out beneath it while the splash is shown.
        findViewById(R.id.imageView1).setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        // The main screen opens after a fixed 5-second delay, unless the splash is destroyed first.
        handler.postDelayed(new DelayedLaunchRunnable(), 5000);
    }

    public void onDestroy() {
        // Passing null removes every pending callback and message on this handler, including the
        // delayed launch.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void onResume() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.ad));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        super.onResume();
    }

    // Opens the main screen and shows the interstitial if it has loaded
    class DelayedLaunchRunnable implements Runnable {
        DelayedLaunchRunnable() {
        }

        /**
         * Starts MainActivity first. The ad is shown only if loading has finished, otherwise the
         * main screen opens without it, and the splash then finishes.
         */
        public void run() {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            finish();
        }
    }
}
