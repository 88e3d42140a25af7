/*
 * Shows the dealer's brands as swipeable tabs, with one fragment per brand listing that brand's
 * serials. onCreate links the TabLayout and ViewPager in both directions. initData then requests
 * brand and serial data into a BUCar. On success, the callback copies brand names into
 * carmodelnames, and setupViewPager builds one page per brand in the same index order. onShare
 * fetches the checked serial's cover image, opens the WeChat share screen and registers a callback
 * that logs a successful share; onDestroy releases the views, lists and adapter.
 */
package com.drarono.cftdealer.activity.myshare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.engine.data.BUCar;
import com.engine.data.PUResourceList;
import com.engine.data.ShareLog;
import com.engine.pub.SDFiletools;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.fragment.ShareCarModelListFragment;
import com.drarono.cftdealer.fragment.ShareTaocanCarModelListFragment;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.wxapi.WXEntryActivity;
import com.drarono.cftdealer.wxapi.WXShareActivity;
import com.drarono.cftdealer.wxapi.wxserver.ShareContent;
import com.drarono.cftdealer.wxapi.wxserver.ShareContentWebpage;
import com.drarono.model.Serial;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 分享列表车系
 * 
 */
public class ShareTaocanCarModelListActivity extends BaseActivity {

	/**
	 * Holds the pages; it stays empty until the brand request succeeds and setupViewPager fills
	 * it.
	 */
	private MyPagerAdapter adapter;

	/** TAB标题列表 */
	private List<String> carmodelnames;

	private ViewPager mViewPager;

	/**
	 * Filled by getBrandSerialInfo; entry i of mBrandlist belongs to tab i and to carmodelnames
	 * entry i.
	 */
	private BUCar mCars;

	private TabLayout tabLayout;

	@Override
	protected void onDestroy() {
		// Teardown drops every reference this activity built, so nothing keeps the pager, lists or
		// fragments reachable after destruction.
		if (mViewPager != null) {
			mViewPager.removeAllViews();
			mViewPager = null;
		}

		mCars = null;
		if (carmodelnames != null) {
			carmodelnames.clear();
			carmodelnames = null;
		}
		if (tabLayout != null) {
			tabLayout = null;
		}
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}

		// Replaces the content view with an empty layout before super.onDestroy, so the old view
		// tree is no longer attached to the window.
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carmodel_activity);

		findViewById(R.id.rl_share).setVisibility(View.GONE);// 套餐的没有分享按钮

		tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		adapter = new MyPagerAdapter(getSupportFragmentManager());

		// Swiping a page selects the matching tab; the tab listener below does the reverse, so the
		// two stay in step.
		mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The true argument scrolls smoothly to the page at the tab's index, which is also
				// the brand index.
				mViewPager.setCurrentItem(tab.getPosition(), true);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		// Runs last because its callback uses adapter, tabLayout and mViewPager, which must
		// already exist.
		initData();
	}

	private void initData() {
		initBaseData();
		initProgress();

		// Created before the request, because the callback clears it and appends to it.
		carmodelnames = new ArrayList<String>();
		mCars = new BUCar();
		// The reply comes back through GetNewCarback, which reads mCars.mBrandlist only when
		// MessageCode is 0.
		mCars.getBrandSerialInfo("share_car", this, mUser.mDealerID, GetNewCarback);
		showLoading();
	}

	/**
	 * The loading indicator is always hidden first. On code 0, brands [A, B] become titles [A, B]
	 * and two pages. Any other code shows MessageName in a dialog and leaves the pager without an
	 * adapter.
	 */
	private TransportNetwork.OnBackDealUiListener GetNewCarback = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// Clearing first keeps carmodelnames index-aligned with mBrandlist rather than
				// appended to older entries.
				carmodelnames.clear();
				for (int i = 0; i < mCars.mBrandlist.size(); i++) {
					carmodelnames.add(mCars.mBrandlist.get(i).BrandName);
				}
				setupViewPager(mViewPager);
			} else {
				BaseFun.showPositiveDialog(ShareTaocanCarModelListActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}

	};

	/**
	 * Loops over the title count but reads mBrandlist at the same index, so both lists must be the
	 * same length, as the callback builds them. The parameter is the same pager as the field.
	 */
	private void setupViewPager(ViewPager mViewPager) {

		for (int i = 0; i < carmodelnames.size(); i++) {
			// Each page gets its brand's serial list through the constructor and the brand name
			// under "value" in its arguments.
			Fragment fragment = new ShareTaocanCarModelListFragment(mCars.mBrandlist.get(i).SerialList);

			// 每个页面的标题
			Bundle args = new Bundle();
			args.putString("value", carmodelnames.get(i));
			fragment.setArguments(args);
			adapter.addFragment(fragment, carmodelnames.get(i));
		}
		// The adapter is attached only after every page is added, so getCount already reports the
		// full brand count; setTabsFromPagerAdapter then creates one tab per page title.
		mViewPager.setAdapter(adapter);
		tabLayout.setTabsFromPagerAdapter(adapter);

	}

	@Override
	public void onBack(View v) {
		finish();
	}

	public void onShare(View v) {
		/**
		 * 点击的时候获取当前被选中的brand serial carid图片 等等
		 */
		Fragment fragment = adapter.getItem(mViewPager.getCurrentItem());// 当前页卡
		if (fragment instanceof ShareCarModelListFragment) {
			final Serial data = ((ShareTaocanCarModelListFragment) fragment).getCheckedindex();
			// getCheckedindex yields null when nothing is checked, and then nothing happens.
			if (data != null) {
				// Fetches the serial's cover image. The callback runs on failure too, and then
				// falls back to the default image.
				PUResourceList.getNetResStatic("wxshare", this, data.CoverImg, new TransportNetwork.OnBackDealUiListener() {

					@Override
					public void OnDealUi(CmdBack inCmdBack) {
						// The default image is kept when the download fails, no local path is
						// known, or the file is missing.
						Bitmap Image = BitmapFactory.decodeResource(ShareTaocanCarModelListActivity.this
								.getResources(), R.drawable.rescue_map); // 默认图片
						if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
							String pathName=SDFiletools.getResAbsLocalPath(ShareTaocanCarModelListActivity.
									this, data.CoverImg);
							if(pathName!=null){
								File file=new File(pathName);
								if (file.exists()) {
									Image= BitmapFactory.decodeFile(pathName);
								}
							}
						}

						// For SerialName "S" and DealerShortName "D", the title is "新车分享-S" and
						// the description is "DS最精准报价".
						ShareContent sharecontent = new ShareContentWebpage("新车分享-" + data.SerialName, data.DealerShortName + data.SerialName + "最精准报价", data.ShareUrl, Image);

						Intent intent = new Intent(ShareTaocanCarModelListActivity.this, WXShareActivity.class);
						Bundle bundle = new Bundle();
						// WXShareActivity reads the content as a Serializable under
						// "wxshare_content".
						bundle.putSerializable("wxshare_content", sharecontent);
						intent.putExtras(bundle);
						startActivity(intent);

						// Registered after the share screen starts. Only ERR_OK writes a log
						// entry, with type "xc" and the serial's ID; other result codes are
						// ignored.
						WXEntryActivity.registerCallback(new WXEntryActivity.sharetowx() {

							@Override
							public void onShareResponse(BaseResp resp) {
								switch (resp.errCode) {
								case BaseResp.ErrCode.ERR_OK:
									ShareLog.getInstance().AddShareLog("ShareCarModelListActivity", ShareTaocanCarModelListActivity.this, mUser.mDealerID, mUser.mDealerUserID, "xc", data.SerialID, data.DealerShortName + data.SerialName + "最精准报价", null);
									break;
								}
							}
						});
					}
				});
			}
		}
	}

	/**
	 * Keeps two parallel lists where index i of each belongs to the same page, and addFragment
	 * appends to both together. clear() sets both lists to null, so the adapter cannot serve pages
	 * afterwards; it is called only from onDestroy.
	 */
	static class MyPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> mFragments = new ArrayList<>();
		private List<String> mFragmentTitles = new ArrayList<String>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void addFragment(Fragment fragment, String title) {
			mFragments.add(fragment);
			mFragmentTitles.add(title);
		}

		public void clear() {
			if (mFragments != null) {
				mFragments.clear();
				mFragments = null;
			}

			if (mFragmentTitles != null) {
				mFragmentTitles.clear();
				mFragmentTitles = null;
			}

		}

		@Override
		public Fragment getItem(int position) {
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
