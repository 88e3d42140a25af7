/*
 * Declares the calls a menu makes to open each right-hand view, every one taking the shop ID
 * string to pass on to that view. The interface holds no state and fixes no order of calls, so any
 * entry can be opened at any time and in any sequence.
 */
package com.drarono.cftdealer.callbackInterface;

/**
 * 目的：抽屉左侧Menu打开右侧的界面调用接口
 */
public interface MenuControlInterface {
	public void openHomePageView(String shopID);
	public void openOrderAllView(String shopID);			
	public void openDraronoActivityAllView(String shopID);
	public void openRecentActivityAllView(String shopID);
	public void openShopHomeAllView(String shopID);
	public void openMessageListView(String shopID);
	public void openMessageRecordAllView(String shopID);
	public void openQuotationManagerView(String shopID);
	public void openPotentialCustomView(String shopID);
	/**
	 * The five calls from here down open the order views by type.
	 */
	public void openRescueOrderView(String shopID);			//打开救援单
	public void openRepairOrderView(String shopID);			//打开保养单
	public void openOrderProcessView(String shopID);		//打开缴费单
	public void openRecycleOrderView(String shopID);		//打开回收单
	public void openRenewalOrderView(String shopID);		//打开续保单	
	public void openOrderHistoryView(String shopID);		//打开往期单
	public void openOBDView(String shopID);
	public void openCarOwnerView(String shopID);
	public void openOrderAllocationView(String shopID);
	public void openSystemSettingView(String shopID);
	public void openOrderScanView(String shopID);
		
}
