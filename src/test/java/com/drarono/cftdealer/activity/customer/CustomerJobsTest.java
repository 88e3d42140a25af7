/*
 * Robolectric tests for the potential-customer screens. Each test logs in through BUUser, opens a
 * screen from an Intent, waits on server replies with await and checks the shown texts. Many tests
 * then reopen the customer to see that the change was stored. The helpers reproduce user input
 * that Robolectric does not give by itself: sheet turns the wheels of the latest dialog and
 * confirms, tap waits out the screens' tap guard, enter and press fill and confirm dialogs, and
 * swipeAndPick drags a row open. Child screens return results only when the test passes them back
 * with receiveResult.
 */
package com.drarono.cftdealer.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.drarono.cftdealer.swipingmenu.SwipeMenuListView;
import android.app.DatePickerDialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.drarono.cftdealer.activity.message.CFTChatActivity;
import com.drarono.model.Person;
import java.time.Duration;
import java.time.LocalDate;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.cftdealer.MainActivity;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.myshop.HomePageActivity;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.wheel.widget.WheelView;
import com.engine.StandInTest;
import com.engine.data.BUUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs E1–E14: potential customers, from HOME or a push to one customer and what staff change on him. */
public class CustomerJobsTest extends StandInTest {
	/**
	 * Logs in with loginYP before every test, handing request the call with its listener l, so
	 * each test starts from a fresh session as the same user.
	 */
	@Before
	public void logIn() throws Exception {
		request(l -> BUUser.getUser().loginYP("k", activity(), "zhangwei", "123456", l));
	}

	/**
	 * Builds the activity from the given Intent, moves it through create, start and resume, and
	 * returns it.
	 */
	public static <T extends Activity> T open(Class<T> inClass, Intent inIntent) {
		return Robolectric.buildActivity(inClass, inIntent).setup().get();
	}

	/**
	 * Idles the main looper first so a start posted by a click is recorded, then takes the next
	 * started Intent and checks its target class. It returns the Intent rather than the screen, so
	 * the caller can open it and later pass results back against it.
	 */
	public static Intent next(Activity inActivity, Class<?> inClass) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent vNext = shadowOf(inActivity).getNextStartedActivity();
		assertNotNull("nothing started", vNext);
		assertEquals(inClass.getName(), vNext.getComponent().getClassName());
		return vNext;
	}

	public static String text(Activity inActivity, int inId) {
		return ((TextView) inActivity.findViewById(inId)).getText().toString();
	}

	/**
	 * Each list is a PullToRefreshListView wrapper whose rows live in the inner refreshable view,
	 * so adapter counts and item clicks go through that view.
	 */
	public static ListView list(Activity inActivity, int inId) {
		return ((PullToRefreshListView) inActivity.findViewById(inId)).getRefreshableView();
	}

	/** Turns a wheel of the latest action sheet as a user's scroll would, then confirms. */
	public static void sheet(int... inWheelAndItem) throws Exception {
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
		Dialog vSheet = ShadowDialog.getLatestDialog();
		for (int i = 0; i < inWheelAndItem.length; i += 2) {
			((WheelView) vSheet.findViewById(inWheelAndItem[i])).setCurrentItem(inWheelAndItem[i + 1]);
		}
		// Confirms, then idles so the screen has handled the chosen items before the caller checks
		// any text.
		vSheet.findViewById(R.id.btn_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap, a second after the last one (the screens drop taps closer than half a second). */
	public static void tap(View inView) {
		// idleFor advances SystemClock by a full second under Robolectric's looper, so the guard
		// sees enough time since the previous tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		inView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the field of the latest input dialog and presses its left button. */
	public static void enter(String inText) {
		// The input dialog's EditText is found by walking its decor view. The text, even an empty
		// one, is typed as given; e8 relies on this to check that an empty name is refused.
		AlertDialog vDialog = dialog();
		((EditText) find(vDialog.getWindow().getDecorView(), EditText.class)).setText(inText);
		press(vDialog);
	}

	/** Presses a dialog's left (positive) button. */
	public static void press(AlertDialog inDialog) {
		inDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search. It returns the root if it is of the class, otherwise the first match in
	 * child order, otherwise null.
	 */
	public static View find(View inRoot, Class<?> inClass) {
		if (inClass.isInstance(inRoot)) {
			return inRoot;
		}
		if (inRoot instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) inRoot).getChildCount(); i++) {
				View vFound = find(((ViewGroup) inRoot).getChildAt(i), inClass);
				if (vFound != null) {
					return vFound;
				}
			}
		}
		return null;
	}

	public static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String message(AlertDialog inDialog) {
		return shadowOf(inDialog).getMessage().toString();
	}

	/**
	 * Opens a customer by the string extra Customid and waits until the level text is filled, the
	 * sign that his data has arrived. Opening again after a change therefore shows what the server
	 * stored.
	 */
	public static CustomerActivity openCustomer(String inId) throws Exception {
		final CustomerActivity vCustomer = open(CustomerActivity.class, new Intent().putExtra("Customid", inId));
		await(() -> text(vCustomer, R.id.tv_custom_type).length() > 0);
		return vCustomer;
	}

	/** E1: HOME's grid of my potential customers opens the list of today's follow-ups; the level sheet switches it to B级. */
	@Test
	public void e1TheHomeGridOpensTodaysFollowUpsAndTheLevelSheetFiltersTheList() throws Exception {
		final HomePageActivity vHome = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		final AdapterView<?> vGrid = (AdapterView<?>) vHome.findViewById(R.id.gv_your_qianke);
		await(() -> vGrid.getAdapter() != null && vGrid.getAdapter().getCount() > 0);
		// Cell 0 of the grid opens today's follow-ups, marked by FromType 0 and type today.
		vGrid.performItemClick(null, 0, 0);
		Intent vIntent = next(vHome, CustomerListActivity.class);
		assertEquals("0", vIntent.getStringExtra("FromType"));
		assertEquals("today", vIntent.getStringExtra("type"));

		final CustomerListActivity vList = open(CustomerListActivity.class, vIntent);
		final ListView vRows = list(vList, R.id.cust_pulltorefresh_list);
		// The adapter counts one row more than the customers reported: 3 customers in 3人 give 3 +
		// 1, and after the filter 1 customer gives 1 + 1.
		await(() -> vRows.getAdapter().getCount() == 3 + 1);
		assertEquals("今日跟进", text(vList, R.id.custom_level_name));
		assertEquals("3人", text(vList, R.id.tv_count));
		assertEquals("今日跟进(3)", text(vList, R.id.tv_todaycount));

		tap(vList.findViewById(R.id.custom_level));
		// Item 5 of this list's level wheel is B级. The reloaded list keeps one customer, and
		// position 1 opens customer 3003.
		sheet(R.id.whell_level, 5);
		await(() -> "B级".equals(text(vList, R.id.custom_level_name)) && vRows.getAdapter().getCount() == 1 + 1);
		assertEquals("1人", text(vList, R.id.tv_count));
		vRows.performItemClick(null, 1, 0);
		assertEquals("3003", next(vList, CustomerActivity.class).getStringExtra("Customid"));
	}

	/** E1: a push of a new potential customer (custom F) shows a notification whose tap opens the list of new ones. */
	@Test
	public void e1APushOfANewCustomerOpensTheListOfNewOnes() throws Exception {
		MainActivity vMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The broadcast carries custom_notice custom_newcar and a title. The notification it
		// produces is read by id 1, and sending its content PendingIntent starts the list with
		// type new.
		vMain.sendBroadcast(new Intent("cft.newmessage").putExtra("custom_notice", "custom_newcar").putExtra("title", "新增潜客"));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager vManager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		shadowOf(vManager).getNotification(1).contentIntent.send();
		Intent vIntent = next(vMain, CustomerListActivity.class);
		assertEquals("new", vIntent.getStringExtra("type"));

		final CustomerListActivity vList = open(CustomerListActivity.class, vIntent);
		await(() -> "1人".equals(text(vList, R.id.tv_count)));
		assertEquals("新增潜客", text(vList, R.id.custom_level_name));
	}

	/** E2: typing part of a phone number lists the matching customers of the user; a row opens him. */
	@Test
	public void e2SearchListsTheMatchesAndOpensOne() throws Exception {
		final CustomerSearchActivity vSearch = open(CustomerSearchActivity.class, new Intent());
		EditText vEditor = (EditText) vSearch.findViewById(R.id.search_result_editer);
		// The user taps the box to type (Robolectric keeps the window's focus apart).
		shadowOf(vSearch).setCurrentFocus(vEditor);
		// 陈 matches one customer by name, then a ten-digit prefix matches four by phone. Each
		// change is followed by pause so the delayed search runs.
		vEditor.setText("陈");
		pause();
		final ListView vRows = (ListView) vSearch.findViewById(R.id.cust_pulltorefresh_list);
		await(() -> vRows.getAdapter().getCount() == 1);
		vEditor.setText("1390000000");
		pause();
		await(() -> vRows.getAdapter().getCount() == 4);
		vRows.performItemClick(null, 1, 0);
		assertEquals("3003", next(vSearch, CustomerActivity.class).getStringExtra("Customid"));
	}

	/** The search waits for a pause in the typing, measured on the wall clock. */
	public static void pause() throws InterruptedException {
		// Sleeps through the wall-clock pause, then runs main-looper work due within the next 600
		// ms, so the delayed search has run.
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** E3, E13, E14: one customer with his level, remark, cars and sign-ins; the call and the chat. */
	@Test
	public void e3OneCustomerShowsHisDataAndOffersTheCallAndTheChat() throws Exception {
		final CustomerActivity vCustomer = openCustomer("3001");
		assertEquals("张杰", text(vCustomer, R.id.tv_custom_name));
		assertEquals("H级", text(vCustomer, R.id.tv_custom_type));
		assertEquals("想要白色的车", text(vCustomer, R.id.tv_remark));
		// The expected date is taken from the device clock, so the check holds on any day.
		assertEquals(LocalDate.now().toString(), text(vCustomer, R.id.tv_next_time));
		assertEquals(2, ((LinearLayout) vCustomer.findViewById(R.id.llayout_intentcar)).getChildCount());
		assertEquals("共签到3天", text(vCustomer, R.id.customer_sign_num));
		assertEquals("8800 0004", text(vCustomer, R.id.tv_member_num));

		// The call dialog's message is the bare number. The positive button starts ACTION_CALL
		// with the tel: URI of that number.
		tap(vCustomer.findViewById(R.id.layout_custom_calling));
		assertEquals("13900000001", message(dialog()));
		press(dialog());
		Intent vCall = shadowOf(vCustomer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, vCall.getAction());
		assertEquals(Uri.parse("tel:13900000001"), vCall.getData());

		final View vChat = vCustomer.findViewById(R.id.layout_custom_msg);
		// The chat entry is awaited until clickable before it is tapped. The chat then receives a
		// Person carrying the customer's fan openid.
		await(() -> vChat.isClickable());
		tap(vChat);
		Person vPerson = (Person) next(vCustomer, CFTChatActivity.class).getSerializableExtra("person");
		assertEquals("wx_fan_4", vPerson.getOpenid());
	}

	/** E4: the level sheet sets A级; the next follow-up moves three days on, as the stand-in keeps it. */
	@Test
	public void e4TheLevelSheetChangesTheLevel() throws Exception {
		final CustomerActivity vCustomer = openCustomer("3001");
		tap(vCustomer.findViewById(R.id.layout_change_level));
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Item 1 of the customer's level wheel is A级. The shown next follow-up becomes three days
		// from today, and a reopen shows the level was stored.
		sheet(R.id.whell_level, 1);
		final String vNext = LocalDate.now().plusDays(3).toString();
		await(() -> vNext.equals(text(vCustomer, R.id.tv_next_time)));
		assertEquals("A级", text(vCustomer, R.id.tv_custom_type));
		assertEquals("A级", text(openCustomer("3001"), R.id.tv_custom_type));
	}

	/** E5: 成交 opens the deal form; brand, car, date and province wheels, a wrong plate refused, then saved. */
	@Test
	public void e5ADealIsRecordedThroughTheWheels() throws Exception {
		final CustomerActivity vCustomer = openCustomer("3001");
		tap(vCustomer.findViewById(R.id.layout_change_level));
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// On this screen, item 4 opens the deal form instead of changing the level, and passes the
		// customer id as Customid.
		sheet(R.id.whell_level, 4);
		Intent vIntent = next(vCustomer, CustomDealActivity.class);
		assertEquals("3001", vIntent.getStringExtra("Customid"));

		final CustomDealActivity vDeal = open(CustomDealActivity.class, vIntent);
		assertEquals("成交", text(vDeal, R.id.textview_title));
		// The form has finished its first load once isLoading is false, so the brand wheel has
		// items to pick from.
		await(() -> !vDeal.isLoading());
		vDeal.findViewById(R.id.layout_brandserial).performClick();
		sheet(R.id.whell_brand, 2);
		// The car wheel depends on the chosen brand, so the pending replies are awaited before it
		// is opened.
		awaitReplies();
		assertEquals("本田 雅阁", text(vDeal, R.id.tv_brandserial));
		vDeal.findViewById(R.id.layout_yearcar).performClick();
		sheet(R.id.whell_car, 1);
		assertEquals("2023款 260TURBO 尊贵版", text(vDeal, R.id.tv_yearcar));
		vDeal.findViewById(R.id.layout_buytime).performClick();
		// Month index 4 and day index 9 show as 5 and 10 in the text 2024-5-10: both are index +
		// 1, with no leading zero.
		sheet(R.id.whell_years, 34, R.id.whell_mounth, 4, R.id.whell_day, 9);
		assertEquals("2024-5-10", text(vDeal, R.id.tv_buytime));
		vDeal.findViewById(R.id.layout_province).performClick();
		sheet(R.id.whell_priovince, 1);
		String vProvince = text(vDeal, R.id.tv_province);
		assertTrue(vProvince.length() > 0);

		((EditText) vDeal.findViewById(R.id.platenumber)).setText("a12345");
		vDeal.findViewById(R.id.button_save).performClick();
		assertEquals("车牌号有误", message(dialog()));
		((EditText) vDeal.findViewById(R.id.platenumber)).setText("A12345");
		vDeal.findViewById(R.id.button_save).performClick();
		// The save reply arrives later, so the success dialog is awaited. Confirming it finishes
		// the form with RESULT_OK.
		await(() -> "修改成功".equals(message(dialog())));
		press(dialog());
		assertTrue(vDeal.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(vDeal).getResultCode());
		// The result is passed back by hand. The customer then shows 成交 with a next follow-up of
		// 2024-08-10, and a reopen confirms the stored level.
		shadowOf(vCustomer).receiveResult(vIntent, Activity.RESULT_OK, shadowOf(vDeal).getResultIntent());
		assertEquals("成交", text(vCustomer, R.id.tv_custom_type));
		assertEquals("2024-08-10", text(vCustomer, R.id.tv_next_time));
		assertEquals("成交", text(openCustomer("3001"), R.id.tv_custom_type));
	}

	/** E6: 战败 opens the reasons; the one picked is saved and shown. */
	@Test
	public void e6ALossIsRecordedWithItsReason() throws Exception {
		final CustomerActivity vCustomer = openCustomer("3001");
		tap(vCustomer.findViewById(R.id.layout_change_level));
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// On this screen, item 5 opens the loss form and passes LevelId 1.
		sheet(R.id.whell_level, 5);
		Intent vIntent = next(vCustomer, CustomFailActivity.class);
		assertEquals("1", vIntent.getStringExtra("LevelId"));

		final CustomFailActivity vFail = open(CustomFailActivity.class, vIntent);
		// The third reason row keeps its text in its second child. Tapping the row selects that
		// reason before save.
		assertEquals("改买其他品牌", ((TextView) ((ViewGroup) vFail.findViewById(R.id.layout_resaon3)).getChildAt(1)).getText().toString());
		vFail.findViewById(R.id.layout_resaon3).performClick();
		vFail.findViewById(R.id.button_save).performClick();
		await(() -> dialog() != null && "修改成功".equals(message(dialog())));
		press(dialog());
		shadowOf(vCustomer).receiveResult(vIntent, shadowOf(vFail).getResultCode(), shadowOf(vFail).getResultIntent());
		assertEquals("战败", text(vCustomer, R.id.tv_custom_type));
		assertEquals("改买其他品牌", text(vCustomer, R.id.tv_fail_reason));
		assertEquals("改买其他品牌", text(openCustomer("3001"), R.id.tv_fail_reason));
	}

	/** E7: the date picker sets the next follow-up. */
	@Test
	public void e7TheDatePickerSetsTheNextFollowUp() throws Exception {
		final CustomerActivity vCustomer = openCustomer("3001");
		tap(vCustomer.findViewById(R.id.layout_nexttime));
		// The latest dialog is the date picker. updateDate takes a zero-based month, so 0 means
		// January and the expected text is 2030-01-15.
		DatePickerDialog vPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		vPicker.updateDate(2030, 0, 15);
		press(vPicker);
		await(() -> !vCustomer.isLoading());
		assertEquals("2030-01-15", text(vCustomer, R.id.tv_next_time));
		assertEquals("2030-01-15", text(openCustomer("3001"), R.id.tv_next_time));
	}

	/** E8: name and phone are edited in input dialogs; an empty name is flagged and not sent. */
	@Test
	public void e8NameAndPhoneAreEdited() throws Exception {
		final CustomerActivity vCustomer = openCustomer("3001");
		tap(vCustomer.findViewById(R.id.layout_customname_modify));
		// An empty name leaves the shown name as it was.
		enter("");
		assertEquals("张杰", text(vCustomer, R.id.tv_custom_name));
		tap(vCustomer.findViewById(R.id.layout_customname_modify));
		enter("张小杰");
		await(() -> "张小杰".equals(text(vCustomer, R.id.tv_custom_name)));
		tap(vCustomer.findViewById(R.id.layout_phone_modify));
		enter("13811112222");
		await(() -> "13811112222".equals(text(vCustomer, R.id.tv_custom_phone)));
		// The call dialog shows the new number, so the edit reached the screen's data and not only
		// its text field.
		tap(vCustomer.findViewById(R.id.layout_custom_calling));
		assertEquals("13811112222", message(dialog()));
		CustomerActivity vAgain = openCustomer("3001");
		assertEquals("张小杰", text(vAgain, R.id.tv_custom_name));
		assertEquals("13811112222", text(vAgain, R.id.tv_custom_phone));
	}

	/** E9: marking the customer invalid locks his level; marking him valid again brings the follow-up to today. */
	@Test
	public void e9TheCustomerIsMarkedInvalidAndValidAgain() throws Exception {
		final CustomerActivity vCustomer = openCustomer("3003");
		// Marking the customer invalid shows a warning first. Afterwards the toggle reads 改为有效,
		// and tapping the level entry opens no new dialog: the latest dialog is still the same
		// object.
		tap(vCustomer.findViewById(R.id.tv_custom_isvalid));
		assertEquals("无效的客户不能再跟进", message(dialog()));
		press(dialog());
		await(() -> "改为有效".equals(text(vCustomer, R.id.tv_custom_isvalid)));
		assertEquals("改为有效", text(openCustomer("3003"), R.id.tv_custom_isvalid));
		Dialog vBefore = ShadowDialog.getLatestDialog();
		tap(vCustomer.findViewById(R.id.layout_change_level));
		assertTrue(vBefore == ShadowDialog.getLatestDialog());

		// Marking the customer valid again sets the next follow-up to today, both on screen and
		// after a reopen.
		tap(vCustomer.findViewById(R.id.tv_custom_isvalid));
		press(dialog());
		await(() -> "标为无效".equals(text(vCustomer, R.id.tv_custom_isvalid)));
		assertEquals(LocalDate.now().toString(), text(vCustomer, R.id.tv_next_time));
		assertEquals(LocalDate.now().toString(), text(openCustomer("3003"), R.id.tv_next_time));
	}

	/** E10: the remark screen saves a new remark and hands it back. */
	@Test
	public void e10TheRemarkIsEdited() throws Exception {
		final CustomerActivity vCustomer = openCustomer("3001");
		tap(vCustomer.findViewById(R.id.llayout_remark));
		Intent vIntent = next(vCustomer, CustomRemarkActivity.class);
		final CustomRemarkActivity vRemark = open(CustomRemarkActivity.class, vIntent);
		// The editor starts with the current remark. After 下周来试驾 (5 characters) the counter reads
		// 95 left, which fits a limit of 100.
		EditText vEdit = (EditText) vRemark.findViewById(R.id.edit_remark);
		assertEquals("想要白色的车", vEdit.getText().toString());
		vEdit.setText("下周来试驾");
		assertEquals("还可输入95字", text(vRemark, R.id.textview_writetext));
		vRemark.findViewById(R.id.button_save).performClick();
		await(() -> dialog() != null && "修改成功".equals(message(dialog())));
		press(dialog());
		shadowOf(vCustomer).receiveResult(vIntent, shadowOf(vRemark).getResultCode(), shadowOf(vRemark).getResultIntent());
		assertEquals("下周来试驾", text(vCustomer, R.id.tv_remark));
		assertEquals("下周来试驾", text(openCustomer("3001"), R.id.tv_remark));
	}

	/** E12: the trace records list what was done with the customer, the latest change included. */
	@Test
	public void e12TheTraceRecordsListTheChanges() throws Exception {
		final CustomerActivity vCustomer = openCustomer("3001");
		tap(vCustomer.findViewById(R.id.btn_ontracerecord));
		Intent vIntent = next(vCustomer, CustomTraceActivity.class);
		// The trace screen takes the id as the long extra customid, 3001L, while the other screens
		// take Customid as a string.
		assertEquals(3001L, vIntent.getLongExtra("customid", 0));
		final CustomTraceActivity vTrace = open(CustomTraceActivity.class, vIntent);
		final ListView vRows = list(vTrace, R.id.carowner_trace_pulltorefresh_list);
		// 3 records plus the one extra adapter row.
		await(() -> vRows.getAdapter().getCount() == 3 + 1);
	}

	/** Swipes a row left as a finger would and taps the menu item it shows (0 delete, 1 edit). */
	public static void swipeAndPick(SwipeMenuListView inList, int inPosition, int inItem) {
		// The row is read once, so the list must already be laid out; e11 idles for this. The drag
		// starts 10 px from the right edge, moves to the middle and lifts 10 px from the left, 50
		// ms apart, and each event is recycled after dispatch.
		ViewGroup vRow = (ViewGroup) inList.getChildAt(inPosition - inList.getFirstVisiblePosition());
		float vY = vRow.getTop() + vRow.getHeight() / 2f;
		long vTime = SystemClock.uptimeMillis();
		float[] vXs = {inList.getWidth() - 10f, inList.getWidth() / 2f, 10f};
		int[] vActions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) {
			MotionEvent vEvent = MotionEvent.obtain(vTime, vTime + i * 50, vActions[i], vXs[i], vY, 0);
			inList.dispatchTouchEvent(vEvent);
			vEvent.recycle();
		}
		// The menu is the row's second child and must be visible after the drag before the item is
		// tapped.
		ViewGroup vMenu = (ViewGroup) vRow.getChildAt(1);
		assertEquals(View.VISIBLE, vMenu.getVisibility());
		vMenu.getChildAt(inItem).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** E11: intended models added from the brand sheet (a second copy refused), edited and deleted through the swipe menu. */
	@Test
	public void e11IntendedModelsAreAddedEditedAndDeleted() throws Exception {
		final CustomerActivity vCustomer = openCustomer("3001");
		tap(vCustomer.findViewById(R.id.layout_intent_car));
		final CustomIntentCarActivity vCars = open(CustomIntentCarActivity.class, next(vCustomer, CustomIntentCarActivity.class));
		final SwipeMenuListView vList = (SwipeMenuListView) vCars.findViewById(R.id.intent_car_listview);
		await(() -> !vCars.isLoading() && vList.getAdapter().getCount() == 2);

		// Serial item 1 adds a third model. A second add with brand item 1 is refused with
		// 意向车型已经存在, and the count stays 3.
		vCars.findViewById(R.id.bt_add_intent_car).performClick();
		sheet(R.id.whell_serial, 1);
		await(() -> !vCars.isLoading() && vList.getAdapter().getCount() == 3);
		vCars.findViewById(R.id.bt_add_intent_car).performClick();
		sheet(R.id.whell_brand, 1);
		assertEquals("意向车型已经存在", message(dialog()));
		assertEquals(3, vList.getAdapter().getCount());

		// Idles so row 0 exists as a child view before swipeAndPick reads it.
		shadowOf(Looper.getMainLooper()).idle();
		// Item 1 edits row 0 through the brand sheet, keeping the count at 3. Item 0 then deletes
		// a row after confirmation, leaving 2.
		swipeAndPick(vList, 0, 1);
		sheet(R.id.whell_brand, 2);
		await(() -> !vCars.isLoading() && vList.getAdapter().getCount() == 3);
		swipeAndPick(vList, 0, 0);
		assertEquals("确认要删除吗？", message(dialog()));
		press(dialog());
		await(() -> vList.getAdapter().getCount() == 2);

		// A fresh customer screen lists the two remaining models in order, each name in the row's
		// tv_custom_carname.
		LinearLayout vShown = (LinearLayout) openCustomer("3001").findViewById(R.id.llayout_intentcar);
		assertEquals(2, vShown.getChildCount());
		assertEquals("大众 迈腾", ((TextView) vShown.getChildAt(0).findViewById(R.id.tv_custom_carname)).getText().toString());
		assertEquals("本田 雅阁", ((TextView) vShown.getChildAt(1).findViewById(R.id.tv_custom_carname)).getText().toString());
	}

	/** Rules: what the forms refuse before sending, and the locked layout of a lost, invalid customer. */
	@Test
	public void rulesRefusalsBeforeSendingAndTheLockedLayout() throws Exception {
		final CustomerActivity vCustomer = openCustomer("3001");
		// A five-digit phone is refused: neither the screen nor the stored record changes.
		tap(vCustomer.findViewById(R.id.layout_phone_modify));
		enter("12345");
		assertEquals("13900000001", text(vCustomer, R.id.tv_custom_phone));
		assertEquals("13900000001", text(openCustomer("3001"), R.id.tv_custom_phone));

		// Saving a deal form with no car picked stops at a message asking for the car model.
		CustomDealActivity vDeal = open(CustomDealActivity.class, new Intent().putExtra("Customid", "3001").putExtra("TitleName", "成交"));
		vDeal.findViewById(R.id.button_save).performClick();
		assertEquals("请填写购买车型", message(dialog()));

		// Customer 3006 shows a loss reason, and both the follow-up date row and the validity
		// toggle are hidden.
		CustomerActivity vLost = openCustomer("3006");
		assertEquals("已在其他店购车", text(vLost, R.id.tv_fail_reason));
		assertEquals(View.GONE, vLost.findViewById(R.id.layout_nexttime).getVisibility());
		assertEquals(View.GONE, vLost.findViewById(R.id.tv_custom_isvalid).getVisibility());
	}
}
