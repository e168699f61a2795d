/*
 * Extends NewItem with a post's report id, author, int status and a nested Datas holder whose
 * media list carries the post's parts. Readers go through two levels that may be null, getDatas
 * and then getMedia, as BrokeItemCenterView does.
 */
package com.drabetro.cloud.broken.entities;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

import java.util.List;

/**
 * A post in a list: its report id, author, status and media.
 */
public class BrokeItem extends NewItem {
    /**
     * Protected, unlike the other fields, so subclasses can read it directly.
     */
    protected String reportid;
    private String author;
    private int status;
    private Datas datas;

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Datas getDatas() {
        return datas;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }

    /** The post's media. */
    public static class Datas extends BaseViewDataEntity {
        /**
         * The same BrokeMedia list type as BrokeDetailItem's datainfo.
         */
        private List<BrokeMedia> media;

        public List<BrokeMedia> getMedia() {
            return media;
        }

        public void setMedia(List<BrokeMedia> media) {
            this.media = media;
        }
    }
}
