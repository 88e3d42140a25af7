package com.engine.data;

/**
 * A follow-up record of a customer (CarOwnerTraceList); RecordID is the paging cursor.
 */
public class CarOwnerTraceInfo {
	public long RecordID;
	public String Operation;
	public String Operator;
	public String OperatingTime;
}
