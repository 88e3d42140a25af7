/*
 * Shows an order's operation history when only the order id is known. onCreate reads the "OrderID"
 * long extra, with -1 meaning absent. Only for a real id does it create an empty BUOrder and
 * request the list through getOtherOperList. If no id is given, nothing is requested and the
 * screen stays empty. mGetOperListBack hides the indicator and either calls showBaseData or shows
 * the server message. showBaseData builds the same timeline rows as the id-plus-JSON variant, but
 * with no goods name, no 4S-time section and the source taken from OrderFrom.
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

public class OrderOperActivity2 extends BaseActivity {
	private TextView mGoodsName;
	private TextView mOrderID;
	private LinearLayout mLayoutAdd;

	private BUOrder mOrderItem;
	/**
	 * -1 is the sentinel for "no id supplied", matching the default given to getLongExtra.
	 */
	private long OrderID = -1;

	@Override
	protected void onDestroy() {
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

		OrderID = IntentUtils.getLongExtra(getIntent(), "OrderID", -1);
		// Without a valid id the loading indicator is never shown and no callback arrives.
		if (-1 != OrderID) {
			showLoading();
			mOrderItem = new BUOrder();
			// The id is passed both as a string parameter and as a long; showBaseData later reads
			// mOrderOperList and OrderFrom from this fresh BUOrder.
			mOrderItem.getOtherOperList(OrderID + "", OrderOperActivity2.this, OrderID, mGetOperListBack);
		}
	}

	private void initView() {
		Button mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);

		mGoodsName = (TextView) findViewById(R.id.textview_goodsname);
		// Hidden because only the id is known here, with no order details to name the goods.
		mGoodsName.setVisibility(View.GONE);

		mOrderID = (TextView) findViewById(R.id.textview_orderid);

		mLayoutAdd = (LinearLayout) findViewById(R.id.layout_add);
	}

	private void showBaseData() {
		// The header uses the id from the intent, not a value from the fetched order.
		mOrderID.setText("订单编号：" + OrderID);

		for (int i = 0; i < mOrderItem.mOrderOperList.size(); i++) {
			BUOrderOperItem vOperItem = mOrderItem.mOrderOperList.get(i);
			
	        // 创建一个LayoutInflater用于导入order_oper_cell.xml布局
	        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        LinearLayout infoView = (LinearLayout)inflater.inflate(R.layout.order_oper_cell, null);

	        RelativeLayout mAboveline=(RelativeLayout)infoView.findViewById(R.id.fl_aboveline);
	        RelativeLayout mBelowline=(RelativeLayout)infoView.findViewById(R.id.fl_belowline);
	        ImageView mCarRecord=(ImageView)infoView.findViewById(R.id.iv_car_record);
	        RelativeLayout mListLine =(RelativeLayout)infoView.findViewById(R.id.rl_operlastline);

	        // The top row hides its upper connector and shows car_lastrecord scaled to 38x38
	        // pixels, replacing the resource image set just before it.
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
	        // The bottom row hides its lower connector and separator; a one-entry list hides both
	        // connectors.
	        if(i==mOrderItem.mOrderOperList.size()-1){
	        	mBelowline.setVisibility(View.INVISIBLE);
		        mListLine.setVisibility(View.INVISIBLE);
	        }else{
	        	mBelowline.setVisibility(View.VISIBLE);
		        mListLine.setVisibility(View.VISIBLE);
	        }
			

	        TextView mTextShow=(TextView)infoView.findViewById(R.id.textview_oper_name);
			mTextShow.setText(vOperItem.mOperName);
			
			// The 4S-time section is always collapsed in this variant, whatever the item holds.
			LinearLayout mLayoutShow=(LinearLayout)infoView.findViewById(R.id.layout_to4stime);
			mLayoutShow.setVisibility(View.GONE);
			
			// An empty remark collapses its section; mUpdateDesc must not be null because equals
			// is called on it.
			if(vOperItem.mUpdateDesc.equals("")){
					mLayoutShow=(LinearLayout)infoView.findViewById(R.id.layout_remark);
					mLayoutShow.setVisibility(View.GONE);
			}else{
				mTextShow=(TextView)infoView.findViewById(R.id.textview_remark);
				mTextShow.setText(vOperItem.mUpdateDesc);
			}
			
			LinearLayout mLayoutResource=(LinearLayout)infoView.findViewById(R.id.layout_resource);
			TextView mTextResource=(TextView)infoView.findViewById(R.id.textview_resource);
			// Only the last row shows the source, here read from the OrderFrom field.
			if(i==mOrderItem.mOrderOperList.size()-1){
				mTextResource.setText(mOrderItem.OrderFrom);
				mLayoutResource.setVisibility(View.VISIBLE);
			}else{
				mLayoutResource.setVisibility(View.GONE);
			}
			
			mTextShow=(TextView)infoView.findViewById(R.id.textview_nickname);
			mTextShow.setText(vOperItem.mNickName);
			
			mTextShow=(TextView)infoView.findViewById(R.id.textview_optime);
			
			// A null or empty time shows blank; otherwise the first 16 characters are shown, and a
			// shorter non-empty string throws StringIndexOutOfBoundsException.
			if(vOperItem.mChangeTime==null||"".equals(vOperItem.mChangeTime)){
				mTextShow.setText("");
			}else{
				mTextShow.setText(vOperItem.mChangeTime.substring(0, 16));
			}
			
			mLayoutAdd.addView(infoView);
		}
	}

	public TransportNetwork.OnBackDealUiListener mGetOperListBack = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			// MessageCode 0 draws the rows; any other code shows MessageName in a dialog.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				showBaseData();
			} else {
				BaseFun.showPositiveDialog(OrderOperActivity2.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	// [按钮动作]返回按钮
	private android.view.View.OnClickListener mButtonBackClick = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}

	};
}
