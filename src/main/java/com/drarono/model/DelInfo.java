package com.drarono.model;

/**
 * A cancel reason offered when an order is voided.
 */
public class DelInfo {
	public int DelID;
	public String DelValue;
}
