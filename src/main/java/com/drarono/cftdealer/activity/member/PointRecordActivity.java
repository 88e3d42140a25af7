/*
 * Lists one member's points history, loaded once in onCreate through BUMemberPointRecord for the
 * MemberCode in the intent. The callback copies the returned records into mPointDatas and passes
 * them to the adapter, or shows the no-result view when none come back. initBase must run before
 * initView, because the adapter is built over the list that initBase creates.
 */
package com.drarono.cftdealer.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.data.BUMemberPointRecord;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.member.MemberPointRecordAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.MemberPoint;
import com.drarono.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class PointRecordActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private BUMemberPointRecord mPointRecord;
	private List<MemberPoint> mPointDatas;
	private MemberPointRecordAdapter mAdapter;
	private ListView mPointListView;
	private String membercode;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_point_record_activity);
		initBase();
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// With the adapter nulled, a response that arrives after this point returns early in the
		// callback.
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	private void initData() {
		getData();
	}

	private void getData() {
		mPointRecord.getPointRecordInfo("getPointRecordInfo", this, membercode,
				mOnDataBackGetPointRecord);
		showLoading();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.textview_title);
		mTitle.setText("积分记录");
		mPointListView = (ListView) findViewById(R.id.lv_point_record);
		mPointListView.setDividerHeight(1);
		mAdapter = new MemberPointRecordAdapter(this, mPointDatas);
		mPointListView.setAdapter(mAdapter);
	}

	private void initBase() {
		initProgress();
		initBaseData();
		mPointRecord = new BUMemberPointRecord();
		mPointDatas = new ArrayList<MemberPoint>();

		Intent intent = getIntent();
		membercode = IntentUtils.getStringExtra(intent, "MemberCode");
	}

	public TransportNetwork.OnBackDealUiListener mOnDataBackGetPointRecord = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (mAdapter == null) {
				return;
			}
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// A successful but empty result only shows the empty view and leaves the list
				// unchanged.
				if (mPointRecord.mPointList.size() == 0) {
					showEmptyView();
				} else {
					hideEmptyView();
					// Clearing before adding replaces the previous records instead of appending to
					// them.
					mPointDatas.clear();
					mPointDatas.addAll(mPointRecord.mPointList);
					mAdapter.setDataSet(mPointDatas);
				}
			} else {
				BaseFun.showPositiveDialog(PointRecordActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	/**
	 * 隐藏无数据提示视图
	 */
	private void hideEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}

	private void showEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.VISIBLE);
	}

	public void goBack(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
