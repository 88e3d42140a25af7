/*
 * Shows the details of one WeChat-style coupon to a dealer and lets the dealer redeem it. onCreate
 * reads the "OrderCode" extra, shows a loading indicator, sends a detail request through the
 * shared BUWXCard object and then binds the views. The detail callback fills the screen through
 * showData. Tapping the confirm layout opens a confirmation dialog whose accept branch sends a
 * consume request; on success that callback returns RESULT_OK and finishes. Both callbacks clear
 * the loading indicator first and show the server's MessageName in a dialog on failure.
 */
package com.drarono.cftdealer.activity.coupon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.data.BUWXCard;
import com.engine.data.PUResourceList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;

@SuppressLint("NewApi")
public class CouponDetailActivity extends BaseActivity{
    
    private ImageView logo;
    private TextView mShopName, mCardStatus, mTitle, mSubTitle, mCardTime, mCardType, mCardTypeName, mCardTypeNote;
    private TextView mCardDescription, mGetTime, mDealPeople, mHexiaoTime;
    private LinearLayout mCardColorLayout, mButtonLayout, mConfirmLayout, mCardStatusLayout;
    private LinearLayout mDealLayout, mHexiaoLayout;
    private Button mButtonBack;
    /**
     * Obtained from BUWXCard.getWXCard(). showData reads every displayed value from this object
     * rather than from the CmdBack, so its fields must be filled by the time the detail callback
     * reports success.
     */
    private BUWXCard wxcard;
    /**
     * Set to 0 in onCreate and to RESULT_OK by either successful callback, but only the consume
     * callback passes it to setResult.
     */
    private int mRetCode;
    /**
     * Coupon code taken from the "OrderCode" intent extra; it is sent with both the detail request
     * and the consume request.
     */
    private String code;
    
    public TransportNetwork.OnBackDealUiListener mOnDataBackGetWXCardDetail = new TransportNetwork.OnBackDealUiListener() {
        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();
            // MessageCode 0 means success; any other code leaves the views unfilled and only shows
            // MessageName.
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {//成功
                mRetCode = RESULT_OK;
                showData();
            }else{
                BaseFun.showPositiveDialog(CouponDetailActivity.this, inCmdBack.mCmdBackMesg.MessageName);
            }            
        }
    };

    @Override
    protected void onDestroy(){
        // Replaces the content with R.layout.null_layout before the base class runs its own
        // teardown.
        setContentView(R.layout.null_layout);
        super.onDestroy();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_detail_activity);
        wxcard = BUWXCard.getWXCard();
        mRetCode = 0;
        code = IntentUtils.getStringExtra(getIntent(), "OrderCode");
        initBaseData();
        // Paired with cancelLoading, which each network callback calls first whether the request
        // succeeded or failed.
        showLoading();
        initData();
        // initView runs after the request is issued but still inside onCreate; showData depends on
        // the view fields it assigns.
        initView();
    }
    
    private void initData(){
        wxcard.getWXCardDetail("getDetail", CouponDetailActivity.this, mUser.mDealerID, code, mOnDataBackGetWXCardDetail);
    }
    
    private void initView(){
        logo = (ImageView)findViewById(R.id.logo);
        mButtonBack = (Button)findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(mButtonBackClick);
    
        mShopName = (TextView)findViewById(R.id.tv_ShopName);
        mCardColorLayout = (LinearLayout)findViewById(R.id.ll_card_color);
        mCardStatusLayout = (LinearLayout)findViewById(R.id.ll_card_status);
        mCardStatus = (TextView)findViewById(R.id.tv_card_status);
        mTitle = (TextView)findViewById(R.id.tv_title);
        mSubTitle = (TextView)findViewById(R.id.tv_sub_title);
        mCardTime = (TextView)findViewById(R.id.tv_card_time);
        mCardType = (TextView)findViewById(R.id.tv_type);
        mCardTypeName = (TextView)findViewById(R.id.tv_card_type_name);
        mCardTypeNote = (TextView)findViewById(R.id.tv_card_type_note);
        mCardDescription = (TextView)findViewById(R.id.tv_card_description);
        
        mGetTime = (TextView)findViewById(R.id.tv_get_time);
        
        mConfirmLayout = (LinearLayout)findViewById(R.id.layout_confirm);
        mConfirmLayout.setOnClickListener(mOnFinishClick);
        mButtonLayout = (LinearLayout)findViewById(R.id.layout_button);
        mDealLayout = (LinearLayout)findViewById(R.id.layout_deal);
        mDealPeople = (TextView)findViewById(R.id.tv_deal_people);
        mHexiaoLayout = (LinearLayout)findViewById(R.id.layout_hexiao);
        mHexiaoTime = (TextView)findViewById(R.id.tv_hexiao_time);
    }
    
    public void showData(){
        mShopName.setText(wxcard.ShopName == null ? "" : wxcard.ShopName);
        // Color.parseColor throws if ColorRGB is null or is not a colour string it accepts, such
        // as "#RRGGBB".
        mCardColorLayout.setBackgroundColor(Color.parseColor(wxcard.ColorRGB));
        // Status codes: 10 is the only state that shows the redeem buttons, and 30 is the only one
        // that shows the handler and redemption-time rows. 11, 12 and 20 share the coupon_status3
        // background. Any other value leaves the status views as the layout defines them.
        if(wxcard.Status == 10){//未使用
            mCardStatus.setText("未使用");
            mButtonLayout.setVisibility(View.VISIBLE);
            mCardStatusLayout.setBackgroundResource(R.drawable.coupon_status1);
            // INVISIBLE keeps the row's space in the layout, whereas GONE removes it.
            mDealLayout.setVisibility(View.INVISIBLE);
            mHexiaoLayout.setVisibility(View.GONE);
        } else if(wxcard.Status == 30){//已使用
            mCardStatus.setText("已使用");
            mButtonLayout.setVisibility(View.GONE);
            mCardStatusLayout.setBackgroundResource(R.drawable.coupon_status2);
            mDealLayout.setVisibility(View.VISIBLE);
            mHexiaoLayout.setVisibility(View.VISIBLE);
        } else if(wxcard.Status == 11){//未开始
            mCardStatus.setText("未开始");
            mButtonLayout.setVisibility(View.GONE);
            mCardStatusLayout.setBackgroundResource(R.drawable.coupon_status3);
            mDealLayout.setVisibility(View.INVISIBLE);
            mHexiaoLayout.setVisibility(View.GONE);
        } else if(wxcard.Status == 12){//已过期
            mCardStatus.setText("已过期");
            mButtonLayout.setVisibility(View.GONE);
            mCardStatusLayout.setBackgroundResource(R.drawable.coupon_status3);
            mDealLayout.setVisibility(View.INVISIBLE);
            mHexiaoLayout.setVisibility(View.GONE);
        } else if(wxcard.Status == 20){//已删除
            mCardStatus.setText("已删除");
            mButtonLayout.setVisibility(View.GONE);
            mCardStatusLayout.setBackgroundResource(R.drawable.coupon_status3);
            mDealLayout.setVisibility(View.INVISIBLE);
            mHexiaoLayout.setVisibility(View.GONE);
        }
        // Only values starting with "http" are loaded, at 96 by 96 with R.drawable.drarono as the
        // fallback. A null or other value shows that drawable directly.
        if(wxcard.Logo != null && wxcard.Logo.startsWith("http")){
            PUResourceList.setImageStatic(this, logo, R.drawable.drarono, wxcard.Logo, 96, 96, false);
        }else{
            logo.setImageResource(R.drawable.drarono);
        }
        mTitle.setText(wxcard.Title == null ? "" : wxcard.Title);
        mSubTitle.setText(wxcard.SubTitle == null ? "" : wxcard.SubTitle);
        String BeginTime = wxcard.BeginTime == null ? "" : wxcard.BeginTime;
        String EndTime = wxcard.EndTime == null ? "" : wxcard.EndTime;
        // Hyphens become dots so that the "-" joining the two ends of the range stays unambiguous;
        // for example, "x-y-z" becomes "x.y.z".
        BeginTime = BeginTime.replace("-", ".");
        EndTime = EndTime.replace("-", ".");
        // Only when both ends are empty is the label shown alone. If just one end is empty, the
        // text still contains the joining "-", as in "有效期：-x".
        if("".equals(BeginTime) && "".equals(EndTime)){
            mCardTime.setText("有效期：");
        }else{
            String time = "有效期：" + BeginTime + "-" + EndTime;
            mCardTime.setText(time);
        }
        mCardType.setText(wxcard.TypeName == null ? "" : wxcard.TypeName);
        // A null or unrecognised Type sets "--" and leaves mCardTypeNote with whatever text it
        // already had.
        if(wxcard.Type == null){
            mCardTypeName.setText("--");
        }else if("GENERAL_COUPON".equals(wxcard.Type)){
            mCardTypeName.setText("优惠详情：");
            mCardTypeNote.setText(wxcard.DefaultDetail == null ? "" : wxcard.DefaultDetail);
        }else if("DISCOUNT".equals(wxcard.Type)){
            mCardTypeName.setText("折扣: ");
            // For example, Discount "8" shows "8折", and a null Discount shows an empty note.
            mCardTypeNote.setText(wxcard.Discount == null ? "" : wxcard.Discount + "折");
        }else if("CASH".equals(wxcard.Type)){
            mCardTypeName.setText("减免金额: ");
            // LeastCost exactly "0" means no minimum spend; for example, ReduceCost "5" gives
            // "消费任意金额减5元". Any other value, including null, uses the threshold form; for example,
            // "100" and "10" give "消费满100元减10元".
            if(wxcard.LeastCost != null && wxcard.LeastCost.equals("0")){
                mCardTypeNote.setText("消费任意金额减" + (wxcard.ReduceCost == null ? "" : wxcard.ReduceCost) + "元");
            }else{
                mCardTypeNote.setText("消费满" + (wxcard.LeastCost == null ? "" : wxcard.LeastCost) + "元减" + (wxcard.ReduceCost == null ? "" : wxcard.ReduceCost) + "元");
            }
        }else{
            mCardTypeName.setText("--");
        }
        mCardDescription.setText(wxcard.Description == null ? "" : wxcard.Description);
        // These three values are passed as they are, without the null-to-empty substitution used
        // for the fields above.
        mGetTime.setText(wxcard.GetTime);
        mDealPeople.setText(wxcard.UserName);
        mHexiaoTime.setText(wxcard.UseTime);
    }
    
    private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
        public void onClick(View v) {
            Intent result = new Intent();
            // The result is RESULT_OK whether or not anything was redeemed, so the caller cannot
            // tell from the code alone.
            setResult(Activity.RESULT_OK,result);
            CouponDetailActivity.this.finish();
        }
    };
    
    private View.OnClickListener mOnFinishClick = new View.OnClickListener() {
        public void onClick(View v) {
            /**核销确认弹框*/
            BaseFun.showCustomDoubleDialog(CouponDetailActivity.this, "确定核销此券", "", "确定", "取消", new BaseFun.CustomDialogInterface() {
                // Only onLeftProcess acts; this branch adds no behaviour of its own.
                public void onRightProcess() {
                }

                public void onLeftProcess() {
                    showLoading();  //显示loading
                    // Sends the dealer ID, the dealer user ID and the coupon code; the reply
                    // arrives in mOnDataBackWXCardConsume.
                    wxcard.WXCardConsume("mRecycleCar", CouponDetailActivity.this, mUser.mDealerID, mUser.mDealerUserID, code, mOnDataBackWXCardConsume);
                }
            });
        }
    };
    
    public TransportNetwork.OnBackDealUiListener mOnDataBackWXCardConsume = new TransportNetwork.OnBackDealUiListener() {
        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();
            // On success the activity closes with RESULT_OK. On failure it stays open and shows
            // the message, so the user can try again.
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {//成功
                mRetCode = RESULT_OK;
                Intent result = new Intent();
                setResult(mRetCode, result);
                CouponDetailActivity.this.finish();
            }else{
                BaseFun.showPositiveDialog(CouponDetailActivity.this, inCmdBack.mCmdBackMesg.MessageName);
            }            
        }
    };
}
