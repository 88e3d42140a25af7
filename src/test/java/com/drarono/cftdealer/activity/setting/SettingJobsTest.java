/*
 * Drives the settings tab of the main screen: its two on/off switches and its log-out button.
 * Before each test the seeded account logs in, the main screen's statics are reset, the menu item
 * with view id 14 is clicked, and the tab it opens is taken as the SettingActivity. Each switch
 * tap is checked in three places: the icon drawable, the stub server's user row, and BUUser's own
 * fields.
 */
package com.drarono.cftdealer.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.drarono.cftdealer.MainActivity;
import com.drarono.cftdealer.MainJobsTest;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.user.LoginActivity;
import com.drarono.cftdealer.fragment.MenuFragment;
import com.drarono.cftdealer.pub.pubContans;
import com.engine.StandInTest;
import com.engine.data.BUUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** MENU 14, 系统设置: A3 the two switches, A4 log out. */
public class SettingJobsTest extends StandInTest {
	private SettingActivity mSetting;

	@Before
	public void openSettings() throws Exception {
		request(l -> BUUser.getUser().loginYP("k", activity(), "zhangwei", "123456", l));
		MainActivity.viewindex = -1;
		ReflectionHelpers.setStaticField(MenuFragment.class, "mFragment", null);
		MainActivity vMain = MainJobsTest.openMain();
		// 14 is the view id of the settings menu item, one of the function ids the login test
		// expects in the menu.
		vMain.findViewById(14).performClick();
		mSetting = (SettingActivity) MainJobsTest.tab(vMain);
	}

	/**
	 * Returns the resource id the row's switch icon was created from, so on and off compare as
	 * drawable ids.
	 */
	private int icon(int inRow) {
		return shadowOf(((ImageView) mSetting.findViewById(inRow).findViewById(R.id.img_setting_item_1)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void switchesTurnSmsAndNotificationsOffAndOn() throws Exception { // A3
		assertEquals(R.drawable.button_on, icon(R.id.message_setting));
		mSetting.findViewById(R.id.message_setting).findViewById(R.id.img_setting_item_1).performClick();
		// The switch saves through a request answered on a worker thread, so the icon change is
		// awaited rather than asserted at once.
		await(() -> icon(R.id.message_setting) == R.drawable.button_ooff);
		// 1001 is the seeded account's DealerUserID in the stub server's users table.
		assertEquals("N", sServer.find("users", "DealerUserID", 1001, "").getString("CanReceive"));
		assertEquals("N", BUUser.getUser().mCanReceive);
		mSetting.findViewById(R.id.push_setting).findViewById(R.id.img_setting_item_1).performClick();
		await(() -> icon(R.id.push_setting) == R.drawable.button_ooff);
		assertEquals("N", sServer.find("users", "DealerUserID", 1001, "").getString("CanRemain"));
		// Turning SMS back on must leave the notification switch alone: CanReceive returns to Y
		// while CanRemain stays N.
		mSetting.findViewById(R.id.message_setting).findViewById(R.id.img_setting_item_1).performClick();
		await(() -> icon(R.id.message_setting) == R.drawable.button_on);
		assertEquals("Y", sServer.find("users", "DealerUserID", 1001, "").getString("CanReceive"));
		assertEquals("N", sServer.find("users", "DealerUserID", 1001, "").getString("CanRemain"));
		// Logging in again reloads the user from the server, which shows both values were stored
		// there and not only in memory.
		request(l -> BUUser.getUser().loginYP("k", activity(), "zhangwei", "123456", l));
		assertEquals("Y", BUUser.getUser().mCanReceive);
		assertEquals("N", BUUser.getUser().mCanRemain);
	}

	@Test
	public void logOutClearsTheRememberedLoginAndOpensLogin() throws Exception { // A4
		// Stores a remembered account and password, so the log-out can be seen to blank them.
		SharedPreferences vPref = RuntimeEnvironment.getApplication().getSharedPreferences(pubContans.PREF_NAME, 0);
		vPref.edit().putString("LANDUSERNAME", "zhangwei").putString("LANDPWD", "123456").commit();
		mSetting.findViewById(R.id.btn_onquitclick).performClick();
		// Log-out first asks for confirmation, and nothing changes until the positive button is
		// pressed.
		assertEquals("确定退出登录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainJobsTest.idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// Both values become empty strings rather than being removed, since a removed key would
		// read back as the null default.
		assertEquals("", vPref.getString("LANDPWD", null));
		assertEquals("", vPref.getString("LANDUSERNAME", null));
		// The server's Online flag is set by a request answered later, so it is awaited.
		await(() -> "N".equals(sServer.find("users", "DealerUserID", 1001, "").optString("Online")));
	}
}
