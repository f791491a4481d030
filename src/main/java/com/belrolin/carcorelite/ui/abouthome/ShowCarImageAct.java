/*
 * Shows a single static illustration of the car with the device plugged in, under a bar titled for
 * inserting the device, with the right bar button hidden.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.os.Bundle;
import android.widget.ImageView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppActivity;

/**
 * 插入设备后的车辆示意图
 */
public class ShowCarImageAct extends AppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_car_image);
		setBarCenterText("插入设备");
		hideBarRight();
		((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.image_car);
	}
}
