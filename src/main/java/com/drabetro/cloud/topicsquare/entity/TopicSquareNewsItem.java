package com.drabetro.cloud.topicsquare.entity;

import com.drabetro.cloud.entities.NewItem;

/**
 * A topic in a list: its row style (thumb_ratio 2 big picture, 0 gallery, else normal), its
 * author, its review status and, in notifications, its message id.
 */
public class TopicSquareNewsItem extends NewItem {
    private int thumb_ratio;
    private int status;
    private String author;
    private String msgid;

    public int getThumb_ratio() {
        return thumb_ratio;
    }

    public void setThumb_ratio(int thumb_ratio) {
        this.thumb_ratio = thumb_ratio;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }
}
