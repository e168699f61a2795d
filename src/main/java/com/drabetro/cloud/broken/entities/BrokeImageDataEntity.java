/*
 * Pairs an uploaded image's id with its URL. The only constructor sets both, there is no
 * no-argument constructor, and the setters can change them later.
 */
package com.drabetro.cloud.broken.entities;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

/**
 * An uploaded image attached to a post.
 */
public class BrokeImageDataEntity extends BaseViewDataEntity {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public BrokeImageDataEntity(String id, String url) {
        this.id = id;
        this.url = url;
    }
}
