package com.drarono.cftdealer.activity.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.manager.MessageManager;
import com.engine.StandInTest;
import com.engine.data.BUUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the chat tests: logging in, the conversation list, a conversation and reading rows. */
public final class ChatScreens {
	private ChatScreens() {
	}

	public static void logIn(String inAccount, String inPassword) throws Exception {
		// Each test is a fresh install in a new process: the chat's local store starts empty and
		// the process-wide message store is opened again.
		RuntimeEnvironment.getApplication().deleteDatabase("cft.db");
		ReflectionHelpers.setStaticField(MessageManager.class, "messageManager", null);
		StandInTest.request(l -> BUUser.getUser().loginYP("k", StandInTest.activity(), inAccount, inPassword, l));
	}

	/** The visible texts of a view, each in brackets. */
	public static String text(View inView) {
		if (inView == null || inView.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (inView instanceof TextView) {
			CharSequence vText = ((TextView) inView).getText();
			return vText.length() == 0 ? "" : "[" + vText + "]";
		}
		StringBuilder vOut = new StringBuilder();
		if (inView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) inView).getChildCount(); i++) {
				vOut.append(text(((ViewGroup) inView).getChildAt(i)));
			}
		}
		return vOut.toString();
	}

	/** Each row of the list as the adapter draws it. */
	public static List<View> rowViews(AdapterView<?> inList) {
		List<View> vRows = new ArrayList<View>();
		for (int i = 0; i < inList.getAdapter().getCount(); i++) {
			View vRow = inList.getAdapter().getView(i, null, (ViewGroup) inList);
			if (vRow != null) {
				vRows.add(vRow);
			}
		}
		return vRows;
	}

	public static List<String> rows(AdapterView<?> inList) {
		List<String> vRows = new ArrayList<String>();
		for (View vRow : rowViews(inList)) {
			vRows.add(text(vRow));
		}
		return vRows;
	}

	/** The position of the first row whose texts hold the word, -1 when none does. */
	public static int rowOf(AdapterView<?> inList, String inWord) {
		for (int i = 0; i < inList.getAdapter().getCount(); i++) {
			View vRow = inList.getAdapter().getView(i, null, (ViewGroup) inList);
			if (vRow != null && text(vRow).contains(inWord)) {
				return i;
			}
		}
		return -1;
	}

	public static ListView personList(CFTChatListActivity inList) {
		return ((PullToRefreshListView) inList.findViewById(R.id.chat_pulltorefresh_list)).getRefreshableView();
	}

	/** The conversation list (HOME 通信中心) with the stand-in's fans in it. */
	public static CFTChatListActivity openList() throws Exception {
		final CFTChatListActivity vList = Robolectric.buildActivity(CFTChatListActivity.class).setup().get();
		StandInTest.await(() -> !vList.isLoading() && rowOf(personList(vList), "小陈") >= 0);
		return vList;
	}

	/** Opens the conversation of the fan with this nickname from the list. */
	public static CFTChatActivity openChat(CFTChatListActivity inList, String inNick) throws Exception {
		ListView vRows = personList(inList);
		int vPosition = rowOf(vRows, inNick);
		vRows.performItemClick(null, vPosition, vPosition);
		Intent vNext = shadowOf(inList).getNextStartedActivity();
		return Robolectric.buildActivity(CFTChatActivity.class, vNext).setup().get();
	}

	public static ListView messages(Activity inChat) {
		return (ListView) inChat.findViewById(R.id.chat_list);
	}
}
