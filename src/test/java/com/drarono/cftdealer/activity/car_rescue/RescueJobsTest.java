/*
 * Drives the rescue order screens under Robolectric with the steps of CarJobSteps: the tabbed list
 * with distances, the search screen, the detail with its map overlays, navigation in the map app
 * or its store page, and accepting, completing, cancelling and editing the remark. Where distances
 * matter, a fixed device position is set through LocationClient, and the @After method clears it
 * so the next test starts without one. Detail tests open an order by id and wait for its number to
 * show before asserting. Further tests cover an order with no site and an order that belongs to
 * another staff member.
 */
package com.drarono.cftdealer.activity.car_rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Text;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.engine.data.BUUser;

import org.junit.After;
import org.junit.Test;

import java.util.List;

/** Jobs M1–M7: rescue orders, their site on the map, navigation, accept, complete, cancel and remark. */
public class RescueJobsTest extends CarJobSteps {
	/**
	 * Clears the position set by setPosition so it cannot carry into the next test.
	 */
	@After
	public void forgetPosition() {
		LocationClient.clearPosition();
	}

	/**
	 * Opens the detail with OrderID as a long extra and waits until order_num shows it, so every
	 * check reads a loaded order.
	 */
	private CarRescueDetailActivity openDetail(long inOrderID) throws Exception {
		CarRescueDetailActivity vDetail = open(CarRescueDetailActivity.class, "OrderID", inOrderID);
		awaitText(vDetail, R.id.order_num, String.valueOf(inOrderID));
		return vDetail;
	}

	@Test
	public void m1ListsRescueOrdersByTabWithTheDistanceFromTheDevice() throws Exception {
		// Latitude first, then longitude; row distances are measured from this point.
		LocationClient.setPosition(39.915, 116.404);
		CarRescueListActivity vList = open(CarRescueListActivity.class, null, 0);
		final ListView vRows = ((PullToRefreshListView) vList.findViewById(R.id.cust_pulltorefresh_list)).getRefreshableView();
		// Waits for the header plus two rows and for a history count of 2.
		await(() -> vRows.getAdapter().getCount() == 3 && "2".equals(text(vList, R.id.tv_history_count)));
		// the screen asks once before the first fix and once after; the replies may cross, so the
		// user taps the tab again once both are in
		Thread.sleep(300);
		idle();
		vList.findViewById(R.id.layout_left).performClick();
		await(() -> row(vRows, 2).contains("km"));
		// Row 1 must show its customer but no distance. Row texts are joined with "|", so
		// "|km|1.2|" in row 2 means the unit's view comes just before the value's.
		assertTrue(row(vRows, 1), row(vRows, 1).contains("陈明|") && !row(vRows, 1).contains("km"));
		assertRow(vRows, 2, "周丽|", "|km|1.2|");
		assertEquals("2", text(vList, R.id.tv_left_count));
		assertEquals("2", text(vList, R.id.tv_mid_count));

		// On the middle tab, row 2 is 9.6 km away and opens order 6302.
		vList.findViewById(R.id.layout_mid).performClick();
		await(() -> row(vRows, 1).contains("林峰|"));
		assertRow(vRows, 2, "黄磊|", "|km|9.6|");
		pick(vRows, 2);
		Intent vNext = next(vList);
		assertEquals(CarRescueDetailActivity.class.getName(), vNext.getComponent().getClassName());
		assertEquals(6302L, vNext.getLongExtra("OrderID", 0));
	}

	@Test
	public void m2SearchesRescueOrdersAndOpensOne() throws Exception {
		LocationClient.setPosition(39.915, 116.404);
		CarRescueListActivity vList = open(CarRescueListActivity.class, null, 0);
		vList.findViewById(R.id.search_area).performClick();
		CarRescueSearchActivity vSearch = open(CarRescueSearchActivity.class, next(vList));
		final ListView vRows = (ListView) vSearch.findViewById(R.id.car_rescue_order_serach_list);
		// search() types the word and lets the typing delay pass; two orders match it, and the
		// first shows its distance.
		search(vSearch, "迈腾");
		await(() -> vRows.getAdapter().getCount() == 2);
		assertRow(vRows, 0, "周丽|", "|km|1.2|");
		assertRow(vRows, 1, "高远|");
		pick(vRows, 1);
		assertEquals(6304L, next(vSearch).getLongExtra("OrderID", 0));

		// a word that matches nothing shows the no-result hint
		search(vSearch, "奥迪");
		// The no-result view becomes visible and the list is left empty.
		await(() -> vSearch.findViewById(R.id.search_noresult).getVisibility() == View.VISIBLE);
		assertEquals(0, vRows.getAdapter().getCount());
	}

	@Test
	public void m3ShowsTheOrderWithItsSiteAndAddressOnTheMap() throws Exception {
		LocationClient.setPosition(39.915, 116.404);
		final CarRescueDetailActivity vDetail = openDetail(6301);
		final BaiduMap vMap = ((MapView) vDetail.findViewById(R.id.bmapView)).getMap();
		// Two overlays: a Marker at the order's site first, then a Text with its address; the 1e-9
		// tolerance makes the coordinates match almost exactly.
		await(() -> vMap.getOverlays().size() == 2);
		List<Overlay> vShown = vMap.getOverlays();
		assertTrue(vShown.get(0) instanceof Marker);
		assertEquals(39.9042, vShown.get(0).getPosition().latitude, 1e-9);
		assertEquals(116.4074, vShown.get(0).getPosition().longitude, 1e-9);
		// The same address shows on the map and in position_detail, and the distance shows as
		// "1.2".
		assertEquals("北京市中心南方向1.2公里", ((Text) vShown.get(1)).getText());
		assertEquals("北京市中心南方向1.2公里", text(vDetail, R.id.position_detail));
		assertEquals("1.2", text(vDetail, R.id.distance));
		assertEquals(View.VISIBLE, vDetail.findViewById(R.id.MapView).getVisibility());
		assertEquals("待处理", text(vDetail, R.id.rescue_order_status));
	}

	@Test
	public void m4NavigatesInTheBaiduMapAppOrOffersItsDownload() throws Exception {
		CarRescueDetailActivity vDetail = openDetail(6301);
		// With no map app installed, the button asks whether to open the store page, and
		// confirming starts a market VIEW Intent for that package.
		vDetail.findViewById(R.id.btn_onmapfullscreenclick).performClick();
		assertEquals("前往应用市场下载？", alertMessage());
		confirm();
		Intent vMarket = next(vDetail);
		assertEquals(Intent.ACTION_VIEW, vMarket.getAction());
		assertEquals("market://details?id=com.baidu.BaiduMap", vMarket.getDataString());

		PackageInfo vBaiduMap = new PackageInfo();
		vBaiduMap.packageName = "com.baidu.BaiduMap";
		// Once installPackage has registered the package, the same button starts navigation in
		// that app instead.
		shadowOf(vDetail.getPackageManager()).installPackage(vBaiduMap);
		vDetail.findViewById(R.id.btn_onmapfullscreenclick).performClick();
		Intent vNavigate = next(vDetail);
		assertEquals(Intent.ACTION_VIEW, vNavigate.getAction());
		assertEquals("com.baidu.BaiduMap", vNavigate.getPackage());
		// The route uri is checked at its start, for the origin, and in its destination part, for
		// the site and driving mode.
		assertTrue(vNavigate.getDataString(), vNavigate.getDataString().startsWith("bdapp://map/direction?origin=latlng:39.915,116.404"));
		assertTrue(vNavigate.getDataString().contains("destination=39.9042,116.4074&mode=driving"));
	}

	@Test
	public void m5AcceptsThenCompletesTheRescue() throws Exception {
		CarRescueDetailActivity vDetail = openDetail(6301);
		// Accepting changes the button label and shows btn_resend; pressing the same button again
		// completes the rescue.
		assertEquals("救援", text(vDetail, R.id.btn_confirm));
		vDetail.findViewById(R.id.btn_confirm).performClick();
		assertEquals("确定受理此次救援？", alertMessage());
		confirm();
		awaitText(vDetail, R.id.rescue_order_status, "救援中");
		assertEquals("完成", text(vDetail, R.id.btn_confirm));
		assertEquals(View.VISIBLE, vDetail.findViewById(R.id.btn_resend).getVisibility());

		vDetail.findViewById(R.id.btn_confirm).performClick();
		assertEquals("确定已完成此次救援？", alertMessage());
		confirm();
		awaitText(vDetail, R.id.rescue_order_status, "已完成");
		// A completed rescue hides the whole button area.
		assertEquals(View.GONE, vDetail.findViewById(R.id.btn_area).getVisibility());
	}

	@Test
	public void m6CancelsTheRescueWithAReason() throws Exception {
		CarRescueDetailActivity vDetail = openDetail(6302);
		vDetail.findViewById(R.id.btn_oncancel).performClick();
		// pickReason taps row 2 of the reason dialog, and that reason then shows in the cancel
		// remark, whose row becomes visible.
		pickReason(2);
		awaitText(vDetail, R.id.rescue_order_status, "已作废");
		assertEquals("超出救援范围", text(vDetail, R.id.order_cancle_remark));
		assertEquals(View.VISIBLE, vDetail.findViewById(R.id.rl_order_cancel).getVisibility());
	}

	@Test
	public void m7EditsTheRemarkInTheEditor() throws Exception {
		CarRescueDetailActivity vDetail = openDetail(6301);
		editRemark(vDetail, "车辆无法启动，电瓶亏电", "已联系拖车，预计30分钟到达");
		awaitText(vDetail, R.id.remark_content, "已联系拖车，预计30分钟到达");
		// A newly opened detail must show the new text, which proves the remark was saved.
		assertEquals("已联系拖车，预计30分钟到达", text(openDetail(6301), R.id.remark_content));
	}

	@Test
	public void anOrderWithoutASiteShowsTheLocationFailureAndNoMap() throws Exception {
		CarRescueDetailActivity vDetail = openDetail(6303);
		// Idling lets posted work finish before the hint and the map are read.
		idle();
		// The failure is set as the hint, not as the text, of position_detail.
		assertEquals("定位失败，无位置信息", ((TextView) vDetail.findViewById(R.id.position_detail)).getHint().toString());
		assertEquals(View.GONE, vDetail.findViewById(R.id.MapView).getVisibility());
		assertTrue(((MapView) vDetail.findViewById(R.id.bmapView)).getMap().getOverlays().isEmpty());
	}

	@Test
	public void anotherStaffMembersOrderOffersNoActions() throws Exception {
		// Logs in again, replacing the @Before login, so order 6306 belongs to someone else and
		// the screen shows a note instead of the action area.
		request(l -> BUUser.getUser().loginYP("k", activity(), "wangqiang", "111111", l));
		CarRescueDetailActivity vDetail = openDetail(6306);
		assertEquals("您无法处理其他员工的订单！", text(vDetail, R.id.cancel_note));
		assertEquals(View.GONE, vDetail.findViewById(R.id.ll_btn_area).getVisibility());
	}
}
