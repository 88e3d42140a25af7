/*
 * Shows one WeChat mall item looked up by the order ID from the launching intent, and lets the
 * user redeem it. initData reads the ID and starts the detail request before initView looks up the
 * widgets. onRefreshUI writes into those widgets, so it relies on the reply being handled after
 * onCreate finishes. onDuiHuan asks for confirmation and sends a redeem request with goods.QrCode,
 * and onDeal then shows the item as redeemed. Both callbacks hide the loading indicator first and
 * show the server's message on any non-zero MessageCode.
 */
package com.drarono.cftdealer.activity.wxmall;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.PUResourceList;
import com.engine.data.WXMallGoodsDetail;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.Utils;

/**
 * 我的商品页
 *
 */
public class WXMallGoodsDetailActivity extends BaseActivity
{
	/**
	 * Intent extra key under which the caller passes the order ID as a long.
	 */
	public static final String ORDER_ID="Order_Id";
	
	private ImageView thumb;
	private TextView name;
	private TextView jifen,jfadd,price;
	private TextView status;
	private TextView desc;
	private Button duihuan;
	/**
	 * -1 marks "no ID"; initData checks for it.
	 */
	private long OrderId=-1;
	private WXMallGoodsDetail goods;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() 
	{
		//清空资源
		thumb=null;
		name=null;
		jifen=null;
		price=null;
		status=null;
		desc=null;
		duihuan=null;
		onRefreshUI=null;
		jfadd=null;
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}
	/* (non-Javadoc)
	 * @see com.drarono.cftdealer.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxmall_goods_detail);
		this.initData();
		this.initView();
	}	
	
	private void initData()
	{
		this.initBaseData();
		this.initProgress();
		OrderId=IntentUtils.getLongExtra(this.getIntent(), WXMallGoodsDetailActivity.ORDER_ID);
		// A -1 ID shows a toast and finishes. finish does not end onCreate at once, so initView
		// still runs afterwards.
		if(OrderId==-1)
		{
			Toast.makeText(getApplicationContext(), "获取编号失败", Toast.LENGTH_SHORT).show();
			this.finish();
		}
		else
		{
			goods=new WXMallGoodsDetail();
			this.showLoading();
			goods.getDetail("wxm_goods", this, mUser.mDealerID, mUser.mDealerUserID, OrderId, onRefreshUI);
		}
	}
	
	private void initView()
	{
		thumb=(ImageView)findViewById(R.id.goods_thumb);
		name=(TextView)findViewById(R.id.goods_name);
		jifen=(TextView)findViewById(R.id.goods_jifen);
		jfadd=(TextView)findViewById(R.id.jfadd);
		price=(TextView)findViewById(R.id.goods_price);
		status=(TextView)findViewById(R.id.goods_status);
		desc=(TextView)findViewById(R.id.goods_desc);
		duihuan=(Button)findViewById(R.id.rl_duihuan);
	}
	private TransportNetwork.OnBackDealUiListener onRefreshUI=new TransportNetwork.OnBackDealUiListener()
	{
		
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if(inCmdBack.mCmdBackMesg.MessageCode==0)
			{				
				// Only picture values starting with "http" are loaded, at 72dp; a null or any
				// other value shows award_default.
				if(goods.GoodsPic!=null&&goods.GoodsPic.startsWith("http"))
					PUResourceList.setImageStatic(WXMallGoodsDetailActivity.this, thumb, R.drawable.award_default, goods.GoodsPic, Utils.dp2px(WXMallGoodsDetailActivity.this, 72), Utils.dp2px(WXMallGoodsDetailActivity.this, 72),false);
				else
					thumb.setImageResource(R.drawable.award_default);
				Utils.setText(name, goods.GoodsTitle, "");
				// Four cases from points (SaleMark) and cash (SalePrice), compared exactly with
				// 0.0. Both zero clears all three fields. Cash only shows "￥9.9". Points 100 with
				// cash 9.9 shows "100", "积分+", "￥9.9". Points only shows "100", "积分".
				if(goods.SaleMark==0&&0.0==goods.SalePrice)
				{
					jifen.setText("");
					jfadd.setText("");
					price.setText("");
				}
				else if(goods.SaleMark==0&&0.0!=goods.SalePrice)
				{
					jifen.setText("");
					jfadd.setText("");
					price.setText("￥"+goods.SalePrice);
				}
				else if(goods.SaleMark!=0&&0.0!=goods.SalePrice)
				{
					jifen.setText(""+goods.SaleMark);
					jfadd.setText("积分+");
					price.setText("￥"+goods.SalePrice);
				}
				else
				{
					jifen.setText(""+goods.SaleMark);
					jfadd.setText("积分");
					price.setText("");
				}
				// IsExchange 0 means not yet redeemed, so the redeem button is shown and enabled;
				// any other value hides and disables it.
				if(goods.IsExchange==0)
				{
					Utils.setText(status, "未兑换", "--");
					status.setTextColor(getResources().getColor(R.color.cusdomdialog_green));
					duihuan.setEnabled(true);
					duihuan.setVisibility(View.VISIBLE);
				}
				else
				{
					Utils.setText(status, "已兑换", "--");
					status.setTextColor(getResources().getColor(R.color.cusdomdialog_green));
					duihuan.setEnabled(false);
					duihuan.setVisibility(View.GONE);
				}
				Utils.setText(desc, goods.GoodsDesc, "--");
			}
			else 
			{
				BaseFun.showPositiveDialog(WXMallGoodsDetailActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	@Override
	public void onBack(View view) {		
		this.finish();
	}

	private TransportNetwork.OnBackDealUiListener onDeal=new TransportNetwork.OnBackDealUiListener()
	{
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if(inCmdBack.mCmdBackMesg.MessageCode==0)
			{
				// Puts the page into the same redeemed state as the IsExchange branch in
				// onRefreshUI, without reloading the details.
				Utils.setText(status, "已兑换", "--");
				status.setTextColor(getResources().getColor(R.color.cusdomdialog_green));
				duihuan.setEnabled(false);
				duihuan.setVisibility(View.GONE);
			}
			else BaseFun.showPositiveDialog(WXMallGoodsDetailActivity.this, inCmdBack.mCmdBackMesg.MessageName);
		}
	};
	public  void onDuiHuan(View view)
	{
		// Only the left action sends the request; the right action closes the dialog and does
		// nothing.
		BaseFun.showCustomDoubleDialog(this, "", "确认兑换此商品？", "确定", "取消", new BaseFun.CustomDialogInterface() 
		{
			
			@Override
			public void onRightProcess() {
			}
			
			@Override
			public void onLeftProcess() {
				showLoading();
				// Redeems with the QrCode held in goods, and onDeal handles the reply.
				goods.duihuan("duihuan", WXMallGoodsDetailActivity.this, mUser.mDealerID, mUser.mDealerUserID, goods.QrCode, onDeal);
			}
		});
	}
}
