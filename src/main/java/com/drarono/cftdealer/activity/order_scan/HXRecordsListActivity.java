/*
 * Shows the current dealer user's verified orders, one page at a time, narrowed by a filter type
 * whose choices come from the server. On creation it first requests the filter list. The
 * getFilters callback fills two parallel arrays of labels and ids, selects the first entry, and
 * only then requests page 1. mOnDataBack then replaces or appends rows depending on PageIndex.
 * Picking a filter in the wheel dialog resets to page 1 and refetches, the load-more view requests
 * the next page, and tapping a row opens a detail screen chosen by the order's numeric big-type
 * code.
 */
package com.drarono.cftdealer.activity.order_scan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.data.BUUser;
import com.engine.data.VerifiedOrderInfo;
import com.engine.data.VerifiedOrderList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.car_new.CarNewDetailActivity;
import com.drarono.cftdealer.activity.car_rescue.CarRescueDetailActivity;
import com.drarono.cftdealer.activity.car_swap.CarSwapDetailActivity;
import com.drarono.cftdealer.activity.card_coupons.AwardDetailActivity;
import com.drarono.cftdealer.activity.coupon.CouponDetailActivity;
import com.drarono.cftdealer.activity.hx_package.PackageDetailActivity;
import com.drarono.cftdealer.activity.member.MemberInfoActivity;
import com.drarono.cftdealer.activity.order.OrderDetailNewActivity;
import com.drarono.cftdealer.activity.recycle_car.RecycleCarActivity;
import com.drarono.cftdealer.activity.renewal.RenewalActivity;
import com.drarono.cftdealer.activity.repair.RepairActivity;
import com.drarono.cftdealer.activity.wxmall.WXMallGoodsDetailActivity;
import com.drarono.cftdealer.adapter.order_scan.HXRecordsListAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.wheel.widget.OnWheelChangedListener;
import com.drarono.wheel.widget.WheelView;
import com.drarono.wheel.widget.adapters.ArrayWheelAdapter;
import com.drarono.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class HXRecordsListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Holds the server's total record count (mCount), not a number of pages; it is compared with
     * the loaded row count to decide whether more rows exist.
     */
    private int PageNum = 0;
    /**
     * One-based page number sent with each request; a value of 1 makes the callback replace the
     * list, any higher value makes it append.
     */
    private int PageIndex = 1;
    private int PageSize = 20;

    /**
     * Id of the active filter as sent to the server; filter_sel is its matching label shown in the
     * type view, and both are always set from the same array index.
     */
    private String filter;
    private String filter_sel;
    /**
     * The adapter is built on this same list and is handed it again after every load, so rows are
     * changed here rather than in the adapter.
     */
    private List<VerifiedOrderInfo> mdatas;
    private TextView load_more, type, num;

    private VerifiedOrderList mVerOrders;

    private ListView mVerOrderListView;
    private HXRecordsListAdapter mAdapter;

    /**
     * Parallel arrays where filters[i] is the label for filters_id[i]; they stay null until a
     * successful filter response with at least one entry arrives.
     */
    private String[] filters = null, filters_id = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hexiao_records_list_activity);
        // initData must run first: initView hands mdatas to the adapter and getFilters uses
        // mVerOrders.
        initData();
        initView();
        getFilters();
    }

    private void getFilters() {
        showLoading();
        // No order page is requested here; the first page is fetched from the getFilters callback
        // once a filter id is known.
        mVerOrders.getFilters("getFilters", this, "all", getFilters);// 获取过滤类型
    }

    private void initData() {
        initBaseData();
        initProgress();
        PageNum = 0;
        PageIndex = 1;
        mUser = BUUser.getUser();
        mVerOrders = new VerifiedOrderList();
        mdatas = new ArrayList<VerifiedOrderInfo>();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVerOrderListView = null;
        type = null;
        num = null;
        load_more = null;
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        setContentView(R.layout.null_layout);
    }

    private void initView() {
        type = (TextView) findViewById(R.id.type);
        num = (TextView) findViewById(R.id.num);
        load_more = (TextView) findViewById(R.id.load_more);
        mVerOrderListView = (ListView) findViewById(R.id.items);
        mVerOrderListView.setOnItemClickListener(this);
        mAdapter = new HXRecordsListAdapter(this, mdatas);
        mVerOrderListView.setAdapter(mAdapter);
    }

    private void getdata() {
        showLoading();
        // Sends the current filter id, page number and page size; the loading indicator shown just
        // before is cancelled in mOnDataBack whether the call succeeds or not.
        mVerOrders.getVerifiedOrderList("verifiedlist", this,
                mUser.mDealerUserID, filter, PageIndex, PageSize, mOnDataBack);
    }

    private TransportNetwork.OnBackDealUiListener getFilters = new TransportNetwork.OnBackDealUiListener() {

        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                // With an empty filter list nothing is selected and no page is requested, so the
                // list stays empty and the switch dialog will not open.
                int len = mVerOrders.mFilters.size();
                if (len > 0) {
                    filters = new String[len];
                    filters_id = new String[len];
                    for (int i = 0; i < len; i++) {
                        filters[i] = mVerOrders.mFilters.get(i).text;
                        filters_id[i] = mVerOrders.mFilters.get(i).id;
                    }
                    // Defaults to the first filter so the initial page has an id to send.
                    filter_sel = filters[0];
                    filter = filters_id[0];
                    type.setText(filter_sel);
                    getdata();
                }

            } else {
                BaseFun.showPositiveDialog(HXRecordsListActivity.this,
                        inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };

    public TransportNetwork.OnBackDealUiListener mOnDataBack = new TransportNetwork.OnBackDealUiListener() {

        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                PageNum = mVerOrders.mCount;
                // Page 1 replaces the rows, so a filter change or fresh load drops old entries;
                // later pages are appended only when the response holds rows.
                if (1 == PageIndex) {
                    mdatas.clear();
                    mdatas.addAll(mVerOrders.mVerifiedOrders);
                } else if (mVerOrders.mVerifiedOrders != null
                        && mVerOrders.mVerifiedOrders.size() > 0) {
                    int insertPosition = mdatas.size();
                    mdatas.addAll(insertPosition, mVerOrders.mVerifiedOrders);
                }
                // With PageSize 20 and a total of 45: after page 1 (20 rows), 45 > 20 and 0 <= 20,
                // so load-more shows; after page 3 (45 rows), 45 > 45 fails and it hides.
                if (PageIndex >= 1 && PageNum > mdatas.size()
                        && ((PageIndex - 1) * PageSize <= mdatas.size())) {
                    load_more.setVisibility(View.VISIBLE);
                } else {
                    load_more.setVisibility(View.GONE);
                }
                mAdapter.setDataSet(mdatas);

                // Shows the server total, not the number of loaded rows.
                num.setText(mVerOrders.mCount + "条");
                // A total of zero hides the list view completely instead of showing an empty list.
                if (mVerOrders.mCount == 0) {
                    mVerOrderListView.setVisibility(View.GONE);
                } else {
                    mVerOrderListView.setVisibility(View.VISIBLE);
                }
            } else {
                // A failed later page undoes the increment from onLoadMore, so the next tap asks
                // for the same page again; page 1 is never lowered below 1.
                if (PageIndex > 1) {
                    PageIndex--;
                }
                BaseFun.showPositiveDialog(HXRecordsListActivity.this,
                        inCmdBack.mCmdBackMesg.MessageName);
            }

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The click position is used directly as the mdatas index.
        Jump2OrderDetail(mdatas.get(position));
    }

    public void onBackClick(View v) {
        finish();
    }

    public void onSwitchType(View v) {
        showWheelDialog(this, filters);
    }

    /**
     * Increments before requesting; on failure mOnDataBack steps PageIndex back.
     */
    public void onLoadMore(View v) {
        PageIndex++;
        getdata();
    }

    /**
     * Returns silently when no filters are loaded, so tapping the switch before the filter
     * response does nothing.
     */
    private void showWheelDialog(final Context context, final String[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        final Dialog dlg = new Dialog(context, R.style.ActionSheet);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.wheeldialog, null);
        // A minimum width far larger than any screen makes the sheet fill the dialog window's
        // width.
        layout.setMinimumWidth(10000);

        Button mConfirm = (Button) layout.findViewById(R.id.btn_confirm);
        Button mCancel = (Button) layout.findViewById(R.id.btn_cancel);

        WheelViewAdapter viewAdapter = new ArrayWheelAdapter<String>(context,
                data);
        WheelView mViewLevel = (WheelView) layout.findViewById(R.id.whell_level);
        mViewLevel.setViewAdapter(viewAdapter);
        mViewLevel.setCurrentItem(0);
        mViewLevel.setVisibleItems(7);
        // One-element array so the anonymous listener can write the index; it starts at 0 to match
        // setCurrentItem(0), so confirming without scrolling picks the first filter, not the one
        // currently active.
        final int[] pending = {0};
        mViewLevel.addChangingListener(new OnWheelChangedListener() {
            // 监听变量变化的监听器
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                pending[0] = newValue;
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to page 1 makes the callback replace the rows instead of appending
                // results from a different filter.
                PageIndex = 1;
                // Indexes the fields, not the data parameter; the wheel index is valid only
                // because this dialog is always opened with filters as its data.
                filter = filters_id[pending[0]];
                filter_sel = filters[pending[0]];
                type.setText(filter_sel);
                getdata();
                dlg.dismiss();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -1000; // 新位置Y坐标
        lp.gravity = Gravity.BOTTOM;
        // Pushes the edited position and gravity to the dialog window before it is shown.
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
    }

    /**
     * Parses orderBigType as an int and opens the matching screen; a non-numeric value throws
     * NumberFormatException, and an unmatched code or a null order does nothing. Extra keys and
     * types differ per target. For example, type "20" opens RepairActivity with OrderID turned
     * into a String, while 10 passes it unchanged. Types 88 and 610 pass only QrCode, and 600 uses
     * lowercase keys.
     */
    protected void Jump2OrderDetail(VerifiedOrderInfo mOrdercode) {
        if (mOrdercode != null) {
            Intent intent = new Intent();
            switch (Integer.parseInt(mOrdercode.orderBigType)) {
                case 0:
                    intent.putExtra("OrderID",
                            mOrdercode.OrderID);
                    intent.putExtra("OrderCode",
                            mOrdercode.QrCode);
                    intent.putExtra("isFromQuo", false);
                    intent.setClass(this, OrderDetailNewActivity.class);
                    startActivity(intent);
                    break;
                case 10:
                    intent.putExtra("OrderID", mOrdercode.OrderID);
                    intent.setClass(this, CarRescueDetailActivity.class);
                    startActivity(intent);
                    break;
                case 20:
                    intent.putExtra("OrderID", mOrdercode.OrderID + "");
                    intent.setClass(this, RepairActivity.class);
                    startActivity(intent);
                    break;
                case 30:
                    intent.putExtra("OrderID", mOrdercode.OrderID + "");
                    intent.setClass(this, RenewalActivity.class);
                    startActivity(intent);
                    break;
                case 40:
                    intent.putExtra("OrderID", mOrdercode.OrderID);
                    intent.setClass(this, CarSwapDetailActivity.class);
                    startActivity(intent);
                    break;
                case 50:
                    intent.putExtra("OrderID", mOrdercode.OrderID + "");
                    intent.setClass(this, RecycleCarActivity.class);
                    startActivity(intent);
                    break;
                case 60:
                    intent.putExtra("OrderID", mOrdercode.OrderID);
                    intent.setClass(this, CarNewDetailActivity.class);
                    startActivity(intent);
                    break;
                case 71:
                    intent.putExtra("Order_Id", mOrdercode.OrderID);
                    intent.setClass(this,
                            WXMallGoodsDetailActivity.class);
                    startActivity(intent);
                    break;
                case 77:
                    intent.putExtra("PackageID", mOrdercode.OrderID);
                    intent.setClass(this, PackageDetailActivity.class);
                    startActivity(intent);
                    break;
                case 88:
                    intent.putExtra("MemberCode", mOrdercode.QrCode);
                    intent.setClass(this, MemberInfoActivity.class);
                    startActivity(intent);
                    break;
                case 600:
                    intent.putExtra("orderid", mOrdercode.OrderID);
                    intent.putExtra("code", mOrdercode.QrCode);
                    intent.setClass(this, AwardDetailActivity.class);
                    startActivity(intent);
                    break;
                case 610:
                    intent.putExtra("OrderCode", mOrdercode.QrCode);
                    intent.setClass(this, CouponDetailActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }
}
