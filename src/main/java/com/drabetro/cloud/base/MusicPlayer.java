/*
 * Plays one remote audio at a time with a single MediaPlayer, driven only by EBAudioServiceEntity
 * events from the default EventBus. A play event releases any current player, prepares the new URL
 * asynchronously and starts it from the prepared callback. Pause and resume act on that same
 * player, and every other event type releases it. url names the current audio, and prepared holds
 * back resume until preparation ends.
 */
package com.drabetro.cloud.base;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.drabetro.cloud.entities.EBAudioServiceEntity;

import de.greenrobot.event.EventBus;

/**
 * The audio service: receives MusicHelper's EBAudioServiceEntity events and plays, pauses,
 * resumes and releases one MediaPlayer.
 */
public class MusicPlayer {
    private static MusicPlayer instance;
    private MediaPlayer player;
    private String url;
    private boolean prepared;

    /** Created and registered for the events on the first call. */
    public static synchronized MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
            // Events reach the player only after this first call has registered it.
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    /** The audio being played or paused, or null. */
    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void onEvent(EBAudioServiceEntity entity) {
        switch (entity.type) {
            case SERVICE_PLAY_ENTRY:
                play(entity.url);
                break;
            case SERVICE_PAUSE:
                if (isPlaying()) {
                    player.pause();
                }
                break;
            case SERVICE_RESUME_PLAYING:
                if (prepared && !player.isPlaying()) {
                    player.start();
                }
                break;
            default:
                release();
                break;
        }
    }

    private void play(String audioUrl) {
        // Releasing first leaves one player alive and clears prepared, so a resume cannot start
        // the previous audio.
        release();
        url = audioUrl;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
            }
        });
        try {
            player.setDataSource(audioUrl);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad source clears url, so the next tap on the same audio starts play again.
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        url = null;
        prepared = false;
    }
}
