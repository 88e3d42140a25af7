package com.drarono.cftdealer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.cftdealer.CftApplication;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.model.Person;
import com.drarono.utils.AppLog;
import com.drarono.utils.BadgeView;
import com.drarono.utils.BitmapCommon;
import com.drarono.utils.L;
import com.drarono.utils.TimeUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

/**
 * 找人的Listview的adapter
 * 
 */
public class PersonAdapter extends BaseAdapter {

	private Context mContext;
	private List<Person> mData;
	private LayoutInflater mInflater;
	private ListView mListView;
	private CftApplication cftApp;
	private BadgeView mBadge;
	public FinalBitmap bitmapManager;

	/**
	 * The list is kept by reference, so remove changes the caller's list.
	 */
	public PersonAdapter(Context context, List<Person> data, ListView lv) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mData = data;
		this.mListView = lv;
		
		bitmapManager = BaseActivity.getInstance().getBitmapManager();
		
		bitmapManager.configLoadfailImage(R.drawable.user_default_face);
		bitmapManager.configLoadingImage(R.drawable.user_default_face);
		cftApp = (CftApplication) CftApplication.getInstance();
		
	}

	public void setDataSet(List<Person> message) {
		this.mData = message;
		notifyDataSetChanged();
	}
	
	/**
	 * Only the upper bound is guarded. A negative index throws.
	 */
	public void remove(int index){
		if(index < mData.size()){
			mData.remove(index);
			notifyDataSetChanged();
		}
	}
	public void remove(Person person){
		if(mData.contains(person)){
			mData.remove(person);
			notifyDataSetChanged();
		}
	}
	
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Person item = mData.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
				convertView = mInflater.inflate(R.layout.notice_list_item, null);
				AppLog.d("cxd person adapter",position+"");

			holder = new ViewHolder();
			
			holder.nickTV = (TextView) convertView.findViewById(R.id.notice_list_item_name);
			holder.msgTV = (TextView) convertView.findViewById(R.id.notice_list_item_msg);
			holder.statusTV = (TextView) convertView.findViewById(R.id.call_status);
			holder.timeTV = (TextView) convertView.findViewById(R.id.notice_list_item_time);
			holder.headIV = (ImageView) convertView.findViewById(R.id.icon);
			holder.rediconTV = (ImageView) convertView.findViewById(R.id.red_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nickTV.setText(item.getNick());
		// getMsgType must not be null or this throws. A type outside T, P, S, M, V and N leaves
		// msgTV unchanged, so a recycled row keeps the previous row's message.
		if (item.getMsgType().equals("T")) {
			holder.msgTV.setText(convertNormalStringToSpannableString(item.getMsgContent() == null ? "" : item.getMsgContent()), TextView.BufferType.SPANNABLE);
		}
		if (item.getMsgType().equals("P")) {
			holder.msgTV.setText("[图片]");
		}
		if (item.getMsgType().equals("S")) {
			holder.msgTV.setText("[语音]");
		}
		if (item.getMsgType().equals("M")) {
			holder.msgTV.setText("[位置]");
		}
		if (item.getMsgType().equals("V")) {
			holder.msgTV.setText("[视频]");
		}
		if (item.getMsgType().equals("N")) {
			holder.msgTV.setText("[图文]");
		}
		String sendtime = TimeUtil.chatDayTime(item.getSendTime());
		holder.timeTV.setText(sendtime);
		
		
		// Only URLs starting with "http" are loaded. Otherwise the custom default face is set so a
		// recycled row is reset.
		if (item.getPicUrl() != null && item.getPicUrl().startsWith("http")) {
			bitmapManager.display(holder.headIV, item.getPicUrl(), R.drawable.custom_default_face, R.drawable.custom_default_face, null);
		} else {
			holder.headIV.setImageResource(R.drawable.custom_default_face);
		}
		// 判断 状态已结束 和 红点显示。
		if (item.getStatus() == 1) {
			// 变为灰白色
			Bitmap image = ((BitmapDrawable) holder.headIV.getDrawable()).getBitmap();
			// Converts the bitmap the view holds right after the display call above. The cast
			// throws ClassCastException if that drawable is not a BitmapDrawable.
			holder.headIV.setImageBitmap(BitmapCommon.convertToBlackWhite(image));
			holder.statusTV.setVisibility(View.VISIBLE);
			holder.statusTV.setText("已结束");
			holder.statusTV.setTextColor(Color.parseColor("#ff666666"));
			// A finished conversation never shows the red dot, whatever its read state.
			holder.rediconTV.setVisibility(View.INVISIBLE);
		} else {
			holder.statusTV.setVisibility(View.VISIBLE);
			holder.statusTV.setText("对话中");

			holder.statusTV.setTextColor(Color.parseColor("#FF009944"));

			// getIsRead must not be null. 0 means unread and shows the red dot.
			if (item.getIsRead().intValue() == 0) {
				holder.rediconTV.setVisibility(View.VISIBLE);
			} else {
				holder.rediconTV.setVisibility(View.INVISIBLE);
			}
		}


		
		
		return convertView;
	}

	// 普通的字符串(非含有emoji表情)转换成SpannableString对象,SpannableString为继承Spannale的字符序列
	// 且为不可变对象...
	private CharSequence convertNormalStringToSpannableString(String hackTxt) {
		// QQ face codes are replaced first so the bracket pattern below can match the result.
		if (cftApp.isQqFace(hackTxt)) {
			cftApp.getFaceKeyMap();
			cftApp.getFaceValueMap();
			hackTxt = cftApp.replaceQqFace(hackTxt);
		}

		// Text that both starts with "[" and ends with "]" gets a trailing space, e.g. "[abc]"
		// becomes "[abc] ".
		if (hackTxt.startsWith("[") && hackTxt.endsWith("]")) {
			hackTxt = hackTxt + " ";
		}

		SpannableString value = SpannableString.valueOf(hackTxt);

		Matcher localMatcher = EMOTION_URL.matcher(value);

		while (localMatcher.find()) {
			String str2 = localMatcher.group(0);

			int k = localMatcher.start();

			int m = localMatcher.end();
			// Only matches shorter than 8 characters, brackets included, are looked up. "[微笑]" has
			// length 4 and is tried, while "[abcdefg]" has length 9 and is skipped.
			if (m - k < 8) {
				if (CftApplication.getInstance().getFaceMap().containsKey(str2)) {
					int face = CftApplication.getInstance().getFaceMap().get(str2);
					Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), face);
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWdith = bitmap.getWidth();
						// Every face is scaled toward 32 by 32 pixels, e.g. a 64 by 64 resource
						// gets factor 0.5 on both axes.
						int newHeight = 32;
						int newWidth = 32;
						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWdith;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(heightScale, widthScale);
						L.d("hxh", "newWidth   " + rawWdith + " bitmap.getx " + bitmap.getWidth());
						// 对图片进行合成操作
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWdith, rawHeigh, matrix, true);

						ImageSpan localImageSpan = new ImageSpan(this.mContext, newBitmap, ImageSpan.ALIGN_BASELINE);
						// The span covers exactly the matched bracket code, and text typed at
						// either edge is not absorbed into it.
						value.setSpan(localImageSpan, k, m, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					}

				}

			}
		}
		return value;
	}

	/**
	 * Non-greedy with no whitespace allowed inside, so "[a][b]" gives two matches and "[a b]"
	 * none.
	 */
	public static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");

	static class ViewHolder {
		TextView nickTV;
		TextView msgTV;
		TextView statusTV;
		TextView timeTV;
		ImageView headIV;
		ImageView rediconTV;
	}
}
