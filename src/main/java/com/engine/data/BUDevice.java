/*
 * Reports the running device to the server. sendDeviceInfo gathers the dealer user id from
 * BUUser.getUser(), the app's version name and the telephony device id. It puts these, together
 * with the token it was given, into a JSON body and queues a command for Device/InfoSet. The reply
 * is handled by an empty listener, so sending leaves this object's fields unchanged.
 */
package com.engine.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.engine.json.JSONException;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;

/**
 * 设备登录信息上传
 * 
 */
public class BUDevice extends BUBase {
    // 电话
    public String mPhone;

    // 经销商用户ID
    public long mDealerUserID;
    // 经销商ID
    public int mDealerID;

    // 车辆品牌车系车型
    public String mCarFullName;
    // 车型id
    public int mCarID;
    // 里程
    public int mMileage;
    // 购车时间
    public String mBuyCarTime;

    public String mPlateNumber;
    // 客户
    public long mCusUserID;
    public long mCustomCarID;
    public long mCustomID;
    public String mUserName;

    public void sendDeviceInfo(String inBackKey, Activity inActivity, String inToken, TransportNetwork.OnBackDealUiListener inDealUiListener) {
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "getCarInfo", "Device/InfoSet", mSendDeviceInfoBack,
                inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
        try {
        	BUUser vUser = BUUser.getUser();
        	// The version lookup runs before any put. If getPackageInfo throws
        	// NameNotFoundException, the body stays empty and the command is still queued below.
        	TelephonyManager tm = (TelephonyManager) inActivity.getSystemService(Context.TELEPHONY_SERVICE);
            PackageManager packageManager = inActivity.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(inActivity.getPackageName(), 0);
            String version = packInfo.versionName;
            
            // DeviceVersion and DeviceMac are sent as empty strings, and DePlatform as the fixed
            // number 20.
            vNetWork.mBody.put("DeviceVersion", "");
            vNetWork.mBody.put("DealerUserID", vUser.mDealerUserID);
            vNetWork.mBody.put("DePlatform", 20);
            vNetWork.mBody.put("Token", inToken);
            vNetWork.mBody.put("DeVersion", version);
            // The device id comes from TelephonyManager, and DeVersion holds versionName from the
            // app's own package info.
            vNetWork.mBody.put("DeviceID", tm.getDeviceId());
            vNetWork.mBody.put("DeviceMac", "");
        } catch (JSONException e) {
            e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        addTransList(vNetWork);
    }
    
    // 上传设备信息，返回数据无需处理
    private TransportNetwork.OnBackDealDataListener mSendDeviceInfoBack = new TransportNetwork.OnBackDealDataListener() {
        // Empty handler: the upload's reply changes nothing in this object.
        @Override
        public void OnDealData(TransportNetwork inTransCommand) {
        }
    };
}
