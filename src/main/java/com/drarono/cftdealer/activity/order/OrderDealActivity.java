/*
 * Hosts the order list screen as an embedded child activity and adds two behaviours of its own:
 * horizontal fling detection and a double-press of the back key to quit. onCreate inflates the
 * layout, caches the current user, starts OrderInfoListActivity with FromType "1" inside the
 * content container, and only then builds the gesture detector that onTouchEvent feeds. A fling
 * ends in showPre or showNext, which are empty here, so a subclass overriding them supplies the
 * action.
 */
package com.drarono.cftdealer.activity.order;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.engine.data.BUUser;
import com.drarono.cftdealer.R;
import com.drarono.utils.AppLog;

public class OrderDealActivity extends ActivityGroup {
	protected BUUser mUser = null;
	/*******************************检测返回键双击退出***********************************************/
	private long exitTime = 0;
	/**************************************** 手势左右滑动处理 ******************************************/
	private GestureDetector detector;					

	public GestureDetector.SimpleOnGestureListener mSimpleOnGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean vResult = false;
			AppLog.d("hxh", "===================================dealdeal");
			
			// Slow flings (horizontal speed under 100) and flings that drift more than 100 px
			// vertically return true without doing anything. Otherwise, rightward travel over 100
			// px calls showPre and leftward travel calls showNext. Example: start x=300, end x=150
			// is 150 px leftward, so showNext runs.
			if (Math.abs(velocityX) < 100) {										// 设置滑动基线
				return true;
			}
			if (Math.abs(e2.getRawY() - e1.getRawY()) > 100) {						// 释放时Y轴差值过大
				return true;
			}
			
			if (e2.getRawX() - e1.getRawX() > 100) {								//上一个
				showPre();
				vResult = true;

			} else if (e1.getRawX() - e2.getRawX() > 100) {							//下一个
				showNext();
				vResult = true;
				
			}else
				vResult = super.onFling(e1, e2, velocityX, velocityY);
			return vResult;
		}
	};
	
	public void showPre() {};									//上一个滑动对应接口事件
	public void showNext() {};									//下一个滑动对应接口事件

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// detector is only assigned at the end of onCreate, so events reach it after that. Its
		// return value is ignored, and the group's default handling still decides the result.
		detector.onTouchEvent(event);
		
		return super.onTouchEvent(event); 
	}

	protected void onDestroy() {
		// Swapping in an empty layout before teardown removes the content container, and the child
		// decor view with it, from the window.
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	/*****************************************
	 * activity 函数重载
	 *****************************************/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.order_deal_activity);
		mUser = BUUser.getUser();
		// initView looks up R.id.content, so it must run after setContentView.
		initView();
		//设置行为识别
		detector = new GestureDetector(mSimpleOnGesture);
	}

	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A first back press, or one more than 2000 ms after the last hint, only shows the
			// toast and records the time. A second press within 2000 ms finishes the group and
			// kills the process. Every back key down is consumed.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void initView() {
		RelativeLayout vContent = (RelativeLayout) findViewById(R.id.content);

		Intent intent = new Intent(this, OrderInfoListActivity.class);
		intent.putExtra("FromType", "1");
		// The local activity manager runs the list under the id "OrderList". FromType "1" puts it
		// in confirm/complete mode, and its decor view becomes the container's child.
		View childView = getLocalActivityManager().startActivity("OrderList", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		vContent.addView(childView);
	}

	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mButtonSearchClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(OrderDealActivity.this, OrderSearchActivity.class);
			intent.putExtra("FromType", "1");
			startActivity(intent);
		}
	};
}
