/*
 * Runs the home screen: a horizontal strip of saved status media with promoted apps at its head,
 * plus buttons that open other screens after an optional interstitial ad. onCreate wires the views
 * and adapter, then starts a StatusLoader scan of the statuses folder and an AppListTask that
 * answers through onAppsLoaded or onLoadFailed. Either job may finish first. If the apps arrive
 * first, they go into a list the scan then replaces, so onPostExecute re-inserts the kept
 * promotedApps. onResume rescans and prepares a new interstitial, and other code can edit the
 * strip through activeInstance with addItem and removeItem.
 */
package com.calsavia.saver.pro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.adapter.Story;
import com.adapter.StoryAdapter;
import com.ellevan.download.MediaHelper;
import com.ellevan.promo.AppInfo;
import com.ellevan.promo.AppListCallback;
import com.ellevan.promo.AppListTask;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class MainActivity extends AppCompatActivity implements AppListCallback {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points here, so an older
     * instance's teardown never clears a newer one.
     */
    public static MainActivity activeInstance;
    StoryAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Backs the adapter; it starts empty and each finished scan replaces it with a new list, so
     * code should read this field each time rather than keep the list.
     */
    ArrayList<Story> items = new ArrayList();
    Button browseButton;
    SharedPreferences preferences;
    /**
     * The promoted apps of the last AppListTask result; null until one arrives, and the
     * onAppsLoaded call in onPostExecute is skipped while it stays null.
     */
    ArrayList<AppInfo> promotedApps;
    private AdView adView;
    private RecyclerView recyclerView;
    /**
     * Created and loaded in onResume; the three click listeners show it only once it is loaded,
     * and they navigate either way.
     */
    InterstitialAd interstitialAd;

    /**
     * Attached to the banner after loadAd has been called; it only passes onAdLoaded on to the
     * base listener.
     */
    class AdLoadListener extends AdListener {
        AdLoadListener() {
        }

        public void onAdLoaded() {
            super.onAdLoaded();
        }
    }

    class NewStoriesClickListener implements View.OnClickListener {
        NewStoriesClickListener() {
        }

        public void onClick(View view) {
            // The next screen starts right after show, whether or not an ad was shown.
            if (MainActivity.this.interstitialAd != null && MainActivity.this.interstitialAd.isLoaded()) {
                MainActivity.this.interstitialAd.show();
            }
            MainActivity.this.startActivity(new Intent(MainActivity.this.getApplicationContext(), NewStories.class));
        }
    }

    class FastAccClickListener implements View.OnClickListener {
        FastAccClickListener() {
        }

        public void onClick(View view) {
            if (MainActivity.this.interstitialAd != null && MainActivity.this.interstitialAd.isLoaded()) {
                MainActivity.this.interstitialAd.show();
            }
            MainActivity.this.startActivity(new Intent(MainActivity.this.getApplicationContext(), FastAcc.class));
        }
    }

    class DownloadsClickListener implements View.OnClickListener {
        DownloadsClickListener() {
        }

        public void onClick(View view) {
            if (MainActivity.this.interstitialAd != null && MainActivity.this.interstitialAd.isLoaded()) {
                MainActivity.this.interstitialAd.show();
            }
            // This screen is opened for a result under request code 999, unlike the other two.
            MainActivity.this.startActivityForResult(new Intent(MainActivity.this.getApplicationContext(), DownloadsActivity.class), 999);
        }
    }

    /**
     * Scans the statuses folder on a pool thread, then on the UI thread swaps the result into
     * items and the adapter.
     */
    private class StatusLoader extends AsyncTask<Void, Void, ArrayList<Story>> {
        class StatusFileFilter implements FileFilter {
            StatusFileFilter() {
            }

            /**
             * Suffixes are matched case-sensitively, so files ending in .JPG or .jpeg are skipped.
             */
            public boolean accept(File file) {
                String name = file.getName();
                return name.endsWith(".mp4") || name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".gif");
            }
        }

        private StatusLoader() {
        }

        public ArrayList<Story> doInBackground(Void... voidArr) {
            ArrayList<Story> arrayList = new ArrayList();
            File[] listFiles = new File(Environment.getExternalStorageDirectory() + "/Whatsapp/Media/.Statuses/").listFiles(new StatusFileFilter());
            // listFiles returns null when the folder is missing or cannot be read, and the scan
            // then yields an empty list.
            if (listFiles != null) {
                for (File file : listFiles) {
                    // Images get the two-argument Story; every other matched file gets the
                    // three-argument form with true as its third argument.
                    if (MediaHelper.isImage(file.getName())) {
                        arrayList.add(new Story(file.getAbsolutePath(), false));
                    } else {
                        arrayList.add(new Story(file.getAbsolutePath(), false, true));
                    }
                }
            }
            if (!arrayList.isEmpty()) {
                // Reverses the order listFiles gave, which the platform does not define, so the
                // strip shows the listing backwards.
                Collections.reverse(arrayList);
            }
            return arrayList;
        }

        public void onPostExecute(ArrayList<Story> arrayList) {
            // Replacing the reference drops any promoted entries that were added to the old list;
            // the null check below puts them back.
            MainActivity.this.items = arrayList;
            // An empty result hides the strip; the adapter is handed the list whatever its size.
            MainActivity.this.adapter.setStories(MainActivity.this.items);
            if (MainActivity.this.items.isEmpty()) {
                MainActivity.this.recyclerView.setVisibility(View.GONE);
            } else {
                MainActivity.this.recyclerView.setVisibility(View.VISIBLE);
            }
            if (MainActivity.this.promotedApps != null) {
                MainActivity.this.onAppsLoaded(null);
            }
            super.onPostExecute(arrayList);
        }
    }

    /**
     * Images go to StoriesActivity with every image in the strip; anything else goes to
     * VideoPlayerActivity with only this path.
     */
    public void openItem(int i) {
        Story story = this.items.get(i);
        String extension = MediaHelper.getExtension(story.path);
        if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif")) {
            ArrayList arrayList = new ArrayList();
            int position = 0;
            boolean found = false;
            // Collects image paths in strip order and records where the tapped one lands. Example:
            // items [A.jpg, V.mp4, B.png] and a tap on index 2 give the list [A, B] and position
            // 1. If isImage rejects the tapped path, position stays 0.
            for (Story story2 : this.items) {
                if (MediaHelper.isImage(story2.path)) {
                    arrayList.add(story2.path);
                    // The found flag keeps the first matching path if the same path appears
                    // twice.
                    if (!found && story2.path.equals(story.path)) {
                        position = arrayList.size() - 1;
                        found = true;
                    }
                }
            }
            Intent intent = new Intent(getApplicationContext(), StoriesActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("items", arrayList);
            startActivity(intent);
            return;
        }
        Intent intent2 = new Intent(this, VideoPlayerActivity.class);
        intent2.putExtra("videoPath", story.path);
        intent2.putExtra("index", -9);
        startActivity(intent2);
    }

    /**
     * Removes the first story with exactly this path and notifies the adapter about that one
     * position. It does nothing when no path matches or when the list or adapter is null. Unlike
     * addItem, it does not post to the UI thread, so callers must already be on it.
     */
    public void removeItem(String path) {
        if (!(this.items == null || this.adapter == null)) {
            int i = 0;
            Iterator it = this.items.iterator();
            // The loop stops on the match without counting it, so i is its index; with no match, i
            // ends at size. Example: with three items, a match at index 1 gives i = 1, and no
            // match gives i = 3, which the check below skips.
            while (it.hasNext() && !((Story) it.next()).path.equals(path)) {
                i++;
            }
            if (i < this.items.size()) {
                this.items.remove(i);
                this.adapter.notifyItemRemoved(i);
            }
        }
    }

    /**
     * Posts the insert to the UI thread so background code can call it; nothing happens until the
     * adapter exists.
     */
    public void addItem(final String path) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (MainActivity.this.adapter != null) {
                    // On an empty strip the story becomes index 0 and the hidden strip is shown
                    // again.
                    if (MainActivity.this.items.isEmpty()) {
                        MainActivity.this.recyclerView.setVisibility(View.VISIBLE);
                        MainActivity.this.items.add(new Story(path, false));
                        MainActivity.this.adapter.notifyItemInserted(0);
                        return;
                    }
                    // Otherwise the story goes in at index 1, after the first entry, not at the
                    // head.
                    MainActivity.this.items.add(1, new Story(path, false));
                    try {
                        MainActivity.this.adapter.notifyItemInserted(1);
                    } catch (Exception e) {
                        // If the single-item notify throws, a short toast appears and the whole
                        // adapter is refreshed instead.
                        Toast.makeText(MainActivity.this.getApplicationContext(), "notify", Toast.LENGTH_SHORT).show();
                        MainActivity.this.adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // Portrait is requested only below API 26; any exception from the request is
            // ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception unused) {
        }
        setContentView(R.layout.activity_main);
        activeInstance = this;
        this.adView = findViewById(R.id.adView);
        // The banner request is sent before its listener is attached, and its container rl_ad is
        // shown at once rather than on load.
        this.adView.loadAd(new AdRequest.Builder().build());
        findViewById(R.id.rl_ad).setVisibility(View.VISIBLE);
        this.adView.setAdListener(new AdLoadListener());
        this.browseButton = findViewById(R.id.browseInsta);
        this.browseButton.setOnClickListener(new NewStoriesClickListener());
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        findViewById(R.id.btnHelp).setOnClickListener(new FastAccClickListener());
        findViewById(R.id.btnDownloads).setOnClickListener(new DownloadsClickListener());
        this.recyclerView = findViewById(R.id.recyclerView);
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The adapter starts with the empty list; StatusLoader later hands it the scanned list
        // through setStories.
        this.adapter = new StoryAdapter(this, this.items);
        this.recyclerView.setAdapter(this.adapter);
        // The order in which the scan and AppListTask finish is not fixed, which is why both
        // result paths merge the promoted apps.
        new StatusLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new AppListTask(this, this).execute();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.instasave, menu);
        return true;
    }

    /**
     * Releases the banner before the static reference is cleared.
     */
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        if (activeInstance == this) {
            activeInstance = null;
        }
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_share) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Shares the R.string.Share text through a chooser.
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.Share));
            startActivity(Intent.createChooser(intent, "Share via"));
        } else if (itemId == R.id.action_rate) {
            // Tries the store app's market link first and falls back to the web page when no
            // activity can handle it.
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException unused) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }
        // Every item, handled or not, is also passed to the base class.
        return super.onOptionsItemSelected(menuItem);
    }

    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    public void onResume() {
        if (this.adView != null) {
            this.adView.resume();
        }
        if (this.adapter != null) {
            // The adapter is always set by now, so the first start scans twice, once from onCreate
            // and once here; each finished scan replaces items.
            new StatusLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // A new interstitial is built only when there is none or the current one is neither loaded
        // nor loading, so a ready or pending ad survives a pause and resume.
        if (this.interstitialAd == null || (!this.interstitialAd.isLoaded() && !this.interstitialAd.isLoading())) {
            this.interstitialAd = new InterstitialAd(this);
            this.interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        super.onResume();
    }

    /**
     * Puts one ad entry per promoted app at the head of the strip. A null list stands for the
     * apps kept from the last load, put back after a rescan replaced the items.
     */
    @Override
    public void onAppsLoaded(ArrayList<AppInfo> list) {
        if (list != null) {
            this.promotedApps = list;
        }
        // Apps go in at indices 0, 1, and so on, in list order, ahead of the stories. Example:
        // items [S1, S2] and apps [A, B] give [A, B, S1, S2].
        for (int i = 0; i < this.promotedApps.size(); i++) {
            AppInfo app = this.promotedApps.get(i);
            Story story = new Story(app.link, true);
            story.setAd(app);
            this.items.add(i, story);
        }
        // An empty result never hides the strip here; only the scan does that.
        if (!this.items.isEmpty()) {
            this.recyclerView.setVisibility(View.VISIBLE);
        }
        this.adapter.setStories(this.items);
    }

    /**
     * The strip stays as it is.
     */
    @Override
    public void onLoadFailed() {
    }
}
