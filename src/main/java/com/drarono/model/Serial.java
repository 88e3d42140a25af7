package com.drarono.model;

/**
 * A car serial of a brand (BUCar), also a row of the share-by-serial list.
 */
public class Serial {
	public long SerialID;
	public String SerialName;
	public String CoverImg;
	public String DealerShortName;
	public String ShareUrl;
}
