/*
 * Wish row model built on BrokeItem: asking it for a content id returns the wish id, and the
 * report id stays the inherited reportid field.
 */
package com.drabetro.cloud.microwish.entity;

import com.drabetro.cloud.broken.entities.BrokeItem;

public  class MicroWishItem extends BrokeItem {

    private String wishid;

    public String getWishid() {
        return wishid;
    }

    public void setWishid(String wishid) {
        this.wishid = wishid;
    }

    @Override
    public String getContentid() {
        return wishid;
    }

    @Override
    public String getReportid() {
        return reportid;
    }
}
