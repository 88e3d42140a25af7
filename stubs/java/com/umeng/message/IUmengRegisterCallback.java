/*
 * Stand-in for the Umeng push SDK (com.umeng.message, the old API the app calls), which is not
 * served here: the served Umeng AARs have a newer API and Android-only native libraries.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

	/** Called with the device token once the device is registered for push. */
	void onRegistered(String registrationId);
}
