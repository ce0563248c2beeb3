/*
 * Shows saved media in a two-tab pager with a sliding tab strip, and keeps the screen on while it
 * exists. onCreate stores the display size in MediaHelper's static fields, reads the saved
 * rateCount and builds the pager. onResume prepares an interstitial and, once the screen has been
 * paused, offers a rate dialog. Leaving by back or by the toolbar arrow shows that interstitial
 * only when rateCount is above 2. Choosing to rate stores isRated, which stops the dialog from
 * appearing again.
 */
package com.calsavia.saver.pro;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.adapter.MediaPagerAdapter;
import com.ellevan.download.MediaHelper;
import com.sliding.SlidingTabLayout;

public class NewStories extends AppCompatActivity {
    public static NewStories activeInstance=null;
    MediaPagerAdapter pagerAdapter;
    ViewPager pager;
    SlidingTabLayout tabLayout;
    /**
     * There are two titles, and their count sets the number of pager pages in onCreate.
     */
    CharSequence[] tabTitles = new CharSequence[]{"\u0627\u0644\u0635\u0648\u0631", "\u0627\u0644\u0641\u064a\u062f\u064a\u0648\u0647\u0627\u062a"};
    Toolbar toolbar;
    InterstitialAd interstitialAd;
    /**
     * Set in onPause and never reset, so after the first pause every resume offers the rate
     * dialog.
     */
    boolean paused;

    /**
     * Read once from preferences in onCreate; showInterstitial requires it to be above 2, that is,
     * at least 3.
     */
    int rateCount;
    SharedPreferences preferences;
    SharedPreferences.Editor prefsEditor;

    /**
     * Makes the selection indicator white for every tab position.
     */
    class WhiteTabColorizer implements SlidingTabLayout.TabColorizer {
        WhiteTabColorizer() {
        }

        @Override
        public int getIndicatorColor(int i) {
            return Color.WHITE;
        }
    }

    /**
     * Shows the dialog only when isRated is not stored yet; prefsEditor stays null until onCreate
     * has run.
     */
    private void showRateDialog() {

        if (prefsEditor != null && !preferences.getBoolean("isRated", false)) {
            final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
            View inflate = getLayoutInflater().inflate(R.layout.rate_dialog, null);
            dialog.setContentView(inflate);
            inflate.findViewById(R.id.rlRate).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException unused) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                    // Rating is recorded with a synchronous commit after the store opens, so the
                    // next resume already skips the dialog.
                    prefsEditor.putBoolean("isRated", true);
                    prefsEditor.commit();
                    dialog.dismiss();
                }
            });
            inflate.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Cancel records nothing, so the dialog returns on a later resume.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    public void onActivityResult(int i, int i2, Intent intent) {
        // Only forwards to the base class.
        super.onActivityResult(i, i2, intent);
    }

    public void onBackPressed() {
        // The ad check runs before the base call finishes the screen.
        showInterstitial();
        super.onBackPressed();
    }

    private void showInterstitial() {
        // Example: with rateCount 2 no ad shows; with 3 and a loaded ad, it does.
        if (this.rateCount > 2 && this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception unused) {
        }
        // The screen stays on while this screen exists; the flag is cleared in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_downloads);
        activeInstance = this;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // These static fields are shared through MediaHelper, so every later reader sees this
        // screen's display size.
        MediaHelper.screenWidth = displayMetrics.widthPixels;
        MediaHelper.screenHeight = displayMetrics.heightPixels;
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.pager = findViewById(R.id.pager);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        rateCount = preferences.getInt("rateCount", 0);

        // One editor is kept for the life of the screen and reused by the rate dialog.
        prefsEditor = preferences.edit();
        // The page count comes from the title array, so adding a title adds a page.
        this.pagerAdapter = new MediaPagerAdapter(getSupportFragmentManager(), this.tabTitles, this.tabTitles.length, true);
        this.pager.setAdapter(this.pagerAdapter);
        this.tabLayout = findViewById(R.id.tabLayout);
        this.tabLayout.setDistributeEvenly(true);
        this.tabLayout.setCustomTabColorizer(new WhiteTabColorizer());
        // The even spacing and the colorizer are set before the pager is attached.
        this.tabLayout.setViewPager(this.pager);
    }

    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar up arrow goes through onBackPressed so the ad check applies.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    public void onPause() {
        this.paused = true;
        super.onPause();

    }

    public void onResume() {
        // A loaded or still-loading ad is kept; otherwise a fresh one is built and requested.
        if (this.interstitialAd == null || (!this.interstitialAd.isLoaded() && !this.interstitialAd.isLoading())) {
            this.interstitialAd = new InterstitialAd(this);
            this.interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        if(paused)
            showRateDialog();
        super.onResume();
    }

    /**
     * Does nothing when called.
     */
    public void refresh() {
    }
}
