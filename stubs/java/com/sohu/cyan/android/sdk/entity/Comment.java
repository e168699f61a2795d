// Replacement for the Changyan comment SDK (com.sohu.cyan, not served): one comment.
package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;

public class Comment {
    public long comment_id;
    public long reply_id;
    public long create_time;
    public String content;
    public int support_count;
    public int oppose_count;
    public int reply_count;
    public int top;
    public String ip;
    public String ip_location;
    public String from;
    public Passport passport;
    public float score;
    public String metadata;
    public Comment childComment;
    public ArrayList<Comment> comments;
    public ArrayList<String> attachments;

    /** The comment's author. */
    public static class Passport {
        public String user_id;
        public String nickname;
    }
}
