/*
 * One car series inside a Share_car_brand, with its share link and cover image, filled from a
 * SerialList element.
 */
package com.engine.data;

public class Share_car_serial extends BUBase {

	public int SerialID;
	public String SerialName;
	public String ShareUrl;
	public String DealerShortName;
	public String CoverImg;
}
