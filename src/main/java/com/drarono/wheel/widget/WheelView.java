/*
 * Draws a vertical picker whose adapter supplies the item count and each item's text. mCurrentItem
 * is drawn in the middle between two lines, with its neighbours above and below. While a finger
 * drags, the rows are shifted by mScrollOffset. Each time that offset passes half an item height,
 * the current item moves one step through setCurrentItem, which notifies the listeners in the
 * order they were added. On release the offset snaps back to zero. Cyclic mode wraps indices at
 * both ends; otherwise the wheel stops at the first and last item.
 */
package com.drarono.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.drarono.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖排显示当前项上下共 visibleItems 项，当前项在中间加深显示。
 * 上下拖动每过半项换一项，当前项改变时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

	private static final int COLOR_ITEM = 0xFF999999;
	private static final int COLOR_CURRENT = 0xFF333333;
	private static final int COLOR_LINE = 0xFFDDDDDD;

	/**
	 * May be null; itemsCount then reports zero, so drawing skips the text and touches are
	 * ignored.
	 */
	private WheelViewAdapter mAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems = 5;
	private boolean mCyclic = false;
	/**
	 * add does not check for duplicates, so a listener registered twice is called twice per
	 * change.
	 */
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint mTextPaint;
	private Paint mLinePaint;
	private int mItemHeight;
	/** 拖动中未满一项的偏移，向下为正 */
	private float mScrollOffset;
	private float mLastY;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// scaledDensity sets both the text size and the line width, so they follow the user's font
		// scale: at 2.0 the text is 36 px and one item is 72 px high.
		float vDensity = context.getResources().getDisplayMetrics().scaledDensity;
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(18 * vDensity);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint = new Paint();
		mLinePaint.setColor(COLOR_LINE);
		mLinePaint.setStrokeWidth(Math.max(1, vDensity));
		// Kept at least 1 so the half-item drag threshold in onTouchEvent is never zero.
		mItemHeight = Math.max(1, (int) (mTextPaint.getTextSize() * 2));
	}

	public void setViewAdapter(WheelViewAdapter inAdapter) {
		mAdapter = inAdapter;
		// A partial drag offset belongs to the old items, so it is cleared.
		mScrollOffset = 0;
		int vCount = itemsCount();
		// The current index is only pulled down to the last item when the new adapter is shorter.
		// This goes through setCurrentItem, so listeners hear of it. With an empty adapter the
		// index is left unchanged.
		if (vCount > 0 && mCurrentItem >= vCount) {
			setCurrentItem(vCount - 1);
		}
		requestLayout();
		invalidate();
	}

	/** 同时显示的项数 */
	public void setVisibleItems(int inCount) {
		mVisibleItems = inCount;
		requestLayout();
		invalidate();
	}

	/** 首尾相接 */
	public void setCyclic(boolean inCyclic) {
		mCyclic = inCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * 设当前项。越界时循环滚轮折回范围内，否则忽略；确有改变才通知监听。
	 */
	public void setCurrentItem(int inIndex) {
		int vCount = itemsCount();
		if (vCount == 0) {
			return;
		}
		if (inIndex < 0 || inIndex >= vCount) {
			if (!mCyclic) {
				return;
			}
			// Wraps both ways: with 12 items, -1 becomes ((-1 % 12) + 12) % 12 = 11, and 13
			// becomes 1.
			inIndex = ((inIndex % vCount) + vCount) % vCount;
		}
		if (inIndex != mCurrentItem) {
			int vOld = mCurrentItem;
			mCurrentItem = inIndex;
			for (OnWheelChangedListener vListener : mChangingListeners) {
				vListener.onChanged(this, vOld, inIndex);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener inListener) {
		mChangingListeners.add(inListener);
	}

	private int itemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int vTextWidth = 0;
		int vCount = itemsCount();
		for (int i = 0; i < vCount; i++) {
			// Width is the widest item text, plus one item height of margin, plus padding. Every
			// item is measured, so the cost grows with the item count.
			vTextWidth = Math.max(vTextWidth, (int) mTextPaint.measureText(mAdapter.getItemText(i).toString()));
		}
		int vWidth = vTextWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
		// For example, 5 visible items of 72 px give 360 px plus the vertical padding.
		int vHeight = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(vWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(vHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float vCenterY = getHeight() / 2f;
		float vCenterX = getWidth() / 2f;
		canvas.drawLine(0, vCenterY - mItemHeight / 2f, getWidth(), vCenterY - mItemHeight / 2f, mLinePaint);
		canvas.drawLine(0, vCenterY + mItemHeight / 2f, getWidth(), vCenterY + mItemHeight / 2f, mLinePaint);
		int vCount = itemsCount();
		if (vCount == 0) {
			return;
		}
		// Draws one extra row beyond the visible ones on each side, so rows sliding in during a
		// drag are already painted. With 5 visible, vHalf is 3 and rows -3 to 3 are drawn.
		int vHalf = mVisibleItems / 2 + 1;
		Paint.FontMetrics vMetrics = mTextPaint.getFontMetrics();
		// ascent is negative, so this offset lowers the baseline until the glyphs sit centred on
		// vY rather than above it.
		float vBaseline = -(vMetrics.ascent + vMetrics.descent) / 2f;
		for (int i = -vHalf; i <= vHalf; i++) {
			int vIndex = mCurrentItem + i;
			if (vIndex < 0 || vIndex >= vCount) {
				if (!mCyclic) {
					continue;
				}
				vIndex = ((vIndex % vCount) + vCount) % vCount;
			}
			CharSequence vText = mAdapter.getItemText(vIndex);
			// Empty text is skipped, which includes the "" that ArrayWheelAdapter returns for null
			// elements.
			if (TextUtils.isEmpty(vText)) {
				continue;
			}
			float vY = vCenterY + i * mItemHeight + mScrollOffset;
			// Only row 0 is dark and bold, even while a drag has moved it off centre.
			mTextPaint.setColor(i == 0 ? COLOR_CURRENT : COLOR_ITEM);
			mTextPaint.setFakeBoldText(i == 0);
			canvas.drawText(vText.toString(), vCenterX, vY + vBaseline, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Stops a parent such as a ScrollView from taking over the vertical drag.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			mScrollOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// 向下拖过半项显示上一项，向上拖过半项显示下一项
			while (mScrollOffset > mItemHeight / 2f && canMove(-1)) {
				// With 72 px items, a drag of 100 px down passes 36: the previous item becomes
				// current and the offset drops to 28.
				mScrollOffset -= mItemHeight;
				setCurrentItem(mCurrentItem - 1);
			}
			while (mScrollOffset < -mItemHeight / 2f && canMove(1)) {
				mScrollOffset += mItemHeight;
				setCurrentItem(mCurrentItem + 1);
			}
			// 非循环滚轮到头后不再拖动
			mScrollOffset = Math.max(-mItemHeight / 2f, Math.min(mItemHeight / 2f, mScrollOffset));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps straight back with no animation; the current item stays whatever the drag last
			// chose.
			mScrollOffset = 0;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	private boolean canMove(int inStep) {
		int vTarget = mCurrentItem + inStep;
		// A cyclic wheel can always move; otherwise the target must stay within 0..count-1.
		return mCyclic || (vTarget >= 0 && vTarget < itemsCount());
	}
}
