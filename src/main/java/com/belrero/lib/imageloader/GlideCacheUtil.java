/*
 * Clears Glide's memory and disk caches and reports the disk cache size, following Glide's thread
 * rules: disk clearing runs off the main thread and memory clearing runs on it. A single lazily
 * created instance is shared.
 */
package com.belrero.lib.imageloader;

import android.content.Context;
import android.os.Looper;

import com.belrero.lib.util.file.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/**
 * 类功能简述：Glide缓存管理
 * -------------------------------
 */
public class GlideCacheUtil {
    private static GlideCacheUtil instance;

    public static synchronized GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /**
     * 磁盘缓存须在子线程清除
     */
    public void clearDiskCache(final Context context) {
        // On the main thread a new thread does the work, so the call returns before clearing
        // finishes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(context).clearDiskCache();
        }
    }

    public void clearMemoryCache(Context context) {
        // Called from any other thread this does nothing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
    }

    public void clearAllCache(Context context) {
        clearDiskCache(context);
        clearMemoryCache(context);
    }

    public String getCacheSize(Context context) {
        // Sums the files under Glide's default cache folder inside the app cache directory and
        // formats the total.
        return FileUtils.formatFileSize(FileUtils.getFileSize(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR).getPath()));
    }
}
