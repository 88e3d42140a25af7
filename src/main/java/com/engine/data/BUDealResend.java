/*
 * Asks the server to hand an existing order to another dealer user, with one method per order
 * kind: repair, rescue, insurance and used-car recovery. Each method builds a TransportNetwork
 * command carrying the same three ids (orderid, dealeruserid and allocdealeruserid) and queues it
 * with addTransList. Only the command name and the endpoint path differ between them. No data
 * listener is passed, so nothing in the reply is parsed or stored by this object, and the outcome
 * goes only to the UI listener supplied by the caller.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONException;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;

/**
 * 订单重新匹配经销商
 * 
 */
public class BUDealResend extends BUBase {
    // 订单ID
    public long mOrderID;
    // 经销商用户ID
    public long mDealerUserID;
    // 推送经销商用户ID
    public long mAllocdealeruserID;

    /**
     * 精修车
     * 
     * @param inBackKey
     * @param inActivity
     * @param orderid
     * @param dealeruserid
     * @param allocdealeruserid
     * @param inDealUiListener
     */
    public void repairDealResend(String inBackKey, Activity inActivity, long orderid, long dealeruserid, long allocdealeruserid,
            TransportNetwork.OnBackDealUiListener inDealUiListener) {
        // Posts to OrderRepair/DealResend. The null data listener means this object keeps nothing
        // from the response.
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "repairDealResend", "OrderRepair/DealResend", null,
                inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
        try {
            // The ids are put as JSON numbers. A JSONException is only printed, and the command is
            // still queued with whatever was put before it.
            vNetWork.mBody.put("orderid", orderid);
            vNetWork.mBody.put("dealeruserid", dealeruserid);
            vNetWork.mBody.put("allocdealeruserid", allocdealeruserid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }
    
    /**
     * 救援
     * @param inBackKey
     * @param inActivity
     * @param orderid
     * @param dealeruserid
     * @param allocdealeruserid
     * @param inDealUiListener
     */
    public void rescueDealResend(String inBackKey, Activity inActivity, long orderid, long dealeruserid, long allocdealeruserid,
            TransportNetwork.OnBackDealUiListener inDealUiListener) {
        // Same body as the repair call, sent to OrderRescue/DealResend under its own command name.
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "rescueDealResend", "OrderRescue/DealResend", null,
                inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("orderid", orderid);
            vNetWork.mBody.put("dealeruserid", dealeruserid);
            vNetWork.mBody.put("allocdealeruserid", allocdealeruserid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }
    
    /**
     * 保险
     * @param inBackKey
     * @param inActivity
     * @param orderid
     * @param dealeruserid
     * @param allocdealeruserid
     * @param inDealUiListener
     */
    public void reinsuranceDealResend(String inBackKey, Activity inActivity, long orderid, long dealeruserid, long allocdealeruserid,
            TransportNetwork.OnBackDealUiListener inDealUiListener) {
        // Same three ids, sent to OrderReInsurance/DealResend under the command name
        // reInsuranceDealResend.
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "reInsuranceDealResend", "OrderReInsurance/DealResend", null,
                inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("orderid", orderid);
            vNetWork.mBody.put("dealeruserid", dealeruserid);
            vNetWork.mBody.put("allocdealeruserid", allocdealeruserid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }
    
    /**
     * 二手车回收
     * @param inBackKey
     * @param inActivity
     * @param orderid
     * @param dealeruserid
     * @param allocdealeruserid
     * @param inDealUiListener
     */
    public void recycleDealResend(String inBackKey, Activity inActivity, long orderid, long dealeruserid, long allocdealeruserid,
            TransportNetwork.OnBackDealUiListener inDealUiListener) {
        // Used-car recovery goes to OrderReceiveCar/DealResend, whose path differs from the method
        // name.
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "recycleDealResend", "OrderReceiveCar/DealResend", null,
                inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("orderid", orderid);
            vNetWork.mBody.put("dealeruserid", dealeruserid);
            vNetWork.mBody.put("allocdealeruserid", allocdealeruserid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }
}
