package com.drarono.cftdealer.activity.car_rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.car_owner.EditActivity;
import com.engine.StandInTest;
import com.engine.data.BUUser;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Steps shared by the rescue, swap, new-car and OBD job tests. */
public abstract class CarJobSteps extends StandInTest {
	@Before
	public void logIn() throws Exception {
		request(l -> BUUser.getUser().loginYP("k", activity(), "zhangwei", "123456", l));
	}

	/** Starts a screen as its callers do: OrderID-style ids go as long extras. */
	public static <T extends Activity> T open(Class<T> inClass, String inKey, long inId) {
		Intent vIntent = new Intent(RuntimeEnvironment.getApplication(), inClass);
		if (inKey != null) {
			vIntent.putExtra(inKey, inId);
		}
		return Robolectric.buildActivity(inClass, vIntent).setup().get();
	}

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

	/** All texts of a list row (header rows count), joined by "|". */
	public static String row(ListView inList, int inPosition) {
		StringBuilder vOut = new StringBuilder();
		collect(inList.getAdapter().getView(inPosition, null, inList), vOut);
		return vOut.toString();
	}

	/** Checks that a list row shows each of the given texts. */
	public static void assertRow(ListView inList, int inPosition, String... inParts) {
		String vRow = row(inList, inPosition);
		for (String vPart : inParts) {
			assertTrue(vRow, vRow.contains(vPart));
		}
	}

	private static void collect(View inView, StringBuilder inOut) {
		if (inView instanceof TextView && inView.getVisibility() == View.VISIBLE) {
			inOut.append(((TextView) inView).getText()).append('|');
		} else if (inView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) inView).getChildCount(); i++) {
				collect(((ViewGroup) inView).getChildAt(i), inOut);
			}
		}
	}

	public static void pick(ListView inList, int inPosition) {
		inList.performItemClick(inList.getAdapter().getView(inPosition, null, inList), inPosition, inPosition);
		idle();
	}

	/** Types into a search screen and lets its typing delay (500 ms of real time) pass. */
	public static void search(Activity inActivity, String inWord) throws Exception {
		EditText vEditor = (EditText) inActivity.findViewById(R.id.search_result_editer);
		vEditor.requestFocus();
		shadowOf(inActivity).setCurrentFocus(vEditor); // Robolectric keeps the activity's focus apart
		vEditor.setText(inWord);
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Intent next(Activity inActivity) {
		return shadowOf(inActivity).getNextStartedActivity();
	}

	public static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses the latest alert's left (positive) button. */
	public static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Picks a cancel reason in the latest list dialog. */
	public static void pickReason(int inRow) {
		Dialog vDialog = ShadowDialog.getLatestDialog();
		pick((ListView) vDialog.findViewById(R.id.general_listview), inRow);
	}

	/** Taps the remark, types the new text in EditActivity, saves, and hands its result back. */
	public static void editRemark(Activity inDetail, String inOld, String inNew) {
		inDetail.findViewById(R.id.remark).performClick();
		Intent vEdit = next(inDetail);
		assertEquals(inOld, vEdit.getStringExtra("oldvalue"));
		EditActivity vEditor = open(EditActivity.class, vEdit);
		((EditText) vEditor.findViewById(R.id.edit_quick_reply_editor)).setText(inNew);
		vEditor.findViewById(R.id.btn_onsaveclick).performClick();
		assertEquals(23, shadowOf(vEditor).getResultCode());
		assertTrue(vEditor.isFinishing());
		// On a device finish() hands the result over at once; EditActivity then takes "value" out
		// of its own Intent, which Robolectric still holds, so the typed text is put back here.
		shadowOf(inDetail).receiveResult(vEdit, 23, new Intent(shadowOf(vEditor).getResultIntent()).putExtra("value", inNew));
		idle();
	}
}
