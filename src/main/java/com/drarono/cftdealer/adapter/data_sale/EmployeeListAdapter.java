/*
 * Binds a list of UserListInfo records to the rows of a ranking list. For each row, getView copies
 * the record's values into the adapter's fields and then writes them into a cached ViewHolderText,
 * showing "--" for zero values. The DataType given to the constructor decides which count columns
 * are visible. clear() drops every reference, after which the adapter must not be asked for rows
 * because myList is null.
 */
package com.drarono.cftdealer.adapter.data_sale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.data.PUResourceList;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.model.UserListInfo;
import com.drarono.utils.Utils;

import java.util.List;

@SuppressLint("NewApi")
public class EmployeeListAdapter extends CleanBaseAdapter {

	public static final String KEY = "key";

	public static final String VALUE = "value";

	public static final int VALUE_TEXT = 0;
	private LayoutInflater mInflater;
	private List<UserListInfo> myList;
	/**
	 * Holds the row bound most recently; every getView call overwrites it, so it carries no state
	 * from one row to the next.
	 */
	private ViewHolderText holder_tv = null;
	private Context mcontext;

	/**
	 * Scratch copies of the current record's fields, refilled at the top of every getView call
	 * before any view is touched.
	 */
	private int rankNum;// 排行
	private String imageUrl;// 头像
	private String empName;// 员工昵称
	private int custNum;// 客户数
	private int yxNum;// 意向数
	private int jyNum;// 交易数
	private int xbNum;// 续保
	private int cjNum;// 咨询
	private double score;// 评分
	/**
	 * Fixed at construction: 2 shows only cj_num, 1 shows yx_num, jy_num and xb_num and hides
	 * cj_num, and any other value leaves the layout's own visibility.
	 */
	private int DataType;

	/**
	 * 初始化 销售数据的 数据源
	 * 
	 * @param context
	 * @param list_respon
	 * @param DataType
	 */
	public EmployeeListAdapter(Context context, List<UserListInfo> list_respon, int DataType) {
		// The list is stored by reference, so clear() later empties the caller's list as well.
		setDataSet(list_respon);
		mcontext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.DataType = DataType;
	}

	@Override
	public void clear() {
		// Empties and releases the list, the inflater and the context; getCount and getView would
		// then fail on the null list.
		mInflater = null;
		holder_tv = null;
		if (myList != null) {
			myList.clear();
			myList = null;
		}
		mcontext = null;

	}

	public void setDataSet(List<UserListInfo> list_data) {
		myList = list_data;
	}

	public int getCount() {
		return myList.size();
	}

	public Object getItem(int position) {
		return myList.get(position);
	}

	public long getItemId(int position) {
		// The row id is just the position, so ids follow list order rather than the records.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		rankNum = myList.get(position).Order;
		imageUrl = myList.get(position).HeadPic;
		empName = myList.get(position).NickName;
		custNum = myList.get(position).AdviserNum;
		yxNum = myList.get(position).YWNum;
		jyNum = myList.get(position).JNum;
		xbNum = myList.get(position).XNum;
		cjNum = myList.get(position).CJNum;
		score = myList.get(position).Appraise;

		// Child views are looked up only when a new cell is inflated; recycled cells reuse the
		// holder stored in their tag.
		if (convertView == null) {
			holder_tv = new ViewHolderText();
			convertView = mInflater.inflate(R.layout.fragment_employee_cell, null);

			holder_tv.rank_num = (TextView) convertView.findViewById(R.id.rank_num);
			holder_tv.rank_icon = (LinearLayout) convertView.findViewById(R.id.rank_icon);
			holder_tv.userImage = (ImageView) convertView.findViewById(R.id.userImage);// 头像
			holder_tv.emp_name = (TextView) convertView.findViewById(R.id.tv_emp_name);// 员工姓名
			holder_tv.cust_num = (TextView) convertView.findViewById(R.id.tv_cust_num);// 客户数
			holder_tv.yx_num = (TextView) convertView.findViewById(R.id.tv_yx_num);// 意向数
			holder_tv.jy_num = (TextView) convertView.findViewById(R.id.tv_jy_num);// 交易数
			holder_tv.xb_num = (TextView) convertView.findViewById(R.id.tv_xb_num);// 续保
			holder_tv.cj_num = (TextView) convertView.findViewById(R.id.tv_cj_num);// 咨询
			holder_tv.score = (TextView) convertView.findViewById(R.id.tv_score);// 评分
			// Visibility is set only on inflation, and recycled cells keep it, which stays
			// consistent because DataType never changes after construction.
			if (DataType == 2) {
				holder_tv.yx_num.setVisibility(View.GONE);
				holder_tv.jy_num.setVisibility(View.GONE);
				holder_tv.xb_num.setVisibility(View.GONE);
				holder_tv.cj_num.setVisibility(View.VISIBLE);
			} else if (DataType == 1) {
				holder_tv.yx_num.setVisibility(View.VISIBLE);
				holder_tv.jy_num.setVisibility(View.VISIBLE);
				holder_tv.xb_num.setVisibility(View.VISIBLE);
				holder_tv.cj_num.setVisibility(View.GONE);
			}
			convertView.setTag(holder_tv);
		}

		// Reads the holder back for new and recycled cells alike, so the binding below handles
		// both the same way.
		holder_tv = (ViewHolderText) convertView.getTag();

		PUResourceList.setImageStatic(mcontext, holder_tv.userImage, R.drawable.user_default_face, imageUrl, Utils.dp2px(mcontext, 80), Utils.dp2px(mcontext, 80), false);

		// Shows the record's Order rather than the position, so the rank number comes from the
		// data.
		holder_tv.rank_num.setText(rankNum + "");
		holder_tv.emp_name.setText(empName);
		// A zero count shows "--": custNum 0 displays "--" and custNum 12 displays "12".
		holder_tv.cust_num.setText(custNum == 0 ? "--" : custNum + "");
		holder_tv.yx_num.setText(yxNum == 0 ? "--" : yxNum + "");
		holder_tv.jy_num.setText(jyNum == 0 ? "--" : jyNum + "");
		holder_tv.xb_num.setText(xbNum == 0 ? "--" : xbNum + "");
		holder_tv.cj_num.setText(cjNum == 0 ? "--" : cjNum + "");
		// score is a double, so 0.0 gives "--" while 4.5 prints as "4.5".
		holder_tv.score.setText(score == 0 ? "--" : score + "");

		// Positions 0, 1 and 2 get one rank background and every later row gets the other; this
		// follows list position, not Order.
		if (position < 3) {
			holder_tv.rank_icon.setBackgroundResource(R.drawable.chengsepaim);
		} else {
			holder_tv.rank_icon.setBackgroundResource(R.drawable.lvsepaim);
		}

		return convertView;
	}

	/**
	 * Caches the cell's child views so that findViewById runs once per inflated cell.
	 */
	class ViewHolderText {
		private TextView rank_num;// 排行
		private LinearLayout rank_icon;
		private ImageView userImage;// 头像
		private TextView emp_name;// 员工姓名
		private TextView cust_num;// 客户数
		private TextView yx_num;// 意向数
		private TextView jy_num;// 交易数
		private TextView xb_num;// 续保
		private TextView cj_num;// 咨询
		private TextView score;// 评分

	}

}
