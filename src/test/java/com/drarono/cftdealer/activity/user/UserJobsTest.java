/*
 * Covers the user screens: the profile, About with its version check and update download,
 * feedback, and the older settings, password and instructions screens built directly. Before each
 * test the seeded account logs in and the main screen opens. Screens the app starts are then built
 * from their recorded Intents through next. Dialog texts and toasts are read from Robolectric's
 * shadows, and replies from the stub server are awaited on the main looper. UpdateService is run
 * by hand with its start Intent, since Robolectric only records started services.
 */
package com.drarono.cftdealer.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarono.cftdealer.MainActivity;
import com.drarono.cftdealer.MainJobsTest;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.server.UpdateService;
import com.drarono.cftdealer.fragment.MenuFragment;
import com.drarono.cftdealer.pub.pubContans;
import com.engine.StandInTest;
import com.engine.data.BUUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.zip.ZipFile;

/** A2 profile, A5 about and update, A6 feedback; the orphans U1, U2, U12. */
public class UserJobsTest extends StandInTest {
	/**
	 * Used to read recorded activity and service starts, and to reach the notification manager and
	 * the preferences.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();
	private MainActivity mMain;

	@Before
	public void logIn() throws Exception {
		request(l -> BUUser.getUser().loginYP("k", activity(), "zhangwei", "123456", l));
		MainActivity.viewindex = -1;
		ReflectionHelpers.setStaticField(MenuFragment.class, "mFragment", null);
		mMain = MainJobsTest.openMain();
	}

	/** The activity the app started last, built from its Intent. */
	private <T extends Activity> T next(Class<T> inClass) {
		// Consumes the next recorded start; checking its class first keeps a wrong screen from
		// being built unnoticed.
		Intent vIntent = shadowOf(mApp).getNextStartedActivity();
		assertEquals(inClass.getName(), vIntent.getComponent().getClassName());
		return Robolectric.buildActivity(inClass, vIntent).setup().get();
	}

	private AboutActivity openAbout() {
		// 14 opens the settings tab, and its row with id user_feedback is what starts
		// AboutActivity.
		mMain.findViewById(14).performClick();
		MainJobsTest.tab(mMain).findViewById(R.id.user_feedback).performClick();
		return next(AboutActivity.class);
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Clicks a button of the latest dialog, then idles the looper so the work posted by the click
	 * has run before the test goes on.
	 */
	private static void press(int inButton) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(inButton).performClick();
		MainJobsTest.idle();
	}

	private static String text(Activity inActivity, int inId) {
		return ((TextView) inActivity.findViewById(inId)).getText().toString();
	}

	@Test
	public void profileShowsTheStaffAndPagesThroughTheirWeChatCodes() throws Exception { // A2
		mMain.findViewById(R.id.imageview_user).performClick();
		final UserInfoActivity vInfo = next(UserInfoActivity.class);
		// The profile is filled by a request, so the nickname is awaited before the other fields
		// are read.
		await(() -> "张伟".equals(text(vInfo, R.id.tv_nickname)));
		assertEquals("12", text(vInfo, R.id.tv_commentSum));
		assertEquals("4.5", text(vInfo, R.id.tv_commentScore));
		// The totals layout stays hidden for this account.
		assertEquals(View.GONE, vInfo.findViewById(R.id.layout_total).getVisibility());
		ViewPager vPager = (ViewPager) vInfo.findViewById(R.id.viewpager);
		assertEquals(2, vPager.getAdapter().getCount());
		assertEquals("张伟-销售微信", ((TextView) vPager.getChildAt(vPager.getChildCount() - 1).findViewById(R.id.tv_wxName)).getText().toString());
		// Moving to page 1 updates the shared remark text and moves the selected indicator to the
		// second dot.
		vPager.setCurrentItem(1);
		assertEquals("售前售后都负责", text(vInfo, R.id.tv_remark));
		assertEquals(R.drawable.indicator_selected, shadowOf(((android.view.ViewGroup) vInfo.findViewById(R.id.pager_group)).getChildAt(1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aboutOffersTheNewVersionAndUpdateServiceDownloadsItForTheInstaller() throws Exception { // A5
		AboutActivity vAbout = openAbout();
		vAbout.findViewById(R.id.check).performClick();
		assertEquals("检测到更新版本，确定更新？", dialogMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming the update shows a toast and starts UpdateService, whose Intent is then taken
		// from the recorded starts.
		assertEquals("开始更新", ShadowToast.getTextOfLatestToast());
		Intent vStart = shadowOf(mApp).getNextStartedService();
		assertEquals(UpdateService.class.getName(), vStart.getComponent().getClassName());
		// download returns once the completion notification shows; the APK is then in the
		// directory named by the apk_path extra.
		Notification vDone = download(vStart, "下载完成,点击安装。");
		File vApk = new File(vStart.getStringExtra("apk_path"), "cft.apk");
		// Opening the file as a zip and finding version.txt shows a whole archive arrived, not an
		// error page.
		try (ZipFile vZip = new ZipFile(vApk)) {
			assertTrue(vZip.getEntry("version.txt") != null);
		}
		// Tapping the notification must view the downloaded file with the package-archive MIME
		// type, so that it opens in the installer.
		Intent vInstall = shadowOf(vDone.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, vInstall.getAction());
		assertEquals("application/vnd.android.package-archive", vInstall.getType());
		assertEquals(vApk.getAbsolutePath(), vInstall.getData().getPath());
	}

	/** Runs UpdateService with the Intent it was started with, until its notification says inText. */
	private Notification download(Intent inStart, final String inText) throws Exception {
		// not restarted by the system after the process dies, so never started without its Intent
		assertEquals(Service.START_NOT_STICKY, Robolectric.buildService(UpdateService.class, inStart).create().get().onStartCommand(inStart, 0, 1));
		final NotificationManager vManager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service posts its progress under notification id 0; polling until the text matches
		// serves both the success and the failure message.
		await(() -> inText.equals(shadowOf(vManager).getNotification(0).extras.getString(Notification.EXTRA_TEXT)));
		return shadowOf(vManager).getNotification(0);
	}

	@Test
	public void versionRulesAndAFailedDownload() throws Exception { // A5, T4 rules
		// the same version, a longer one with zeros only, or an older one is current
		for (String vVersion : new String[] {"1.0", "1.0.0", "0.9.5"}) {
			// mNewVer holds the server's latest version. Each of these compares as not newer than
			// the installed one, so only the up-to-date toast appears.
			BUUser.getUser().mNewVer = vVersion;
			openAbout().findViewById(R.id.check).performClick();
			assertEquals("已是最新版本！", ShadowToast.getTextOfLatestToast());
		}
		// 1.0.1 is newer by its third part, so the confirmation dialog appears this time.
		BUUser.getUser().mNewVer = "1.0.1";
		openAbout().findViewById(R.id.check).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		Intent vStart = shadowOf(mApp).getNextStartedService();
		// The download URL is replaced before the service runs, with a path this test expects the
		// download to fail on.
		vStart.putExtra("apk_url", sServer.url() + "/files/none.apk");
		download(vStart, "下载失败。");
	}

	@Test
	public void feedbackIsRefusedEmptyAndThenSent() throws Exception { // A6
		openAbout().findViewById(R.id.about).performClick();
		final UserAdviceActivity vAdvice = next(UserAdviceActivity.class);
		// With the box empty, confirm is refused by the screen itself, and no request is sent.
		vAdvice.findViewById(R.id.button_confirm).performClick();
		assertEquals("请输入反馈内容", dialogMessage());
		((EditText) vAdvice.findViewById(R.id.edit_remark)).setText("  扫码核销偶尔很慢 ");
		// The counter counts the untrimmed text: two leading spaces, eight characters and one
		// trailing space make 11, which leaves 289 of 300.
		assertEquals("你可输入289字", text(vAdvice, R.id.textview_writetext));
		vAdvice.findViewById(R.id.button_confirm).performClick();
		await(() -> "提交成功".equals(dialogMessage()));
		// The stored row holds the text without its outer spaces, so trimming happens before
		// sending.
		assertEquals("扫码核销偶尔很慢", sServer.where("feedback", "DealerUserID", 1001).get(0).getString("FeedbackContent"));
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming the success dialog closes the feedback screen.
		assertTrue(vAdvice.isFinishing());
	}

	/**
	 * Fills the old, new and repeated passwords, then submits.
	 */
	private void typePasswords(UserChgPwdActivity inScreen, String inOld, String inNew, String inAgain) {
		((EditText) inScreen.findViewById(R.id.old_password)).setText(inOld);
		((EditText) inScreen.findViewById(R.id.register_password)).setText(inNew);
		((EditText) inScreen.findViewById(R.id.register_password1)).setText(inAgain);
		inScreen.findViewById(R.id.register_button).performClick();
	}

	@Test
	public void oldSettingsScreenTogglesChangesPasswordAndLogsOut() throws Exception { // U2, U1
		UserSetActivity vSet = Robolectric.buildActivity(UserSetActivity.class).setup().get();
		View vReceive = vSet.findViewById(R.id.order_receive);
		assertEquals(R.drawable.button_on, shadowOf(vReceive.getBackground()).getCreatedFromResId());
		// The background flips on the tap itself, before the request that saves the switch has
		// been answered.
		vReceive.performClick();
		assertEquals(R.drawable.button_ooff, shadowOf(vReceive.getBackground()).getCreatedFromResId());
		// the switch is saved at the stand-in and in the user's own values
		await(() -> "N".equals(BUUser.getUser().mCanReceive));
		// The server row is found by account name here rather than by id.
		assertEquals("N", sServer.find("users", "DealerUserAccount", "zhangwei", "").getString("CanReceive"));
		// U1: a wrong old password is refused by the stand-in, unequal new ones by the screen
		vSet.findViewById(R.id.layout_chgpassword).performClick();
		final UserChgPwdActivity vPwd = next(UserChgPwdActivity.class);
		typePasswords(vPwd, "000000", "abc12345", "abc12345");
		// No dialog may exist yet while the request is out, so null is checked before its message
		// is read.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "原密码错误".equals(dialogMessage()));
		typePasswords(vPwd, "123456", "abc12345", "abc1234");
		// Unequal new passwords are refused at once, without a request, so nothing needs awaiting.
		assertEquals("两次输入的密码必须保持一致", dialogMessage());
		typePasswords(vPwd, "123456", "abc12345", "abc12345");
		await(() -> "修改密码成功".equals(dialogMessage()));
		SharedPreferences vPref = mApp.getSharedPreferences(pubContans.PREF_NAME, 0);
		// A successful change also stores the new password as the remembered one.
		assertEquals("abc12345", vPref.getString("LANDPWD", null));
		// MessageCode 0 on login with the new password shows the server itself changed it.
		assertEquals(0, request(l -> BUUser.getUser().loginYP("k", activity(), "zhangwei", "abc12345", l)).mCmdBackMesg.MessageCode);
		// logout
		vSet.findViewById(R.id.button_login).performClick();
		// Confirming the logout blanks the stored password, starts LoginActivity and finishes this
		// screen.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", vPref.getString("LANDPWD", null));
		next(LoginActivity.class);
		assertTrue(vSet.isFinishing());
	}

	@Test
	public void instructionsOpenAndGoBack() throws Exception { // U12
		// Built without an Intent; the back button only has to finish it.
		InstructionsActivity vInstructions = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
		vInstructions.findViewById(R.id.button_back).performClick();
		assertTrue(vInstructions.isFinishing());
	}
}
