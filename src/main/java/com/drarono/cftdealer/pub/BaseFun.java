package com.drarono.cftdealer.pub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 公共对话框: the prompt, confirm and input dialogs of the screens. Each is an
 * android.app.AlertDialog. Where a dialog has two buttons, the left one (the first label) is the
 * dialog's BUTTON_POSITIVE and calls onLeftProcess, the right one (the second label) is its
 * BUTTON_NEGATIVE and calls onRightProcess.
 */
public class BaseFun {

	/** The two buttons of a confirm dialog. */
	public interface CustomDialogInterface {
		/** The left (first) button was tapped. */
		void onLeftProcess();

		/** The right (second) button was tapped. */
		void onRightProcess();
	}

	/**
	 * The two buttons of an input dialog; each gets the text typed so far. Returning true closes
	 * the dialog, false keeps it open.
	 */
	public interface InputableDialogInterface {
		boolean onLeftProcess(String text);

		boolean onRightProcess(String text);
	}

	/**
	 * Checks the text of an input dialog after each change. The message returned shows under the
	 * field; an empty or blank message means the text is fine. It only informs: the buttons still
	 * hand the text to InputableDialogInterface.
	 */
	public interface ErrorInterface {
		String setErrorMsg(String text);
	}

	/** 提示框: shows the message with a single 确定 button that only closes it. */
	public static void showPositiveDialog(Activity inActivity, String inMessage) {
		inActivity = host(inActivity);
		if (inActivity == null || inActivity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(inActivity)
				.setMessage(inMessage)
				.setPositiveButton("确定", null)
				.show();
	}

	/**
	 * 单按钮对话框: title (left out when empty), message and one 确定 button that calls
	 * onLeftProcess. Back does not close it, so the button's action always runs.
	 */
	public static void showCustomSingleDialog(Activity inActivity, String inTitle, String inMessage,
			final CustomDialogInterface inListener) {
		inActivity = host(inActivity);
		if (inActivity == null || inActivity.isFinishing()) {
			return;
		}
		AlertDialog.Builder vBuilder = new AlertDialog.Builder(inActivity);
		setTitleAndMessage(vBuilder, inTitle, inMessage);
		vBuilder.setCancelable(false);
		vBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (inListener != null) {
					inListener.onLeftProcess();
				}
			}
		});
		vBuilder.show();
	}

	/**
	 * 双按钮对话框: title and message (each left out when empty) with two buttons labelled
	 * inLeftText and inRightText. Back closes it without calling either.
	 */
	public static void showCustomDoubleDialog(Activity inActivity, String inTitle, String inMessage,
			String inLeftText, String inRightText, final CustomDialogInterface inListener) {
		inActivity = host(inActivity);
		if (inActivity == null || inActivity.isFinishing()) {
			return;
		}
		AlertDialog.Builder vBuilder = new AlertDialog.Builder(inActivity);
		setTitleAndMessage(vBuilder, inTitle, inMessage);
		vBuilder.setPositiveButton(inLeftText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (inListener != null) {
					inListener.onLeftProcess();
				}
			}
		});
		vBuilder.setNegativeButton(inRightText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (inListener != null) {
					inListener.onRightProcess();
				}
			}
		});
		vBuilder.show();
	}

	/**
	 * 输入对话框: title and message (each left out when null or empty), then a field with the hint
	 * inHint, pre-filled with inText, taking input of inInputType (android.text.InputType: 1 text,
	 * 2 number, 3 phone), the unit inUnit after it (left out when empty) and a line for
	 * inError's message. The buttons hand the field's text to inListener and close the dialog
	 * when it returns true.
	 */
	public static void showInputableDoubleDialog(Activity inActivity, String inTitle, String inMessage,
			String inHint, String inText, String inUnit, int inInputType, final ErrorInterface inError,
			String inLeftText, String inRightText, final InputableDialogInterface inListener) {
		inActivity = host(inActivity);
		if (inActivity == null || inActivity.isFinishing()) {
			return;
		}
		int vPadding = dp(inActivity, 16);
		LinearLayout vContent = new LinearLayout(inActivity);
		vContent.setOrientation(LinearLayout.VERTICAL);
		vContent.setPadding(vPadding, vPadding / 2, vPadding, 0);

		LinearLayout vRow = new LinearLayout(inActivity);
		vRow.setOrientation(LinearLayout.HORIZONTAL);
		vRow.setGravity(Gravity.CENTER_VERTICAL);
		final EditText vEdit = new EditText(inActivity);
		vEdit.setInputType(inInputType);
		vEdit.setSingleLine(true);
		if (!TextUtils.isEmpty(inHint)) {
			vEdit.setHint(inHint);
		}
		if (inText != null) {
			vEdit.setText(inText);
			vEdit.setSelection(vEdit.getText().length());
		}
		vRow.addView(vEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		if (!TextUtils.isEmpty(inUnit)) {
			TextView vUnit = new TextView(inActivity);
			vUnit.setText(inUnit);
			vUnit.setPadding(dp(inActivity, 8), 0, 0, 0);
			vRow.addView(vUnit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		vContent.addView(vRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		final TextView vErrorText = new TextView(inActivity);
		vErrorText.setTextColor(Color.RED);
		vErrorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		vErrorText.setVisibility(View.GONE);
		vContent.addView(vErrorText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		if (inError != null) {
			vEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String vMsg = inError.setErrorMsg(s.toString());
					if (vMsg == null || vMsg.trim().length() == 0) {
						vErrorText.setText("");
						vErrorText.setVisibility(View.GONE);
					} else {
						vErrorText.setText(vMsg);
						vErrorText.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		AlertDialog.Builder vBuilder = new AlertDialog.Builder(inActivity);
		setTitleAndMessage(vBuilder, inTitle, inMessage);
		vBuilder.setView(vContent);
		// The listeners are set after show(), so that a false answer can keep the dialog open.
		vBuilder.setPositiveButton(inLeftText, null);
		vBuilder.setNegativeButton(inRightText, null);
		final AlertDialog vDialog = vBuilder.show();
		vDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inListener == null || inListener.onLeftProcess(vEdit.getText().toString())) {
					vDialog.dismiss();
				}
			}
		});
		vDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inListener == null || inListener.onRightProcess(vEdit.getText().toString())) {
					vDialog.dismiss();
				}
			}
		});
	}

	/**
	 * A screen shown as a tab of MainActivity (LocalActivityManager) has no window token of its own
	 * for dialogs, so its dialogs are attached to the hosting activity.
	 */
	private static Activity host(Activity inActivity) {
		while (inActivity != null && inActivity.getParent() != null) {
			inActivity = inActivity.getParent();
		}
		return inActivity;
	}

	private static void setTitleAndMessage(AlertDialog.Builder inBuilder, String inTitle, String inMessage) {
		if (!TextUtils.isEmpty(inTitle)) {
			inBuilder.setTitle(inTitle);
		}
		if (!TextUtils.isEmpty(inMessage)) {
			inBuilder.setMessage(inMessage);
		}
	}

	private static int dp(Activity inActivity, int inDp) {
		return (int) (inDp * inActivity.getResources().getDisplayMetrics().density + 0.5f);
	}
}
