package com.drarono.model;

/**
 * A serial's place in the customer statistics ranking (BUSaleData_Custom).
 */
public class SerialRank {
	public int SerialOrder;
	public String SerialName;
	public String ImgUrl;
	public int SerialNum;
}
