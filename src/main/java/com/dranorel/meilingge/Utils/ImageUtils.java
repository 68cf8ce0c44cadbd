/*
 * Loads images into ImageViews through Glide. Remote pictures and gallery files get a grey
 * placeholder, and avatars and team badges get a default head icon.
 */
package com.dranorel.meilingge.Utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dranorel.meilingge.R;

import java.io.File;

/**
 * 图片加载工具类（Glide）
 */
public class ImageUtils {

    /**
     * 新闻、商品等网络图片
     */
    public static void loadNewsPic(ImageView imageView, String url) {
        // The same drawable is shown while loading and after a failed load.
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(R.drawable.bg_c2c2c2)
                .error(R.drawable.bg_c2c2c2)
                .into(imageView);
    }

    /**
     * 头像、队徽（圆形控件不能用渐变动画），地址为空时显示默认头像
     */
    public static void loadTeamPic(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .dontAnimate()
                .placeholder(R.drawable.icon_headloading)
                .error(R.drawable.icon_headloading)
                .into(imageView);
    }

    /**
     * 本地相册图片
     */
    public static void loadGallery(ImageView imageView, String path) {
        // The path is wrapped in a File so Glide reads it from local storage instead of treating
        // the string as a URL.
        Glide.with(imageView.getContext())
                .load(new File(path))
                .placeholder(R.drawable.bg_c2c2c2)
                .into(imageView);
    }
}
