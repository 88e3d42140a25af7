/*
 * Shows a dealer's renewal orders in a pull-to-refresh list split into three tabs (status 1, 10
 * and 2), fetching pages through the BURenewal object and rendering them with RenewalAdapter.
 * Every fetch calls getRenewalList with the current status, page index and page size, and every
 * reply lands in mOnDataBackGetRenewalList. That callback fills mRenewalDatas, ends the refresh
 * animation and redraws the tab counts and highlight. Tab clicks reset paging to page 1, pull-down
 * reloads page 1, and pull-up advances one page at a time until the server's total count is
 * reached. Tapping a row opens RenewalActivity for that order, and the search bar opens
 * RenewalSearchActivity.
 */
package com.drarono.cftdealer.activity.renewal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BURenewal;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.renewal.RenewalAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.model.Renewal;
import com.drarono.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* @description 续保订单列表
*
 */
@SuppressLint("NewApi")
public class RenewalListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private PullToRefreshListView mPullListView;//下拉列表
	private ListView mRenewalListView;//内部list
	private RenewalAdapter mAdapter;//续保订单列表数据接口
	/**
	 * Static, so one page counter is shared by every instance of this activity; it holds the last
	 * page requested and is stepped back by the callback when a later page fails.
	 */
	public static int pageindex = 1;//当前页
	/**
	 * Also used by the pull-up end-of-data check, so it must match the page size the server
	 * applies.
	 */
	public static int pagesize = 20;//每页条目数
	
	private TextView mTitle;
	private TextView mToDeal;
	private TextView mQuotation;
	private TextView mHistory;
	private TextView mToDealCount;
	private TextView mQuotationCount;
	private TextView mHistoryCount;
	
	private RelativeLayout mToDealLayout;
	private RelativeLayout mQuotationLayout;
	private RelativeLayout mHistoryLayout;
	
	private String TitleName;
	
	private LinearLayout search_area;
	
	/**
	 * Every request goes through this object; after a successful reply its rcarlist holds the page
	 * just fetched, and its count fields feed the tab badges and the pull-up end check.
	 */
	protected BURenewal mRenewalList;//续保list对象
	/**
	 * Status sent with each request and read by initTitle to pick the highlighted tab: 1 pending,
	 * 10 quoted, 2 history.
	 */
	private int currStatus;

	/**
	 * Backing list for the adapter; page 1 replaces its contents, and later pages are appended.
	 */
	private List<Renewal> mRenewalDatas;
	
	/**
	 * Passed to the adapter; only the history tab sets it to true.
	 */
	private boolean isShow = false;
	
	/**
	 * Set while a pull-triggered request is outstanding, so a second pull only ends its animation;
	 * the callback clears it on both success and failure.
	 */
	private boolean mLoadDate = false;
	
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetRenewalList = new TransportNetwork.OnBackDealUiListener()
	{
		@Override
		public void OnDealUi(CmdBack inCmdBack)
		{
			cancelLoading();
			mLoadDate = false;
			// A message code of zero means the request succeeded.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0)
			{
				// Page 1 (fresh load, pull-down or tab switch) replaces the whole list; a later
				// page is appended after the rows already shown, and an empty later page leaves
				// the list unchanged.
				if(1 == pageindex){
					mRenewalDatas.clear();
					mRenewalDatas.addAll(mRenewalList.rcarlist);
				}else{
					if( mRenewalList.rcarlist != null && mRenewalList.rcarlist.size() > 0 ){
						mRenewalDatas.addAll(mRenewalDatas.size(), mRenewalList.rcarlist);
					}
				}
				mAdapter.setDataSet(mRenewalDatas);
				mPullListView.onRefreshComplete();
				// Badges and tab highlight are redrawn only from a successful reply.
				initTitle();
			}
			else
			{
				// Undoes the pull-up increment so the next pull-up asks for the same page again,
				// e.g. a failed page 3 leaves pageindex at 2; page 1 stays at 1.
				if(pageindex > 1){
					pageindex = pageindex - 1;
				}
				mPullListView.onRefreshComplete();
				BaseFun.showPositiveDialog(RenewalListActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	private View.OnClickListener mLayoutAllClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getData(0);
		}
	};
	/**
	 * Resets to page 1 before fetching, so the callback replaces the list instead of appending to
	 * the previous tab's rows.
	 */
	private View.OnClickListener mLayoutToDealClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isShow = false;
			pageindex = 1;
			getData(1);
			mAdapter.setIsShow(isShow);
		}
	};
	/**
	 * tab：已报价
	 */
	private View.OnClickListener mLayoutQuotationClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isShow = false;
			pageindex = 1;
			getData(10);
			mAdapter.setIsShow(isShow);
		}
	};
	/**
	 * tab：已完结
	 */
	private View.OnClickListener mLayoutHistoryClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The history tab is the only one that turns the adapter's isShow flag on.
			isShow = true;
			pageindex = 1;
			getData(2);
			mAdapter.setIsShow(isShow);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renewal_order_list_activity);
		
		mRenewalList = BURenewal.getRenewalList();
		mRenewalDatas =new ArrayList<Renewal>();
		TitleName = "续保订单";
		Intent mIntent = getIntent();
		// Title comes from the "TitleName" extra, falling back to the same default.
		TitleName = IntentUtils.getStringExtra(mIntent, "TitleName","续保订单");
		initView();
		initData();
		// The empty view linked to the list in initView starts hidden; a pull-up shows it only
		// when nothing has loaded.
		hideEmptyView();
		
		
	}

	@Override
	protected void onResume()
	{
		// Runs right after onCreate and whenever the user returns, e.g. from an order detail or
		// search, and reloads page 1 of the current tab so the reply replaces the list.
		pageindex = 1;
		showLoading();
		mRenewalList.getRenewalList("mRenewalList", this, mUser.mDealerID,currStatus,pageindex,
				pagesize, mUser.mDealerUserID, mOnDataBackGetRenewalList);
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if(mPullListView != null ){
			mPullListView.removeAllViews();
			mPullListView = null;
		}
		mRenewalListView = null ;
		if(mAdapter != null){
			mAdapter.clear();
			mAdapter = null ;
		}
		
		// Swaps the content to null_layout after the list and adapter references are released.
		setContentView(R.layout.null_layout);
	}

	public void goBack(View v)
	{
		finish();
	}

	/**
	 * 初始化订单列表 1：待处理订单 10：已报价订单 2：历史订单
	 */
	private void initData() {
		initProgress();
		initBaseData();
		// The first load always opens on the pending tab (status 1), using the current pageindex.
		currStatus = 1;
		showLoading();
		mRenewalList.getRenewalList("mRenewalList", this, mUser.mDealerID, currStatus,pageindex,pagesize,
				mUser.mDealerUserID, mOnDataBackGetRenewalList);
	}
	
	/**
	 * 获取数据
	 * @param Status
	 */
	private void getData(int Status){
		// Does not touch pageindex; each caller sets the page it wants before calling.
		currStatus = Status;
		showLoading();
		mRenewalList.getRenewalList("mRenewalList", this, mUser.mDealerID,currStatus,pageindex,
				pagesize, mUser.mDealerUserID, mOnDataBackGetRenewalList);
	}
	
	/**
	 *  初始化标题
	 */
	private void initTitle(){
		// StringBuilder turns each numeric count into text; nohandlecount feeds the pending badge,
		// hiscount the history badge and offercoun the quoted badge.
		mToDealCount.setText((new StringBuilder()).append(mRenewalList.nohandlecount).toString());
		mHistoryCount.setText((new StringBuilder()).append(mRenewalList.hiscount).toString());
		mQuotationCount.setText((new StringBuilder()).append(mRenewalList.offercoun).toString());
		
		// For statuses 1, 10 and 2, exactly one tab gets a blue background and white text. Status
		// 0 leaves all three white, and any other status leaves the tabs as they were.
		switch(currStatus){
		case 0: mToDealLayout.setBackgroundResource(R.drawable.bt_scenter_white);
			mQuotationLayout.setBackgroundResource(R.drawable.bt_scenter_white);
			mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_white);
			mToDeal.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mQuotation.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mHistory.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			break;
		case 1: mToDealLayout.setBackgroundResource(R.drawable.bt_sleft_blue);
			mQuotationLayout.setBackgroundResource(R.drawable.bt_scenter_white);
			mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_white);
			mToDeal.setTextColor(getResources().getColor(R.color.white));
			mQuotation.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mHistory.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			break;
		case 2: mToDealLayout.setBackgroundResource(R.drawable.bt_sleft_white);
			mQuotationLayout.setBackgroundResource(R.drawable.bt_scenter_white);
			mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_blue);
			mToDeal.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mQuotation.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mHistory.setTextColor(getResources().getColor(R.color.white));
			break;
		case 10: mToDealLayout.setBackgroundResource(R.drawable.bt_sleft_white);
			mQuotationLayout.setBackgroundResource(R.drawable.bt_scenter_blue);
			mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_white);
			mToDeal.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mQuotation.setTextColor(getResources().getColor(R.color.white));
			mHistory.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			break;
			default:break;
		}
	}

	/**
	 * 初始化订单列表view
	 */
	private void initView()
	{
		mTitle  = (TextView)findViewById(R.id.textview_title);
		mTitle.setText(TitleName);
		mToDealLayout = (RelativeLayout)findViewById(R.id.layout_center_left);
		mToDealLayout.setOnClickListener(mLayoutToDealClick);
		mQuotationLayout = (RelativeLayout)findViewById(R.id.layout_center_right);
		mQuotationLayout.setOnClickListener(mLayoutQuotationClick);
		mHistoryLayout = (RelativeLayout)findViewById(R.id.layout_right);
		mHistoryLayout.setOnClickListener(mLayoutHistoryClick);
		
		mToDeal = (TextView)findViewById(R.id.tv_todeal);
		mQuotation = (TextView)findViewById(R.id.tv_quotation);
		mHistory = (TextView)findViewById(R.id.tv_history);
		mToDealCount = (TextView)findViewById(R.id.tv_todeal_count);
		mQuotationCount = (TextView)findViewById(R.id.tv_quotation_count);
		mHistoryCount = (TextView)findViewById(R.id.tv_history_count);
		
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.cust_pulltorefresh_list);
		mPullListView.setOnRefreshListener(mListRefreshListener);
		mPullListView.setMode(3);
		// Linked here so the list can switch to it; onCreate then hides it right away.
		mPullListView.setEmptyView(findViewById(R.id.order_noresult));
		mRenewalListView = mPullListView.getRefreshableView();
		mRenewalListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.cft_list_devider_line_gray)));
		mRenewalListView.setDividerHeight(1);
		mRenewalListView.setOnItemClickListener(this);
		// The adapter is built on mRenewalDatas, and the callback hands it the list again through
		// setDataSet after each change.
		mAdapter = new RenewalAdapter(this,mRenewalDatas,isShow);
		mRenewalListView.setAdapter(mAdapter);
		
		//搜索
		search_area = (LinearLayout)findViewById(R.id.search_area);
		search_area.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent it = new Intent(RenewalListActivity.this,RenewalSearchActivity.class);
				startActivity(it);
				
			}
			
		});
	}
	
	private void hideEmptyView()
	{
		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}
	
	private void showEmptyView()
	{
		findViewById(R.id.order_noresult).setVisibility(View.VISIBLE);
	}
	public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2()
	{
		@Override
		public void onPullDownToRefresh()
		{// 刷新(下拉)
			// Ignores the pull while another pull request is in flight and just closes the
			// animation.
			if(!mLoadDate){
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				// Back to page 1 so the reply replaces all rows.
				pageindex = 1;
				new RefreshListTask().execute("");
			}else{
				mPullListView.onRefreshComplete();
			}
			
		}

		@Override
		public void onPullUpToRefresh()
		{// 加载更多(上拉)
			if( !mLoadDate ){
				mLoadDate = true;
				// All rows are loaded once pages times page size reaches the server count, e.g.
				// count 45 with size 20: page 2 gives 40 < 45, so page 3 is fetched; then 60 >= 45
				// stops further loads.
				if( pagesize * pageindex >= mRenewalList.count ){
					mLoadDate = false;
					// The empty view appears only when the finished list holds no rows at all.
					if( mRenewalDatas.size() == 0 ){
						showEmptyView();
					}
					mPullListView.onRefreshComplete();
					Toast.makeText(RenewalListActivity.this, "已拉取全部数据！", Toast.LENGTH_SHORT).show();
				}else{
					pageindex = pageindex + 1;
					hideEmptyView();
					showLoading();
					new RefreshListTask().execute("");
				}
			}else{
				mPullListView.onRefreshComplete();
			}
				
		}
	};
	
	/**
	 * Sends the page request from an AsyncTask background thread; the data still arrives through
	 * mOnDataBackGetRenewalList, and the task's own return value is null.
	 */
	private class RefreshListTask extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				showLoading();
				mRenewalList.getRenewalList("mRenewalList", RenewalListActivity.this, mUser.mDealerID,currStatus,pageindex,
						pagesize, mUser.mDealerUserID, mOnDataBackGetRenewalList);	
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// The list position is shifted down by one before indexing mRenewalDatas, so position 1
		// maps to the first order.
		Long OrderID = mRenewalDatas.get(position-1).OrderID;
		Intent intent = new Intent(RenewalListActivity.this,RenewalActivity.class);
		intent.putExtra("OrderID", OrderID+"");
		// Opens the order detail with its ID as a string extra, under request code 10.
		startActivityForResult(intent, 10);
	}
}
