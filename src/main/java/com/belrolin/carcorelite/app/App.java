package com.belrolin.carcorelite.app;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helper: the current foreground activity and the stack of open activities.
 */
public class App {
	private static Activity mCurrentActivity;
	private static final List<Activity> mActivities = new ArrayList<Activity>();

	public static void initAppContext(Activity activity) {
		mCurrentActivity = activity;
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			if (mActivities.get(i).isFinishing()) {
				mActivities.remove(i);
			}
		}
		if (!mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	public static Activity getCurrentActivity() {
		return mCurrentActivity;
	}

	public static void startActivity(Intent intent) {
		mCurrentActivity.startActivity(intent);
	}

	public static void startActivityForResult(Intent intent, int requestCode) {
		mCurrentActivity.startActivityForResult(intent, requestCode);
	}

	public static void toast(String msg) {
		Toast.makeText(mCurrentActivity, msg, Toast.LENGTH_SHORT).show();
	}

	public static LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(mCurrentActivity);
	}

	/** Finishes every open activity; the current one stays usable as a context for the next start. */
	public static void finishAllActivity() {
		for (Activity activity : mActivities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivities.clear();
	}

	/** The app is back in the foreground: nothing is kept for the background, so nothing to restore. */
	public static void runOutBackground() {
	}
}
