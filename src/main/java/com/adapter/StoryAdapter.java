/*
 * Shows a list of stories in which each Story is either a local media file or an ad, chosen per
 * position from Story.isAd: ads use view type 1 and the ad layout, and everything else uses type
 * 0. File rows load a 60 dp thumbnail through ThumbnailTransform and show a play icon for videos.
 * Tapping a file row passes its adapter position to MainActivity.activeInstance.openItem. Ad rows
 * show the AppInfo image and name and open its link in a VIEW intent.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ellevan.promo.AppInfo;
import com.ellevan.download.MediaHelper;
import com.calsavia.saver.pro.MainActivity;
import com.calsavia.saver.pro.R;

import java.io.File;
import java.util.ArrayList;

public class StoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private ArrayList<Story> stories;
    int thumbnailSize;

    public class AdViewHolder extends RecyclerView.ViewHolder {
        private ImageView adImage;
        private TextView appName;

        public AdViewHolder(View itemView) {
            super(itemView);
            this.appName = itemView.findViewById(R.id.tvAppName);
            this.adImage = itemView.findViewById(R.id.ivStoryImage);
            this.adImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The story is looked up from the adapter position at click time. An ad row
                    // needs setAd called first, because otherwise getAd() yields null here and in
                    // onBindViewHolder.
                    Intent i = new Intent("android.intent.action.VIEW", Uri.parse(StoryAdapter.this.getStory(AdViewHolder.this.getAdapterPosition()).getAd().link));
                    // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    StoryAdapter.this.context.startActivity(i);
                }
            });
        }
    }

    public class StoryViewHolder extends RecyclerView.ViewHolder {
        private View playIcon;
        private ImageView thumbnail;

        public StoryViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.ivStoryImage);
            this.playIcon = itemView.findViewById(R.id.ivPlay);
            this.thumbnail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The position counts ad rows too, so openItem receives an index into the full
                    // story list, not into the file rows alone.
                    MainActivity.activeInstance.openItem(StoryViewHolder.this.getAdapterPosition());
                }
            });
        }
    }

    public StoryAdapter(Context context, ArrayList<Story> stories) {
        this.stories = stories;
        this.context = context;
        // The 60 dp size is converted to pixels once, using this context.
        this.thumbnailSize = (int) MediaHelper.dpToPx(60.0f, this.context);
    }

    private Story getStory(int pos) {
        return this.stories.get(pos);
    }

    private boolean isAd(int pos) {
        return getStory(pos).isAd;
    }

    public int getItemCount() {
        return this.stories.size();
    }

    public int getItemViewType(int position) {
        // onCreateViewHolder treats every type other than 1 as a story row.
        return isAd(position) ? 1 : 0;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_ad_stories, parent, false));
            default:
                return new StoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_stories, parent, false));
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branching on the holder class follows the choice made in onCreateViewHolder, since an
        // AdViewHolder is only created for type 1.
        if (holder instanceof StoryViewHolder) {
            StoryViewHolder storyHolder = (StoryViewHolder) holder;
            Story story = getStory(position);
            // Both branches set visibility because holders are reused across rows.
            if (story.isVideo) {
                storyHolder.playIcon.setVisibility(View.VISIBLE);
            } else {
                storyHolder.playIcon.setVisibility(View.GONE);
            }
            Glide.with(this.context).load(new File(story.path)).override(this.thumbnailSize, this.thumbnailSize).transform(new ThumbnailTransform(this.context)).into(storyHolder.thumbnail);
        } else if (holder instanceof AdViewHolder) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            AppInfo info = this.stories.get(position).getAd();
            // Unlike the file thumbnails, ad images load from info.imageUrl with no size override.
            Glide.with(this.context).load(info.imageUrl).transform(new ThumbnailTransform(this.context)).into(adHolder.adImage);
            adHolder.appName.setText("" + info.name);
        }
    }

    /**
     * The new list is kept by reference, not copied, and every row is rebound.
     */
    public void setStories(ArrayList<Story> stories) {
        this.stories = stories;
        notifyDataSetChanged();
    }
}
