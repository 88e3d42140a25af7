/*
 * Lists the dealer's maintenance packages so the user can check one and send it to a customer.
 * initData creates the data object and its adapter and starts the request, and initView then
 * attaches that adapter, so the two must run in this order. The reply listener either refreshes
 * the list or, when it is empty, shows a no-result panel instead. onShare hands the checked
 * package back to the caller as the activity result, and onActivityResult passes an OK result from
 * a child screen straight up.
 */
package com.drarono.cftdealer.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.engine.data.BaoYangTaoBaoInfo;
import com.engine.data.BaoYangTaoBaoList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.fragment.ShareCarmodelsAdapter;
import com.drarono.cftdealer.adapter.message.TaoBaoAdapter;
import com.drarono.cftdealer.pub.BaseFun;

public class TaoBaoListActivity extends BaseActivity{
	
	/** 关于发送过程中将参数传递回去,用于保养套包的发送 */
	public static final String KEY_BYTB_ID = "taoboa_id";
	public static final String KEY_BYTB_NAME = "taobao_name";
	public static final String KEY_BYTB_IMG_PATH = "taobao_local_img_path";
	
	
	private ListView lv_taobao;
	private Button	rl_share;
	/**
	 * Its items list is the one the adapter was built on, so filling it and calling
	 * notifyDataSetChanged updates the list view.
	 */
	private BaoYangTaoBaoList mData;
	private TaoBaoAdapter mAdapter;
	private RelativeLayout order_noresult;
	
	
	private TransportNetwork.OnBackDealUiListener inDealUiListener = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mAdapter.notifyDataSetChanged();
				
				// With zero packages the list is hidden and the order_noresult panel is shown;
				// otherwise it is the reverse.
				if(mData.items.size()==0){
					lv_taobao.setVisibility(View.GONE);
					order_noresult.setVisibility(View.VISIBLE);
				}else{
					lv_taobao.setVisibility(View.VISIBLE);
					order_noresult.setVisibility(View.GONE);
				}
					
				
			}
			else{			
				BaseFun.showPositiveDialog(TaoBaoListActivity.this,inCmdBack.mCmdBackMesg.MessageName);
			}
			
			
		}
	};
	
	
	
	@Override
	protected void onDestroy() {
		setContentView(R.layout.null_layout);
		order_noresult=null;
		lv_taobao=null;
		if(mAdapter!=null){
			mAdapter.clear();
			mAdapter=null;
		}	
		mData=null;
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_taobao_list_activity);
		initData();
		initView();
	}

	private void initView() {
		rl_share=(Button) findViewById(R.id.rl_share);	
		rl_share.setText("发送");
		order_noresult=(RelativeLayout) findViewById(R.id.order_noresult);
		lv_taobao = (ListView) findViewById(R.id.lv_taobao);
		lv_taobao.setDivider(null);
		lv_taobao.setAdapter(mAdapter);
		// The share button is enabled only while the adapter reports that an item is checked.
		mAdapter.setCheckStatusLisener(new ShareCarmodelsAdapter.ICheckStatus() {
			
			@Override
			public void onCheck(boolean ischecked) {
				rl_share.setEnabled(ischecked);
			}
		});
	}

	private void initData() {
		initBaseData();
		initProgress();
		mData=new BaoYangTaoBaoList();
		mAdapter=new TaoBaoAdapter(this,mData.items);
		loadData();
	}

	private void loadData() {
		showLoading();
		// The request uses the dealer ID of the user held by BaseActivity.
		mData.GetTaoBaoList("TaoBaoList",TaoBaoListActivity.this,mUser.mDealerID,inDealUiListener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			switch (requestCode) {	
			// RESULT_FIRST_USER is used here as a request code. When that child returns OK, its
			// data becomes this screen's result unchanged, so the selection travels back to
			// whoever opened the list.
			case RESULT_FIRST_USER:
				setResult(RESULT_OK,data);
				finish();
				
				break;
			default:
				break;
			}
		}
	}
	
	public void onShare(View v) {
		// null when no item is checked, in which case nothing happens.
		final BaoYangTaoBaoInfo mItem=mAdapter.getCheckedindex();
		if(mItem!=null){
			BaseFun.showCustomDoubleDialog(
					TaoBaoListActivity.this,
					"",
					"您是要将" + mItem.PackageName + "发送给客户吗？",
					"取消", "确定",
					new BaseFun.CustomDialogInterface() {
						
						@Override
						public void onRightProcess() {
							/** 选择的ID及照片等等参数放在这里 */
							Intent data = new Intent();
							data.putExtra(KEY_BYTB_ID, mItem.PackageID);
							data.putExtra(KEY_BYTB_NAME,  mItem.PackageName);
							data.putExtra(KEY_BYTB_IMG_PATH,  mItem.ImgUrl);
							setResult(RESULT_OK, data);
							finish();
						}
						
						@Override
						public void onLeftProcess() {}

			});		
		}	
	}	

}
