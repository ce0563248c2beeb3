package com.calsavia.saver.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tests: the app's tasks run in place, the folders the app reads, and following the
 * app from one screen to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Jobs {
    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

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

    /**
     * From here on the app's tasks wait in the returned list until the test runs them.
     */
    static List<Runnable> holdTasks() {
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        return tasks;
    }

    /**
     * Leaves the screen with Back, through to its destruction.
     */
    static void leave(ActivityController<? extends Activity> screen) {
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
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

    /**
     * From here on, starting an activity that no installed app takes fails as on a phone; only a
     * browser takes the given web link.
     */
    static void withoutStoreApp(String webLink) {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)), browser);
    }

    static void installApp(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /**
     * Taps the view of the dialog shown last.
     */
    static Dialog tapInDialog(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(viewId).performClick();
        idle();
        return dialog;
    }

    /**
     * Taps YES in the alert dialog shown last.
     */
    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Picks an entry of the list dialog shown last.
     */
    static void pickInDialog(int index) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        idle();
    }

    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Taps the home screen's button and creates the screen it starts.
     */
    static <T extends Activity> T fromHome(int buttonId, Class<T> screen) {
        MainActivity main = home();
        main.findViewById(buttonId).performClick();
        return follow(main, screen);
    }

    static RecyclerView grid(Fragment page) {
        return page.getView().findViewById(R.id.recycler_view);
    }

    /**
     * The laid out view of the list's entry.
     */
    static View cell(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The message the dialog shown last shows.
     */
    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void tap(RecyclerView list, int position, int viewId) {
        cell(list, position).findViewById(viewId).performClick();
        idle();
    }
}
