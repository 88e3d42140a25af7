package com.engine.json;

/** JSON array of the data layer, backed by org.json. */
public class JSONArray {
	final org.json.JSONArray mArray;

	JSONArray(org.json.JSONArray inArray) {
		mArray = inArray;
	}

	public int length() {
		return mArray.length();
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return new JSONObject(mArray.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}
}
