/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served here. Only the
 * members the app calls, plus setPosition for the device's place.
 *
 * The device's position (Baidu BD-09 latitude/longitude) comes from setPosition, else from the
 * system property "baidu.location" ("latitude,longitude"), else 39.915,116.404 (central Beijing).
 * start() reports one fix to the registered listeners on the main thread; while a client is
 * started, a change made through setPosition is reported to it as a new fix. Fixes are not
 * repeated on a timer (the app acts on the first fix only).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LocationClient {

	private static final double DEFAULT_LATITUDE = 39.915;
	private static final double DEFAULT_LONGITUDE = 116.404;

	private static double[] sPosition;
	private static final List<WeakReference<LocationClient>> sStarted = new ArrayList<WeakReference<LocationClient>>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	public LocationClient(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context must not be null");
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			mOption = option;
		}
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		synchronized (sStarted) {
			sStarted.add(new WeakReference<LocationClient>(this));
		}
		reportFix();
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacksAndMessages(null);
		synchronized (sStarted) {
			Iterator<WeakReference<LocationClient>> vIt = sStarted.iterator();
			while (vIt.hasNext()) {
				LocationClient vClient = vIt.next().get();
				if (vClient == null || vClient == this) {
					vIt.remove();
				}
			}
		}
	}

	/**
	 * Stand-in only: moves the device to the given BD-09 point (clearPosition goes back to the
	 * property or the default). Started clients
	 * report the new fix.
	 */
	public static void setPosition(double latitude, double longitude) {
		List<LocationClient> vClients = new ArrayList<LocationClient>();
		synchronized (sStarted) {
			sPosition = new double[] { latitude, longitude };
			for (WeakReference<LocationClient> vRef : sStarted) {
				LocationClient vClient = vRef.get();
				if (vClient != null) {
					vClients.add(vClient);
				}
			}
		}
		for (LocationClient vClient : vClients) {
			vClient.reportFix();
		}
	}

	/** Stand-in only: forgets the position set by setPosition. */
	public static void clearPosition() {
		synchronized (sStarted) {
			sPosition = null;
		}
	}

	static double[] currentPosition() {
		synchronized (sStarted) {
			if (sPosition != null) {
				return sPosition.clone();
			}
		}
		String vProperty = System.getProperty("baidu.location");
		if (vProperty != null) {
			String[] vParts = vProperty.split(",");
			if (vParts.length == 2) {
				try {
					return new double[] { Double.parseDouble(vParts[0].trim()), Double.parseDouble(vParts[1].trim()) };
				} catch (NumberFormatException e) {
					// falls back to the default below
				}
			}
		}
		return new double[] { DEFAULT_LATITUDE, DEFAULT_LONGITUDE };
	}

	private void reportFix() {
		double[] vPosition = currentPosition();
		final BDLocation vLocation = new BDLocation(vPosition[0], vPosition[1]);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				for (BDLocationListener vListener : new ArrayList<BDLocationListener>(mListeners)) {
					vListener.onReceiveLocation(vLocation);
				}
			}
		});
	}
}
