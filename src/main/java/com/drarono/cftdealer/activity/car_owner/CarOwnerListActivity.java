/*
 * Shows a dealer's car owners in a paged pull-to-refresh list, filtered by one entry of a
 * time-based option list that is fetched from the server first. onCreate reads an optional filter
 * id and label from the launch extras, then initData requests the option list. Its callback copies
 * the options into the parallel arrays filters and filters_id, settles filter and filter_sel, and
 * asks for page 1. Each list response either replaces or extends mDatas, which the adapter also
 * displays, depending on pageindex. The wheel dialog, the "cft.myview" broadcast, onResume and the
 * pull gestures all change filter or pageindex and then call updateUIbyData.
 */
package com.drarono.cftdealer.activity.car_owner;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.CarOwnerInfo;
import com.engine.data.CarOwnerList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.car_owner.CarOwnerListAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.utils.IntentUtils;
import com.drarono.wheel.widget.OnWheelChangedListener;
import com.drarono.wheel.widget.WheelView;
import com.drarono.wheel.widget.adapters.ArrayWheelAdapter;
import com.drarono.wheel.widget.adapters.WheelViewAdapter;
import com.drarono.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CarOwnerListActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private PullToRefreshListView mPullListView;
    private ListView mNoticeListView;
    private CarOwnerListAdapter mAdapter;
    /**
     * Backing list for the adapter; page 1 responses replace its contents and later pages are
     * appended to it.
     */
    private List<CarOwnerInfo> mDatas;
    private String TitleName;
    private TextView carowner_filter,carowner_num,carowner_todo_num;
    /**
     * Labels shown in the filter picker; null until the option list arrives, and the picker
     * refuses to open while it is null or empty.
     */
    private String [] filters =  null;
    /**
     * Option ids matching filters by index; the chosen entry's id becomes filter.
     */
    private int [] filters_id =  null;
    /**
     * Label of the current filter, copied into carowner_filter after each successful list
     * response.
     */
    private String filter_sel;
    private String filterfunc = "all";
    /**
     * Id of the current option, sent with every list request.
     */
    private int filter = 0;
    /**
     * 1-based page number; together with pagesize it decides in onPullUpToRefresh whether more
     * rows remain.
     */
    private int pageindex = 1;
    private int pagesize = 20;
    private TextView mTitle;
    protected CarOwnerList mCarOwnerList;
    /**
     * True while a request started by a pull gesture is pending, so a second pull only closes the
     * refresh indicator; cleared when the list response arrives.
     */
    private boolean mLoadDate = false;
    /**
     * Filter id as text, taken from the launch extras or a broadcast and parsed with
     * Integer.parseInt, so a non-numeric value throws NumberFormatException.
     */
    private String type = null;
    private LinearLayout search_area;

    /**
     * Lets another screen change the filter while this one exists; it stays registered from
     * onCreate until onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        private Bundle aBundle;
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("cft.myview".equals(action))
            {
                aBundle = null;
                if (intent != null)
                {
                    aBundle = intent.getExtras();
                    if(aBundle!=null)
                    {
                        // A given type sets the filter id directly; without it the first option of
                        // the loaded list is used, provided that list has arrived and is not
                        // empty.
                        type = aBundle.getString("type");
                        if(type !=null)
                        {
                            filter = Integer.parseInt(type);
                        }else
                        {
                            if(mCarOwnerList!=null && mCarOwnerList.mTimelist.size()>0)
                            {
                                filter = mCarOwnerList.mTimelist.get(0).timeid;
                                filter_sel = mCarOwnerList.mTimelist.get(0).timename;
                                carowner_filter.setText(mCarOwnerList.mTimelist.get(0).timename);
                            }
                        }
                        // A supplied label replaces filter_sel; if no label is known at all, the
                        // first option supplies both the id and the text, overriding a parsed
                        // type.
                        if(aBundle.getString("typename") != null )
                        {
                            filter_sel = aBundle.getString("typename");
                        }
                        if(filter_sel !=null)
                        {
                            carowner_filter.setText(filter_sel);
                        }else
                        {
                            if(mCarOwnerList != null && mCarOwnerList.mTimelist.size()>0)
                            {
                                filter = mCarOwnerList.mTimelist.get(0).timeid;
                                carowner_filter.setText(mCarOwnerList.mTimelist.get(0).timename);
                            }
                        }
                    }else
                    {
                        if(mCarOwnerList != null && mCarOwnerList.mTimelist.size()>0)
                        {
                            filter = mCarOwnerList.mTimelist.get(0).timeid;
                            filter_sel = mCarOwnerList.mTimelist.get(0).timename;
                            carowner_filter.setText(mCarOwnerList.mTimelist.get(0).timename);
                        }
                    }
                }
                // Any matching broadcast, even one without extras, restarts from page 1 with the
                // resulting filter.
                pageindex = 1;
                updateUIbyData();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carowner_list_activity);

        // Registered before the extras are read, so a broadcast can be handled as soon as the
        // screen exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cft.myview");
        Utils.registerInnerReceiver(this, receiver, filter);
        TitleName = "车主管理";
        Intent int1 = getIntent();
        if (int1 != null)
        {
            if (int1.hasExtra("TitleName"))
            {
                TitleName = IntentUtils.getStringExtra(int1, "TitleName");
            }
            Bundle bundle = int1.getExtras();
            if(bundle !=null)
            {
                // These extras are only stored here; they take effect when the option-list
                // callback runs.
                type = bundle.getString("type");
                filter_sel = bundle.getString("typename");
            }
        }
        // initData must run before initView because the adapter is built on mDatas, which initData
        // creates.
        initData();
        initView();
        hideEmptyView();
        showLoading();
    }

    private void initData()
    {
        initBaseData();
        initProgress();
        mDatas = new ArrayList<CarOwnerInfo>();
        mCarOwnerList = new CarOwnerList(this);
        // The owner list is not requested here; mOnDataBackGetFilterList requests it after the
        // options load, so filters and filter are settled first.
        mCarOwnerList.GetCarMatainTimelist("filterlist", this, filterfunc, mOnDataBackGetFilterList);
    }

    public void goBack(View view)
    {
        finish();
    }

    @Override
    protected void onResume()
    {
        // The list is requested again each time the activity returns to the foreground, using the
        // current filter, starting again from page 1.
        showLoading();
        pageindex = 1;
        updateUIbyData();
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (isLoading())
        {
            cancelLoading();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
        mNoticeListView = null;
        if (mAdapter != null)
        {
            mAdapter.clear();
            mAdapter = null;
        }
        if (mPullListView != null)
        {
            mPullListView.removeAllViews();
            mPullListView = null;
        }
        // Clears the shared list and the data object's owner list before dropping both references.
        mDatas.clear();
        mDatas = null;
        mCarOwnerList.mCarOwners.clear();
        mCarOwnerList = null;
        carowner_filter = null;
        carowner_num = null;
        carowner_todo_num = null;
        filters = null;
        filterfunc = null;
        search_area = null;
        setContentView(R.layout.null_layout);
    }

    /**
     * Sends one request for the current filter, pageindex and pagesize with the dealer user id
     * from mUser; mOnDataBackCarownerlist handles the reply and reads the rows from
     * mCarOwnerList.mCarOwners.
     */
    private void updateUIbyData()
    {
        showLoading();
        mCarOwnerList.GetCarOwnerList("mCarOwnerList", this, mUser.mDealerUserID, filter, pageindex, pagesize, mOnDataBackCarownerlist);
    }

    private void initView()
    {
        mTitle = (TextView) findViewById(R.id.textview_title);
        mTitle.setText(TitleName);
        mPullListView = (PullToRefreshListView) findViewById(R.id.chat_pulltorefresh_list);
        mPullListView.setOnRefreshListener(mListRefreshListener);
        mPullListView.setMode(3);
        // The list shows this view when it has no rows; hideEmptyView hides it directly while a
        // load is starting.
        mPullListView.setEmptyView(findViewById(R.id.order_noresult));

        mNoticeListView = mPullListView.getRefreshableView();
        mNoticeListView.setDivider(new ColorDrawable(getResources().getColor(R.color.cft_list_devider_line_gray)));
        mNoticeListView.setDividerHeight(1);
        mNoticeListView.setOnItemClickListener(this);

        // The adapter gets the same list object as mDatas, so changes to mDatas show once
        // notifyDataSetChanged is called.
        mAdapter = new CarOwnerListAdapter(this, mDatas);

        mNoticeListView.setAdapter(mAdapter);

        carowner_num = (TextView) findViewById(R.id.carowner_num);
        carowner_todo_num = (TextView) findViewById(R.id.carowner_todo_num);
        carowner_filter = (TextView) findViewById(R.id.carowner_filter);
        carowner_filter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Before the option list arrives the picker cannot be built, so a toast reports
                // that data is still loading.
                if(filters != null && filters.length > 0)
                {
                    showWheelDialog(CarOwnerListActivity.this, filters);
                }else
                {
                    Toast.makeText(CarOwnerListActivity.this, "数据加载中...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        search_area = (LinearLayout)findViewById(R.id.search_area_carowner);
        search_area.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent int1 = new Intent(CarOwnerListActivity.this,CarOwnerSearchActivity.class);
                startActivity(int1);
            }
        });
    }

    private void hideEmptyView()
    {
        findViewById(R.id.order_noresult).setVisibility(View.GONE);
    }

    /**
     * Adapter position i is read from mDatas at i - 1, so row 1 opens the first owner; the owner's
     * CustomID is the only extra passed on.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        Intent int1 = new Intent(this, CarOwnerDetailActivity.class);
        int1.putExtra("CustomID", mDatas.get(i - 1).CustomID);
        startActivity(int1);
    }

    /**
     * Handles the option-list reply: on success it fills the picker arrays and requests the first
     * page; on failure it shows the server message and no owner list is requested.
     */
    public TransportNetwork.OnBackDealUiListener mOnDataBackGetFilterList = new TransportNetwork.OnBackDealUiListener()
    {
        private boolean isSelected = false;
        @Override
        public void OnDealUi(CmdBack arg0)
        {
            if (arg0.mCmdBackMesg.MessageCode == 0)
            {
                int len = mCarOwnerList.mTimelist.size();

                if(len>=0)
                {
                    // Both arrays are rebuilt from mTimelist in the same order, so index k gives
                    // the label and the id of one option.
                    filters =  new String[len];
                    filters_id = new int [len];
                    for(int i=0;i<len;i++)
                    {
                        filters[i] = mCarOwnerList.mTimelist.get(i).timename;
                        filters_id[i] = mCarOwnerList.mTimelist.get(i).timeid;
                    }
                    // With a launch type but no label, the first option replaces the parsed id so
                    // the label and id stay matched; without a type the first option is chosen,
                    // and its label reaches the screen in the list callback.
                    if(type !=null)
                    {
                        filter = Integer.parseInt(type);
                        if(filter_sel !=null)
                        {
                            carowner_filter.setText(filter_sel);
                        }else
                        {
                            if(mCarOwnerList != null && mCarOwnerList.mTimelist.size()>0)
                            {
                                filter = mCarOwnerList.mTimelist.get(0).timeid;
                                filter_sel = mCarOwnerList.mTimelist.get(0).timename;
                                carowner_filter.setText(mCarOwnerList.mTimelist.get(0).timename);
                            }
                        }
                    }else
                    {
                        if(mCarOwnerList != null && mCarOwnerList.mTimelist.size()>0)
                        {
                            filter = mCarOwnerList.mTimelist.get(0).timeid;
                            filter_sel = mCarOwnerList.mTimelist.get(0).timename;
                        }
                    }
                    // With an empty option list and no type, filter keeps its earlier value, 0 on
                    // the first load.
                    updateUIbyData();
                }
            }
            else
            {
                BaseFun.showPositiveDialog(CarOwnerListActivity.this, arg0.mCmdBackMesg.MessageName);
            }
        }
    };

    /**
     * Handles each owner-list reply, whichever caller of updateUIbyData sent the request. It
     * always ends the loading state and the pull indicator first, so a failed request does not
     * leave them showing.
     */
    public TransportNetwork.OnBackDealUiListener mOnDataBackCarownerlist = new TransportNetwork.OnBackDealUiListener()
    {
        @Override
        public void OnDealUi(CmdBack arg0)
        {
            cancelLoading();
            mLoadDate = false;
            mPullListView.onRefreshComplete();
            if (arg0.mCmdBackMesg.MessageCode == 0)
            {
                // A successful load announces "cft.newmessage" with the carowner_notice extra to
                // other receivers.
                Intent int1 = new Intent("cft.newmessage");
                int1.putExtra("carowner_notice", "carowner_newcar_hit");
                sendBroadcast(int1);
                carowner_filter.setText(filter_sel);
                // Page 1 replaces the rows, so a filter change or refresh never mixes old and new
                // results; later pages append, and an empty later page leaves the list as it was.
                if(1 == pageindex )
                {
                    mDatas.clear();
                    mDatas.addAll(mCarOwnerList.mCarOwners);
                }else
                {
                    if(mCarOwnerList.mCarOwners !=null && mCarOwnerList.mCarOwners.size()>0)
                    {
                        Log.e("cxd size",mDatas.size() +"");
                        mDatas.addAll(mDatas.size(), mCarOwnerList.mCarOwners);
                    }
                }

                // mCount is the total for the filter, not the number of rows loaded; it also
                // bounds paging in onPullUpToRefresh.
                carowner_num.setText(mCarOwnerList.mCount + "人");
                carowner_todo_num.setText("今日跟进(" + mCarOwnerList.mToDoCount + ")");
                carowner_todo_num.setTextColor(getResources().getColor(R.color.carowner_carlist_item_buytime));
                if(mDatas !=null)
                {
                    mAdapter.setDataSet(mDatas);
                    mAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                // A failed later page steps pageindex back, so the next pull-up asks for the same
                // page again; for example, a failed page 3 leaves pageindex at 2.
                if (pageindex > 1)
                {
                    pageindex--;
                }
                BaseFun.showPositiveDialog(CarOwnerListActivity.this, arg0.mCmdBackMesg.MessageName);
            }
        }
    };

    /**
     * Bottom picker built as a plain list; choosing row k applies filters_id[k] and filters[k] and
     * reloads page 1, as the wheel dialog does. The click reads filters and filters_id, so row
     * positions only match when data is filters.
     */
    private void showListViewDialog(Context context,String[] data)
    {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        Window dialogWindow = dialog.getWindow();
        // 设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the cancel button or back closes this dialog, since touches outside are ignored.
        dialog.setCanceledOnTouchOutside(false);
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.generallistview, null);

        ListView general_list = (ListView) contentView.findViewById(R.id.general_listview);
        general_list.setAdapter(new ArrayAdapter<String>(context, R.layout.generallistitem_tv,data));
        general_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3)
            {
                showLoading();
                filter = filters_id[arg2];
                filter_sel = filters[arg2];
                pageindex = 1;
                updateUIbyData();
                dialog.cancel();
            }
        });

        Button cancel_btn = (Button) contentView.findViewById(R.id.btn_single);
        cancel_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.cancel();
            }
        });
        dialog.setContentView(contentView);

        dialog.show();
    }

    /**
     * Bottom sheet with a wheel of the filter labels; the wheel position is tracked in selected
     * and applied only on confirm, while cancel or a touch outside leaves the filter unchanged.
     */
    private void showWheelDialog(Context context,String[] data)
    {
        final Dialog dlg = new Dialog(context, R.style.ActionSheet);

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.wheeldialog, null);
        // A minimum width far above any screen width makes the sheet stretch across the window.
        final int cFullFillWidth = 10000;
        layout.setMinimumWidth(cFullFillWidth);
        Button mConfirm = (Button) layout.findViewById(R.id.btn_confirm);
        Button mCancel = (Button) layout.findViewById(R.id.btn_cancel);

        WheelViewAdapter viewAdapter = new ArrayWheelAdapter<String>(this,data);
        WheelView mViewLevel = (WheelView) layout.findViewById(R.id.whell_level);
        mViewLevel.setViewAdapter(viewAdapter);
        mViewLevel.setCurrentItem(0);
        mViewLevel.setVisibleItems(7);
        // The choice is preset to the first entry, so confirming without turning the wheel selects
        // entry 0.
        final int[] selected = {0};
        mViewLevel.addChangingListener(new OnWheelChangedListener()
        {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                // Only the latest reported position is kept, so the value used on confirm is
                // wherever the wheel last settled.
                selected[0] = newValue;
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A changed filter starts again from page 1 so the new results replace the old
                // list.
                // filters and filters_id are parallel arrays, so one wheel index picks both the
                // label and the id.
                filter = filters_id[selected[0]];
                filter_sel = filters[selected[0]];
                pageindex = 1;
                updateUIbyData();
                dlg.dismiss();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
            }
        });
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();

        lp.x = 0;
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
    }
    /**
     * 下拉刷新监听器
     */
    public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2()
    {

        // Pull-down reloads page 1; while an earlier pull is still pending it only closes the
        // indicator.
        @Override
        public void onPullDownToRefresh()
        {
            if (!mLoadDate)
            {
                mLoadDate = true;
                hideEmptyView();
                showLoading();
                pageindex = 1;
                updateUIbyData();
            }
            else
            {
                mPullListView.onRefreshComplete();
            }
        }

        @Override
        public void onPullUpToRefresh()
        {
            if (!mLoadDate)
            {
                mLoadDate = true;
                hideEmptyView();
                showLoading();
                // More rows remain while the pages already loaded cover fewer than mCount: with
                // pagesize 20 and mCount 45, page 2 gives 40 < 45 and loads page 3, and page 3
                // gives 60, not below 45, so the toast reports that everything is loaded.
                if(pagesize*pageindex < mCarOwnerList.mCount)
                {
                    pageindex++;
                    updateUIbyData();
                }else
                {
                    // No request is sent on this branch, so the flag, loading state and indicator
                    // are reset here instead of by the list callback.
                    cancelLoading();
                    mLoadDate = false;
                    mPullListView.onRefreshComplete();
                    Toast.makeText(CarOwnerListActivity.this, "已拉取全部数据！", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                mPullListView.onRefreshComplete();
            }
        }
    };
}
