/*
 * Covers what the chat's "+" panel sends and how a fan's shared location is handled. picker taps a
 * panel entry, stores the started-for-result request in mAsk and builds the picker activity. After
 * a test has picked and sent an item, handBack hands the finished picker's result code and Intent
 * back to the chat under that same request. It then waits until sServer's chat_msgs table grows by
 * exactly one row and returns that row. Every handBack therefore needs a picker call before it,
 * and each new picker call replaces mAsk. The location test follows the map screen through
 * navigation, with and without Baidu Map installed, and through dialling.
 */
package com.drarono.cftdealer.activity.message;

import static com.drarono.cftdealer.activity.car_rescue.CarJobSteps.alertMessage;
import static com.drarono.cftdealer.activity.car_rescue.CarJobSteps.confirm;
import static com.drarono.cftdealer.activity.car_rescue.CarJobSteps.idle;
import static com.drarono.cftdealer.activity.car_rescue.CarJobSteps.next;
import static com.drarono.cftdealer.activity.message.ChatJobsTest.lastSent;
import static com.drarono.cftdealer.activity.message.ChatJobsTest.tapAdd;
import static com.drarono.cftdealer.activity.message.ChatScreens.messages;
import static com.drarono.cftdealer.activity.message.ChatScreens.openChat;
import static com.drarono.cftdealer.activity.message.ChatScreens.openList;
import static com.drarono.cftdealer.activity.message.ChatScreens.rowOf;
import static com.drarono.cftdealer.activity.message.ChatScreens.rows;
import static com.drarono.cftdealer.activity.message.ChatScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Text;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.myshare.ShareCarModelListActivity;
import com.drarono.cftdealer.activity.myshare.ShareTaoBaoCarListlActivity;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.engine.StandInTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs C10–C16 and C20: what the chat's "+" panel sends, and a fan's shared location. */
public class ChatAttachmentJobsTest extends StandInTest {
	/**
	 * The request made by the most recent picker call; handBack delivers the result under it, so
	 * it always belongs to the latest picker.
	 */
	private ShadowActivity.IntentForResult mAsk;

	@Before
	public void logIn() throws Exception {
		// Logs in before every test, so the conversation list opens for a signed-in user.
		ChatScreens.logIn("zhangwei", "123456");
	}

	/** Taps the "+" entry and opens the picker it starts for a result. */
	private <T extends Activity> T picker(CFTChatActivity inChat, String inEntry, Class<T> inClass) {
		tapAdd(inChat, inEntry);
		// Takes the recorded started-for-result activity off the shadow's queue, so a later call
		// sees only newer starts.
		mAsk = shadowOf(inChat).getNextStartedActivityForResult();
		assertEquals(inClass.getName(), mAsk.intent.getComponent().getClassName());
		// setup runs create, start and resume, so the picker begins loading its list as it would
		// on screen.
		return Robolectric.buildActivity(inClass, mAsk.intent).setup().get();
	}

	/** The finished picker's result reaches the chat, which sends it; waits for the stand-in to hold it. */
	private JSONObject handBack(CFTChatActivity inChat, Activity inPicker, String inType) throws Exception {
		// The picker must already have finished itself, which happens only when a send went
		// through.
		assertTrue(inPicker.isFinishing());
		// The size is read before the result is delivered, so the wait below stops at exactly one
		// new message.
		int vBefore = sServer.table("chat_msgs").size();
		// The request's own Intent is passed back, so the shadow can match this result to the
		// chat's pending request.
		shadowOf(inChat).receiveResult(mAsk.intent, shadowOf(inPicker).getResultCode(), shadowOf(inPicker).getResultIntent());
		await(() -> sServer.table("chat_msgs").size() == vBefore + 1);
		// Every caller opens the same fan's chat, so the sent message must be addressed to
		// wx_fan_1.
		assertEquals(inType, lastSent().getString("msgtype"));
		assertEquals("wx_fan_1", lastSent().getString("wxuserid"));
		return lastSent();
	}

	private static ListView pullList(Activity inScreen, int inId) {
		// The id belongs to the pull-to-refresh wrapper; the inner ListView it wraps is the one
		// that holds the adapter.
		return ((PullToRefreshListView) inScreen.findViewById(inId)).getRefreshableView();
	}

	/** Taps a view inside the list row holding the word. */
	private static void tapIn(AdapterView<?> inList, String inWord, int inView) {
		// rowOf gives the position of the row whose text holds the word, and a negative number
		// when no row does.
		int vRow = rowOf(inList, inWord);
		// The view is built with no parent and no view to reuse, and the click reaches the
		// adapter's handler on that inner view; idle then runs the work the click posted.
		inList.getAdapter().getView(vRow, null, null).findViewById(inView).performClick();
		idle();
	}

	// C10: an article is picked, previewed and sent; the fan's conversation shows it.
	@Test
	public void c10SendsAPreviewedArticle() throws Exception {
		CFTChatActivity vChat = openChat(openList(), "小陈");
		TuwenListActivity vPicker = picker(vChat, "图文", TuwenListActivity.class);
		ListView vRows = pullList(vPicker, R.id.tuwen_pulltorefresh_list);
		// Waits for the article to appear beyond position 0, the point at which the list has
		// loaded.
		await(() -> rowOf(vRows, "新款速腾上市") > 0);
		assertTrue(rows(vRows).toString(), rows(vRows).get(rowOf(vRows, "五月到店有礼")).contains("免费检测空调系统"));
		// Sending with nothing picked must leave the picker open and send nothing.
		vPicker.findViewById(R.id.layout_send).performClick(); // nothing picked yet
		assertFalse(vPicker.isFinishing());

		tapIn(vRows, "五月到店有礼", R.id.ll_tuwen);
		vPicker.findViewById(R.id.layout_preview).performClick();
		// The preview Intent that next returns is built into the detail screen, which must load
		// the article's page.
		TuwenDetailActivity vPage = Robolectric.buildActivity(TuwenDetailActivity.class, next(vPicker)).setup().get();
		assertEquals("http://wx.example.com/news/2", shadowOf((WebView) vPage.findViewById(R.id.radio_wb)).getLastLoadedUrl());
		vPicker.findViewById(R.id.layout_send).performClick();
		// The content is the article link with a "|m|" prefix, sent as type "N".
		assertEquals("|m|http://wx.example.com/news/2", handBack(vChat, vPicker, "N").getString("content"));
		// After the send, the fan's conversation moves to the first data row, showing the sender
		// and the 图文 mark.
		assertTrue(rows(ChatScreens.personList(openList())).get(1).startsWith("[小陈][[图文]]"));
	}

	// C11: a dealer activity is picked, previewed and sent.
	@Test
	public void c11SendsAPreviewedActivity() throws Exception {
		CFTChatActivity vChat = openChat(openList(), "小陈");
		ActivityListActivity vPicker = picker(vChat, "活动", ActivityListActivity.class);
		ListView vRows = pullList(vPicker, R.id.activity_pulltorefresh_list);
		await(() -> rowOf(vRows, "会员保养节") > 0);
		assertTrue(rowOf(vRows, "夏日试驾嘉年华") > 0);
		// An activity that has ended is not offered, so rowOf returns a negative number.
		assertTrue(rowOf(vRows, "春季车展") < 0); // ended
		tapIn(vRows, "会员保养节", R.id.ll_activity);
		vPicker.findViewById(R.id.layout_preview).performClick();
		assertEquals("http://wx.example.com/activity/2", next(vPicker).getStringExtra(ActivityDetailActivity.ACTIVITY_URL));
		vPicker.findViewById(R.id.layout_send).performClick();
		assertEquals("|m|http://wx.example.com/activity/2", handBack(vChat, vPicker, "A").getString("content"));
	}

	/**
	 * Checks the question, then presses the negative button, which this dialog uses as its
	 * confirm; idle lets the send the press started run.
	 */
	private static void sure(String inQuestion) {
		assertEquals(inQuestion, alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
		idle();
	}

	private static <T extends Activity> T open(Class<T> inClass, Intent inIntent) {
		// Fails early if the Intent targets a different screen, before anything is built from it.
		assertEquals(inClass.getName(), inIntent.getComponent().getClassName());
		return Robolectric.buildActivity(inClass, inIntent).setup().get();
	}

	// C12: the combos of the fan's default car are listed; after switching to the fan's other car
	// one of its combos is sent.
	@Test
	public void c12SendsAComboForTheFansOtherCar() throws Exception {
		// Gives customer 2001 a second car, so the switch screen lists two cars and the combos
		// change with the pick.
		sServer.table("owner_cars").add(new JSONObject().put("CustomCarID", 4010).put("CustomID", 2001).put("CarBrand", "大众")
				.put("SerialID", 101).put("SerialName", "速腾").put("CarName", "2023款 1.4T 舒适型").put("LastMaintainMileage", "20000"));
		CFTChatActivity vChat = openChat(openList(), "小陈");
		// a cell the "+" panel's grid reuses for another entry shows and starts that entry
		vChat.findViewById(R.id.btn_chat_add).performClick();
		// The grid is on page 0 of the panel's pager.
		GridView vGrid = (GridView) ChatJobsTest.page((ViewPager) vChat.findViewById(R.id.pager_add), 0).findViewById(R.id.add_gridview);
		View vFresh = vGrid.getAdapter().getView(1, null, vGrid);
		// Asks for cell 1 while offering cell 0's view for reuse; the text and the tag stored
		// under R.drawable.icon must match a fresh cell 1, so a reused cell shows and starts its
		// new entry and not the old one.
		View vReused = vGrid.getAdapter().getView(1, vGrid.getAdapter().getView(0, null, vGrid), vGrid);
		assertEquals(text(vFresh), text(vReused));
		assertEquals(vFresh.getTag(R.drawable.icon), vReused.getTag(R.drawable.icon));
		BaoYangTaoCanListActivity vPicker = picker(vChat, "套餐", BaoYangTaoCanListActivity.class);
		ListView vRows = (ListView) vPicker.findViewById(R.id.lv_taocanlist);
		await(() -> rowOf(vRows, "卡罗拉空调养护套餐") >= 0);
		// The default car has two combos.
		assertEquals(2, vRows.getAdapter().getCount());
		assertEquals("[丰田 卡罗拉 2023款 1.2T 精英版]", text(vPicker.findViewById(R.id.car_type)));

		vPicker.findViewById(R.id.btn_sw).performClick();
		// The switch starts the car list for a result; the same Intent is used later to hand that
		// result back to the picker.
		Intent vSwitch = shadowOf(vPicker).getNextStartedActivityForResult().intent;
		BaoYangCarListActivity vCars = open(BaoYangCarListActivity.class, vSwitch);
		ListView vCarRows = (ListView) vCars.findViewById(R.id.lv_taocanlist);
		await(() -> vCarRows.getAdapter().getCount() == 2);
		int vRow = rowOf(vCarRows, "速腾");
		// Clicking a car sets the car list's result, and receiveResult then delivers it to the
		// picker, which reloads its combos for that car.
		vCarRows.performItemClick(null, vRow, vRow);
		shadowOf(vPicker).receiveResult(vSwitch, shadowOf(vCars).getResultCode(), shadowOf(vCars).getResultIntent());
		await(() -> rowOf(vRows, "速腾大保养套餐") >= 0);
		assertEquals(2, vRows.getAdapter().getCount());
		assertTrue(text(vPicker.findViewById(R.id.car_type)).contains("速腾"));

		tapIn(vRows, "速腾大保养套餐", R.id.ll_root);
		// Sending is enabled only once a combo has been picked.
		assertTrue(vPicker.findViewById(R.id.rl_send).isEnabled());
		vPicker.findViewById(R.id.rl_send).performClick();
		sure("您是要将速腾大保养套餐发送给客户吗？");
		assertEquals("|m|http://wx.example.com/combo/802", handBack(vChat, vPicker, "C").getString("content"));
		// opened without a fan, the picker shows an empty list
		ListView vNone = (ListView) Robolectric.buildActivity(BaoYangTaoCanListActivity.class).setup().get().findViewById(R.id.lv_taocanlist);
		assertEquals(0, vNone.getAdapter().getCount());
	}

	// C13: a package's detail and cars are looked at, and the package is sent from its detail.
	@Test
	public void c13SendsAPackageFromItsDetail() throws Exception {
		CFTChatActivity vChat = openChat(openList(), "小陈");
		TaoBaoListActivity vPicker = picker(vChat, "套包", TaoBaoListActivity.class);
		ListView vRows = (ListView) vPicker.findViewById(R.id.lv_taobao);
		await(() -> vRows.getAdapter().getCount() == 3);
		tapIn(vRows, "空调焕新套包", R.id.desc);
		// Tapping the package's description opens its detail for a result; that result travels
		// from the detail to the picker and then from the picker to the chat.
		Intent vOpen = shadowOf(vPicker).getNextStartedActivityForResult().intent;
		TaoBaoDetailActivity vDetail = open(TaoBaoDetailActivity.class, vOpen);
		await(() -> text(vDetail.findViewById(R.id.taobao_name)).equals("[空调焕新套包]"));
		assertEquals("[￥328]", text(vDetail.findViewById(R.id.discount)));
		assertTrue(text(vDetail.findViewById(R.id.chexing_list)).contains("雅阁"));
		vDetail.findViewById(R.id.btn_onchexing).performClick();
		ShareTaoBaoCarListlActivity vCars = open(ShareTaoBaoCarListlActivity.class, next(vDetail));
		await(() -> text(vCars.findViewById(R.id.ll_carlist)).contains("雅阁"));

		vDetail.findViewById(R.id.rl_share).performClick();
		sure("您是要将空调焕新套包发送给客户吗？");
		// Hands the detail's result to the picker, which then finishes with the package as its own
		// result.
		shadowOf(vPicker).receiveResult(vOpen, shadowOf(vDetail).getResultCode(), shadowOf(vDetail).getResultIntent());
		assertEquals("|m|http://wx.example.com/package/902", handBack(vChat, vPicker, "B").getString("content"));
	}

	// C14: a WeChat coupon is sent.
	@Test
	public void c14SendsACoupon() throws Exception {
		CFTChatActivity vChat = openChat(openList(), "小陈");
		CardListActivity vPicker = picker(vChat, "卡券", CardListActivity.class);
		ListView vRows = pullList(vPicker, R.id.card_pulltorefresh_list);
		await(() -> rowOf(vRows, "免费洗车券") > 0);
		tapIn(vRows, "满500减100代金券", R.id.ll_card);
		vPicker.findViewById(R.id.layout_send).performClick();
		assertEquals("|m|pCard002", handBack(vChat, vPicker, "D").getString("content"));
	}

	// C15: a new-car model picked in a brand tab is sent as a quote.
	@Test
	public void c15SendsANewCarModel() throws Exception {
		CFTChatActivity vChat = openChat(openList(), "小陈");
		ShareCarModelListActivity vPicker = picker(vChat, "新车", ShareCarModelListActivity.class);
		assertEquals("[发送]", text(vPicker.findViewById(R.id.rl_share)));
		ViewPager vPager = (ViewPager) vPicker.findViewById(R.id.viewpager);
		await(() -> vPager.getAdapter() != null);
		((TabLayout) vPicker.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
		// idle lets the pager bring up the selected tab's page before its list is read.
		idle();
		ListView vToyota = (ListView) ((FragmentPagerAdapter) vPager.getAdapter()).getItem(1).getView().findViewById(R.id.lv_cars);
		assertEquals(2, vToyota.getAdapter().getCount());
		tapIn(vToyota, "凯美瑞", R.id.ll_root);
		vPicker.findViewById(R.id.rl_share).performClick();
		// The send finishes the picker asynchronously, and handBack needs it to be finishing, so
		// the test waits first.
		await(() -> vPicker.isFinishing());
		// A new-car model is sent as "|m|" followed by the model's id alone.
		assertEquals("|m|202", handBack(vChat, vPicker, "R").getString("content"));
	}

	// C16: the conversation goes to a colleague of another role; nothing happens before one is picked.
	@Test
	public void c16TransfersTheConversation() throws Exception {
		CFTChatActivity vChat = openChat(openList(), "小陈");
		tapAdd(vChat, "转接");
		RoleListActivity vRoles = open(RoleListActivity.class, next(vChat));
		ListView vRows = (ListView) vRoles.findViewById(R.id.lv_rolelist);
		await(() -> vRows.getAdapter() != null);
		assertEquals("[[销售顾问], [服务顾问]]", rows(vRows).toString());
		// With no role picked, pressing transfer must write nothing to chat_transfers.
		vRoles.findViewById(R.id.layout_transfer).performClick();
		idle();
		assertTrue(sServer.table("chat_transfers").isEmpty());

		tapIn(vRows, "服务顾问", R.id.ll_role_layout);
		vRoles.findViewById(R.id.layout_transfer).performClick();
		// The transfer row on the server arrives first and the dialog afterwards, so each is
		// waited for separately.
		await(() -> !sServer.table("chat_transfers").isEmpty());
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("已将小陈转接给服务顾问王强", alertMessage());
		confirm();
		assertTrue(vRoles.isFinishing());
		// The transfer reassigns the fan to dealer user 1003 in the wx_fans table.
		assertEquals(1003, sServer.find("wx_fans", "wxuserid", "wx_fan_1", "").getLong("DealerUserID"));
	}

	// C20: the fan's shared location opens on the map with its address; navigation offers the
	// Baidu Map download until the app is there, then hands the route to it; the fan can be dialled.
	@Test
	public void c20ASharedLocationShowsOnTheMapAndNavigatesAndDials() throws Exception {
		CFTChatActivity vChat = openChat(openList(), "李先生");
		ListView vList = messages(vChat);
		// The location message is found by its time label, and its picture view opens the map.
		vList.getAdapter().getView(rowOf(vList, "18:03"), null, vList).findViewById(R.id.send_picture).performClick();
		RescuePositionActivity vMap = open(RescuePositionActivity.class, next(vChat));
		assertEquals("[李强][(李先生)][13800000002]", text(vMap.findViewById(R.id.tv_username)) + text(vMap.findViewById(R.id.tv_nickname))
				+ text(vMap.findViewById(R.id.tv_phone)));
		BaiduMap vBaidu = ((MapView) vMap.findViewById(R.id.bmapView)).getMap();
		// Both overlays are added once the location has loaded; the second is the Text overlay
		// that holds the address.
		await(() -> vBaidu.getOverlays().size() == 2);
		assertTrue(((Text) vBaidu.getOverlays().get(1)).getText().startsWith("武汉市中心"));
		// The map must be centred on the shared point, within 1e-6 degrees.
		assertEquals(30.5728, vBaidu.getMapStatus().target.latitude, 1e-6);

		// While Baidu Map is not installed, navigating offers a download instead, and confirming
		// opens its store page.
		vMap.findViewById(R.id.layout_navigation).performClick();
		assertEquals("前往应用市场下载？", alertMessage());
		confirm();
		assertEquals("market://details?id=com.baidu.BaiduMap", next(vMap).getDataString());
		PackageInfo vBaiduMap = new PackageInfo();
		vBaiduMap.packageName = "com.baidu.BaiduMap";
		// Registering the package with the shadow package manager makes the app count as
		// installed, so the next tap takes the route branch.
		shadowOf(vMap.getPackageManager()).installPackage(vBaiduMap);
		vMap.findViewById(R.id.layout_navigation).performClick();
		Intent vRoute = next(vMap);
		assertEquals(Intent.ACTION_VIEW, vRoute.getAction());
		assertEquals("com.baidu.BaiduMap", vRoute.getPackage());
		// The route is an ACTION_VIEW Intent aimed at the app's package, carrying origin and
		// destination coordinates and driving mode.
		assertTrue(vRoute.getDataString(), vRoute.getDataString().startsWith("bdapp://map/direction?origin=latlng:39.915,116.404|name:"));
		assertTrue(vRoute.getDataString().contains("&destination=30.5728,114.2792&mode=driving"));

		// Dialling first asks with the number, then starts ACTION_DIAL, which only opens the
		// dialer with tel: filled in.
		vMap.findViewById(R.id.layout_custom_calling).performClick();
		assertEquals("13800000002", alertMessage());
		confirm();
		Intent vDial = next(vMap);
		assertEquals(Intent.ACTION_DIAL, vDial.getAction());
		assertEquals("tel:13800000002", vDial.getDataString());
	}
}
