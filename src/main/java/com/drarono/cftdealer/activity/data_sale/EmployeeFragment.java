/*
 * Shows per-employee figures for one dealer, split by role. initData asks for a role summary. The
 * reply handler copies the roles and chains a second request for the first role's users, whose
 * reply fills the list adapter and the totals header. Picking another role from the action sheet
 * repeats only that second request. The fragment depends on SaleDataActivity: the cast in onAttach
 * fails with any other host, and the activity also provides the loading indicator and the dialogs.
 * DataType decides which list columns appear and is passed to the adapter.
 */
package com.drarono.cftdealer.activity.data_sale;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.data.BUSaleData_Emp;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.customer.ActionSheet;
import com.drarono.cftdealer.adapter.data_sale.EmployeeListAdapter;
import com.drarono.cftdealer.fragment.BaseFragment;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.RoleInfo;
import com.drarono.model.UserListInfo;
import com.drarono.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EmployeeFragment extends BaseFragment implements ActionSheet.OnActionSheetSelected,
		DialogInterface.OnCancelListener {
	/**
	 * Read from the arguments with a default of 2. SaleDataActivity always supplies it, and its
	 * own default is 1.
	 */
	private int DataType;
	private int DealerID;
	private LinearLayout mSaleTypeLayout;
	private TextView mCustomerCount;
	private TextView mMeanScore;
	private TextView mBadCount;
	private TextView mSaleType;
	private ImageView mChoiceIcon;
	private TextView mSalerCount;
	private ListView mCustList;
	private TextView mYxtv, mJytv, mXbtv, mCjtv;

	protected BUSaleData_Emp mSaleData;
	public SaleDataActivity saleActivity;
	public EmployeeListAdapter mAdapter;
	/**
	 * Holds a copy of the roles from the summary reply. A sheet index selects from this list, so
	 * its order must match the sheet's rows.
	 */
	public List<RoleInfo> mRoleList = null;
	public ArrayList<UserListInfo> mUserList = null;
	/**
	 * The role whose users are shown. It is set before any user request is sent, so setData can
	 * read it once that request succeeds.
	 */
	private RoleInfo roleInfo;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		saleActivity = (SaleDataActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fresh data holder is made each time the view is created. Both request callbacks read
		// their results from this object.
		mSaleData = new BUSaleData_Emp();
		Bundle bundle = getArguments();
		DealerID = bundle.getInt("DealerID");
		DataType = bundle.getInt("DataType", 2);
		return inflater.inflate(R.layout.fragment_employee, container, false);
	}

	@Override
	public void onDestroyView() {
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		super.onDestroyView();
	}

	@Override
	public void initView() {
		mCustomerCount = (TextView) findViewById(R.id.tv_customer_count);
		mMeanScore = (TextView) findViewById(R.id.tv_mean_score);
		mBadCount = (TextView) findViewById(R.id.tv_bad_count);
		mSaleTypeLayout = (LinearLayout) findViewById(R.id.ll_sale_type);
		mSaleType = (TextView) findViewById(R.id.tv_sale_type);
		mChoiceIcon = (ImageView) findViewById(R.id.iv_choice_icon);
		mSalerCount = (TextView) findViewById(R.id.tv_saler_count);
		mCustList = (ListView) findViewById(R.id.cust_list);
		mCustList.setEmptyView(findViewById(R.id.order_noresult));

		mYxtv = (TextView) findViewById(R.id.tv_yx);
		mJytv = (TextView) findViewById(R.id.tv_jy);
		mXbtv = (TextView) findViewById(R.id.tv_xb);
		mCjtv = (TextView) findViewById(R.id.tv_cj);

		// DataType 2 shows only tv_cj, DataType 1 shows the other three headers, and any other
		// value keeps the layout's defaults.
		if(DataType==2){
			//销售
			mYxtv.setVisibility(View.GONE);
			mJytv.setVisibility(View.GONE);
			mXbtv.setVisibility(View.GONE);
			mCjtv.setVisibility(View.VISIBLE);
		}
		else if(DataType==1){
			//售后
			mYxtv.setVisibility(View.VISIBLE);
			mJytv.setVisibility(View.VISIBLE);
			mXbtv.setVisibility(View.VISIBLE);
			mCjtv.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		// New lists are made on each call, so older adapters keep their own lists while mAdapter
		// is rebuilt on each user reply.
		mRoleList = new ArrayList<RoleInfo>();
		mUserList = new ArrayList<UserListInfo>();
		// The loading indicator is cancelled when a request fails, when no roles are returned, or
		// when mDataGetDealerUser replies.
		saleActivity.showLoading();
		// Needs saleActivity from onAttach and mSaleData from onCreateView.
		mSaleData.getDealerUserSum("employee", saleActivity, DealerID, DataType, mOnDataBackGetDealerUserSum);
	}

	@Override
	public void initNetData() {

	}

	/**
	 * Numbers are turned into text before setText, because the int overload would treat them as
	 * string resource ids.
	 */
	public void setData() {
		mCustomerCount.setText(new StringBuilder(String.valueOf(mSaleData.Sum)).toString());
		mMeanScore.setText(new StringBuilder(String.valueOf(mSaleData.AvgRaise)).toString());
		mBadCount.setText(new StringBuilder(String.valueOf(mSaleData.BadNum)).toString());
		mSaleType.setText(roleInfo.RoleName);
		// The count shown is the size of mSaleData.userList, which is the same list
		// mDataGetDealerUser copied into the adapter.
		mSalerCount.setText(new StringBuilder(String.valueOf(mSaleData.userList.size())).toString());
	}

	@Override
	public void setEventListener() {
		mSaleTypeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click is ignored while Utils.isFastClick reports true, so the sheet is not
				// opened twice.
				if (Utils.isFastClick()) {
					return;
				} else {
					// sheet下拉列表
					mChoiceIcon.setImageResource(R.drawable.jiantou_shang);
					ActionSheet asheet = new ActionSheet(saleActivity);
					if (mRoleList == null || mRoleList.size() <= 0) {
						return;
					}
					asheet.showRoleSheet(saleActivity, EmployeeFragment.this, EmployeeFragment.this, mRoleList);

				}
			}
		});
	}

	/**
	 * Handles the summary reply, where MessageCode 0 means success. With roles [A, B], mRoleList
	 * becomes [A, B], roleInfo becomes A, and A's users are requested next. The loading indicator
	 * stays up until that second reply arrives.
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetDealerUserSum = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {

			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				if (mSaleData.roleList.size() != 0) {
					mRoleList.clear();
					for (int i = 0; i < mSaleData.roleList.size(); i++) {
						RoleInfo vRoleInfo = mSaleData.roleList.get(i);
						mRoleList.add(vRoleInfo);
					}
					// The first role is the default, so the header starts on element 0.
					roleInfo = mRoleList.get(0);
					// 查询对应角色的业务员数据
					mSaleData.getDealerUser("employeeSum", saleActivity, DealerID, roleInfo.RoleID,
							mDataGetDealerUser);
				} else {
					saleActivity.cancelLoading();
				}
			} else {
				saleActivity.cancelLoading();
				BaseFun.showPositiveDialog(saleActivity, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	/**
	 * Handles every user request, from both the initial chain and a role change. It cancels
	 * loading first so that a failure also clears the indicator. On success it copies the users,
	 * replaces the adapter, then calls setData.
	 */
	public TransportNetwork.OnBackDealUiListener mDataGetDealerUser = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			saleActivity.cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mUserList.clear();
				for (int i = 0; i < mSaleData.userList.size(); i++) {
					UserListInfo vUserInfo = mSaleData.userList.get(i);
					mUserList.add(vUserInfo);
				}
				mAdapter = new EmployeeListAdapter(saleActivity, mUserList, DataType);
				mCustList.setAdapter(mAdapter);
				setData();
			} else {
				BaseFun.showPositiveDialog(saleActivity, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	@Override
	public void onCancel(DialogInterface dialog) {
		mChoiceIcon.setImageResource(R.drawable.jiantou_xia);
	}

	@Override
	public void onClick(int sheetName, int whichButton) {
		mChoiceIcon.setImageResource(R.drawable.jiantou_xia);
		// roleInfo is updated now, but setData shows it only after the new reply succeeds.
		int mRoleid = mRoleList.get(whichButton).RoleID;
		roleInfo = mRoleList.get(whichButton);
		mSaleData.getDealerUser("employeeSum", saleActivity, DealerID, mRoleid, mDataGetDealerUser);
	}

	@Override
	public void onClick(int actionSheet, int firstName, int secondName, int maleSeatName) {

	}

	@Override
	public void onClick(int sheetName, int firstWheel, int secendWheel, int month, int leftDay, int rightDay) {

	}
}
