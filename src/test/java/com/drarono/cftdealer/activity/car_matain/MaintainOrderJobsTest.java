/*
 * Drives the maintenance order screens against sServer after logIn: the list and search screens,
 * OrderDetailNewActivity and the screens it starts. A screen started by another is built by hand
 * from the intent its opener recorded, and a result is delivered back with receiveResult.
 * openOrder builds the detail screen for an id and waits until it shows that id; status opens it
 * again to read the status text; pressOk confirms the latest alert. Changes are checked by opening
 * the order afresh, so assertions read what sServer now holds rather than a screen's old state.
 */
package com.drarono.cftdealer.activity.car_matain;

import static com.drarono.cftdealer.activity.car_owner.CarOwnerJobsTest.field;
import static com.drarono.cftdealer.activity.car_owner.CarOwnerJobsTest.message;
import static com.drarono.cftdealer.activity.car_owner.CarOwnerJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.car.CarInfoActivity;
import com.drarono.cftdealer.activity.order.OrderConfirmActivity;
import com.drarono.cftdealer.activity.order.OrderDetailNewActivity;
import com.drarono.cftdealer.activity.order.OrderOperActivity;
import com.drarono.cftdealer.activity.order.OrderResendActivity;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.engine.StandInTest;
import com.engine.data.BUOrder;
import com.engine.data.BUUser;
import com.engine.data.CarMatainOrderInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Jobs H1–H10: the shop's maintenance orders, one order and what is done with it. */
public class MaintainOrderJobsTest extends StandInTest {
	@Before
	public void logIn() throws Exception {
		request(l -> BUUser.getUser().loginYP("k", activity(), "zhangwei", "123456", l));
	}

	/** The order detail as the lists open it. */
	static ActivityController<OrderDetailNewActivity> openOrder(long inOrderID) throws Exception {
		// OrderID is put as a long, and the tests below read it back from started intents with
		// getLongExtra.
		Intent vIntent = new Intent().putExtra("OrderID", inOrderID).putExtra("OrderCode", "").putExtra("isFromQuo", false);
		final ActivityController<OrderDetailNewActivity> vController = Robolectric.buildActivity(OrderDetailNewActivity.class,
				vIntent).setup();
		// The detail arrives after setup, so await polls until order_num shows the id; callers
		// rely on this as the sign that loading finished.
		await(() -> String.valueOf(inOrderID).equals(text(vController.get(), R.id.order_num)));
		return vController;
	}

	static String status(long inOrderID) throws Exception {
		// Builds a new detail screen on each call, so the status reflects sServer after any
		// earlier change.
		return text(openOrder(inOrderID).get(), R.id.textview_order_status);
	}

	public static void pressOk() {
		// Idles the main looper after the click so the button handler's posted work runs before
		// the caller's next check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static long row(ListView inRows, int inIndex) {
		// The adapter has a header at position 0, so the row at inIndex is read from position 1 +
		// inIndex, and index 0 is the first order.
		return ((CarMatainOrderInfo) inRows.getAdapter().getItem(1 + inIndex)).OrderID;
	}

	@Test
	public void h1_listSwitchesTabsAndOpensAnOrder() throws Exception {
		final CarMatainListActivity vList = Robolectric.buildActivity(CarMatainListActivity.class,
				new Intent().putExtra("FromType", "0").putExtra("TitleName", "养护订单")).setup().get();
		final ListView vRows = ((PullToRefreshListView) vList.findViewById(R.id.cust_pulltorefresh_list)).getRefreshableView();
		// Counts include that header: 1 + 10 means ten orders on the first tab.
		await(() -> vRows.getAdapter().getCount() == 1 + 10);
		assertEquals("5", text(vList, R.id.tv_todeal_count));
		assertEquals("5", text(vList, R.id.tv_history_count));

		vList.findViewById(R.id.layout_right).performClick();
		// layout_right and layout_center switch tabs; each await also checks the first row's
		// OrderID, so it waits for the new tab's data instead of passing on a count left from the
		// previous tab.
		await(() -> vRows.getAdapter().getCount() == 1 + 5 && row(vRows, 0) == 5007);
		vList.findViewById(R.id.layout_center).performClick();
		await(() -> vRows.getAdapter().getCount() == 1 + 5 && row(vRows, 0) == 5006);
		// Position 2 is the header plus two rows, i.e. row index 1, which on this tab is order
		// 5005.
		shadowOf(vRows).performItemClick(2);
		assertEquals(5005L, shadowOf(vList).getNextStartedActivity().getLongExtra("OrderID", 0));
	}

	@Test
	public void h2_searchFindsTheCustomersOrdersAndOpensOne() throws Exception {
		final CarMatainSearchActivity vSearch = Robolectric.buildActivity(CarMatainSearchActivity.class).setup().get();
		EditText vEditor = (EditText) vSearch.findViewById(R.id.search_result_editer);
		final ListView vRows = (ListView) vSearch.findViewById(R.id.car_rescue_order_serach_list);
		vEditor.requestFocus();
		shadowOf(vSearch).setCurrentFocus(vEditor);// Robolectric reports only a focus set on the shadow
		vEditor.setText("陈明");
		Thread.sleep(520);// the screen searches once typing has paused (real time)
		// Advances the main looper's clock by 600 ms so a search posted with a delay is run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		await(() -> vRows.getAdapter().getCount() == 2);
		shadowOf(vRows).performItemClick(1);
		assertEquals(5003L, shadowOf(vSearch).getNextStartedActivity().getLongExtra("OrderID", 0));
	}

	@Test
	public void h3_orderShowsItsDetailAndTheButtonsOfItsStatus() throws Exception {
		OrderDetailNewActivity vDetail = openOrder(5002).get();
		assertEquals("预约成功", text(vDetail, R.id.textview_order_status));
		assertEquals("李强", text(vDetail, R.id.textview_username));
		assertEquals("客户要求洗车", text(vDetail, R.id.remark_content));
		assertEquals(View.VISIBLE, vDetail.findViewById(R.id.layout_coupons).getVisibility());
		assertEquals(View.VISIBLE, vDetail.findViewById(R.id.button_deal2).getVisibility());
		assertEquals(View.GONE, vDetail.findViewById(R.id.button_deal1).getVisibility());
		// A second order is opened only to check that its status hides btn_area as a whole.
		assertEquals(View.GONE, openOrder(5003).get().findViewById(R.id.btn_area).getVisibility());
	}

	@Test
	public void h4_appointmentIsConfirmedWithANewDateAndARemarkChangeNeedsAChange() throws Exception {
		OrderDetailNewActivity vDetail = openOrder(5001).get();
		vDetail.findViewById(R.id.button_deal1).performClick();
		// button_deal1 starts OrderConfirmActivity for a result; the recorded intent both builds
		// that screen and later routes its result back.
		ShadowActivity.IntentForResult vStarted = shadowOf(vDetail).getNextStartedActivityForResult();
		OrderConfirmActivity vConfirm = Robolectric.buildActivity(OrderConfirmActivity.class, vStarted.intent).setup().get();
		vConfirm.findViewById(R.id.textview_to4stime_date).performClick();
		DatePickerDialog vPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so the month in the expected time text below is
		// one higher than the index passed here.
		vPicker.updateDate(2030, 2, 9);
		vPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) vConfirm.findViewById(R.id.edit_remark)).setText("请带行驶证");
		vConfirm.findViewById(R.id.button_confirm).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "订单已确认".equals(message()));
		pressOk();
		// The confirm screen's result code and data are handed to the detail screen by hand, after
		// which the detail screen must have set RESULT_OK itself.
		shadowOf(vDetail).receiveResult(vStarted.intent, shadowOf(vConfirm).getResultCode(), shadowOf(vConfirm).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(vDetail).getResultCode());
		OrderDetailNewActivity vAgain = openOrder(5001).get();
		// Confirming with a new date leaves the status as it was; only the stored time changes.
		assertEquals("预约成功", text(vAgain, R.id.textview_order_status));
		assertEquals("2030-03-09 10:00:00", text(vAgain, R.id.textview_to4stime));

		vAgain.findViewById(R.id.remark).performClick();
		Intent vIntent = shadowOf(vAgain).getNextStartedActivityForResult().intent;
		OrderConfirmActivity vRemark = Robolectric.buildActivity(OrderConfirmActivity.class, vIntent).setup().get();
		// Confirming with neither remark nor time changed is refused with an alert message, and
		// the change goes through only after the remark is edited.
		vRemark.findViewById(R.id.button_confirm).performClick();
		assertEquals("备注和时间未修改", message());
		((EditText) vRemark.findViewById(R.id.edit_remark)).setText("请带行驶证和保养手册");
		vRemark.findViewById(R.id.button_confirm).performClick();
		await(() -> "修改成功".equals(message()));
		pressOk();
		assertEquals("请带行驶证和保养手册", text(openOrder(5001).get(), R.id.remark_content));
	}

	@Test
	public void h5_orderIsCancelledWithAFixedReason() throws Exception {
		final OrderDetailNewActivity vDetail = openOrder(5005).get();
		vDetail.findViewById(R.id.button_deal3).performClick();
		// Picking position 1 of the reasons list cancels the order at once and finishes the detail
		// screen; that reason's text must then appear in zuofei_content.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.general_listview)).performItemClick(1);
		await(() -> vDetail.isFinishing());
		OrderDetailNewActivity vAgain = openOrder(5005).get();
		assertEquals("已取消", text(vAgain, R.id.textview_order_status));
		assertEquals("客户关机，联系不上", text(vAgain, R.id.zuofei_content));
	}

	@Test
	public void h6_orderIsCompletedWithMileageOrWithItsBookingCodeWhoseSmsIsResent() throws Exception {
		// Order 5001 is confirmed through BUOrder before the screen opens, so its detail offers
		// button_deal2 to complete it.
		request(l -> new BUOrder(5001, 10, "").DealConfirm("5001", activity(), "zhangwei", "", "", l));
		final OrderDetailNewActivity vDetail = openOrder(5001).get();
		vDetail.findViewById(R.id.button_deal2).performClick();
		AlertDialog vAsk = ShadowAlertDialog.getLatestAlertDialog();
		// The completion dialog's field starts with the stored mileage, 15000.
		assertEquals("15000", field((ViewGroup) vAsk.getWindow().getDecorView()).getText().toString());
		field((ViewGroup) vAsk.getWindow().getDecorView()).setText("16800");
		vAsk.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> vDetail.isFinishing());
		// 16800 is shown in units of ten thousand to one decimal: 16800 / 10000 = 1.68, rounded to
		// 1.7.
		assertEquals("1.7万公里", text(openOrder(5001).get(), R.id.textview_mileage));

		ActivityController<OrderDetailNewActivity> vController = openOrder(5002);
		final OrderDetailNewActivity vCoupon = vController.get();
		vCoupon.findViewById(R.id.button_deal2).performClick();
		Dialog vCodeDialog = ShadowDialog.getLatestDialog();
		// Tapping resend swaps its label to the no-resend notice and adds exactly one row to
		// sServer's order_code_msgs table.
		vCodeDialog.findViewById(R.id.resend_msg).performClick();
		assertEquals(vCoupon.getString(R.string.order_coupon_notice_noresend),
				((TextView) vCodeDialog.findViewById(R.id.resend_msg)).getText().toString());
		await(() -> sServer.table("order_code_msgs").size() == 1);
		((EditText) vCodeDialog.findViewById(R.id.check_id)).setText("QR9999");
		vCodeDialog.findViewById(R.id.btn_confirm).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "预约码错误，请核对后重新输入".equals(message()));
		assertFalse(vCoupon.isFinishing());
		((EditText) vCodeDialog.findViewById(R.id.check_id)).setText("QR5002");
		vCodeDialog.findViewById(R.id.btn_confirm).performClick();
		await(() -> vCoupon.isFinishing());
		vController.pause().stop().destroy();// stops the resend timer
		assertEquals("已完成", status(5002));
	}

	@Test
	public void h7_orderIsReassignedToAnotherAdviser() throws Exception {
		OrderDetailNewActivity vDetail = openOrder(5001).get();
		vDetail.findViewById(R.id.button_deal4).performClick();
		ShadowActivity.IntentForResult vStarted = shadowOf(vDetail).getNextStartedActivityForResult();
		final OrderResendActivity vResend = Robolectric.buildActivity(OrderResendActivity.class, vStarted.intent).setup().get();
		final ListView vUsers = (ListView) vResend.findViewById(R.id.listview_user);
		// The list holds two advisers; confirming before one is chosen is refused, and position 0
		// is then picked as the other adviser.
		await(() -> vUsers.getAdapter().getCount() == 2);
		vResend.findViewById(R.id.button_confirm).performClick();
		assertEquals("请选择其他顾问后确认", message());
		shadowOf(vUsers).performItemClick(0);
		vResend.findViewById(R.id.button_confirm).performClick();
		await(() -> "订单已分派".equals(message()));
		pressOk();
		shadowOf(vDetail).receiveResult(vStarted.intent, shadowOf(vResend).getResultCode(), shadowOf(vResend).getResultIntent());
		// Delivering the reassignment result finishes the detail screen, and the order reopened
		// afterwards names the new adviser.
		assertTrue(vDetail.isFinishing());
		assertEquals("李娜", text(openOrder(5001).get(), R.id.advicer_name));
	}

	@Test
	public void h8_h9_h10_logCarInfoOwnerAndCallOpenFromTheOrder() throws Exception {
		OrderDetailNewActivity vDetail = openOrder(5002).get();
		// layout_order_status opens the order's log, whose steps are added as child views of
		// layout_add once loaded; this order has two.
		vDetail.findViewById(R.id.layout_order_status).performClick();
		OrderOperActivity vOper = Robolectric.buildActivity(OrderOperActivity.class,
				shadowOf(vDetail).getNextStartedActivity()).setup().get();
		final ViewGroup vSteps = (ViewGroup) vOper.findViewById(R.id.layout_add);
		await(() -> vSteps.getChildCount() == 2);
		assertEquals("确认预约", ((TextView) vSteps.getChildAt(0).findViewById(R.id.textview_oper_name)).getText().toString());

		vDetail.findViewById(R.id.layout_car).performClick();
		Intent vCarIntent = shadowOf(vDetail).getNextStartedActivity();
		// layout_car passes the car id as a String extra, unlike the long ids used for orders and
		// owners.
		assertEquals("4002", vCarIntent.getStringExtra("CustomCarID"));
		CarInfoActivity vCar = Robolectric.buildActivity(CarInfoActivity.class, vCarIntent).setup().get();
		assertEquals("京B66880", text(vCar, R.id.uic_car_plate));
		// The car screen shows its mileage in the same ten-thousand unit, so 20000 reads as 2.0.
		assertEquals("2.0万公里", text(vCar, R.id.uic_car_mileage));

		vDetail.findViewById(R.id.ll_view_detail).performClick();
		assertEquals(2002L, shadowOf(vDetail).getNextStartedActivity().getLongExtra("CustomID", 0));
		// button_phone asks first; only the alert's positive button starts ACTION_CALL with a tel:
		// URI of the number it showed.
		vDetail.findViewById(R.id.button_phone).performClick();
		assertEquals("是否拨打电话 13800000002 ?", message());
		pressOk();
		Intent vCall = shadowOf(vDetail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, vCall.getAction());
		assertEquals("tel:13800000002", vCall.getDataString());
	}
}
