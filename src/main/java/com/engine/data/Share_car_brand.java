/*
 * One brand from the MyShare/GetNewCar reply, with its series list; Share_car_brand_list creates
 * and fills it.
 */
package com.engine.data;

import java.util.ArrayList;
import java.util.List;

public class Share_car_brand extends BUBase {

	public int BrandID;
	public String BrandName;

	// 车系
	public List<Share_car_serial> SerialList = new ArrayList<Share_car_serial>();
}
