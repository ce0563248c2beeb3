package com.calsavia.saver.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test helpers: the folders the app reads, and following the app from one screen to the next.
 */
class Jobs {
    static File statuses() {
        return folder(new File(Environment.getExternalStorageDirectory(), "Whatsapp/Media/.Statuses"));
    }

    static File savedPictures() {
        return folder(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "StoryPictures"));
    }

    static File savedVideos() {
        return folder(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "StoryVideos"));
    }

    private static File folder(File folder) {
        folder.mkdirs();
        return folder;
    }

    /**
     * Writes a file of the given size, with its modified time set to the given second.
     */
    static File write(File folder, String name, int size, long second) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(second * 1000);
        return file;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The intent the activity started last, which must be for the given screen.
     */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Creates the screen from the intent the activity started last, as the system would.
     */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, started(from, screen)).setup().get();
        idle();
        return activity;
    }

    static void tap(RecyclerView list, int position, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        idle();
    }
}
