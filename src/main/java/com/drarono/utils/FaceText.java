package com.drarono.utils;

/**
 * One cell of the chat's face panel: the bracketed face name, such as "[微笑]", that is typed into
 * the message ("[删除]" is the panel's delete key).
 */
public class FaceText {
	public String text;

	public FaceText(String text) {
		this.text = text;
	}
}
