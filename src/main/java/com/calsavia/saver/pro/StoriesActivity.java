/*
 * Shows a full-screen, swipeable viewer for a list of local media file paths. The paths arrive in
 * the launching intent under "items", and the first page shown is given by "position". onCreate
 * reads the paths, wires four buttons to onClick and builds the pager, whose adapter loads each
 * path into a zoomable view with Glide. onPageSelected keeps currentPosition in step with the
 * visible page, so lock, repost and share always act on the file on screen. The lock action hands
 * the file to another app under request 215, and onActivityResult removes that file from
 * MainActivity's list and closes this screen only after a successful move.
 */
package com.calsavia.saver.pro;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.ellevan.download.MediaHelper;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class StoriesActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * currentPosition is the index into mediaPaths of the visible page. It is seeded from the
     * intent in onCreate, then updated by onPageSelected.
     */
    int itemCount, currentPosition;
    JazzyViewPager pager;
    StoryPagerAdapter pagerAdapter;
    ViewPager.PageTransformer pageTransformer;
    int screenWidth;
    int screenHeight;
    /**
     * Records which dialog choice started request 215, so onActivityResult can tell MOVE from KEEP
     * A COPY. It is set before startActivityForResult is called.
     */
    private boolean moveRequested;
    /**
     * Paths read from the "items" extra. The adapter and every action index into it, so positions
     * must stay below its size.
     */
    private ArrayList<String> mediaPaths;

    /**
     * Created in the constructor so the transformer already exists when onCreate passes it to the
     * pager.
     */
    public StoriesActivity() {
        pageTransformer = new PageFadeTransformer();
    }

    /**
     * setPackage limits the share to one app, so no chooser appears. If that app is absent,
     * startActivity throws ActivityNotFoundException and a toast is shown instead. The read-grant
     * flag lets the receiver open the file URI.
     */
    private void shareToWhatsApp(String path) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setPackage("com.whatsapp");
        intent.setType("image/jpeg");
        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MediaHelper.showToast(getApplicationContext(), "Whatsapp have not been installed.");
        }
    }

    /**
     * Reuses the delete dialog layout and relabels its two buttons. Both choices send the same
     * action with the selected paths and differ only in the "doCut" extra and moveRequested. If no
     * activity handles the action, the update dialog is shown, and the dialog closes either way.
     */
    private void showHideOptionsDialog(final ArrayList<String> selectedUrls) {
        Dialog dialog = new Dialog(StoriesActivity.this, R.style.CustomDialogTheme);
        View inflate = getLayoutInflater().inflate(R.layout.dialog_delete, null);

        TextView titleView = inflate.findViewById(R.id.textView1);
        titleView.setTypeface(MediaHelper.typeface);
        titleView.setText("HIDE OPTIONS");

        TextView messageView = inflate.findViewById(R.id.tv_dialogText);
        messageView.setTypeface(MediaHelper.typeface);
        messageView.setText("choose option for your selectedUrls picture(s)");

        dialog.setContentView(inflate);

        TextView tvMove = inflate.findViewById(R.id.tvDelete);
        tvMove.setText("MOVE");
        TextView tvKeep = inflate.findViewById(R.id.tvCancel);
        tvKeep.setText("KEEP A COPY");

        inflate.findViewById(R.id.rlDelete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                moveRequested = true;
                Intent intent = new Intent("ACTION_LOCK_GOLD_SHARE_ACTIVITY");
                intent.putExtra("doCut", true);
                intent.putExtra("type", "insta_pics");
                intent.putStringArrayListExtra("android.intent.extra.STREAM", selectedUrls);
                try {
                    // 215 must match the request code checked in onActivityResult.
                    startActivityForResult(intent, 215);
                } catch (Exception e) {
                    DialogHelper.showUpdateDialog(StoriesActivity.this);
                }
                dialog.dismiss();
            }
        });

        inflate.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                moveRequested = false;
                Intent intent = new Intent("ACTION_LOCK_GOLD_SHARE_ACTIVITY");
                intent.putExtra("doCut", false);
                intent.putExtra("type", "insta_pics");
                intent.putStringArrayListExtra("android.intent.extra.STREAM", selectedUrls);
                try {
                    startActivityForResult(intent, 215);
                } catch (Exception e) {
                    DialogHelper.showUpdateDialog(StoriesActivity.this);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void onPageScrollStateChanged(int i) {
    }

    public void onPageScrolled(int i, float f, int i2) {
    }

    /**
     * The only page callback with work to do, since every button action reads currentPosition.
     */
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when the reply is for request 215, the target returned RESULT_OK and the
        // user chose MOVE. A KEEP A COPY result leaves the list and this screen alone.
        if (requestCode == 215 && resultCode == RESULT_OK && moveRequested) {
            if (MainActivity.activeInstance != null) {
                // Removes the path of the page that was visible when lock was pressed, because the
                // dialog covered the pager in the meantime.
                MainActivity.activeInstance.removeItem(mediaPaths.get(currentPosition));
            }
            finish();
        }
        // The superclass sees every result, including after finish() has been called.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches all four buttons registered in onCreate. Any other view id falls through to the
     * default case and does nothing.
     */
    public void onClick(View view) {
        ArrayList selectedUrls;
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                return;
            case R.id.btnLock:
                // A one-element list holding the current path. The dialog opens only if the helper
                // app's package is installed; otherwise an install prompt is shown.
                selectedUrls = new ArrayList();
                selectedUrls.add(mediaPaths.get(currentPosition));
                if (DialogHelper.isPackageInstalled("com.app.calculator.vault.hider", getPackageManager())) {
                    showHideOptionsDialog(selectedUrls);
                    return;
                } else {
                    DialogHelper.showInstallDialog(StoriesActivity.this);
                    return;
                }
            case R.id.btnRepost:
                shareToWhatsApp(mediaPaths.get(currentPosition));
                return;
            case R.id.btnShare:
                // Unlike repost, this goes through a chooser with a generic image type, so any app
                // that accepts images can receive it.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(mediaPaths.get(currentPosition))));
                startActivity(Intent.createChooser(intent, "Share Image"));
                return;
            default:
                return;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // Portrait is locked only below Android O. The catch swallows any exception thrown by
            // setRequestedOrientation.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception unused) {
        }
        // Keeps the display lit while stories are shown. onDestroy clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must be read before the adapter is created, because getCount and instantiateItem index
        // this list.
        mediaPaths = getIntent().getStringArrayListExtra("items");
        setContentView(R.layout.layout_story_expand);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor needs this flag in order to take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.BLACK);
        }
        // The screen size captured here later sets the size Glide decodes each image to.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        findViewById(R.id.btnLock).setOnClickListener(this);
        findViewById(R.id.btnRepost).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        itemCount = mediaPaths.size();
        pager = findViewById(R.id.jazzy_pager);
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
        pager.setPageMargin(0);
        pager.setOnPageChangeListener(this);
        pager.setPageTransformer(true, pageTransformer);
        pagerAdapter = new StoryPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        // Seeded from the extra, defaulting to 0, so actions target the starting page even if no
        // selection callback follows setCurrentItem.
        currentPosition = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(currentPosition);
    }

    public void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Fades pages by their offset from the center, where 0 is centered and ±1 is one page away.
     * Alpha is 0.3 + (1 - |p|) * 0.7, so p = 0 gives 1.0, p = ±0.5 gives 0.65 and p = ±1 gives
     * 0.3. Pages further than one page away get alpha 0.
     */
    class PageFadeTransformer implements ViewPager.PageTransformer {

        private float minAlpha = 0.3f;

        public void transformPage(View view, float position) {

            if (position < -1 || position > 1) {
                view.setAlpha(0);
            } else {
                view.setAlpha(minAlpha +
                        (1 - Math.abs(position)) * (1 - minAlpha));
            }
        }
    }

    /**
     * Builds one PhotoView per page on demand, backed directly by mediaPaths.
     */
    private class StoryPagerAdapter extends PagerAdapter {
        public StoryPagerAdapter(Context context) {
        }

        /**
         * Drops the page view from the pager once the pager no longer needs it.
         */
        public void destroyItem(View view, int i, Object obj) {
            ((JazzyViewPager) view).removeView((ImageView) obj);
        }

        public int getCount() {
            return mediaPaths.size();
        }

        /**
         * Loads the file scaled to the screen width and to the screen height minus 100 pixels. The
         * view is added to the pager and registered under its position with setObjectForPosition.
         */
        public Object instantiateItem(View view, int i) {
            String str = mediaPaths.get(i);
            PhotoView photoView = new PhotoView(StoriesActivity.this);
            Glide.with(getApplicationContext()).load(new File(str)).override(screenWidth, screenHeight - 100).clone().into(photoView);
            ((JazzyViewPager) view).addView(photoView);
            pager.setObjectForPosition(photoView, i);
            return photoView;
        }

        /**
         * The page's key object is the view itself, so identity comparison is enough.
         */
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        /**
         * Returns null, so the adapter saves no state of its own.
         */
        public Parcelable saveState() {
            return null;
        }
    }
}
