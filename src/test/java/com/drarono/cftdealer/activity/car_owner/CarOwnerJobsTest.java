package com.drarono.cftdealer.activity.car_owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.drarono.cftdealer.activity.message.CFTChatActivity;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.model.Person;
import com.drarono.wheel.widget.WheelView;
import com.engine.StandInTest;
import com.engine.data.BUUser;
import com.engine.data.CarOwnerCarInfo;
import com.engine.data.CarOwnerInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Jobs F1–F10: zhangwei's car owners, one owner's details and cars, and the edits on them. */
public class CarOwnerJobsTest extends StandInTest {
	@Before
	public void logIn() throws Exception {
		request(l -> BUUser.getUser().loginYP("k", activity(), "zhangwei", "123456", l));
	}

	private static String text(android.app.Activity inActivity, int inId) {
		return ((TextView) inActivity.findViewById(inId)).getText().toString();
	}

	private static CarOwnerDetailActivity openOwner(long inCustomID) throws Exception {
		Intent vIntent = new Intent().putExtra("CustomID", inCustomID);
		final CarOwnerDetailActivity vDetail = Robolectric.buildActivity(CarOwnerDetailActivity.class, vIntent).setup().get();
		await(() -> vDetail.findViewById(R.id.carownerinfo).getVisibility() == View.VISIBLE);
		return vDetail;
	}

	private static ListView cars(CarOwnerDetailActivity inDetail) {
		return (ListView) inDetail.findViewById(R.id.carowner_detail_l);
	}

	private static CarOwnerCarInfo car(CarOwnerDetailActivity inDetail, int inPosition) {
		return (CarOwnerCarInfo) cars(inDetail).getAdapter().getItem(inPosition);
	}

	/** Taps a control of one car row (the adapter's own row view). */
	private static void tapCar(CarOwnerDetailActivity inDetail, int inPosition, int inId) {
		ListView vList = cars(inDetail);
		vList.getAdapter().getView(inPosition, null, vList).findViewById(inId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the input dialog now showing and presses its left (确定) button. */
	private static void typeInDialog(String inText) {
		AlertDialog vDialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText vEdit = findEdit((ViewGroup) vDialog.getWindow().getDecorView());
		vEdit.setText(inText);
		vDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static EditText findEdit(ViewGroup inGroup) {
		for (int i = 0; i < inGroup.getChildCount(); i++) {
			View vChild = inGroup.getChildAt(i);
			if (vChild instanceof EditText) {
				return (EditText) vChild;
			}
			if (vChild instanceof ViewGroup && findEdit((ViewGroup) vChild) != null) {
				return findEdit((ViewGroup) vChild);
			}
		}
		return null;
	}

	@Test
	public void f1_ownerListFiltersByTheWheelAndOpensAnOwner() throws Exception {
		Intent vIntent = new Intent().putExtra("FromType", "0").putExtra("TitleName", "车主管理");
		final CarOwnerListActivity vList = Robolectric.buildActivity(CarOwnerListActivity.class, vIntent).setup().get();
		await(() -> "全部车主".equals(text(vList, R.id.carowner_filter)));
		final ListView vRows = ((PullToRefreshListView) vList.findViewById(R.id.chat_pulltorefresh_list)).getRefreshableView();
		await(() -> vRows.getAdapter().getCount() == 1 + 6);
		assertEquals("6人", text(vList, R.id.carowner_num));
		assertEquals("今日跟进(2)", text(vList, R.id.carowner_todo_num));

		vList.findViewById(R.id.carowner_filter).performClick();
		Dialog vSheet = ShadowDialog.getLatestDialog();
		((WheelView) vSheet.findViewById(R.id.whell_level)).setCurrentItem(4);
		vSheet.findViewById(R.id.btn_confirm).performClick();
		await(() -> "新绑定车辆".equals(text(vList, R.id.carowner_filter)));
		await(() -> vRows.getAdapter().getCount() == 1 + 2);
		assertEquals("2人", text(vList, R.id.carowner_num));

		shadowOf(vRows).performItemClick(2);
		Intent vNext = shadowOf(vList).getNextStartedActivity();
		assertEquals(CarOwnerDetailActivity.class.getName(), vNext.getComponent().getClassName());
		assertEquals(2007L, vNext.getLongExtra("CustomID", 0));
	}

	/** Types a search word and lets the screen's pause after typing (real time) pass. */
	private static void search(EditText inEditor, String inWord) throws Exception {
		inEditor.setText(inWord);
		Thread.sleep(520);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	@Test
	public void f2_searchFindsOwnersByNameOrPlateAndOpensOne() throws Exception {
		final CarOwnerSearchActivity vSearch = Robolectric.buildActivity(CarOwnerSearchActivity.class).setup().get();
		EditText vEditor = (EditText) vSearch.findViewById(R.id.carowner_search_editer);
		final ListView vRows = (ListView) vSearch.findViewById(R.id.carowner_serach_list);
		// The typing user's focus (Robolectric's activity reports only a focus set on its shadow).
		vEditor.requestFocus();
		shadowOf(vSearch).setCurrentFocus(vEditor);
		search(vEditor, "京A12345");
		await(() -> vRows.getAdapter().getCount() == 1);
		search(vEditor, "磊");
		await(() -> vRows.getAdapter().getCount() == 1 && ((CarOwnerInfo) vRows.getAdapter().getItem(0)).CustomID == 2005);
		shadowOf(vRows).performItemClick(0);
		Intent vNext = shadowOf(vSearch).getNextStartedActivity();
		assertEquals(2005L, vNext.getLongExtra("CustomID", 0));

		search(vEditor, "没有这个人");
		await(() -> vSearch.findViewById(R.id.search_noresult).getVisibility() == View.VISIBLE);
		assertEquals(0, vRows.getAdapter().getCount());
	}

	@Test
	public void f3_f4_ownerShowsHisCarsAndACarIsMarkedInvalidThenValid() throws Exception {
		final CarOwnerDetailActivity vDetail = openOwner(2005);
		assertEquals("黄磊", text(vDetail, R.id.carowner_name));
		assertEquals("13800000005", text(vDetail, R.id.carowner_phone));
		assertEquals("有两台车", text(vDetail, R.id.remark_content));
		assertEquals(2, cars(vDetail).getAdapter().getCount());
		assertEquals("Y", car(vDetail, 0).IsValid);
		assertEquals("N", car(vDetail, 1).IsValid);

		tapCar(vDetail, 0, R.id.carowner_car_disablebtn);
		AlertDialog vAsk = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定将此车辆标记为无效车辆？", shadowOf(vAsk).getTitle().toString());
		vAsk.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "N".equals(car(vDetail, 0).IsValid) && "N".equals(car(vDetail, 1).IsValid));

		tapCar(vDetail, 1, R.id.carowner_car_disablebtn);
		final long vCarID = car(vDetail, 1).CustomCarID;
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> car(vDetail, 0).CustomCarID == vCarID && "Y".equals(car(vDetail, 0).IsValid));
	}

	@Test
	public void f5_nextMaintenanceDateAndMileageAreSetOnACar() throws Exception {
		final CarOwnerDetailActivity vDetail = openOwner(2001);
		tapCar(vDetail, 0, R.id.carowner_next_matain_time);
		DatePickerDialog vPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		vPicker.updateDate(2030, 0, 15);
		vPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "2030-01-15".equals(car(vDetail, 0).NextMaintainTime));

		tapCar(vDetail, 0, R.id.carowner_car_newxt_yanghulicheng);
		assertEquals("15000", findEdit((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
				.getText().toString());
		typeInDialog("30000");
		await(() -> "30000".equals(car(vDetail, 0).NextMaintainMileage));
	}

	@Test
	public void f6_ownerNameAndPhoneAreEditedAndAnEmptyNameIsRefused() throws Exception {
		final CarOwnerDetailActivity vDetail = openOwner(2002);
		vDetail.findViewById(R.id.carowner_name).performClick();
		typeInDialog("  ");
		assertEquals("姓名不允许为空！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		vDetail.findViewById(R.id.carowner_name).performClick();
		typeInDialog("李强强");
		await(() -> "李强强".equals(text(vDetail, R.id.carowner_name)));

		vDetail.findViewById(R.id.carowner_phone).performClick();
		typeInDialog("13912345678");
		await(() -> "13912345678".equals(text(vDetail, R.id.carowner_phone)));
		assertEquals("13912345678", text(openOwner(2002), R.id.carowner_phone));
	}

	@Test
	public void f7_remarkIsWrittenInTheEditorAndSaved() throws Exception {
		final CarOwnerDetailActivity vDetail = openOwner(2001);
		vDetail.findViewById(R.id.remark).performClick();
		Intent vEditIntent = shadowOf(vDetail).getNextStartedActivityForResult().intent;
		assertEquals("老客户，保养很准时", vEditIntent.getStringExtra("oldvalue"));
		EditActivity vEdit = Robolectric.buildActivity(EditActivity.class, vEditIntent).setup().get();
		((EditText) vEdit.findViewById(R.id.edit_quick_reply_editor)).setText("下周来做保养");
		vEdit.findViewById(R.id.btn_onsaveclick).performClick();
		assertTrue(vEdit.isFinishing());
		assertEquals(23, shadowOf(vEdit).getResultCode());
		// On a device finish() hands the result over at once; EditActivity then takes "value" out
		// of its Intent again, which here is the very object kept as the result.
		Intent vResult = new Intent(shadowOf(vEdit).getResultIntent()).putExtra("value", "下周来做保养");

		shadowOf(vDetail).receiveResult(vEditIntent, 23, vResult);
		await(() -> "下周来做保养".equals(text(vDetail, R.id.remark_content)));
		assertEquals("下周来做保养", text(openOwner(2001), R.id.remark_content));
	}

	@Test
	public void f8_traceRecordsOfTheOwnerAreListedNewestFirst() throws Exception {
		CarOwnerDetailActivity vDetail = openOwner(2001);
		vDetail.findViewById(R.id.carowner_trace_record).performClick();
		Intent vNext = shadowOf(vDetail).getNextStartedActivity();
		assertEquals(2001L, vNext.getLongExtra("customid", 0));
		CarOwnerTraceActivity vTrace = Robolectric.buildActivity(CarOwnerTraceActivity.class, vNext).setup().get();
		final ListView vRows = ((PullToRefreshListView) vTrace.findViewById(R.id.carowner_trace_pulltorefresh_list))
				.getRefreshableView();
		await(() -> vRows.getAdapter().getCount() == 1 + 3);
		assertEquals("修改备注", ((com.engine.data.CarOwnerTraceInfo) vRows.getAdapter().getItem(1)).Operation);
	}

	@Test
	public void f9_callOpensTheDialerWithTheOwnersPhone() throws Exception {
		CarOwnerDetailActivity vDetail = openOwner(2001);
		vDetail.findViewById(R.id.rl_call).performClick();
		AlertDialog vAsk = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("13800000001", shadowOf(vAsk).getMessage().toString());
		vAsk.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent vDial = shadowOf(vDetail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, vDial.getAction());
		assertEquals("tel:13800000001", vDial.getDataString());
	}

	@Test
	public void f9_anOwnerWithoutPhoneCannotBeCalled() throws Exception {
		CarOwnerDetailActivity vDetail = openOwner(2007);
		assertFalse(vDetail.findViewById(R.id.rl_call).isClickable());
		assertEquals("暂无联系方式", ((TextView) vDetail.findViewById(R.id.carowner_phone)).getHint().toString());
	}

	@Test
	public void f10_chatOpensForAnOwnerWhoseFanMayTalk() throws Exception {
		final CarOwnerDetailActivity vDetail = openOwner(2001);
		await(() -> vDetail.findViewById(R.id.rl_chat).isClickable());
		vDetail.findViewById(R.id.rl_chat).performClick();
		Intent vNext = shadowOf(vDetail).getNextStartedActivity();
		assertEquals(CFTChatActivity.class.getName(), vNext.getComponent().getClassName());
		assertEquals("wx_fan_1", ((Person) vNext.getSerializableExtra("person")).getOpenid());

		CarOwnerDetailActivity vNoFan = openOwner(2004);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(vNoFan.findViewById(R.id.rl_chat).isClickable());
		assertNull(shadowOf(vNoFan).getNextStartedActivity());
	}
}
