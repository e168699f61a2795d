/*
 * A plain holder for a post's detail, with a getter and setter for each field and no checks or
 * conversions. Every field starts null, or 0 for status, until it is set. Accessor names mirror
 * field names exactly, so stat_url is read through getStat_url.
 */
package com.drabetro.cloud.broken.entities;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

import java.util.List;

/**
 * A post's detail: its author, texts, status, and body parts.
 */
public class BrokeDetailItem extends BaseViewDataEntity {
    /**
     * A String id, the same type BrokeItem uses for its reportid.
     */
    private String reportid;
    private String memberid;
    private String adopter;
    private String title;
    private String url;
    private String thumb;
    private String stat_url;
    private String avatar;
    private String author;
    private String brand;
    /**
     * Kept as a String, like the published text BrokeItemBottomView shows in a row footer.
     */
    private String published;
    /**
     * A raw int; BrokeItem keeps a status int as well, which BrokeItemBottomView passes to
     * BrokeStatusHelper.
     */
    private int status;
    /**
     * Parts in list order, of the same BrokeMedia type as BrokeItem.Datas media, so detail and
     * list read one part shape.
     */
    private List<BrokeMedia> datainfo;

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getAdopter() {
        return adopter;
    }

    public void setAdopter(String adopter) {
        this.adopter = adopter;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getStat_url() {
        return stat_url;
    }

    public void setStat_url(String stat_url) {
        this.stat_url = stat_url;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<BrokeMedia> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<BrokeMedia> datainfo) {
        this.datainfo = datainfo;
    }
}
