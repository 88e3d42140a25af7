/*
 * Checks two rules of the data classes against the stub server. A list reply replaces a list
 * object's rows and count, even when the reply is empty. A refused detail request leaves the
 * object's earlier fields unchanged. Each call goes through request, which waits for the UI
 * callback.
 */
package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.engine.data.BUCustom;
import com.engine.data.BUCustomList;

import org.junit.Test;

/** The rules the data listeners rest on, through the app's own data classes and the stand-in. */
public class DataLayerTest extends StandInTest {
	@Test
	public void aListReplyReplacesTheListAndAnEmptyOneClearsIt() throws Exception {
		final Activity vActivity = activity();
		final BUCustomList vList = BUCustomList.getCustomList();
		// MessageCode 0 marks success; this asks for page 1, size 20, of all customers of dealer
		// 1001.
		assertEquals(0, request(l -> vList.getCustomList("k", vActivity, "1001", "all", 1, 20, l)).mCmdBackMesg.MessageCode);
		assertTrue(vList.custlist.size() > 1);
		assertEquals(vList.custlist.size(), vList.count);
		// A search with no match still succeeds, but it returns no rows, so the list and count
		// drop to 0 rather than keeping the earlier page.
		assertEquals(0, request(l -> vList.getCustomSearch("k", vActivity, "1001", "没有这个人", l)).mCmdBackMesg.MessageCode);
		assertEquals(0, vList.custlist.size());
		assertEquals(0, vList.count);
	}

	@Test
	public void aRefusalLeavesTheFieldsAsTheyWere() throws Exception {
		final Activity vActivity = activity();
		final BUCustom vCustom = BUCustom.getCustom();
		assertEquals(0, request(l -> vCustom.getCustomDetail("k", vActivity, 10, "3001", l)).mCmdBackMesg.MessageCode);
		String vName = vCustom.CustomName;
		assertEquals("张杰", vName);
		// Customer 9999 gets a nonzero code, and the fields loaded for 3001 must remain.
		assertNotEquals(0, request(l -> vCustom.getCustomDetail("k", vActivity, 10, "9999", l)).mCmdBackMesg.MessageCode);
		assertEquals(vName, vCustom.CustomName);
		assertEquals("3001", vCustom.CustomID);
	}
}
