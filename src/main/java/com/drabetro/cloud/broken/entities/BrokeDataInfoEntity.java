/*
 * Holds one attachment as a type string plus an untyped payload. The constructor used decides the
 * payload's class, a BrokeImageDataEntity or a String vid, so readers need type to know what
 * getData holds before casting.
 */
package com.drabetro.cloud.broken.entities;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

/**
 * One attachment of a post: its kind and its data (an image, or the vid of an audio or video).
 */
public class BrokeDataInfoEntity extends BaseViewDataEntity {
    private String type;
    private Object data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public BrokeDataInfoEntity(String type, BrokeImageDataEntity data) {
        this.type = type;
        this.data = data;
    }

    public BrokeDataInfoEntity(String type, String vid) {
        this.type = type;
        this.data = vid;
    }
}
