package com.engine.data;

/**
 * A quotation request of a customer (QuotationSchemeList). EndDay is the days left to reply;
 * ReqState 20 marks a finished request.
 */
public class QuotationSchemeInfo {
	public long ReqID;
	public int OrderId;
	public int DealerPlanCount;
	public int EndDay;
	public int ReqState;
	public int Mileage;
	public String CarName;
	public String ReqStatusDesc;
	public String CreateTime;
	public String ItemNames;
}
