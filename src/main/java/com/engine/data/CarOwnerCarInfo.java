package com.engine.data;

/**
 * A car of a car owner (CarOwnerCarList). Dates are "yyyy-MM-dd" text; IsValid is "Y" or "N".
 */
public class CarOwnerCarInfo {
	public long CustomCarID;
	public String CarName;
	public String CarBrand;
	public String SerialName;
	public String IsValid;
	public String PrefixName;
	public String PlateNumber;
	public String LastInspection;
	public String LastInsurance;
	public String DayInspection;
	public String DayInsurance;
	public String ObdState;
	public String LastMaintainTime;
	public String NextMaintainTime;
	public String LastMaintainMileage;
	public String NextMaintainMileage;
	public String BuyCarTime;
	public String ObdDriveMileage;
	public String ObdMileage;
}
