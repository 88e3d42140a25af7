/*
 * Wraps org.json's JSONObject so the data layer sees a single checked JSONException: each getter
 * and put turns org.json's exception into it. getJSONObject and JSONArray wrap nested values
 * around the same org.json objects rather than copies.
 */
package com.engine.json;

/**
 * JSON object of the data layer, backed by org.json. The getters throw on a missing key, as
 * org.json's do, except getJSONArray, which gives null for an absent key, a null value or a value
 * that is no array.
 */
public class JSONObject {
	final org.json.JSONObject mObject;

	public JSONObject() {
		mObject = new org.json.JSONObject();
	}

	/**
	 * A null inText surfaces as a JSONException, the same as text that does not parse.
	 */
	public JSONObject(String inText) throws JSONException {
		try {
			mObject = new org.json.JSONObject(inText);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		} catch (NullPointerException e) {
			throw new JSONException("null text");
		}
	}

	JSONObject(org.json.JSONObject inObject) {
		mObject = inObject;
	}

	public String getString(String name) throws JSONException {
		try {
			return mObject.getString(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public int getInt(String name) throws JSONException {
		try {
			return mObject.getInt(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public long getLong(String name) throws JSONException {
		try {
			return mObject.getLong(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public double getDouble(String name) throws JSONException {
		try {
			return mObject.getDouble(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONObject getJSONObject(String name) throws JSONException {
		try {
			return new JSONObject(mObject.getJSONObject(name));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONArray getJSONArray(String name) throws JSONException {
		// optJSONArray yields null for an absent key or a non-array value such as "x". That null
		// passes straight to the caller, which must check it.
		org.json.JSONArray vArray = mObject.optJSONArray(name);
		return vArray == null ? null : new JSONArray(vArray);
	}

	public boolean has(String name) {
		return mObject.has(name);
	}

	public Object remove(String name) {
		return mObject.remove(name);
	}

	public JSONObject put(String name, Object value) throws JSONException {
		// Wrapper values are unwrapped so that org.json stores its own object or array, and
		// toString writes them as nested JSON.
		if (value instanceof JSONObject) {
			value = ((JSONObject) value).mObject;
		} else if (value instanceof JSONArray) {
			value = ((JSONArray) value).mArray;
		}
		try {
			mObject.put(name, value);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
		return this;
	}

	public JSONObject put(String name, int value) throws JSONException {
		// Boxing sends each primitive overload through put(String, Object), so all of them share
		// its exception conversion.
		return put(name, (Object) value);
	}

	public JSONObject put(String name, long value) throws JSONException {
		return put(name, (Object) value);
	}

	public JSONObject put(String name, double value) throws JSONException {
		return put(name, (Object) value);
	}

	public JSONObject put(String name, boolean value) throws JSONException {
		return put(name, (Object) value);
	}

	@Override
	public String toString() {
		return mObject.toString();
	}
}
