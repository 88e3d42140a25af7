/*
 * Lets the user take a photo or pick one from the gallery, shows it center-cropped in mImage, and
 * returns its file path as the quick-reply content. The camera and photo buttons start activities
 * with request codes 2 and 1. onActivityResult turns either result into pathImage, then decodes,
 * crops and displays it and swaps the selector layout for the preview layout. hasselected records
 * whether a picture is shown; tap and long-press on the image use it to reopen the selector or
 * offer deletion. fileName is kept in saved state so a camera result can still find its file after
 * the fragment is recreated.
 */
package com.drarono.cftdealer.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.callbackInterface.QuickReplyCallBackInterface;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.AppLog;
import com.drarono.utils.BitmapCommon;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AddImgQuickReplyFragment extends Fragment implements QuickReplyCallBackInterface{

	private ImageView mImage;
	private TextView mTv;
	/**
	 * Null before any pick and empty after a failure or deletion; this is the value
	 * onNewQucikReplyInfoAdded returns.
	 */
	private String pathImage;
	private Activity maActivity;
	/**
	 * Target file of the pending camera capture, read back in case 2 of onActivityResult.
	 */
	private String fileName;
	private LinearLayout mpic_sel, mpic_show;
	private ImageView camera;
	private ImageView photo;
	/**
	 * True only while a picture is displayed.
	 */
	private boolean hasselected = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		maActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the capture target, because the activity can be destroyed while the camera app
		// runs.
		if (savedInstanceState != null) {
			fileName = savedInstanceState.getString("fileName");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.add_img_quick_reply_fragment,
				container, false);

		mTv = (TextView) view.findViewById(R.id.quick_reply_textbiew_f);
		mImage = (ImageView) view.findViewById(R.id.quick_reply_imgview_f);
		mImage.setOnClickListener(onClickPicture);
		mImage.setOnLongClickListener(onLongClickPicture);

		mpic_sel = (LinearLayout) view.findViewById(R.id.pic_selector);
		mpic_show = (LinearLayout) view.findViewById(R.id.pic_shower);

		camera = (ImageView) view.findViewById(R.id.camera);
		camera.setOnClickListener(oncamera);
		photo = (ImageView) view.findViewById(R.id.photo);
		photo.setOnClickListener(onphoto);

		return view;
	}

	@Override
	public String onNewQucikReplyInfoAdded() {

		return pathImage;

	}

	private View.OnClickListener oncamera = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			DateFormat df = new DateFormat();
			// The name is a timestamp down to the second, so two captures within one second share
			// one file.
			String name = df
					.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA))
					.toString() + ".ajpg";

			fileName = Environment.getExternalStorageDirectory().toString()
					+ File.separator + name;
			File f = new File(fileName);

			Intent inttPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri photoUri = Uri.fromFile(f);
			inttPhoto.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // 指定图片路径
			inttPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 0为最低质量，比如使用手机录制，大小只有100k左右，1为最高质量，比如使用手机录制后大小则为2M左右
			// Request code 2 is handled by case 2 of onActivityResult.
			startActivityForResult(inttPhoto, 2); // 从摄像头采集图像
		}
	};

	private View.OnClickListener onphoto = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			// Below API 19 any content provider of images may answer; from 19 on the media store
			// picker is used. Both return a content URI for case 1.
			if (Build.VERSION.SDK_INT < 19) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
			} else {
				intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			startActivityForResult(intent, 1); // 从文件中选择图片
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or failed result leaves the current picture and state unchanged.
		if (resultCode != maActivity.RESULT_OK) {

		} else {

			Bitmap rebm = null;
			try {
				switch (requestCode) {
				case 1:

					if (data != null) {

						Uri selectedImage = data.getData();

						if (selectedImage != null) {

							// The DATA column of the returned URI gives a file system path to copy
							// from.
							Cursor cursor = maActivity
									.getContentResolver()
									.query(selectedImage,
											null, null,
											null, null);
							String localSelectPath;
							try {
								cursor.moveToFirst();
								int columnIndex = cursor
										.getColumnIndex(MediaStore.Images.Media.DATA);
								localSelectPath = cursor
										.getString(columnIndex);
							} finally {
								cursor.close();
							}

							if (localSelectPath == null
									|| localSelectPath.equals("null")) {
								return;
							}

							// The gallery file's last path segment plus ".ajpg" names a scaled
							// copy in a fixed folder. An existing copy with that name is reused
							// without saving again.
							String[] pathParts = localSelectPath.split(File.separator);
							String filename = pathParts[pathParts.length - 1];

							try {
								String name = filename + ".ajpg";
								pathImage = "/sdcard/MyVoiceForder/Record/" + name;
								AppLog.d("cxd photo", localSelectPath + "\n"
										+ pathImage);

								File f = new File(pathImage);

								if (f.exists()) {

									AppLog.d("cxd photo", "已存在");

								} else {

									AppLog.d("cxd photo", "转存中。。。");

									BitmapCommon.saveBitmapToFileForWH(localSelectPath, pathImage, 
					                		BitmapCommon.SAVE_IMAGE_WIDTH, BitmapCommon.SAVE_IMAGE_HEIGHT, 60);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}

					break;

				case 2:

					File f = new File(fileName);

					// The camera app writes to fileName, so a missing file means nothing was
					// saved.
					if (!f.exists()) {

						Toast.makeText(maActivity, "照片获取失败，再试一次吧！",
								Toast.LENGTH_SHORT).show();

						pathImage = "";
						hasselected = false;

						return;
					}

					pathImage = f.getAbsolutePath();
					break;

				}

				// Still null only if case 1 got no URI and no earlier picture set a path.
				if (pathImage == null) {

					Toast.makeText(maActivity, "拍照失败，再试一次吧！",
							Toast.LENGTH_SHORT).show();

					pathImage = "";
					hasselected = false;

				} else {
					Bitmap bm = BitmapCommon.getScanImage8888(pathImage, 2.0f);
					if (bm == null) {
						Toast.makeText(maActivity, "拍照失败，再试一次吧！",
								Toast.LENGTH_SHORT).show();
						pathImage = "";
						hasselected = false;
						return;
					}
					
					// bitmap缩放裁剪,适应控件尺寸比例。
					rebm = resizeBitmapByCenterCrop(bm,
							mImage.getWidth(),
							mImage.getHeight());
					// Frees the decoded bitmap whenever the crop returned a different bitmap or
					// null.
					if (rebm != bm) {
						bm.recycle();
					}

					if (rebm != null) {

						mpic_sel.setVisibility(View.GONE);
						mpic_show.setVisibility(View.VISIBLE);
						mImage.setImageBitmap(rebm);
						mTv.setHint("长按图片可将其删除!");
						hasselected = true;

					} else {

						Toast.makeText(maActivity, "拍照失败，再试一次吧！",
								Toast.LENGTH_SHORT).show();
					}

					super.onActivityResult(requestCode, resultCode, data);

				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(maActivity, "照片获取失败，再试一次吧！",
						Toast.LENGTH_SHORT).show();
				pathImage = "";
				hasselected = false;
			}
		}
	}

	private View.OnClickListener onClickPicture = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// A tap on the empty image shows the camera and gallery choices again.
			if (!hasselected) {

				mpic_sel.setVisibility(View.VISIBLE);
			}
		}
	};

	private View.OnLongClickListener onLongClickPicture = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {

			if (hasselected) {

				// The right button keeps the picture; the left one deletes the file and resets to
				// no selection. pathImage only ever holds the scaled copy or the camera file, so
				// the gallery original is never deleted.
				BaseFun.showCustomDoubleDialog(getActivity(), "", "确认要删除吗？", "确定", "取消", new BaseFun.CustomDialogInterface() {
					
					@Override
					public void onRightProcess() {
						mTv.setHint("长按图片可将其删除！");
						hasselected = true;
					}
					
					@Override
					public void onLeftProcess() {
						File f = new File(pathImage);
						if (f.exists()) {
							AppLog.d("cxd photo", "删除...");
							f.delete();
						}
						mImage.setImageResource(R.drawable.null_bg);
						mTv.setHint("点击 “相机”或“相册”添加图片");
						pathImage = "";
						hasselected = false;
						mpic_sel.setVisibility(View.VISIBLE);
					}
				});
			}
			// Returning false leaves the long press unconsumed, so a tap may follow;
			// onClickPicture ignores it while hasselected is still true.
			return false;
		}
	};

	/**
	 * Crops the center of src to the aspect ratio of dest and keeps its full height or full width.
	 * It recycles src unless src itself is returned, and returns null for a null src or a zero
	 * size. Example: src 1000x500 with
	 * dest 200x200 keeps a 500x500 area starting at x=250.
	 */
	private Bitmap resizeBitmapByCenterCrop(Bitmap src, int destWidth,
			int destHeight) {

		Bitmap bitmap = null;

		if (null == src || 0 == destWidth || 0 == destHeight)
			return null;

		int x = 0, y = 0, w = src.getWidth(), h = src.getHeight();

		// 比较源图与目标的宽高比
		int temp = w * destHeight - h * destWidth;
		if (temp > 0) {
			// 源图更宽：保留全部高度，左右居中裁剪
			x = destWidth;
			y = destHeight;

			int x1 = h * x / y;
			int y1 = h;
			AppLog.d("cxd 1", "(w - w1): " + (w - x1));
			bitmap = Bitmap.createBitmap(src, (w - x1) / 2, 0, x1, y1);
			src.recycle();

		} else {
			// 源图更高：保留全部宽度，上下居中裁剪
			x = destWidth;
			// Example: 400x800 against 200x100 gives y1 = 100*400/200 = 200 and top = (800-200)/2
			// = 300. Equal ratios also land here with y1 = h, which can return src itself.
			y = destHeight;

			int x1 = w;
			int y1 = y * w / x;

			bitmap = Bitmap.createBitmap(src, 0, (h - y1) / 2, x1, y1);
			if (bitmap != src) {
				src.recycle();
			}
		}
		return bitmap;
	}
}
