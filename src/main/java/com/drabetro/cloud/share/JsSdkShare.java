/*
 * Each public method names a ShareSDK platform and passes the same url, image, title and summary
 * to share, which builds webpage share params and starts the share with this object as its
 * listener. The callbacks format a success or failure string with the platform's name. Toasts are
 * posted through a handler bound to the main looper, so they appear on the UI thread whichever
 * thread the callback arrives on.
 */
package com.drabetro.cloud.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cnhubei.dangjian.R;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a web page to a platform through ShareSDK; a toast tells how it went.
 */
public class JsSdkShare implements PlatformActionListener {
    private final Context context;
    /**
     * Bound to the main looper at construction, so posted work runs on the UI thread whichever
     * thread creates this object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JsSdkShare(Context context) {
        this.context = context;
    }

    public void shareToSinaWeibo(String url, String image, String title, String summary) {
        share(SinaWeibo.NAME, url, image, title, summary);
    }

    public void shareToQQ(String url, String image, String title, String summary) {
        share(QQ.NAME, url, image, title, summary);
    }

    public void shareToWechat(String url, String image, String title, String summary) {
        share(Wechat.NAME, url, image, title, summary);
    }

    public void shareToQZone(String url, String image, String title, String summary) {
        share(QZone.NAME, url, image, title, summary);
    }

    public void shareToWechatMoments(String url, String image, String title, String summary) {
        share(WechatMoments.NAME, url, image, title, summary);
    }

    private void share(String name, String url, String image, String title, String summary) {
        Platform platform = ShareSDK.getPlatform(name);
        // An unknown or unavailable platform ends the call silently, with no share and no toast.
        if (platform == null) {
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setText(summary);
        params.setImageUrl(image);
        params.setUrl(url);
        // The listener is set before share, so the outcome reaches onComplete or onError on this
        // object.
        platform.setPlatformActionListener(this);
        platform.share(params);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // The message is formatted with the platform's own name.
        toast(context.getString(R.string.share_success, platform.getName()));
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        toast(context.getString(R.string.share_failed, platform.getName()));
    }

    /**
     * A cancelled share shows no toast.
     */
    @Override
    public void onCancel(Platform platform, int action) {
    }

    /** ShareSDK may answer on another thread. */
    private void toast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(context, text);
            }
        });
    }
}
