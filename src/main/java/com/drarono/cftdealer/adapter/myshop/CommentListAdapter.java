/*
 * Turns a list of customer comment records into rows showing a date, user name, order type,
 * handler, a star rating with a satisfaction label, and an avatar. A row's date is shown only when
 * it differs from the date of the record just before it, so consecutive comments with the same
 * date appear under one date. A null, empty or literal "null" value falls back to "--", either as
 * text or as a hint. setDataSet swaps in a new list and refreshes the rows. clear drops the
 * references and empties the current list.
 */
package com.drarono.cftdealer.adapter.myshop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.engine.data.CommentInfo;
import com.engine.data.PUResourceList;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.utils.Utils;
import com.drarono.utils.circleImageView.CircleImageView;

import java.util.List;

public class CommentListAdapter extends CleanBaseAdapter {
	/** context对象 */
	private Context mContext;
	/** LayoutInflater对象 */
	private LayoutInflater mInflater;
	/** 数据自带 */
	private List<CommentInfo> mData;
	
	/**
	 * Reassigned on every getView call to compare this row's date with the previous record's date.
	 */
	private String current_time = "";
	private String last_time = "";

	/** 构造函数,用来初始化基本参数 */
	public CommentListAdapter(Context ctx, List<CommentInfo> list) {
		super();
		this.mContext = ctx;
		this.mInflater = LayoutInflater.from(ctx);
		this.mData = list;
	}
	
	@Override
	public void clear() {
		mInflater = null;
		if (mData != null) {
			mData.clear();
			mData = null;
		}
		mContext = null;
	}

	/** 替换数据集 */
	public void setDataSet(List<CommentInfo> list) {
		this.mData = list;
		this.notifyDataSetChanged();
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentInfo info = mData.get(position);
		ViewHolder holder;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.pingjia_list_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.order_type = (TextView) convertView
					.findViewById(R.id.order_type);
			holder.processer = (TextView) convertView
					.findViewById(R.id.processer);
			holder.manyidu = (TextView) convertView.findViewById(R.id.manyidu);
			holder.headImg = (CircleImageView) convertView
					.findViewById(R.id.im_head);
			holder.ratingbar = (RatingBar) convertView
					.findViewById(R.id.rating_pingjia);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (null != info) {
			// 显示日期信息
			String s = info.ShowTime;
			// setText("") clears text left over from a recycled row; the "--" hint appears only
			// while the text is empty.
			if (null != s && !"".equals(s) && !"null".equals(s)) {
				holder.time.setText(s);
			} else {
				holder.time.setText("");
				holder.time.setHint("--");
			}
			Log.d("position: " + position, "<" + info.ShowTime + "> : <"
					+ current_time + ">");
			// The previous date is read from the data list rather than from the last bound view,
			// so the result does not depend on the order in which rows are bound while scrolling;
			// the first row compares against an empty string.
			if (position >= 1) {
				last_time = mData.get(position - 1).ShowTime;
			} else {
				last_time = "";
			}
			current_time = info.ShowTime;
			// 与上一条日期相同时隐藏日期
			if (current_time == null || !current_time.equals(last_time)) {
				holder.time.setVisibility(View.VISIBLE);
			} else {
				holder.time.setVisibility(View.GONE);
			}
			// 用户名
			s = info.UserName;
			if (null != s && !"".equals(s) && !"null".equals(s)) {
				holder.user_name.setText(s);
			} else {
				holder.user_name.setText("");
				holder.user_name.setHint("--");
			}
			// 订单类型
			s = info.OrderTypeName;
			if (null != s && !"".equals(s) && !"null".equals(s)) {
				holder.order_type.setText(s);
			} else {
				holder.order_type.setText("--");
			}
			// 处理人设置
			s = info.DealerUserName;
			if (null != s && !"".equals(s) && !"null".equals(s)) {
				holder.processer.setText("处理人: " + s);
			} else {
				holder.processer.setText("处理人: --");
			}
			// 用户平均评价
			holder.ratingbar.setNumStars(info.AvgAppraise.intValue());
			holder.ratingbar.setRating(info.AvgAppraise.intValue());
			// 用户评价等级
			if (info.AvgAppraise < 2) {
				holder.manyidu.setTextColor(mContext.getResources().getColor(
						R.color.shop_pingjia_text_red));
			} else {
				holder.manyidu.setTextColor(mContext.getResources().getColor(
						R.color.cusdomdialog_title_black));
			}
			s = info.LevelName;
			if (null != s && !"".equals(s) && !"null".equals(s)) {
				holder.manyidu.setText(s);
			} else {
				holder.manyidu.setText("");
				holder.manyidu.setHint("--");
			}
			// 设置头像
			if (info.UserImgUrl != null && info.UserImgUrl.startsWith("http")) {
				PUResourceList.setImageStatic(mContext, holder.headImg,
						R.drawable.custom_default_face, info.UserImgUrl,
						Utils.dp2px(mContext, 96), Utils.dp2px(mContext, 96),
						false);
			} else {
				holder.headImg.setImageResource(R.drawable.custom_default_face);
			}
		}

		return convertView;
	}

	/** ViewHolder用户辅助convertView的加速 */
	class ViewHolder {
		public TextView time;
		public TextView user_name;
		public TextView order_type;
		public TextView processer;
		public TextView manyidu;
		public ImageView headImg;
		public RatingBar ratingbar;
	}

}
