/*
 * Edits the remark for one customer. The customer ID and the current remark come from the
 * launching intent; the text box shows that remark along with a live count of characters left out
 * of 100. Save sends the trimmed text to the remark module, and on success a dialog button returns
 * it in a "Remark" extra with RESULT_OK. The back button returns an empty intent with mRetCode,
 * which stays 0 (the value of RESULT_CANCELED) unless a save has succeeded.
 */
package com.drarono.cftdealer.activity.customer;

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

import com.engine.data.BUCustomRemark;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;

public class CustomRemarkActivity extends BaseActivity {
	private BUCustomRemark mCustomRemark;
	private EditText mEditRemark;
	private TextView mEditWriteCount;
	private LinearLayout confirmLayout;
	private String mRemarkold;
	private String mCustomid;
	/**
	 * Result code used by both exits; it starts at 0 and becomes RESULT_OK only after a successful
	 * save.
	 */
	private int mRetCode;

	/**
	 * Updates the remaining-character label after each edit, using the text captured in
	 * onTextChanged, e.g. 37 characters shows 63 left.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps the whole current text, which afterTextChanged then measures.
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = mEditRemark.getSelectionStart();
			editEnd = mEditRemark.getSelectionEnd();
			mEditWriteCount.setText("还可输入" + (100 - temp.length()) + "字");
		}
	};

	@Override
	protected void onDestroy() {
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		setContentView(R.layout.custom_confirm_activity);

		mCustomRemark = BUCustomRemark.getCustomRemark();
		initProgress();
		initBaseData();
		initView();
		mRetCode = 0;
		
		Intent inIntent = getIntent();
		// Both extras are read after initView, because showData needs the views and the old
		// remark.
		mCustomid = IntentUtils.getStringExtra(inIntent, "Customid");
		mRemarkold = IntentUtils.getStringExtra(inIntent, "Remark");
		showData();
		
	}

	private void initView() {
		Button mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		mEditRemark = (EditText) findViewById(R.id.edit_remark);
		mEditWriteCount = (TextView) findViewById(R.id.textview_writetext);
		confirmLayout = (LinearLayout) findViewById(R.id.linerLayout_confirm);
		confirmLayout.setOnTouchListener(confirmTouchClick);
		Button vButtonConfirm = (Button) findViewById(R.id.button_save);
		vButtonConfirm.setOnClickListener(mButtonConfirmClick);
	}

   /**
    * The watcher is attached after setText, so loading the old remark does not fire it; the count
    * for that text is set directly instead.
    */
   private void showData() {
      mEditRemark.setText(mRemarkold);
      mEditRemark.addTextChangedListener(mTextWatcher);
      mEditWriteCount.setText("还可输入" + (100 - mEditRemark.getText().length()) + "字");
   }

   /**
    * Touching the confirm area hides the soft keyboard of the focused view; the return value of
    * the hide call decides whether the touch is consumed.
    */
   private View.OnTouchListener confirmTouchClick = new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
         InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
         return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
      }
   };

   private View.OnClickListener mButtonCancelClick = new View.OnClickListener() {
			public void onClick(View v) {
				mEditRemark.setText(mRemarkold);
			}
		};

		private View.OnClickListener mButtonConfirmClick = new View.OnClickListener() {
			public void onClick(View v) {
				showLoading();
				// Sends the trimmed text for this customer, with the dealer user ID as a string;
				// the reply goes to mOnCustomConfirmBack.
				mCustomRemark.setCustomRemark("mCustomRemark", CustomRemarkActivity.this, mUser.mDealerUserID + "",mCustomid, "Q", "", mEditRemark.getText().toString().trim(),mOnCustomConfirmBack);
			}

		};

		public TransportNetwork.OnBackDealUiListener mOnCustomConfirmBack = new TransportNetwork.OnBackDealUiListener() {
			public void OnDealUi(CmdBack inCmdBack) {
				cancelLoading();
				if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
					// Stored in the field so the back button also reports RESULT_OK once a save
					// has gone through.
					mRetCode = RESULT_OK;
					BaseFun.showCustomSingleDialog(CustomRemarkActivity.this, "", "修改成功", new BaseFun.CustomDialogInterface() {
						@Override
						public void onRightProcess() {

						}

						@Override
						public void onLeftProcess() {
							Intent result = new Intent();
							// Returns the trimmed text as it is when the dialog button is pressed,
							// which matches what was sent unless the box was edited in between.
							result.putExtra("Remark", mEditRemark.getText().toString().trim());
							setResult(mRetCode, result);
							finish();
						}
					});
				} else {
					BaseFun.showPositiveDialog(CustomRemarkActivity.this,inCmdBack.mCmdBackMesg.MessageName);
				}
			}
		};

		/**
		 * Returns an intent with no extras, so the caller gets no remark value from this exit,
		 * only the result code.
		 */
		private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
			public void onClick(View v) {
				Intent result = new Intent();
				setResult(mRetCode, result);
				finish();
			}
		};
}
