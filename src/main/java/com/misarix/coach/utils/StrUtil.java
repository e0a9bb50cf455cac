package com.misarix.coach.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.misarix.coach.MyApplication;
import com.misarix.coach.data.datareturn.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for text, dates and the saved login. All dates use the device's default locale
 * and time zone.
 */
public class StrUtil {

	/** Where the logged-in user is kept between runs (UserInfo.getJSONStr()). */
	private static final String PREFS = "login";
	private static final String KEY_USER = "user";

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 11 digits starting with 1. */
	public static boolean isMobileNO(String str) {
		// matches() must cover the whole string. "13800000000" passes, "12345" fails and null
		// gives false.
		return str != null && str.matches("1\\d{10}");
	}

	/** "" for a missing or null key, else the value as a String. */
	public static String optJSONString(JSONObject json, String key) {
		// isNull is true both for an absent key and for a JSON null, so both give "".
		if (json == null || json.isNull(key)) {
			return "";
		}
		return json.optString(key);
	}

	/** Fills userInfo from the saved login, if any. */
	public static void setUserInfo(UserInfo userInfo) {
		// "" means no login was saved, and userInfo is then left as it was.
		String saved = getPrefs(MyApplication.getInstance()).getString(KEY_USER, "");
		if (isEmpty(saved)) {
			return;
		}
		try {
			// A save that does not parse is only logged, and userInfo may be left partly filled.
			userInfo.init(saved);
			// init does not read logintype back.
			userInfo.logintype = new JSONObject(saved).getJSONObject("infobean")
					.getJSONObject("user").optInt("logintype");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Copies the login reply into the app's user (its pros stay) and saves it. */
	public static void setLogin(UserInfo retInfo) {
		UserInfo userInfo = MyApplication.getInstance().userInfo;
		try {
			// If init fails, logintype is still copied and the user is still saved.
			userInfo.init(retInfo.getJSONStr());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		userInfo.logintype = retInfo.logintype;
		setLogin();
	}

	/** Saves the app's current user. */
	public static void setLogin() {
		// commit() writes before returning, so the save is on disk before any later step.
		getPrefs(MyApplication.getInstance()).edit()
				.putString(KEY_USER, MyApplication.getInstance().userInfo.getJSONStr())
				.commit();
	}

	public static void setLogOut(Context context) {
		// The save is removed first so that a restart does not bring the user back.
		getPrefs(context).edit().remove(KEY_USER).commit();
		MyApplication.getInstance().userInfo = new UserInfo();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Millisecond timestamp as "yyyy-MM-dd HH:mm"; 0 gives "". */
	public static String getTimeStrByTimestamp(long time) {
		return getTimeStrByTimestamp(time, "yyyy-MM-dd HH:mm");
	}

	public static String getTimeStrByTimestamp(long time, String fmt) {
		// 0 stands for "no time", so the epoch instant itself also shows as "".
		if (time == 0) {
			return "";
		}
		return getDate(fmt, new Date(time));
	}

	/** Milliseconds, or 0 if str does not parse. */
	public static long getTimestamp(String str, String fmt) {
		if (isEmpty(str)) {
			return 0;
		}
		try {
			// parse(String) needs a match only at the start, so trailing text is ignored.
			return new SimpleDateFormat(fmt, Locale.getDefault()).parse(str).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	public static String getDate(String fmt) {
		return getDate(fmt, new Date());
	}

	public static String getDate(String fmt, Date date) {
		// A new SimpleDateFormat is made each call because the class is not thread-safe.
		return new SimpleDateFormat(fmt, Locale.getDefault()).format(date);
	}

	/** The parsed date, or now if str does not parse. */
	public static Date strToDate(String str, String fmt) {
		if (!isEmpty(str)) {
			try {
				return new SimpleDateFormat(fmt, Locale.getDefault()).parse(str);
			} catch (ParseException e) {
				// falls through to now
			}
		}
		// Callers cannot tell a failed parse from the current time.
		return new Date();
	}

	/** Weekday label: type 1 gives 周一..周日, otherwise 星期一..星期日. */
	public static String getWeekOfDate(Date date, int type) {
		String[] days = type == 1
				? new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" }
				: new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes arrays that start at
		// 日.
		return days[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** The text after the last '/'. */
	public static String getLastName(String str) {
		if (str == null) {
			return "";
		}
		// With no '/', lastIndexOf gives -1 and the whole string is returned. A trailing '/' gives
		// "".
		return str.substring(str.lastIndexOf('/') + 1);
	}

	public static float byteToMB(long bytes) {
		// 1048576 bytes gives 1.0.
		return bytes / 1024f / 1024f;
	}

	public static String getSexStr(int sex) {
		if (sex == 1) {
			return "男";
		} else if (sex == 0) {
			return "女";
		}
		// Any value other than 1 or 0 gives "".
		return "";
	}

	public static String getUsedStr(int used) {
		if (used == 1) {
			return "已使用";
		} else if (used == 0) {
			return "未使用";
		}
		// Any value other than 1 or 0 gives "".
		return "";
	}
}
