/*
 * Describes the playable side of a body part: a transcode int, a play time, audio and video URLs,
 * and a nested Thumb with the cover URL. Thumb may be null, so reading a cover needs getThumb
 * checked before getUrl.
 */
package com.drabetro.cloud.broken.entities;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

/**
 * The audio or video of a body part; transcode 0 while the server still converts it.
 */
public class BrokeItemMediaData extends BaseViewDataEntity {
    private int transcode;
    private int playtime;
    private String audio;
    private String video;
    /**
     * A nested type of its own, so the cover URL is read as getThumb().getUrl().
     */
    private Thumb thumb;

    public int getTranscode() {
        return transcode;
    }

    public void setTranscode(int transcode) {
        this.transcode = transcode;
    }

    public int getPlaytime() {
        return playtime;
    }

    public void setPlaytime(int playtime) {
        this.playtime = playtime;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public Thumb getThumb() {
        return thumb;
    }

    public void setThumb(Thumb thumb) {
        this.thumb = thumb;
    }

    /** A video's cover. */
    public static class Thumb extends BaseViewDataEntity {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
