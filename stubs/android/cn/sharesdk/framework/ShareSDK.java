/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK, with the members the app calls:
 * initSDK(Context), getPlatform(name) for QQ, Wechat and SinaWeibo, and logDemoEvent (nothing to log).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    static Context context;

    private ShareSDK() {
    }

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** null for a platform this stand-in doesn't know */
    public static Platform getPlatform(String name) {
        if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        }
        return null;
    }

    public static void logDemoEvent(int type, Platform platform) {
    }
}
