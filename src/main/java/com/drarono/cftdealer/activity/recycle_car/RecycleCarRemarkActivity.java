/*
 * Edits the remark of one recycle-car order. The order id and the existing remark come from the
 * launching intent. The remark is placed in the editor, and a label shows 100 minus the current
 * text length, updated on every edit. Save sends the trimmed text through the shared BURecycleCar
 * instance. The callback sets mRetCode to RESULT_OK on success, so both the success dialog and the
 * back button return that code; a failure shows the server's message instead.
 */
package com.drarono.cftdealer.activity.recycle_car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.data.BURecycleCar;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;

public class RecycleCarRemarkActivity extends BaseActivity {

	/**
	 * Shared instance from BURecycleCar.getRecycleCar() that carries the save request.
	 */
	private BURecycleCar mRecycleCar;
	/**
	 * Result code given to setResult. It is 0 (RESULT_CANCELED) until a save succeeds, then
	 * RESULT_OK.
	 */
	private int mRetCode;

	private EditText mEditRemark;
	private String mOrderid;
	private String mRemarkold;
	private TextView mEditWriteCount;
	private LinearLayout confirmLayout;

	@Override
	protected void onDestroy() {
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, whose findViewById lookups depend on it.
		setContentView(R.layout.custom_confirm_activity);

		mRecycleCar = BURecycleCar.getRecycleCar();
		initProgress();
		initBaseData();

		initView();

		mRetCode = 0;
		Intent inIntent = getIntent();
		mOrderid = IntentUtils.getStringExtra(inIntent, "OrderID");
		mRemarkold = IntentUtils.getStringExtra(inIntent, "Remark");

		// Runs after both extras are read, because it puts mRemarkold into the editor.
		showData();
	}

	private void initView() {
		final Button mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);

		mEditRemark = (EditText) findViewById(R.id.edit_remark);
		mEditWriteCount = (TextView) findViewById(R.id.textview_writetext);

		confirmLayout = (LinearLayout) findViewById(R.id.linerLayout_confirm);
		confirmLayout.setOnTouchListener(confirmTouchClick);

		Button buttonConfirm = (Button) findViewById(R.id.button_save);
		buttonConfirm.setOnClickListener(mButtonConfirmClick);
	}

	private void showData() {
		mEditRemark.setText(mRemarkold);
		// The watcher is attached after setText, so the initial count is computed on the next
		// line. For example, a 12-character remark shows "还可输入88字".
		mEditRemark.addTextChangedListener(mTextWatcher);
		mEditWriteCount.setText("还可输入" + (100 - mEditRemark.getText().length())
				+ "字");

	}

	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp; // 监听前的文本
		private int editStart; // 光标开始位置
		private int editEnd; // 光标结束位置

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps the full current text, whose length afterTextChanged reads. Typing one
			// character into 30 characters gives 31, and the label shows 69.
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			editStart = mEditRemark.getSelectionStart();
			editEnd = mEditRemark.getSelectionEnd();
			mEditWriteCount.setText("还可输入" + (100 - temp.length()) + "字");
		}
	};

	private View.OnTouchListener confirmTouchClick = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The touch counts as handled only when hideSoftInputFromWindow returns true.
			return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

		}
	};

	private View.OnClickListener mButtonConfirmClick = new View.OnClickListener() {
		public void onClick(View paramView) {
			// The loading indicator stays up until the callback calls cancelLoading.
			showLoading();
			mRecycleCar.setRecycleOrderRemark("mRecycleCarRemark",
					RecycleCarRemarkActivity.this, mUser.mDealerUserID,
					mOrderid, mEditRemark.getText().toString().trim(),
					mOnRecycleCarConfirmBack);
		}
	};

	public TransportNetwork.OnBackDealUiListener mOnRecycleCarConfirmBack = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			// MessageCode 0 means success. Any other code shows MessageName and leaves mRetCode
			// unchanged.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// Once a save succeeds, both the dialog button and the back button report RESULT_OK
				// to the caller.
				mRetCode = RESULT_OK;

				BaseFun.showCustomSingleDialog(RecycleCarRemarkActivity.this,
						"", "修改成功", new BaseFun.CustomDialogInterface() {

							@Override
							public void onRightProcess() {

							}

							@Override
							public void onLeftProcess() {
								// Returns the trimmed remark under the same "Remark" key the
								// screen was started with.
								Intent result = new Intent();
								result.putExtra("Remark", mEditRemark.getText()
										.toString().trim());
								setResult(mRetCode, result);
								RecycleCarRemarkActivity.this.finish();
							}
						});
			} else {
				BaseFun.showPositiveDialog(RecycleCarRemarkActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		public void onClick(View paramView) {
			// Returns an empty intent with code 0, unless an earlier save succeeded.
			Intent result = new Intent();
			setResult(mRetCode, result);
			RecycleCarRemarkActivity.this.finish();
		}
	};
}
