/*
 * Records a share event on the server through MyShare/AddShareLog, using a single lazily created
 * instance. getInstance returns that instance, and AddShareLog builds and queues the request. The
 * reply is not parsed into any field.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONException;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;

public class ShareLog extends BUBase {

	/**
	 * Private, so instances come only from getInstance.
	 */
	private ShareLog() {
	}

	private static ShareLog mShareLog;

	/**
	 * Creates the instance on first use; the second null check inside the lock stops two threads
	 * that both passed the first check from each creating one.
	 */
	public static ShareLog getInstance() {
		if (mShareLog == null) {
			synchronized (ShareLog.class) {
				if (mShareLog == null) {
					mShareLog = new ShareLog();
				}
			}
		}
		return mShareLog;
	}

	/**
	 * @Title: AddShareLog
	 * @Description: 增加分享日志
	 * @param inBackKey
	 * @param inActivity
	 * @param dealerid
	 * @param dealeruserid
	 * @param type
	 * @param operid
	 * @param desc
	 * @param inDealUiListener
	 */
	public void AddShareLog(String inBackKey, Activity inActivity,
			int dealerid, long dealeruserid, String type, long operid,
			String desc, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// Null data listener: nothing is read from the reply here, and only inDealUiListener is
		// given for the result.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "AddShareLog", "MyShare/AddShareLog", null,
				inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
			vNetWork.mBody.put("type", type);
			vNetWork.mBody.put("operid", operid);
			vNetWork.mBody.put("desc", desc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}
}
