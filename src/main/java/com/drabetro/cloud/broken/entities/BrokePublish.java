/*
 * The server's reply, held as an int flag and a String id. hasSensitive is compared with 1 rather
 * than read as a boolean, since the field is an int.
 */
package com.drabetro.cloud.broken.entities;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

/**
 * The reply to a post: whether it held sensitive words (1), and the new post's id.
 */
public class BrokePublish extends BaseViewDataEntity {
    private int hasSensitive;
    private String id;

    public int getHasSensitive() {
        return hasSensitive;
    }

    public void setHasSensitive(int hasSensitive) {
        this.hasSensitive = hasSensitive;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
