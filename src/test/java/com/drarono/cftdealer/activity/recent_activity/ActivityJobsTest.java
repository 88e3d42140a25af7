/*
 * Walks the dealer's activity screens under Robolectric, using sServer and the share helpers
 * inherited from WeChatSteps. The list opens a detail by ActivityID, the detail's sign-up link
 * starts the sign-up list with the activity id and a type letter, and that list leads to a search
 * screen. Sign-ups are marked arrived from both the list and the search, and each test checks the
 * change on screen and in sServer's activity_regs table. Activity 2 has sign-ups that can be
 * marked, activity 1 lists its sign-ups for display only, and activity 3 has no sign-up link.
 */
package com.drarono.cftdealer.activity.recent_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.myshare.WeChatSteps;
import com.drarono.cftdealer.activity.myshop.HomePageActivity;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.cftdealer.wxapi.WXShareActivity;
import com.engine.data.BUUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Jobs S1–S5: the dealer's activities, one activity, its WeChat share, its sign-ups marked arrived and searched. */
public class ActivityJobsTest extends WeChatSteps {
	/** The home page, the first screen after login, tells whether the user may see sign-ups. */
	@Before
	public void openHome() throws Exception {
		Robolectric.buildActivity(HomePageActivity.class).setup();
		// The wait ends once the static BUUser.isMarket is non-null, so each test's screens start
		// only after the home page has set it.
		await(() -> BUUser.isMarket != null);
	}

	private RecentActivityDetail openDetail(long inActivityID, String inTitle) throws Exception {
		RecentActivityDetail vDetail = open(RecentActivityDetail.class, "ActivityID", inActivityID);
		// The title arrives with the rest of the activity's details, so the fields read next are
		// already filled.
		awaitText(vDetail, R.id.tv_head_title, inTitle);
		return vDetail;
	}

	private static ListView list(Activity inActivity, int inId) {
		// Row positions of the inner list include the pull header at 0.
		return ((PullToRefreshListView) inActivity.findViewById(inId)).getRefreshableView();
	}

	/** S4's list of activity 2 (rows from 1, after the pull header). */
	private RecentActivitySignupListActivity openSignups() throws Exception {
		RecentActivityDetail vDetail = openDetail(2, "会员保养节");
		vDetail.findViewById(R.id.tv_check_signup).performClick();
		Intent vIntent = next(vDetail);
		// Activity 2 passes its id and the type letter N, whose list rows carry the mark-arrived
		// button.
		assertEquals(2L, vIntent.getLongExtra("activityid", 0));
		assertEquals("N", vIntent.getStringExtra("activitytype"));
		RecentActivitySignupListActivity vList = open(RecentActivitySignupListActivity.class, vIntent);
		final ListView vRows = list(vList, R.id.signup_pulltorefresh_list);
		// Three sign-ups plus the header.
		await(() -> vRows.getAdapter().getCount() == 1 + 3);
		return vList;
	}

	@Test
	public void s1ListsTheActivitiesAndOpensOne() throws Exception {
		RecentActivityList vList = open(RecentActivityList.class, null, 0);
		final ListView vRows = list(vList, R.id.cust_pulltorefresh_list);
		// Four activities plus the header.
		await(() -> vRows.getAdapter().getCount() == 1 + 4);
		assertRow(vRows, 1, "[试驾报名]", "夏日试驾嘉年华", "2024-06-01-2024-07-31");
		assertRow(vRows, 4, "[车展报名]", "春季车展");
		// Row 3 opens activity 3, as row 1 holds activity 1, so seeded row positions and ids line
		// up.
		pick(vRows, 3);
		Intent vNext = next(vList);
		assertEquals(RecentActivityDetail.class.getName(), vNext.getComponent().getClassName());
		assertEquals(3L, vNext.getLongExtra("ActivityID", 0));
	}

	@Test
	public void s2ShowsTheActivity() throws Exception {
		RecentActivityDetail vDetail = openDetail(1, "夏日试驾嘉年华");
		assertEquals("试驾即送精美车模", text(vDetail, R.id.tv_subhead_title));
		// The list shows dates with dashes and the detail with dots, so each screen formats them
		// itself.
		assertEquals("2024.06.01-2024.07.31", text(vDetail, R.id.tv_activity_time));
		assertEquals("速腾、迈腾、卡罗拉", text(vDetail, R.id.tv_car_model));
		assertEquals("027-88886666", text(vDetail, R.id.tv_phone));
		assertEquals("购车优惠\n试驾当天订车优惠5000元", text(vDetail, R.id.tv_sales_cell));
		assertEquals("×50", text(vDetail, R.id.tv_award_num));
		assertEquals(View.VISIBLE, vDetail.findViewById(R.id.tv_check_signup).getVisibility());
	}

	@Test
	public void s3SharesTheActivityAndLogsOnlyTheShareThatWentThrough() throws Exception {
		RecentActivityDetail vDetail = openDetail(1, "夏日试驾嘉年华");
		vDetail.findViewById(R.id.layout_share).performClick();
		WXShareActivity vPanel = panel(vDetail);
		// Opening the panel sets these static fields, which the panel reads when it shares.
		assertEquals(1, WXShareActivity.activityid);
		assertEquals(1001, WXShareActivity.dealer_userid);
		sendToChat(vPanel);
		JSONObject vLog = awaitShareLog(1);
		assertEquals("hd", vLog.getString("Type"));
		// OperID in the log is the shared activity's id.
		assertEquals(1, vLog.getLong("OperID"));
		assertEquals("来试驾，有好礼", vLog.getString("Desc"));

		vDetail.findViewById(R.id.layout_share).performClick();
		// A share cancelled in the share app writes no log, so the table still holds only the
		// first share's row.
		cancelInWeChat(panel(vDetail));
		assertEquals(1, sServer.table("share_logs").size());
	}

	@Test
	public void s4MarksASignUpArrived() throws Exception {
		RecentActivitySignupListActivity vList = openSignups();
		final ListView vRows = list(vList, R.id.signup_pulltorefresh_list);
		assertRow(vRows, 1, "陈明", "小陈", "2024-06-03 09:00:00报名", "验证码: HD0902");
		assertRow(vRows, 3, "周丽", "已到店", "2024-06-07 09:30:00到店");
		// Row 2 is sign-up 904, not yet marked, so its status view is hidden; s5 finds the same
		// sign-up by name.
		View vRow = vRows.getAdapter().getView(2, null, vRows);
		assertTrue(row(vRows, 2).contains("李强"));
		assertEquals(View.GONE, vRow.findViewById(R.id.signup_status).getVisibility());
		vRow.findViewById(R.id.signup_markarrvring).performClick();
		await(() -> row(vRows, 2).contains("已到店"));
		assertEquals("已到店", sServer.find("activity_regs", "ApplyID", 904, "").getString("RegTypeName"));
		// A row view rebuilt after the reload no longer offers the mark button.
		assertEquals(View.GONE, vRows.getAdapter().getView(2, null, vRows).findViewById(R.id.signup_markarrvring).getVisibility());
	}

	@Test
	public void s5SearchesSignUpsAndMarksOneArrived() throws Exception {
		RecentActivitySignupListActivity vList = openSignups();
		vList.findViewById(R.id.search_area_recent_activity_signup).performClick();
		RecentActivitySignupSearchActivity vSearch = open(RecentActivitySignupSearchActivity.class, next(vList));
		final ListView vFound = (ListView) vSearch.findViewById(R.id.chatting_con_search_result_count_lv);
		type(vSearch, "1380000000");
		// Part of a phone number matches three sign-ups, and the count text quotes the word typed.
		await(() -> vFound.getAdapter().getCount() == 3);
		assertEquals("共搜到3个关于\"1380000000\"的报名信息", text(vSearch, R.id.chatting_con_search_result_count_tv));
		type(vSearch, "李");
		await(() -> vFound.getAdapter().getCount() == 1);
		// The search list has no header, so the single match is at position 0.
		assertRow(vFound, 0, "李强", "13800000002");
		vFound.getAdapter().getView(0, null, vFound).findViewById(R.id.signup_markarrvring).performClick();
		await(() -> row(vFound, 0).contains("已到店"));
		assertEquals("已到店", sServer.find("activity_regs", "ApplyID", 904, "").getString("RegTypeName"));
	}

	@Test
	public void signUpsFollowTheActivityTypeAndASecondMarkIsRefused() throws Exception {
		// a test-drive sign-up list (type S) is display-only; a share activity (V) has no sign-ups
		RecentActivityDetail vDrive = openDetail(1, "夏日试驾嘉年华");
		vDrive.findViewById(R.id.tv_check_signup).performClick();
		Intent vIntent = next(vDrive);
		// Activity 1 passes type Y, whose rows are built without a mark button at all, so
		// findViewById returns null.
		assertEquals("Y", vIntent.getStringExtra("activitytype"));
		final ListView vRows = list(open(RecentActivitySignupListActivity.class, vIntent), R.id.signup_pulltorefresh_list);
		await(() -> vRows.getAdapter().getCount() == 1 + 3);
		assertNull(vRows.getAdapter().getView(1, null, vRows).findViewById(R.id.signup_markarrvring));
		assertEquals(View.GONE, openDetail(3, "分享有礼").findViewById(R.id.tv_check_signup).getVisibility());

		// the sign-up was marked arrived at another desk meanwhile
		RecentActivitySignupListActivity vList = openSignups();
		// Sign-up 902, row 1, is marked arrived on the server after the list loaded, so its button
		// is still shown and the click reaches the server, which refuses with an alert.
		sServer.find("activity_regs", "ApplyID", 902, "").put("RegTypeName", "已到店");
		ListView vSignups = list(vList, R.id.signup_pulltorefresh_list);
		vSignups.getAdapter().getView(1, null, vSignups).findViewById(R.id.signup_markarrvring).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("该报名已到店，不能再标记到店", alertMessage());
	}

	/** Types a word; the search waits 500 ms of real time after the last key. */
	private static void type(RecentActivitySignupSearchActivity inSearch, String inWord) throws Exception {
		((EditText) inSearch.findViewById(R.id.chatting_con_search_result_count_editer)).setText(inWord);
		// Real time passes for the search's delay, then the main looper is moved forward by the
		// same 600 ms, 100 ms past the 500 ms wait, so the query has run before the next check.
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}
}
