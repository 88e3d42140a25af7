package com.engine.data;

/**
 * Url holds the response's ShareUrl. The chat package list never sets it.
 */
public class BaoYangTaoBaoInfo extends BUBase{
	//淘宝的编号
	public long PackageID;
	//淘宝的名称
	public String PackageName;
	//淘宝的url
	public String Url;
	//淘宝的picture_url
	public String ImgUrl;
	//保养的名称
	public String MaintainName;
	//商家的名称
	public String DealerShortName;
	//保养项目
	public String MaintainItems;
	//套餐项目
	public String PackageItems;
	//套餐是价格
	public double Price;
	//套餐是折扣价格
	public double FavPrice;
}
