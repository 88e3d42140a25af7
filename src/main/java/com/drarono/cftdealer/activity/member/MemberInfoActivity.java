/*
 * Shows one member's name, card number and current points, fetched through BUMemberInfo using the
 * MemberCode in the intent. The fetch runs in onResume, so the details reload each time the screen
 * comes back to the front, such as after the points editor closes. The points and points-record
 * buttons open ChangBondsActivity and PointRecordActivity with the same member code.
 */
package com.drarono.cftdealer.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.engine.data.BUMemberInfo;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;

/**
 * 会员信息活动
 */
public class MemberInfoActivity extends BaseActivity {

	private String membercode;
	private TextView tv_member_name, tv_member_cardID, tv_member_point;
	private BUMemberInfo mMemberInfo;

	@Override
	protected void onDestroy() {
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_info_activity);
		initBase();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * Depends on initBase having created mMemberInfo and read membercode; onCreate runs initBase
	 * before the first onResume.
	 */
	private void initData() {
		mMemberInfo.getMemberInfo("getMemberInfo", this, membercode,
				mUser.mDealerID, mOngetMemberInfoBack);

	}

	private void initView() {
		tv_member_name = (TextView) findViewById(R.id.tv_member_name);
		tv_member_cardID = (TextView) findViewById(R.id.tv_member_cardID);
		tv_member_point = (TextView) findViewById(R.id.tv_member_point);
	}

	private void initBase() {
		initProgress();
		initBaseData();
		mMemberInfo = new BUMemberInfo();
		Intent intent = getIntent();
		membercode = IntentUtils.getStringExtra(intent, "MemberCode");
	}

	@Override
	public void onBack(View v) {
		finish();
	}

	/**
	 * 点击积分修改
	 */
	public void onPoints(View v) {
		Intent intent = new Intent(MemberInfoActivity.this,
				ChangBondsActivity.class);
		intent.putExtra("MemberCode", membercode);
		// Passes the balance from the last successful fetch, which the editor uses to cap
		// deductions.
		intent.putExtra("Bonus", mMemberInfo.Bonus);
		startActivity(intent);
	}

	/**
	 * 点击积分记录
	 */
	public void onPointsRecord(View v) {
		Intent intent = new Intent(MemberInfoActivity.this,
				PointRecordActivity.class);
		intent.putExtra("MemberCode", membercode);
		startActivity(intent);
	}

	public TransportNetwork.OnBackDealUiListener mOngetMemberInfoBack = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			// A null name or card number shows as an empty value after its label.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				tv_member_name
						.setText(new StringBuilder("姓名: ")
								.append(mMemberInfo.Name == null ? ""
										: mMemberInfo.Name).toString());
				tv_member_cardID
						.setText(new StringBuilder("会员卡号: ")
								.append(mMemberInfo.MemberCodes == null ? ""
										: mMemberInfo.MemberCodes).toString());
				tv_member_point
						.setText(Html
								.fromHtml("当前积分:  <font color=\"#333333\">"
										+ mMemberInfo.Bonus + "</font>"));
			} else {
				BaseFun.showPositiveDialog(MemberInfoActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

}
