/*
 * Extends NewItem with three fields for topic lists: an int review status, an author string and a
 * message id string.
 */
package com.drabetro.cloud.topicsquare.entity;

import com.drabetro.cloud.entities.NewItem;

/**
 * A topic in a list (its row style, thumb_ratio, is NewItem's: 2 big picture, 0 gallery, else
 * normal): its author, its review status and, in notifications, its message id.
 */
public class TopicSquareNewsItem extends NewItem {
    /**
     * TopicSquareNewsItemBottomView hands this int to StatusHelper only when the row is shown in
     * the member's own list.
     */
    private int status;
    private String author;
    private String msgid;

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
