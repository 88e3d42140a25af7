/*
 * Shows the cars of one serial, named by the "serialid" extra, under a header with the serial name
 * and cover image. initData binds the adapter to mCombos.CarList and requests the list. On success
 * it fills the header and refreshes. On failure it shows a dialog whose left action closes the
 * page. Tapping a row opens ShareTaocanCarTaocanListActivity with that car's id.
 */
package com.drarono.cftdealer.activity.myshare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.data.CarTypeList;
import com.engine.data.PUResourceList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.myshare.ShareTaocanCarTypeAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.Utils;

/**
 * 分享 车型列表页
 * 
 */
public class ShareTaocanCarTypeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Extra key for the serial id; when it is missing, -1L is sent to the server unchanged.
	 */
	public static String SERIAL_ID = "serialid";

	private TextView carmodel_name;

	private ImageView carmodel_iv;

	private ShareTaocanCarTypeAdapter adapter;

	private ListView lv_combo;

	private CarTypeList mCombos;

	@Override
	protected void onDestroy() {
		carmodel_name = null;
		carmodel_iv = null;
		lv_combo = null;
		mCombos = null;
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carcombo_activity);

		initView();
		initData();

	}

	private void initView() {
		carmodel_name = (TextView) findViewById(R.id.carmodel_name);
		carmodel_iv = (ImageView) findViewById(R.id.carmodel_iv);
		lv_combo = (ListView) findViewById(R.id.lv_combo);
	}

	private void initData() {
		initBaseData();
		initProgress();

		mCombos = new CarTypeList();

		// Shares mCombos.CarList with the request, so a refresh after success shows the loaded
		// cars.
		adapter = new ShareTaocanCarTypeAdapter(this, mCombos.CarList);
		lv_combo.setAdapter(adapter);
		lv_combo.setOnItemClickListener(this);

		Intent intent = getIntent();
		long serial_id = IntentUtils.getLongExtra(intent, SERIAL_ID, -1L);

		showLoading();
		mCombos.GetComboCarList("mCombos", this, mUser.mDealerID, serial_id, new TransportNetwork.OnBackDealUiListener() {

			@Override
			public void OnDealUi(CmdBack inCmdBack) {
				cancelLoading();
				if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
					Utils.setText(carmodel_name, mCombos.SerialName, "--");
					// The cover is sized to 60 by 40 dp converted to pixels, with default_car_icon
					// as the fallback.
					PUResourceList.setImageStatic(ShareTaocanCarTypeListActivity.this, carmodel_iv, R.drawable.default_car_icon, mCombos.CoverImg, Utils.dp2px(ShareTaocanCarTypeListActivity.this, 60.0F), Utils.dp2px(ShareTaocanCarTypeListActivity.this, 40.0F), true);

					adapter.notifyDataSetChanged();
				} else {
					// Only the left button's handler does anything: it closes this page. The right
					// handler is empty.
					BaseFun.showCustomSingleDialog(ShareTaocanCarTypeListActivity.this, "", inCmdBack.mCmdBackMesg.MessageName, new BaseFun.CustomDialogInterface() {

						@Override
						public void onRightProcess() {
						}

						@Override
						public void onLeftProcess() {
							finish();
						}
					});
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ShareTaocanCarTaocanListActivity.class);
		// The row position indexes CarList directly, which relies on adapter rows keeping CarList
		// order.
		intent.putExtra(ShareTaocanCarTaocanListActivity.CAR_ID, mCombos.CarList.get(position).CarID);
		startActivity(intent);
	}

	@Override
	public void onBack(View v) {
		finish();
	}
}
