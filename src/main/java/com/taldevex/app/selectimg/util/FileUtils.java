package com.taldevex.app.selectimg.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.taldevex.app.util.ULog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves photos taken for a goods under the app's folder on external storage. */
public class FileUtils {

	public static String SDPATH = Environment.getExternalStorageDirectory() + "/taldevex/photo/";

	/** Writes the bitmap as SDPATH/picName.JPEG (folders made as needed). */
	public static void saveBitmap(Bitmap bm, String picName) {
		if (bm == null) {
			return;
		}
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File f = new File(SDPATH, picName + ".JPEG");
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			ULog.e("saveBitmap: " + e);
		}
	}
}
