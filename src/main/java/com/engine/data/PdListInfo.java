package com.engine.data;

/**
 * A discount of a quotation scheme (QuotationSchemeRecordInfo.PdList).
 */
public class PdListInfo {
	public int FavID;
	public String FavType;
	public String FavDesc;
}
