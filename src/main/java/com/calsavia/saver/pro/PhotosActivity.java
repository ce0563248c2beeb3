/*
 * Full-screen pager viewer for the shared list of status pictures, opened at the index given by
 * the intent extra "position". A ViewPager backed by PhotoPagerAdapter loads each file with Glide.
 * onPageScrolled and the next and previous buttons keep currentPosition in step with the page
 * shown, and every action (share, delete, repost, hide) works on that index. A Timer-driven
 * SlideshowTimerTask hops to the UI thread on each tick to advance pages, and whether the play or
 * pause button is visible records whether a slideshow is running. Deleting or moving a picture
 * removes it through StatusImagesFragment and then closes the viewer.
 */
package com.calsavia.saver.pro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.adapter.MediaItem;
import com.zalnevan.StatusImagesFragment;
import com.ellevan.download.MediaHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.senab.photoview.PhotoView;

public class PhotosActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Set in onCreate and used as the Context for dialogs, animations and Glide loads; it keeps
     * pointing at the most recently created viewer.
     */
    public static PhotosActivity activeInstance;
    ViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Set by the MOVE or KEEP A COPY button before the share activity is launched;
     * onActivityResult drops the picture only when it is true.
     */
    private boolean pendingDelete;
    int screenWidth;
    int screenHeight;
    RelativeLayout bottomBar;
    FrameLayout slideshowButton;
    FrameLayout pauseButton;
    TimerTask slideshowTask;
    /**
     * Captured once in onCreate from images.size(); navigation and the slideshow wrap or stop on
     * this count, while the adapter reads the live list size.
     */
    int imageCount;
    Random random;
    /**
     * Index into images of the picture the actions work on; onPageScrolled, the next and previous
     * buttons and the slideshow all write it.
     */
    int currentPosition;
    /**
     * Slideshow start delay and period in milliseconds, set to 1000 in onCreate.
     */
    int slideshowInterval;
    /**
     * When true, the next, previous and slideshow steps pick a random index in [0, imageCount)
     * instead of stepping in order.
     */
    boolean shuffleMode;
    Toolbar toolbar;
    ViewPager.PageTransformer pageTransformer = new FadePageTransformer();
    /**
     * A new Timer is made each time a slideshow starts, because a cancelled java.util.Timer cannot
     * schedule further tasks.
     */
    Timer timer = new Timer();
    /**
     * This holds the same list object as StatusImagesFragment.pictures, not a copy, so changes made
     * here are visible there.
     */
    ArrayList<MediaItem> images = StatusImagesFragment.pictures;

    /**
     * Sends the file as a JPEG stream to the one app package set on the intent. If no activity
     * handles it, startActivity throws ActivityNotFoundException and a toast is shown instead.
     */
    private void sendToWhatsapp(String url) {
        Intent whatsappIntent = new Intent("android.intent.action.SEND");
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.setType("image/jpeg");
        whatsappIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(url)));
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            PhotosActivity.this.startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            MediaHelper.showToast(getApplicationContext(), "Whatsapp have not been installed.");
        }
    }

    /**
     * Asks whether the picture should be moved or copied. Both buttons launch the same custom
     * share action with the paths in EXTRA_STREAM and request code 215, and differ only in the
     * doCut extra and pendingDelete. A failed launch shows DialogHelper's update dialog.
     */
    private void showMoveOrCopyDialog(final ArrayList<String> selectedUrls) {
        final Dialog dialog = new Dialog(activeInstance, R.style.CustomDialogTheme);
        View viewattach = activeInstance.getLayoutInflater().inflate(R.layout.dialog_delete, null);
        TextView textView1 = viewattach.findViewById(R.id.textView1);
        textView1.setTypeface(MediaHelper.typeface);
        textView1.setText("HIDE OPTIONS");
        TextView mesTextView = viewattach.findViewById(R.id.tv_dialogText);
        mesTextView.setTypeface(MediaHelper.typeface);
        mesTextView.setText("choose option for your selectedUrls picture(s)");
        dialog.setContentView(viewattach);
        ((TextView) viewattach.findViewById(R.id.tvDelete)).setText("MOVE");
        ((TextView) viewattach.findViewById(R.id.tvCancel)).setText("KEEP A COPY");
        viewattach.findViewById(R.id.rlDelete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Recorded before launching so that onActivityResult knows the file was moved and
                // must leave the list.
                PhotosActivity.this.pendingDelete = true;
                Intent shareintent = new Intent("ACTION_LOCK_GOLD_SHARE_ACTIVITY");
                shareintent.putExtra("doCut", true);
                shareintent.putExtra("type", "insta_pics");
                shareintent.putStringArrayListExtra("android.intent.extra.STREAM", selectedUrls);
                try {
                    PhotosActivity.this.startActivityForResult(shareintent, 215);
                } catch (Exception e) {
                    DialogHelper.showUpdateDialog(activeInstance);
                }
                dialog.dismiss();
            }
        });
        viewattach.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A copy leaves the original in place, so the result must not remove it from the
                // list.
                PhotosActivity.this.pendingDelete = false;
                Intent shareintent = new Intent("ACTION_LOCK_GOLD_SHARE_ACTIVITY");
                shareintent.putExtra("doCut", false);
                shareintent.putExtra("type", "insta_pics");
                shareintent.putStringArrayListExtra("android.intent.extra.STREAM", selectedUrls);
                try {
                    PhotosActivity.this.startActivityForResult(shareintent, 215);
                } catch (Exception e) {
                    DialogHelper.showUpdateDialog(activeInstance);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Called repeatedly while the pager moves; position is the index of the leftmost visible page,
     * so currentPosition follows the scroll and the title shows that file's name. Unlike in
     * onCreate the name is not shortened, and an index outside the list gives an empty title.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.currentPosition = position;
        try {
            getSupportActionBar().setTitle(new File(this.images.get(this.currentPosition).path).getName());
        } catch (Exception e) {
            getSupportActionBar().setTitle("");
        }
    }

    /**
     * Fades the bottom bar and toolbar out when the bottom bar is visible, otherwise fades both
     * in. setFillAfter keeps each bar at its final alpha, and the listeners set bottomBar to GONE
     * or VISIBLE only when the animation ends, which is what the next call reads.
     */
    public void toggleControls() {
        Animation hideAnim = AnimationUtils.loadAnimation(activeInstance, android.R.anim.fade_out);
        Animation showAnim = AnimationUtils.loadAnimation(activeInstance, android.R.anim.fade_in);
        hideAnim.setFillAfter(true);
        showAnim.setFillAfter(true);
        hideAnim.setAnimationListener(new HideAnimationListener());
        showAnim.setAnimationListener(new ShowAnimationListener());
        // bottomBar visibility stands for the state of both bars.
        if (this.bottomBar.getVisibility() == View.VISIBLE) {
            this.bottomBar.startAnimation(hideAnim);
            this.toolbar.startAnimation(hideAnim);
            return;
        }
        this.bottomBar.startAnimation(showAnim);
        this.toolbar.startAnimation(showAnim);
    }

    /**
     * Matches the launch from showMoveOrCopyDialog by request code 215. A confirmed move removes
     * the entry at currentPosition through StatusImagesFragment.removeItem and closes the viewer.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The image was moved out (not copied), so it leaves this list
        if (requestCode == 215 && resultCode == RESULT_OK && this.pendingDelete) {
            StatusImagesFragment.instance.removeItem(currentPosition);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Next wraps from the last index to 0; with imageCount 5, position 4 goes to 0. The
            // page change is animated.
            case R.id.rlNext:
                if (this.shuffleMode) {
                    this.currentPosition = this.random.nextInt(this.imageCount);
                } else {
                    if (this.currentPosition < this.imageCount - 1) {
                        this.currentPosition++;
                    } else {
                        this.currentPosition = 0;
                    }
                }
                this.viewPager.setCurrentItem(this.currentPosition, true);
                return;
            // Previous wraps the other way; with imageCount 5, position 0 goes to 4.
            case R.id.rlPrevious:
                if (this.shuffleMode) {
                    this.currentPosition = this.random.nextInt(this.imageCount);
                } else {
                    if (this.currentPosition > 0) {
                        this.currentPosition--;
                    } else {
                        this.currentPosition = this.imageCount - 1;
                    }
                }
                this.viewPager.setCurrentItem(this.currentPosition);
                return;
            case R.id.rlExport:
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(this.images.get(this.currentPosition).path)));
                startActivity(Intent.createChooser(intent, "Share Image"));
                return;
            // A running slideshow (pause button shown) is stopped first, so the page cannot change
            // while the confirm dialog is open and the confirmed delete hits the picture on
            // screen.
            case R.id.rlDelete:
                if (this.pauseButton.getVisibility() == View.VISIBLE) {
                    this.slideshowTask.cancel();
                    this.timer.cancel();
                    this.slideshowButton.setVisibility(View.VISIBLE);
                    this.pauseButton.setVisibility(View.GONE);
                }
                final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
                View viewattach = getLayoutInflater().inflate(R.layout.dialog_delete, null);
                ((TextView) viewattach.findViewById(R.id.textView1)).setTypeface(MediaHelper.typeface);
                ((TextView) viewattach.findViewById(R.id.tv_dialogText)).setTypeface(MediaHelper.typeface);
                dialog.setContentView(viewattach);
                viewattach.findViewById(R.id.rlDelete).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The path is read when confirm is pressed. DeleteImageTask deletes it off
                        // the UI thread and closes the viewer when done.
                        new DeleteImageTask(PhotosActivity.this.images.get(PhotosActivity.this.currentPosition).path).execute();
                        dialog.dismiss();
                    }
                });
                viewattach.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            // Starts the slideshow. It hides the controls if they are shown, fades the pager in
            // and schedules a new task on a new Timer. The first tick and each later tick come
            // slideshowInterval ms (1000) apart. Swapping play for pause marks the slideshow as
            // running.
            case R.id.btn_slideshow:
                if (this.bottomBar.getVisibility() == View.VISIBLE) {
                    toggleControls();
                }
                this.viewPager.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
                this.timer = new Timer();
                this.slideshowTask = new SlideshowTimerTask();
                this.timer.scheduleAtFixedRate(this.slideshowTask, this.slideshowInterval, this.slideshowInterval);
                this.slideshowButton.setVisibility(View.GONE);
                this.pauseButton.setVisibility(View.VISIBLE);
                return;
            case R.id.btn_pause:
                // Reachable only while the pause button is visible, and that happens only after a
                // slideshow start has created slideshowTask and timer.
                this.slideshowTask.cancel();
                this.timer.cancel();
                this.slideshowButton.setVisibility(View.VISIBLE);
                this.pauseButton.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Portrait is only requested below API 26, and any failure leaves
                // orientation as it is.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
        }
        // Keeps the screen on; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_picture_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the status bar color to apply.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        activeInstance = this;
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.random = new Random();
        this.slideshowInterval = 1000;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        findViewById(R.id.rlNext).setOnClickListener(this);
        findViewById(R.id.rlPrevious).setOnClickListener(this);
        findViewById(R.id.rlExport).setOnClickListener(this);
        findViewById(R.id.rlDelete).setOnClickListener(this);
        this.slideshowButton = findViewById(R.id.btn_slideshow);
        this.slideshowButton.setOnClickListener(this);
        this.pauseButton = findViewById(R.id.btn_pause);
        this.pauseButton.setOnClickListener(this);
        // Counted once here, so later removals from images do not change it.
        this.imageCount = this.images.size();
        this.viewPager = findViewById(R.id.viewPager);
        this.viewPager.setOnPageChangeListener(this);
        // FadePageTransformer sets each page's alpha as the pager scrolls; true draws pages in
        // reverse order.
        this.viewPager.setPageTransformer(true, this.pageTransformer);
        this.pagerAdapter = new PhotoPagerAdapter(this);
        this.viewPager.setAdapter(this.pagerAdapter);
        // Starting index from the launching intent, or 0 if absent. It must be in range for the
        // title lookup below to succeed.
        this.currentPosition = getIntent().getIntExtra("position", 0);
        this.viewPager.setCurrentItem(this.currentPosition);
        this.bottomBar = findViewById(R.id.rlBottom);
        try {
            String name = new File(this.images.get(this.currentPosition).path).getName();
            // Names longer than 15 characters are cut to 15 characters plus "..". A 20-character
            // name keeps its first 15 characters.
            if (name.length() > 15) {
                name = name.substring(0, 15) + "..";
            }
            getSupportActionBar().setTitle(name);
        } catch (Exception e2) {
            getSupportActionBar().setTitle("");
        }
        // The "play" extra starts the slideshow at once through the same click handler as the play
        // button. bottomBar, slideshowInterval and the buttons must already be set at this point,
        // because that path reads them.
        if (getIntent().getBooleanExtra("play", false)) {
            onClick(this.slideshowButton);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_viewer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        // A running slideshow stops with the viewer.
        this.timer.cancel();
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Home acts as back. action_lock stops any slideshow and offers move or copy of the current
     * file only when a given helper package is installed, and otherwise shows an install prompt.
     * action_repost sends the current file through sendToWhatsapp.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_lock:
                if (this.pauseButton.getVisibility() == View.VISIBLE) {
                    this.slideshowTask.cancel();
                    this.timer.cancel();
                    this.slideshowButton.setVisibility(View.VISIBLE);
                    this.pauseButton.setVisibility(View.GONE);
                }
                // A one-element list, because showMoveOrCopyDialog and the share intent take a
                // list of paths.
                ArrayList<String> uris = new ArrayList();
                uris.add(this.images.get(this.currentPosition).path);
                if (DialogHelper.isPackageInstalled("com.app.calculator.vault.hider", getPackageManager())) {
                    showMoveOrCopyDialog(uris);
                    break;
                } else {
                    DialogHelper.showInstallDialog(activeInstance);
                    break;
                }
            case R.id.action_repost:
                sendToWhatsapp(images.get(currentPosition).path);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The current page is tracked in onPageScrolled, so these two callbacks do nothing.
     */
    public void onPageSelected(int position) {
    }

    public void onPageScrollStateChanged(int state) {
    }

    // Fades pages out as they move away from the center
    class FadePageTransformer implements ViewPager.PageTransformer {
        /**
         * Alpha of a page that is a full page width from center.
         */
        private float minAlpha = 0.3f;

        FadePageTransformer() {
        }

        /**
         * position is the page's offset from center in page widths: 0 is centered and ±1 is one
         * page away. Pages further off are fully transparent. Between these, alpha falls linearly
         * from 1 to minAlpha; position 0.5 gives 0.3 + 0.5 × 0.7 = 0.65.
         */
        public void transformPage(View view, float position) {
            if (position < -1.0f || position > 1.0f) {
                view.setAlpha(0.0f);
                return;
            }
            view.setAlpha(this.minAlpha + ((1.0f - Math.abs(position)) * (1.0f - this.minAlpha)));
        }
    }

    /**
     * Deletes one file on a background thread behind a progress dialog. Back on the UI thread it
     * updates the fragment's list and finishes the activity.
     */
    public class DeleteImageTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String filePath;
        boolean deleted;

        public DeleteImageTask(String filePath) {
            this.filePath = filePath;
        }

        public Void doInBackground(Void... params) {
            // deleted is true when delete succeeds or the file is already gone, so a missing file
            // counts as removed. The file is passed to MediaHelper.scanMediaFile either way.
            this.deleted = new File(this.filePath).delete() || !new File(this.filePath).exists();
            MediaHelper.scanMediaFile(PhotosActivity.this.getApplicationContext(), new File(this.filePath), "image/*");
            return null;
        }

        public void onPostExecute(Void result) {
            // Dismissing the dialog is wrapped in try so that a failed dismiss does not stop the
            // list update and finish below.
            try {
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            // A picture whose file is still on storage stays in the list.
            if (this.deleted) {
                StatusImagesFragment.instance.removeItem(currentPosition);
            }
            PhotosActivity.this.images.remove(this.filePath);
            PhotosActivity.this.finish();
            super.onPostExecute(result);
        }

        public void onPreExecute() {
            this.progressDialog = new ProgressDialog(PhotosActivity.this);
            this.progressDialog.setMessage("deleting..");
            // The dialog is not cancelable, so it stays up until onPostExecute.
            this.progressDialog.setCancelable(false);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * ViewPager creates a page when it nears view and destroys it when it moves away. getCount
     * reads the live list size rather than imageCount.
     */
    private class PhotoPagerAdapter extends PagerAdapter {
        public PhotoPagerAdapter(Context context) {
        }

        public int getCount() {
            return PhotosActivity.this.images.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Loads the file with Glide into a new PhotoView added to the pager, sized to the screen
         * width and the screen height minus 100 px. The returned view is itself the key that
         * isViewFromObject compares.
         */
        public Object instantiateItem(View container, int position) {
            String str = PhotosActivity.this.images.get(position).path;
            PhotoView photoView = new PhotoView(PhotosActivity.this);
            Glide.with(PhotosActivity.activeInstance)
                    .load(new File(str)).override(screenWidth, screenHeight - 100).clone().into(photoView);
            ((ViewPager) container).addView(photoView);
            return photoView;
        }

        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }

        /**
         * Returning null means the adapter saves no state of its own.
         */
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Listener for the fade-out in toggleControls. Only the end event matters: bottomBar goes GONE
     * then, so the next toggle sees it as hidden.
     */
    class HideAnimationListener implements Animation.AnimationListener {
        HideAnimationListener() {
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            PhotosActivity.this.bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Counterpart for the fade-in: bottomBar becomes VISIBLE only once the animation ends.
     */
    class ShowAnimationListener implements Animation.AnimationListener {
        ShowAnimationListener() {
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            PhotosActivity.this.bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Timer ticks run on the Timer's background thread, so each tick posts a SlideshowRunnable to
     * the UI thread, where views and currentPosition are touched.
     */
    class SlideshowTimerTask extends TimerTask {

        // Advances the slideshow on the UI thread; stops it after the last image
        class SlideshowRunnable implements Runnable {
            SlideshowRunnable() {
            }

            public void run() {
                // Once currentPosition reaches imageCount, it is stepped back to the last index,
                // the timer stops, the controls are shown if hidden, and play replaces pause.
                if (PhotosActivity.this.currentPosition >= PhotosActivity.this.imageCount) {
                    PhotosActivity.this.currentPosition = PhotosActivity.this.currentPosition - 1;
                    PhotosActivity.this.slideshowTask.cancel();
                    PhotosActivity.this.timer.cancel();
                    if (PhotosActivity.this.bottomBar.getVisibility() != View.VISIBLE) {
                        PhotosActivity.this.toggleControls();
                    }
                    PhotosActivity.this.slideshowButton.setVisibility(View.VISIBLE);
                    PhotosActivity.this.pauseButton.setVisibility(View.GONE);
                } else if (PhotosActivity.this.shuffleMode) {
                    PhotosActivity.this.currentPosition = PhotosActivity.this.random.nextInt(PhotosActivity.this.imageCount);
                    PhotosActivity.this.viewPager.setCurrentItem(PhotosActivity.this.currentPosition, true);
                } else {
                    // The post-increment passes the index from before the increment to the pager.
                    // The next tick then moves one further, unless onPageScrolled has rewritten
                    // currentPosition as the page moves.
                    PhotosActivity.this.viewPager.setCurrentItem(PhotosActivity.this.currentPosition++, true);
                }
            }
        }

        SlideshowTimerTask() {
        }

        public void run() {
            PhotosActivity.this.runOnUiThread(new SlideshowRunnable());
        }
    }
}
