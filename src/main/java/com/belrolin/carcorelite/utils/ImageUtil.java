/*
 * Wraps Universal Image Loader's shared ImageLoader, initialising it on first use. Each call
 * builds display options that show defaultRes while loading, for an empty URL and on failure, and
 * that cache in memory and on disk. It then starts an asynchronous display into the view. The
 * overloads differ only by a rounded-corner displayer or a loading listener.
 */
package com.belrolin.carcorelite.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 网络图片加载(Universal Image Loader), 加载中/失败时显示默认图
 */
public class ImageUtil {

	public static void getImage(String url, ImageView imageView, int defaultRes) {
		loader(imageView).displayImage(url, imageView, options(defaultRes).build());
	}

	/** 以圆角(半径cornerRadius像素)显示 */
	public static void getImage(String url, ImageView imageView, int cornerRadius, int defaultRes) {
		loader(imageView).displayImage(url, imageView,
				options(defaultRes).displayer(new RoundedBitmapDisplayer(cornerRadius)).build());
	}

	public static void loadAndListen(String url, ImageView imageView, int defaultRes, ImageLoadingListener listener) {
		loader(imageView).displayImage(url, imageView, options(defaultRes).build(), listener);
	}

	private static DisplayImageOptions.Builder options(int defaultRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true);
	}

	/**
	 * Init is given the application context rather than the view's context, so the global loader
	 * holds no reference to the view's Activity.
	 */
	private static ImageLoader loader(ImageView imageView) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
		}
		return loader;
	}
}
