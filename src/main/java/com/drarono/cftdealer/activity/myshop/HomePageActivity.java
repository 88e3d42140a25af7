/*
 * Dashboard screen that, on every resume, requests a HomeStatis result for the current dealer user
 * and then shows or hides its panels by the returned RoleID and "Y"/"N" flags. The same
 * mHomeStatis object both sends the request and holds the results, and its lists are wrapped by
 * the grid adapters created in initData. The callback only notifies those adapters, so fresh data
 * reaches the grids only if those same list objects are updated in place. A broadcast receiver
 * toggles new-message and new-record badges. Navigation mostly goes through JumpActivityByFunid,
 * which opens a screen only when the user's function list contains the given id. onCreate must run
 * initView before initData, because initData binds adapters and listeners to the grids that
 * initView looks up.
 */
package com.drarono.cftdealer.activity.myshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BAFunc;
import com.engine.data.BUUser;
import com.engine.data.HomeStatis;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.car_matain.CarMatainListActivity;
import com.drarono.cftdealer.activity.car_owner.CarOwnerListActivity;
import com.drarono.cftdealer.activity.car_rescue.CarRescueListActivity;
import com.drarono.cftdealer.activity.customer.CustomerListActivity;
import com.drarono.cftdealer.activity.data_sale.SaleDataActivity;
import com.drarono.cftdealer.activity.message.CFTChatListActivity;
import com.drarono.cftdealer.activity.recycle_car.RecycleCarListActivity;
import com.drarono.cftdealer.activity.renewal.RenewalListActivity;
import com.drarono.cftdealer.activity.repair.RepairListActivity;
import com.drarono.cftdealer.adapter.myshop.HomePageGridAdapter;
import com.drarono.cftdealer.adapter.myshop.HomePageGridOrderAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends BaseActivity
{
	private ScrollView rootview;
	private TextView newmsg_note;
	/**
	 * Badge on the message entry: the receiver shows or hides it, and onMessage hides it.
	 */
	private ImageView newmsg_img;
	/**
	 * Message entry container, shown only when the response's HasXiaoXi is "Y".
	 */
	private RelativeLayout rl_message;

	/**
	 * Panel containers whose visibility is recomputed from RoleID and the Has* flags after each
	 * successful response.
	 */
	private LinearLayout ll_fans;
	private LinearLayout ll_total_chezhu, ll_total_qianke, ll_total_orders;
	private LinearLayout ll_your_chezhu, ll_your_qianke, ll_your_orders;

	// 粉丝分析数据
	private TextView fans_num, fans_num_new, fans_num_cancel, fans_num_abs, fans_num_chezhu, fans_num_qianke,
			fans_num_unknown;
	// 车主
	private TextView total_chezhu_num, your_chezhu_num, carowner_newcar;
	// 潜客
	private TextView total_qianke_num, your_qianke_num, custom_newcar;
	// 订单
	private TextView total_order_num, total_yanghu, total_weixiu, total_xubao, total_jiuyuan;
	/**
	 * Any TextView here may be null when written to; setText skips null views instead of throwing.
	 */
	private TextView total_shouche;
	private TextView your_order_num;

	private MyGridView gv_total_chezhu;
	private MyGridView gv_your_chezhu;
	private MyGridView gv_total_qianke;
	private MyGridView gv_your_qianke;
	private MyGridView gv_your_order;

	/**
	 * These four adapters wrap mHomeStatis lists by reference and are never rebuilt; mAdapterYO is
	 * replaced after every successful response.
	 */
	private HomePageGridAdapter mAdapterTC, mAdapterTQ;
	private HomePageGridAdapter mAdapterYC, mAdapterYQ;
	private HomePageGridOrderAdapter mAdapterYO;

	private HomeStatis mHomeStatis;
	private List<OrderHolder> mUOrders;

	/**
	 * Handles only "cft.newmessage", although "cft.noticemessage" is also registered. Each extra
	 * is tested on its own, so one intent can toggle several badges at once. Values that match no
	 * case leave visibility unchanged.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("cft.newmessage".equals(action))
			{
				if ("message_update".equals(intent.getStringExtra("message_notice")))
				{
					newmsg_img.setVisibility(View.VISIBLE);
				}
				if ("message_cancel".equals(intent.getStringExtra("message_notice")))
				{
					newmsg_img.setVisibility(View.GONE);
				}

				// The visibility of this badge is read later by onYourCZ to decide whether to open
				// the filtered list.
				if ("carowner_newcar".equals(intent.getStringExtra("carowner_notice")))
				{
					carowner_newcar.setVisibility(View.VISIBLE);
				}
				if ("carowner_newcar_hit".equals(intent.getStringExtra("carowner_notice")))
				{
					carowner_newcar.setVisibility(View.GONE);
				}
				// The visibility of this badge is read later by onYourQK in the same way.
				if ("custom_newcar".equals(intent.getStringExtra("custom_notice")))
				{
					custom_newcar.setVisibility(View.VISIBLE);
				}
				if ("custom_newcar_hit".equals(intent.getStringExtra("custom_notice")))
				{
					custom_newcar.setVisibility(View.GONE);
				}
			}
		}
	};

	/*
	 * 车主
	 */

	private AdapterView.OnItemClickListener onItemClickTC = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Bundle bundle = new Bundle();
			// position indexes DealerCCList, the same list mAdapterTC wraps, so the clicked cell
			// and the entry read here correspond.
			bundle.putString("type", mHomeStatis.DealerCCList.get(position).Type);
			bundle.putString("typename", mHomeStatis.DealerCCList.get(position).TypeName);
			// Opens only if function 79 is in the user's function list; otherwise nothing happens
			// and no message is shown.
			JumpActivityByFunid(79, CarOwnerListActivity.class, bundle);
		}
	};
	private AdapterView.OnItemClickListener onItemClickYC = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Bundle bundle = new Bundle();
			// Same as the dealer-wide grid, but reads CCList, which backs mAdapterYC.
			bundle.putString("type", mHomeStatis.CCList.get(position).Type);
			bundle.putString("typename", mHomeStatis.CCList.get(position).TypeName);
			JumpActivityByFunid(79, CarOwnerListActivity.class, bundle);
		}
	};

	/*
	 * 潜客
	 */
	private AdapterView.OnItemClickListener onItemClickTQ = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Bundle bundle = new Bundle();
			// Reads DealerCQList (backing mAdapterTQ) and gates on function 78.
			bundle.putString("type", mHomeStatis.DealerCQList.get(position).Type);
			bundle.putString("typename", mHomeStatis.DealerCQList.get(position).TypeName);
			JumpActivityByFunid(78, CustomerListActivity.class, bundle);
		}
	};

	/*
	 * 潜客
	 */
	private AdapterView.OnItemClickListener onItemClickYQ = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Bundle bundle = new Bundle();
			// Reads CQList, which backs mAdapterYQ.
			bundle.putString("type", mHomeStatis.CQList.get(position).Type);
			bundle.putString("typename", mHomeStatis.CQList.get(position).TypeName);
			JumpActivityByFunid(78, CustomerListActivity.class, bundle);
		}
	};

	// 保养
	private View.OnClickListener onYourYH = new View.OnClickListener()
	{
		// Not set on a view directly; stored in an OrderHolder built in the response callback and
		// passed to HomePageGridOrderAdapter. The same applies to the listeners for repair,
		// recycle, renewal and rescue.
		@Override
		public void onClick(View v)
		{
			JumpActivityByFunid(97, CarMatainListActivity.class, null);
		}
	};

	// 维修
	private View.OnClickListener onYourWX = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			JumpActivityByFunid(89, RepairListActivity.class, null);
		}
	};

	// 收车
	private View.OnClickListener onYourSC = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			JumpActivityByFunid(92, RecycleCarListActivity.class, null);
		}
	};

	// 续保
	private View.OnClickListener onYourXB = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			JumpActivityByFunid(94, RenewalListActivity.class, null);
		}
	};

	// 救援
	private View.OnClickListener onYourJY = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			JumpActivityByFunid(96, CarRescueListActivity.class, null);
		}
	};

	// 置换
	private View.OnClickListener onYourZH = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Takes the broadcast route: sends "cft.myview", or shows a toast when function 91 is
			// missing, instead of starting an activity.
			Jump2ActivityByFunid(91, null);
		}
	};

	private TransportNetwork.OnBackDealUiListener inDealUiListener = new TransportNetwork.OnBackDealUiListener()
	{
		// Dismisses the loading indicator first, so it closes on both success and error.
		@Override
		public void OnDealUi(CmdBack inCmdBack)
		{
			if (isLoading())
			{
				cancelLoading();
			}

			// MessageCode 0 is success. Any other code shows MessageName in a dialog and leaves
			// the previously displayed values unchanged.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0)
			{
				// Copies the role data into BUUser's static fields, which are shared beyond this
				// screen.
				BUUser.isMarket = mHomeStatis.IsMarket;
				BUUser.RoleID = mHomeStatis.RoleID;
				if(mHomeStatis.HasXiaoXi.equals("Y")){
					rl_message.setVisibility(View.VISIBLE);
				}else{
					rl_message.setVisibility(View.GONE);
				}
				// The fans panel appears for role 511, or whenever IsMarket or HasZero is "Y",
				// whatever the role.
				if (mHomeStatis.RoleID == 511 || mHomeStatis.IsMarket.equals("Y")||mHomeStatis.HasZero.equals("Y"))
				{
					ll_fans.setVisibility(View.VISIBLE);
				}
				else
				{
					ll_fans.setVisibility(View.GONE);
				}
				// Each section uses an exact RoleID match. For example, RoleID 7 shows
				// ll_total_chezhu and hides the your-owner, both prospect and total-order
				// sections.
				if (mHomeStatis.RoleID == 7)
				{
					ll_total_chezhu.setVisibility(View.VISIBLE);
				}
				else
				{
					ll_total_chezhu.setVisibility(View.GONE);
				}
				if (mHomeStatis.RoleID == 1)
				{
					ll_your_chezhu.setVisibility(View.VISIBLE);
				}
				else
				{
					ll_your_chezhu.setVisibility(View.GONE);
				}
				if (mHomeStatis.RoleID == 15)
				{
					ll_total_qianke.setVisibility(View.VISIBLE);
				}
				else
				{
					ll_total_qianke.setVisibility(View.GONE);
				}
				if (mHomeStatis.RoleID == 2)
				{
					ll_your_qianke.setVisibility(View.VISIBLE);
				}
				else
				{
					ll_your_qianke.setVisibility(View.GONE);
				}
				if (mHomeStatis.RoleID == 511)
				{
					ll_total_orders.setVisibility(View.VISIBLE);
				}
				else
				{
					ll_total_orders.setVisibility(View.GONE);
				}
				// Must stay after the single-role checks, because it re-shows panels those checks
				// just hid. ll_your_orders is decided again by the Has* check below, which has the
				// last word.
				if (mHomeStatis.RoleID == 2047)
				{
					ll_fans.setVisibility(View.VISIBLE);
					ll_total_chezhu.setVisibility(View.VISIBLE);
					ll_total_qianke.setVisibility(View.VISIBLE);
					ll_total_orders.setVisibility(View.VISIBLE);
					ll_your_orders.setVisibility(View.VISIBLE);
				}

				// ll_your_orders is visible when at least one of the five order flags is "Y".
				if (mHomeStatis.HasBaoYang.equals("Y") || mHomeStatis.HasWeiXiu.equals("Y")
						|| mHomeStatis.HasJiuYuan.equals("Y") || mHomeStatis.HasXuBao.equals("Y")
						|| mHomeStatis.HasShouChe.equals("Y"))
				{
					ll_your_orders.setVisibility(View.VISIBLE);
				}
				else
				{
					ll_your_orders.setVisibility(View.GONE);
				}

				// If a value is a null reference, concatenating "" yields "null", which setText
				// shows as a hint instead.
				setText(fans_num, mHomeStatis.FansSum + "");
				setText(fans_num_new, mHomeStatis.FansAdd + "");
				setText(fans_num_cancel, mHomeStatis.FansSubtract + "");
				setText(fans_num_abs, mHomeStatis.FansNetAdd + "");
				setText(fans_num_chezhu, mHomeStatis.FansC + "");
				setText(fans_num_qianke, mHomeStatis.FansQ + "");
				setText(fans_num_unknown, mHomeStatis.FansN + "");

				setText(total_chezhu_num, mHomeStatis.DealerCCSum + "");
				// Only notifies; the adapter already holds DealerCCList by reference.
				mAdapterTC.notifyDataSetChanged();

				setText(your_chezhu_num, mHomeStatis.CCSum + "");
				mAdapterYC.notifyDataSetChanged();

				setText(total_qianke_num, mHomeStatis.DealerCQSum + "");
				mAdapterTQ.notifyDataSetChanged();

				setText(your_qianke_num, mHomeStatis.CQSum + "");
				mAdapterYQ.notifyDataSetChanged();

				setText(total_order_num, mHomeStatis.DealerOrderSum + "");
				setText(total_yanghu, mHomeStatis.DealerBaoYang + "");
				setText(total_weixiu, mHomeStatis.DealerWeiXiu + "");
				setText(total_shouche, mHomeStatis.DealerShouChe + "");
				setText(total_xubao, mHomeStatis.DealerXuBao + "");
				setText(total_jiuyuan, mHomeStatis.DealerJiuYuan + "");

				// Sums only the included order types. For example, HasBaoYang "Y" with UBaoYang 3
				// and HasXuBao "Y" with UXuBao 2, others "N", gives two holders and a total of 5.
				int your_order_nums = 0;
				// Cleared first so that repeated resumes do not append duplicate holders.
				mUOrders.clear();
				// The order of these checks fixes the grid order: BaoYang, WeiXiu, JiuYuan, XuBao,
				// ShouChe.
				if (mHomeStatis.HasBaoYang.equals("Y"))
				{
					OrderHolder order = new OrderHolder();
					order.orderTypeName = "养护订单";
					order.orderNum = mHomeStatis.UBaoYang;
					your_order_nums += order.orderNum;
					order.mCkickListner = onYourYH;
					mUOrders.add(order);
				}
				if (mHomeStatis.HasWeiXiu.equals("Y"))
				{
					OrderHolder order = new OrderHolder();
					order.orderTypeName = "维修订单";
					order.orderNum = mHomeStatis.UWeiXiu;
					your_order_nums += order.orderNum;
					order.mCkickListner = onYourWX;
					mUOrders.add(order);
				}
				if (mHomeStatis.HasJiuYuan.equals("Y"))
				{
					OrderHolder order = new OrderHolder();
					order.orderTypeName = "救援订单";
					order.orderNum = mHomeStatis.UJiuYuan;
					order.mCkickListner = onYourJY;
					your_order_nums += order.orderNum;
					mUOrders.add(order);
				}
				if (mHomeStatis.HasXuBao.equals("Y"))
				{
					OrderHolder order = new OrderHolder();
					order.orderTypeName = "续保订单";
					order.orderNum = mHomeStatis.UXuBao;
					order.mCkickListner = onYourXB;
					your_order_nums += order.orderNum;
					mUOrders.add(order);
				}
				if (mHomeStatis.HasShouChe.equals("Y"))
				{
					OrderHolder order = new OrderHolder();
					order.orderTypeName = "收车订单";
					order.orderNum = mHomeStatis.UShouChe;
					order.mCkickListner = onYourSC;
					your_order_nums += order.orderNum;
					mUOrders.add(order);
				}

				// A new adapter is built and set each time, over the same mUOrders list.
				mAdapterYO = new HomePageGridOrderAdapter(HomePageActivity.this, mUOrders);
				gv_your_order.setAdapter(mAdapterYO);
				mAdapterYO.notifyDataSetChanged();

				// The header total counts only the types whose flag was "Y".
				setText(your_order_num, your_order_nums + "");
			}
			else
			{
				BaseFun.showPositiveDialog(HomePageActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Layout first, then views, then data; initData creates mHomeStatis, which onResume needs
		// before it sends the first request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_activity);
		initView();
		initData();
		// The loading indicator is dismissed in inDealUiListener.
		showLoading();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cft.newmessage");
		filter.addAction("cft.noticemessage");
		// Both actions are registered through Utils.registerInnerReceiver and removed in
		// onDestroy.
		Utils.registerInnerReceiver(this, receiver, filter);
	}

	@Override
	protected void onResume()
	{
		showLoading();
		// Runs on every resume, so returning from a list screen refreshes all counts. The result
		// arrives in inDealUiListener.
		mHomeStatis.GetHomeStatistics("HomeStatis", this, mUser.mDealerUserID, inDealUiListener);
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{

		// Drops view references; later setText calls then skip these views through its null check.
		ll_fans = null;
		ll_total_chezhu = null;
		ll_your_chezhu = null;
		ll_total_qianke = null;
		ll_your_qianke = null;
		ll_total_orders = null;
		ll_your_orders = null;

		fans_num = null;
		fans_num_new = null;
		fans_num_cancel = null;
		fans_num_abs = null;
		fans_num_chezhu = null;
		fans_num_qianke = null;
		fans_num_unknown = null;

		total_chezhu_num = null;
		gv_total_chezhu = null;

		your_chezhu_num = null;
		gv_your_chezhu = null;
		carowner_newcar = null;

		total_qianke_num = null;
		gv_total_qianke = null;

		your_qianke_num = null;
		gv_your_qianke = null;
		custom_newcar = null;

		total_order_num = null;
		total_yanghu = null;
		total_weixiu = null;
		total_xubao = null;
		total_jiuyuan = null;

		your_order_num = null;

		newmsg_note = null;
		newmsg_img = null;
		rl_message = null;

		unregisterReceiver(receiver);

		// Each shared adapter is cleared and released only if it was created.
		if (mAdapterTC != null)
		{
			mAdapterTC.clear();
			mAdapterTC = null;
		}
		if (mAdapterTQ != null)
		{
			mAdapterTQ.clear();
			mAdapterTQ = null;
		}
		if (mAdapterYC != null)
		{
			mAdapterYC.clear();
			mAdapterYC = null;
		}
		if (mAdapterYQ != null)
		{
			mAdapterYQ.clear();
			mAdapterYQ = null;
		}

		// Swaps in a placeholder layout before the superclass teardown.
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	// 初始化View组件
	private void initView()
	{
		rootview = (ScrollView) findViewById(R.id.rootview);
		newmsg_note = (TextView) findViewById(R.id.tv_newmsg_note);
		newmsg_img = (ImageView) findViewById(R.id.iv_newmsg);

		rl_message = (RelativeLayout) findViewById(R.id.rl_message);

		ll_fans = (LinearLayout) findViewById(R.id.ll_fans);
		ll_total_chezhu = (LinearLayout) findViewById(R.id.ll_total_chezhu);
		ll_your_chezhu = (LinearLayout) findViewById(R.id.ll_your_chezhu);
		ll_total_qianke = (LinearLayout) findViewById(R.id.ll_total_qianke);
		ll_your_qianke = (LinearLayout) findViewById(R.id.ll_your_qianke);
		ll_total_orders = (LinearLayout) findViewById(R.id.ll_total_unpressed_orders);
		ll_your_orders = (LinearLayout) findViewById(R.id.ll_your_unpressed_orders);

		fans_num = (TextView) findViewById(R.id.tv_fans_num);
		fans_num_new = (TextView) findViewById(R.id.tv_fans_new_num);
		fans_num_cancel = (TextView) findViewById(R.id.tv_fans_cancel_num);
		fans_num_abs = (TextView) findViewById(R.id.tv_fans_abs_num);
		fans_num_chezhu = (TextView) findViewById(R.id.tv_chezhu_num);
		fans_num_qianke = (TextView) findViewById(R.id.tv_qianke_num);
		fans_num_unknown = (TextView) findViewById(R.id.tv_unknown_num);

		total_chezhu_num = (TextView) findViewById(R.id.tv_total_chezhu_num);
		gv_total_chezhu = (MyGridView) findViewById(R.id.gv_total_chezhu);
		gv_total_chezhu.setFocusable(false);

		your_chezhu_num = (TextView) findViewById(R.id.tv_your_chezhu_num);
		gv_your_chezhu = (MyGridView) findViewById(R.id.gv_your_chezhu);
		gv_your_chezhu.setFocusable(false);
		// Notice view of the your-owners section, toggled by the receiver and read by onYourCZ.
		carowner_newcar = (TextView) findViewById(R.id.tv_your_chezhu_notice);

		total_qianke_num = (TextView) findViewById(R.id.tv_total_qianke_num);
		gv_total_qianke = (MyGridView) findViewById(R.id.gv_total_qianke);
		gv_total_qianke.setFocusable(false);

		your_qianke_num = (TextView) findViewById(R.id.tv_your_qianke_num);
		gv_your_qianke = (MyGridView) findViewById(R.id.gv_your_qianke);
		gv_your_qianke.setFocusable(false);
		// Notice view of the your-prospects section, toggled by the receiver and read by onYourQK.
		custom_newcar = (TextView) findViewById(R.id.tv_your_qianke_notice);

		total_order_num = (TextView) findViewById(R.id.tv_total_unpressed_orders_num);
		total_yanghu = (TextView) findViewById(R.id.tv_total_yanghu_num);
		total_weixiu = (TextView) findViewById(R.id.tv_total_weixiu_num);
		total_xubao = (TextView) findViewById(R.id.tv_total_xubao_num);
		total_jiuyuan = (TextView) findViewById(R.id.tv_total_jiuyuan_num);

		your_order_num = (TextView) findViewById(R.id.tv_your_unpressed_orders_num);
		gv_your_order = (MyGridView) findViewById(R.id.gv_your_order);
		gv_your_order.setFocusable(false);
	}

	// 初始化数据区数据
	private void initData()
	{
		initBaseData();
		initProgress();

		mUOrders = new ArrayList<OrderHolder>();
		// The adapters below take its lists immediately, so those lists must exist right after
		// construction.
		mHomeStatis = new HomeStatis(this);

		// Total and your owner/prospect grids each get their own adapter over the matching
		// HomeStatis list.
		mAdapterTC = new HomePageGridAdapter(this, mHomeStatis.DealerCCList);
		mAdapterYC = new HomePageGridAdapter(this, mHomeStatis.CCList);
		mAdapterTQ = new HomePageGridAdapter(this, mHomeStatis.DealerCQList);
		mAdapterYQ = new HomePageGridAdapter(this, mHomeStatis.CQList);

		gv_total_chezhu.setAdapter(mAdapterTC);
		gv_your_chezhu.setAdapter(mAdapterYC);
		gv_total_qianke.setAdapter(mAdapterTQ);
		gv_your_qianke.setAdapter(mAdapterYQ);

		// Click listeners index the same lists their adapters display.
		gv_total_chezhu.setOnItemClickListener(onItemClickTC);
		gv_your_chezhu.setOnItemClickListener(onItemClickYC);
		gv_total_qianke.setOnItemClickListener(onItemClickTQ);
		gv_your_qianke.setOnItemClickListener(onItemClickYQ);
	}

	// 全部车主
	public void onTotalCZ(View v)
	{
		JumpActivityByFunid(79, CarOwnerListActivity.class, null);
	}

	// 我的车主
	public void onYourCZ(View v)
	{
		// When the badge is visible, it opens the list filtered with type "-3" and hides the
		// badge. Otherwise it opens the list unfiltered. A later tap therefore opens it unfiltered
		// until the receiver shows the badge again.
		Bundle bundle = null;
		if (carowner_newcar.getVisibility() == View.VISIBLE)
		{
			bundle = new Bundle();
			bundle.putString("type", "-3");
			bundle.putString("typename", "新绑定车辆");
			carowner_newcar.setVisibility(View.GONE);
		}
		JumpActivityByFunid(79, CarOwnerListActivity.class, bundle);
	}

	// 全部潜客
	public void onTotalQK(View v)
	{
		JumpActivityByFunid(78, CustomerListActivity.class, null);
	}

	// 我的潜客
	public void onYourQK(View v)
	{
		// Same pattern as onYourCZ, with type "new".
		Bundle bundle = null;
		if (custom_newcar.getVisibility() == View.VISIBLE)
		{
			bundle = new Bundle();
			bundle.putString("type", "new");
			bundle.putString("typename", "新增潜客");
			custom_newcar.setVisibility(View.GONE);
		}
		JumpActivityByFunid(78, CustomerListActivity.class, bundle);
	}

	// 全部订单
	public void onTotalOrder(View v)
	{
		// Gated on function 104, like the other JumpActivityByFunid calls.
		JumpActivityByFunid(104, ShopHomeActivity.class, null);
	}

	// 养护未结订单
	public void onTotalYH(View v)
	{
		// Starts SaleDataActivity directly, without a function-list check. The total-order
		// handlers differ only in OrderTypeName and OrderType, except onTotalZH, which also uses
		// DataType 2.
		Intent intent = new Intent(this, SaleDataActivity.class);
		intent.putExtra("DataType", 1);
		intent.putExtra("Tab", 2);
		intent.putExtra("OrderTypeName", "养护订单");
		intent.putExtra("OrderType", "Y");
		startActivity(intent);
	}

	// 维修未结订单
	public void onTotalWX(View v)
	{
		Intent intent = new Intent(this, SaleDataActivity.class);
		intent.putExtra("DataType", 1);
		intent.putExtra("Tab", 2);
		intent.putExtra("OrderTypeName", "维修订单");
		intent.putExtra("OrderType", "2");
		startActivity(intent);
	}

	// 收车未结订单
	public void onTotalSC(View v)
	{
	}

	// 续保未结订单
	public void onTotalXB(View v)
	{
		Intent intent = new Intent(this, SaleDataActivity.class);
		intent.putExtra("DataType", 1);
		intent.putExtra("Tab", 2);
		intent.putExtra("OrderTypeName", "保险订单");
		intent.putExtra("OrderType", "3");
		startActivity(intent);
	}

	// 救援未结订单
	public void onTotalJY(View v)
	{
		Intent intent = new Intent(this, SaleDataActivity.class);
		intent.putExtra("DataType", 1);
		intent.putExtra("Tab", 2);
		intent.putExtra("OrderTypeName", "救援订单");
		intent.putExtra("OrderType", "1");
		startActivity(intent);
	}

	// 置换订单
	public void onTotalZH(View v)
	{
		Intent intent = new Intent(this, SaleDataActivity.class);
		intent.putExtra("DataType", 2);
		intent.putExtra("Tab", 2);
		intent.putExtra("OrderTypeName", "置换订单");
		intent.putExtra("OrderType", "4");
		startActivity(intent);
	}

	// 我的订单
	public void onYourOrder(View v)
	{
	}

	// 通信中心
	public void onMessage(View v)
	{
		// The badge is hidden even when JumpActivityByFunid finds no matching function and opens
		// nothing.
		JumpActivityByFunid(70, CFTChatListActivity.class, null);
		newmsg_img.setVisibility(View.GONE);
	}

	/**
	 * Treats null, whitespace-only text such as "  ", and the literal "null" as missing: it clears
	 * the text and shows the hint instead. Otherwise it sets the text and clears the hint. A null
	 * view is ignored.
	 */
	private void setText(TextView tv, String str)
	{
		if (tv != null)
		{
			if (str == null || "".equals(str.replace(" ", "")) || "null".equals(str))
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
	 * Activity跳转
	 * 
	 * @param funid
	 * @param orserActivity
	 */
	@SuppressWarnings("rawtypes")
	private void JumpActivityByFunid(int funid, Class orserActivity, Bundle data)
	{
		// Uses the first entry whose mFuncID matches. If there is no match, or the name is null,
		// it silently does nothing.
		BAFunc mfunc = null;
		for (BAFunc func : mUser.mFuncList)
		{
			if (func.mFuncID == funid)
			{
				mfunc = func;
				break;
			}
		}
		if (mfunc != null)
		{
			if (mfunc.mFuncName != null)
			{
				Intent intent = new Intent(this, orserActivity);
				// Adds FromType and TitleName first and merges the caller's bundle afterwards, so
				// a bundle key with the same name overrides them.
				intent.putExtra("FromType", "0");
				intent.putExtra("TitleName", mfunc.mFuncName);
				if (data != null)
				{
					intent.putExtras(data);
				}
				startActivity(intent);
			}
		}
	}

	/**
	 * 通过广播打开功能页面
	 * 
	 * @param funid
	 * @param data
	 */
	private void Jump2ActivityByFunid(int funid, Bundle data)
	{
		// Same lookup as JumpActivityByFunid, but a match is announced as a "cft.myview" broadcast
		// carrying FuncId and FuncName. A miss shows a toast instead of doing nothing.
		boolean isAuthorized = false;
		BAFunc mfunc = null;
		for (BAFunc func : mUser.mFuncList)
		{
			if (func.mFuncID == funid)
			{
				mfunc = func;
				isAuthorized = true;
				break;
			}
		}
		// isAuthorized is set only together with mfunc, so mfunc is non-null inside this branch.
		if (isAuthorized)
		{
			if (mfunc != null)
			{
				if (mfunc.mFuncName != null)
				{
					Intent intent = new Intent("cft.myview");
					intent.putExtra("FuncId", mfunc.mFuncID);
					intent.putExtra("FuncName", mfunc.mFuncName);
					if (data != null)
					{
						intent.putExtras(data);
					}
					sendBroadcast(intent);
				}
			}
		}
		else
		{
			Toast.makeText(this, "您没有该权限，请在微信通后台添加！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Checks only whether funid is in the user's function list, showing the permission toast on a
	 * miss.
	 */
	private boolean isAuthorized(int funid)
	{
		boolean isAuthorized = false;
		for (BAFunc func : mUser.mFuncList)
		{
			if (func.mFuncID == funid)
			{
				isAuthorized = true;
				break;
			}
		}
		if (!isAuthorized)
		{
			Toast.makeText(this, "您没有该权限，请在微信通后台添加！", Toast.LENGTH_SHORT).show();
		}
		return isAuthorized;
	}

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Double-back exit. A press at t=10000 shows the toast and records 10000. A press at 11500
		// (a gap of 1500, not over 2000) finishes and exits the process. A press at 12500 instead
		// (a gap of 2500) shows the toast again. The event is consumed, so the superclass never
		// sees back presses.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if ((System.currentTimeMillis() - exitTime) > 2000)
			{
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			}
			else
			{
				finish();
				System.exit(0);
			}
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Only the exact string "Y" authorizes; any other value shows the permission toast and returns
	 * false.
	 */
	private boolean isAuthorized(String auth)
	{
		boolean isAuthorized = false;
		if (auth.equals("Y"))
		{
			isAuthorized = true;
		}
		if (!isAuthorized)
		{
			Toast.makeText(this, "您没有该权限，请在微信通后台添加！", Toast.LENGTH_SHORT).show();
		}
		return isAuthorized;
	}

	/**
	 * One cell of the "your orders" grid: a label, a count, and the listener to run for it. It is
	 * a non-static inner class, so each instance keeps a reference to this activity.
	 */
	public class OrderHolder
	{
		public String orderTypeName;
		public int orderNum;
		public View.OnClickListener mCkickListner;
	}
}
