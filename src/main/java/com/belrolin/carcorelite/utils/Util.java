/*
 * Static helpers for rounding, score text, device and service lookup, list and array conversion,
 * dialog sizing and toasts. Most are thin wrappers over Android or java.math calls, and
 * parseTroubleCode only delegates to TroubleParseUtil.
 */
package com.belrolin.carcorelite.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolin.carcorelite.ui.elm327.TroubleParseUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用工具: 数值取整、驾驶评分描述、设备号、Toast、对话框尺寸等
 */
public class Util {

	/** 四舍五入保留两位小数 */
	public static double converDouBle(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		// valueOf goes through Double.toString, so 2.675 rounds as the decimal 2.675 to 2.68,
		// where new BigDecimal(2.675) would give 2.67; NaN and infinities return early because
		// BigDecimal cannot hold them.
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** 驾驶得分(0-100)对应的描述 */
	public static String getDescByScore(int score) {
		// Each band includes its lower edge: 90 and up, 80 to 89, 60 to 79, and everything below
		// 60, negatives included.
		if (score >= 90) {
			return "驾驶习惯优秀，继续保持";
		} else if (score >= 80) {
			return "驾驶习惯良好，仍有提升空间";
		} else if (score >= 60) {
			return "驾驶习惯一般，请注意平稳驾驶";
		}
		return "驾驶习惯较差，请避免急加速和急刹车";
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * A null list throws NullPointerException, and so does a null element when it is unboxed.
	 */
	public static double[] getDoubleArrayFromList(ArrayList<Double> list) {
		double[] array = new double[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = list.get(i);
		}
		return array;
	}

	public static ArrayList<Double> getDoubleListFromArray(double[] array) {
		ArrayList<Double> list = new ArrayList<Double>();
		if (array != null) {
			for (double d : array) {
				list.add(d);
			}
		}
		return list;
	}

	public static Bitmap getImageFromSDCard(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static boolean isServiceStart(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The name must match the service's full class name exactly; a null className makes equals
		// return false.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	public static String parseTroubleCode(String troubles) {
		return TroubleParseUtil.parseTroubleCode(troubles);
	}

	public static void setDialogSize(Context context, Dialog dialog, int width, int height) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// width and height take pixel sizes or WindowManager.LayoutParams constants such as
		// MATCH_PARENT.
		lp.width = width;
		lp.height = height;
		window.setAttributes(lp);
	}

	/** 以资源id设置TextView四周的图标, 0表示不显示 */
	public static void setTextDrawable(Context context, int left, int top, int right, int bottom, TextView textView) {
		textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}

	public static void showToast(Context context, String msg, boolean isLong) {
		Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
