/*
 * Shows a two-column grid of video files from a fixed external storage folder and lets the user
 * save or lock a selection of them. onCreateView clears this instance's list and starts an
 * anonymous task. That task creates the folder if needed and collects .mp4 and .mkv files, then on
 * the main thread reverses them, builds the adapter and updates the empty message. Saving goes
 * through SaveVideosTask with SaveVideosCallback, and locking sends an intent whose result, under
 * request code 216, resets the selection. The static instance is set in onCreate and cleared in
 * onDestroy only while it still points here.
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
import com.adapter.VideoAdapter;
import com.adapter.SpacingItemDecoration;
import com.ellevan.download.DownloadCallback;
import com.ellevan.download.MediaHelper;
import com.ellevan.download.SaveVideosTask;
import com.calsavia.saver.pro.DialogHelper;
import com.calsavia.saver.pro.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;

public class VideosFragment extends Fragment {
    /**
     * Cleared in onDestroy only when it still refers to this fragment, so destroying an older
     * instance does not wipe a newer one.
     */
    public static VideosFragment instance;
    Context appContext;
    TextView emptyView;
    private VideoAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * This is an instance field that is cleared before loading. The task only appends to it.
     */
    ArrayList<MediaItem> videos = new ArrayList<>();
    private AdView adView;

    private void updateEmptyState() {
        // Hides the message once any video was found, otherwise sets the empty text and shows it.
        if (this.videos.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setText("You don't have any video stories in your whatsapp");
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same hand-off as the picture screen, but with type insta_vids and request code 216, so each
     * fragment's onActivityResult reacts only to its own request.
     */
    private void lockAndShare(ArrayList<String> paths) {
        Intent sharingIntent = new Intent("ACTION_LOCK_GOLD_SHARE_ACTIVITY");
        sharingIntent.putExtra("doCut", false);
        sharingIntent.putExtra("type", "insta_vids");
        sharingIntent.putStringArrayListExtra(Intent.EXTRA_STREAM, paths);
        try {
            startActivityForResult(sharingIntent, 216);
        } catch (Exception e) {
            DialogHelper.showUpdateDialog(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_videos, container, false);
        this.videos.clear();
        this.emptyView = v.findViewById(R.id.tvLoading);
        // The message view takes the shared typeface held by MediaHelper.
        this.emptyView.setTypeface(MediaHelper.typeface);
        // Local and final so the anonymous task below can capture it.
        final String storiesPath = Environment.getExternalStorageDirectory() + "/Whatsapp/Media/.Statuses/";
        this.recyclerView = v.findViewById(R.id.recycler_view);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(5));
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                File dir = new File(storiesPath);
                // Creates the folder when absent, so a first run finds it empty and shows the
                // empty message.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The first listFiles only checks that the folder can be read; the filtered call
                // lists it again. No sort is applied, so the order is whatever listFiles returns.
                if (dir.listFiles() != null) {
                    for (File video : dir.listFiles(new VideoFileFilter())) {
                        VideosFragment.this.videos.add(new MediaItem(video.getAbsolutePath()));
                    }
                }
                return null;
            }

            class VideoFileFilter implements FileFilter {
                @Override
                public boolean accept(File file) {
                    String s = file.getName();
                    // The suffix match is case-sensitive, and only these two extensions count.
                    return s.endsWith(".mp4") || s.endsWith(".mkv");
                }
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // A scan that ends after the user left the screen has no grid to fill.
                if (VideosFragment.this.getActivity() == null) {
                    return;
                }
                if (!VideosFragment.this.videos.isEmpty()) {
                    // Reverses the listing order, as the picture screen does after its sort.
                    Collections.reverse(VideosFragment.this.videos);
                }
                // Assigning the adapter here is what enables the menu actions, which return early
                // while it is null.
                VideosFragment.this.adapter = new VideoAdapter(VideosFragment.this.getActivity(), VideosFragment.this.videos);
                VideosFragment.this.adapter.selectItem(-1, View.VISIBLE);
                // Uses the activity's application context, which the check above ensures.
                VideosFragment.this.recyclerView.setLayoutManager(new GridLayoutManager(VideosFragment.this.getActivity().getApplicationContext(), 2));
                VideosFragment.this.recyclerView.setHasFixedSize(true);
                VideosFragment.this.recyclerView.setAdapter(VideosFragment.this.adapter);
                VideosFragment.this.updateEmptyState();
            }
        }.execute();
        return v;
    }

    /**
     * Reports the outcome of SaveVideosTask on this fragment's activity.
     */
    class SaveVideosCallback implements DownloadCallback {
        SaveVideosCallback() {
        }

        @Override
        public void onSuccess() {
            MediaHelper.showMessage(VideosFragment.this.getActivity(), "Story video(s) are saved in StoryVideos folder in gallery.");
        }

        @Override
        public void onError(String msg) {
            // The msg text is not shown to the user.
            Toast.makeText(VideosFragment.this.getActivity(), "Error, try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful lock, the selection is reset.
        if (requestCode == 216 && resultCode == Activity.RESULT_OK) {
            // A result under 216 only follows lockAndShare, which the menu calls only after the
            // adapter exists.
            this.adapter.clearSelection();
            this.adapter.selectItem(-1, View.VISIBLE);
            updateEmptyState();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        instance = this;
        setHasOptionsMenu(true);
        // getActivity is non-null here because onCreate runs while the fragment is attached.
        this.appContext = getActivity().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Same menu resource as the picture screen, so the item ids handled below match.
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
            ArrayList<String> selectedVideos = this.adapter.getSelectedPaths();
            // An empty selection only shows a toast and starts no save.
            if (!selectedVideos.isEmpty()) {
                new SaveVideosTask(getActivity(), selectedVideos, new SaveVideosCallback()).execute();
            } else {
                Toast.makeText(getActivity(), "Please select atLeast one video story", Toast.LENGTH_SHORT).show();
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
}
