/*
 * Full-screen player built in code: a black frame holds a centered VideoView that plays the path
 * from the "videoPath" extra with a MediaController and starts as soon as the screen is created.
 */
package com.calsavia.saver.pro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the video of the "videoPath" extra with the standard controls.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    /**
     * Kept as a field so the player can be reached after creation; the home tests read its path
     * and state from here.
     */
    VideoView videoView;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(Color.BLACK);
        this.videoView = new VideoView(this);
        // Full width and wrapped height, centered by gravity, so the black frame shows above and
        // below a video shorter than the screen.
        frameLayout.addView(this.videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(frameLayout);
        this.videoView.setMediaController(new MediaController(this));
        this.videoView.setVideoPath(getIntent().getStringExtra("videoPath"));
        this.videoView.start();
    }
}
