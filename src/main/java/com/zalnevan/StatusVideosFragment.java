/*
 * Lists the saved story videos from a folder under the shared Movies directory in a two-column
 * grid and lets the user play, share, delete or hand them to a locker app. onCreateView scans the
 * folder on a worker thread, then builds the VideoAdapter on the main thread. Taps open the
 * player, and long-presses open a per-item menu. The fragment enters an edit mode where the
 * options menu acts on the adapter's selection, and the editMode flag, the two menu groups and the
 * adapter selection are switched together. Deletions run in AsyncTasks that remove only files that
 * are actually gone.
 */
package com.zalnevan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.adapter.MediaItem;
import com.adapter.VideoAdapter;
import com.adapter.SpacingItemDecoration;
import com.ellevan.download.MediaHelper;
import com.calsavia.saver.pro.DialogHelper;
import com.calsavia.saver.pro.DownloadsActivity;
import com.calsavia.saver.pro.R;
import com.calsavia.saver.pro.VideoPlayerActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Acts as the adapter's click and long-click listener, so both callbacks receive a grid position
 * into the videos list.
 */
public class StatusVideosFragment extends Fragment implements VideoAdapter.VideoItemClickListener, VideoAdapter.VideoItemLongClickListener {
    private AdView adView;
    /**
     * Holds the most recently created fragment and is assigned in onCreate.
     */
    public static StatusVideosFragment instance;
    /**
     * True while the editedMenu group is shown; the back key, cancel, a successful hide result and
     * a finished multi-delete reset it to false.
     */
    private boolean editMode;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    /**
     * Filled by the background scan and handed to the adapter; positions passed by the adapter
     * index into this list.
     */
    ArrayList<MediaItem> videos = new ArrayList<>();
    TextView emptyView;
    Context appContext;
    /**
     * Position of the last tapped or long-pressed item, read later by refreshItem, the
     * single-delete confirm and the hide result handler.
     */
    int selectedIndex;
    /**
     * Stays null until onCreateOptionsMenu runs, and every edit-mode toggle writes to it.
     */
    Menu optionsMenu;
    /**
     * Remembers which hide button was pressed so onActivityResult knows whether the files left the
     * folder.
     */
    private boolean moveChosen;

    /**
     * Shows the message only when the list is empty, so it must be called after any change to
     * videos.
     */
    private void updateEmptyView() {
        if (videos.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setText("You don't have any saved story videos");
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both buttons send the same intent to the locker activity with request code 216 and differ
     * only in the doCut flag and in moveChosen.
     */
    private void showHideDialog(final ArrayList<String> paths) {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_delete, null);
        TextView textView = inflate.findViewById(R.id.textView1);
        textView.setTypeface(MediaHelper.typeface);
        textView.setText("HIDE OPTIONS");
        TextView textView2 = inflate.findViewById(R.id.tv_dialogText);
        textView2.setTypeface(MediaHelper.typeface);
        textView2.setText("choose option for your selected video(s)");
        dialog.setContentView(inflate);
        ((TextView) inflate.findViewById(R.id.tvDelete)).setText("MOVE");
        ((TextView) inflate.findViewById(R.id.tvCancel)).setText("KEEP A COPY");
        // The button labelled MOVE sets doCut true; onActivityResult then drops the paths from the
        // grid.
        inflate.findViewById(R.id.rlDelete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                moveChosen = true;
                Intent intent = new Intent("ACTION_LOCK_GOLD_SHARE_ACTIVITY");
                intent.putExtra("doCut", true);
                intent.putExtra("type", "insta_vids");
                intent.putStringArrayListExtra("android.intent.extra.STREAM", paths);
                try {
                    // If no activity handles the action, the catch shows the update dialog instead
                    // and the dialog still closes.
                    startActivityForResult(intent, 216);
                } catch (Exception e) {
                    DialogHelper.showUpdateDialog(DownloadsActivity.instance);
                }
                dialog.dismiss();
            }
        });
        // The button labelled KEEP A COPY sets doCut false, so a successful result leaves the list
        // as is and only ends edit mode.
        inflate.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                moveChosen = false;
                Intent intent = new Intent("ACTION_LOCK_GOLD_SHARE_ACTIVITY");
                intent.putExtra("doCut", false);
                intent.putExtra("type", "insta_vids");
                intent.putStringArrayListExtra("android.intent.extra.STREAM", paths);
                try {
                    startActivityForResult(intent, 216);
                } catch (Exception e) {
                    DialogHelper.showUpdateDialog(DownloadsActivity.instance);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends one video as a file Uri to the fixed target package, and a toast reports when that
     * package has no matching activity.
     */
    private void shareToWhatsapp(String path) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setPackage("com.whatsapp");
        intent.setType("video/*");
        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            MediaHelper.showToast(getActivity(), "Whatsapp have not been installed.");
        }
    }

    /**
     * Builds the long-press menu; the click handler reads the option's index, so the order of the
     * options array decides the action.
     */
    private void showItemOptions(final int position) {
        // Indices 0 to 4 map to share, resend to the fixed package, delete, hide into locker and
        // start selection.
        final CharSequence[] options = {"\u0634\u0627\u0631\u0643", "\u0625\u0639\u0627\u062f\u0629 \u0625\u0631\u0633\u0627\u0644", "\u062d\u0630\u0641", "Hide into locker", "\u062a\u062d\u062f\u064a\u062f"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        builder.setTitle("\u0627\u062a\u062e\u0627\u0630 \u0625\u062c\u0631\u0627\u0621\u0627\u062a");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        Intent intent = new Intent("android.intent.action.SEND");
                        Uri uri = Uri.fromFile(new File(videos.get(position).path));
                        intent.setType("video/*");
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        startActivity(Intent.createChooser(intent, "Share video using"));
                        return;
                    case 1:
                        shareToWhatsapp(videos.get(position).path);
                        return;
                    case 2:
                        // The confirm listener deletes the item at selectedIndex, which
                        // onItemLongClick set to this same position before opening the menu.
                        DialogHelper.showDeleteDialog(DownloadsActivity.instance, new DeleteConfirmListener());
                        return;
                    case 3:
                        // The single path goes into a list because showHideDialog and the locker
                        // intent take a list of paths.
                        ArrayList<String> arrayList = new ArrayList<>();
                        arrayList.add(videos.get(position).path);
                        if (DialogHelper.isPackageInstalled("com.app.calculator.vault.hider", appContext.getPackageManager())) {
                            showHideDialog(arrayList);
                            return;
                        } else {
                            DialogHelper.showInstallDialog(DownloadsActivity.instance);
                            return;
                        }
                    case 4:
                        // Enters edit mode with the long-pressed item already selected.
                        optionsMenu.setGroupVisible(R.id.defaultMenu, false);
                        optionsMenu.setGroupVisible(R.id.editedMenu, true);
                        editMode = true;
                        adapter.selectItem(position, View.VISIBLE);
                        return;
                    default:
                        return;
                }
            }

            // Local listener class so the delete confirm can start the task without another
            // anonymous class.
            class DeleteConfirmListener implements DialogHelper.OnConfirmListener {
                @Override
                public void onConfirm() {
                    new DeleteVideoTask(selectedIndex).execute();
                }
            }
        });
        builder.show();
    }

    /**
     * Returns the view at once while the folder scan runs; the adapter stays null until the scan
     * finishes.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.frag_videos, viewGroup, false);
        // Clearing first stops a recreated view from appending a second copy of every file.
        videos.clear();
        emptyView = inflate.findViewById(R.id.tvLoading);
        emptyView.setTypeface(MediaHelper.typeface);
        // The folder is StoryVideos inside the public Movies directory, and the scan creates it
        // when missing.
        final String videosPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/StoryVideos";
        recyclerView = inflate.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new SpacingItemDecoration(5));
        new AsyncTask<Void, Void, Void>() {
            public Void doInBackground(Void... voidArr) {
                File file = new File(videosPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    // listFiles runs a second time here with the filter, so only names ending in
                    // .mp4 or .mkv become MediaItems.
                    for (File file2 : file.listFiles(new VideoFileFilter())) {
                        videos.add(new MediaItem(file2.getAbsolutePath()));
                    }
                }
                return null;
            }

            public void onPostExecute(Void voidR) {
                super.onPostExecute(voidR);
                // A scan that ends after the user left the screen has no grid to fill.
                if (getActivity() == null) {
                    return;
                }
                if (!videos.isEmpty()) {
                    // Shows the files in the reverse of the order listFiles returned them.
                    Collections.reverse(videos);
                }
                adapter = new VideoAdapter(getActivity(), videos);
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 2));
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
                // Listeners are set after the adapter exists, so no click can reach the fragment
                // before videos is filled.
                adapter.setClickListener(StatusVideosFragment.this);
                adapter.setLongClickListener(StatusVideosFragment.this);
                updateEmptyView();
            }

            // Matching is case-sensitive: clip.mp4 is listed but clip.MP4 is not.
            class VideoFileFilter implements FileFilter {
                @Override
                public boolean accept(File file) {
                    String name = file.getName();
                    return name.endsWith(".mp4") || name.endsWith(".mkv");
                }
            }
        }.execute();
        return inflate;
    }

    /**
     * Removes the entry at selectedIndex from the adapter, and does nothing if the scan has not
     * built it yet.
     */
    public void refreshItem() {
        if (adapter != null) {
            adapter.removeItem(selectedIndex);
        }
    }

    /**
     * Passes the path and the position to the player, and records the position in selectedIndex.
     */
    @Override
    public void onItemClick(int position) {
        selectedIndex = position;
        String str = videos.get(position).path;
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        intent.putExtra("videoPath", str);
        intent.putExtra("index", position);
        startActivity(intent);
        if (DownloadsActivity.instance != null) {
            DownloadsActivity.instance.doNothing();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 216 is the request code used by both hide dialog buttons. Cancelled or failed results
        // leave the list and edit mode untouched.
        if (requestCode == 216 && resultCode == Activity.RESULT_OK) {
            // When no items are selected, as on the long-press path, the single item at
            // selectedIndex is the one removed.
            if (moveChosen) {
                ArrayList<MediaItem> selectedItems = adapter.getSelectedItems();
                if (selectedItems.size() > 0) {
                    videos.removeAll(selectedItems);
                } else {
                    videos.remove(selectedIndex);
                }
            }
            editMode = false;
            optionsMenu.setGroupVisible(R.id.defaultMenu, true);
            optionsMenu.setGroupVisible(R.id.editedMenu, false);
            adapter.clearSelection();
            updateEmptyView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * appContext is taken here, so it is available to toasts and package checks once the fragment
     * exists.
     */
    public void onCreate(Bundle bundle) {
        instance = this;
        setHasOptionsMenu(true);
        appContext = getActivity().getApplicationContext();
        super.onCreate(bundle);
    }

    /**
     * Restores the group visibility from editMode, so a rebuilt menu matches the current mode.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        getActivity().getMenuInflater().inflate(R.menu.view_album, menu);
        this.optionsMenu = menu;
        if (editMode) {
            menu.setGroupVisible(R.id.defaultMenu, false);
            menu.setGroupVisible(R.id.editedMenu, true);
        } else {
            menu.setGroupVisible(R.id.defaultMenu, true);
            menu.setGroupVisible(R.id.editedMenu, false);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Before the scan has built the adapter, there is nothing to act on.
        if (adapter == null) {
            return super.onOptionsItemSelected(menuItem);
        }
        switch (menuItem.getItemId()) {
            case R.id.item_cancel:
                editMode = false;
                optionsMenu.setGroupVisible(R.id.defaultMenu, true);
                optionsMenu.setGroupVisible(R.id.editedMenu, false);
                adapter.clearSelection();
                break;
            case R.id.item_delete:
                // The list is captured now and handed to the task on confirm, so later selection
                // changes do not alter what is deleted.
                final ArrayList<MediaItem> selectedItems = adapter.getSelectedItems();
                if (selectedItems.size() < 1) {
                    Toast.makeText(appContext, "No items selected to delete", Toast.LENGTH_SHORT).show();
                    return true;
                }
                DialogHelper.showDeleteDialog(DownloadsActivity.instance, new DialogHelper.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        new DeleteVideosTask(selectedItems).execute();
                    }
                });
                break;
            case R.id.item_edit:
                // Entering edit mode passes -1 instead of a position, so no particular item is
                // chosen by this path.
                if (videos.size() < 1) {
                    Toast.makeText(getActivity(), "There is no items to edit", Toast.LENGTH_SHORT).show();
                    return true;
                }
                optionsMenu.setGroupVisible(R.id.defaultMenu, false);
                optionsMenu.setGroupVisible(R.id.editedMenu, true);
                editMode = true;
                adapter.selectItem(-1, View.VISIBLE);
                break;
            case R.id.item_hide:
                // Hiding needs at least one selected path and the locker package installed;
                // otherwise a toast or the install dialog appears.
                ArrayList<String> selectedPaths = adapter.getSelectedPaths();
                if (!selectedPaths.isEmpty()) {
                    if (!DialogHelper.isPackageInstalled("com.app.calculator.vault.hider", appContext.getPackageManager())) {
                        DialogHelper.showInstallDialog(DownloadsActivity.instance);
                        break;
                    } else {
                        showHideDialog(selectedPaths);
                        break;
                    }
                } else {
                    Toast.makeText(appContext, "Please select some items to lock", Toast.LENGTH_SHORT).show();
                    return true;
                }
            // Selection is toggled inside the adapter; the menu groups are not changed here.
            case R.id.item_selectall:
                adapter.toggleSelectAll();
                break;
            case R.id.item_share:
                ArrayList<String> selectedPaths2 = adapter.getSelectedPaths();
                if (selectedPaths2.size() < 1) {
                    Toast.makeText(appContext, "Select atLeast one item to share", Toast.LENGTH_SHORT).show();
                    return true;
                }
                // Sends all selected files in one SEND_MULTIPLE intent; with 3 selected paths the
                // chooser title reads Share 3 videos using...
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND_MULTIPLE");
                intent.putExtra("android.intent.extra.SUBJECT", "Story videos share");
                intent.setType("video/*");
                ArrayList arrayList = new ArrayList();
                Iterator<String> it = selectedPaths2.iterator();
                while (it.hasNext()) {
                    arrayList.add(Uri.fromFile(new File(it.next())));
                }
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
                startActivity(Intent.createChooser(intent, "Share " + arrayList.size() + " videos using.."));
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Records the position before opening the menu, so a later delete confirm targets this item.
     */
    @Override
    public void onItemLongClick(int position) {
        selectedIndex = position;
        showItemOptions(position);
    }

    /**
     * Deletes the one video at position. The MediaStore entry and the grid entry are removed only
     * when the file is gone.
     */
    class DeleteVideoTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
         */
        ProgressDialog progressDialog;
        int position;
        /**
         * Written on the worker thread and read in onPostExecute.
         */
        boolean deleted;

        public DeleteVideoTask(int position) {
            this.position = position;
        }

        public Void doInBackground(Void... voidArr) {
            MediaItem item = videos.get(position);
            // A file that was already missing also counts as deleted, so a video removed by
            // another app still leaves the grid.
            deleted = new File(item.path).delete() || !new File(item.path).exists();
            if (deleted) {
                MediaHelper.scanMediaFile(getActivity(), new File(item.path), "video/*");
            }
            return null;
        }

        public void onPostExecute(Void voidR) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (adapter != null && deleted) {
                    // A video whose file is still on storage stays in the grid.
                    adapter.removeItem(position);
                }
                updateEmptyView();
            } catch (Exception unused) {
            }
            super.onPostExecute(voidR);
        }

        /**
         * The dialog is not cancelable, so the user cannot dismiss it while the file is being
         * deleted.
         */
        public void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("deleting..");
            progressDialog.setCancelable(false);
            // Max is 1 because exactly one file is deleted.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            progressDialog.setMax(1);
            super.onPreExecute();
        }
    }

    /**
     * The root view takes focus and the key listener, so back presses reach BackKeyListener while
     * this fragment is resumed.
     */
    @Override
    public void onResume() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new BackKeyListener());
        super.onResume();
    }

    /**
     * Deletes a batch of selected videos with a progress bar, then leaves edit mode and resets the
     * menu.
     */
    class DeleteVideosTask extends AsyncTask<Void, Integer, Void> {
        ProgressDialog progressDialog;
        /**
         * This field shadows the fragment's videos list, so inside the task the name means only
         * the items to delete.
         */
        ArrayList<MediaItem> videos;
        /**
         * Filled on the worker thread; the fragment's list loses these on the main thread.
         */
        ArrayList<MediaItem> deletedVideos = new ArrayList<>();

        public DeleteVideosTask(ArrayList<MediaItem> arrayList) {
            this.videos = arrayList;
        }

        /**
         * Each item is tried in turn, and one failed delete does not stop the rest.
         */
        public Void doInBackground(Void... voidArr) {
            Iterator<MediaItem> it = videos.iterator();
            int i = 0;
            while (it.hasNext()) {
                MediaItem next = it.next();
                File file = new File(next.path);
                if (file.delete() || !file.exists()) {
                    // The fragment list loses only files that are gone, in onPostExecute on the
                    // main thread.
                    deletedVideos.add(next);
                    MediaHelper.scanMediaFile(appContext, file, "video/*");
                }
                i++;
                // Progress counts items tried, not items deleted: for three items the bar reaches
                // 1, 2 and 3 even if one file stays.
                publishProgress(i);
            }
            return null;
        }

        public void onPostExecute(Void voidR) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                editMode = false;
                // Only files that are actually gone leave the adapter, and any that failed remain
                // in the grid.
                adapter.removeItems(deletedVideos);
                updateEmptyView();
                adapter.clearSelection();
                optionsMenu.setGroupVisible(R.id.defaultMenu, true);
                optionsMenu.setGroupVisible(R.id.editedMenu, false);
            } catch (Exception unused) {
            }
            super.onPostExecute(voidR);
        }

        public void onProgressUpdate(Integer... numArr) {
            progressDialog.setProgress(numArr[0]);
            super.onProgressUpdate(numArr);
        }

        public void onPreExecute() {
            // The dialog is built on DownloadsActivity.instance, so that activity must exist when
            // the task starts.
            progressDialog = new ProgressDialog(DownloadsActivity.instance);
            progressDialog.setTitle("Deleting");
            progressDialog.setMessage("Deleting videos...");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            // Max equals the number of items passed in, matching the count published by
            // doInBackground.
            progressDialog.setMax(videos.size());
            super.onPreExecute();
        }
    }

    /**
     * Registered on the root view in onResume.
     */
    class BackKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Back is consumed only while in edit mode, so it leaves edit mode instead of leaving
            // the screen. Otherwise it passes through.
            if (keyEvent.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK || !editMode) {
                return false;
            }
            // Leaving edit mode here does the same reset as the cancel menu item.
            editMode = false;
            optionsMenu.setGroupVisible(R.id.defaultMenu, true);
            optionsMenu.setGroupVisible(R.id.editedMenu, false);
            adapter.clearSelection();
            return true;
        }
    }
}
