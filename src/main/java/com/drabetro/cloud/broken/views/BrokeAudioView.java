/*
 * A rounded, theme-coloured label for one audio part. setAudio stores the URL and shows the
 * length. A tap compares that URL with MusicPlayer's current one to start it through MusicHelper,
 * pause it or resume it. Leaving the window while it is the current audio ends playback through
 * MusicHelper.destroy.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.base.MusicHelper;
import com.drabetro.cloud.base.MusicPlayer;
import com.drabetro.cloud.base.ShapeUtils;

import java.util.Collections;

/**
 * An audio part of a post: its length, and a tap plays or pauses it.
 */
public class BrokeAudioView extends TextView implements View.OnClickListener {
    private String url;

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
        // seconds / 60 and seconds % 60 give minutes and seconds, so 125 shows 2'5" with no
        // padding; known false shows -- instead.
        setText(getContext().getString(R.string.audio_length, known ? seconds / 60 + "'" + seconds % 60 + "\"" : "--"));
    }

    /** A tap plays this audio through MusicHelper, or pauses or resumes it. */
    @Override
    public void onClick(View v) {
        MusicPlayer player = MusicPlayer.getInstance();
        // TextUtils.equals treats two nulls as equal, so a view with no URL and an idle player
        // falls to the pause or resume branch.
        if (!TextUtils.equals(url, player.getUrl())) {
            MusicHelper.getInstance().setList(Collections.singletonList(url));
            MusicHelper.getInstance().play();
        } else if (player.isPlaying()) {
            MusicHelper.getInstance().pause();
        } else {
            MusicHelper.getInstance().resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (TextUtils.equals(url, MusicPlayer.getInstance().getUrl())) {
            MusicHelper.getInstance().destroy();
        }
    }
}
