/*
 * A ListView with a loading row built in code above the items and another below them. Each tip
 * sits inside its own LinearLayout holder, and the holder is what is added as the header or
 * footer. Callers show or hide the public tip views by their visibility, which leaves the list's
 * header and footer in place.
 */
package com.drarono.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 聊天消息列表：顶部和底部各有一行“正在加载...”提示。
 * 调用方在滚到顶/底时自己加载更早/更新的消息，并显示、隐藏 mHeaderView / mFooterView。
 * 两行一开始都隐藏；隐藏时不占高度。
 */
public class MsgListView extends ListView {

	/** 顶部加载提示 */
	public View mHeaderView;
	/** 底部加载提示 */
	public View mFooterView;

	public MsgListView(Context context) {
		super(context);
		initTips(context);
	}

	public MsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTips(context);
	}

	private void initTips(Context context) {
		// The holder stays attached for the list's lifetime. A holder whose tip is GONE wraps to
		// zero height.
		LinearLayout vHeaderHolder = new LinearLayout(context);
		mHeaderView = createTip(context);
		vHeaderHolder.addView(mHeaderView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Added as not selectable with null data, so the row cannot be picked. Headers still count
		// in list positions, so item positions reported by the list are one higher than adapter
		// indices.
		addHeaderView(vHeaderHolder, null, false);

		LinearLayout vFooterHolder = new LinearLayout(context);
		mFooterView = createTip(context);
		vFooterHolder.addView(mFooterView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(vFooterHolder, null, false);
	}

	private View createTip(Context context) {
		// 8 dp in pixels, truncated: density 1.5 gives 12.
		int vPadding = (int) (8 * context.getResources().getDisplayMetrics().density);
		LinearLayout vTip = new LinearLayout(context);
		vTip.setOrientation(LinearLayout.HORIZONTAL);
		vTip.setGravity(Gravity.CENTER);
		vTip.setPadding(0, vPadding, 0, vPadding);
		vTip.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView vText = new TextView(context);
		vText.setPadding(vPadding, 0, 0, 0);
		vText.setText("正在加载...");
		vTip.addView(vText);
		vTip.setVisibility(View.GONE);
		return vTip;
	}
}
