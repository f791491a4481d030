/*
 * Reads and writes values in named SharedPreferences files: preKey picks the file, and key picks
 * the entry, normally one of the String constants below. Objects go through Java serialization and
 * Base64 into a string entry, so getObjBySharedPre must read the same file and key that
 * saveSharedPreObj wrote. saveCommonInfo stores primitives by their runtime type, and
 * getCommonInfo reads them back by the type of a sample flag. Every write calls commit, so it
 * finishes before the method returns.
 */
package com.belrolin.carcorelite.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * SharedPreference 工具类
 * 
 */
public class SharedPreUtil {
	// 首次进入
	public static String SHARED_PRE_KEY = "shared_pre_key";
	// 是否需要显示提示气温、温馨提示的信息
	public static String SHARED_WHETHER_KEY = "shared_weather_key";
	// 是否已开启推送通知
	public static String PUSH_KEY = "push_key";
	// 是否已绑定产品
	public static String PRODECT_KEY = "prodect_key";
	// 当前获取到的端口号
	public static String PORT_ADDR_KEY = "port_addr_key";
	// 是否开启定时洗车
	public static String CHECK_CAR_KEY = "check_car_key";
	// 是否开启定时洗车,设定的时
	public static String CURRENT_HOUR_KEY = "current_hour_key";
	// 是否开启定时洗车,设定的分
	public static String CURRENT_MIMUTE_KEY = "current_mimute_key";
	// 是否开启定时洗车,设定的星期选择
	public static String WEEK_CHOICE_KEY = "week_choice_key";
	// 选定的城市名称
	public static String CITY_NAME = "city_name";
	// 我的车辆信息
	public static String MYCAR_INFO_KEY = "mycar_info_key";
	// 当前连接的OBD设备数据集合
	public static String OBD_DATA_KEY = "obd_data_key";
	// 是否已经订阅
	public static String SUBSCRIBE_KEY = "subscribe_key";
	// 获取关注点最新数据
	public static String LAG_KEY = "lag_key";
	// 获取当前位置
	public static String LOCATION_LAG_KEY = "location_lag_key";
	// 获取加油信息-零号柴油(0)或标准普通汽油(1号:0、2号:1、3号:2、4号:3)
	public static String FUEL_PRICE_TYPE_KEY = "fuel_price_type_key";
	// 故障扫描 后台运算分数
	public static String TROUBLE_SCORE_KEY = "trouble_score_key";
	// 故障扫描 ，故障码存储
	public static String TROUBLE_CODES = "trouble_codes";
	// 汽车主页 车辆品牌
	public static String BEAND_KEY = "brand_key";
	// 汽车主页 电池电压
	public static String VALTAGE_KEY = "valtage_key";
	// 汽车主页 冷却液温度
	public static String COOLANT_TEMP_KEY = "coolant_temp_key";
	// 汽车主页 节气门
	public static String THORTTLE_KEY = "thorttle_key";
	// 汽车主页 发动机转速
	public static String ENGINE_SPEED_KEY = "engine_speed_key";
	// 汽车主页 催化器温度
	public static String CAT_TEMP_KEY = "cat_temp_key";
	// 汽车主页 OBD 总平均燃油
	public static String TOTAL_AVG_FUEL = "total_avg_fuel";
	// 汽车主页 OBD 总里程
	public static String TOTAL_MILEAGE = "total_mileage";
	// 汽车主页 OBD 设备名称
	public static String OBD_DEVICE_NAME = "obd_device_name";
	// 汽车主页 OBD 车辆VIN码
	public static String OBD_VIN_CODE = "obd_vin_code";

	/**
	 * 存储对象（序列化后以Base64字符串保存）
	 */
	public static void saveSharedPreObj(Context context, String preKey,
			String key, Object obj) {
		// MODE_PRIVATE keeps the file readable only by this app.
		SharedPreferences preferences = context.getSharedPreferences(preKey,
				Context.MODE_PRIVATE);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 将对象写入baos流中
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			// obj and everything it references must be Serializable; otherwise writeObject throws
			// NotSerializableException, an IOException, and nothing is stored.
			oos.writeObject(obj);
			// Base64.DEFAULT may wrap output over several lines; getObjBySharedPre decodes with
			// the same flag.
			String oAuth_Base64 = new String(Base64.encode(baos.toByteArray(),
					Base64.DEFAULT));
			// 得到编辑器，写入数据
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, oAuth_Base64);
			// commit writes synchronously, unlike apply.
			editor.commit();
		} catch (IOException e) {
		}
	}

	/**
	 * 读取对象
	 */
	public static Object getObjBySharedPre(Context context, String pre_key,
			String key) {
		Object obj = null;
		SharedPreferences preferences = context.getSharedPreferences(pre_key,
				Context.MODE_PRIVATE);
		// A missing key yields "", which decodes to zero bytes; the ObjectInputStream constructor
		// then hits end of stream reading its header, and the IOException handler leaves obj null.
		String productBase64 = preferences.getString(key, "");
		// 读取字节
		byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
		// 封装到字节流
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		ObjectInputStream bis;
		try {
			// The constructor reads the stream header, so data that was not written by
			// ObjectOutputStream fails here.
			bis = new ObjectInputStream(bais);
			try {
				// 恢复对象
				obj = bis.readObject();
			} catch (ClassNotFoundException e) {
				// A stored class that no longer exists in the app leaves obj null.
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			// StreamCorruptedException is a subclass of IOException, so both handlers end the same
			// way, with obj null.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// null means a failed read or a stored null value; callers must cast the result to the
		// type they saved.
		return obj;
	}

	/**
	 * 存储数据
	 */
	public static void saveCommonInfo(Context context, String preKey,
			String key, Object obj) {
		SharedPreferences preferences = context.getSharedPreferences(preKey,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		// Only String, Boolean, Integer and Float are written; a Long or Double falls through, so
		// commit runs with the key unchanged.
		if (obj instanceof String) {
			editor.putString(key, obj.toString());
		} else if (obj instanceof Boolean) {
			editor.putBoolean(key, (Boolean) obj);
		} else if (obj instanceof Integer) {
			editor.putInt(key, (Integer) obj);
		} else if (obj instanceof Float) {
			editor.putFloat(key, (Float) obj);
		}
		editor.commit();
	}

	/**
	 * 读取数据，flag的类型决定读取的数据类型
	 * 
	 * @return 读取到的值，flag类型不支持时返回null
	 */
	public static Object getCommonInfo(Context context, String pre_key,
			String key, Object flag) {
		SharedPreferences preferences = null;
		preferences = context.getSharedPreferences(pre_key,
				Context.MODE_PRIVATE);
		Object obj = null;
		// flag's runtime type picks the getter. Only for String is flag itself the default;
		// Boolean, Integer and Float fall back to false, 0 and 0f. For example, flag Integer 5
		// with no stored key returns 0.
		if (flag instanceof String) {
			obj = preferences.getString(key, flag.toString());

		} else if (flag instanceof Boolean) {
			obj = preferences.getBoolean(key, false);
		} else if (flag instanceof Integer) {
			obj = preferences.getInt(key, 0);
		} else if (flag instanceof Float) {
			obj = preferences.getFloat(key, 0);
		}
		// null for any other flag type, including a null flag. If the stored value's type differs
		// from flag's type, the SharedPreferences getter throws ClassCastException.
		return obj;
	}

}
