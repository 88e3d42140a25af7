package com.drarono.cftdealer.activity.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.cftdealer.MainActivity;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.car_matain.CarMatainListActivity;
import com.drarono.cftdealer.activity.car_owner.CarOwnerListActivity;
import com.drarono.cftdealer.activity.car_rescue.CarRescueListActivity;
import com.drarono.cftdealer.activity.data_sale.SaleDataActivity;
import com.drarono.cftdealer.activity.message.CFTChatListActivity;
import com.drarono.cftdealer.activity.recycle_car.RecycleCarListActivity;
import com.drarono.cftdealer.activity.renewal.RenewalListActivity;
import com.drarono.cftdealer.activity.repair.RepairListActivity;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.wheel.widget.WheelView;
import com.engine.StandInTest;
import com.engine.data.BUUser;
import com.engine.data.HomeStatis;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs B1–B7: the 4S home dashboard, the shop overview, the statistics tabs and the comments. */
public class DashboardJobsTest extends StandInTest {
	private void login(String inAccount, String inPassword) throws Exception {
		request(l -> BUUser.getUser().loginYP("k", activity(), inAccount, inPassword, l));
	}

	/** A view's text, "" while the view isn't there yet (a fragment still being put in). */
	static String text(Activity inActivity, int inId) {
		// The cast assumes the id names a TextView; a missing view yields an empty string rather
		// than a NullPointerException, so await conditions can poll before the view exists.
		TextView vView = (TextView) inActivity.findViewById(inId);
		return vView == null ? "" : vView.getText().toString();
	}

	/**
	 * Unlike the Activity overload this one has no null guard: it is used on grid cells whose
	 * layout holds the id, and a missing view throws.
	 */
	static String text(View inView, int inId) {
		return ((TextView) inView.findViewById(inId)).getText().toString();
	}

	/** The home page as the app opens it: MainActivity shows the user's first menu (111) at start. */
	private HomePageActivity openHome() throws Exception {
		// A fresh process: MainActivity keeps the shown view's index in a static field.
		MainActivity.viewindex = -1;
		// setup drives MainActivity through create, start and resume, so the pages it embeds are
		// created by the time this returns.
		MainActivity vMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The embedded pages sit in MainActivity's private mManger field, read by reflection; the
		// home page is registered there under the id newtest.
		LocalActivityManager vManager = ReflectionHelpers.getField(vMain, "mManger");
		final HomePageActivity vHome = (HomePageActivity) vManager.getActivity("newtest");
		// The fan count stays empty until the dashboard's data has arrived, and every assertion
		// after this needs that data.
		await(() -> text(vHome, R.id.tv_fans_num).length() > 0);
		return vHome;
	}

	/**
	 * getNextStartedActivity consumes the intent it returns, so each click must be matched by one
	 * next call or a later check reads a leftover intent; if nothing was started the null result
	 * fails on getComponent.
	 */
	private Intent next(Activity inActivity, Class<?> inClass) {
		Intent vNext = shadowOf(inActivity).getNextStartedActivity();
		assertEquals(inClass.getName(), vNext.getComponent().getClassName());
		return vNext;
	}

	/**
	 * Every list opened from the dashboard must carry FromType "0" and the section title as
	 * TitleName.
	 */
	private Intent nextList(Activity inActivity, Class<?> inClass, String inTitle) {
		Intent vNext = next(inActivity, inClass);
		assertEquals("0", vNext.getStringExtra("FromType"));
		assertEquals(inTitle, vNext.getStringExtra("TitleName"));
		return vNext;
	}

	/** Picks row inIndex on the wheel of the dialog shown last and confirms. */
	static void pickWheel(int inIndex) {
		// Takes the dialog Robolectric recorded last, so this must run right after the click that
		// opens the sheet; the confirm button then applies the wheel's row.
		Dialog vSheet = ShadowDialog.getLatestDialog();
		((WheelView) vSheet.findViewById(R.id.whell_level)).setCurrentItem(inIndex);
		vSheet.findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void b1TheHomeDashboardShowsTheRoleSectionsAndOpensEachList() throws Exception {
		login("zhangwei", "123456");
		HomePageActivity vHome = openHome();
		// RoleID 2047 sees every shop-wide section; the "your" grids belong to roles 1 and 2.
		for (int vId : new int[] {R.id.rl_message, R.id.ll_fans, R.id.ll_total_chezhu, R.id.ll_total_qianke,
				R.id.ll_total_unpressed_orders, R.id.ll_your_unpressed_orders}) {
			// Every shop-wide section, the user's own open orders included, is visible for this
			// role.
			assertEquals(View.VISIBLE, vHome.findViewById(vId).getVisibility());
		}
		assertEquals(View.GONE, vHome.findViewById(R.id.ll_your_chezhu).getVisibility());
		assertEquals(String.valueOf(sServer.table("wx_fans").size()), text(vHome, R.id.tv_fans_num));
		assertEquals(String.valueOf(sServer.table("owners").size()), text(vHome, R.id.tv_total_chezhu_num));
		assertEquals(String.valueOf(sServer.table("customers").size()), text(vHome, R.id.tv_total_qianke_num));

		// Each category cell opens the list filtered to its category.
		HomeStatis vStatis = ReflectionHelpers.getField(vHome, "mHomeStatis");
		GridView vOwners = (GridView) vHome.findViewById(R.id.gv_total_chezhu);
		// At least two cells, so the loop below checks more than one category.
		assertTrue(vOwners.getAdapter().getCount() > 1);
		for (int i = 0; i < vOwners.getAdapter().getCount(); i++) {
			// With a null view performItemClick goes straight to the grid's item listener; cell i
			// must open the owner list filtered by the i-th entry of DealerCCList, so the grid
			// keeps that list's order.
			vOwners.performItemClick(null, i, i);
			Intent vNext = nextList(vHome, CarOwnerListActivity.class, "车主");
			assertEquals(vStatis.DealerCCList.get(i).Type, vNext.getStringExtra("type"));
			assertEquals(vStatis.DealerCCList.get(i).TypeName, vNext.getStringExtra("typename"));
		}
		// The user's own open orders: one cell per order function of the role, in this order.
		GridView vOrders = (GridView) vHome.findViewById(R.id.gv_your_order);
		// Each row holds the label the cell shows, the list screen it opens and the TitleName that
		// screen receives; rows are in grid order, and the grid must hold exactly these five.
		Object[][] vCells = {{"养护订单", CarMatainListActivity.class, "养护订单"}, {"维修订单", RepairListActivity.class, "维修"},
				{"救援订单", CarRescueListActivity.class, "救援"}, {"续保订单", RenewalListActivity.class, "续保"},
				{"收车订单", RecycleCarListActivity.class, "收车"}};
		assertEquals(vCells.length, vOrders.getAdapter().getCount());
		int vSum = 0;
		for (int i = 0; i < vCells.length; i++) {
			// getView builds a fresh cell from the adapter, and clicking that cell must still
			// start the matching list, so each cell carries its own click listener.
			View vCell = vOrders.getAdapter().getView(i, null, vOrders);
			assertEquals(vCells[i][0], text(vCell, R.id.homepage_grid_name));
			// The per-type numbers are summed here; the header total checked after the loop must
			// equal this sum, e.g. cells of 2, 1, 0, 1 and 0 give 4.
			vSum += Integer.parseInt(text(vCell, R.id.homepage_grid_num));
			vCell.performClick();
			nextList(vHome, (Class<?>) vCells[i][1], (String) vCells[i][2]);
		}
		assertEquals(String.valueOf(vSum), text(vHome, R.id.tv_your_unpressed_orders_num));

		// The totals.
		vHome.findViewById(R.id.btn_ontotalcz).performClick();
		// The total-owners button opens the owner list unfiltered: no type extra at all.
		assertNull(nextList(vHome, CarOwnerListActivity.class, "车主").getStringExtra("type"));
		vHome.findViewById(R.id.btn_ontotalorder).performClick();
		// The total-orders button leads to the shop overview rather than an order list, with title
		// 4S店概况.
		nextList(vHome, ShopHomeActivity.class, "4S店概况");
		vHome.findViewById(R.id.rl_message).performClick();
		nextList(vHome, CFTChatListActivity.class, "消息列表");
		// Each row holds a total button, the DataType extra SaleDataActivity must receive and the
		// OrderType it must receive; every one of them opens on Tab 2.
		Object[][] vTotals = {{R.id.btn_ontotalyh, 1, "Y"}, {R.id.btn_ontotalwx, 1, "2"}, {R.id.btn_ontotalxb, 1, "3"},
				{R.id.btn_ontotaljy, 1, "1"}, {R.id.btn_ontotalzh, 2, "4"}};
		for (Object[] vTotal : vTotals) {
			vHome.findViewById((Integer) vTotal[0]).performClick();
			Intent vNext = next(vHome, SaleDataActivity.class);
			assertEquals(vTotal[1], vNext.getIntExtra("DataType", 0));
			assertEquals(2, vNext.getIntExtra("Tab", 0));
			assertEquals(vTotal[2], vNext.getStringExtra("OrderType"));
		}
	}

	@Test
	public void b1ASalesRoleSeesOnlyItsSections() throws Exception {
		login("lina", "654321");
		HomePageActivity vHome = openHome();
		// For lina's role only the potential-customer section shows; the fans, owner totals and
		// order totals are hidden.
		assertEquals(View.VISIBLE, vHome.findViewById(R.id.ll_total_qianke).getVisibility());
		for (int vId : new int[] {R.id.ll_fans, R.id.ll_total_chezhu, R.id.ll_total_unpressed_orders}) {
			assertEquals(View.GONE, vHome.findViewById(vId).getVisibility());
		}
	}

	@Test
	public void b2b3TheShopOverviewOpensTheOwnerAndPotentialStatistics() throws Exception {
		login("zhangwei", "123456");
		HomePageActivity vHome = openHome();
		vHome.findViewById(R.id.btn_ontotalorder).performClick();
		// The shop screen is built from the very intent the home page started, so it gets the
		// extras the app would pass.
		final ShopHomeActivity vShop = Robolectric.buildActivity(ShopHomeActivity.class,
				next(vHome, ShopHomeActivity.class)).setup().get();
		// The fan count fills only when the overview's data has arrived.
		await(() -> text(vShop, R.id.tv_fans_num).length() > 0);
		assertEquals("4S店概况", text(vShop, R.id.textview_title));
		assertEquals(String.valueOf(sServer.table("customers").size()), text(vShop, R.id.tv_qianke_num));
		assertEquals(String.valueOf(sServer.table("owners").size()), text(vShop, R.id.tv_chezhu_num));

		vShop.findViewById(R.id.btn_jump2chezhu).performClick();
		final SaleDataActivity vOwners = Robolectric.buildActivity(SaleDataActivity.class,
				next(vShop, SaleDataActivity.class)).setup().get();
		await(() -> text(vOwners, R.id.tv_customer_count).length() > 0);
		assertEquals("售后数据", text(vOwners, R.id.tv_title));
		// The after-sales count covers only owner_cars rows whose IsValid is Y, not the whole
		// table.
		assertEquals(String.valueOf(sServer.where("owner_cars", "IsValid", "Y").size()),
				text(vOwners, R.id.tv_customer_count));
		// The customer-type block holds exactly five child views on this screen, while the
		// intended-car block holds more than one.
		assertEquals(5, ((LinearLayout) vOwners.findViewById(R.id.ll_custom_type)).getChildCount());
		assertTrue(((LinearLayout) vOwners.findViewById(R.id.ll_intent_car)).getChildCount() > 1);

		// Both jump buttons are clicked on the same shop screen; each click is read off by its own
		// next call.
		vShop.findViewById(R.id.btn_jump2qianke).performClick();
		final SaleDataActivity vPotentials = Robolectric.buildActivity(SaleDataActivity.class,
				next(vShop, SaleDataActivity.class)).setup().get();
		await(() -> text(vPotentials, R.id.tv_customer_count).length() > 0);
		assertEquals("销售数据", text(vPotentials, R.id.tv_title));
		assertEquals(String.valueOf(sServer.table("customers").size()), text(vPotentials, R.id.tv_customer_count));
		assertTrue(((LinearLayout) vPotentials.findViewById(R.id.ll_custom_type)).getChildCount() > 1);
	}

	@Test
	public void b4b5TheOrderAndEmployeeTabsSwitchTypeAndRole() throws Exception {
		login("zhangwei", "123456");
		HomePageActivity vHome = openHome();
		vHome.findViewById(R.id.btn_ontotalwx).performClick();
		final SaleDataActivity vData = Robolectric.buildActivity(SaleDataActivity.class,
				next(vHome, SaleDataActivity.class)).setup().get();
		// The repair total appears only once the list for the type this button passed has loaded,
		// so this waits on the exact value.
		await(() -> text(vData, R.id.uic_order_sum).equals(String.valueOf(sServer.table("orders_repair").size())));
		assertEquals("维修订单", text(vData, R.id.uic_order_type_name));
		// Another after-sales type through the sheet: the first one, 养护订单.
		vData.findViewById(R.id.uic_order_type_layout).performClick();
		// Row 0 of the type wheel is 养护订单; picking it makes the screen reload and show the
		// maintenance orders' count instead.
		pickWheel(0);
		await(() -> text(vData, R.id.uic_order_type_name).equals("养护订单"));
		await(() -> text(vData, R.id.uic_order_sum).equals(String.valueOf(sServer.table("orders_maintain").size())));

		// B5: the employee tab, first role 店长 (one person), then 服务/销售顾问 role 15 (two).
		vData.findViewById(R.id.layout_right).performClick();
		await(() -> text(vData, R.id.tv_saler_count).equals("1"));
		assertEquals("店长", text(vData, R.id.tv_sale_type));
		assertEquals(String.valueOf(sServer.table("users").size()), text(vData, R.id.tv_customer_count));
		vData.findViewById(R.id.ll_sale_type).performClick();
		pickWheel(1);
		await(() -> text(vData, R.id.tv_saler_count).equals("2"));
		// The employee list must hold one row per person of the picked role, matching the count
		// text.
		assertEquals(2, ((ListView) vData.findViewById(R.id.cust_list)).getAdapter().getCount());
	}

	@Test
	public void b6b7CommentsFilteredByRatingOpenOneComment() throws Exception {
		login("zhangwei", "123456");
		// Type B opens the after-sales comment list, titled 售后满意度.
		Intent vIntent = new Intent().putExtra("type", "B");
		final CommentListActivity vList = Robolectric.buildActivity(CommentListActivity.class,
				vIntent.setClass(activity(), CommentListActivity.class)).setup().get();
		await(() -> text(vList, R.id.pingjia_num).equals("3条"));
		assertEquals("售后满意度", text(vList, R.id.title));
		// 差评 only.
		vList.findViewById(R.id.pingjia_filter).performClick();
		// Wheel row 3 is the 差评 rating; after the pick the filter button shows that label and one
		// comment is left.
		pickWheel(3);
		await(() -> text(vList, R.id.pingjia_num).equals("1条"));
		assertEquals("差评", text(vList, R.id.pingjia_filter));
		ListView vListView = ((PullToRefreshListView) vList.findViewById(R.id.chat_pulltorefresh_list)).getRefreshableView();
		// Position 1 is taken as the first comment row, after the refresh header the list keeps at
		// position 0.
		vListView.performItemClick(null, 1, 0);
		Intent vNext = next(vList, CommentDetailActivity.class);
		// The detail is opened by order id, and the only bad-rated comment belongs to order 5002.
		assertEquals(5002L, vNext.getLongExtra("orderid", 0));
		final CommentDetailActivity vDetail = Robolectric.buildActivity(CommentDetailActivity.class, vNext).setup().get();
		// The user name fills once the detail's request has answered; the level and the order
		// handler come with it.
		await(() -> text(vDetail, R.id.user_name).length() > 0);
		assertEquals("李强", text(vDetail, R.id.user_name));
		assertEquals("差评", text(vDetail, R.id.tv_level));
		assertEquals("订单处理人: 张伟", text(vDetail, R.id.processer));
	}
}
