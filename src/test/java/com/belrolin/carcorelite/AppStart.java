package com.belrolin.carcorelite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.belrolin.carcorelite.ui.WelcomeAct;

/**
 * The app's start under Robolectric (README: "Start the app"): launches the launcher activity, lets its delay
 * pass, follows each activity started and prints each screen. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Activity screen = Screens.start(WelcomeAct.class);
		// Ends when a screen starts no further activity.
		while (screen != null) {
			System.out.println("SCREEN " + Screens.describe(screen));
			// 3 s lets delayed posts, such as the launcher's delay, fire before looking for the
			// next activity.
			Screens.idle(3000);
			screen = Screens.next();
		}
	}
}
