/*
 * Drives a customer's screen and the screens it opens through Robolectric. Each test logs in
 * first, taps an entry and checks the Intent that next reports as started. It then builds that
 * activity with open, waits with await until its data has loaded, and asserts on row views that
 * row builds straight from the adapter. The order lists keep a non-order item at position 0, so
 * their orders start at 1, while the points list starts its records at 0. findDay searches the
 * check-in calendar's view tree for a day label.
 */
package com.drarono.cftdealer.activity.member;

import static com.drarono.cftdealer.activity.customer.CustomerJobsTest.next;
import static com.drarono.cftdealer.activity.customer.CustomerJobsTest.open;
import static com.drarono.cftdealer.activity.customer.CustomerJobsTest.openCustomer;
import static com.drarono.cftdealer.activity.customer.CustomerJobsTest.list;
import static com.drarono.cftdealer.activity.customer.CustomerJobsTest.tap;
import static com.drarono.cftdealer.activity.customer.CustomerJobsTest.text;
import static com.drarono.cftdealer.activity.customer.CustomerJobsTest.dialog;
import static com.drarono.cftdealer.activity.customer.CustomerJobsTest.message;
import static com.drarono.cftdealer.activity.customer.CustomerJobsTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.car_new.CarNewDetailActivity;
import com.drarono.cftdealer.activity.car_rescue.CarRescueDetailActivity;
import com.drarono.cftdealer.activity.car_swap.CarSwapDetailActivity;
import com.drarono.cftdealer.activity.customer.CustomerActivity;
import com.drarono.cftdealer.activity.order.OrderDetailNewActivity;
import com.drarono.cftdealer.activity.order_recent.RecentOrderActivity;
import com.drarono.cftdealer.activity.recycle_car.RecycleCarActivity;
import com.drarono.cftdealer.activity.renewal.RenewalActivity;
import com.drarono.cftdealer.activity.repair.RepairActivity;
import com.drarono.cftdealer.activity.sign.CalendarCard;
import com.drarono.cftdealer.activity.sign.SignRecordActivity;
import com.engine.StandInTest;
import com.engine.data.BUUser;

import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/** Jobs G1–G4: a customer's recent orders, check-ins, activities and points, opened from his screen. */
public class CustomerViewsJobsTest extends StandInTest {
	/**
	 * Runs before every test, so each screen opened below finds a logged-in user; the login call
	 * and its callback l are handed to request together.
	 */
	@Before
	public void logIn() throws Exception {
		request(l -> BUUser.getUser().loginYP("k", activity(), "zhangwei", "123456", l));
	}

	/** G1: the recent orders of a potential customer, each opening its own detail. */
	@Test
	public void g1RecentOrdersOpenTheirDetails() throws Exception {
		CustomerActivity vCustomer = openCustomer("3001");
		tap(vCustomer.findViewById(R.id.customer_recent_order));
		Intent vIntent = next(vCustomer, RecentOrderActivity.class);
		assertEquals("Q", vIntent.getStringExtra("Customtype"));
		final RecentOrderActivity vOrders = open(RecentOrderActivity.class, vIntent);
		final ListView vRows = list(vOrders, R.id.cust_pulltorefresh_list);
		// The count is orders plus one because position 0 holds no order; two orders give 3, at
		// positions 1 and 2.
		await(() -> vRows.getAdapter().getCount() == 2 + 1);
		assertEquals("意向车型：", ((TextView) row(vRows, 1).findViewById(R.id.tv_car_type)).getText().toString());
		// A null view is enough here because the click handler is driven by the position; position
		// 1 is the first order and must open the new-car detail.
		vRows.performItemClick(null, 1, 0);
		Intent vDetail = next(vOrders, CarNewDetailActivity.class);
		// The id is compared as a Long, so the detail screen must receive it as a serializable
		// number rather than as text.
		assertEquals(Long.valueOf(6506), vDetail.getSerializableExtra("OrderID"));
		vRows.performItemClick(null, 2, 0);
		assertEquals(Long.valueOf(6401), next(vOrders, CarSwapDetailActivity.class).getSerializableExtra("OrderID"));
	}

	/** G1: an owner's orders of every kind (as the owner screen opens them) route to the matching detail with the id's type it reads. */
	@Test
	public void g1EveryOrderTypeOpensItsOwnDetail() throws Exception {
		// Maps each OrderType the owners' orders carry to the screen next must find; a row's own
		// type picks the expected class.
		Map<String, Class<?>> vScreens = new HashMap<String, Class<?>>();
		vScreens.put("Y", OrderDetailNewActivity.class);
		vScreens.put("1", CarRescueDetailActivity.class);
		vScreens.put("2", RepairActivity.class);
		vScreens.put("3", RenewalActivity.class);
		vScreens.put("5", RecycleCarActivity.class);
		int vSeen = 0;
		// Both owners are opened with Customtype "C", the way the owner screen opens them;
		// together their orders are meant to cover every key of the map.
		for (String vOwner : new String[] {"2001", "2004"}) {
			final RecentOrderActivity vOrders = open(RecentOrderActivity.class,
					new Intent().putExtra("Customid", vOwner).putExtra("Customtype", "C"));
			final ListView vRows = list(vOrders, R.id.cust_pulltorefresh_list);
			await(() -> vRows.getAdapter().getCount() > 1);
			assertEquals("车辆：", ((TextView) row(vRows, 1).findViewById(R.id.tv_car_type)).getText().toString());
			// Starts at 1 because position 0 holds no order.
			for (int i = 1; i < vRows.getAdapter().getCount(); i++) {
				com.drarono.model.RecentOrder vOrder = (com.drarono.model.RecentOrder) vRows.getAdapter().getItem(i);
				vRows.performItemClick(null, i, 0);
				Intent vDetail = next(vOrders, vScreens.get(vOrder.OrderType));
				Object vId = vDetail.getExtras().get("OrderID");
				// Types "2", "3" and "5" must receive the id as its text form, the others as the
				// numeric OrderID; for example, a type "3" order with id 7 is expected to send
				// "7".
				boolean vAsText = "235".contains(vOrder.OrderType);
				// The cast picks assertEquals(Object, Object), so the boxed id and the extra are
				// compared by type as well as by value.
				assertEquals(vAsText ? String.valueOf(vOrder.OrderID) : (Object) vOrder.OrderID, vId);
				vSeen++;
			}
		}
		// Requires at least 8 clicked rows across both owners, so the loop cannot pass on lists
		// that came back empty.
		assertTrue(vSeen >= 8);
	}

	/** G2: the check-in calendar of this month, today marked. */
	@Test
	public void g2TheCheckInCalendarMarksTheDaysSignedIn() throws Exception {
		CustomerActivity vCustomer = openCustomer("3001");
		tap(vCustomer.findViewById(R.id.customer_sign));
		Intent vIntent = next(vCustomer, SignRecordActivity.class);
		assertEquals("wx_fan_4", vIntent.getStringExtra("OpenID"));
		final SignRecordActivity vSign = open(SignRecordActivity.class, vIntent);
		// The total label stays empty until the sign-in data arrives, so a non-empty label marks
		// the load as done.
		await(() -> text(vSign, R.id.tv_total_sign).length() > 0);
		assertEquals("共签到3天", text(vSign, R.id.tv_total_sign));
		assertEquals("张杰", text(vSign, R.id.tv_member_name));
		assertEquals("(阿杰)", text(vSign, R.id.tv_member_nickname));
		// The expected header follows the clock, and getMonthValue has no leading zero, so month 3
		// is shown as 3月 and not 03月.
		LocalDate vToday = LocalDate.now();
		assertEquals(vToday.getYear() + "年" + vToday.getMonthValue() + "月", text(vSign, R.id.tv_date));
		CalendarCard vCard = (CalendarCard) vSign.findViewById(R.id.sign_card);
		// Today's cell is found by its day number and must be selected; if findDay finds nothing,
		// it returns null and this line throws.
		assertTrue(findDay(vCard, String.valueOf(vToday.getDayOfMonth())).isSelected());
	}

	/** G3: the activities the customer joined; one still open is marked arrived, as a later read shows. */
	@Test
	public void g3ActivitiesJoinedAndOneMarkedArrived() throws Exception {
		CustomerActivity vCustomer = openCustomer("3001");
		assertEquals("2个", text(vCustomer, R.id.customer_activity_num));
		tap(vCustomer.findViewById(R.id.customer_activity));
		Intent vIntent = next(vCustomer, MemberActivity.class);
		// Customid travels as a long; the default 0 would show up only if the extra were missing.
		assertEquals(3001L, vIntent.getLongExtra("Customid", 0));
		final MemberActivity vActivities = open(MemberActivity.class, vIntent);
		final ListView vRows = list(vActivities, R.id.signup_pulltorefresh_list);
		await(() -> vRows.getAdapter().getCount() == 2 + 1);
		// The row for the still-open activity is kept so that its arrival time can be read after
		// the confirm; row 2 has expired and must hide its arrive button.
		View vOpen = row(vRows, 1);
		assertEquals("已过期", ((TextView) row(vRows, 2).findViewById(R.id.activity_status)).getText().toString());
		assertEquals(View.GONE, row(vRows, 2).findViewById(R.id.activity_markarrvring).getVisibility());
		vOpen.findViewById(R.id.activity_markarrvring).performClick();
		assertEquals("确认此客户已到店参加活动？", message(dialog()));
		// Confirming the dialog starts the update, and the arrival time becomes visible only after
		// the answer arrives.
		press(dialog());
		final TextView vArrived = (TextView) vOpen.findViewById(R.id.activity_arriveshop_time);
		await(() -> vArrived.getVisibility() == View.VISIBLE);
		// The arrival time must begin with today's ISO date, yyyy-MM-dd.
		assertTrue(vArrived.getText().toString().startsWith(LocalDate.now().toString()));

		// A fresh screen built from the same intent loads the list again, so the 已到店 status shows
		// that the change was saved and was not only drawn on the old row.
		final MemberActivity vAgain = open(MemberActivity.class, vIntent);
		final ListView vAgainRows = list(vAgain, R.id.signup_pulltorefresh_list);
		await(() -> vAgainRows.getAdapter().getCount() == 2 + 1);
		assertEquals("已到店", ((TextView) row(vAgainRows, 1).findViewById(R.id.activity_status)).getText().toString());
	}

	/** G4: the member's points log, newest first. */
	@Test
	public void g4ThePointsLogListsTheChanges() throws Exception {
		CustomerActivity vCustomer = openCustomer("3001");
		assertEquals("120", text(vCustomer, R.id.tv_member_points));
		tap(vCustomer.findViewById(R.id.customer_member));
		Intent vIntent = next(vCustomer, PointRecordActivity.class);
		assertEquals("M0004", vIntent.getStringExtra("MemberCode"));
		final PointRecordActivity vPoints = open(PointRecordActivity.class, vIntent);
		final ListView vRows = (ListView) vPoints.findViewById(R.id.lv_point_record);
		// The adapter stays null until the log loads, so it is checked before its count is read.
		await(() -> vRows.getAdapter() != null && vRows.getAdapter().getCount() == 1);
		assertEquals("积分记录", text(vPoints, R.id.textview_title));

		// The owner screen opens the same log for its member.
		final PointRecordActivity vOwner = open(PointRecordActivity.class, new Intent().putExtra("MemberCode", "M0001"));
		final ListView vOwnerRows = (ListView) vOwner.findViewById(R.id.lv_point_record);
		await(() -> vOwnerRows.getAdapter() != null && vOwnerRows.getAdapter().getCount() == 3);
		// Unlike the order lists, position 0 here is a record, so the first row is the newest
		// change.
		View vFirst = vOwnerRows.getAdapter().getView(0, null, vOwnerRows);
		assertEquals("兑换洗车券", ((TextView) vFirst.findViewById(R.id.tv_change_reason)).getText().toString());
	}

	/**
	 * Passes no view to reuse, so every call asks the adapter for its own view; a change made on
	 * one returned view is not seen on another.
	 */
	static View row(ListView inList, int inPosition) {
		return inList.getAdapter().getView(inPosition, null, inList);
	}

	/**
	 * Searches depth-first in child order and returns the first TextView whose text equals inDay,
	 * or null when none does.
	 */
	static View findDay(ViewGroup inRoot, String inDay) {
		for (int i = 0; i < inRoot.getChildCount(); i++) {
			View vChild = inRoot.getChildAt(i);
			if (vChild instanceof TextView && inDay.equals(((TextView) vChild).getText().toString())) {
				return vChild;
			}
			if (vChild instanceof ViewGroup) {
				View vFound = findDay((ViewGroup) vChild, inDay);
				if (vFound != null) {
					return vFound;
				}
			}
		}
		return null;
	}
}
