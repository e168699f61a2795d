// Replacement for the Changyan comment SDK (com.sohu.cyan, not served). It keeps each topic's
// comments in memory, keyed by the topic's source id (the content id): a page of comments, newest
// first, a submit, a support or an oppose, and log out. Listeners are called on the main thread.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CyanSdk {
    private static final CyanSdk INSTANCE = new CyanSdk();
    private final Map<String, Long> topicIds = new HashMap<>();
    private final Map<Long, List<Comment>> topics = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long lastId;

    public static CyanSdk getInstance(Context context) {
        // The context is ignored here.
        return INSTANCE;
    }

    /**
     * An empty body here, while Changyan's logOut signs the current user out.
     */
    public void logOut() throws CyanException {
    }

    /** Page pageNo (from 1) of the topic's comments; the topic is created on its first load. */
    public synchronized void loadTopic(String topicSourceId, int pageSize, int pageNo, final CyanRequestListener<TopicLoadResp> listener) {
        Long topicId = topicIds.get(topicSourceId);
        if (topicId == null) {
            topicId = ++lastId;
            topicIds.put(topicSourceId, topicId);
            topics.put(topicId, new ArrayList<Comment>());
        }
        List<Comment> comments = topics.get(topicId);
        final TopicLoadResp resp = new TopicLoadResp();
        resp.topic_id = topicId;
        resp.cmt_sum = comments.size();
        int from = Math.min(comments.size(), Math.max(0, (pageNo - 1) * pageSize));
        resp.comments = new ArrayList<>(comments.subList(from, Math.min(comments.size(), from + pageSize)));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestSucceeded(resp);
            }
        });
    }

    /** Supports (or opposes) a comment once more. */
    public synchronized void commentAction(long topicId, long commentId, boolean support) {
        List<Comment> comments = topics.get(topicId);
        for (Comment comment : comments == null ? new ArrayList<Comment>() : comments) {
            if (comment.comment_id == commentId) {
                if (support) {
                    comment.support_count++;
                } else {
                    comment.oppose_count++;
                }
            }
        }
    }

    public synchronized void submitComment(long topicId, String content, long replyId, Comment.Passport passport,
                                           final CyanRequestListener<SubmitResp> listener) {
        final List<Comment> comments = topics.get(topicId);
        final Comment comment = new Comment();
        comment.comment_id = ++lastId;
        comment.reply_id = replyId;
        comment.content = content;
        comment.passport = passport;
        comment.create_time = System.currentTimeMillis();
        if (comments != null && content != null && content.trim().length() > 0) {
            comments.add(0, comment);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (comments == null) {
                    listener.onRequestFailed(new CyanException("no such topic"));
                } else if (comment.content == null || comment.content.trim().length() == 0) {
                    listener.onRequestFailed(new CyanException("empty comment"));
                } else {
                    SubmitResp resp = new SubmitResp();
                    resp.id = comment.comment_id;
                    listener.onRequestSucceeded(resp);
                }
            }
        });
    }
}
