package com.engine.data;

/**
 * One line of an order's remark as built by JsonTools.getRemarks: its text and the colour it is
 * shown in ("#RRGGBB" or another form Color.parseColor accepts).
 */
public class BURemark {
	private String text;
	private String color;

	public BURemark() {
	}

	public BURemark(String inText, String inColor) {
		text = inText;
		color = inColor;
	}

	public String getText() {
		return text;
	}

	public void setText(String inText) {
		text = inText;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String inColor) {
		color = inColor;
	}
}
