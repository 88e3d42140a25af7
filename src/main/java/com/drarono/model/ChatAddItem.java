package com.drarono.model;

import android.graphics.drawable.Drawable;

/**
 * An entry of the chat screen's "more" panel (picture, quick reply, article, ...): its label,
 * icon and the id the panel's click handler switches on.
 */
public class ChatAddItem {
	public String itemName;
	public Drawable itemDrawable;
	public int id;

	public ChatAddItem(String inItemName, Drawable inItemDrawable, int inId) {
		itemName = inItemName;
		itemDrawable = inItemDrawable;
		id = inId;
	}
}
