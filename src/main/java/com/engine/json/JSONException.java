package com.engine.json;

/**
 * Checked error of the data layer's JSON: a missing key, a value of the wrong type or text that
 * does not parse.
 */
public class JSONException extends Exception {
	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}

	public JSONException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
