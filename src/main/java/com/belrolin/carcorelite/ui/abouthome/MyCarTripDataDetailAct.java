/*
 * Displays one trip's details, received as a OneTravelDetail under the "trackInfo" intent extra
 * that createIntent sets. onCreate sets the layout and header bar, then initView finds each view,
 * reads the extra and hands it to updateView. Most numeric fields go through
 * StringTools.getNumericSplitArray, which yields the value at index 0 and, for the trip duration,
 * a unit at index 1. The three phase durations are split on commas instead. setCurrentImage can
 * render the scroll content into a PNG on external storage.
 */
package com.belrolin.carcorelite.ui.abouthome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.App;
import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.object.OneTravelDetail;
import com.belrolin.carcorelite.utils.StringTools;
import com.belrolin.carcorelite.utils.Util;

import java.io.File;
import java.io.FileOutputStream;

public class MyCarTripDataDetailAct extends AppActivity {

	private ScrollView mscroll;

	private TextView tvDriveScore;
	private RatingBar ratingBar;
	private TextView tvOilScore;
	private TextView tvSafeScore;
	private TextView tvStartEndTime;
	private TextView tvDistance;
	private TextView tvDuration;
	private TextView tvDurationUnit;
	private TextView tvOil;
	private TextView tvCo2;
	private TextView tvMaxSpeed;
	private TextView tvMaxRev;
	private TextView tvAvgSpeed;
	private TextView tvAvgOil;
	private TextView tvHighSpeedDuration;
	private TextView tvEcoDriveDuration;
	private TextView tvIdleDuration;

	private TextView tvHighSpeedDurationUnit;
	private TextView tvEcoDriveDurationUnit;
	private TextView tvIdleDurationUnit;

	private TextView tvSpeedupCount;
	private TextView tvBrakeCount;
	private TextView tvSwerveCount;
	
	private TextView tvScoreDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate and all view setup share one catch. A missing extra or a bad field is
		// printed, and the screen stays open but may be only partly filled.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.act_mycar_trip_data_detail);
			initActionBar();
			initView();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {

		mscroll = (ScrollView) findViewById(R.id.screen_scroll);

		tvDriveScore = (TextView) findViewById(R.id.tv_car_drive_score);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		tvOilScore = (TextView) findViewById(R.id.tv_oil_score);
		tvSafeScore = (TextView) findViewById(R.id.tv_safe_score);
		tvStartEndTime = (TextView) findViewById(R.id.tv_trip_data_start_end_time);
		tvDistance = (TextView) findViewById(R.id.tv_trip_data_distance);
		tvDuration = (TextView) findViewById(R.id.tv_trip_data_duration);
		tvDurationUnit = (TextView) findViewById(R.id.tv_trip_duration_unit);
		tvOil = (TextView) findViewById(R.id.tv_trip_data_oil);
		tvCo2 = (TextView) findViewById(R.id.tv_trip_data_co2);
		tvMaxSpeed = (TextView) findViewById(R.id.tv_trip_data_max_speed);
		tvMaxRev = (TextView) findViewById(R.id.tv_trip_data_max_rev);
		tvAvgSpeed = (TextView) findViewById(R.id.tv_trip_data_avg_speed);
		tvAvgOil = (TextView) findViewById(R.id.tv_trip_data_avg_oil);
		tvHighSpeedDuration = (TextView) findViewById(R.id.tv_trip_data_highspeed_duration);
		tvEcoDriveDuration = (TextView) findViewById(R.id.tv_trip_data_eco_drive_duration);
		tvIdleDuration = (TextView) findViewById(R.id.tv_trip_data_idle_duration);

		tvHighSpeedDurationUnit = (TextView) findViewById(R.id.tv_trip_data_highspeed_duration_unit);
		tvEcoDriveDurationUnit = (TextView) findViewById(R.id.tv_trip_data_eco_drive_duration_unit);
		tvIdleDurationUnit = (TextView) findViewById(R.id.tv_trip_data_idle_duration_unit);

		tvSpeedupCount = (TextView) findViewById(R.id.tv_trip_data_speedup_count);
		tvBrakeCount = (TextView) findViewById(R.id.tv_trip_data_brake_count);
		tvSwerveCount = (TextView) findViewById(R.id.tv_trip_data_swerve_count);

		tvScoreDesc = (TextView) findViewById(R.id.score_desc);

		// The key must match the one used in createIntent. updateView runs only after every field
		// above is assigned, because it writes into those views.
		mTrackInfo = (OneTravelDetail) getIntent().getSerializableExtra(
				"trackInfo");
		updateView(mTrackInfo);
	}

	private OneTravelDetail mTrackInfo;

	private void updateView(OneTravelDetail tackinfo) {
		// The score stays 0 when the drive score is not an integer string, for example "87.5". A
		// null trip also fails here, and the next line then throws into onCreate's catch.
		int score = 0;
		try {
			score = Integer.parseInt(tackinfo.getDriveScore());
		} catch (Exception e) {
		}
		// The raw string is shown even when parsing failed. The star bar uses the parsed value, so
		// 80 gives 4.0 stars and a failed parse gives 0.
		this.tvDriveScore.setText(tackinfo.getDriveScore());
		// score out of 100 mapped onto five stars
		this.ratingBar.setRating(score * 5f / 100f);
		
		this.tvScoreDesc.setText(Util.getDescByScore(score));
		// The same suffix is appended to both the fuel and safety scores.
		this.tvOilScore.setText(tackinfo.getFuelScore() + "分");
		this.tvSafeScore.setText(tackinfo.getSaveScore() + "分");
		this.tvStartEndTime.setText(tackinfo.getStartTime() + "-"
				+ tackinfo.getStopTime());

		// Only the value part is shown here; the unit part is shown only for the trip duration.
		this.tvDistance.setText(StringTools.getNumericSplitArray(tackinfo
				.getMileage())[0]);

		this.tvDuration
				.setText(StringTools.getNumericSplitArray(tackinfo.getDuration())[0]);

		this.tvDurationUnit.setText(StringTools
				.getNumericSplitArray(tackinfo.getDuration())[1]);

		this.tvOil.setText(StringTools.getNumericSplitArray(tackinfo.getFuel())[0]);

		this.tvCo2.setText(StringTools.getNumericSplitArray(tackinfo.getCo2())[0]);

		this.tvAvgOil.setText(StringTools.getNumericSplitArray(tackinfo
				.getAvgFuel())[0]);
		this.tvAvgSpeed.setText(StringTools
				.getNumericSplitArray(tackinfo.getAvgSpeed())[0]);
		this.tvMaxSpeed.setText(StringTools
				.getNumericSplitArray(tackinfo.getMaxSpeed())[0]);
		this.tvMaxRev.setText(StringTools
				.getNumericSplitArray(tackinfo.getHighSpeed())[0]);

		// durations come as "value,unit"
		String[] highDriveTime = tackinfo.getHighDriveTime().split(",");
		this.tvHighSpeedDuration.setText(highDriveTime[0]);
		// With no comma, split returns a single element, so "12" fills only the value and the unit
		// view keeps its layout text. "12,min" sets both.
		if (highDriveTime.length > 1)
			this.tvHighSpeedDurationUnit.setText(highDriveTime[1]);

		String nomalDriveTimes[] = tackinfo.getNormalDriveTime().split(",");
		this.tvEcoDriveDuration.setText(nomalDriveTimes[0]);
		if (nomalDriveTimes.length > 1)
			this.tvEcoDriveDurationUnit.setText(nomalDriveTimes[1]);

		String zeroDriveTime[] = tackinfo.getZeroDriveTime().split(",");
		this.tvIdleDuration.setText(zeroDriveTime[0]);
		if (zeroDriveTime.length > 1)
			this.tvIdleDurationUnit.setText(zeroDriveTime[1]);

		this.tvSpeedupCount.setText(tackinfo.getHeavyAccelTimes());

		this.tvBrakeCount.setText(tackinfo.getBrakesTimes());

		this.tvSwerveCount.setText(tackinfo.getSharpTurnTimes());

	}

	private void initActionBar() {
		setBarCenterText("行程详情");
		this.setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		// The right side of the bar is hidden, so this screen has no right action.
		hideBarRight();
	}

	@SuppressLint("SdCardPath")
	public void setCurrentImage(ScrollView sc) {
		// The heights of all children are added so the bitmap covers the full scrolled content,
		// not just the visible part. Each child also gets the white color resource as its
		// background, and that change stays on screen.
		int height = 0;
		for (int i = 0; i < sc.getChildCount(); i++) {
			height += sc.getChildAt(i).getHeight();
			sc.getChildAt(i).setBackgroundResource(R.color.white);
		}
		// This runs before the try, so a view that is not laid out yet, with width or height 0,
		// makes createBitmap throw to the caller. ARGB_8888 takes 4 bytes per pixel; 1080 by 5000
		// is about 21.6 MB.
		Bitmap bp = Bitmap.createBitmap(sc.getWidth(), height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bp);
		sc.draw(canvas);
		// When storage is not mounted, the drawn bitmap is dropped and nothing is written.
		String sdCardPath = getSDCardPath();
		if (sdCardPath == null) {
			return;
		}
		String SavePath = sdCardPath + "/CarCore/ScreenImage";

		try {
			File path = new File(SavePath);
			// The file name is fixed, so each call overwrites the previous image.
			String filepath = SavePath + "/drive.png";
			File file = new File(filepath);
			if (!path.exists()) {
				path.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(file);

			try {

				// PNG is lossless, so the quality argument of 90 has no effect.
				bp.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();

			} finally {
				// Closing in finally releases the stream even if compress throws; the outer catch
				// then prints the error.
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private String getSDCardPath() {
		File sdcardDir = null;
		// 判断sd卡是否存在以及是否可读可写
		boolean sdcardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdcardExist) {
			// 获取sd卡路径
			sdcardDir = Environment.getExternalStorageDirectory(); // 获取根目录
		}
		// Any state other than MEDIA_MOUNTED gives null, including a read-only mount.
		return sdcardDir == null ? null : sdcardDir.toString();
	}

	@Override
	protected void backKeyCallBack() {
		// The left bar button routes here too, so both simply close the screen.
		this.finish();
	}

	public static Intent createIntent(OneTravelDetail tinfo) {
		// App.getCurrentActivity supplies the context. The trip object must be Serializable, since
		// initView reads it back with getSerializableExtra and casts it.
		Intent intent = new Intent(App.getCurrentActivity(),
				MyCarTripDataDetailAct.class);
		intent.putExtra("trackInfo", tinfo);
		return intent;
	}
}
