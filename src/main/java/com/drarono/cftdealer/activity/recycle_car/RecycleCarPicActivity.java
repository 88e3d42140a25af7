/*
 * Shows the photos of one recycle-car order. onCreate reads OrderID from the intent, measures the
 * screen, builds the views and asks the shared BURecycleCar for the order's picture list. The
 * reply callback rebuilds the picture layout from mRecycleCar.piclist with one inflated cell per
 * picture, or shows the server message in a dialog when the request fails.
 */
package com.drarono.cftdealer.activity.recycle_car;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.engine.data.BURecycleCar;
import com.engine.data.PUResourceList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.PicInfo;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecycleCarPicActivity extends BaseActivity {
	private Button mButtonBack;
	private LayoutInflater inflater;
	private ImageView mPicImage;
	private BURecycleCar mRecycleCar;
	private LinearLayout mPicLayout;
	private View infoView;
	private int width;
	private int height;
	private String orderid;
	private List<PicInfo> picList;

	public TransportNetwork.OnBackDealUiListener mOnDataBackGetRecycleCarDetail = new TransportNetwork.OnBackDealUiListener() {
		public void OnDealUi(CmdBack inCmdBack) {
			// A new picList is made on each reply, so it holds only the latest reply's pictures;
			// the layout is also cleared before cells are added, so earlier cells do not remain.
			picList = new ArrayList<PicInfo>();
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mPicLayout.removeAllViews();
				if (mRecycleCar.piclist != null) {
					for (int i = 0; i < mRecycleCar.piclist.size(); i++) {
						PicInfo picinfo = mRecycleCar.piclist.get(i);
						picList.add(picinfo);
						infoView = (LinearLayout) inflater.inflate(
								R.layout.car_pic_cell, null);
						mPicImage = (ImageView) infoView
								.findViewById(R.id.img_car_pic);
						ViewGroup.LayoutParams para = mPicImage.getLayoutParams();
						// Each image is made square, with a side equal to the display width from
						// getScreen; for example, a 1080-pixel-wide display gives 1080 by 1080
						// pixels.
						para.height = width;
						para.width = width;
						mPicImage.setLayoutParams(para);
						PUResourceList.setImageStatic(RecycleCarPicActivity.this,
								mPicImage, R.drawable.car_faile, picinfo.PicUrl, Utils
										.dp2px(RecycleCarPicActivity.this, 90.0F),
								Utils.dp2px(RecycleCarPicActivity.this, 120.0F),
								false);

						mPicLayout.addView(infoView);
					}
				}
			} else {
				BaseFun.showPositiveDialog(RecycleCarPicActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	/*
	 * (non-Javadoc)
	 * @see com.drarono.cftdealer.activity.BaseActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// The content is swapped to an empty layout before the base class's onDestroy runs.
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recycle_car_order_pic_activity);
		mRecycleCar = BURecycleCar.getRecycleCar();
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The screen size is read before initData, so width is already set when the picture
		// callback sizes each cell.
		getScreen();
		orderid = IntentUtils.getStringExtra(getIntent(), "OrderID");
		initView();
		initData();
		// The loading indicator is shown after the request is sent; the callback cancels it
		// whether or not the request succeeded.
		showLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initData() {
		initProgress();
		initBaseData();
		this.mRecycleCar.getRecycleOrderPicList("mRecycleCarPic", this, orderid,
				this.mOnDataBackGetRecycleCarDetail);
	}

	private void initView() {
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this.mButtonBackClick);
		mPicLayout = (LinearLayout) findViewById(R.id.layout_pic);
	}

	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		public void onClick(View v) {
			RecycleCarPicActivity.this.finish();
		}
	};

	public void getScreen() {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
	}
}
