/*
 * Tests the full-screen story viewer opened from the home strip. openStories writes two status
 * pictures, opens home and taps the first strip cell, then follows the resulting start into
 * StoriesActivity. Each test then checks what the viewer's buttons start, the toasts and messages
 * they show, and how the lock flow changes home's item list.
 */
package com.calsavia.saver.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class StoryViewerTest extends Jobs {
    /**
     * Kept so the lock test can read home's item list after the viewer closes.
     */
    private MainActivity main;

    private StoriesActivity openStories() throws Exception {
        write(statuses(), "a.jpg", 10, 1);
        write(statuses(), "b.jpg", 10, 2);
        main = home();
        // Tapping the first strip cell starts StoriesActivity, and follow builds that activity
        // from the intent.
        tap((RecyclerView) main.findViewById(R.id.recyclerView), 0, R.id.ivStoryImage);
        return follow(main, StoriesActivity.class);
    }

    @Test
    public void viewerSwipesSharesRepostsAndGoesBack() throws Exception {
        StoriesActivity stories = openStories();
        ((ViewPager) stories.findViewById(R.id.jazzy_pager)).setCurrentItem(1);
        // The expected file is taken from the viewer's own items extra at page 1, matching the
        // page just selected.
        Uri second = Uri.fromFile(new File(stories.getIntent().getStringArrayListExtra("items").get(1)));

        stories.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(stories).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(second, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        installApp("com.whatsapp");
        stories.findViewById(R.id.btnRepost).performClick();
        Intent repost = shadowOf(stories).getNextStartedActivity();
        assertEquals("com.whatsapp", repost.getPackage());
        assertEquals(second, repost.getParcelableExtra(Intent.EXTRA_STREAM));
        // With WhatsApp removed and no store app, repost can only show the not-installed toast.
        shadowOf(stories.getPackageManager()).deletePackage("com.whatsapp");
        withoutStoreApp("http://localhost/");
        stories.findViewById(R.id.btnRepost).performClick();
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());

        stories.findViewById(R.id.btnBack).performClick();
        assertTrue(stories.isFinishing());
    }

    @Test
    public void lockPromptsInstallThenMovesImageToVault() throws Exception {
        StoriesActivity stories = openStories();
        // Without the vault app, lock asks to install it, and yes() opens the vault's store page.
        stories.findViewById(R.id.btnLock).performClick();
        idle();
        yes();
        assertEquals("market://details?id=com.app.calculator.vault.hider", shadowOf(stories).getNextStartedActivity().getDataString());

        installApp("com.app.calculator.vault.hider");
        withoutStoreApp("http://localhost/");
        stories.findViewById(R.id.btnLock).performClick();
        tapInDialog(R.id.rlDelete);
        // With activity checks on, starting the vault fails and this message is shown instead.
        assertTrue(message().startsWith("Your vault app can't take these items yet."));
        // Once activity checks are off, the lock intent can be started even though no installed
        // activity handles it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        stories.findViewById(R.id.btnLock).performClick();
        tapInDialog(R.id.rlDelete);
        // The move is requested with doCut true; the viewer stays open until the result comes
        // back.
        Intent lock = shadowOf(stories).getNextStartedActivityForResult().intent;
        assertEquals("ACTION_LOCK_GOLD_SHARE_ACTIVITY", lock.getAction());
        assertTrue(lock.getBooleanExtra("doCut", false));
        assertFalse(stories.isFinishing());
        // RESULT_OK removes the moved picture from home's list, 2 to 1, and closes the viewer.
        shadowOf(stories).receiveResult(lock, Activity.RESULT_OK, null);
        assertEquals(1, main.items.size());
        assertTrue(stories.isFinishing());
    }
}
