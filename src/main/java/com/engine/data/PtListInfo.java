package com.engine.data;

/**
 * A time-limited discount of a quotation scheme (QuotationSchemeRecordInfo.PtList).
 */
public class PtListInfo {
	public int BeginTime;
	public int EndTime;
	public String FavDesc;
	public float FavDiscount;
	public float TotalFavFee;
}
