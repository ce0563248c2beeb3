/*
 * Robolectric tests of the status browser. They cover downloading ticked pictures and videos into
 * the saved folders, failures on a full disk, select-all and the vault hide flow, menu taps while
 * the folder scan is still held, and the rate dialog and Up. Each test writes status files with
 * chosen sizes and modified times, enters the browser from the home screen and then checks toasts,
 * dialogs and started intents.
 */
package com.calsavia.saver.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnevan.PicturesFragment;
import com.zalnevan.VideosFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BrowserTest extends Jobs {
    @Test
    public void downloadsTickedPicturesNewestFirstWithProgress() throws Exception {
        // Modified times of 100, 200, 300 and 400 seconds fix the order. The mp4 is no picture, so
        // the pictures grid holds three entries, with new.png first and old.jpg last.
        File old = write(statuses(), "old.jpg", 3000, 100);
        write(statuses(), "mid.gif", 10, 200);
        File newest = write(statuses(), "new.png", 10, 300);
        write(statuses(), "clip.mp4", 10, 400);
        NewStories browser = fromHome(R.id.browseInsta, NewStories.class);
        RecyclerView grid = grid(PicturesFragment.instance);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(newest.getAbsolutePath(), PicturesFragment.stories.get(0).path);
        assertEquals(old.getAbsolutePath(), PicturesFragment.stories.get(2).path);

        // Nothing is ticked yet, so download only toasts and writes nothing.
        shadowOf(browser).clickMenuItem(R.id.item_download);
        assertEquals("Please select atLeast one picture story", ShadowToast.getTextOfLatestToast());
        // Ticks positions 0 and 2, which are new.png and old.jpg, and leaves mid.gif at position 1
        // unticked.
        tap(grid, 0, R.id.checkBox1);
        tap(grid, 2, R.id.checkBox1);
        shadowOf(browser).clickMenuItem(R.id.item_download);
        idle();

        // The last dialog shown is the saved-folder message, so the progress dialog is the one
        // before it; it must have reached 100 and be closed.
        Dialog progress = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressBar1)).getProgress());
        assertEquals("100%", ((TextView) progress.findViewById(R.id.tvProgress)).getText().toString());
        assertFalse(progress.isShowing());
        // The copy has the same 3000 bytes, so the file was copied whole and not only created.
        assertEquals(3000, new File(savedPictures(), "old.jpg").length());
        assertTrue(new File(savedPictures(), "new.png").exists());
        assertFalse(new File(savedPictures(), "mid.gif").exists());
        Set<String> viewed = new HashSet<>();
        // Drains every started activity; each must be an image viewer intent, and together they
        // must name exactly the two saved files.
        for (Intent intent; (intent = shadowOf(browser).getNextStartedActivity()) != null; ) {
            assertEquals("image/*", intent.getType());
            viewed.add(intent.getData().getLastPathSegment());
        }
        assertEquals(Set.of("old.jpg", "new.png"), viewed);
        assertEquals("Story Pictures(s) are saved in StoryPictures folder in gallery.", message());
    }

    @Test
    public void downloadOntoFullStorageReportsTheErrorAndOpensNoCopy() throws Exception {
        write(statuses(), "a.jpg", 3000, 1);
        write(statuses(), "b.mp4", 3000, 2);
        // Both saved names are linked to /dev/full, where every write fails as on a full disk, so
        // the copy fails on both tabs.
        Files.createSymbolicLink(new File(savedPictures(), "a.jpg").toPath(), Paths.get("/dev/full"));
        Files.createSymbolicLink(new File(savedVideos(), "b.mp4").toPath(), Paths.get("/dev/full"));
        NewStories browser = fromHome(R.id.browseInsta, NewStories.class);
        tap(grid(PicturesFragment.instance), 0, R.id.checkBox1);
        shadowOf(browser).clickMenuItem(R.id.item_download);
        idle();
        assertEquals("Error, Try again", ShadowToast.getTextOfLatestToast());
        browser.pager.setCurrentItem(1);
        idle();
        tap(grid(VideosFragment.instance), 0, R.id.checkBox1);
        shadowOf(browser).clickMenuItem(R.id.item_download);
        idle();
        assertEquals("Error, try again", ShadowToast.getTextOfLatestToast());
        // A failed copy must not be opened in a viewer.
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    @Test
    public void bothTabsAskForVaultAppAndVideosTabSelectsAllDownloadsAndHides() throws Exception {
        write(statuses(), "a.mp4", 10, 1);
        write(statuses(), "b.mkv", 10, 2);
        write(statuses(), "c.jpg", 10, 3);
        NewStories browser = fromHome(R.id.browseInsta, NewStories.class);
        tap(grid(PicturesFragment.instance), 0, R.id.checkBox1);
        hideAsksForVaultApp(browser);
        ((android.view.ViewGroup) browser.tabLayout.getChildAt(0)).getChildAt(1).performClick();
        idle();
        assertEquals(1, browser.pager.getCurrentItem());
        RecyclerView grid = grid(VideosFragment.instance);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());

        // Select all twice selects and then clears every entry, so hide has nothing to lock and
        // only toasts.
        shadowOf(browser).clickMenuItem(R.id.item_selectall);
        shadowOf(browser).clickMenuItem(R.id.item_selectall);
        shadowOf(browser).clickMenuItem(R.id.item_hide);
        assertEquals("Please select some items to lock", ShadowToast.getTextOfLatestToast());
        shadowOf(browser).clickMenuItem(R.id.item_selectall);
        shadowOf(browser).clickMenuItem(R.id.item_download);
        idle();
        assertTrue(new File(savedVideos(), "a.mp4").exists());
        assertTrue(new File(savedVideos(), "b.mkv").exists());
        assertEquals("Story video(s) are saved in StoryVideos folder in gallery.", message());
        // The vault app is still missing, so hide on the videos tab gets the same install prompt.
        hideAsksForVaultApp(browser);

        installApp("com.app.calculator.vault.hider");
        shadowOf(browser).clickMenuItem(R.id.item_hide);
        // With the vault package installed, hide starts the vault app for a result and passes both
        // selected videos.
        Intent hide = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals("ACTION_LOCK_GOLD_SHARE_ACTIVITY", hide.getAction());
        assertEquals(2, hide.getStringArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void menuTappedOnEitherTabOrScreenLeftBeforeTheScanEnds() throws Exception {
        write(statuses(), "a.jpg", 10, 1);
        write(statuses(), "b.mp4", 10, 2);
        // Scan tasks are held, so both download taps land before either grid has loaded.
        List<Runnable> scans = holdTasks();
        ActivityController<NewStories> controller = Robolectric.buildActivity(NewStories.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.item_download);
        controller.get().pager.setCurrentItem(1);
        idle();
        shadowOf(controller.get()).clickMenuItem(R.id.item_download);
        leave(controller);
        // The held scans only run after the screen has been left and destroyed; the test passes
        // when none of this throws.
        scans.forEach(Runnable::run);
        idle();
        assertTrue(controller.get().isDestroyed());
    }

    /**
     * Hide without the vault app must show the install prompt, and its YES must open the vault
     * app's store link.
     */
    private static void hideAsksForVaultApp(NewStories browser) {
        shadowOf(browser).clickMenuItem(R.id.item_hide);
        yes();
        assertEquals("market://details?id=com.app.calculator.vault.hider", shadowOf(browser).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateDialogOnReturnUntilRatedThenUpLeaves() {
        ActivityController<NewStories> controller = Robolectric.buildActivity(NewStories.class).setup();
        int shown = ShadowDialog.getShownDialogs().size();
        // Pausing and resuming shows exactly one new dialog, the rate prompt.
        controller.pause().resume();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        tapInDialog(R.id.rlRate);
        assertEquals("market://details?id=com.calsavia.saver.pro", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        // Tapping rate opens this app's store page and records isRated, so the next return adds no
        // dialog.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(controller.get()).getBoolean("isRated", false));
        controller.pause().resume();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

        // Up leaves the browser by finishing it.
        shadowOf(controller.get()).clickMenuItem(android.R.id.home);
        assertTrue(controller.get().isFinishing());
    }
}
