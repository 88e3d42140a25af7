package com.drarono.cftdealer.activity.order;

import static com.drarono.cftdealer.activity.car_matain.MaintainOrderJobsTest.pressOk;
import static com.drarono.cftdealer.activity.car_owner.CarOwnerJobsTest.message;
import static com.drarono.cftdealer.activity.car_owner.CarOwnerJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.engine.StandInTest;
import com.engine.data.BUOrder;
import com.engine.data.BUOrderList;
import com.engine.data.BUUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs U3–U8: the older order screens, started with the extras their callers pass. */
public class OlderOrderJobsTest extends StandInTest {
	/**
	 * Runs before each test; a test may log in again as another user, as the OrderDealActivity
	 * test does with lina.
	 */
	@Before
	public void logIn() throws Exception {
		request(l -> BUUser.getUser().loginYP("k", activity(), "zhangwei", "123456", l));
	}

	static ListView rows(Activity inActivity) {
		return ((PullToRefreshListView) inActivity.findViewById(R.id.order_list)).getRefreshableView();
	}

	/** A text of the i-th order row, as the list draws it. */
	static String cell(ListView inList, int inIndex, int inId) {
		// getView's position counts header views, so their number is added to make index 0 the
		// first order; the row is built anew from the adapter, not taken from the screen.
		View vCell = inList.getAdapter().getView(inList.getHeaderViewsCount() + inIndex, null, inList);
		return ((TextView) vCell.findViewById(inId)).getText().toString();
	}

	static OrderDetailActivity openDetail(Intent inIntent) throws Exception {
		final OrderDetailActivity vDetail = Robolectric.buildActivity(OrderDetailActivity.class, inIntent).setup().get();
		// isLoading stays true until the detail's request answers, so callers get a filled screen.
		await(() -> !vDetail.isLoading());
		return vDetail;
	}

	/** The extras a list passes for one of its orders (as the order lists carry it). */
	static Intent detailIntent(long inOrderID, String inIsHis) throws Exception {
		final BUOrderList vList = new BUOrderList();
		request(l -> vList.getOrderListSearch("s", activity(), String.valueOf(inOrderID), "zhangwei", 10, "1", l));
		return new Intent().putExtra("FromType", "1").putExtra("ButtonStatus", 1).putExtra("IsHis", inIsHis)
				.putExtra("BUOrder", vList.mOrderItemList.get(0).toJsonString());
	}

	/** Passes a finished screen's result back to the one that started it. */
	static void giveBack(Activity inCaller, IntentForResult inStarted, Activity inDone) {
		// receiveResult delivers the finished screen's result code and data to the caller's
		// onActivityResult; the request intent tells which started screen is answering.
		shadowOf(inCaller).receiveResult(inStarted.intent, shadowOf(inDone).getResultCode(), shadowOf(inDone).getResultIntent());
	}

	@Test
	public void u3_allocationListsOpenAndAnOrderIsReassigned() throws Exception {
		final OrderInfoListActivity vList = Robolectric.buildActivity(OrderInfoListActivity.class,
				new Intent().putExtra("FromType", "0")).setup().get();
		final ListView vRows = rows(vList);
		// 1 + 2: the count includes one header row, then the two orders of the first tab.
		await(() -> vRows.getAdapter().getCount() == 1 + 2);
		assertEquals("林峰", cell(vRows, 0, R.id.textview_username));
		vList.findViewById(R.id.button_order1).performClick();
		await(() -> vRows.getAdapter().getCount() == 1 + 3);
		assertEquals("订单分配给：王强", cell(vRows, 0, R.id.textview_orderstatu));

		// Position 1 is the first order after the header.
		shadowOf(vRows).performItemClick(1);
		IntentForResult vStarted = shadowOf(vList).getNextStartedActivityForResult();
		final OrderDetailActivity vDetail = openDetail(vStarted.intent);
		assertEquals("重新分派", text(vDetail, R.id.button_deal4));
		vDetail.findViewById(R.id.button_deal4).performClick();
		IntentForResult vResendIntent = shadowOf(vDetail).getNextStartedActivityForResult();
		final OrderResendActivity vResend = Robolectric.buildActivity(OrderResendActivity.class, vResendIntent.intent).setup().get();
		final ListView vUsers = (ListView) vResend.findViewById(R.id.listview_user);
		await(() -> vUsers.getAdapter().getCount() == 2);
		shadowOf(vUsers).performItemClick(0);
		vResend.findViewById(R.id.button_confirm).performClick();
		// Success is reported in an alert dialog, so this waits until one shows with this message
		// before pressing OK.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "订单已分派".equals(message()));
		pressOk();
		// Results go back innermost first: the resend result makes the detail finish, then the
		// detail's result makes the list reload, where the order's status now names the new
		// assignee.
		giveBack(vDetail, vResendIntent, vResend);
		assertTrue(vDetail.isFinishing());
		giveBack(vList, vStarted, vDetail);
		await(() -> vRows.getAdapter().getCount() == 1 + 3 && "订单分配给：李娜".equals(cell(vRows, 0, R.id.textview_orderstatu)));
	}

	@Test
	public void u3_u4_orderDealHostsTheProcessListAndAConfirmedOrderMovesOn() throws Exception {
		request(l -> BUUser.getUser().loginYP("k", activity(), "lina", "654321", l));
		OrderDealActivity vDeal = Robolectric.buildActivity(OrderDealActivity.class).setup().get();
		// OrderDealActivity hosts the list in its own local activity manager under the id
		// OrderList.
		final OrderInfoListActivity vList = (OrderInfoListActivity) vDeal.getLocalActivityManager().getActivity("OrderList");
		final ListView vRows = rows(vList);
		await(() -> vRows.getAdapter().getCount() == 1 + 1);
		assertEquals("黄磊", cell(vRows, 0, R.id.textview_username));

		shadowOf(vRows).performItemClick(1);
		IntentForResult vStarted = shadowOf(vList).getNextStartedActivityForResult();
		OrderDetailActivity vDetail = openDetail(vStarted.intent);
		vDetail.findViewById(R.id.button_deal1).performClick();
		IntentForResult vConfirmIntent = shadowOf(vDetail).getNextStartedActivityForResult();
		OrderConfirmActivity vConfirm = Robolectric.buildActivity(OrderConfirmActivity.class, vConfirmIntent.intent).setup().get();
		vConfirm.findViewById(R.id.button_confirm).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "订单已确认".equals(message()));
		pressOk();
		giveBack(vDetail, vConfirmIntent, vConfirm);
		assertEquals(Activity.RESULT_OK, shadowOf(vDetail).getResultCode());
		giveBack(vList, vStarted, vDetail);
		// After confirming, the first tab holds only its header and its counter reads (0); the
		// order shows up on the second tab with the status 预约成功.
		await(() -> vRows.getAdapter().getCount() == 1 && "(0)".equals(text(vList, R.id.textview_button0_count)));
		vList.findViewById(R.id.button_order1).performClick();
		await(() -> vRows.getAdapter().getCount() == 1 + 1 && "预约成功".equals(cell(vRows, 0, R.id.textview_orderstatu)));
	}

	@Test
	public void u5_historyListsFinishedOrdersByStatusAndOpensOneReadOnly() throws Exception {
		final OrderListHisActivity vHis = Robolectric.buildActivity(OrderListHisActivity.class).setup().get();
		final ListView vRows = rows(vHis);
		await(() -> vRows.getAdapter().getCount() == 1 + 3);
		// The history list opens on all three finished orders; button_order80 narrows it to the
		// cancelled one.
		assertEquals("已取消", text(vHis, R.id.textview_button80));
		vHis.findViewById(R.id.button_order80).performClick();
		await(() -> vRows.getAdapter().getCount() == 1 + 1);
		shadowOf(vRows).performItemClick(1);
		OrderDetailActivity vDetail = openDetail(shadowOf(vHis).getNextStartedActivityForResult().intent);
		assertEquals("已取消", text(vDetail, R.id.textview_order_status));
		// A history order opens read-only: the detail hides its whole button row.
		assertEquals(View.GONE, vDetail.findViewById(R.id.layout_button).getVisibility());
	}

	@Test
	public void u6_searchByPhoneFindsOrdersAndAnEmptyWordIsRefused() throws Exception {
		OrderSearchActivity vSearch = Robolectric.buildActivity(OrderSearchActivity.class,
				new Intent().putExtra("FromType", "0")).setup().get();
		vSearch.findViewById(R.id.button_confirm).performClick();
		// A search with no phone number is refused with this prompt.
		assertEquals("请输入您要搜索的手机号", message());
		((EditText) vSearch.findViewById(R.id.edittext_search)).setText("13800000001");
		vSearch.findViewById(R.id.button_confirm).performClick();
		final ListView vRows = (ListView) vSearch.findViewById(R.id.listview_order);
		await(() -> vRows.getAdapter().getCount() == 2);
		assertEquals("订单分配给：张伟", cell(vRows, 1, R.id.textview_orderstatu));
		shadowOf(vRows).performItemClick(0);
		Intent vNext = shadowOf(vSearch).getNextStartedActivityForResult().intent;
		// The row's order travels as JSON under BUOrder; decoding it must give order 5001.
		assertEquals(5001L, BUOrder.Json2BUOrder(vNext.getStringExtra("BUOrder")).mOrderID);
	}

	@Test
	public void u7_oldDetailCancelsWithAReasonAndRefusesAnEmptyOne() throws Exception {
		OrderDetailActivity vDetail = openDetail(detailIntent(5005, "N"));
		vDetail.findViewById(R.id.button_deal3).performClick();
		IntentForResult vStarted = shadowOf(vDetail).getNextStartedActivityForResult();
		OrderCancleActivity vCancel = Robolectric.buildActivity(OrderCancleActivity.class, vStarted.intent).setup().get();
		EditText vRemark = (EditText) vCancel.findViewById(R.id.edit_remark);
		assertEquals("客户临时有事", vRemark.getText().toString());// the preselected reason 1 can be sent
		// Clearing the text leaves no reason, so the confirm below must be refused.
		vRemark.setText("");
		vCancel.findViewById(R.id.button_confirm).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "请选择取消原因".equals(message()));

		shadowOf(vCancel).setCurrentFocus(vRemark);// Robolectric reports only a focus set on the shadow
		// ll_advice2 picks the second preset reason, which the reopened history detail then shows
		// as its remark.
		vCancel.findViewById(R.id.ll_advice2).performClick();
		vCancel.findViewById(R.id.button_confirm).performClick();
		await(() -> "订单已经作废".equals(message()));
		pressOk();
		giveBack(vDetail, vStarted, vCancel);
		assertEquals(Activity.RESULT_OK, shadowOf(vDetail).getResultCode());
		// Reopened as history (IsHis "Y"), since the cancelled order has left the open orders.
		OrderDetailActivity vAgain = openDetail(detailIntent(5005, "Y"));
		assertEquals("已取消", text(vAgain, R.id.textview_order_status));
		assertEquals("客户已到其他店处理", text(vAgain, R.id.textview_remark));
	}

	@Test
	public void u7_oldDetailCompletesPlainlyOrWithTheBookingCodeAndOpensItsLog() throws Exception {
		request(l -> new BUOrder(5001, 10, "").DealConfirm("5001", activity(), "zhangwei", "", "", l));
		final OrderDetailActivity vPlain = openDetail(detailIntent(5001, "N"));
		vPlain.findViewById(R.id.layout_order_status).performClick();
		// The status row opens the order's log screen, OrderOperActivity.
		assertEquals(OrderOperActivity.class.getName(), shadowOf(vPlain).getNextStartedActivity().getComponent().getClassName());
		vPlain.findViewById(R.id.button_deal2).performClick();
		assertEquals("确定完成订单吗？", message());
		pressOk();
		await(() -> vPlain.isFinishing());

		final OrderDetailActivity vPaid = openDetail(detailIntent(5006, "N"));
		vPaid.findViewById(R.id.button_deal2).performClick();
		// Completing order 5006 opens a code dialog instead of a plain prompt: its resend button
		// sends the code message, counted in order_code_msgs, and its confirm checks the typed
		// code.
		Dialog vCodeDialog = ShadowDialog.getLatestDialog();
		vCodeDialog.findViewById(R.id.resend_msg).performClick();
		await(() -> sServer.table("order_code_msgs").size() == 1);
		((EditText) vCodeDialog.findViewById(R.id.check_id)).setText("QR5006");
		vCodeDialog.findViewById(R.id.btn_confirm).performClick();
		await(() -> vPaid.isFinishing());
		final ListView vDone = rows(Robolectric.buildActivity(OrderListHisActivity.class).setup().get());
		// The history list now holds five orders after the header, the two completed in this test
		// among them.
		await(() -> vDone.getAdapter().getCount() == 1 + 5);
	}

	@Test
	public void u8_scannedOrderIsCompletedWithItsCode() throws Exception {
		// The scan screen takes the order id, type, code and a boolean IsHis as extras, unlike the
		// list detail's string IsHis.
		Intent vIntent = new Intent().putExtra("OrderID", 5002).putExtra("OrderType", "").putExtra("OrderCode", "QR5002")
				.putExtra("IsHis", false);
		final OrderDetail4SweepActivity vSweep = Robolectric.buildActivity(OrderDetail4SweepActivity.class, vIntent).setup().get();
		await(() -> "李强".equals(text(vSweep, R.id.textview_username)));
		// A scanned order offers only completion: button_deal1 stays hidden.
		assertEquals(View.GONE, vSweep.findViewById(R.id.button_deal1).getVisibility());
		vSweep.findViewById(R.id.button_deal2).performClick();
		pressOk();
		await(() -> vSweep.isFinishing());
		// Reopened as history to read the stored status.
		assertEquals("已完成", text(openDetail(detailIntent(5002, "Y")), R.id.textview_order_status));
	}
}
