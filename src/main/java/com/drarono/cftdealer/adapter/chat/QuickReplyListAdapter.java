/*
 * Lists quick-reply entries that are either text or an image, choosing the row layout by each
 * entry's type and showing a check icon for checked entries. getItemViewType returns the entry's
 * stored type and getViewTypeCount reports two, so the list view hands getView only recycled rows
 * of the same type, which lets it cast the tag to the matching holder. Image entries are loaded
 * through BitmapCommon.getScanImage8888 from the entry's value and center-cropped to the aspect of
 * half the screen width by 75. A failed load shows a placeholder and a toast.
 */
package com.drarono.cftdealer.adapter.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.QuickReplyInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.utils.BitmapCommon;

import java.util.List;

@SuppressLint("NewApi")
public class QuickReplyListAdapter extends CleanBaseAdapter {

	public static final String KEY = "key";
	public static final String VALUE = "value";
	/**
	 * Type codes matched against QuickReplyInfo.getType(); they double as view type ids, which the
	 * list view expects in the range 0 to getViewTypeCount()-1.
	 */
	public static final int VALUE_TEXT = 0;
	public static final int VALUE_IMAGE = 1;

	private LayoutInflater mInflater;
	private List<QuickReplyInfo> myList;
	/**
	 * Shared across getView calls rather than kept per row; each call reloads them from the row
	 * tag before writing.
	 */
	private ViewHolderText holder_tv = null;
	private ViewHolderImage holder_img = null;
	private Context mcontext;
	private int width;
	private int height;

	public QuickReplyListAdapter(Context context, List<QuickReplyInfo>  myList) {
		setDataSet(myList);
		mcontext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

	}

	@Override
	public void clear() {
		mInflater = null;
		if (myList != null) {
			myList.clear();
			myList = null;
		}
		holder_tv = null;
		holder_img = null;
		mcontext = null;
	}

	public void setDataSet(List<QuickReplyInfo>  myList) {
		this.myList = myList;
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuickReplyInfo msg = myList.get(position);
		int type = getItemViewType(position);

		if (convertView == null) {
			switch (type) {
			case VALUE_TEXT:
				holder_tv = new ViewHolderText();
				convertView = mInflater.inflate(
						R.layout.quick_reply_list_item_text, null);
				holder_tv.quick_text_reply = (TextView) convertView
						.findViewById(R.id.quick_text_reply);
				holder_tv.checked_view = (ImageView) convertView.findViewById(R.id.quick_reply_check);
				convertView.setTag(holder_tv);
				break;

			case VALUE_IMAGE:
				holder_img = new ViewHolderImage();
				convertView = mInflater.inflate(
						R.layout.quick_reply_list_item_img, null);
				holder_img.quick_img_reply = (ImageView) convertView
						.findViewById(R.id.quick_img_reply);
				holder_img.checked_view = (ImageView) convertView.findViewById(R.id.quick_reply_check);
				convertView.setTag(holder_img);
				break;

			default:
				break;
			}

		}
		// Runs for new and recycled rows alike; the tag cast matches because the list view
		// recycles a row only into a position of the same view type.
		switch (type) {
		case VALUE_TEXT:
			holder_tv = (ViewHolderText) convertView.getTag();
			holder_tv.quick_text_reply.setText(msg.getValue());
			if (msg.ischecked){
				holder_tv.checked_view.setVisibility(View.VISIBLE);
			}else{
				holder_tv.checked_view.setVisibility(View.INVISIBLE);
			}
			break;
		case VALUE_IMAGE:
			holder_img = (ViewHolderImage) convertView.getTag();
			Bitmap bm = BitmapCommon.getScanImage8888(msg.getValue(), 4f);
			if (null != bm && !bm.isRecycled()) {
				Bitmap rebm = resizeBitmapByCenterCrop(bm, width / 2, 75);
				// If the crop produced a new bitmap, the loaded one is no longer needed and is
				// freed; if it returned bm itself, bm has to stay alive for display.
				if (rebm != bm) {
					bm.recycle();
				}
				if (null != rebm && !rebm.isRecycled()) {
					holder_img.quick_img_reply.setImageBitmap(rebm);
				}
			} else {
				// A null or recycled load shows null_bg and a toast asking the user to delete the
				// entry and add it again.
				holder_img.quick_img_reply.setImageResource(R.drawable.null_bg);
				Toast.makeText(mcontext, "添加图片失败，请删除本项后重新添加！",
						Toast.LENGTH_SHORT).show();
			}
			if (msg.ischecked){
				holder_img.checked_view.setVisibility(View.VISIBLE);
			}else{
				holder_img.checked_view.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	/*
	 * 
	 * 如果要在ListView中使用自定义的布局就必须复寫這個方法，告訴ListView每一行的ItemViewType是什麼。否則
	 * 被判定為同一種的話可能只會向下兼容的ItemView。
	 */
	@Override
	public int getItemViewType(int position) {
		// Returns the stored type as is, so every entry's type has to be VALUE_TEXT or VALUE_IMAGE
		// to fit the two types reported by getViewTypeCount.
		QuickReplyInfo msg = myList.get(position);
		int type = msg.getType();
		return type;
	}

	/*
	 * 告訴ListView有幾種的ItemViewType
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Crops src around its center to the destWidth:destHeight aspect. It does not scale, and it
	 * recycles src unless src itself is returned. Returns null for a null src or a zero target side.
	 */
	private Bitmap resizeBitmapByCenterCrop(Bitmap src, int destWidth,
			int destHeight) {
		if (null == src || 0 == destWidth || 0 == destHeight) {
			return null;
		} else {
			Bitmap dst = null;

			int w = src.getWidth();
			int h = src.getHeight();
			int x = destWidth;
			int y = destHeight;
			// temp > 0 means the source is wider than the target aspect, so the width is cut;
			// otherwise the height is. With a target of 540:75, a 1000x100 source gives temp 21000
			// and keeps a 720x100 strip from x=140, while a 400x300 source gives temp -132000 and
			// keeps a 400x55 strip from y=122.
			int temp = y * w - h * x;
			if (temp > 0) {
				int w1 = h * x / y;
				dst = Bitmap.createBitmap(src, (w - w1) / 2, 0, w1, h);
				src.recycle();
			} else {
				int h1 = y * w / x;
				dst = Bitmap.createBitmap(src, 0, (h - h1) / 2, w, h1);
				if (dst != src) {
					src.recycle();
				}
			}
			return dst;
		}
	}

	class ViewHolderImage {
		private ImageView quick_img_reply;
		private ImageView checked_view;
	}

	class ViewHolderText {
		private TextView quick_text_reply;
		private ImageView checked_view;
	}

}
