package com.drarono.model;

/**
 * One customer type share in the sales statistics (BUSaleData_Custom).
 */
public class CustomType {
	public int TypeNum;
	public String TypeName;
	public double Percent;
}
