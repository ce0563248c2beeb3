/*
 * Tests the promoted apps in the home strip, which a local HTTP server serves as JSON on port
 * 8089. The list names this app, an installed app and a third one. Only the third may appear,
 * ahead of the status picture, and tapping it must open its store link. With no server running,
 * the strip must hold just the status file.
 */
package com.calsavia.saver.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adapter.Story;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import promo.PromoServer;

public class PromoTest extends Jobs {
    /**
     * One JSON entry with an empty description; its image URL points at the same local server.
     */
    private static String app(String name, String packageName) {
        return "{\"imageurl\":\"http://127.0.0.1:8089/none.png\",\"name\":\"" + name + "\",\"desc\":\"\","
                + "\"link\":\"https://play.google.com/store/apps/details?id=" + packageName + "\"}";
    }

    @Test
    public void stripShowsPromotedAppsButThisAndInstalledOnesAndOpensTheirLinks() throws Exception {
        File folder = Files.createTempDirectory("promo").toFile();
        Files.write(new File(folder, "apps.json").toPath(), ("{\"success\":1,\"apps\":[" + app("Self", "com.calsavia.saver.pro")
                + "," + app("Installed", "com.installed") + "," + app("Third", "com.third") + "]}").getBytes());
        // Installed, so its entry must be left out of the strip.
        installApp("com.installed");
        write(statuses(), "a.jpg", 10, 1);
        HttpServer server = PromoServer.start(8089, folder);
        try {
            MainActivity main = home();
            assertEquals(2, main.items.size());
            Story ad = main.items.get(0);
            assertTrue(ad.isAd);
            RecyclerView strip = main.findViewById(R.id.recyclerView);
            assertEquals("Third", ((TextView) cell(strip, 0).findViewById(R.id.tvAppName)).getText().toString());
            cell(strip, 0).findViewById(R.id.ivStoryImage).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=com.third", open.getDataString());
        } finally {
            // Stopped in finally, so the port is freed for later tests even when an assertion
            // fails.
            server.stop(0);
        }
    }

    @Test
    public void failedLoadLeavesStripAsItWas() throws Exception {
        write(statuses(), "a.jpg", 10, 1);
        MainActivity main = home();
        // No promo entries arrive, so the strip holds only the picture and stays visible.
        assertEquals(1, main.items.size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.recyclerView).getVisibility());
    }
}
