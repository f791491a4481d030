/*
 * Shows one already chosen photo from the shared PhotoUtils.bitmaps list, at the position given by
 * the "ID" extra (0 if the extra is missing). Its button removes that photo from the list and
 * closes the screen.
 */
package com.belrolin.carcorelite.ui.aboutphoto;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.utils.ImageUtil;

/**
 * 查看已选的一张照片(extra "ID" = 在PhotoUtils.bitmaps中的位置), 可删除
 */
public class PhotoDeleteAct extends AppActivity {

	private int mPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_picture);
		setBarCenterText("照片");
		hideBarRight();
		mPosition = getIntent().getIntExtra("ID", 0);
		ImageUtil.getImage("file://" + PhotoUtils.bitmaps.get(mPosition).getImagePath(),
				(ImageView) findViewById(R.id.image), R.drawable.found_no_image);
		findViewById(R.id.photo_bt_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by int index, so mPosition must still match the photo's place in the
				// list when the button is tapped.
				PhotoUtils.bitmaps.remove(mPosition);
				finish();
			}
		});
	}
}
