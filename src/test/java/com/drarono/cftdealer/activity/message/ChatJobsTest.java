/*
 * Covers the conversation list and a conversation with a fan, driven through Robolectric against
 * sServer's chat_msgs and wx_fans tables. fanWrites adds messages directly to chat_msgs, so the
 * app sees them only after a pull, a scroll or a reopen. lastSent, fetch and bubble read back what
 * the app stored and drew. tapAdd and page are public or static and are also used by the
 * attachment tests. Gallery answers media queries with the path in its static sPath, so each test
 * sets that path before registering the provider.
 */
package com.drarono.cftdealer.activity.message;

import static com.drarono.cftdealer.activity.message.ChatScreens.messages;
import static com.drarono.cftdealer.activity.message.ChatScreens.openChat;
import static com.drarono.cftdealer.activity.message.ChatScreens.openList;
import static com.drarono.cftdealer.activity.message.ChatScreens.personList;
import static com.drarono.cftdealer.activity.message.ChatScreens.rowOf;
import static com.drarono.cftdealer.activity.message.ChatScreens.rowViews;
import static com.drarono.cftdealer.activity.message.ChatScreens.rows;
import static com.drarono.cftdealer.activity.message.ChatScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarono.cftdealer.R;
import com.drarono.utils.EmoticonsEditText;
import com.engine.StandInTest;
import com.engine.pub.EngineConst;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

/** Jobs C1, C3–C7 and C19: the conversation list and a conversation with a WeChat fan. */
public class ChatJobsTest extends StandInTest {
	@Before
	public void logIn() throws Exception {
		// Logs in before every test, so the list opens for a signed-in user.
		ChatScreens.logIn("zhangwei", "123456");
	}

	/** A message the fan writes, as the WeChat side adds it to the stand-in. */
	static void fanWrites(String inFan, String inText, String inTime) throws Exception {
		// The row is written straight into chat_msgs with the next free msgid, so it sorts after
		// the existing rows; msgstatus and sendtype are fixed values carried by every row this
		// helper adds.
		sServer.table("chat_msgs").add(new JSONObject().put("msgid", sServer.nextId("chat_msgs", "msgid"))
				.put("wxuserid", inFan).put("DealerUserID", 1001).put("msgtype", "T").put("content", inText)
				.put("time", inTime).put("msgstatus", "Y").put("sendtype", "W"));
	}

	/** The file a stored message links to, as the stand-in serves it. */
	static byte[] fetch(String inLink) throws Exception {
		// Stored links carry a "{server}" placeholder, which is replaced with sServer's URL before
		// the whole file is read.
		try (InputStream vIn = new URL(inLink.replace("{server}", sServer.url())).openStream()) {
			return vIn.readAllBytes();
		}
	}

	static JSONObject lastSent() {
		List<JSONObject> vRows = sServer.table("chat_msgs");
		// The newest row is the last one in the table; on an empty table get(-1) throws.
		return vRows.get(vRows.size() - 1);
	}

	static boolean unreadDot(ListView inList, String inNick) {
		// Builds the fan's row fresh and reports whether its red dot is visible.
		View vRow = inList.getAdapter().getView(rowOf(inList, inNick), null, inList);
		return vRow.findViewById(R.id.red_icon).getVisibility() == View.VISIBLE;
	}

	/** Pulls the list down by a finger's drag. */
	static void pullDown(View inPull) {
		// All three events share down time vNow; the finger moves from y 10 to y 600, a 590-pixel
		// drag, and lifts at the end.
		long vNow = SystemClock.uptimeMillis();
		inPull.dispatchTouchEvent(MotionEvent.obtain(vNow, vNow, MotionEvent.ACTION_DOWN, 100, 10, 0));
		inPull.dispatchTouchEvent(MotionEvent.obtain(vNow, vNow + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
		inPull.dispatchTouchEvent(MotionEvent.obtain(vNow, vNow + 100, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** A page of the panel's pager. */
	static View page(ViewPager inPager, int inPage) {
		// Reads the adapter's private mViews list by reflection, so it works only with an adapter
		// that keeps its pages in that field.
		List<View> vPages = ReflectionHelpers.getField(inPager.getAdapter(), "mViews");
		return vPages.get(inPage);
	}

	/** Taps an entry of the chat's "+" panel by its label. */
	public static void tapAdd(CFTChatActivity inChat, String inLabel) {
		// The panel is opened first; pages and cells are then scanned in order, and the first cell
		// whose text reads "[label]" is clicked. If none matches, an AssertionError is thrown.
		inChat.findViewById(R.id.btn_chat_add).performClick();
		ViewPager vPager = (ViewPager) inChat.findViewById(R.id.pager_add);
		for (int p = 0; p < vPager.getAdapter().getCount(); p++) {
			View vPage = page(vPager, p);
			GridView vGrid = (GridView) vPage.findViewById(R.id.add_gridview);
			for (int i = 0; i < vGrid.getAdapter().getCount(); i++) {
				View vItem = vGrid.getAdapter().getView(i, null, vGrid);
				if (text(vItem).equals("[" + inLabel + "]")) {
					vGrid.performItemClick(vItem, i, i);
					return;
				}
			}
		}
		throw new AssertionError("no entry " + inLabel);
	}

	/**
	 * Types the text and presses send, then returns the same text so the caller can look for it in
	 * the chat.
	 */
	static String sentText(CFTChatActivity inChat, String inText) throws Exception {
		((EmoticonsEditText) inChat.findViewById(R.id.edit_user_comment)).setText(inText);
		inChat.findViewById(R.id.btn_chat_send).performClick();
		return inText;
	}

	/** The bubble row holding the word, and whether it still shows the sending or resend mark. */
	static View bubble(CFTChatActivity inChat, String inWord) {
		ListView vList = messages(inChat);
		int vRow = rowOf(vList, inWord);
		// Returns null when no row holds the word, which lets await keep polling.
		return vRow < 0 ? null : vList.getAdapter().getView(vRow, null, vList);
	}

	// C1: the list shows each fan's last message with an unread dot; a pull fetches new messages and
	// the talk states; opening a conversation clears its dot.
	@Test
	public void c1TheListShowsNewMessagesAndTalkStatesAfterAPull() throws Exception {
		CFTChatListActivity vList = openList();
		ListView vRows = personList(vList);
		// Row 0 is not a conversation, so the list holds 3.
		assertEquals(3, rows(vRows).size() - 1);
		assertTrue(rows(vRows).get(1).startsWith("[阿杰][[活动]][对话中]"));
		assertTrue(rows(vRows).get(3).startsWith("[小陈][好的，周六上午可以吗？][对话中]"));
		assertTrue(unreadDot(vRows, "小陈"));

		fanWrites("wx_fan_1", "那我周六九点到", "2024-05-10 08:00:00");
		// Moving fan wx_fan_2 to dealer user 1002 makes that conversation show as ended after the
		// pull.
		sServer.find("wx_fans", "wxuserid", "wx_fan_2", "").put("DealerUserID", 1002);
		pullDown(vList.findViewById(R.id.chat_pulltorefresh_list));
		// The pull must bring the new message to the top row and mark some conversation as ended.
		await(() -> rows(vRows).get(1).startsWith("[小陈][那我周六九点到]") && rowOf(vRows, "已结束") >= 0);
		assertTrue(rows(vRows).get(rowOf(vRows, "李先生")).contains("[已结束]"));
		assertFalse(unreadDot(vRows, "李先生"));

		openChat(vList, "小陈");
		// A newly built list shows the cleared dot, which proves that opening the chat changed the
		// stored state.
		ListView vAgain = personList(Robolectric.buildActivity(CFTChatListActivity.class).setup().get());
		assertFalse(unreadDot(vAgain, "小陈"));
		assertTrue(unreadDot(vAgain, "阿杰"));
	}

	// C3: a conversation shows its last 20 messages, older ones come in at the top, and a sent
	// article opens its page.
	@Test
	public void c3AConversationPagesItsHistoryAndOpensAnArticle() throws Exception {
		// Adds 25 old messages, i from 10 to 34, timed from 08:10 to 08:34.
		for (int i = 10; i < 35; i++) {
			fanWrites("wx_fan_1", "旧消息" + i, "2024-05-01 08:" + i + ":00");
		}
		CFTChatActivity vChat = openChat(openList(), "小陈");
		ListView vList = messages(vChat);
		assertEquals("小陈", ((android.widget.TextView) vChat.findViewById(R.id.to_chat_name)).getText().toString());
		// The first load shows 20 messages plus 2 rows that hold no message; the newest existing
		// message sits at position 20, and 旧消息18 is not yet loaded.
		assertEquals(rows(vList).toString(), 20 + 2, rowViews(vList).size());
		assertTrue(rows(vList).get(20).contains("好的，周六上午可以吗？"));
		assertTrue(rowOf(vList, "旧消息18") < 0);

		// The scroll listener is read by reflection and fed a scroll to the top followed by the
		// idle state, which is how the screen asks for older messages.
		AbsListView.OnScrollListener vScroll = ReflectionHelpers.getField(vList, "mOnScrollListener");
		vScroll.onScroll(vList, 0, 5, vList.getAdapter().getCount());
		vScroll.onScrollStateChanged(vList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Nine more messages arrive, bringing 29 rows of messages, with the oldest, 旧消息10, at the
		// top.
		await(() -> rowViews(vList).size() == 29 + 2);
		assertTrue(rows(vList).get(1).contains("旧消息10"));

		int vCard = rowOf(vList, "09:16");
		vList.getAdapter().getView(vCard, null, vList).findViewById(R.id.send_picture).performClick();
		Intent vPage = shadowOf(vChat).getNextStartedActivity();
		assertEquals(TuwenDetailActivity.class.getName(), vPage.getComponent().getClassName());
		assertEquals("http://wx.example.com/news/1", vPage.getStringExtra(TuwenDetailActivity.ACTIVITY_URL));
	}

	// C4: a typed reply with an emoji goes to the fan; an empty box is refused on the screen.
	@Test
	public void c4ATextReplyWithAnEmojiReachesTheFan() throws Exception {
		CFTChatActivity vChat = openChat(openList(), "李先生");
		// Sending an empty box only shows a toast, and nothing is stored.
		sentText(vChat, "");
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());

		EmoticonsEditText vInput = (EmoticonsEditText) vChat.findViewById(R.id.edit_user_comment);
		vInput.setText("好的，马上到");
		// The cursor is moved to the end, so the emoji is appended after the text.
		vInput.setSelection(vInput.length());
		vChat.findViewById(R.id.btn_chat_emo).performClick();
		assertEquals(View.VISIBLE, vChat.findViewById(R.id.layout_emo).getVisibility());
		ViewPager vFaces = (ViewPager) vChat.findViewById(R.id.pager_emo);
		GridView vGrid = (GridView) page(vFaces, 0).findViewById(R.id.gridview);
		// Picking the first face adds a bracketed code to the text, which is then sent as part of
		// it.
		vGrid.performItemClick(vGrid.getAdapter().getView(0, null, vGrid), 0, 0);
		String vTyped = vInput.getText().toString();
		assertTrue(vTyped.startsWith("好的，马上到[") && vTyped.endsWith("]"));

		vChat.findViewById(R.id.btn_chat_send).performClick();
		// The box is cleared as soon as send is pressed, before the server answers.
		assertEquals("", vInput.getText().toString());
		// Waits until the server holds the text and the bubble has stopped showing its sending
		// animation.
		await(() -> "T".equals(lastSent().getString("msgtype")) && bubble(vChat, "好的，马上到") != null
				&& bubble(vChat, "好的，马上到").findViewById(R.id.anim_sending).getVisibility() != View.VISIBLE);
		assertEquals(vTyped, lastSent().getString("content"));
		assertEquals("wx_fan_2", lastSent().getString("wxuserid"));
		assertTrue(rows(personList(openList())).get(1).startsWith("[李先生][好的，马上到"));
	}

	// C5: a held talk button records through the microphone and sends the recording.
	@Test
	public void c5AHeldTalkButtonSendsTheRecording() throws Exception {
		// Granting RECORD_AUDIO lets the press start recording instead of asking for permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		CFTChatActivity vChat = openChat(openList(), "小陈");
		vChat.findViewById(R.id.btn_chat_voice).performClick();
		View vTalk = vChat.findViewById(R.id.btn_speak);
		assertEquals(View.VISIBLE, vTalk.getVisibility());

		long vNow = SystemClock.uptimeMillis();
		vTalk.dispatchTouchEvent(MotionEvent.obtain(vNow, vNow, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, vChat.findViewById(R.id.layout_record).getVisibility());
		// The recorder is read by reflection for its output path, and known bytes are written
		// there so the uploaded file can be compared later.
		android.media.MediaRecorder vRecorder = ReflectionHelpers.getField(vChat, "mRecorder");
		String vPath = shadowOf(vRecorder).getOutputPath();
		try (FileOutputStream vOut = new FileOutputStream(vPath)) {
			vOut.write("#!AMR\n0123456789".getBytes("UTF-8"));
		}
		// The screen times the press by the wall clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// Both the main looper's clock and the real clock move 1.1 s, so the press lasts that long
		// on either clock.
		Thread.sleep(1100);
		vTalk.dispatchTouchEvent(MotionEvent.obtain(vNow, vNow + 2500, MotionEvent.ACTION_UP, 10, 10, 0));
		await(() -> "S".equals(lastSent().getString("msgtype")));
		assertEquals("wx_fan_1", lastSent().getString("wxuserid"));
		// The stored voice file must hold exactly the bytes written to the recorder's path.
		assertEquals("#!AMR\n0123456789", new String(fetch(lastSent().getString("content")), "UTF-8"));
		assertEquals(View.INVISIBLE, vChat.findViewById(R.id.layout_record).getVisibility());
		new File(vPath).delete();
	}

	public static File pictureFile(String inName) throws Exception {
		File vFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), inName);
		// A 64 by 48 blue PNG; its width of 64 is what the gallery test checks after the upload.
		Bitmap vBitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		vBitmap.eraseColor(Color.BLUE);
		try (FileOutputStream vOut = new FileOutputStream(vFile)) {
			vBitmap.compress(Bitmap.CompressFormat.PNG, 100, vOut);
		}
		return vFile;
	}

	/** The gallery's media store, answering the picked picture's file path. */
	public static class Gallery extends ContentProvider {
		public static String sPath;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor vCursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
			vCursor.addRow(new Object[] {1, sPath});
			return vCursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	// C6: a picture picked from the gallery and one taken with the camera go to the fan as pictures.
	@Test
	public void c6PicturesFromTheGalleryAndTheCameraAreSent() throws Exception {
		CFTChatActivity vChat = openChat(openList(), "小陈");
		Gallery.sPath = pictureFile("gallery.png").getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		int vBefore = sServer.table("chat_msgs").size();
		tapAdd(vChat, "图片");
		// The chat picks a picture with ACTION_PICK, and its result is faked with a media URI.
		Intent vPick = shadowOf(vChat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, vPick.getAction());
		shadowOf(vChat).receiveResult(vPick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		await(() -> sServer.table("chat_msgs").size() == vBefore + 1);
		assertEquals("P", lastSent().getString("msgtype"));
		byte[] vKept = fetch(lastSent().getString("content"));
		assertEquals(64, BitmapFactory.decodeByteArray(vKept, 0, vKept.length).getWidth());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		tapAdd(vChat, "拍照");
		Intent vCamera = shadowOf(vChat).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, vCamera.getAction());
		// The camera Intent names the output file, and the test puts a picture there before
		// returning RESULT_OK with no data.
		Uri vOutput = vCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(pictureFile("camera.png").renameTo(new File(vOutput.getPath())));
		shadowOf(vChat).receiveResult(vCamera, Activity.RESULT_OK, null);
		await(() -> sServer.table("chat_msgs").size() == vBefore + 2);
		assertEquals("P", lastSent().getString("msgtype"));
		new File(vOutput.getPath()).delete();
	}

	// C7 and C19: a picture that failed to go out (no network) shows the resend mark, opens full
	// screen, and goes out when resent.
	@Test
	public void c7c19AFailedPictureOpensFullScreenAndIsResent() throws Exception {
		CFTChatActivity vChat = openChat(openList(), "小陈");
		Gallery.sPath = pictureFile("failed.png").getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		String vServer = EngineConst.SERVER_URL;
		// Loopback port 9 refuses connections, so the upload fails and the network toast appears;
		// the real URL is put back once the toast is seen.
		EngineConst.SERVER_URL = "http://127.0.0.1:9/";
		tapAdd(vChat, "图片");
		Intent vPick = shadowOf(vChat).getNextStartedActivityForResult().intent;
		shadowOf(vChat).receiveResult(vPick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		await(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		EngineConst.SERVER_URL = vServer;
		ListView vList = messages(vChat);
		int vRow = -1;
		// Keeps the last row whose resend mark is visible; if there is none, vRow stays -1.
		for (int i = 0; i < vList.getAdapter().getCount(); i++) {
			View vView = vList.getAdapter().getView(i, null, vList);
			if (vView != null && vView.findViewById(R.id.im_resend) != null
					&& vView.findViewById(R.id.im_resend).getVisibility() == View.VISIBLE) {
				vRow = i;
			}
		}
		View vBubble = vList.getAdapter().getView(vRow, null, vList);

		// Clears earlier starts, so the next started activity is the one the picture opens.
		shadowOf(vChat).clearNextStartedActivities();
		vBubble.findViewById(R.id.send_picture).performClick();
		Intent vShow = shadowOf(vChat).getNextStartedActivity();
		// The resend extra "Y" tells the viewer that the picture has not gone out.
		assertEquals("Y", vShow.getStringExtra("resend"));
		ImageShower vShower = Robolectric.buildActivity(ImageShower.class, vShow).setup().get();
		ImageView vImage = (ImageView) vShower.findViewById(R.id.show_img);
		assertTrue(((BitmapDrawable) vImage.getDrawable()).getBitmap().getWidth() > 0);
		// A single touch-down closes the viewer.
		vShower.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(vShower.isFinishing());

		int vBefore = sServer.table("chat_msgs").size();
		vBubble.findViewById(R.id.im_resend).performClick();
		android.app.AlertDialog vAsk = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("重发该消息？", shadowOf(vAsk).getMessage().toString());
		// The negative button confirms the resend, and the picture is then stored as a new row.
		vAsk.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		await(() -> sServer.table("chat_msgs").size() == vBefore + 1);
		assertEquals("P", lastSent().getString("msgtype"));
		assertEquals(View.GONE, vBubble.findViewById(R.id.im_resend).getVisibility());
	}
}
