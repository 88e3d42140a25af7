/*
 * Drives MainActivity against sServer: each test starts logged in, opens the main screen and
 * checks what the content area hosts, which broadcasts are sent, what notification a push produces
 * and what tapping it starts. tab reads the activity hosted in the content area through
 * MainActivity's private LocalActivityManager. push feeds a Umeng message through the agent's
 * handler, checks that it started PushIntentService and runs that service's work by hand. tap
 * fires the resulting notification's content PendingIntent and returns the activity it started.
 * broadcastSent and notification read the application shadow's records.
 */
package com.drarono.cftdealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drarono.cftdealer.activity.car_matain.CarMatainListActivity;
import com.drarono.cftdealer.activity.car_owner.CarOwnerListActivity;
import com.drarono.cftdealer.activity.car_rescue.CarRescueListActivity;
import com.drarono.cftdealer.activity.customer.CustomerListActivity;
import com.drarono.cftdealer.activity.drarono.PopActivity;
import com.drarono.cftdealer.activity.message.CFTChatListActivity;
import com.drarono.cftdealer.activity.message_record.MessageRecordListActivity;
import com.drarono.cftdealer.activity.myshare.MyShareActivity;
import com.drarono.cftdealer.activity.myshop.HomePageActivity;
import com.drarono.cftdealer.activity.obd.ObdWarningListActivity;
import com.drarono.cftdealer.activity.order_scan.CaptureActivity;
import com.drarono.cftdealer.activity.quotation_scheme.QuotationManagerActivity;
import com.drarono.cftdealer.activity.recycle_car.RecycleCarListActivity;
import com.drarono.cftdealer.activity.renewal.RenewalListActivity;
import com.drarono.cftdealer.activity.repair.RepairListActivity;
import com.drarono.cftdealer.activity.sa_activity.SADetailActivity;
import com.drarono.cftdealer.activity.server.PushIntentService;
import com.drarono.cftdealer.activity.server.UpdateService;
import com.drarono.cftdealer.activity.setting.SettingActivity;
import com.drarono.cftdealer.activity.user.SplashActivity;
import com.drarono.cftdealer.fragment.MenuFragment;
import com.drarono.manager.PersonManager;
import com.engine.StandInTest;
import com.engine.data.BUUser;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;


/** MainActivity: menu rows, first function, sliding menu (0.1/0.2); S11, S12; T1-T4. */
public class MainJobsTest extends StandInTest {
	/**
	 * Robolectric's application for the running test; broadcasts, started services, started
	 * activities and notifications are all read from its shadow.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() throws Exception {
		// Logs in through BUUser with request supplying the listener l, so each test's main screen
		// opens with a logged-in user.
		request(l -> BUUser.getUser().loginYP("k", activity(), "zhangwei", "123456", l));
		// MainActivity.viewindex and MenuFragment's mFragment are static, so without these resets
		// a previous test's main screen would carry its state into this one.
		MainActivity.viewindex = -1;
		ReflectionHelpers.setStaticField(MenuFragment.class, "mFragment", null);
	}

	public static MainActivity openMain() {
		// Builds MainActivity with no intent and runs it through create, start and resume.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The screen shown in MainActivity's content area. */
	public static android.app.Activity tab(MainActivity inMain) {
		// The private field is read by its name as spelled in MainActivity; renaming that field
		// breaks every test that calls tab.
		LocalActivityManager vManager = ReflectionHelpers.getField(inMain, "mManger");
		return vManager.getCurrentActivity();
	}

	private boolean broadcastSent(String inAction) {
		// The record accumulates across the whole test, so callers clear it first when only sends
		// after a given step should count.
		for (Intent vIntent : shadowOf(mApp).getBroadcastIntents()) {
			if (inAction.equals(vIntent.getAction())) {
				return true;
			}
		}
		return false;
	}

	private Notification notification() {
		// Reads the notification posted with id 1, or null when none is showing; push cancels all
		// notifications first, so a non-null result comes from the latest push.
		return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	/** Umeng delivers a push with this custom code; the service turns it into the app's broadcast. */
	private void push(String inCustom, String inText) throws Exception {
		// Android replaces a FLAG_UPDATE_CURRENT PendingIntent's extras, Robolectric merges them: drop the last one
		if (notification() != null) {
			notification().contentIntent.cancel();
		}
		((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// The custom field carries the code that the tests below map to target screens; text is
		// also sent as the ticker, and the notification's text must match it.
		JSONObject vBody = new JSONObject().put("custom", inCustom).put("title", "新消息").put("text", inText).put("ticker", inText);
		// Hands the message to the agent's configured handler; the assertion below fails unless
		// the first service it started is PushIntentService.
		PushAgent.getInstance(mApp).getMessageHandler().handleMessage(mApp, new UMessage(new JSONObject().put("body", vBody)));
		Intent vService = shadowOf(mApp).getNextStartedService();
		assertEquals(PushIntentService.class.getName(), vService.getComponent().getClassName());
		// The service is only created, not started, so its onHandleIntent is called reflectively
		// with the started intent; idle then runs whatever that work posted to the main looper.
		ReflectionHelpers.callInstanceMethod(Robolectric.buildService(PushIntentService.class, vService).create().get(),
				"onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, vService));
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the notification: its PendingIntent sends its broadcast. */
	private Intent tap() throws Exception {
		// Sending the contentIntent and idling lets the receiver it targets run, so the activity
		// that receiver starts is recorded and can be read.
		notification().contentIntent.send();
		idle();
		return shadowOf(mApp).getNextStartedActivity();
	}

	@Test
	public void firstFunctionOpensAtStartAndEachMenuRowOpensItsScreen() throws Exception {
		ActivityController<MainActivity> vController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity vMain = vController.get();
		assertTrue(tab(vMain) instanceof HomePageActivity);
		assertEquals("4S首页", ((TextView) vMain.findViewById(R.id.textview_title)).getText().toString());
		Object[][] vRows = {{72, ObdWarningListActivity.class, "报警信息"}, {114, MyShareActivity.class, "推荐最新活动"},
				{113, SADetailActivity.class, "乙车活动"}, {117, MessageRecordListActivity.class, "消息记录"},
				{81, CaptureActivity.class, "核销"}, {77, QuotationManagerActivity.class, "车品仓库"},
				{14, SettingActivity.class, "系统设置"}, {111, HomePageActivity.class, "4S首页"}};
		// Each row is a menu view id, the tab class it must host and the title it must show; the
		// last row goes back to the first function, checking it can be reopened from the menu.
		for (Object[] vRow : vRows) {
			shadowOf(mApp).clearBroadcastIntents();
			vMain.findViewById(R.id.button_name).performClick();
			assertTrue(broadcastSent("cft.sliding_menu_opened"));
			// It is the menu fragment's parent container, not the fragment's own view, that must
			// be visible once the menu is open.
			assertEquals(View.VISIBLE, ((View) vMain.findViewById(R.id.main_left_fragment).getParent()).getVisibility());
			vMain.findViewById((Integer) vRow[0]).performClick();
			assertTrue(broadcastSent("cft.sliding_menu_closed"));
			assertEquals(vRow[1], tab(vMain).getClass());
			assertEquals(vRow[2], ((TextView) vMain.findViewById(R.id.textview_title)).getText().toString());
			assertTrue(vMain.findViewById((Integer) vRow[0]).findViewById(R.id.tv_menuitem).isSelected());
		}
		// Runs the main screen through pause, stop and destroy so its teardown code also executes
		// within this test.
		vController.pause().stop().destroy();
	}

	@Test
	public void activityPageLoadsTheLinkTheStandInServes() throws Exception { // S11
		MainActivity vMain = openMain();
		// Clicks the same row id the first test maps to SADetailActivity, without opening the menu
		// first; that page's WebView must then have loaded the path sServer serves for activity 1.
		vMain.findViewById(113).performClick();
		String vUrl = shadowOf((WebView) tab(vMain).findViewById(R.id.radio_wb)).getLastLoadedUrl();
		assertEquals(sServer.url() + "/pages/activity/1", vUrl);
	}

	@Test
	public void popUpAfterLoginIsRecordedAndOpensTheActivityPage() throws Exception { // S12
		// ShowScreen set to Y with an ActivityID on the first settings row, followed by a fresh
		// login, makes the main screen start PopActivity; sServer's screens table must then gain
		// exactly one row for user 1001 and activity 2.
		sServer.table("settings").get(0).put("ShowScreen", "Y").put("ActivityID", 2);
		request(l -> BUUser.getUser().loginYP("k", activity(), "zhangwei", "123456", l));
		MainActivity vMain = openMain();
		Intent vPop = shadowOf(mApp).getNextStartedActivity();
		assertEquals(PopActivity.class.getName(), vPop.getComponent().getClassName());
		await(() -> sServer.where("screens", "DealerUserID", 1001, "ActivityID", 2).size() == 1);
		PopActivity vPopActivity = Robolectric.buildActivity(PopActivity.class, vPop).setup().get();
		vPopActivity.findViewById(R.id.activity).performClick();
		idle();
		// Clicking the pop-up's activity view finishes the pop-up and switches the main screen's
		// tab to the activity page.
		assertTrue(vPopActivity.isFinishing());
		assertTrue(tab(vMain) instanceof SADetailActivity);
		assertEquals("乙车活动", ((TextView) vMain.findViewById(R.id.textview_title)).getText().toString());
	}

	@Test
	public void pushBecomesANotificationWhoseTapOpensTheMatchingList() throws Exception { // T1, table 0.4
		MainActivity vMain = openMain();
		// Each pair maps a push code to the list screen its notification's tap must start; E
		// shares its target with C, and F with Q, and the extras checked below tell them apart.
		Object[][] vLists = {{"O", CarMatainListActivity.class}, {"1", CarRescueListActivity.class}, {"2", RepairListActivity.class},
				{"3", RenewalListActivity.class}, {"5", RecycleCarListActivity.class}, {"C", CarOwnerListActivity.class},
				{"Q", CustomerListActivity.class}, {"E", CarOwnerListActivity.class}, {"F", CustomerListActivity.class}};
		for (Object[] vList : vLists) {
			push((String) vList[0], "推送" + vList[0]);
			assertEquals("推送" + vList[0], notification().extras.getString(Notification.EXTRA_TEXT));
			assertEquals(((Class<?>) vList[1]).getName(), tap().getComponent().getClassName());
		}
		push("E", "新绑定车辆");
		// An E tap carries type -3, and an F tap carries the pushed text as typename.
		assertEquals("-3", tap().getStringExtra("type"));
		push("F", "新增潜客");
		assertEquals("新增潜客", tap().getStringExtra("typename"));
		// W, R and A open their tab in MainActivity and bring the app's task to the front; with no task left, the app starts anew
		push("W", "推送W");
		// With no running task recorded, a tap on a W push starts SplashActivity; the next lines
		// record one task whose top activity is vMain, so the W, R and A taps reach MainActivity
		// and switch its tab instead.
		assertEquals(SplashActivity.class.getName(), tap().getComponent().getClassName());
		ActivityManager.RunningTaskInfo vTask = new ActivityManager.RunningTaskInfo();
		vTask.topActivity = vMain.getComponentName();
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(vTask));
		Object[][] vTabs = {{"W", ObdWarningListActivity.class}, {"R", QuotationManagerActivity.class}, {"A", SADetailActivity.class}};
		for (Object[] vTab : vTabs) {
			push((String) vTab[0], "推送" + vTab[0]);
			assertEquals(MainActivity.class.getName(), tap().getComponent().getClassName());
			assertEquals(vTab[1], tab(vMain).getClass());
			// the title bar's reload opens the shown list afresh
			android.app.Activity vShown = tab(vMain);
			// btn_onreload must replace the hosted activity with a new instance of the same class:
			// assertNotSame checks identity, the following assertEquals checks the class.
			vMain.findViewById(R.id.btn_onreload).performClick();
			idle();
			assertNotSame(vShown, tab(vMain));
			assertEquals(vTab[1], tab(vMain).getClass());
		}
		// an activity push while the activity page is in front, and codes 4 and 6, give no notification
		for (String vCustom : new String[] {"A", "4", "6"}) {
			// A runs first, while the A tab from the loop above is still in front.
			push(vCustom, "推送" + vCustom);
			// null here means the push posted nothing, since push cancels every notification
			// before handing over the message.
			assertNull(notification());
		}
		// the receivers of the app's own actions are closed to other apps
		for (ShadowApplication.Wrapper vReceiver : shadowOf(mApp).getRegisteredReceivers()) {
			// Only the first action of each filter is checked; a receiver for a cft. action passes
			// only when RECEIVER_NOT_EXPORTED is among its registration flags.
			String vAction = vReceiver.intentFilter.getAction(0);
			assertTrue(vAction, !vAction.startsWith("cft.") || (vReceiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
		}
	}

	@Test
	public void deviceTokenGoesToTheStandIn() throws Exception { // T2
		openMain();
		// The main screen registers the push device; await polls until sServer holds exactly one
		// devices row for user 1001 whose Token equals the agent's registration id, then the
		// token's length and the DePlatform value are checked against fixed numbers.
		await(() -> sServer.where("devices", "DealerUserID", 1001).size() == 1
				&& PushAgent.getInstance(mApp).getRegistrationId().equals(sServer.where("devices", "DealerUserID", 1001).get(0).optString("Token")));
		assertEquals(44, sServer.where("devices", "DealerUserID", 1001).get(0).getString("Token").length());
		assertEquals(20, sServer.where("devices", "DealerUserID", 1001).get(0).getInt("DePlatform"));
	}

	@Test
	public void chatPollingAndAMessagePushStoreNewMessagesAndRaiseTheBadge() throws Exception { // T3
		MainActivity vMain = openMain();
		final PersonManager vPersons = PersonManager.getInstance(vMain);
		long vSeeded = 0;
		// vSeeded becomes the largest msgid among the seeded chat rows for user 1001; rows with
		// msgid 7 and 9, for example, give 9, and polling must have stored up to that id before
		// the badge is read.
		for (JSONObject vMsg : sServer.where("chat_msgs", "DealerUserID", 1001)) {
			vSeeded = Math.max(vSeeded, vMsg.getLong("msgid"));
		}
		final long vMax = vSeeded;
		await(() -> vPersons.getMaxId("1001") == vMax);
		// The badge is in the hosted tab's layout, not MainActivity's own, and must still be
		// hidden when polling brought only messages that were already seeded.
		View vBadge = tab(vMain).findViewById(R.id.iv_newmsg);
		assertFalse(vBadge.getVisibility() == View.VISIBLE);
		// a fan writes on WeChat, then the push arrives
		sServer.table("chat_msgs").add(new JSONObject().put("msgid", vMax + 1).put("wxuserid", "wx_fan_2").put("DealerUserID", 1001)
				.put("msgtype", "T").put("content", "明天能来保养吗").put("time", "2024-06-01 10:00:00").put("msgstatus", "N").put("sendtype", "W"));
		// Clears earlier broadcasts so the check below sees only one sent after this push.
		shadowOf(mApp).clearBroadcastIntents();
		push("M", "小陈发来新消息");
		// The M push must make the app fetch the new row, moving the stored maximum id to vMax +
		// 1, post a notification, broadcast cft.updatemessage and show the badge; the tap then
		// opens the chat list.
		await(() -> vPersons.getMaxId("1001") == vMax + 1);
		await(() -> notification() != null);
		assertTrue(broadcastSent("cft.updatemessage"));
		assertEquals(View.VISIBLE, vBadge.getVisibility());
		assertEquals(CFTChatListActivity.class.getName(), tap().getComponent().getClassName());
	}

	@Test
	public void versionCheckAtStartOffersTheUpdate() throws Exception { // T4
		openMain();
		// The settings sServer seeds offer a newer version at start; pressing the alert's positive
		// button must start UpdateService with an apk_url under sServer's /files path.
		ShadowAlertDialog vDialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("发现新版本,建议立即更新使用.", vDialog.getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent vService = shadowOf(mApp).getNextStartedService();
		assertEquals(UpdateService.class.getName(), vService.getComponent().getClassName());
		assertEquals(sServer.url() + "/files/cft.apk", vService.getStringExtra("apk_url"));
		// the installed version (1.0) is current: no offer
		sServer.table("settings").get(0).put("NewVer", "1.0");
		// Logs in again so the changed settings are read, then clears Robolectric's record of
		// alert dialogs and MenuFragment's static mFragment, so the next openMain repeats its
		// start-up checks and any new alert would be seen.
		request(l -> BUUser.getUser().loginYP("k", activity(), "zhangwei", "123456", l));
		ShadowAlertDialog.reset();
		ReflectionHelpers.setStaticField(MenuFragment.class, "mFragment", null);
		openMain();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
