/*
 * Checks that a network failure reaches both listeners of a TransportNetwork request. A free local
 * port is found and closed so nothing listens on it, and the engine's server URL points there. A
 * logout request is then queued. Each listener must get one nonzero result, with a message name on
 * the UI side and an empty JSON body on the data side.
 */
package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.engine.data.BUBase;
import com.engine.pub.EngineConst;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class EngineCoreTest extends StandInTest {
	/**
	 * Collects each UI callback; the test waits on its size.
	 */
	private final List<CmdBack> mUi = new ArrayList<CmdBack>();

	private final TransportNetwork.OnBackDealUiListener mUiListener = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			mUi.add(inCmdBack);
		}
	};

	@Test
	public void anUnreachableServerGivesBothListenersAFailure() throws Exception {
		// Port 0 lets the system pick a free port, and closing it leaves a port nothing accepts
		// on.
		ServerSocket vFree = new ServerSocket(0);
		EngineConst.SERVER_URL = "http://127.0.0.1:" + vFree.getLocalPort();
		vFree.close();
		final List<TransportNetwork> vData = new ArrayList<TransportNetwork>();
		TransportNetwork vNetWork = new TransportNetwork("k", activity(), new BUBase(), "loginout", "User/LoginOut",
				new TransportNetwork.OnBackDealDataListener() {
					@Override
					public void OnDealData(TransportNetwork inTransCommand) {
						vData.add(inTransCommand);
					}
				}, mUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		// Adding the request to a BUBase transport list is what sends it.
		new BUBase().addTransList(vNetWork);
		// Only the UI callback is awaited, and the data list's size of 1 checks that the data
		// callback had already run.
		await(() -> mUi.size() == 1);
		assertEquals(1, vData.size());
		assertNotEquals(0, vData.get(0).mCmdBack.mCmdBackMesg.MessageCode);
		assertNotEquals(0, mUi.get(0).mCmdBackMesg.MessageCode);
		assertTrue(mUi.get(0).mCmdBackMesg.MessageName.length() > 0);
		// On failure the response body is left as an empty JSON object, not null.
		assertEquals("{}", vData.get(0).mResponseBody.toString());
	}
}
