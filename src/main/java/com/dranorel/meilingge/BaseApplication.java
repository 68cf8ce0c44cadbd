/*
 * Application subclass that, at process start, keeps the application context in a static field and
 * initializes push messaging and the shared image loader before any screen runs.
 */
package com.dranorel.meilingge;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jpush.android.api.JPushInterface;

/**
 * 全局Application：保存全局Context，初始化推送和图片加载
 */
public class BaseApplication extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        //极光推送
        JPushInterface.init(this);
        //Universal Image Loader（ChangePersonalInfoActivity等直接使用ImageLoader.getInstance()）
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Returns null only before onCreate has run; after that it returns the application context,
     * which lives as long as the process.
     */
    public static Context getContext() {
        return mContext;
    }
}
