// Stand-in for ShareSDK's QZone platform (cn.sharesdk): its name.
package cn.sharesdk.tencent.qzone;

/**
 * Unlike ShareSDK's class of this name, this one is no Platform: it holds only the name.
 */
public class QZone {
    public static final String NAME = "QZone";
}
