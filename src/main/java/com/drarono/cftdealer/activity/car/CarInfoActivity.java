/*
 * Fills a read-only car screen from intent extras. onCreate sets the layout, then initView binds
 * the nine text views, and initViewData reads the extras and writes each value through setText.
 * initView must run before initViewData, because initViewData writes to the fields that initView
 * fills.
 */
package com.drarono.cftdealer.activity.car;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.engine.data.BUOrder;

/**
 * 车辆信息: the customer's car as the order details know it. The order details pass the order as
 * JSON ("BUOrder", BUOrder.toJsonString), the mileage already in 万公里 ("Mileage"), and the car and
 * dealer ids ("CustomCarID", "DealerID") as text. Missing values show as "--".
 */
public class CarInfoActivity extends BaseActivity {

	private static final String NONE = "--";

	private TextView mCarFullName;
	private TextView mBrandName;
	private TextView mSerialName;
	private TextView mGroupName;
	private TextView mPlateNumber;
	private TextView mMileage;
	private TextView mUserName;
	private TextView mPhone;
	private TextView mCarId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uic_car_info);
		initBaseData();
		initView();
		initViewData();
	}

	private void initView() {
		Button vBack = (Button) findViewById(R.id.uic_car_back);
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCarFullName = (TextView) findViewById(R.id.uic_car_full_name);
		mBrandName = (TextView) findViewById(R.id.uic_car_brand);
		mSerialName = (TextView) findViewById(R.id.uic_car_serial);
		mGroupName = (TextView) findViewById(R.id.uic_car_group);
		mPlateNumber = (TextView) findViewById(R.id.uic_car_plate);
		mMileage = (TextView) findViewById(R.id.uic_car_mileage);
		mUserName = (TextView) findViewById(R.id.uic_car_owner);
		mPhone = (TextView) findViewById(R.id.uic_car_phone);
		mCarId = (TextView) findViewById(R.id.uic_car_id);
	}

	/**
	 * If the order string is missing or empty, vOrder stays null, so every order field falls
	 * through to setText(null) and shows the placeholder. The mileage and the car id are read and
	 * shown on their own, whether or not an order was parsed.
	 */
	private void initViewData() {
		String vJsonOrder = getIntent().getStringExtra("BUOrder");
		String vMileage = getIntent().getStringExtra("Mileage");
		String vCarId = getIntent().getStringExtra("CustomCarID");
		BUOrder vOrder = null;
		if (vJsonOrder != null && vJsonOrder.length() > 0) {
			vOrder = BUOrder.Json2BUOrder(vJsonOrder);
		}
		if (vOrder != null) {
			setText(mCarFullName, vOrder.mCarFullName);
			setText(mBrandName, vOrder.CarBrandName);
			setText(mSerialName, vOrder.CarSerialName);
			setText(mGroupName, vOrder.CarGroupName);
			setText(mPlateNumber, vOrder.PlateNumber);
			setText(mUserName, vOrder.mUserName);
			setText(mPhone, vOrder.mPhone);
		} else {
			setText(mCarFullName, null);
			setText(mBrandName, null);
			setText(mSerialName, null);
			setText(mGroupName, null);
			setText(mPlateNumber, null);
			setText(mUserName, null);
			setText(mPhone, null);
		}
		if (vMileage != null && vMileage.length() > 0) {
			// Example: a Mileage of "3.5" shows as 3.5万公里. The unit is only appended; the number
			// is not converted.
			mMileage.setText(vMileage + "万公里");
		} else {
			mMileage.setText(NONE);
		}
		// 0 is the order's value for "no car on file".
		setText(mCarId, "0".equals(vCarId) ? null : vCarId);
	}

	/**
	 * Null, blank text such as "  " and the literal text "null" all show NONE. Any other text is
	 * shown as received, without trimming.
	 */
	private static void setText(TextView inView, String inText) {
		if (inText == null || inText.trim().length() == 0 || "null".equals(inText)) {
			inView.setText(NONE);
		} else {
			inView.setText(inText);
		}
	}
}
