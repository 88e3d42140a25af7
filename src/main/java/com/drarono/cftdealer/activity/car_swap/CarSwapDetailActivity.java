/*
 * Shows one car swap order, identified by the "OrderID" long extra, and lets the dealer user call
 * or chat with the customer, edit the remark, cancel the order with a chosen reason, or mark it as
 * closed. onCreate reads the ID, binds the views, then asks swapinfo for the order detail.
 * inDealUiListener builds the cancel-reason arrays from swapinfo.DelInfo and calls updateView to
 * fill the screen. Cancel, confirm and remark edits go back through swapinfo, and on success their
 * listeners reload the detail through updateUIbyData. updateView also starts GetChatStateTask,
 * whose reply decides whether the chat button is enabled.
 */
package com.drarono.cftdealer.activity.car_swap;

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
import com.engine.data.CarSwapOrderDetailInfo;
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
 * 置换订单详情
 */
@SuppressLint("NewApi")
public class CarSwapDetailActivity extends BaseActivity
{

	/**
	 * Labels over the customer's car block and the intended car block; updateView rewrites both
	 * texts to match the order status.
	 */
	private TextView current_car_label;
	private	TextView intent_car_label;

	/**
	 * Link to the customer page; it is shown only when the order's IsCustom flag is "Y".
	 */
	private TextView to_user_info;
	private ScrollView mscrollview;

	// 基本信息
	private TextView custom_name;
	private TextView phone_num;
	private TextView order_state;
	private TextView car_brand_name;
	private TextView car_serial_name;
	private TextView car_name;
	private TextView car_color;
	private TextView car_palt_address;
	private TextView car_valued_price;
	private TextView car_drived_miles;
	private TextView car_drived_months;
	private TextView car_regist_time;

	// 意向车辆
	private RelativeLayout intentcarinfo;
	private TextView intentcar_serial_name;
	private TextView intentcar_name;

	// 备注
	private RelativeLayout remarkinfo;
	private TextView Remark;
	/**
	 * Edit arrow on the remark row; it is visible only for a pending order, the one status where
	 * the remark can be edited.
	 */
	private ImageView remark_jiantou;

	// 联系人
	private RelativeLayout rl_call;
	private RelativeLayout rl_chat;

	// 服务顾问
	private TextView service_advicer;

	// 订单号、创建时间
	private TextView order_id;
	private TextView order_time;

	// 作废原因
	private RelativeLayout cancelinfo;
	private TextView cancel_remark;

	// 车主自述
	private RelativeLayout car_owner_descraptioninfo;
	private TextView car_owner_descraption;

	// 底部按钮
	private RelativeLayout btn_area;

	/**
	 * Holds the fetched order, and the same object serves every request. onDestroy sets it to
	 * null, so a detail reply that arrives later is ignored.
	 */
	private CarSwapOrderDetailInfo swapinfo;
	/**
	 * Order to show, read from the launching intent and sent with every request.
	 */
	private long OrderID;
	/**
	 * Cancel-reason texts and their IDs, kept as parallel arrays that are rebuilt on each
	 * successful detail load. Index i in one matches index i in the other. filters stays null
	 * until the first load succeeds, and onCancel checks for that.
	 */
	private String[] filters = null;
	private int[] filters_id = null;

	/**
	 * Fetches the chat state that decides whether the chat button is enabled.
	 */
	protected BUChatList mChatList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// initData must run before updateUIbyData, because the request needs OrderID and swapinfo.
		// The loading indicator shown last is cleared by inDealUiListener when the reply arrives.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_swap_detail_activity);
		mChatList = new BUChatList(this);
		initData();
		initView();
		updateUIbyData();
		showLoading();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Dismisses a visible loading indicator whenever the activity is paused.
		if (this.isLoading())
		{
			this.cancelLoading();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Releases view and data references and swaps in an empty layout. Callbacks that arrive
		// afterwards check swapinfo or rl_chat for null and return early.
		super.onDestroy();

		current_car_label= null;
		intent_car_label= null;
		mscrollview= null;

		// 基本信息
		custom_name= null;
		phone_num= null;
		order_state= null;
		car_brand_name= null;
		car_serial_name= null;
		car_name= null;
		car_color= null;
		car_palt_address= null;
		car_valued_price= null;
		car_drived_miles= null;
		car_drived_months= null;
		car_regist_time= null;

		// 意向车辆
		intentcarinfo= null;
		intentcar_serial_name= null;
		intentcar_name= null;

		// 备注
		remarkinfo= null;
		Remark= null;
		remark_jiantou= null;

		// 联系人
		rl_call= null;
		rl_chat= null;

		// 服务顾问
		service_advicer= null;

		// 订单号、创建时间
		order_id= null;
		order_time= null;

		// 作废原因
		cancelinfo= null;
		cancel_remark= null;

		// 车主自述
		car_owner_descraptioninfo= null;
		car_owner_descraption= null;

		// 底部按钮
		btn_area= null;

		swapinfo= null;
		filters= null;
		setContentView(R.layout.null_layout);

	}

	private void initData()
	{
		// Sets up base data and the progress indicator, reads OrderID, and creates the order
		// object that the detail, state and remark requests use.
		initBaseData();
		initProgress();
		Intent intent = getIntent();
		OrderID = IntentUtils.getLongExtra(intent, "OrderID");
		swapinfo = new CarSwapOrderDetailInfo();
	}

	private void initView()
	{
		to_user_info = (TextView) findViewById(R.id.to_user_info);
		// Opens the customer page for this order's customer, passing CustomID as a string under
		// "Customid".
		to_user_info.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(CarSwapDetailActivity.this, CustomerActivity.class);
				intent.putExtra("Customid", swapinfo.CustomID + "");
				startActivity(intent);
			}
		});

		current_car_label = (TextView) findViewById(R.id.currentcar_label);
		intent_car_label = (TextView) findViewById(R.id.intentcar_label);

		// 基本信息
		custom_name = (TextView) findViewById(R.id.user_name);
		phone_num = (TextView) findViewById(R.id.phone_num);
		order_state = (TextView) findViewById(R.id.swap_order_status);
		car_brand_name = (TextView) findViewById(R.id.swapcar_brandname);
		car_serial_name = (TextView) findViewById(R.id.swapcar_serialname);
		car_name = (TextView) findViewById(R.id.swapcar_typename);
		car_color = (TextView) findViewById(R.id.swapcar_color);
		car_palt_address = (TextView) findViewById(R.id.swapcar_register_address);
		car_valued_price = (TextView) findViewById(R.id.swapcar_valued_price);
		car_drived_miles = (TextView) findViewById(R.id.swapcar_miles);
		car_drived_months = (TextView) findViewById(R.id.swapcar_drived_time);
		car_regist_time = (TextView) findViewById(R.id.swapcar_registe_time);

		// 意向车辆
		intentcarinfo = (RelativeLayout) findViewById(R.id.rl_intentcar);
		// Hidden until updateView recognises one of the known statuses.
		intentcarinfo.setVisibility(View.GONE);
		intentcar_serial_name = (TextView) findViewById(R.id.intentcar_serialname);
		intentcar_name = (TextView) findViewById(R.id.intentcar_typename);

		// 备注
		remarkinfo = (RelativeLayout) findViewById(R.id.remark);
		// Disables itself before launching the editor, so a second tap can't open another editor;
		// onActivityResult turns it back on. The current remark text is passed as "oldvalue", and
		// the result returns under request code 100.
		remarkinfo.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				remarkinfo.setClickable(false);
				Intent intent = new Intent(CarSwapDetailActivity.this, EditActivity.class);
				intent.putExtra("oldvalue", Remark.getText().toString());
				startActivityForResult(intent, 100);
			}
		});
		// Editing stays off until updateView sees a pending order.
		remarkinfo.setClickable(false);
		Remark = (TextView) findViewById(R.id.remark_content);
		remark_jiantou = (ImageView) findViewById(R.id.remark_jiantou);

		// 作废原因
		cancelinfo = (RelativeLayout) findViewById(R.id.rl_order_cancel);
		cancelinfo.setVisibility(View.GONE);
		cancel_remark = (TextView) findViewById(R.id.order_cancle_remark);

		// 联系人
		rl_call = (RelativeLayout) findViewById(R.id.rl_call);
		rl_chat = (RelativeLayout) findViewById(R.id.rl_chat);
		mscrollview = (ScrollView) findViewById(R.id.scrollview);
		// Starts the page scrolled to the top.
		mscrollview.smoothScrollTo(0, 0);

		// 服务顾问
		service_advicer = (TextView) findViewById(R.id.advicer_name);

		// 订单号、创建时间
		order_id = (TextView) findViewById(R.id.order_num);
		order_time = (TextView) findViewById(R.id.order_time);

		// 车主自述
		car_owner_descraptioninfo = (RelativeLayout) findViewById(R.id.rl_carowner_descraption);
		car_owner_descraptioninfo.setVisibility(View.GONE);
		car_owner_descraption = (TextView) findViewById(R.id.carowner_descraption_detail);

		// 底部按钮
		btn_area = (RelativeLayout) findViewById(R.id.btn_area);
	}

	/**
	 * Copies swapinfo into the views. Each text field treats null, the empty string and the
	 * literal text "null" as missing. In that case it clears the text and shows a placeholder hint
	 * instead.
	 */
	@SuppressLint("NewApi")
	private void updateView()
	{
		if (swapinfo != null)
		{

			// The chat button starts disabled on every refresh. Only a positive reply to
			// GetChatStateTask turns it back on.
			rl_chat.setBackgroundResource(R.drawable.button_bg_disabled);
			rl_chat.setClickable(false);
			new GetChatStateTask().execute("");

			// 基本信息
			String str = null;
			// 姓名
			str = swapinfo.UserName;
			if (str == null || "".equals(str) || str.equals("null"))
			{
				custom_name.setText("");
				custom_name.setHint("--");
			}
			else
			{
				custom_name.setText(str);
			}
			// 联系电话
			str = swapinfo.UserPhone;
			// Without a phone number the call button is greyed out and made unclickable; with one
			// it is green and clickable.
			if (str == null || "".equals(str) || str.equals("null"))
			{
				phone_num.setText("");
				phone_num.setHint("暂无联系方式");
				rl_call.setBackgroundResource(R.drawable.button_bg_disabled);
				rl_call.setClickable(false);
			}
			else
			{
				phone_num.setText(str);
				rl_call.setBackgroundResource(R.drawable.selector_button_bg_green);
				rl_call.setClickable(true);
			}
			// 订单状态
			str = swapinfo.OrderStatusName;
			if (str == null || "".equals(str) || str.equals("null"))
			{
				order_state.setText("");
				order_state.setHint("未知");
			}
			else
			{
				order_state.setText(str);
			}
			// The status name picks the layout. A pending order ("待处理") gets an editable remark
			// and the bottom buttons. A closed deal ("已成交" or "成交") relabels the cars as original
			// and purchased, locks the remark and hides the buttons. A cancelled order ("已作废")
			// also shows the cancel reason and uses a grey status badge. Any other status leaves
			// visibility as it was.
			if (str != null && str.equals("待处理"))
			{
				current_car_label.setText("现有车辆");
				intent_car_label.setText("意向车辆");
				intentcarinfo.setVisibility(View.VISIBLE);
				car_owner_descraptioninfo.setVisibility(View.GONE);
				cancelinfo.setVisibility(View.GONE);
				remarkinfo.setVisibility(View.VISIBLE);
				remark_jiantou.setVisibility(View.VISIBLE);
				remarkinfo.setClickable(true);
				btn_area.setVisibility(View.VISIBLE);
				order_state.setVisibility(View.VISIBLE);
				order_state.setBackgroundResource(R.drawable.bg_green_roundconer);
				order_state.setTextColor(getResources().getColor(R.color.cusdomdialog_green));

			}
			else if (str != null && (str.equals("已成交") || str.equals("成交")))
			{
				current_car_label.setText("原有车辆");
				intent_car_label.setText("购买车辆");
				intentcarinfo.setVisibility(View.VISIBLE);
				car_owner_descraptioninfo.setVisibility(View.GONE);
				cancelinfo.setVisibility(View.GONE);
				remarkinfo.setVisibility(View.VISIBLE);
				remark_jiantou.setVisibility(View.GONE);
				remarkinfo.setClickable(false);
				btn_area.setVisibility(View.GONE);
				order_state.setVisibility(View.VISIBLE);
				order_state.setBackgroundResource(R.drawable.bg_green_roundconer);
				order_state.setTextColor(getResources().getColor(R.color.cusdomdialog_green));
			}
			else if (str != null && str.equals("已作废"))
			{
				current_car_label.setText("现有车辆");
				intent_car_label.setText("意向车辆");
				intentcarinfo.setVisibility(View.VISIBLE);
				car_owner_descraptioninfo.setVisibility(View.GONE);
				cancelinfo.setVisibility(View.VISIBLE);
				remarkinfo.setVisibility(View.VISIBLE);
				remark_jiantou.setVisibility(View.GONE);
				remarkinfo.setClickable(false);
				btn_area.setVisibility(View.GONE);
				order_state.setVisibility(View.VISIBLE);
				order_state.setBackgroundResource(R.drawable.bg_roundcorner_gray);
				order_state.setTextColor(getResources().getColor(R.color.custmoer_num_gray));
			}

			// 汽车信息
			str = swapinfo.CarBrandName;
			if (str == null || "".equals(str) || str.equals("null"))
			{
				car_brand_name.setText("");
				car_brand_name.setHint("--");
			}
			else
			{
				car_brand_name.setText(str);
			}
			str = swapinfo.CarSerialName;
			if (str == null || "".equals(str) || str.equals("null"))
			{
				car_serial_name.setText("");
				car_serial_name.setHint("--");
			}
			else
			{
				car_serial_name.setText(str);
			}
			str = swapinfo.CarFullName;
			if (str == null || "".equals(str) || str.equals("null"))
			{
				car_name.setText("");
				car_name.setHint("--");
			}
			else
			{
				car_name.setText(str);
			}
			str = swapinfo.Color;
			if (str == null || "".equals(str) || str.equals("null"))
			{
				car_color.setText("");
				car_color.setHint("颜色未知");
			}
			else
			{
				car_color.setText(str);
			}
			str = swapinfo.plateAdress;
			if (str == null || "".equals(str) || str.equals("null"))
			{
				car_palt_address.setText("");
				car_palt_address.setHint("车牌注册地未知");
			}
			else
			{
				car_palt_address.setText(str);
			}
			// Always shows two decimals; for example, a value of 8.5 is shown as "8.50万".
			DecimalFormat decimalFormat = new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.由于四舍五入，小数点不足的，会直接用0补齐。
			str = decimalFormat.format(swapinfo.CarValue);
			if (str == null || "".equals(str) || str.equals("null"))
			{
				car_valued_price.setText("无法估值");

			}
			else
			{
				// A value of zero or below is shown as not assessable ("无法估值") instead of as a
				// price.
				if (0 >= swapinfo.CarValue)
				{
					str = "无法估值";
					car_valued_price.setText(str);
				}
				else
				{
					car_valued_price.setText(str + "万");
				}
			}
			str = swapinfo.TotalMileage + "";
			if (str == null || "".equals(str) || str.equals("null"))
			{
				car_drived_miles.setText("");
				car_drived_miles.setHint("--公里");

			}
			else
			{
				car_drived_miles.setText(str + "公里");
			}

			str = swapinfo.PlateTime;
			if (str == null || "".equals(str) || str.equals("null"))
			{
				car_regist_time.setText("");
				car_regist_time.setHint("--");

			}
			else
			{
				// Converts the age since plate registration using 360-day years and 30-day months,
				// and rounds the month up when more than 15 days are left over. For example, 400
				// days gives y = 1 and m = 13 - 12 = 1 with remainder 10, so the text is "1年1个月".
				// 710 days gives y = 1 and m = 23 - 12 = 11, but remainder 20 bumps m to 12, which
				// carries over into y = 2, m = 0.
				long days = getdrivedays(str);
				int y = (int) (days) / 360;
				int m = (int) (days) / 30 - 12 * y;
				if ((days % 30) > 15)
				{
					m++;
				}
				if (m >= 12)
				{
					y++;
					m -= 12;
				}
				car_drived_months.setText(y + "年" + m + "个月");

				// Shows only the date part, which is the text before the first space.
				car_regist_time.setText(str.split(" ")[0]);
			}

			// 意向车型
			str = swapinfo.IntentCarSerialName;

			if (str == null || "".equals(str) || str.equals("null"))
			{
				intentcar_serial_name.setText("");
				intentcar_serial_name.setHint("--");
			}
			else
			{
				intentcar_serial_name.setText(str);
			}
			str = swapinfo.IntentCarFullName;
			if (str == null || "".equals(str) || str.equals("null"))
			{
				intentcar_name.setText("");
				intentcar_name.setHint("--");
			}
			else
			{
				intentcar_name.setText(str);
			}
			// 备注
			str = swapinfo.Remark;
			if (str == null || "".equals(str) || str.equals("null"))
			{
				Remark.setText("");
				Remark.setHint("暂无备注信息");
			}
			else
			{
				Remark.setText(str);
			}
			// 服务顾问
			str = swapinfo.ServiceMan;
			if (str == null || "".equals(str) || str.equals("null"))
			{
				service_advicer.setText("");
				service_advicer.setHint("--");
			}
			else
			{
				service_advicer.setText(str);
			}
			// 作废原因
			str = swapinfo.CancelReason;
			if (str == null || "".equals(str) || str.equals("null"))
			{
				cancel_remark.setText("");
				cancel_remark.setHint("暂无作废原因");
			}
			else
			{
				cancel_remark.setText(str);
			}
			// 车主自述
			str = swapinfo.UserRecount;
			if (str == null || "".equals(str) || str.equals("null"))
			{
				car_owner_descraption.setText("");
				car_owner_descraption.setHint("暂无车主自述");
			}
			else
			{
				car_owner_descraption.setText(str);
			}
			// 订单号
			str = swapinfo.OrderID + "";
			if (str == null || "".equals(str) || str.equals("null"))
			{
				order_id.setText("");
				order_id.setHint("--");
			}
			else
			{
				order_id.setText(str);
			}

			// 创建时间
			str = swapinfo.CreateTime;
			if (str == null || "".equals(str) || str.equals("null"))
			{
				order_time.setText("");
				order_time.setHint("--");
			}
			else
			{
				order_time.setText(str);
			}
			// 是否有实体客户
			str = swapinfo.IsCustom;
			// The customer link is shown only for "Y"; any other value, including null, hides it.
			if (str != null && "Y".equals(str))
			{
				to_user_info.setVisibility(View.VISIBLE);
			}
			else
			{
				to_user_info.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Returns whole days from the given "yyyy-MM-dd HH:mm" time until now, truncated toward zero.
	 * DateFormat.parse reads from the start of the text, so trailing text such as seconds is
	 * ignored. If parsing fails, the error is printed and 0 is returned, which updateView shows as
	 * zero years and zero months. A time in the future gives a negative count.
	 */
	@SuppressLint("SimpleDateFormat")
	private long getdrivedays(String startdate)
	{
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		try
		{
			date = dateformat.parse(startdate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		catch (java.text.ParseException e)
		{
			e.printStackTrace();
		}
		if (date == null)
		{
			return 0;
		}
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		// One day is 86,400,000 milliseconds, which still fits in an int, and the division itself
		// is done in long.
		long days = (System.currentTimeMillis() - cal.getTimeInMillis()) / (24 * 60 * 60 * 1000);
		return days;
	}

	private void updateUIbyData()
	{
		// Requests the order detail by OrderID, and the reply goes to inDealUiListener. Each
		// successful state change or remark edit also calls this to reload the page.
		swapinfo.getSwapOrderDetailInfo("getSwapOrderDetailInfo", CarSwapDetailActivity.this,
				OrderID, inDealUiListener);
	}

	/**
	 * Opens a bottom-anchored, full-size dialog that lists the cancel reasons. Touching outside
	 * does not close it; only the cancel button or choosing a reason does.
	 */
	private void showListViewDialog(Context context, final String[] data)
	{
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
		dialogWindow.setAttributes(lp);
		// Has to come before the dialog's setContentView call below, because window features can't
		// be requested once content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);

		RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.generallistview, null);

		ListView lv = (ListView) inflate.findViewById(R.id.general_listview);

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,
				R.layout.generallistitem_tv, data);
		lv.setAdapter(arrayAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// arg2 is the tapped row, and it indexes filters_id because onCancel passes
				// filters, which is built in parallel with it. inDealUiListener2 clears the
				// loading indicator and reloads the detail on success.
				showLoading();
				swapinfo.changeorderstate("cancelswaporder", CarSwapDetailActivity.this,
						OrderID, 0, filters_id[arg2], mUser.mDealerUserID, inDealUiListener2);
				dialog.cancel();
			}
		});

		Button cancel_btn = (Button) inflate.findViewById(R.id.btn_single);
		cancel_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.cancel();
			}
		});
		dialog.setContentView(inflate);
		dialog.show();

	}

	public void onBackClick(View v)
	{
		finish();
	}

	/**
	 *
	* 联系方式Click，询问是否拨号
	*/
	public void onCallClick(View v)
	{
		// Opens the dialer with the displayed number only after the left (confirm) button is
		// pressed; the right button does nothing.
		BaseFun.showCustomDoubleDialog(this, "", "确定要拨打" + phone_num.getText() + "吗？", "确定",
				"取消", new BaseFun.CustomDialogInterface()
				{
					@Override
					public void onRightProcess()
					{

					}

					@Override
					public void onLeftProcess()
					{
						Uri uri = Uri.parse("tel:" + phone_num.getText());
						Intent it = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(it);
					}
				});
	}

	/**
	 * 选择联系方式
	 */
	public void onCall(View v)
	{
		// Same as onCallClick, but the dialog shows only the number, with a "呼叫" button.
		BaseFun.showCustomDoubleDialog(this, "", phone_num.getText().toString(), "呼叫", "取消",
				new BaseFun.CustomDialogInterface()
				{
					@Override
					public void onRightProcess()
					{
					}

					@Override
					public void onLeftProcess()
					{
						Uri uri = Uri.parse("tel:" + phone_num.getText().toString());
						Intent it = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(it);
					}
				});
	}

	public void onChat(View v)
	{
		// Opens chat with the customer. It passes a Person built from the order's OpenID and name,
		// plus the dealer user ID as a string, with status 0.
		Person person = new Person();
		person.setOpenid(swapinfo.OpenID);
		person.setUser_id("" + mUser.mDealerUserID);
		person.setNick(swapinfo.UserName);
		person.setStatus(0);
		Intent toChatIntent = new Intent(this, CFTChatActivity.class);
		toChatIntent.putExtra("person", person);
		startActivity(toChatIntent);
	}

	public void onCancel(View v)
	{
		// filters is null until a detail load succeeds, so before then an error dialog is shown
		// instead of the reason list.
		if(filters != null)
		{
			showListViewDialog(this, filters);
		}
		else
		{
			BaseFun.showPositiveDialog(CarSwapDetailActivity.this, "数据错误：暂无作废原因选项！");
		}
	}

	public void onConfirm(View v)
	{
		// After confirmation, sends the state change with 1, and 0 in the slot that the cancel
		// path uses for the reason ID. Unlike cancel, this path shows no loading indicator.
		BaseFun.showCustomDoubleDialog(this, "", "确定此订单已成交？", "确定", "取消",
				new BaseFun.CustomDialogInterface()
				{
					@Override
					public void onRightProcess()
					{

					}

					@Override
					public void onLeftProcess()
					{
						swapinfo.changeorderstate("swapconfirm", CarSwapDetailActivity.this,
								OrderID, 1, 0, mUser.mDealerUserID, inDealUiListener2);
					}
				});
	}

	/**
	 * Handles the detail reply, returning at once if onDestroy has already cleared swapinfo. On
	 * MessageCode 0 it rebuilds filters and filters_id from swapinfo.DelInfo and then fills the
	 * screen. An empty DelInfo gives empty arrays and an empty reason list. Otherwise it shows the
	 * server's MessageName.
	 */
	private TransportNetwork.OnBackDealUiListener inDealUiListener = new TransportNetwork.OnBackDealUiListener()
	{

		@Override
		public void OnDealUi(CmdBack inCmdBack)
		{
			if (swapinfo == null)
			{
				return;
			}
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0)
			{
				int len = swapinfo.DelInfo.size();
				if(len >= 0)
				{
					filters = new String[len];
					filters_id = new int[len];
					for(int i =0;i<len;i++)
					{
						filters[i] = swapinfo.DelInfo.get(i).DelValue;
						filters_id[i] = swapinfo.DelInfo.get(i).DelID;
					}
					updateView();
				}
			}
			else
			{

				BaseFun.showPositiveDialog(CarSwapDetailActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	/**
	 * Handles the reply to cancel or confirm. On success it reloads the detail, so the status,
	 * labels and buttons reflect the new state. On failure it shows the message and leaves the
	 * page as it was.
	 */
	private TransportNetwork.OnBackDealUiListener inDealUiListener2 = new TransportNetwork.OnBackDealUiListener()
	{

		@Override
		public void OnDealUi(CmdBack inCmdBack)
		{
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0)
			{
				updateUIbyData();
			}
			else
			{
				BaseFun.showPositiveDialog(CarSwapDetailActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Re-enables the remark row for any result that comes back, since the click handler
		// disabled it. Only request 100 with result code 23 and non-null data sends the edited
		// text, read from the "value" extra, to the server.
		remarkinfo.setClickable(true);
		if (requestCode == 100 && resultCode == 23)
		{
			if (data != null)
			{
				showLoading();
				String str = data.getExtras().getString("value");
				swapinfo.Remark("REMARK", CarSwapDetailActivity.this, OrderID, str,
						mUser.mDealerUserID, mOnDataBackRemark);
			}
		}
	}

	/**
	 * On success, reloads the detail and shows the loading indicator, which inDealUiListener then
	 * clears. On failure, the left button of the message dialog closes the activity.
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackRemark = new TransportNetwork.OnBackDealUiListener()
	{
		@Override
		public void OnDealUi(CmdBack inCmdBack)
		{
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0)
			{
				updateUIbyData();
				showLoading();
			}
			else
			{
				BaseFun.showCustomSingleDialog(CarSwapDetailActivity.this, "",
						inCmdBack.mCmdBackMesg.MessageName, new BaseFun.CustomDialogInterface()
						{

							@Override
							public void onRightProcess()
							{

							}

							@Override
							public void onLeftProcess()
							{
								finish();

							}

						});
			}
		}
	};

	/**
	 * Makes the chat-state request off the main thread. It asks only when the order has a
	 * non-empty OpenID and the dealer user ID isn't 0; otherwise the chat button stays disabled as
	 * updateView left it. Any exception is printed and swallowed, and the task's result is always
	 * null.
	 */
	private class GetChatStateTask extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				if (swapinfo.OpenID != null && !"".equals(swapinfo.OpenID)
						&& mUser.mDealerUserID != 0)
				{
					mChatList.getChatTalkState("talkstate", CarSwapDetailActivity.this, ""
							+ mUser.mDealerUserID, swapinfo.OpenID, mOnDataBackGetTalkState);

				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Enables chat only when the first entry of mChatListStates has talkstate "Y". An empty list
	 * or any other value keeps chat disabled. Returns early once onDestroy has cleared rl_chat.
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetTalkState = new TransportNetwork.OnBackDealUiListener()
	{
		@Override
		public void OnDealUi(CmdBack inCmdBack)
		{
			if (rl_chat == null)
			{
				return;
			}
			if (inCmdBack.mCmdBackMesg.MessageCode == 0)
			{
				boolean talkstate = false;
				int len = mChatList.mChatListStates.size();
				WXFansChat personList = new WXFansChat();
				if(len > 0)
				{
					personList = mChatList.mChatListStates.get(0);
					if (personList.talkstate.equals("Y"))
					{
						talkstate = true;
					}
				}
				if (talkstate)
				{
					rl_chat.setBackgroundResource(R.drawable.selector_button_bg_green);
					rl_chat.setClickable(true);
				}
				else
				{
					rl_chat.setBackgroundResource(R.drawable.button_bg_disabled);
					rl_chat.setClickable(false);
				}

			}
			else
			{
				BaseFun.showPositiveDialog(CarSwapDetailActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

}
