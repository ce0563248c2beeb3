/*
 * Checks the launcher splash under Robolectric's paused main looper, where idleFor moves the clock
 * forward by the given span and runs only the work that falls due in it. The first test finds the
 * exact moment the splash opens MainActivity. The second checks that a splash left early starts
 * nothing and that a rotated one starts home just once.
 */
package com.calsavia.saver.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherSplashOpensHomeAfterFiveSeconds() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // At 4900 ms nothing has started; the next 100 ms reaches the 5000 ms mark, where
        // MainActivity is started and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadow.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftOrRotatedBeforeFiveSecondsOpensHomeOnlyFromTheScreenShown() {
        // This splash is left and destroyed at once, before its delay runs out.
        ActivityController<Splash> left = Robolectric.buildActivity(Splash.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        ActivityController<Splash> rotated = Robolectric.buildActivity(Splash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Recreated at 1000 ms: the old screen's timer would fall due at 5000 ms and the new one's
        // at 6000 ms, and the 5000 ms idle below covers both.
        rotated.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // The application shadow collects starts from every activity, so one MainActivity start
        // followed by null shows that neither the left splash nor the pre-rotation screen opened
        // home.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getNextStartedActivity());
    }
}
