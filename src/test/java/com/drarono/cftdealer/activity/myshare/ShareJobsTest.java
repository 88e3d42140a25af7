package com.drarono.cftdealer.activity.myshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.message.ActivityTest;
import com.drarono.cftdealer.activity.recent_activity.RecentActivityDetail;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.cftdealer.wxapi.WXShareActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs S6–S10 (sharing to WeChat from MyShareActivity, menu 114's first screen) and U14, U15 (the local image screens). */
public class ShareJobsTest extends WeChatSteps {
	/** Opens one of the hub's five share screens. */
	private <T extends Activity> T fromHub(int inButton, Class<T> inScreen) {
		// The hub is built anew for each call, and the screen its button started is built from the
		// intent next returns.
		MyShareActivity vHub = open(MyShareActivity.class, null, 0);
		vHub.findViewById(inButton).performClick();
		return open(inScreen, next(vHub));
	}

	/** The car list of one brand tab (a pager page). */
	private static ListView brandPage(Activity inScreen, int inTab) throws Exception {
		final ViewPager vPager = (ViewPager) inScreen.findViewById(R.id.viewpager);
		// A tab is selected only once the pager has an adapter; before that, the getAdapter() call
		// below would return null.
		await(() -> vPager.getAdapter() != null);
		((TabLayout) inScreen.findViewById(R.id.sliding_tabs)).getTabAt(inTab).select();
		// idle() runs the queued page change, so the selected page's fragment has a view when it
		// is read below.
		idle();
		return (ListView) ((FragmentPagerAdapter) vPager.getAdapter()).getItem(inTab).getView().findViewById(R.id.lv_cars);
	}

	private static void tapRow(ListView inList, int inRow, int inView) {
		// The row is drawn anew, with no recycled view, and one of its children is clicked; idle()
		// then runs what the click queued.
		inList.getAdapter().getView(inRow, null, inList).findViewById(inView).performClick();
		idle();
	}

	@Test
	public void s6SharesANewCarModelPickedInABrandTab() throws Exception {
		ShareCarModelListActivity vScreen = fromHub(R.id.btn_tosharexc, ShareCarModelListActivity.class);
		ListView vVw = brandPage(vScreen, 0);
		TabLayout vTabs = (TabLayout) vScreen.findViewById(R.id.sliding_tabs);
		assertEquals(3, vTabs.getTabCount());
		assertEquals("丰田", vTabs.getTabAt(1).getText().toString());
		assertEquals(2, vVw.getAdapter().getCount());
		assertRow(vVw, 1, "迈腾");
		View vShare = vScreen.findViewById(R.id.rl_share);
		tapRow(vVw, 1, R.id.ll_root);
		// Share follows the pick of the tab on show: 迈腾 in tab 0 enables it, tab 1 with nothing
		// picked disables it, and back in tab 0 the earlier pick counts again, so picks are kept
		// per tab.
		assertTrue(vShare.isEnabled());
		brandPage(vScreen, 1); // nothing picked in the second tab
		assertFalse(vShare.isEnabled());
		brandPage(vScreen, 0);
		assertTrue(vShare.isEnabled());

		vShare.performClick();
		sendToChat(awaitPanel());
		JSONObject vLog = awaitShareLog(1);
		// The share of 迈腾 is logged as type xc with OperID 102, and its Desc names the model.
		assertEquals("xc", vLog.getString("Type"));
		assertEquals(102, vLog.getLong("OperID"));
		assertEquals("【示例4S店】为您提供【迈腾】最新精准报价", vLog.getString("Desc"));
	}

	@Test
	public void s7SharesAComboPickedByModelAndCarType() throws Exception {
		ShareTaocanCarModelListActivity vModels = fromHub(R.id.btn_tosharetc, ShareTaocanCarModelListActivity.class);
		// Share is hidden on the model screen; a model only leads on to its car types.
		assertEquals(View.GONE, vModels.findViewById(R.id.rl_share).getVisibility());
		ListView vToyota = brandPage(vModels, 1);
		assertRow(vToyota, 0, "卡罗拉");
		assertRow(vToyota, 1, "凯美瑞");
		tapRow(vToyota, 0, R.id.ll_root);
		Intent vIntent = next(vModels);
		// Each step passes its choice on: the model 卡罗拉 as serialid 201, then the car type as
		// carid 20101, and each next screen's title shows it.
		assertEquals(201L, vIntent.getLongExtra("serialid", 0));

		ShareTaocanCarTypeListActivity vTypes = open(ShareTaocanCarTypeListActivity.class, vIntent);
		awaitText(vTypes, R.id.carmodel_name, "卡罗拉");
		ListView vCars = (ListView) vTypes.findViewById(R.id.lv_combo);
		assertEquals(2, vCars.getAdapter().getCount());
		assertRow(vCars, 1, "2024款 1.8L 双擎先锋版");
		pick(vCars, 0);
		vIntent = next(vTypes);
		assertEquals(20101, vIntent.getIntExtra("carid", 0));

		ShareTaocanCarTaocanListActivity vCombos = open(ShareTaocanCarTaocanListActivity.class, vIntent);
		awaitText(vCombos, R.id.carcombo_name, "丰田卡罗拉2023款 1.2T 精英版");
		ListView vRows = (ListView) vCombos.findViewById(R.id.lv_taocan);
		assertEquals(2, vRows.getAdapter().getCount());
		assertRow(vRows, 0, "卡罗拉小保养套餐");
		tapRow(vRows, 1, R.id.ll_root);
		vCombos.findViewById(R.id.rl_share).performClick();
		sendToChat(awaitPanel());
		JSONObject vLog = awaitShareLog(1);
		assertEquals("tc", vLog.getString("Type"));
		assertEquals(806, vLog.getLong("OperID"));
		// Desc names the car type, 2023款 1.2T 精英版, while OperID 806 comes from the combo in row 1.
		assertEquals("【示例4S店】为您提供【2023款 1.2T 精英版】养护服务", vLog.getString("Desc"));
	}

	@Test
	public void s8SharesAPackageAndShowsItsDetailAndCars() throws Exception {
		ShareTaoBaoListActivity vList = fromHub(R.id.btn_tosharetb, ShareTaoBaoListActivity.class);
		final ListView vRows = (ListView) vList.findViewById(R.id.lv_taobao);
		await(() -> vRows.getAdapter().getCount() == 3);
		assertRow(vRows, 0, "全年保养套包", "原价￥1680", "￥1280");
		// Share with nothing picked starts no screen, so next returns null rather than the panel.
		vList.findViewById(R.id.rl_share).performClick(); // nothing picked yet: no share
		idle();
		assertNull(next(vList));
		tapRow(vRows, 2, R.id.ll_root);
		vList.findViewById(R.id.rl_share).performClick();
		sendToChat(awaitPanel());
		// Row 2's package logs OperID 903; the detail of row 0 later logs 901, which is awaited as
		// the second log.
		assertEquals(903, awaitShareLog(1).getLong("OperID"));

		tapRow(vRows, 0, R.id.desc);
		ShareTaoBaoDetailActivity vDetail = open(ShareTaoBaoDetailActivity.class, next(vList));
		awaitText(vDetail, R.id.taobao_name, "全年保养套包");
		assertEquals("￥1280", text(vDetail, R.id.discount));
		assertEquals("购买后365天内有效", text(vDetail, R.id.time));
		assertTrue(((ViewGroup) vDetail.findViewById(R.id.ll_baoyang_items)).getChildCount() > 0);
		vDetail.findViewById(R.id.chexing_list).performClick();
		ShareTaoBaoCarListlActivity vCars = open(ShareTaoBaoCarListlActivity.class, next(vDetail));
		final ViewGroup vCarRows = (ViewGroup) vCars.findViewById(R.id.ll_carlist);
		await(() -> vCarRows.getChildCount() > 1);
		// The detail lists its models separated by "、", and the car list screen shows one row per
		// model, so the two counts must match.
		assertEquals(text(vDetail, R.id.chexing_list).split("、").length, vCarRows.getChildCount());

		vDetail.findViewById(R.id.rl_share).performClick();
		sendToChat(awaitPanel());
		JSONObject vLog = awaitShareLog(2);
		assertEquals("tb", vLog.getString("Type"));
		assertEquals(901, vLog.getLong("OperID"));
	}

	@Test
	public void s9SharesAnActivityPickedInTheList() throws Exception {
		ShareRecentActivity vList = fromHub(R.id.btn_tosharehd, ShareRecentActivity.class);
		final ListView vRows = ((PullToRefreshListView) vList.findViewById(R.id.cust_pulltorefresh_list)).getRefreshableView();
		// One position beyond the four activities.
		await(() -> vRows.getAdapter().getCount() == 1 + 4);
		assertRow(vRows, 2, "[保养报名]", "会员保养节", "进行中");
		// Tapping the row body opens the activity's detail; only the checkbox, tapped below, picks
		// it for sharing.
		tapRow(vRows, 2, R.id.ll_root);
		Intent vDetail = next(vList);
		assertEquals(RecentActivityDetail.class.getName(), vDetail.getComponent().getClassName());
		assertEquals(2L, vDetail.getLongExtra("ActivityID", 0));

		View vShare = vList.findViewById(R.id.layout_share);
		assertFalse(vShare.isEnabled());
		tapRow(vRows, 2, R.id.rl_checkbox);
		assertTrue(vShare.isEnabled());
		vShare.performClick();
		WXShareActivity vPanel = panel(vList);
		// The panel sees the picked activity through the static WXShareActivity.activityid, here
		// 2.
		assertEquals(2, WXShareActivity.activityid);
		sendToChat(vPanel);
		JSONObject vLog = awaitShareLog(1);
		assertEquals("hd", vLog.getString("Type"));
		assertEquals(2, vLog.getLong("OperID"));
	}

	@Test
	public void s10SharesTheCoupons() throws Exception {
		ShareCardActivity vCards = fromHub(R.id.btn_tosharekq, ShareCardActivity.class);
		final ListView vRows = ((PullToRefreshListView) vCards.findViewById(R.id.card_pulltorefresh_list)).getRefreshableView();
		await(() -> vRows.getAdapter().getCount() == 1 + 3);
		assertRow(vRows, 2, "满500减100代金券", "示例4S店服务号");
		View vShare = vCards.findViewById(R.id.layout_share);
		// Coupons need no pick: share is enabled once the list has loaded.
		assertTrue(vShare.isEnabled());
		vShare.performClick();
		sendToChat(panel(vCards));
		JSONObject vLog = awaitShareLog(1);
		assertEquals("kq", vLog.getString("Type"));
		assertEquals("【示例4S店】为您提供更多的服务优惠", vLog.getString("Desc"));
	}

	@Test
	public void aShareWeChatRefusesOrThatHasNoContentLogsNothing() throws Exception {
		// Activity 2's ActivityUrl is emptied on the server before the list loads, so sending it
		// fails.
		sServer.find("activities", "ActivityID", 2, "").put("ActivityUrl", "");
		ShareRecentActivity vList = fromHub(R.id.btn_tosharehd, ShareRecentActivity.class);
		final ListView vRows = ((PullToRefreshListView) vList.findViewById(R.id.cust_pulltorefresh_list)).getRefreshableView();
		await(() -> vRows.getAdapter().getCount() == 1 + 4);
		tapRow(vRows, 2, R.id.rl_checkbox);
		vList.findViewById(R.id.layout_share).performClick();
		WXShareActivity vPanel = panel(vList);
		vPanel.findViewById(R.id.uic_share_session).performClick();
		// A failed send shows 分享失败 and closes the panel without starting anything.
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		assertTrue(vPanel.isFinishing());
		assertNull(next(vPanel));

		// A panel opened with no extras reports 没有可分享的内容 and closes at once.
		WXShareActivity vEmpty = open(WXShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXShareActivity.class));
		assertEquals("没有可分享的内容", ShadowToast.getTextOfLatestToast());
		assertTrue(vEmpty.isFinishing());
		idle();
		// Neither case writes a share log; idle() lets any queued work run before the table is
		// checked.
		assertTrue(sServer.table("share_logs").isEmpty());
	}

	@Test
	public void u14AndU15ShowTheSnapshotSavedForAChat() throws Exception {
		File vFile = new File("/sdcard/MyVoiceForder/Record/301tuwen.ajpg");
		// The file is deleted first, so the length check below proves this run wrote it.
		vFile.delete();
		// a chat asks for a car model with another button name: the screen saves the snapshot and hands back its path
		Intent vPick = new Intent(RuntimeEnvironment.getApplication(), ShareCarModelListActivity.class).putExtra("ButtonName", "发送");
		ShareCarModelListActivity vScreen = open(ShareCarModelListActivity.class, vPick);
		tapRow(brandPage(vScreen, 2), 0, R.id.ll_root);
		vScreen.findViewById(R.id.rl_share).performClick();
		// Share finishes the screen with serialid 301 as its result; the snapshot file's name is
		// that id followed by tuwen.
		await(() -> vScreen.isFinishing());
		assertTrue(vFile.length() > 0);
		assertEquals("301", org.robolectric.Shadows.shadowOf(vScreen).getResultIntent().getStringExtra("serialid"));

		// ShowImage takes the file's base name in "dir", ActivityTest the full path; both must
		// show the saved picture.
		ShowImage vShow = open(ShowImage.class, new Intent(RuntimeEnvironment.getApplication(), ShowImage.class).putExtra("dir", "301tuwen"));
		assertPicture((ImageView) vShow.findViewById(R.id.image));
		ActivityTest vPreview = open(ActivityTest.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityTest.class).putExtra("path", vFile.getPath()));
		assertPicture((ImageView) vPreview.findViewById(R.id.test));
	}

	private static void assertPicture(ImageView inView) {
		assertTrue(inView.getDrawable() instanceof BitmapDrawable);
		// Each screen must show a decoded bitmap 300 pixels wide, not just any drawable.
		assertEquals(300, ((BitmapDrawable) inView.getDrawable()).getBitmap().getWidth());
	}

	/** The share panel a screen opens once its picture has been fetched. */
	private static WXShareActivity awaitPanel() throws Exception {
		// A one-slot array holds the intent because the lambda cannot assign a local variable;
		// each poll takes at most one started intent off the queue.
		final Intent[] vNext = new Intent[1];
		await(() -> (vNext[0] = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return open(WXShareActivity.class, vNext[0]);
	}
}
