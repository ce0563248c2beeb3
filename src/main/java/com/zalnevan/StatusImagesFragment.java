/*
 * Shows the pictures saved in a StoryPictures folder under the public Pictures directory as a
 * three-column grid, and lets the user open, share, repost, delete or set them as wallpaper, or
 * pass them to an external hiding app. A background scan fills the static pictures list, newest
 * first, and only then builds the adapter, so until it finishes only the rating menu item does
 * anything. A long press opens an action list for one picture. The edit menu item switches to
 * multi-select, where share, hide and delete act on the adapter's selection. Every path into or
 * out of selection sets editMode and the visibility of the two menu groups together, and deletes
 * and moves shrink the list and then refresh the empty-state text.
 */
package com.zalnevan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.adapter.PictureAdapter;
import com.adapter.SpacingItemDecoration;
import com.ellevan.download.MediaHelper;
import com.calsavia.saver.pro.DialogHelper;
import com.calsavia.saver.pro.DownloadsActivity;
import com.calsavia.saver.pro.PhotosActivity;
import com.calsavia.saver.pro.R;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as the adapter's click and long-click listener, so taps on grid cells come back here with
 * the cell position.
 */
public class StatusImagesFragment extends Fragment implements PictureAdapter.PictureItemClickListener, PictureAdapter.PictureItemLongClickListener {
    /**
     * Set each time the view is created, so it points at the most recently created instance.
     */
    public static StatusImagesFragment instance;
    /**
     * Position of the last long-pressed picture, kept so onActivityResult can drop that single
     * item after a move when nothing is selected.
     */
    private int selectedPosition;
    private String picturesDir;
    /**
     * Static, so the list outlives this fragment and is shared by everything that reads it;
     * onCreateView clears it before each rescan.
     */
    public static ArrayList<MediaItem> pictures = new ArrayList<>();
    Context appContext;
    Menu optionsMenu;
    private PictureAdapter adapter;
    private RecyclerView recyclerView;
    TextView emptyView;
    /**
     * True while multi-select is active; must match which menu group is visible, since the back
     * key and the cancel item both rely on it.
     */
    private boolean editMode;
    private AdView adView;
    /**
     * Set by the hide dialog just before launching the hide activity, and read when its result
     * comes back to decide whether items leave the list.
     */
    private boolean moveMode;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.frag_pictures, container, false);
        instance = this;
        // Clears first because the list is static and the scan appends; without this a recreated
        // view would show every picture twice.
        pictures.clear();
        // The same TextView serves as the loading label during the scan and as the empty-state
        // message after it.
        emptyView = rootView.findViewById(R.id.tvLoading);
        picturesDir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/StoryPictures";
        recyclerView = rootView.findViewById(R.id.recycler_view);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(5);
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter and layout manager are attached in the task's onPostExecute, not here, so
        // adapter stays null until the scan ends.
        new LoadPicturesTask().execute();

        return rootView;
    }
    private void updateEmptyView()
    {
        // A non-empty list hides the label; an empty one turns the loading text into the
        // no-pictures message.
        if(pictures.size()>0)
            emptyView.setVisibility(View.GONE);
        else
        {
            emptyView.setText("You don't have any saved picture stories");
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onItemClick(int position) {
        // Passes only the grid position, so the viewer has to index the same shared pictures list
        // for the position to pick the right file.
        Intent mediaViewerIntent=new Intent(appContext, PhotosActivity.class);
        mediaViewerIntent.putExtra("position", position);
        startActivity(mediaViewerIntent);
        // Null-checked because the static activity reference may be unset.
        if(DownloadsActivity.instance!=null)
            DownloadsActivity.instance.doNothing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 215 is the request code both hide-dialog buttons use, so only results from the hide
        // activity reach this branch; any other result leaves the list and selection as they are.
        if(requestCode==215&& resultCode==Activity.RESULT_OK)
        {
            if (moveMode) {
                // With a selection the selected items are removed; with none, the move started
                // from a long press, so the single remembered position is removed instead.
                ArrayList<MediaItem> selectedItems=adapter.getSelectedItems();
                if(selectedItems.size()>0)
                    pictures.removeAll(selectedItems);
                else
                    pictures.remove(selectedPosition);
            }
            // Leaves multi-select whether the move or the keep-a-copy path ran.
            editMode=false;
            optionsMenu.setGroupVisible(R.id.defaultMenu, true);
            optionsMenu.setGroupVisible(R.id.editedMenu, false);
            adapter.clearSelection();
            updateEmptyView();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this flag onCreateOptionsMenu is never called and optionsMenu stays null for
        // every handler that uses it.
        setHasOptionsMenu(true);//calls onCreateOptionsMenu
        // The application context is kept for toasts, package checks and intents, so it outlives
        // the activity.
        appContext = getActivity().getApplicationContext();
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.view_album, menu);
        // Stored so the click, result, task and back-key handlers can toggle the menu groups
        // later; they assume this has already run.
        optionsMenu=menu;
        // Restores the group that matches the current mode when the menu is rebuilt, for example
        // after a configuration change.
        if(editMode)
        {
            menu.setGroupVisible(R.id.defaultMenu, false);
            menu.setGroupVisible(R.id.editedMenu, true);
        }
        else
        {
            menu.setGroupVisible(R.id.defaultMenu, true);
            menu.setGroupVisible(R.id.editedMenu, false);
        }
        super.onCreateOptionsMenu(menu, inflater);

    }
    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only rating works before the scan has built the adapter.
        if(adapter==null && item.getItemId()!=R.id.item_rate)
            return super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
            case R.id.item_rate:
                try {
                    // Tries the store app's own URI scheme first; if no app handles it, the catch
                    // opens the same package page over the web.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder("market://details?id=")
                            .append(this.appContext.getPackageName()).toString())));
                }
                catch (ActivityNotFoundException e3) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder(
                            "http://play.google.com/store/apps/details?id=").append(this.appContext.getPackageName())
                            .toString())));
                    break;
                }
                break;
            case R.id.item_selectall:
                adapter.toggleSelectAll();
                break;
            case R.id.item_cancel:
                editMode=false;
                optionsMenu.setGroupVisible(R.id.defaultMenu, true);
                optionsMenu.setGroupVisible(R.id.editedMenu, false);
                adapter.clearSelection();
                break;
            case R.id.item_hide:
                // Paths of the adapter's selected items; an empty selection shows a toast instead
                // of the hide flow.
                final ArrayList<String> paths=adapter.getSelectedPaths();
                if(!paths.isEmpty()) {
                    // The hide options are offered only when the fixed hiding package is
                    // installed; otherwise the user is prompted to install it.
                    if(DialogHelper.isPackageInstalled("com.app.calculator.vault.hider",appContext.getPackageManager()))
                        showHideOptions(paths);
                    else
                        DialogHelper.showInstallDialog(DownloadsActivity.instance);

                }else{
                    Toast.makeText(appContext, "Please select some items to lock", Toast.LENGTH_SHORT).show();
                    // Returning true here consumes the event and skips the super call at the end,
                    // as the other empty-selection branches do.
                    return true;
                }
                break;
            case R.id.item_share:
                ArrayList<String> selectedPaths=adapter.getSelectedPaths();
                if(selectedPaths.size()>=1) {
                    Intent shareIntent = new Intent();
                    // One SEND_MULTIPLE intent carries every selected file as a file URI in a
                    // single EXTRA_STREAM list, so one chooser handles them all.
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    String subject = "Instasave pictures share";
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    shareIntent.setType("image/jpeg");
                    ArrayList<Uri> uris = new ArrayList<>();
                    for (String imagePath : selectedPaths) {
                        Uri shareUri = Uri.fromFile(new File(imagePath));
                        uris.add(shareUri);
                    }
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    // The chooser title shows the count, for example "Share 3 pictures using.."
                    // for three selected paths.
                    startActivity(Intent.createChooser(shareIntent, "Share " + uris.size() + " pictures using.."));
                }
                else{
                    Toast.makeText(appContext, "Select atLeast one item to share", Toast.LENGTH_SHORT).show();
                    return true;
                }
                break;
            case R.id.item_edit:
                if(pictures.size()>=1) {
                    optionsMenu.setGroupVisible(R.id.defaultMenu, false);
                    optionsMenu.setGroupVisible(R.id.editedMenu, true);
                    editMode=true;
                    // Passes -1 in place of a position, unlike the long-press select option, which
                    // passes the pressed cell.
                    adapter.selectItem(-1,View.VISIBLE);
                } else{
                    Toast.makeText(getActivity(), "There is no items to edit", Toast.LENGTH_SHORT).show();
                    return true;
                }
                break;
            case R.id.item_delete:
                // Captured as final so the confirm callback, which runs later, deletes exactly the
                // items selected when the dialog opened.
                final ArrayList<MediaItem> selected=adapter.getSelectedItems();
                if(selected.size()>=1)
                {
                    DialogHelper.showDeleteDialog(DownloadsActivity.instance, new DialogHelper.OnConfirmListener(){

                        @Override
                        public void onConfirm() {
                            // Deletion runs only after the user confirms, on a background task
                            // with its own progress dialog.
                            new DeleteSelectedTask(selected).execute();

                        }
                    });

                } else{
                    Toast.makeText(appContext, "No items selected to delete", Toast.LENGTH_SHORT).show();
                    return true;
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Scans the folder off the main thread, then builds the grid on the main thread once the list
     * is filled.
     */
    class LoadPicturesTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        public Void doInBackground(Void... voids) {
            File dir=new File(picturesDir);
            FileFilter imageFilter = new ImageFileFilter();
            // listFiles returns null when the folder is missing or cannot be read, so both steps
            // below check for null and leave the list empty.
            File[] files = dir.listFiles(imageFilter);
            if (files != null)
                Arrays.sort(files, new ModifiedTimeComparator());
            if(files!=null) {
                for (File f : files) {
                    MediaItem item = new MediaItem(f.getAbsolutePath());
                    // Appends to the static list from the worker thread; nothing reads it until
                    // onPostExecute runs on the main thread.
                    pictures.add(item);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if(!pictures.isEmpty())
                Collections.reverse(pictures);
            // The adapter is created only here, which is why menu actions other than rating are
            // ignored before this point.
            adapter = new PictureAdapter(getActivity(), pictures, true);
            // Three columns; the 5-unit spacing decoration added in onCreateView separates the
            // cells.
            recyclerView.setLayoutManager(new GridLayoutManager(appContext,3));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            adapter.setClickListener(StatusImagesFragment.this);
            adapter.setLongClickListener(StatusImagesFragment.this);
            updateEmptyView();
            super.onPostExecute(result);

        }

        class ModifiedTimeComparator implements Comparator<File>
        {
            @Override
            public int compare(File f1, File f2) {
                // Compares the two long timestamps directly, which avoids the overflow that
                // subtracting them and casting to int could cause.
                return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
            }
        }
        class ImageFileFilter implements FileFilter
        {
            @Override
            public boolean accept(File file) {
                String filename=file.getName();
                // The suffix match is case-sensitive, so a file ending in .JPG or .PNG is not
                // listed.
                return (filename.endsWith(".jpg")||filename.endsWith(".png")||filename.endsWith(".gif"));
            }
        }
    }
    @Override
    public void onItemLongClick(final int position) {
        // Remembered for onActivityResult, since a move started from this dialog has no adapter
        // selection.
        selectedPosition=position;
        String[] OPTIONS;
        // The index of each label is the case number below: 0 shares, 1 reposts, 2 deletes, 3 sets
        // the wallpaper, 4 hides in the vault and 5 starts selection.
        OPTIONS = new String[]{"شارك", "إعادة إرسال", "حذف", "تعيين كخلفية للشاشة", "إخفاء في الخزنة", "تحديد"};
        AlertDialog.Builder builder = new  AlertDialog.Builder(getActivity(),R.style.AlertDialogStyle);
        builder.setTitle("اتخاذ إجراءات");
        builder.setItems(OPTIONS, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                switch (index) {
                    case 2:
                        // Deletion waits for confirmation; SingleDeleteConfirm then deletes the
                        // position captured by this dialog.
                        DialogHelper.showDeleteDialog(DownloadsActivity.instance, new SingleDeleteConfirm());
                        break;
                    case 5:
                        optionsMenu.setGroupVisible(R.id.defaultMenu, false);
                        optionsMenu.setGroupVisible(R.id.editedMenu, true);
                        editMode=true;
                        // Enters multi-select with the pressed cell already checked.
                        adapter.selectItem(position,View.VISIBLE);//start and check the selected item
                        break;
                    case 4:
                        ArrayList<String> hiddenPic = new ArrayList<>();
                        // The hide flow takes a list of paths, so the single picture is wrapped in
                        // a one-item list.
                        hiddenPic.add(pictures.get(position).path);
                        if(DialogHelper.isPackageInstalled("com.app.calculator.vault.hider",appContext.getPackageManager()))
                            showHideOptions(hiddenPic);
                        else
                            DialogHelper.showInstallDialog(DownloadsActivity.instance);
                        break;
                    case 3:
                        new SetWallpaperTask().execute();
                        break;
                    case 1:
                      try {
                            // shareToInstagram pins the target package, so when that app is
                            // missing startActivity throws and the catch shows the not-installed
                            // toast.
                            shareToInstagram("image/*", pictures.get(position).path);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Instagram is not installed on your phone to perform repost", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 0:
                        Intent shareIntent=new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        String imagePath=pictures.get(position).path;
                        // A plain ACTION_SEND with one file URI; the chooser lets the user pick
                        // any app that accepts images.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                        startActivity(Intent.createChooser(shareIntent, "Share Picture Via.."));
                        break;
                    default:
                        break;
                }
            }

            // Decodes and applies the wallpaper off the main thread, then reports the outcome in a
            // toast.
            class SetWallpaperTask extends AsyncTask<Void, Void, Void> {
                /**
                 * Written on the worker thread and read in onPostExecute on the main thread; only
                 * an IOException from the wallpaper calls sets it.
                 */
                boolean failed;
                @Override
                public Void doInBackground(Void... params) {
                    // Decodes the full file at its own size, with no scaling options.
                    Bitmap image = BitmapFactory.decodeFile(pictures.get(position).path);
                    WallpaperManager manager = WallpaperManager.getInstance(getActivity());
                    try {
                        manager.setBitmap(image);
                        // Reports the screen size stored in MediaHelper as the wallpaper's desired
                        // dimensions.
                        manager.suggestDesiredDimensions(MediaHelper.screenWidth, MediaHelper.screenHeight);
                    } catch (IOException e) {
                        e.printStackTrace();
                        failed = true;
                    }
                    return null;
                }
                @Override
                protected void onPreExecute() {
                    Toast.makeText(getActivity(), "Applying...", Toast.LENGTH_SHORT).show();
                }
                @Override
                protected void onPostExecute(Void result) {
                    Toast.makeText(getActivity(), failed ? "Error, Try again" : "Wallpaper Set", Toast.LENGTH_SHORT).show();
                }
            }
            class SingleDeleteConfirm implements DialogHelper.OnConfirmListener {
                @Override
                public void onConfirm() {
                    // Reads the position captured by the enclosing long-click call, not
                    // selectedPosition.
                    new DeleteTask(position).execute();
                }
            }
        });
        builder.show();
    }
    /**
     * Deletes a batch of files on a worker thread, shows progress in a horizontal dialog, and
     * updates the grid once the batch is done.
     */
    class DeleteSelectedTask extends AsyncTask<Void, Integer, Void>
    {
        ProgressDialog progressDialog;
        ArrayList<MediaItem> selectedItems;
        /**
         * Filled on the worker thread; the shared list loses these on the main thread.
         */
        ArrayList<MediaItem> deletedItems=new ArrayList<>();
        public DeleteSelectedTask(ArrayList<MediaItem> selected) {
            this.selectedItems=selected;
        }

        /**
         * count goes up for every item, deleted or not, so the bar always reaches the max set in
         * onPreExecute. An item leaves pictures, in onPostExecute, only when its file is gone; one
         * that was already gone counts as deleted.
         */
        @Override
        public Void doInBackground(Void... voids) {
            int count=0;
            for(MediaItem item:selectedItems)
            {
                File file=new File(item.path);
                // The exists() check runs only if delete() failed, so a file that was already
                // missing still counts as removed.
                if(file.delete() || !file.exists())
                {
                    deletedItems.add(item);
                    // Rescans the path so the media store drops its entry for the deleted file.
                    MediaHelper.scanMediaFile(appContext, file, "image/*");
                }

                // Publishes 1, 2, 3 and so on, one step per item; onProgressUpdate moves the bar
                // to that value.
                publishProgress(++count);
            }
            return null;

        }
        @Override
        protected void onPreExecute() {
            // Uses the static activity reference as the dialog's context.
            progressDialog=new ProgressDialog(DownloadsActivity.instance);
            progressDialog.setTitle("Deleting");
            progressDialog.setMessage("Deleting files...");
            // Not cancelable, so the user cannot dismiss the dialog while files are still being
            // deleted.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            // The maximum equals the number of items, for example 4, so the fourth update fills
            // the bar.
            progressDialog.setMax(selectedItems.size());
            super.onPreExecute();
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(Void result) {
            try{
                if(progressDialog!=null && progressDialog.isShowing())
                    progressDialog.dismiss();
                editMode=false;
                // Only items whose files are gone leave the grid; any that could not be deleted
                // stay listed.
                adapter.removeItems(deletedItems);
                updateEmptyView();
                adapter.clearSelection();
                // Returns the menu to its default group, matching editMode being false.
                optionsMenu.setGroupVisible(R.id.defaultMenu, true);
                optionsMenu.setGroupVisible(R.id.editedMenu, false);
            }catch(Exception e){}
            super.onPostExecute(result);
        }

    }

    /**
     * Removes one cell by position and then refreshes the empty-state label.
     */
    public void removeItem(int position) {
        adapter.removeItem(position);
        updateEmptyView();
    }
    /**
     * Targets one app package and starts the intent with no chooser and no catch, so a missing app
     * throws to the caller.
     */
    private void shareToInstagram(String type, String imagePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        Uri uri = Uri.fromFile(new File(imagePath));
        shareIntent.setPackage("com.instagram.android");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(shareIntent);
    }
    /**
     * Reuses the delete dialog layout but relabels its buttons: the delete button becomes MOVE and
     * the cancel button becomes KEEP A COPY.
     */
    private void showHideOptions(final ArrayList<String> paths){
        final Dialog finalDialog=new Dialog(getActivity(),R.style.CustomDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.dialog_delete, null);
        TextView tvTitle=view.findViewById(R.id.textView1);
        tvTitle.setTypeface(MediaHelper.typeface);
        tvTitle.setText("HIDE OPTIONS");
        TextView tvMessage=view.findViewById(R.id.tv_dialogText);
        tvMessage.setTypeface(MediaHelper.typeface);
        tvMessage.setText("choose option for your selected picture(s)");
        finalDialog.setContentView(view);
        TextView tvDelete=view.findViewById(R.id.tvDelete);
        tvDelete.setText("MOVE");
        TextView tvCancel=view.findViewById(R.id.tvCancel);
        tvCancel.setText("KEEP A COPY");

        // MOVE sends doCut as true and sets moveMode, so onActivityResult removes the moved
        // pictures from the list.
        view.findViewById(R.id.rlDelete).setOnClickListener(new View.OnClickListener(){//MOVE

            @Override
            public void onClick(View v) {
                moveMode=true;
                // Launched by a custom action string; if no activity handles it, the exception
                // leads to an update prompt instead.
                Intent intent = new Intent("ACTION_LOCK_GOLD_SHARE_ACTIVITY");
                intent.putExtra("doCut", true);
                intent.putExtra("type","insta_pics");
                intent.putStringArrayListExtra(Intent.EXTRA_STREAM, paths);
                try {
                    // Request code 215 must match the check in onActivityResult.
                    startActivityForResult(intent, 215);
                } catch (Exception e) {
                    DialogHelper.showUpdateDialog(DownloadsActivity.instance);
                }
                finalDialog.dismiss();

            }
        });
        // KEEP A COPY sends the same request with doCut false; moveMode is cleared so a successful
        // result leaves the list unchanged.
        view.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener(){//KEEP COPY

            @Override
            public void onClick(View v) {
                // Cleared before launching so a value left from an earlier MOVE cannot remove
                // items on this result.
                moveMode=false;
                Intent intent = new Intent("ACTION_LOCK_GOLD_SHARE_ACTIVITY");
                intent.putExtra("doCut", false);
                intent.putExtra("type","insta_pics");
                intent.putStringArrayListExtra(Intent.EXTRA_STREAM, paths);
                try {
                    startActivityForResult(intent, 215);
                } catch (Exception e) {
                    DialogHelper.showUpdateDialog(DownloadsActivity.instance);
                }
                finalDialog.dismiss();

            }
        });
        finalDialog.show();
    }
    /**
     * Deletes one picture by its list position on a worker thread and removes its cell if the file
     * is gone.
     */
    class DeleteTask extends AsyncTask<Void, Integer, Void>
    {
        int position;
        /**
         * True when the file was deleted or was already missing; it decides whether the cell is
         * removed.
         */
        boolean deleted;
        ProgressDialog progressDialog;
        public DeleteTask(int position) {
            this.position=position;

        }
        @Override
        public Void doInBackground(Void... voids) {
            // Looks up the item by position when the task runs, not when it was created, so the
            // position must still point at the same picture.
            MediaItem item = pictures.get(position);
            File file = new File(item.path);
            deleted=file.delete() || !file.exists();
            if (deleted)
                MediaHelper.scanMediaFile(getActivity(), file, "image/*");
            return null;

        }
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("deleting..");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            // The maximum is one for the single file; the dialog is dismissed when the task
            // finishes.
            progressDialog.setMax(1);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            try{
                if (progressDialog!=null&&progressDialog.isShowing())
                    progressDialog.dismiss();
                // Checks for a null adapter, and removes the cell only when the file is gone.
                if(adapter!=null && deleted)
                    adapter.removeItem(position);
                updateEmptyView();
            }catch(Exception e){}
            super.onPostExecute(result);
        }
    }
    @Override
    public void onResume() {
        // The root view must be focusable and focused to receive key events, so the back-key
        // listener below is attached on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new BackKeyListener());

        super.onResume();

    }

    class BackKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Acts on key release only, so one back press is handled once rather than on both its
            // down and up events.
            if(event.getAction()==KeyEvent.ACTION_UP)
            {
                if(keyCode==KeyEvent.KEYCODE_BACK)
                {
                    // In multi-select, back only leaves selection and restores the default menu,
                    // and returning true stops the default back handling.
                    if(editMode) {
                        editMode=false;
                        optionsMenu.setGroupVisible(R.id.defaultMenu, true);
                        optionsMenu.setGroupVisible(R.id.editedMenu, false);
                        adapter.clearSelection();
                       return true;
                    }

                }
            }
            // Any other key, or back outside edit mode, is not consumed, so the system handles it
            // as usual.
            return false;
        }

    }

}
