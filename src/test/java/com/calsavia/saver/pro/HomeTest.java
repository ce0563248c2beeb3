/*
 * Robolectric tests of the home screen. They cover the strip of status files and how it follows
 * additions, removals and an emptied folder, which screen a strip tap opens, the share and rate
 * menu entries, and the help button. Files go into the statuses folder with chosen modified times
 * before the screen is built, and the intents that taps start are followed into the next screen.
 */
package com.calsavia.saver.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.adapter.Story;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;

public class HomeTest extends Jobs {
    @Test
    public void stripListsStatusFilesHidesWhenFolderEmptiesAndShowsTheNextNewFile() throws Exception {
        File picture = write(statuses(), "a.jpg", 10, 1);
        write(statuses(), "b.mp4", 10, 2);
        // Neither picture nor video, so the strip leaves it out and holds two entries.
        write(statuses(), "notes.txt", 10, 3);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        RecyclerView strip = controller.get().findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(2, strip.getAdapter().getItemCount());

        // addItem takes a path and removeItem an absolute path; the strip's item count follows
        // each of them.
        controller.get().addItem(write(statuses(), "c.png", 10, 4).getPath());
        idle();
        assertEquals(3, strip.getAdapter().getItemCount());
        controller.get().removeItem(picture.getAbsolutePath());
        assertEquals(2, strip.getAdapter().getItemCount());

        // Empties the folder, so the rescan on resume must hide the strip.
        for (File file : statuses().listFiles()) {
            file.delete();
        }
        controller.pause().resume();
        idle();
        assertEquals(View.GONE, strip.getVisibility());

        File next = write(statuses(), "d.jpg", 10, 5);
        // A file added to the emptied strip must make it visible again as its only entry, and that
        // entry's cell must be bound.
        controller.get().addItem(next.getPath());
        idle();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(1, strip.getAdapter().getItemCount());
        assertEquals(next.getPath(), controller.get().items.get(0).path);
        assertNotNull(cell(strip, 0));
    }

    @Test
    public void stripOpensPicturesInStoryViewerAndVideosInPlayer() throws Exception {
        write(statuses(), "a.jpg", 10, 1);
        File picture = write(statuses(), "c.gif", 10, 2);
        File video = write(statuses(), "b.mp4", 10, 3);
        MainActivity main = home();
        RecyclerView strip = main.findViewById(R.id.recyclerView);

        // Strip positions are looked up by path, so the test does not depend on the strip's order.
        tap(strip, indexOf(main, picture), R.id.ivStoryImage);
        StoriesActivity stories = follow(main, StoriesActivity.class);
        // Only the two pictures reach the story viewer, not the mp4, and the viewer must open on
        // the tapped one.
        ArrayList<String> images = stories.getIntent().getStringArrayListExtra("items");
        assertEquals(2, images.size());
        int shown = ((ViewPager) stories.findViewById(R.id.jazzy_pager)).getCurrentItem();
        assertEquals(picture.getAbsolutePath(), images.get(shown));

        tap(strip, indexOf(main, video), R.id.ivStoryImage);
        VideoPlayerActivity player = follow(main, VideoPlayerActivity.class);
        ShadowVideoView playing = shadowOf(player.videoView);
        assertEquals(video.getAbsolutePath(), playing.getVideoPath());
        // The player must have been given the video's path and started.
        assertEquals(ShadowVideoView.START, playing.getCurrentVideoState());
    }

    @Test
    public void menuSharesTheAppAndRatesInStoreOrOnWeb() {
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text sits in the intent that the chooser wraps.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.Share), share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=com.calsavia.saver.pro", shadowOf(main).getNextStartedActivity().getDataString());
        String web = "http://play.google.com/store/apps/details?id=com.calsavia.saver.pro";
        // From here on the store link has no handler, so rating falls back to the web page.
        withoutStoreApp(web);
        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void helpButtonOpensHelpScreen() {
        MainActivity main = home();
        main.findViewById(R.id.btnHelp).performClick();
        FastAcc help = follow(main, FastAcc.class);
        assertEquals(help.getString(R.string.help_title), help.getTitle().toString());
    }

    /**
     * Finds a file's strip position by its absolute path; a file missing from the strip fails the
     * test with an AssertionError.
     */
    private static int indexOf(MainActivity main, File file) {
        for (Story story : main.items) {
            if (story.path.equals(file.getAbsolutePath())) {
                return main.items.indexOf(story);
            }
        }
        throw new AssertionError(file + " is not in the strip");
    }
}
