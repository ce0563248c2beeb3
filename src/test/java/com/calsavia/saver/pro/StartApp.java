package com.calsavia.saver.pro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.adapter.Story;

import promo.PromoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The README's start command (not part of the test suite): fills the statuses folder from the
 * folder named by -Dstatuses, starts the promo server stand-in on stubs/promo and the launcher
 * activity, goes on past the splash into the home
 * screen, prints what the home strip shows and writes a PNG of the screen to -Dscreenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        File source = new File(System.getProperty("statuses", "."));
        File[] files = source.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile()) {
                Files.copy(file.toPath(), new File(Jobs.statuses(), file.getName()).toPath());
            }
        }
        PromoServer.start(8089, new File("stubs/promo"));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        System.out.println("Started " + launch.getComponent().getClassName() + " from the launcher");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Jobs.started(splash, MainActivity.class)).setup().get();
        // The strip's loaders and thumbnails run on background threads: give them time.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            Jobs.idle();
        }
        System.out.println("Home screen; the strip is " + (main.findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE ? "shown" : "hidden") + " and holds:");
        for (Story story : main.items) {
            System.out.println(story.isAd ? "  promoted app: " + story.getAd().name + " (" + story.path + ")"
                    : (story.isVideo ? "  video with play mark: " : "  picture: ") + new File(story.path).getName());
        }
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot", "home.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }
}
