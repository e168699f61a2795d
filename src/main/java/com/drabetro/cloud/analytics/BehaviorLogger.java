/*
 * Collects user-behaviour events and posts them to a log endpoint. Each log method merges device,
 * network, location and account fields from buildCommonParams with its own event fields, turns the
 * map into one JSON line with toJson, appends it to pendingLogs and calls flush without forcing.
 * flush sends once the buffer reaches batchSize, or when forced, and empties the buffer before the
 * request. getInstance hands out one shared instance, so all of its callers fill the same buffer;
 * logUrl is fixed at construction from the API URL current at that moment.
 */
package com.drabetro.cloud.analytics;

import android.content.Context;
import android.os.Build;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.http.HttpManager;
import com.drabetro.cloud.utils.LogUtil;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.NetWorkUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.zt.player.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Buffers each event as one JSON line in pendingLogs and posts them in batches of batchSize,
 * joined by "$drabetro$".
 */
public class BehaviorLogger {
    /**
     * Endpoint kept when the API URL starts with neither https nor http.
     */
    private static final String logApi = "http://logs.cloudlog.example/log";
    private static BehaviorLogger instance = null;
    /**
     * Threshold for a non-forced flush: a send happens once 10 or more lines are pending.
     */
    private final int batchSize = 10;
    private String logUrl = logApi;
    /**
     * Shared by every log call on the instance; each element is one JSON object ending in a
     * newline.
     */
    public List<String> pendingLogs = new ArrayList<>();

    public BehaviorLogger() {
        if (CTMediaCloudRequest.getApiUrl().startsWith("https"))
            logUrl = CTMediaCloudRequest.getApiUrl().replace("m-api", "logs").replace("v2/", "log");
        else if (CTMediaCloudRequest.getApiUrl().startsWith("http"))
            logUrl = CTMediaCloudRequest.getApiUrl().replace("m.api", "logs").replace("v2/", "log");
    }

    /**
     * Lazily creates the shared logger; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static BehaviorLogger getInstance() {
        if (instance == null) {
            synchronized (BehaviorLogger.class) {
                if (instance == null) {
                    instance = new BehaviorLogger();
                }
            }
        }
        return instance;
    }

    /**
     * Fills map with the fields every event shares and returns it; null gets a new HashMap, and
     * every caller here passes null. With no known location, longitude and latitude are both "-1".
     * member_id is added only when the account id is non-empty, so anonymous events lack that key.
     */
    private Map<String, String> buildCommonParams(Map<String, String> map, Context context) {
        if (map == null)
            map = new HashMap<>();
        // Wall-clock milliseconds when the event is built, not when its batch is sent.
        map.put("time", "" + System.currentTimeMillis());
        map.put("from", "android");
        map.put("ip_address", NetWorkUtil.getIPAddress(context));
        map.put("longitude", LocationUtils.getInstance().getLocation() == null ? "-1" : "" + LocationUtils.getInstance().getLocation().getLongitude());
        map.put("latitude", LocationUtils.getInstance().getLocation() == null ? "-1" : "" + LocationUtils.getInstance().getLocation().getLatitude());
        map.put("network_type", NetWorkUtil.getCurrentNetworkType(context));
        map.put("os_type", "android");
        map.put("os_build", "android " + Build.VERSION.RELEASE + " (" + Build.ID + ")");
        map.put("device_name", Build.MANUFACTURER + " " + Build.MODEL);
        map.put("device_id", DeviceUtils.getDeviceId(context));
        map.put("site_id", "10001");
        map.put("app_name", context.getResources().getString(R.string.app_name));
        map.put("version_name", "1.0.4");
        map.put("base_url", CTMediaCloudRequest.DEFAULT_API_URL);
        if (!StringUtils.isEmpty(AccountUtils.getMemberId(context))) {
            map.put("member_id", AccountUtils.getMemberId(context));
        }
        return map;
    }

    /**
     * Hand-builds a flat JSON object in which every value is a string, keys are not escaped and
     * the order follows the map's iteration. For example {from=android, title=a"b} may come out as
     * {"from":"android","title":"a\"b"} followed by a newline.
     */
    private String toJson(Map<String, String> params) {
        StringBuffer paramsValue = new StringBuffer();
        paramsValue.append("{");
        // Backslashes are doubled before quotes are escaped; in the reverse order, the backslash
        // added before each quote would be doubled too. A null value becomes the text null.
        for (String key : params.keySet()) {
            // escape so that quotes in values keep the JSON valid
            String value = String.valueOf(params.get(key)).replace("\\", "\\\\").replace("\"", "\\\"");
            paramsValue.append("\"" + key + "\":\"" + value + "\",");
        }
        // Drops the comma after the last pair; this needs a non-empty map, which buildCommonParams
        // gives every caller.
        paramsValue.deleteCharAt(paramsValue.length() - 1);
        paramsValue.append("}\n");
        return paramsValue.toString();
    }

    /**
     * Sends only when forced or when at least 10 entries are pending; an empty buffer does
     * nothing. Entries a, b, c are posted as "a$drabetro$b$drabetro$c".
     */
    public void flush(Context context, boolean force) {
        // An empty buffer returns before the force check, so a forced flush with nothing pending
        // sends no request.
        if (pendingLogs == null || pendingLogs.size() == 0)
            return;
        if (force || pendingLogs.size() >= batchSize) {
            Params params = new Params();
            String content = "";
            // The separator follows every entry except the last, so a single entry is sent with no
            // separator.
            for (int i = 0; i < pendingLogs.size(); i++) {
                if (i == pendingLogs.size() - 1) {
                    content += pendingLogs.get(i);
                } else {
                    content += pendingLogs.get(i) + "$drabetro$";
                }
            }
            LogUtil.log("requestSendDataCollect", "行为 : content = " + content);
            // The buffer is emptied once content is built and before the request runs. Lines
            // logged meanwhile start the next batch, and a failed post does not put these lines
            // back.
            pendingLogs.clear();
            params.put("content", content);
            // The reply is only written to the log; neither success nor error changes the logger's
            // state.
            HttpManager.getInstance().request(logUrl, params, String.class, new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.log("requestSendDataCollect", "onFailure error=" + e.getMessage());
                }

                @Override
                public void onNext(String result) {
                    logSendResult(result);
                }

                public void logSendResult(String result) {
                    LogUtil.log("requestSendDataCollect", "onSuccess result=" + result);
                }
            });
        }
    }

    /**
     * Records a page view: time is sent as viewtime and app_id as its decimal text. As in every
     * log method here, a null argument is stored and serialized as the text null.
     */
    public void logPageView(Context context, int app_id, String content_id, String title, long time, String share_site_id, String page_source, String link_url, String is_from_like) {
        Map<String, String> params = buildCommonParams(null, context);
        params.put("action", "view");
        params.put("content_id", content_id);
        params.put("viewtime", "" + time);
        params.put("share_site_id", share_site_id);
        params.put("page_source", page_source);
        params.put("webbrowser", "webview");
        params.put("url", link_url);
        params.put("is_from_like", is_from_like);
        params.put("appid", "" + app_id);
        params.put("title", title);
        pendingLogs.add(toJson(params));
        flush(context, false);
    }

    public void logAppStart(Context context) {
        Map<String, String> params = buildCommonParams(null, context);
        params.put("action", "start");
        pendingLogs.add(toJson(params));
        flush(context, false);
    }

    /**
     * Video metrics arrive as strings and are stored as given, with no conversion.
     */
    public void logVideo(Context context, String content_id, String title, String share_site_id, String module, String url, String video_type, String video_watch_time, String video_play_rate, String video_buffer_count) {
        Map<String, String> params = buildCommonParams(null, context);
        params.put("action", "video");
        params.put("content_id", content_id);
        params.put("title", title);
        params.put("share_site_id", share_site_id);
        params.put("module", module);
        params.put("url", url);
        params.put("video_type", video_type);
        params.put("video_watch_time", video_watch_time);
        params.put("video_play_rate", video_play_rate);
        params.put("video_buffer_count", video_buffer_count);
        pendingLogs.add(toJson(params));
        flush(context, false);
    }

    public void logAudio(Context context, String content_id, String title, String share_site_id, String module, String url, String audio_play_time, String audio_play_rate) {
        Map<String, String> params = buildCommonParams(null, context);
        params.put("action", "audio");
        params.put("content_id", content_id);
        params.put("title", title);
        params.put("share_site_id", share_site_id);
        params.put("module", module);
        params.put("url", url);
        params.put("audio_play_time", audio_play_time);
        params.put("audio_play_rate", audio_play_rate);
        pendingLogs.add(toJson(params));
        flush(context, false);
    }

    public void logList(Context context, String page_source, String title) {
        Map<String, String> params = buildCommonParams(null, context);
        params.put("action", "list");
        params.put("page_source", page_source);
        params.put("title", title);
        pendingLogs.add(toJson(params));
        flush(context, false);
    }

    /**
     * When action is search, the content_id argument carries the search text and is stored under
     * key_word instead. isCollected is a Boolean, so null is sent as "null". module comes from
     * getModuleName(appId); for example 308 gives platform.
     */
    public void logAction(Context context, String action, String content_id, String share_site_id, String url, String topic_id, int appId, Boolean isCollected) {
        Map<String, String> params = buildCommonParams(null, context);
        params.put("action", action);
        if ("search".equals(action))
            params.put("key_word", content_id);
        else
            params.put("content_id", content_id);
        params.put("share_site_id", share_site_id);
        params.put("isCollected", "" + isCollected);
        params.put("url", url);
        params.put("topic_id", topic_id);
        params.put("appid", "" + appId);
        params.put("module", getModuleName(appId));
        pendingLogs.add(toJson(params));
        flush(context, false);
    }

    public void logDownload(Context context, String content_id, String file_id, String module, String title) {
        Map<String, String> params = buildCommonParams(null, context);
        params.put("action", "download");
        params.put("content_id", content_id);
        params.put("file_id", file_id);
        params.put("module", module);
        params.put("title", title);
        pendingLogs.add(toJson(params));
        flush(context, false);
    }

    /**
     * Derives module from appid the same way logAction does; an unlisted id such as 7 falls back
     * to news.
     */
    public void logPictureScale(Context context, String content_id, String title, int appid, String url) {
        Map<String, String> params = buildCommonParams(null, context);
        params.put("action", "picture_scale");
        params.put("content_id", content_id);
        params.put("title", title);
        params.put("module", getModuleName(appid));
        params.put("appid", "" + appid);
        params.put("url", url);
        pendingLogs.add(toJson(params));
        flush(context, false);
    }

    /**
     * Maps an app id to a module label, defaulting to news. The listed news ids give the same
     * value as the default, so only -13, -6, -4, 210, 308 and 700 produce other labels; for
     * example 210 gives broke and 9 gives news.
     */
    public String getModuleName(int appid) {
        String module = "news";
        switch (appid) {
            case -13:
                module = "scan";
                break;
            case -6:
                module = "tv_broadcast";
                break;
            case -4:
                module = "consult";
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
                module = "news";
                break;
            case 210:
                module = "broke";
                break;
            case 308:
                module = "platform";
                break;
            case 700:
                module = "poa";
                break;
        }

        return module;
    }
}
