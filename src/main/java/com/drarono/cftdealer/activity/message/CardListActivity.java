/*
 * Lets the user pick one card from a paged list fetched from the server and returns it to the
 * caller. initData requests page 1, pull down goes back to page 1, and pull up asks for the next
 * page only while pagesize times pageindex is below the server's DataCount. mLoadDate lets only
 * one request run at a time and is cleared by the shared callback. That callback replaces the list
 * on page 1 and appends on later pages, and on failure steps pageindex back. Selections arrive as
 * handler messages and enable the send button, whose click returns the card's path and id as the
 * activity result.
 */
package com.drarono.cftdealer.activity.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.engine.data.BUCard;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.message.CardAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.model.CardList;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CardListActivity extends BaseActivity {

	private ListView mListView;
	private CardAdapter mAdapter;
	// 大v元素列表对象
	private ArrayList<CardList> mCardDatas;
	private BUCard mCard;

	private PullToRefreshListView mPullListView;
	private LinearLayout sendLayout;
	private LinearLayout buttonLayout;
	private int firstitemid;
	private Button mButtonBack;
	// 是否正在加载数据
	private boolean mLoadDate = false;
	/**
	 * Suffix placed after the card id in the returned file path.
	 */
	public static String DIR = "tuwen";
	/**
	 * Selected row index; -1 means nothing is selected and the send click does nothing.
	 */
	private int checkindex = -1;
	/**
	 * Static, so the value outlives this screen; initData and pull down reset it to 1.
	 */
	public static int pageindex = 1;// 当前页
	public static int pagesize = 20;// 每页条数

	public TransportNetwork.OnBackDealUiListener mOnDataBackGetCardList = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// 发送关闭窗口进度窗口消息
			cancelLoading();
			// Cleared first so the next pull can start a request whether this one succeeded or
			// not.
			mLoadDate = false;
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mPullListView.onRefreshComplete();
				// Page 1 replaces the whole list; later pages are appended only when they carry
				// cards.
				if (1 == pageindex) {
					mCardDatas.clear();
					mCardDatas.addAll(mCard.Cardlist);
				} else {
					if (mCard.Cardlist != null && mCard.Cardlist.size() > 0) {
						mCardDatas.addAll(mCardDatas.size(), mCard.Cardlist);
					}
				}
				if (mCardDatas != null) {
					mAdapter.setDataSet(mCardDatas);
					mAdapter.notifyDataSetChanged();
				}
				// The button row is shown only while the list holds at least one card.
				if (mCardDatas.size() > 0) {
					showButton(true);
				} else {
					showButton(false);
				}

			} else {
				mPullListView.onRefreshComplete();
				// A failed later page steps back so the next pull up retries it, e.g. failing page
				// 3 leaves pageindex 2 and the next pull up asks for page 3 again.
				if (pageindex > 1) {
					pageindex--;
				}
				BaseFun.showPositiveDialog(CardListActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh() {
			// A pull while a request is running only stops the pull animation.
			if (!mLoadDate) {
				// 控制只能发起一个请求
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				pageindex = 1;
				showLoading();
				mCard.getChatCardList("getCardList", CardListActivity.this, mUser.mDealerID, pageindex, pagesize,
						mOnDataBackGetCardList);
			} else {
				mPullListView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh() {
			if (!mLoadDate) {
				// 控制只能发起一个请求
				mLoadDate = true;
				hideEmptyView();
				showLoading();

				// DataCount comes from the last response; with 45 cards and pagesize 20, page 1
				// leads to page 2 (20 < 45), page 2 to page 3 (40 < 45), then 60 ≥ 45 ends with
				// the "all loaded" toast.
				if (pagesize * pageindex < mCard.DataCount) {
					pageindex++;
					showLoading();
					mCard.getChatCardList("getCardList", CardListActivity.this, mUser.mDealerID, pageindex,
							pagesize, mOnDataBackGetCardList);

				} else {
					// 取消加载窗口
					cancelLoading();
					// No request was sent, so no callback will clear the flag; it is cleared here.
					mLoadDate = false;
					mPullListView.onRefreshComplete();
					Toast.makeText(CardListActivity.this, "已拉取全部数据！", Toast.LENGTH_SHORT).show();
					// The empty view is shown only when the server reports zero cards.
					if (mCard.DataCount == 0) {
						showEmptyView();
					}
				}

			} else {
				mPullListView.onRefreshComplete();
			}

		}
	};

	/**
	 * Receives messages through the handler given to the adapter in initView: 1 copies the
	 * adapter's checkIndex and turns the send button green, 2 clears the selection and greys it
	 * out.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				checkindex = mAdapter.checkIndex;
				sendLayout.setBackgroundResource(R.drawable.selector_button_bg_green);
				break;
			case 2:
				checkindex = -1;
				sendLayout.setBackgroundResource(R.drawable.disable_hui);
				break;
			}

		}
	};

	private View.OnClickListener mSendClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (checkindex >= 0) {
				// Path is the record folder plus card id, DIR and ".ajpg", e.g. card id 7 gives
				// /sdcard/MyVoiceForder/Record/7tuwen.ajpg.
				String path = "/sdcard/MyVoiceForder/Record/" + mCardDatas.get(checkindex).CardID + DIR + ".ajpg";
				Intent intent = new Intent();
				intent.putExtra("path", path);
				intent.putExtra("pid", mCardDatas.get(checkindex).CardID);
				// Returns RESULT_OK with "path" and "pid" to the activity that started this one.
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};
	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_list_activity);
		// initData creates mCardDatas, which initView hands to the adapter, so it must run first.
		initData();
		initView();
		hideEmptyView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPullListView != null) {
			mPullListView.removeAllViews();
			mPullListView = null;
		}
		mListView = null;
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		if (mHandler != null) {
			// Drops pending selection messages so none are handled after the views are released.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		setContentView(R.layout.null_layout);
	}

	private void initData() {

		mCard = BUCard.getCardList();
		mCardDatas = new ArrayList<CardList>();
		initProgress();
		initBaseData();
		showLoading();
		// Reset because the static page index keeps its value from an earlier visit.
		pageindex = 1;
		mCard.getChatCardList("getChatCardList", this, mUser.mDealerID, pageindex, pagesize, mOnDataBackGetCardList);
	}

	private void initView() {
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		buttonLayout = (LinearLayout) findViewById(R.id.ll_button);
		sendLayout = (LinearLayout) findViewById(R.id.layout_send);
		sendLayout.setOnClickListener(mSendClick);
		mPullListView = (PullToRefreshListView) findViewById(R.id.card_pulltorefresh_list);
		mPullListView.setMode(3);
		mPullListView.setOnRefreshListener(mListRefreshListener);
		mPullListView.setEmptyView(findViewById(R.id.order_noresult));
		mListView = mPullListView.getRefreshableView();
		mAdapter = new CardAdapter(this, mCardDatas, mListView);
		mAdapter.setHandler(mHandler);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Records the first visible row on every scroll.
				firstitemid = firstVisibleItem;
			}
		});
	}

	private void hideEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}

	private void showEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.VISIBLE);
	}

	private void showButton(boolean flag) {
		if (flag) {
			buttonLayout.setVisibility(View.VISIBLE);
		} else {
			buttonLayout.setVisibility(View.GONE);
		}
	}
}
