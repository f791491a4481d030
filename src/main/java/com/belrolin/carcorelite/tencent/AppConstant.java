/*
 * Holds one public static, non-final string field, APP_ID, readable app-wide.
 */
package com.belrolin.carcorelite.tencent;

/** 
 * 类说明 腾讯开发平台
 */
public class AppConstant {
	public static String APP_ID = "YOUR_TENCENT_APP_ID";
}
