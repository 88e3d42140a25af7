/*
 * Hosts a shell screen with a side menu, swapping one embedded child activity at a time into a
 * centre container and reacting to broadcasts from the menu, the push pipeline and the chat
 * fetcher. A "cft.myview" broadcast carrying a function id is routed by the receiver to one of the
 * open*View methods. Each of those replaces child 1 of vContent with the decor view of an activity
 * started through the LocalActivityManager, then records the shown screen in viewindex. Push
 * extras come in two passes: an "update" value posts a notification, and tapping it rebroadcasts
 * "cft.newmessage" with a "notice" value that opens the target screen. Chat messages are fetched
 * in pages on a background HandlerThread, and on demand by an AsyncTask when a chat push arrives.
 * On creation the activity also registers the push device token with the server and compares the
 * installed version against the user's advertised one.
 */
package com.drarono.cftdealer;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.LocalActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BAFunc;
import com.engine.data.BUChatList;
import com.engine.data.BUDevice;
import com.engine.data.BUUser;
import com.engine.pub.SDFiletools;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.drarono.cftdealer.activity.car_matain.CarMatainListActivity;
import com.drarono.cftdealer.activity.car_owner.CarOwnerListActivity;
import com.drarono.cftdealer.activity.car_rescue.CarRescueListActivity;
import com.drarono.cftdealer.activity.customer.CustomerListActivity;
import com.drarono.cftdealer.activity.message.CFTChatListActivity;
import com.drarono.cftdealer.activity.message_record.MessageRecordListActivity;
import com.drarono.cftdealer.activity.myshare.MyShareActivity;
import com.drarono.cftdealer.activity.myshop.HomePageActivity;
import com.drarono.cftdealer.activity.myshop.ShopHomeActivity;
import com.drarono.cftdealer.activity.obd.ObdWarningListActivity;
import com.drarono.cftdealer.activity.order.OrderInfoListActivity;
import com.drarono.cftdealer.activity.order.OrderListHisActivity;
import com.drarono.cftdealer.activity.order.OrderSearchActivity;
import com.drarono.cftdealer.activity.order_scan.CaptureActivity;
import com.drarono.cftdealer.activity.quotation_scheme.QuotationManagerActivity;
import com.drarono.cftdealer.activity.recent_activity.RecentActivityList;
import com.drarono.cftdealer.activity.recycle_car.RecycleCarListActivity;
import com.drarono.cftdealer.activity.renewal.RenewalListActivity;
import com.drarono.cftdealer.activity.repair.RepairListActivity;
import com.drarono.cftdealer.activity.sa_activity.SADetailActivity;
import com.drarono.cftdealer.activity.server.PushIntentService;
import com.drarono.cftdealer.activity.server.UpdateService;
import com.drarono.cftdealer.activity.setting.SettingActivity;
import com.drarono.cftdealer.activity.user.SplashActivity;
import com.drarono.cftdealer.activity.drarono.PopActivity;
import com.drarono.cftdealer.callbackInterface.MenuControlInterface;
import com.drarono.cftdealer.fragment.MenuFragment;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.pub.pubContans;
import com.drarono.cftdealer.slidingmenu.BaseSlidingFragmentActivity;
import com.drarono.cftdealer.slidingmenu.SlidingMenu;
import com.drarono.db.CFTGlobal;
import com.drarono.manager.ComDBService;
import com.drarono.manager.PersonManager;
import com.drarono.manager.QuickReplyService;
import com.drarono.utils.AppLog;
import com.drarono.utils.Utils;

import java.util.List;

/**
 * Every screen shown here is an embedded activity, so lifecycle calls are forwarded by hand to
 * mManger in onResume, onPause and onDestroy; the menu fragment and the receiver drive navigation
 * through the MenuControlInterface methods.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseSlidingFragmentActivity implements
		View.OnClickListener, MenuControlInterface {
	/**
	 * Obtained from the base class in initSlidingMenu, used by onClick to open the menu, and
	 * nulled in onDestroy.
	 */
	protected SlidingMenu mSlidingMenu;
	/**
	 * Centre container; every open*View method calls removeViewAt(1), so the layout must supply at
	 * least two children, and the child at index 0 is never touched.
	 */
	private LinearLayout vContent;// 界面

	/**
	 * Left menu fragment; after each switch triggered by a broadcast it is told the new function
	 * id through initFirstView, and its first function chooses the start screen.
	 */
	private MenuFragment mFrag;
	/**
	 * Created with single=true in onCreate; it keeps each embedded activity under a string id so
	 * that reopening the same id restarts that activity.
	 */
	private LocalActivityManager mManger;
	/**
	 * Static and set in onCreate from BUUser.getUser(); getMaxId, getnameByfuncid, checkVer,
	 * initFirstView and the chat fetches all dereference it, so they may only run after onCreate
	 * has assigned it.
	 */
	public static BUUser mUser = null;
	/**
	 * Index of the embedded screen now shown, or -1 before any. Each open*View method compares
	 * against and writes its own value: 0 = chat list, 2 and 3 = the order screens that drive the
	 * search button's FromType, 20 = the screen whose push notifications are suppressed while it
	 * is in front. Being static, the value outlives this instance.
	 */
	static public int viewindex = -1;
	/**
	 * True until initFirstView has run once; onReload sets it back to true so the default screen
	 * is chosen again.
	 */
	private boolean isInitView = true;
	/**
	 * Function id of the screen last opened; onReload uses it to rebuild the same screen.
	 */
	private int currentFuncid = -1;
	/**
	 * Time of the last back press that showed the exit toast; 0 means the first press always shows
	 * the toast.
	 */
	private long exitTime = 0;
	/**
	 * Set in onResume and cleared in onPause; the receiver reads it to skip notifications for a
	 * screen the user is already looking at.
	 */
	private boolean isforgroud = true;
	/**
	 * Built with msgHandler in onCreate, so its incremental fetch (run by DownloadTask) reports
	 * completion through that handler.
	 */
	protected BUChatList mChatList;
	/**
	 * 聊天消息更新后通知界面刷新并生成通知
	 */
	@SuppressLint("HandlerLeak")
	private Handler msgHandler = new Handler() {
		// Called on the main thread when mChatList reports new messages. It first broadcasts
		// "cft.updatemessage" so open chat screens refresh, then asks the receiver, via
		// "cft.noticemessage", to decide whether a notification is needed.
		public void handleMessage(android.os.Message msg) {
			Intent intent1 = new Intent("cft.updatemessage");
			intent1.putExtra("message_update", "message_update");
            sendBroadcast(intent1);
            createNitification();
		};
	};
	
	// 1、定义界面消息处理线程工具类 handler
	private HandlerThread mMsgHandlerThread;
	/**
	 * Bound in getChatList to the looper of mMsgHandlerThread; each message's what field carries
	 * the highest stored message id, and the next page is fetched from that id.
	 */
	Handler chatMsgHandler;
	/**
	 * Second chat list built only with the application context and no handler; it serves the paged
	 * fetch loop, while mChatList serves push-triggered fetches.
	 */
	protected BUChatList mFChatList;
	
	
	/**
	 * Result callback for mUser.showScreen in initFirstView; the reply is ignored.
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackShowScreenDetail = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
		}
	};
	
	/**
	 * Callback for DownloadTask's fetch. A MessageCode of 0 broadcasts "cft.updatemessage" for
	 * listening screens, and any other code shows the server's MessageName in a dialog.
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackInitPerson = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {// 成功获取最新消息列表
				//发送消息更新的广播
				Intent intent1 = new Intent("cft.updatemessage");
				intent1.putExtra("message_update", "message_update");
	            sendBroadcast(intent1);
			} else {
				BaseFun.showPositiveDialog(MainActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);// 获取最新的消息失败
			}
		}
	};
	/**
	 * Drives the paging loop started by getChatList. After a successful page, if
	 * mFChatList.mIsNeedContinue is set, the loop re-reads the highest stored id and queues
	 * another request on chatMsgHandler starting from it. It stops queuing once the flag is false,
	 * and on a failure code it shows the message instead.
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetFChatList = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {// 成功获取聊天消息列表
				Log.d("mainlog newchatmsg","msg   maxid:  "+getMaxId());
				if(mFChatList.mIsNeedContinue){
					chatMsgHandler.sendEmptyMessage(getMaxId());
				}
				else {
					chatMsgHandler.removeCallbacks(null);
				}
			}
			else{
				BaseFun.showPositiveDialog(MainActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);// 获取最新的消息失败
			}
		}
	};
	/**
	 * One receiver, registered in onCreate for three actions: "cft.myview" switches the centre
	 * screen, "cft.newmessage" carries both passes of push handling, and "cft.noticemessage" posts
	 * the deferred chat notification.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The menu sends FuncId and FuncName; onReload sends the same broadcast to rebuild the
			// current screen.
			if ("cft.myview".equals(action)) {// 当收到侧滑面板发出"myview"的广播后，刷新主界面
				int funcid = 0;
				String funcname = null;
				// Reset first so that extras from an earlier broadcast are never handed to the car
				// owner, potential customer or shop home screens, which copy activityBundle into
				// their intent.
				activityBundle = null;
				if (intent.hasExtra("FuncId")) {
					// funcid stays 0 when FuncId is absent, and 0 matches no case, so nothing
					// opens.
					funcid = intent.getIntExtra("FuncId", -1);
				}
				if (intent.hasExtra("FuncName")) {
					funcname = intent.getStringExtra("FuncName");
				}
				if(intent.getExtras()!=null){
					// The whole extras bundle, FuncId and FuncName included, becomes
					// activityBundle.
					activityBundle = intent.getExtras();
				}
				// Stored before the switch, even for ids with no case; onReload later checks it
				// against the user's function list.
				currentFuncid = funcid;
				// Each case opens its screen only when a name was supplied and then syncs the menu
				// highlight; ids not listed fall to default and leave the centre unchanged.
				switch (funcid) {
				case 70:// 消息
					if (funcname != null) {
						openMessageListView(funcname);
						mFrag.initFirstView(funcid);
					}
					break;
				case 79:// 已绑定车主
					if (funcname != null) {
						openCarOwnerView(funcname);
						mFrag.initFirstView(funcid);
					}
					break;
				case 78:// 潜客管理
					if (funcname != null) {
						openPotentialCustomView(funcname);
						mFrag.initFirstView(funcid);
					}
					break;
				case 94:
					if (funcname != null) {
						openRenewalOrderView(funcname);
						mFrag.initFirstView(funcid);
					}
					break;
				case 92:
					if (funcname != null) {
						openRecycleOrderView(funcname);
						mFrag.initFirstView(funcid);
					}
					break;
				case 89:
					if (funcname != null) {
						openRepairOrderView(funcname);
						mFrag.initFirstView(funcid);
					}
					break;
				case 96:
					if (funcname != null) {
						openRescueOrderView(funcname);
						mFrag.initFirstView(funcid);
					}
					break;
				case 97:
					if (funcname != null) {
						openOrderAllView(funcname);
						mFrag.initFirstView(funcid);
					}
					break;
				case 104:
					if (funcname != null) {
						openShopHomeAllView(funcname);
						mFrag.initFirstView(funcid);
					}
					break;
				case 111:
					if (funcname != null) {
						openHomePageView(funcname);
						mFrag.initFirstView(funcid);
					}
					break;
				case 113:
					if (funcname != null) {
						openDraronoActivityAllView(funcname);
						mFrag.initFirstView(funcid);
					}
					break;
				case 77:
					if (funcname != null) {
						openQuotationManagerView(funcname);
						mFrag.initFirstView(funcid);
					}
					break;
				case 72:
					if (funcname != null) {
						openOBDView(funcname);
						mFrag.initFirstView(funcid);
					}
					break;
				case 14:
					if (funcname != null) {
						openSystemSettingView(funcname);
						mFrag.initFirstView(funcid);
					}
					break;
				case 81:
					if (funcname != null) {
						openOrderScanView(funcname);
						mFrag.initFirstView(funcid);
					}
					break;
				case 117:
					if (funcname != null) {
						openMessageRecordAllView(funcname);
						mFrag.initFirstView(funcid);
					}
					break;
				default:
					break;
				}
			}

			if ("cft.newmessage".equals(action)) {
				//活动界面在前台显示的时候，推送消息不产生通知
				Intent mintent = new Intent();
				// Posts only when the extra "activity" is "activity_detail" and screen 20 is not
				// both shown and in the foreground; for example, with viewindex 20 and the app
				// resumed, no notification appears.
				if(!(viewindex==20&&isforgroud)&&("activity_detail".equals(intent.getStringExtra("activity")))){
					Intent intent1 = new Intent("cft.newmessage");
					intent1.putExtra("drarono_notice", "drarono_notice");
					 setNotification(intent.getStringExtra("ticker"), intent.getStringExtra("title"), intent.getStringExtra("text"),intent1);
				}
				// Second pass of that notification: screen 113 opens inside this shell, the menu
				// highlight follows, currentFuncid is updated, and the task is brought to the
				// front.
				if("drarono_notice".equals(intent.getStringExtra("drarono_notice"))){
					openDraronoActivityAllView(getnameByfuncid(113));
					mFrag.initFirstView(113);
					currentFuncid = 113;
					startMainactivitytoforeground(context);
				}
				if("order_update".equals(intent.getStringExtra("order_notice"))){
					Intent intent1 = new Intent("cft.newmessage");
					intent1.putExtra("order_notice", "order_notice");
					 setNotification(intent.getStringExtra("ticker"), intent.getStringExtra("title"), intent.getStringExtra("text"),intent1);
				}
				// Unlike the function-list screens, this one is started as a separate activity on
				// top of the shell, not embedded in vContent.
				if("order_notice".equals(intent.getStringExtra("order_notice"))){
					mintent.setClass(MainActivity.this, CarMatainListActivity.class);
					MainActivity.this.startActivity(mintent);
				}
				if("rescue_update".equals(intent.getStringExtra("rescue_notice"))){
					Intent intent1 = new Intent("cft.newmessage");
					intent1.putExtra("car_rescue_notice", "car_rescue_notice");
					 setNotification(intent.getStringExtra("ticker"), intent.getStringExtra("title"), intent.getStringExtra("text"),intent1);
				}
				if("car_rescue_notice".equals(intent.getStringExtra("car_rescue_notice"))){
					mintent.setClass(MainActivity.this, CarRescueListActivity.class);
					MainActivity.this.startActivity(mintent);
				}
				if("repair_update".equals(intent.getStringExtra("repair_notice"))){
					Intent intent1 = new Intent("cft.newmessage");
					intent1.putExtra("car_repair_notice", "car_repair_notice");
					 setNotification(intent.getStringExtra("ticker"), intent.getStringExtra("title"), intent.getStringExtra("text"),intent1);
				}
				if("car_repair_notice".equals(intent.getStringExtra("car_repair_notice"))){
					mintent.setClass(MainActivity.this, RepairListActivity.class);
					MainActivity.this.startActivity(mintent);
				}
				if("renewal_update".equals(intent.getStringExtra("renewal_notice"))){
					Intent intent1 = new Intent("cft.newmessage");
					intent1.putExtra("car_renewal_notice", "car_renewal_notice");
					 setNotification(intent.getStringExtra("ticker"), intent.getStringExtra("title"), intent.getStringExtra("text"),intent1);
				}
				if("car_renewal_notice".equals(intent.getStringExtra("car_renewal_notice"))){
					mintent.setClass(MainActivity.this, RenewalListActivity.class);
					MainActivity.this.startActivity(mintent);
				}
				if("recycle_update".equals(intent.getStringExtra("recycle_notice"))){
					Intent intent1 = new Intent("cft.newmessage");
					intent1.putExtra("car_recycle_notice", "car_recycle_notice");
					 setNotification(intent.getStringExtra("ticker"), intent.getStringExtra("title"), intent.getStringExtra("text"),intent1);
				}
				if("car_recycle_notice".equals(intent.getStringExtra("car_recycle_notice"))){
					mintent.setClass(MainActivity.this, RecycleCarListActivity.class);
					MainActivity.this.startActivity(mintent);
				}
				if("quotation_update".equals(intent.getStringExtra("quotation_notice"))){
					Intent intent1 = new Intent("cft.newmessage");
					intent1.putExtra("car_quotation_notice", "car_quotation_notice");
					 setNotification(intent.getStringExtra("ticker"), intent.getStringExtra("title"), intent.getStringExtra("text"),intent1);
				}
				// The quotation notice reopens the embedded screen for function 77, under its menu
				// name, instead of starting a new activity.
				if("car_quotation_notice".equals(intent.getStringExtra("car_quotation_notice"))){
					openQuotationManagerView(getnameByfuncid(77));
					mFrag.initFirstView(77);
					currentFuncid = 77;
					startMainactivitytoforeground(context);
				}
				// Both passes share the key carowner_notice, and only the values "carowner_newcar"
				// and "carowner_newcar_hit1" keep the second pass from posting another
				// notification.
				if("carowner_newcar".equals(intent.getStringExtra("carowner_notice"))){
					Intent intent1 = new Intent("cft.newmessage");
					intent1.putExtra("carowner_notice", "carowner_newcar_hit1");
					 setNotification(intent.getStringExtra("ticker"), intent.getStringExtra("title"), intent.getStringExtra("text"),intent1);
				}
				// Passes a fixed type and label to the owner list; the meaning of "-3" is defined
				// by CarOwnerListActivity.
				if("carowner_newcar_hit1".equals(intent.getStringExtra("carowner_notice"))){
					Bundle bundle = new Bundle();
					bundle.putString("type", "-3");
					bundle.putString("typename", "新绑定车辆");
					mintent.putExtras(bundle);
					mintent.setClass(MainActivity.this, CarOwnerListActivity.class);
					MainActivity.this.startActivity(mintent);
				}
				if("custom_newcar".equals(intent.getStringExtra("custom_notice"))){
					Intent intent1 = new Intent("cft.newmessage");
					intent1.putExtra("custom_notice", "custom_newcar_hit1");
					 setNotification(intent.getStringExtra("ticker"), intent.getStringExtra("title"), intent.getStringExtra("text"),intent1);
				}
				if("custom_newcar_hit1".equals(intent.getStringExtra("custom_notice"))){
					Bundle bundle = new Bundle();
					bundle.putString("type", "new");
					bundle.putString("typename", "新增潜客");
					mintent.putExtras(bundle);
					mintent.setClass(MainActivity.this, CustomerListActivity.class);
					MainActivity.this.startActivity(mintent);
				}
				if("carowner_update".equals(intent.getStringExtra("carowner_notice"))){
					Intent intent1 = new Intent("cft.newmessage");
					intent1.putExtra("car_owner_notice", "car_owner_notice");
					 setNotification(intent.getStringExtra("ticker"), intent.getStringExtra("title"), intent.getStringExtra("text"),intent1);
				}
				if("car_owner_notice".equals(intent.getStringExtra("car_owner_notice"))){
					mintent.setClass(MainActivity.this, CarOwnerListActivity.class);
					MainActivity.this.startActivity(mintent);
				}
				if("custom_update".equals(intent.getStringExtra("custom_notice"))){
					Intent intent1 = new Intent("cft.newmessage");
					intent1.putExtra("car_custom_notice", "car_custom_notice");
					 setNotification(intent.getStringExtra("ticker"), intent.getStringExtra("title"), intent.getStringExtra("text"),intent1);
				}
				if("car_custom_notice".equals(intent.getStringExtra("car_custom_notice"))){
					mintent.setClass(MainActivity.this, CustomerListActivity.class);
					MainActivity.this.startActivity(mintent);
				}
				// The incoming key is "OBD_notice" and the tap key is "obd_notice"; Bundle keys
				// are case-sensitive, so the two passes never collide.
				if("obdwarn_update".equals(intent.getStringExtra("OBD_notice"))){
					Intent intent1 = new Intent("cft.newmessage");
					intent1.putExtra("obd_notice", "obd_notice");
					 setNotification(intent.getStringExtra("ticker"), intent.getStringExtra("title"), intent.getStringExtra("text"),intent1);
				}
				if("obd_notice".equals(intent.getStringExtra("obd_notice"))){
					openOBDView(getnameByfuncid(72));
					mFrag.initFirstView(72);
					currentFuncid = 72;
					startMainactivitytoforeground(context);
				}
				if("message_update".equals(intent.getStringExtra("message_notice"))){
					new DownloadTask().execute("");// 增量获取聊天消息
					mtiker = intent.getStringExtra("ticker");
					mtitle = intent.getStringExtra("title");
					mtext = intent.getStringExtra("text");
				}
				if("message_notice".equals(intent.getStringExtra("message_notice"))){
					mintent.setClass(MainActivity.this, CFTChatListActivity.class);
					MainActivity.this.startActivity(mintent);
				}
			}
			// No notification while the chat list (viewindex 0) is in the foreground, since the
			// list refreshes from "cft.updatemessage".
			if ("cft.noticemessage".equals(action)) {//非消息列表界面推送，生成通知
				if(!(viewindex==0&&isforgroud)){
					Intent intent1 = new Intent("cft.newmessage");
					intent1.putExtra("message_notice", "message_notice");
					 setNotification(mtiker, mtitle, mtext,intent1);
					AppLog.d("notelog ","非聊天列表界面，生成通知");
				}
			}
		}
	};

	/**
	 * Highest message id stored locally for the current dealer user; it is the starting point for
	 * every chat fetch.
	 */
	private int  getMaxId() {
		return mPersonDB.getMaxId(mUser.mDealerUserID + "");
	}
	/**
	 * Linear scan of the user's functions; with duplicate ids the last match wins, and an unknown
	 * id yields "", which the receiver treats as non-null.
	 */
	private String getnameByfuncid(int funcid){
		String name = "";
		int len = mUser.mFuncList.size();
		for(int i = 0;i<len;i++){
			if(funcid==mUser.mFuncList.get(i).mFuncID){
				name = mUser.mFuncList.get(i).mFuncName;
			}
		}
		return name;
	}
	
	//将MainActivity调度到前台
	@SuppressLint("NewApi")
	private void startMainactivitytoforeground(Context context){
		// Scans up to 100 running tasks. At the first task whose top activity belongs to this
		// package, it moves that task forward, restarts MainActivity with NEW_TASK|SINGLE_TOP and
		// returns. If no such task is found, it launches SplashActivity instead.
		ActivityManager mAm = (ActivityManager) context
		        .getSystemService(ACTIVITY_SERVICE);
		    List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(100);
		    for (ActivityManager.RunningTaskInfo rti : taskList) {
		    	if(rti.topActivity.getPackageName().equals(context.getPackageName())){
		    		mAm.moveTaskToFront(rti.id, 0);
		    		AppLog.d("notelog ",context.getPackageName()+" 找到了应用task "+rti.topActivity.getClassName());
				    Intent resultIntent = new Intent(context, MainActivity.class);
				    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				    context.startActivity(resultIntent);
        			return ;
		    	}
		    }
		    Intent resultIntent = new Intent(context, SplashActivity.class);
		    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    context.startActivity(resultIntent);
	}
	
	private void createNitification() {
		Intent intent2 = new Intent("cft.noticemessage");
		intent2.putExtra("message_notice", "message_notice");
        sendBroadcast(intent2);
	}
	
	/**
	 * initFirstView runs before super.onResume, and only its first call (or the first after
	 * onReload) opens anything. activityBundle is cleared after resume so later screen opens do
	 * not reuse extras from a previous broadcast.
	 */
	@Override
	protected void onResume() {
		initFirstView();
		isforgroud = true;
		super.onResume();
		mManger.dispatchResume();
		activityBundle = null;
	}
	/**
	 * Opens the screen for the menu fragment's first function, but only while isInitView is set.
	 * Ids 11–13, 89, 91, 92, 94, 96, 97 and 106 deliberately leave the centre untouched. With an
	 * empty function list nothing opens, yet the flag is still cleared, so later resumes do
	 * nothing.
	 */
	private void initFirstView(){
		if (isInitView) {
			if (mUser.mFuncList.size() > 0) {// 用户进入主界面时默认选中第一个权限
				int funidd = mFrag.getFirstFunc().mFuncID;
				currentFuncid = funidd;
				String funcname = mFrag.getFirstFunc().mFuncName;
				if (funidd == 77) {// 报价管理
					openQuotationManagerView(funcname);
				} else if (funidd == 81) {// 订单核销
					openOrderScanView(funcname);
				} else if (funidd == 79) {// 已绑定车主
					openCarOwnerView(funcname);
				} else if (funidd == 78) {// 潜客管理
					openPotentialCustomView(funcname);
				} else if (funidd == 72) {// OBD预警
					openOBDView(funcname);
				} else if (funidd == 70) {// 消息
					openMessageListView(funcname);
				}else if (funidd == 11||funidd == 12||funidd == 13) {// 不在主界面打开
				} else if (funidd == 14) {// 系统设置
					openSystemSettingView(funcname);
				}else if (funidd == 96||funidd == 91||funidd == 92||funidd == 89||funidd == 94||funidd == 97) {// 不在主界面打开
				}else if (funidd == 104) {// 首页
					openShopHomeAllView(funcname);
				}else if (funidd == 106) {// 不在主界面打开
				}else if (funidd == 113) {//易车活动
					openDraronoActivityAllView(funcname);
				}else if (funidd == 114) {
					openRecentActivityAllView(funcname);
				}else if (funidd == 111) {//新首页
					openHomePageView(funcname);
				}else if (funidd == 117) {//联系记录
					openMessageRecordAllView(funcname);
				}
				// When the user record asks for the pop-up screen ("Y"), PopActivity is started
				// and the server is told through showScreen; this happens at most once per
				// initialization.
				if (mUser.mShowScreen != null) {
					if ("Y".equals(mUser.mShowScreen)) {
						Intent intent = new Intent(this,PopActivity.class);
						startActivity(intent);
						mUser.showScreen("ShowScreen", MainActivity.this,  mUser.mActivityID ,
										mOnDataBackShowScreenDetail);
					}
				}
			}
			isInitView = false;
		}
	}
	@Override
	protected void onPause() {
		// Clearing the foreground flag lets the receiver post notifications for every screen while
		// the activity is paused.
		super.onPause();
		isforgroud = false;
		mManger.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered and any pending token poll removed so no callbacks reach
		// this instance after destruction. Quitting the HandlerThread drops any queued page
		// request, and the embedded activities are destroyed before the references are nulled.
		super.onDestroy();

		unregisterReceiver(receiver);
		tokenHandler.removeCallbacks(tokenThread);
		mMsgHandlerThread.quit();
		mManger.dispatchDestroy(isFinishing());
		mFrag = null;
		mManger = null;
		vContent = null;
		mChatList = null;
		mPushAgent = null;
		mSlidingMenu = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two back presses within 2000 ms exit the process. Example: a press at t=0 shows the
		// toast; a press at t=1500 finishes and calls System.exit; a press at t=2500 instead shows
		// the toast again and restarts the window.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == 0) {
			// 两次点击BACK退出程序
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	 /**
	  * A single notification id (1) is used, so each call replaces the previous entry. The tap
	  * action is a broadcast PendingIntent with request code 0 and FLAG_UPDATE_CURRENT. Because
	  * every tap intent has action "cft.newmessage", they all map to one PendingIntent, and the
	  * newest call's extras replace older ones.
	  */
	 public void setNotification(CharSequence mtickerText, CharSequence mcontentTitle, CharSequence mcontentText,Intent intent1) {
		 String ns = Context.NOTIFICATION_SERVICE; 
		 NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		 int icon = R.drawable.icon;
		 long when = System.currentTimeMillis();
		 Context context = getApplicationContext();
		 CharSequence contentTitle = mcontentTitle;
		 CharSequence contentText = mcontentText;
		 PendingIntent contentIntent =PendingIntent.getBroadcast(this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT); 
		 Notification.Builder builder = new Notification.Builder(context); 
		 builder.setContentIntent(contentIntent); 
		 builder.setTicker(mtickerText); 
		 builder.setContentTitle(contentTitle); 
		 builder.setContentText(contentText); 
		 builder.setSmallIcon(icon); 
		 builder.setWhen(when); 
		 Notification notification = builder.build(); 
		 // Plain assignment replaces any flags the builder set; FLAG_AUTO_CANCEL dismisses the
		 // entry when it is tapped.
		 notification.flags = Notification.FLAG_AUTO_CANCEL;
		 notification.defaults = Notification.DEFAULT_SOUND;
         //设置通知先移除，再发送新通知，以保持通知标题栏只有一个，方便用户操作
         mNotificationManager.cancel(1);
         mNotificationManager.notify(1, notification);
	}
    /**
     * Starts the background thread, binds chatMsgHandler to it, and queues the first page from the
     * current highest id. mPersonDB and mUser must already be set, as they are at this point in
     * onCreate; later pages are queued by mOnDataBackGetFChatList.
     */
    private void getChatList() {
    	mMsgHandlerThread = new HandlerThread("getChatMsg");
		mMsgHandlerThread.start();
		chatMsgHandler = new ChatMsgHandler(mMsgHandlerThread.getLooper());
		int max_msgid = getMaxId();
		chatMsgHandler.sendEmptyMessage(max_msgid);
	}
    // 3、定义界面消息处理线程工具类
	class ChatMsgHandler extends Handler {
		int max_msgid;

		/**
		 * The no-argument constructor uses the looper of the thread that creates it.
		 */
		public ChatMsgHandler() {
		}

		public ChatMsgHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			max_msgid = msg.what;
			mFChatList.getNewChatMessages("mperson_init", MainActivity.this,
					mUser.mDealerUserID + "", max_msgid, 0,
					mOnDataBackGetFChatList);

		}
	}
	/**
	 * The next three fields hold the last chat push's ticker, title and text until the deferred
	 * notification is posted.
	 */
	private String mtiker;
	private String mtitle;
	private String mtext;
	/**
	 * Used only by getToken to send the push token to the server.
	 */
	private BUDevice mDevice;
	/**
	 * 保存消息记录
	 */
	private PersonManager mPersonDB;
	/**
	 * 异步任务：收到推送后增量获取聊天消息
	 * 
	 */
	private class DownloadTask extends AsyncTask<String, String, Integer> {
		/**
		 * Reads the highest stored id on the worker thread and starts the incremental fetch.
		 * Results arrive through mOnDataBackInitPerson and msgHandler rather than through the
		 * returned value, which is always null.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			int max_msgid = mPersonDB.getMaxId(mUser.mDealerUserID + "");
			mChatList.getChatMessages("mperson_init", MainActivity.this,
					mUser.mDealerUserID + "", max_msgid, 0,
					mOnDataBackInitPerson);
			return null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: mPersonDB and mUser are set before getChatList and checkVer read them.
		// The LocalActivityManager is created before any open*View call, and the receiver is
		// registered before push setup can deliver broadcasts.
		super.onCreate(savedInstanceState);
		mPersonDB = PersonManager.getInstance(this);
		initSlidingMenu();
		setContentView(R.layout.main_center_layout);
		mChatList = new BUChatList(MainActivity.this, msgHandler);
        mFChatList = new BUChatList(getApplicationContext());
        mDevice = new BUDevice();
		mUser = BUUser.getUser();
		vContent = (LinearLayout) findViewById(R.id.content);
		vContent.setBackgroundColor(Color.rgb(243, 243, 243));
		// dispatchCreate must run before the manager can start embedded activities;
		// removeAllActivities then starts it from an empty set.
		mManger = new LocalActivityManager(MainActivity.this, true);// 采用LocalActivity管理各个Activity
		mManger.dispatchCreate(null);
		mManger.removeAllActivities();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cft.myview");
		filter.addAction("cft.newmessage");
		filter.addAction("cft.noticemessage");
		Utils.registerInnerReceiver(this, receiver, filter);
		initView(savedInstanceState);
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		mPushAgent.enable(mRegisterCallback);
		mPushAgent.setPushIntentServiceClass(PushIntentService.class);
		mPushAgent.getMessageHandler();
		mPushAgent.setDebugMode(true);
		// A token saved by an earlier run is sent at once; otherwise tokenThread polls the push
		// agent until a registration id appears.
		deviceToken = getSharedPreferences(pubContans.PREF_NAME, 0).getString("TOKEN", "");
		Log.d("mainlog", "deviceToken:" +deviceToken );
		if(!TextUtils.isEmpty(deviceToken)){
			getToken();
		}else{
			tokenHandler.post(tokenThread);
		}
		this.checkVer();
		
		getChatList();
		// 实例化数据库
        CFTGlobal.mMsgdb = ComDBService.GetInstance(getApplicationContext());
        // The message table is dropped and then recreated on every creation of this activity,
        // while the quick-reply table is only created.
        CFTGlobal.mMsgdb.DropTable();
        CFTGlobal.mMsgdb.CreateTable();
        CFTGlobal.mQuickReplydb = QuickReplyService.GetInstance(getApplicationContext()); 
        CFTGlobal.mQuickReplydb.CreateTable();
	}
	/**
	 * Sizes derive from the screen width. Example: at 1080 px the shadow is 1080/40 = 27 px and
	 * the behind offset is 1080/4 = 270 px.
	 */
	private void initSlidingMenu() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		// 为侧滑菜单设置布局
		setBehindContentView(R.layout.main_left_layout);
		FragmentTransaction mFragementTransaction = getSupportFragmentManager()
				.beginTransaction();
		// The existing fragment is reused if already set, and it is placed into main_left_fragment
		// by replace.
		if (mFrag == null) {
			mFrag = MenuFragment.getinstance();
		}
		mFragementTransaction.replace(R.id.main_left_fragment, mFrag);
		mFragementTransaction.commit();
		// 实例化滑动菜单对象
		mSlidingMenu = getSlidingMenu();
		// 设置右侧菜单布局
		mSlidingMenu.setSecondaryMenu(R.layout.main_right_layout);
		mSlidingMenu.setMode(0);
		// 设置滑动菜单阴影的宽度
		mSlidingMenu.setShadowWidth(mScreenWidth / 40);
		// 设置滑动菜单视图的宽度
		mSlidingMenu.setBehindOffset(mScreenWidth / 4);
		// 设置渐入渐出效果的值
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setTouchModeAbove(1);
		mSlidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);// 设置左菜单阴影图片 　
		mSlidingMenu.setSecondaryShadowDrawable(R.drawable.right_shadow);// 设置右菜单阴影图片 　
		// 启用渐变效果
		mSlidingMenu.setFadeEnabled(true);
		// 设置右边菜单页面滑动渐变
		mSlidingMenu.setBehindScrollScale(0.333f);
		// Opening and closing are announced as broadcasts so that other components can react
		// without holding a reference to this activity.
		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				// 发送侧滑界面弹出的广播
				Intent intent = new Intent("cft.sliding_menu_opened");
				sendBroadcast(intent);
			}
		});
		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				// 发送侧滑界面关闭的广播
				Intent intent = new Intent("cft.sliding_menu_closed");
				sendBroadcast(intent);
			}
		});
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	private Button menu;
	private Button search;
	private TextView mTitleName;
	/**
	 * The title text and search button found here are the ones each open*View method updates.
	 */
	private void initView(Bundle savedInstanceState) {
		menu = (Button) findViewById(R.id.button_name);
		menu.setOnClickListener(this);
		search = (Button) findViewById(R.id.button_search);
		search.setOnClickListener(this);
		mTitleName = (TextView) findViewById(R.id.textview_title);
	}
	protected Bundle activityBundle;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_name:
			mSlidingMenu.showMenu(true);
			break;
		case R.id.button_search:
			Intent intent = new Intent(this, OrderSearchActivity.class);
			if (viewindex == 2) {
				intent.putExtra("FromType", "0");
			} else if (viewindex == 3) {
				intent.putExtra("FromType", "1");
			}
			startActivity(intent);
			break;

		}

	}
	/**
	 * INVISIBLE rather than GONE keeps the button's space in the title bar, so the title does not
	 * shift when search is hidden.
	 */
	private void serachKeyenable(Boolean flg) {
		if (flg) {
			search.setClickable(flg);
			search.setVisibility(View.VISIBLE);
		} else {
			search.setClickable(flg);
			search.setVisibility(View.INVISIBLE);
		}

	}
	/**
	 * 更新版本显示
	 */
	private void checkVer() {
		// Falls back to "3.5" if the package lookup fails. Parts are compared numerically from the
		// left, and the first unequal part decides. If all shared parts match and the advertised
		// version has extra parts, any extra part above 0 means an update. Example: local 3.5 vs
		// new 3.5.1 gives an update; 3.5 vs 3.5.0 gives none; 3.10 vs 3.9 gives none, because 10 >
		// 9.
		String vLocalVer = "3.5";
		try {
			vLocalVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] localver = vLocalVer.split("\\.");
		String[] newver = mUser.mNewVer.split("\\.");
		int num =Math.min(localver.length, newver.length);
		boolean update_flg = false;
		int i = 0;
			for (; i < num; i++) {
				if (Integer.parseInt(localver[i]) < Integer.parseInt(newver[i])) {
					update_flg = true;	break;
				}else if(Integer.parseInt(localver[i]) > Integer.parseInt(newver[i])){
					update_flg = false;	break;
				} else update_flg = false;
			}
			// i == num confirms the loop ended without a decisive part before the extra parts are
			// checked.
			if(!update_flg&&i==num&&(newver.length>localver.length)){
				for(int j=localver.length;j<newver.length;j++){
					if(Integer.parseInt(newver[j])>0) {
						update_flg = true;
						break;
					}
				}
			}
		
		// The left button starts UpdateService with the download URL and target path; the right
		// button only closes the dialog.
		if (update_flg) {
			AppLog.d("mainlog","vLocalVer" +vLocalVer+ "   vNewVer"+mUser.mNewVer);
			BaseFun.showCustomDoubleDialog(this, "软件升级",
				"发现新版本,建议立即更新使用.", "更新", "取消", new BaseFun.CustomDialogInterface() {
					@Override
					public void onLeftProcess() {// 更新
						Intent updateIntent = new Intent(MainActivity.this,UpdateService.class);
						updateIntent.putExtra("titleId", R.string.app_name);
						updateIntent.putExtra("apk_url", mUser.mAppUrl);
						updateIntent.putExtra("apk_path", SDFiletools.getUpdateApkPath(MainActivity.this));
						AppLog.d("updatelog","downurl:"+ mUser.mAppUrl+","+SDFiletools.getUpdateApkPath(MainActivity.this));
						startService(updateIntent);
					}
					@Override
					public void onRightProcess() {// 取消
					}});
			}
		}
	
	
	/**
	 * Created on the main thread, so work posted here, such as getToken from the registration
	 * callback, runs on the main looper.
	 */
	public Handler handler = new Handler();
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
		@Override
		public void onRegistered(String registrationId) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					getToken();
				}
			});
		}
	};
	PushAgent mPushAgent;
	/**
	 * Static, so the last token read survives across instances; tokenThread and the onCreate path
	 * both fill it before getToken sends it.
	 */
	private static String deviceToken;
	public Handler tokenHandler = new Handler();
	/**
	 * Reposts itself every 5000 ms before checking for an id. Once the push agent returns a
	 * non-empty id, it sends the id, saves it, and then removes the repost it had just queued;
	 * removing before reposting would leave the loop running.
	 */
	Runnable tokenThread = new Runnable() {
		@Override
		public void run() {
			deviceToken = mPushAgent.getRegistrationId();
			tokenHandler.postDelayed(this, 5000);
			if(!TextUtils.isEmpty(deviceToken)){
				getToken();
				saveToken();
				tokenHandler.removeCallbacks(tokenThread);
			}
		}
	};
	/**
	 * commit writes synchronously, so the token is on disk before the next launch reads it in
	 * onCreate.
	 */
	private void saveToken(){
		SharedPreferences pref = getSharedPreferences(pubContans.PREF_NAME, 0);
  		SharedPreferences.Editor editor = pref.edit();
  		editor.putString("TOKEN", deviceToken);
  		editor.commit();
	}
	/**
	 * Sends the current deviceToken to the server via mDevice; mSendDeviceInfo ignores the reply.
	 */
	private void getToken() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			mDevice.sendDeviceInfo("sendDeviceInfo", this, deviceToken,
					mSendDeviceInfo);
		}
	}
	public TransportNetwork.OnBackDealUiListener mSendDeviceInfo = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * A RESULT_OK for request code 10 finishes this activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK
				&& requestCode == 10) {
			finish();

		}
	}
	/**
	 * When false, the next open*View call rebuilds its screen even if that screen is already
	 * shown; every open*View method sets it back to true.
	 */
	private boolean loaded = true;//为false时表示需要重新加载当前界面
	/**
	 * If the current function is no longer in the user's list, the default screen is reopened.
	 * Otherwise "cft.myview" is rebroadcast. Example: with currentFuncid 79 the receiver calls
	 * openCarOwnerView; viewindex is already 6, so only the !loaded block runs and recreates the
	 * owner list.
	 */
	public void onReload(View v) {
		loaded = false;
		currentFuncid = getfuncid(currentFuncid);
		if (currentFuncid==-1) {
			isInitView = true;
			initFirstView();
		} else {
			// 发出"myview"的广播，刷新主界面
			Intent intent = new Intent("cft.myview");
			intent.putExtra("FuncId", currentFuncid);
			intent.putExtra("FuncName", getnameByfuncid(currentFuncid));
			sendBroadcast(intent);
		}
	}
	
	/**
	 * Returns the id unchanged when the user still has that function and -1 otherwise, so -1 also
	 * covers a currentFuncid never set.
	 */
	private int getfuncid(int currrentid){
		for (BAFunc m : mUser.mFuncList) {
			if (currrentid == m.mFuncID) {
				return m.mFuncID;
			}
		}
		return -1;
	}

	/*************************************************************************************
	 * 实现侧滑菜单点击的selectview
	 *************************************************************************************/
	@Override
	public void openMessageListView(String funcname) {
		// Pattern shared by every open*View method: showContent closes the side menu first. The
		// first block runs when switching from another screen and sets loaded, so the reload block
		// runs only when onReload cleared it. CLEAR_TOP makes the manager destroy and restart an
		// activity already held under the same id.
		this.showContent();
		if (viewindex != 0) {
			// 如果两次内容不同则刷新主界面刷新
			this.serachKeyenable(false);
			// Drops the previous screen's decor view before the new one is added back at the end
			// of the container.
			vContent.removeViewAt(1);
			mTitleName.setText(funcname);
			Intent intent = new Intent(this, CFTChatListActivity.class);
			vContent.addView(mManger
					.startActivity("chatting", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView());
			viewindex = 0;
			loaded = true;
		}
		if(!loaded){
			// 重新加载时刷新当前界面
			this.serachKeyenable(false);
			vContent.removeViewAt(1);
			mTitleName.setText(funcname);
			Intent intent = new Intent(this, CFTChatListActivity.class);
			vContent.addView(mManger
					.startActivity("chatting", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView());
			viewindex = 0;
			loaded = true;
		}
	}

	@Override
	public void openSystemSettingView(String funcname) {
		// Settings screen uses index 1; search stays hidden.
		this.showContent();
		if (viewindex != 1) {
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, SettingActivity.class);
			vContent.addView(mManger
							.startActivity("setting", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 1;
			loaded = true;
		}
		if(!loaded){
			// 重新加载时刷新当前界面
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, SettingActivity.class);
			vContent.addView(mManger
							.startActivity("setting", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 1;
			loaded = true;
		}
	}

	@Override
	public void openOrderAllocationView(String funcname) {
		// Index 2 enables search, and FromType "0" here matches what onClick sends from this
		// screen.
		this.showContent();
		if (viewindex != 2) {
			// 如果两次内容不同则刷新主界面刷新
			this.serachKeyenable(true);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, CarMatainListActivity.class);
			intent.putExtra("FromType", "0");
			vContent.addView(mManger
							.startActivity("orderalloc", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 2;
			loaded = true;
		}
		if(!loaded){
			// 重新加载时刷新当前界面
			this.serachKeyenable(true);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, CarMatainListActivity.class);
			intent.putExtra("FromType", "0");
			vContent.addView(mManger
							.startActivity("orderalloc", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 2;
			loaded = true;
		}
	}

	@Override
	public void openOrderProcessView(String funcname) {
		// Index 3 enables search with FromType "1", again mirrored in onClick.
		this.showContent();
		if (viewindex != 3) {
			this.serachKeyenable(true);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, OrderInfoListActivity.class);
			intent.putExtra("FromType", "1");
			vContent.addView(mManger
							.startActivity("orderdeal", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 3;
			loaded = true;
		}
		if(!loaded){
			// 重新加载时刷新当前界面
			this.serachKeyenable(true);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, OrderInfoListActivity.class);
			intent.putExtra("FromType", "1");
			vContent.addView(mManger
							.startActivity("orderdeal", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 3;
			loaded = true;
		}
	}

	@Override
	public void openOrderHistoryView(String funcname) {
		this.showContent();
		if (viewindex != 4) {
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, OrderListHisActivity.class);
			 vContent.addView(mManger
									.startActivity("orderhistory", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
			viewindex = 4;
			loaded = true;
		}
		if(!loaded){
			// 重新加载时刷新当前界面
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, OrderListHisActivity.class);
			 vContent.addView(mManger
									.startActivity("orderhistory", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
			viewindex = 4;
			loaded = true;
		}
	}

	@Override
	public void openOrderScanView(String funcname) {
		// The switch path uses a fixed title, while the reload path uses funcname.
		this.showContent();

		if (viewindex != 5) {
			this.serachKeyenable(false);
			mTitleName.setText("核销");
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, CaptureActivity.class);
			vContent.addView(mManger
									.startActivity("orderscan", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
			viewindex = 5;	
			loaded = true;
		}
		if(!loaded){
			// 重新加载时刷新当前界面
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, CaptureActivity.class);
			vContent.addView(mManger
									.startActivity("orderscan", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
			viewindex = 5;	
			loaded = true;
		}
	}

	@Override
	public void openCarOwnerView(String funcname) {
		this.showContent();
		if (viewindex != 6) {
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, CarOwnerListActivity.class);
			// activityBundle holds the full extras of the triggering "cft.myview" broadcast, or
			// null after onResume cleared it.
			if(activityBundle!=null){
				intent.putExtras(activityBundle);
			}
			vContent.addView(mManger
							.startActivity("carowner", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 6;
			loaded = true;
		}
		if(!loaded){
			// 重新加载时刷新当前界面
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, CarOwnerListActivity.class);
			if(activityBundle!=null){
				intent.putExtras(activityBundle);
			}
			vContent.addView(mManger
							.startActivity("carowner", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 6;
			loaded = true;
		}
	}

	@Override
	public void openPotentialCustomView(String funcname) {
		// Index 7; like the car owner screen, it forwards activityBundle to the list.
		this.showContent();
		if (viewindex != 7) {
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			Log.d("notelog 78","qianke管理");
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, CustomerListActivity.class);
			if(activityBundle!=null){
				intent.putExtras(activityBundle);
			}
			vContent.addView(mManger
									.startActivity("potentialcustom", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
			viewindex = 7;
			loaded = true;
		}		
		if(!loaded){
			// 重新加载时刷新当前界面
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			Log.d("notelog 78","qianke管理");
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, CustomerListActivity.class);
			if(activityBundle!=null){
				intent.putExtras(activityBundle);
			}
			vContent.addView(mManger
									.startActivity("potentialcustom", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
			viewindex = 7;
			loaded = true;
		}
	}

	@Override
	public void openOBDView(String funcname) {
		// Index 8; reached from the menu (id 72), from initFirstView, and from the second pass of
		// an OBD push.
		this.showContent();
		if (viewindex != 8) {
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, ObdWarningListActivity.class);
			vContent.addView(mManger
							.startActivity("obdwarning", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 8;
			loaded = true;
		}
		if(!loaded){
			// 重新加载时刷新当前界面
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, ObdWarningListActivity.class);
			vContent.addView(mManger
							.startActivity("obdwarning", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 8;
			loaded = true;
		}
	}

	@Override
	public void openQuotationManagerView(String funcname) {
		// Index 9; also opened by the second pass of a quotation push.
		this.showContent();
		if (viewindex != 9) {
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			Log.d("notelog 77","报价管理");
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, QuotationManagerActivity.class);
			vContent.addView(mManger
							.startActivity("quotation", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 9;
			loaded = true;
		}	
		if(!loaded){
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			Log.d("notelog 77","报价管理");
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, QuotationManagerActivity.class);
			vContent.addView(mManger
							.startActivity("quotation", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 9;
			loaded = true;
		}	
	}

	@Override
	public void openRenewalOrderView(String funcname) {
		// Index 10, opened for menu id 94.
		this.showContent();
		if (viewindex != 10) {
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, RenewalListActivity.class);
			vContent.addView(mManger
							.startActivity("renewal", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 10;
			loaded = true;
		}	
		if(!loaded){
			// 重新加载时刷新当前界面
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, RenewalListActivity.class);
			vContent.addView(mManger
							.startActivity("renewal", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 10;
			loaded = true;
		}	
	}

	@Override
	public void openRecycleOrderView(String funcname) {
		// Index 11, opened for menu id 92.
		this.showContent();
		if (viewindex != 11) {
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, RecycleCarListActivity.class);
			vContent.addView(mManger
							.startActivity("recycle", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 11;
			loaded = true;
		}
		if(!loaded){
			// 重新加载时刷新当前界面
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, RecycleCarListActivity.class);
			vContent.addView(mManger
							.startActivity("recycle", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 11;
			loaded = true;
		}
	}

	@Override
	public void openRepairOrderView(String funcname) {
		// Index 12, opened for menu id 89.
		this.showContent();
		if (viewindex != 12) {
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, RepairListActivity.class);
			vContent.addView(mManger
							.startActivity("repair", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 12;
			loaded = true;
		}
		if(!loaded){
			// 重新加载时刷新当前界面
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, RepairListActivity.class);
			vContent.addView(mManger
							.startActivity("repair", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 12;
			loaded = true;
		}
	}
	
	@Override
	public void openRescueOrderView(String funcname) {
		// Index 14, opened for menu id 96.
		this.showContent();
		if (viewindex != 14) {
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, CarRescueListActivity.class);
			vContent.addView(mManger
							.startActivity("rescue", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 14;
			loaded = true;
		}
		if(!loaded){
			// 重新加载时刷新当前界面
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, CarRescueListActivity.class);
			vContent.addView(mManger
							.startActivity("rescue", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 14;
			loaded = true;
		}	
	}
	
	@Override
	public void openOrderAllView(String funcname) {
		// Loads the same list activity as index 2, but under the id "orderall", with no FromType
		// and with search hidden, as index 15.
		this.showContent();
		if (viewindex != 15) {
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, CarMatainListActivity.class);
			vContent.addView(mManger
							.startActivity("orderall", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 15;
			loaded = true;
		}
		if(!loaded){
			// 重新加载时刷新当前界面
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, CarMatainListActivity.class);
			vContent.addView(mManger
							.startActivity("orderall", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 15;
			loaded = true;
		}
	}
	
	@Override
	public void openShopHomeAllView(String funcname) {
		// Index 16; forwards activityBundle like the owner and customer screens.
		this.showContent();
		if (viewindex != 16) {
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, ShopHomeActivity.class);
			if(activityBundle!=null){
				intent.putExtras(activityBundle);
			}
			vContent.addView(mManger
							.startActivity("shophome", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 16;
			loaded = true;
		}
		if(!loaded){
			// 重新加载时刷新当前界面
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, ShopHomeActivity.class);
			if(activityBundle!=null){
				intent.putExtras(activityBundle);
			}
			vContent.addView(mManger
							.startActivity("shophome", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
			viewindex = 16;
			loaded = true;
		}
	}
	
	
	@Override
	public void openRecentActivityAllView(String funcname) {
		// Index 18, opened only from initFirstView for function 114; the receiver has no case for
		// that id.
		this.showContent();
		if (viewindex != 18) {
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, MyShareActivity.class);
			vContent.addView(mManger
									.startActivity("MyShareActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
			viewindex = 18;
			loaded = true;
		}
		if(!loaded){
			// 重新加载时刷新当前界面
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, RecentActivityList.class);
			vContent.addView(mManger
									.startActivity("recentactivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
			viewindex = 18;
			loaded = true;
		}
	}
	
	@Override
	public void openDraronoActivityAllView(String funcname) {
		// Index 20 is the value the receiver checks to suppress its own push notifications while
		// this screen is in front.
		this.showContent();
		if (viewindex != 20) {
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, SADetailActivity.class);
			vContent.addView(mManger
									.startActivity("sadetailactivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
			viewindex = 20;
			loaded = true;
		}
		if(!loaded){
			// 重新加载时刷新当前界面
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, SADetailActivity.class);
			vContent.addView(mManger
									.startActivity("sadetailactivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
			viewindex = 20;
			loaded = true;
		}
	}
	@Override
	public void openHomePageView(String funcname) {
		// Index 19, opened for menu id 111 and from initFirstView.
		this.showContent();
		if (viewindex != 19) {
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, HomePageActivity.class);
			vContent.addView(mManger.startActivity("newtest", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			viewindex = 19;
			loaded = true;
		}
		if(!loaded){
			// 重新加载时刷新当前界面
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, HomePageActivity.class);
			vContent.addView(mManger.startActivity("newtest", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			viewindex = 19;
			loaded = true;
		}
	}

	@Override
	public void openMessageRecordAllView(String funcname) {
		// Index 21, opened for menu id 117 and from initFirstView.
		this.showContent();
		if (viewindex != 21) {
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, MessageRecordListActivity.class);
			vContent.addView(mManger
									.startActivity("sadetailactivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
			viewindex = 21;
			loaded = true;
		}
		if(!loaded){
			// 重新加载时刷新当前界面
			this.serachKeyenable(false);
			mTitleName.setText(funcname);
			vContent.removeViewAt(1);
			Intent intent = new Intent(this, MessageRecordListActivity.class);
			vContent.addView(mManger
									.startActivity("sadetailactivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
			viewindex = 21;
			loaded = true;
		}
	}
	
}
