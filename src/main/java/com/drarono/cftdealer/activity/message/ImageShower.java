/*
 * Shows one image full screen and closes on any touch. With resend "Y" the "dir" path is decoded
 * directly; otherwise a cache file named from the path's hash is used, or a placeholder drawable
 * if that file is missing or empty. A loading dialog is shown for a fixed two seconds.
 */
package com.drarono.cftdealer.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarono.cftdealer.R;
import com.drarono.utils.BitmapCommon;
import com.drarono.utils.IntentUtils;
import com.drarono.view.ImageLoadingDialog;

import java.io.File;

public class ImageShower extends Activity {

	private ImageView img;
	private Bundle bundle;
	private String path;
	private String resend;
	Bitmap bp;
	private String newPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshower);
		img = (ImageView) findViewById(R.id.show_img);

		Intent intent = getIntent();

		path = IntentUtils.getStringExtra(intent, "dir");
		resend = IntentUtils.getStringExtra(intent, "resend");

		if (resend.equals("Y")) {
			bp = BitmapCommon.setBitmapSize(path);
		} else {
			// 缓存文件名由路径的哈希值生成
			String newpath = path.hashCode() + "";
			// A negative hash such as -123 becomes "_123", giving
			// /sdcard/MyVoiceForder/Record/_123.ajpg.
			newpath = newpath.replaceAll("-", "_");
			newPath = "/sdcard/MyVoiceForder/Record/" + newpath + ".ajpg";
			File file = new File(newPath);
			if (file.exists()&&file.length()>0) {
				bp = BitmapCommon.setBitmapSize(newPath);
			}else{
				bp = BitmapFactory.decodeResource(getResources(), R.drawable.photo_normal);
			}
		}
		if (bp != null) {
			img.setImageBitmap(bp);
		} else {
			Toast.makeText(getApplicationContext(), "打开图片失败！", Toast.LENGTH_SHORT).show();
		}
		
		// Decoding has already finished above, so the dialog closes after a fixed 2000 ms whatever
		// the result.
		final ImageLoadingDialog dialog=new ImageLoadingDialog(ImageShower.this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 2000);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Recycles the decoded bitmap once the screen is gone.
		if (bp!=null && !bp.isRecycled()) {
			bp.recycle();
			bp=null;
		}
		System.gc();
		
		setContentView(R.layout.null_layout);
	}
}
