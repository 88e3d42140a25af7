/*
 * Shows the operation history of one order passed in as JSON. onCreate rebuilds the BUOrder from
 * the "BUOrder" intent extra, shows the loading indicator and asks that order for its operation
 * list. mGetOperListBack runs when the request reports back: it hides the indicator and either
 * calls showBaseData or shows the server message. showBaseData fills the header and appends one
 * inflated order_oper_cell row per entry of mOrderItem.mOrderOperList into mLayoutAdd. initView
 * must run before the request, because showBaseData writes into the views it looks up.
 */
package com.drarono.cftdealer.activity.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.BUOrder;
import com.engine.data.BUOrderOperItem;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;

public class OrderOperActivity extends BaseActivity {
	private TextView mGoodsName;
	private TextView mOrderID;
	private LinearLayout mLayoutAdd;

	private BUOrder mOrderItem;

	@Override
	protected void onDestroy() {
		// Replaces the content view with null_layout so the inflated history rows leave the window
		// before the base class finishes destroying the activity.
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_oper_activity);

		initProgress();
		initBaseData();
		initView();

		String JsonBUOrder = IntentUtils.getStringExtra(getIntent(), "BUOrder");
		// The next lines dereference the result, so the extra must hold a parsable order.
		mOrderItem = BUOrder.Json2BUOrder(JsonBUOrder);

		showLoading();
		// The numeric id is turned into a string parameter. showBaseData later reads
		// mOrderOperList from this same BUOrder instance, so the request and the display share
		// mOrderItem.
		mOrderItem.getOperList(mOrderItem.mOrderID + "", OrderOperActivity.this, mGetOperListBack);

	}

	private void initView() {
		Button mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);

		mGoodsName = (TextView) findViewById(R.id.textview_goodsname);
		mOrderID = (TextView) findViewById(R.id.textview_orderid);

		mLayoutAdd = (LinearLayout) findViewById(R.id.layout_add);
	}

	private void showBaseData() {
		// trim drops surrounding whitespace, and mGoodsName must not be null.
		mGoodsName.setText(mOrderItem.mGoodsName.trim());
		mOrderID.setText("订单编号：" + mOrderItem.mOrderID);

		// One cell per operation, with index 0 as the top row; an empty list appends nothing and
		// leaves only the header.
		for (int i = 0; i < mOrderItem.mOrderOperList.size(); i++) {
			BUOrderOperItem vOperItem = mOrderItem.mOrderOperList.get(i);
			
	        // 创建一个LayoutInflater用于导入order_oper_cell.xml布局
	        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        LinearLayout infoView = (LinearLayout)inflater.inflate(R.layout.order_oper_cell, null);

	        RelativeLayout mAboveline=(RelativeLayout)infoView.findViewById(R.id.fl_aboveline);
	        RelativeLayout mBelowline=(RelativeLayout)infoView.findViewById(R.id.fl_belowline);
	        ImageView mCarRecord=(ImageView)infoView.findViewById(R.id.iv_car_record);
	        RelativeLayout mListLine =(RelativeLayout)infoView.findViewById(R.id.rl_operlastline);

	        // The top row hides the connector above it and uses the car_lastrecord icon. That icon
	        // is decoded and scaled to a 38x38 bitmap without filtering, and the bitmap replaces
	        // the resource image set just before it.
	        if(0 == i){
	            mAboveline.setVisibility(View.INVISIBLE);
	            mCarRecord.setImageResource(R.drawable.car_lastrecord);
	            
	            Bitmap btm1 = BitmapFactory.decodeResource(getResources(), R.drawable.car_lastrecord);  
	            Bitmap btm2 = Bitmap.createScaledBitmap(btm1, 38, 38, false);  
	            mCarRecord.setImageBitmap(btm2);  
	            
	        }else{
	            mCarRecord.setImageResource(R.drawable.car_record);
	            mAboveline.setVisibility(View.VISIBLE);
	        }
	        // The bottom row hides the connector below and the separator line; with a single
	        // entry, i is both 0 and size-1, so both connectors are hidden.
	        if(i==mOrderItem.mOrderOperList.size()-1){
	        	mBelowline.setVisibility(View.INVISIBLE);
		        mListLine.setVisibility(View.INVISIBLE);
	        }else{
	        	mBelowline.setVisibility(View.VISIBLE);
		        mListLine.setVisibility(View.VISIBLE);
	        }
			

	        TextView mTextShow=(TextView)infoView.findViewById(R.id.textview_oper_name);
			mTextShow.setText(vOperItem.mOperName);
			
			// The 4S-time and remark sections collapse to GONE, taking no space, when their text
			// is empty; equals is called on the fields, so they must not be null.
			if(vOperItem.mTo4sTime.equals("")){
		
					LinearLayout mLayoutShow=(LinearLayout)infoView.findViewById(R.id.layout_to4stime);
					mLayoutShow.setVisibility(View.GONE);
		
			}else{
				mTextShow=(TextView)infoView.findViewById(R.id.textview_to4stime);
				mTextShow.setText(vOperItem.mTo4sTime);
			}
			
			if(vOperItem.mUpdateDesc.equals("")){
					LinearLayout mLayoutShow=(LinearLayout)infoView.findViewById(R.id.layout_remark);
					mLayoutShow.setVisibility(View.GONE);
			}else{
				mTextShow=(TextView)infoView.findViewById(R.id.textview_remark);
				mTextShow.setText(vOperItem.mUpdateDesc);
			}
			
			LinearLayout mLayoutResource=(LinearLayout)infoView.findViewById(R.id.layout_resource);
			TextView mTextResource=(TextView)infoView.findViewById(R.id.textview_resource);
			// Only the last row shows the order's source, mOrderFrom; every other row collapses
			// that section.
			if(i==mOrderItem.mOrderOperList.size()-1){
				mTextResource.setText(mOrderItem.mOrderFrom);
				mLayoutResource.setVisibility(View.VISIBLE);
			}else{
				mLayoutResource.setVisibility(View.GONE);
			}
			
			mTextShow=(TextView)infoView.findViewById(R.id.textview_nickname);
			mTextShow.setText(vOperItem.mNickName);
			
			mTextShow=(TextView)infoView.findViewById(R.id.textview_optime);
			
			// A null or empty time shows blank; otherwise the first 16 characters are kept, so
			// "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm". A non-empty value shorter than 16
			// characters throws StringIndexOutOfBoundsException.
			if(vOperItem.mChangeTime==null||"".equals(vOperItem.mChangeTime)){
				mTextShow.setText("");
			}else{
				mTextShow.setText(vOperItem.mChangeTime.substring(0, 16));
			}
			
			// Rows are appended in list order below any already in mLayoutAdd.
			mLayoutAdd.addView(infoView);
		}
	}

	/**
	 * MessageCode 0 means the list arrived and is drawn; any other code shows MessageName in a
	 * one-button dialog and leaves the list empty.
	 */
	public TransportNetwork.OnBackDealUiListener mGetOperListBack = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				showBaseData();
			} else {
				BaseFun.showPositiveDialog(OrderOperActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	// [按钮动作]返回按钮
	private android.view.View.OnClickListener mButtonBackClick = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes the screen without setting a result.
			finish();
		}

	};
}
