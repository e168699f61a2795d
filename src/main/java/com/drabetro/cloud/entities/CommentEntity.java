package com.drabetro.cloud.entities;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

/**
 * A comment as the comment list shows it.
 */
public class CommentEntity extends BaseViewDataEntity {
    private long create_time;
    public long comment_id;
    public long reply_id;
    public String content;
    public int support_count;
    public int oppose_count;
    public int reply_count;
    public int top;
    public String ip;
    public String ip_location;
    public String from;
    public Comment.Passport passport;
    public float score;
    public String metadata;
    public Comment childComment;
    public ArrayList<Comment> comments;
    public ArrayList<String> attachments;

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
