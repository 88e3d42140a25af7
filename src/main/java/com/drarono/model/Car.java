package com.drarono.model;

/**
 * A car model of one model year (BUCar year/car reply).
 */
public class Car {
	public long CarID;
	public String CarName;
}
