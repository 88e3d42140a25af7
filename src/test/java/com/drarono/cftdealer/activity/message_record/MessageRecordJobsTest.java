package com.drarono.cftdealer.activity.message_record;

import static com.drarono.cftdealer.activity.car_rescue.CarJobSteps.idle;
import static com.drarono.cftdealer.activity.message.ChatScreens.rowOf;
import static com.drarono.cftdealer.activity.message.ChatScreens.rows;
import static com.drarono.cftdealer.activity.message.ChatScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.cftdealer.MainJobsTest;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.MainActivity;
import com.drarono.cftdealer.activity.message.ChatScreens;
import com.drarono.cftdealer.activity.message.ImageShower;
import com.drarono.cftdealer.activity.message.RescuePositionActivity;
import com.drarono.cftdealer.activity.message.TuwenDetailActivity;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.cftdealer.fragment.MenuFragment;
import com.engine.StandInTest;
import com.engine.pub.EngineConst;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Jobs D1–D3: the staff–fan contact records, their search and one log. */
public class MessageRecordJobsTest extends StandInTest {
	@Before
	public void logIn() throws Exception {
		ChatScreens.logIn("zhangwei", "123456");
		// MainActivity.viewindex and MenuFragment's cached fragment are static and keep their
		// values from an earlier test in the same run; resetting them gives each test's main
		// screen the same starting state.
		MainActivity.viewindex = -1;
		ReflectionHelpers.setStaticField(MenuFragment.class, "mFragment", null);
	}

	private static Intent started() {
		// Robolectric removes the intent it returns, so each call yields the start after the
		// previous one, or null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> inClass, Intent inIntent) {
		// Fails early, showing both class names, when a click started a different screen than the
		// test expects.
		assertEquals(inClass.getName(), inIntent.getComponent().getClassName());
		return Robolectric.buildActivity(inClass, inIntent).setup().get();
	}

	private static void fanWrites(String inFan, long inStaff, String inType, String inContent, String inSide) throws Exception {
		// Each added message takes the next free msgid and the fixed time 2024-05-12 09:00:00,
		// later than every record D1 expects below it, so its conversation moves to the top;
		// inSide fills sendtype, "W" for the fan and "S" for the staff as D3 uses them.
		sServer.table("chat_msgs").add(new JSONObject().put("msgid", sServer.nextId("chat_msgs", "msgid")).put("wxuserid", inFan)
				.put("DealerUserID", inStaff).put("msgtype", inType).put("content", inContent).put("time", "2024-05-12 09:00:00")
				.put("msgstatus", "Y").put("sendtype", inSide));
	}

	// D1: menu 117 lists every staff–fan conversation of the dealer, latest first; a row opens its log.
	@Test
	public void d1ListsTheContactRecordsAndOpensOne() throws Exception {
		// Without this message 张伟与李先生 shows its earlier time 2024-05-07 18:05:16, as D2 sees; with
		// it the row shows 2024-05-12 09:00:00 and comes first.
		fanWrites("wx_fan_2", 1001, "T", "救援车到了，谢谢", "W");
		MainActivity vMain = MainJobsTest.openMain();
		vMain.findViewById(R.id.button_name).performClick();
		vMain.findViewById(117).performClick();
		MessageRecordListActivity vList = (MessageRecordListActivity) MainJobsTest.tab(vMain);
		ListView vRows = ((PullToRefreshListView) vList.findViewById(R.id.chat_pulltorefresh_list)).getRefreshableView();
		// Position 0 of this pull-to-refresh list holds no record, so the wait looks for a match
		// above it and the comparison reads positions 1 to 6.
		await(() -> rowOf(vRows, "小陈") > 0);
		assertEquals("[[张伟与李先生的消息记录][2024-05-12 09:00:00], [李娜与路人甲的消息记录][2024-05-11 19:47:30], "
				+ "[李娜与王小姐的消息记录][2024-05-10 11:20:00], [张伟与阿杰的消息记录][2024-05-09 14:03:40], "
				+ "[王强与周女士的消息记录][2024-05-08 10:41:55], [张伟与小陈的消息记录][2024-05-06 09:20:31]]",
				rows(vRows).subList(1, 7).toString());

		int vRow = rowOf(vRows, "王强与周女士");
		// The 王强与周女士 row must pass its own fan and staff, wx_fan_3 and 1003, to the log screen.
		vRows.performItemClick(null, vRow, vRow);
		Intent vOpen = started();
		assertEquals("wx_fan_3", vOpen.getStringExtra("openid"));
		assertEquals(1003L, vOpen.getLongExtra("dealer_user_id", 0));
		MessageRecordDetailActivity vLog = open(MessageRecordDetailActivity.class, vOpen);
		ListView vMsgs = ((PullToRefreshListView) vLog.findViewById(R.id.record_pulltorefresh_list)).getRefreshableView();
		await(() -> rowOf(vMsgs, "这是胎压报警") > 0);
		assertEquals("[王强与周女士的消息记录]", text(vLog.findViewById(R.id.to_chat_name)));
		// The adapter counts one position beyond the messages, so 4 positions mean 3 messages.
		assertEquals(3, vMsgs.getAdapter().getCount() - 1);
	}

	// D2: the search finds records by staff or fan name and opens one; an empty word asks nothing.
	@Test
	public void d2SearchesTheRecordsByName() throws Exception {
		MessageRecordListActivity vList = Robolectric.buildActivity(MessageRecordListActivity.class).setup().get();
		vList.findViewById(R.id.carowner_search_editer).performClick();
		MessageRecordSearchActivity vSearch = open(MessageRecordSearchActivity.class, started());
		ListView vRows = (ListView) vSearch.findViewById(R.id.chatting_con_search_result_count_lv);
		// With the box still empty the search asks nothing; idle() runs queued work first, so the
		// empty result is final, not merely not yet arrived.
		vSearch.findViewById(R.id.ll_search).performClick();
		idle();
		assertEquals(0, vRows.getAdapter().getCount());

		((EditText) vSearch.findViewById(R.id.chatting_con_search_result_count_editer)).setText("李");
		vSearch.findViewById(R.id.ll_search).performClick();
		// "李" matches the staff name 李娜 in two records and the fan name 李先生 in one, giving 3.
		await(() -> vRows.getAdapter().getCount() == 3);
		assertEquals("[共搜到3个关于\"李\"的消息]", text(vSearch.findViewById(R.id.chatting_con_search_result_count_tv)));
		assertEquals("[[李娜与路人甲的消息记录][2024-05-11 19:47:30], [李娜与王小姐的消息记录][2024-05-10 11:20:00], "
				+ "[张伟与李先生的消息记录][2024-05-07 18:05:16]]", rows(vRows).toString());
		// This plain ListView has no extra first position, so position 2 is the third row, 张伟与李先生,
		// of wx_fan_2 and 张伟.
		vRows.performItemClick(null, 2, 2);
		Intent vOpen = started();
		assertEquals("wx_fan_2", vOpen.getStringExtra("openid"));
		assertEquals("张伟", vOpen.getStringExtra("username"));

		vSearch.findViewById(R.id.btn_del_chatting_con_search).performClick();
		assertEquals(0, vRows.getAdapter().getCount());
	}

	// D3: one log shows the fan's pictures, voice and location and the staff's articles; each opens
	// its own screen.
	@Test
	public void d3ALogOpensItsPicturesLocationsAndArticles() throws Exception {
		String vPicture = EngineConst.SERVER_URL + "/files/chat/1.jpg";
		fanWrites("wx_fan_2", 1001, "P", vPicture, "W");
		fanWrites("wx_fan_2", 1001, "S", EngineConst.SERVER_URL + "/files/chat/2.amr&3", "W");
		fanWrites("wx_fan_2", 1001, "N", "|m|http://wx.example.com/news/1", "S");
		// The log is opened from an intent built with the extras the list would pass, so its rows
		// are three earlier messages of this conversation plus the three added above.
		Intent vOpen = new Intent(RuntimeEnvironment.getApplication(), MessageRecordDetailActivity.class).putExtra("openid", "wx_fan_2")
				.putExtra("nickname", "李先生").putExtra("username", "张伟").putExtra("dealer_user_id", 1001L);
		MessageRecordDetailActivity vLog = open(MessageRecordDetailActivity.class, vOpen);
		ListView vMsgs = ((PullToRefreshListView) vLog.findViewById(R.id.record_pulltorefresh_list)).getRefreshableView();
		await(() -> vMsgs.getAdapter().getCount() == 6 + 1);
		assertTrue(rows(vMsgs).get(1).contains("我在路上抛锚了"));
		// The voice content ends in "&3" and its row shows 3", the part after the ampersand.
		assertTrue(rows(vMsgs).get(5).contains("3\""));
		TextView vVoice = (TextView) vMsgs.getAdapter().getView(5, null, vMsgs).findViewById(R.id.formclient_row_msg);
		vVoice.performClick();
		// Clicking the voice text starts the animation drawn on its left,
		// getCompoundDrawables()[0].
		assertTrue(((AnimationDrawable) vVoice.getCompoundDrawables()[0]).isRunning());

		vMsgs.getAdapter().getView(2, null, vMsgs).findViewById(R.id.send_picture).performClick();
		Intent vMap = started();
		// Row 2 holds a location message; the map screen receives five fields joined with "|m|".
		assertEquals("30.5728|m|114.2792|m|wx_fan_2|m|李强|m|13800000002", vMap.getStringExtra("RescueStr"));
		open(RescuePositionActivity.class, vMap);
		vMsgs.getAdapter().getView(4, null, vMsgs).findViewById(R.id.send_picture).performClick();
		Intent vShow = started();
		assertEquals(ImageShower.class.getName(), vShow.getComponent().getClassName());
		assertEquals(vPicture, vShow.getStringExtra("dir"));
		vMsgs.getAdapter().getView(6, null, vMsgs).findViewById(R.id.send_picture).performClick();
		Intent vArticle = started();
		assertEquals(TuwenDetailActivity.class.getName(), vArticle.getComponent().getClassName());
		// For the article, the text after the leading "|m|" of its content becomes the page URL
		// extra.
		assertEquals("http://wx.example.com/news/1", vArticle.getStringExtra(TuwenDetailActivity.ACTIVITY_URL));
	}
}
