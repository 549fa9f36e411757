package com.taldevex.app.util;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.taldevex.app.ui.negotiate.DemoApplication;

import java.io.File;

/**
 * 缓存清理: the app's cache folder (cacheUrl) and the image loader's disk cache (cacheUrlDir,
 * "taldevex/cache" as DemoApplication sets it up).
 */
public class CacheUtil {
	public static String cacheUrl = cacheDir(false);
	public static String cacheUrlDir = cacheDir(true);

	private static String cacheDir(boolean imageCache) {
		Context context = DemoApplication.applicationContext;
		if (context == null) {
			return null;
		}
		File dir = imageCache ? StorageUtils.getOwnCacheDirectory(context, "taldevex/cache")
				: context.getCacheDir();
		return dir == null ? null : dir.getAbsolutePath();
	}

	/** Deletes everything inside the folder at path; the folder itself stays. */
	public static void clearCache(String path) {
		if (path == null) {
			return;
		}
		File dir = new File(path);
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			delete(child);
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
