/*
 * Wraps a child view between a hidden header row and a hidden footer row, and turns vertical drags
 * on it into pull-down or pull-up refreshes. onInterceptTouchEvent watches for a drag past the
 * touch slop while the child reports it is at its top or bottom, and takes the gesture over
 * through startPull. onTouchEvent then updates the row text as the pull grows. On release it
 * either calls startRefresh, which notifies the OnRefreshListener2, or hides the rows again.
 * mState is shared by all of these steps, and only onRefreshComplete brings it back from
 * REFRESHING to RESET.
 */
package com.drarono.cftdealer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：顶部提示行、可刷新的视图、底部提示行自上而下排列。
 * 视图到顶时下拉、到底时上拉，拉过一行提示的高度后松手即开始刷新，
 * 并通知 OnRefreshListener2；调用方收到数据后调用 onRefreshComplete 收起提示。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 只能下拉刷新 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	/** 只能上拉加载 */
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
	/** 上拉、下拉均可 */
	public static final int MODE_BOTH = 0x3;

	/**
	 * 单一刷新回调
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 下拉（刷新）和上拉（加载更多）分开的回调
	 */
	public interface OnRefreshListener2 {
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	/**
	 * RESET is idle, PULL_DOWN and PULL_UP last from startPull until release or cancel, and
	 * REFRESHING lasts from release until onRefreshComplete.
	 */
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL_DOWN = 1;
	private static final int STATE_PULL_UP = 2;
	private static final int STATE_REFRESHING = 3;

	private T mRefreshableView;
	private LinearLayout mHeaderLayout;
	private TextView mHeaderText;
	private LinearLayout mFooterLayout;
	private TextView mFooterText;

	private int mMode = MODE_PULL_DOWN_TO_REFRESH;
	private int mState = STATE_RESET;
	private int mTouchSlop;
	/**
	 * Y of the last ACTION_DOWN; every pull distance is measured from it. For example, with a 16
	 * px slop and mDownY 100, a move to 120 gives vDy 20, so a pull down starts and already counts
	 * 20 px.
	 */
	private float mDownY;
	private float mPullDistance;
	private OnRefreshListener2 mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = createTipRow(context);
		// createTipRow adds the ProgressBar first and the TextView second, so child 1 is the text
		// and child 0 is the spinner toggled by startPull and startRefresh.
		mHeaderText = (TextView) mHeaderLayout.getChildAt(1);
		mFooterLayout = createTipRow(context);
		mFooterText = (TextView) mFooterLayout.getChildAt(1);
		mRefreshableView = createRefreshableView(context);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the child whatever height the two rows leave, so showing a
		// row shrinks the child by that row's height.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private LinearLayout createTipRow(Context context) {
		LinearLayout vRow = new LinearLayout(context);
		vRow.setOrientation(HORIZONTAL);
		vRow.setGravity(Gravity.CENTER);
		// 10 dp in pixels, used for the row's vertical padding and the gap before the text;
		// density 2 gives 20 px.
		int vPadding = (int) (10 * context.getResources().getDisplayMetrics().density);
		vRow.setPadding(0, vPadding, 0, vPadding);
		ProgressBar vProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		vRow.addView(vProgress);
		TextView vText = new TextView(context);
		vText.setPadding(vPadding, 0, 0, 0);
		vRow.addView(vText);
		vRow.setVisibility(View.GONE);
		return vRow;
	}

	/** 创建被包裹的可刷新视图 */
	protected abstract T createRefreshableView(Context context);

	/** 可刷新视图已显示到最顶部 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新视图已显示到最底部 */
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * @param inMode MODE_PULL_DOWN_TO_REFRESH、MODE_PULL_UP_TO_REFRESH 或 MODE_BOTH
	 */
	public void setMode(int inMode) {
		// Both touch handlers test the value as a bit set with &; MODE_BOTH (0x3) holds the down
		// bit 0x1 and the up bit 0x2.
		mMode = inMode;
	}

	public void setOnRefreshListener(OnRefreshListener2 inListener) {
		mOnRefreshListener2 = inListener;
	}

	/**
	 * 刷新结束：收起提示行，可以再次拉动。
	 */
	public void onRefreshComplete() {
		mState = STATE_RESET;
		mHeaderLayout.setVisibility(View.GONE);
		mFooterLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing the child keeps every event, so it scrolls normally.
		if (mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mState = STATE_RESET;
			break;
		case MotionEvent.ACTION_MOVE:
			float vDy = ev.getY() - mDownY;
			if (vDy > mTouchSlop && (mMode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown()) {
				startPull(STATE_PULL_DOWN);
				// Returning true takes the rest of the gesture from the child; the following moves
				// arrive in onTouchEvent.
				return true;
			}
			if (-vDy > mTouchSlop && (mMode & MODE_PULL_UP_TO_REFRESH) != 0 && isReadyForPullUp()) {
				startPull(STATE_PULL_UP);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 空列表隐藏后，按下直接落在本容器上
			mDownY = event.getY();
			// Returning false while refreshing means no further events of this gesture reach this
			// view.
			return mState != STATE_REFRESHING;
		case MotionEvent.ACTION_MOVE:
			// Covers gestures that reached onTouchEvent without onInterceptTouchEvent having
			// started a pull.
			if (mState == STATE_RESET) {
				float vDy = event.getY() - mDownY;
				if (vDy > mTouchSlop && (mMode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown()) {
					startPull(STATE_PULL_DOWN);
				} else if (-vDy > mTouchSlop && (mMode & MODE_PULL_UP_TO_REFRESH) != 0 && isReadyForPullUp()) {
					startPull(STATE_PULL_UP);
				}
			}
			if (mState == STATE_PULL_DOWN || mState == STATE_PULL_UP) {
				mPullDistance = Math.abs(event.getY() - mDownY);
				// At density 3 the floor from tipHeight is 144 px, so a 150 px pull shows the
				// release text and a 100 px pull shows the pull text.
				boolean vEnough = mPullDistance >= tipHeight();
				if (mState == STATE_PULL_DOWN) {
					mHeaderText.setText(vEnough ? "松开刷新" : "下拉刷新");
				} else {
					mFooterText.setText(vEnough ? "松开加载更多" : "上拉加载更多");
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mState == STATE_PULL_DOWN || mState == STATE_PULL_UP) {
				mPullDistance = Math.abs(event.getY() - mDownY);
				if (mPullDistance >= tipHeight()) {
					// mState is still PULL_DOWN or PULL_UP here, which tells startRefresh which
					// row and which listener method to use.
					startRefresh(mState);
				} else {
					// A short pull takes the same path as a finished refresh: it hides both rows
					// and resets the state.
					onRefreshComplete();
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mState == STATE_PULL_DOWN || mState == STATE_PULL_UP) {
				onRefreshComplete();
			}
			return true;
		default:
			return true;
		}
	}

	private void startPull(int inState) {
		mState = inState;
		mPullDistance = 0;
		if (inState == STATE_PULL_DOWN) {
			mHeaderText.setText("下拉刷新");
			// The spinner stays hidden until a release starts the refresh.
			mHeaderLayout.getChildAt(0).setVisibility(View.GONE);
			mHeaderLayout.setVisibility(View.VISIBLE);
		} else {
			mFooterText.setText("上拉加载更多");
			mFooterLayout.getChildAt(0).setVisibility(View.GONE);
			mFooterLayout.setVisibility(View.VISIBLE);
		}
	}

	private void startRefresh(int inPullState) {
		mState = STATE_REFRESHING;
		if (inPullState == STATE_PULL_DOWN) {
			mHeaderText.setText("正在刷新...");
			mHeaderLayout.getChildAt(0).setVisibility(View.VISIBLE);
		} else {
			mFooterText.setText("正在加载...");
			mFooterLayout.getChildAt(0).setVisibility(View.VISIBLE);
		}
		// Without a listener the state stays REFRESHING until onRefreshComplete is called, so no
		// new pull can begin.
		if (mOnRefreshListener2 != null) {
			if (inPullState == STATE_PULL_DOWN) {
				mOnRefreshListener2.onPullDownToRefresh();
			} else {
				mOnRefreshListener2.onPullUpToRefresh();
			}
		}
	}

	/** 拉过这个距离松手才刷新：一行提示的高度，至少 48dp */
	private float tipHeight() {
		float vMin = 48 * getResources().getDisplayMetrics().density;
		// Both directions use the header row's measured height; before the header has been laid
		// out that height is 0, so the 48 dp floor applies.
		return Math.max(vMin, mHeaderLayout.getHeight());
	}
}
