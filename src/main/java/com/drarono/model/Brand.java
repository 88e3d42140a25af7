package com.drarono.model;

import java.util.ArrayList;

/**
 * A car brand with its serials (BUCar brand/serial reply).
 */
public class Brand {
	public String BrandName;
	public ArrayList<Serial> SerialList = new ArrayList<Serial>();
}
