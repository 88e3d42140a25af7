/*
 * Hosts the customer, order and employee data tabs for the signed-in user's dealer, with one
 * fragment at a time in fragment_container. The Intent extras "Tab" and "DataType" pick the first
 * tab and the data kind, and "OrderTypeName" and "OrderType" are passed only to the order
 * fragment. Each fragment is created once in onCreate and reused. A tab click restyles the header
 * through changeTitle and opens that tab's fragment with a new argument bundle holding DealerID
 * and DataType. CurrTab and the isAdded checks keep an open tab from being replaced with itself.
 */
package com.drarono.cftdealer.activity.data_sale;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseFragmentActivity;
import com.drarono.utils.IntentUtils;

@SuppressLint("NewApi")
public class SaleDataActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Tab ids. These match the Intent "Tab" values and the argument to changeTitle.
	 */
	private final int CALL_CUSTOM = 1;
	private final int CALL_ORDER = 2;
	private final int CALL_EMP = 3;

	private Button mButtonBack;

	private RelativeLayout leftLayout;

	private RelativeLayout centerLayout;

	private RelativeLayout rightLayout;

	private TextView mCustom, mOrder, mEmp;

	private int DataType;

	private String OrderTypeName, OrderType;

	private CustomerFragment customerFragment;

	private OrderFragment orderFragment;

	private EmployeeFragment empFragment;

	/**
	 * The tab currently shown. The click listeners compare against it, so clicking the open tab
	 * does nothing.
	 */
	private int CurrTab;

	private int Tab;

	private TextView mTitle;

	@Override
	protected void onDestroy() {
		// The content view is swapped for null_layout before super.onDestroy runs.
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_sale_activity);
		// The fragments and the tab views must exist before the first tab is opened. getIntentData
		// must also run before initView, which reads DataType.
		initBaseData();
		initProgress();
		// Loading is shown before any fragment starts its requests. EmployeeFragment cancels it
		// from its request callbacks.
		showLoading();
		customerFragment = new CustomerFragment();
		empFragment = new EmployeeFragment();
		orderFragment = new OrderFragment();
		getIntentData();
		initView();
		changeTitle(Tab);
		// Tab 1 opens the customer fragment, Tab 3 the employee fragment, and every other value
		// opens the order fragment.
		if (Tab == CALL_CUSTOM) {
			openCustomFramgent(DataType);
		} else if (Tab == CALL_EMP) {
			openEmpFragment(DataType);
		} else {
			openOrderFragment(DataType);
		}
		// Set after opening, so a later click on the same tab is a no-op. If Tab is outside 1..3,
		// changeTitle highlights nothing and any tab click then goes through.
		CurrTab = Tab;
	}

	// 设置intent数据
	private void getIntentData() {
		Intent intent = getIntent();
		// DataType defaults to 1 and Tab defaults to 1, so an Intent without extras opens the
		// customer tab with the centre tab visible.
		DataType = IntentUtils.getIntExtra(intent, "DataType", 1);// DataType 1
																	// 售后
																	// 2售前
		Tab = IntentUtils.getIntExtra(intent, "Tab", 1);
		OrderTypeName = IntentUtils.getExtras2String(intent, "OrderTypeName");
		OrderType = IntentUtils.getExtras2String(intent, "OrderType");
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		leftLayout = (RelativeLayout) findViewById(R.id.layout_left);
		centerLayout = (RelativeLayout) findViewById(R.id.layout_center);
		rightLayout = (RelativeLayout) findViewById(R.id.layout_right);
		mCustom = (TextView) findViewById(R.id.tv_custom);
		mOrder = (TextView) findViewById(R.id.tv_order);
		mEmp = (TextView) findViewById(R.id.tv_emp);
		leftLayout.setOnClickListener(mOnLeftClick);
		centerLayout.setOnClickListener(mOnCenterClick);
		rightLayout.setOnClickListener(mOnRightClick);

		// 售后，需要单据tab
		if (DataType == 1) {
			mCustom.setText("车主");
			mTitle.setText("售后数据");
			centerLayout.setVisibility(View.VISIBLE);
		}
		// 售前，不需要单据tab
		else if (DataType == 2) {
			mCustom.setText("潜客");
			mTitle.setText("销售数据");
			centerLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

	}

	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The result is RESULT_OK with an empty Intent, so the caller gets no data back.
			Intent result = new Intent();
			setResult(RESULT_OK, result);
			finish();
		}
	};

	private View.OnClickListener mOnLeftClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (CurrTab != CALL_CUSTOM) {
				CurrTab = CALL_CUSTOM;
				changeTitle(CALL_CUSTOM);
				openCustomFramgent(DataType);
			}
		}
	};

	private View.OnClickListener mOnCenterClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (CurrTab != CALL_ORDER) {
				CurrTab = CALL_ORDER;
				changeTitle(CALL_ORDER);
				openOrderFragment(DataType);
			}
		}
	};

	private View.OnClickListener mOnRightClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (CurrTab != CALL_EMP) {
				CurrTab = CALL_EMP;
				changeTitle(CALL_EMP);
				openEmpFragment(DataType);
			}
		}
	};

	/**
	 * Gives the chosen tab the blue background and the other two white ones. The order tab uses
	 * weekname_color for its selected text instead of white. An index outside 1..3 changes
	 * nothing.
	 */
	private void changeTitle(int index) {
		if (index == CALL_CUSTOM) {
			leftLayout.setBackgroundResource(R.drawable.bt_sleft_blue);
			centerLayout.setBackgroundResource(R.drawable.bt_scenter_white);
			rightLayout.setBackgroundResource(R.drawable.bt_sright_white);
			mCustom.setTextColor(getResources().getColor(R.color.white));
			mOrder.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mEmp.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
		} else if (index == CALL_ORDER) {
			leftLayout.setBackgroundResource(R.drawable.bt_sleft_white);
			centerLayout.setBackgroundResource(R.drawable.bt_scenter_blue);
			rightLayout.setBackgroundResource(R.drawable.bt_sright_white);
			mCustom.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mOrder.setTextColor(getResources().getColor(R.color.weekname_color));
			mEmp.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
		} else if (index == CALL_EMP) {
			leftLayout.setBackgroundResource(R.drawable.bt_sleft_white);
			centerLayout.setBackgroundResource(R.drawable.bt_scenter_white);
			rightLayout.setBackgroundResource(R.drawable.bt_sright_blue);
			mCustom.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mOrder.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mEmp.setTextColor(getResources().getColor(R.color.white));
		}
	}

	private void openCustomFramgent(int type) {
		// isAdded stops a second transaction while the fragment is attached. DealerID comes from
		// mUser, which the base activity provides.
		if (!customerFragment.isAdded()) {
			android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
			android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putInt("DealerID", mUser.mDealerID);
			bundle.putInt("DataType", type);
			// A new bundle is set on each open, so a fragment that was switched away and reopened
			// gets the current DealerID and DataType.
			customerFragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.fragment_container, customerFragment);
			fragmentTransaction.commit();
		}
	}

	private void openEmpFragment(int type) {
		if (!empFragment.isAdded()) {
			android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
			android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putInt("DealerID", mUser.mDealerID);
			bundle.putInt("DataType", type);
			empFragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.fragment_container, empFragment);
			fragmentTransaction.commit();
		}
	}

	private void openOrderFragment(int type) {
		if (!orderFragment.isAdded()) {
			android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
			android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putInt("DealerID", mUser.mDealerID);
			bundle.putInt("DataType", type);
			// The order strings are passed only when they are non-null and non-empty. Otherwise
			// the fragment sees no key at all.
			if (null != OrderTypeName && !"".equals(OrderTypeName)) {
				bundle.putString("OrderTypeName", OrderTypeName);
			}
			if (null != OrderType && !"".equals(OrderType)) {
				bundle.putString("OrderType", OrderType);
			}
			orderFragment.setArguments(bundle);
			// replace removes whichever tab fragment was in the container, so only one tab
			// fragment is attached at a time.
			fragmentTransaction.replace(R.id.fragment_container, orderFragment);
			fragmentTransaction.commit();
		}
	}

}
