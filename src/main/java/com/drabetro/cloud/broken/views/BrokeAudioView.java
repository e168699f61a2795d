package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.base.ShapeUtils;

/**
 * An audio part of a post: its length, and a tap plays or pauses it.
 */
public class BrokeAudioView extends TextView implements View.OnClickListener {
    private String url;
    private MediaPlayer player;

    public BrokeAudioView(Context context) {
        super(context);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        setPadding(padding, padding, padding, padding);
        setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
        setBackground(ShapeUtils.createRectangleGradientDrawable(padding, ContextCompat.getColor(context, R.color.theme_color)));
        setOnClickListener(this);
    }

    /** seconds: the length; known is false when the length is not known yet. */
    public void setAudio(String url, int seconds, boolean known) {
        this.url = url;
        setText(getContext().getString(R.string.audio_length, known ? seconds / 60 + "'" + seconds % 60 + "\"" : "--"));
    }

    @Override
    public void onClick(View v) {
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(url);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                player.prepareAsync();
            } else if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
