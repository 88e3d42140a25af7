/*
 * Shows one fan's profile: a round face image, nickname, name, type labels, phone number and two
 * car lists. onCreate reads the fan id from the intent, binds the views and adapters, then sends
 * one request through mfans.getWXFansInfo with inDealUiListener and shows a loading indicator.
 * When inDealUiListener runs, it hides the indicator and either fills the views from mfans or
 * shows the returned message name in a dialog. Each non-empty car list gets a fixed height tall
 * enough for all its rows. Tapping the search box opens ChatHisSearchActivity, and the call icon
 * asks before opening the dialer.
 */
package com.drarono.cftdealer.activity.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.engine.data.CarInfo;
import com.engine.data.PUResourceList;
import com.engine.data.WXFansInfo;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.chat.CarlistAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.Utils;
import com.drarono.utils.circleImageView.CircleImageView;

import java.util.ArrayList;

public class WXFansActivity extends BaseActivity {
	
	private String wx_userid; // 粉丝id
	
	/**
	 * The profile object the request is sent through; the listener reads its fields to fill the
	 * screen.
	 */
	private WXFansInfo mfans;
	private CircleImageView mHeadIcon;
	private ListView mowningcarlist;
	/**
	 * Adapter for the potential-car list, while mAdapter2 serves the owning-car list; both start
	 * on the empty lists below.
	 */
	private CarlistAdapter mAdapter1 = null;
	private CarlistAdapter mAdapter2 = null;
	private ListView mpotentialcarlist;
	private TextView mfansname;
	private TextView mfansnickname;
	private TextView mphone;
	private ImageView mCallphone;
	private EditText mEditor;
	private TextView wxfanstype1;
	private TextView wxfanstype2;
	private RelativeLayout mOwningCar;
	private RelativeLayout mPotentialCar;
	/**
	 * Start as the adapters' datasets; a successful response either replaces them with the
	 * response lists or clears them when the response list is null or empty.
	 */
	private ArrayList<CarInfo> mPotentialCars = new ArrayList<CarInfo>();
	private ArrayList<CarInfo> mOwningCars = new ArrayList<CarInfo>();
	private RelativeLayout potential_underline;
	private RelativeLayout owning_underline;
	/**
	 * Taken from the intent and only forwarded to the search screen; the request itself uses
	 * mUser.mDealerID.
	 */
	private String dealer_id;
	private ScrollView mscrollview;
	private TransportNetwork.OnBackDealUiListener inDealUiListener = new TransportNetwork.OnBackDealUiListener() {
		
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// mfans is cleared in onDestroy, so a late response is ignored.
			if (mfans == null) {
				return;
			}
			cancelLoading();
			// Zero means success; any other code shows MessageName in a dialog and leaves the
			// views as they were.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				PUResourceList.setImageStatic(WXFansActivity.this, mHeadIcon,
						R.drawable.custom_default_face,
						mfans.wxuserface,
						Utils.dp2px(WXFansActivity.this, 65),
						Utils.dp2px(WXFansActivity.this, 65), true);
				// A missing value counts as null, empty or the literal text "null"; the field is
				// then blanked and shows a placeholder hint instead.
				if (mfans.wxusernickname != null && !"".equals(mfans.wxusernickname) && !"null".equals(mfans.wxusernickname) ) {
					mfansnickname.setText("昵称：" + mfans.wxusernickname);
				}else {
					mfansnickname.setText("");
					mfansnickname.setHint("昵称：--");
				}
				// "C" shows 车主 and "Q" shows 潜客; "A" shows both labels, "N" shows 未知, and any
				// other value, including null, shows "--".
				if ("C".equals(mfans.usertype)) {
					wxfanstype1.setText("车主");
					wxfanstype2.setVisibility(View.INVISIBLE);
				}else if ("Q".equals(mfans.usertype)) {
					wxfanstype1.setText("潜客");
					wxfanstype2.setVisibility(View.INVISIBLE);
				}else if ("A".equals(mfans.usertype)) {
					wxfanstype1.setText("潜客");
					wxfanstype2.setText("车主 ");
					wxfanstype2.setVisibility(View.VISIBLE);
				}else if ("N".equals(mfans.usertype)) {
					wxfanstype1.setText("未知");
					wxfanstype2.setVisibility(View.INVISIBLE);
				}else {
					wxfanstype1.setText("--");
					wxfanstype2.setVisibility(View.INVISIBLE);
				}
				if (mfans.wxusername != null && !"".equals(mfans.wxusername) && !"null".equals(mfans.wxusername) ) {
					mfansname.setText(mfans.wxusername);
				}else {
					mfansname.setText("");
					mfansname.setHint("姓名：--");
				}
				
				if (mfans.phone != null && !"".equals(mfans.phone) && !"null".equals(mfans.phone) ) {
					mphone.setText(mfans.phone);
					// The call icon appears only when there is a number to dial.
					mCallphone.setVisibility(View.VISIBLE);
				}else {
					mphone.setText("");
					mphone.setHint("暂无联系方式");
					mCallphone.setVisibility(View.GONE);
				}
				if (mfans.potentialcarlist != null && mfans.potentialcarlist.size() > 0) {
					mPotentialCars = mfans.potentialcarlist;
					mAdapter1.setDataset(mPotentialCars);
					mAdapter1.notifyDataSetChanged();
					// The list height is fixed to its full content so every row shows without the
					// list scrolling by itself.
					int height = setListViewHeightBasedOnChildren(mpotentialcarlist);
					android.view.ViewGroup.LayoutParams lay = mpotentialcarlist.getLayoutParams();
					lay.height = height;
					mpotentialcarlist.setLayoutParams(lay);
					mPotentialCar.setVisibility(View.VISIBLE);
					potential_underline.setVisibility(View.VISIBLE);
				}else {
					// Clearing keeps the bound list empty when the response has no potential cars,
					// and the section and its underline are hidden.
					mPotentialCars.clear();
					mPotentialCar.setVisibility(View.GONE);
					potential_underline.setVisibility(View.GONE);
				}
				
				
				if (mfans.owningcarlist != null && mfans.owningcarlist.size() > 0) {
					mOwningCars = mfans.owningcarlist;
					mAdapter2.setDataset(mOwningCars);
					mAdapter2.notifyDataSetChanged();
					int height = setListViewHeightBasedOnChildren(mowningcarlist);
					android.view.ViewGroup.LayoutParams lay = mowningcarlist.getLayoutParams();
					lay.height = height;
					mowningcarlist.setLayoutParams(lay);
					mOwningCar.setVisibility(View.VISIBLE);
					owning_underline.setVisibility(View.VISIBLE);
				}else {
					mOwningCars.clear();
					mOwningCar.setVisibility(View.GONE);
					owning_underline.setVisibility(View.GONE);
				}
			}else {
				BaseFun.showPositiveDialog(WXFansActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxfans_info_activity);
		initData();
		initView();
		// Must run after initData, which sets mfans and wx_userid, and after initView, which
		// creates the adapters the listener later fills.
		mfans.getWXFansInfo("wxfans_info", this, wx_userid, mUser.mDealerID, inDealUiListener);
		showLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Views and adapters are dropped here; nulling mfans is what makes a late listener call
		// return early.
		mHeadIcon = null;
		mowningcarlist = null;
		if (mAdapter1 != null) {
			mAdapter1.clear();
			mAdapter1 = null;
		}
		if (mAdapter2 != null) {
			mAdapter2.clear();
			mAdapter2 = null;
		}
		mfans = null;
		mCallphone = null;
		mfansnickname = null;
		mphone = null;
		mOwningCar = null;
		potential_underline = null;
		owning_underline = null;
		mscrollview = null;
		setContentView(R.layout.null_layout);
	}





	private void initData() {
		initBaseData();
		initProgress();
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.getExtras() != null) {
				wx_userid = intent.getExtras().getString("wx_userid");
				dealer_id = intent.getExtras().getString("dealer_id");
			}
		}
		// mfans must be set before onCreate sends the request through it.
		mfans = WXFansInfo.getWXFans();
	}

	private void initView(){
		mscrollview = (ScrollView) findViewById(R.id.scrollview);
		// Starts the page scrolled to its top.
		mscrollview.smoothScrollTo(0,0);
		mHeadIcon = (CircleImageView)findViewById(R.id.img_wxfans_head);
		mCallphone = (ImageView)findViewById(R.id.img_wxfans_calling);
		mfansname = (TextView)findViewById(R.id.wxfans_name);
		mfansnickname = (TextView)findViewById(R.id.wxfans_nick_name);
		wxfanstype1 = (TextView)findViewById(R.id.tv_fans_type1);
		wxfanstype2 = (TextView)findViewById(R.id.tv_fans_type2);
		mpotentialcarlist = (ListView) findViewById(R.id.lv_fans_potential_carname);
		mAdapter1 = new CarlistAdapter(this, mPotentialCars);
		// Both lists are made non-focusable; the list rows are only shown, not selected.
		mpotentialcarlist.setFocusable(false);
		mpotentialcarlist.setAdapter(mAdapter1);
		mowningcarlist = (ListView) findViewById(R.id.lv_fans_owning_carname);
		mAdapter2 = new CarlistAdapter(this, mOwningCars);
		mowningcarlist.setAdapter(mAdapter2);
		mowningcarlist.setFocusable(false);
		mphone = (TextView) findViewById(R.id.wxfans_phone_num);
		mPotentialCar = (RelativeLayout) findViewById(R.id.item_fans_potential_car);
		mOwningCar = (RelativeLayout) findViewById(R.id.item_fans_owning_car);
		potential_underline = (RelativeLayout)findViewById(R.id.line_fans_potrntial_car);
		owning_underline = (RelativeLayout)findViewById(R.id.line_fans_owning_car);
		mEditor = (EditText)findViewById(R.id.chathist_search_editer);
		mEditor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WXFansActivity.this,ChatHisSearchActivity.class);
				Bundle bundle = new Bundle();
				// Passes the nickname view's text, which includes the 昵称： prefix when a nickname
				// exists and is empty otherwise.
				bundle.putString("nickname", mfansnickname.getText().toString());
				bundle.putString("headicon", mfans.wxuserface);
				bundle.putString("wx_userid", wx_userid);
				bundle.putString("dealer_id", dealer_id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	public void onBackClick(View v) {
		finish();
	}
	
	public void onCallClick(View v) {
		// The left button (确定) opens the dialer and the right button (取消) does nothing.
		BaseFun.showCustomDoubleDialog(this, "", "确定要拨打"+mphone.getText()+"吗？", "确定", "取消", new BaseFun.CustomDialogInterface() {
			
			@Override
			public void onRightProcess() {
				
			}
			
			@Override
			public void onLeftProcess() {
				Uri uri = Uri.parse("tel:" + mphone.getText());
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
	}

	/**
	 * Sums the measured height of every row plus the dividers between them, applies that height to
	 * the list and returns it; with no adapter it returns 0 and changes nothing.
	 */
	private int setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return 0;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// Each row is built fresh with no recycled view, only to be measured.
			View listItem = listAdapter.getView(i, null, listView);
			// A measure spec of 0 is UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// With n rows there are n minus 1 dividers: three rows of 100 px with 2 px dividers give
		// 300 + 2 × 2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		
		
		return params.height;
	  }

}
