/*
 * One body part whose int type picks the field that matters: text for type 1, url for images, and
 * data for audio or video with their transcode state and URLs. Fields the type does not use may be
 * null, so readers branch on type first.
 */
package com.drabetro.cloud.broken.entities;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

/**
 * One part of a post's body: type 1 text, 2 image, 3 audio, 4 video.
 */
public class BrokeMedia extends BaseViewDataEntity {
    private int type;
    private String text;
    private String url;
    private BrokeItemMediaData data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public BrokeItemMediaData getData() {
        return data;
    }

    public void setData(BrokeItemMediaData data) {
        this.data = data;
    }
}
