package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.AudioPlayerType;

/**
 * An EventBus event for the audio service: what to do, and the audio to play.
 */
public class EBAudioServiceEntity {
    public AudioPlayerType type;
    public String url;

    public EBAudioServiceEntity(AudioPlayerType type) {
        this.type = type;
    }

    public EBAudioServiceEntity(AudioPlayerType type, String url) {
        this.type = type;
        this.url = url;
    }
}
