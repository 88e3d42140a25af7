/*
 * Follows login from the splash screen. The splash forwards to LoginActivity and finishes, and the
 * credentials typed into the form are submitted. The result is either the main screen with its
 * menu or a refusal dialog. openLogin and type are the shared steps; each test then waits on the
 * activity's state, because the login reply comes back on a worker thread.
 */
package com.drarono.cftdealer.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.ViewGroup;
import android.widget.Button;

import com.drarono.cftdealer.MainActivity;
import com.drarono.cftdealer.R;
import com.engine.StandInTest;
import com.engine.data.BUUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Job A1: from the launcher to the main screen, and the refusals on the way. */
public class LoginJobTest extends StandInTest {
	private LoginActivity openLogin() {
		SplashActivity vSplash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash posts its forward to the main looper, so the looper must idle before a next
		// started activity exists.
		shadowOf(Looper.getMainLooper()).idle();
		Intent vNext = shadowOf(vSplash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), vNext.getComponent().getClassName());
		assertTrue(vSplash.isFinishing());
		// The login screen is built from the splash's own Intent, so any extras it carries arrive.
		return Robolectric.buildActivity(LoginActivity.class, vNext).setup().get();
	}

	/**
	 * Fills both fields inside their TextInputLayouts and presses login; waiting for the reply is
	 * left to the caller.
	 */
	private void type(LoginActivity inLogin, String inAccount, String inPassword) {
		((TextInputLayout) inLogin.findViewById(R.id.edit_account)).getEditText().setText(inAccount);
		((TextInputLayout) inLogin.findViewById(R.id.edit_password)).getEditText().setText(inPassword);
		inLogin.findViewById(R.id.button_login).performClick();
	}

	@Test
	public void aSeededAccountLogsInToTheMainScreenWithItsMenu() throws Exception {
		// External storage is mounted so that the check below, that no user file lands there, is
		// not passed merely because storage is missing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BUUser.sUser = null; // as at a fresh start: the user object is made for this run's files
		final LoginActivity vLogin = openLogin();
		type(vLogin, "zhangwei", "123456");
		// Login finishes its activity when it starts the main screen, so finishing marks a
		// successful reply.
		await(() -> vLogin.isFinishing());
		Intent vMain = shadowOf(vLogin).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), vMain.getComponent().getClassName());
		// the server's user record is kept in the app's own files, not on shared storage
		assertTrue(new File(vLogin.getFilesDir(), "dealeruser.txt").exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "dealeruser.txt").exists());
		MainActivity vMainActivity = Robolectric.buildActivity(MainActivity.class, vMain).setup().get();
		ViewGroup vMenu = (ViewGroup) vMainActivity.findViewById(R.id.menu_items);
		// Eight entries, one for each function id below; these ids are the menu items' view ids.
		assertEquals(8, vMenu.getChildCount());
		for (int vFuncId : new int[] {72, 114, 113, 117, 81, 77, 111, 14}) {
			assertNotNull(vMenu.findViewById(vFuncId));
		}
	}

	@Test
	public void aWrongOrEmptyPasswordShowsTheRefusalAndEnablesTheButtonAgain() throws Exception {
		final LoginActivity vLogin = openLogin();
		final Button vButton = (Button) vLogin.findViewById(R.id.button_login);
		// A wrong password and an empty one must take the same refusal path.
		for (String vPassword : new String[] {"000000", ""}) {
			type(vLogin, "zhangwei", vPassword);
			// The button is disabled while the request is out, and its re-enabling marks that the
			// reply has been handled.
			assertFalse(vButton.isEnabled());
			await(() -> vButton.isEnabled());
			assertEquals("账号或密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// Closes the dialog before the next round shows its own.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			assertFalse(vLogin.isFinishing());
		}
	}
}
