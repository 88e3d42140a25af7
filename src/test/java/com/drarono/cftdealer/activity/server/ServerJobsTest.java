/*
 * Checks that PushDemoActivity lists the stored system messages of one user and adds a message
 * that arrives by broadcast. The messages are saved through MessageManager before the activity is
 * built. The list is read back through its adapter's own row views. A "newmessage" broadcast with
 * an IMMessage extra is then drained with MainJobsTest.idle, and the counts are checked again.
 */
package com.drarono.cftdealer.activity.server;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.cftdealer.MainJobsTest;
import com.drarono.cftdealer.R;
import com.drarono.manager.MessageManager;
import com.drarono.model.IMMessage;
import com.engine.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** U13: the push demo screen lists stored system messages and adds each "newmessage" broadcast. */
public class ServerJobsTest extends StandInTest {
	/**
	 * Builds a text message sent by "sys" to the given user; only the user, text and send time
	 * vary between calls.
	 */
	private static IMMessage message(String inUser, String inText, String inTime) {
		IMMessage vMessage = new IMMessage();
		vMessage.setUser_id(inUser);
		vMessage.setOpenid("sys");
		vMessage.setMsgtype("T");
		vMessage.setMsgcontent(inText);
		vMessage.setSendtime(inTime);
		return vMessage;
	}

	/**
	 * Asks the adapter for the row view, so the text can be read even for rows not yet laid out.
	 */
	private static String row(ListView inList, int inPosition) {
		return ((TextView) inList.getAdapter().getView(inPosition, null, inList).findViewById(R.id.tv_list)).getText().toString();
	}

	@Test
	public void pushDemoListsStoredAndArrivingMessages() throws Exception { // U13
		MessageManager vMessages = MessageManager.getInstance(activity());
		vMessages.saveIMMessage(message("112", "系统维护通知", "2024-06-01 09:00:00"));
		vMessages.saveIMMessage(message("112", "新版本上线", "2024-06-02 09:00:00"));
		vMessages.saveIMMessage(message("123", "欢迎使用", "2024-06-02 10:00:00"));
		ActivityController<PushDemoActivity> vController = Robolectric.buildActivity(PushDemoActivity.class).setup();
		ListView vList = (ListView) vController.get().findViewById(R.id.list);
		// onCreate and onResume both show user 112's messages, and an arriving message joins that list
		assertEquals(2, vList.getAdapter().getCount());
		assertEquals("系统维护通知", row(vList, 0));
		vController.get().sendBroadcast(new Intent("newmessage").putExtra("immessage.key", message("112", "推送演示", "2024-06-03 09:00:00")));
		// The receiver runs on the main looper, so the looper must idle before the adapter holds
		// the third message.
		MainJobsTest.idle();
		assertEquals(3, vList.getAdapter().getCount());
		assertEquals("新版本上线", row(vList, 1));
		assertEquals("推送演示", row(vList, 2));
	}
}
