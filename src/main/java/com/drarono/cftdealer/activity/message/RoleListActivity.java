/*
 * Loads the roles a chat user can be handed to and transfers the conversation to the role the
 * dealer picks. onCreate reads the user id extra, then initData shows a loading indicator and
 * requests the role list. The result callback puts the roles in the adapter and toggles the empty
 * view. The adapter reports selection changes through mHandler, with msg.what set to the chosen
 * index or -1. A transfer click sends that role's RoleID, and a successful reply shows the server
 * message whose confirm button closes the screen.
 */
package com.drarono.cftdealer.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.engine.data.BURoleList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.message.RoleListAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.RoleInfo;
import com.drarono.utils.IntentUtils;

import java.util.ArrayList;

public class RoleListActivity extends BaseActivity{
	
	/**
	 * Intent extra key under which the caller passes the chat user id.
	 */
	public static String WXUSERID ="wxUserID";
	
	private BURoleList mRoleList;
	private ArrayList<RoleInfo> mRoleDatas;
	private ListView mListView;
	private RoleListAdapter mAdapter;
	
	private Button mButtonBack;
	private LinearLayout transferLayout;
	
	private String wxUserID;
	
	/**
	 * Index into mRoleDatas of the selected role, or -1 for none; only mHandler changes it.
	 */
	private int checkindex = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.role_list_activity);
		
		Intent intent = getIntent();
		wxUserID = IntentUtils.getStringExtra(intent, WXUSERID);
		
		initData();
		initView();
		// The empty view stays hidden while loading; the list callback decides whether to show it.
		hideEmptyView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mListView = null;
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		
		if (mHandler != null) {
			// Drops pending adapter messages so none reach the views after the screen is gone.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		setContentView(R.layout.null_layout);
	}
	
	private void initData() {
		mRoleList = new BURoleList();
		mRoleDatas = new ArrayList<RoleInfo>();
		
		initProgress();
		initBaseData();
		
		showLoading();
		// Request uses the dealer ids from mUser plus wxUserID; the reply is handled by
		// mOnDataBackGetRoleList.
		mRoleList.getChatRoleList("getRoleList", this, mUser.mDealerID, mUser.mDealerUserID, wxUserID, 
				mOnDataBackGetRoleList);
	}
	
	private void initView() {
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		
		transferLayout = (LinearLayout) findViewById(R.id.layout_transfer);
		transferLayout.setOnClickListener(mTransferClick);
		
		mListView = (ListView) findViewById(R.id.lv_rolelist);
		mAdapter = new RoleListAdapter(this , mRoleDatas , mListView);
		// Gives the adapter mHandler so selection changes come back as messages.
		mAdapter.setHandler(mHandler);
	}
	
	private void hideEmptyView(){
        findViewById(R.id.order_noresult).setVisibility(View.GONE);
    }
    
    private void showEmptyView(){
        findViewById(R.id.order_noresult).setVisibility(View.VISIBLE);
    }
	
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetRoleList = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			// MessageCode 0 is success. The empty view is shown both for zero roles and for an
			// error reply.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mRoleDatas = mRoleList.Rolelist;
				if(mRoleDatas.size() > 0)
					hideEmptyView();
				else
					showEmptyView();
				mAdapter.setDataSet(mRoleDatas);
				mListView.setAdapter(mAdapter);
			} else {
				BaseFun.showPositiveDialog(RoleListActivity.this,inCmdBack.mCmdBackMesg.MessageName);
				showEmptyView();
			}
		}
	};
	
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the selected index; -1 grays out the transfer button, any other
			// value enables its green background.
			checkindex = msg.what;
			if(checkindex == -1){
				transferLayout.setBackgroundResource(R.drawable.disable_hui);
			}else{
				transferLayout.setBackgroundResource(R.drawable.selector_button_bg_green);
			}
			Log.d("hxh  index", "" + checkindex);
		};
	};
	
	private View.OnClickListener mTransferClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Does nothing until a role is selected; the index refers to the list last received
			// from the server.
			if(checkindex >= 0){
				mRoleList.msgTransfer("msgTransfer",RoleListActivity.this, mUser.mDealerID, mUser.mDealerUserID, 
						wxUserID, mRoleDatas.get(checkindex).RoleID , mOnTransfer);
			}
		}
	};
	public TransportNetwork.OnBackDealUiListener mOnTransfer = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// Shows TransferMsg, or an empty text if it is null; the left button closes the
				// screen after a successful transfer.
				BaseFun.showCustomSingleDialog(RoleListActivity.this, "", 
						mRoleList.TransferMsg == null ? "" : mRoleList.TransferMsg, new BaseFun.CustomDialogInterface() {
							
							@Override
							public void onRightProcess() {}
							
							@Override
							public void onLeftProcess() {
								finish();
							}
						});
			} else {
				BaseFun.showPositiveDialog(RoleListActivity.this,inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
