/*
 * Lets the user edit a repair order's remark and save it to the server, with a counter of
 * characters left out of 100. onCreate builds the views, reads the order ID and current remark
 * from the launching intent, and fills the editor. A text watcher then keeps the counter current.
 * Saving sends the trimmed text through BURepair with a callback. On success the result code
 * becomes RESULT_OK, and once the user dismisses the confirmation dialog the activity finishes,
 * returning the new remark under "Remark"; the back button returns whatever mRetCode holds, with
 * no remark extra.
 */
package com.drarono.cftdealer.activity.repair;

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

import com.engine.data.BURepair;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.L;

/**维修工单备注
 * */
public class RepairRemarkActivity extends BaseActivity  {
	
	private EditText mEditRemark;
	private TextView mEditWriteCount;
	/**
	 * Result code handed to setResult; it stays 0 (RESULT_CANCELED) until a save succeeds, then
	 * becomes RESULT_OK.
	 */
	private int mRetCode;
	private BURepair mRepair;
	private String mRemarkold;
	private String mOrderid;
	private LinearLayout confirmLayout;
	
	
	@Override
	protected void onDestroy() {
		// Replaces the activity's views with null_layout before the base teardown runs.
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_confirm_activity);
		mRepair = BURepair.getRepairList();
		initProgress();
		initBaseData();
		// initView must run before showData, which writes into mEditRemark and mEditWriteCount.
		initView();
		mRetCode = 0;
		Intent inIntent = getIntent();
		// Both extras are read before showData, which puts mRemarkold into the editor.
		mOrderid = IntentUtils.getStringExtra(inIntent, "OrderID");
		mRemarkold = IntentUtils.getStringExtra(inIntent, "Remark");
		showData();
	}	
	
	/**
	 * Updates the characters-left label after every edit as 100 minus the current length, e.g. 37
	 * characters typed shows 还可输入63字.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
        private int editEnd;
        
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Keeps the latest text so afterTextChanged can measure its length.
			temp = s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			editStart = mEditRemark.getSelectionStart();
            editEnd = mEditRemark.getSelectionEnd();
            mEditWriteCount.setText("还可输入"+(100 - temp.length())+"字");
		}
	};
	
	
	private void initView(){
		Button mButtonBack = (Button)findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		
		mEditRemark = (EditText) findViewById(R.id.edit_remark);
		mEditWriteCount = (TextView) findViewById(R.id.textview_writetext);
		
		confirmLayout = (LinearLayout)findViewById(R.id.linerLayout_confirm);
		confirmLayout.setOnTouchListener(confirmTouchClick);
		Button vButtonConfirm = (Button)findViewById(R.id.button_save);
		vButtonConfirm.setOnClickListener(mButtonConfirmClick);
	}
		
	private void showData(){
		mEditRemark.setText(mRemarkold);
		// The watcher is attached after setText, so loading the old remark does not pass through
		// it; the next line sets the initial count directly instead.
		mEditRemark.addTextChangedListener(mTextWatcher);
		mEditWriteCount.setText("还可输入"+(100 - mEditRemark.getText().length())+"字");
	}
	
	/**
	 保存按钮事件处理
	 */
	private View.OnClickListener mButtonConfirmClick = new View.OnClickListener() {
		public void onClick(View v){
			// The progress indicator stays up until mOnRepairCarConfirmBack calls cancelLoading.
			showLoading();
			// The remark is trimmed before sending, so leading and trailing spaces are not saved.
			mRepair.setRepairOrderRemark("mRepairCarRemark",RepairRemarkActivity.this,mUser.mDealerUserID,mOrderid,mEditRemark.getText().toString().trim(),mOnRepairCarConfirmBack);
		}
	};
	
	public TransportNetwork.OnBackDealUiListener mOnRepairCarConfirmBack = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack){
			cancelLoading();
			// MessageCode 0 is the success case; any other code shows the server's MessageName in
			// a dialog.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0){	
				mRetCode = RESULT_OK;
				BaseFun.CustomDialogInterface positiveClick = new BaseFun.CustomDialogInterface() {

					@Override
					public void onRightProcess() {
					}

					// Only the left button of the success dialog closes the activity, returning
					// RESULT_OK and the editor's current trimmed text.
					@Override
					public void onLeftProcess() {
						Intent result = new Intent();
						result.putExtra("Remark", mEditRemark.getText().toString().trim());
						setResult(mRetCode, result);
						L.d("hxh", "repair back mRetCode"+mRetCode+"   result"+result);
						finish();
					}
				};
				
				BaseFun.showCustomSingleDialog(RepairRemarkActivity.this, "", "修改成功", positiveClick);
				return;
			}
			BaseFun.showPositiveDialog(RepairRemarkActivity.this, inCmdBack.mCmdBackMesg.MessageName);
		} 
	};
	
	private View.OnTouchListener confirmTouchClick = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard on any touch of the confirm area; the touch counts as consumed
			// only when the keyboard was actually hidden.
			return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); 
		}
	};
	
	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v){
			// Returns mRetCode, so backing out after a successful save still reports RESULT_OK,
			// but without the Remark extra.
			Intent result = new Intent();
			setResult(mRetCode, result);
			finish();			
		}
	};
}
