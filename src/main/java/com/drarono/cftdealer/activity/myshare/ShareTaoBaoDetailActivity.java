/*
 * Shows one service package fetched by the id in the launching intent and lets the user share it
 * to WeChat. onCreate reads the id and starts the GetTaoBaoDetail request in initData, then binds
 * the text views in initView. When the request answers, the shared listener fills those views from
 * mInfo and builds one list per maintenance group. onShare fetches the package image, builds a
 * webpage share, opens WXShareActivity and registers a WXEntryActivity callback that logs a
 * successful share. packageid and mInfo are the state these steps share.
 */
package com.drarono.cftdealer.activity.myshare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.PUResourceList;
import com.engine.data.ShareLog;
import com.engine.data.TaoBaoDeatil;
import com.engine.pub.SDFiletools;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.myshare.TaoBaoDescAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.wxapi.WXEntryActivity;
import com.drarono.cftdealer.wxapi.WXShareActivity;
import com.drarono.cftdealer.wxapi.wxserver.ShareContent;
import com.drarono.cftdealer.wxapi.wxserver.ShareContentWebpage;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.MyListView;
import com.drarono.utils.Utils;

import java.io.File;

public class ShareTaoBaoDetailActivity extends BaseActivity {
    private TextView taobao_name, discount, price, taobao_desc, chexing, package_notice,
            time;
    /**
     * Filled by GetTaoBaoDetail and read by the UI listener and onShare, so it is created in
     * initData before loadData runs.
     */
    private TaoBaoDeatil mInfo;
    /**
     * Package id from the TAOBAO_ID extra, or -1 when the extra is missing; it is also passed to
     * the car list screen and to the share log.
     */
    private long packageid;
    private LinearLayout ll_baoyang_items;
    /**
     * Intent extra keys; of these, only TAOBAO_ID is read in this class.
     */
    public static final String TAOBAO_ID = "taobao_id";
    public static final String TAOBAO_PRICE = "taobao_price";
    public static final String TAOBAO_FAV_PRICE = "taobao_favprice";

    @Override
    protected void onDestroy() {
        // Swapping in an empty layout detaches the old view tree before the field references are
        // cleared and the base class tears down.
        setContentView(R.layout.null_layout);
        taobao_name = null;
        discount = null;
        price = null;
        taobao_desc = null;
        if (ll_baoyang_items != null) {
            ll_baoyang_items.removeAllViews();
            ll_baoyang_items = null;
        }
        chexing = null;
        package_notice = null;
        time = null;
        mInfo = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baoyang_tabao_detail_activity);

        // initData runs before initView, and initView still runs after initData calls finish,
        // because finish does not return from onCreate; the listener writes into the views bound
        // here, so its answer has to arrive after onCreate returns.
        initData();

        initView();
    }

    private void initView() {
        taobao_name = (TextView) findViewById(R.id.taobao_name);
        discount = (TextView) findViewById(R.id.discount);
        price = (TextView) findViewById(R.id.price);
        taobao_desc = (TextView) findViewById(R.id.taobao_desc);
        ll_baoyang_items = (LinearLayout) findViewById(R.id.ll_baoyang_items);
        chexing = (TextView) findViewById(R.id.chexing_list);
        package_notice = (TextView) findViewById(R.id.package_notice);
        time = (TextView) findViewById(R.id.time);
    }

    private void initData() {
        initBaseData();
        initProgress();

        mInfo = new TaoBaoDeatil();

        Intent mIntent = getIntent();

        // A missing or -1 extra ends the screen with a short toast; any other id starts the detail
        // request.
        packageid = -1;
        packageid = IntentUtils.getLongExtra(mIntent, TAOBAO_ID, -1);
        if (-1 == packageid) {
            Toast.makeText(getApplicationContext(), "套包无效", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            loadData();
        }

    }

    private void loadData() {
        showLoading();
        // The response fills mInfo, and inDealUiListener then handles it on the UI side.
        mInfo.GetTaoBaoDetail("GetTaoBaoDetail", this, packageid, inDealUiListener);
    }

    private TransportNetwork.OnBackDealUiListener inDealUiListener = new TransportNetwork.OnBackDealUiListener() {

        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();
            // MessageCode 0 means success; any other code shows MessageName in a dialog and leaves
            // the views as laid out.
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                Utils.setText(taobao_name, mInfo.PackageName, "");
                // Prices are cast to int, which drops any fraction, so a FavPrice of 199.9 is
                // shown as ￥199.
                Utils.setText(discount, "￥" + (int) mInfo.FavPrice, "￥--");
                Utils.setText(price, "原价￥" + (int) mInfo.Price, "原价￥--");
                Utils.setText(taobao_desc, mInfo.PackageItems, "--");
                Utils.setText(chexing, mInfo.FitCarSerial, "--");
                Utils.setText(package_notice, mInfo.PackageNotice, "--");
                Utils.setText(time, mInfo.Effective, "--");

                // The group lists are built last, from mInfo.MaintainList, after the text fields
                // are set.
                initBaoYangItems();

            } else {
                BaseFun.showPositiveDialog(ShareTaoBaoDetailActivity.this,
                        inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };

    // One list per maintenance group, found again by its tag if it already exists
    private void initBaoYangItems() {
        int len = mInfo.MaintainList.size();
        for (int i = 0; i < len; i++) {
            // Each group's list is tagged with its MaintainName, e.g. "Oil", and its header
            // TextView with the name plus "table", e.g. "Oiltable", so a repeated call finds the
            // existing views instead of building new ones.
            MyListView child = (MyListView) ll_baoyang_items.findViewWithTag(mInfo.MaintainList
                    .get(i).MaintainName);
            if (child == null) {
                child = new MyListView(this);
                child.setTag(mInfo.MaintainList.get(i).MaintainName);
            }
            // Dividers are removed whether the list is new or reused.
            child.setDivider(null);

            TextView table = (TextView) child.findViewWithTag(mInfo.MaintainList.get(i).MaintainName
                    + "table");
            if (table == null) {
                table = new TextView(this);
                table.setTag(mInfo.MaintainList.get(i).MaintainName + "table");
                // The header is added only when it is first created, so a reused list keeps a
                // single header.
                child.addHeaderView(table);
            }
            table.setPadding(0, 0, 0, 8);

            TaoBaoDescAdapter adapter = (TaoBaoDescAdapter) child.getAdapter();
            if (adapter == null) {
                // A new adapter is bound to this group's MaintainItemList; a reused adapter keeps
                // the list it already has and is only refreshed below.
                adapter = new TaoBaoDescAdapter(ShareTaoBaoDetailActivity.this,
                        mInfo.MaintainList.get(i).MaintainItemList);
                child.setAdapter(adapter);
            }

            adapter.notifyDataSetChanged();
            table.setText(mInfo.MaintainList.get(i).MaintainName);

            // Lists are appended to the container in MaintainList order.
            ll_baoyang_items.addView(child);
        }
    }

    /**
     * Opens the car list for this package, passing packageid under the "packageID" key.
     */
    public void onCheXing(View v) {
        Intent intent = new Intent(this, ShareTaoBaoCarListlActivity.class);
        intent.putExtra("packageID", packageid);
        startActivity(intent);
    }

    @Override
    public void onBack(View v) {
        finish();
    }

    public void onShare(View v) {
        // Requests the package image by ImgUrl; the callback checks MessageCode, so it covers both
        // a loaded and a failed image.
        PUResourceList.getNetResStatic("wxshare", ShareTaoBaoDetailActivity.this, mInfo.ImgUrl,
                new TransportNetwork.OnBackDealUiListener() {

                    @Override
                    public void OnDealUi(CmdBack inCmdBack) {

                        // Fallback image when the package image could not be loaded
                        Bitmap Image = BitmapFactory.decodeResource(getResources(),
                                R.drawable.rescue_map);

                        if (inCmdBack.mCmdBackMesg.MessageCode == 0) {

                            // On success the image is read from its local path; a null path or a
                            // missing file keeps the fallback bitmap.
                            String pathName = SDFiletools.getResAbsLocalPath(
                                    ShareTaoBaoDetailActivity.this, mInfo.ImgUrl);
                            if (pathName != null) {
                                File inFile = new File(pathName);
                                if (inFile.exists()) {
                                    Image = BitmapFactory.decodeFile(pathName);
                                }
                            }
                        }

                        // The title and description both carry the package name, the description
                        // also names the dealer, and mInfo.Url is the shared link.
                        ShareContent sc = new ShareContentWebpage("套包分享-【" + mInfo.PackageName + "】",
                                "【" + mInfo.DealerShortName + "】" + "为您提供【" + mInfo.PackageName
                                        + "】服务",
                                mInfo.Url, Image);
                        Intent modoIntent = new Intent(ShareTaoBaoDetailActivity.this,
                                WXShareActivity.class);
                        Bundle bundle = new Bundle();

                        // The content reaches WXShareActivity as a Serializable under
                        // "wxshare_content".
                        bundle.putSerializable("wxshare_content", sc);
                        modoIntent.putExtras(bundle);

                        ShareTaoBaoDetailActivity.this.startActivity(modoIntent);
                        // The result callback is registered right after the share screen starts.
                        // Only ERR_OK leads to an action: it records a share of kind "tb" for
                        // packageid, with the dealer and user ids from mUser and the same
                        // description text.
                        WXEntryActivity.registerCallback(new WXEntryActivity.sharetowx() {

                            @Override
                            public void onShareResponse(com.tencent.mm.sdk.modelbase.BaseResp resp) {
                                switch (resp.errCode) {
                                    case BaseResp.ErrCode.ERR_OK:
                                        ShareLog.getInstance().AddShareLog(
                                                "ShareTaoBaoDetailActivity",
                                                ShareTaoBaoDetailActivity.this, mUser.mDealerID,
                                                mUser.mDealerUserID, "tb", packageid,
                                                "【" + mInfo.DealerShortName + "】" + "为您提供【"
                                                        + mInfo.PackageName + "】服务", null);
                                        break;
                                    // Communication failure, send failure, unsupported and
                                    // user-cancel codes are all ignored.
                                    case BaseResp.ErrCode.ERR_COMM:
                                        break;
                                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                                        break;
                                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                                        break;
                                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                                        break;
                                }
                            }

                        });
                    }
                });

    }
}
