/*
 * Shows a single static picture of where the OBD port sits, under a bar titled with the port
 * location, with the right bar button hidden.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.os.Bundle;
import android.widget.ImageView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppActivity;

/**
 * OBD接口位置示意图
 */
public class ShowPositionImageAct extends AppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_obd_position);
		setBarCenterText("OBD接口位置");
		hideBarRight();
		((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.obd_position_show);
	}
}
