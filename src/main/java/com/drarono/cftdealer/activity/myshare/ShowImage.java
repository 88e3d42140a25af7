/*
 * Shows one local image: the "dir" extra is built into a fixed path with an ".ajpg" extension and
 * loaded at 240 by 240.
 */
package com.drarono.cftdealer.activity.myshare;

import android.os.Bundle;
import android.widget.ImageView;

import com.engine.data.PUResourceList;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.utils.IntentUtils;

public class ShowImage extends BaseActivity{
	ImageView image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image_activity);
		image=(ImageView)findViewById(R.id.image);
		String dir=IntentUtils.getStringExtra(getIntent(), "dir"); //拿到图片名

		// For dir "abc", the path is "/sdcard/MyVoiceForder/Record/abc.ajpg".
		String path="/sdcard/MyVoiceForder/Record/"+dir+".ajpg";
		PUResourceList.setLocalImageByFileStatic(this, image, path, 240,240,false);
	}
	@Override
	protected void onDestroy() {
		image = null;
		// An empty layout replaces the content view before super.onDestroy, as on the other pages.
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}
}
