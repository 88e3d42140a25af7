/*
 * Fills ranking rows for a list of UserListInfo employees. Each getView call copies the row's
 * fields into adapter fields, reuses or inflates fragment_employee_cell, and writes the rank,
 * avatar, name, counts and score into the cached holder. The type given to the constructor
 * decides, once per inflated row, which count columns show. The row's position picks the rank
 * badge background.
 */
package com.drarono.cftdealer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.model.UserListInfo;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("NewApi")
public class EmployeeListAdapter extends BaseAdapter {
	public static final int VALUE_TEXT = 0;
	private List<UserListInfo> myList;
	/**
	 * Reassigned from the row's tag on every getView call, so it only ever refers to the row
	 * currently being bound.
	 */
	private ViewHolderText holder_tv = null;
	private LayoutInflater mInflater;// 动态布局映射
	private Context mcontext;
	public static final String KEY = "key";
	public static final String VALUE = "value";
	public FinalBitmap bitmapManager;
	private String imageUrl, empName;// 图像地址，员工姓名
	private double score;// 得分
	private int rankNum, custNum, yxNum, jyNum, xbNum, cjNum;// 序号,客户数量，意向，基本，休班，成交
	/**
	 * A value of 2 shows only the deal column, and 1 shows the intent, basic and off-shift
	 * columns. Any other value leaves the columns as the layout inflates them.
	 */
	private int DataType; // 数据类型，决定显示哪些数量列

	public EmployeeListAdapter(Context context, List<UserListInfo> myList,
			int type) { // 构造函数
		setDataSet(myList);
		mcontext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DataType = type;
		// 图像加载机
		bitmapManager = BaseActivity.getInstance().getBitmapManager();
		bitmapManager.configLoadfailImage(R.drawable.user_default_face);
		bitmapManager.configLoadingImage(R.drawable.user_default_face);

	}

	/**
	 * Only replaces the list reference and does not call notifyDataSetChanged, so the caller must
	 * do that for the view to redraw.
	 */
	public void setDataSet(List<UserListInfo> myList) { // 赋值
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// These fields hold values for the current row only and are overwritten on the next call,
		// so nothing carries over between rows.
		rankNum = myList.get(position).Order; // 序号
		imageUrl = myList.get(position).HeadPic;// 头像地址
		empName = myList.get(position).NickName;// 员工名字
		custNum = myList.get(position).AdviserNum; // 员工名下客户总数
		yxNum = myList.get(position).YWNum;// 员工名下意向客户
		jyNum = myList.get(position).JNum; // 员工名下基本客户
		xbNum = myList.get(position).XNum; // 员工名下休班
		cjNum = myList.get(position).CJNum; // 员工名下成交
		score = myList.get(position).Appraise; // 积分系统

		if (convertView == null) {
			holder_tv = new ViewHolderText();
			convertView = this.mInflater.inflate(R.layout.fragment_employee_cell, null);
			holder_tv.rank_num = (TextView) convertView.findViewById(R.id.rank_num);// 排名

			holder_tv.rank_icon = (LinearLayout) convertView
					.findViewById(R.id.rank_icon);// 排名
			holder_tv.userImage = (ImageView) convertView
					.findViewById(R.id.userImage);// 头像
			holder_tv.emp_name = (TextView) convertView
					.findViewById(R.id.tv_emp_name);// 名字
			holder_tv.cust_num = (TextView) convertView
					.findViewById(R.id.tv_cust_num);// 客户总数
			holder_tv.yx_num = (TextView) convertView
					.findViewById(R.id.tv_yx_num);// 意向客户
			holder_tv.jy_num = (TextView) convertView
					.findViewById(R.id.tv_jy_num);// 基本客户
			holder_tv.xb_num = (TextView) convertView
					.findViewById(R.id.tv_xb_num);// 休班客户
			holder_tv.cj_num = (TextView) convertView
					.findViewById(R.id.tv_cj_num);// 成交客户
			holder_tv.score = (TextView) convertView
					.findViewById(R.id.tv_score);// 评分

			// ##根据数据类型判断是否显示各类
			if (2 == DataType) { // 只显示成交
				holder_tv.yx_num.setVisibility(View.GONE);
				holder_tv.jy_num.setVisibility(View.GONE);
				holder_tv.xb_num.setVisibility(View.GONE);
				holder_tv.cj_num.setVisibility(View.VISIBLE);
			} else if (1 == DataType) { // 显示意向、基本、休班
				holder_tv.yx_num.setVisibility(View.VISIBLE);
				holder_tv.jy_num.setVisibility(View.VISIBLE);
				holder_tv.xb_num.setVisibility(View.VISIBLE);
				holder_tv.cj_num.setVisibility(View.GONE);
			}

			convertView.setTag(holder_tv);
		}

		holder_tv = (ViewHolderText) convertView.getTag();
		// The avatar is loaded from HeadPic as given; while it loads or if it fails, the manager
		// shows user_default_face as configured in the constructor.
		bitmapManager.display(holder_tv.userImage, imageUrl);
		holder_tv.rank_num.setText(""+rankNum);
		holder_tv.emp_name.setText(empName);

		// Zero becomes two dashes and anything else its decimal text, so a count of 12 shows 12
		// and a count of 0 shows --.
		holder_tv.cust_num.setText((custNum == 0) ? "--" : "" + custNum); // 客户总数
		holder_tv.yx_num.setText((yxNum == 0) ? "--" : "" + yxNum); // 意向客户
		holder_tv.jy_num.setText((jyNum == 0) ? "--" : "" + jyNum); // 基本客户
		holder_tv.xb_num.setText((xbNum == 0) ? "--" : "" + xbNum); // 休班
		holder_tv.cj_num.setText((cjNum == 0) ? "--" : "" + cjNum); // 成交
		// Score is a double, so string concatenation keeps the fraction: 4.5 shows as 4.5 and 5
		// shows as 5.0.
		holder_tv.score.setText((score == 0) ? "--" : "" + score); // 分数

		// ##设置颜色
		if (position < 3) {// 前三名橙色
			holder_tv.rank_icon.setBackground(mcontext.getResources()
					.getDrawable(R.drawable.chengsepaim));
		} else // 其余绿色
			holder_tv.rank_icon.setBackground(mcontext.getResources()
					.getDrawable(R.drawable.lvsepaim));

		return convertView;
	}

	class ViewHolderText {
		private LinearLayout rank_icon; // 排名图标颜色
		private TextView rank_num; // 名次
		private ImageView userImage; // 图像
		private TextView emp_name; // 员工姓名
		private TextView cust_num; // 客户数量
		private TextView yx_num; // 意向
		private TextView jy_num; // 基本
		private TextView xb_num; // 休班
		private TextView cj_num; // 成交
		private TextView score; // 评分

	}

}
