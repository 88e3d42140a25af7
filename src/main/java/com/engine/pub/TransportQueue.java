package com.engine.pub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.engine.trans.TransportNetwork;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests one after another, in the order they were added, on a worker thread, and delivers
 * each reply on the UI thread in that order: the data listener
 * first, then the UI listener, unless the requesting activity was removed as an observer or
 * destroyed. stop() drops everything in flight; the next request starts the queue again.
 */
public class TransportQueue {
	private static TransportQueue sQueue;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<Activity, Boolean> mRemoved = Collections.synchronizedMap(new WeakHashMap<Activity, Boolean>());
	private ExecutorService mExecutor;
	private volatile int mGeneration;

	public static synchronized TransportQueue getTransprotQueue() {
		if (sQueue == null) {
			sQueue = new TransportQueue();
		}
		return sQueue;
	}

	public synchronized void add(final TransportNetwork inNetwork) {
		if (mExecutor == null) {
			mExecutor = Executors.newFixedThreadPool(1);
		}
		final int vGeneration = mGeneration;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				inNetwork.send();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (vGeneration == mGeneration) {
							deliver(inNetwork);
						}
					}
				});
			}
		});
	}

	private void deliver(TransportNetwork inNetwork) {
		Activity vActivity = inNetwork.getObserver();
		inNetwork.deliver(vActivity == null || !(mRemoved.containsKey(vActivity) || vActivity.isDestroyed()));
	}

	/** Drops the requests in flight; the queue starts again with the next request. */
	public synchronized void stop() {
		mGeneration++;
		if (mExecutor != null) {
			mExecutor.shutdownNow();
			mExecutor = null;
		}
	}

	/** Replies to requests of this activity no longer reach its UI listeners. */
	public void removeObsever(Activity inActivity) {
		mRemoved.put(inActivity, Boolean.TRUE);
	}
}
