/*
 * Builds paths inside a fixed folder on external storage. createDir checks that the card is
 * mounted, makes the folder if it is absent and returns it; createFileOnSD and bitmapPath build on
 * that result. Failures are printed rather than thrown.
 */
package com.belrero.lib.util.file;

import android.os.Environment;

import java.io.File;

public class SDUtil {

	public static String _dirName = "belrero";

	/**
	 * 创建文件
	 * 
	 * @param fileName
	 *            文件名
	 */
	public static File createFileOnSD(String fileName) {
		File f = null;
		try {
			// When no card is mounted, createDir returns null, and this File constructor then
			// treats fileName as the whole path.
			f = new File(createDir(), fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * 创建文件夹
	 */
	private static File createDir() {
		File f = null;
		try {
			if (isExistSD()) {
				File sdCardDir = Environment.getExternalStorageDirectory();
				// The folder comes from the public mutable _dirName, so changing it redirects
				// every later call.
				String path = sdCardDir.getPath() + '/' + _dirName;
				f = new File(path);
				if (!f.exists()) {
					f.mkdirs();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * 判断SD卡中是否存在
	 */
	public static boolean isExistSD() {
		boolean flag = false;
		try {
			flag = Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 获取SD卡中的存储路径; null when no card is mounted
	 */
	public static String bitmapPath() {
		File dir = createDir();
		return dir == null ? null : dir.toString();
	}

}
