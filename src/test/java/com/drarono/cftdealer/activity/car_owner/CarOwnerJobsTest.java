/*
 * Drives the car-owner screens under Robolectric: the owner list with its wheel filter, the search
 * screen, an owner's detail with his cars, and the editors, dialer and chat reached from that
 * detail. The @Before method logs in, and each test then builds a screen, waits on a condition
 * until its data shows, acts through clicks or shadowed dialogs, and checks fields or the Intents
 * the screen starts. The dialog helpers reach the latest alert or dialog through Robolectric
 * shadows and idle the main looper after a press, so that work posted by the press runs before the
 * next check. Several tests change an owner and then open him again to see that the change was
 * kept.
 */
package com.drarono.cftdealer.activity.car_owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.drarono.cftdealer.activity.message.CFTChatActivity;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.model.Person;
import com.drarono.wheel.widget.WheelView;
import com.engine.StandInTest;
import com.engine.data.BUUser;
import com.engine.data.CarOwnerCarInfo;
import com.engine.data.CarOwnerInfo;
import com.engine.data.CarOwnerTraceInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Jobs F1–F10: zhangwei's car owners, one owner with his cars, and the edits on them. */
public class CarOwnerJobsTest extends StandInTest {
	/**
	 * Logs in before every test, so that each screen starts with a signed-in user.
	 */
	@Before
	public void logIn() throws Exception {
		request(l -> BUUser.getUser().loginYP("k", activity(), "zhangwei", "123456", l));
	}

	public static String text(Activity inActivity, int inId) {
		return ((TextView) inActivity.findViewById(inId)).getText().toString();
	}

	/**
	 * Builds the detail with CustomID as a long extra and waits until the carownerinfo block is
	 * visible, which marks the owner as loaded.
	 */
	static CarOwnerDetailActivity openOwner(long inCustomID) throws Exception {
		final CarOwnerDetailActivity vDetail = Robolectric.buildActivity(CarOwnerDetailActivity.class,
				new Intent().putExtra("CustomID", inCustomID)).setup().get();
		await(() -> vDetail.findViewById(R.id.carownerinfo).getVisibility() == View.VISIBLE);
		return vDetail;
	}

	/**
	 * Reads the car model from the adapter, so a check sees the data behind a row and not its
	 * rendered text.
	 */
	static CarOwnerCarInfo car(CarOwnerDetailActivity inDetail, int inPosition) {
		return (CarOwnerCarInfo) ((ListView) inDetail.findViewById(R.id.carowner_detail_l)).getAdapter().getItem(inPosition);
	}

	/** Taps a control of one car row (the adapter's own row view). */
	static void tapCar(CarOwnerDetailActivity inDetail, int inPosition, int inId) {
		ListView vList = (ListView) inDetail.findViewById(R.id.carowner_detail_l);
		// getView with a null convertView inflates a new row bound to that position, so its
		// buttons carry the adapter's listeners; idling the main looper then runs whatever the
		// click posted.
		vList.getAdapter().getView(inPosition, null, vList).findViewById(inId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches the view tree depth first for the first EditText. It returns null if the group
	 * holds none, and a null from a nested group lets the loop go on to the next child.
	 */
	public static EditText field(ViewGroup inGroup) {
		for (int i = 0; i < inGroup.getChildCount(); i++) {
			View vChild = inGroup.getChildAt(i);
			EditText vFound = vChild instanceof EditText ? (EditText) vChild
					: vChild instanceof ViewGroup ? field((ViewGroup) vChild) : null;
			if (vFound != null) {
				return vFound;
			}
		}
		return null;
	}

	/** Types into the input dialog now showing and presses 确定. */
	static void typeInDialog(String inText) {
		// Works on the most recent alert, so it must be called right after the tap that opened the
		// input dialog.
		AlertDialog vDialog = ShadowAlertDialog.getLatestAlertDialog();
		// The field is looked up inside the dialog's decor view because the dialog builds its own
		// content view.
		field((ViewGroup) vDialog.getWindow().getDecorView()).setText(inText);
		vDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String message() {
		// Reads the message of the latest alert through its shadow; the refusal and call prompts
		// below are checked with it.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void f1_ownerListFiltersByTheWheelAndOpensAnOwner() throws Exception {
		final CarOwnerListActivity vList = Robolectric.buildActivity(CarOwnerListActivity.class,
				new Intent().putExtra("FromType", "0").putExtra("TitleName", "车主管理")).setup().get();
		final ListView vRows = ((PullToRefreshListView) vList.findViewById(R.id.chat_pulltorefresh_list)).getRefreshableView();
		// The first row is the list header, so 1 + 6 rows means six owners; the label must also
		// show its initial filter before the test goes on.
		await(() -> vRows.getAdapter().getCount() == 1 + 6 && "全部车主".equals(text(vList, R.id.carowner_filter)));
		// The to-do label shows its count in parentheses.
		assertEquals("今日跟进(2)", text(vList, R.id.carowner_todo_num));

		vList.findViewById(R.id.carowner_filter).performClick();
		Dialog vSheet = ShadowDialog.getLatestDialog();
		((WheelView) vSheet.findViewById(R.id.whell_level)).setCurrentItem(4);
		// Item 4 of the level wheel is chosen before confirming; the list then holds the header
		// plus two owners, and the label and the people count change to match.
		vSheet.findViewById(R.id.btn_confirm).performClick();
		await(() -> vRows.getAdapter().getCount() == 1 + 2 && "新绑定车辆".equals(text(vList, R.id.carowner_filter)));
		assertEquals("2人", text(vList, R.id.carowner_num));

		// Position 2 is the second owner under this filter, since the header is at 0; his CustomID
		// 2007 goes out as a long extra.
		shadowOf(vRows).performItemClick(2);
		assertEquals(2007L, shadowOf(vList).getNextStartedActivity().getLongExtra("CustomID", 0));
	}

	@Test
	public void f2_searchFindsOwnersByPlateOrNameAndOpensOne() throws Exception {
		final CarOwnerSearchActivity vSearch = Robolectric.buildActivity(CarOwnerSearchActivity.class).setup().get();
		EditText vEditor = (EditText) vSearch.findViewById(R.id.carowner_search_editer);
		final ListView vRows = (ListView) vSearch.findViewById(R.id.carowner_serach_list);
		vEditor.requestFocus();
		shadowOf(vSearch).setCurrentFocus(vEditor);// Robolectric reports only a focus set on the shadow
		// Two words in turn: the plate must find owner 2001 and the name part owner 2005, and the
		// await picks the expected id from the word.
		for (String vWord : new String[] {"京A12345", "磊"}) {
			vEditor.setText(vWord);
			Thread.sleep(520);// the screen searches once typing has paused (real time)
			// idleFor moves the main looper's clock 600 ms on, so the screen's delayed search runs
			// after the real-time sleep.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			await(() -> vRows.getAdapter().getCount() == 1
					&& ((CarOwnerInfo) vRows.getAdapter().getItem(0)).CustomID == ("磊".equals(vWord) ? 2005 : 2001));
		}
		// Opens the one row left by the last word, owner 2005.
		shadowOf(vRows).performItemClick(0);
		assertEquals(2005L, shadowOf(vSearch).getNextStartedActivity().getLongExtra("CustomID", 0));
	}

	@Test
	public void f3_f4_ownerShowsHisCarsAndACarIsMarkedInvalidThenValid() throws Exception {
		final CarOwnerDetailActivity vDetail = openOwner(2005);
		assertEquals("黄磊", text(vDetail, R.id.carowner_name));
		assertEquals("有两台车", text(vDetail, R.id.remark_content));
		// Car 0 starts valid (Y) and car 1 invalid (N).
		assertEquals("Y", car(vDetail, 0).IsValid);
		assertEquals("N", car(vDetail, 1).IsValid);

		// On a valid car the disable button asks in the alert title whether to mark it invalid;
		// confirming turns IsValid to N.
		tapCar(vDetail, 0, R.id.carowner_car_disablebtn);
		assertEquals("确定将此车辆标记为无效车辆？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "N".equals(car(vDetail, 0).IsValid));

		// The id is kept because the rows change places: once valid again, this car is expected at
		// position 0, so the check matches by CustomCarID and not by position.
		final long vCarID = car(vDetail, 1).CustomCarID;
		tapCar(vDetail, 1, R.id.carowner_car_disablebtn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> car(vDetail, 0).CustomCarID == vCarID && "Y".equals(car(vDetail, 0).IsValid));
	}

	@Test
	public void f5_nextMaintenanceDateAndMileageAreSetOnACar() throws Exception {
		final CarOwnerDetailActivity vDetail = openOwner(2001);
		tapCar(vDetail, 0, R.id.carowner_next_matain_time);
		DatePickerDialog vPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so 0 means January and the stored date reads
		// 2030-01-15.
		vPicker.updateDate(2030, 0, 15);
		vPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "2030-01-15".equals(car(vDetail, 0).NextMaintainTime));

		tapCar(vDetail, 0, R.id.carowner_car_newxt_yanghulicheng);
		// The mileage button opens an input dialog; the typed value is saved as the car's
		// NextMaintainMileage string.
		typeInDialog("30000");
		await(() -> "30000".equals(car(vDetail, 0).NextMaintainMileage));
	}

	@Test
	public void f6_nameAndPhoneAreEditedAndAnEmptyNameIsRefused() throws Exception {
		final CarOwnerDetailActivity vDetail = openOwner(2002);
		vDetail.findViewById(R.id.carowner_name).performClick();
		// A name of only spaces counts as empty and is refused with an alert message.
		typeInDialog("  ");
		assertEquals("姓名不允许为空！", message());

		vDetail.findViewById(R.id.carowner_name).performClick();
		typeInDialog("李强强");
		await(() -> "李强强".equals(text(vDetail, R.id.carowner_name)));
		vDetail.findViewById(R.id.carowner_phone).performClick();
		typeInDialog("13912345678");
		await(() -> "13912345678".equals(text(vDetail, R.id.carowner_phone)));
	}

	@Test
	public void f7_remarkIsWrittenInTheEditorAndSaved() throws Exception {
		final CarOwnerDetailActivity vDetail = openOwner(2001);
		vDetail.findViewById(R.id.remark).performClick();
		// The remark opens EditActivity for a result, with the current remark passed as oldvalue.
		Intent vEditIntent = shadowOf(vDetail).getNextStartedActivityForResult().intent;
		assertEquals("老客户，保养很准时", vEditIntent.getStringExtra("oldvalue"));
		EditActivity vEdit = Robolectric.buildActivity(EditActivity.class, vEditIntent).setup().get();
		((EditText) vEdit.findViewById(R.id.edit_quick_reply_editor)).setText("下周来做保养");
		vEdit.findViewById(R.id.btn_onsaveclick).performClick();
		// Saving sets result code 23, which the detail expects when the result is handed back
		// below.
		assertEquals(23, shadowOf(vEdit).getResultCode());
		// On a device finish() hands the result over at once; EditActivity then takes "value" out
		// of its Intent again, which here is the very object kept as the result.
		Intent vResult = new Intent(shadowOf(vEdit).getResultIntent()).putExtra("value", "下周来做保养");
		// receiveResult hands the result to the detail for the request it started, which then
		// saves and shows the new remark.
		shadowOf(vDetail).receiveResult(vEditIntent, 23, vResult);
		await(() -> "下周来做保养".equals(text(vDetail, R.id.remark_content)));
		// A newly opened detail must show the new remark, which proves it was saved.
		assertEquals("下周来做保养", text(openOwner(2001), R.id.remark_content));
	}

	@Test
	public void f8_traceRecordsOfTheOwnerAreListedNewestFirst() throws Exception {
		CarOwnerDetailActivity vDetail = openOwner(2001);
		vDetail.findViewById(R.id.carowner_trace_record).performClick();
		// The trace screen is built from the Intent that the trace tap started.
		CarOwnerTraceActivity vTrace = Robolectric.buildActivity(CarOwnerTraceActivity.class,
				shadowOf(vDetail).getNextStartedActivity()).setup().get();
		final ListView vRows = ((PullToRefreshListView) vTrace.findViewById(R.id.carowner_trace_pulltorefresh_list))
				.getRefreshableView();
		// Header plus three records; row 1, the first record under the header, is the newest, and
		// its Operation is checked.
		await(() -> vRows.getAdapter().getCount() == 1 + 3);
		assertEquals("修改备注", ((CarOwnerTraceInfo) vRows.getAdapter().getItem(1)).Operation);
	}

	@Test
	public void f9_callOpensTheDialerAndAnOwnerWithoutPhoneCannotBeCalled() throws Exception {
		CarOwnerDetailActivity vDetail = openOwner(2001);
		vDetail.findViewById(R.id.rl_call).performClick();
		// The call alert shows the phone number itself as its message.
		assertEquals("13800000001", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dial Intent posted by the button be started before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent vDial = shadowOf(vDetail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, vDial.getAction());
		assertEquals("tel:13800000001", vDial.getDataString());

		// Owner 2007 has no phone, and his call row is not clickable.
		assertFalse(openOwner(2007).findViewById(R.id.rl_call).isClickable());
	}

	@Test
	public void f10_chatOpensForAnOwnerWhoseFanMayTalk() throws Exception {
		final CarOwnerDetailActivity vDetail = openOwner(2001);
		// Waits for the chat row to turn clickable before tapping it; the chat Intent carries the
		// owner's fan as a Person.
		await(() -> vDetail.findViewById(R.id.rl_chat).isClickable());
		vDetail.findViewById(R.id.rl_chat).performClick();
		Intent vNext = shadowOf(vDetail).getNextStartedActivity();
		assertEquals(CFTChatActivity.class.getName(), vNext.getComponent().getClassName());
		assertEquals("wx_fan_1", ((Person) vNext.getSerializableExtra("person")).getOpenid());
	}
}
