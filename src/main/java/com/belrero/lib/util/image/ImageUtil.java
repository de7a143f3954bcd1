/*
 * Encodes images as single-line Base64 text: a Bitmap is first compressed to JPEG, while a file's
 * bytes are read and encoded as they are.
 */
package com.belrero.lib.util.image;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 类功能简述：图片转Base64文本
 * -------------------------------
 */
public class ImageUtil {
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 of 100 gives a lossy JPEG, so decoding the text yields that JPEG, not the
        // original pixels.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 文件内容转Base64，读取失败返回""
     */
    public static String encodeBitmap(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            InputStream in = new FileInputStream(new File(path));
            try {
                int len;
                // Writes only the len bytes each read filled, in chunks of up to 8 KB.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
