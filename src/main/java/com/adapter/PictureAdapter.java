/*
 * Backs a three-column picture grid over a MediaItem list that the caller supplies; the adapter
 * keeps that list by reference and removes items from it directly. Selection lives in each item's
 * selected flag. Beside it the adapter keeps a running selectedCount, an allSelected flag and one
 * checkbox visibility that every bound cell uses. Taps and long presses on a thumbnail go by
 * position to the listeners set through setClickListener and setLongClickListener, so both must be
 * set before the user can touch a cell.
 */
package com.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ellevan.download.MediaHelper;
import com.calsavia.saver.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureViewHolder> {
    boolean allSelected;
    Context context;
    int[] colors;
    int itemCount;
    FrameLayout.LayoutParams itemLayoutParams;
    PictureItemClickListener clickListener;
    PictureItemLongClickListener longClickListener;
    int screenWidth;
    int screenHeight;
    int selectedCount;
    boolean loadThumbnails;
    int checkBoxVisibility;
    private List<MediaItem> items;
    Random random;

    public PictureAdapter(Context context, List<MediaItem> items, boolean loadThumbnails) {
        this.screenWidth = MediaHelper.screenWidth;
        this.screenHeight = MediaHelper.screenHeight;
        // The checkboxes stay hidden until selectItem passes a visible state.
        this.checkBoxVisibility = View.GONE;
        this.colors = new int[]{-11266746, -7907259, -7921354, -7925197, -13495754, -9140842, -8895214, -13474408, -12496285, -15259591, -11443580, -15580538};
        this.items = items;
        this.context = context;
        // Fall back to 720x1280 when the screen size is not known yet
        this.screenWidth = this.screenWidth < 1 ? 720 : this.screenWidth;
        this.screenHeight = this.screenHeight < 1 ? 1280 : this.screenHeight;
        // Cells are square at a third of the width minus 5 px, so the 720 px fallback gives 720 /
        // 3 - 5 = 235 px. This one LayoutParams object is shared by the thumbnail, the checkbox
        // and the root view of every holder.
        this.itemLayoutParams = new FrameLayout.LayoutParams(this.screenWidth / 3 - 5, this.screenWidth / 3 - 5);
        this.itemLayoutParams.gravity = Gravity.CENTER;
        this.loadThumbnails = loadThumbnails;
        this.random = new Random();
    }

    public int getItemCount() {
        // The size is cached in itemCount here, and toggleSelectAll and the checkbox handler
        // compare against this cached value, so it reflects the list as of the last call.
        this.itemCount = this.items.size();
        return this.itemCount;
    }

    public void onBindViewHolder(PictureViewHolder holder, final int position) {
        MediaItem item = this.items.get(position);
        // Without thumbnails, only the progress bar is shown and no image is requested.
        if (this.loadThumbnails) {
            // The image is decoded at the cell width on both sides, and the error drawable is
            // shown when loading fails.
            Glide.with(this.context).load(new File(item.path)).override(this.itemLayoutParams.width, this.itemLayoutParams.width).clone().error(R.drawable.error_image).into(holder.thumbnail);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        // The tag carries the bound position, so the checkbox handler, created once per holder,
        // can find the item that the holder now shows.
        holder.checkBox.setTag(position);
        holder.checkBox.setVisibility(this.checkBoxVisibility);
        holder.checkBox.setChecked(item.selected);
        // These listeners capture the position at bind time; removeItem rebinds the rows that
        // follow, so the captured values match the shifted list.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PictureAdapter.this.clickListener.onItemClick(position);
            }
        });
        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                PictureAdapter.this.longClickListener.onItemLongClick(position);
                return true;
            }
        });
    }

    public void setClickListener(PictureItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(PictureItemLongClickListener clickListener) {
        this.longClickListener = clickListener;
    }

    public void removeItems(ArrayList<MediaItem> selectedItems) {
        // removeAll matches by equals, which MediaItem does not override, so only the same
        // instances, such as those from getSelectedItems, are removed.
        this.items.removeAll(selectedItems);
        notifyDataSetChanged();
    }

    /**
     * Sets checkbox visibility for every cell and, unless position is -1, marks that item and
     * counts it if it was not marked yet.
     */
    public void selectItem(int position, int checkBoxVisibility) {
        this.checkBoxVisibility = checkBoxVisibility;
        if (position != -1) {
            // The guard keeps the count exact on repeats: selecting position 3 twice raises
            // selectedCount from 0 to 1 only.
            if (!this.items.get(position).selected) {
                this.selectedCount++;
            }
            this.items.get(position).selected = true;
        }
        // A full refresh is needed because the new visibility applies to every visible cell.
        notifyDataSetChanged();
    }

    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PictureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_pictures, parent, false));
    }

    public ArrayList<MediaItem> getSelectedItems() {
        ArrayList<MediaItem> selectedItems = new ArrayList();
        for (MediaItem item : this.items) {
            if (item.selected) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    public void clearSelection() {
        for (MediaItem item : this.items) {
            item.selected = false;
        }
        this.allSelected = false;
        this.checkBoxVisibility = View.GONE;
        this.selectedCount = 0;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        this.items.remove(position);
        notifyItemRemoved(position);
        // Rebinding from position to the end refreshes the tags and captured click positions that
        // moved down by one; removing index 2 of 5 rebinds the rows now at 2 and 3.
        notifyItemRangeChanged(position, this.items.size());
    }

    public void toggleSelectAll() {
        // allSelected flips without looking at the items, so after a partial manual selection the
        // first call marks everything. The count comes from the cached itemCount: with 4 items the
        // first call gives 4 and the next gives 0.
        this.allSelected = !this.allSelected;
        for (MediaItem item : this.items) {
            item.selected = this.allSelected;
        }
        this.selectedCount = this.allSelected ? this.itemCount : 0;
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList();
        for (MediaItem item : this.items) {
            if (item.selected) {
                paths.add(item.path);
            }
        }
        return paths;
    }

    public interface PictureItemClickListener {
        void onItemClick(int position);
    }

    public interface PictureItemLongClickListener {
        void onItemLongClick(int position);
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {
        ToggleButton checkBox;
        public ImageView thumbnail;
        ProgressBar progressBar;

        public PictureViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.ivAlbumThumb);
            this.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.thumbnail.setLayoutParams(PictureAdapter.this.itemLayoutParams);
            this.checkBox = itemView.findViewById(R.id.checkBox1);
            this.progressBar = itemView.findViewById(R.id.pbLoading);
            this.checkBox.setLayoutParams(PictureAdapter.this.itemLayoutParams);
            this.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ((FrameLayout) view.getParent()).startAnimation(AnimationUtils.loadAnimation(PictureAdapter.this.context, R.anim.scale_btn));
                    int position = (Integer) view.getTag();
                    // The ToggleButton has already toggled itself, so the item is flipped to match
                    // without a rebind, and only the count and allSelected follow.
                    PictureAdapter.this.items.get(position).selected = !PictureAdapter.this.items.get(position).selected;
                    if (PictureAdapter.this.items.get(position).selected) {
                        PictureAdapter.this.selectedCount = PictureAdapter.this.selectedCount + 1;
                    } else {
                        PictureAdapter.this.selectedCount = PictureAdapter.this.selectedCount - 1;
                    }
                    // With 3 items and 2 marked, marking the third makes allSelected true, so the
                    // next toggleSelectAll clears every item.
                    PictureAdapter.this.allSelected = PictureAdapter.this.selectedCount == PictureAdapter.this.itemCount;
                }
            });
            itemView.setLayoutParams(PictureAdapter.this.itemLayoutParams);
        }
    }
}
