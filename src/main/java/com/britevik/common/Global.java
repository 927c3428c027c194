package com.britevik.common;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Server addresses and small formatting helpers shared by every screen.
 */
public class Global {

    /**
     * The server's root address, ending with a slash. The system property "creditiou.host" points
     * it at another machine; it is read once, when this class loads.
     */
    public static final String DEFAULT_HOST = System.getProperty("creditiou.host", "http://localhost:18090/");
    // 接口地址
    public static final String HOST = DEFAULT_HOST + "api/";
    // 后台地址（报告页面）
    public static final String Admin_HOST = DEFAULT_HOST + "admin/";

    public static final String INTERFACE_VERSION = "1.0";
    public static final String APP_VERSION_KEY = "APP_VERSION";

    public static String getHostUrl() {
        return DEFAULT_HOST;
    }

    /**
     * Null, and the text "null" that org.json gives for a JSON null, become "".
     */
    public static String clearNull(String str) {
        if (str == null || str.equals("null")) {
            return "";
        }
        return str;
    }

    // 金额保留两位小数
    public static String fmtMoney(double money) {
        return String.format(Locale.US, "%.2f", money);
    }

    public static String fmtDate(String date, String inPattern, String outPattern) {
        try {
            Date d = new SimpleDateFormat(inPattern, Locale.US).parse(date);
            return new SimpleDateFormat(outPattern, Locale.US).format(d);
        } catch (Exception e) {
            return clearNull(date);
        }
    }

    /**
     * Whole days from today to the given date: positive before it, 0 on the day, negative after.
     */
    public static int dayToNow(Date date) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        for (Calendar c : new Calendar[]{today, day}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000d);
    }

    public static String removeHtmlTag(String html) {
        if (html == null) {
            return "";
        }
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
    }

    public static void errorLog(Exception e) {
        Log.e("creditIOU", "error", e);
    }
}
