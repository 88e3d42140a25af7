/*
 * onCreate loads the layout, the user, the spinner and the shared BURecycleCar. initView then
 * wires the buttons, and initViewData fills the read-only labels and prefills the quote fields
 * from the extras. mSubmitClick checks the entries and sends the quote. Its reply, handled by
 * mOnDataBackBaoJia, either closes the screen with RESULT_OK or re-enables the button and shows
 * the server's message.
 */
package com.drarono.cftdealer.activity.recycle_car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.engine.data.BURecycleCar;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;

import java.text.DecimalFormat;

/**
 * 收车报价: the staff member quotes a price range (万元) and a note for a used car the owner offers.
 * RecycleCarActivity starts it (without a result) with the car's names, the valuation, the
 * owner's hoped-for price, an earlier quote if any and the order id; it reloads the order when it
 * comes back, so a sent quote shows there as 已报价. Sends OrderReceiveCar/OrderReceiveCarFinish.
 */
public class RecycleCarBaoJiaActivity extends BaseActivity {

	private BURecycleCar mRecycleCar;
	/**
	 * Kept as text from the extras; it is parsed to a number only on submit.
	 */
	private String mOrderId;

	private EditText mMinValue;
	private EditText mMaxValue;
	private EditText mValueRemark;
	private Button mButtonSubmit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uic_recycle_car_baojia);
		initBaseData();
		// initProgress must follow setContentView so the spinner is laid over this layout.
		initProgress();
		mRecycleCar = BURecycleCar.getRecycleCar();
		initView();
		initViewData();
	}

	private void initView() {
		Button vBack = (Button) findViewById(R.id.uic_baojia_back);
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMinValue = (EditText) findViewById(R.id.uic_baojia_min);
		mMaxValue = (EditText) findViewById(R.id.uic_baojia_max);
		mValueRemark = (EditText) findViewById(R.id.uic_baojia_remark);
		mButtonSubmit = (Button) findViewById(R.id.uic_baojia_submit);
		mButtonSubmit.setOnClickListener(mSubmitClick);
	}

	private void initViewData() {
		Intent vIntent = getIntent();
		mOrderId = vIntent.getStringExtra("OrderID");
		setText(R.id.uic_baojia_brand, vIntent.getStringExtra("CarBrandName"));
		setText(R.id.uic_baojia_serial, vIntent.getStringExtra("CarSerialName"));
		// A valuation of 0, or no extra at all, shows 无法估值 instead of 0.00万元.
		double vCarValue = vIntent.getDoubleExtra("CarValue", 0D);
		setText(R.id.uic_baojia_car_value, vCarValue == 0D ? "无法估值" : format(vCarValue) + "万元");
		// A missing HopePrice shows as 0.00万元; this label has no "--" case.
		setText(R.id.uic_baojia_hope_price, format(vIntent.getDoubleExtra("HopePrice", 0D)) + "万元");
		// An earlier quote prefills the fields, while 0 or a missing extra leaves them empty.
		// These are read as float extras, unlike the double valuation.
		float vMin = vIntent.getFloatExtra("MinValue", 0f);
		float vMax = vIntent.getFloatExtra("MaxValue", 0f);
		if (vMin > 0f) {
			mMinValue.setText(format(vMin));
		}
		if (vMax > 0f) {
			mMaxValue.setText(format(vMax));
		}
		String vRemark = vIntent.getStringExtra("ValueRemark");
		// The text "null" counts as no remark.
		if (vRemark != null && !"null".equals(vRemark)) {
			mValueRemark.setText(vRemark);
		}
	}

	private View.OnClickListener mSubmitClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String vMinText = mMinValue.getText().toString().trim();
			String vMaxText = mMaxValue.getText().toString().trim();
			// Checks run in this order: both fields filled, both numbers, both above 0, min not
			// above max, then a numeric order id. The first check that fails shows its message and
			// stops the submit.
			if (vMinText.length() == 0 || vMaxText.length() == 0) {
				BaseFun.showPositiveDialog(RecycleCarBaoJiaActivity.this, "请输入最低报价和最高报价");
				return;
			}
			float vMin;
			float vMax;
			long vOrderId;
			try {
				vMin = Float.parseFloat(vMinText);
				vMax = Float.parseFloat(vMaxText);
			} catch (NumberFormatException e) {
				BaseFun.showPositiveDialog(RecycleCarBaoJiaActivity.this, "报价格式不正确");
				return;
			}
			if (vMin <= 0f || vMax <= 0f) {
				BaseFun.showPositiveDialog(RecycleCarBaoJiaActivity.this, "报价必须大于0");
				return;
			}
			// Equal bounds are accepted, e.g. 5 and 5.
			if (vMin > vMax) {
				BaseFun.showPositiveDialog(RecycleCarBaoJiaActivity.this, "最低报价不能高于最高报价");
				return;
			}
			try {
				// A null id becomes "", which fails the parse and shows 订单号无效 instead of throwing.
				vOrderId = Long.parseLong(mOrderId == null ? "" : mOrderId.trim());
			} catch (NumberFormatException e) {
				BaseFun.showPositiveDialog(RecycleCarBaoJiaActivity.this, "订单号无效");
				return;
			}
			// Disabled before sending so a second tap cannot send the quote again; only a failed
			// reply enables it.
			mButtonSubmit.setEnabled(false);
			showLoading();
			mRecycleCar.RecycleOrderBaoJia("RecycleOrderBaoJia", RecycleCarBaoJiaActivity.this, mUser.mDealerUserID,
					vOrderId, vMin, vMax, mValueRemark.getText().toString().trim(), mOnDataBackBaoJia);
		}
	};

	public TransportNetwork.OnBackDealUiListener mOnDataBackBaoJia = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			// On success the button stays disabled, since the screen is closing.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				Toast.makeText(RecycleCarBaoJiaActivity.this, "报价成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK, new Intent());
				finish();
			} else {
				mButtonSubmit.setEnabled(true);
				BaseFun.showPositiveDialog(RecycleCarBaoJiaActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	private void setText(int inId, String inText) {
		TextView vView = (TextView) findViewById(inId);
		vView.setText(inText == null || inText.trim().length() == 0 ? "--" : inText);
	}

	/**
	 * Always two decimals, e.g. 12.5 gives "12.50". DecimalFormat rounds half-even by default.
	 */
	private static String format(double inValue) {
		return new DecimalFormat("0.00").format(inValue);
	}
}
