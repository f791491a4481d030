/*
 * Keeps PhotoItem entries in one static list shared by every caller; addImageItem appends and
 * allows duplicates.
 */
package com.belrolin.carcorelite.ui.aboutphoto;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选照片的全局列表(停车备忘)
 */
public class PhotoUtils {

	public static List<PhotoItem> bitmaps = new ArrayList<PhotoItem>();

	public static void addImageItem(PhotoItem item) {
		bitmaps.add(item);
	}
}
