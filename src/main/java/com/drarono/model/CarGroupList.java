package com.drarono.model;

/**
 * A car group (model line) within an ApplyCarSerial.
 */
public class CarGroupList {
	public int CarGroupID;
	public String CarGroupName;
}
