/*
 * Shows one new-car order and lets the dealer act on it. onCreate reads the order ID from the
 * intent, binds the views and asks newcarinfo to fetch the order. inDealUiListener then copies the
 * cancel-reason options into the parallel filters and filters_id arrays and calls updateView.
 * updateView fills every field, picks which status rows show and starts a background check that
 * may enable the chat button. Editing the remark, cancelling with a chosen reason and confirming a
 * deal each send a request through newcarinfo, and on success the callback refetches the order, so
 * the screen is redrawn from server data rather than patched locally.
 */
package com.drarono.cftdealer.activity.car_new;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.engine.data.BUChatList;
import com.engine.data.CarNewOrderDetailInfo;
import com.engine.data.WXFansChat;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.car_owner.EditActivity;
import com.drarono.cftdealer.activity.customer.CustomerActivity;
import com.drarono.cftdealer.activity.message.CFTChatActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.Person;
import com.drarono.utils.IntentUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 类描述： 新车信息展示
 */
@SuppressLint("NewApi")
public class CarNewDetailActivity extends BaseActivity {
	/**
	 * The order of steps matters: initData must create newcarinfo and read OrderID before
	 * updateUIbyData sends the fetch. mChatList must exist before updateView's background task
	 * reads it. inDealUiListener dismisses the spinner shown last when the fetch returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_new_detail_activity);
		mChatList = new BUChatList(this);
		initData();
		initView();
		updateUIbyData();
		showLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The spinner of a pending request is dismissed when the screen leaves the foreground. The
		// request callbacks also call cancelLoading, so either path may dismiss it.
		if (isLoading()) {
			cancelLoading();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mscrollview = null;

		custom_name = null;
		phone_num = null;
		order_state = null;
		car_name = null;
		car_name = null;
		car_color = null;
		car_price = null;
		car_buyed_time = null;
		car_buyed_time_detail = null;
		car_buy_source = null;

		car_order_source = null;
		car_order_jiangli = null;
		remarkinfo = null;
		Remark = null;
		remark_jiantou = null;
		rl_call = null;
		rl_chat = null;
		service_advicer = null;
		order_id = null;
		order_time = null;
		cancelinfo = null;
		cancel_remark = null;
		btn_area = null;
		newcarinfo = null;
		filters = null;
		setContentView(R.layout.null_layout);
	}

	/**
	 * 描述 获取传入的订单ID并创建订单详情对象
	 */
	private void initData() {

		initBaseData();
		initProgress();
		// OrderID comes from the long extra "OrderID", and each request made through newcarinfo
		// sends it.
		OrderID = IntentUtils
				.getLongExtra(getIntent(), "OrderID");
		// newcarinfo both issues the order requests and receives their results. updateView reads
		// its fields only after a fetch has succeeded.
		newcarinfo = new CarNewOrderDetailInfo();

	}

	/**
	 * 描述 初始化控件
	 */
	private void initView() {

		to_user_info = (TextView) findViewById(R.id.to_user_info);
		to_user_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarNewDetailActivity.this,
						CustomerActivity.class);
				// CustomID is sent as a string under "Customid". updateView shows this entry only
				// when IsCustom is "Y".
				intent.putExtra("Customid", newcarinfo.CustomID + "");
				startActivity(intent);
			}
		});
		shop_award = (TextView) findViewById(R.id.shop_award);
		custom_award = (TextView) findViewById(R.id.custom_award);// C奖励
		award_valid_time = (TextView) findViewById(R.id.award_valid_time);// C奖励有效期

		custom_name = (TextView) findViewById(R.id.user_name); // 客人姓名
		phone_num = (TextView) findViewById(R.id.phone_num); // 电话
		order_state = (TextView) findViewById(R.id.newcar_orderdetail_status); // 订单状态
		car_name = (TextView) findViewById(R.id.newcar_carname); // 车款车型
		car_price = (TextView) findViewById(R.id.car_price); // 预算金额

		car_buyed_time = (TextView) findViewById(R.id.newcar_buyed_time); // 购车时间
		car_buyed_time_detail = (TextView) findViewById(R.id.newcar_buyed_time_detail); // 购车时间具体描述
		car_buy_source = (TextView) findViewById(R.id.car_buy_source); // 购车方式

		car_order_source = (TextView) findViewById(R.id.car_order_source); // 订单来源
		car_order_jiangli = (TextView) findViewById(R.id.car_order_jiangli); // 订单奖励
		// 备注
		remarkinfo = (RelativeLayout) findViewById(R.id.remark);
		remarkinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is disabled before the editor starts, so a second tap does not launch a
				// second editor. onActivityResult turns it back on.
				remarkinfo.setClickable(false);
				Intent intent = new Intent(CarNewDetailActivity.this,
						EditActivity.class);
				// The current remark text goes to the editor as "oldvalue". With no remark this is
				// the empty string, because updateView clears the text and only sets a hint.
				intent.putExtra("oldvalue", Remark.getText().toString());
				// Request code 100 is the only code onActivityResult handles.
				startActivityForResult(intent, 100);
			}
		});
		// The row starts disabled, and updateView enables it only for orders whose status name is
		// "待处理".
		remarkinfo.setClickable(false);

		Remark = (TextView) findViewById(R.id.remark_content); // 备注详情
		remark_jiantou = (ImageView) findViewById(R.id.remark_jiantou); // 备注箭头

		// 作废原因与时间
		canceltime = (RelativeLayout) findViewById(R.id.rl_cancel_time);
		cancel_time = (TextView) findViewById(R.id.cancel_time);
		cancel_time_label = (TextView) findViewById(R.id.cancel_time_label);
		// setVisibility(8) is View.GONE and 0 is View.VISIBLE. The cancel and complete rows stay
		// hidden until updateView picks a status branch.
		canceltime.setVisibility(8);

		// 完成时间
		completetime = (RelativeLayout) findViewById(R.id.rl_complete_time);
		complete_time = (TextView) findViewById(R.id.complete_time);
		completetime.setVisibility(8);

		// 作废原因
		cancelinfo = (RelativeLayout) findViewById(R.id.rl_order_cancel);
		cancelinfo.setVisibility(8);
		cancel_remark = (TextView) findViewById(R.id.order_cancle_remark);

		// 联系方式、立即聊天按钮
		rl_call = (RelativeLayout) findViewById(R.id.rl_call);
		rl_chat = (RelativeLayout) findViewById(R.id.rl_chat);

		mscrollview = (ScrollView) findViewById(R.id.scrollview);
		mscrollview.smoothScrollTo(0, 0);

		order_id = (TextView) findViewById(R.id.order_num); // 订单编号
		order_time = (TextView) findViewById(R.id.order_time); // 订单创建时间
		service_advicer = (TextView) findViewById(R.id.advicer_name);// 接受客户的顾问

		btn_area = (RelativeLayout) findViewById(R.id.btn_area);
	}

	/**
	 * 描述 更新UI
	 */
	@SuppressLint("NewApi")
	private void updateView() {

		// Called only from inDealUiListener, after a successful fetch has filled newcarinfo.
		if (newcarinfo != null) {
			// The chat button is disabled first, and only mOnDataBackGetTalkState re-enables it,
			// when the server reports talk state "Y". A new check starts on each refresh.
			rl_chat.setBackgroundResource(R.drawable.button_bg_disabled);
			rl_chat.setClickable(false);
			new GetChatStateTask().execute("");

			// 客户姓名
			String str = newcarinfo.UserName;
			// Each text field below follows one rule: a null, empty or literal "null" value counts
			// as missing, so its text is cleared and a placeholder hint shows instead.
			if (str != null && !"".equals(str) && !str.equals("null")) {
				custom_name.setText(str);
				car_buyed_time.setHint("");
			} else {
				custom_name.setText("");
				custom_name.setHint("--");
			}
			// 客户电话
			str = newcarinfo.UserPhone;
			if (str != null && !"".equals(str) && !str.equals("null")) {

				phone_num.setText(str);
				car_buyed_time.setHint("");

				// The call button is enabled only when a number exists, because the dial handlers
				// read the number back from phone_num.
				rl_call.setBackgroundResource(R.drawable.selector_button_bg_green);
				rl_call.setClickable(true);
			} else {
				phone_num.setText("");
				phone_num.setHint("暂无联系方式");

				rl_call.setBackgroundResource(R.drawable.button_bg_disabled);
				rl_call.setClickable(false);

			}
			// 订单状态
			str = newcarinfo.OrderStatusName;
			if (str != null && !"".equals(str) && !str.equals("null")) {
				order_state.setText(str);
				car_buyed_time.setHint("");
			} else {
				order_state.setText("");
				order_state.setHint("未知");
			}
			// 订单状态相关
			// 没处理
			if (str != null && str.equals("待处理")) {
				canceltime.setVisibility(8);
				completetime.setVisibility(8);
				cancelinfo.setVisibility(8);
				remarkinfo.setVisibility(0);

				remark_jiantou.setVisibility(0);
				remarkinfo.setClickable(true);
			} else if (str != null && (str.equals("已成交") || str.equals("成交"))) {
				canceltime.setVisibility(8);
				completetime.setVisibility(0);
				cancelinfo.setVisibility(8);
				remarkinfo.setVisibility(0);
				remark_jiantou.setVisibility(8);
				remarkinfo.setClickable(false);
			} else if (str != null && (str.equals("已作废") || str.equals("作废"))) {
				canceltime.setVisibility(0);
				completetime.setVisibility(8);
				cancelinfo.setVisibility(0);
				remarkinfo.setVisibility(0);

				remark_jiantou.setVisibility(8);
				remarkinfo.setClickable(false);
			} else if (newcarinfo.OrderStatus == 102) {
				canceltime.setVisibility(0);
				completetime.setVisibility(8);
				cancelinfo.setVisibility(8);
				remarkinfo.setVisibility(0);
				remark_jiantou.setVisibility(8);
				remarkinfo.setClickable(false);
			}

			// 车款车型
			str = newcarinfo.CarName;
			// The car name uses a stricter test: blanks are removed before the empty check, and
			// "null" anywhere in the text counts as missing, so "null null" shows the placeholder.
			if (str != null && !"".equals(str.replace(" ", ""))
					&& !str.contains("null")) {
				car_name.setText(str);
				car_name.setHint("");
			} else {
				car_name.setText("");
				car_name.setHint("暂无车辆信息");
			}

			// 预期金额
			DecimalFormat myformat = new DecimalFormat(".00");
			str = myformat.format(newcarinfo.Price);
			if (str != null && !"".equals(str) && !str.equals("null")) {

				if (0.0f >= newcarinfo.Price) {
					str = "暂无报价";
					car_price.setText(str);
				} else {
					car_price.setText(str + "万");
				}
			} else {
				car_price.setText("暂无报价");
			}

			// 购车时间
			str = newcarinfo.OrderRemark1;
			if (str != null && !"".equals(str) && !str.equals("null")) {
				// The value is a day count, so "30" shows as "30天内".
				car_buyed_time.setText(str + "天内");
				car_buyed_time.setHint("");
			} else {
				car_buyed_time.setText("");
				car_buyed_time.setHint("暂无购车时间");
			}
			// 购车具体时间描述
			str = newcarinfo.BuyDateRange;
			if (str != null && !"".equals(str) && !str.equals("null")) {
				car_buyed_time_detail.setText(str);
				car_buyed_time_detail.setHint("");
			} else {
				car_buyed_time_detail.setText("");
				car_buyed_time_detail.setHint("暂无购车时间详情");
			}
			// 购车方式
			str = newcarinfo.OrderRemark2;
			if (str != null && !"".equals(str) && !str.equals("null")) {
				car_buy_source.setText(str);
				car_buy_source.setHint("");
			} else {
				car_buy_source.setText("");
				car_buy_source.setHint("未知购车方式");
			}

			// 订单来源
			str = newcarinfo.OrderFrom;
			if (str != null && !"".equals(str) && !str.equals("null")) {
				car_order_source.setText(str);
				car_order_source.setHint("");
			} else {
				car_order_source.setText("");
				car_order_source.setHint("暂无订单来源");
			}
			// 订单奖励
			str = newcarinfo.Rewards;
			if (str != null && !"".equals(str)
					&& !str.equals("null")) {
				car_order_jiangli.setText(str);
				car_order_jiangli.setHint("");
			} else {
				car_order_jiangli.setText("");
				car_order_jiangli.setHint("暂无");
			}

			// 给经销商的奖励
			str = newcarinfo.Reward1;
			if (str != null && !"".equals(str) && !str.equals("null")) {
				shop_award.setText(str);
				shop_award.setHint("");
			} else {
				shop_award.setText("");
				shop_award.setHint("--");
			}

			// 给顾客的奖励
			str = newcarinfo.Reward2;
			if (str != null && !"".equals(str) && !str.equals("null")) {
				custom_award.setText(str);
				custom_award.setHint("");
			} else {
				custom_award.setText("");
				custom_award.setHint("--");
			}

			// 奖励有效期
			str = newcarinfo.RewardTime1;
			if (str != null && !"".equals(str) && !str.equals("null")) {
				award_valid_time.setText(str);
				award_valid_time.setHint("");
			} else {
				award_valid_time.setText("");
				award_valid_time.setHint("--");
			}

			// 备注信息
			str = newcarinfo.Remark;
			if (str != null && !"".equals(str) && !str.equals("null")) {
				Remark.setText(str);
			} else {
				Remark.setText("");
				Remark.setHint("暂无备注信息");
			}

			// 接单顾问
			str = newcarinfo.ChangeDealerUserName;
			if (str != null && !"".equals(str) && !str.equals("null")) {
				service_advicer.setText(str);
			} else {
				service_advicer.setText("");
				service_advicer.setHint("--");
			}

			// 作废原因
			str = newcarinfo.CancelReason;
			if (str != null && !"".equals(str) && !str.equals("null")) {
				cancel_remark.setText(str);
			} else {
				cancel_remark.setText("");
				cancel_remark.setHint("暂无作废原因");
			}

			// 订单编号
			str = newcarinfo.OrderID + "";
			if (str != null && !"".equals(str) && !str.equals("null")) {
				order_id.setText(str);
			} else {
				order_id.setText("");
				order_id.setHint("--");
			}

			// 订单创建时间
			str = newcarinfo.CreateTime;
			if (str != null && !"".equals(str) && !str.equals("null")) {
				order_time.setText(str);
			} else {
				order_time.setText("");
				order_time.setHint("--");
			}

			// 订单完成时间
			str = newcarinfo.CompleteTime;
			if (str != null && !"".equals(str) && !str.equals("null")) {
				complete_time.setText(str);
			} else {
				complete_time.setText("");
				complete_time.setHint("--");
			}

			// 订单作废时间
			str = newcarinfo.CancelTime;
			if (str != null && !"".equals(str) && !str.equals("null")) {
				cancel_time.setText(str);
			} else {
				cancel_time.setText("");
				cancel_time.setHint("--");
			}

			// The label depends on the code: 101 gives "作废时间", 102 gives "取消时间", and any other
			// code keeps the layout's label.
			if (newcarinfo.OrderStatus == 101) {
				cancel_time_label.setText("作废时间");
			} else if (newcarinfo.OrderStatus == 102) {
				cancel_time_label.setText("取消时间");
			}

			// 显示客户信息入口
			str = newcarinfo.IsCustom;
			// Only the exact string "Y" shows the link to the customer page.
			if (str != null && "Y".equals(str)) {
				to_user_info.setVisibility(android.view.View.VISIBLE);
			} else {
				to_user_info.setVisibility(android.view.View.GONE);
			}

		}

	}

	/***
	 * 计算给定时间距今的天数
	 * 
	 * @param startdate
	 *            将要处理的时间字符串
	 * @return 返回相差的天数
	 */
	@SuppressLint("SimpleDateFormat")
	private long getdrivedays(String startdate) {

		// Expects a time to the minute in year-month-day hour:minute form. Both the android.net
		// and the java.text ParseException are caught and only printed.
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date startDate = null;
		try {
			startDate = simpleDate.parse(startdate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		GregorianCalendar startgctime = new GregorianCalendar();
		startgctime.setTime(startDate); // 通过日期设置起始时间gc
		// The elapsed milliseconds are divided by 86,400,000 with truncation toward zero: a time
		// 36 hours ago gives 1, 23 hours ago gives 0, and 36 hours ahead gives -1.
		long days = (System.currentTimeMillis() - startgctime.getTimeInMillis())
				/ (1000 * 60 * 60 * 24);

		return days;
	}

	private void updateUIbyData() {

		// Fetches the order with the command "getSwapOrderDetailInfo". inDealUiListener handles
		// the reply and dismisses the spinner.
		newcarinfo.getNewCarOrderDetailInfo("getSwapOrderDetailInfo", this,
				OrderID, inDealUiListener);

	}

	/**
	 * Issues the talk-state query off the UI thread, and only when the order has a non-empty
	 * OpenID and the dealer user ID is non-zero. Otherwise, or if an exception is caught and
	 * printed, the chat button stays disabled as updateView left it.
	 */
	private class GetChatStateTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {

			try {
				if (newcarinfo.OpenID != null
						&& !"".equals(newcarinfo.OpenID)
						&& mUser.mDealerUserID != 0) {
					mChatList.getChatTalkState("talkstate",
							CarNewDetailActivity.this, mUser.mDealerUserID + "",
							newcarinfo.OpenID, mOnDataBackGetTalkState);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	public TransportNetwork.OnBackDealUiListener mOnDataBackGetTalkState = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// Only the first entry of mChatListStates decides, and its talkstate must equal "Y".
			// An empty list leaves chat disabled, and a non-zero message code shows the server's
			// message instead.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				boolean talkstate = false;
				int len = mChatList.mChatListStates.size();
				WXFansChat personList = new WXFansChat();
				if (len > 0) {
					personList = mChatList.mChatListStates.get(0);
					if (personList.talkstate.equals("Y")) {
						talkstate = true;
					}
				}
				if (talkstate) {
					rl_chat.setBackgroundResource(R.drawable.selector_button_bg_green);
					rl_chat.setClickable(true);
				} else {
					rl_chat.setBackgroundResource(R.drawable.button_bg_disabled);
					rl_chat.setClickable(false);
				}
			} else {
				BaseFun.showPositiveDialog(CarNewDetailActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	/**
	 * Shows the cancel reasons in a title-less dialog that fills the screen, is anchored at the
	 * bottom and ignores outside touches.
	 */
	private void showListViewDialog(Context inContext, String[] data) {
		final Dialog dialog = new Dialog(inContext, R.style.MyDialog);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度为屏幕全宽
		lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度为屏幕全高
		dialogWindow.setAttributes(lp);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题
		dialog.setCanceledOnTouchOutside(false);
		RelativeLayout mainview = (RelativeLayout) LayoutInflater.from(
				inContext).inflate(R.layout.generallistview, null);

		ListView data_listview = (ListView) mainview
				.findViewById(R.id.general_listview);
		data_listview.setAdapter(new ArrayAdapter<String>(inContext,
		R.layout.generallistitem_tv, data));
		data_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						showLoading();
						// position indexes filters_id because both arrays were filled in one loop
						// from DelInfo in the same order, so the tapped label maps to its reason
						// ID. inDealUiListener2 refetches the order on success.
						newcarinfo.ModifyCancell("cancelnewcarorder",
								CarNewDetailActivity.this, mUser.mDealerUserID,
								OrderID, filters_id[position], mUser.mDealerUserID,
								inDealUiListener2);
						dialog.cancel();
					}
				});
		// btn_single closes the dialog without sending anything.
		Button cancel_btn = (Button) mainview.findViewById(R.id.btn_single);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(mainview);
		dialog.show();
	}

	/**
	 * 描述 联系方式
	 * 
	 * @param v
	 */
	public void onCallClick(View v) {
		// The dial step runs in onLeftProcess, and onRightProcess does nothing. ACTION_DIAL opens
		// the dialer with the displayed number filled in; it does not place the call itself.
		BaseFun.showCustomDoubleDialog(CarNewDetailActivity.this, "",
				"确定要拨打" + phone_num.getText() + "吗？", "确定", "取消",
				new BaseFun.CustomDialogInterface() {

					@Override
					public void onRightProcess() {
					}

					@Override
					public void onLeftProcess() {
						Uri uri = Uri.parse("tel:" + phone_num.getText());
						Intent it = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(it);

					}

				});
	}

	/**
	 * 返回按钮
	 * 
	 * @param v
	 */
	public void onBackClick(View v) {
		finish();
	}

	/**
	 * 描述 拨打电话
	 * 
	 * @param v
	 */
	public void onCall(View v) {
		// Follows the same flow as onCallClick, but the dialog shows only the number, with a "呼叫"
		// button.
		BaseFun.showCustomDoubleDialog(CarNewDetailActivity.this, "",
				phone_num.getText().toString(), "呼叫", "取消",
				new BaseFun.CustomDialogInterface() {

					@Override
					public void onRightProcess() {
					}

					@Override
					public void onLeftProcess() {
						Uri uri = Uri.parse("tel:"
								+ phone_num.getText().toString());
						Intent it = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(it);
					}

				});
	}

	/**
	 * 描述 跳转到聊天界面
	 * 
	 * @param v
	 */
	public void onChat(View v) {

		// The chat screen receives the order's OpenID, this dealer user's ID and the customer name
		// in a Person under the "person" extra, with status 0.
		Person person = new Person();
		person.setOpenid(newcarinfo.OpenID);
		person.setUser_id("" + mUser.mDealerUserID);
		person.setNick(newcarinfo.UserName);
		person.setStatus(0);

		Intent toChatIntent = new Intent(CarNewDetailActivity.this,// 去聊天界面
				CFTChatActivity.class);
		toChatIntent.putExtra("person", person);

		startActivity(toChatIntent);
	}

	/**
	 * 描述 作废按钮点击事件
	 * 
	 * @param v
	 */
	public void onCancel(View v) {
		// filters stays null until the first successful fetch, so a tap before then shows a
		// data-error dialog instead of the reason list.
		if (filters != null) {
			showListViewDialog(CarNewDetailActivity.this, filters);
		} else {
			BaseFun.showPositiveDialog(CarNewDetailActivity.this,
					"数据错误：暂无作废原因选项！");
		}
	}

	/**
	 * 描述 成交按钮
	 * 
	 * @param v
	 */
	public void onConfirm(View v) {

		BaseFun.showCustomDoubleDialog(CarNewDetailActivity.this, "",
				"确定此订单已成交？", "确定", "取消", new BaseFun.CustomDialogInterface() {

					@Override
					public void onRightProcess() {
					}

					@Override
					public void onLeftProcess() {
						// The deal is confirmed only in onLeftProcess. The request sends the
						// dealer ID, the order ID and the dealer user ID, and inDealUiListener2
						// refetches the order on success.
						newcarinfo.ModifyComplete("newcarconfirm",
								CarNewDetailActivity.this, mUser.mDealerID,
								OrderID, mUser.mDealerUserID, inDealUiListener2);
					}

				});

	}

	/**
	 * Holds the fetched order fields and the DelInfo reason list, and issues every order request
	 * in this class.
	 */
	private CarNewOrderDetailInfo newcarinfo;

	private TextView car_buyed_time;

	private TextView car_buyed_time_detail;
	private RelativeLayout remarkinfo; // 备注区域
	private TextView Remark; // 备注显示
	private ImageView remark_jiantou;
	private TextView custom_name; // 用户姓名
	private TextView phone_num; // 电话号码
	private TextView order_state; // 订单状态

	private TextView car_name; // 车款车型
	private TextView car_price; // 预期金额

	private TextView car_order_source; // 订单来源

	private TextView car_color;
	private TextView car_buy_source; // 购车方式

	private TextView car_order_jiangli;// 订单奖励

	private TextView service_advicer; // 接单顾问
	private TextView order_id; // 订单编号
	private TextView order_time; // 订单时间

	private TextView cancel_time;
	private TextView cancel_time_label;
	private TextView complete_time;
	private TextView shop_award; // 给经销商的奖励
	private TextView custom_award; // 给顾客的奖励
	private TextView to_user_info;
	private TextView award_valid_time;

	private RelativeLayout rl_chat;
	private RelativeLayout rl_call;
	private RelativeLayout cancelinfo;
	private RelativeLayout canceltime;
	private RelativeLayout completetime;
	private ScrollView mscrollview;
	private RelativeLayout btn_area;
	/**
	 * Labels for the cancel dialog. filters_id holds the matching reason IDs at the same indexes,
	 * and both arrays are rebuilt on each successful fetch.
	 */
	private String[] filters = null; // 新车 作废原因
	private int[] filters_id = null;

	private TextView cancel_remark; // 作废原因

	private long OrderID;

	/**
	 * Holds the talk-state results that mOnDataBackGetTalkState reads.
	 */
	protected BUChatList mChatList;

	/**
	 * Dismisses the spinner first, so it goes away on success and on error alike. On success the
	 * reason arrays are rebuilt from DelInfo before updateView redraws; for example, two entries
	 * give arrays of length 2.
	 */
	private TransportNetwork.OnBackDealUiListener inDealUiListener = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				int len = newcarinfo.DelInfo.size();
				if (len >= 0) {
					filters = new String[len];
					filters_id = new int[len];
					for (int i = 0; i < len; i++) {
						filters[i] = newcarinfo.DelInfo.get(i).DelValue;
						filters_id[i] = newcarinfo.DelInfo.get(i).DelID;
					}
					updateView();
				}
			} else {
				BaseFun.showPositiveDialog(CarNewDetailActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	/**
	 * Shared by the confirm and cancel requests. On success it refetches the order, so the new
	 * status and rows come from the server.
	 */
	private TransportNetwork.OnBackDealUiListener inDealUiListener2 = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				updateUIbyData();
			} else {
				BaseFun.showPositiveDialog(CarNewDetailActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	/**
	 * Handles two kinds of failure. A zero message code with a non-zero result shows "操作失败！",
	 * while a non-zero message code shows the server message and closes the screen from the
	 * dialog's left action. On success the order is refetched and the spinner is shown for that
	 * fetch.
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackRemark = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				if (newcarinfo.result == 0) {
					updateUIbyData();
					showLoading();
				} else {
					BaseFun.showPositiveDialog(CarNewDetailActivity.this,
							"操作失败！");
				}
			} else {
				BaseFun.showCustomSingleDialog(CarNewDetailActivity.this, "",
						inCmdBack.mCmdBackMesg.MessageName,
						new BaseFun.CustomDialogInterface() {

							@Override
							public void onRightProcess() {
							}

							@Override
							public void onLeftProcess() {
								finish();

							}

						});
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Re-enables the remark row that its click listener disabled, for every result, including
		// a cancelled edit.
		remarkinfo.setClickable(true);// 备注点击使能
		switch (requestCode) {

			case 100:
				// Only result code 23 with data counts as a saved edit. The new text comes from
				// the "value" extra and is sent with ModifyRemark, whose reply goes to
				// mOnDataBackRemark.
				if (resultCode == 23 && data != null) {
					showLoading();
					Bundle b = data.getExtras(); // data为B中回传的Intent
					String str = b.getString("value");

					newcarinfo.ModifyRemark("REMARK", this, mUser.mDealerID,
							OrderID, str, mUser.mDealerUserID, mOnDataBackRemark);
				}
				break;
		}
	}
}
