/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform, with the members the app calls. There
 * is no third-party service behind it: showUser(..) reports, on a worker thread, a stand-in user
 * derived from the platform name through PlatformActionListener.onComplete(..), and getDb()
 * holds that user afterwards.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private PlatformActionListener listener;
    private PlatformDb db;

    protected Platform(String name) {
        this.name = name;
        this.db = new PlatformDb("", "", "", "");
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 图标: 应用自己的图标(android.resource 地址, Picasso/Glide 都能加载)
                Context context = ShareSDK.context;
                String icon = "";
                if (context != null && context.getApplicationInfo().icon != 0) {
                    icon = "android.resource://" + context.getPackageName() + "/" + context.getApplicationInfo().icon;
                }
                db = new PlatformDb(name + "-standin", name + "-standin", icon, "m");
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("nickname", db.getUserName());
                res.put("gender", db.getUserGender());
                res.put("icon", icon);
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        }, "ShareSDK-" + name).start();
    }
}
