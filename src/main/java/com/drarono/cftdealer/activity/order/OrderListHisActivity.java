/*
 * Shows a pull-to-refresh list of history orders for the current dealer user, filtered by one of
 * three status codes chosen through three top tab buttons. onCreate wires the views, underlines
 * the default tab and calls getOrderInfoListFirst. That method asks BUOrderList for the first page
 * and passes mOnOrderListBack as the callback. Pulling down repeats that request and pulling up
 * asks for the next page. The callback clears the mLoadDate busy flag, rebinds the adapter and
 * writes the row count on the selected tab. Tapping a row opens OrderDetailActivity with the order
 * as JSON, and pressing back twice within two seconds ends the process.
 */
package com.drarono.cftdealer.activity.order;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BUOrder;
import com.engine.data.BUOrderList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.utils.AppLog;

public class OrderListHisActivity extends BaseActivity implements AdapterView.OnItemClickListener { 
        private PullToRefreshListView  mPullListView;
    	private ListView 		mListView;

    	  /**
    	   * Set by getOrderInfoListFirst and cleared in the list callback, so pull gestures issued
    	   * while it is true only end the refresh animation instead of sending another request.
    	   */
    	  private boolean mLoadDate;  //是否正在加载数据， true 正在加载，false 未在加载
          private TextView mTextViewButton80;
          private TextView mTextViewButton81;
          private TextView mTextViewButton82;
          private TextView mTextViewButton80Count;
          private TextView mTextViewButton81Count;
          private TextView mTextViewButton82Count;
          private LinearLayout mButtonOrder80;
          private LinearLayout mButtonOrder81;
          private LinearLayout mButtonOrder82;
          /**
           * Holds the order rows that the adapter displays. It must exist before
           * getOrderInfoListFirst runs, since that method reads its mOrderItemList.
           */
          private BUOrderList  mOrderList;
          private LinearLayout mButtonLineOrder80;
          private LinearLayout mButtonLineOrder81;
          private LinearLayout mButtonLineOrder82; 

          private OrderInfoListAdapter mAdapter;
          private RelativeLayout mOrder_noresult;
          
          /**
           * Sent with each list request and used by setButtonStatus to pick which tab gets the
           * highlighted underline.
           */
          private int mGetOrderStatus = 81;  //获取哪个状态的订单
          /**
           * Changed together with mGetOrderStatus by each tab click. setButtonText uses it to
           * decide which tab's count label receives the new row count.
           */
          private int mButtonSelect = 81;  //选择哪个大卡
          private  boolean mIsAlloc = false;
          /**
           * Time of the last back press that showed the exit hint. Zero at start, so the first
           * press always counts as more than two seconds ago.
           */
          private long exitTime = 0;
          
          
          @Override
          protected void onDestroy()
          {
        	// Replaces the whole content view with R.layout.null_layout before the base class
        	// teardown runs.
        	setContentView(R.layout.null_layout);
            super.onDestroy();
          }

          @Override
          public void onCreate(Bundle savedInstanceState)
          {
              super.onCreate(savedInstanceState);
              setContentView(R.layout.order_listhis_activity);
              
              initProgress();
              initBaseData();
              // initView must run before setButtonStatus, which reads the underline views it looks
              // up, and before getOrderInfoListFirst, which calls into mAdapter.
              initView();
              
              setButtonStatus();
              mIsAlloc = false;
              mLoadDate = false;
              mOrderList = new BUOrderList();
              // The first request uses the default status 81 and the flags just reset above.
              getOrderInfoListFirst();
              
          }
          
          private void initView()
          	{
        		// 查询顶部按钮
          		mButtonOrder80 = (LinearLayout)findViewById(R.id.button_order80);
        		mButtonOrder80 .setOnClickListener(mButtonOrder80Click);

        		mButtonOrder81 = (LinearLayout)findViewById(R.id.button_order81);
        		mButtonOrder81 .setOnClickListener(mButtonOrder81Click);

        		mButtonOrder82 = (LinearLayout)findViewById(R.id.button_order82);
        		mButtonOrder82 .setOnClickListener(mButtonOrder82Click);

        		// 选中底部 线条  此处在setButtonStatus()中控制
        		mButtonLineOrder80 = (LinearLayout)findViewById(R.id.buttonline_order80);
        		mButtonLineOrder81 = (LinearLayout)findViewById(R.id.buttonline_order81);
        		mButtonLineOrder82 = (LinearLayout)findViewById(R.id.buttonline_order82);

        		// 查询顶部 字体说明
        		mTextViewButton80 = (TextView)findViewById(R.id.textview_button80);
        		mTextViewButton81 = (TextView)findViewById(R.id.textview_button81);
        		mTextViewButton82 = (TextView)findViewById(R.id.textview_button82);
        		
        		// 查询顶部 数字  这个数字表示的是当前选中状态所对应的订单数，此处对应80、81、82所对应的订单数
        		// 在setButtonText()中通过方法settext赋值
        		mTextViewButton80Count = (TextView)findViewById(R.id.textview_button80_count);
        		mTextViewButton81Count = (TextView)findViewById(R.id.textview_button81_count);
        		mTextViewButton82Count = (TextView)findViewById(R.id.textview_button82_count);

        		mOrder_noresult =  (RelativeLayout)findViewById(R.id.order_noresult);

        		mPullListView = (PullToRefreshListView) this.findViewById(R.id.order_list);
        		// The same listener serves both pull directions through its two callbacks, so both
        		// pull directions load the status held in mGetOrderStatus.
        		mPullListView.setOnRefreshListener(mListRefreshListener);
        		// 设置模式 上拉和下拉
        		mPullListView.setMode(3); 
        		// 设置emptyView
        		mPullListView.setEmptyView(findViewById(R.id.order_noresult));
        		
        		
        		mListView = mPullListView.getRefreshableView();
        		// 设置分割线 + 高度
        		mListView.setDivider(new ColorDrawable(getResources().getColor((R.color.cft_list_devider_line_gray))));
        		mListView.setDividerHeight(1);

        	    // this 当前页面 可作为构造函数的第一个参数传入
        		mAdapter = new OrderInfoListAdapter(this, null,mListView);
        		// History rows never show assignee names and never show the arrival-day label,
        		// because getView checks these two flags on every row.
        		mAdapter.setIsAlloc( false);
        		// 设置Adapter内部标志数据
        		mAdapter.setIsHis(true);
        		// 将mAdapter导入 View List中，数据集不设置
        		mListView.setAdapter(mAdapter);
        		// 设置 item click 监听事件
        		mListView.setOnItemClickListener(this);
            }

            

          	@Override
          	protected void onResume()
          	{
          		super.onResume(); 	
          		AppLog.e("orderhis", "onResume");
          	}
          	
          	
          	@Override
          	public boolean onKeyDown(int keyCode, KeyEvent event)
          	{
          		boolean  vIsRet = true;
          		if(keyCode == KeyEvent.KEYCODE_BACK &&event.getAction() == KeyEvent.ACTION_DOWN)
          		{
          			// First press or a press after more than 2000 ms shows the hint and records
          			// the time. A second press within 2000 ms finishes the activity and
          			// System.exit(0) ends the whole process.
          			if((System.currentTimeMillis() - exitTime) > 2000)
          			{
          				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
          				exitTime = System.currentTimeMillis();
          			}
          			else
          			{
          				//结束app
          				this.finish();
          				System.exit(0);
          			}
          		}
          		else
          		{
          			// Keys other than a back press go to the base handler, and its return value is
          			// passed on.
          			vIsRet = super.onKeyDown(keyCode, event);
          		}
          		return vIsRet;
          		
          	}
        	
          	// 设置顶部按钮的选中状态
          	private void setButtonStatus()
        {
        	// All three underlines are reset to the title color first, so only the tab matching
        	// mGetOrderStatus ends up highlighted; a value other than 80, 81 or 82 leaves none
        	// highlighted.
        	mButtonLineOrder80.setBackgroundColor(getResources().getColor(R.color.cft_title_bgcolor));
        	mButtonLineOrder81.setBackgroundColor(getResources().getColor(R.color.cft_title_bgcolor));
        	mButtonLineOrder82.setBackgroundColor(getResources().getColor(R.color.cft_title_bgcolor));
        	
        	if(mGetOrderStatus == 80)
        		{
        			mButtonLineOrder80.setBackgroundColor(getResources().getColor(R.color.cft_org));
        		}
        	
        	if(mGetOrderStatus == 81)
		{
			mButtonLineOrder81.setBackgroundColor(getResources().getColor(R.color.cft_org));
		}


        	if(mGetOrderStatus == 82)
		{
			mButtonLineOrder82.setBackgroundColor(getResources().getColor(R.color.cft_org));
		}
        }
          	
        private void getOrderInfoListFirst()
        	{
        		// Marks a load as in progress before the request starts, so pull gestures during
        		// the request are ignored until OnDealUi clears the flag.
        		mLoadDate = true;
        		// Binds the adapter to the list mOrderList currently holds. The callback rebinds
        		// after the request, so a list assigned during loading still reaches the adapter.
        		mAdapter.setItemList(mOrderList.mOrderItemList);
        		
        		mOrderList.getInfoHisListFirst("mOrderList",this, mUser.mDealerUserAccount, 
				mGetOrderStatus,
        		mUser.mDealerID,String.valueOf(mUser.mUserType),mOnOrderListBack);
        		
        		this.showLoading();
        		// The no-result view is hidden while loading, so it does not appear behind the
        		// loading indicator before any data arrives.
        		hideEmptyView();
        	}
        
        private void hideEmptyView() {
			findViewById(R.id.order_noresult).setVisibility(View.GONE);
		}
        	
        
        	 public PullToRefreshBase.OnRefreshListener2  mListRefreshListener = new PullToRefreshBase.OnRefreshListener2()
        	 {
        		@Override
                 public void onPullDownToRefresh()
                 {
                     AppLog.d("xmx", "onPullDownToRefresh");
                     // Pull down reloads from the first page with the current status, unless a
                     // load is already running.
                     if (!mLoadDate)
                     {
                         //如果分页列表没开始加载数据
                         //开始加载数据
                         getOrderInfoListFirst();
                     }
                     else
                     {
                         //如果分页列表已经开始加载数据，结束刷新状态
                         mPullListView.onRefreshComplete();
                     }
                     
        		}  
        		
        		@Override
        		public void onPullUpToRefresh()
                 {
                     AppLog.d("xmx", "onPullUpToRefresh");
                     // Pull up asks BUOrderList for the next page with the same account, status,
                     // dealer and user type as the first request.
                     if (!mLoadDate)
                     {
                         //如果分页列表没开始加载数据
                         
                         //开始加载数据
                         mOrderList.getInfoHisListNext("mOrderList",
                        		 										 OrderListHisActivity.this,                                        
                                                                          mUser.mDealerUserAccount, 
                                            								mGetOrderStatus,
                                                                         mUser.mDealerID,
                                                                          String.valueOf(mUser.mUserType),
                                                                         mOnOrderListBack);
                     }
                     else
                     {
                         // Only ends the refresh animation; the list already shown stays as it is.
                         mPullListView.onRefreshComplete();
                     }
                     
        		}  
        	 };
        	 
        	 
        	 //获取分页后订单列表元素后回调
        	 public TransportNetwork.OnBackDealUiListener mOnOrderListBack = new TransportNetwork.OnBackDealUiListener(){
     			@Override
     			 public void OnDealUi(CmdBack inCmdBack)
     				{
     					// 加载完成，结束loading
     					cancelLoading();
     					mLoadDate = false;
     					mPullListView.onRefreshComplete();
     					
     					// MessageCode 0 means success; any other code shows the server's
     					// MessageName in a dialog and leaves the current rows unchanged.
     					if(inCmdBack.mCmdBackMesg.MessageCode == 0)  //加载数据成功
     						{
     							if(mAdapter == null)
     								{
     									mAdapter = new OrderInfoListAdapter(OrderListHisActivity.this,mOrderList.mOrderItemList, mListView );		
     									mListView.setAdapter(mAdapter);
     								}
     								// setItemList calls notifyDataSetChanged, so the list redraws
     								// with the rows now held by mOrderList.
     								mAdapter.setItemList(mOrderList.mOrderItemList);
     								// Called after the rebind, so the count reflects the list the
     								// adapter now shows.
     								setButtonText();
     						}
     					else
     						{
     							BaseFun.showPositiveDialog(OrderListHisActivity.this, inCmdBack.mCmdBackMesg.MessageName);
     					}
     				}
        	 };
        	 
        	private View.OnClickListener mButtonOrder80Click = new View.OnClickListener()
        	{
        		@Override
        		public void onClick(View arg0)
        		{
        			 mButtonSelect = 80; 
        			 mGetOrderStatus = 80;
        			 setButtonStatus();
        			 // Switching tabs reloads from the first page, replacing the rows of the
        			 // previous status.
        			 getOrderInfoListFirst();
        		}
        	};
        	
        	 private View.OnClickListener  mButtonOrder81Click = new View.OnClickListener()
        	{
        		@Override
        		public void onClick(View arg0)
        		{
        			mButtonSelect = 81; 
        			mGetOrderStatus = 81;
        			setButtonStatus();
        			getOrderInfoListFirst();
        		}
        	};	
        	
        	 private View.OnClickListener  mButtonOrder82Click = new View.OnClickListener()
        	{
        		@Override
        		public void onClick(View arg0)
        		{
        			mButtonSelect = 82;
        			mGetOrderStatus = 82;
        			setButtonStatus();
        			getOrderInfoListFirst();
        		}
        	};	
        	public void setButtonText()
        	{
        		String vOrderCount; //订单数量，顶部选中项部件
        		// Counts above 20 are capped in the label, for example 21 rows show "(20+)", while
        		// 20 rows show "(20)" and none show "(0)".
        		if(mOrderList.mOrderItemList.size() > 20)
    				{
    					vOrderCount = "(20+)";
    				}
    			else
    				{
    					vOrderCount = "(" + mOrderList.mOrderItemList.size() + ")";
    				}
    			
        		// Only the selected tab's count is rewritten; the other two tabs keep the counts
        		// from their last load. Any selection other than 80 or 81 writes to the third tab.
        		if(mButtonSelect == 80)
        		{
            			mTextViewButton80Count.setText(vOrderCount); //数量
            	}
            		else if(mButtonSelect == 81)
    			{
            			mTextViewButton81Count.setText(vOrderCount);
            	}
        		else
        			{
        				mTextViewButton82Count.setText(vOrderCount);
        	}
        	}
        	 
        	
        	 
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
        	{
        		AppLog.d("xmx", "onItemClick:" + position + "," + id);
        		
        			// The ListView position is one greater than the index into mOrderItemList
        			// here, so position 1 opens the first order.
        			BUOrder vItem = mOrderList.mOrderItemList.get(position-1);
        			AppLog.d("xmx", "false onItemClick:" + position + "," + vItem.mOrderID);
            			
        				Intent intent = new Intent(this,  OrderDetailActivity.class);
        				// The extras are all strings, including the order itself, which is passed
        				// as its JSON string and not as an object.
        				intent.putExtra("FromType", "1");  
        				intent.putExtra("IsHis", "Y");
        				// 记得设置type 为String 格式  加上括号""
        				intent.putExtra("BUOrder", vItem.toJsonString());
        				
        				// Request code 10 is sent, but onActivityResult only delegates to the base
        				// class, so no result from the detail screen changes this list.
        				startActivityForResult(intent,10);
        		
        	}
        	

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) 
        	{
        		super.onActivityResult(requestCode, resultCode, data);
        	}
        
	
        /**
         * Closes this screen through finish() when clicked.
         */
        private View.OnClickListener mButtonCancelClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        };
        
}
