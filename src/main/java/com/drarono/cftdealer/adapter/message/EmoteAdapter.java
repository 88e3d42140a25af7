/*
 * Binds one page of FaceText entries to image cells. getView looks up each entry's text in the
 * application-wide face map and shows the resource found there. clear() empties and drops the list
 * it was given, after which the adapter cannot supply cells.
 */
package com.drarono.cftdealer.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarono.cftdealer.CftApplication;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.utils.FaceText;

import java.util.List;
import java.util.Map;

/**
 * 表情面板一页的网格：每格显示表情名对应的表情图（删除键也在其中）
 */
public class EmoteAdapter extends CleanBaseAdapter {
	private LayoutInflater mInflater;
	private List<FaceText> mDatas;

	public EmoteAdapter(Context context, List<FaceText> datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	@Override
	public void clear() {
		mInflater = null;
		// The list is emptied in place, so the caller's list is emptied as well.
		if (mDatas != null) {
			mDatas.clear();
			mDatas = null;
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The item layout's root must be the ImageView itself, because the cast below relies
			// on it.
			convertView = mInflater.inflate(R.layout.emote_grid_item, null);
		}
		ImageView vImage = (ImageView) convertView;
		Map<String, Integer> vFaceMap = CftApplication.getInstance().getFaceMap();
		// A missing map or an unknown name gives no resource. The image is then cleared so a
		// reused cell doesn't keep an old face.
		Integer vResId = vFaceMap == null ? null : vFaceMap.get(mDatas.get(position).text);
		if (vResId != null) {
			vImage.setImageResource(vResId);
		} else {
			vImage.setImageDrawable(null);
		}
		return convertView;
	}
}
