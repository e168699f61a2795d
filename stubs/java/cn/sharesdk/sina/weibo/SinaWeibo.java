// Stand-in for ShareSDK's SinaWeibo platform (cn.sharesdk): its name.
package cn.sharesdk.sina.weibo;

/**
 * Unlike ShareSDK's class of this name, this one is no Platform: it holds only the name.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
