/*
 * Resolves cache directories for the app; the public method always returns a fixed sdcard path.
 */
package com.video.uxin.ottvideocapture;

import android.content.Context;

import java.io.File;

public class FileUtil {

	/**
	 * Returns the external cache directory, creating it if needed, or null if it is unavailable or
	 * cannot be created.
	 */
	private static File getExternalDirectory(Context context) {
		File appCacheDir = context.getExternalCacheDir();

		if ((appCacheDir != null) && !appCacheDir.exists()) {
			if (!appCacheDir.mkdirs()) {
				LogUtil.d(FileUtil.class.getName(), "无法创建SDCard cache");
				appCacheDir = null;
			}
		}
		return appCacheDir;
	}

	public static File getCacheDirectory(Context context, boolean preferExternal) {
		File appCacheDir;
		//固定使用sdcard下的目录，不看参数
		appCacheDir = new File("/sdcard/videocache/");
		return appCacheDir;
	}
}
