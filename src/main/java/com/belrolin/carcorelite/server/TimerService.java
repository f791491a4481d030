/*
 * Bound service that counts a parking time down once a second on the main thread, posting each
 * remaining millisecond value to a single client Handler until it reaches zero. The client binds,
 * hands over its Handler through postHandler, then calls start; stop or the service's destruction
 * cancels the pending tick.
 */
package com.belrolin.carcorelite.server;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.belrolin.carcorelite.ui.aboutjourney.ParkingMemoAct;

/**
 * 停车倒计时: 每秒把剩余毫秒数(Long)以ParkingMemoAct.MESSAGE_TIME发给绑定的Handler, 到0为止.
 * ON_CREATE为true表示服务是新建的, 没有进行中的倒计时.
 */
public class TimerService extends Service {

	/**
	 * Static, so it is shared across the process; start sets it back to false.
	 */
	public static boolean ON_CREATE = false;

	private final Handler mTicker = new Handler(Looper.getMainLooper());
	private final TimerBiner mBinder = new TimerBiner();
	private Handler mClient;
	private long mRemain;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// Clamped at 0, so start(2500) sends 1500, then 500, then 0, and stops posting.
			mRemain = Math.max(0, mRemain - 1000);
			if (mClient != null) {
				mClient.obtainMessage(ParkingMemoAct.MESSAGE_TIME, Long.valueOf(mRemain)).sendToTarget();
			}
			if (mRemain > 0) {
				mTicker.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		ON_CREATE = true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		mTicker.removeCallbacks(mTick);
		super.onDestroy();
	}

	public class TimerBiner extends Binder {

		public void postHandler(Handler handler) {
			mClient = handler;
		}

		public void start(long millis) {
			ON_CREATE = false;
			mRemain = millis;
			// Removes any pending tick first, so a second start replaces the countdown instead of
			// running two at once.
			mTicker.removeCallbacks(mTick);
			mTicker.postDelayed(mTick, 1000);
		}

		public void stop() {
			mTicker.removeCallbacks(mTick);
			mRemain = 0;
		}
	}
}
