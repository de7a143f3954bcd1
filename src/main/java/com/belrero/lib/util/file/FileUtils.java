/*
 * Measures a file or a whole folder tree in bytes and formats a byte count for display.
 */
package com.belrero.lib.util.file;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 类功能简述：文件大小
 * -------------------------------
 */
public class FileUtils {
    /** 文件或文件夹（含子文件夹）的字节数，不存在为0 */
    public static long getFileSize(String path) {
        File file = new File(path);
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles gives null for an unreadable folder, which then adds nothing.
        if (files != null) {
            for (File child : files) {
                size += getFileSize(child.getPath());
            }
        }
        return size;
    }

    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // For example, 1023 gives 1023B and 1536 gives 1.50KB; anything from 1 MB up, however
        // large, is shown in MB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        }
        return df.format(size / 1024.0 / 1024.0) + "MB";
    }
}
