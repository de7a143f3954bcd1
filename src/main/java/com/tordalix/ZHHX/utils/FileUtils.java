/*
 * Counts files under a directory by recursing into subdirectories, which are not counted
 * themselves.
 */
package com.tordalix.ZHHX.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {
    /**
     * 文件夹（含子文件夹）里的文件个数，不存在为0
     */
    public static long getFileCount(File dir) {
        long count = 0;
        // listFiles returns null for a missing path, a plain file or a read error, so each of
        // those counts as 0.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                count += file.isDirectory() ? getFileCount(file) : 1;
            }
        }
        return count;
    }
}
