/*
 * Robolectric tests that drive the chat screens as a user would. Each test logs in first, then
 * opens the chat list or a conversation through the ChatScreens helpers. Every next screen is
 * built from the Intent the previous one recorded, and the tests check texts, row counts and the
 * rows written to the server's chat_msgs table. The static helpers supply the timing and input
 * each flow needs: type sleeps on the wall clock and then advances the main looper, swipeMenu
 * replays a finger drag, and keepResult keeps result extras readable. A child screen's result
 * reaches its parent only when the test passes it back with receiveResult.
 */
package com.drarono.cftdealer.activity.chat;

import static com.drarono.cftdealer.activity.message.ChatScreens.openChat;
import static com.drarono.cftdealer.activity.message.ChatScreens.openList;
import static com.drarono.cftdealer.activity.message.ChatScreens.rowOf;
import static com.drarono.cftdealer.activity.message.ChatScreens.rows;
import static com.drarono.cftdealer.activity.message.ChatScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.message.CFTChatActivity;
import com.drarono.cftdealer.activity.message.CFTChatHistActivity;
import com.drarono.cftdealer.activity.message.CFTChatListActivity;
import com.drarono.cftdealer.activity.message.ChatJobsTest;
import com.drarono.cftdealer.activity.message.ChatScreens;
import com.drarono.db.CFTGlobal;
import com.engine.StandInTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** Jobs C2, C8, C9, C17 and C18: contact search, quick replies, a fan's profile and history search. */
public class ChatFanJobsTest extends StandInTest {
	/**
	 * Runs before every test, so each test starts logged in as the same user with the same
	 * password.
	 */
	@Before
	public void logIn() throws Exception {
		ChatScreens.logIn("zhangwei", "123456");
		// The quick-reply store is opened once per process; each test is a new install.
		CFTGlobal.mQuickReplydb = null;
	}

	/** Types, then waits out the pause after which the screen searches (timed by the wall clock). */
	static void type(EditText inEditor, String inText) throws Exception {
		inEditor.setText(inText);
		// The sleep lets the real pause pass that the screen reads from the wall clock. idleFor
		// then runs main-looper work posted up to 600 ms ahead, so the search queued by the text
		// change has run before the caller reads the results.
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/**
	 * Android copies a result when the screen finishes; Robolectric keeps the Intent itself, which
	 * the quick-reply screens empty right after finishing. This holds the result as finished.
	 */
	static class Result extends Intent {
		/**
		 * Empty override: removeExtra on this Intent does nothing, so every extra put into it is
		 * still there when the test reads the result after the screen finishes.
		 */
		@Override
		public void removeExtra(String inName) {
		}
	}

	/**
	 * Uses reflection to put a fresh Result into the screen's field named data. Callers do this
	 * right after setup and before any button is pressed, so the Intent the screen fills ignores
	 * removeExtra.
	 */
	static void keepResult(Activity inScreen) {
		ReflectionHelpers.setField(inScreen, "data", new Result());
	}

	/**
	 * Takes the Intent the screen last started, checks its target by class name, then builds and
	 * sets up that activity from the same Intent. getNextStartedActivity takes each recorded start
	 * off the queue, so a start can be fetched only once. If nothing was started, getComponent is
	 * reached on null.
	 */
	static <T extends Activity> T next(Activity inFrom, Class<T> inClass) {
		Intent vNext = shadowOf(inFrom).getNextStartedActivity();
		assertEquals(inClass.getName(), vNext.getComponent().getClassName());
		return Robolectric.buildActivity(inClass, vNext).setup().get();
	}

	/**
	 * Takes the last row of the server's chat_msgs table as the latest message sent. If the table
	 * is empty, get(-1) throws.
	 */
	static JSONObject lastSent() {
		List<JSONObject> vRows = sServer.table("chat_msgs");
		return vRows.get(vRows.size() - 1);
	}

	// C2: the search finds chatting contacts by part of the nickname and opens the chat.
	@Test
	public void c2TheContactSearchFindsAFanAndOpensTheChat() throws Exception {
		CFTChatListActivity vList = openList();
		vList.findViewById(R.id.carowner_search_editer).performClick();
		ChatConSearchActivity vSearch = next(vList, ChatConSearchActivity.class);
		EditText vEditor = (EditText) vSearch.findViewById(R.id.chatting_con_search_result_count_editer);
		TextView vCount = (TextView) vSearch.findViewById(R.id.chatting_con_search_result_count_tv);
		ListView vResults = (ListView) vSearch.findViewById(R.id.chatting_con_search_result_count_lv);
		// Two queries cover both the empty and the one-match case. The count line is rebuilt after
		// each pause: 0 for 张, 1 for 先生. The result list then holds exactly one row.
		type(vEditor, "张");
		assertEquals("共搜到0个关于\"张\"的联系人", vCount.getText().toString());
		type(vEditor, "先生");
		assertEquals("共搜到1个关于\"先生\"的联系人", vCount.getText().toString());
		assertEquals(1, vResults.getAdapter().getCount());
		// Gives the screen a current focus view, as a user who had just typed would leave it,
		// before the row is tapped.
		shadowOf(vSearch).setCurrentFocus(vEditor);
		vResults.performItemClick(null, 0, 0);
		CFTChatActivity vChat = next(vSearch, CFTChatActivity.class);
		// The chat opened from the result belongs to the matched contact and shows that contact's
		// earlier message.
		assertEquals("李先生", ((TextView) vChat.findViewById(R.id.to_chat_name)).getText().toString());
		assertTrue(rowOf((ListView) vChat.findViewById(R.id.chat_list), "能来救援吗") >= 0);
	}

	/** Swipes the row left and taps its menu entry (0 delete, 1 edit). */
	static void swipeMenu(ListView inList, int inPosition, int inEntry) {
		// Idles first so the list has laid out its rows. getChildAt counts only the visible
		// children, so the first visible position is subtracted from the adapter position.
		shadowOf(Looper.getMainLooper()).idle();
		View vRow = inList.getChildAt(inPosition - inList.getFirstVisiblePosition());
		float vY = vRow.getTop() + vRow.getHeight() / 2f;
		long vNow = SystemClock.uptimeMillis();
		// Down at x 300, moves to 200 and then 60, up at 60, 20 ms apart, all on the row's
		// vertical middle. This is a 240 px leftward drag that opens the row's menu.
		inList.dispatchTouchEvent(MotionEvent.obtain(vNow, vNow, MotionEvent.ACTION_DOWN, 300, vY, 0));
		inList.dispatchTouchEvent(MotionEvent.obtain(vNow, vNow + 20, MotionEvent.ACTION_MOVE, 200, vY, 0));
		inList.dispatchTouchEvent(MotionEvent.obtain(vNow, vNow + 40, MotionEvent.ACTION_MOVE, 60, vY, 0));
		inList.dispatchTouchEvent(MotionEvent.obtain(vNow, vNow + 60, MotionEvent.ACTION_UP, 60, vY, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The row is looked up again after idling because the list may have rebound its children.
		// The menu is the row's second child and must be visible before an entry is tapped.
		vRow = inList.getChildAt(inPosition - inList.getFirstVisiblePosition());
		ViewGroup vMenu = (ViewGroup) ((ViewGroup) vRow).getChildAt(1);
		assertEquals(View.VISIBLE, vMenu.getVisibility());
		vMenu.getChildAt(inEntry).performClick();
	}

	/** Opens the quick replies from a conversation's "+" panel. */
	static QuickReplyActivity openQuickReplies(CFTChatActivity inChat) throws Exception {
		// The panel entry starts the quick replies for a result. Its Intent must carry user_id
		// 1001, and the screen is built from that same Intent so results can later be matched to
		// it with receiveResult.
		ChatJobsTest.tapAdd(inChat, "快捷回复");
		Intent vIntent = shadowOf(inChat).getNextStartedActivityForResult().intent;
		assertEquals("1001", vIntent.getStringExtra("user_id"));
		return Robolectric.buildActivity(QuickReplyActivity.class, vIntent).setup().get();
	}

	/**
	 * Runs one text reply through the add screen. It opens the screen from the add button, keeps
	 * the result, switches to text mode, types and confirms. It then hands the result code and
	 * Intent back to the list screen, which is the only way the list learns of the new reply.
	 */
	static void addText(QuickReplyActivity inReplies, String inText) {
		inReplies.findViewById(R.id.btn_addonclick).performClick();
		Intent vAdd = shadowOf(inReplies).getNextStartedActivityForResult().intent;
		AddQuickReplyActivity vScreen = Robolectric.buildActivity(AddQuickReplyActivity.class, vAdd).setup().get();
		keepResult(vScreen);
		vScreen.findViewById(R.id.btn_addtextonclick).performClick();
		((EditText) vScreen.findViewById(R.id.quick_reply_editor)).setText(inText);
		vScreen.findViewById(R.id.btn_onconfirmclick).performClick();
		assertTrue(vScreen.isFinishing());
		shadowOf(inReplies).receiveResult(vAdd, shadowOf(vScreen).getResultCode(), shadowOf(vScreen).getResultIntent());
	}

	// C9: text and picture replies are added, a text reply is edited and one is deleted; an empty
	// reply is refused.
	@Test
	public void c9QuickRepliesAreAddedEditedAndDeleted() throws Exception {
		QuickReplyActivity vReplies = openQuickReplies(openChat(openList(), "小陈"));
		ListView vList = (ListView) vReplies.findViewById(R.id.quick_reply_listview);
		// The notice is shown while the list holds no reply.
		assertEquals(View.VISIBLE, vReplies.findViewById(R.id.add_notice).getVisibility());

		vReplies.findViewById(R.id.btn_addonclick).performClick();
		Intent vAdd = shadowOf(vReplies).getNextStartedActivityForResult().intent;
		AddQuickReplyActivity vScreen = Robolectric.buildActivity(AddQuickReplyActivity.class, vAdd).setup().get();
		keepResult(vScreen);
		((EditText) vScreen.findViewById(R.id.quick_reply_editor)).setText("  ");
		vScreen.findViewById(R.id.btn_onconfirmclick).performClick();
		assertEquals("您没有添加任何内容！", ShadowToast.getTextOfLatestToast());

		vScreen.findViewById(R.id.btn_addimageonclick).performClick();
		ChatJobsTest.Gallery.sPath = ChatJobsTest.pictureFile("reply.png").getPath();
		Robolectric.setupContentProvider(ChatJobsTest.Gallery.class, "media");
		vScreen.findViewById(R.id.photo).performClick();
		Intent vPick = shadowOf(vScreen).getNextStartedActivityForResult().intent;
		shadowOf(vScreen).receiveResult(vPick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		vScreen.findViewById(R.id.btn_onconfirmclick).performClick();
		// A picture reply finishes with result code 21, and the list screen is handed the result
		// under that same code.
		assertEquals(21, shadowOf(vScreen).getResultCode());
		shadowOf(vReplies).receiveResult(vAdd, 21, shadowOf(vScreen).getResultIntent());

		addText(vReplies, "您好，请问有什么可以帮您？");
		addText(vReplies, "本周保养八折");
		// One picture and two texts give 3 rows, and the empty notice is gone.
		assertEquals(3, vList.getAdapter().getCount());
		assertEquals(View.GONE, vReplies.findViewById(R.id.add_notice).getVisibility());

		int vRow = rowOf(vList, "本周保养八折");
		// Menu entry 1 is edit. The edit screen receives the current text under oldvalue, and
		// saving replaces the row rather than adding one.
		swipeMenu(vList, vRow, 1);
		Intent vEdit = shadowOf(vReplies).getNextStartedActivityForResult().intent;
		assertEquals("本周保养八折", vEdit.getStringExtra("oldvalue"));
		EditQuickReplyActivity vEditor = Robolectric.buildActivity(EditQuickReplyActivity.class, vEdit).setup().get();
		keepResult(vEditor);
		((EditText) vEditor.findViewById(R.id.edit_quick_reply_editor)).setText("本周保养七折");
		vEditor.findViewById(R.id.btn_onsaveclick).performClick();
		shadowOf(vReplies).receiveResult(vEdit, shadowOf(vEditor).getResultCode(), shadowOf(vEditor).getResultIntent());
		assertTrue(rowOf(vList, "本周保养七折") >= 0 && rowOf(vList, "本周保养八折") < 0);

		// Menu entry 0 is delete, which asks first. After the positive button and an idle, the
		// list drops from 3 rows to 2.
		swipeMenu(vList, rowOf(vList, "您好，请问"), 0);
		AlertDialog vAsk = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要删除吗？", shadowOf(vAsk).getMessage().toString());
		vAsk.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, vList.getAdapter().getCount());
		assertTrue(rowOf(vList, "您好，请问") < 0);

		// The store keeps them for the next visit.
		QuickReplyActivity vAgain = openQuickReplies(openChat(openList(), "阿杰"));
		assertEquals(2, ((ListView) vAgain.findViewById(R.id.quick_reply_listview)).getAdapter().getCount());
	}

	// C8: a chosen quick reply is sent into the conversation.
	@Test
	public void c8AChosenQuickReplyIsSent() throws Exception {
		CFTChatActivity vChat = openChat(openList(), "小陈");
		QuickReplyActivity vReplies = openQuickReplies(vChat);
		addText(vReplies, "您好，请问有什么可以帮您？");
		addText(vReplies, "本周保养八折");
		ListView vList = (ListView) vReplies.findViewById(R.id.quick_reply_listview);
		int vRow = rowOf(vList, "本周保养八折");
		// Idles so the list has child views, because the row is tapped through its view and its
		// position.
		shadowOf(Looper.getMainLooper()).idle();
		vList.performItemClick(vList.getChildAt(vRow), vRow, vRow);
		// Send finishes the quick replies with result code 20 and the chosen reply in the result
		// Intent. The chat's pending start-for-result Intent is then paired with that result by
		// hand.
		vReplies.findViewById(R.id.btn_sendonclick).performClick();
		assertTrue(vReplies.isFinishing());
		assertEquals(20, shadowOf(vReplies).getResultCode());
		Intent vAsked = shadowOf(vChat).getNextStartedActivityForResult().intent;
		shadowOf(vChat).receiveResult(vAsked, 20, shadowOf(vReplies).getResultIntent());
		// The message is written to the server and shown in the chat at a later point, so both are
		// awaited. The stored row must carry the fan's wxuserid.
		await(() -> "本周保养八折".equals(lastSent().getString("content")));
		assertEquals("wx_fan_1", lastSent().getString("wxuserid"));
		await(() -> rowOf((ListView) vChat.findViewById(R.id.chat_list), "本周保养八折") >= 0);
	}

	/** A fan's profile from the conversation's title button. */
	static WXFansActivity openProfile(CFTChatActivity inChat) throws Exception {
		// The profile fills in after a load. A non-empty phone field is taken as the sign that the
		// fan's data has arrived.
		inChat.findViewById(R.id.user_info).performClick();
		final WXFansActivity vFan = next(inChat, WXFansActivity.class);
		await(() -> ((TextView) vFan.findViewById(R.id.wxfans_phone_num)).getText().length() > 0);
		return vFan;
	}

	// C17: the profile shows who the fan is with their cars, and the phone number opens the dialer.
	@Test
	public void c17TheFansProfileShowsTheirCarsAndDials() throws Exception {
		WXFansActivity vFan = openProfile(openChat(openList(), "阿杰"));
		assertEquals("昵称：阿杰", ((TextView) vFan.findViewById(R.id.wxfans_nick_name)).getText().toString());
		assertEquals("潜客", ((TextView) vFan.findViewById(R.id.tv_fans_type1)).getText().toString());
		assertEquals("张杰", ((TextView) vFan.findViewById(R.id.wxfans_name)).getText().toString());
		ListView vCars = (ListView) vFan.findViewById(R.id.lv_fans_potential_carname);
		assertEquals(2, vCars.getAdapter().getCount());
		// The fan's type line reads 潜客 and two wanted cars are listed, while the block for owned
		// cars stays hidden.
		assertEquals(View.GONE, vFan.findViewById(R.id.item_fans_owning_car).getVisibility());

		// Tapping the number asks first. Only the positive button leads to an ACTION_DIAL Intent
		// with a tel: URI, and the idle lets the click's posted work run.
		vFan.findViewById(R.id.wxfans_phone_num).performClick();
		AlertDialog vAsk = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要拨打13900000001吗？", shadowOf(vAsk).getMessage().toString());
		vAsk.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent vDial = shadowOf(vFan).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, vDial.getAction());
		assertEquals("tel:13900000001", vDial.getData().toString());
	}

	// C18: the fan's history search finds the messages holding a word and opens the chat there.
	@Test
	public void c18TheHistorySearchOpensTheChatAtTheFoundMessage() throws Exception {
		WXFansActivity vFan = openProfile(openChat(openList(), "小陈"));
		vFan.findViewById(R.id.chathist_search_editer).performClick();
		ChatHisSearchActivity vSearch = next(vFan, ChatHisSearchActivity.class);
		ListView vResults = (ListView) vSearch.findViewById(R.id.chatting_his_search_result_count_lv);
		EditText vEditor = (EditText) vSearch.findViewById(R.id.chatting_his_search_result_count_editer);
		type(vEditor, "保养");
		// Two messages hold 保养. The row containing 建议本周 is picked by its text, not by a fixed
		// position.
		assertEquals(2, vResults.getAdapter().getCount());
		int vRow = rowOf(vResults, "建议本周");
		shadowOf(vSearch).setCurrentFocus(vEditor);
		vResults.performItemClick(null, vRow, vRow);
		CFTChatHistActivity vHist = next(vSearch, CFTChatHistActivity.class);
		// The history screen must show the found message, while the earlier question is not among
		// its loaded rows. vShown is printed if either check fails.
		List<String> vShown = rows((ListView) vHist.findViewById(R.id.chat_list));
		assertTrue(vShown.toString(), text(vHist.findViewById(R.id.chat_list)).contains("建议本周来店保养"));
		assertTrue(vShown.toString(), rowOf((ListView) vHist.findViewById(R.id.chat_list), "你好，我的车该做保养了吗") < 0);
	}
}
