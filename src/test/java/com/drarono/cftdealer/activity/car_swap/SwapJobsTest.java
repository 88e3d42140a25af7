/*
 * Drives the swap order screens under Robolectric with the steps of CarJobSteps: the two-tab list
 * and its search screen, an order's detail, marking an order done or cancelling it with a reason,
 * editing the remark, and reaching the customer, the dialer and chat. Detail tests open an order
 * by id and wait for its number to show before asserting. The last test logs in as another staff
 * member and checks that confirming an order that is not theirs is refused with an alert and
 * leaves it pending.
 */
package com.drarono.cftdealer.activity.car_swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.car_rescue.CarJobSteps;
import com.drarono.cftdealer.activity.customer.CustomerActivity;
import com.drarono.cftdealer.activity.message.CFTChatActivity;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.model.Person;
import com.engine.data.BUUser;

import org.junit.Test;

/** Jobs O1–O4 (a swap order: view, done or cancel, remark, contact) and U10 (the swap lists nothing starts). */
public class SwapJobsTest extends CarJobSteps {
	/**
	 * Opens the detail with OrderID as a long extra and waits until order_num shows it.
	 */
	private CarSwapDetailActivity openDetail(long inOrderID) throws Exception {
		CarSwapDetailActivity vDetail = open(CarSwapDetailActivity.class, "OrderID", inOrderID);
		awaitText(vDetail, R.id.order_num, String.valueOf(inOrderID));
		return vDetail;
	}

	@Test
	public void u10ListsSwapOrdersByTabAndSearchesThem() throws Exception {
		CarSwapListActivity vList = open(CarSwapListActivity.class, null, 0);
		final ListView vRows = ((PullToRefreshListView) vList.findViewById(R.id.cust_pulltorefresh_list)).getRefreshableView();
		// The header plus three rows, matching tv_left_count.
		await(() -> vRows.getAdapter().getCount() == 4);
		assertRow(vRows, 1, "高远|");
		assertRow(vRows, 3, "张杰|");
		assertEquals("3", text(vList, R.id.tv_left_count));
		assertEquals("2", text(vList, R.id.tv_history_count));
		vList.findViewById(R.id.layout_right).performClick();
		// The history tab holds two orders, so the await asks for the header plus two rows and the
		// new name at row 1.
		await(() -> vRows.getAdapter().getCount() == 3 && row(vRows, 1).contains("陈晨|"));
		// The status has its own text view, so it shows up between two "|" separators in the row
		// text.
		assertRow(vRows, 2, "赵丽|", "|已作废|");
		pick(vRows, 1);
		assertEquals(6403L, next(vList).getLongExtra("OrderID", 0));

		vList.findViewById(R.id.search_area).performClick();
		// The search screen is built from the Intent the list started; open() checks that the
		// Intent targets CarSwapSearchActivity.
		CarSwapSearchActivity vSearch = open(CarSwapSearchActivity.class, next(vList));
		final ListView vFound = (ListView) vSearch.findViewById(R.id.car_rescue_order_serach_list);
		search(vSearch, "大众");
		await(() -> vFound.getAdapter().getCount() == 2);
		assertRow(vFound, 0, "高远|");
		assertRow(vFound, 1, "张杰|");
		pick(vFound, 1);
		Intent vNext = next(vSearch);
		assertEquals(CarSwapDetailActivity.class.getName(), vNext.getComponent().getClassName());
		assertEquals(6401L, vNext.getLongExtra("OrderID", 0));
		// The back button finishes the list screen.
		vList.findViewById(R.id.btn_goback).performClick();
		assertTrue(vList.isFinishing());
	}

	@Test
	public void o1ShowsTheSwapOrder() throws Exception {
		CarSwapDetailActivity vDetail = openDetail(6402);
		assertEquals("李强", text(vDetail, R.id.user_name));
		assertEquals("待处理", text(vDetail, R.id.swap_order_status));
		assertEquals("本田", text(vDetail, R.id.swapcar_brandname));
		assertEquals("雅阁", text(vDetail, R.id.intentcar_serialname));
		assertEquals("想换大一点的车", text(vDetail, R.id.carowner_descraption_detail));
		assertEquals(View.VISIBLE, vDetail.findViewById(R.id.btn_area).getVisibility());
	}

	@Test
	public void o2MarksOneSwapDoneAndCancelsAnotherWithAReason() throws Exception {
		CarSwapDetailActivity vDone = openDetail(6401);
		vDone.findViewById(R.id.btn_onconfirm).performClick();
		assertEquals("确定此订单已成交？", alertMessage());
		confirm();
		awaitText(vDone, R.id.swap_order_status, "已成交");
		// A swap marked done hides its button area.
		assertEquals(View.GONE, vDone.findViewById(R.id.btn_area).getVisibility());

		CarSwapDetailActivity vCancel = openDetail(6402);
		vCancel.findViewById(R.id.btn_oncancel).performClick();
		// Row 1 of the reason dialog becomes the cancel remark.
		pickReason(1);
		awaitText(vCancel, R.id.swap_order_status, "已作废");
		assertEquals("估价未达成一致", text(vCancel, R.id.order_cancle_remark));
	}

	@Test
	public void o3EditsTheSwapRemark() throws Exception {
		CarSwapDetailActivity vDetail = openDetail(6401);
		// This order starts with an empty remark, so the editor gets "" as oldvalue.
		editRemark(vDetail, "", "客户周末到店评估");
		awaitText(vDetail, R.id.remark_content, "客户周末到店评估");
		assertEquals("客户周末到店评估", text(openDetail(6401), R.id.remark_content));
	}

	@Test
	public void o4OpensTheCustomerCallsAndChats() throws Exception {
		CarSwapDetailActivity vDetail = openDetail(6401);
		vDetail.findViewById(R.id.to_user_info).performClick();
		Intent vCustomer = next(vDetail);
		assertEquals(CustomerActivity.class.getName(), vCustomer.getComponent().getClassName());
		assertEquals("3001", vCustomer.getStringExtra("Customid"));

		vDetail.findViewById(R.id.rl_call).performClick();
		// The call alert shows the phone number as its message; confirming starts a DIAL Intent
		// with that number.
		assertEquals("13900000001", alertMessage());
		confirm();
		Intent vDial = next(vDetail);
		assertEquals(Intent.ACTION_DIAL, vDial.getAction());
		assertEquals("tel:13900000001", vDial.getDataString());

		// Waits for the chat row to turn clickable; the chat Intent carries the customer's fan as
		// a Person.
		await(() -> vDetail.findViewById(R.id.rl_chat).isClickable());
		vDetail.findViewById(R.id.rl_chat).performClick();
		Intent vChat = next(vDetail);
		assertEquals(CFTChatActivity.class.getName(), vChat.getComponent().getClassName());
		assertEquals("wx_fan_4", ((Person) vChat.getSerializableExtra("person")).getOpenid());
	}

	@Test
	public void anotherStaffMembersSwapIsRefusedAndStaysOpen() throws Exception {
		request(l -> BUUser.getUser().loginYP("k", activity(), "lina", "654321", l));
		CarSwapDetailActivity vDetail = openDetail(6405);
		vDetail.findViewById(R.id.btn_onconfirm).performClick();
		// Confirming sends the request; the refusal alert may come later, so the test waits for
		// its message and then checks that the status is still pending.
		confirm();
		await(() -> "您无法处理其他员工的订单".equals(alertMessage()));
		assertEquals("待处理", text(vDetail, R.id.swap_order_status));
	}
}
