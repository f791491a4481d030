/*
 * Offers camera or album as a photo source and starts the matching activity from the host
 * Activity. Results therefore arrive in that Activity's onActivityResult with request code 1, 2 or
 * 3. photoFile is the shared output path: the camera option and startPhotoZoom each replace it
 * with a new file, and the host reads it through getPhotoFile or getPhotoPath or restores it with
 * setPhotoFile.
 */
package com.belrolin.carcorelite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.belrolin.carcorelite.R;

import java.io.File;

/**
 * 头像来源选择：拍照(请求码1)、相册(请求码2)，裁剪(请求码3)；结果由宿主Activity的onActivityResult处理
 */
public class PhotoAlbumDialog extends Dialog implements View.OnClickListener {
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	private static final int REQUEST_CROP = 3;

	private Activity activity;
	private File photoFile;

	public PhotoAlbumDialog(Activity activity) {
		super(activity, R.style.custom_dialog);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_customalbum);
		findViewById(R.id.publishfun_btn_camera).setOnClickListener(this);
		findViewById(R.id.publishfun_btn_photo).setOnClickListener(this);
		findViewById(R.id.publishfun_btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publishfun_btn_camera:
			photoFile = newPhotoFile();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT set, the camera app saves the image to photoFile, so the photo is
			// found at that path rather than in the result intent.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			activity.startActivityForResult(camera, REQUEST_CAMERA);
			break;
		case R.id.publishfun_btn_photo:
			Intent album = new Intent(Intent.ACTION_PICK);
			album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(album, REQUEST_ALBUM);
			break;
		case R.id.publishfun_btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	/** 裁剪uri指向的图片为w x h，结果写入新的照片文件(getPhotoPath) */
	public void startPhotoZoom(Uri uri, int w, int h) {
		photoFile = newPhotoFile();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", w);
		intent.putExtra("outputY", h);
		// With return-data false and EXTRA_OUTPUT set, the crop activity writes a JPEG to the new
		// photoFile instead of returning a bitmap. Aspect 1:1 keeps the crop square.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	public File getPhotoFile() {
		return photoFile;
	}

	public void setPhotoFile(File photoFile) {
		this.photoFile = photoFile;
	}

	public String getPhotoPath() {
		return photoFile == null ? null : photoFile.getAbsolutePath();
	}

	private File newPhotoFile() {
		// getExternalFilesDir returns null when shared storage is unavailable, in which case the
		// internal files directory is used. The millisecond timestamp gives a distinct name to
		// calls made in different milliseconds.
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = activity.getFilesDir();
		}
		dir.mkdirs();
		return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
	}
}
