// Replacement for the Changyan comment SDK (com.sohu.cyan, not served): one page of a topic's
// comments, with the topic's id and its comment count.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicLoadResp {
    public long topic_id;
    public int cmt_sum;
    public ArrayList<Comment> comments;
}
