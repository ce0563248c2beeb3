/*
 * Drives the saved-statuses screen end to end under Robolectric, using helpers inherited from
 * Jobs. Each test writes picture or video files into the saved folders, opens DownloadsActivity
 * from the home button, and then works the grid through menu items, long-press dialogs and the
 * viewers it opens. Results are read back from Robolectric shadows: the next started intent, the
 * latest toast, files on disk and adapter counts. In these tests the file written last sits at
 * grid position 0, and several asserts depend on that order and on the fragments' static instance
 * and pictures fields.
 */
package com.calsavia.saver.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalnevan.StatusImagesFragment;
import com.zalnevan.StatusVideosFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.List;

public class SavedTest extends Jobs {
    /**
     * Only the first cell's tick box is read, and its visibility stands for tick mode on the whole
     * grid, so it needs at least one cell on screen.
     */
    private static int tickBoxes(RecyclerView grid) {
        return cell(grid, 0).findViewById(R.id.checkBox1).getVisibility();
    }

    @Test
    public void menuEditsSharesDeletesAndHidesTickedPictures() throws Exception {
        // The grid lists these as c.gif, b.png, a.jpg, so the deletes below of positions 0 and 1
        // remove third and second.
        File first = write(savedPictures(), "a.jpg", 10, 1);
        File second = write(savedPictures(), "b.png", 10, 2);
        File third = write(savedPictures(), "c.gif", 10, 3);
        DownloadsActivity saved = fromHome(R.id.btnDownloads, DownloadsActivity.class);
        RecyclerView grid = grid(StatusImagesFragment.instance);
        assertEquals(3, grid.getAdapter().getItemCount());

        // Edit mode shows the tick boxes; the single tap is then widened by select-all, so the
        // share below carries all 3 files, not 1.
        shadowOf(saved).clickMenuItem(R.id.item_edit);
        tap(grid, 0, R.id.checkBox1);
        assertEquals(View.VISIBLE, tickBoxes(grid));
        shadowOf(saved).clickMenuItem(R.id.item_selectall);
        shadowOf(saved).clickMenuItem(R.id.item_share);
        // The started activity is a chooser, and the real send intent is wrapped in its
        // EXTRA_INTENT.
        Intent share = shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(3, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        shadowOf(saved).clickMenuItem(R.id.item_cancel);
        assertEquals(View.GONE, tickBoxes(grid));

        shadowOf(saved).clickMenuItem(R.id.item_edit);
        tap(grid, 0, R.id.checkBox1);
        tap(grid, 1, R.id.checkBox1);
        // Delete only asks; the files go once the dialog's rlDelete row is tapped, leaving a.jpg
        // as the single item.
        shadowOf(saved).clickMenuItem(R.id.item_delete);
        tapInDialog(R.id.rlDelete);
        assertFalse(third.exists());
        assertFalse(second.exists());
        assertEquals(1, grid.getAdapter().getItemCount());

        // With the vault app present, hide confirms and then starts the vault for a result instead
        // of sending the user to the store.
        installApp("com.app.calculator.vault.hider");
        shadowOf(saved).clickMenuItem(R.id.item_edit);
        tap(grid, 0, R.id.checkBox1);
        shadowOf(saved).clickMenuItem(R.id.item_hide);
        tapInDialog(R.id.rlDelete);
        Intent lock = shadowOf(saved).getNextStartedActivityForResult().intent;
        assertEquals(first.getAbsolutePath(), lock.getStringArrayListExtra(Intent.EXTRA_STREAM).get(0));
        // The grid drops from 1 to 0 only once RESULT_OK is fed back, not when the vault is
        // started.
        shadowOf(saved).receiveResult(lock, Activity.RESULT_OK, null);
        assertEquals(0, grid.getAdapter().getItemCount());

        // With no items left, edit shows a toast instead of entering tick mode.
        shadowOf(saved).clickMenuItem(R.id.item_edit);
        assertEquals("There is no items to edit", ShadowToast.getTextOfLatestToast());
        shadowOf(saved).clickMenuItem(R.id.item_rate);
        assertEquals("market://details?id=com.calsavia.saver.pro", shadowOf(saved).getNextStartedActivity().getDataString());
    }

    /**
     * The phone's wallpaper: Robolectric's own shadow of it needs classes that SDK 35 lacks.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static because Robolectric makes the shadow object itself; the test reads the last
         * bitmap here, and the value stays set until it is overwritten.
         */
        static Bitmap bitmap;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            Wallpaper.bitmap = bitmap;
        }

        /**
         * An empty body, so the app's call to it has no effect on the test.
         */
        @Implementation
        protected void suggestDesiredDimensions(int width, int height) {
        }
    }

    /**
     * The shadow applies to this test only.
     */
    @Test
    @Config(shadows = Wallpaper.class)
    public void longPressOnPictureOffersItsActionsAndBackLeavesTickMode() throws Exception {
        write(savedPictures(), "a.jpg", 10, 1);
        File picture = write(savedPictures(), "b.jpg", 10, 2);
        DownloadsActivity saved = fromHome(R.id.btnDownloads, DownloadsActivity.class);
        RecyclerView grid = grid(StatusImagesFragment.instance);
        // Cell 0 is b.jpg, the file written last, which is why share must carry picture.
        View thumbnail = cell(grid, 0).findViewById(R.id.ivAlbumThumb);

        thumbnail.performLongClick();
        // Dialog rows as this test uses them: 0 share, 1 Instagram repost (the app is installed
        // first), 3 wallpaper, 5 tick mode, 2 delete.
        pickInDialog(0);
        Intent share = shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(picture), share.getParcelableExtra(Intent.EXTRA_STREAM));
        installApp("com.instagram.android");
        thumbnail.performLongClick();
        pickInDialog(1);
        assertEquals("com.instagram.android", shadowOf(saved).getNextStartedActivity().getPackage());
        thumbnail.performLongClick();
        pickInDialog(3);
        assertNotNull(Wallpaper.bitmap);
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());

        thumbnail.performLongClick();
        pickInDialog(5);
        assertEquals(View.VISIBLE, tickBoxes(grid));
        // A full down and up pair is sent; in tick mode, back only leaves tick mode and the
        // activity keeps running.
        saved.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        saved.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(View.GONE, tickBoxes(grid));
        assertFalse(saved.isFinishing());

        thumbnail.performLongClick();
        pickInDialog(2);
        // Deleting b.jpg through the long-press dialog leaves a.jpg, so the count goes from 2 to
        // 1.
        tapInDialog(R.id.rlDelete);
        assertFalse(picture.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void savedVideoPlaysOnTapSharesAndRepostsToWhatsapp() throws Exception {
        File video = write(savedVideos(), "v.mp4", 10, 1);
        DownloadsActivity saved = fromHome(R.id.btnDownloads, DownloadsActivity.class);
        RecyclerView grid = grid(StatusVideosFragment.instance);
        // A plain tap on a video cell opens the player on that file and starts it.
        tap(grid, 0, R.id.ivImage);
        VideoPlayerActivity player = follow(saved, VideoPlayerActivity.class);
        ShadowVideoView playing = shadowOf(player.videoView);
        assertEquals(video.getAbsolutePath(), playing.getVideoPath());
        assertEquals(ShadowVideoView.START, playing.getCurrentVideoState());

        cell(grid, 0).findViewById(R.id.ivImage).performLongClick();
        pickInDialog(0);
        Intent share = shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));
        installApp("com.whatsapp");
        cell(grid, 0).findViewById(R.id.ivImage).performLongClick();
        pickInDialog(1);
        Intent repost = shadowOf(saved).getNextStartedActivity();
        assertEquals("com.whatsapp", repost.getPackage());
        assertEquals("video/*", repost.getType());
    }

    @Test
    public void pictureViewerWrapsSharesPlaysAndDeletes() throws Exception {
        write(savedPictures(), "a.jpg", 10, 1);
        write(savedPictures(), "b.jpg", 10, 2);
        write(savedPictures(), "c.jpg", 10, 3);
        DownloadsActivity saved = fromHome(R.id.btnDownloads, DownloadsActivity.class);
        // Tapping position 1 (b.jpg of c, b, a) opens the pager on page 1 with its name as title.
        tap(grid(StatusImagesFragment.instance), 1, R.id.ivAlbumThumb);
        PhotosActivity viewer = follow(saved, PhotosActivity.class);
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("b.jpg", viewer.getSupportActionBar().getTitle().toString());

        // With 3 pages, next goes 1 to 2, then wraps to 0; previous from 0 wraps to 2.
        viewer.findViewById(R.id.rlNext).performClick();
        viewer.findViewById(R.id.rlNext).performClick();
        assertEquals(0, pager.getCurrentItem());
        viewer.findViewById(R.id.rlPrevious).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Export shares the current page, 2, which holds a.jpg.
        viewer.findViewById(R.id.rlExport).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File last = new File(savedPictures(), "a.jpg");
        assertEquals(Uri.fromFile(last), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The slideshow and pause buttons swap visibility as each is pressed.
        viewer.findViewById(R.id.btn_slideshow).performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.btn_pause).getVisibility());
        viewer.findViewById(R.id.btn_pause).performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.btn_slideshow).getVisibility());

        installApp("com.whatsapp");
        shadowOf(viewer).clickMenuItem(R.id.action_repost);
        assertEquals("com.whatsapp", shadowOf(viewer).getNextStartedActivity().getPackage());
        installApp("com.app.calculator.vault.hider");
        shadowOf(viewer).clickMenuItem(R.id.action_lock);
        // Cancel in the lock dialog still starts the vault, but with doCut false; the default of
        // true in the read shows the extra was set.
        tapInDialog(R.id.rlCancel);
        assertFalse(shadowOf(viewer).getNextStartedActivityForResult().intent.getBooleanExtra("doCut", true));

        // Deleting from the viewer removes a.jpg, shrinks the shared pictures list from 3 to 2 and
        // closes the viewer.
        viewer.findViewById(R.id.rlDelete).performClick();
        tapInDialog(R.id.rlDelete);
        assertFalse(last.exists());
        assertEquals(2, StatusImagesFragment.pictures.size());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void menuTappedOnEitherTabOrScreenLeftBeforeTheScanEnds() throws Exception {
        write(savedPictures(), "a.jpg", 10, 1);
        write(savedVideos(), "v.mp4", 10, 2);
        // Scan tasks are held back, so the menu taps below hit both tabs while their lists are
        // still unloaded.
        List<Runnable> scans = holdTasks();
        ActivityController<DownloadsActivity> controller = Robolectric.buildActivity(DownloadsActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.item_selectall);
        shadowOf(controller.get()).clickMenuItem(R.id.item_rate);
        assertEquals("market://details?id=com.calsavia.saver.pro", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        shadowOf(controller.get()).clickMenuItem(R.id.item_selectall);
        // The held scans run only after the screen is destroyed; the test passes if their late
        // results throw nothing.
        leave(controller);
        scans.forEach(Runnable::run);
        idle();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void slideshowStopsWhenTheViewerIsLeft() throws Exception {
        write(savedPictures(), "a.jpg", 10, 1);
        write(savedPictures(), "b.jpg", 10, 2);
        DownloadsActivity saved = fromHome(R.id.btnDownloads, DownloadsActivity.class);
        tap(grid(StatusImagesFragment.instance), 0, R.id.ivAlbumThumb);
        // Built as a controller from the intent the grid tap started, so the viewer can be left
        // under the test's control.
        ActivityController<PhotosActivity> viewer = Robolectric.buildActivity(PhotosActivity.class, started(saved, PhotosActivity.class)).setup();
        viewer.get().findViewById(R.id.btn_slideshow).performClick();
        leave(viewer);
        // Real time passes before the looper is drained, so a slide step still scheduled after
        // leaving would have moved currentPosition off 0.
        Thread.sleep(1500);
        idle();
        assertEquals(0, viewer.get().currentPosition);
    }
}
