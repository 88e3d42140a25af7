/*
 * Stacks two layers in a FrameLayout: a behind container that holds the menu and is measured to
 * the view width minus behindOffset, and the content on top of it. Opening and closing move the
 * content through applyOffset, which sets its translationX, shows or hides the behind layer,
 * shifts that layer by behindScrollScale and redraws the fade and the shadow. mOffset is the
 * position that drawing and touch handling both read. Touches are intercepted either to close the
 * menu on a tap on the exposed content strip or to start a horizontal drag; on release the menu
 * settles open or closed depending on whether it passed half its width.
 */
package com.drarono.cftdealer.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单视图在下层靠左，内容视图在上层。打开时内容右移，露出菜单，
 * 内容只留 behindOffset 宽的一条；点这一条或向左拖动收起菜单，
 * 按触摸模式在内容上向右拖动打开菜单。只支持左侧菜单（MainActivity 设的 LEFT 模式），
 * 右侧菜单只保存，不显示。
 */
public class SlidingMenu extends FrameLayout {

	/** 左侧菜单 */
	public static final int LEFT = 0;

	/** 只在内容左边缘一条内拖动打开 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 在整个内容上拖动打开 */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** 菜单打开后的回调 */
	public interface OnOpenedListener {
		void onOpened();
	}

	/** 菜单收起后的回调 */
	public interface OnClosedListener {
		void onClosed();
	}

	private FrameLayout mBehind;
	private View mMenu;
	private View mSecondaryMenu;
	private View mContent;

	private int mMode = LEFT;
	private int mBehindOffset;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private Drawable mSecondaryShadowDrawable;
	private boolean mFadeEnabled;
	private float mFadeDegree;
	private float mBehindScrollScale;

	private boolean mMenuShowing;
	/**
	 * Current content shift in pixels, from 0 when closed to menuWidth when open.
	 */
	private float mOffset;
	private OnOpenedListener mOnOpenedListener;
	private OnClosedListener mOnClosedListener;

	private final int mTouchSlop;
	private final int mMarginWidth;
	private float mDownX;
	private float mDownY;
	private float mStartOffset;
	private boolean mDragging;
	private boolean mTapOnContent;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Width of the left edge strip for TOUCHMODE_MARGIN: 48dp, e.g. 96 px at density 2.
		mMarginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	/** 设置菜单视图（换掉原来的） */
	public void setMenu(View inMenu) {
		if (mMenu != null) {
			mBehind.removeView(mMenu);
		}
		mMenu = inMenu;
		mBehind.addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 设置内容视图（换掉原来的），内容在菜单之上 */
	public void setContent(View inContent) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = inContent;
		// Added after the behind layer, so the content is drawn over it; the new content takes the
		// current open or closed position.
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyOffset(mMenuShowing ? menuWidth() : 0);
	}

	/** 右侧菜单：LEFT 模式下不显示，只保存 */
	public void setSecondaryMenu(int inResId) {
		mSecondaryMenu = LayoutInflater.from(getContext()).inflate(inResId, this, false);
	}

	public void setMode(int inMode) {
		mMode = inMode;
	}

	/** 菜单打开时内容仍露出的宽度 */
	public void setBehindOffset(int inOffset) {
		mBehindOffset = inOffset;
		requestLayout();
	}

	public void setTouchModeAbove(int inMode) {
		mTouchModeAbove = inMode;
	}

	public void setShadowWidth(int inWidth) {
		mShadowWidth = inWidth;
		invalidate();
	}

	/** 内容左边缘的阴影 */
	public void setShadowDrawable(int inResId) {
		mShadowDrawable = getResources().getDrawable(inResId);
		invalidate();
	}

	/** 右侧菜单的阴影：LEFT 模式下不画，只保存 */
	public void setSecondaryShadowDrawable(int inResId) {
		mSecondaryShadowDrawable = getResources().getDrawable(inResId);
	}

	public void setFadeEnabled(boolean inEnabled) {
		mFadeEnabled = inEnabled;
	}

	/** 菜单半开时盖在菜单上的暗色程度，0 到 1 */
	public void setFadeDegree(float inDegree) {
		mFadeDegree = inDegree;
	}

	/** 拖动时菜单随内容移动的比例，0 为菜单不动 */
	public void setBehindScrollScale(float inScale) {
		mBehindScrollScale = inScale;
	}

	public void setOnOpenedListener(OnOpenedListener inListener) {
		mOnOpenedListener = inListener;
	}

	public void setOnClosedListener(OnClosedListener inListener) {
		mOnClosedListener = inListener;
	}

	/**
	 * 打开菜单。菜单直接到位，不做滑动动画；原来是收起的才通知 OnOpenedListener。
	 */
	public void showMenu(boolean inAnimate) {
		boolean vChanged = !mMenuShowing;
		mMenuShowing = true;
		applyOffset(menuWidth());
		if (vChanged && mOnOpenedListener != null) {
			mOnOpenedListener.onOpened();
		}
	}

	/**
	 * 收起菜单，显示内容；原来是打开的才通知 OnClosedListener。
	 */
	public void showContent() {
		boolean vChanged = mMenuShowing;
		mMenuShowing = false;
		applyOffset(0);
		if (vChanged && mOnClosedListener != null) {
			mOnClosedListener.onClosed();
		}
	}

	private int menuWidth() {
		// Before the first layout the width is 0, so the screen width is used instead; e.g. 1080
		// px with behindOffset 200 gives a menu 880 px wide.
		int vWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(0, vWidth - mBehindOffset);
	}

	private void applyOffset(float inOffset) {
		mOffset = inOffset;
		int vMenuWidth = menuWidth();
		if (mContent != null) {
			mContent.setTranslationX(inOffset);
		}
		mBehind.setVisibility(inOffset > 0 ? View.VISIBLE : View.INVISIBLE);
		// With scale 0.25 and a menu 880 px wide, the closed layer (offset 0) sits 220 px to the
		// left and the open one at 0; scale 0 keeps it still.
		mBehind.setTranslationX(-(vMenuWidth - inOffset) * mBehindScrollScale);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The behind layer is measured narrower than this view, so the menu fills just the part
		// left uncovered when fully open.
		int vMenuWidth = Math.max(0, getMeasuredWidth() - mBehindOffset);
		mBehind.measure(MeasureSpec.makeMeasureSpec(vMenuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyOffset(mMenuShowing ? menuWidth() : 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mOffset <= 0) {
			return;
		}
		int vMenuWidth = menuWidth();
		if (mFadeEnabled && vMenuWidth > 0 && mOffset < vMenuWidth) {
			// The fade is darkest at the start and clears as the menu opens: with degree 0.4 and a
			// menu of 880 px, offset 220 gives alpha 255*0.4*0.75 = 76, and a fully open menu is
			// not darkened.
			int vAlpha = (int) (255 * mFadeDegree * (1 - mOffset / vMenuWidth));
			canvas.save();
			canvas.clipRect(0, 0, mOffset, getHeight());
			canvas.drawColor(Color.argb(vAlpha, 0, 0, 0));
			canvas.restore();
		}
		if (mShadowDrawable != null && mShadowWidth > 0) {
			int vLeft = (int) mOffset;
			// The shadow sits just left of the content's edge, mShadowWidth wide.
			mShadowDrawable.setBounds(vLeft - mShadowWidth, 0, vLeft, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mStartOffset = mOffset;
			mDragging = false;
			// 菜单打开时，点在露出的内容上就收起菜单，内容本身不响应
			mTapOnContent = mMenuShowing && mDownX >= mOffset;
			// Intercepting the down takes the gesture from the content's children, so onTouchEvent
			// gets the up and closes the menu.
			return mTapOnContent;
		case MotionEvent.ACTION_MOVE:
			return startDragIfNeeded(ev);
		default:
			return false;
		}
	}

	private boolean startDragIfNeeded(MotionEvent ev) {
		float vDx = ev.getX() - mDownX;
		float vDy = ev.getY() - mDownY;
		// A move counts as a drag only past the touch slop and when it is more horizontal than
		// vertical, so vertical scrolling in the content is left alone.
		if (Math.abs(vDx) <= mTouchSlop || Math.abs(vDx) <= Math.abs(vDy)) {
			return false;
		}
		boolean vCanOpen = !mMenuShowing && vDx > 0
				&& (mTouchModeAbove == TOUCHMODE_FULLSCREEN
				|| (mTouchModeAbove == TOUCHMODE_MARGIN && mDownX <= mMarginWidth));
		boolean vCanClose = mMenuShowing && vDx < 0;
		if (vCanOpen || vCanClose) {
			mDragging = true;
			mBehind.setVisibility(View.VISIBLE);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 没有子视图接手的按下也留给这里，以便拖动
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				startDragIfNeeded(event);
			}
			if (mDragging) {
				// The offset follows the finger from where it was at the down, clamped to
				// 0..menuWidth: starting open at 880 and moving 300 px left gives 580.
				float vOffset = mStartOffset + event.getX() - mDownX;
				applyOffset(Math.max(0, Math.min(menuWidth(), vOffset)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				// Settles on the nearer side: past half the menu width it opens, so with 880 px an
				// offset of 500 opens and 400 closes.
				if (mOffset > menuWidth() / 2) {
					showMenu(true);
				} else {
					showContent();
				}
			} else if (mTapOnContent) {
				showContent();
			}
			mTapOnContent = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// A cancelled drag returns to the state held before it.
				applyOffset(mMenuShowing ? menuWidth() : 0);
			}
			mTapOnContent = false;
			return true;
		default:
			return true;
		}
	}
}
