package com.drarono.utils;

import com.engine.data.BURemark;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for text the server sends inside JSON values.
 */
public class JsonTools {

	/**
	 * Parses an order remark into its coloured lines. The remark is a JSON array of objects with
	 * "Text" and "Color" keys, e.g. [{"Text":"满500减50","Color":"#ff6732"}]. Text that is not
	 * such an array gives an empty list; an absent key gives "" for the text and "#333333" for
	 * the colour.
	 */
	public static List<BURemark> getRemarks(String inRemark) {
		List<BURemark> vList = new ArrayList<BURemark>();
		if (inRemark == null || inRemark.trim().length() == 0) {
			return vList;
		}
		try {
			JSONArray vArray = new JSONArray(inRemark);
			for (int i = 0, len = vArray.length(); i < len; i++) {
				JSONObject vItem = vArray.getJSONObject(i);
				vList.add(new BURemark(vItem.optString("Text", ""), vItem.optString("Color",
						"#333333")));
			}
		} catch (JSONException e) {
			vList.clear();
		}
		return vList;
	}

	/**
	 * Turns the literal escapes \\uXXXX that some server texts still carry into the characters
	 * they stand for, e.g. "\\u6d3b\\u52a8" becomes "活动". Other text is returned unchanged, null
	 * stays null.
	 */
	public static String wStrToaStr(String inValue) {
		if (inValue == null || inValue.indexOf("\\u") < 0) {
			return inValue;
		}
		StringBuilder vOut = new StringBuilder(inValue.length());
		int i = 0;
		int len = inValue.length();
		while (i < len) {
			char c = inValue.charAt(i);
			if (c == '\\' && i + 1 < len && inValue.charAt(i + 1) == 'u' && isHex(inValue, i + 2)) {
				vOut.append((char) Integer.parseInt(inValue.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				vOut.append(c);
				i++;
			}
		}
		return vOut.toString();
	}

	private static boolean isHex(String inValue, int inStart) {
		if (inStart + 4 > inValue.length()) {
			return false;
		}
		for (int i = inStart; i < inStart + 4; i++) {
			if (Character.digit(inValue.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
