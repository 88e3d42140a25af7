package com.engine.data;

import android.app.Activity;

import com.engine.pub.TransportQueue;
import com.engine.trans.TransportNetwork;

/** Base of the data objects: hands their requests to the transport queue. */
public class BUBase {
	public BUBase() {
	}

	public void addTransList(TransportNetwork inNetwork) {
		TransportQueue.getTransprotQueue().add(inNetwork);
	}

	public static void removeObserver(Activity inActivity) {
		TransportQueue.getTransprotQueue().removeObsever(inActivity);
	}
}
