package com.drarono.cftdealer.activity.car_matain;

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
import com.drarono.cftdealer.activity.car_owner.CarOwnerDetailActivity;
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

/** Jobs H1–H10: the maintenance orders of the shop, one order and what is done with it. */
public class MaintainOrderJobsTest extends StandInTest {
	@Before
	public void logIn() throws Exception {
		request(l -> BUUser.getUser().loginYP("k", activity(), "zhangwei", "123456", l));
	}

	private static String text(Activity inActivity, int inId) {
		return ((TextView) inActivity.findViewById(inId)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The order detail as the lists open it. */
	private static ActivityController<OrderDetailNewActivity> openOrder(long inOrderID) throws Exception {
		Intent vIntent = new Intent().putExtra("OrderID", inOrderID).putExtra("OrderCode", "").putExtra("isFromQuo", false);
		final ActivityController<OrderDetailNewActivity> vController = Robolectric.buildActivity(OrderDetailNewActivity.class,
				vIntent).setup();
		await(() -> String.valueOf(inOrderID).equals(text(vController.get(), R.id.order_num)));
		return vController;
	}

	/** Presses the left button of the dialog now showing. */
	private static void pressOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static EditText findEdit(ViewGroup inGroup) {
		for (int i = 0; i < inGroup.getChildCount(); i++) {
			View vChild = inGroup.getChildAt(i);
			EditText vFound = vChild instanceof EditText ? (EditText) vChild
					: vChild instanceof ViewGroup ? findEdit((ViewGroup) vChild) : null;
			if (vFound != null) {
				return vFound;
			}
		}
		return null;
	}

	@Test
	public void h1_listSwitchesTabsAndOpensAnOrder() throws Exception {
		Intent vIntent = new Intent().putExtra("FromType", "0").putExtra("TitleName", "养护订单");
		final CarMatainListActivity vList = Robolectric.buildActivity(CarMatainListActivity.class, vIntent).setup().get();
		final ListView vRows = ((PullToRefreshListView) vList.findViewById(R.id.cust_pulltorefresh_list)).getRefreshableView();
		await(() -> vRows.getAdapter().getCount() == 1 + 10);
		assertEquals("10", text(vList, R.id.tv_all_count));
		assertEquals("5", text(vList, R.id.tv_todeal_count));
		assertEquals("5", text(vList, R.id.tv_history_count));

		vList.findViewById(R.id.layout_right).performClick();
		await(() -> vRows.getAdapter().getCount() == 1 + 5 && ((CarMatainOrderInfo) vRows.getAdapter().getItem(1)).OrderID == 5007);
		vList.findViewById(R.id.layout_center).performClick();
		await(() -> vRows.getAdapter().getCount() == 1 + 5 && ((CarMatainOrderInfo) vRows.getAdapter().getItem(1)).OrderID == 5006);

		shadowOf(vRows).performItemClick(2);
		Intent vNext = shadowOf(vList).getNextStartedActivity();
		assertEquals(OrderDetailNewActivity.class.getName(), vNext.getComponent().getClassName());
		assertEquals(5005L, vNext.getLongExtra("OrderID", 0));
	}

	@Test
	public void h2_searchFindsOrdersAndOpensOne() throws Exception {
		final CarMatainSearchActivity vSearch = Robolectric.buildActivity(CarMatainSearchActivity.class).setup().get();
		EditText vEditor = (EditText) vSearch.findViewById(R.id.search_result_editer);
		final ListView vRows = (ListView) vSearch.findViewById(R.id.car_rescue_order_serach_list);
		vEditor.requestFocus();
		shadowOf(vSearch).setCurrentFocus(vEditor);
		vEditor.setText("陈明");
		Thread.sleep(520);// the screen searches once typing has paused (real time)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		await(() -> vRows.getAdapter().getCount() == 2);
		assertEquals(5001L, ((CarMatainOrderInfo) vRows.getAdapter().getItem(0)).OrderID);

		shadowOf(vRows).performItemClick(1);
		Intent vNext = shadowOf(vSearch).getNextStartedActivity();
		assertEquals(5003L, vNext.getLongExtra("OrderID", 0));

		vEditor.setText("无此客户");
		Thread.sleep(520);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		await(() -> vSearch.findViewById(R.id.search_noresult).getVisibility() == View.VISIBLE);
	}

	@Test
	public void h3_orderShowsItsDetailAndTheButtonsOfItsStatus() throws Exception {
		OrderDetailNewActivity vDetail = openOrder(5002).get();
		assertEquals("预约成功", text(vDetail, R.id.textview_order_status));
		assertEquals("李强", text(vDetail, R.id.textview_username));
		assertEquals("13800000002", text(vDetail, R.id.textview_phone));
		assertEquals("客户要求洗车", text(vDetail, R.id.remark_content));
		assertEquals("2.0万公里", text(vDetail, R.id.textview_mileage));
		assertEquals(View.VISIBLE, vDetail.findViewById(R.id.layout_coupons).getVisibility());
		assertEquals(View.VISIBLE, vDetail.findViewById(R.id.button_deal2).getVisibility());
		assertEquals(View.GONE, vDetail.findViewById(R.id.button_deal1).getVisibility());

		OrderDetailNewActivity vDone = openOrder(5003).get();
		assertEquals("已完成", text(vDone, R.id.textview_order_status));
		assertEquals(View.GONE, vDone.findViewById(R.id.btn_area).getVisibility());
	}

	@Test
	public void h4_appointmentIsConfirmedWithANewDate() throws Exception {
		OrderDetailNewActivity vDetail = openOrder(5001).get();
		vDetail.findViewById(R.id.button_deal1).performClick();
		ShadowActivity.IntentForResult vStarted = shadowOf(vDetail).getNextStartedActivityForResult();
		assertEquals("1", vStarted.intent.getStringExtra("OrderOper"));
		OrderConfirmActivity vConfirm = Robolectric.buildActivity(OrderConfirmActivity.class, vStarted.intent).setup().get();
		assertEquals("确认订单", text(vConfirm, R.id.textview_title));
		assertEquals("2024-06-08", text(vConfirm, R.id.textview_to4stime_date));

		vConfirm.findViewById(R.id.textview_to4stime_date).performClick();
		DatePickerDialog vPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		vPicker.updateDate(2030, 2, 9);
		vPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2030-03-09", text(vConfirm, R.id.textview_to4stime_date));
		((EditText) vConfirm.findViewById(R.id.edit_remark)).setText("请带行驶证");
		vConfirm.findViewById(R.id.button_confirm).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "订单已确认".equals(message()));
		pressOk();
		assertEquals(Activity.RESULT_OK, shadowOf(vConfirm).getResultCode());

		shadowOf(vDetail).receiveResult(vStarted.intent, shadowOf(vConfirm).getResultCode(), shadowOf(vConfirm).getResultIntent());
		assertTrue(vDetail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(vDetail).getResultCode());
		OrderDetailNewActivity vAgain = openOrder(5001).get();
		assertEquals("预约成功", text(vAgain, R.id.textview_order_status));
		assertEquals("2030-03-09 10:00:00", text(vAgain, R.id.textview_to4stime));
		assertEquals("请带行驶证", text(vAgain, R.id.remark_content));
	}

	@Test
	public void h4_remarkChangeIsRefusedUnchangedThenSaved() throws Exception {
		OrderDetailNewActivity vDetail = openOrder(5002).get();
		vDetail.findViewById(R.id.remark).performClick();
		Intent vIntent = shadowOf(vDetail).getNextStartedActivityForResult().intent;
		assertEquals("0", vIntent.getStringExtra("OrderOper"));
		OrderConfirmActivity vConfirm = Robolectric.buildActivity(OrderConfirmActivity.class, vIntent).setup().get();
		assertEquals("修改订单备注", text(vConfirm, R.id.textview_title));
		vConfirm.findViewById(R.id.button_confirm).performClick();
		assertEquals("备注和时间未修改", message());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		((EditText) vConfirm.findViewById(R.id.edit_remark)).setText("客户要求洗车和打蜡");
		vConfirm.findViewById(R.id.button_confirm).performClick();
		await(() -> "修改成功".equals(message()));
		pressOk();
		assertTrue(vConfirm.isFinishing());
		assertEquals("客户要求洗车和打蜡", text(openOrder(5002).get(), R.id.remark_content));
	}

	@Test
	public void h5_orderIsCancelledWithAFixedReason() throws Exception {
		final OrderDetailNewActivity vDetail = openOrder(5005).get();
		vDetail.findViewById(R.id.button_deal3).performClick();
		Dialog vSheet = ShadowDialog.getLatestDialog();
		ListView vReasons = (ListView) vSheet.findViewById(R.id.general_listview);
		assertEquals(4, vReasons.getAdapter().getCount());
		shadowOf(vReasons).performItemClick(1);
		await(() -> vDetail.isFinishing());

		OrderDetailNewActivity vAgain = openOrder(5005).get();
		assertEquals("已取消", text(vAgain, R.id.textview_order_status));
		assertEquals(View.VISIBLE, vAgain.findViewById(R.id.zuofei).getVisibility());
		assertEquals("客户关机，联系不上", text(vAgain, R.id.zuofei_content));
	}

	@Test
	public void h6_orderIsCompletedWithMileage() throws Exception {
		// 5001 is first confirmed, so that it can be completed.
		request(l -> new BUOrder(5001, 10, "").DealConfirm("5001", activity(), "zhangwei", "", "", l));
		final OrderDetailNewActivity vDetail = openOrder(5001).get();
		vDetail.findViewById(R.id.button_deal2).performClick();
		AlertDialog vAsk = ShadowAlertDialog.getLatestAlertDialog();
		EditText vMiles = findEdit((ViewGroup) vAsk.getWindow().getDecorView());
		assertEquals("15000", vMiles.getText().toString());
		vMiles.setText("16800");
		vAsk.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> vDetail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(vDetail).getResultCode());
		OrderDetailNewActivity vAgain = openOrder(5001).get();
		assertEquals("已完成", text(vAgain, R.id.textview_order_status));
		assertEquals("1.7万公里", text(vAgain, R.id.textview_mileage));
	}

	@Test
	public void h6_orderWithCouponsIsCompletedWithItsBookingCodeAndTheCodeIsResent() throws Exception {
		ActivityController<OrderDetailNewActivity> vController = openOrder(5002);
		final OrderDetailNewActivity vDetail = vController.get();
		vDetail.findViewById(R.id.button_deal2).performClick();
		Dialog vCodeDialog = ShadowDialog.getLatestDialog();
		TextView vResend = (TextView) vCodeDialog.findViewById(R.id.resend_msg);
		vResend.performClick();
		assertEquals(vDetail.getString(R.string.order_coupon_notice_noresend), vResend.getText().toString());
		await(() -> sServer.table("order_code_msgs").size() == 1);

		((EditText) vCodeDialog.findViewById(R.id.check_id)).setText("QR9999");
		vCodeDialog.findViewById(R.id.btn_confirm).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("预约码错误，请核对后重新输入", message());
		assertFalse(vDetail.isFinishing());

		((EditText) vCodeDialog.findViewById(R.id.check_id)).setText("QR5002");
		vCodeDialog.findViewById(R.id.btn_confirm).performClick();
		await(() -> vDetail.isFinishing());
		vController.pause().stop().destroy();
		assertEquals("已完成", text(openOrder(5002).get(), R.id.textview_order_status));
	}

	@Test
	public void h7_orderIsReassignedToAnotherAdviser() throws Exception {
		OrderDetailNewActivity vDetail = openOrder(5001).get();
		vDetail.findViewById(R.id.button_deal4).performClick();
		ShadowActivity.IntentForResult vStarted = shadowOf(vDetail).getNextStartedActivityForResult();
		final OrderResendActivity vResend = Robolectric.buildActivity(OrderResendActivity.class, vStarted.intent).setup().get();
		final ListView vUsers = (ListView) vResend.findViewById(R.id.listview_user);
		await(() -> vUsers.getAdapter().getCount() == 2);
		vResend.findViewById(R.id.button_confirm).performClick();
		assertEquals("请选择其他顾问后确认", message());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		shadowOf(vUsers).performItemClick(0);
		vResend.findViewById(R.id.button_confirm).performClick();
		await(() -> "订单已分派".equals(message()));
		pressOk();
		assertEquals("李娜", shadowOf(vResend).getResultIntent().getStringExtra("NickName"));

		shadowOf(vDetail).receiveResult(vStarted.intent, shadowOf(vResend).getResultCode(), shadowOf(vResend).getResultIntent());
		assertTrue(vDetail.isFinishing());
		assertEquals("李娜", text(openOrder(5001).get(), R.id.advicer_name));
	}

	@Test
	public void h8_operationLogListsTheOrdersSteps() throws Exception {
		OrderDetailNewActivity vDetail = openOrder(5002).get();
		vDetail.findViewById(R.id.layout_order_status).performClick();
		Intent vNext = shadowOf(vDetail).getNextStartedActivity();
		final OrderOperActivity vOper = Robolectric.buildActivity(OrderOperActivity.class, vNext).setup().get();
		final ViewGroup vSteps = (ViewGroup) vOper.findViewById(R.id.layout_add);
		await(() -> vSteps.getChildCount() == 2);
		assertEquals("订单编号：5002", text(vOper, R.id.textview_orderid));
		assertEquals("确认预约", ((TextView) vSteps.getChildAt(0).findViewById(R.id.textview_oper_name)).getText().toString());
		assertEquals("客户下单", ((TextView) vSteps.getChildAt(1).findViewById(R.id.textview_oper_name)).getText().toString());
	}

	@Test
	public void h9_carInfoShowsTheOrdersCar() throws Exception {
		OrderDetailNewActivity vDetail = openOrder(5002).get();
		vDetail.findViewById(R.id.layout_car).performClick();
		Intent vNext = shadowOf(vDetail).getNextStartedActivity();
		assertEquals(CarInfoActivity.class.getName(), vNext.getComponent().getClassName());
		assertEquals("4002", vNext.getStringExtra("CustomCarID"));
		assertEquals("10", vNext.getStringExtra("DealerID"));
		CarInfoActivity vCar = Robolectric.buildActivity(CarInfoActivity.class, vNext).setup().get();
		assertEquals("京B66880", text(vCar, R.id.uic_car_plate));
		assertEquals("雅阁", text(vCar, R.id.uic_car_serial));
		assertEquals("2.0万公里", text(vCar, R.id.uic_car_mileage));
		assertEquals("李强", text(vCar, R.id.uic_car_owner));
	}

	@Test
	public void h10_ownerOpensAndTheCustomerIsCalled() throws Exception {
		OrderDetailNewActivity vDetail = openOrder(5002).get();
		vDetail.findViewById(R.id.ll_view_detail).performClick();
		Intent vOwner = shadowOf(vDetail).getNextStartedActivity();
		assertEquals(CarOwnerDetailActivity.class.getName(), vOwner.getComponent().getClassName());
		assertEquals(2002L, vOwner.getLongExtra("CustomID", 0));

		vDetail.findViewById(R.id.button_phone).performClick();
		assertEquals("是否拨打电话 13800000002 ?", message());
		pressOk();
		Intent vCall = shadowOf(vDetail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, vCall.getAction());
		assertEquals("tel:13800000002", vCall.getDataString());
	}
}
