/*
 * Lists the dealer's service packages and shares the checked one to WeChat. initData creates
 * BaoYangTaoBaoList, hands its items list to ShareTaoBaoAdapter and starts the TaoBaoList request.
 * initView then attaches that adapter and ties the share button's enabled state to the adapter's
 * check status. When the request answers, the shared listener refreshes the list or shows the
 * empty view. onShare takes the checked package, fetches its image, opens WXShareActivity with a
 * webpage share and registers a callback that logs a successful share.
 */
package com.drarono.cftdealer.activity.myshare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.engine.data.BaoYangTaoBaoInfo;
import com.engine.data.BaoYangTaoBaoList;
import com.engine.data.PUResourceList;
import com.engine.data.ShareLog;
import com.engine.pub.SDFiletools;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.fragment.ShareCarmodelsAdapter;
import com.drarono.cftdealer.adapter.myshare.ShareTaoBaoAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.wxapi.WXEntryActivity;
import com.drarono.cftdealer.wxapi.WXShareActivity;
import com.drarono.cftdealer.wxapi.wxserver.ShareContent;
import com.drarono.cftdealer.wxapi.wxserver.ShareContentWebpage;

import java.io.File;

public class ShareTaoBaoListActivity extends BaseActivity {
    /**
     * mData.items is handed to the adapter, which is refreshed once the request fills the list.
     */
    private BaoYangTaoBaoList mData;
    private ShareTaoBaoAdapter mAdapter;
    /**
     * Shown in place of the list when the request returns no packages.
     */
    private RelativeLayout order_noresult;
    private ListView lv_taobao;
    private Button rl_share;

    @Override
    protected void onDestroy() {
        // The empty layout detaches the views, then the adapter is cleared and dropped; because
        // the listener checks for a null adapter, an answer that arrives after this point does
        // nothing.
        setContentView(R.layout.null_layout);
        order_noresult = null;
        lv_taobao = null;
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        mData = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_taobao_list_activity);
        // initData must run first, because it creates mAdapter, which initView attaches to the
        // list and gives the check listener.
        initData();
        initView();
    }

    private void initView() {
        rl_share = (Button) findViewById(R.id.rl_share);
        order_noresult = (RelativeLayout) findViewById(R.id.order_noresult);
        lv_taobao = (ListView) findViewById(R.id.lv_taobao);
        lv_taobao.setDivider(null);
        lv_taobao.setAdapter(mAdapter);
        // The share button is only enabled while a package is checked
        mAdapter.setCheckStatusLisener(new ShareCarmodelsAdapter.ICheckStatus() {

            @Override
            public void onCheck(boolean ischecked) {
                rl_share.setEnabled(ischecked);

            }
        });

    }

    private void initData() {
        initBaseData();
        initProgress();
        mData = new BaoYangTaoBaoList();
        mAdapter = new ShareTaoBaoAdapter(ShareTaoBaoListActivity.this, mData.items);
        loadData();
    }

    private void loadData() {

        showLoading();

        // Requests the package list for the current dealer, mUser.mDealerID.
        mData.GetTaoBaoList("TaoBaoList", this, mUser.mDealerID, inDealUiListener);

    }

    private TransportNetwork.OnBackDealUiListener inDealUiListener = new TransportNetwork.OnBackDealUiListener() {

        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();
            // mAdapter is null only after onDestroy, so an answer that arrives then is dropped
            // before any view is touched.
            if (mAdapter == null) {
                return;
            }
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                mAdapter.notifyDataSetChanged();

                // Zero items hides the list and shows order_noresult; any other count shows the
                // list and hides the empty view.
                if (mData.items.size() == 0) {
                    lv_taobao.setVisibility(View.GONE);
                    order_noresult.setVisibility(View.VISIBLE);
                } else {
                    lv_taobao.setVisibility(View.VISIBLE);
                    order_noresult.setVisibility(View.GONE);

                }
            } else {
                // A nonzero MessageCode shows MessageName in a dialog and leaves visibility as it
                // was.
                BaseFun.showPositiveDialog(ShareTaoBaoListActivity.this,
                        inCmdBack.mCmdBackMesg.MessageName);
            }

        }

    };

    public void onShare(View v) {
        // Nothing happens when no package is checked; the checked item is final so the nested
        // callbacks can read it.
        final BaoYangTaoBaoInfo data = mAdapter.getCheckedindex();
        if (data != null) {
            PUResourceList.getNetResStatic("wxshare", ShareTaoBaoListActivity.this, data.ImgUrl,
                    new TransportNetwork.OnBackDealUiListener() {
                        @Override
                        public void OnDealUi(CmdBack inCmdBack) {
                            // Fallback image when the package image could not be loaded
                            Bitmap Image = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.rescue_map);
                            // On success the image file at the local path replaces the fallback; a
                            // null path or a missing file keeps rescue_map.
                            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                                String pathName = SDFiletools.getResAbsLocalPath(
                                        ShareTaoBaoListActivity.this, data.ImgUrl);
                                if (pathName != null) {
                                    File inFile = new File(pathName);
                                    if (inFile.exists()) {
                                        Image = BitmapFactory.decodeFile(pathName);
                                    }
                                }
                            }
                            // Title and description follow the detail screen's format but are
                            // built from the checked item, with its Url as the link.
                            ShareContent sc = new ShareContentWebpage("套包分享-【" + data.PackageName + "】",
                                    "【" + data.DealerShortName + "】" + "为您提供【" + data.PackageName
                                            + "】服务", data.Url, Image);
                            Intent modoIntent = new Intent(ShareTaoBaoListActivity.this,
                                    WXShareActivity.class);
                            Bundle bundle = new Bundle();
                            // Passed to WXShareActivity as a Serializable under "wxshare_content".
                            bundle.putSerializable("wxshare_content", sc);
                            modoIntent.putExtras(bundle);
                            ShareTaoBaoListActivity.this.startActivity(modoIntent);
                            // The callback is registered after the share screen starts, and it
                            // refers to the checked item's PackageID rather than to any later
                            // selection.
                            WXEntryActivity
                                    .registerCallback(new WXEntryActivity.sharetowx() {
                                        @Override
                                        public void onShareResponse(BaseResp resp) {
                                            switch (resp.errCode) {
                                                // Only ERR_OK logs the share, of kind "tb", with the
                                                // dealer and user ids from mUser and the same
                                                // description text; the other codes are ignored.
                                                case BaseResp.ErrCode.ERR_OK:
                                                    ShareLog.getInstance()
                                                            .AddShareLog(
                                                                    "ShareTaoBaoListActivity",
                                                                    ShareTaoBaoListActivity.this,
                                                                    mUser.mDealerID,
                                                                    mUser.mDealerUserID, "tb",
                                                                    data.PackageID,
                                                                    "【" + data.DealerShortName
                                                                            + "】" + "为您提供【"
                                                                            + data.PackageName
                                                                            + "】服务", null);
                                                    break;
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

}
