/*
 * Writes a bitmap as JPEG at quality 90 into a CarCore folder under external storage, creating the
 * folder first when it is absent.
 */
package com.belrolin.carcorelite.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片存到外部存储的 CarCore 目录
 */
public class PictureFileUtils {
	private static final String DIR_NAME = "CarCore";

	/** 保存为 name.jpg, 返回文件的绝对路径 */
	public static String saveBitmap(Bitmap bitmap, String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), DIR_NAME);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A file of the same name is replaced, and the path below is returned whether or not the
		// write succeeded.
		File file = new File(dir, name + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			LOG.e("saveBitmap: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file.getAbsolutePath();
	}
}
