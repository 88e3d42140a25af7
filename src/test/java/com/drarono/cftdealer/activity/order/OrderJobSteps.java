package com.drarono.cftdealer.activity.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.StandInTest;
import com.engine.data.BUUser;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Steps shared by the order job tests (repair, renewal, intake and the shared order actions). */
public abstract class OrderJobSteps extends StandInTest {
	@Before
	public void logIn() throws Exception {
		request(l -> BUUser.getUser().loginYP("k", activity(), "zhangwei", "123456", l));
	}

	/** Starts a screen with the extras its callers pass (name, value pairs). */
	public static <T extends Activity> T open(Class<T> inClass, String... inExtras) {
		Intent vIntent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), inClass);
		for (int i = 0; i < inExtras.length; i += 2) {
			vIntent.putExtra(inExtras[i], inExtras[i + 1]);
		}
		return Robolectric.buildActivity(inClass, vIntent).setup().get();
	}

	/** Starts the screen the given intent names. */
	public static <T extends Activity> T open(Class<T> inClass, Intent inIntent) {
		assertEquals(inClass.getName(), inIntent.getComponent().getClassName());
		return Robolectric.buildActivity(inClass, inIntent).setup().get();
	}

	public static String text(Activity inActivity, int inId) {
		return ((TextView) inActivity.findViewById(inId)).getText().toString();
	}

	public static void awaitText(final Activity inActivity, final int inId, final String inText) throws Exception {
		await(() -> inText.equals(text(inActivity, inId)));
	}

	/** Clicks a view once the requests in flight have answered, after a pause for the fast-click guards. */
	public static void tap(Activity inActivity, int inId) throws Exception {
		awaitReplies();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		inActivity.findViewById(inId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into a field the user has tapped (Robolectric tracks the screen's focus on its shadow). */
	public static void type(Activity inActivity, int inId, String inText) {
		android.widget.EditText vEdit = (android.widget.EditText) inActivity.findViewById(inId);
		vEdit.requestFocus();
		shadowOf(inActivity).setCurrentFocus(vEdit);
		vEdit.setText(inText);
	}

	/** Lets the search screens' typing delay pass (they compare it on the wall clock too). */
	public static void pause() throws InterruptedException {
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	public static Intent next(Activity inActivity) {
		return shadowOf(inActivity).getNextStartedActivity();
	}

	public static AlertDialog alert() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String alertMessage() {
		return shadowOf(alert()).getMessage().toString();
	}

	/** Presses the alert's left (positive) button. */
	public static void confirm() {
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a row of the latest list dialog (the void reasons). */
	public static void pickInDialog(int inListId, int inRow) {
		Dialog vDialog = ShadowDialog.getLatestDialog();
		ListView vList = (ListView) vDialog.findViewById(inListId);
		vList.performItemClick(vList.getAdapter().getView(inRow, null, vList), inRow, inRow);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of a view in one row of a list (header rows counted), or "" past its end. */
	public static String rowText(ListView inList, int inPosition, int inId) {
		if (inList.getAdapter().getCount() <= inPosition) {
			return "";
		}
		View vRow = inList.getAdapter().getView(inPosition, null, inList);
		return ((TextView) vRow.findViewById(inId)).getText().toString();
	}

	/** Picks a row of a list, counting header rows. */
	public static void pick(ListView inList, int inPosition) {
		View vRow = inList.getAdapter().getView(inPosition, null, inList);
		inList.performItemClick(vRow, inPosition, inPosition);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
