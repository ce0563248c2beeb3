/*
 * Builds the shared dialogs on the caller's activity. The two vault prompts differ only in wording
 * and both go through one store dialog. Its YES tries the store app's link and falls back to the
 * web store link. The delete dialog inflates a custom layout, sets the shared typeface on its
 * texts and tells the caller's listener only about a confirmed delete.
 */
package com.calsavia.saver.pro;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ellevan.download.MediaHelper;

/**
 * Dialogs shared by the screens: the vault app's install and update prompts and the delete
 * confirmation.
 */
public class DialogHelper {
    /**
     * Package id put into both store links below, and the one checked to see whether the vault app
     * is installed.
     */
    static final String VAULT_PACKAGE = "com.app.calculator.vault.hider";

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Installed means the package manager returns its info; the NameNotFoundException it throws
     * for an unknown package becomes false, so no exception reaches the caller.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showInstallDialog(Activity activity) {
        showStoreDialog(activity, "Install the vault app", "Hiding needs the vault app. Install it now?");
    }

    public static void showUpdateDialog(Activity activity) {
        showStoreDialog(activity, "Update the vault app", "Your vault app can't take these items yet. Update it now?");
    }

    /**
     * Yes opens the vault app's store page, or its web page when no store app is there.
     */
    private static void showStoreDialog(final Activity activity, String title, String message) {
        new AlertDialog.Builder(activity, R.style.AlertDialogStyle).setTitle(title).setMessage(message)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The market scheme needs a store app to handle it; when none is there
                            // startActivity throws ActivityNotFoundException and the same page
                            // opens through the web link instead.
                            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + VAULT_PACKAGE)));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + VAULT_PACKAGE)));
                        }
                    }
                })
                .setNegativeButton("NO", null).show();
    }

    public static void showDeleteDialog(Activity activity, final OnConfirmListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialogTheme);
        // Inflated with no parent, so the root's layout params from the XML are not applied.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_delete, null);
        ((TextView) view.findViewById(R.id.textView1)).setTypeface(MediaHelper.typeface);
        ((TextView) view.findViewById(R.id.tv_dialogText)).setTypeface(MediaHelper.typeface);
        dialog.setContentView(view);
        view.findViewById(R.id.rlDelete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener runs before the dismiss, so the caller's delete work starts while
                // the dialog is still up; Cancel only dismisses and never calls the listener.
                listener.onConfirm();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
