package com.drarono.model;

import java.util.ArrayList;

/**
 * A model year of a serial with its cars (BUCar).
 */
public class Year {
	public long YearID;
	public String YearName;
	public ArrayList<Car> CarList = new ArrayList<Car>();
}
