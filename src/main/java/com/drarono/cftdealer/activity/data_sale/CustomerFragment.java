/*
 * Shows customer statistics for one dealer in a fragment of SaleDataActivity: summary counts, a
 * bar for each customer type scaled to the largest percentage, and a ranked strip of car series.
 * The dealer ID and a DataType of 1 or 2 come from the fragment arguments. initData sets the
 * labels and sends the matching request, getCustomC for 1 and getCustomQ for 2, and both are
 * answered by mOnBackGetCustomQ. That callback copies the returned lists and calls showData, which
 * rebuilds both layouts from mCustomData each time. Screen width, read once in onCreateView, sizes
 * the bars and the car tiles.
 */
package com.drarono.cftdealer.activity.data_sale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.BUSaleData_Custom;
import com.engine.data.PUResourceList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.fragment.BaseFragment;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.CustomType;
import com.drarono.model.SerialRank;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CustomerFragment extends BaseFragment {

	public SaleDataActivity saleActivity;

	public BUSaleData_Custom mCustomData;
	public ArrayList<SerialRank> mSerialList = null;
	public ArrayList<CustomType> mTypeList = null;

	private LinearLayout mCustomTypeLayout;
	private LinearLayout mIntentCarLayout;
	private LinearLayout mCarCountLayout;
	private TextView mCustomerCount; //潜客、车主信息总数
	private TextView mCustomType; //客户类型名称（潜客、车主）
	private TextView mPhoneCount; 
	private TextView mConsultantCount; 
	private TextView mCarCount; 
	private LinearLayout mLineCar;
	private TextView mTotalRemark;//潜客类型、车主客户下次保养计划备注信息
	private TextView mCarRemark;

	private int DealerID,DataType;
	private int screenWidth;
	/**
	 * maxPercent is recomputed for each reply, while percentLength caches the pixel length of a
	 * full bar.
	 */
	private double maxPercent;
	private int percentLength;

	private LayoutInflater minflater;

	/**
	 * These row views are temporaries: each loop iteration in showData reassigns them, so after a
	 * rebuild they refer to the last row added.
	 */
	private View intentCarView, typeView;
	private ImageView vCarImage; //车辆图片
	private TextView vCarName; //车辆名称
	private TextView vCarCount; //车辆数量
	private LinearLayout vRankLayout; //排行图标
	private TextView vRankNum; //排行序号

	private LinearLayout vCarLayout;
	private LinearLayout vPercentLayout;
	private LinearLayout vAllPercentLayout;
	private TextView vCustomType;
	private TextView vCustomCount;
	private TextView vPercent;

	public TransportNetwork.OnBackDealUiListener mOnBackGetCustomQ = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// Loading is cancelled before the code check so the indicator clears on both success
			// and error.
			saleActivity.cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// A list is copied only when it is non-empty, so an empty reply leaves the
				// previous entries in mTypeList or mSerialList. showData reads mCustomData
				// directly, not these copies.
				if (mCustomData.typeList.size() > 0) {
					mTypeList.clear();
					for (int i = 0; i < mCustomData.typeList.size(); i++) {
						CustomType vCustomType = mCustomData.typeList.get(i);
						mTypeList.add(vCustomType);
					}
				}
				if (mCustomData.serialList.size() > 0) {
					mSerialList.clear();
					for (int i = 0; i < mCustomData.serialList.size(); i++) {
						SerialRank vSerialRank = mCustomData.serialList.get(i);
						mSerialList.add(vSerialRank);
					}
				}
				showData();
			} else {
				BaseFun.showPositiveDialog(saleActivity,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set here because onAttach runs before onCreateView, whose getScreen call needs the
		// activity.
		saleActivity = (SaleDataActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new data holder is created each time the view is created; the callback and showData
		// read the results from this object.
		mCustomData = new BUSaleData_Custom();
		minflater = inflater;
		Bundle bundle = getArguments();
		// Arguments are required, because getArguments returns null when none were set.
		DealerID = bundle.getInt("DealerID");
		DataType = bundle.getInt("DataType");
		getScreen();

		return inflater.inflate(R.layout.fragment_customer, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void initView() {
		mCustomType = (TextView) findViewById(R.id.tv_custom_name);
		mCustomerCount = (TextView) findViewById(R.id.tv_customer_count);
		mPhoneCount = (TextView) findViewById(R.id.tv_phone_count);
		mConsultantCount = (TextView) findViewById(R.id.tv_consultant_count);
		mCarCount = (TextView) findViewById(R.id.tv_car_count);
		mCustomTypeLayout = (LinearLayout) findViewById(R.id.ll_custom_type);
		mIntentCarLayout = (LinearLayout) findViewById(R.id.ll_intent_car);
		mLineCar = (LinearLayout) findViewById(R.id.line_car_count);
		mCarCountLayout = (LinearLayout) findViewById(R.id.ll_car_count);
		mTotalRemark = (TextView) findViewById(R.id.total_remark);
		mCarRemark = (TextView) findViewById(R.id.car_remark);

	}

	@Override
	public void initData() {
		// The lists are created here, before the request, because the callback clears and fills
		// them. The views labelled below must already have been found by initView.
		mSerialList = new ArrayList<SerialRank>();
		mTypeList = new ArrayList<CustomType>();

		// Any DataType other than 1 or 2 sends no request and leaves the labels unset.
		if (DataType == 1) {
			mCustomType.setText("车主");
			mLineCar.setVisibility(View.GONE);
			mCarCountLayout.setVisibility(View.GONE);
			mTotalRemark.setText("下次养护");
			mCarRemark.setText("保有车辆排行");
			
			saleActivity.showLoading();
			mCustomData.getCustomC("CustomC", saleActivity, DealerID, mOnBackGetCustomQ);
		} else if (DataType == 2) {
			mCustomType.setText("潜客");
			mLineCar.setVisibility(View.VISIBLE);
			mCarCountLayout.setVisibility(View.VISIBLE);
			mTotalRemark.setText("潜客类型");
			mCarRemark.setText("意向车型排行");
			
			saleActivity.showLoading();
			mCustomData.getCustomQ("CustomQ", saleActivity, DealerID, mOnBackGetCustomQ);

		}

	}

	@Override
	public void initNetData() {

	}

	@Override
	public void setEventListener() {


	}

	public void showData() {
		mCustomerCount.setText(mCustomData.Sum + "");
		mPhoneCount.setText(mCustomData.Phone + "");
		mConsultantCount.setText(mCustomData.Adviser + "");
		mCarCount.setText(mCustomData.IntentCar + "");

		// Rows are removed first so each reply replaces the rows from a previous one instead of
		// adding to them.
		mCustomTypeLayout.removeAllViews();
		if (mCustomData.typeList != null) {
			maxPercent = 0;
			for (int i = 0; i < mCustomData.typeList.size(); i++) {
				CustomType type = mCustomData.typeList.get(i);
				// maxPercent is reset before this loop, so it keeps the largest percent seen
				// in the current response.
				if(type.Percent > maxPercent){
					maxPercent  = type.Percent;
				}	
			}
			// percentLength is fixed at two thirds of the screen width the first time and kept
			// afterwards; a 1080-pixel screen gives 720.
			if (percentLength == 0){
				percentLength = screenWidth*2/3;
			}
			
			for (int i = 0; i < mCustomData.typeList.size(); i++) {
				CustomType type = mCustomData.typeList.get(i);
				typeView = (LinearLayout) minflater.inflate(
						R.layout.fragment_customer_type, null);
				vCustomType = (TextView) typeView
						.findViewById(R.id.tv_custom_type);
				vCustomCount = (TextView) typeView
						.findViewById(R.id.tv_custom_count);
				vAllPercentLayout = (LinearLayout) typeView
						.findViewById(R.id.ll_all_percent);
				vPercentLayout = (LinearLayout) typeView
						.findViewById(R.id.ll_percent);
				vPercent = (TextView) typeView.findViewById(R.id.tv_percent);
				double percent = type.Percent;
				// Bars scale relative to the largest percent, not to 100. With percents 40 and 10
				// and a 720-pixel full bar, the lengths are 720 and 180. If every percent is 0,
				// 0/0 gives NaN, which the int cast turns into 0.
				int length = (int) ((percent / maxPercent) * percentLength);
				

				ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(length,
						ViewGroup.LayoutParams.MATCH_PARENT);

				vPercentLayout.setLayoutParams(params);
				vCustomType.setText(type.TypeName);
				// The unit suffix depends on DataType; for any other value the count text stays as
				// inflated.
				if (DataType==2){
				vCustomCount.setText(type.TypeNum + "人");
				}
				if (DataType==1){
					vCustomCount.setText(type.TypeNum + "辆");
				}
				vPercent.setText(type.Percent + "%");

				mCustomTypeLayout.addView(typeView);
			}

		}
		mIntentCarLayout.removeAllViews();
		if (mCustomData.serialList != null) {
           //屏幕宽度按3.5等分计算车的外观
			int carWidth = (int)((screenWidth - 30)/3.5);//30：控制两边灰色距离
			int carHigh = carWidth*2/3;
			
			// One params instance is shared by every tile, so all tiles get the same size.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(carWidth,ViewGroup.LayoutParams.WRAP_CONTENT);

			ViewGroup.LayoutParams iparams = new RelativeLayout.
					LayoutParams(carWidth - 20,carHigh);

			for (int i = 0; i < mCustomData.serialList.size(); i++) {
				SerialRank carList = mCustomData.serialList.get(i);

				intentCarView = (LinearLayout) minflater.inflate(
						R.layout.fragment_customer_car, null);
				vCarImage = (ImageView) intentCarView.findViewById(R.id.iv_car);
				vCarName = (TextView) intentCarView.findViewById(R.id.tv_car_name);
				vCarCount = (TextView) intentCarView.findViewById(R.id.tv_car_count);
				vRankNum = (TextView) intentCarView.findViewById(R.id.rank_num);
				vRankLayout = (LinearLayout) intentCarView.findViewById(R.id.rank_icon);
				vCarLayout = (LinearLayout) intentCarView.findViewById(R.id.ll_car);

				vCarLayout.setLayoutParams(params);
				vCarImage.setLayoutParams(iparams);
				
				PUResourceList.setImageStatic(saleActivity, vCarImage, R.drawable.car,
						carList.ImgUrl, 150, 100, false);
				
				vCarName.setText(carList.SerialName);
				if (DataType==2){
				vCarCount.setText(carList.SerialNum + "人");
				}
				if (DataType==1){
					vCarCount.setText(carList.SerialNum + "辆");
				}
				vRankNum.setText(carList.SerialOrder+"");
				// Ranks 1 to 3 get the paiming123 background, and every later rank gets
				// paiming456.
				if (carList.SerialOrder <= 3) {
					vRankLayout.setBackgroundResource(R.drawable.paiming123);
				} else {
					vRankLayout.setBackgroundResource(R.drawable.paiming456);
				}
				mIntentCarLayout.addView(intentCarView);
			}
		}

	}
	/**
	 * Only the width is stored; it feeds percentLength and the car tile size in showData.
	 */
	public void getScreen(){
		WindowManager wm = (WindowManager) saleActivity.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
	}

}
