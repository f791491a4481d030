/*
 * Serializable holder of two image paths, so photo lists can travel between screens as intent
 * extras; PhotoAlbumAct fills both fields with the same path.
 */
package com.belrolin.carcorelite.ui.aboutphoto;

import java.io.Serializable;

/**
 * 一张照片: 缩略图路径和原图路径
 */
public class PhotoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String thumbnailPath;
	private String imagePath;

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
