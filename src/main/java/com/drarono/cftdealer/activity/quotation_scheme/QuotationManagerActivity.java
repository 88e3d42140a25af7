/*
 * Shows quotation schemes in three tabs; mButtonSelect picks status 1, 2 or 3, which is sent to
 * GetQuotationSchemesList. Each tab click or pull sets the status and calls updateUIbyData.
 * onResume also reloads, so returning to the screen refreshes the current tab.
 * mOnDataBackQuotation writes the counts for all three tabs and a note for tabs 2 and 3, then
 * gives mSchemes to the adapter. The adapter posts row actions to mHandler, which opens the reply
 * screen or the order detail for the row. Pressing back twice within two seconds ends the process.
 */
package com.drarono.cftdealer.activity.quotation_scheme;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.QuotationSchemeInfo;
import com.engine.data.QuotationSchemeList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.order.OrderDetailNewActivity;
import com.drarono.cftdealer.adapter.quotation_scheme.QuotationSchemelistAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class QuotationManagerActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	private LinearLayout mButtonOrder80, mButtonOrder81, mButtonOrder82;
	private LinearLayout mButtonLineOrder80, mButtonLineOrder81,
			mButtonLineOrder82;

	private TextView mTextViewButton80Count, mTextViewButton81Count,
			mTextViewButton82Count;

	/**
	 * Set to true only by the pull gestures and cleared in the callback, so a pull made while a
	 * request is pending just closes the header.
	 */
	private boolean mLoadDate;
	private TextView mQuotationNote;

	private QuotationSchemeList mQuotationschemes;
	private QuotationSchemelistAdapter mAdapter;
	private List<QuotationSchemeInfo> mData;
	/**
	 * mGetOrderStatus and mButtonSelect are always set together to the same value. Status 1
	 * belongs to button 81, 2 to button 82 and 3 to button 80.
	 */
	private int mGetOrderStatus = 1;
	private int mButtonSelect = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quotation_manager_activity);

		initData();
		initView();
		mButtonSelect = 1;
		mGetOrderStatus = 1;
		setButtonStatus();
		// Tab 1 (button 81) is selected at start; the adapter tab is set before any data arrives.
		mAdapter.setTab(1);
		
		// onResume, which follows onCreate, sends the same request again; both replies go to
		// mOnDataBackQuotation.
		updateUIbyData();
		hideEmptyView();
		showLoading();
	}

	private void initData() {
		initBaseData();
		initProgress();
		mQuotationschemes = new QuotationSchemeList(this);
		mData = new ArrayList<QuotationSchemeInfo>();
	}

	private void initView() {
		mButtonOrder80 = (LinearLayout) findViewById(R.id.button_order80);
		mButtonOrder80.setOnClickListener(mButtonOrder80Click);
		mButtonOrder81 = (LinearLayout) findViewById(R.id.button_order81);
		mButtonOrder81.setOnClickListener(mButtonOrder81Click);
		mButtonOrder82 = (LinearLayout) findViewById(R.id.button_order82);
		mButtonOrder82.setOnClickListener(mButtonOrder82Click);
		// 按钮下划线
		mButtonLineOrder80 = (LinearLayout) findViewById(R.id.buttonline_order80);
		mButtonLineOrder81 = (LinearLayout) findViewById(R.id.buttonline_order81);
		mButtonLineOrder82 = (LinearLayout) findViewById(R.id.buttonline_order82);

		// 各种状态的单数
		mTextViewButton80Count = (TextView) findViewById(R.id.textview_button80_count);
		mTextViewButton81Count = (TextView) findViewById(R.id.textview_button81_count);
		mTextViewButton82Count = (TextView) findViewById(R.id.textview_button82_count);
		mQuotationNote = (TextView) findViewById(R.id.quotation_note);

		mPullListView = (PullToRefreshListView) findViewById(R.id.order_list);
		mPullListView.setOnRefreshListener(mListRefreshListener);
		mPullListView.setMode(3);
		// 当列表为空时，显示空视图
		mPullListView.setEmptyView(findViewById(R.id.order_noresult));

		mListView = mPullListView.getRefreshableView();
		// mHandler is given to the adapter so that rows can post messages whose obj is the row
		// position; handleMessage reads that row from mData.
		mAdapter = new QuotationSchemelistAdapter(this, mHandler,mData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		// Reloads the selected tab each time the screen becomes visible, for example after coming
		// back from ReplySchemeActivity or the order detail.
		showLoading();
		mQuotationschemes.GetQuotationSchemesList(
				"quptationlist", QuotationManagerActivity.this,
				mUser.mDealerID, mUser.mDealerUserID, mButtonSelect,
				-1, mOnDataBackQuotation);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mQuotationschemes = null;
		mData = null;
		if (mPullListView != null) {
			mPullListView.removeAllViews();
			mPullListView = null;
		}
		if (mListView != null) {
			mListView = null;
		}
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		if (mHandler != null) {
			// Dropping queued messages before the handler is released keeps handleMessage from
			// reading mData after it is set to null.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	/**
	 * Sends only the request; the list, counts and note change later, when mOnDataBackQuotation
	 * receives the reply.
	 */
	private void updateUIbyData() {
		mQuotationschemes.GetQuotationSchemesList(
				"quptationlist", QuotationManagerActivity.this,
				mUser.mDealerID, mUser.mDealerUserID, mButtonSelect,
				-1, mOnDataBackQuotation);
	}

	private void hideEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}

	// listview 刷新监听
	public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh() {
			if (mLoadDate == false) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				updateUIbyData();
			} else {
				mPullListView.onRefreshComplete();
			}
		}

		public void onPullUpToRefresh() {
			if (mLoadDate == false) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				updateUIbyData();
			} else {
				mPullListView.onRefreshComplete();
			}
		}
	};

	/**
	 * Button 80 selects status 3.
	 */
	private View.OnClickListener mButtonOrder80Click = new View.OnClickListener() {
		public void onClick(View v) {
			showLoading();
			mButtonSelect = 3;
			mGetOrderStatus = 3;
			setButtonStatus();
			mAdapter.setTab(3);
			updateUIbyData();
		}
	};

	private View.OnClickListener mButtonOrder81Click = new View.OnClickListener() {
		public void onClick(View v) {
			showLoading();
			// Only this tab hides the note at once; for tabs 2 and 3 the callback decides whether
			// to show it, based on the result size.
			mQuotationNote.setVisibility(View.GONE);
			mButtonSelect = 1;
			mGetOrderStatus = 1;
			setButtonStatus();
			mAdapter.setTab(1);
			updateUIbyData();
		}
	};

	private View.OnClickListener mButtonOrder82Click = new View.OnClickListener() {
		public void onClick(View v) {
			showLoading();
			mButtonSelect = 2;
			mGetOrderStatus = 2;
			setButtonStatus();
			mAdapter.setTab(2);
			updateUIbyData();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Time of the last back press that showed the exit hint; 0 means there has been no such press
	 * yet.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// The first press always passes because exitTime is 0: it shows the hint and records
			// the time. A second press less than 2000 ms later finishes and calls System.exit(0);
			// a slower one shows the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be an Integer row position. It indexes mData, which is the list from
			// the most recent successful response.
			int position = (Integer) msg.obj;
			switch (msg.what) {
			// what 0 opens ReplySchemeActivity with the row's ReqID. what 1 opens
			// OrderDetailNewActivity with OrderId cast to long, plus isFromQuo true. Any other
			// value does nothing.
			case 0:
			{
			Log.e("cxd", "position: "+position);
			Intent intent = new Intent(QuotationManagerActivity.this,
									   ReplySchemeActivity.class);
			intent.putExtra(
					"reqid",
					mData
							.get(position).ReqID);
			QuotationManagerActivity.this.startActivity(intent);
			}
			break;
			case 1:
			{
				Intent intent = new Intent(QuotationManagerActivity.this,
							   OrderDetailNewActivity.class);
				
				intent
						.putExtra(
								"OrderID",
								(long)mData
										.get(position).OrderId);
				intent.putExtra("isFromQuo", true);
				QuotationManagerActivity.this.startActivity(intent);
			}
			break;
			default:
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Resets all three underlines to the title colour, then highlights the one matching
	 * mGetOrderStatus: 3 maps to 80, 1 to 81 and 2 to 82. Any other value leaves none highlighted.
	 */
	private void setButtonStatus() {
		mButtonLineOrder80.setBackgroundColor(getResources().getColor(
				R.color.cft_title_bgcolor));
		mButtonLineOrder81.setBackgroundColor(getResources().getColor(
				R.color.cft_title_bgcolor));
		mButtonLineOrder82.setBackgroundColor(getResources().getColor(
				R.color.cft_title_bgcolor));

		if (mGetOrderStatus == 3) {
			mButtonLineOrder80.setBackgroundColor(getResources().getColor(
					R.color.cft_org));
		}
		if (mGetOrderStatus == 1) {
			mButtonLineOrder81.setBackgroundColor(getResources().getColor(
					R.color.cft_org));
		}
		if (mGetOrderStatus == 2) {
			mButtonLineOrder82.setBackgroundColor(getResources().getColor(
					R.color.cft_org));
		}
	}

	// 数据回调
	public TransportNetwork.OnBackDealUiListener mOnDataBackQuotation = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			mPullListView.onRefreshComplete();
			mLoadDate = false;
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// The toast appears only when the list is not empty; the counts below are updated
				// in every success case.
				if(mQuotationschemes.mSchemes.size()>0)
					Toast.makeText(QuotationManagerActivity.this, "已拉取全部数据！",
							Toast.LENGTH_SHORT).show();
				// Count_1 goes to button 81, Count_2 to 82 and Count_3 to 80, matching the status
				// each button sends.
				mTextViewButton81Count.setText("("
						+ mQuotationschemes.Count_1 + ")");
				mTextViewButton82Count.setText("("
						+ mQuotationschemes.Count_2 + ")");
				mTextViewButton80Count.setText("("
						+ mQuotationschemes.Count_3 + ")");
				mTextViewButton81Count.setVisibility(View.VISIBLE);
				mTextViewButton82Count.setVisibility(View.VISIBLE);
				mTextViewButton80Count.setVisibility(View.VISIBLE);
				// Tab 1 leaves the note's visibility as the tab click set it.
				if (mButtonSelect == 1) {

				} else if (mButtonSelect == 2) {
					// The note is shown only when this tab returned at least one scheme.
					if(mQuotationschemes.mSchemes.size()>0){
						mQuotationNote.setVisibility(View.VISIBLE);
					}else{
						mQuotationNote.setVisibility(View.GONE);
					}
					String text = "客户尚未采纳，建议<font color=\"#ff6732\">回复更优方案</font>。";
					mQuotationNote.setText(Html.fromHtml(text));
				} else if (mButtonSelect == 3) {
					if(mQuotationschemes.mSchemes.size()>0){
						mQuotationNote.setVisibility(View.VISIBLE);
					}else{
						mQuotationNote.setVisibility(View.GONE);
					}
					// With Count_S 2, Count_F 1 and Count_O 0, the note reads 已成功2个，已失败1个，已过期0个.
					// The three numbers are coloured #ff6732 by Html.fromHtml.
					String text = "已成功<font color=\"#ff6732\">"
							+ mQuotationschemes.Count_S
							+ "</font>个，已失败<font color=\"#ff6732\">"
							+ mQuotationschemes.Count_F
							+ "</font>个，已过期<font color=\"#ff6732\">"
							+ mQuotationschemes.Count_O + "</font>个.";
					mQuotationNote.setText(Html.fromHtml(text));
				}
				// mData is re-pointed at the new list, so later handler positions index these
				// rows. setSelection(0) scrolls back to the top only when there is a row to
				// select.
				mData = mQuotationschemes.mSchemes;
				if (mData != null && mData.size() > 0) {
					mListView.setSelection(0);
				}
				mAdapter.setDataset(mData);
				mAdapter.notifyDataSetChanged();
			} else {
				// On a nonzero code the counts, note and rows keep their previous values, and only
				// the server's MessageName is shown.
				BaseFun.showPositiveDialog(QuotationManagerActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
}
