/*
 * Frame layout holding a VideoView that fills it; the path is stored first and used only when
 * handleStartBtnClick runs.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * The video of a detail page: it plays its video when its start button is tapped.
 */
public class DetailIjkVideoView extends FrameLayout {
    private final VideoView videoView;
    private String videoPath;

    public DetailIjkVideoView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public void handleStartBtnClick() {
        // Without a path, the start call does nothing.
        if (videoPath != null) {
            // A new MediaController is attached on each start; then the path is loaded and
            // playback begins.
            videoView.setMediaController(new MediaController(getContext()));
            videoView.setVideoPath(videoPath);
            videoView.start();
        }
    }
}
