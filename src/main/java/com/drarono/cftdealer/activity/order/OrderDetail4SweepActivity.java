/*
 * Shows the details of a scanned 4S order to a dealer user and lets them complete it. onCreate
 * reads the order id, type, scanned code and history flag from the Intent, looks up the views,
 * then asks BUOrder for the details without waiting. When the reply arrives, mOnOrderDetailBack
 * fills the screen by calling initData, showData and showCouponCell in that order. Order screens
 * are opened for a result with request codes 20, 80 or 100, and their replies set mRetCode. Most
 * outcomes then close this screen through mButtonBackClick, which hands mRetCode back to the
 * caller.
 */
package com.drarono.cftdealer.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.data.BUCoupon;
import com.engine.data.BUOrder;
import com.engine.data.BURemark;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.car.CarInfoActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.AppLog;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.JsonTools;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;

/**
 * 4s扫码订单
 */

public class OrderDetail4SweepActivity extends BaseActivity 
{
	/**
	 * Result code given to setResult when the screen closes. It starts at 0 and becomes RESULT_OK
	 * after a completed, cancelled, confirmed or reassigned order.
	 */
	private int mRetCode ;
	private long vOrderID;
	private String vOrderType; 
	/**
	 * True for history orders. It hides the remark button and the whole button bar, and it makes
	 * the remark layout click do nothing.
	 */
	public boolean mIsHis = false;
	/**
	 * Nickname returned by the resend screen (request 100). When mFromType is 0, showData shows it
	 * in preference to mAllocName.
	 */
	private String mResnedUser;
	/**
	 * Name of the current assignee, set by showData and passed to the resend screen under
	 * "mResnedNmae".
	 */
	private String mResnedNmae = null;
	
	private BUOrder mOrderItem;
	private String vMileageStr;
	private String mNeedPay;
	private String mIsPay;
	private String mIsIdler;
	/**
	 * Set to 1 in onCreate. So showData's assignee branch (mFromType == 0) is not taken, and the
	 * remark screens receive "1".
	 */
	private int mFromType;
    private String mSendTitle;
	private int mIsAssign;
	/**
	 * Chooses the status colour in showData when the order is not red. A value of 0 or -1 gives
	 * orange, and any other value gives green.
	 */
	private int mButtonStatus;
	private List<BUCoupon> mCouponList = null;
	private TextView mValidtime,mCouponname,mCouponsPrice;
	private LinearLayout mCouponCellView,mLayoutCoupons;
	private LinearLayout mAllCoupons;
	private TextView mCoupons;
	public TextView mNewPrice;
	/**
	 * Order price minus all coupon values, computed in showCouponCell.
	 */
	public double newprice;
	private TextView mItems;
	private TextView mValidity;
	private TextView mFavorable;
	private TextView mGoodsDescName;


	@Override
	protected void onDestroy() 
	{
		// Swaps in an empty layout before the base teardown, so the order views are detached from
		// the window.
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_detail_activity);
		// Must run before showLoading is called below.
		initProgress();
		//基类的初始化
		initBaseData();
		
		mRetCode = 0;
		Intent inIntent = getIntent();
	    // The order id is read as an int extra and stored as a long. It is later sent as a string
	    // in the detail request.
	    vOrderID = IntentUtils.getIntExtra(inIntent, "OrderID");
        vOrderType = IntentUtils.getStringExtra(inIntent, "OrderType"); 
        // Scanned order code, which is sent back to the server by DealCodeEnd when the order is
        // completed.
        mcode = IntentUtils.getStringExtra(inIntent, "OrderCode");
        mIsHis = IntentUtils.getBooleanExtra(inIntent, "IsHis");
        mFromType = 1;
        
		// Views must be looked up before the request starts, because the reply callback writes
		// into them.
		initView();
		
		// The order is keyed by id, the dealer id from the base-class user, and the order type.
		// The detail request fills in its remaining fields.
		mOrderItem = new BUOrder(vOrderID,mUser.mDealerID,vOrderType);
		
		this.showLoading();
		// Asynchronous call. mOnOrderDetailBack later hides the loading indicator and either fills
		// the screen or shows the server's message.
		mOrderItem.getInfoDetail4Sweep(String.valueOf(vOrderID), this, mUser.mDealerUserID, mUser.mDealerUserAccount, mOnOrderDetailBack);
		
	}
	
	private void initView()
	{
		//返回
		Button mButtonBack = (Button)findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		mGoodsDescName=(TextView) findViewById(R.id.textview_goods_desc_name);
		//标题
		LinearLayout vLayoutStatus = (LinearLayout)findViewById(R.id.layout_order_status);
		vLayoutStatus.setOnClickListener(mOrderOperClick);
		mOrderStatus = (TextView)findViewById(R.id.textview_order_status);
		mOrderFrom=(TextView)findViewById(R.id.textview_order_from);
		   
		mOrderId = (TextView)findViewById(R.id.textview_order_id);
		mGoodsName = (TextView)findViewById(R.id.textview_goods_name);
		mOrderPrice = (TextView)findViewById(R.id.textview_order_price);
		mItems = (TextView)findViewById(R.id.textview_items);
		mGoodsDesc = (TextView)findViewById(R.id.textview_goods_desc);
		mTo4sTime = (TextView)findViewById(R.id.textview_to4stime);
		mFavorable = (TextView)findViewById(R.id.textview_favorable);
		mValidity = (TextView)findViewById(R.id.textview_validity);
		
		LinearLayout vLayoutCar = (LinearLayout)findViewById(R.id.layout_car);
		vLayoutCar.setOnClickListener(mCarInfoClick);
		   
		mCarName = (TextView)findViewById(R.id.textview_carname);
		mUserName = (TextView)findViewById(R.id.textview_username);
		mPhone = (TextView)findViewById(R.id.textview_phone);
		Button vButtonPhone = (Button)findViewById(R.id.button_phone);
		vButtonPhone.setOnClickListener(mTextViewPhoneClick);
		mMileage = (TextView)findViewById(R.id.textview_mileage);
 		   
		//备注
		mRemark = (TextView)findViewById(R.id.textview_remark);
		mRemarkLayout = (LinearLayout)findViewById(R.id.ll_remark);
		
		mButtonChangeRemark = (Button)findViewById(R.id.button_change_remark);
	      
		//按钮空间
		mLayoutButton = (LinearLayout)findViewById(R.id.layout_button);
		
		mButtonDeal4 = (Button)findViewById(R.id.button_deal4);
		mButtonDeal4.setOnClickListener(mButtonDeal4Click);
		
		mButtonDeal3 = (Button)findViewById(R.id.button_deal3);
		mButtonDeal3.setOnClickListener(mButtonDeal3Click);
		
		mButtonDeal2 = (Button)findViewById(R.id.button_deal2);
		mButtonDeal2.setOnClickListener(mButtonDeal2Click);
		
		mButtonDeal1 = (Button)findViewById(R.id.button_deal1);
		mButtonDeal1.setOnClickListener(mButtonDeal1Click);
		
		mLinearLayoutMark = (LinearLayout)findViewById(R.id.layout_remark);

		mLayoutChangeRemark = (LinearLayout)findViewById(R.id.llayout_change_remark);
		mLayoutChangeRemark.setOnClickListener(mLLayoutRemarkClick);
		
		//优惠券
		mCoupons = (TextView)findViewById(R.id.tv_coupons);
		mLayoutCoupons  = (LinearLayout)findViewById(R.id.layout_coupons_cell);
		mAllCoupons	= (LinearLayout)findViewById(R.id.layout_coupons);
			
		mNewPrice	= (TextView)findViewById(R.id.tv_newPrice);
	}
	private void initData()
	{
		// Copies the flags from the loaded order and sets up the labels and buttons. It runs after
		// every successful detail load and after every result with RESULT_OK.
		mIsIdler = mOrderItem.mIsIdler;
		
		mNeedPay = mOrderItem.mNeedPay;
		mIsPay = mOrderItem.mIsPay;
		// Type "C" orders get the package-description label. Every other type gets the
		// special-item label.
		if(mOrderItem.mOrderType.equals("C")){
			mGoodsDescName.setText("套餐说明");
		}else{
			mGoodsDescName.setText("专项说明");
		}

		if (mIsHis)
		{
			mButtonChangeRemark.setVisibility(View.GONE);
		}
		else
		{
			mButtonChangeRemark.setVisibility(View.VISIBLE);
		}
		
		// History orders lose the whole button bar. Other orders show only button 2 (complete
		// order); buttons 1, 3 and 4 are hidden.
		if (mIsHis)
		{
			mLayoutButton.setVisibility(View.GONE);
		}
		else
		{
			   mButtonDeal1.setVisibility(View.GONE);
			   mButtonDeal2.setVisibility(View.VISIBLE);
			   mButtonDeal3.setVisibility(View.GONE);
			   mButtonDeal4.setVisibility(View.GONE);
		}
		   
	}  

	private void showCouponCell(){
		// Starts from the full price and subtracts each coupon's value. For example, a price of
		// 300 with coupons of 50 and 100 gives 150.
		newprice = mOrderItem.mPrice;
		// The "#" pattern prints whole numbers with half-even rounding, so 299.6 prints as "300".
		DecimalFormat df   = new DecimalFormat("#"); 
		mCouponList = mOrderItem.mCouponsList;
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        // Clears old rows first, so a repeat call does not add duplicate coupon rows.
        mLayoutCoupons.removeAllViews();
		// With no coupons, the coupon section is hidden and the unchanged price is shown as the
		// new price.
		if(mCouponList == null|| mCouponList.size() == 0){
			mAllCoupons.setVisibility(View.GONE);
			mNewPrice.setText(df.format(newprice));
			return;
		}
		mAllCoupons.setVisibility(View.VISIBLE);
		for(int i = 0; i < mCouponList.size();i++){
			// Each row is inflated with no parent and then added to mLayoutCoupons, so every
			// coupon gets its own view.
			mCouponCellView = (LinearLayout)inflater.inflate(R.layout.order_detail_cell, null);
			mCouponname = (TextView)mCouponCellView.findViewById(R.id.tv_couponname);
			mCouponname.setText(mCouponList.get(i).getmCouponName());
			mValidtime = (TextView)mCouponCellView.findViewById(R.id.tv_validtime);
			mValidtime.setText(mCouponList.get(i).getmBeginTime()+"至"+ mCouponList.get(i).getmEndTime());
			mCouponsPrice = (TextView)mCouponCellView.findViewById(R.id.tv_couponprice);
			mCouponsPrice.setText(mCouponList.get(i).getmCouponsValue()+"");
			mLayoutCoupons.addView(mCouponCellView);
			newprice -= mCouponList.get(i).getmCouponsValue();
		}
		// Results of zero or below show "0". For example, coupons of 200 and 150 on a price of 300
		// give -50, which shows as "0".
		if(newprice>0){
			mNewPrice.setText(df.format(newprice));
		}else{
			mNewPrice.setText("0");
		}
		
	}
	private void showData()
	{
		mOrderStatus.setText(mOrderItem.mUserStatusName);
		// Status 10 with an empty assignee name is drawn in red, marking an order that has no
		// assignee.
		if ((mOrderItem.mOrderStatusId == 10)&&(mOrderItem.mAllocName.equals("")))
		{
			mOrderStatus.setTextColor(Color.rgb(255, 0, 0));
		}
		else
		{
			mOrderStatus.setTextColor(Color.parseColor("#FF008B45"));
			if(mFromType == 0){
				// Only reached when mFromType is 0. The name from the resend screen wins, then the
				// name from the server; with neither, the status text is left unchanged.
				if((mResnedUser!=null)&&(!mResnedUser.equals("")))//有重新分配的用户时显示该用户
				{
					mOrderStatus.setText("订单分配给: "+mResnedUser);
					mResnedNmae = mResnedUser;
				} 
				else if(!(mOrderItem.mAllocName.equals("")))
				{
					mOrderStatus.setText("订单分配给: "+mOrderItem.mAllocName);
					mResnedNmae = mOrderItem.mAllocName;
				}
			}
		}
		AppLog.d("hxh", "buttonselect  +++" + mButtonStatus);
		// Apart from the red unassigned case, the final status color depends on mButtonStatus, not
		// on the checks above.
		if ((mOrderItem.mOrderStatusId == 10)&&(mOrderItem.mAllocName.equals("")))
		{
			mOrderStatus.setTextColor(Color.rgb(255, 0, 0));
		}
		else if((mButtonStatus==0)||(mButtonStatus==-1))
		{
			mOrderStatus.setTextColor(Color.parseColor("#FFFF6732"));
		}else{
			mOrderStatus.setTextColor(Color.parseColor("#FF008B45"));
		}
		AppLog.d("hxh", "mFromType"+mFromType+"  mOrderStatusId-----"+mOrderItem.mOrderStatusId+"   mUserStatusName--------:"+mOrderItem.mUserStatusName+"   mResnedUser----"+mResnedUser+"   mAllocName---"+mOrderItem.mAllocName);
		// The remaining fields are copied straight from the loaded order. The remark row is hidden
		// when the dealer remark is empty.
		mTo4sTime.setText(mOrderItem.mTo4sShopTime);
		if(mOrderItem.mDealerRemark.equals("")){
			AppLog.d("hxh", "mDealerRemark--------:"+mOrderItem.mDealerRemark);
			mRemarkLayout.setVisibility(View.GONE);
		}else{
			AppLog.d("hxh", "mDealerRemark--------:"+mOrderItem.mDealerRemark);
			mRemarkLayout.setVisibility(View.VISIBLE);
			mRemark.setText(mOrderItem.mDealerRemark);
		}
		mOrderFrom.setText("订单来源："+mOrderItem.mOrderFrom);
		AppLog.d("hxh", "mOrderFromhhh--------:"+mOrderItem.mOrderFrom);
		mOrderId.setText("订单编号："+ mOrderItem.mOrderID);
		mGoodsName.setText(mOrderItem.mGoodsName.trim());
		// Fills the two highlight lines from the order's JSON remark. This must happen after
		// mOrderItem has been loaded.
		getRemarks();
		AppLog.d("hxh", "remark"+"   mGoodsName--------:"+mOrderItem.mGoodsName);
		// The price is cut to an int rather than rounded, so 299.9 shows as "299". The coupon
		// total uses rounding instead.
		mOrderPrice.setText((int)mOrderItem.mPrice +"");
		mItems.setText(mOrderItem.mItemNames);
		mGoodsDesc.setText(mOrderItem.mGoodsDesc);
		mCarName.setText(mOrderItem.mCarFullName);
		mUserName.setText(mOrderItem.mUserName);
		mPhone.setText(mOrderItem.mPhone);
		// Mileage is divided by 10000 and shown to one decimal place in units of 10,000 km. For
		// example, 123456 becomes "12.3". The string is also passed to the car screen.
		double vMileage = mOrderItem.mMileage*1.0/10000;
		DecimalFormat nf = new DecimalFormat("0.0");//用于数字转字符
		vMileageStr = nf.format(vMileage);
		mMileage.setText(vMileageStr+"万公里");
	}
	public void getRemarks(){
		// An empty remark hides both highlight lines. Otherwise the JSON list is parsed: entry 0
		// fills mFavorable and entry 1 fills mValidity, each with its own colour string. Any
		// further entries are ignored.
		if(mOrderItem.mRemark.equals("")){
			mFavorable.setVisibility(View.GONE);
			mValidity.setVisibility(View.GONE);
			return;
		}
		List<BURemark> remarks = JsonTools.getRemarks(mOrderItem.mRemark);
		if(remarks.size() >0){
			BURemark remark1 = remarks.get(0);
			mFavorable.setText(remark1.getText());
			mFavorable.setTextColor(Color.parseColor(remark1.getColor()));
			mFavorable.setVisibility(View.VISIBLE);
			// With only one entry, mValidity keeps whatever visibility it already had.
			if(remarks.size() >1){
				BURemark remark2 = remarks.get(1);
				mValidity.setText(remark2.getText());
				mValidity.setTextColor(Color.parseColor(remark2.getColor()));
				mValidity.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private Timer timer;
	public EditText code;
	public LayoutInflater inflater;
	private LinearLayout mRemarkLayout;
	
	//订单状态点击事件，打开OrderOperActivity
	private View.OnClickListener mOrderOperClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Opens the order operation screen, passing the whole order as JSON. No result is
			// expected back.
			Intent intent = new Intent(OrderDetail4SweepActivity.this, OrderOperActivity.class);
			intent.putExtra("BUOrder", mOrderItem.toJsonString());
		    startActivity(intent);
		}
	};
	
	//Car信息点击事件，弹出CarInfoActivity
	private View.OnClickListener mCarInfoClick = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// The car screen gets the car and dealer ids as strings, the formatted mileage, and
			// the order JSON.
			Intent intent = new Intent(OrderDetail4SweepActivity.this, CarInfoActivity.class);
			intent.putExtra("CustomCarID", String.valueOf(mOrderItem.mCustomCarID));
			intent.putExtra("DealerID", String.valueOf(mOrderItem.mDealerID));
			intent.putExtra("Mileage", vMileageStr);
			intent.putExtra("BUOrder", mOrderItem.toJsonString());
			startActivity(intent);
		}
	};

	//拨打电话点击事件
	private View.OnClickListener mTextViewPhoneClick = new View.OnClickListener() 
	{
		public void onClick(View v){	

			// Asks for confirmation first. The left "确定" button places the call, and the right
			// button does nothing.
			BaseFun.showCustomDoubleDialog(OrderDetail4SweepActivity.this,
					"", "是否拨打电话 " + mOrderItem.mPhone + " ?",
					"确定", "取消", new BaseFun.CustomDialogInterface() {
						@Override
						public void onRightProcess() {
							return;
						}
						@Override
						public void onLeftProcess() 
						{
							// The number is taken from the phone TextView, which showData filled
							// from mOrderItem.mPhone. ACTION_CALL dials directly and needs the
							// CALL_PHONE permission.
							String number=mPhone.getText().toString();
							Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));
							startActivity(intent);						    
						}
					});
		}
	};
	
	//修改备注点击事件，弹出OrderCancleActivity
	private View.OnClickListener mButtonChangeRemarkClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Intent intent = new Intent(OrderDetail4SweepActivity.this, OrderCancleActivity.class);
			intent.putExtra("BUOrder", mOrderItem.toJsonString());
			startActivityForResult(intent, 100);
		}
	};
	
	//重新派单点击事件，弹出OrderResendActivity
	private Button.OnClickListener mButtonDeal4Click = new Button.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// Opens the resend screen with request code 100. A non-empty "NickName" in its result
			// reassigns the order and closes this screen.
			Intent intent = new Intent(OrderDetail4SweepActivity.this, OrderResendActivity.class);
			intent.putExtra("TitleText", mSendTitle);
			intent.putExtra("mIsAssign", mIsAssign); 
			intent.putExtra("mResnedNmae", mResnedNmae);
			intent.putExtra("BUOrder", mOrderItem.toJsonString());
			startActivityForResult(intent, 100);
		}
	};
	
	//取消订单 点击事件，弹出OrderCancleActivity
	private Button.OnClickListener mButtonDeal3Click = new Button.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// Opens the cancel screen with request code 80. A RESULT_OK reply closes this screen
			// with RESULT_OK.
			Intent intent = new Intent(OrderDetail4SweepActivity.this, OrderCancleActivity.class);
			intent.putExtra("BUOrder", mOrderItem.toJsonString());
			startActivityForResult(intent, 80);
			
			
		}
	};

	//取消订单反馈处理
	public TransportNetwork.OnBackDealUiListener mOnOrderCancelBack = new TransportNetwork.OnBackDealUiListener()
	{
		// If the server returns code 0, the screen closes with RESULT_OK. Any other code shows the
		// server's message and keeps the screen open.
		public void OnDealUi(CmdBack inCmdBack)
		{
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0)//成功
			{
				mRetCode = RESULT_OK;
				mButtonBackClick.onClick(null);
			}
			else//失败
			{
				BaseFun.showPositiveDialog(OrderDetail4SweepActivity.this,inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	
	//完成订单点击事件，确认后提交
	private Button.OnClickListener mButtonDeal2Click = new Button.OnClickListener() 
	{
		public void onClick(View v) 
		{
	        // Completion is sent only after the left "确定" button is pressed. Pressing cancel does
	        // nothing.
	        BaseFun.showCustomDoubleDialog(OrderDetail4SweepActivity.this, "订单完成", "确定完成订单吗？", "确定", "取消", new BaseFun.CustomDialogInterface() 
			{
				@Override
				public void onLeftProcess() 
				{
	    	        showLoading();
	            	// Sends the order id, the user's account and id, the scanned code and 0. The
	            	// reply goes to mOnOrderEndBack.
	            	mOrderItem.DealCodeEnd(String.valueOf(mOrderItem.mOrderID), OrderDetail4SweepActivity.this, mUser.mDealerUserAccount, mUser.mDealerUserID,mcode, 0, mOnOrderEndBack);
	            }
				@Override
				public void onRightProcess() 
				{

				}
		    });
		}
	};

	//完成订单反馈处理
	public TransportNetwork.OnBackDealUiListener mOnOrderEndBack = new TransportNetwork.OnBackDealUiListener()
	{
		public void OnDealUi(CmdBack inCmdBack)
		{
			cancelLoading();
			// Success closes the screen with RESULT_OK so the caller can refresh. Failure shows
			// the server message and keeps the screen open.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0)//成功
			{
				mRetCode = RESULT_OK;
				mButtonBackClick.onClick(null);                    
			}
			else//失败
			{
				BaseFun.showPositiveDialog(OrderDetail4SweepActivity.this,inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	//修改备注点击事件，弹出OrderConfirmActivity
	private LinearLayout.OnClickListener mLLayoutRemarkClick = new LinearLayout.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// History orders cannot be changed, so the click is ignored.
			if (mIsHis) return;
			Intent intent = new Intent(OrderDetail4SweepActivity.this, OrderConfirmActivity.class);
			intent.putExtra("BUOrder", mOrderItem.toJsonString());
			// Status 10 sends OrderOper "1", and any other status sends "0". FromType is sent the
			// same way in both cases.
			if ((mOrderItem.mOrderStatusId == 10))
			{
			    intent.putExtra("OrderOper", "1");
			    intent.putExtra("FromType", String.valueOf(mFromType));
			}
			else
			{
    	        intent.putExtra("OrderOper", "0");
    	        intent.putExtra("FromType", String.valueOf(mFromType));
			}
    	    intent.putExtra("StatusName", mOrderItem.mUserStatusName);
    	    intent.putExtra("IsIdler", mOrderItem.mIsIdler);

			startActivityForResult(intent, 20);				
		}
	};
	
	//修改备注点击事件，弹出OrderConfirmActivity
	private Button.OnClickListener mButtonRemarkClick = new Button.OnClickListener() 
	{
		public void onClick(View v) 
		{
			Intent intent = new Intent(OrderDetail4SweepActivity.this, OrderConfirmActivity.class);
			intent.putExtra("BUOrder", mOrderItem.toJsonString());
			// Unlike the layout click, OrderOper "1" here needs both status 10 and mFromType 1.
			if ((mOrderItem.mOrderStatusId == 10) && (mFromType == 1))
			{
			    intent.putExtra("OrderOper", "1");
			}
			else
			{
    	        intent.putExtra("OrderOper", "0");
			}
			startActivityForResult(intent, 20);	
			
			
		}
	};
	
	
	//确认订单点击事件，弹出OrderConfirmActivity
	private Button.OnClickListener mButtonDeal1Click = new Button.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// Always asks the confirm screen for operation "1", whatever the order status is.
			Intent intent = new Intent(OrderDetail4SweepActivity.this, OrderConfirmActivity.class);
			intent.putExtra("BUOrder", mOrderItem.toJsonString());
			intent.putExtra("OrderOper", "1");
		    	
		    intent.putExtra("StatusName", mOrderItem.mUserStatusName);
		    intent.putExtra("IsIdler", mOrderItem.mIsIdler);
			
			startActivityForResult(intent, 20);	
			
		}
	};
	
	
	private Button.OnClickListener mButtonBackClick = new Button.OnClickListener() 
	{
		public void onClick(View v) 
		{
			Intent result = new Intent();
			// Returns mRetCode with an empty Intent. The caller receives 0 unless an earlier step
			// set RESULT_OK.
			setResult(mRetCode, result);
			finish();
		}
	};
	
	  
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored and the screen stays as it was.
		if (resultCode == RESULT_OK) 
		{
		   if (requestCode == 20)
		   {
			  // A missing "OrderOper" counts as 1, which gives RESULT_OK. Only an explicit 0
			  // returns 0. Either way, the screen then closes.
			  int OrderOper = data.getIntExtra("OrderOper", 1);
			  if (OrderOper == 0)
				  mRetCode = 0;
			  else
			      mRetCode = RESULT_OK;
			  
			  mButtonBackClick.onClick(null);
			    
		   }
		   
		   
		   if (requestCode == 80)
		   {
			   mRetCode = RESULT_OK;
			   mButtonBackClick.onClick(null);
		   }
		   
		   if (requestCode == 100)
		   {
			   String NickName = data.getStringExtra("NickName");
			   mRetCode = RESULT_OK;
			   // A non-empty nickname stores the new assignee and closes the screen. An empty one
			   // still sets RESULT_OK but keeps the screen open.
			   if ((NickName != null)&&(!NickName.equals("")))
			   {
			       mResnedUser = NickName;
			       mButtonBackClick.onClick(null);
			   }
			   AppLog.d("xmx", "mNickName:" + data.getStringExtra("NickName"));
			   
			   
		   }
		   
		   // finish() does not stop this method, so the refresh runs even when the screen is
		   // closing. Coupon rows are not rebuilt here.
		   initData();
		   showData();
		}
		
		
	}
	
	
	//请求反馈处理
	public TransportNetwork.OnBackDealUiListener mOnOrderDetailBack = new TransportNetwork.OnBackDealUiListener()
	{
		public void OnDealUi(CmdBack inCmdBack)
		{
			cancelLoading();
			// On success the fields are copied first, then the views and coupon rows are filled.
			// On failure the views keep their layout defaults.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0)//成功
			{
				initData();
				showData();
				showCouponCell();
				
			}
			else//失败
			{
				BaseFun.showPositiveDialog(OrderDetail4SweepActivity.this,inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};


	private TextView mOrderStatus;
	private TextView mOrderId;
	private TextView mOrderFrom;

	private TextView mGoodsName;
	private TextView mOrderPrice;
	private TextView mTo4sTime;
	private TextView mGoodsDesc;
	private TextView mCarName;
	private TextView mUserName;
	private TextView mPhone;
	private TextView mMileage;
	private TextView mRemark;
	private LinearLayout mLayoutButton;
	private Button mButtonChangeRemark;
	private Button mButtonDeal4;
	private Button mButtonDeal3;
	private Button mButtonDeal2;
	private Button mButtonDeal1;
	private LinearLayout mLinearLayoutMark;
	private LinearLayout mLayoutChangeRemark;
	
	public TextView mSendMsg;
	public boolean isCanSend = true;
	
	/**
	 * Scanned code from the Intent, sent again when the order is completed.
	 */
	public String mcode;
	public TransportNetwork.OnBackDealUiListener mOnSendMsgBack = new TransportNetwork.OnBackDealUiListener()
	{
		public void OnDealUi(CmdBack inCmdBack)
		{
			cancelLoading();
			// A save with code 0 changes nothing on screen. Any other code shows the server's
			// message.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0)//保存成功
			{
					
			}
			else//保存失败
			{
				BaseFun.showPositiveDialog(OrderDetail4SweepActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};


}
