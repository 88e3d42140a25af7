/*
 * Lets a dealer void an order with a reason. The order arrives as JSON under the "BUOrder" extra.
 * The reason is either picked from three preset rows or typed into a remark box, and the confirm
 * button passes it to BUOrder.DealCancel with mOnOrderRemarkBack as the callback. Picking a row
 * copies its text into the box, moves the check mark and hides the keyboard, while a text watcher
 * keeps a 300-character countdown label in step with the box. On a successful reply the callback
 * sets mRetCode to RESULT_OK, and the back handler then reports that code to the caller.
 */
package com.drarono.cftdealer.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.data.BUOrder;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork.OnBackDealUiListener;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;

public class OrderCancleActivity extends BaseActivity
{
	/**
	 * Order parsed from the launching Intent; its mDealerRemark is updated locally after a
	 * successful cancel.
	 */
	private BUOrder mOrderItem;
	/**
	 * Result code reported on exit; it starts at 0 (RESULT_CANCELED) and becomes RESULT_OK only
	 * after the server accepts the cancel.
	 */
	private int mRetCode;
	private EditText mEditRemark;
	private TextView mEditWriteCount;
	private LinearLayout mLinearLayoutAdvice1;
	private LinearLayout mLinearLayoutAdvice2;
	private LinearLayout mLinearLayoutAdvice3;
	private TextView mTextviewAdvice1;
	private TextView mTextviewAdvice2;
	private TextView mTextviewAdvice3;
	/**
	 * Which preset reason row (1, 2 or 3) is checked. Each row handler does nothing when its row
	 * is already selected, so tapping the active row again does not overwrite text the user has
	 * typed.
	 */
	private int selectPos;
	private ImageView mImageviewCheck1;
	private ImageView mImageviewCheck2;
	private ImageView mImageviewCheck3;
	private LinearLayout cancelLayout;// 取消页面退出软键盘
	TextWatcher mTextWatcher = new TextWatcher()
	{
		private CharSequence temp;// 当前文本
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Keeps the full current text so afterTextChanged can measure its length.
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
			// The counter is 300 minus the current length, e.g. 12 characters shows 288.
			mEditWriteCount.setText("您可以输入"+(300-temp.length())+"字");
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
		setContentView(R.layout.order_cancle_activity);
		
		initProgress();
		
		initBaseData();
		
		initView();
		
		mRetCode = 0;
		
		String JsonBUOrder = IntentUtils.getStringExtra(getIntent(), "BUOrder");
		mOrderItem = BUOrder.Json2BUOrder(JsonBUOrder);
		
		showBaseData();
	}
	
	private void initView()
	{
		
		Button mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		
		mEditRemark = (EditText) findViewById(R.id.edit_remark);
		// The watcher is attached before the preset text is written below, so that setText already
		// refreshes the counter.
		mEditRemark.addTextChangedListener(mTextWatcher);
		mEditWriteCount = (TextView) findViewById(R.id.textview_writetext);
		
		mLinearLayoutAdvice1 = (LinearLayout) findViewById(R.id.ll_advice1);
		mLinearLayoutAdvice1.setOnClickListener(mLayoutAdvice1Click);
		mLinearLayoutAdvice2 = (LinearLayout) findViewById(R.id.ll_advice2);
		mLinearLayoutAdvice2.setOnClickListener(mLayoutAdvice2Click);
		mLinearLayoutAdvice3 = (LinearLayout) findViewById(R.id.ll_advice3);
		mLinearLayoutAdvice3.setOnClickListener(mLayoutAdvice3Click);
		
		mImageviewCheck1 = (ImageView) findViewById(R.id.imageview_check1);
		mImageviewCheck2 = (ImageView) findViewById(R.id.imageview_check2);
		mImageviewCheck3 = (ImageView) findViewById(R.id.imageview_check3);
		// Row 1 starts selected: only its check icon stays visible, and its text becomes the
		// default remark.
		selectPos = 1;
		
		mImageviewCheck2.setVisibility(View.INVISIBLE);
		mImageviewCheck3.setVisibility(View.INVISIBLE);
		
		mTextviewAdvice1 = (TextView) findViewById(R.id.textview_advice1);
		mTextviewAdvice2 = (TextView) findViewById(R.id.textview_advice2);
		mTextviewAdvice3 = (TextView) findViewById(R.id.textview_advice3);
		mEditRemark.setText(mTextviewAdvice1.getText());
		
		cancelLayout = (LinearLayout) findViewById(R.id.linerLayout_cancle);
		// Touches on the page background hide the soft keyboard.
		cancelLayout.setOnTouchListener(cancelTouchClick);
		
		Button vButtonConfirm = (Button) findViewById(R.id.button_confirm);
		vButtonConfirm.setOnClickListener(mButtonConfirmClick);
	}
	
	private void showBaseData()
	{
		
		// Recomputes the counter from whatever the remark box holds after initView, which is the
		// first preset reason.
		mEditWriteCount.setText("你可输入"+ (300-mEditRemark.getText().length())+ "字");
	}
	
	private OnClickListener mButtonBackClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			
			Intent result = new Intent();
			// Sends mRetCode with an empty Intent; the caller sees RESULT_OK only if a cancel
			// succeeded before this ran.
			setResult(mRetCode, result);
			finish();
		}
	};
	
	private OnClickListener mButtonConfirmClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			
			// The loading indicator stays up until mOnOrderRemarkBack calls cancelLoading.
			showLoading();
			// The remark is sent untrimmed, exactly as it appears in the box.
			mOrderItem.DealCancel(mOrderItem.mOrderID + "", OrderCancleActivity.this, mUser.mDealerUserAccount, mEditRemark.getText().toString(),mOnOrderRemarkBack);
		}
	};
	
	private OnClickListener mLayoutAdvice1Click = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(selectPos != 1)
			{
				selectPos = 1;
				mEditRemark.setText(mTextviewAdvice1.getText());
				mImageviewCheck1.setVisibility(View.VISIBLE);
				mImageviewCheck2.setVisibility(View.INVISIBLE);
				mImageviewCheck3.setVisibility(View.INVISIBLE);
				// The listener ignores its arguments, so null is passed just to hide the keyboard.
				cancelTouchClick.onTouch(null, null);
			}
		}
	};
	
	private OnClickListener mLayoutAdvice2Click = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(selectPos != 2)
			{
				selectPos = 2;
				mEditRemark.setText(mTextviewAdvice2.getText());
				mImageviewCheck1.setVisibility(View.INVISIBLE);
				mImageviewCheck2.setVisibility(View.VISIBLE);
				mImageviewCheck3.setVisibility(View.INVISIBLE);
				cancelTouchClick.onTouch(null, null);
			}
		}
	};
	
	private OnClickListener mLayoutAdvice3Click = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(selectPos != 3)
			{
				selectPos = 3;
				mEditRemark.setText(mTextviewAdvice3.getText());
				mImageviewCheck1.setVisibility(View.INVISIBLE);
				mImageviewCheck2.setVisibility(View.INVISIBLE);
				mImageviewCheck3.setVisibility(View.VISIBLE);
				cancelTouchClick.onTouch(null, null);
			}
		}
	};
	

	/*
	 * 点击空白处退出键盘的实现
	 */
	private OnTouchListener cancelTouchClick = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			// Hides the keyboard for the focused view's window and returns the hide call's result
			// as the touch's consumed flag.
			return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

		}
	};

	public OnBackDealUiListener mOnOrderRemarkBack = new OnBackDealUiListener()
	{
		
		@Override
		public void OnDealUi(CmdBack inCmdBack)
		{
			
			cancelLoading();
			// MessageCode 0 marks success. Any other code shows the server's MessageName in a
			// plain dialog and leaves mRetCode unchanged, so the user can try again.
			if(inCmdBack.mCmdBackMesg.MessageCode == 0)
			{
				mRetCode = RESULT_OK;
				mOrderItem.mDealerRemark = mEditRemark.getText().toString();
				
				BaseFun.showCustomSingleDialog(OrderCancleActivity.this,"", "订单已经作废", 
						new BaseFun.CustomDialogInterface()
						{	
							@Override
							public void onRightProcess()
							{
							}
							
							@Override
							public void onLeftProcess()
							{
								// Reuses the back handler so the activity finishes with RESULT_OK.
								mButtonBackClick.onClick(null);
							}
						});
				
				
			}
			else
			{
				BaseFun.showPositiveDialog(OrderCancleActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
}
