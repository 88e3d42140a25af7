/*
 * Shows the details of one maintenance package and lets the user pick it to send to a customer.
 * The package ID comes in through the intent under TAOBAO_ID, and a missing ID closes the screen
 * at once. Otherwise onCreate starts the request in initData before initView looks up the views,
 * and inDealUiListener later fills those views from mInfo and builds one list per maintenance
 * group. Confirming the share dialog returns the ID, name and image URL to the caller as the
 * activity result and closes the screen.
 */
package com.drarono.cftdealer.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.TaoBaoDeatil;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.myshare.ShareTaoBaoCarListlActivity;
import com.drarono.cftdealer.adapter.myshare.TaoBaoDescAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.MyListView;
import com.drarono.utils.Utils;

public class TaoBaoDetailActivity extends BaseActivity {

	/** 传递进来的参数，套包ID */
	public static final String TAOBAO_ID = "taobao_id";
	
	/** 套包价格,优惠价格 */
	public static final String TAOBAO_PRICE = "taobao_price";
	/**
	 * The price keys are declared here but not read anywhere in this class.
	 */
	public static final String TAOBAO_FAV_PRICE = "taobao_favprice";
	
	/** 关于发送过程中将参数传递回去,用于保养套包的发送 */
	public static final String KEY_BYTB_ID = "taoboa_id";
	public static final String KEY_BYTB_NAME = "taobao_name";
	public static final String KEY_BYTB_IMG_PATH = "taobao_local_img_path";

	private TextView taobao_name;
	private TextView discount;
	private TextView price;

	private TextView taobao_desc;
	private LinearLayout ll_baoyang_items;
	private TextView chexing;
	private TextView time;
	private TextView package_notice;

	private Button rl_share;

	/**
	 * Created in initData before the request and filled by GetTaoBaoDetail; the listener reads it
	 * only after a reply with MessageCode 0.
	 */
	private TaoBaoDeatil mInfo;

	/**
	 * -1 means no valid ID was passed in.
	 */
	private long packageid;

	/**
	 * Runs when the detail request answers. MessageCode 0 means success; any other code shows the
	 * server's MessageName in a dialog and leaves the views empty.
	 */
	private TransportNetwork.OnBackDealUiListener inDealUiListener = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				
				Utils.setText(taobao_name, mInfo.PackageName, "");
				// The int cast drops any fractional part, so a FavPrice of 199.9 shows as "¥199";
				// the third argument is the fallback text Utils.setText is given.
				Utils.setText(discount, "\uffe5"+ (int) mInfo.FavPrice, "\uffe5--");
				Utils.setText(price,"原价\uffe5"+  (int) mInfo.Price , "原价\uffe5--");
				Utils.setText(taobao_desc, mInfo.PackageItems, "--");
				Utils.setText(chexing, mInfo.FitCarSerial, "--");				
				Utils.setText(package_notice, mInfo.PackageNotice, "--");
				Utils.setText(time, mInfo.Effective, "--");
				
				initBaoYangItems();

			} else {
				BaseFun.showPositiveDialog(TaoBaoDetailActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Swapping in an empty layout detaches the old views before the fields that point at them
		// are cleared.
		setContentView(R.layout.null_layout);
		taobao_name = null;
		discount = null;
		price = null;

		taobao_desc = null;
		if (ll_baoyang_items != null) {
			ll_baoyang_items.removeAllViews();
			ll_baoyang_items = null;
		}
		chexing = null;
		package_notice = null;
		time = null;
		rl_share = null;
		mInfo = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoyang_tabao_detail_activity);
		initData();
		initView();
	}

	private void initView() {
		taobao_name = (TextView) findViewById(R.id.taobao_name);
		discount = (TextView) findViewById(R.id.discount);
		price = (TextView) findViewById(R.id.price);

		taobao_desc = (TextView) findViewById(R.id.taobao_desc);
		ll_baoyang_items = (LinearLayout) findViewById(R.id.ll_baoyang_items);
		chexing = (TextView) findViewById(R.id.chexing_list);
		package_notice = (TextView) findViewById(R.id.package_notice);
		rl_share = (Button) findViewById(R.id.rl_share);
		rl_share.setText("发送");
		time = (TextView) findViewById(R.id.time);
	}

	private void initData() {
		initBaseData();
		initProgress();
			
		mInfo= new TaoBaoDeatil();
		Intent intent = getIntent();
		packageid = -1;
		// -1 is both the starting value and the default, so an intent without the extra lands in
		// the invalid branch.
		packageid = IntentUtils.getLongExtra(intent,TAOBAO_ID,-1);
		if(-1 == packageid){
			Toast.makeText(getApplicationContext(), "套包无效", Toast.LENGTH_SHORT).show();
			// finish() does not return early, so onCreate still goes on to initView.
			finish();
		}else{
			loadData();
		}
	}

	/***
	 * 加载后台数据
	 */
	private void loadData() {
		showLoading();
		mInfo.GetTaoBaoDetail("GetTaoBaoDetail", TaoBaoDetailActivity.this,packageid, inDealUiListener);
	}

	/**
	 * Builds one MyListView per entry in MaintainList. Each list is tagged with its group's
	 * MaintainName, its header TextView with the name plus "table", and its adapter is backed by
	 * that group's MaintainItemList. Each list found or created is added to ll_baoyang_items.
	 */
	private void initBaoYangItems() {
		int len=mInfo.MaintainList.size();
		for(int i=0;i<len;i++){
		MyListView mLv = (MyListView) ll_baoyang_items.findViewWithTag(mInfo.MaintainList.get(i).MaintainName);
		if (mLv == null) {
			mLv = new MyListView(this);
			mLv.setTag(mInfo.MaintainList.get(i).MaintainName);			
		}
		mLv.setDivider(null);
		
		TextView line=(TextView) mLv.findViewWithTag(mInfo.MaintainList.get(i).MaintainName+"table");
		if(line==null){	
			line=new TextView(this);	
			line.setTag(mInfo.MaintainList.get(i).MaintainName+"table");			
			// The header is added before setAdapter is called, which older ListView versions
			// require.
			mLv.addHeaderView(line);
		}
		line.setPadding(0, 0, 0,8);
			
		TaoBaoDescAdapter mAdap = (TaoBaoDescAdapter) mLv.getAdapter();
		// The adapter is created only once per list; later calls just call notifyDataSetChanged on
		// it.
		if (mAdap == null) {
			mAdap = new TaoBaoDescAdapter(this,mInfo.MaintainList.get(i).MaintainItemList);
			mLv.setAdapter(mAdap);
		}
		mAdap.notifyDataSetChanged();
		line.setText(mInfo.MaintainList.get(i).MaintainName);
		ll_baoyang_items.addView(mLv);
		}
	}

	/**
	 * Opens the list of car models for this package, passing the ID under the key "packageID".
	 */
	public void onCheXing(View v) {
		Intent intent=new Intent(this, ShareTaoBaoCarListlActivity.class);
		intent.putExtra("packageID", packageid);
		this.startActivity(intent);
	}
	
	@Override
	public void onBack(View v) {
		finish();
	}
	
	/**
	 * Asks for confirmation first; only the right button ("确定") sets the result. The left button
	 * does nothing and leaves the screen open.
	 */
	public void onShare(View v) {

		if(mInfo!=null) {			
			BaseFun.showCustomDoubleDialog(
				TaoBaoDetailActivity.this,
				"",
				"您是要将" + mInfo.PackageName + "发送给客户吗？",
				"取消", "确定",
				new BaseFun.CustomDialogInterface() {
					
					@Override
					public void onRightProcess() {
						/** 选择的ID及照片等等参数放在这里 */
						Intent data = new Intent();
						data.putExtra(KEY_BYTB_ID, packageid);
						data.putExtra(KEY_BYTB_NAME, mInfo.PackageName);
						data.putExtra(KEY_BYTB_IMG_PATH,mInfo.ImgUrl);
						setResult(RESULT_OK, data);
						finish();
					}
					
					@Override
					public void onLeftProcess() {}

			});		
		}
		
	}

}
