// Stand-in for the ShareSDK social share and sign-in SDK (cn.sharesdk): the five platforms the app
// names exist; nothing is sent anywhere.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final Platform[] PLATFORMS = {new Platform(Wechat.NAME), new Platform(WechatMoments.NAME),
            new Platform(SinaWeibo.NAME), new Platform(QQ.NAME), new Platform(QZone.NAME)};

    /** The platform of that name, or null. */
    public static Platform getPlatform(String name) {
        for (Platform platform : PLATFORMS) {
            if (platform.getName().equals(name)) {
                return platform;
            }
        }
        return null;
    }

    public static Platform[] getPlatformList() {
        return PLATFORMS.clone();
    }
}
