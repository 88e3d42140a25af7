package com.engine.data;

/**
 * A maintenance item of a quotation scheme (QuotationSchemeRecordInfo.PmList).
 */
public class PmListInfo {
	public int MaintainItemID;
	public String MaintainName;
	public String DefaultDesc;
}
