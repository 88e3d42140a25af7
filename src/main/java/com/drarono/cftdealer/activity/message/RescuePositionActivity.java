/*
 * Shows where a rescue request came from on a map and lets the user call the requester or start
 * driving directions to that spot. onCreate parses the "|m|"-separated intent string into a
 * RescueInfo, fills the name and phone views, then starts periodic location updates. The first
 * non-null fix stores the device position and triggers a reverse geocode of the rescue point. The
 * geocode callback centers the map there and draws a marker with an address label. Navigation
 * needs that stored device fix. onDestroy releases the geocoder, the map and the location client.
 */
package com.drarono.cftdealer.activity.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") public class RescuePositionActivity extends BaseActivity {
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private BitmapDescriptor bitmap = null;
	/**
	 * Cleared on the first non-null fix, so the reverse geocode runs once even though fixes keep
	 * arriving every second.
	 */
	private boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Set by updateUIbyData just before the reverse geocode starts, and read back in the geocode
	 * callback for the camera, marker and label.
	 */
	private LatLng sourceLatLng;
	
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private GeoCoder mSearch = null;
	
	private String RescueStr, NickName;
	public RescueInfo rescueinfo;
	private LatLng  mCurrentLocation;
	private LinearLayout MapView,mCallLayout,mNavigationLayout;
	private TextView mUserName,mNickName,mPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialized before the layout that contains the map view is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.rescue_position_activity);

		// initData must run first because updateView reads rescueinfo. initView must precede
		// updateView because updateView writes to the view fields it looks up.
		initData();
		
		initView();
		updateView();

		// 获取地图控件引用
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
		// Requests a fix every 1000 ms; MyLocationListenner ignores every fix after the first.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				Log.e("location", "002");
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(RescuePositionActivity.this, "抱歉，未能找到结果",
							Toast.LENGTH_LONG).show();
					return;
				}
				// 改变地图状态
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(
						sourceLatLng, 19.0f);
				mBaiduMap.setMapStatus(msu);
				OverlayOptions mMarkerOption = new MarkerOptions()
						.position(sourceLatLng).icon(bitmap);
				OverlayOptions mTextOption;
				
				// Falls back to a single space whenever the address is null, empty, the literal
				// text "null", or reading it throws.
				String addr = " ";
				try {
					addr = result.getAddress();
					Log.e("location", addr);
					if (addr == null || "".equals(addr)
							|| "null".equals(addr)) {
						addr = " ";
					}
				} catch (Exception e) {
					addr = " ";
				}
				mTextOption = new TextOptions().bgColor(0xAAAAAA)
						.fontSize(30).fontColor(0xFF222222).text(addr)
						.rotate(0).position(sourceLatLng);
				// Marker and address text are both anchored at sourceLatLng, so the label sits on
				// the marker.
				mBaiduMap.addOverlay(mMarkerOption);
				mBaiduMap.addOverlay(mTextOption);
			}


			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				Log.e("location", "003");
			}

		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// 在activity执行onResume时执行mMapView. onResume
		mMapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause
		mMapView.onPause();

		// Dismisses any loading indicator still shown when the screen leaves the foreground.
		if (isLoading()) {
			cancelLoading();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mSearch.destroy();
		
		mCurrentLocation = null;
		// 在activity执行onDestroy时执行mMapView. onDestroy
		mMapView.onDestroy();
		// MapView here is the LinearLayout container found in initView, not the map widget
		// mMapView that was destroyed just above.
		MapView.removeAllViews();
		bitmap = null;
		mBaiduMap = null;
		MapView = null;

		// 退出时销毁定位
		mLocClient.stop();

		// Swaps in an empty layout so the destroyed views are no longer referenced by the window.
		setContentView(R.layout.null_layout);
	}
	
		
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			
			// 仅在首次定位时解析求助位置
			if (isFirstLoc) {
				isFirstLoc = false;
				mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
				updateUIbyData();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}
	
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		initBaseData();
		initProgress();

		Intent intent = getIntent();
		RescueStr = IntentUtils.getStringExtra(intent, "RescueStr");
		NickName  = IntentUtils.getStringExtra(intent, "NickName");
		
		// Expects five fields: latitude, longitude, openid, username and phone. Example:
		// "31.2|m|121.4|m|x|m|Name|m|138" gives lat 31.2, lon 121.4, openid "x", username "Name",
		// phone "138". The limit of 5 leaves any later separator inside the phone field. The
		// nickname comes from its own extra, shown as "--" when absent.
		if(RescueStr!=null){
			String[] ary = RescueStr.split("\\|m\\|", 5);
			rescueinfo = new RescueInfo();
			rescueinfo.latitude = (ary[0] == null ? Double.parseDouble("") : Double.parseDouble(ary[0]));
			rescueinfo.longitude = (ary[1] == null ? Double.parseDouble("") : Double.parseDouble(ary[1]));
			rescueinfo.openid = (ary[2] == null ? "" : ary[2]);
			rescueinfo.username = (ary[3] == null ? "--" : ary[3]);
			rescueinfo.phone = (ary[4] == null ? "" : ary[4]);
			rescueinfo.nickname = (NickName==null?"--":NickName);
		}

	}
	
	private void initView(){
		// Container layout for the map, cleared of its child views in onDestroy.
		MapView = (LinearLayout) findViewById(R.id.MapView);
		
		mUserName = (TextView) findViewById(R.id.tv_username);
		mNickName = (TextView) findViewById(R.id.tv_nickname);
		mPhone = (TextView) findViewById(R.id.tv_phone);
		mCallLayout = (LinearLayout) findViewById(R.id.layout_custom_calling);
		mCallLayout.setOnClickListener(mOnCallClick);
		mNavigationLayout = (LinearLayout) findViewById(R.id.layout_navigation);
		mNavigationLayout.setOnClickListener(mOnNavigationClick);
	}
	
	/**
	 * Empty username or nickname is shown as "--". An empty phone shows a placeholder text and
	 * disables the call button's background and click.
	 */
	private void updateView(){
		if (rescueinfo != null){
			String str ;
			if("".equals(rescueinfo.username)) 
				 str = "--";
			else str = rescueinfo.username;
			mUserName.setText(str);
			
			if("".equals(rescueinfo.nickname))  
				 str = "--";
			else str = rescueinfo.nickname;
			mNickName.setText("(" + str + ")");
			
			if("".equals(rescueinfo.phone)){
				str = "暂无联系方式";
				mCallLayout.setBackgroundResource(R.drawable.button_bg_disabled);
		        mCallLayout.setClickable(false);
			}else {
				str = rescueinfo.phone;
				mCallLayout.setBackgroundResource(R.drawable.selector_button_bg_green);
		        mCallLayout.setClickable(true);
			}
			mPhone.setText(str);
		}
	}
	
	private void updateUIbyData(){
		// A value of -1 in either coordinate means there is no rescue position, so nothing is
		// geocoded. Otherwise the result arrives in the listener set in onCreate.
		if(rescueinfo == null || (-1. == rescueinfo.longitude) || (-1. == rescueinfo.latitude)){
			return;
		}else{
			sourceLatLng = new LatLng(rescueinfo.latitude, rescueinfo.longitude);
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(sourceLatLng));
			Log.e("location", "001");
		}
	}
	
	/**
	 * 打开地图导航，查看路径
	 * */
	public void onMapFullScreenClick(View v) {
		// Builds a direction intent with the current device fix as origin and the rescue
		// coordinates as destination in driving mode. If the map app's package is not installed,
		// it offers a dialog whose left button opens its market page.
		if (mCurrentLocation == null) {
			Toast.makeText(this, "正在定位，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		if (isAvilible(this,"com.baidu.BaiduMap")){      
			try {
				Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:"
				+mCurrentLocation.latitude+","+mCurrentLocation.longitude+"|name:我的位置"
				+"&destination=" +rescueinfo.latitude+","+rescueinfo.longitude+"&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			 	startActivity(intent);
	        } catch (URISyntaxException e) {
				e.printStackTrace();
	        }
		}else{
			BaseFun.showCustomDoubleDialog(this, "未检测到百度地图", "前往应用市场下载？","确定","取消", new com.drarono.cftdealer.pub.BaseFun.CustomDialogInterface() {
					@Override
					public void onLeftProcess() {
						Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
						Intent it = new Intent(Intent.ACTION_VIEW, uri);  
						startActivity(it);
					}
					@Override
					public void onRightProcess() {
					}
				});
	    }
	}
	
	/**
	 * Back button handler; just closes the screen.
	 */
	public void onBackClick(View v) {
        finish();
    }
	
	/**
	 * The dialog shows whatever mPhone currently displays. Its left button opens the dialer
	 * prefilled with that text via ACTION_DIAL, which does not place the call itself.
	 */
	public void onCall(View v){
		String info = mPhone.getText().toString();
		BaseFun.showCustomDoubleDialog(this, "", info ,"呼叫","取消", new com.drarono.cftdealer.pub.BaseFun.CustomDialogInterface() {
			@Override
			public void onLeftProcess() {
				Uri uri = Uri.parse("tel:" + mPhone.getText().toString());  
				Intent it = new Intent(Intent.ACTION_DIAL, uri);  
				startActivity(it);
			}
			
			@Override
			public void onRightProcess() {}
		});
	}
	
	/**
	 * Collects every installed package name and checks whether the given one is among them. A null
	 * package list yields false.
	 */
	private boolean isAvilible(Context context, String packageName){
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }
	
	/**
	 * Holds the fields parsed from the RescueStr extra in initData.
	 */
	private class RescueInfo{
		public double latitude;
		public double longitude;
		public String openid;
		public String username;
		public String nickname;
		public String phone;
	}
	
	/**
	 * The call and navigation layouts reuse the same handlers as onCall and onMapFullScreenClick.
	 */
	private View.OnClickListener mOnCallClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onCall(v);
		}
	};
	private View.OnClickListener mOnNavigationClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onMapFullScreenClick(v);
		}
	};
}
