/*
 * Drives the repair, renewal and recycle-car order screens through reassignment, the operation log
 * and contact with the owner, using the helpers of OrderJobSteps with a user already logged in.
 * Each test opens a detail screen through detail(), which waits until the order number is filled
 * so that later taps act on loaded data. It then follows the started intents into the next screen.
 * Reassignment is checked twice for each order: once through the resend screen's result, and again
 * through a fresh detail screen that reads the new adviser back. The last test logs in as a second
 * user to see how a colleague's orders are shown.
 */
package com.drarono.cftdealer.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.car_owner.CarOwnerDetailActivity;
import com.drarono.cftdealer.activity.message.CFTChatActivity;
import com.drarono.cftdealer.activity.recycle_car.RecycleCarActivity;
import com.drarono.cftdealer.activity.renewal.RenewalActivity;
import com.drarono.cftdealer.activity.repair.RepairActivity;
import com.drarono.model.Person;

import org.junit.Test;

/** Jobs N1–N3: reassigning, the operation log and contacting the owner, from the order screens. */
public class SharedOrderActionJobsTest extends OrderJobSteps {
	/**
	 * The order id goes in as a string extra. The wait returns only once the reply has filled the
	 * order number, because an empty number means the order is still loading.
	 */
	private static Activity detail(Class<? extends Activity> inClass, String inOrderId) throws Exception {
		final Activity vDetail = open(inClass, "OrderID", inOrderId);
		await(() -> !text(vDetail, R.id.tv_order_number).isEmpty());
		return vDetail;
	}

	/** The operation log's rows: name of the step and its note, newest first. */
	private static OrderOperActivity2 log(Intent inIntent) throws Exception {
		final OrderOperActivity2 vLog = open(OrderOperActivity2.class, inIntent);
		// Log rows are added as children of layout_add when the reply arrives, so zero children
		// means the log has not loaded yet.
		await(() -> ((LinearLayout) vLog.findViewById(R.id.layout_add)).getChildCount() > 0);
		return vLog;
	}

	private static String logRow(OrderOperActivity2 inLog, int inRow, int inId) {
		// Rows are indexed in the order they were added, so row 0 is the newest step.
		LinearLayout vRows = (LinearLayout) inLog.findViewById(R.id.layout_add);
		return ((TextView) vRows.getChildAt(inRow).findViewById(inId)).getText().toString();
	}

	/** Picks the first colleague (李娜) and confirms; the screen closes with her name. */
	private static void resendToLina(Intent inIntent) throws Exception {
		final DealResendActivity vResend = open(DealResendActivity.class, inIntent);
		final ListView vUsers = (ListView) vResend.findViewById(R.id.listview_user);
		// Both colleagues must be listed before the first tap, otherwise the confirm would act on
		// an empty list.
		await(() -> vUsers.getAdapter().getCount() == 2);
		// This first confirm is made with nobody chosen, so the screen must refuse with its prompt
		// instead of sending anything.
		tap(vResend, R.id.button_confirm);
		assertEquals("请选择其他顾问后确认", alertMessage());
		pick(vUsers, 0);
		tap(vResend, R.id.button_confirm);
		// The success dialog appears only after the reassign reply, so the test waits for a dialog
		// with that message rather than reading one at once.
		await(() -> alert() != null && "订单已分派".equals(alertMessage()));
		confirm();
		// Confirming the success dialog finishes the screen with RESULT_OK and puts the chosen
		// colleague's nickname in the result intent.
		assertTrue(vResend.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(vResend).getResultCode());
		assertEquals("李娜", shadowOf(vResend).getResultIntent().getStringExtra("NickName"));
	}

	@Test
	public void n1ReassignsEachOrderTypeToAColleague() throws Exception {
		// Each pair holds a detail screen class and the order id it is opened with.
		Object[][] vOrders = {{RepairActivity.class, "6001"}, {RenewalActivity.class, "6101"},
				{RecycleCarActivity.class, "6201"}};
		for (Object[] vOrder : vOrders) {
			@SuppressWarnings("unchecked")
			Activity vDetail = detail((Class<? extends Activity>) vOrder[0], (String) vOrder[1]);
			tap(vDetail, R.id.layout_resend);
			resendToLina(next(vDetail));
			// A new detail screen is opened so that the adviser name comes from a fresh read of
			// the order, not from the screen that started the reassign.
			vDetail = detail((Class<? extends Activity>) vOrder[0], (String) vOrder[1]);
			assertEquals("李娜", text(vDetail, R.id.tv_service_man));
		}
		// The rescue detail passes the same extras.
		resendToLina(new Intent().setClass(activity(), DealResendActivity.class)
				.putExtra("mOrderType", DealResendActivity.RESCUE).putExtra("mOrderID", "6303"));
		// The rescue order is checked only through its log, where the newest row must be the
		// reassign step. The log takes OrderID as a long, while the detail screens take it as a
		// string.
		OrderOperActivity2 vLog = log(new Intent().setClass(activity(), OrderOperActivity2.class).putExtra("OrderID", 6303L));
		assertEquals("改派订单", logRow(vLog, 0, R.id.textview_oper_name));
	}

	@Test
	public void n2ShowsTheOperationLogNewestFirst() throws Exception {
		Activity vDetail = detail(RepairActivity.class, "6002");
		tap(vDetail, R.id.layout_order_status);
		Intent vNext = next(vDetail);
		// The detail screen hands the log the order id as a long. The default of 0 would show that
		// the extra is missing.
		assertEquals(6002L, vNext.getLongExtra("OrderID", 0));
		OrderOperActivity2 vLog = log(vNext);
		// Order 6002 has three steps: row 0 is the newest (completion) and row 2 the oldest (the
		// customer placing the order).
		assertEquals(3, ((LinearLayout) vLog.findViewById(R.id.layout_add)).getChildCount());
		assertEquals("完成订单", logRow(vLog, 0, R.id.textview_oper_name));
		assertEquals("客户下单", logRow(vLog, 2, R.id.textview_oper_name));
		assertEquals("订单编号：6002", text(vLog, R.id.textview_orderid));
	}

	@Test
	public void n3OpensTheOwnerChatsAndCalls() throws Exception {
		final Activity vDetail = detail(RepairActivity.class, "6001");
		tap(vDetail, R.id.ll_view_detail);
		Intent vOwner = next(vDetail);
		assertEquals(CarOwnerDetailActivity.class.getName(), vOwner.getComponent().getClassName());
		// The owner screen receives the customer id as a long under CustomID; 2001 is the owner of
		// order 6001.
		assertEquals(2001L, vOwner.getLongExtra("CustomID", 0));

		// The message button becomes clickable only once the owner's data has loaded; a tap made
		// earlier would have no effect.
		await(() -> vDetail.findViewById(R.id.layout_msg).isClickable());
		tap(vDetail, R.id.layout_msg);
		Intent vChat = next(vDetail);
		assertEquals(CFTChatActivity.class.getName(), vChat.getComponent().getClassName());
		assertEquals("wx_fan_1", ((Person) vChat.getSerializableExtra("person")).getOpenid());

		tap(vDetail, R.id.layout_calling);
		// Calling first shows the phone number as an alert message. Only after the confirm is an
		// ACTION_CALL intent started with a tel: URI.
		assertEquals("13800000001", alertMessage());
		confirm();
		Intent vCall = next(vDetail);
		assertEquals(Intent.ACTION_CALL, vCall.getAction());
		assertEquals("tel:13800000001", vCall.getData().toString());
	}

	@Test
	public void withoutAPhoneOrWeChatTheContactButtonsStayOff() throws Exception {
		Activity vDetail = detail(RecycleCarActivity.class, "6205");
		// Order 6205 has neither a phone number nor a chat id, so both contact buttons stay
		// unclickable and the phone field shows "--".
		assertFalse(vDetail.findViewById(R.id.layout_calling).isClickable());
		assertFalse(vDetail.findViewById(R.id.layout_msg).isClickable());
		assertEquals("--", text(vDetail, R.id.tv_custom_phone));
	}

	@Test
	public void anotherAdvisersOrderShowsTheNoticeInsteadOfTheActions() throws Exception {
		// This login replaces the session opened in @Before, so the orders that follow belong to
		// another adviser.
		request(l -> com.engine.data.BUUser.getUser().loginYP("k", activity(), "wangqiang", "111111", l));
		Activity vRepair = detail(RepairActivity.class, "6003");
		assertEquals("您无法处理其他员工的订单", text(vRepair, R.id.tv_notice));
		// Repair screens put the notice in tv_notice and hide layout_button. Renewal and recycle
		// screens use opt_note and layout_finish instead.
		assertEquals(View.GONE, vRepair.findViewById(R.id.layout_button).getVisibility());
		for (Activity vDetail : new Activity[] {detail(RenewalActivity.class, "6106"), detail(RecycleCarActivity.class, "6202")}) {
			assertEquals("您无法处理其他员工的订单", text(vDetail, R.id.opt_note));
			assertEquals(View.GONE, vDetail.findViewById(R.id.layout_finish).getVisibility());
		}
	}
}
