/*
 * Single point for calls to the CMS server. Each public method names an endpoint and lists its
 * arguments as key and value strings. The shared call method turns them into Params and passes the
 * request to HttpManager with the target class and the RxJava subscriber. It returns whatever
 * HttpManager.request returns. Uploads go through HttpManager.upload with one file. The two
 * statistics calls use send, which drops the reply. getApiUrl is read again on every request, so a
 * later change to the system property affects the calls that follow it.
 */
package com.drabetro.ctmediacloud;

import com.drabetro.cloud.http.HttpManager;
import com.drabetro.ctmediacloud.base.Params;

import java.io.File;

import rx.Subscriber;

/**
 * The client of the CMS server: each call is one request to the API base plus the call's name,
 * with its arguments as parameters. The API base is the system property cms.api.url when it is
 * set, else the server that the app names.
 */
public class CTMediaCloudRequest {
    public static final String DEFAULT_API_URL = "http://m.api.newsapp.example/v2/";
    /**
     * Created eagerly when the class loads; the instance holds no state, so all callers share it.
     */
    private static final CTMediaCloudRequest INSTANCE = new CTMediaCloudRequest();

    public static CTMediaCloudRequest getInstance() {
        return INSTANCE;
    }

    public static String getApiUrl() {
        // Read on each call, never cached, so setting cms.api.url at runtime redirects the
        // requests made after it.
        return System.getProperty("cms.api.url", DEFAULT_API_URL);
    }

    /**
     * keyValues must come in key and value pairs. With an odd count, the last keyValues[i + 1]
     * runs past the end of the array and throws. With no arguments, an empty Params is sent, as in
     * microWishBrandList.
     */
    private <T> OpenCmsClient call(String name, Class<T> cls, Subscriber<T> subscriber, String... keyValues) {
        Params params = new Params();
        for (int i = 0; i < keyValues.length; i += 2) {
            // For example, addIntegral("7", "SYS_SHARE", ...) fills memberid=7 and
            // ruleid=SYS_SHARE, then requests the API base plus "addIntegral".
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return HttpManager.getInstance().request(getApiUrl() + name, params, cls, subscriber);
    }

    public OpenCmsClient addRealNameAndIdentityNum(String memberId, String name, String identityNumber, Subscriber subscriber) {
        // The reply is always parsed as a String, whatever the subscriber expects.
        return call("addRealNameAndIdentityNum", String.class, subscriber, "memberid", memberId, "truename", name, "idcard", identityNumber);
    }

    /** Awards the member the points of the rule (an action such as "SYS_SHARE"). */
    public <T> OpenCmsClient addIntegral(String memberId, String ruleId, Class<T> cls, Subscriber<T> subscriber) {
        return call("addIntegral", cls, subscriber, "memberid", memberId, "ruleid", ruleId);
    }

    public <T> OpenCmsClient claimMicroWish(String memberId, String contentId, Class<T> cls, Subscriber<T> subscriber) {
        return call("claimMicroWish", cls, subscriber, "memberid", memberId, "contentid", contentId);
    }

    public <T> OpenCmsClient commitTestAnswer(String memberId, String taskId, String costTime, String answers, Class<T> cls, Subscriber<T> subscriber) {
        // costTime and answers are passed through as the caller formats them; nothing here builds
        // or checks them.
        return call("commitTestAnswer", cls, subscriber, "memberid", memberId, "taskid", taskId, "costtime", costTime, "answers", answers);
    }

    public <T> OpenCmsClient deleteMyCollections(String memberId, String ids, Class<T> cls, Subscriber<T> subscriber) {
        // ids is a single string; the caller joins several ids itself.
        return call("deleteMyCollections", cls, subscriber, "memberid", memberId, "ids", ids);
    }

    public <T> OpenCmsClient deleteMyNotification(String memberId, String ids, Class<T> cls, Subscriber<T> subscriber) {
        return call("deleteMyNotification", cls, subscriber, "memberid", memberId, "ids", ids);
    }

    public <T> OpenCmsClient deleteMyTopic(String memberId, String ids, Class<T> cls, Subscriber<T> subscriber) {
        return call("deleteMyTopic", cls, subscriber, "memberid", memberId, "ids", ids);
    }

    public <T> OpenCmsClient editAccount(String memberId, String field, String value, Class<T> cls, Subscriber<T> subscriber) {
        // Changes one account field per call, named by field.
        return call("editAccount", cls, subscriber, "memberid", memberId, "field", field, "value", value);
    }

    public <T> OpenCmsClient editPassword(String memberId, String oldPassword, String newPassword, Class<T> cls, Subscriber<T> subscriber) {
        return call("editPassword", cls, subscriber, "memberid", memberId, "oldpassword", oldPassword, "newpassword", newPassword);
    }

    public <T> OpenCmsClient getMember(String memberId, Class<T> cls, Subscriber<T> subscriber) {
        return call("getMember", cls, subscriber, "memberid", memberId);
    }

    public <T> OpenCmsClient integralRank(String memberId, int page, int pageSize, Class<T> cls, Subscriber<T> subscriber) {
        // Numbers are sent as text, so page 2 with a size of 20 becomes page=2 and pagesize=20.
        return call("integralRank", cls, subscriber, "memberid", memberId, "page", String.valueOf(page), "pagesize", String.valueOf(pageSize));
    }

    public <T> OpenCmsClient loginOut(String memberId, Class<T> cls, Subscriber<T> subscriber) {
        return call("loginOut", cls, subscriber, "memberid", memberId);
    }

    public <T> OpenCmsClient microWishBrandList(Class<T> cls, Subscriber<T> subscriber) {
        // The only call with no parameters.
        return call("microWishBrandList", cls, subscriber);
    }

    public <T> OpenCmsClient myCollections(String memberId, int page, int pageSize, Class<T> cls, Subscriber<T> subscriber) {
        return call("myCollections", cls, subscriber, "memberid", memberId, "page", String.valueOf(page), "pagesize", String.valueOf(pageSize));
    }

    public <T> OpenCmsClient myNotificationListData(String memberId, int page, int pageSize, Class<T> cls, Subscriber<T> subscriber) {
        return call("myNotificationListData", cls, subscriber, "memberid", memberId, "page", String.valueOf(page), "pagesize", String.valueOf(pageSize));
    }

    public <T> OpenCmsClient myTopicSquareNewsList(String memberId, int page, int pageSize, Class<T> cls, Subscriber<T> subscriber) {
        return call("myTopicSquareNewsList", cls, subscriber, "memberid", memberId, "page", String.valueOf(page), "pagesize", String.valueOf(pageSize));
    }

    public <T> OpenCmsClient topicSquareNewsList(String memberId, int page, int pageSize, Class<T> cls, Subscriber<T> subscriber) {
        return call("topicSquareNewsList", cls, subscriber, "memberid", memberId, "page", String.valueOf(page), "pagesize", String.valueOf(pageSize));
    }

    public <T> OpenCmsClient personalIntegral(String memberId, Class<T> cls, Subscriber<T> subscriber) {
        return call("personalIntegral", cls, subscriber, "memberid", memberId);
    }

    public <T> OpenCmsClient requestClaimMicroWishList(int page, int pageSize, String memberId, Class<T> cls, Subscriber<T> subscriber) {
        // Same parameters as the other paged lists, but with page and pagesize ahead of memberid
        // in the argument list.
        return call("requestClaimMicroWishList", cls, subscriber, "page", String.valueOf(page), "pagesize", String.valueOf(pageSize), "memberid", memberId);
    }

    public <T> OpenCmsClient requestMyMicroWishList(int page, int pageSize, String memberId, Class<T> cls, Subscriber<T> subscriber) {
        return call("requestMyMicroWishList", cls, subscriber, "page", String.valueOf(page), "pagesize", String.valueOf(pageSize), "memberid", memberId);
    }

    public <T> OpenCmsClient requestMicroWishList(String categoryId, int page, int pageSize, Class<T> cls, Subscriber<T> subscriber) {
        return call("requestMicroWishList", cls, subscriber, "categoryid", categoryId, "page", String.valueOf(page), "pagesize", String.valueOf(pageSize));
    }

    public <T> OpenCmsClient requestKnowledgeTest(String memberId, String taskId, Class<T> cls, Subscriber<T> subscriber) {
        return call("requestKnowledgeTest", cls, subscriber, "memberid", memberId, "taskid", taskId);
    }

    public <T> OpenCmsClient requestWrongQuestion(String memberId, String historyId, Class<T> cls, Subscriber<T> subscriber) {
        return call("requestWrongQuestion", cls, subscriber, "memberid", memberId, "historyid", historyId);
    }

    public <T> OpenCmsClient requestKnowledgeTestHome(String memberId, Class<T> cls, Subscriber<T> subscriber) {
        return call("requestKnowledgeTestHome", cls, subscriber, "memberid", memberId);
    }

    public <T> OpenCmsClient requestMicroWishDetail(String contentId, Class<T> cls, Subscriber<T> subscriber) {
        return call("requestMicroWishDetail", cls, subscriber, "contentid", contentId);
    }

    public <T> OpenCmsClient requestTopicDetail(String contentId, Class<T> cls, Subscriber<T> subscriber) {
        return call("requestTopicDetail", cls, subscriber, "contentid", contentId);
    }

    public <T> OpenCmsClient requestNewsListData(String menuId, int page, int pageSize, String shareSiteId, String keyword, String lastTime, String memberId, String areas, int isStudy, Class<T> cls, Subscriber<T> subscriber) {
        // Every argument is sent as given, so optional filters such as keyword, lasttime or areas
        // are passed even when the caller leaves them empty. isStudy goes as text, for example 1
        // becomes isstudy=1.
        return call("requestNewsListData", cls, subscriber, "menuid", menuId, "page", String.valueOf(page), "pagesize", String.valueOf(pageSize), "sharesiteid", shareSiteId, "keyword", keyword, "lasttime", lastTime, "memberid", memberId, "areas", areas, "isstudy", String.valueOf(isStudy));
    }

    public <T> OpenCmsClient requestWorkDynamicsContentData(String contentId, String siteId, String areas, Class<T> cls, Subscriber<T> subscriber) {
        return call("requestWorkDynamicsContentData", cls, subscriber, "contentid", contentId, "siteid", siteId, "areas", areas);
    }

    /** Raw class and subscriber: the caller's ErrorInfoSubscriber takes any Object. */
    public OpenCmsClient sendMicroWish(String title, String content, String memberId, String contactName, String contactPhone, String brandId, String brandName, String attachments, Class cls, Subscriber subscriber) {
        return call("sendMicroWish", cls, subscriber, "title", title, "content", content, "memberid", memberId, "contactname", contactName, "contactphone", contactPhone, "brandid", brandId, "brandname", brandName, "attachments", attachments);
    }

    /** Raw class and subscriber: the caller's ErrorInfoSubscriber takes any Object. */
    public OpenCmsClient sendTopic(String title, String content, String memberId, String isPublic, String attachments, Class cls, Subscriber subscriber) {
        return call("sendTopic", cls, subscriber, "title", title, "content", content, "memberid", memberId, "ispublic", isPublic, "attachments", attachments);
    }

    public <T> OpenCmsClient studyUpload(String memberId, String siteId, String contentId, int seconds, Class<T> cls, Subscriber<T> subscriber) {
        return call("studyUpload", cls, subscriber, "memberid", memberId, "siteid", siteId, "contentid", contentId, "seconds", String.valueOf(seconds));
    }

    public <T> OpenCmsClient taskHistorySummary(String historyId, Class<T> cls, Subscriber<T> subscriber) {
        return call("taskHistorySummary", cls, subscriber, "historyid", historyId);
    }

    public <T> OpenCmsClient login(String account, String password, Class<T> cls, Subscriber<T> subscriber) {
        return call("login", cls, subscriber, "account", account, "password", password);
    }

    public <T> OpenCmsClient collect(String memberId, String contentId, String siteId, int appId, String title, String thumb, int isCollect, Class<T> cls, Subscriber<T> subscriber) {
        // isCollect chooses between adding and removing, and is sent under the key collect; appId
        // goes as text.
        return call("collect", cls, subscriber, "memberid", memberId, "contentid", contentId, "siteid", siteId,
                "appid", String.valueOf(appId), "title", title, "thumb", thumb, "collect", String.valueOf(isCollect));
    }

    /** Whether the item is in the member's collections: "1" or "0". */
    public <T> OpenCmsClient isCollected(String memberId, String contentId, int appId, Class<T> cls, Subscriber<T> subscriber) {
        return call("isCollected", cls, subscriber, "memberid", memberId, "contentid", contentId, "appid", String.valueOf(appId));
    }

    public <T> OpenCmsClient uploadAccountThumb(String memberId, String path, Class<T> cls, Subscriber<T> subscriber) {
        // Multipart upload: memberid is the only field, and the file at path is the image. The
        // path is not checked here.
        return HttpManager.getInstance().upload(getApiUrl() + "uploadAccountThumb",
                new Params().put("memberid", memberId), new File(path), cls, subscriber);
    }

    /** Sends one side ("front" or "back") of the member's identity card. */
    public <T> OpenCmsClient uploadIDCardPhoto(String memberId, String side, String path, Class<T> cls, Subscriber<T> subscriber) {
        // Params.put returns the Params, which lets memberid and side be chained onto one object.
        return HttpManager.getInstance().upload(getApiUrl() + "uploadIDCardPhoto",
                new Params().put("memberid", memberId).put("side", side), new File(path), cls, subscriber);
    }

    /** Reports a view to the statistics URL that the content names; the reply is not read. */
    public void requestStartTJ(String statUrl) {
        // The statistics URL is sent as a parameter to requestStartTJ on the API server; it is not
        // fetched directly.
        send("requestStartTJ", "url", statUrl);
    }

    /** Reports an action (such as a share) on a content; the reply is not read. */
    public void requestTj(String contentId, int appId, String type) {
        send("requestTj", "contentid", contentId, "appid", String.valueOf(appId), "type", type);
    }

    private void send(String name, String... keyValues) {
        // A subscriber whose methods are all empty, so the result and any network or parse error
        // are dropped, and failures are never shown to the user.
        call(name, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String s) {
            }
        }, keyValues);
    }
}
