/*
 * Shows the signed-in dealer user's profile and a swipeable set of WeChat QR code pages with dot
 * indicators. onCreate shows a loading indicator and asks BUUserQRCode for the data. The callback
 * mOnDataBackGetUserQRCode copies the returned codes into mWxCodeList and only then builds the
 * page, so the profile widgets and the pager stay unset until a successful, non-empty reply.
 * initView must run before initData, because it creates views, viewPager and vpAdapter, which
 * initViewPager fills and initData attaches. onPageSelected keeps the remark text and the points
 * array in step with the visible page.
 */
package com.drarono.cftdealer.activity.user;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.data.BUUserQRCode;
import com.engine.data.PUResourceList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.WxCode;
import com.drarono.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息页
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	
	private ImageView mUserPic;
	private TextView mNickName,mWxName,mWxNum,mQRdesc;
	private TextView mCommentSum,mCommentScore,mRemark;
	public int RoleID;
	private LinearLayout mTotalLayout,mMeanLayout;
	private BUUserQRCode mQRCode;
	private int mRetCode;
	private ImageView mWxImg;
	private List<WxCode> mWxCodeList;
	
	private LayoutInflater inflater;  
	private ViewGroup pager_group;
    private ImageView[] points;
    private ImageView groupview;
    private View infoView;
	private int currentIndex;		//记录当前选中位置
	private ViewPagerAdapter vpAdapter;
	private ViewPager viewPager;
	private ArrayList<View> views;
	public String RoleName;

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Replaces the inflated page with the empty layout before the base teardown runs.
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}
	/* (non-Javadoc)
	 * @see com.drarono.cftdealer.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_activity);
		
		mQRCode = BUUserQRCode.getUserQRCode();
		mRetCode=0;
		inflater =(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
		initBaseData();
		initProgress();
		showLoading();
		// The dealer user ID is sent as a string; the reply is handled in
		// mOnDataBackGetUserQRCode, where the page is actually built.
		mQRCode.getUserQRCode("getUserQRCode", this, mUser.mDealerUserID+"", this.mOnDataBackGetUserQRCode);
	}
	
	/**
	 * 初始化视图
	 */
	private void initView(){
		mUserPic = (ImageView)findViewById(R.id.img_userpic);
		PUResourceList.setImageStatic(this, mUserPic, R.drawable.user_default_face,mUser.HeadPic,Utils.dp2px(this, 65), Utils.dp2px(this, 65), true);
		mNickName = (TextView)findViewById(R.id.tv_nickname);
		mNickName.setText(mQRCode.nickName);
		mCommentSum = (TextView)findViewById(R.id.tv_commentSum);
		mCommentSum.setText(mQRCode.commentSum+"");
		mCommentScore = (TextView)findViewById(R.id.tv_commentScore);
		// With no comments the score shows "--" instead of the stored value: commentSum 0 gives
		// "--", while commentSum 3 with score 4.5 gives "4.5".
		if(mQRCode.commentSum==0)
		{
			mCommentScore.setText("--");
		}
		else
		{
			mCommentScore.setText(Double.toString(mQRCode.commentScore));
		}
		
		mRemark = (TextView)findViewById(R.id.tv_remark);
		mTotalLayout = (LinearLayout)findViewById(R.id.layout_total);
		mMeanLayout = (LinearLayout)findViewById(R.id.layout_mean);
		// Only role 1 shows the total and average rows; any other RoleID hides both with GONE, so
		// they take no space.
		RoleID = mQRCode.RoleID;
		if(RoleID == 1)
		{
			mTotalLayout.setVisibility(View.VISIBLE);
			mMeanLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mTotalLayout.setVisibility(View.GONE);
			mMeanLayout.setVisibility(View.GONE);
		}
		
        views = new ArrayList<View>();  
        viewPager = (ViewPager)findViewById(R.id.viewpager);  
        // The adapter keeps this same list, so pages added to views later by initViewPager appear
        // without building a new adapter.
        vpAdapter = new ViewPagerAdapter(views);  
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		@SuppressWarnings("unused")
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);  
        initViewPager(); 
        viewPager.setAdapter(vpAdapter); 
        viewPager.setOnPageChangeListener(this);  
        initPoint();
	}
	
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetUserQRCode = new TransportNetwork.OnBackDealUiListener() {
		 
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// A new list on each reply keeps a repeated callback from appending to codes from an
			// earlier reply.
			mWxCodeList = new ArrayList<WxCode>();
			cancelLoading();
			// MessageCode 0 is success; any other code shows MessageName in a dialog and builds
			// nothing.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mRetCode = RESULT_OK;
				// An empty code list skips initView and initData, so the loading state is
				// cancelled but no page is built.
				if (mQRCode.codelist.size()!=0) {
					for (int i = 0; i < mQRCode.codelist.size(); i++) 
					{   WxCode vWxCodeInfo = mQRCode.codelist.get(i);
					    mWxCodeList.add(vWxCodeInfo);  
					}
					initView();
					initData();
					
				}
			} else {
				BaseFun.showPositiveDialog(UserInfoActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	
	/**
	 * 设置viewpager
	 */
	 private void initViewPager() {
		 // One page is inflated per QR code. The shared fields mWxName, mWxNum, mWxImg and mQRdesc
		 // end up pointing at the last page's widgets.
		 for(int i=0;i<mWxCodeList.size();i++){
		   infoView = (LinearLayout) inflater.inflate(R.layout.user_info_viewpager, null);  
		   mWxName = (TextView)infoView.findViewById(R.id.tv_wxName);
		   mWxNum = (TextView)infoView.findViewById(R.id.tv_wxNum);
		   mWxImg = (ImageView)infoView.findViewById(R.id.img_wx);
		   mQRdesc = (TextView)infoView.findViewById(R.id.tv_qr_desc);
		   mQRdesc.setText(mWxCodeList.get(i).Remark);
		   mWxName.setText(mWxCodeList.get(i).WxName);
		   mWxNum.setText("微信号: "+mWxCodeList.get(i).WxNum);
		   // The QR image is loaded into a 165dp square.
		   PUResourceList.setImageStatic(this,mWxImg,R.drawable.scan_code_bg,mWxCodeList.get(i).WxCode,Utils.dp2px(this, 165), Utils.dp2px(this, 165), true);
		   views.add(infoView);  
		 }
	      
	 }
	
	private void initPoint()
	{   
		 // One dot per code, so index i matches page i in onPageSelected.
		 points = new ImageView[mWxCodeList.size()];
		 pager_group=(ViewGroup)findViewById(R.id.pager_group);
		 for(int i=0;i<mWxCodeList.size();i++){
			 groupview=new ImageView(this);  
			 // Sizes here are raw pixels, not dp.
			 ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(24, 16);
			 groupview.setLayoutParams(layoutParams); 
			 groupview.setPadding(24, 0, 16, 0);
			 // The first dot starts selected because the pager opens at page 0.
			 if(i==0)
				 groupview.setBackgroundResource(R.drawable.indicator_selected);
			 else
				 groupview.setBackgroundResource(R.drawable.indicator_unselected);
			 points[i]=groupview;
			 pager_group.addView(points[i]);
		 }
		 currentIndex=0;
		 // The current dot is marked by being disabled; setCurDot moves this flag, while
		 // onPageSelected swaps the backgrounds.
		 points[currentIndex].setEnabled(false);
		
	}
	
	/**
	 * 设置当前viewpager位置
	 */
	 private void setCurView(int position) {
	        // Out-of-range positions are ignored: with 3 codes, -1 or 3 returns without moving the
	        // pager.
	        if (position < 0 || position >= mWxCodeList.size()) {  
	            return;  
	        }  
	        viewPager.setCurrentItem(position);  
	 }  

	 /**
	 * 设置底部点的变化
	 */
	  private void setCurDot(int positon) {  
	      // Also returns when the position is already current (currentIndex 1, position 1).
	      // Otherwise the new dot is disabled, the old one re-enabled, and currentIndex moves.
	      if (positon < 0 || positon > mWxCodeList.size() - 1 || currentIndex == positon) {            return;  
	      }  
	       points[positon].setEnabled(false);  
	       points[currentIndex].setEnabled(true);  
	  
	       currentIndex = positon;  
	  }
	  
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Serves the pre-built page list. Each page view is itself the key object, which is why
	 * isViewFromObject compares by identity.
	 */
	public class ViewPagerAdapter extends PagerAdapter {  
	    private ArrayList<View> views;  
	      
	    public ViewPagerAdapter(ArrayList<View> views) {  
	        this.views = views;  
	    }  
	      
	    @Override  
	    public int getCount() {  
	        // A null list counts as zero pages.
	        if (views != null) {  
	            return views.size();  
	        }  
	          
	        return 0;  
	    }  
	  
	    @Override  
	    public Object instantiateItem(View view, int position) {  
	        ((ViewPager) view).addView(views.get(position), 0);  
	          
	        return views.get(position);  
	    }  
	  
	    @Override  
	    public boolean isViewFromObject(View view, Object object) {  
	        return view == object;  
	    }  
	  
	    @Override  
	    public void destroyItem(View view, int position, Object object) {  
	        ((ViewPager) view).removeView(views.get(position));  
	    }  
	}  
	
	@Override  
    public void onPageScrollStateChanged(int state) {
    }  
  
    @Override  
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
         
    }  
  
    @Override  
    public void onPageSelected(int index) {
    	// Each page change resets the shared remark and rewrites that page's description from the
    	// code at the same index.
    	mRemark.setText(mQRCode.Remark);
    	((TextView)views.get(index).findViewById(R.id.tv_qr_desc)).setText(mWxCodeList.get(index).Remark);
    	 
    	// Repaints every dot so that only the one at index uses the selected drawable.
    	for (int i = 0; i < points.length; i++) {  
            if(i==index){
            	points[i].setBackgroundResource(R.drawable.indicator_selected);
            }else{
            	points[i].setBackgroundResource(R.drawable.indicator_unselected);
            }
        }  
    }  
    
	public void onBackClick(View view) {
		this.finish();
	}
}
