package com.belrolin.carcorelite;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Drives the app the way its host does: builds activities, lets time pass, follows each activity started. */
public class Screens {

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume, and makes it visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper for the given time, so that delayed posts fire. */
	public static void idle(long millis) {
		// Advances the main looper's clock by the given time and runs the tasks that fall due.
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Lets background work (HTTP answers) arrive on the main looper until the condition holds or 30 s pass. */
	public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Uses wall-clock time, because answers come from other threads. The condition is checked
		// before each round.
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.call() && System.currentTimeMillis() < deadline) {
			// Runs whatever background threads have posted to the main looper so far.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last 10 ms step runs tasks just posted with a short delay. Reaching the deadline does
		// not fail, so the caller has to check the condition itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** The next activity the app started, built and shown, or null. */
	public static Activity next() {
		// Takes the intent off the recorded list, so each started activity is followed only once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An intent without an explicit component cannot be built here and ends the chain.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return start(cls, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the shown TextViews (buttons included) of a view tree. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A hidden view hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// Buttons are TextViews too. Texts are trimmed, and empty ones are left out.
			String text = ((TextView) view).getText().toString().trim();
			if (text.length() > 0) {
				out.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	public static String describe(Activity activity) {
		// Prints, e.g., "WelcomeAct [first, second]": the simple class name followed by the text
		// list.
		return activity.getClass().getSimpleName() + " " + texts(activity.getWindow().getDecorView());
	}
}
