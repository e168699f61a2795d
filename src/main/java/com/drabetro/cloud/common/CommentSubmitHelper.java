/*
 * Submits a comment in two chained calls. It loads a page of size 1 to reach the topic, then
 * submits to that topic with the reply id and a passport built from the member. The load failure
 * and the submit result both go to the caller's one listener, so it sees either the submit
 * response or the first error.
 */
package com.drabetro.cloud.common;

import android.app.Activity;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

/**
 * Posts a comment on a content as the logged-in member.
 */
public class CommentSubmitHelper {

    public static void submitComment(Activity activity, final String content, final long replyId, String contentId, int appId,
                                     String memberId, final CyanRequestListener<SubmitResp> listener) {
        final CyanSdk sdk = CyanSdk.getInstance(activity);
        AccountEntity account = AccountUtils.getAccountEntity(activity);
        final Comment.Passport passport = new Comment.Passport();
        passport.user_id = memberId;
        // With no logged-in account, the member id doubles as the nickname.
        passport.nickname = account == null ? memberId : account.getNickname();
        // The topic's id comes with its first page.
        sdk.loadTopic(CommentLoader.topicSourceId(contentId, appId), 1, 1, new CyanRequestListener<TopicLoadResp>() {
            @Override
            public void onRequestSucceeded(TopicLoadResp result) {
                sdk.submitComment(result.topic_id, content, replyId, passport, listener);
            }

            @Override
            public void onRequestFailed(CyanException e) {
                listener.onRequestFailed(e);
            }
        });
    }
}
