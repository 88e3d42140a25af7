/*
 * Stand-in for the Umeng push SDK (com.umeng.message, the old API the app calls), which is not
 * served here. Only the members the app reads. A push message as Umeng sends it:
 * {"msg_id":..., "display_type":"notification"|"custom", "body":{"title","text","ticker","custom",...},
 * "extra":{...}}; the body's fields are read, a missing one reads as "".
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

	public String msg_id;
	public String title;
	public String text;
	public String ticker;
	public String custom;

	private final JSONObject mRaw;

	public UMessage(JSONObject json) throws JSONException {
		if (json == null) {
			throw new JSONException("message is null");
		}
		mRaw = json;
		msg_id = json.optString("msg_id");
		JSONObject vBody = json.getJSONObject("body");
		title = vBody.optString("title");
		text = vBody.optString("text");
		ticker = vBody.optString("ticker");
		custom = vBody.optString("custom");
	}

	/** The message as it arrived. */
	public JSONObject getRaw() {
		return mRaw;
	}
}
