/*
 * A remark editor for a repair order. It takes the order ID and the current remark from the
 * launching intent, fills the box with that remark and shows how many of 100 characters remain.
 * Save sends the trimmed text through the shared BURepair object. On success a dialog returns that
 * text under "Remark" with RESULT_OK, and the back button returns mRetCode with an empty intent.
 */
package com.drarono.cftdealer.activity.renewal;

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

public class RepairRemarkActivity extends BaseActivity{
	private EditText mEditRemark;
	private String 	mOrderid;
	private TextView mEditWriteCount;
	private LinearLayout confirmLayout;
	/**
	 * Starts at 0, which is RESULT_CANCELED, and becomes RESULT_OK only after a successful save.
	 */
	private int		mRetCode;
	private BURepair mRepair;
	private String mRemarkold;
	@Override
	protected void onDestroy() {	
		// An empty layout is swapped in before the base class is destroyed.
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
		// initView must run before showData, which writes to the views it looks up.
		initView();			
		mRetCode = 0;	
		Intent inIntent = this.getIntent();
		mOrderid = IntentUtils.getStringExtra(inIntent, "OrderID");
		mRemarkold = IntentUtils.getStringExtra(inIntent, "Remark");
		showData();
	}
	
	private void initView(){
		Button mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		mEditRemark = (EditText)findViewById(R.id.edit_remark);
		mEditWriteCount = (TextView)findViewById(R.id.textview_writetext);
		confirmLayout = (LinearLayout)findViewById(R.id.linerLayout_confirm);
		confirmLayout.setOnTouchListener(confirmTouchClick);
		Button vButtonConfirm = (Button) findViewById(R.id.button_save);
		vButtonConfirm.setOnClickListener(mButtonConfirmClick);
	}
	
	private void showData(){
		mEditRemark.setText(mRemarkold);
		mEditRemark.addTextChangedListener(mTextWatcher);
		// The count is set here because the watcher is only attached after setText, so loading the
		// old remark does not trigger it; a 30-character remark shows 70 left.
		mEditWriteCount.setText("还可输入" + (100 - mEditRemark.getText().length()) +"字");
	}
	
	private View.OnTouchListener confirmTouchClick = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
			// Returns whether the hide request succeeded, so the touch counts as handled only when
			// the keyboard hide goes through.
			return imm.hideSoftInputFromWindow(RepairRemarkActivity.this.getCurrentFocus().getWindowToken(),0);
		}
	};
	
	TextWatcher mTextWatcher = new TextWatcher(){
		private int editStart;
		private int editEnd;
		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Keeps the latest text so that afterTextChanged can compute the remaining count from
			// its length.
			temp= s;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			editStart = mEditRemark.getSelectionStart();
			editEnd = mEditRemark.getSelectionEnd();
			mEditWriteCount.setText("还可输入" + (100 - temp.length()) +"字");
		}
	};
	
	private View.OnClickListener mButtonBackClick = new View.OnClickListener(){
	    public void onClick(View v){
	    	Intent result = new Intent();
			setResult(mRetCode, result);
    		RepairRemarkActivity.this.finish();
	    }
	};

	private View.OnClickListener mButtonConfirmClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			showLoading();
			// The text is trimmed before it is sent, and the success path trims it the same way,
			// so the caller receives the value that was saved.
			mRepair.setRepairOrderRemark("mRepairCarRemark", RepairRemarkActivity.this, mUser.mDealerUserID, mOrderid, mEditRemark.getText().toString().trim(), mOnRepairCarConfirmBack);
		}
	};
	
	/**
	 * 修改备注返回消息*/
	public TransportNetwork.OnBackDealUiListener mOnRepairCarConfirmBack = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if(inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// Set before the dialog so the result passed back, and any later back press,
				// reports success.
				mRetCode = RESULT_OK;
				BaseFun.showCustomSingleDialog(RepairRemarkActivity.this,
						"","修改成功", new BaseFun.CustomDialogInterface(){
							public void onLeftProcess(){
								Intent result = new Intent();
								// The box is read again when the dialog closes, so the returned
								// remark is the box's trimmed text at that moment.
								result.putExtra("Remark", mEditRemark.getText().toString().trim());
								setResult(mRetCode, result);
								RepairRemarkActivity.this.finish();
							}
							public void onRightProcess(){}
						});
			} else {
				// A failure keeps the screen open with the edited text and shows the server's
				// message.
				BaseFun.showPositiveDialog(RepairRemarkActivity.this, 
						inCmdBack.mCmdBackMesg.MessageName);			
			}
		}
	};
}
