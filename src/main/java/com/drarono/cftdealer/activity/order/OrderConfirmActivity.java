/*
 * Lets a dealer either confirm an order or edit its remark and store-visit time, chosen by the
 * "OrderOper" extra; 0 shows the edit title and any other value shows the confirm title. onCreate
 * parses the order JSON, then showData splits mTo4sShopTime into year, month, day, hour and minute
 * fields that seed the date and time pickers. Each picker callback rebuilds mTo4sTime from all
 * five fields. The confirm button compares the time and the trimmed remark with the loaded values,
 * then calls BUOrder.RemarkChange or BUOrder.DealConfirm. mOnOrderConfirmBack handles the reply,
 * writes the new values into mOrderItem and finishes with RESULT_OK plus an OrderOper extra that
 * tells the caller which action ran.
 */
package com.drarono.cftdealer.activity.order;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.engine.data.BUOrder;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork.OnBackDealUiListener;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.AppLog;
import com.drarono.utils.IntentUtils;

import java.text.DecimalFormat;

public class OrderConfirmActivity extends BaseActivity
{
	private BUOrder mOrderItem;
	private int mRetCode;
	/**
	 * 0 selects remark/time editing and other values select confirmation; the extra is read with
	 * Integer.parseInt, so it must hold an integer.
	 */
	private int mOrderOper;
	/**
	 * Ids of the managed dialogs built in onCreateDialog.
	 */
	private static final int DATE_DIALOG_ID = 1;
	private static final int TIME_DIALOG_ID = 3;
	private EditText mEditRemark;
	private TextView mTo4sTimeDate;
	private TextView mTo4sTimeTime;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHours;
	private int mMinute;
	/**
	 * Remark as loaded, compared against the trimmed edit to detect an unchanged remark.
	 */
	private String mRemarkold;
	private TextView mTitle;
	private TextView mEditWriteCount;
	private LinearLayout confirmLayout;// 取消页面退出软键盘
	/**
	 * The date and time fields open their pickers only when this is "N".
	 */
	private String mIsIdler;
	/**
	 * Current visit time as text, the value that gets sent; mTo4sTimeOld keeps the loaded value
	 * for comparison.
	 */
	private String mTo4sTime;
	private String mTo4sTimeOld;
	private String mUserStatusName;
	TextWatcher mTextWatcher = new TextWatcher()
	{
		private CharSequence temp;// 当前文本
		private int editStart; // 光标开始位置
		private int editEnd; // 光标结束位置
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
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
			// The counter is 300 minus the current length, e.g. a 20-character remark shows 280.
			mEditWriteCount.setText("你可输入" + (300 - temp.length()) + "字");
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
		setContentView(R.layout.order_confirm_activity);
		
		initProgress();
		
		initBaseData();
		
		initView();
		
		mRetCode = 0;
		
		Intent inIntent = getIntent();
		
		String JsonBUOrder = IntentUtils.getStringExtra(inIntent,"BUOrder");
		mOrderItem = BUOrder.Json2BUOrder(JsonBUOrder);
		mOrderOper = Integer.parseInt(IntentUtils.getStringExtra(inIntent,"OrderOper"));
		mUserStatusName = IntentUtils.getStringExtra(inIntent, "StatusName");
		 mIsIdler = IntentUtils.getStringExtra(inIntent, "IsIdler");
		// showData must run after the extras are read, because it uses mOrderItem and mOrderOper.
		showData();
	}
	
	private void initView()
	{
		
		Button mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		
		mEditRemark = (EditText) findViewById(R.id.edit_remark);
		
		mTo4sTimeDate = (TextView) findViewById(R.id.textview_to4stime_date);
		mTo4sTimeDate.setClickable(true);
		mTo4sTimeDate.setOnClickListener(mSetDateClick);
		
		mTo4sTimeTime = (TextView) findViewById(R.id.textview_to4stime_time);
		mTo4sTimeTime.setClickable(true);
		mTo4sTimeTime.setOnClickListener(mSetTimeClick);
		
		mTitle = (TextView) findViewById(R.id.textview_title);
		
		mEditWriteCount = (TextView) findViewById(R.id.textview_writetext);
		confirmLayout=(LinearLayout)findViewById(R.id.linerLayout_confirm);
		confirmLayout.setOnTouchListener(confirmTouchClick);
		Button vButtonConfirm = (Button) findViewById(R.id.button_confirm);
		vButtonConfirm.setOnClickListener(mButtonConfirmClick);
	}
	
	private void showData()
	{
		
		// mTo4sShopTime must have at least 16 characters at fixed positions: characters 0-3 are
		// the year, 5-6 the month, 8-9 the day, 11-12 the hour and 14-15 the minute.
		mYear = Integer.parseInt(mOrderItem.mTo4sShopTime.substring(0,4));
		// Minus one because DatePickerDialog takes zero-based months, so the text "07" becomes 6.
		mMonth = Integer.parseInt(mOrderItem.mTo4sShopTime.substring(5,7))-1;
		mDay = Integer.parseInt(mOrderItem.mTo4sShopTime.substring(8,10));
		mHours = Integer.parseInt(mOrderItem.mTo4sShopTime.substring(11,13));
		mMinute = Integer.parseInt(mOrderItem.mTo4sShopTime.substring(14,16));
		AppLog.d("xmx", "tiem:"+mYear+" "+mMonth+" "+mDay+" "+mHours+" "+mMinute);
		mTo4sTime = mOrderItem.mTo4sShopTime;
		mTo4sTimeOld=mOrderItem.mTo4sShopTime;
		mEditRemark.setText(mOrderItem.mDealerRemark);
		// The watcher is added after the initial setText, so the counter is set by hand below.
		mEditRemark.addTextChangedListener(mTextWatcher);
		mRemarkold = mOrderItem.mDealerRemark;
		mTo4sTimeDate.setText(mTo4sTime.substring(0,10));
		mTo4sTimeTime.setText(mTo4sTime.substring(11,16));
		mEditWriteCount.setText("您可以输入" + (300 - mEditRemark.getText().length()) + "字");
		if(mOrderOper == 0)
		{
			mTitle.setText("修改订单备注");
		}
		else
		{
			mTitle.setText("确认订单");
		}
	}
	
	private OnClickListener mButtonBackClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			
			Intent result = new Intent();
			setResult(mRetCode, result);
			finish();
		}
	};
	
	private OnClickListener mButtonConfirmClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Only minute precision is compared (the first 16 characters), so a change in seconds
			// alone counts as unchanged and leaves vTime empty.
			String vTime;  
			//修改时间需要传时间参数，不修改就不传
			if(mTo4sTime.substring(0,16).equals(mTo4sTimeOld.substring(0,16)))
			{
				vTime = "";
			}
			else
			{
				vTime = mTo4sTime;
			}
			// In edit mode nothing is sent when the trimmed remark equals the loaded one and the
			// time is unchanged; confirm mode always sends.
			if(mOrderOper == 0 && mEditRemark.getText().toString().trim().equals(mRemarkold)
					&& mTo4sTime.substring(0,16).equals(mTo4sTimeOld.substring(0,16)))
			{
				BaseFun.showPositiveDialog(OrderConfirmActivity.this, "备注和时间未修改");
			}
			else
			{
				showLoading();
				// Edit mode on an order whose status name is "待确认" goes through DealConfirm
				// instead of RemarkChange, as does every non-edit mode.
				if(mOrderOper == 0&&!(mUserStatusName.equals("待确认")))
				{
					mOrderItem.RemarkChange(mOrderItem.mOrderID + "",OrderConfirmActivity.this,mUser.mDealerUserAccount,vTime,
							mEditRemark.getText().toString().trim(),mOnOrderConfirmBack);
				}
				else
				{
					mOrderItem.DealConfirm(mOrderItem.mOrderID + "",
							OrderConfirmActivity.this,mUser.mDealerUserAccount,
							vTime,mEditRemark.getText().toString().trim(),mOnOrderConfirmBack);
				}
			}
			
		}
	};
	
	private OnClickListener mSetDateClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The pickers open only when mIsIdler is "N"; otherwise tapping the date or time does
			// nothing.
			if ("N".equals(mIsIdler))
			{
				showDialog(DATE_DIALOG_ID);
			}
		}
	};
	
	private OnClickListener mSetTimeClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (mIsIdler.equals("N"))
			{
				showDialog(TIME_DIALOG_ID);
			}
		}
	};
	
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth)
		{
			mYear = year;
			mMonth = month;
			mDay = dayOfMonth;
			AppLog.d("xmx", "dateListener:"+mYear+" "+mMonth+" "+mDay+" "+mHours+" "+mMinute);
			// Rebuilds the whole string as year-MM-dd HH:mm:00 with two-digit padding, e.g. month
			// index 6 gives "07" and minute 5 gives "05"; the stored hour and minute keep the
			// earlier time.
			mTo4sTime = new StringBuilder().append(mYear).append("-").append(
					(new DecimalFormat("00")).format(mMonth + 1)).append(
					"-").append((new DecimalFormat("00")).format(mDay)).append(
					" ").append((new DecimalFormat("00")).format(mHours))
					.append(":").append((new DecimalFormat("00"))
							.format(mMinute)).append(":00").toString();
			mTo4sTimeDate.setText(mTo4sTime.substring(0, 10));
		}
	};
	
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener()
	{
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			mHours = hourOfDay;
			mMinute = minute;
			// Same format as the date listener, so the date part keeps the last picked or loaded
			// day.
			mTo4sTime = new StringBuilder().append(mYear).append("-").append(
					(new DecimalFormat("00")).format(mMonth + 1)).append(
					"-").append((new DecimalFormat("00")).format(mDay)).append(
					" ").append((new DecimalFormat("00")).format(mHours))
					.append(":").append((new DecimalFormat("00"))
							.format(mMinute)).append(":00").toString();
			// Characters 11-15 hold HH:mm.
			mTo4sTimeTime.setText(mTo4sTime.substring(11, 16));
		}
	};
	
	public OnBackDealUiListener mOnOrderConfirmBack = new OnBackDealUiListener()
	{
		
		@Override
		public void OnDealUi(CmdBack inCmdBack)
		{
			
			cancelLoading();
			// MessageCode 0 is success; otherwise MessageName is shown and the screen stays open
			// for another try.
			if(inCmdBack.mCmdBackMesg.MessageCode == 0)
			{
				mRetCode = RESULT_OK;
				// Updates only the local copy; the caller receives just the result code and the
				// OrderOper extra.
				mOrderItem.mTo4sShopTime = mTo4sTime;
				mOrderItem.mDealerRemark = mEditRemark.getText().toString().trim();
				AppLog.d("hxh", "mTo4sShopTime:"+mTo4sTime+" mDealerRemark"+mEditRemark.getText().toString());
				// Same test as in the confirm click, so the dialog and the OrderOper extra (0
				// after RemarkChange, 1 after DealConfirm) match the call that was made.
				if(mOrderOper == 0&&!(mUserStatusName.equals("待确认")))
				{
					BaseFun.showCustomSingleDialog(OrderConfirmActivity.this,"", "修改成功", 
							new BaseFun.CustomDialogInterface()
							{	
								@Override
								public void onRightProcess()
								{
								}
								
								@Override
								public void onLeftProcess()
								{
									Intent result = new Intent();
									result.putExtra("OrderOper", 0);
									setResult(mRetCode, result);
									finish();
								}
							});
				}
				else
				{
					BaseFun.showCustomSingleDialog(OrderConfirmActivity.this,"", "订单已确认", 
							new BaseFun.CustomDialogInterface()
							{	
								@Override
								public void onRightProcess()
								{
								}
								
								@Override
								public void onLeftProcess()
								{
									Intent result = new Intent();
									result.putExtra("OrderOper", 1);
									setResult(mRetCode, result);
									finish();
								}
							});
				}
				
			}
			else
			{
				BaseFun.showPositiveDialog(OrderConfirmActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	@Override
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog dialog = null;
		switch(id)
		{
		case DATE_DIALOG_ID:
			// Seeded from the current fields when the framework builds this managed dialog; mMonth
			// is already zero-based.
			dialog = new DatePickerDialog(this,dateListener,mYear,mMonth,mDay);
			break;
		case TIME_DIALOG_ID:
			// The final true selects 24-hour display.
			dialog = new TimePickerDialog(this,
					mTimeSetListener,mHours,mMinute,true);
			break;
		}
		// Any id other than the two constants returns null.
		return dialog;
	}
	
	/*
	 * 点击空白处退出键盘的实现
	 */
	private OnTouchListener confirmTouchClick = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		    // Hides the keyboard for the focused view's window; the hide result becomes the
		    // touch's consumed flag.
		    return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	};
}
