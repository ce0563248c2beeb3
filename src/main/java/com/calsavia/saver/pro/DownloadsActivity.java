package com.calsavia.saver.pro;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.adapter.MediaPagerAdapter;
import com.sliding.SlidingTabLayout;

/**
 * Saved media: tabs over the saved pictures and saved videos, whose fragments bring the menus.
 */
public class DownloadsActivity extends AppCompatActivity {
    /**
     * The saved fragments show their dialogs on this instance.
     */
    public static DownloadsActivity instance;
    CharSequence[] tabTitles = new CharSequence[]{"\u0627\u0644\u0635\u0648\u0631", "\u0627\u0644\u0641\u064a\u062f\u064a\u0648\u0647\u0627\u062a"};

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_downloads);
        instance = this;
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new MediaPagerAdapter(getSupportFragmentManager(), this.tabTitles, this.tabTitles.length, false));
        SlidingTabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(pager);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    /**
     * Called when a saved item opens in a viewer; this screen has nothing to do then.
     */
    public void doNothing() {
    }
}
