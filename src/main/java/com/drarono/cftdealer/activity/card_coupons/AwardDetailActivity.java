/*
 * Loads one award's details for the orderid and code passed in the launching Intent and shows them
 * in a layout that depends on the award's status. The redeem button is offered only while the
 * award is not yet redeemed. onCreate sends the detail request through mData; on a zero
 * MessageCode, inDealUiListener calls updateView, which copies mData's fields into the views.
 * onCardUse asks for confirmation and sends the redeem request. Its callback, inDealUiListener1,
 * re-runs the detail request so the new status appears. initView must run before any callback,
 * because updateView writes to the views that initView finds.
 */
package com.drarono.cftdealer.activity.card_coupons;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.engine.data.AwardDetailInfo;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;

@SuppressLint("NewApi")
public class AwardDetailActivity extends BaseActivity {
	private RelativeLayout rl_use_rule;
	private RelativeLayout rl_valid_time;
	private RelativeLayout rl_huoqu_reason;
	private RelativeLayout rl_huoqu_time;
	private RelativeLayout rl_duihuan_time;
	private ScrollView mscrollview;
	/**
	 * Sends both requests and is the object whose fields updateView reads after a successful
	 * reply.
	 */
	private AwardDetailInfo mData;
	private TextView award_name;
	private TextView award_status;
	private TextView UseInfo;
	private TextView valid_time;
	private TextView huoqu_reason;
	private TextView huoqu_time;
	private TextView duihuan_time;
	/**
	 * Read once from the Intent and reused, with code, by both the detail request and the redeem
	 * request.
	 */
	private long orderid;
	private String code;
	private RelativeLayout btn_area;
	private Button btn_duihuan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.award_detail_activity);
		initData();
		initView();
		updateUIbyData();
		showLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 界面不见要请求框消失
		if (isLoading()) {
			cancelLoading();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放数据资源
		mscrollview = null;
		mData = null;
		setContentView(R.layout.null_layout);
	}

	private void initData() {
		initBaseData();
		initProgress();
		Intent intent = getIntent();
		orderid = IntentUtils.getLongExtra(intent, "orderid");
		code = IntentUtils.getStringExtra(intent, "code");
		mData = new AwardDetailInfo();
	}

	private void initView() {
		// 滚动版
		mscrollview = (ScrollView) findViewById(R.id.scrollview);
		// Starts the page scrolled to the top.
		mscrollview.smoothScrollTo(0, 0);
		// 部分显示信息
		award_name = (TextView) findViewById(R.id.Title);// 卡券名字
		award_status = (TextView) findViewById(R.id.IsGet);// 卡券状态
		rl_use_rule = (RelativeLayout) findViewById(R.id.rl_use_rule);
		UseInfo = (TextView) findViewById(R.id.UseInfo);// 使用规则
		rl_valid_time = (RelativeLayout) findViewById(R.id.rl_time);// 有效时间
		valid_time = (TextView) findViewById(R.id.time);
		rl_huoqu_reason = (RelativeLayout) findViewById(R.id.rl_huoqu_reason);
		huoqu_reason = (TextView) findViewById(R.id.reason);
		rl_huoqu_time = (RelativeLayout) findViewById(R.id.ri_huoqu_time);
		huoqu_time = (TextView) findViewById(R.id.huoqu_time);
		rl_duihuan_time = (RelativeLayout) findViewById(R.id.rl_duihuan_time);
		duihuan_time = (TextView) findViewById(R.id.duihuan_time);
		btn_area = (RelativeLayout) findViewById(R.id.btn_area);
		btn_duihuan = (Button) findViewById(R.id.btn_duihuan);
	}

	/** 获取详情数据操作 */
	private void updateUIbyData() {
		mData.AwardDetail("AwardDetail", this, mUser.mDealerID, orderid, code,
				inDealUiListener);
	}

	/** 详情网络回调 */
	private TransportNetwork.OnBackDealUiListener inDealUiListener = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			// On failure the server's MessageName is shown in a dialog and the views keep their
			// previous content.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				updateView();
			} else {
				BaseFun.showPositiveDialog(AwardDetailActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	@SuppressLint("ResourceAsColor")
	private void updateView() {
		// 显示名称
		setText(award_name, mData.Title);
		// 使用规则
		String str = mData.UseInfo;
		// A field counts as present only if it is non-null, not made of spaces alone, and not the
		// literal text null; setText applies the same test.
		if (str != null && !"".equals(str.replace(" ", ""))
				&& !"null".equals(str)) {
			rl_use_rule.setVisibility(View.VISIBLE);
			setText(UseInfo, str);
		} else {
			rl_use_rule.setVisibility(View.GONE);
		}
		// 有效时间
		str = mData.EndTime;
		if (str != null && !"".equals(str.replace(" ", ""))
				&& !"null".equals(str)) {
			rl_valid_time.setVisibility(View.VISIBLE);
			setText(valid_time, str);
		} else {
			rl_valid_time.setVisibility(View.GONE);
		}
		// 获取原因
		if (mData.ShopName != null && !"".equals(mData.ShopName.replace(" ", ""))
				&& !"null".equals(mData.ShopName) && mData.Reson != null
				&& !"".equals(mData.Reson.replace(" ", ""))
				&& !"null".equals(mData.Reson)) {
			huoqu_reason.setText(mData.ShopName + "\n" + mData.Reson);
		}
		// 获取时间
		setText(huoqu_time, mData.CreateTime);
		// 已经兑换
		if (mData.Status == 3) {
			award_status.setTextColor(getResources().getColor(
					R.color.award_status_blue));
			award_status.setBackgroundResource(R.drawable.blue);
			setText(award_status, "已兑换");
			str = mData.ChangeTime;
			if (str != null && !"".equals(str.replace(" ", ""))
					&& !"null".equals(str)) {
				rl_duihuan_time.setVisibility(View.VISIBLE);
				setText(duihuan_time, str);
			} else {
				rl_duihuan_time.setVisibility(View.GONE);
			}
			// A redeemed award hides the button area and disables the redeem button.
			btn_area.setVisibility(View.GONE);
			btn_duihuan.setClickable(false);
		} else if (mData.Status == 2) {// 已过期
			setText(award_status, "已过期");
			award_status.setTextColor(getResources().getColor(
					R.color.custmoer_num_gray));
			award_status.setBackgroundResource(R.drawable.bg_roundcorner_gray);
			rl_duihuan_time.setVisibility(View.GONE);
			btn_area.setVisibility(View.GONE);
			btn_duihuan.setClickable(false);
		} else if (mData.Status == 1) {// 未兑换
			setText(award_status, "未兑换");
			award_status.setTextColor(getResources().getColor(
					R.color.cusdomdialog_green));
			award_status.setBackgroundResource(R.drawable.bg_green_roundconer);
			rl_duihuan_time.setVisibility(View.GONE);
			// Only a not-yet-redeemed award shows and enables the redeem button.
			btn_area.setVisibility(View.VISIBLE);
			btn_duihuan.setClickable(true);
		}
	}

	/** 卡券兑换 */
	public void onCardUse(View v) {
		// The redeem request is sent only from onLeftProcess; onRightProcess does nothing.
		BaseFun.showCustomDoubleDialog(AwardDetailActivity.this, "",
				"确定兑换此奖励", "确定", "取消", new BaseFun.CustomDialogInterface() {
					@Override
					public void onRightProcess() {
					}

					@Override
					public void onLeftProcess() {
						mData.AwardGet("AwardGet", AwardDetailActivity.this,
								mUser.mDealerID, mUser.mDealerUserID, orderid,
								code, inDealUiListener1);
					}
				});
	}

	/** 兑换网络回调 */
	private TransportNetwork.OnBackDealUiListener inDealUiListener1 = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// A successful redeem triggers a fresh detail request instead of editing the
				// views, so the status and redeem time come from the server's reply.
				updateUIbyData();
			} else {
				BaseFun.showPositiveDialog(AwardDetailActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	/** 返回键功能 */
	public void onBackClick(View v) {
		finish();
	}

	/** 显示设置 */
	private void setText(TextView tv, String str) {
		// Null views are ignored. A missing value such as null, "   " (spaces stripped to empty)
		// or "null" clears the text and shows the hint 暂无. Any other string is shown with the hint
		// cleared.
		if (tv != null) {
			if (str != null && !"".equals(str.replace(" ", ""))
					&& !"null".equals(str)) {
				tv.setText(str);
				tv.setHint("");
			} else {
				tv.setText("");
				tv.setHint("暂无");
			}
		}
	}
}
