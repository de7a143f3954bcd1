/*
 * Declares a pluggable image loader: one loadImage for each kind of context an image can be tied
 * to, each taking an ImageLoader parameter object, plus cache clearing and a cache-size string.
 */
package com.belrero.lib.imageloader;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * 类功能简述：图片加载策略
 * -------------------------------
 */
public interface BaseImageLoaderStrategy {
    void loadImage(Context context, ImageLoader img);

    void loadImage(Activity activity, ImageLoader img);

    void loadImage(FragmentActivity activity, ImageLoader img);

    void loadImage(Fragment fragment, ImageLoader img);

    void loadImage(android.support.v4.app.Fragment fragment, ImageLoader img);

    void clearDiskCache(Context context);

    void clearMemoryCache(Context context);

    void clearAllCache(Context context);

    String getCacheSize(Context context);
}
