/*
 * Backs a two-column video grid over a MediaItem list that the caller supplies, using the same
 * selection model as the picture grid: per-item selected flags, a running selectedCount, an
 * allSelected flag and one checkbox visibility shared by every cell. Glide loads thumbnails from
 * the path string. A checkbox tap flips its item in place, while thumbnail taps and long presses
 * go by position to listeners that must be set before the user touches a cell.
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
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ellevan.download.MediaHelper;
import com.calsavia.saver.pro.R;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    boolean allSelected;
    VideoItemClickListener clickListener;
    Context context;
    int itemCount;
    VideoItemLongClickListener longClickListener;
    FrameLayout.LayoutParams checkBoxLayoutParams;
    /**
     * Field initializers run before the constructor body, so the fallback below sees the
     * MediaHelper values read here.
     */
    int screenWidth = MediaHelper.screenWidth;
    int screenHeight = MediaHelper.screenHeight;
    int selectedCount;
    int checkBoxVisibility = View.GONE;
    FrameLayout.LayoutParams thumbnailLayoutParams;
    private List<MediaItem> items;

    public VideoAdapter(Context context, List<MediaItem> items) {
        this.items = items;
        this.context = context;
        // Fall back to 720x1280 when the screen size is not known yet
        this.screenWidth = this.screenWidth < 1 ? 720 : this.screenWidth;
        this.screenHeight = this.screenHeight < 1 ? 1280 : this.screenHeight;
        // Thumbnails are square at half the width minus 15 px, so the 720 px fallback gives 345
        // px, plus 2 px margins.
        this.thumbnailLayoutParams = new FrameLayout.LayoutParams(this.screenWidth / 2 - 15, this.screenWidth / 2 - 15);
        // The checkbox is sized separately, 19 dp narrower and 15 dp shorter than half the screen
        // width, so it is not square.
        this.checkBoxLayoutParams = new FrameLayout.LayoutParams(this.screenWidth / 2 - ((int) MediaHelper.dpToPx(19.0f, context)), this.screenWidth / 2 - ((int) MediaHelper.dpToPx(15.0f, context)));
        // 2 px margins on every side.
        this.thumbnailLayoutParams.setMargins(2, 2, 2, 2);
        this.thumbnailLayoutParams.gravity = Gravity.CENTER;
    }

    public int getItemCount() {
        // itemCount is cached here, and toggleSelectAll and the checkbox handler compare against
        // it.
        this.itemCount = this.items.size();
        return this.itemCount;
    }

    public void onBindViewHolder(VideoViewHolder holder, final int position) {
        MediaItem item = this.items.get(position);
        // The image is decoded at the thumbnail width on both sides, and the error drawable is
        // shown when loading fails.
        Glide.with(this.context).load(item.path).clone().override(this.thumbnailLayoutParams.width, this.thumbnailLayoutParams.width).error(R.drawable.error_video).into(holder.thumbnail);
        // The tag tells the checkbox handler, which is created once per holder, which item the
        // holder currently shows.
        holder.checkBox.setTag(position);
        holder.checkBox.setVisibility(this.checkBoxVisibility);
        holder.checkBox.setChecked(item.selected);
        // The listeners capture the position at bind time, and removeItem keeps it current by
        // rebinding the shifted rows.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoAdapter.this.clickListener.onItemClick(position);
            }
        });
        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                VideoAdapter.this.longClickListener.onItemLongClick(position);
                return true;
            }
        });
    }

    public void setClickListener(VideoItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(VideoItemLongClickListener clickListener) {
        this.longClickListener = clickListener;
    }

    public void removeItems(ArrayList<MediaItem> selectedItems) {
        // Matching is by identity because MediaItem does not override equals, so pass the
        // instances from getSelectedItems.
        this.items.removeAll(selectedItems);
        notifyDataSetChanged();
    }

    /**
     * A position of -1 only changes checkbox visibility; any other marks that item and counts it
     * if it was not marked yet.
     */
    public void selectItem(int position, int checkBoxVisibility) {
        this.checkBoxVisibility = checkBoxVisibility;
        if (position != -1) {
            // Without this guard, selecting the same position again would be counted twice.
            if (!this.items.get(position).selected) {
                this.selectedCount++;
            }
            this.items.get(position).selected = true;
        }
        // Every cell is rebound because the checkbox visibility applies to the whole adapter.
        notifyDataSetChanged();
    }

    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_videos, parent, false));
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

    /**
     * Clears every flag and the count and hides the checkboxes again.
     */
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
        // Removing index 2 of 5 shifts the later rows down by one, and this range change rebinds
        // them so their tags and click positions match.
        notifyItemRangeChanged(position, this.items.size());
    }

    public void toggleSelectAll() {
        // allSelected flips without looking at the items, so after a partial manual selection the
        // first call marks all of them; with 6 cached items, selectedCount becomes 6, then 0 on
        // the next call.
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

    public interface VideoItemClickListener {
        void onItemClick(int position);
    }

    public interface VideoItemLongClickListener {
        void onItemLongClick(int position);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ToggleButton checkBox;
        ImageView thumbnail;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.ivImage);
            this.thumbnail.setLayoutParams(VideoAdapter.this.thumbnailLayoutParams);
            this.checkBox = itemView.findViewById(R.id.checkBox1);
            this.checkBox.setLayoutParams(VideoAdapter.this.checkBoxLayoutParams);
            this.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ((FrameLayout) view.getParent()).startAnimation(AnimationUtils.loadAnimation(VideoAdapter.this.context, R.anim.scale_btn));
                    int position = (Integer) view.getTag();
                    VideoAdapter.this.items.get(position).selected = !VideoAdapter.this.items.get(position).selected;
                    if (VideoAdapter.this.items.get(position).selected) {
                        VideoAdapter.this.selectedCount = VideoAdapter.this.selectedCount + 1;
                    } else {
                        VideoAdapter.this.selectedCount = VideoAdapter.this.selectedCount - 1;
                    }
                    // With itemCount 2 and one item marked, marking the other sets allSelected, so
                    // the next toggleSelectAll clears both.
                    VideoAdapter.this.allSelected = VideoAdapter.this.selectedCount == VideoAdapter.this.itemCount;
                }
            });
            // The root view shares the thumbnail's LayoutParams, so every cell takes the
            // thumbnail's size.
            itemView.setLayoutParams(VideoAdapter.this.thumbnailLayoutParams);
        }
    }
}
