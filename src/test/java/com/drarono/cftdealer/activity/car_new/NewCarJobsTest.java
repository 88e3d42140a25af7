/*
 * Drives the new-car order screens under Robolectric, using the shared steps of CarJobSteps, which
 * log in before each test, open screens, read rows, press alert buttons and hand results back from
 * the editor. The list test checks both tabs, their counts and the order id a tapped row sends on,
 * then builds the search screen from the Intent the list started. Each detail test opens an order
 * by id and waits for its number to show before asserting. One test lowers the page size to check
 * that a pause and resume reloads the list instead of adding to it.
 */
package com.drarono.cftdealer.activity.car_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.car_rescue.CarJobSteps;
import com.drarono.cftdealer.activity.customer.CustomerActivity;
import com.drarono.cftdealer.activity.message.CFTChatActivity;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.model.Person;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Jobs O5–O8 (a new-car order: view, complete or cancel, remark, contact) and U9 (the new-car lists nothing starts). */
public class NewCarJobsTest extends CarJobSteps {
	/**
	 * Opens the detail with OrderID as a long extra, then waits until order_num shows that id, so
	 * later asserts read a loaded order and not the empty layout.
	 */
	private CarNewDetailActivity openDetail(long inOrderID) throws Exception {
		CarNewDetailActivity vDetail = open(CarNewDetailActivity.class, "OrderID", inOrderID);
		awaitText(vDetail, R.id.order_num, String.valueOf(inOrderID));
		return vDetail;
	}

	@Test
	public void u9ListsNewCarOrdersByTabAndSearchesThem() throws Exception {
		CarNewListActivity vList = open(CarNewListActivity.class, null, 0);
		final ListView vRows = ((PullToRefreshListView) vList.findViewById(R.id.cust_pulltorefresh_list)).getRefreshableView();
		// Row positions include the list header, so four rows are the three orders that
		// tv_left_count reports.
		await(() -> vRows.getAdapter().getCount() == 4);
		assertRow(vRows, 1, "张杰|");
		assertRow(vRows, 3, "王芳|");
		assertEquals("3", text(vList, R.id.tv_left_count));
		assertEquals("3", text(vList, R.id.tv_history_count));
		// The history tab also holds three orders, so the row count stays at four; the await
		// therefore waits for a different name at position 1 instead of a count.
		vList.findViewById(R.id.layout_right).performClick();
		await(() -> row(vRows, 1).contains("孙强|"));
		assertRow(vRows, 3, "赵丽|", "14.99万|");
		pick(vRows, 2);
		// Position 2 of the history tab is order 6504, which the row click sends as a long OrderID
		// extra.
		assertEquals(6504L, next(vList).getLongExtra("OrderID", 0));

		vList.findViewById(R.id.search_area).performClick();
		// The search screen is built from the Intent the list started, and open() first asserts
		// that this Intent targets CarNewSearchActivity.
		CarNewSearchActivity vSearch = open(CarNewSearchActivity.class, next(vList));
		final ListView vFound = (ListView) vSearch.findViewById(R.id.car_rescue_order_serach_list);
		search(vSearch, "凯美瑞");
		// The search list has no header, so its two results sit at positions 0 and 1.
		await(() -> vFound.getAdapter().getCount() == 2);
		assertRow(vFound, 0, "张杰|");
		assertRow(vFound, 1, "孙强|");
		pick(vFound, 0);
		Intent vNext = next(vSearch);
		assertEquals(CarNewDetailActivity.class.getName(), vNext.getComponent().getClassName());
		assertEquals(6506L, vNext.getLongExtra("OrderID", 0));
	}

	@Test
	public void u9AReturnToTheListShowsEachOrderOnce() throws Exception {
		// pagesize is static and shared by every test, so the finally block sets it back to 20;
		// with two per page, the first load shows the header plus two orders.
		CarNewListActivity.pagesize = 2;
		try {
			// The controller is kept so that the same activity can be paused and resumed later.
			ActivityController<CarNewListActivity> vController = Robolectric.buildActivity(CarNewListActivity.class).setup();
			CarNewListActivity vList = vController.get();
			final ListView vRows = ((PullToRefreshListView) vList.findViewById(R.id.cust_pulltorefresh_list)).getRefreshableView();
			await(() -> vRows.getAdapter().getCount() == 3);
			((PullToRefreshBase.OnRefreshListener2) ReflectionHelpers.getField(vList, "mListRefreshListener")).onPullUpToRefresh();
			// The pull-up handler is read by reflection from the private mListRefreshListener
			// field; it loads page two, which brings a third order.
			await(() -> vRows.getAdapter().getCount() == 4);
			// After pause and resume the count is back to 3, the header plus page one, so the
			// reload replaced the rows instead of adding them to the four already shown.
			vController.pause().resume();
			await(() -> !vList.isLoading());
			assertEquals(3, vRows.getAdapter().getCount());
		} finally {
			CarNewListActivity.pagesize = 20;
		}
	}

	@Test
	public void o5ShowsTheNewCarOrder() throws Exception {
		CarNewDetailActivity vDetail = openDetail(6501);
		assertEquals("王芳", text(vDetail, R.id.user_name));
		assertEquals("待处理", text(vDetail, R.id.newcar_orderdetail_status));
		assertEquals("雅阁 2023款 260TURBO 精英版", text(vDetail, R.id.newcar_carname));
		assertEquals("想要白色", text(vDetail, R.id.remark_content));
		// A pending order still shows its action buttons.
		assertEquals(View.VISIBLE, vDetail.findViewById(R.id.btn_area).getVisibility());
	}

	@Test
	public void o6CompletesOneOrderAndCancelsAnotherWithAReason() throws Exception {
		CarNewDetailActivity vDone = openDetail(6501);
		// Completing asks for confirmation first; after confirm, the status changes and the
		// completion-time row becomes visible.
		vDone.findViewById(R.id.btn_onconfirm).performClick();
		assertEquals("确定此订单已成交？", alertMessage());
		confirm();
		awaitText(vDone, R.id.newcar_orderdetail_status, "已成交");
		assertEquals(View.VISIBLE, vDone.findViewById(R.id.rl_complete_time).getVisibility());

		CarNewDetailActivity vCancel = openDetail(6503);
		vCancel.findViewById(R.id.btn_oncancel).performClick();
		// pickReason taps row 2 of the reason list dialog, and that reason then shows as the
		// cancel remark.
		pickReason(2);
		awaitText(vCancel, R.id.newcar_orderdetail_status, "已作废");
		assertEquals("预算不足", text(vCancel, R.id.order_cancle_remark));
	}

	@Test
	public void o7EditsTheNewCarRemark() throws Exception {
		CarNewDetailActivity vDetail = openDetail(6501);
		editRemark(vDetail, "想要白色", "想要白色，本月提车");
		awaitText(vDetail, R.id.remark_content, "想要白色，本月提车");
		// A second, newly opened detail must show the new text, which proves the remark was saved
		// and not only shown on the first screen.
		assertEquals("想要白色，本月提车", text(openDetail(6501), R.id.remark_content));
	}

	@Test
	public void o8OpensTheCustomerCallsAndChats() throws Exception {
		CarNewDetailActivity vDetail = openDetail(6506);
		vDetail.findViewById(R.id.to_user_info).performClick();
		// The customer id goes out as a String extra under Customid, unlike the long OrderID.
		assertEquals("3001", next(vDetail).getStringExtra("Customid"));

		vDetail.findViewById(R.id.phone_num).performClick();
		assertEquals("确定要拨打13900000001吗？", alertMessage());
		confirm();
		assertEquals("tel:13900000001", next(vDetail).getDataString());

		// The chat entry is tapped only once it is clickable, which can happen after the order
		// number has shown.
		await(() -> vDetail.findViewById(R.id.rl_chat).isClickable());
		vDetail.findViewById(R.id.rl_chat).performClick();
		Intent vChat = next(vDetail);
		assertEquals(CFTChatActivity.class.getName(), vChat.getComponent().getClassName());
		assertEquals("wx_fan_4", ((Person) vChat.getSerializableExtra("person")).getOpenid());
	}
}
