/*
 * Lets the user edit the remark of one renewal order. The order ID and current remark arrive as
 * intent extras, and the text is shown in an edit box with a live count of characters left out of
 * 100. Saving sends the trimmed text through BURenewal.setRenewalOrderRemark. mRetCode starts at 0
 * and becomes RESULT_OK only after a successful save, so the caller sees whether anything changed
 * whether the user leaves by the back button or by the success dialog. Touching the layout hides
 * the soft keyboard.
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

import com.engine.data.BURenewal;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;

/**
 * @title RenewalRemarkActivity
 * @description 备注
 * 
 */
public class RenewalRemarkActivity extends BaseActivity
{
		//备注
		private EditText mEditRemark;// 备注输入框
		private TextView mEditWriteCount; // 提示输入字数
		private LinearLayout confirmLayout;
		

		/**
		 * Result code returned to the caller: 0 until a save succeeds, then RESULT_OK.
		 */
		private int mRetCode;


		
		private BURenewal mRenewal;

		private String mOrderid;		//续保单ID
		private String mRemarkold;	// 原备注

		
		/**
		 * 动态监控文本框的变化
		 */
		TextWatcher mTextWatcher = new TextWatcher()
		{
			private CharSequence temp; // 监听前的文本
			private int editStart; // 光标开始位置
			private int editEnd; // 光标结束位置

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Keeps the latest text so afterTextChanged can compute the remaining count from
				// it.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				editStart = mEditRemark.getSelectionStart();
				editEnd = mEditRemark.getSelectionEnd();
				// Remaining count is 100 minus the current length, e.g. 30 characters shows
				// 还可输入70字.
				mEditWriteCount.setText("还可输入" + (100 - temp.length()) + "字");
			}
		};

		@Override
		protected void onDestroy()
		{
			setContentView(R.layout.null_layout);
			super.onDestroy();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.custom_confirm_activity);
			mRenewal = BURenewal.getRenewalList();
			initProgress();
			initBaseData();
			// Must run before showData, which writes into mEditRemark and mEditWriteCount.
			initView();
			mRetCode = 0;
			Intent inIntent = getIntent();
			// The order ID is sent with the save request, and the old remark fills the edit box in
			// showData.
			mOrderid = IntentUtils.getStringExtra(inIntent, "OrderID");
			mRemarkold = IntentUtils.getStringExtra(inIntent, "Remark");
			showData();
		}
		
		/*
		 * 初始化View
		 * @Title: initView 
		 * @return void
		 */
		private void initView()
		{
			Button mButtonBack = (Button) findViewById(R.id.button_back);
			mButtonBack.setOnClickListener(mButtonBackClick);
			
			mEditRemark = (EditText) findViewById(R.id.edit_remark);
			
			mEditWriteCount = (TextView) findViewById(R.id.textview_writetext);
			
			//点击屏幕自动收键盘
			confirmLayout = (LinearLayout)findViewById(R.id.linerLayout_confirm);
			confirmLayout.setOnTouchListener(confirmTouchClick);
			
			Button vButtonConfirm =(Button)findViewById(R.id.button_save);
			vButtonConfirm.setOnClickListener(mButtonConfirmClick);

		}

		/*
		 * 显示备注数据
		 *  @return void
		 */
		private void showData()
		{
			mEditRemark.setText(mRemarkold);
			// The watcher is added after setText, so the initial fill does not fire it; the first
			// count is computed directly below instead.
			mEditRemark.addTextChangedListener(mTextWatcher);
			mEditWriteCount.setText("还可输入" + (100 - mEditRemark.getText().length()) + "字");
		}
		
		/**
		 * 返回按钮
		 */
		private View.OnClickListener mButtonBackClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent result = new Intent();
				// Back returns an empty intent with mRetCode, so a successful save is still
				// reported as RESULT_OK even if the user leaves this way.
				setResult(mRetCode, result);
				finish();
			}
			
		};

		/**
		 * 点击屏幕收起软键盘
		 */
		private View.OnTouchListener confirmTouchClick = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard using the window token of the focused view and reports
				// whether it was hidden as the touch's consumed flag.
				return imm.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), 0);
			}
		};

		/**
		 * 保存按钮事件
		 */
		private View.OnClickListener mButtonConfirmClick = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showLoading();
				// Sends the trimmed text; the outcome arrives in mOnRenewalCarConfirmBack.
				mRenewal.setRenewalOrderRemark("mRenewalCarRemark", RenewalRemarkActivity.this,
						mUser.mDealerUserID, mOrderid,
						mEditRemark.getText().toString().trim(),
						mOnRenewalCarConfirmBack);
			}
		};
		
		/**
		 * 保存备注回调
		 */
		public TransportNetwork.OnBackDealUiListener mOnRenewalCarConfirmBack = new TransportNetwork.OnBackDealUiListener()
		{
			@Override
			public void OnDealUi(CmdBack inCmdBack)
			{
				cancelLoading();
				if (inCmdBack.mCmdBackMesg.MessageCode == 0)
				{
					// Set before the dialog appears, so leaving by the back button afterwards also
					// reports success.
					mRetCode = RESULT_OK;
					BaseFun.showCustomSingleDialog(RenewalRemarkActivity.this, "",
							"修改成功", new BaseFun.CustomDialogInterface()
							{
								@Override
								public void onRightProcess()
								{
								}

								@Override
								public void onLeftProcess()
								{
									Intent result = new Intent();
									// Hands the caller the trimmed remark under "Remark", the same
									// form that was saved.
									result.putExtra("Remark",mEditRemark.getText().toString().trim());
									setResult(mRetCode, result);
									finish();
								}
							});
				}
				else
				{
					// On failure the screen stays open with mRetCode unchanged and shows the
					// server's message.
					BaseFun.showPositiveDialog(
							RenewalRemarkActivity.this,
							inCmdBack.mCmdBackMesg.MessageName);
				}
			}
		};
	}
