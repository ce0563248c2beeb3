/*
 * Shows a three-column grid of picture files from a fixed folder on external storage and lets the
 * user save or lock a selection of them. onCreateView clears the shared static list and starts
 * LoadPicturesTask. That task fills the list off the main thread, sorted by modification time,
 * then on the main thread reverses it, builds the adapter and updates the empty message. The
 * options menu acts on the adapter's selected paths: saving goes through SaveImagesTask, with
 * SavePicturesCallback reporting the outcome, and locking sends an intent whose result, under
 * request code 215, resets the selection.
 */
package com.zalnevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.adapter.MediaItem;
import com.adapter.PictureAdapter;
import com.adapter.SpacingItemDecoration;
import com.ellevan.download.DownloadCallback;
import com.ellevan.download.MediaHelper;
import com.ellevan.download.SaveImagesTask;
import com.calsavia.saver.pro.DialogHelper;
import com.calsavia.saver.pro.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class PicturesFragment extends Fragment {
    /**
     * Set to the newest view's fragment in onCreateView; nothing in this class clears it again.
     */
    public static PicturesFragment instance;
    /**
     * Static, so every instance of this fragment shares it. onCreateView clears it, the load task
     * appends to it, and the adapter built in onPostExecute is handed this same list.
     */
    public static ArrayList<MediaItem> stories = new ArrayList<>();
    private PictureAdapter adapter;
    Context appContext;
    TextView emptyView;
    private RecyclerView recyclerView;
    private String storiesPath;
    private AdView adView;

    /**
     * Reads the shared list, so it reflects the last scan: it hides the message view when any
     * picture was found, otherwise sets the empty text and shows it.
     */
    private void updateEmptyState() {
        if (stories.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setText("You don't have any picture stories in your whatsapp");
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the chosen paths to whatever activity answers the custom action string. If starting it
     * throws, for example because nothing resolves the action, an update dialog is shown instead.
     * A result comes back to onActivityResult under request code 215.
     */
    private void lockAndShare(ArrayList<String> paths) {
        Intent sharingIntent = new Intent("ACTION_LOCK_GOLD_SHARE_ACTIVITY");
        sharingIntent.putExtra("doCut", false);
        sharingIntent.putExtra("type", "insta_pics");
        sharingIntent.putStringArrayListExtra(Intent.EXTRA_STREAM, paths);
        try {
            startActivityForResult(sharingIntent, 215);
        } catch (Exception e) {
            DialogHelper.showUpdateDialog(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_pictures, container, false);
        instance = this;
        // Because the list is static, clearing it before the scan keeps a recreated view from
        // listing the previous scan's files twice.
        stories.clear();
        this.emptyView = v.findViewById(R.id.tvLoading);
        // Only this one folder is scanned; listFiles does not descend into subfolders.
        this.storiesPath = Environment.getExternalStorageDirectory() + "/Whatsapp/Media/.Statuses/";
        this.recyclerView = v.findViewById(R.id.recycler_view);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(5));
        // The adapter is only created when this task finishes, so it stays null until then and the
        // menu does nothing.
        new LoadPicturesTask().execute();
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful lock, the selection is reset.
        if (requestCode == 215 && resultCode == Activity.RESULT_OK) {
            this.adapter.clearSelection();
            // Repeats the same call made right after the adapter is first built in onPostExecute.
            this.adapter.selectItem(-1, View.VISIBLE);
            updateEmptyState();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Kept for toasts and the package check. getActivity is non-null here because onCreate
        // runs while the fragment is attached.
        this.appContext = getActivity().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates with the activity's menu inflater rather than the one passed in; the item ids
        // handled below come from this resource.
        getActivity().getMenuInflater().inflate(R.menu.view_recents, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Nothing can be ticked before the scan has built the adapter.
        if (this.adapter == null) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == R.id.item_download) {
            ArrayList<String> selectedImages = this.adapter.getSelectedPaths();
            // An empty selection only shows a toast and starts no save.
            if (!selectedImages.isEmpty()) {
                // Saving runs as its own task, and SavePicturesCallback reports success or failure
                // on this fragment's activity.
                new SaveImagesTask(getActivity(), selectedImages, new SavePicturesCallback()).execute();
            } else {
                Toast.makeText(getActivity(), "Please select atLeast one picture story", Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == R.id.item_hide) {
            ArrayList<String> selectedToLock = this.adapter.getSelectedPaths();
            if (selectedToLock.isEmpty()) {
                Toast.makeText(this.appContext, "Please select some items to lock", Toast.LENGTH_SHORT).show();
                // Returns true to mark the item handled, while the other branches fall through to
                // the superclass result.
                return true;
            } else if (!DialogHelper.isPackageInstalled("com.app.calculator.vault.hider", this.appContext.getPackageManager())) {
                DialogHelper.showInstallDialog(getActivity());
            } else {
                lockAndShare(selectedToLock);
            }
        } else if (item.getItemId() == R.id.item_selectall) {
            // Select-all is left entirely to the adapter.
            this.adapter.toggleSelectAll();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does the scan on a background thread and writes only into the static list; views are touched
     * only in onPostExecute, which runs on the main thread.
     */
    class LoadPicturesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            File dir = new File(PicturesFragment.this.storiesPath);
            // listFiles returns null when the folder is missing or unreadable, which leaves the
            // list empty so the empty message is shown.
            File[] imagesFiles = dir.listFiles(new PictureFileFilter());
            if (imagesFiles != null) {
                // Sorts oldest first. For example, files modified at times 30, 10 and 20 become
                // 10, 20, 30, and onPostExecute reverses that to 30, 20, 10, so the newest picture
                // comes first.
                Arrays.sort(imagesFiles, new ModifiedTimeComparator());
            }
            if (imagesFiles != null) {
                for (File image : imagesFiles) {
                    PicturesFragment.stories.add(new MediaItem(image.getAbsolutePath()));
                }
                return null;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (!PicturesFragment.stories.isEmpty()) {
                Collections.reverse(PicturesFragment.stories);
            }
            PicturesFragment.this.adapter = new PictureAdapter(PicturesFragment.this.getActivity(), PicturesFragment.stories, true);
            PicturesFragment.this.adapter.selectItem(-1, View.VISIBLE);
            // Three columns. setHasFixedSize tells the RecyclerView that changes to its contents
            // will not change its own size.
            PicturesFragment.this.recyclerView.setLayoutManager(new GridLayoutManager(PicturesFragment.this.appContext, 3));
            PicturesFragment.this.recyclerView.setHasFixedSize(true);
            PicturesFragment.this.recyclerView.setAdapter(PicturesFragment.this.adapter);
            PicturesFragment.this.updateEmptyState();
            super.onPostExecute(result);
        }

        class ModifiedTimeComparator implements Comparator<File> {
            @Override
            public int compare(File o1, File o2) {
                // Compares the times as Long values, so no subtraction can overflow. Arrays.sort
                // on objects is stable, so files with equal times keep their listing order.
                return Long.valueOf(o1.lastModified()).compareTo(Long.valueOf(o2.lastModified()));
            }
        }

        class PictureFileFilter implements FileFilter {
            @Override
            public boolean accept(File file) {
                String s = file.getName();
                // The suffix match is case-sensitive, so a name ending in .JPG is skipped.
                return s.endsWith(".jpg") || s.endsWith(".png") || s.endsWith(".gif");
            }
        }
    }

    /**
     * Passed to SaveImagesTask, which calls one of these methods when saving ends.
     */
    class SavePicturesCallback implements DownloadCallback {
        SavePicturesCallback() {
        }

        @Override
        public void onSuccess() {
            MediaHelper.showMessage(PicturesFragment.this.getActivity(), "Story Pictures(s) are saved in StoryPictures folder in gallery.");
        }

        @Override
        public void onError(String msg) {
            // The msg text is not shown to the user.
            Toast.makeText(PicturesFragment.this.getActivity(), "Error, Try again", Toast.LENGTH_LONG).show();
        }
    }
}
