package com.engine.data;

/**
 * A maintenance package that can be shared for one car model (CarComboList).
 */
public class CarCombo {
	public long GoodsID;
	public int IsBargain;
	public String DealerShortName;
	public String GoodsName;
	public String ImgUrl;
	public String MaintainItems;
	public String ShareUrl;
	public double TotalFee;
	public double TotalFavFee;
}
