/*
 * Fetches and sends chat messages for a dealer account over the network and mirrors each reply
 * into the local database. Each request method stores its arguments in shared fields, builds a
 * TransportNetwork with an endpoint, a JSON body and a reply listener, and passes it to
 * addTransList. The fetch and send listeners parse the reply's userlist into mChatList, append a
 * null placeholder, and hand the list to refreshDBBySer or refreshDBBySend. Those methods save
 * Person and IMMessage rows and raise the highest known message id. Listeners read the shared
 * fields only when a reply is handled, so a later request changes how an earlier pending reply is
 * stored.
 */
package com.engine.data;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.drarono.db.DBManager;
import com.drarono.manager.MessageManager;
import com.drarono.manager.PersonManager;
import com.drarono.model.IMMessage;
import com.drarono.model.Person;
import com.drarono.utils.AppLog;
import com.drarono.utils.CommonUtils;
import com.drarono.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 顾问端与微信粉丝聊天类
 */
public class BUChatList extends BUBase {

	protected Context context;
	protected MessageManager msgManager;
	protected PersonManager mPersonManager;
	/**
	 * Rebuilt by each fetch or send reply with one entry per user in userlist, then a trailing
	 * null placeholder, so anyone reading it must skip the last element.
	 */
	public List<WXFansChat> mChatList = null;
	protected String mUserid;
	protected String mWxUserid;
	/**
	 * Highest message id known so far. It is seeded from the request's max_msgid, raised by the
	 * refresh methods as higher ids are saved, and then stored through updateMaxID.
	 */
	protected int mMaxMsgID = 0;
	/**
	 * Set to true when a fetch reply has at least one user and to false when its userlist is
	 * empty; send replies leave it unchanged.
	 */
	public boolean mIsNeedContinue = true;// 是否还有更多的聊天记录
	/**
	 * Copied into every saved Person's read flag. Send methods force it to 1, while fetch methods
	 * take it from the caller.
	 */
	protected int mIsread;// 是否已读
	/**
	 * Read only by refreshDBBySer. With 0, voice ("S") and picture ("P") messages wait for the
	 * download tasks; with 1, every message is saved at once and nothing is downloaded.
	 */
	protected int mIsneedload = 0;// 是否需要下载声音或图片

	/**
	 * Null when the one-argument constructor is used, and then no progress messages are posted.
	 * Otherwise it receives 0 for each message saved in a fetch transaction, 1 after a picture
	 * batch and 2 after a voice batch.
	 */
	private Handler mHandle;
	public String chatTalkState;// 聊天状态
	/**
	 * Filled only by the talk-state reply; each entry carries just wxuserid and talkstate.
	 */
	public List<WXFansChat> mChatListStates = null;

	/**
	 * 构造方法
	 */
	public BUChatList(Context mContext) {
		super();
		context = mContext;
		msgManager = MessageManager.getInstance(context);
		mPersonManager = PersonManager.getInstance(context);
		mChatList = new ArrayList<WXFansChat>();
		mChatListStates = new ArrayList<WXFansChat>();
	}

	/**
	 * Same as the one-argument constructor, but it keeps a Handler so refreshDBBySer and the
	 * download tasks can post progress messages.
	 */
	public BUChatList(Context mContext, Handler handler) {
		super();
		mHandle = handler;
		context = mContext;
		msgManager = MessageManager.getInstance(context);
		mPersonManager = PersonManager.getInstance(context);
		mChatList = new ArrayList<WXFansChat>();
		mChatListStates = new ArrayList<WXFansChat>();
	}

	/**
	 * 获取最新的聊天信息
	 * 
	 * @param inBackKey
	 * @param inActivity
	 * @param max_msgid
	 * @param dealer_userid
	 * @param inDealUiListener
	 */
	public void getNewChatMessages(String inBackKey, Activity inActivity, String dealer_userid,
			int max_msgid,int isread,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// These fields are not sent. They are read later by mGetChatMsgsBack and refreshDBBySer
		// when the reply is handled, so they are set before the request is queued.
		mMaxMsgID = max_msgid;
		mUserid = dealer_userid;
		mIsread=isread;
		// Resetting to 0 means voice and picture messages in this reply are saved only after their
		// download tasks run.
		mIsneedload = 0;
		// Posts to Chat/GetMsgNew but shares the getChatMessages label and the mGetChatMsgsBack
		// listener, so its reply is parsed and stored exactly like a Chat/GetMsg reply.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "getChatMessages",
				"Chat/GetMsgNew", mGetChatMsgsBack, inDealUiListener,0,EngineConst.CMD_SEND_LOCAL);
		// A JSONException here only prints its trace, and the request is still queued with
		// whatever fields were put before the failure.
		try {
			vNetWork.mBody.put("dealer_userid", dealer_userid);
			vNetWork.mBody.put("max_msgid", max_msgid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}
	/**
	 * 获取聊天信息
	 * 
	 * @param inBackKey
	 * @param inActivity
	 * @param max_msgid
	 * @param dealer_userid
	 * @param inDealUiListener
	 */
	public void getChatMessages(String inBackKey, Activity inActivity, String dealer_userid,
			int max_msgid,int isread,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// Same flow as getNewChatMessages, sent to Chat/GetMsg. Because max_msgid seeds mMaxMsgID,
		// the id stored after the reply is at least this value unless another request resets the
		// field first.
		mMaxMsgID = max_msgid;
		mUserid = dealer_userid;
		mIsread=isread;
		mIsneedload = 0;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "getChatMessages",
				"Chat/GetMsg", mGetChatMsgsBack, inDealUiListener,0,EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealer_userid", dealer_userid);
			vNetWork.mBody.put("max_msgid", max_msgid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * 获取聊天信息
	 * 
	 * @param inBackKey
	 * @param inActivity
	 * @param max_msgid
	 * @param dealer_userid
	 * @param inDealUiListener
	 * @param isneedload 是否需要下载声音或图片（0下载，1不下载）
	 */
	public void getChatMessages(String inBackKey, Activity inActivity, String dealer_userid,
			int max_msgid,int isread,
			TransportNetwork.OnBackDealUiListener inDealUiListener,int isneedload) {
		// Unlike the other overload, this one lets the caller pick the media mode. With 1, the
		// reply saves every message immediately and starts no voice or picture downloads.
		mMaxMsgID = max_msgid;
		mUserid = dealer_userid;
		mIsread=isread;
		mIsneedload = isneedload;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "getChatMessages",
				"Chat/GetMsg", mGetChatMsgsBack, inDealUiListener,0,EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealer_userid", dealer_userid);
			vNetWork.mBody.put("max_msgid", max_msgid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * 委托聊天状态
	 * 
	 * @param inBackKey
	 * @param inActivity
	 * @param dealer_userid
	 * @param wx_userid
	 * @param inDealUiListener
	 */
	public void getChatTalkState(String inBackKey, Activity inActivity, String dealer_userid,
			String wx_userid, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// Only mUserid and mWxUserid are updated. The talk-state listener reads neither of them
		// and fills mChatListStates from the reply alone.
		mUserid = dealer_userid;
		mWxUserid = wx_userid;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "getChatTalkState",
				"Chat/TalkState", mGetChatTalkStateBack, inDealUiListener,0,EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealer_userid", dealer_userid);
			vNetWork.mBody.put("wx_userid", wx_userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * 发送消息
	 * 
	 * @param inBackKey
	 * @param inActivity
	 * @param max_msgid
	 * @param dealer_userid
	 * @param sendto
	 * @param msgtype
	 * @param content
	 * @param pid
	 * @param inDealUiListener
	 */

	public void sendChatMessage(String inBackKey, Activity inActivity, String dealer_userid,
			int max_msgid, String sendto, String msgtype, String content,int pid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// Send methods mark the resulting Person rows as read (mIsread = 1). Their replies go
		// through mSendChatMsgsBack, which stores the returned conversation with refreshDBBySend
		// instead of the transactional fetch path.
		mMaxMsgID = max_msgid;
		mIsread = 1;
		mUserid = dealer_userid;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "sendChatMessage",
				"Chat/SendMsg", mSendChatMsgsBack, inDealUiListener,0,EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealer_userid", dealer_userid);
			vNetWork.mBody.put("max_msgid", max_msgid);
			vNetWork.mBody.put("sendto", sendto);
			vNetWork.mBody.put("msgtype", msgtype);
			vNetWork.mBody.put("content", content);
			vNetWork.mBody.put("pid", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * 发送销售动态
	 * 
	 * @param inBackKey
	 * @param inActivity
	 * @param max_msgid
	 * @param dealer_userid
	 * @param sendto
	 * @param msgtype
	 * @param content
	 * @param pid
	 * @param inDealUiListener
	 */

	public void sendSalesActivityMsg(String inBackKey, Activity inActivity, String dealer_userid,
			int max_msgid, String sendto, String msgtype, String content,int pid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// Same body as sendChatMessage, posted to Chat/SendSalesActivityMsg; it reuses the
		// sendChatMessage label.
		mMaxMsgID = max_msgid;
		mIsread = 1;
		mUserid = dealer_userid;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "sendChatMessage",
				"Chat/SendSalesActivityMsg", mSendChatMsgsBack, inDealUiListener,0,EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealer_userid", dealer_userid);
			vNetWork.mBody.put("max_msgid", max_msgid);
			vNetWork.mBody.put("sendto", sendto);
			vNetWork.mBody.put("msgtype", msgtype);
			vNetWork.mBody.put("content", content);
			vNetWork.mBody.put("pid", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * 发送卡片
	 * 
	 * @param inBackKey
	 * @param inActivity
	 * @param max_msgid
	 * @param dealer_userid
	 * @param sendto
	 * @param msgtype
	 * @param content
	 * @param cardid
	 * @param inDealUiListener
	 */

	public void sendChatCardMsg(String inBackKey, Activity inActivity, String dealer_userid,
			int max_msgid, String sendto, String msgtype, String content, String cardid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		mMaxMsgID = max_msgid;
		mIsread = 1;
		mUserid = dealer_userid;
		// Identical to sendChatMessage except that the body carries a string cardid instead of
		// pid.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "sendChatCardMsg",
				"Chat/SendCardMsg", mSendChatMsgsBack, inDealUiListener,0,EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealer_userid", dealer_userid);
			vNetWork.mBody.put("max_msgid", max_msgid);
			vNetWork.mBody.put("sendto", sendto);
			vNetWork.mBody.put("msgtype", msgtype);
			vNetWork.mBody.put("content", content);
			vNetWork.mBody.put("cardid", cardid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}
	/**
	 * 发送新车推荐
	 * 
	 * @param inBackKey
	 * @param inActivity
	 * @param max_msgid
	 * @param dealer_userid
	 * @param sendto
	 * @param msgtype
	 * @param content
	 * @param pid
	 * @param serialid
	 * @param inDealUiListener
	 */
	public void sendChatNewCarMsg(String inBackKey, Activity inActivity, String dealer_userid,
			int max_msgid, String sendto, String msgtype, String content,int pid, int serialid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		mMaxMsgID = max_msgid;
		mIsread = 1;
		mUserid = dealer_userid;
		// Adds serialid next to pid; otherwise it follows the same send flow.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "sendChatNewCarMsg",
				"Chat/SendNewCarMsg", mSendChatMsgsBack, inDealUiListener,0,EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealer_userid", dealer_userid);
			vNetWork.mBody.put("max_msgid", max_msgid);
			vNetWork.mBody.put("sendto", sendto);
			vNetWork.mBody.put("msgtype", msgtype);
			vNetWork.mBody.put("content", content);
			vNetWork.mBody.put("pid", pid);
			vNetWork.mBody.put("serialid", serialid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * 发送优惠组合
	 * @param backKey
	 * @param activity
	 * @param dealerUserId
	 * @param maxMsgid
	 * @param sendto
	 * @param msgtype
	 * @param content
	 * @param pid
	 * @param mileage
	 * @param carid
	 * @param goodsid
	 * @param goodsname
	 * @param dealStateListener
	 */
	public void sendComboMessage(String backKey, Activity activity, String dealerUserId,
								int maxMsgid, String sendto, String msgtype, String content, int pid,
								int mileage, int carid, long goodsid, String goodsname, TransportNetwork.OnBackDealUiListener dealStateListener){
		// The body adds mileage, carid, goodsid (a long) and goodsname to the sendChatMessage
		// fields, and the reply is handled by the same send listener.
		mMaxMsgID = maxMsgid;
		mIsread = 1;
		mUserid = dealerUserId;
		TransportNetwork transportNetwork = new TransportNetwork(backKey, activity, this, "sendChatMessage",
				"Chat/SendComboMsg", mSendChatMsgsBack, dealStateListener,0,EngineConst.CMD_SEND_LOCAL);
		try {
			transportNetwork.mBody.put("dealer_userid", dealerUserId);
			transportNetwork.mBody.put("max_msgid", maxMsgid);
			transportNetwork.mBody.put("sendto", sendto);
			transportNetwork.mBody.put("msgtype", msgtype);
			transportNetwork.mBody.put("content", content);
			transportNetwork.mBody.put("pid", pid);
			transportNetwork.mBody.put("mileage", mileage);
			transportNetwork.mBody.put("carid", carid);
			transportNetwork.mBody.put("goodsid", goodsid);
			transportNetwork.mBody.put("goodsname", goodsname);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		addTransList(transportNetwork);
	}

	/**
	 * 发送活动套餐
	 * @param backKey
	 * @param activity
	 * @param dealerUserId
	 * @param maxMsgid
	 * @param sendto
	 * @param msgtype
	 * @param content
	 * @param pid
	 * @param packageid
	 * @param packagename
	 * @param dealStateListener
	 */
	public void sendPackageMessage(String backKey, Activity activity, String dealerUserId,
								int maxMsgid, String sendto, String msgtype, String content, int pid,
								long packageid, String packagename, TransportNetwork.OnBackDealUiListener dealStateListener){
		// Like sendComboMessage, but with a long packageid and a packagename in place of the goods
		// and car fields.
		mMaxMsgID = maxMsgid;
		mIsread = 1;
		mUserid = dealerUserId;
		TransportNetwork transportNetwork = new TransportNetwork(backKey, activity, this, "sendChatMessage",
				"Chat/SendPackageMsg", mSendChatMsgsBack, dealStateListener,0,EngineConst.CMD_SEND_LOCAL);
		try {
			transportNetwork.mBody.put("dealer_userid", dealerUserId);
			transportNetwork.mBody.put("max_msgid", maxMsgid);
			transportNetwork.mBody.put("sendto", sendto);
			transportNetwork.mBody.put("msgtype", msgtype);
			transportNetwork.mBody.put("content", content);
			transportNetwork.mBody.put("pid", pid);
			transportNetwork.mBody.put("packageid", packageid);
			transportNetwork.mBody.put("packagename", packagename);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		addTransList(transportNetwork);
	}

	// 得到聊天列表
	private TransportNetwork.OnBackDealDataListener mGetChatMsgsBack = new TransportNetwork.OnBackDealDataListener() {

		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			try {
				// Only MessageCode 0 is processed; any other code leaves mChatList and the
				// database untouched.
				if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
					JSONObject vBody = inTransCommand.mResponseBody;

					WXFansChat vItem;
					JSONObject vJsonObject;
					// Each userlist entry becomes a WXFansChat holding its messages in reply
					// order. A JSONException part-way through jumps to the catch, which leaves
					// mChatList partly rebuilt without the null placeholder and writes nothing to
					// the database.
					JSONArray vItemList = vBody.getJSONArray("userlist");
					JSONArray vmsgList;
					if (vItemList != null && vItemList.length() > 0) {
						mIsNeedContinue = true;
						mChatList.clear();
						for (int len = 0, i = vItemList.length(); len < i; len++) {
							vJsonObject = vItemList.getJSONObject(len);

							vItem = new WXFansChat();
							vItem.wxuserid = vJsonObject.getString("wxuserid");
							vItem.wxusername = vJsonObject.getString("wxusername");
							vItem.wxuserface = vJsonObject.getString("wxuserface");
							// One avatar download task starts for each user as soon as that user
							// is parsed, independent of the database write.
							new DownloadPictiLocalTask().execute(vItem.wxuserface);
							vItem.talkstate = vJsonObject.getString("talkstate");

							vmsgList = vJsonObject.getJSONArray("messages");
							if (vmsgList != null && vmsgList.length() > 0) {
								vItem.messages.clear();
								for (int j = 0, m = vmsgList.length(); j < m; j++) {
									// vJsonObject is reused for each message. All of the user's
									// own fields were read before this point, so nothing later
									// needs the user object.
									vJsonObject = vmsgList.getJSONObject(j);
									ChatMSG vMsg = new ChatMSG();
									vMsg.wxuserid = vJsonObject.getString("wxuserid");
									vMsg.msgid = vJsonObject.getInt("msgid");
									vMsg.msgtype = vJsonObject.getString("msgtype");
									vMsg.content = vJsonObject.getString("content");
									vMsg.time = vJsonObject.getString("time");
									vMsg.msgstatus = vJsonObject.getString("msgstatus");
									vMsg.sendtype = vJsonObject.getString("sendtype");
									vItem.messages.add(vMsg);
								}
							} else
								vItem.messages.clear();
							mChatList.add(vItem);
						}
					} else {
						// An empty userlist (or a null array) means there is no more history. The
						// list shrinks to just the placeholder added below, and mIsNeedContinue
						// becomes false.
						mChatList.clear();
						mIsNeedContinue = false;
					}

					// Both refresh methods stop one element short, so this null is never
					// dereferenced. Example: two users give [userA, userB, null], and the loops
					// visit indices 0 and 1 only.
					mChatList.add(null);

					if (mChatList.size() > 0) {
						// Even an empty reply reaches refreshDBBySer. It then commits an empty
						// transaction and stores mMaxMsgID again through updateMaxID.
						refreshDBBySer(mChatList);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	// 发送聊天信息
	private TransportNetwork.OnBackDealDataListener mSendChatMsgsBack = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			try {
				// Parses the same userlist shape as the fetch listener, but leaves mIsNeedContinue
				// alone. It stores through refreshDBBySend, which writes rows one by one and
				// starts no voice or picture downloads.
				if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
					JSONObject vBody = inTransCommand.mResponseBody;

					WXFansChat vItem;
					JSONObject vJsonObject;
					JSONArray vItemList = vBody.getJSONArray("userlist");
					JSONArray vmsgList;
					if (vItemList != null && vItemList.length() > 0) {
						mChatList.clear();
						for (int len = 0, i = vItemList.length(); len < i; len++) {
							vJsonObject = vItemList.getJSONObject(len);

							vItem = new WXFansChat();
							vItem.wxuserid = vJsonObject.getString("wxuserid");
							vItem.wxusername = vJsonObject.getString("wxusername");
							vItem.wxuserface = vJsonObject.getString("wxuserface");
							new DownloadPictiLocalTask().execute(vItem.wxuserface);
							vItem.talkstate = vJsonObject.getString("talkstate");

							vmsgList = vJsonObject.getJSONArray("messages");
							if (vmsgList != null && vmsgList.length() > 0) {
								vItem.messages.clear();
								for (int j = 0, m = vmsgList.length(); j < m; j++) {
									vJsonObject = vmsgList.getJSONObject(j);
									ChatMSG vMsg = new ChatMSG();
									vMsg.wxuserid = vJsonObject.getString("wxuserid");
									vMsg.msgid = vJsonObject.getInt("msgid");
									vMsg.msgtype = vJsonObject.getString("msgtype");
									vMsg.content = vJsonObject.getString("content");
									vMsg.time = vJsonObject.getString("time");
									vMsg.msgstatus = vJsonObject.getString("msgstatus");
									vMsg.sendtype = vJsonObject.getString("sendtype");
									vItem.messages.add(vMsg);
								}
							} else
								vItem.messages.clear();
							mChatList.add(vItem);
						}
					} else
						mChatList.clear();

					// Same null placeholder as the fetch path, which refreshDBBySend expects as
					// the last element.
					mChatList.add(null);

					if (mChatList.size() > 0) {
						refreshDBBySend(mChatList);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};

	// 获得委托聊天状态
	private TransportNetwork.OnBackDealDataListener mGetChatTalkStateBack = new TransportNetwork.OnBackDealDataListener() {

		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			// On success with a non-empty talklist, mChatListStates is replaced. An empty talklist
			// or a non-zero code keeps the previous states.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vBody = inTransCommand.mResponseBody;
				JSONObject vJsonObject;
				try {
					JSONArray vItemList = vBody.getJSONArray("talklist");
					if (vItemList != null && vItemList.length() > 0) {
						mChatListStates.clear();
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							vJsonObject = vItemList.getJSONObject(i);
							WXFansChat vItem = new WXFansChat();
							// This reply uses the key wx_userid, unlike wxuserid in the chat
							// replies.
							vItem.wxuserid = vJsonObject.getString("wx_userid");
							vItem.talkstate = vJsonObject.getString("talkstate");
							mChatListStates.add(vItem);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Receives a message together with a length value. The download tasks pass anonymous
	 * implementations that rewrite the message and save it again.
	 */
	public  interface CallBackInterface{
		public void callBackFunction(long len, IMMessage msg);
	}

	/**
	 * Invokes the callback at once on the calling thread, so when a download task calls it, the
	 * database write happens on that task's background thread.
	 */
	public void updateMsgDB(final long voicelength,final  IMMessage msg,CallBackInterface callBackInterface){
		callBackInterface.callBackFunction(voicelength, msg);
	}
	/**
	 * 更新数据库
	 * 
	 * @param mChatList 最后一项为占位的null
	 */
	protected void refreshDBBySend(List<WXFansChat> mChatList) {
		List<String> voiceList = new ArrayList<String>();
		List<String> picList = new ArrayList<String>();
		Person person = null;
		// A single Person object is reused for every user, and each iteration sets the same fields
		// again before savePerson is called.
		person = new Person();
		WXFansChat personList = null;
		int len = mChatList.size();
		// len - 1 skips the trailing null placeholder.
		for (int i = 0; i < len - 1; i++) {
			AppLog.d(("cxd userlist " + len), (i + ""));
			personList = mChatList.get(i);
			// Users with no messages are skipped, so no Person row is saved for them.
			if (personList.messages.size() <= 0) {
				continue;
			}
			person.setOpenid(personList.wxuserid);
			person.setUser_id(mUserid);
			person.setNick(personList.wxusername);
			// talkstate "Y" maps to status 0; any other value maps to 1.
			person.setStatus(personList.talkstate.equals("Y") ? 0 : 1);
			person.setIsRead(mIsread);
			// The first message in the reply's array supplies the Person's summary fields and
			// max_msgid, so the server's ordering decides which message becomes the summary.
			person.setMsgType(personList.messages.get(0).msgtype);
			person.setMsgContent(personList.messages.get(0).content);
			person.setSendTime(personList.messages.get(0).time);
			person.setPicUrl(personList.wxuserface);
			person.setMax_msgid(personList.messages.get(0).msgid + "");

			ArrayList<ChatMSG> messagelist = personList.messages;

			mPersonManager.savePerson(person);

			ChatMSG message = null;
			IMMessage sendMessage = null;

			for (int j = 0, size = messagelist.size(); j < size; j++) {
				message = messagelist.get(j);
				sendMessage = new IMMessage();
				sendMessage.setMsgSendid(message.msgid);
				sendMessage.setOpenid(personList.wxuserid);
				sendMessage.setUser_id(mUserid);
				sendMessage.setMsgtype(message.msgtype);
				// sendtype "W" is stored as sendtype 1 and unread (isread 0); any other sendtype
				// is stored as 0 and read.
				sendMessage.setSendtype(message.sendtype.equals("W") ? 1 : 0);
				sendMessage.setMsgcontent(message.content);
				sendMessage.setSendtime(message.time);
				sendMessage.setIsread(message.sendtype.equals("W") ? 0 : 1);
				sendMessage.setIssend(0);
				if (message.msgtype.equals("S")) {
					voiceList.add(message.content);
				} else if (message.msgtype.equals("P")) {
					picList.add(message.content);
				}

				// Saved through msgManager without a database handle, so each message is its own
				// write, unlike in refreshDBBySer.
				msgManager.saveIMMessage(sendMessage);
				// Worked example: with mMaxMsgID at 100 and message ids 103, 101 and 105, the
				// field ends at 105, which updateMaxID then stores.
				if (message.msgid > mMaxMsgID) {
					mMaxMsgID = message.msgid;
				}
			}
		}
		// This runs even when every user was skipped; the field then still holds the request's
		// max_msgid, and that value is stored.
		mPersonManager.updateMaxID(mUserid, mMaxMsgID + "");

	}

	/**
	 * 批量拉取聊天记录时使用此方法，在一个事务中更新数据库
	 * 
	 * @param mChatList 最后一项为占位的null
	 */
	protected void refreshDBBySer(List<WXFansChat> mChatList) {

		// Person rows and immediately saved messages use the savePerson and saveIMMessage
		// overloads that take this SQLiteDatabase, so they join the transaction begun here.
		String databaseName="cft.db";
		DBManager dBManager = DBManager.getInstance(context, databaseName);
		SQLiteDatabase mDataBase = dBManager.openDatabase();
		mDataBase.beginTransaction();
		// Voice and picture messages collected here are not written in the transaction. They reach
		// the database only when their download task saves them.
		List<IMMessage> voiceList = new ArrayList<IMMessage>();
		List<IMMessage> picList = new ArrayList<IMMessage>();
		Person person = null;
		person = new Person();
		WXFansChat personList = null;
		int len = mChatList.size();
		L.d("hxh","第一次进入start time："+System.currentTimeMillis() );
		for (int i = 0; i < len - 1; i++) {
			personList = mChatList.get(i);
			if(personList.messages.size()<=0){
				continue;
			}

			person.setOpenid(personList.wxuserid);
			person.setUser_id(mUserid);
			person.setNick(personList.wxusername);
			person.setStatus(personList.talkstate.equals("Y") ? 0 : 1);
			person.setIsRead(mIsread);
			person.setMsgType(personList.messages.get(0).msgtype);
			person.setMsgContent(personList.messages.get(0).content);
			person.setSendTime(personList.messages.get(0).time);
			person.setPicUrl(personList.wxuserface);
			person.setMax_msgid(personList.messages.get(0).msgid + "");

			ArrayList<ChatMSG> messagelist = personList.messages;
			mPersonManager.savePerson(person,mDataBase);

			ChatMSG message = null;
			IMMessage sendMessage = null;

			for (int j = 0, size = messagelist.size(); j < size; j++) {
				message = messagelist.get(j);
				sendMessage = new IMMessage();
				sendMessage.setMsgSendid(message.msgid);
				sendMessage.setOpenid(personList.wxuserid);
				sendMessage.setUser_id(mUserid);
				sendMessage.setMsgtype(message.msgtype);
				sendMessage.setSendtype(message.sendtype.equals("W") ? 1 : 0);
				sendMessage.setMsgcontent(message.content);
				sendMessage.setSendtime(message.time);
				sendMessage.setIsread(message.sendtype.equals("W") ? 0 : 1);
				sendMessage.setIssend(0);

				// In mode 0, "S" messages wait for the voice task and "P" messages wait for the
				// picture task. All other types are saved now, with message 0 posted to the
				// handler just before each save.
				if (mIsneedload == 0) {
					if (message.msgtype.equals("S")) {
						voiceList.add(sendMessage);
					} else if (message.msgtype.equals("P")) {
						picList.add(sendMessage);
					} else {
						if (mHandle != null) {
							mHandle.sendEmptyMessage(0);
						}
						msgManager.saveIMMessage(sendMessage,mDataBase);
					}
				}
				// Mode 1 saves every type immediately. Any other mIsneedload value saves nothing
				// but still advances mMaxMsgID.
				if (mIsneedload == 1) {
					if (mHandle != null) {
						mHandle.sendEmptyMessage(0);
					}
					msgManager.saveIMMessage(sendMessage,mDataBase);
				}
				if (message.msgid > mMaxMsgID) {
					mMaxMsgID = message.msgid;
				}
			}
		}
		// The commit happens before updateMaxID and before any download starts, so the download
		// tasks' later saves run outside this transaction.
		mDataBase.setTransactionSuccessful();
		mDataBase.endTransaction();
		mPersonManager.updateMaxID(mUserid, mMaxMsgID + "");
		DownloadPicTask pictask = new DownloadPicTask();
		// The lists are copied into arrays for the varargs execute call, and an empty list starts
		// no task.
		IMMessage[] pics = new IMMessage[picList.size()];
		for (int i = 0, lenp = picList.size(); i < lenp; i++) {
			pics[i] = picList.get(i);
		}
		if (pics.length > 0) {
			pictask.execute(pics);
		}
		DownloadVoiceTask voicetask = new DownloadVoiceTask();
		IMMessage[] voices = new IMMessage[voiceList.size()];
		for (int i = 0, lens = voiceList.size(); i < lens; i++) {
			voices[i] = voiceList.get(i);
		}
		if (voices.length > 0) {
			voicetask.execute(voices);
		}
		L.d("hxh","第一次进入end time："+System.currentTimeMillis() );
	}

	// 下载声音文件
	private class DownloadVoiceTask extends AsyncTask<IMMessage, String, String> {

		/**
		 * For each voice message, this downloads the file, finds the local .amr copy by a name
		 * derived from the content's hashCode, reads its duration, appends it to the content and
		 * saves the message. If the download throws, that message is never saved.
		 */
		@Override
		protected String doInBackground(IMMessage... params) {

			try {
				for (int i = 0, len = params.length; i < len; i++) {
					final IMMessage voiceMsg = params[i];
					try {
					String votcontent = voiceMsg.getMsgcontent();
					String voiceUrl = votcontent;
					CommonUtils.downloadFile(voiceUrl, "S");
					// Example: content whose hashCode is -12345 maps to "_12345", giving
					// /sdcard/MyVoiceForder/Record/_12345.amr. The duration is read from this
					// path, so it has to agree with where downloadFile stores "S" files.
					String newpath = (new StringBuilder()).append(votcontent.hashCode())
							.toString().replaceAll("-", "_");
					String file_path = "/sdcard/MyVoiceForder/Record/";
					String pathName = file_path + newpath + ".amr";
					File vfile = new File(pathName);
					final long length = CommonUtils.getAmrDuration(vfile);
					updateMsgDB(length, voiceMsg, new CallBackInterface() {
						@Override
						public void callBackFunction(long length, IMMessage msg) {
							String newcontent = msg.getMsgcontent();
							// The content becomes the original URL followed by "&" and the
							// duration, for example url&4 when the duration is 4.
							newcontent = newcontent + "&" + length;
							msg.setMsgcontent(newcontent);
							msgManager.saveIMMessage(msg);
						}
					});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Message 2 is sent once, after the whole batch. An item that throws is skipped
				// and the remaining items still run.
				if (mHandle != null) {
					mHandle.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	// 下载图片
	private class DownloadPicTask extends AsyncTask<IMMessage, String, String> {

		/**
		 * Downloads each picture and saves its message again with the content unchanged; the
		 * length of 0 is ignored by the callback. A mode-0 picture message reaches the database
		 * only if its download call returns without throwing.
		 */
		@Override
		protected String doInBackground(IMMessage... params) {
			try {
				for (int i = 0, len = params.length; i < len; i++) {
					IMMessage picMsg = params[i];
					try {
					CommonUtils.downloadFile(picMsg.getMsgcontent(), "P");
					updateMsgDB(0, picMsg, new CallBackInterface() {
						@Override
						public void callBackFunction(long length, IMMessage msg) {
							msgManager.saveIMMessage(msg);
						}
					});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Message 1 likewise follows the whole picture batch; an item that throws is
				// skipped.
				if (mHandle != null) {
					mHandle.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Downloads a single avatar URL, using only params[0], and reports nothing back. A failure
	 * only prints a stack trace.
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
