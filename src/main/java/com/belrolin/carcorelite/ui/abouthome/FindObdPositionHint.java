/*
 * Guides the user to the OBD port and lets the phone's camera flash act as a torch. The toggle
 * calls openLight, which opens the camera in torch mode when the toggle is checked, or stops and
 * releases it when unchecked. The static camera field holds the open Camera between calls. The
 * back button, the back key and the next button all force the toggle off and release the camera
 * before leaving.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppActivity;

/**找到OBD位置，开启闪光灯
 */
public class FindObdPositionHint extends AppActivity implements View.OnClickListener{

	private LinearLayout findImageLayout;
	private ToggleButton tbOpenLight;
	private RelativeLayout nextLayout;
	
	/**
	 * Static, so the held camera outlives this instance; null means no camera is held.
	 */
	static Camera camera = null;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_obd_position_hint);
		initActionBar();
		
		findImageLayout = (LinearLayout) findViewById(R.id.find_image_layout);
		tbOpenLight = (ToggleButton) findViewById(R.id.tb_openLight);	
		nextLayout = (RelativeLayout) findViewById(R.id.next_layout);
		findViewById(R.id.bar_iv_left).setOnClickListener(this);
		findImageLayout.setOnClickListener(this);
		tbOpenLight.setOnClickListener(this);	
		nextLayout.setOnClickListener(this);
	}
	
	private void initActionBar() {
		TextView actionTitle = (TextView) findViewById(R.id.bar_tv_title);
		actionTitle.setText("插入设备");
		
		ImageView iv1 = (ImageView) findViewById(R.id.hint_image1);
		iv1.setImageResource(R.drawable.hint_circle_hollow);
		ImageView iv2 = (ImageView) findViewById(R.id.hint_image2);
		iv2.setImageResource(R.drawable.hint_circle_solid);
	}
	
	
	/**开启/关闭闪光灯
	*/
	
	private void openLight(){
		// Reads the toggle state after the click has already flipped it, so a checked toggle means
		// turn the light on.
		if (tbOpenLight.isChecked()) {
			
			try {
				tbOpenLight.setChecked(true);
				
				camera = Camera.open();  
			   Camera.Parameters parameters = camera.getParameters();  
			   parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);  
			   camera.setParameters(parameters);  
			   camera.startPreview();
				
			} catch (Exception e) {
				toast("未能调取手机闪光灯服务");
				e.printStackTrace();
			}
		}else {
			
			tbOpenLight.setChecked(false);
			if (null != camera) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_iv_left:
			tbOpenLight.setChecked(false);
			openLight();
			finish();
			break;
		case R.id.find_image_layout:
			Intent findPositionIntent = new Intent(this, ShowPositionImageAct.class);
			startActivity(findPositionIntent);
			break;
		case R.id.tb_openLight:
			openLight();
			break;
		case R.id.next_layout:
			// Releases the camera if the toggle is checked or a camera is still held, so the light
			// is off before the next screen opens.
			if (tbOpenLight.isChecked()||(null != camera)) {
				tbOpenLight.setChecked(false);
				if (null != camera) {
					camera.stopPreview();
					camera.release();
					camera = null;
				}
			}
			Intent carImageIntent = new Intent(this, ShowCarImageAct.class);
			startActivity(carImageIntent);
			break;
		default:
			break;
		}
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getAction() == KeyEvent.ACTION_DOWN)){
			tbOpenLight.setChecked(false);
			openLight();
			this.finish();
		}
		// Returns false for every key, including back, so the event is never reported as handled.
		return false;
	}

	

}
