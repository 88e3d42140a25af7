package com.drarono.model;

/**
 * Usage of one service type of a package (BUHXPackage "MaintainInfo" rows).
 */
public class MaintainInfo {
	public String typeName;
	public int totalTimes;
	public int useTimes;
}
