/*
 * Dialog offering three choices: camera, album or cancel. Camera builds a unique file path, keeps
 * it in mPhotoPath and starts the capture activity from the owning activity with REQUEST_CAMERA.
 * That activity's onActivityResult therefore receives the result and can read getPhotoPath. Album
 * delegates to the listener if one was set, and every button dismisses the dialog.
 */
package com.belrolin.carcorelite.ui.aboutphoto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.belrolin.carcorelite.R;

import java.io.File;

/**
 * 照片来源选择: 拍照(startActivityForResult请求码1, 照片存到getPhotoPath)或从相册选(交给OnCustomAlbumListener)
 */
public class CustomAlbumDialog extends Dialog implements View.OnClickListener {

	public static final int REQUEST_CAMERA = 1;

	public interface OnCustomAlbumListener {
		void init();
	}

	private Activity mActivity;
	private OnCustomAlbumListener mListener;
	private String mPhotoPath;

	public CustomAlbumDialog(Activity activity) {
		super(activity, R.style.custom_dialog);
		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_customalbum);
		findViewById(R.id.publishfun_btn_camera).setOnClickListener(this);
		findViewById(R.id.publishfun_btn_photo).setOnClickListener(this);
		findViewById(R.id.publishfun_btn_cancel).setOnClickListener(this);
	}

	public void setOnCustomAlbumLsitener(OnCustomAlbumListener listener) {
		mListener = listener;
	}

	public String getPhotoPath() {
		return mPhotoPath;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publishfun_btn_camera:
			// Prefers the app's external pictures directory and falls back to internal app storage
			// when getExternalFilesDir returns null, which happens when external storage is
			// unavailable.
			File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (dir == null) {
				dir = mActivity.getFilesDir();
			}
			dir.mkdirs();
			// The millisecond timestamp keeps the file names of separate shots distinct.
			File photo = new File(dir, "parking_" + System.currentTimeMillis() + ".jpg");
			mPhotoPath = photo.getAbsolutePath();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			mActivity.startActivityForResult(camera, REQUEST_CAMERA);
			break;
		case R.id.publishfun_btn_photo:
			if (mListener != null) {
				mListener.init();
			}
			break;
		default:
			break;
		}
		// Reached from every case, including cancel, which has no case of its own.
		dismiss();
	}
}
