/*
 * Fetches the dealer's brands from the network and builds one ShareCarModelListFragment page per
 * brand, with the TabLayout and ViewPager kept in step both ways. The share button is enabled or
 * disabled from the checked state of the visible page's fragment. The button label decides what
 * onShare does. With the default "分享" label it downloads the selected series' cover and opens
 * WXShareActivity, logging the share on success. With any other label it draws the series name
 * onto the cover, saves a 300x200 image and returns its path and series id as the activity result.
 * Pages only exist after GetNewCarback has run, so every share path first looks up the current
 * fragment through the adapter.
 */
package com.drarono.cftdealer.activity.myshare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.engine.data.PUResourceList;
import com.engine.data.ShareLog;
import com.engine.data.Share_car_brand_list;
import com.engine.data.Share_car_serial;
import com.engine.pub.SDFiletools;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.fragment.ShareCarmodelsAdapter;
import com.drarono.cftdealer.fragment.ShareCarModelListFragment;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.wxapi.WXEntryActivity;
import com.drarono.cftdealer.wxapi.WXShareActivity;
import com.drarono.cftdealer.wxapi.wxserver.ShareContent;
import com.drarono.cftdealer.wxapi.wxserver.ShareContentWebpage;
import com.drarono.utils.BitmapCommon;
import com.drarono.utils.CommonUtils;
import com.drarono.utils.IntentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe:新车-文章分享
 * 
 */
public class ShareCarModelListActivity extends BaseActivity 
{
	private ViewPager mViewPager;
	/**
	 * Suffix added to SerialID to form the saved image name, and used again when building the
	 * result path.
	 */
	public static String DIR="tuwen";
	private MyPagerAdapter adapter; 
	private Share_car_brand_list mCars;
	private List<String> carmodelnames;
	private TabLayout tabLayout;
	private Button rl_share;//分享
	/**
	 * Decides which branch onShare takes, as described in the onShare comments.
	 */
	private String buttonName;//button上面的名字改变自定文案
	

	
	@Override
	protected void onDestroy() {
		mViewPager=null;
		mCars=null;
		carmodelnames=null;
		tabLayout=null;
		adapter=null;
		rl_share=null;
		buttonName=null;
		setContentView(R.layout.null_layout);
		super.onDestroy();  
		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carmodel_activity);   
		Intent intent=getIntent();
		// A missing ButtonName extra leaves the label "分享", which selects the share branch. Any
		// other string routes onShare to onSendCar.
		buttonName="分享";
		buttonName=IntentUtils.getStringExtra(intent, "ButtonName", "分享");
		rl_share=(Button) findViewById(R.id.rl_share);
		rl_share.setText(buttonName);
		tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		// The adapter starts empty. Pages are added in setupViewPager only after the brand list
		// arrives.
		adapter=new MyPagerAdapter(getSupportFragmentManager());
		// A page swipe selects the matching tab. The tab listener below handles the other
		// direction.
		mViewPager.addOnPageChangeListener(new  TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabUnselected(TabLayout.Tab arg0) {
				
			}

			@Override
			public void onTabSelected(TabLayout.Tab arg0) {
				mViewPager.setCurrentItem(arg0.getPosition(), true);
				// Each fragment keeps its own selection, so the button state is reloaded on every
				// tab change. The cast holds because setupViewPager adds only
				// ShareCarModelListFragment pages.
				rl_share.setEnabled(((ShareCarModelListFragment)adapter.getItem(arg0.getPosition())).isChecked);
			}

			@Override
			public void onTabReselected(TabLayout.Tab arg0) {
				
			}
		});
		initData();
	}

	private void initData(){
		initBaseData();
		initProgress();
		carmodelnames=new ArrayList<String>();
		mCars = new Share_car_brand_list();
		// The request is asynchronous. GetNewCarback reads mCars.BrandList from this same
		// instance, so mCars must not be replaced before the reply arrives.
		mCars.GetNewCar("share_car", this, mUser.mDealerID, mUser.mDealerUserID,GetNewCarback); 
		showLoading();
	}

	/**
	 * 车系获取回调函数
	 */
	private TransportNetwork.OnBackDealUiListener GetNewCarback = new TransportNetwork.OnBackDealUiListener()
	{
		public void OnDealUi(CmdBack inCmdBack) 
		{
			cancelLoading();
			// A MessageCode of 0 is treated as success. Any other code shows the server's
			// MessageName in a dialog and builds no pages.
			if(inCmdBack.mCmdBackMesg.MessageCode == 0 )
			{ 
				// Names are rebuilt in BrandList order, so index i in carmodelnames and in
				// BrandList refer to the same brand.
				carmodelnames.clear();
				for(int i =0;i<mCars.BrandList.size();i++){
					carmodelnames.add(mCars.BrandList.get(i).BrandName);
				}
				setupViewPager(mViewPager);
			}
			else
			{
				BaseFun.showPositiveDialog(ShareCarModelListActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	/**
	 * 设置ViewPage
	 * @param viewPager
	 */
	private void setupViewPager(ViewPager viewPager) {     
		// An empty BrandList produces no pages, and the share button keeps whatever state it had.
		for(int i =0;i<carmodelnames.size();i++){
			ShareCarModelListFragment fragment= new ShareCarModelListFragment(mCars.BrandList.get(i).SerialList);
			Bundle bl=new Bundle();
			bl.putString("value", carmodelnames.get(i));
			fragment.setArguments(bl);
			// The listener lets a fragment's check changes drive the share button's enabled state
			// directly.
			fragment.setCheckStatusLisener(new ShareCarmodelsAdapter.ICheckStatus() {
				@Override
				public void onCheck(boolean ischecked) {
					rl_share.setEnabled(ischecked);
				}
			});
			adapter.addFragment(fragment,carmodelnames.get(i));
		}
		viewPager.setAdapter(adapter);
		
		// This runs after setAdapter, so the tabs take their titles from getPageTitle, one per
		// added fragment.
		tabLayout.setTabsFromPagerAdapter(adapter);
	}    

	

	@Override
	public void onBack(View v) 
	{ 
		finish();
	}
   
	
	public void onShare(View v)
	{
		if("分享".equals(buttonName)){
			final Fragment tmp =adapter.getItem(mViewPager.getCurrentItem());
			if(tmp instanceof ShareCarModelListFragment){
				// A null result means no series is checked on this page, and then nothing happens.
				final Share_car_serial data=((ShareCarModelListFragment) tmp).getCheckedindex(); 
				if(data!=null)
				{		
						// The callback always goes on to share, even when the cover download
						// fails.
						PUResourceList.getNetResStatic("wxshare", this, data.CoverImg, new TransportNetwork.OnBackDealUiListener() {
							@Override
							public void OnDealUi(CmdBack inCmdBack) { 
							    // The default icon is kept when the download fails, the local path
							    // is null, or the file is missing.
							    Bitmap Image = BitmapFactory.decodeResource(getResources(), R.drawable.default_car_icon);						
							    if (inCmdBack.mCmdBackMesg.MessageCode == 0) { 
								   String pathName = SDFiletools.getResAbsLocalPath(ShareCarModelListActivity.this, data.CoverImg);
								   if (pathName != null) {
									   File file = new File(pathName);
									   if (file.exists()) { 
										   Image = BitmapFactory.decodeFile(pathName);	   
									   } 
								   } 
							    }
							     // For example, SerialName "X1" and DealerShortName "A" give the
							     // title "新车分享-【X1】" and the description "【A】为您提供【X1】最新精准报价".
							     ShareContent sharecontent = new ShareContentWebpage("新车分享-【" + data.SerialName + "】","【" + data.DealerShortName + "】为您提供【" + data.SerialName + "】最新精准报价", data.ShareUrl, Image);	//新车分享-XXXX
							     Intent intent = new Intent(ShareCarModelListActivity.this, WXShareActivity.class);
								 Bundle bundle = new Bundle();
								 bundle.putSerializable("wxshare_content", sharecontent);										        
								 intent.putExtras(bundle);
								 startActivity(intent);
							     // The callback is registered after startActivity. Only ERR_OK
							     // writes a log entry, of type "xc" with the SerialID; other
							     // response codes are ignored.
							     WXEntryActivity.registerCallback(new WXEntryActivity.sharetowx() { 										         
							        @Override  
							        public void onShareResponse(BaseResp resp) { 
										switch (resp.errCode) {
										case BaseResp.ErrCode.ERR_OK:
											ShareLog.getInstance().AddShareLog("ShareCarModelListActivity", ShareCarModelListActivity.this, mUser.mDealerID, mUser.mDealerUserID,
													"xc", data.SerialID, "【" + data.DealerShortName + "】为您提供【" + data.SerialName + "】最新精准报价", null);
											break;
										}
									}
								 });		 
					        }
						});						
				  }
				}		
		}else
		{
	        onSendCar();	
		}		
	}
	/**
	  * 设置分享内容
	 */
       private void onSendCar()
    {
  	   // This uses the same current-page lookup as onShare. With no checked series the activity
  	   // stays open and sets no result.
  	   final Fragment tmp =adapter.getItem(mViewPager.getCurrentItem());
  		if(tmp instanceof ShareCarModelListFragment){
			final Share_car_serial data=((ShareCarModelListFragment) tmp).getCheckedindex();  		
			if(data!=null)
			{						
					PUResourceList.getNetResStatic("wxshare", this, data.CoverImg, new TransportNetwork.OnBackDealUiListener(){
						@Override 
						public void OnDealUi(CmdBack inCmdBack){
							 Bitmap photo = BitmapFactory.decodeResource(getResources(), R.drawable.default_car_icon);  
						      if(inCmdBack.mCmdBackMesg.MessageCode==0)
						        {     
								   	    String pathName = SDFiletools.getResAbsLocalPath(ShareCarModelListActivity.this, data.CoverImg);  
								           if(pathName!=null)
								           { 
								               File file = new File(pathName);
								    	       if(file.exists())
								    	       { 
								    	    	   photo = BitmapFactory.decodeFile(pathName);
								    	       }
								           }
						        } 
						         String str=data.SerialName;
						        int width=photo. getWidth();
						         int hight=photo. getHeight();
						         System.out.println("宽"+width+"高"+hight);
						          // The canvas matches the source size; for example, a 640x480
						          // cover gives a 640x480 ARGB_8888 bitmap.
						          Bitmap icon=Bitmap.createBitmap(width, hight, Bitmap.Config. ARGB_8888);
						         Canvas canvas= new Canvas(icon);
						         
						          Paint photoPaint= new Paint();
						         photoPaint. setDither(true);
						         photoPaint. setFilterBitmap(true);
						          
						          // The source and destination rectangles are equal, so the photo
						          // is copied 1:1 with no scaling.
						          Rect src= new Rect(0, 0, photo. getWidth(), photo. getHeight());
						         Rect dst= new Rect(0, 0, width, hight);
						         canvas. drawBitmap(photo, src, dst, photoPaint);
						          
						         Paint textPaint= new Paint(Paint. ANTI_ALIAS_FLAG | Paint. DEV_KERN_TEXT_FLAG);
								textPaint.setTextSize(18);
								textPaint.setTypeface(Typeface.DEFAULT_BOLD);
								textPaint.setColor(Color.BLACK);
								// The name is drawn in 18px bold black with its baseline at (20,
								// 26). This happens before the resize, so the text scales together
								// with the image.
								canvas.drawText(str, 20, 26, textPaint);
						          
						          canvas.save(Canvas. ALL_SAVE_FLAG);
						         
						          canvas.restore();
						         
						         // The image is scaled to 300x200 and saved under SerialID+DIR;
						         // for example, SerialID 123 gives the name "123tuwen".
						         icon=BitmapCommon. setBitmapSize(icon,300 , 200);
						         CommonUtils.bitmap2Image(icon,data.SerialID+DIR);
					        // This path is built separately from the bitmap2Image call, so the two
					        // must use the same name to point at the same file.
					        String path = "/sdcard/MyVoiceForder/Record/"+data.SerialID+DIR+".ajpg";
					         Intent intent = new Intent();
							    intent.putExtra("path", path);
							    intent.putExtra("serialid", data.SerialID+"");
							    // The caller receives the path and the series id, as a string,
							    // through onActivityResult with RESULT_OK.
							    setResult(RESULT_OK,intent);
							    finish();
							 
						}  				       
					  });
				}
  		}
    }
    		
    
    
	/**
	 * 定义设置ViewPage的Adapter
	 */
	static class MyPagerAdapter extends FragmentPagerAdapter {
	    /**
	     * These are parallel lists. addFragment appends to both, so a position gives the matching
	     * fragment and title.
	     */
	    private final List<Fragment> mFragments = new ArrayList<Fragment>();
	    private final List<String> mFragmentTitles = new ArrayList<String>();
	    public MyPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }
	
	    public void addFragment(Fragment fragment, String title) {
	        mFragments.add(fragment);
	        mFragmentTitles.add(title);
	    }
	    @Override
	    public Fragment getItem(int position) {
        	// The stored instance is returned rather than a new one, so the activity's casts reach
        	// the same fragment it configured.
        	return mFragments.get(position);
	    }
	
	    @Override  
	    public int getCount() {
	        return mFragments.size();
	    }
	
	    @Override
	    public CharSequence getPageTitle(int position) {
	        return mFragmentTitles.get(position);
	    }
	}  
}
