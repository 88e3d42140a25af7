/*
 * Shows the dealer's cards in a pull-to-refresh list loaded through BUCard, with one callback
 * handling every reply. After a reply, the share button is enabled only if the list is non-empty.
 * Sharing ignores the selection: it opens WXShareActivity with a fixed image plus mCard's
 * DealerShortName and ShareUrl, and logs a "kq" share on ERR_OK. mLoadDate blocks overlapping pull
 * requests, and the static pageindex and pagesize drive paging.
 */
package com.drarono.cftdealer.activity.myshare;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BUCard;
import com.engine.data.ShareLog;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.myshare.CardShareAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.cftdealer.wxapi.WXEntryActivity;
import com.drarono.cftdealer.wxapi.WXShareActivity;
import com.drarono.cftdealer.wxapi.wxserver.ShareContent;
import com.drarono.cftdealer.wxapi.wxserver.ShareContentWebpage;
import com.drarono.model.CardList;

import java.util.ArrayList;

/**
 * @describe:文章分享-卡片
 * 
 */
@SuppressLint("NewApi")
public class ShareCardActivity extends BaseActivity {
	private TextView mTitle;
	private Button mButtonBack;
	private PullToRefreshListView mPullListView;
	private BUCard mCard;
	private ListView mListView;
	private CardShareAdapter mAdapter;
	private ArrayList<CardList> mCardDatas;
	/**
	 * Set before each pull request and cleared in mOnDataBackGetCardList. The first load in
	 * initData does not set it.
	 */
	private boolean mLoadDate = false;
	public static int pagesize = 100;// 每页显示的数据条数
	/**
	 * As a static field it is shared by every instance. initData resets it to 1.
	 */
	public static int pageindex = 1;
	private LinearLayout buttonLayout;
	private Button shareLayout;
	private String ShareUrl;
	private String DealerShortName;
	public static String DIR = "tuwen";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_share_list_activity);
		// initData must run first because it creates mCardDatas, which initView hands to the
		// adapter. The reply comes asynchronously, after initView has set mPullListView.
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
		setContentView(R.layout.null_layout);
	}

	private void initData() {
		// mOnDataBackGetCardList and the share click read Cardlist, DealerShortName and ShareUrl
		// from this mCard.
		mCard = BUCard.getCardList();
		mCardDatas = new ArrayList<CardList>();
		initProgress();
		initBaseData();
		showLoading();
		pageindex = 1;
		mCard.getShareCardList("getShareCardList", this, mUser.mDealerID,
				mOnDataBackGetCardList);// 获取卡券列表

	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("卡券");
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		buttonLayout = (LinearLayout) findViewById(R.id.ll_button);
		shareLayout = (Button) findViewById(R.id.layout_share);
		shareLayout.setOnClickListener(mShareClick);
		mPullListView = (PullToRefreshListView) findViewById(R.id.card_pulltorefresh_list);
		mPullListView.setMode(3);// 设置上拉下拉
		mPullListView.setOnRefreshListener(mListRefreshListener);
		mPullListView.setEmptyView(findViewById(R.id.order_noresult));// 暂无数据
		mListView = mPullListView.getRefreshableView();
		mAdapter = new CardShareAdapter(ShareCardActivity.this, mCardDatas,
				mListView);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 列表刷新时获取服务器数据
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetCardList = new TransportNetwork.OnBackDealUiListener() {
		public void OnDealUi(CmdBack CmdBack) {
			cancelLoading();
			mLoadDate = false;
			// On success the shown list is replaced by whatever mCard.Cardlist now holds, rather
			// than appended to.
			if (CmdBack.mCmdBackMesg.MessageCode == 0) {
				mPullListView.onRefreshComplete();
				mCardDatas.clear();
				mCardDatas.addAll(mCard.Cardlist);
				if (mCardDatas != null) {
					mAdapter.setDataSet(mCardDatas);
					mAdapter.notifyDataSetChanged();
				}
				// An empty result disables the share button.
				if (mCardDatas.size() > 0) {

					showButton(true);
				} else {
					showButton(false);
				}

			} else {
				mPullListView.onRefreshComplete();
				// On failure the page index steps back, but never below 1, so the next pull-up
				// asks for the same page again.
				if (pageindex > 1) {
					pageindex--;
				}
				showButton(false);
				BaseFun.showPositiveDialog(ShareCardActivity.this,
						CmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		public void onPullDownToRefresh() {
			// The refresh indicator is closed at once, before the request is sent.
			mPullListView.onRefreshComplete();
			// A pull that arrives while a request is pending is dropped.
			if (!mLoadDate) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				pageindex = 1;
				showLoading();
				// Pull-down reloads page 1 with getChatCardList, whereas the first load used
				// getShareCardList.
				mCard.getChatCardList("getCardList", ShareCardActivity.this,
						mUser.mDealerID, pageindex, pagesize,
						mOnDataBackGetCardList);
			} else {
				mPullListView.onRefreshComplete();
			}
		}

		public void onPullUpToRefresh() {
			mPullListView.onRefreshComplete();
			if (!mLoadDate) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				// The next page is requested only while pagesize*pageindex is below the loaded
				// count. With 150 cards, 100*1 < 150 asks for page 2; with 80 cards the test fails
				// and a toast is shown instead.
				if (pagesize * pageindex < mCard.Cardlist.size()) {
					pageindex++;
					showLoading();
					mCard.getChatCardList("getCardList", ShareCardActivity.this,
							mUser.mDealerID, pageindex, pagesize,
							mOnDataBackGetCardList);
				} else {
					cancelLoading();
					mLoadDate = false;
					mPullListView.onRefreshComplete();
					Toast.makeText(ShareCardActivity.this, "已拉取全部数据！",
							Toast.LENGTH_SHORT).show();
					// The empty view is shown only when there are no cards at all.
					if (mCard.Cardlist.size() == 0)
						showEmptyView();
				}
			} else {
				mPullListView.onRefreshComplete();
			}
		}
	};

	private void hideEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.GONE);// 有数据
	}

	private void showEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.VISIBLE);// 没有数据
	}

	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Back returns RESULT_OK with an empty intent before finishing.
			Intent result = new Intent();
			setResult(RESULT_OK, result);
			finish();
		}
	};

	private void showButton(boolean b) {
		if (b) {
			shareLayout.setEnabled(true);
		} else {
			shareLayout.setEnabled(false);
		}
	}

	/**
	 * 分享按钮
	 */
	private View.OnClickListener mShareClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The share image is always the bundled share_card drawable; no download is made.
			Bitmap Image = BitmapFactory.decodeResource(getResources(),
					R.drawable.share_card);
			ShareContent sharecontent = new ShareContentWebpage(
					"微信卡券分享", "【" + mCard.DealerShortName
							+ "】为您提供更多的服务优惠", mCard.ShareUrl, Image);
			Intent intent = new Intent(ShareCardActivity.this,
					WXShareActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("wxshare_content", sharecontent);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_up_in,
					R.anim.push_up_out);
			// The callback is registered after startActivity. Only ERR_OK logs a "kq" share, with
			// id 0L and the same description text.
			WXEntryActivity.registerCallback(new WXEntryActivity.sharetowx() {

				@Override
				public void onShareResponse(BaseResp resp) {
					switch (resp.errCode) {
					case BaseResp.ErrCode.ERR_OK:
						ShareLog.getInstance().AddShareLog(
								"ShareCardActivity", ShareCardActivity.this,
								mUser.mDealerID, mUser.mDealerUserID, "kq",
								0L, "【" + mCard.DealerShortName + "】为您提供更多的服务优惠",null);
						break;
					}
				}
			});

		}
	};

}
