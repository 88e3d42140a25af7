/*
 * Shows a dealer user's customers for one customer level as a paged pull-to-refresh list, with a
 * total count and a follow-up count above it. onCreate reads optional "type"/"typename" extras and
 * asks for the level list. That callback picks a level and loads page 1. Each customer-list
 * callback either replaces the rows (page 1) or appends them (later pages). A level can be
 * switched from the ActionSheet, a "cft.myview" broadcast or onResume; each resets pageindex to 1
 * and requests again. Pull gestures and the list callback share levelid, pageindex and mLoadDate.
 */
package com.drarono.cftdealer.activity.customer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BUCustomLevel;
import com.engine.data.BUCustomList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.CftApplication;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.customer.CustomerAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.model.CustomLevel;
import com.drarono.model.Customer;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The list item clicks, the level ActionSheet choice and its cancel arrive through the interfaces
 * implemented here; popup dismissal does nothing.
 */
public class CustomerListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener, ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {
	private CftApplication mApplication;
	protected BUCustomList mCustomList;
	protected BUCustomLevel mCustomLevel;
	private TextView mTitle;
	private String TitleName;

	private TextView mCount;
	private TextView mTodayCount;

	private TextView mLevelName;
	private ImageView mXialaImage;
	private LinearLayout mLevelLayout;

	private ListView mLevelList;
	private LevelAdapter adapter;

	private LinearLayout search_area;

	private PullToRefreshListView mPullListView;
	private ListView mCustomerListView;
	/**
	 * Rows shown by mAdapter. It is created in initLevel, which must run before initView hands it
	 * to CustomerAdapter; later only cleared or appended, never replaced.
	 */
	private List<Customer> mCustomerDatas;
	/**
	 * Null until the level callback first runs, then rebuilt on each response. Its order is the
	 * order of the level sheet, so a sheet index picks the same entry here.
	 */
	private List<CustomLevel> mLevelDatas;
	private CustomerAdapter mAdapter;

	/**
	 * Static, so it is shared by every instance of this activity; onCreate, onResume, the level
	 * sheet and the receiver reset it to 1.
	 */
	public static int pageindex = 1;
	/**
	 * Rows per request; together with pageindex it decides in onPullUpToRefresh whether another
	 * page remains.
	 */
	public static int pagesize = 20;
	private int screenWidth;
	private int screenHeight;

	private String func;
	/**
	 * Level whose customers are listed. It is null until set from intent extras, a broadcast, a
	 * sheet choice or the first fetched level; onResume and the receiver only request when it is
	 * set.
	 */
	private String levelid;
	private String levelname;
	private String currentLevel;

	/**
	 * True while a pull-triggered request is outstanding; a second pull only ends the refresh
	 * animation until the list callback clears it.
	 */
	private boolean mLoadDate = false;
	private TextView mEmpty;
	private LinearLayout mCustomLevelLayout;
	/**
	 * Switches level on a "cft.myview" broadcast, then reloads page 1. When "typename" is absent,
	 * the first level's id replaces any "type" given. So a broadcast carrying only "type" still
	 * shows the first level.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		Bundle aBundle;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("cft.myview".equals(action)) {
					aBundle = intent.getExtras();
					if (aBundle != null) {
						levelid = aBundle.getString("type");
						if (levelid == null) {
							if (mLevelDatas != null && mLevelDatas.size() > 0) {
								levelid = mLevelDatas.get(0).levelid;
								mLevelName.setText(mLevelDatas.get(0).levelname);
							}
						}

						levelname = aBundle.getString("typename");
						if (levelname != null) {
							mLevelName.setText(levelname);
						} else {
							if (mLevelDatas != null && mLevelDatas.size() > 0) {
								levelid = mLevelDatas.get(0).levelid;
								mLevelName.setText(mLevelDatas.get(0).levelname);
							}
						}

					} else {
						if (mLevelDatas != null && mLevelDatas.size() > 0) {
							levelid = mLevelDatas.get(0).levelid;
							mLevelName.setText(mLevelDatas.get(0).levelname);
						}
					}
					// With no usable extras and levels not yet fetched, levelid may stay null and
					// nothing is requested.
					if (levelid != null) {
						pageindex = 1;
						mCustomList.getCustomList("mCustomList", CustomerListActivity.this, mUser.mDealerUserID
								+ "", levelid, pageindex, pagesize, mOnDataBackGetCustomList);
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_list_activity);
		mCustomList = BUCustomList.getCustomList();
		mCustomLevel = BUCustomLevel.getCustomLevel();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cft.myview");
		// Paired with unregisterReceiver in onDestroy.
		Utils.registerInnerReceiver(this, receiver, filter);
		// Passed as the filter argument of the level request in initLevel.
		func = "all";
		pageindex = 1;
		TitleName = "潜客管理";
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("TitleName")) {
				TitleName = IntentUtils.getStringExtra(intent, "TitleName", "潜客管理");
			}
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				levelid = bundle.getString("type");
				levelname = bundle.getString("typename");
			}
		}
		// Order matters: initLevel creates mCustomerDatas, which initView passes to the adapter.
		initLevel();// 头部分类菜单
		initView();// 底部列表
		hideEmptyView();// 隐藏“暂无数据”页面
		showLoading();
		initScreenWidth();// 获取屏幕的高宽

	}

	/**
	 * 刷新数据
	 */
	@Override
	protected void onResume() {
		// Reloads from page 1 on every return to the screen, e.g. after a customer detail page
		// closes. On a first start levelid is only set here if the intent carried "type".
		if (levelid != null) {
			pageindex = 1;
			mCustomList.getCustomList("mCustomList", this, mUser.mDealerUserID + "", levelid, pageindex, pagesize,
					mOnDataBackGetCustomList);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (mPullListView != null) {
			mPullListView.removeAllViews();
			mPullListView = null;
		}
		if (mCustomerListView != null) {
			mCustomerListView = null;
		}
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		if (search_area != null) {
			search_area = null;
		}
		setContentView(R.layout.null_layout);

	}

	public void goBack(View v) {// 返回按钮
		finish();
	}

	/**
	 * 初始化，获取客户等级
	 */
	private void initLevel() {
		initProgress();
		initBaseData();
		mCustomerDatas = new ArrayList<Customer>();
		// The answer arrives in mOnDataBackGetCustomLevel, which chains into initData for the
		// first customer page.
		mCustomLevel.getCustomLevel("mCustomLevel", this, mUser.mDealerID, func, mOnDataBackGetCustomLevel);
	}

	/**
	 * handling data
	 */
	private void initData() {
		showLoading();
		mCustomList.getCustomList("mCustomList", this, mUser.mDealerUserID + "", levelid, pageindex, pagesize,
				mOnDataBackGetCustomList);
	}

	/**
	 * 获取部分控件
	 */
	private void initView() {
		mTitle = (TextView) findViewById(R.id.textview_title);
		mTitle.setText(TitleName);
		mCount = (TextView) findViewById(R.id.tv_count);
		mTodayCount = (TextView) findViewById(R.id.tv_todaycount);
		mLevelName = (TextView) findViewById(R.id.custom_level_name);
		mXialaImage = (ImageView) findViewById(R.id.img_xiala);
		mPullListView = (PullToRefreshListView) findViewById(R.id.cust_pulltorefresh_list);
		mPullListView.setOnRefreshListener(mListRefreshListener);
		// 上拉、下拉均可刷新
		mPullListView.setMode(3);
		// The "no result" view is hidden again by hideEmptyView before each pull request.
		mPullListView.setEmptyView(findViewById(R.id.order_noresult));
		mCustomerListView = mPullListView.getRefreshableView();
		mCustomerListView.setDivider(new ColorDrawable(getResources().getColor(R.color.cft_list_devider_line_gray)));
		mCustomerListView.setDividerHeight(1);
		mCustomerListView.setOnItemClickListener(this);
		mAdapter = new CustomerAdapter(this, mCustomerDatas);
		mCustomerListView.setAdapter(mAdapter);
		// 分类选择
		mCustomLevelLayout = (LinearLayout) findViewById(R.id.custom_level);
		mCustomLevelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) {
					mXialaImage.setImageResource(R.drawable.jiantou_shang);
					ActionSheet asheet = new ActionSheet(CustomerListActivity.this);
					if (mLevelDatas != null && mLevelDatas.size() > 0) {
						asheet.showLevelSheet(CustomerListActivity.this, CustomerListActivity.this,
								CustomerListActivity.this, mLevelDatas);
					}
				}
			}
		});
		search_area = (LinearLayout) findViewById(R.id.search_area);
		search_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerListActivity.this, CustomerSearchActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * 隐藏暂无数据界面
	 */
	private void hideEmptyView() {

		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}

	/**
	 * 用户详细信息点击获取CustomID
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is reduced by one before indexing mCustomerDatas, so position 1
		// opens the first customer.
		Long customid = mCustomerDatas.get(position - 1).CustomID;
		Intent intent = new Intent(this, CustomerActivity.class);
		intent.putExtra("Customid", "" + customid);
		// The list is reloaded on return by onResume, since levelid is set by then.
		startActivityForResult(intent, 10);
	}

	/**
	 * 下拉列表赋值
	 */
	public void showPopupWindow(View anchor) {
		PopupWindow popupWindow = new PopupWindow(this);
		View contentView = LayoutInflater.from(this).inflate(R.layout.windows_popupwindow, null);

		List<String> data = new ArrayList<String>();
		for (int i = 0; i < mLevelDatas.size(); i++) {
			data.add(mLevelDatas.get(i).levelname);
		}
		mLevelList = (ListView) contentView.findViewById(R.id.list_level);
		mLevelLayout = (LinearLayout) contentView.findViewById(R.id.lv_layout);
		adapter = new LevelAdapter(this, data);
		mLevelList.setAdapter(adapter);
		// Tapping a row only moves the highlight; it does not change levelid or reload customers.
		mLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (parent.getAdapter() instanceof LevelAdapter) {
					adapter.setSelectItem(position);
					adapter.notifyDataSetChanged();
				}
			}
		});
		popupWindow.setOnDismissListener(this);
		popupWindow.setWidth(screenWidth / 3);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		// 设置好参数之后再show
		popupWindow.showAsDropDown(anchor);

	}

	@Override
	public void onDismiss() {

	}

	/**
	 * Lists level names, painting the selected row white and the others light gray. selectItem -1
	 * means no row is selected.
	 */
	public class LevelAdapter extends BaseAdapter {
		private Context context;
		private List<String> level;

		public LevelAdapter(Context context, List<String> level) {
			this.context = context;
			this.level = level;
		}

		@Override
		public int getCount() {
			return level.size();
		}

		@Override
		public Object getItem(int position) {
			return level.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private int selectItem = -1;

		/**
		 * 分类界面数据绑定
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Inflates once per recycled row and keeps the TextView in a Holder tag, so reused
			// rows skip findViewById.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.level_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.name.setText(level.get(position).toString());
			// Both branches set a color because a recycled row keeps the background of the row it
			// last showed.
			if (position == selectItem) {
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#f5f5f5"));
			}
			return convertView;
		}

		class Holder {
			TextView name;

		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
	}

	// 返回屏幕的高度宽度
	private void initScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		Log.v("屏幕宽高", "宽度" + screenWidth + "高度" + screenHeight);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The sheet closed without a choice, so the arrow goes back to pointing down.
		mXialaImage.setImageResource(R.drawable.jiantou_xia);
	}

	@Override
	public void onClick(int sheetName, int whichButton) {
		// 分类数据
		mXialaImage.setImageResource(R.drawable.jiantou_xia);

		// whichButton indexes mLevelDatas, the same list the sheet was built from.
		String mLevelid = mLevelDatas.get(whichButton).levelid;
		showLoading();
		mLevelName.setText(mLevelDatas.get(whichButton).levelname);
		// Page 1 so that the callback replaces rows instead of appending to the old level's list.
		pageindex = 1;
		mCustomList.getCustomList("mCustomList", this, mUser.mDealerUserID + "", mLevelid, pageindex, pagesize,
				mOnDataBackGetCustomList);
		// Stored so later pulls and onResume use the chosen level; this request already used
		// mLevelid directly.
		levelid = mLevelid;

	}

	public TransportNetwork.OnBackDealUiListener mOnDataBackGetCustomLevel = new TransportNetwork.OnBackDealUiListener() {// 获取客户等级

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// Replaced on every response, so after an error it is empty and the level sheet will
			// not open (it checks size > 0).
			mLevelDatas = new ArrayList<CustomLevel>();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				if (mCustomLevel.levellist.size() != 0) {
					for (int i = 0; i < mCustomLevel.levellist.size(); i++) {
						CustomLevel level = mCustomLevel.levellist.get(i);
						mLevelDatas.add(level);
					}
					// If the intent gave both "type" and "typename", both are kept. If "typename"
					// is missing, the next branch resets levelid to the first level even when
					// "type" was given.
					if (levelid == null) {
						if (mCustomLevel != null && mCustomLevel.levellist.size() > 0) {
							levelid = mLevelDatas.get(0).levelid;
							mLevelName.setText(mLevelDatas.get(0).levelname);
						}
					}

					if (levelname != null) {
						mLevelName.setText(levelname);
					} else {
						if (mCustomLevel != null && mCustomLevel.levellist.size() > 0) {
							levelid = mLevelDatas.get(0).levelid;
							mLevelName.setText(mLevelDatas.get(0).levelname);
						}
					}
					// Only reached when at least one level came back; an empty level list starts
					// no customer request.
					initData();

				}
			} else {
				BaseFun.showPositiveDialog(CustomerListActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	public TransportNetwork.OnBackDealUiListener mOnDataBackGetCustomList = new TransportNetwork.OnBackDealUiListener() {// 获取客户全部信息

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// The guard is cleared before checking the result, so pulls work again after success
			// or failure.
			cancelLoading();
			mLoadDate = false;
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// 消去消息红点
				Intent newMessageIntent = new Intent("cft.newmessage");
				newMessageIntent.putExtra("custom_notice", "custom_newcar_hit");
				sendBroadcast(newMessageIntent);
				mPullListView.onRefreshComplete();
				// Page 1 replaces the rows; a later page appends, e.g. pageindex 2 adds rows 21–40
				// after the first 20.
				if (1 == pageindex) {
					mCustomerDatas.clear();
					mCustomerDatas.addAll(mCustomList.custlist);
				} else if (mCustomList.custlist != null && mCustomList.custlist.size() > 0) {
					mCustomerDatas.addAll(mCustomerDatas.size(), mCustomList.custlist);
				}
				mCount.setText(mCustomList.count + "人");
				mTodayCount.setText("今日跟进(" + mCustomList.todoCount + ")");
				if (mCustomerDatas != null) {
					mAdapter.setDataSet(mCustomerDatas);
					mAdapter.notifyDataSetChanged();

				}
			} else {
				mPullListView.onRefreshComplete();
				// Undoes the increment from onPullUpToRefresh, so the next pull-up asks for the
				// failed page again; page 1 is never lowered.
				if (pageindex > 1) {
					pageindex--;
				}
				BaseFun.showPositiveDialog(CustomerListActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh() {
			if (!mLoadDate) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				// Pull-down always restarts from page 1 with the current levelid.
				pageindex = 1;
				new RefreshListTask().execute("");
			} else {
				mPullListView.onRefreshComplete();
			}

		}

		@Override
		public void onPullUpToRefresh() {
			if (!mLoadDate) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				// Example with count 45 and pagesize 20: at page 1, 20 < 45 loads page 2. At page
				// 2, 40 < 45 loads page 3. At page 3, 60 ≥ 45 shows the "all loaded" toast without
				// a request.
				if (pagesize * pageindex < mCustomList.count) {
					pageindex++;
					new RefreshListTask().execute("");
				} else {
					// No request follows here, so loading and the guard must be undone directly or
					// further pulls would be blocked.
					cancelLoading();
					mLoadDate = false;
					mPullListView.onRefreshComplete();
					Toast.makeText(CustomerListActivity.this, "已拉取全部数据！", Toast.LENGTH_SHORT).show();
				}
			} else {
				mPullListView.onRefreshComplete();
			}

		}
	};

	/**
	 * 刷新数据接口
	 */
	private class RefreshListTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				mCustomList.getCustomList("mCustomList", CustomerListActivity.this, mUser.mDealerUserID + "", levelid,
						pageindex, pagesize, mOnDataBackGetCustomList);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

	}

	/**
	 * Multi-column ActionSheet callbacks; this screen only opens the single-choice level sheet, so
	 * both are empty.
	 */
	@Override
	public void onClick(int sheetName, int firstSheel, int secondSheel, int thirdSheel) {
	}

	@Override
	public void onClick(int sheetName, int firstSheel, int secondSheel, int thirdSheel, int fourSheel, int fiveSheel) {

	}

}
