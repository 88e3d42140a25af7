/*
 * Holds one maintenance package record: its ID, image, name, car and series, items, whole-number
 * price and promotional price, bargain flag and end time.
 */
package com.engine.data;

public class BaoYangTaoCanInfo extends BUBase{
	/**
	 * 套餐的编号
	 */
	public long GoodsID;
	/**
	 * 套餐的图片
	 */
	public String ImgUrl;
	/**
	 * 套餐的名字
	 */
	public String GoodsName;
	/**
	 * 套餐的车型
	 */
	public String CarName;
	/**
	 * 套餐的含义项目
	 */
	public String MaintainItems;
	
	public String SerialName;
	/**
	 * 套餐的价格
	 */
	public int TotalFee;
	/**
	 * 套餐的活动价格
	 */
	public int TotalFavFee;
	/**
	 * 套餐的是否砍价
	 */
	public int IsBargain;
	/**
	 * 套餐的截止时间
	 */
	public String EndTime;
}
