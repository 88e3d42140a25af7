/*
 * Keeps the logged-in dealer user's profile, function list and notification switches in one shared
 * instance, persisted as JSON in dealeruser.txt under the app's files directory. getUser creates
 * the instance and restores it from that file through readUser. The login and loginYP listeners
 * save each successful response to the same file before copying its fields into members, so a
 * later restore sees the newest profile. The other requests read mDealerUserAccount, mDealerUserID
 * or mDealerID, so they depend on a prior login or restore. Every request is queued with
 * addTransList, and its listener acts only when MessageCode is 0.
 */
package com.engine.data;

import static com.engine.pub.EngineConst.CMD_SEND_LOCAL;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.MD5;
import com.engine.trans.TransportNetwork;
import com.engine.trans.TransportNetwork.OnBackDealDataListener;
import com.engine.trans.TransportNetwork.OnBackDealUiListener;
import com.drarono.cftdealer.CftApplication;
import com.drarono.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 用户管理，包括登录，改密，反馈，	
 * 
 */
public class BUUser extends BUBase {
	public static BUUser sUser = null;
	public boolean mCheck;
	public String HeadPic;
	public int mDealerID;
	public String mDealerUserAccount;
	public long mDealerUserID;
	public String mNickName;
	public String mPassword;
	/**
	 * Filled from the FuncList array by readUser and both login listeners, each clearing it first
	 * so entries are never duplicated.
	 */
	public List<BAFunc> mFuncList;

	public int mUserType;//用既是销售也是售后 3，只是销售1，只是售后2
	public String mOBDRemain;
	public String mCanReceive;//是否接受前台询单 Y,N; 成功后会将N禁账号
	public String mCanRemain;//是否接受前台询单 Y,N; 失败后还是N
	public String mMsgReceive;//是否循环多次接受询单  Y,N:  Y:一条客户的询单会一直推，知道有人接完; N:只推两次就算了，接不接都一样
	public String mMsgRemain;//是否循环多次接受询单  Y,N: Y:一条客户的询单会一直推.... N:重启和切后台时 也是多次提醒
	public String mCanOrderMsgRemain;//预约单 是否提醒Y,N
	public String mNewVer;
	public String mAppUrl;
	public String mUrlLink;		//下载APP网页路径
	public String mContent;		//内容展示路径http链接
	public String mShowType;		//开关弹出类型
	public String mPicUrl;			//图片广告URL
	/**
	 * Boxed, so it stays null until a loginYP response sets it.
	 */
	public Long mActivityID;        //活动ID
	public String mShowScreen;      //请求开关的参数
	public static String isMarket = null;       //渠道
	public static int RoleID = 0;      //角色ID
	/**
	 * Built when the object is created, so CftApplication.getInstance() must already be available
	 * at that point.
	 */
	private String user_file = CftApplication.getInstance().getFilesDir().toString() + File.separator + "dealeruser.txt";

	/**
	 * Lazily creates the shared instance without locking; readUser runs only on that first
	 * creation, while a direct new BUUser() skips the restore.
	 */
	public static BUUser getUser() {
		if (sUser == null) {
			sUser = new BUUser();
			sUser.readUser();
		}
		return sUser;
	}

	/**
	 * These defaults, "N" for every switch, "0.0" for the version and user id 0, remain whenever
	 * there is no saved file or parsing stops before a field is reached.
	 */
	public BUUser() {
		mNewVer = "0.0";
		mDealerUserID = 0;
		mFuncList = new ArrayList<BAFunc>();
		mCanReceive = "N";
		mCanRemain = "N";
		mMsgReceive = "N";
		mMsgRemain = "N";
		mOBDRemain = "N";
		mCanOrderMsgRemain = "N";
	}

	/**
	 * Returns false when the file yields no text or when FuncList reads as null. Otherwise it
	 * returns true, even if a JSONException stops parsing part way; fields parsed before the
	 * exception keep their new values and later ones keep their earlier values.
	 */
	private boolean readUser(){
		String storedJson = BUJson.ReadFile(user_file);
		boolean ret = false;
		if (storedJson != null) {
			try {
				JSONObject vResponse = new JSONObject(storedJson);
				mDealerUserID = vResponse.getLong("DealerUserID");
				HeadPic = vResponse.getString("HeadPic");
				if (HeadPic != null) {
					// Starts a background download of the head picture every time the stored
					// profile is restored.
					new DownloadPictiLocalTask().execute(HeadPic);
				}
				mNickName = vResponse.getString("NickName");
				mDealerID = vResponse.getInt("DealerID");
				mUserType = vResponse.getInt("UserType");
				mCanReceive = vResponse.getString("CanReceive");
				mCanRemain = vResponse.getString("CanRemain");
				mMsgReceive = vResponse.getString("MsgReceive");
				mMsgRemain = vResponse.getString("MsgRemain");
				mOBDRemain = vResponse.getString("OBDRemain");
				mCanOrderMsgRemain = vResponse.getString("CanOrderMsgRemain");
				mNewVer = vResponse.getString("NewVer");
				mAppUrl = vResponse.getString("AppUrl");
				// 获取FuncList
				JSONArray vItemList = vResponse.getJSONArray("FuncList");
				if (vItemList == null) {
					return ret;
				}
				mFuncList.clear();
				int len = vItemList.length();
				for (int i = 0; i < len; i++) {
					JSONObject vJsonObject = vItemList.getJSONObject(i);
					BAFunc vItem = new BAFunc();
					vItem.mFuncID = vJsonObject.getInt("FuncID");
					vItem.mFuncName = vJsonObject.getString("FuncName");
					vItem.mOrderNum = vJsonObject.getInt("OrderNum");
					mFuncList.add(vItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ret = true;
		}
		return ret;
	}

	/**
		 * 登录
		 *
		 * @param inBackKey
		 * @param inActivity
		 * @param account
		 * @param password
		 * @param inDealUiListener
		 */
		public void login(String inBackKey, Activity inActivity,
						  String account, String password, OnBackDealUiListener inDealUiListener) {
			// The account is kept as typed, because mLoginBack does not read it back from the
			// response and later requests send it.
			mDealerUserAccount = account;
			mPassword = password;
			// This path sends the MD5 of the password, whereas loginYP sends the password as
			// given; mPassword keeps the unhashed text in both.
			String vPwd = MD5.getMD5(password);
			/*
			 * 登录
			 */
			TransportNetwork vNetWork = new TransportNetwork(inBackKey,
					inActivity, this, "login", "user/login", mLoginBack,
					inDealUiListener, 0, CMD_SEND_LOCAL);
			try {
				vNetWork.mBody.put("DealerUserAccount", mDealerUserAccount);
				vNetWork.mBody.put("Pwd", vPwd);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			addTransList(vNetWork);

	}

	/**
	 * 优计登录
	 * 
	 * @param inBackKey
	 * @param inActivity
	 * @param account
	 * @param password
	 * @param inDealUiListener
	 */
	public void loginYP(String inBackKey, Activity inActivity,
			String account, String password, OnBackDealUiListener inDealUiListener) {
		mDealerUserAccount = account;
		mPassword = password;
		TelephonyManager tm = (TelephonyManager) inActivity.getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with "" turns a null id into the text "null", so hashCode below never
		// receives null.
		String tmDevice =  "" + tm.getDeviceId(); 
		String tmSerial = "" + tm.getSimSerialNumber(); 
		String androidId = "" + android.provider.Settings.Secure.getString(inActivity.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// The UUID's high 64 bits come from the Android id's hash, and its low 64 bits combine the
		// device id hash, shifted into the upper half, with the SIM serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		
		/*
		 * 登录
		 */
		TransportNetwork vNetWork = new TransportNetwork(inBackKey,
				inActivity, this, "loginYP", "user/LoginYP", mLoginYPBack,
				inDealUiListener, 0, CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("DealerUserAccount", mDealerUserAccount);
			vNetWork.mBody.put("Pwd", password);
			vNetWork.mBody.put("MCode", uniqueId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * Sends only the stored user id; the listener changes nothing, so members and the saved file
	 * stay as they were after logout.
	 */
	public void loginout(String inBackKey, Activity inActivity,
						 OnBackDealUiListener inDealUiListener) {
		/*
		 * 登出
		 */
		TransportNetwork vNetWork = new TransportNetwork(inBackKey,
				inActivity, this, "loginout", "User/LoginOut", mLoginoutBack,
				inDealUiListener, 0, CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealer_userid", mDealerUserID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * Reports the given activity id with the stored user id; the response is not read.
	 */
	public void showScreen(String inBackKey, Activity inActivity,
						   long activityid, OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey,
				inActivity, this, "showScreen", "User/ShowScreen", mShowScreenBack,
				inDealUiListener, 0, CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealer_userid", mDealerUserID);
			vNetWork.mBody.put("activityid", activityid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/*
	 * 登出
	 */
	private OnBackDealDataListener mLoginoutBack = new OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
			}
		}
	};

	private OnBackDealDataListener mShowScreenBack = new OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
			}
		}
	};

	/*
	 * 登录
	 */
	private OnBackDealDataListener mLoginBack = new OnBackDealDataListener() {

		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				// The raw response is written before any field is parsed, so the file holds the
				// full reply even if parsing below fails, and readUser later restores from it.
				BUJson.saveJson2File(user_file, vResponse);
				try {
			    	mDealerUserID = vResponse.getLong("DealerUserID");
			    	HeadPic = vResponse.getString("HeadPic");
			    	mNickName = vResponse.getString("NickName");
			    	mDealerID = vResponse.getInt("DealerID");
			    	mUserType = vResponse.getInt("UserType");
			    	mCanReceive = vResponse.getString("CanReceive");
			    	mCanRemain = vResponse.getString("CanRemain");
			    	mMsgReceive = vResponse.getString("MsgReceive");
			    	mMsgRemain = vResponse.getString("MsgRemain");
			    	mOBDRemain = vResponse.getString("OBDRemain");
			    	mCanOrderMsgRemain = vResponse.getString("CanOrderMsgRemain");
			    	mNewVer = vResponse.getString("NewVer");
			    	mAppUrl = vResponse.getString("AppUrl");
					// 获取FuncList
					JSONArray vItemList = vResponse.getJSONArray("FuncList");
					if (vItemList != null) {
						mFuncList.clear();
						int len = vItemList.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							BAFunc vItem = new BAFunc();
							vItem.mFuncID = vJsonObject.getInt("FuncID");
							vItem.mFuncName = vJsonObject
									.getString("FuncName");
							vItem.mOrderNum = vJsonObject.getInt("OrderNum");
							mFuncList.add(vItem);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private OnBackDealDataListener mLoginYPBack = new OnBackDealDataListener() {

		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				BUJson.saveJson2File(user_file, vResponse);
				try {
			    	mDealerUserID = vResponse.getLong("DealerUserID");
					// Unlike mLoginBack, this listener replaces the typed account with the one the
					// server returns.
					mDealerUserAccount = vResponse.getString("DealerUserAccount");
			    	HeadPic = vResponse.getString("HeadPic");
			    	mNickName = vResponse.getString("NickName");
			    	mDealerID = vResponse.getInt("DealerID");
			    	mUserType = vResponse.getInt("UserType");
			    	mCanReceive = vResponse.getString("CanReceive");
			    	mCanRemain = vResponse.getString("CanRemain");
			    	mMsgReceive = vResponse.getString("MsgReceive");
			    	mMsgRemain = vResponse.getString("MsgRemain");
			    	mCanOrderMsgRemain = vResponse.getString("CanOrderMsgRemain");
			    	mOBDRemain = vResponse.getString("OBDRemain");
			    	mNewVer = vResponse.getString("NewVer");
			    	mAppUrl = vResponse.getString("AppUrl");
			    	// ShowScreen, ActivityID, ShowType, PicUrl, Content and UrlLink are set only
			    	// here; readUser does not restore them, so after a restart they stay null
			    	// until the next loginYP.
			    	mShowScreen = vResponse.getString("ShowScreen");
			    	mActivityID = vResponse.getLong("ActivityID");
			    	mShowType = vResponse.getString("ShowType");
					mPicUrl = vResponse.getString("PicUrl");
					mContent = vResponse.getString("Content");
					mUrlLink = vResponse.getString("UrlLink");
					// 获取FuncList
					JSONArray vItemList = vResponse.getJSONArray("FuncList");
					if (vItemList != null) {
						mFuncList.clear();
						int len = vItemList.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							BAFunc vItem = new BAFunc();
							vItem.mFuncID = vJsonObject.getInt("FuncID");
							vItem.mFuncName = vJsonObject.getString("FuncName");
							vItem.mOrderNum = vJsonObject.getInt("OrderNum");
							mFuncList.add(vItem);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 修改密码
	 * 
	 * @param inBackKey
	 * @param inActivity
	 * @param inOldPassword
	 * @param inPassword
	 * @param inDealUiListener
	 */
	public void chgUserPassword(String inBackKey, Activity inActivity,
			String inOldPassword, String inPassword,
			OnBackDealUiListener inDealUiListener) {
		/*
		 * 修改密码
		 */
		TransportNetwork vNetWork = new TransportNetwork(inBackKey,
				inActivity, this, "chgUserPassword", "user/ChangePassword",
				mchgPasswordBack, inDealUiListener, 0, CMD_SEND_LOCAL);
		try {
			// Both passwords are hashed the same way as in login before they are sent.
			String vOldPwd = MD5.getMD5(inOldPassword);
			String vNewPwd = MD5.getMD5(inPassword);
			vNetWork.mBody.put("DealerUserAccount", mDealerUserAccount);
			vNetWork.mBody.put("OldPwd", vOldPwd);
			vNetWork.mBody.put("NewPwd", vNewPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private OnBackDealDataListener mchgPasswordBack = new OnBackDealDataListener() {

		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
			}
		}
	};

	/**
	 * 换红配置(设置使用哪种开关)
	 * 
	 * @param inBackKey
	 * @param inActivity
	 * @param inCanReceive
	 * @param inCanRemain
	 * @param inMsgReceive
	 * @param inMsgRemain
	 * @param inOBDRemain
	 * @param inDealUiListener
	 */
	public void configSet(String inBackKey, Activity inActivity,
			String inCanReceive, String inCanRemain, 
			String inMsgReceive, String inMsgRemain, String inOBDRemain, String inMsgOrderReceive,
			OnBackDealUiListener inDealUiListener) {
		// The local switch members do not change here; only mConfigSetBack updates them, and only
		// on a successful reply.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey,
				inActivity, this, "changeswitchstatus", "user/ConfigSet",
				mConfigSetBack, inDealUiListener, 0, CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("DealerUserAccount", mDealerUserAccount);
			vNetWork.mBody.put("CanReceive", inCanReceive);
			vNetWork.mBody.put("CanRemain", inCanRemain);
			vNetWork.mBody.put("MsgReceive", inMsgReceive);
			vNetWork.mBody.put("MsgRemain", inMsgRemain);
			vNetWork.mBody.put("OBDRemain", inOBDRemain);
			vNetWork.mBody.put("CanOrderMsgRemain", inMsgOrderReceive);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * 换红配置(设置使用哪种开关)
	 *
	 * @param inBackKey
	 * @param inActivity
	 * @param dealer_userid
	 * @param message
	 * @param push
	 * @param inDealUiListener
	 */
	public void configSetNew(String inBackKey, Activity inActivity,
							 long dealer_userid, String message, String push,
							 OnBackDealUiListener inDealUiListener) {
		// Takes the user id as an argument instead of the stored one, and its listener is empty,
		// so no local field reflects the change.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey,
				inActivity, this, "configSetNew", "User/ConfigSetNew",
				mConfigSetBackNew, inDealUiListener, 0, CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealer_userid", dealer_userid);
			vNetWork.mBody.put("message", message);
			vNetWork.mBody.put("push", push);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private OnBackDealDataListener mConfigSetBack = new OnBackDealDataListener() {

		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					// 重新设置开关的为使用
			    		mCanReceive = vResponse.getString("CanReceive");
						mCanRemain = vResponse.getString("CanRemain");
						mMsgReceive = vResponse.getString("MsgReceive");
						mMsgRemain = vResponse.getString("MsgRemain");
						mOBDRemain = vResponse.getString("OBDRemain");
						mCanOrderMsgRemain = vResponse.getString("CanOrderMsgRemain");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};

	private OnBackDealDataListener mConfigSetBackNew = new OnBackDealDataListener() {

		@Override
		public void OnDealData(TransportNetwork inTransCommand) {

		}
	};

	/**
	 * 反馈意见
	 * 
	 * @param inBackKey
	 * @param inActivity
	 * @param inAdviceStr
	 * @param inDealUiListener
	 */
	public void addAdvice(String inBackKey, Activity inActivity,
			String inAdviceStr, OnBackDealUiListener inDealUiListener) {
		// Sends the feedback text together with the account, user id and dealer id held from
		// login.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey,
				inActivity, this, "chgUserPassword", "user/FeedBack",
				maddAdviceBack, inDealUiListener, 0, CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("DealerUserAccount", mDealerUserAccount);
			vNetWork.mBody.put("DealerUserID", mDealerUserID);
			vNetWork.mBody.put("FeedbackContent", inAdviceStr);
			vNetWork.mBody.put("DealerID", mDealerID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private OnBackDealDataListener maddAdviceBack = new OnBackDealDataListener() {

		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
			}
		}
	};

	/**
	 * Runs CommonUtils.downloadFile off the UI thread with the head-picture URL and "P".
	 * Exceptions are only printed, the result is always null, and no onPostExecute notifies anyone
	 * when the download ends.
	 */
	private class DownloadPictiLocalTask extends AsyncTask<String, String, String> {
		@Override
	    protected String doInBackground(String... params) {
	        try {
				CommonUtils.downloadFile(params[0], "P");
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return null;
	    }

	}
}
