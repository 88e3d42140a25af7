/*
 * Shows a dealer shop's summary screen: counts of fans, prospects and owners, plus the after-sales
 * rating and bad-review count, and offers buttons that open detail screens. onCreate builds the
 * ShopTotalData holder, binds the views and shows a loading indicator. Each onResume asks that
 * holder to fetch the "shopdata" record for the current dealer. The fetch reports back through
 * inDealUiListener, which fills the views. The jump methods read the displayed text or the fetched
 * order-count list and pass it to the next screen as intent extras.
 */
package com.drarono.cftdealer.activity.myshop;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BAFunc;
import com.engine.data.ShopOrderNumInfo;
import com.engine.data.ShopTotalData;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.data_sale.SaleDataActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;

import java.text.DecimalFormat;

/**
 * 4S店概况页的activity
 * Task details:此activity为4S店概况页
 * ex: Jump2Qianke----点击跳到潜客界面
 * 	   Jump2Chezhu----点击跳到车主界面
 *     Jump2SaleComment----点击跳到销售评论界面
 *     Jump2SaleAfterComment----点击跳到售后评论界面
 *     goBack----点击返回上一界面
 *     onResume----调入4S店后台数据方法
 *     initdata----调入初始数据
 */
public class ShopHomeActivity extends BaseActivity 
{
	/*4s店实体*/
	private ShopTotalData mData = null;
	private TextView mTitle;
	private String TitleName;//标题
			
	/*潜客数量*/		
	private TextView qianke_num;	
	/*“粉丝”平台，车粉的数量*/
	private TextView fans_num;   
	/*车主数量*/					
	private TextView chezhu_num;  
	/*售后今日成单量*/
	private TextView saleafter_num_today;
	/*售后本周成单量*/
	private TextView saleafter_num_week;	
	/*售后本月成单量*/
	private TextView saleafter_num_month;
	/*售后本季成单量*/
	private TextView saleafter_num_ji;	
	/*售后日增减*/
	private TextView saleafter_delt_today;
	/*售后周增减*/
	private TextView saleafter_delt_week;	
	/*售后月增减*/
	private TextView saleafter_delt_month;
	/*售后季增减*/
	private TextView saleafter_delt_ji;
	/*售后评分*/
	private TextView scoreafter_sale;
	/*售后评分单位*/
	private TextView scoreafter_unit;
	/*售后满意度提示*/
	private TextView sale_manyidu1_note;
	/*售后评分显示rating*/
	private RatingBar saleafter_rating;	
	/*售后差评数*/
	private TextView saleafter_num_chaping;
    /*“升降”的位图*/
	private Drawable decreaseDrawable;
	private Drawable increaseDrawable;		
	private Drawable nocreaseDrawable;
	/**
	 * Runs when the shop data request finishes. On MessageCode 0 it copies the counts and score
	 * from mData into the views. On any other code it shows MessageName in a dialog. The loading
	 * indicator is cancelled in both cases.
	 */
	private TransportNetwork.OnBackDealUiListener inDealUiListener = new TransportNetwork.OnBackDealUiListener() 
	{		
		@Override
		public void OnDealUi(CmdBack inCmdBack) 
		{	
			if (ShopHomeActivity.this.isLoading())
			{
				cancelLoading();
			}			
			if (inCmdBack.mCmdBackMesg.MessageCode == 0)
			{						
				// onDestroy sets mData to null, so a reply that arrives after the activity is
				// destroyed skips every view update here.
				if (null != mData)
				{    
					// Concatenating with "" turns each count into text; a value that prints as
					// "null" is caught by setText and shown as the placeholder hint.
					ShopHomeActivity.this.setText(fans_num,mData.Fank+"");
					ShopHomeActivity.this.setText(qianke_num,mData.Custom+"");
					ShopHomeActivity.this.setText(chezhu_num,mData.HasCar+"");				
					
					for (ShopOrderNumInfo shopOrderNumInfo : mData.mNums) 
					{
					}
					ShopTotalData mShopTotalData = ShopHomeActivity.this.mData; 					
				    // The pattern has no required integer digit, so 0.5 formats as ".5" and needs
				    // the "0" prefix added below; 4.26 formats as "4.3" and is shown as is.
				    DecimalFormat df = new DecimalFormat(".0");//格式化小数							
					// A score of 0 or less is treated as "no rating yet". The rating bar, score,
					// unit and bad-review count are then removed from layout, and the note is
					// shown instead.
					if (mShopTotalData.Bavg > 0) 
					{
						String score = df.format(mShopTotalData.Bavg);//返回String类型
						if (score.startsWith(".")) 
						{
							ShopHomeActivity.this.setText(scoreafter_sale, "0"+ score);
						
						}else {
							ShopHomeActivity.this.setText(scoreafter_sale, score );
							
						}
						ShopHomeActivity.this.setText(saleafter_num_chaping, "差评"+ mShopTotalData.Bbad);
						saleafter_rating.setVisibility(View.VISIBLE);
						// The rating bar receives the raw average; only the text label is rounded
						// to one decimal place.
						saleafter_rating.setRating(mShopTotalData.Bavg);	           	
						scoreafter_sale.setVisibility(View.VISIBLE);
						scoreafter_unit.setVisibility(View.VISIBLE);
						saleafter_num_chaping.setVisibility(View.VISIBLE);
						sale_manyidu1_note.setVisibility(View.INVISIBLE);
						}else{							
							saleafter_rating.setVisibility(View.GONE);
							saleafter_rating.setRating(0);
							scoreafter_sale.setVisibility(View.GONE);
							scoreafter_unit.setVisibility(View.GONE);
							saleafter_num_chaping.setVisibility(View.GONE);
							sale_manyidu1_note.setVisibility(View.VISIBLE);
							sale_manyidu1_note.setText("暂无评分");
						}			
				}
			}
			else 
			{
				BaseFun.showPositiveDialog(ShopHomeActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	/**
	 * Clears the view, drawable and data fields and swaps in an empty layout before the framework
	 * teardown in super.onDestroy.
	 */
	@Override
	protected void onDestroy() 
	{
		qianke_num = null;
		fans_num = null;
		chezhu_num = null;		
		saleafter_num_today = null;
		saleafter_num_week = null;
		saleafter_num_month = null;
		saleafter_num_ji = null;
		scoreafter_sale = null;
		mData = null;
		saleafter_rating = null;
		scoreafter_unit = null;
		sale_manyidu1_note = null;
		saleafter_num_chaping = null;
		saleafter_delt_today = null;
		saleafter_delt_week = null;
		saleafter_delt_month = null;
		saleafter_delt_ji = null;
		increaseDrawable = null;
		decreaseDrawable = null;
		nocreaseDrawable = null;
		TitleName = null;
		mTitle = null;
			
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)// 创建activity 
	{
		super.onCreate(savedInstanceState);
		// The layout has to be set before initView, because findViewById searches this content
		// view.
		setContentView(R.layout.shophome_activity);
		TitleName = "4S店概况";
		/**获得上个界面的传值*/
		TitleName = IntentUtils.getStringExtra(getIntent(),"TitleName","4S店概况");
		// initData must run before onResume, which calls mData without a null check; initView must
		// run after setContentView.
		initData();
		initView();	
		showLoading();
	}

	@Override
	protected void onResume() // 重新执行activity 
	{
		super.onResume();
			// This runs on every return to the screen, so the figures are reloaded each time the
			// user comes back from a detail screen.
			mData.GetShopHomeData("shopdata", ShopHomeActivity.this,mUser.mDealerID,
					inDealUiListener);//onResume时获取后台数据
	}
	
	/**
	 * Creates the data holder bound to this activity. It also loads the increase, decrease and
	 * no-change drawables and sizes each one to its intrinsic width and height.
	 */
	private void initData()
	{
		initBaseData();
		initProgress();	
		/*初始化mData*/
		mData = new ShopTotalData(this);
		/*调入3个位图*/
		increaseDrawable = getResources().getDrawable(R.drawable.increase);
		increaseDrawable.setBounds(0, 0, increaseDrawable.getIntrinsicWidth(),
				increaseDrawable.getIntrinsicHeight());
		
		decreaseDrawable = getResources().getDrawable(R.drawable.decrease);
		decreaseDrawable.setBounds(0, 0, decreaseDrawable.getIntrinsicWidth(),
				decreaseDrawable.getIntrinsicHeight());
		
		nocreaseDrawable = getResources().getDrawable(R.drawable.nocrease);
		nocreaseDrawable.setBounds(0, 0, nocreaseDrawable.getIntrinsicWidth(),
				nocreaseDrawable.getIntrinsicHeight());
	}
	
	private void initView()
	{
		mTitle = (TextView) this.findViewById(R.id.textview_title);
		mTitle.setText(TitleName);
		
		fans_num =(TextView) findViewById(R.id.tv_fans_num);
		qianke_num =(TextView) findViewById(R.id.tv_qianke_num);
		chezhu_num = (TextView) findViewById(R.id.tv_chezhu_num);		
		
		saleafter_num_today = (TextView) findViewById(R.id.num_today1);
		saleafter_num_week = (TextView) findViewById(R.id.num_week1);
		saleafter_num_month = (TextView) findViewById(R.id.num_month1);
		saleafter_num_ji = (TextView) findViewById(R.id.num_ji1);
		saleafter_delt_today = (TextView) findViewById(R.id.delt_today1);
		saleafter_delt_week = (TextView) findViewById(R.id.delt_week1);
		saleafter_delt_month = (TextView) findViewById(R.id.delt_month1);
		saleafter_delt_ji = (TextView) findViewById(R.id.delt_ji1);
		scoreafter_sale = (TextView) this.findViewById(R.id.score_sale1);
		scoreafter_unit = (TextView) this.findViewById(R.id.score_nuit1);

		sale_manyidu1_note = (TextView) this.findViewById(R.id.tv_manyidu1_note);
		saleafter_rating = (RatingBar) this.findViewById(R.id.rating_sale1);
		saleafter_num_chaping = (TextView) this.findViewById(R.id.tv_chaping1);
		
	}
	
	/**
	 * Null views are ignored. Text that is null, empty, made only of spaces, or the literal "null"
	 * is cleared and replaced by the hint "暂无数据". Any other text is shown, and the hint is
	 * cleared.
	 */
	private void setText(TextView tv, String str) 
	{
		if (null != tv)
		{
			if (str == null || str.equals("") || str.replace(" ", "").equals("")|| str.equals("null")) 
			{
				tv.setText("");
				tv.setHint("暂无数据");
			}
			else
			{
				tv.setText(str);
				tv.setHint("");
			}
		}		
	}
	
	
	/**
	 * 点击跳到潜客界面
	 * @param v
	 */
	public void Jump2Qianke(View v)
	{
		// DataType 2 with Tab 1 selects the prospects view in SaleDataActivity; Jump2Chezhu uses
		// DataType 1 instead.
		Intent jumpIntent = new Intent(this, SaleDataActivity.class);		
		jumpIntent.putExtra("DataType", 2);
		jumpIntent.putExtra("Tab", 1);
		startActivity(jumpIntent);
		
	}
	
	/**
	 * 点击跳到车主界面
	 * @param v
	 */
	public void Jump2Chezhu(View v)
	{
		Intent jumpIntent = new Intent(this, SaleDataActivity.class);		
		jumpIntent.putExtra("DataType", 1);
		jumpIntent.putExtra("Tab", 1);
		/**跳转时传递需要展示的数据内容和变化趋势*/
		jumpIntent.putExtra("saleafter_num_today", saleafter_num_today.getText());
		jumpIntent.putExtra("saleafter_num_week", saleafter_num_week.getText());
		jumpIntent.putExtra("saleafter_num_month", saleafter_num_month.getText());
		jumpIntent.putExtra("saleafter_num_ji", saleafter_num_ji.getText());
		
		jumpIntent.putExtra("saleafter_delt_today", saleafter_delt_today.getText());
		jumpIntent.putExtra("saleafter_delt_week", saleafter_delt_week.getText());
		jumpIntent.putExtra("saleafter_delt_month", saleafter_delt_month.getText());
		jumpIntent.putExtra("saleafter_delt_ji", saleafter_delt_ji.getText());
		
		startActivity(jumpIntent);
	}
	
	/**
	 * 点击跳到售后成单界面
	 * @param v
	 */
	public void Jump2SaleAfterOrder(View v)
	{
		Intent jumpIntent = new Intent(this, SaleDataActivity.class);		
		jumpIntent.putExtra("DataType", 1);
		jumpIntent.putExtra("Tab",2);
		/**跳转时传递需要展示的数据内容和变化趋势*/
		jumpIntent.putExtra("saleafter_num_today", saleafter_num_today.getText());
		jumpIntent.putExtra("saleafter_num_week", saleafter_num_week.getText());
		jumpIntent.putExtra("saleafter_num_month", saleafter_num_month.getText());
		jumpIntent.putExtra("saleafter_num_ji", saleafter_num_ji.getText());
		
		// The change values come from mData.mNums rather than the delta views. TimeUnit is matched
		// case-insensitively against day, week, month and quarter. Units that match none add no
		// extra, and if a unit repeats, the last item wins because putExtra overwrites the key.
		for (ShopOrderNumInfo item : mData.mNums)
		{
			if (item.TimeUnit.toLowerCase().equals("day"))
			{
				jumpIntent.putExtra("saleafter_delt_today", item.Badd+"");
			}
			if (item.TimeUnit.toLowerCase().equals("week"))
			{
				jumpIntent.putExtra("saleafter_delt_week", item.Badd+"");
			}
			if (item.TimeUnit.toLowerCase().equals("month"))
			{
				jumpIntent.putExtra("saleafter_delt_month", item.Badd+"");
			}
			if (item.TimeUnit.toLowerCase().equals("quarter"))
			{
				jumpIntent.putExtra("saleafter_delt_ji", item.Badd+"");
			}
		}
		
		startActivity(jumpIntent);
	
		
	}
	
	/**
	 * Both comment jumps open CommentListActivity and differ only in the "type" extra, "F" here
	 * and "B" in Jump2SaleafterComment.
	 */
	public void Jump2SaleComment(View v)
	{
		Intent intent = new Intent(this, CommentListActivity.class);
		intent.putExtra("type", "F");
		startActivity(intent);
	}
	
	public void Jump2SaleafterComment(View v)
	{
		Intent intent = new Intent(this,CommentListActivity.class);		

		intent.putExtra("type", "B");		
		startActivity(intent);
	}
	
	/**
	 * 返回上一界面
	 * @param v
	 */
	public void goBack(View v)
	{
		// Closes this screen and returns to whichever activity started it.
		finish();
	}
	
	private void Jump2ActivityByFunid(int funid) 
	{
		boolean isAuthorized = false;
		BAFunc mfunc = null;
		// 判断是否具有此权限
		for (BAFunc func : mUser.mFuncList) 
		{
			if (func.mFuncID == funid)
			{
				mfunc = func;
				isAuthorized = true;
				break;
			}
		}

		if (isAuthorized) 
		{
			if (null != mfunc && null != mfunc.mFuncName)
			{
				Intent intent = new Intent("cft.myview");
				intent.putExtra("FuncId", mfunc.mFuncID);
				intent.putExtra("FuncName", mfunc.mFuncName);
				sendBroadcast(intent);
			}
		} 
		else 
		{
			Toast.makeText(this, "您不具有权限去查看相应的数据！",
					Toast.LENGTH_SHORT).show();
		}
	}


}
