/*
 * Collects a free-text feedback message and submits it through mUser.addAdvice. A text watcher
 * keeps a counter showing 300 minus the current length, and touching the form's background hides
 * the soft keyboard. Confirm sends the trimmed text only when it is non-empty. The reply handler
 * always clears the loading indicator. On success it shows a dialog whose button closes the
 * screen; on failure it shows the returned message.
 */
package com.drarono.cftdealer.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;

public class UserAdviceActivity extends BaseActivity{
	
	private EditText mEditRemark;
	/*-----------LinearLayout----------*/
	/**
	 * 反馈窗口
	 */
	private LinearLayout AdviceLayout;
	/*-----------view----------*/
	/**
	 * 反馈窗口触屏
	 */
	private View.OnTouchListener adviceTouchClick = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Returns whether the keyboard was actually hidden, which tells the framework whether
			// this touch was consumed.
			return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	};
	
	private TextView mEditWriteCount;
	
	@Override
	protected void onDestroy() {
		mEditRemark = null;	
		mEditWriteCount = null;
		AdviceLayout = null;
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_advice_activity);
		initProgress();
		initBaseData();
		initView();
		// This needs the views found by initView, so it must run after it.
		showBaseData();
	}
	
	private void initView(){
		Button mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		
		mEditRemark = (EditText) findViewById(R.id.edit_remark);
		mEditRemark.addTextChangedListener(mTextWatcher);
		
		mEditWriteCount = (TextView) findViewById(R.id.textview_writetext);
		
		Button vButtonConfirm = (Button) findViewById(R.id.button_confirm);
		vButtonConfirm.setOnClickListener(mButtonConfirmClick);
		
		AdviceLayout = (LinearLayout) findViewById(R.id.linerLayout_advice);
		AdviceLayout.setOnTouchListener(adviceTouchClick);
	}
	
	private void showBaseData(){
		// Sets the hint, which shows only while the counter has no text of its own; the watcher
		// replaces it with real text after the first edit. With an empty box the hint reads 300.
		mEditWriteCount.setHint("您还可以输入"+(300-mEditRemark.getText().length())+"字");
	}
	
	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private View.OnClickListener mButtonConfirmClick = new View.OnClickListener() {
		public void onClick(View v) {
			// onRemarkClick returns true when the text is blank after trimming, so whitespace-only
			// input shows the prompt and nothing is sent.
			if(!onRemarkClick()){
				showLoading();
				mUser.addAdvice("addAdvice", UserAdviceActivity.this, 
						mEditRemark.getText().toString().trim(), mOnUserAdviceBack);
			}
		}
	};
	
	private Boolean onRemarkClick(){
		Boolean noRemark = false;
		if(mEditRemark.getText().toString().trim().equals("")){
			BaseFun.showPositiveDialog(this, "请输入反馈内容");
			noRemark = true;
		}
		return noRemark;
	}
	
	public TransportNetwork.OnBackDealUiListener mOnUserAdviceBack = new TransportNetwork.OnBackDealUiListener(){

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// Called for both outcomes, so the indicator never stays up after a reply.
			cancelLoading();
			if(inCmdBack.mCmdBackMesg.MessageCode == 0){
				BaseFun.showCustomSingleDialog(UserAdviceActivity.this, "", "提交成功", new BaseFun.CustomDialogInterface() {
					public void onRightProcess() {};
					public void onLeftProcess() {
						// Reuses the back handler to finish the screen once the user acknowledges
						// success.
						mButtonBackClick.onClick(null);
					}
				});
			}
			else{
				BaseFun.showPositiveDialog(UserAdviceActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	/*--------TextWatch-----------*/
	/**
	 * EditTextRemark onTextChanged
	 */
	TextWatcher mTextWatcher = new TextWatcher(){
		// Holds the text from the latest onTextChanged call, which the framework makes before
		// afterTextChanged.
		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s; 
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		@Override
		public void afterTextChanged(Editable s) {
			// For example, after 12 characters are typed the counter reads 288.
			mEditWriteCount.setText("你可输入"+(300-temp.length())+"字");
		}
	};
	
	private void showFeedbackDialog(final String title, String msg){
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		Window dialogWindow = dialog.getWindow(); 
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;;
		dialogWindow.setAttributes(lp);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.errordialog, null);
		dialog.setContentView(layout);
		TextView titletv = (TextView)layout.findViewById(R.id.title);
		TextView msgtv = (TextView)layout.findViewById(R.id.msg);
		// A null or empty title or message hides its view instead of showing a blank line.
		if(title != null && !"".equals(title)){
			titletv.setVisibility(View.VISIBLE);
			titletv.setText(title);
		}else {
			titletv.setVisibility(View.GONE);
		}
		if(msg != null && !"".equals(msg)){
			msgtv.setVisibility(View.VISIBLE);
			msgtv.setText(msg);
		}else {
			msgtv.setVisibility(View.GONE);
		}
		Button btnOK = (Button) layout.findViewById(R.id.btn_confirm);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				// Confirming closes the dialog and then closes the screen through the back
				// handler.
				UserAdviceActivity.this.mButtonBackClick.onClick(null);
			}
		});
		dialog.show();
	}

}
