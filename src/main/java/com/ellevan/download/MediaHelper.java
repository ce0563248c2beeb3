package com.ellevan.download;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

/**
 * Shared screen size, dialog typeface and small media helpers used across the screens.
 */
public class MediaHelper {
    /**
     * Screen size in pixels; NewStories sets them, 0 until then.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Typeface of the dialogs' text; null keeps the default font.
     */
    public static Typeface typeface;

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The text after the last dot, or "" when the path has none.
     */
    public static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1);
    }

    public static boolean isImage(String path) {
        String extension = getExtension(path);
        return extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("gif");
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(FragmentActivity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Opens the file in a viewer app; may be called from any thread.
     */
    public static void openMedia(final FragmentActivity activity, File file, String mimeType) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast(activity, "No app to open it");
                }
            }
        });
    }

    /**
     * Tells the media index that the file was added, changed or deleted.
     */
    public static void scanMediaFile(Context context, File file, String mimeType) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{mimeType}, null);
    }
}
