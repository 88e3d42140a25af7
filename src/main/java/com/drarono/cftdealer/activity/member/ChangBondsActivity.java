/*
 * Lets the user add points to, or deduct points from, one member, given the member code and
 * current balance from the launching intent. The add and deduct image toggles flip isClickAdd,
 * enable only the matching input and clear the other. Confirming checks the active input against
 * the range 1 to 100000, and for deductions against the current balance, then requires a reason
 * before changePoint sends a signed amount through the shared BUChangeIntegral. On message code 0
 * the success dialog's left action returns RESULT_OK and finishes; any other code shows the
 * server's message.
 */
package com.drarono.cftdealer.activity.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BUChangeIntegral;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改会员积分
 */
@SuppressLint("NewApi")
public class ChangBondsActivity extends BaseActivity {

	/**
	 * Balance passed in by the caller; it caps deductions and is shown in tv_point.
	 */
	private int bonus;
	private EditText editTextAdd, editTextReduce, editTextReason;
	private ImageView imageViewAdd, imageViewReduce;
	private TextView textViewAdd, textViewReduce, tv_point;
	private String valueReduce, valueReason, valueAdd, membercode;

	protected BUChangeIntegral mChangeIntegral;
	private int mRetCode;
	/**
	 * True while add mode is selected. It starts true, which matches initView enabling the add
	 * input and disabling the deduct input.
	 */
	private boolean isClickAdd;

	@Override
	protected void onDestroy() {
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_bonds_activity);
		initData();
		initView();
		mRetCode = 0;
		isClickAdd = true;
	}

	private void initData() {
		initProgress();
		initBaseData();
		mChangeIntegral = BUChangeIntegral.getChangeIntegral();
		Intent intent = getIntent();
		membercode = IntentUtils.getStringExtra(intent, "MemberCode");
		bonus = IntentUtils.getIntExtra(intent, "Bonus");
	}

	private void initView() {
		tv_point = (TextView) findViewById(R.id.tv_integral_point);
		editTextReason = (EditText) findViewById(R.id.et_reason_point);
		editTextAdd = (EditText) findViewById(R.id.et_add_point);
		editTextReduce = (EditText) findViewById(R.id.et_reduce_point);
		imageViewAdd = (ImageView) findViewById(R.id.iv_add_point);
		imageViewReduce = (ImageView) findViewById(R.id.iv_reduce_point);
		textViewAdd = (TextView) findViewById(R.id.tv_add_point);
		textViewReduce = (TextView) findViewById(R.id.tv_reduce_point);
		tv_point.setText(new StringBuilder(String.valueOf(bonus)).toString());
		// The deduct input starts disabled because add mode is the default; clickImageReduce
		// enables it.
		editTextReduce.setEnabled(false);
		editTextReason.setOnFocusChangeListener(mOnFocusChangeListener);
		editTextReduce.setOnFocusChangeListener(mOnFocusChangeListener);
		editTextAdd.setOnFocusChangeListener(mOnFocusChangeListener);
	}

	/**
	 * Checks the active input in this order: blank text, then the balance (for deductions only),
	 * then the 1-100000 range. With a balance of 50, deducting 80 fails on the balance. Deducting
	 * "abc" parses to Long.MIN_VALUE, passes the balance check and then fails the range check. The
	 * change is sent only when every check passes and the trimmed reason is non-empty.
	 */
	public void onMakeSureChange(View v) {
		int max = 100000;
		int min = 1;
		valueAdd = editTextAdd.getText().toString().trim();
		valueReduce = editTextReduce.getText().toString().trim();
		if (isClickAdd) {
			if (valueAdd == null
					|| replaceBlank(valueAdd).isEmpty()) {
				Toast.makeText(getApplicationContext(), "请输入需要增加的积分",
						Toast.LENGTH_SHORT).show();
				return;
			}else if(parseAmount(valueAdd) > max || parseAmount(valueAdd) < min){
				Toast.makeText(getApplicationContext(), "请输入1-100000整数",
						Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			if (valueReduce == null
					|| replaceBlank(valueReduce).isEmpty()) {
				Toast.makeText(getApplicationContext(), "请输入需要扣除的积分",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (parseAmount(valueReduce) > bonus) {
				Toast.makeText(getApplicationContext(), "扣除积分不能多于当前积分",
						Toast.LENGTH_SHORT).show();
				return;
			} else if(parseAmount(valueReduce) > max || parseAmount(valueReduce) < min){
				Toast.makeText(getApplicationContext(), "请输入1-100000整数",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		String valueReason = editTextReason.getText().toString().trim();
		if (valueReason != null && !"".equals(valueReason)) {
			changePoint(0);
		} else {
			Toast.makeText(getApplicationContext(), "请输入修改原因",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void clickImageAdd(View v) {
		isClickAdd = true;
		imageViewAdd.setImageResource(R.drawable.role_check_in);
		imageViewReduce.setImageResource(R.drawable.role_check_out);
		textViewAdd.setTextColor(getResources().getColor(R.color.black3));
		textViewReduce.setTextColor(getResources().getColor(R.color.gray9));
		editTextAdd.setFocusable(true);
		editTextAdd.setFocusableInTouchMode(true);
		editTextAdd.requestFocus();
		editTextAdd.setEnabled(true);
		editTextAdd.setCursorVisible(true);
		// Clearing the deduct field leaves only one amount filled in. changePoint reads only the
		// field of the selected mode.
		editTextReduce.setText("");
		editTextReduce.setEnabled(false);
	}

	public void clickImageReduce(View v) {
		isClickAdd = false;
		imageViewAdd.setImageResource(R.drawable.role_check_out);
		imageViewReduce.setImageResource(R.drawable.role_check_in);
		textViewAdd.setTextColor(getResources().getColor(R.color.gray9));
		textViewReduce.setTextColor(getResources().getColor(R.color.black3));
		editTextReduce.setFocusable(true);
		editTextReduce.setFocusableInTouchMode(true);
		editTextReduce.requestFocus();
		editTextReduce.setEnabled(true);
		editTextReduce.setCursorVisible(true);
		editTextAdd.setEnabled(false);
		editTextAdd.setText("");
	}

	/**
	 * Reads the amount for the selected mode and signs it: adding 30 sends 30, and deducting 30
	 * sends -30. The reply arrives on mOnChangeIntegralBack, which dismisses the loading indicator
	 * shown here.
	 */
	private void changePoint(int Status) {
		showLoading();
		valueReason = editTextReason.getText().toString();
		int changePoint;
		if (isClickAdd) {
			EditText editTextAdd = (EditText) findViewById(R.id.et_add_point);
			String valueAdd = editTextAdd.getText().toString();
			changePoint = Integer.parseInt(valueAdd);
		} else {
			EditText editTextReduce = (EditText) findViewById(R.id.et_reduce_point);
			String valueReduce = editTextReduce.getText().toString();
			changePoint = -Integer.parseInt(valueReduce);
		}

		mChangeIntegral.setChangeIntegral("mChangeIntegral", this,
				mUser.mDealerID, mUser.mDealerUserID, membercode, changePoint,
				valueReason, mOnChangeIntegralBack);
	}

	/**
	 * MessageCode 0 counts as success. The result is set and the screen closed only when the user
	 * takes the dialog's left action; the right action does nothing.
	 */
	public TransportNetwork.OnBackDealUiListener mOnChangeIntegralBack = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mRetCode = Activity.RESULT_OK;
				BaseFun.showCustomSingleDialog(ChangBondsActivity.this, "",
						"修改成功", new BaseFun.CustomDialogInterface() {

							@Override
							public void onRightProcess() {

							}

							@Override
							public void onLeftProcess() {
								Intent result = new Intent();
								setResult(RESULT_OK, result);
								finish();
							}
						});
			} else {
				BaseFun.showPositiveDialog(ChangBondsActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	public void BackonClick(View v) {
		finish();
	}

	/**
	 * Removes whitespace, so input made only of spaces or line breaks counts as empty. A null
	 * argument gives an empty string.
	 */
	private String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * Parses the amount as long. Text that is not a long gives Long.MIN_VALUE, which fails the
	 * range check.
	 */
	private long parseAmount(String str) {
		try {
			return Long.parseLong(str);
		} catch (NumberFormatException e) {
			return Long.MIN_VALUE;
		}
	}

	// 获得焦点时隐藏提示文字，失去焦点时恢复
	private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText textView = (EditText) v;
			if (hasFocus) {
				// 得到焦点
				String hint = textView.getHint().toString();
				textView.setTag(hint);
				textView.setHint("");
			} else {
				// 失去焦点
				String hint = textView.getTag().toString();
				textView.setHint(hint);
			}
		}
	};
}
