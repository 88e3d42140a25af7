/*
 * Hosts two quick-reply editors, an image one and a text one, declared as fragments in the layout,
 * and hands what the visible one produced back to the calling activity. onCreate runs initView and
 * then setFragmentIndicator, which finds both fragments, shows the text editor and points
 * mCallback at it. The two add...onClick handlers swap the visible fragment, the callback and the
 * result code. onConfirmClick asks mCallback for the entered value and returns it under the
 * "value" extra, with code 20 for text or 21 for image, but only if it has non-blank content.
 */
package com.drarono.cftdealer.activity.chat;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.callbackInterface.QuickReplyCallBackInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@TargetApi(9)
public class AddQuickReplyActivity extends FragmentActivity {

	/**
	 * Index 0 is the image editor fragment and index 1 the text editor; each must implement
	 * QuickReplyCallBackInterface or the casts to mCallback fail.
	 */
	private Fragment[] mFragments;

	private boolean isTxtInfo = true; // judge whether is editing Txt

	private FragmentTransaction fragmentTransaction = null;

	private LinearLayout mLine0, mLine1;

	private QuickReplyCallBackInterface mCallback;

	/**
	 * Result intent kept for the activity's life; the "value" extra is removed on every editor
	 * switch, so a value taken from one editor is not returned under the other's result code.
	 */
	private Intent data = new Intent();

	private int resultcode = 0; // default

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_quick_reply_activity);
		initView();
		setFragmentIndicator(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFragments = null;
		fragmentTransaction = null;
		setContentView(R.layout.null_layout);
	}

	/** the following is the operations. **/

	public void BackonClick(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		mLine0 = (LinearLayout) findViewById(R.id.line_img_quick_reply);
		mLine0.setVisibility(View.VISIBLE);
		mLine1 = (LinearLayout) findViewById(R.id.line_txt_quick_reply);
		mLine1.setVisibility(View.INVISIBLE);
	}

	public void addImageonClick(View v) {
		data.removeExtra("value");
		mLine1.setVisibility(View.VISIBLE);
		mLine0.setVisibility(View.INVISIBLE);
		mCallback = ((QuickReplyCallBackInterface) mFragments[0]);
		resultcode = 21;
		// The hide/show is skipped when the image editor is already visible, so a repeated click
		// commits an empty transaction and changes nothing on screen.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// close what is showing, and turn to the new one
		if (isTxtInfo) {
			fragmentTransaction.hide(mFragments[1]).show(mFragments[0]);
			isTxtInfo = false;
		}
		fragmentTransaction.commit();

	}

	public void addTextonClick(View v) {
		data.removeExtra("value");
		mLine0.setVisibility(View.VISIBLE);
		mLine1.setVisibility(View.INVISIBLE);
		mCallback = ((QuickReplyCallBackInterface) mFragments[1]);
		resultcode = 20;
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// close what is showing, and turn to the new one
		if (!isTxtInfo) {
			fragmentTransaction.hide(mFragments[0]).show(mFragments[1]);
			isTxtInfo = true;
		}
		fragmentTransaction.commit();

	}

	public void onConfirmClick(View v) {
		String value = mCallback.onNewQucikReplyInfoAdded();
		// replaceBlank strips all whitespace, so a value such as " \n " counts as empty and the
		// toast (nothing added) shows instead of a result.
		if (value != null && !replaceBlank(value).isEmpty()) {
			data.putExtra("value", value);
		} else {
			Toast.makeText(getApplicationContext(), "您没有添加任何内容！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (data.hasExtra("value")) {
			setResult(resultcode, data);
			finish();
			data.removeExtra("value");
		}

	}

	private void setFragmentIndicator(int whichIsDefault) {
		mFragments = new Fragment[2];
		mFragments[0] = getSupportFragmentManager().findFragmentById(
				R.id.AddImgQuickReplyFragment);
		mFragments[1] = getSupportFragmentManager().findFragmentById(
				R.id.AddTxtQuickReplyFragment);
		// Both fragments are hidden before the default is shown, so exactly one is visible; with
		// whichIsDefault 1 the text editor shows, matching isTxtInfo's initial true and result
		// code 20.
		getSupportFragmentManager().beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1])
				.show(mFragments[whichIsDefault]).commit();
		mCallback = ((QuickReplyCallBackInterface) mFragments[whichIsDefault]);
		resultcode = 20;
	}

	private String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// \s* also matches empty runs, so replaceAll deletes every whitespace character: "a
			// b\n" becomes "ab", and null input gives "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

}
