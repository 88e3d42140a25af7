/*
 * Lists packages for one WeChat fan's car and returns the one the dealer picks to the calling
 * screen. initData reads the fan id and requests the fan's car list. On success,
 * mOnDataBackCarlist calls getBaoYangTaoCan to choose the default car and request that car's
 * packages, and mOnDataBackTaocanlist then refreshes the list or shows the no-data view. The
 * switch button opens BaoYangCarListActivity, and onActivityResult passes the chosen car id back
 * into getBaoYangTaoCan. initData must run before initView because the adapter is built on
 * mBYTCList.ComboList, and later changes to that list only reach the screen through
 * notifyDataSetChanged.
 */
package com.drarono.cftdealer.activity.message;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.BaoYangTaoCanInfo;
import com.engine.data.BaoYangTaoCanList;
import com.engine.data.WXFansCarInfo;
import com.engine.data.WXFansCarList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.fragment.ShareCarmodelsAdapter;
import com.drarono.cftdealer.adapter.message.BaoYangTaoCanListAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;

public class BaoYangTaoCanListActivity extends BaseActivity {
	/**
	 * Used as the request code when the car picker is started, and checked again in
	 * onActivityResult.
	 */
	public static final int RESULT_CODE = 110;
	
	/**
	 * Keys of the result extras that onSend fills; KEY_WX_FANS_ID is also read from the incoming
	 * intent and forwarded to the car picker.
	 */
	public static final String KEY_BYTC_ID = "baoyagntaocan_id";
	public static final String KEY_BYTC_NAME = "baoyagntaocan_name";
	public static final String KEY_BYTC_IMG_PATH = "baoyagntaocan_local_img_path";
	public static final String KEY_BYTC_CAR_MILEAGE = "baoyagntaocan_car_mileage";
	public static final String KEY_WX_FANS_CAR_ID = "wx_fans_car_id";
	public static final String KEY_WX_FANS_ID = "wx_fans_id";
	
	private ListView mNoticeListView;
	private BaoYangTaoCanListAdapter mAdapter;
	private RelativeLayout lv_nodata;
	protected BaoYangTaoCanList mBYTCList;
	private String wxfansID;

	private Button rl_send;
	private TextView btn_sw,tv_carname;
	/**
	 * -1 means no car is chosen, and getBaoYangTaoCan then sends no package request.
	 */
	private int wxfansCarID;
	private WXFansCarList mWXFansCarList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoyangtaocan_list_activity);
		initData();
		initView();
	}

	private void initData() {
		initBaseData();
		initProgress();
		// Nothing is requested without a fan id. The package list is made either way, as the
		// adapter's (then empty) rows; the car list only here.
		wxfansID = IntentUtils.getStringExtra(getIntent(), KEY_WX_FANS_ID);
		mBYTCList = new BaoYangTaoCanList(this);
		if (wxfansID != null) {
			mWXFansCarList = new WXFansCarList(this);
			mWXFansCarList.GetWXFansCarList("mWXFansCarList", this, mUser.mDealerID, wxfansID, mOnDataBackCarlist);
			// The loading indicator is shown after the request starts; both callbacks cancel it
			// first thing.
			showLoading();
			hideEmptyView();
		}
	}



	private void initView() {
		rl_send = (Button) findViewById(R.id.rl_send);
		btn_sw = (TextView) findViewById(R.id.btn_sw);
		tv_carname = (TextView) findViewById(R.id.car_type);
		lv_nodata = (RelativeLayout) findViewById(R.id.lv_nodata);
		mNoticeListView = (ListView) findViewById(R.id.lv_taocanlist);
		mNoticeListView.setDivider(new ColorDrawable(getResources().getColor(R.color.cft_list_devider_line_gray)));
		mNoticeListView.setDividerHeight(1);
		btn_sw.setOnClickListener(switchCarListener);
		// The adapter shares the ComboList instance itself, so clearing or filling that list
		// changes the rows directly.
		mAdapter = new BaoYangTaoCanListAdapter(this, mBYTCList.ComboList);
		mNoticeListView.setAdapter(mAdapter);
		mAdapter.setCheckStatusLisener(new ShareCarmodelsAdapter.ICheckStatus() {

			@Override
			public void onCheck(boolean ischecked) {
				// Send stays enabled only while a package is checked.
				rl_send.setEnabled(ischecked);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(isLoading()) cancelLoading();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mNoticeListView = null;
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		setContentView(R.layout.null_layout);
	}

	/*
	 * 获取车辆信息的listener
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackCarlist = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			// MessageCode 0 marks success; any other code shows the returned MessageName in a
			// dialog and leaves the views as they were.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				if (mWXFansCarList.CarList.size() >0) {
					hideEmptyView();
					btn_sw.setVisibility(View.VISIBLE);
					// With byid false the id -1 is ignored and the default car is chosen instead.
					getBaoYangTaoCan(-1,false);
				} else {
					// A fan with no cars gets the empty view and no switch button, so no package
					// request is ever made.
					showEmptyView();
					btn_sw.setVisibility(View.GONE);
				}
			} else
				BaseFun.showPositiveDialog(BaoYangTaoCanListActivity.this, inCmdBack.mCmdBackMesg.MessageName);
		}
	};

	/*
	 * 获取套餐数据的listener
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackTaocanlist = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mAdapter.notifyDataSetChanged();
				// The rows are counted after the refresh, so a successful reply with zero packages
				// still shows lv_nodata.
				if (mAdapter.getCount() == 0) {
					lv_nodata.setVisibility(View.VISIBLE);
					mNoticeListView.setVisibility(View.GONE);
				} else {
					lv_nodata.setVisibility(View.GONE);
					mNoticeListView.setVisibility(View.VISIBLE);
				}
			} else
				BaseFun.showPositiveDialog(BaoYangTaoCanListActivity.this, inCmdBack.mCmdBackMesg.MessageName);
		}
	};
	
	/**
	 * Keeps the last matched car across calls; it is only overwritten when a lookup finds a car.
	 */
	private WXFansCarInfo car = null;
	/**
	 * With byid true, carid must equal a car's CustomCarID; otherwise the first car with IsDefault
	 * "Y" is taken, falling back to the first car in the list.
	 */
	protected void getBaoYangTaoCan(long carid,boolean byid) {
		wxfansCarID = -1;
		if(byid){//根据CarListView的selectID来获取
			for( WXFansCarInfo m : mWXFansCarList.CarList){
				if(m.CustomCarID==carid){
					wxfansCarID = (int) m.CustomCarID;	
					car = m;
					break;
				}
			}
		}else{//根据Default来获取
			for( WXFansCarInfo m : mWXFansCarList.CarList){
				if(m.IsDefault.equals("Y")){
					wxfansCarID = (int) m.CustomCarID;	
					car = m;
					break;
				}
			}
			//如果用户车型列表里面没有Default="Y"的车，则对wxfansCarID进行默认赋值
			if(-1 == wxfansCarID && mWXFansCarList.CarList.size() >0){
				wxfansCarID = (int) mWXFansCarList.CarList.get(0).CustomCarID;
				car = mWXFansCarList.CarList.get(0);
			}
		}
		//获取车型的品牌、车系和车型然后显示
		if(car != null){
			String str = car.BrandName + " " + car.SerialName + " " +car.CarName;
			// Plain concatenation of three nulls would show "null null null", so that case gets an
			// empty text with a "--" hint.
			if(car.BrandName == null && car.SerialName == null && car.CarName == null){
				tv_carname.setText("");
				tv_carname.setHint("--");
			}else{
				tv_carname.setText(str);
			}
		}
		// The list stays hidden until mOnDataBackTaocanlist decides what to show.
		lv_nodata.setVisibility(View.VISIBLE);
		mNoticeListView.setVisibility(View.GONE);
		if (-1 != wxfansCarID) {
			// Old packages are cleared before the new request so the previous car's rows are not
			// shown meanwhile.
			mBYTCList.ComboList.clear();
			mAdapter.notifyDataSetChanged();
			mBYTCList.GetChatComboMsgList("GetChatComboMsgList", this, mUser.mDealerID, wxfansID, wxfansCarID, mOnDataBackTaocanlist);
		}
	}

	private void showEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.VISIBLE);
	}

	private void hideEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}

	/*
	 * 发送当前选中的套餐给关注用户
	 */
	public void onSend(android.view.View v) {
		// Nothing happens when no package is checked.
		final BaoYangTaoCanInfo mItem = mAdapter.getCheckedindex();
		if (mItem != null) {
			BaseFun.showCustomDoubleDialog(this, "", "您是要将"+mItem.GoodsName+"发送给客户吗？", "取消", "确定", new BaseFun.CustomDialogInterface() {

				@Override
				public void onRightProcess() {
					Intent data = new Intent();
					data.putExtra(KEY_BYTC_ID, mItem.GoodsID);
					data.putExtra(KEY_BYTC_NAME, mItem.GoodsName);
					data.putExtra(KEY_BYTC_IMG_PATH, mItem.ImgUrl);
					// The mileage comes from the list object, not from the chosen package.
					data.putExtra(KEY_BYTC_CAR_MILEAGE, mBYTCList.Mileage);
					data.putExtra(KEY_WX_FANS_CAR_ID, wxfansCarID);
					BaoYangTaoCanListActivity.this.setResult(RESULT_OK, data);
					finish();
				}

				@Override
				public void onLeftProcess() {
				}
			});

		}
	}
	
	private View.OnClickListener switchCarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The selection is reset before switching, because the package list will be reloaded
			// for another car.
			rl_send.setEnabled(false);
			mAdapter.setCheckedindex(-1);
			Intent intent = new Intent(BaoYangTaoCanListActivity.this, BaoYangCarListActivity.class);
			intent.putExtra(KEY_WX_FANS_ID, wxfansID);
			startActivityForResult(intent, RESULT_CODE);
		}
	};
	
	@Override
	public void onBack(View v) {
		finish();
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		if( requestCode == RESULT_CODE && resultCode == RESULT_OK && data != null ){ 
			// A missing extra gives -1; unless some car has id -1, no match is found, wxfansCarID
			// stays -1 and no request is sent.
			long carid = data.getLongExtra("baoyangcar_id", -1);
			getBaoYangTaoCan(carid,true);
		}
	}
}
