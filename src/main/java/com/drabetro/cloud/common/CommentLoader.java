/*
 * Wraps the CyanSdk comment API and a local store of comment votes. Topics are addressed by a
 * source id built from the app id and content id, which CommentSubmitHelper also uses, so both
 * reach the same topic. loadTopic pages through comments and hands back the refresh flag
 * unchanged. The vote loaders read comma-separated ids from the preferences and post them to a
 * Handler as maps.
 */
package com.drabetro.cloud.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.HashMap;

/**
 * Loads a content's comments from the comment service, and the comments that this device has
 * supported or opposed (kept in the preferences by CommentAdapter).
 */
public class CommentLoader {

    public interface LoadCallback {
        void onSuccess(boolean isRefresh, TopicLoadResp topicInfo);

        void onFailure(String err);
    }

    /** The comment service's id of a content's topic. */
    public static String topicSourceId(String contentId, int appId) {
        // For example, app 3 and content 42 give "3_42".
        return appId + "_" + contentId;
    }

    public static void loadTopic(Activity activity, final boolean isRefresh, String contentId, int page, int pageSize,
                                 int appId, final LoadCallback callback) {
        CyanSdk.getInstance(activity).loadTopic(topicSourceId(contentId, appId), pageSize, page,
                new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp result) {
                        // isRefresh is only echoed back, so the caller can tell a reload from a
                        // next page.
                        callback.onSuccess(isRefresh, result);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        callback.onFailure(e.getMessage());
                    }
                });
    }

    /** Sends what 101 with the map of supported comment ids. */
    public static void loadSupportStates(Activity activity, int appId, long topicId, String contentId, Handler handler) {
        // Reads on the calling thread and posts the map to the handler's thread. The key is per
        // topic id, for example comment_support_7.
        handler.obtainMessage(101, loadStates(activity, "comment_support_" + topicId)).sendToTarget();
    }

    /** Sends what 102 with the map of opposed comment ids. */
    public static void loadOpposeStates(Activity activity, int appId, long topicId, String contentId, Handler handler) {
        handler.obtainMessage(102, loadStates(activity, "comment_oppose_" + topicId)).sendToTarget();
    }

    static HashMap<Long, Boolean> loadStates(Context context, String key) {
        HashMap<Long, Boolean> states = new HashMap<>();
        // Missing ids and empty items from stray commas are skipped by the isEmpty check; "5,9"
        // gives {5=true, 9=true}.
        for (String id : XmlUtils.getInstance(context).getKeyStringValue(key, "").split(",")) {
            if (!TextUtils.isEmpty(id)) {
                states.put(Long.parseLong(id), true);
            }
        }
        return states;
    }
}
