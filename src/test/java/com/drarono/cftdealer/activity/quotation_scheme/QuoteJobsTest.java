/*
 * Drives the quote-request screens under Robolectric against sServer, the test server held by the
 * CarJobSteps base, whose tables the tests read and also change directly. openFromMenu reaches the
 * request list through the main screen, tapRow turns a row's button into the intent that screen
 * starts, and each test opens that intent and reads the views back. Edits made straight to
 * sServer, such as ending request 7002, model changes made elsewhere while a screen is open. Row
 * positions start at 1 because position 0 of each pull-to-refresh list is its header.
 */
package com.drarono.cftdealer.activity.quotation_scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drarono.cftdealer.MainActivity;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.car_rescue.CarJobSteps;
import com.drarono.cftdealer.activity.order.OrderDetailNewActivity;
import com.drarono.cftdealer.fragment.MenuFragment;
import com.drarono.cftdealer.widget.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;


/** Jobs R1–R4: quote requests by status, a reply with a scheme, the quotes sent, the order from a quote. */
public class QuoteJobsTest extends CarJobSteps {
	/** Menu 77 opens the requests as the main screen's tab; its list shows the first tab's two (after the pull header). */
	private QuotationManagerActivity openFromMenu() throws Exception {
		// Both values are static, so they outlive a test; clearing them makes every MainActivity
		// built here start the same way, whichever test ran before.
		MainActivity.viewindex = -1;
		ReflectionHelpers.setStaticField(MenuFragment.class, "mFragment", null);
		MainActivity vMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The click on the view with id 77 loads the request list as an activity embedded in
		// MainActivity's LocalActivityManager, read from the private field mManger, not as a
		// started activity.
		vMain.findViewById(77).performClick();
		QuotationManagerActivity vList = (QuotationManagerActivity) ((LocalActivityManager) ReflectionHelpers.getField(vMain, "mManger"))
				.getCurrentActivity();
		// Two requests sit on the first tab; awaitRows adds one to the count for the header.
		awaitRows(vList, 2);
		// onResume asks for the same tab again: let that reply land before a tab is tapped
		awaitReplies();
		return vList;
	}

	/**
	 * The adapter of the inner list counts the pull header as position 0.
	 */
	private static ListView rows(QuotationManagerActivity inList) {
		return ((PullToRefreshListView) inList.findViewById(R.id.order_list)).getRefreshableView();
	}

	private static void awaitRows(QuotationManagerActivity inList, int inCount) throws Exception {
		// Example: awaitRows(list, 3) waits until the adapter holds 4 entries, the header plus
		// three requests.
		await(() -> rows(inList).getAdapter().getCount() == 1 + inCount);
	}

	/** Taps a row's button: the adapter hands the row to the screen's handler, which starts the next screen. */
	private static Intent tapRow(QuotationManagerActivity inList, int inRow, int inButton) {
		ListView vRows = rows(inList);
		// A freshly built row view is enough: the button's click takes effect without the row
		// being laid out on screen.
		vRows.getAdapter().getView(inRow, null, vRows).findViewById(inButton).performClick();
		// Pending main-thread work runs first, so the started intent has been recorded when next
		// reads it.
		idle();
		return next(inList);
	}

	private static ReplySchemeActivity openReply(long inReqID, String inCar) throws Exception {
		ReplySchemeActivity vReply = open(ReplySchemeActivity.class, "reqid", inReqID);
		// The car name appears only once the request has loaded, so callers can edit the server or
		// send right after this returns.
		awaitText(vReply, R.id.tv_carname, inCar);
		return vReply;
	}

	private static void awaitAlert(String inMessage) throws Exception {
		// The message is matched too, because an earlier alert in the same test would otherwise
		// end the wait at once.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && inMessage.equals(alertMessage()));
	}

	@Test
	public void r1ListsRequestsByStatusWithTheirCounts() throws Exception {
		QuotationManagerActivity vList = openFromMenu();
		ListView vRows = rows(vList);
		assertRow(vRows, 1, "本田 雅阁 2023款 260TURBO 精英版", "5000公里", "请在5天内回复！", "回复方案");
		assertRow(vRows, 2, "丰田 卡罗拉", "请在2天内回复！", "1家经销商已回复此用户");
		// Tab counts are 2, 2 and 3, matching the rows each tab shows when opened below.
		assertEquals("(2)", text(vList, R.id.textview_button81_count));
		assertEquals("(2)", text(vList, R.id.textview_button82_count));
		assertEquals("(3)", text(vList, R.id.textview_button80_count));

		// Switching tabs reloads the same ListView, so vRows stays valid; the wait checks row 1's
		// text because the count alone could still match the first tab's two rows.
		vList.findViewById(R.id.button_order82).performClick();
		await(() -> row(vRows, 1).contains("丰田 凯美瑞"));
		assertRow(vRows, 2, "大众 迈腾", "回复更优方案", "2家经销商已回复此用户");
		assertEquals("客户尚未采纳，建议回复更优方案。", text(vList, R.id.quotation_note));

		vList.findViewById(R.id.button_order80).performClick();
		awaitRows(vList, 3);
		assertRow(vRows, 1, "大众 速腾", "已过期");
		assertRow(vRows, 3, "丰田 卡罗拉", "已成交", "查看订单详情");
		// The summary note adds up the closed tab's three outcomes, one of each kind.
		assertEquals("已成功1个，已失败1个，已过期1个.", text(vList, R.id.quotation_note));
	}

	@Test
	public void r2RepliesWithAnotherDiscountAndWithoutOneFavour() throws Exception {
		QuotationManagerActivity vList = openFromMenu();
		// Row 2 of the first tab is request 7001; its scheme button passes that id under the extra
		// reqid.
		Intent vIntent = tapRow(vList, 2, R.id.btn_push_scheme);
		assertEquals(7001L, vIntent.getLongExtra("reqid", 0));
		ReplySchemeActivity vReply = open(ReplySchemeActivity.class, vIntent);
		awaitText(vReply, R.id.tv_carname, "丰田 卡罗拉 2023款 1.2T 精英版");
		assertEquals("1年2个月", text(vReply, R.id.tv_car_years));
		assertEquals("折后价:￥468", text(vReply, R.id.tv_discount_price));
		assertEquals(View.INVISIBLE, vReply.findViewById(R.id.button_check).getVisibility());
		ViewGroup vDiscounts = (ViewGroup) vReply.findViewById(R.id.layout_discount);
		assertEquals(3, vDiscounts.getChildCount());
		// Picking the second of the three discount rows lowers the shown price from 468 to 458.
		vDiscounts.getChildAt(1).performClick();
		assertEquals("折后价:￥458", text(vReply, R.id.tv_discount_price));
		ViewGroup vStore = (ViewGroup) vReply.findViewById(R.id.layout_store_activity);
		assertEquals(2, vStore.getChildCount());
		// Two store favours and two other favours make four; switching one store favour off below
		// leaves the three sent in PdList.
		assertEquals(2, ((ViewGroup) vReply.findViewById(R.id.layout_add_other_activity)).getChildCount());
		vStore.getChildAt(1).performClick(); // 免费四轮定位 off

		vReply.findViewById(R.id.button_send).performClick();
		awaitAlert("方案回复成功");
		// After a successful reply the send button stays unclickable, so the same scheme is not
		// sent twice.
		assertFalse(vReply.findViewById(R.id.button_send).isClickable());
		JSONObject vPlan = sServer.find("quote_plans", "ReqID", 7001, "");
		// The stored total keeps the fraction the screen rounds away: 457.6 is shown as ￥458.
		assertEquals(457.6, vPlan.getDouble("TotalFavFee"), 0.001);
		assertEquals("新客八八折", vPlan.getString("DiscountName"));
		assertEquals(3, vPlan.getJSONArray("PdList").length()); // favours 1, 3 and 4
		// Favour 2, the second store entry, was dropped and the rest keep their order, so index 1
		// of PdList is FavID 3.
		assertEquals(3, vPlan.getJSONArray("PdList").getJSONObject(1).getInt("FavID"));
		// the request has moved to the replied tab
		vList.findViewById(R.id.button_order82).performClick();
		// The replied tab now holds its two seeded rows plus 7001, and the first tab's count falls
		// from 2 to 1.
		awaitRows(vList, 3);
		assertEquals("(1)", text(vList, R.id.textview_button81_count));
	}

	@Test
	public void r3ShowsTheSentQuotesAndTheSystemOnes() throws Exception {
		// Sending first gives the record screen a quote of this dealer's to list.
		ReplySchemeActivity vReply = openReply(7003, "大众 迈腾 2023款 330TSI 豪华型");
		vReply.findViewById(R.id.button_send).performClick();
		awaitAlert("方案回复成功");
		vReply.findViewById(R.id.button_check).performClick();
		QuoationRecordActivity vRecord = open(QuoationRecordActivity.class, next(vReply));
		// Declared final so the wait lambdas below can capture it.
		final ListView vRows = ((PullToRefreshListView) vRecord.findViewById(R.id.chat_pulltorefresh_list)).getRefreshableView();
		await(() -> vRows.getAdapter().getCount() == 1 + 2);
		assertRow(vRows, 1, "张伟的报价方案", "￥324", "￥360");
		assertRow(vRows, 2, "王强的报价方案", "会员九折", "用户已收藏");
		// The first record tab holds two quotes; button_order1 switches to the system offers, of
		// which there is one.
		vRecord.findViewById(R.id.button_order1).performClick();
		await(() -> vRows.getAdapter().getCount() == 1 + 1);
		assertRow(vRows, 1, "系统特惠方案", "闲时八折");
	}

	@Test
	public void r4OpensTheOrderOfAClosedQuoteWithoutItsButtons() throws Exception {
		QuotationManagerActivity vList = openFromMenu();
		vList.findViewById(R.id.button_order80).performClick();
		awaitRows(vList, 3);
		// Row 3 of the closed tab is the deal; its check button opens order 5001 instead of a
		// scheme.
		Intent vIntent = tapRow(vList, 3, R.id.btn_check_scheme);
		assertEquals(5001L, vIntent.getLongExtra("OrderID", 0));
		OrderDetailNewActivity vOrder = open(OrderDetailNewActivity.class, vIntent);
		awaitText(vOrder, R.id.order_num, "5001");
		// Only the order opened from the quote list hides its buttons; the plain open below passes
		// just OrderID, so the hiding depends on what else the list's intent carries.
		assertEquals(View.GONE, vOrder.findViewById(R.id.btn_area).getVisibility());
		// the same order opened from elsewhere keeps its buttons
		OrderDetailNewActivity vPlain = open(OrderDetailNewActivity.class, "OrderID", 5001);
		awaitText(vPlain, R.id.order_num, "5001");
		assertEquals(View.VISIBLE, vPlain.findViewById(R.id.btn_area).getVisibility());
	}

	@Test
	public void aReplyToARequestThatEndedMeanwhileOrIsUnknownIsRefused() throws Exception {
		ReplySchemeActivity vReply = openReply(7002, "本田 雅阁 2023款 260TURBO 精英版");
		// The screen already loaded request 7002, so only the send call can notice that the
		// request ended here.
		sServer.find("quote_reqs", "ReqID", 7002, "").put("ReqState", 40);
		View vSend = vReply.findViewById(R.id.button_send);
		vSend.performClick();
		// Send is disabled while the call is under way and enabled again after the refusal, so the
		// user can try again.
		assertFalse(vSend.isClickable());
		awaitAlert("该需求已结束，不能再回复方案");
		assertTrue(vSend.isClickable());
		assertTrue(sServer.where("quote_plans", "ReqID", 7002).isEmpty());

		// An id with no request still opens the screen but leaves the car name empty after the
		// alert.
		ReplySchemeActivity vUnknown = open(ReplySchemeActivity.class, "reqid", 7999);
		awaitAlert("报价需求不存在");
		assertEquals("", text(vUnknown, R.id.tv_carname));
	}
}
