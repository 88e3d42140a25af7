/*
 * Lists the maintenance packages for one car, named by the "carid" extra, and shares the checked
 * package to WeChat. initView binds the views, and its switch button opens the brand tab list.
 * initData builds a CarComboList, hands its ComboList to the adapter and requests the packages.
 * The callback chooses between the list and the no-result view, sets the car name header and
 * refreshes the list. The adapter's check listener enables rl_share, and onShare downloads the
 * package image, opens WXShareActivity and registers a callback that logs successful shares.
 */
package com.drarono.cftdealer.activity.myshare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.data.CarCombo;
import com.engine.data.CarComboList;
import com.engine.data.PUResourceList;
import com.engine.data.ShareLog;
import com.engine.pub.SDFiletools;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.fragment.ShareCarmodelsAdapter;
import com.drarono.cftdealer.adapter.myshare.ShareCarTaocanAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.wxapi.WXEntryActivity;
import com.drarono.cftdealer.wxapi.WXShareActivity;
import com.drarono.cftdealer.wxapi.wxserver.ShareContent;
import com.drarono.cftdealer.wxapi.wxserver.ShareContentWebpage;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.Utils;

import java.io.File;

/**
 * 
 * 套餐分享 页面
 * 
 */
public class ShareTaocanCarTaocanListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Extra key for the car id; ShareTaocanCarTypeListActivity puts the chosen car's CarID under
	 * it.
	 */
	public static String CAR_ID = "carid";

	private TextView switch_btn;

	/**
	 * Given mCombos.ComboList before the request and never handed another list, so the callback
	 * relies on notifyDataSetChanged alone.
	 */
	private ShareCarTaocanAdapter adapter;

	/** 无数据时显示 */
	private View order_noresult;

	private ListView lv_taocan;

	/**
	 * Enabled only while the adapter reports a checked package.
	 */
	private Button rl_share;

	private TextView carcombo_name;

	private CarComboList mCombos;

	@Override
	protected void onDestroy() {
		carcombo_name = null;
		order_noresult = null;
		lv_taocan = null;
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
		setContentView(R.layout.share_taocan_list_activity);

		initView();
		initData();

	}

	private void initView() {
		order_noresult = findViewById(R.id.order_noresult);
		rl_share = (Button) findViewById(R.id.rl_share);
		carcombo_name = (TextView) findViewById(R.id.carcombo_name);
		lv_taocan = (ListView) findViewById(R.id.lv_taocan);

		switch_btn = (TextView) findViewById(R.id.switch_btn);
		switch_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 切换
				Intent intent = new Intent(ShareTaocanCarTaocanListActivity.this, ShareTaocanCarModelListActivity.class);
				startActivity(intent);
			}
		});

	}

	private void initData() {
		initBaseData();
		initProgress();

		mCombos = new CarComboList();

		adapter = new ShareCarTaocanAdapter(this, mCombos.ComboList);
		adapter.setCheckStatusLisener(new ShareCarmodelsAdapter.ICheckStatus() {

			@Override
			public void onCheck(boolean ischecked) {
				rl_share.setEnabled(ischecked);
			}
		});
		lv_taocan.setAdapter(adapter);
		lv_taocan.setOnItemClickListener(this);

		Intent intent = getIntent();
		// When the extra is missing, -1 is sent to the server as the car id unchanged.
		int carid = IntentUtils.getIntExtra(intent, CAR_ID, -1);

		showLoading();
		mCombos.ShareComboMsgList("mCombos", this, mUser.mDealerID, carid, new TransportNetwork.OnBackDealUiListener() {

			@Override
			public void OnDealUi(CmdBack inCmdBack) {
				cancelLoading();
				// 有数据显示表格 无数据显示无结果view
				if (mCombos.ComboList != null && mCombos.ComboList.size() > 0) {
					order_noresult.setVisibility(View.GONE);
					lv_taocan.setVisibility(View.VISIBLE);
				} else {
					order_noresult.setVisibility(View.VISIBLE);
					lv_taocan.setVisibility(View.GONE);
				}

				if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
					// Brand, serial and car names are joined with no separator.
					Utils.setText(carcombo_name, mCombos.BrandName + mCombos.SerialName + mCombos.CarName, "--");

					adapter.notifyDataSetChanged();
				} else {
					BaseFun.showPositiveDialog(ShareTaocanCarTaocanListActivity.this, inCmdBack.mCmdBackMesg.MessageName);
				}
			}
		});

	}

	/**
	 * Row clicks do nothing here; choosing a package goes through the adapter's check listener.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onBack(View v) {
		finish();
	}

	public void onShare(View v) {
		// Null when no package is checked, and then the share is skipped.
		final CarCombo data = adapter.getCheckedindex();
		if (data != null) {
			PUResourceList.getNetResStatic("wxshare", this, data.ImgUrl, new TransportNetwork.OnBackDealUiListener() {

				@Override
				public void OnDealUi(CmdBack inCmdBack) {
					// The default image is kept unless the download succeeded and the local file
					// exists.
					Bitmap Image = BitmapFactory.decodeResource(ShareTaocanCarTaocanListActivity.this
							.getResources(), R.drawable.rescue_map); // 默认图片
					if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
						String pathName=SDFiletools.getResAbsLocalPath(ShareTaocanCarTaocanListActivity.
								this, data.ImgUrl);
						if(pathName!=null){
							File file=new File(pathName);
							if (file.exists()) {
								Image= BitmapFactory.decodeFile(pathName);
							}
						}
					}

					// The serial and car names come from the list header, not the package. For
					// SerialName "S", CarName "C" and DealerShortName "D", the title is
					// "套餐分享-【S】养护套餐" and the description is "【D】为您提供【C】养护服务".
					ShareContent sharecontent = new ShareContentWebpage("套餐分享-【" + mCombos.SerialName + "】养护套餐", "【" + data.DealerShortName + "】为您提供【" + mCombos.CarName + "】养护服务", data.ShareUrl, Image);

					Intent intent = new Intent(ShareTaocanCarTaocanListActivity.this, WXShareActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("wxshare_content", sharecontent);
					intent.putExtras(bundle);
					startActivity(intent);

					// Only ERR_OK logs the share, with type "tc" and the package's GoodsID; other
					// result codes are ignored.
					WXEntryActivity.registerCallback(new WXEntryActivity.sharetowx() {

						@Override
						public void onShareResponse(BaseResp resp) {
							switch (resp.errCode) {
							case BaseResp.ErrCode.ERR_OK:
								ShareLog.getInstance().AddShareLog("ShareTaocanCarTaocanListActivity", ShareTaocanCarTaocanListActivity.this, mUser.mDealerID, mUser.mDealerUserID, "tc", data.GoodsID, "【" + data.DealerShortName + "】为您提供【" + mCombos.CarName + "】养护服务", null);
								break;
							}
						}
					});
				}
			});
		}
	}
}
