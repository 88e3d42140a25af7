/*
 * Shows the detail screen for one roadside rescue order and lets staff accept, finish, cancel,
 * re-dispatch or annotate it. onCreate builds the views and starts the map location client, and
 * the first location fix triggers updateUIbyData, which requests the order detail with the device
 * coordinates. inDealUiListener fills the cancel-reason arrays, starts a reverse geocode of the
 * order's coordinates and calls updateView, which fills fields and switches visibility by the
 * order's status text. Each state or remark change goes to the network, and its success callback
 * reloads the detail through updateUIbyData. The network results live in rescueinfo, and the
 * locationed flag set in updateView is read by the geocode callback.
 */
package com.drarono.cftdealer.activity.car_rescue;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.engine.data.BUChatList;
import com.engine.data.CarRescueOrderDetailInfo;
import com.engine.data.WXFansChat;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.car_owner.CarOwnerDetailActivity;
import com.drarono.cftdealer.activity.car_owner.EditActivity;
import com.drarono.cftdealer.activity.message.CFTChatActivity;
import com.drarono.cftdealer.activity.order.DealResendActivity;
import com.drarono.cftdealer.activity.order.OrderOperActivity2;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.Person;
import com.drarono.utils.IntentUtils;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds view references, the loaded order, and map and location state for the single order whose
 * id arrives in the "OrderID" intent extra.
 */
@SuppressLint("NewApi") public class CarRescueDetailActivity extends BaseActivity
{
	private ScrollView mscrollview;
	// 车型名称
	private TextView car_serial_name;
	// 客户姓名
	private TextView custom_name;
	// 车辆名称
	private TextView car_name;
	// 电话号码
	private TextView phone_num;
	// 车牌号
	private TextView carnum_platenum;
	// 距离
	private TextView distance;
	/**
	 * Shows "km" when a distance is known, or the failure hint when it is not.
	 */
	private TextView distance_unit;
	// 备注
	private TextView Remark;
	private ImageView remark_jiantou;
	private RelativeLayout remarkinfo;
	// 订单号
	private TextView order_id;
	// 订单状态
	private TextView order_state;
	// 预约时间
	private TextView order_time;
	// 服务顾问
	private TextView service_advicer;
	// 电话拨打聊天
	private RelativeLayout rl_call, rl_chat;
	/**
	 * lotationinfo is the text location row, shown instead of the map container whenever no usable
	 * distance was loaded.
	 */
	private RelativeLayout cancelinfo, lotationinfo;
	private LinearLayout MapView,ll_optrecord;
	// 作废原因
	private TextView cancel_remark;
	// 位置信息
	private TextView location;
	// 指令
	private RelativeLayout btn_area;
	/**
	 * Serves both as the request object for detail, state and remark calls and as the data holder
	 * whose fields updateView and the callbacks read after each successful response.
	 */
	private CarRescueOrderDetailInfo rescueinfo;
	/**
	 * Parallel to filters_id: row i of the cancel dialog shows filters[i], and its id
	 * filters_id[i] is sent. Both stay null until the first successful detail load, which onCancel
	 * checks.
	 */
	private String[] filters = null;
	private int[] filters_id = null;
	/**
	 * Set from the first location fix; it is the origin for every detail request and for the
	 * navigation intent.
	 */
	private LatLng mCurrentLocation;
	/**
	 * Set by updateView from the order's Distance and read by the reverse-geocode callback to
	 * choose between the address and the failure hint.
	 */
	private boolean locationed = false;
	// 聊天状态
	protected BUChatList mChatList;

	private LinearLayout ll_btn_area;
	private Button btn_confirm, btn_resend;
	/**
	 * Chosen in updateView from the status text: "待处理" gives code 2 with the accept prompt, any
	 * other status gives code 1 with the finish prompt. onConfirm sends these.
	 */
	private String opt_msg;
	private int opt_code;
	private TextView cancel_note;
	private TextView to_user_info;//查看档案
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs before setContentView because the layout inflates the map view, which needs the map
		// SDK initialized first.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.car_rescue_detail_activity);
		mChatList = new BUChatList(this);
		initData();
		initView();
		// Stays up until the first detail response reaches inDealUiListener, or until onPause
		// dismisses it.
		showLoading();
		// 初始化地图及定位
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.caricon_onmap);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix about every 1000 ms, but isFirstLoc makes only the first fix load data.
		option.setScanSpan(1000);
		
		mLocClient.setLocOption(option);
		// No detail request is sent until a location fix arrives, so the screen shows only the
		// loading state before that.
		mLocClient.start();

		// 地址编码
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener()
		{

			public void onGetGeoCodeResult(GeoCodeResult result)
			{
				Log.e("location","003");
			}

			// Only the reverse result is used. It places a marker and an address label at the
			// order's coordinates.
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
			{ 
				Log.e("location","002");
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
				{ 
					Toast.makeText(CarRescueDetailActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
				}
				else
				{
					// sourceLatLng is the order's own position, set in inDealUiListener just
					// before the reverse request, not the device position.
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(sourceLatLng, 19.0f);
					mBaiduMap.setMapStatus(msu);
				    OverlayOptions option = new MarkerOptions().position(sourceLatLng).icon(bitmap);
				    String addr;
					try
					{
						addr = result.getAddress();
						Log.e("location", addr);
						// A null, empty or literal "null" address becomes a single space, so the
						// text overlay always gets text.
						if (addr == null || "".equals(addr) || "null".equals(addr))
						{
							addr = " ";
						}
					}
					catch (Exception e)
					{  
						addr = " ";
					}
					// The flag comes from updateView, so an order without a usable distance shows
					// the failure hint here even when an address was found.
					if (locationed){
						location.setText(addr);
					}else{
						location.setText("");
						location.setHint("定位失败，无位置信息");
					}
					
					OverlayOptions textOption =new TextOptions().bgColor(0xAAAAAA).fontSize(30)
							.fontColor(0xFF222222).text(addr).rotate(0.0f).position(sourceLatLng);
					// Clearing first keeps repeated detail loads from stacking old markers and
					// labels.
					mBaiduMap.clear();
					mBaiduMap.addOverlay(option);
					mBaiduMap.addOverlay(textOption);
				}
			}

		});

	}

	
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mMapView.onPause();
		// Dismissing the spinner here keeps it from outliving the visible screen.
		if (this.isLoading())
		{
			this.cancelLoading();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mSearch.destroy();
		mscrollview = null;
		car_serial_name = null;
		car_name = null;
		order_state = null;
		carnum_platenum = null;
		custom_name = null;
		phone_num = null;
		distance = null;
		distance_unit = null;
		Remark = null;
		remark_jiantou = null;
		remarkinfo = null;
		rl_call = null;
		rl_chat = null;
		service_advicer = null;
		order_id = null;
		order_time = null;
		cancelinfo = null;
		cancel_remark = null;
		lotationinfo = null;
		location = null;
		btn_area = null;
		rescueinfo = null;
		filters = null;
		mCurrentLocation = null;

		// The map view is destroyed before its container drops its children.
		mMapView.onDestroy();
		MapView.removeAllViews();
		MapView = null;
		mBaiduMap = null;
		bitmap = null;
		mscrollview = null;
		mMapView = null;
		mBaiduMap = null;
		bitmap = null;
		MapView = null;
		// 退出时销毁定位
		mLocClient.stop();
		setContentView(R.layout.null_layout);
	}

	private void initData()
	{
		initBaseData();
		initProgress();
		// Defaults to -1 when the extra is missing, and that value is then sent in every request.
		OrderID = IntentUtils.getLongExtra(getIntent(), "OrderID", -1);
		rescueinfo = new CarRescueOrderDetailInfo();
	}

	private void initView()
	{
		ll_btn_area = (LinearLayout)findViewById(R.id.ll_btn_area);
		
		cancel_note = (TextView)findViewById(R.id.cancel_note);
		
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_resend = (Button) findViewById(R.id.btn_resend);
		
		to_user_info = (TextView)findViewById(R.id.to_user_info);
		to_user_info.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(CarRescueDetailActivity.this, CarOwnerDetailActivity.class);
				// Uses CustomID from the most recent detail load.
				intent.putExtra("CustomID", rescueinfo.CustomID);
				startActivity(intent);
			}
		});
		
		MapView = (LinearLayout) findViewById(R.id.MapView);
		// Hidden until updateView finds a non-negative distance.
		MapView.setVisibility(View.GONE);

		car_serial_name = (TextView) findViewById(R.id.rescue_car_serial);
		car_name = (TextView) findViewById(R.id.rescue_car_name);
		order_state = (TextView) findViewById(R.id.rescue_order_status);
		
		ll_optrecord = (LinearLayout)findViewById(R.id.ll_optrecord);
		ll_optrecord.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(CarRescueDetailActivity.this, OrderOperActivity2.class);
				intent.putExtra("OrderID", OrderID);
				startActivity(intent);
			}
		});
		
		carnum_platenum = (TextView) findViewById(R.id.car_prefix);
		custom_name = (TextView) findViewById(R.id.user_name);
		phone_num = (TextView) findViewById(R.id.phone_num);
		distance = (TextView) findViewById(R.id.distance);
		distance_unit = (TextView) findViewById(R.id.distance_unit);
		order_id = (TextView) findViewById(R.id.order_num);
		order_time = (TextView) findViewById(R.id.order_time);
		service_advicer = (TextView) findViewById(R.id.advicer_name);
		rl_call = (RelativeLayout) findViewById(R.id.rl_call);
		rl_chat = (RelativeLayout) findViewById(R.id.rl_chat);

		mscrollview = (ScrollView) findViewById(R.id.scrollview);
		mscrollview.smoothScrollTo(0, 0);
		// 备注信息
		remarkinfo = (RelativeLayout) findViewById(R.id.remark);
		remarkinfo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Disabling the row blocks a second editor launch from repeated taps.
				// onActivityResult turns it back on.
				remarkinfo.setClickable(false);
				Intent intent = new Intent(CarRescueDetailActivity.this, EditActivity.class);
				intent.putExtra("oldvalue", Remark.getText().toString());
				startActivityForResult(intent, 100);
			}
		});
		// The remark stays read-only until updateView sees an active status.
		remarkinfo.setClickable(false);
		Remark = (TextView) findViewById(R.id.remark_content);
		remark_jiantou = (ImageView) findViewById(R.id.remark_jiantou);
		// 作废信息
		cancelinfo = (RelativeLayout) findViewById(R.id.rl_order_cancel);
		cancel_remark = (TextView) findViewById(R.id.order_cancle_remark);
		// 定位
		lotationinfo = (RelativeLayout) findViewById(R.id.rl_position);
		location = (TextView) findViewById(R.id.position_detail);
		// 指令信息
		btn_area = (RelativeLayout) findViewById(R.id.btn_area);
	}

	private void updateView()
	{
		if (rescueinfo != null)
		{
			// Chat starts disabled and is enabled only when GetChatStateTask's callback reports
			// talk state "Y".
			rl_chat.setBackgroundResource(R.drawable.button_bg_disabled);
			rl_chat.setClickable(false);
			new GetChatStateTask().execute("");
			String str;
			//车型名称
			str = rescueinfo.CarSerialName;
			// Each text field follows the same rule: null, empty or the literal text "null" counts
			// as missing, so the field is blanked and a hint is shown.
			if (str != null && !"".equals(str) && !str.equals("null"))
			{
				car_serial_name.setText(str);
			}
			else
			{
				car_serial_name.setText("");
				car_serial_name.setHint("暂无车辆信息");
			}
			//客户姓名
			str = rescueinfo.UserName;
			if (str != null && !"".equals(str) && !str.equals("null"))
			{
				custom_name.setText(str);
			}
			else
			{
				custom_name.setText("");
				custom_name.setHint("--");
			}
			//车辆名称
			str = rescueinfo.CarGroupName;
			if (str != null && !"".equals(str) && !str.equals("null"))
			{
				car_name.setText(str);
				car_name.setVisibility(View.VISIBLE);
			}
			else
			{
				car_name.setText("");
				car_name.setHint("");
				car_name.setVisibility(View.GONE);
			}
			//联系电话 
			str = rescueinfo.Phone;
			if (str != null && !"".equals(str) && !str.equals("null"))
			{
				phone_num.setText(str);
				rl_call.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_button_bg_green));
				rl_call.setClickable(true);
			}
			else
			{
				phone_num.setText("");
				phone_num.setHint("暂无联系方式");
				rl_call.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_disabled));
				rl_call.setClickable(false);
			}
			//车牌号
			str = rescueinfo.PlateNumber;
			if (str != null && !"".equals(str) && !str.equals("null"))
			{
				carnum_platenum.setText(str);
			}
			else
			{
				carnum_platenum.setText("");
				carnum_platenum.setHint("--");
			}
			//距离
			if (rescueinfo.Distance < 0)
			{
				distance.setText("");
				distance_unit.setText("");
				distance_unit.setHint( "定位失败");
				
				locationed = false;
				distance.setVisibility(View.GONE);
				lotationinfo.setVisibility(View.VISIBLE);
				MapView.setVisibility(View.GONE);
				location.setText("");
				location.setHint( "定位失败，无位置信息");
				
				
			}
			else
			{
				// The pattern ".0" keeps one decimal and no forced integer digit. For example,
				// 12.34 formats as "12.3", while 0.46 formats as ".5", which the check below turns
				// into "0.5".
				DecimalFormat decimalFormat = new DecimalFormat(".0");
			    str = decimalFormat.format(rescueinfo.Distance);
			    if (str != null && !"".equals(str) && !str.equals("null"))
			    {
			    	if (str.startsWith(".")){
			    		distance.setText("0"+str);
			    	}else{
			    		distance.setText(str);
			    	}
			    	
			    	locationed = true;
			    	
			    	distance_unit.setText("km");
			    	distance.setVisibility(View.VISIBLE);
					lotationinfo.setVisibility(View.GONE);
					MapView.setVisibility(View.VISIBLE);
					
			    }
			    else
			    {
					distance.setText("");
					distance_unit.setText("");
					distance_unit.setHint( "定位失败");
					
					locationed = false;
					distance.setVisibility(View.GONE);
					lotationinfo.setVisibility(View.VISIBLE);
					MapView.setVisibility(View.GONE);
					location.setText("");
					location.setHint( "定位失败，无位置信息");
					
			    }
			}
			
			//订单状态
			str = rescueinfo.Status;
			if (str != null && !"".equals(str) && !str.equals("null"))
			{
				order_state.setText(str);
			}
			else
			{
				order_state.setText("");
				order_state.setHint("--");
			}
			//按钮逻辑
			if (str != null && str.equals("救援中")){
				btn_resend.setVisibility(View.VISIBLE);
			}
			
			if (str != null && str.equals("待处理")){
				btn_confirm.setText("救援");
				opt_code = 2;
				opt_msg = "确定受理此次救援？";
			}else{
				btn_confirm.setText("完成");
				opt_code = 1;
				opt_msg = "确定已完成此次救援？";
			}
			
			// An IsOPerate of 0 hides the action area and sets the note shown to staff who do not
			// own the order.
			if (rescueinfo.IsOPerate == 0){
				btn_area.setVisibility(View.GONE);
				cancel_note.setText("您无法处理其他员工的订单！");
			}else{
				btn_area.setVisibility(View.VISIBLE);
			}
			
			
			//按订单状态切换显示
			if (str != null && (str.equals("待处理") || str.equals("救援中")))
			{
				cancelinfo.setVisibility(View.GONE);
				
				remarkinfo.setVisibility(View.VISIBLE);
				remark_jiantou.setVisibility(View.VISIBLE);
				remarkinfo.setClickable(true);
				
				// For active orders the outer btn_area is shown again, but when IsOPerate is 0
				// only the inner button row is hidden.
				if (rescueinfo.IsOPerate == 0){
					ll_btn_area.setVisibility(View.GONE);
				}
				btn_area.setVisibility(View.VISIBLE);
				
				if (locationed){
					distance_unit.setText("km");
					distance.setVisibility(View.VISIBLE);
					lotationinfo.setVisibility(View.GONE);
					MapView.setVisibility(View.VISIBLE);
				}else{
					distance.setText("");
					distance_unit.setText("");
					distance_unit.setHint( "定位失败");
					
					locationed = false;
					distance.setVisibility(View.GONE);
					lotationinfo.setVisibility(View.VISIBLE);
					MapView.setVisibility(View.GONE);
					location.setHint("定位失败，无位置信息");
				}
				distance_unit.setVisibility(View.VISIBLE);
				order_state.setVisibility(View.VISIBLE);
				order_state.setTextColor(getResources().getColor(R.color.cusdomdialog_green));
				
			}
			else if (str != null && (str.equals("已完成") || str.equals("完成")))
			{
				lotationinfo.setVisibility(View.VISIBLE);
				cancelinfo.setVisibility(View.GONE);
				
				MapView.setVisibility(View.GONE);
				
				remarkinfo.setVisibility(View.VISIBLE);
				
				remark_jiantou.setVisibility(View.GONE);
				remarkinfo.setClickable(false);
				btn_area.setVisibility(View.GONE);
				
				distance.setVisibility(View.GONE);
				distance_unit.setVisibility(View.GONE);
				
				order_state.setVisibility(View.VISIBLE);
				order_state.setTextColor(getResources().getColor(R.color.cusdomdialog_green));
				
			}
			else if (str != null && (str.equals("已作废") || str.equals("作废")))
			{
				lotationinfo.setVisibility(View.VISIBLE);
				cancelinfo.setVisibility(View.VISIBLE);
				
				MapView.setVisibility(View.GONE);
				
				remarkinfo.setVisibility(View.VISIBLE);
				
				remark_jiantou.setVisibility(View.GONE);
				remarkinfo.setClickable(false);
				btn_area.setVisibility(View.GONE);
				
				distance.setVisibility(View.GONE);
				distance_unit.setVisibility(View.GONE);
				
				order_state.setVisibility(View.VISIBLE);
				order_state.setTextColor(getResources().getColor(R.color.custmoer_num_gray));
			}
			//预约时间
			str = rescueinfo.OrderTime;
			if (str != null && !"".equals(str) && !str.equals("null"))
			{
				order_time.setText(str);
			}
			else
			{
				order_time.setText("");
				order_time.setHint("--");
			}
			//备注
			str = rescueinfo.Remark;
			if (str != null && !"".equals(str) && !str.equals("null"))
			{
				Remark.setText(str);
			}
			else
			{
				Remark.setText("");
				Remark.setHint("暂无备注信息");
			}
			//服务顾问
			str = rescueinfo.ServiceMan;
			if (str != null && !"".equals(str) && !str.equals("null"))
			{
				service_advicer.setText(str);
			}
			else
			{
				service_advicer.setText("");
				service_advicer.setHint("--");
			}
			// 作废原因
			str = rescueinfo.DelValue;
			if (str != null && !"".equals(str) && !str.equals("null"))
			{
				
				cancel_remark.setText(str);
			}
			else
			{
				cancel_remark.setText("");
				cancel_remark.setHint("--");
			}
			// 订单号
			str = String.valueOf(rescueinfo.OrderID);
			if (str != null && !"".equals(str) && !str.equals("null"))
			{
				order_id.setText(str);
			}
			else
			{	
				order_id.setText("");
				order_id.setHint("--");
			}
			
			//查看档案
			str = rescueinfo.HasCar;
			// The archive link appears only when HasCar is exactly "Y".
			if(str!= null && "Y".equals(str)){
				to_user_info.setVisibility(View.VISIBLE);
			}else{
				to_user_info.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 按当前位置重新获取订单详情
	 */
	private void updateUIbyData(){
		// Sends the dealer ids, the order id and the device position with longitude first and
		// latitude second. The reply goes to inDealUiListener.
		rescueinfo.getRescueOrderDetailInfo("getRescueOrderDetailInfo", CarRescueDetailActivity.this, mUser.mDealerID, mUser.mDealerUserID, OrderID,mCurrentLocation.longitude,mCurrentLocation.latitude,inDealUiListener);
	}
	
	
	// 关于地图
	public class MyLocationListenner implements BDLocationListener
	{

		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// 只在首次定位时加载数据
			if (location != null && isFirstLoc)
			{
				// Clearing the flag before loading keeps the later fixes, arriving every second,
				// from reloading the detail.
				isFirstLoc = false;
				// LatLng takes latitude first, then longitude.
				mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
				updateUIbyData();
			}
			
		}

		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}

	// 定位相关
	private BitmapDescriptor bitmap = null;
	private boolean isFirstLoc = true;
	private GeoCoder mSearch = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	private LocationClient mLocClient;
	// 定位地图相关
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private LatLng sourceLatLng;
	private long OrderID = -1;

	/**
	 * Handles the chat-state reply requested by GetChatStateTask and switches the chat button on
	 * or off.
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetTalkState = new TransportNetwork.OnBackDealUiListener()
	{
		@Override
		public void OnDealUi(CmdBack inCmdBack)
		{
			// A MessageCode of 0 means success. Any other code shows the server's MessageName in a
			// dialog.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0)
			{
				WXFansChat personList = new WXFansChat();
				int len = mChatList.mChatListStates.size();
				boolean talkstate = false;
				if (len > 0)
				{
					// Only the first chat-state entry counts. Its talkstate must equal "Y" to
					// enable chat, and an empty list leaves chat disabled.
					personList = mChatList.mChatListStates.get(0);
					String temp;
					temp = personList.talkstate;
					if (temp.equals("Y"))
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
				BaseFun.showPositiveDialog(CarRescueDetailActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	/**
	 * Sends the chat-state request off the UI thread. It is skipped when the order has no OpenID
	 * or the dealer user id is 0, and then chat stays disabled.
	 */
	private class GetChatStateTask extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				if (rescueinfo.OpenID != null && 
						!"".equals(rescueinfo.OpenID)
						&& mUser.mDealerUserID != 0)
				{
					mChatList.getChatTalkState("talkstate", CarRescueDetailActivity.this, mUser.mDealerUserID + "", rescueinfo.OpenID, mOnDataBackGetTalkState);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
	}

	private TransportNetwork.OnBackDealUiListener inDealUiListener = new TransportNetwork.OnBackDealUiListener()
	{
		@Override
		public void OnDealUi(CmdBack inCmdBack)
		{
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0)
			{
				// Copies the cancel reasons into the parallel arrays. An empty DelInfo gives
				// empty, non-null arrays, so onCancel then opens an empty list instead of the
				// error dialog.
				int len = rescueinfo.DelInfo.size();
				if (len >= 0)
				{
					filters = new String[len];
					filters_id = new int[len];
					for (int i = 0; i < len; i++)
					{
						filters[i] = rescueinfo.DelInfo.get(i).DelValue;
						filters_id[i] = rescueinfo.DelInfo.get(i).DelID;
					}
					// A value of -1 in either coordinate means the order has no position, so the
					// reverse geocode is skipped and the map overlays are left as they were.
					// Dimensions is used as the latitude.
					if (-1 != rescueinfo.Longitude && -1 != rescueinfo.Dimensions)
					{
						sourceLatLng = new LatLng(rescueinfo.Dimensions, rescueinfo.Longitude);
						mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(sourceLatLng));
						Log.e("location","001");
					}
					// The views are refreshed right after the geocode request is issued. The
					// geocode result arrives later through the listener set in onCreate.
					updateView();
				}
			}
			else
			{
				BaseFun.showPositiveDialog(CarRescueDetailActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}

	};

	/**
	 * Shared by the confirm and cancel actions. On success it reloads the whole detail with the
	 * stored device position, so status, buttons and map update together.
	 */
	private TransportNetwork.OnBackDealUiListener inDealUiListener2 = new TransportNetwork.OnBackDealUiListener()
	{
		@Override
		public void OnDealUi(CmdBack inCmdBack)
		{
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0)
			{// 操作成功，刷新数据
				updateUIbyData();
			}
			else
			{
				BaseFun.showPositiveDialog(CarRescueDetailActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	/**
	 * Opens a full-size dialog pinned to the bottom that lists the cancel reasons. Touching
	 * outside does not close it, only the cancel button or picking a row does.
	 */
	private void showListViewDialog(Context context, String[] data)
	{
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
		dialogWindow.setAttributes(lp);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		RelativeLayout root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.generallistview, null);
		ListView listview = (ListView) root.findViewById(R.id.general_listview);
		listview.setAdapter(new ArrayAdapter<String>(context, R.layout.generallistitem_tv, data));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{	
				showLoading();
				// The row position indexes filters_id, which lines up with the shown strings. The
				// request sends operation code 0 and the chosen reason id.
				rescueinfo.changeorderstate("cancelorder", CarRescueDetailActivity.this, OrderID,
						mUser.mDealerUserID, 0, filters_id[arg2], inDealUiListener2);
				dialog.cancel();
			}
		});
		Button cancelbutton = (Button) root.findViewById(R.id.btn_single);
		cancelbutton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.cancel();
			}
		});
		dialog.setContentView(root);
		dialog.show();
	}

	/**
	 * Opens driving navigation from the device position to the order in the installed map app. If
	 * the app is missing, the user is offered its store page.
	 */
	public void onMapFullScreenClick(View v){
		//调起百度地图
		//手机检测是否存在该应用
		if (isAvilible(this,"com.baidu.BaiduMap")){
			//存在该应用 导航
			try
			{
				// Intent.getIntent parses this intent: URI into an Intent aimed at the map app's
				// package. The origin is the device latitude and longitude, and the destination is
				// the order's Dimensions and Longitude.
				Intent intent = Intent.getIntent("intent://map/direction?" +
						"origin=latlng:"+mCurrentLocation.latitude+","+mCurrentLocation.longitude+"|name:我的位置&" +
						"destination="+rescueinfo.Dimensions+","+rescueinfo.Longitude+"&mode=driving&" +
						"referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
				startActivity(intent); //启动调用
			} catch (URISyntaxException e)
			{
				e.printStackTrace();
			}	
		}
		else
		{
			//没有指定的应用 请去应用市场下载
			BaseFun.showCustomDoubleDialog(this, "未检测到百度地图", "前往应用市场下载？", "确定", "取消", new BaseFun.CustomDialogInterface()
			{
				@Override
				public void onRightProcess()
				{					
				}
				@Override
				public void onLeftProcess()
				{
					// The market: URI opens the app's page in whatever store app handles it.
					Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap"); 
					Intent intent = new Intent(Intent.ACTION_VIEW,uri); 
					startActivity(intent); 										
				}
			});
		}	
	}
	
	public void onBackClick(View v)
	{
		finish();
	}

	/**
	 * Asks for confirmation, then opens the dialer prefilled with the shown number. ACTION_DIAL
	 * does not place the call itself.
	 */
	public void onCallClick(View v)
	{
		BaseFun.showCustomDoubleDialog(CarRescueDetailActivity.this, "", "确定要拨打"
				+ phone_num.getText() + "吗？", "确定", "取消",
				new BaseFun.CustomDialogInterface()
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
	 * Works like onCallClick, but the prompt shows only the number and the confirm button is
	 * labelled "呼叫".
	 */
	public void onCall(View v)
	{
		BaseFun.showCustomDoubleDialog(CarRescueDetailActivity.this, "", phone_num.getText().toString(), "呼叫", "取消",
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

	/**
	 * Builds the chat partner from the order's OpenID and nickname and the dealer user id, with
	 * status 0, then opens the chat screen.
	 */
	public void onChat(View v)
	{
		Person person = new Person();
		person.setOpenid(rescueinfo.OpenID);
		person.setUser_id(mUser.mDealerUserID+"");
		person.setNick(rescueinfo.UserNickName);
		person.setStatus(0);
		Intent toChatIntent = new Intent(CarRescueDetailActivity.this, CFTChatActivity.class);
		toChatIntent.putExtra("person", person);
		startActivity(toChatIntent);
	}

	public void onCancel(View v)
	{
		// filters is null until a detail load succeeds, and then the dialog is replaced by an
		// error message.
		if (filters != null)
		{
			showListViewDialog(CarRescueDetailActivity.this, filters);
		}
		else
		{
			BaseFun.showPositiveDialog(CarRescueDetailActivity.this, "数据错误：暂无作废原因选项！");
		}
	}
	
	//救援中 重新派单
	public void onResend(View v){
		Intent intent = new Intent(CarRescueDetailActivity.this, DealResendActivity.class);
		intent.putExtra("mOrderType", DealResendActivity.RESCUE);
		intent.putExtra("mOrderID", ""+OrderID);
		startActivityForResult(intent, 200);
	}
	//受理或完成
	public void onConfirm(View v){
		// The left button sends "confirm" with the opt_code chosen in updateView and reason id 0.
		// The reply goes to inDealUiListener2.
		BaseFun.showCustomDoubleDialog(CarRescueDetailActivity.this, "", opt_msg, "确定", "取消",
				new BaseFun.CustomDialogInterface()
				{
					@Override
					public void onRightProcess()
					{
					}
					@Override
					public void onLeftProcess()
					{
						rescueinfo.changeorderstate("confirm", CarRescueDetailActivity.this, OrderID, mUser.mDealerUserID, opt_code, 0, inDealUiListener2);
					}
				});

	}

	/**
	 * 窗口返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Re-enables the remark row, which its click listener disabled, whatever the result.
		remarkinfo.setClickable(true);
		if (requestCode == 100 )
		{
			// Only result code 23 with data counts as a saved edit. The new text is read from the
			// "value" extra and sent as the order remark.
			if (resultCode == 23 && data != null)
			{
				showLoading();
				String str = data.getExtras().getString("value");
				rescueinfo.changeorderremark("REMARK", CarRescueDetailActivity.this,OrderID, mUser.mDealerUserID, str, mOnDataBackRemark);
			}
		}else if (requestCode == 200 && resultCode==-1){
			service_advicer.setText(mUser.mNickName==null||"".equals(mUser.mNickName)?"--":mUser.mNickName);
			finish();
		}
	}

	public TransportNetwork.OnBackDealUiListener mOnDataBackRemark = new TransportNetwork.OnBackDealUiListener()
	{
		public void OnDealUi(CmdBack inCmdBack)
		{
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0)
			{	
				// On success the detail is reloaded and the spinner shown again, and
				// inDealUiListener dismisses it when the reload returns.
				updateUIbyData();
				showLoading();
			}
			else
			{
				// On failure the dialog's left button closes the whole screen.
				BaseFun.showCustomSingleDialog(CarRescueDetailActivity.this, "", inCmdBack.mCmdBackMesg.MessageName, new BaseFun.CustomDialogInterface()
				{
					@Override
					public void onRightProcess()
					{						
					}
					@Override
					public void onLeftProcess()
					{
						CarRescueDetailActivity.this.finish();
					}
				});
			}
		}
	};
	
	//检查是否存在应用
	private boolean isAvilible(Context context, String packageName){
		//获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		//获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		//用于存储所有已安装程序的包名
		List<String> packageNames = new ArrayList<String>();
		//逐一取出包名，存入packageNames中
		if(packageInfos != null){
			// Collects the name of every installed package. A null list leaves the name list
			// empty, so the check returns false.
			for(int i = 0; i < packageInfos.size(); i++){
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		//判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
		return packageNames.contains(packageName);
	}
}
