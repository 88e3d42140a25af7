/*
 * Shows a paged list of customer ratings for the dealer, filtered by the order type from the
 * intent and by a rating level picked in a wheel dialog. Each request goes through
 * mCommentList.GetAppraiseList with the dealer id, type, level and the maxtime cursor.
 * mOnDataBackUIdealer copies the returned comments into mData: it replaces the list when maxtime
 * is empty and appends to it otherwise. Pull-down resets the cursor, and pull-up moves it to the
 * CreateTime of the last loaded row; mLoadDate keeps a second pull from starting while a pull
 * request is pending. Tapping a row opens CommentDetailActivity for that row's order.
 */
package com.drarono.cftdealer.activity.myshop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.CommentInfo;
import com.engine.data.CommentList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.myshop.CommentListAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.utils.IntentUtils;
import com.drarono.wheel.widget.OnWheelChangedListener;
import com.drarono.wheel.widget.WheelView;
import com.drarono.wheel.widget.adapters.ArrayWheelAdapter;
import com.drarono.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户评分列表
 */
@SuppressLint("NewApi")
public class CommentListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private CommentList mCommentList;
	private ListView mCommentListView;
	private CommentListAdapter mAdapter;
	private String type;
	/**
	 * The list the adapter is built over; it is changed only on the UI thread through the
	 * callback, the filter confirm and onDestroy.
	 */
	private List<CommentInfo> mData;//数据表
	private PullToRefreshListView mPullListView;//刷新列表
	private RatingBar rating_pingjia;
	private TextView pingjia_num;
	private TextView pingjia_filter;
	private TextView title;
	private TextView manyidu;
	private CharSequence mTitle;
	
	/**
	 * The index in this array is the level sent with the request: 0 全部, 1 好评, 2 中评, 3 差评.
	 */
	private String[] filters={"全部","好评","中评","差评"};
	private int level=0;
	/**
	 * Empty means "first page"; otherwise it holds the CreateTime of the last loaded row and
	 * serves as the paging cursor.
	 */
	private String maxtime="";
	 
    /**
     * Set by the pull handlers before they request and cleared in the callback; onResume and the
     * filter confirm request without setting it.
     */
    private boolean mLoadDate=false;//是否正在加载数据
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingjia_list_activity_layout);
		initData();
		initView();
		hideEmptyView();
		showLoading();
		
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including a return from the detail page, with the current level.
		// The cursor is cleared first, so the list is reloaded from the first page.
		maxtime="";
		updateUIbyData();
		super.onResume();
		
	}

	@Override
	protected void onPause() {
	
		super.onPause();
	}

	@Override
	protected void onDestroy() {
	
		if(mCommentListView!=null){
			mCommentListView.setAdapter(null);
			mCommentListView=null;
		}

		if(mPullListView!=null){
			mPullListView.removeAllViews();
			mPullListView=null;
		}
	
		mData.clear();
		mData=null;
		
		if(mAdapter!=null){
			mAdapter.clear();
			mAdapter=null;
		}
		
		// Releases the list held by mCommentList, then the object itself.
		mCommentList.mComments.clear();
		mCommentList.mComments=null;
		mCommentList=null;
		
		
		// The layout is swapped for an empty one before super.onDestroy.
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}
	

	/**
	 * 加载数据
	 */
	private void initData(){
		initProgress();
		initBaseData();
		Intent intent=getIntent();
		type=IntentUtils.getStringExtra(intent, "type");
		// The type picks the title prefix: "" gives 未知, "F" gives 销售, and any other value gives
		// 售后.
		if("".equals(type)){
			mTitle="未知";
		}else if(type.equals("F")){
			mTitle="销售";
		}else {
			mTitle="售后";
		}
		mCommentList=new CommentList(this);
		mData=new ArrayList<CommentInfo>();
	}

	/**
	 * 初始化用户界面
	 */
	private void initView(){
		title=(TextView) findViewById(R.id.title);
		// For example, type "F" gives the title "销售满意度".
		title.setText(mTitle+"满意度");
		manyidu=(TextView) findViewById(R.id.tv_manyidu);
		rating_pingjia=(RatingBar) findViewById(R.id.rating_pingjia);
		pingjia_filter=(TextView) findViewById(R.id.pingjia_filter);
		pingjia_filter.setText(filters[0]);
		pingjia_filter.setOnClickListener(onFilting);
		pingjia_num=(TextView) findViewById(R.id.pingjia_num);
		pingjia_num.setText("");
		mPullListView = (PullToRefreshListView) findViewById(R.id.chat_pulltorefresh_list);
		mPullListView.setOnRefreshListener(mListRefreshListener);  
		mPullListView.setMode(3); //设置下拉刷新模式
		// The view order_noresult is shown when the list has no rows; hideEmptyView hides it again
		// before each load.
		mPullListView.setEmptyView(findViewById(R.id.order_noresult));
		mCommentListView=mPullListView.getRefreshableView();
		mCommentListView.setOnItemClickListener(this);
		mAdapter=new CommentListAdapter(this, mData);
		mCommentListView.setAdapter(mAdapter);
	}
	
	
	/**
	 * 拉取数据
	 */
	private void updateUIbyData(){
		// The dealer id comes from mUser, which the base class provides; all other parameters are
		// the current filter and cursor.
		mCommentList.GetAppraiseList("commentlist", this,mUser.mDealerID,type, level, maxtime, mOnDataBackUIdealer);
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this, CommentDetailActivity.class);
		// The click position is shifted down by one, so position 1 maps to mData index 0.
		intent.putExtra("orderid", mData.get(position-1).OrderID);
		intent.putExtra("type", mData.get(position-1).OrderType);
		this.startActivity(intent);
	}
	

	public TransportNetwork.OnBackDealUiListener mOnDataBackUIdealer=new TransportNetwork.OnBackDealUiListener() {
		
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// Loading, the busy flag and the pull animation are all reset before the result is
			// checked, so a failed reply also frees the list for the next pull.
			cancelLoading();
			mLoadDate=false;
			mPullListView.onRefreshComplete();
			if(inCmdBack.mCmdBackMesg.MessageCode==0){
				   // The summary line shows SumAvg with the title prefix, and pingjia_num shows
				   // Count followed by "条".
				   manyidu.setText(mTitle+"平均分: "+mCommentList.SumAvg);
				   rating_pingjia.setRating(mCommentList.SumAvg);
				   pingjia_num.setText(mCommentList.Count+"条");
				   // For example, the first page fills 10 rows; a pull-up sets maxtime to row 10's
				   // CreateTime, and the next reply is appended, giving 20 rows.
				   if(maxtime.equals("")){
					   mData.clear();
				   }
				   mData.addAll(mCommentList.mComments);
				   mAdapter.notifyDataSetChanged();
			}
			else {
				BaseFun.showPositiveDialog(CommentListActivity.this,inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	
	public PullToRefreshBase.OnRefreshListener2 mListRefreshListener=new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh() {
			// 下拉操作
			if(!mLoadDate){
					mLoadDate=true;
					hideEmptyView();
					showLoading();
				    maxtime="";
					updateUIbyData();
			}else{
				mPullListView.onRefreshComplete();
			}
			
		}

		@Override
		public void onPullUpToRefresh() {
			// 上拉操作 
			if(!mLoadDate){
				  	// Uses the CreateTime of the last row, or the current cursor if the list is
				  	// empty. If it equals maxtime, the last page added no rows, so paging stops
				  	// with a toast. This also happens on an empty list while maxtime is "".
				  	String last=mData.isEmpty()?maxtime:mData.get(mData.size()-1).CreateTime;
				  	if(!(last.equals(maxtime))){
				  		maxtime=last;
					    mLoadDate=true;
					    hideEmptyView();
					    showLoading();
					    updateUIbyData();
				   }else{
					   cancelLoading();
					   mLoadDate=false;
					   mPullListView.onRefreshComplete(); 
					   Toast.makeText(CommentListActivity.this, "已拉取全部数据！", Toast.LENGTH_SHORT).show();
				   }
			}else{
				mPullListView.onRefreshComplete(); 
			}
			
		}
	};

	/**
	 * 隐藏空view
	 */
	private void hideEmptyView(){
		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}

	
	public void onBackClick(View v){
		finish();
	}
	

	/**
	 * 打开滚轮dialog
	 * 
	 * @param context
	 *            上下文
	 * @param data
	 *            滚轮数据
	 */
	private void showWheelDialog(final Context context,final String[] data) {
		// Builds a bottom-anchored action-sheet dialog holding a wheel of the given labels.
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.wheeldialog, null);
		layout.setMinimumWidth(10000);
		Button mConfirm = (Button) layout.findViewById(R.id.btn_confirm);
		Button mCancel = (Button) layout.findViewById(R.id.btn_cancel);
		WheelViewAdapter viewAdapter=new ArrayWheelAdapter<String>(this, data);
		final WheelView mViewLevel = (WheelView) layout.findViewById(R.id.whell_level);
		mViewLevel.setViewAdapter(viewAdapter);
		mViewLevel.setCurrentItem(0);
		// Seven rows of the wheel are visible at once.
		mViewLevel.setVisibleItems(7);
		// The wheel starts at item 0, so level is reset to 0 to match it, and each wheel move
		// updates level at once. A cancel, by the button or by touching outside, restores the
		// saved value: level 2 becomes 0 when the dialog opens and returns to 2 on cancel.
		// dismiss() in confirm does not fire onCancel, so the new level is kept.
		final int oldLevel=level;
		level=0;
		mViewLevel.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				level=newValue;
			}
		});
		
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pingjia_filter.setText(data[level]);
				// The cursor is reset and the list emptied, so the first page of the new filter
				// replaces the old rows.
				maxtime="";
				mData.clear();
				showLoading();
				updateUIbyData();
				dlg.dismiss();
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				level=oldLevel;
			}
		});
		Window window = dlg.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = -1000;
		// Anchors the dialog window to the bottom of the screen.
		wl.gravity = android.view.Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(wl);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
	}
	
	
	private View.OnClickListener onFilting=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the level picker over the four filter labels.
			showWheelDialog(CommentListActivity.this, filters);
		}
	};
	
}
