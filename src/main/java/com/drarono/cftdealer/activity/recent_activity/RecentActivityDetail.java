/*
 * Shows the details of one recent activity and lets the user share it or open its signup list.
 * onCreate reads the "ActivityID" extra, builds the views, and then asks the shared
 * BURecentActivity object for the details. mOnDataBackGetActivityDetail copies that object's award
 * and sales lists. On message code 0 it calls initViewData, which fills each field and hides any
 * section whose source value is null or empty. The share area builds web-page share content from
 * the share fields and opens WXShareActivity. It also registers a callback that logs only
 * successful shares. onCheckSignUp passes the activity id and the mapped type to the signup list.
 */
package com.drarono.cftdealer.activity.recent_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.BURecentActivity;
import com.engine.data.BUUser;
import com.engine.data.PUResourceList;
import com.engine.data.ShareLog;
import com.engine.pub.PUImageDeal;
import com.engine.pub.PUImageMemCash;
import com.engine.pub.SDFiletools;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.wxapi.WXEntryActivity;
import com.drarono.cftdealer.wxapi.WXShareActivity;
import com.drarono.cftdealer.wxapi.wxserver.ShareContent;
import com.drarono.cftdealer.wxapi.wxserver.ShareContentWebpage;
import com.drarono.model.ActivityAward;
import com.drarono.model.RecentSales;
import com.drarono.utils.CommonUtils;
import com.drarono.utils.DensityUtil;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.JsonTools;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class RecentActivityDetail extends BaseActivity
{

    /**
     * Shared data object from BURecentActivity.getRecentActivity(). getActivityDetail fills its
     * fields and lists, which the callback, initViewData and the share handler then read.
     */
    private BURecentActivity mRecent;

    private LayoutInflater inflater;

    private LinearLayout mPhoneLayout;

    private LinearLayout mShareLayout;

    private LinearLayout mSalesLayout;

    private LinearLayout mCarModelLayout;

    private LinearLayout mPriceLayout;

    private LinearLayout mContentLayout;

    private LinearLayout mPrizeLayout;

    private LinearLayout mTimeLayout;

    private LinearLayout mAwardCell;

    private TextView mSalesCell;

    private TextView awardName;

    private TextView awardNum;

    private ImageView mTitleImage;

    private TextView mActivityTime;

    private TextView mActivityContent;

    private TextView mPrizeDetail;

    private TextView mFloorPrice;

    private TextView mCarModel;

    private TextView mTelPhone;

    private ImageView mQRCode;

    private Button mButtonBack;

    private TextView mHeadTitle;

    private TextView mSubHeadTitle;

    /**
     * Read from the "ActivityID" long extra in onCreate. It is sent with the detail request, the
     * share intent, the share log and the signup intent.
     */
    private long activityid;

    /**
     * Set from mRecent.Type in initViewData, so it stays null until a detail response has been
     * handled. While it is null, onCheckSignUp starts nothing.
     */
    private String activityType;

    /* 屏幕宽度 */
    private int width;

    /**
     * Copied from mRecent.salesList in the detail callback and read by addSalesCell and the
     * visibility checks.
     */
    private ArrayList<RecentSales> salesList;

    /**
     * Copied from mRecent.awardList in the detail callback and read by addAwardCell and the
     * prize-section checks.
     */
    private ArrayList<ActivityAward> awardList;

    private ShareContent sharecontent;

    private String url;

    /**
     * Reused for each inflated award row, so after addAwardCell it refers only to the last row
     * added.
     */
    private View awardCellView;

    private TextView tv_check_signup;

    /**
     * Both lists are copied before the message code is checked, so they mirror mRecent even when
     * the request failed. On a nonzero code only the server's MessageName dialog is shown and the
     * views keep their layout defaults.
     */
    public TransportNetwork.OnBackDealUiListener mOnDataBackGetActivityDetail = new TransportNetwork.OnBackDealUiListener()
    {
        @Override
        public void OnDealUi(CmdBack CmdBack)
        {
            awardList = mRecent.awardList;
            salesList = mRecent.salesList;
            cancelLoading();
            if (0 == CmdBack.mCmdBackMesg.MessageCode)
            {
                initViewData();
            }
            else
            {
                BaseFun.showPositiveDialog(RecentActivityDetail.this, CmdBack.mCmdBackMesg.MessageName);
            }
        }
    };

    /**
     * Returns RESULT_OK with an empty intent to the caller, which starts this screen with request
     * code 10.
     */
    private OnClickListener mButtonBackClick = new OnClickListener()
    {
        public void onClick(View v)
        {
            Intent it = new Intent();
            setResult(RESULT_OK, it);
            finish();
        }
    };

    /**
     * Starts from the bundled award_default bitmap. It swaps in a 100x100 load of the share image
     * only when that image's file already exists locally, so a missing file still yields a
     * thumbnail.
     */
    private OnClickListener mOnShareClick = new OnClickListener()
    {
        public void onClick(View v)
        {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.award_default);
            String name = PUImageDeal.getImageNameByUrl(mRecent.ShareImg);
            String fullName = SDFiletools.getFullImageName(RecentActivityDetail.this, name);
            if (fullName != null && SDFiletools.fileExists(fullName))
            {
                bitmap = PUImageMemCash.getBitmapByFileStatic(RecentActivityDetail.this, fullName, 100, 100, false);
            }

            sharecontent = new ShareContentWebpage(mRecent.ShareTitle, mRecent.ShareDescription, mRecent.ActivityUrl,
                    bitmap);
            // The share content travels as a Serializable under "wxshare_content", together with
            // the activity id and the dealer user id.
            Intent intent = new Intent(RecentActivityDetail.this, WXShareActivity.class);
            intent.putExtra("activityid", activityid);
            intent.putExtra("dealer_userid", mUser.mDealerUserID);
            Bundle bundle = new Bundle();
            bundle.putSerializable("wxshare_content", sharecontent);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            // Registered after the share screen is started. Only ERR_OK records a share log,
            // tagged "hd" with this activity id and the share description; cancel, denial and
            // every other code do nothing.
            WXEntryActivity.registerCallback(new WXEntryActivity.sharetowx()
            {

                @Override
                public void onShareResponse(BaseResp resp)
                {
                    switch (resp.errCode)
                    {
                        case BaseResp.ErrCode.ERR_OK:
                            ShareLog.getInstance().AddShareLog("RecentActivityDetail", RecentActivityDetail.this,
                                    mUser.mDealerID, mUser.mDealerUserID, "hd", activityid,
                                    mRecent.ShareDescription, null);
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };

    /**
     * Order matters: mRecent, width and inflater must be set before the detail response arrives,
     * because initViewData and addAwardCell use them. initView must run before initData so the
     * callback finds its views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent_activity_detail);
        mRecent = BURecentActivity.getRecentActivity();
        getScreen();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activityid = IntentUtils.getLongExtra(getIntent(), "ActivityID");
        initView();
        initData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Hides the loading indicator each time the screen returns to the foreground, for example
        // after the share screen closes.
        cancelLoading();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Replaces the content with null_layout before the base teardown runs.
        setContentView(R.layout.null_layout);
        super.onDestroy();
    }

    /**
     * Recycles only a non-null bitmap that is not yet recycled, then asks the runtime to collect
     * garbage.
     */
    public void recycleBitmap(Bitmap bm)
    {
        if (bm != null && !bm.isRecycled())
        {
            bm.recycle();
            System.gc();
        }
    }

    /** 初始化页面 **/
    private void initView()
    {
        tv_check_signup = (TextView) findViewById(R.id.tv_check_signup);
        // Only the exact value "Y" shows the signup link; any other value hides it.
        if (BUUser.isMarket.equals("Y"))
        {
            tv_check_signup.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_check_signup.setVisibility(View.GONE);
        }

        mButtonBack = (Button) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(mButtonBackClick);

        mHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        mSubHeadTitle = (TextView) findViewById(R.id.tv_subhead_title);
        mTitleImage = (ImageView) findViewById(R.id.iv_title);
        mActivityTime = (TextView) findViewById(R.id.tv_activity_time);
        mTimeLayout = (LinearLayout) findViewById(R.id.ll_activity_time);
        mActivityContent = (TextView) findViewById(R.id.tv_activity_content);
        mContentLayout = (LinearLayout) findViewById(R.id.ll_activity_content);
        mPrizeDetail = (TextView) findViewById(R.id.tv_prize_detail);
        mPrizeLayout = (LinearLayout) findViewById(R.id.ll_prize_detail);
        mAwardCell = (LinearLayout) findViewById(R.id.ll_award_cell);
        mFloorPrice = (TextView) findViewById(R.id.tv_floor_price);
        mPriceLayout = (LinearLayout) findViewById(R.id.ll_floor_price);
        mCarModel = (TextView) findViewById(R.id.tv_car_model);
        mCarModelLayout = (LinearLayout) findViewById(R.id.ll_car_model);
        mSalesCell = (TextView) findViewById(R.id.tv_sales_cell);
        mSalesLayout = (LinearLayout) findViewById(R.id.ll_sales);
        mTelPhone = (TextView) findViewById(R.id.tv_phone);
        mPhoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        mQRCode = (ImageView) findViewById(R.id.iv_QRCode);
        mShareLayout = (LinearLayout) findViewById(R.id.layout_share);
        mShareLayout.setOnClickListener(mOnShareClick);
    }

    /** 初始化数据 **/
    private void initData()
    {
        // The loading indicator shown here is dismissed in mOnDataBackGetActivityDetail when the
        // response arrives.
        initProgress();
        initBaseData();
        showLoading();
        // 网络获取数据
        mRecent.getActivityDetail("mActivityDetail", this, mUser.mDealerID, activityid, mOnDataBackGetActivityDetail);
    }

    /** 添加数据 **/
    private void initViewData()
    {
        activityType = mRecent.Type;
        // With a null Type nothing is filled in, and the layout keeps its defaults.
        if (activityType != null)
        {
            // 报名按钮的显示问题
            if (BUUser.RoleID == 7 || BUUser.RoleID == 15 || BUUser.RoleID == 2047)
            {
                if ("V".equals(activityType))
                {
                    tv_check_signup.setVisibility(View.GONE);
                }
            }
            // 1 标题
            mHeadTitle.setText("".equals(mRecent.Title) ? "--" : JsonTools.wStrToaStr(mRecent.Title));
            // 2 标题头图
            // 设置图片的宽高
            setTitleImageSize(mTitleImage);
            // Shows the award_detail drawable as the fallback image for ImgUrl, requested at
            // 400x400.
            PUResourceList.setImageStatic(this, mTitleImage, R.drawable.award_detail, mRecent.ImgUrl, 400, 400, false);

            // 3 副标题
            mSubHeadTitle.setText("".equals(mRecent.SubTitle) ? "--" : JsonTools.wStrToaStr(mRecent.SubTitle));
            // 4 活动时间
            if ("".equals(mRecent.BeginTime) && "".equals(mRecent.EndTime))
                mActivityTime.setText("--");
            else
            {
                String begintime = mRecent.BeginTime.replace("-", ".");
                String endtime = mRecent.EndTime.replace("-", ".");
                mActivityTime.setText(begintime + "-" + endtime);
            }
            // 5 活动内容
            mActivityContent.setText("".equals(mRecent.Description) ? "--" : JsonTools.wStrToaStr(mRecent.Description));
            // 6 奖品详情
            mPrizeDetail.setText("".equals(mRecent.AwardDesc) ? "--" : JsonTools.wStrToaStr(mRecent.AwardDesc));
            // 7 底价
            mFloorPrice.setText("￥" + mRecent.MinPrice);
            // 8 车型
            mCarModel.setText("".equals(mRecent.FitCars) ? "--" : JsonTools.wStrToaStr(mRecent.FitCars));
            // 9 电话
            mTelPhone.setText("".equals(mRecent.Phone) ? "--" : mRecent.Phone);
            // 10 二维码
            PUResourceList.setImageStatic(this, mQRCode, R.drawable.scan_code_bg, mRecent.QRCode, 400, 400, false);
            // 标题
            if (mRecent.SubTitle == null || "".equals(mRecent.SubTitle))
            {
                mSubHeadTitle.setVisibility(View.GONE);
            }
            else
            {
                mSubHeadTitle.setVisibility(View.VISIBLE);
            }
            if (mRecent.BeginTime == null || "".equals(mRecent.BeginTime))
            {
                mTimeLayout.setVisibility(View.GONE);
            }
            else
            {
                mTimeLayout.setVisibility(View.VISIBLE);
            }
            if (mRecent.Description == null || "".equals(mRecent.Description))
            {
                mContentLayout.setVisibility(View.GONE);
            }
            else
            {
                mContentLayout.setVisibility(View.VISIBLE);
            }
            // Only a negative MinPrice hides the price row; zero still shows as "￥0".
            if (mRecent.MinPrice < 0)
            {
                mPriceLayout.setVisibility(View.GONE);
            }
            else
            {
                mPriceLayout.setVisibility(View.VISIBLE);
            }
            // The prize section shows when there is either an award description or at least one
            // award. The description and the award rows inside it are then toggled separately.
            if ((mRecent.AwardDesc == null || "".equals(mRecent.AwardDesc)) && (awardList == null || awardList.size() <= 0))
            {
                mPrizeLayout.setVisibility(View.GONE);
            }
            else
            {
                mPrizeLayout.setVisibility(View.VISIBLE);
            }
            if (mRecent.AwardDesc == null || "".equals(mRecent.AwardDesc))
            {
                mPrizeDetail.setVisibility(View.GONE);
            }
            else
            {
                mPrizeDetail.setVisibility(View.VISIBLE);
            }
            // Award rows are rebuilt only when the list has entries; otherwise their container is
            // hidden.
            if (awardList != null && awardList.size() > 0)
            {
                mAwardCell.setVisibility(View.VISIBLE);
                addAwardCell();
            }
            else
            {
                mAwardCell.setVisibility(View.GONE);
            }
            if (mRecent.Phone == null || "".equals(mRecent.Phone))
            {
                mPhoneLayout.setVisibility(View.GONE);
            }
            else
            {
                mPhoneLayout.setVisibility(View.VISIBLE);
            }
            if (mRecent.FitCars == null || "".equals(mRecent.FitCars))
            {
                mCarModelLayout.setVisibility(View.GONE);
            }
            else
            {
                mCarModelLayout.setVisibility(View.VISIBLE);
            }
            // The sales text is built only when there are entries; an empty or null list hides the
            // whole sales section.
            if (salesList != null && salesList.size() > 0)
            {
                mSalesLayout.setVisibility(View.VISIBLE);
                addSalesCell();
            }
            else
            {
                mSalesLayout.setVisibility(View.GONE);
            }
            cancelLoading();
        }
    }

    /** 添加奖品单元个 **/
    private void addAwardCell()
    {
        // Clearing first means a second response does not stack duplicate rows. Each award
        // inflates award_cell with its name and a "×" count, so an AwardCount of 3 shows "×3".
        mAwardCell.removeAllViews();
        if (awardList != null)
        {
            for (int i = 0; i < awardList.size(); i++)
            {
                ActivityAward awardinfo = awardList.get(i);
                awardCellView = (RelativeLayout) inflater.inflate(R.layout.award_cell, null);
                awardName = (TextView) awardCellView.findViewById(R.id.tv_award_name);
                awardName.setText(JsonTools.wStrToaStr(awardinfo.AwardName));
                awardNum = (TextView) awardCellView.findViewById(R.id.tv_award_num);
                awardNum.setText("×" + awardinfo.AwardCount);
                mAwardCell.addView(awardCellView);
            }
        }
    }

    /** 添加车型单元 **/
    private void addSalesCell()
    {
        // 车型单元内部
        if (salesList != null)
        {
            // Each entry adds "\n" + title + "\n" + detail, and then the leading "\n" is removed.
            // For example, entries (A, a) and (B, b) give "A\na\nB\nb". An empty list leaves "".
            String salesDetail = "";
            for (int i = 0; i < salesList.size(); i++)
            {
                salesDetail += "\n" + salesList.get(i).SalesTitle + "\n" + salesList.get(i).SalesDetail;
            }
            salesDetail = salesDetail.replaceFirst("\n", "");
            mSalesCell.setText(salesDetail);
        }
    }

    /** 设置图片的宽高 **/
    private void setTitleImageSize(ImageView titleImage)
    {
        // The image width is the screen width minus 30dp, and the height is 5/9 of that width. For
        // example, with width 1080 and dip2px returning 90, the image is 990 by 550.
        int imageWidth = width - DensityUtil.dip2px(this, 30);
        int imageHigh = (imageWidth * 5) / 9;

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        linearParams.height = imageHigh;
        linearParams.width = imageWidth;
        titleImage.setLayoutParams(linearParams);
        // FIT_XY stretches the image to exactly these bounds, ignoring its own aspect ratio.
        titleImage.setScaleType(ScaleType.FIT_XY);
    }

    /** 获取屏幕宽高 **/
    public void getScreen()
    {
        // 获取屏幕宽高
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The default display's width in pixels, read once in onCreate and used for sizing the
        // title image.
        width = wm.getDefaultDisplay().getWidth();
    }

    /** 查看报名 **/
    public void onCheckSignUp(View v)
    {
        // A trimmed type of "S" sends "activitytype" as "Y"; any other type sends "N". The trimmed
        // type itself goes in "activitytype1".
        Intent intent = new Intent(RecentActivityDetail.this, RecentActivitySignupListActivity.class);
        intent.putExtra("activityid", activityid);
        if (activityType != null)
        {
            intent.putExtra("activitytype", activityType.trim().equals("S") ? "Y" : "N");
            intent.putExtra("activitytype1", activityType.trim());
            startActivity(intent);
        }
    }

    /**
     * 下载分享图片
     */
    class DownloadImageThread implements Runnable
    {
        /**
         * Downloads the share image with tag "P" only when CommonUtils reports it missing. Any
         * exception is printed and the download is abandoned.
         */
        public void run()
        {
            try
            {
                if (!CommonUtils.isFileexist(mRecent.ShareImg, "P"))
                {
                    CommonUtils.downloadFile(mRecent.ShareImg, "P");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

}
