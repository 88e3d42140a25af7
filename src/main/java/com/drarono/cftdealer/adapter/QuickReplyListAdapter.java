/*
 * Lists quick replies of two kinds, text and image, and shows a check mark on a row when the
 * item's ischecked flag is set. getItemViewType reads each item's own type, and getViewTypeCount
 * reports two, so the ListView recycles text rows only into text rows and image rows only into
 * image rows. Image rows get a bitmap from BitmapCommon on every getView call. That bitmap is then
 * center-cropped to the aspect ratio of half the screen width by 75 before display. The screen
 * size is read once, in the constructor.
 */
package com.drarono.cftdealer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.QuickReplyInfo;
import com.drarono.cftdealer.R;
import com.drarono.utils.BitmapCommon;

import java.util.List;

/**
 * 快捷回复Listview
 * 
 */
@SuppressLint("NewApi")
public class QuickReplyListAdapter extends BaseAdapter {
	private List<QuickReplyInfo> myList;
	private LayoutInflater mInflater;
	private Context mcontext;
	/**
	 * These holders are fields reused as scratch across getView calls. Each call reassigns the one
	 * for its row type from the view's tag.
	 */
	private ViewHolderText holder_tv = null;
	private ViewHolderImage holder_img = null;
	/**
	 * Width in pixels of the default display at construction; half of it is the crop target width.
	 */
	private int width;
	private int height;
	public static final String KEY = "key";
	public static final String VALUE = "value";
	/**
	 * QuickReplyInfo.getType must return one of these two values, because the ListView requires
	 * view types from 0 to getViewTypeCount() - 1.
	 */
	public static final int VALUE_TEXT = 0;
	public static final int VALUE_IMAGE = 1;

	public QuickReplyListAdapter(Context context,
			List<QuickReplyInfo> myList) {
		setDataSet(myList);
		mcontext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

	}

	/**
	 * Only stores the list and does not call notifyDataSetChanged, so a caller that swaps lists
	 * must refresh the view itself.
	 */
	public void setDataSet(List<QuickReplyInfo> myList) {

		this.myList = myList;
	}

	public int getCount() {
		return myList.size();
	}

	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final QuickReplyInfo msg = myList.get(position);
		int type = getItemViewType(position);

		// New rows are inflated only for the two known types. The second switch reads the holder
		// back from the tag, which works for both fresh and recycled rows.
		if (convertView == null) {

			switch (type) {
			case VALUE_TEXT:
				holder_tv = new ViewHolderText();
				convertView = mInflater.inflate(R.layout.quick_reply_list_item_text, null);
				holder_tv.quick_text_reply = (TextView) convertView.findViewById(R.id.quick_text_reply);
				holder_tv.checked_view = (ImageView) convertView.findViewById(R.id.quick_reply_check);
				convertView.setTag(holder_tv);
				break;
			case VALUE_IMAGE:
				holder_img = new ViewHolderImage();
				convertView = mInflater.inflate(R.layout.quick_reply_list_item_img, null);
				holder_img.quick_img_reply = (ImageView) convertView.findViewById(R.id.quick_img_reply);
				holder_img.checked_view = (ImageView) convertView.findViewById(R.id.quick_reply_check);
				convertView.setTag(holder_img);
				break;

			default:
				break;
			}

		}

		switch (type) {
		case VALUE_TEXT:
			holder_tv = (ViewHolderText) convertView.getTag();
			 holder_tv.quick_text_reply.setText(msg.getValue());
			if (msg.ischecked) {
				holder_tv.checked_view.setVisibility(View.VISIBLE);
			} else
				holder_tv.checked_view.setVisibility(View.INVISIBLE);
			break;
		case VALUE_IMAGE:
			holder_img = (ViewHolderImage) convertView.getTag();
			// A null or already recycled bitmap leads to the null_bg placeholder and a toast
			// asking the user to delete the item and add it again.
			Bitmap bm =BitmapCommon.getScanImage8888(msg.getValue(), 4f);
			 if (bm != null&&!bm.isRecycled()) {
					// On a screen 720 pixels wide, the crop target is 360x75, a ratio of 4.8 to 1.
					Bitmap rebm = resizeBitmapByCenterCrop(bm, width / 2, 75);
					if (rebm != bm)
						bm.recycle();
					 // Bitmap.createBitmap may return its source when the crop equals the whole
					 // image, so bm is recycled only when it is not rebm.
					 if (rebm != null&&!rebm.isRecycled())
							 holder_img.quick_img_reply.setImageBitmap(rebm);
			}
			else{
				holder_img.quick_img_reply.setImageResource(R.drawable.null_bg);
				Toast.makeText(mcontext, "添加图片失败，请删除本项后重新添加！", Toast.LENGTH_SHORT).show();
			}
			if (msg.ischecked) {
				holder_img.checked_view.setVisibility(View.VISIBLE);
			} else
				holder_img.checked_view.setVisibility(View.INVISIBLE);
			break;
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		final QuickReplyInfo msg = myList.get(position);
		int type = msg.getType();
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	class ViewHolderText {
		private TextView quick_text_reply = null;
		private ImageView checked_view;
	}

	class ViewHolderImage {
		private ImageView quick_img_reply = null;
		private ImageView checked_view;
	}

	/**
	 * Cuts the largest centered region of src with the aspect ratio of destWidth:destHeight,
	 * without scaling it. For src 800x600 and dest 360x75, temp is 75*800 - 600*360 = -156000. So
	 * h1 = 75*800/360 = 166, top = 217, and the result is 800x166. src is recycled once a
	 * crop is made, unless the crop returns src itself.
	 */
	private Bitmap resizeBitmapByCenterCrop(Bitmap src, int destWidth, int destHeight) {
		// A zero destination size would cause a division by zero below, so null is returned
		// instead, as it is for a null src.
		if (src == null || destWidth == 0 || destHeight == 0)
			return null;
		Bitmap result = null;

		int w = src.getWidth();
		int h = src.getHeight();
		int x = destWidth;
		int y = destHeight;
		int temp = y * w - h * x;
		// A positive temp means src is relatively wider than the target, so the sides are cut. For
		// src 1000x100 and dest 360x75, temp is 75000 - 36000 = 39000, w1 = 100*360/75 = 480, left
		// = 260, and the result is 480x100. Here w1 is always less than w, so createBitmap makes a
		// new bitmap and src can be recycled.
		if (temp > 0) {
			int w1 = h * x / y;
			int left = (w - w1) / 2;
			result = Bitmap.createBitmap(src, left, 0, w1, h);
			src.recycle();
		} else {
			int h1 = y * w / x;
			int top = (h - h1) / 2;
			result = Bitmap.createBitmap(src, 0, top, w, h1);
			if (result != src)
				src.recycle();
		}
		return result;
	}
}
