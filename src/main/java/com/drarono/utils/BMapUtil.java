package com.drarono.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarono.cftdealer.pub.pubContans;

import java.util.ArrayList;

/**
 * Remembers the last login (account and password) in the app's preferences, so the login screen
 * can fill them in. Logging out empties the same keys ("user", "LANDUSERNAME", "LANDPWD"), and a
 * password change updates "LANDPWD".
 */
public class BMapUtil {

	private static final String KEY_USER = "user";
	private static final String KEY_NAME = "LANDUSERNAME";
	private static final String KEY_PWD = "LANDPWD";

	public static void setRemember(Context context, String account, String password) {
		SharedPreferences.Editor editor = context.getSharedPreferences(pubContans.PREF_NAME, 0).edit();
		editor.putString(KEY_USER, account);
		editor.putString(KEY_NAME, account);
		editor.putString(KEY_PWD, password);
		editor.commit();
	}

	/**
	 * Three items: "true" when an account is remembered ("false" otherwise), the account and the
	 * password ("" when none).
	 */
	public static ArrayList<String> getRemember(Context context) {
		SharedPreferences pref = context.getSharedPreferences(pubContans.PREF_NAME, 0);
		String account = pref.getString(KEY_NAME, "");
		String password = pref.getString(KEY_PWD, "");
		ArrayList<String> rems = new ArrayList<String>();
		rems.add(account.length() > 0 ? "true" : "false");
		rems.add(account);
		rems.add(password);
		return rems;
	}
}
