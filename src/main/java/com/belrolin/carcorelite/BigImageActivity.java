/*
 * Shows one image full screen, with no title bar, loading it from the URL in the "imgUrl" extra;
 * tapping the image closes the screen.
 */
package com.belrolin.carcorelite;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.utils.ImageUtil;

/**
 * 全屏查看大图，extra "imgUrl"；点击图片关闭
 */
public class BigImageActivity extends AppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws,
		// so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_big_image);
		ImageView image = (ImageView) findViewById(R.id.image);
		ImageUtil.getImage(getIntent().getStringExtra("imgUrl"), image, 0);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
