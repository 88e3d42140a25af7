package com.drarono.model;

/**
 * One article of a rich-text (tuwen) message; IsRoot 1 marks the lead article.
 */
public class TuwenItem {
	public String Title;
	public String ImageUrl;
	public String MiddleUrl;
	public int IsRoot;
}
