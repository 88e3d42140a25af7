package com.engine.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A quotation scheme sent for a request (QuotationSchemeRecordList). PlanType "X" or "H"; the
 * three sub-lists are never null.
 */
public class QuotationSchemeRecordInfo {
	public long PlanID;
	public String PlanType;
	public String PlanName;
	public String Auto;
	public String PlanTime;
	public String ItemNames;
	public float TotalFee;
	public float TotalFavFee;
	public String IsCollect;
	public String IsAccept;
	public String DiscountName;
	public List<PtListInfo> PtList = new ArrayList<PtListInfo>();
	public List<PmListInfo> PmList = new ArrayList<PmListInfo>();
	public List<PdListInfo> PdList = new ArrayList<PdListInfo>();
}
