/*
 * Provides date and time helpers: parsing fixed patterns to epoch milliseconds, formatting the
 * current or a given time, mapping weekdays, and deciding whether a subscription reminder is due.
 * Most methods work in the device's default time zone, but the weekday helpers force GMT+8.
 * isNotifyTime ties the pieces together: it reads the current HH:mm, parses the saved HH:mm,
 * checks today's index from getWeekDay against the subscription's week map, and then compares the
 * times exactly or within a 15-minute window.
 */
package com.belrolin.carcorelite.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belrolin.carcorelite.object.SubscribeInfo;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

@SuppressWarnings("deprecation")
public class DateUtil {

    /**
     * Selects the mode passed as type to isNotifyTime; both fields are mutable statics, not
     * constants.
     */
    public static int EXACT_TIME = 1;
    public static int INTERVAL_TIME = 2;

    /**
     * Compares year, month and day of month in the default time zone, ignoring the time of day.
     */
    public static boolean isToday(Date create) {
        Date now = new Date(System.currentTimeMillis());
        return create.getYear() == now.getYear()
                && create.getMonth() == now.getMonth()
                && create.getDate() == now.getDate();
    }

    public static boolean isToday(Calendar create) {
        Calendar now = Calendar.getInstance();
        return create.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && create.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && create.get(Calendar.DATE) == now.get(Calendar.DATE);
    }

    /**
     * Expects text like the year-month-day pattern below with CJK unit characters, plus HH:mm;
     * empty or unparseable input returns 0.
     */
    public static long formatString(String date) {
        if (StringTools.isEmpty(date))
            return 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date d1 = null;
        try {
            d1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d1 == null ? 0 : d1.getTime();

    }

    @SuppressLint("SimpleDateFormat")
    public static long formatStr(String date) {
        if (StringTools.isEmpty(date))
            return 0;
        // The result is midnight at the start of that day in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = null;
        try {
            d1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d1 == null ? 0 : d1.getTime();
    }

    /**
     * The argument is a SimpleDateFormat pattern such as "HH:mm", not a date.
     */
    public static String getCurrentTime(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(date);
        String time = sdf.format(new Date());
        return time;
    }

    public static String getTimeByLong(String date, long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(date);
        Date d = new Date(time);
        return sdf.format(d);
    }


    /**
     * Starts from local device time and replaces it with the Date header of an HTTP response, so
     * any network error falls back to local time. Because this blocks on the network, it cannot
     * run on Android's main thread.
     */
    public static String getCurrentTime(Context context, String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(date);
        String nowTime = sdf.format(new Date());
        try {
            URL url = new URL("http://open.baidu.com/special/time/");
            URLConnection uc = url.openConnection();
            uc.connect();
            // URLConnection.getDate returns 0 when the header is absent, which would format as the
            // epoch.
            long serverTime = uc.getDate();
            Date d = new Date(serverTime);
            nowTime = sdf.format(d);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return nowTime;
    }


    /**
     * Returns Calendar.DAY_OF_WEEK in GMT+8, so Sunday is 1 and Saturday is 7.
     */
    public static int getSystemWeek() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String week = String.valueOf(c.get(Calendar.DAY_OF_WEEK));

        return Integer.parseInt(week);
    }

    /**
     * Maps today in GMT+8 to 0 for Monday through 6 for Sunday. As a side effect, it sets the
     * JVM-wide default locale to English.
     */
    public static int getWeekDay() {
        int week = 0;
        Calendar c = Calendar.getInstance();
        Locale.setDefault(Locale.ENGLISH);
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        // Monday leaves week at its initial 0.
        if (Calendar.MONDAY != c.get(Calendar.DAY_OF_WEEK)) {
            if (Calendar.TUESDAY == c.get(Calendar.DAY_OF_WEEK)) {
                week = 1;
            } else if (Calendar.WEDNESDAY == c.get(Calendar.DAY_OF_WEEK)) {
                week = 2;
            } else if (Calendar.THURSDAY == c.get(Calendar.DAY_OF_WEEK)) {
                week = 3;
            } else if (Calendar.FRIDAY == c.get(Calendar.DAY_OF_WEEK)) {
                week = 4;
            } else if (Calendar.SATURDAY == c.get(Calendar.DAY_OF_WEEK)) {
                week = 5;
            } else if (Calendar.SUNDAY == c.get(Calendar.DAY_OF_WEEK)) {
                week = 6;
            }
        }
        return week;
    }

    /**
     * Mutates the caller's Calendar by setting its time zone to GMT+8 before reading the weekday.
     */
    public static String getWeekDay(Calendar c) {
        String week = "";
        Locale.setDefault(Locale.ENGLISH);
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        if (Calendar.MONDAY == c.get(Calendar.DAY_OF_WEEK)) {
            week = "周一";
        } else if (Calendar.TUESDAY == c.get(Calendar.DAY_OF_WEEK)) {
            week = "周二";
        } else if (Calendar.WEDNESDAY == c.get(Calendar.DAY_OF_WEEK)) {
            week = "周三";
        } else if (Calendar.THURSDAY == c.get(Calendar.DAY_OF_WEEK)) {
            week = "周四";
        } else if (Calendar.FRIDAY == c.get(Calendar.DAY_OF_WEEK)) {
            week = "周五";
        } else if (Calendar.SATURDAY == c.get(Calendar.DAY_OF_WEEK)) {
            week = "周六";
        } else if (Calendar.SUNDAY == c.get(Calendar.DAY_OF_WEEK)) {
            week = "周天";
        }

        return week;
    }

    public static String refFormatNowDate() {
        Date nowTime = new Date(System.currentTimeMillis());
        // hh is the 12-hour field with no AM/PM marker, so 01:05 and 13:05 both print hour 01.
        SimpleDateFormat sdFormatter = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm:ss SSS");
        String retStrFormatNowDate = sdFormatter.format(nowTime);
        return retStrFormatNowDate;
    }

    public static boolean isNotifyTime(Context context, int type, SubscribeInfo subInfo) {
        boolean isNotifyTime = false;
        // Only the presence of today's index as a key is tested later; the Boolean values are
        // never read.
        HashMap<Integer, Boolean> weekMap = StringUtil.transStringToMap(subInfo.getWeekString());
        String sTime = subInfo.getTime();

        String time = getCurrentTime("HH:mm");
        String[] currentTime = time.split(":");
        // The defaults -1 for now and -2 for the saved time differ, so a missing saved time can
        // never match in exact mode.
        int currentH = -1;
        int currentM = -1;

        if ((null != currentTime)) {
            int length = currentTime.length;
            if (length > 0)
                currentH = Integer.parseInt(currentTime[0]);
            if (length > 1)
                currentM = Integer.parseInt(currentTime[1]);

        }

        int sH = -2;
        int sM = -2;

        if (!StringTools.isEmpty(sTime)) {
            String[] sCurrentTime = sTime.split(":");
            if ((null != sCurrentTime)) {
                int length = sCurrentTime.length;
                if (length > 0)
                    sH = Integer.parseInt(sCurrentTime[0]);
                if (length > 1)
                    sM = Integer.parseInt(sCurrentTime[1]);
            }
        }
        int wDay = getWeekDay();
        if (type == EXACT_TIME) {
            if (weekMap.containsKey(wDay)) {
                // Example: saved "08:30" matches only during the 08:30 minute, and only on a day
                // present in weekMap.
                if (currentH == sH && currentM == sM) {
                    isNotifyTime = true;
                }
            }
        }

        if (type == INTERVAL_TIME) {
            Calendar curCal = Calendar.getInstance();
            // Both calendars are set through the same 12-hour HOUR field, so the difference
            // between them still reflects the gap between the two times.
            curCal.set(Calendar.HOUR, currentH);
            curCal.set(Calendar.MINUTE, currentM);

            Calendar saveCal = Calendar.getInstance();
            saveCal.set(Calendar.HOUR, sH);
            saveCal.set(Calendar.MINUTE, sM);
            int minute = getIntervalMinutes(curCal, saveCal);
            if (weekMap.containsKey(wDay)) {
                // Bounds are exclusive: with a saved time of 08:30, a current time of 08:20 gives
                // 10 and notifies, while 08:15 gives 15 and does not.
                if (minute > -15 && minute < 15)
                {
                    isNotifyTime = true;
                }
            }
        }
        return isNotifyTime;
    }




    /**
     * Returns cal2 minus cal1 in minutes, positive when cal2 is later. Integer division truncates
     * toward zero, so a gap of 10 min 59 s gives 10 and -10 min 59 s gives -10.
     */
    public static int getIntervalMinutes(Calendar cal1,Calendar cal2) {
        Date startday = cal1.getTime();
        Date endday = cal2.getTime();
        long sl = startday.getTime();
        long el = endday.getTime();
        long ei = el - sl;

        return (int) (ei / (1000 * 60));
    }

}
