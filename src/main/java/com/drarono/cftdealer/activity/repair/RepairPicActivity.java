/*
 * Loads the pictures of the repair order named by the "OrderID" extra and stacks one image cell
 * per picture in a vertical layout. The screen width is read first because the response callback
 * uses it to size each image as a square. The callback clears the layout, inflates a cell for each
 * PicInfo in BURepair's piclist and hands the image load to PUResourceList. If the request fails,
 * it shows the server message in a dialog instead.
 */
package com.drarono.cftdealer.activity.repair;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.engine.data.BURepair;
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

public class RepairPicActivity extends BaseActivity {

	private Button mButtonBack;
	private LinearLayout mPicLayout;
	private ImageView mPicImage;
	private String orderid;
	private BURepair mRecycleCar;
	private LayoutInflater inflater;
	private View infoView;
	/**
	 * Screen width in pixels, used as both the width and the height of every picture cell.
	 */
	private int width;
	private List<PicInfo> picList;
	@Override
	protected void onDestroy() {
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recycle_car_order_pic_activity);
		mRecycleCar = BURepair.getRepairList();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Runs before the request so width is set before the callback needs it.
		getScreen();
		orderid = IntentUtils.getStringExtra(getIntent(), "OrderID");
		initView();
		initData();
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
		mRecycleCar.getRepairOrderPicList("mRecycleCarPic", this,
				orderid, mOnDataBackGetRecycleCarDetail);
	}

	private void initView() {
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		mPicLayout = (LinearLayout) findViewById(R.id.layout_pic);
	}
	
	public void getScreen(){
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		this.width = (int)(width);
	}
	
	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetRecycleCarDetail = new TransportNetwork.OnBackDealUiListener() {
		
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// Rebuilt on every response, so it holds only the pictures from the latest reply, in
			// display order.
			picList = new ArrayList<PicInfo>();
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// Clears old cells so a repeated response does not add duplicate pictures.
				mPicLayout.removeAllViews();
				if (mRecycleCar.piclist != null) {
					for(int i =0;i < mRecycleCar.piclist.size();i++) {
						PicInfo picinfo = mRecycleCar.piclist.get(i);
						picList.add(picinfo);
						infoView = (LinearLayout) inflater.inflate(R.layout.car_pic_cell,null);
						mPicImage = (ImageView) infoView.findViewById(R.id.img_car_pic);
						ViewGroup.LayoutParams para = mPicImage.getLayoutParams();
						// Square cell: on a 1080-pixel-wide screen each image is 1080 by 1080.
						para.height = width;
						para.width = width;
						mPicImage.setLayoutParams(para);
						// car_faile is the placeholder drawable, and the 90 and 120 dp values are
						// converted to pixels for the current screen before they are passed.
						PUResourceList.setImageStatic(RepairPicActivity.this, mPicImage, R.drawable.car_faile, picinfo.PicUrl,Utils.dp2px(RepairPicActivity.this,90.0f), Utils.dp2px(RepairPicActivity.this, 120.0f),false);
						mPicLayout.addView(infoView);
					}
				}
			} else {
				// On failure the layout keeps whatever it showed before, and the server's message
				// appears in a dialog.
				BaseFun.showPositiveDialog(RepairPicActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		};
	};
}
