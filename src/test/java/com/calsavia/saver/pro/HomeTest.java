package com.calsavia.saver.pro;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void stripListsStatusFilesAndHidesWhenFolderEmpties() throws Exception {
        File statuses = Jobs.statuses();
        File picture = Jobs.write(statuses, "a.jpg", 10, 1);
        File video = Jobs.write(statuses, "b.mp4", 10, 2);
        Jobs.write(statuses, "notes.txt", 10, 3);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Jobs.idle();
        RecyclerView strip = controller.get().findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(2, strip.getAdapter().getItemCount());

        controller.get().addItem(Jobs.write(statuses, "c.png", 10, 4).getPath());
        Jobs.idle();
        assertEquals(3, strip.getAdapter().getItemCount());
        controller.get().removeItem(picture.getAbsolutePath());
        assertEquals(2, strip.getAdapter().getItemCount());

        for (File file : statuses.listFiles()) {
            file.delete();
        }
        controller.pause().resume();
        Jobs.idle();
        assertEquals(View.GONE, strip.getVisibility());
    }
}
