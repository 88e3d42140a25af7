/*
 * Shows one member's sign-in record: picture, name, nickname, total days signed in, and a calendar
 * of sign-in dates under a header for the current year and month. onCreate reads the "OpenID"
 * extra, and initData sends the getSignInfo request into a new BUSignRecord before initView binds
 * the views. The reply fills the views from that record only when the reply code is 0; otherwise
 * it shows the server's message in a dialog.
 */
package com.drarono.cftdealer.activity.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.engine.data.BUSignRecord;
import com.engine.data.PUResourceList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.Utils;
import com.drarono.utils.circleImageView.CircleImageView;

public class SignRecordActivity extends BaseActivity {
	/**
	 * Filled by getSignInfo and read by setViewData; the callback depends on it being this same
	 * instance.
	 */
	private BUSignRecord mSignRecord;
	
	private TextView tv_title;
	private TextView tv_date;
	private CalendarCard cardView;
	private CircleImageView img_member;
	private TextView tv_member_name;
	private TextView tv_member_nickname;
	private TextView tv_total_sign;
	
	private int mYear;
	private int mMonth;
	
	private String OpenID;//本地用户标识
	
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetSignInfo = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {

			cancelLoading();
			// setViewData uses views that initView binds, and onCreate calls initView only after
			// initData has sent the request.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
	            setViewData();
			} else {
				BaseFun.showPositiveDialog(SignRecordActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_record_activity);
		mSignRecord = new BUSignRecord();
		OpenID = IntentUtils.getStringExtra(getIntent(), "OpenID");//本地用户标识
		initData();
		initView();
	}
	
	@Override
	protected void onDestroy() {
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	private void initData() {
		initProgress();
		initBaseData();
		// Used only for the header text; the calendar card receives just SignList.
		mYear = CalendarDateUtil.getYear();
		mMonth = CalendarDateUtil.getMonth();
		mSignRecord.getSignInfo("getSignInfo", SignRecordActivity.this, OpenID,
				mOnDataBackGetSignInfo);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.textview_title);
		tv_title.setText("签到记录");
		tv_date = (TextView) findViewById(R.id.tv_date);
		cardView = (CalendarCard) findViewById(R.id.sign_card);
		img_member = (CircleImageView) findViewById(R.id.img_member);
		tv_member_name = (TextView) findViewById(R.id.tv_member_name);
		tv_member_nickname = (TextView) findViewById(R.id.tv_member_nickname);
		tv_total_sign = (TextView) findViewById(R.id.tv_total_sign);
	}
	
	/**
	 * Loads the picture at 70dp square, falling back to the default face. A null name shows as
	 * empty. The nickname is wrapped in parentheses only when it is non-empty and cleared
	 * otherwise. The month is appended as a plain number, with no zero padding.
	 */
	private void setViewData() {
		PUResourceList.setImageStatic(SignRecordActivity.this,
				img_member, R.drawable.custom_default_face,
				mSignRecord.HeadImgUrl, Utils.dp2px(SignRecordActivity.this,
						70.0F), Utils.dp2px(SignRecordActivity.this, 70.0F), false);
		tv_member_name
				.setText(mSignRecord.UserName == null ? "" : mSignRecord.UserName);
		if (mSignRecord.NickName != null && !"".equals(mSignRecord.NickName)) {
			tv_member_nickname.setText("(" + mSignRecord.NickName + ")");
		} else {
			tv_member_nickname.setText("");
		}
		tv_date.setText(new StringBuilder(String.valueOf(mYear)).append("年")
				.append(mMonth).append("月").toString());
		tv_total_sign.setText("共签到" + mSignRecord.SignAll + "天");
		cardView.setDateList(mSignRecord.SignList);
	}

	/**
	 * Bound from the layout; it closes the screen.
	 */
	public void goBack(View v) {
		finish();
	}
}
