/*
 * Runs a code-scanning screen with two modes, a camera scan mode and a manual entry mode, switched
 * by on-screen clicks. Both paths end in getOrderbyCode, whose network callback reads the answer
 * from mOrdercode and then opens a detail screen chosen by the order's big type or shows a dialog.
 * The camera is started and stopped on short-lived worker threads that lock on TAG and wait until
 * the preview surface exists; surfaceCreated sets isHasSurface and wakes them. mScanWanted holds
 * the last request and isScaning says whether a scan is running, so overlapping resume and pause
 * calls settle on the latest one. The worker threads show and hide the scan line by posting to
 * MyHandler on the main thread.
 */
package com.drarono.cftdealer.activity.order_scan;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.BUUser;
import com.engine.data.VerifyCodeInfo;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.google.zxing.Result;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.car_new.CarNewDetailActivity;
import com.drarono.cftdealer.activity.car_rescue.CarRescueDetailActivity;
import com.drarono.cftdealer.activity.car_swap.CarSwapDetailActivity;
import com.drarono.cftdealer.activity.card_coupons.AwardDetailActivity;
import com.drarono.cftdealer.activity.coupon.CouponDetailActivity;
import com.drarono.cftdealer.activity.hx_package.PackageDetailActivity;
import com.drarono.cftdealer.activity.member.MemberInfoActivity;
import com.drarono.cftdealer.activity.order.OrderDetailNewActivity;
import com.drarono.cftdealer.activity.recycle_car.RecycleCarActivity;
import com.drarono.cftdealer.activity.renewal.RenewalActivity;
import com.drarono.cftdealer.activity.repair.RepairActivity;
import com.drarono.cftdealer.activity.wxmall.WXMallGoodsDetailActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.scan_zxing.camera.CameraManager;
import com.drarono.scan_zxing.utils.BeepManager;
import com.drarono.scan_zxing.utils.CaptureActivityHandler;
import com.drarono.scan_zxing.utils.InactivityTimer;
import com.drarono.utils.permissions.PermissionsActivity;
import com.drarono.utils.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * This activity opens the camera and scans codes on a background thread,
 * or lets the user enter a code by hand, and then looks up the order that
 * belongs to the code.
 * 
 */
public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Besides tagging log lines, this string constant is the lock and wait/notify monitor shared
	 * by the scan worker threads and surfaceCreated.
	 */
	private static final String TAG = CaptureActivity.class.getSimpleName();

	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;
	private CameraManager cameraManager;
	/**
	 * Scan handler built in initCamera; it is null while no scan runs, and
	 * restartPreviewAfterDelay does nothing in that state.
	 */
	private CaptureActivityHandler handler;
	private RelativeLayout scanContainer;
	private RelativeLayout scanCropView;
	private ImageView scanLine;
	private FrameLayout scan_mode_view = null;
	private LinearLayout input_mode_view = null;
	private LinearLayout line1 = null;
	private LinearLayout line2 = null;
	/**
	 * True between a completed resume and a completed pause; it is only read and written while
	 * holding the TAG lock.
	 */
	private boolean isScaning = false;
	// The latest requested state: set by resumeScanMode and cleared by pauseScanMode on the calling
	// thread, so the worker threads follow the last request whatever order they run in.
	private volatile boolean mScanWanted = false;
	/**
	 * True while the camera page is shown rather than the manual entry page. Surface callbacks,
	 * lifecycle hooks and dialogs check it before touching the camera.
	 */
	private boolean isScanmode = true;
	/**
	 * Set from the sliding menu broadcasts; while the menu is open the camera stays paused and
	 * surface callbacks are ignored.
	 */
	private boolean isMenuOpened = false;
	private TextView order_recorder_view = null;
	private EditText code_input = null;

	/**
	 * Created in onCreate on the main thread, so messages sent from the worker threads are handled
	 * on the UI thread.
	 */
	private MyHandler myhandler;
	private SurfaceView scanPreview = null;
	/**
	 * Crop area inside the camera frame, rebuilt by initCrop each time the camera opens.
	 */
	private Rect mCropRect = null;
	/**
	 * Set by surfaceCreated; both worker threads block until it is true.
	 */
	private boolean isHasSurface = false;
	/**
	 * Reused for every lookup; the network callback reads State, OrderBigType, OrderID and
	 * Description from it.
	 */
	private VerifyCodeInfo  mOrdercode = null;
	
	public Handler getHandler() {
		return handler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}
	
	//登陆信息
	private BUUser mUser;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_capture);
		scan_mode_view = (FrameLayout) findViewById(R.id.scan_mode_view);
		input_mode_view = (LinearLayout) findViewById(R.id.input_mode_view);
		line1 = (LinearLayout) findViewById(R.id.line_1);
		line2 = (LinearLayout) findViewById(R.id.line_2);

		scan_mode_view.setVisibility(View.VISIBLE);
		input_mode_view.setVisibility(View.GONE);
		line1.setVisibility(View.VISIBLE);
		line2.setVisibility(View.INVISIBLE);

		order_recorder_view = (TextView) findViewById(R.id.order_record_list);
		order_recorder_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onVerifiedOrderRecoderClick(v);

			}
		});

		code_input = (EditText) findViewById(R.id.code_input);

		scanPreview = (SurfaceView) findViewById(R.id.capture_preview);
		scanContainer = (RelativeLayout) findViewById(R.id.capture_container);
		scanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
		scanLine = (ImageView) findViewById(R.id.capture_scan_line);

		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);

		// Moves the scan line from the top of its parent down to 90% of the parent height over 4.5
		// seconds, restarting forever.
		animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
		animation.setDuration(4500);
		animation.setRepeatCount(-1);
		animation.setRepeatMode(Animation.RESTART);
		scanLine.startAnimation(animation);
		if(mOrdercode == null){
			mOrdercode = new VerifyCodeInfo();
		}
		//登陆信息
		mUser  = BUUser.getUser();
		myhandler = new MyHandler(this);
		// Asks for the camera permission up front; without it initCamera fails and shows the
		// no-camera dialog.
		if (mPermissionsChecker.lacksPermissions(Manifest.permission.CAMERA)) {
			PermissionsActivity.startActivityForResult(this, 0, Manifest.permission.CAMERA);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		Log.i("cxd flg", " isScanmode: " + isScanmode + " isMenuOpened: " + isMenuOpened + " isScaning: "
				+ isScaning + " isHasSurface: " + isHasSurface);
		// The receiver is registered here and unregistered in onPause, so menu broadcasts are only
		// handled while the screen is in front.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cft.sliding_menu_opened");
		filter.addAction("cft.sliding_menu_closed");
		Utils.registerInnerReceiver(this, receiver, filter);
		// The camera is only restarted when the user left it in scan mode and the sliding menu is
		// closed.
		if (isScanmode && (!isMenuOpened)) {
			resumeScanMode();
		}

	}

	@Override
	protected void onPause() {

		// The pause starts before the receiver is removed and before the activity pauses; the
		// worker thread finishes the teardown later.
		if (isScanmode) {
			pauseScanMode();
		}
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		inactivityTimer.shutdown();
		// Pending messages are dropped so neither handler runs code against the destroyed
		// activity.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (myhandler != null) {
			myhandler.removeCallbacksAndMessages(null);
			myhandler = null;
		}
		setContentView(R.layout.null_layout);

		super.onDestroy();
	}

	/**
	 * Starts a worker thread that opens the camera if a scan is wanted and not running. If the
	 * surface exists it opens the camera at once; otherwise it registers for surface callbacks and
	 * surfaceCreated opens it. It then waits on TAG for the surface.
	 */
	private void resumeScanMode() {

		mScanWanted = true;
		Thread t = new Thread() {
			public void run() {
				// A looper is prepared here so a scan handler created by initCamera on this thread
				// has a message queue.
				Looper.prepare();
				synchronized (TAG) {
					// A duplicate resume, or one overtaken by a later pause, skips the start but
					// still waits and wakes the others.
					if (!isScaning && mScanWanted) {
						if (cameraManager == null) {
							cameraManager = new CameraManager(getApplication());
						}
						// Clearing the handler makes initCamera build a new one on the thread that
						// opens the camera.
						handler = null;
						if (isHasSurface) {
							initCamera(scanPreview.getHolder());
						} else {
							scanPreview.getHolder().addCallback(CaptureActivity.this);
						}
						inactivityTimer.onResume();
						// Message 0 shows the scan line and restarts its animation on the main
						// thread.
						myhandler.sendEmptyMessage(0);
						isScaning = true;
					}
					while (!isHasSurface) {
						try {
							TAG.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Wakes any pause thread that was waiting behind this one for the surface.
					TAG.notifyAll();
					// The looper is only kept when the scan handler was created on it.
					if (handler == null || handler.getLooper() != Looper.myLooper()) {
						Looper.myLooper().quit();
					}

				}
				// Returns at once if the looper was quit above; otherwise it keeps running until
				// pauseScanMode quits this looper.
				Looper.loop();
			}
		};
		t.start();

	}

	/**
	 * Starts a worker thread that, once the surface exists, stops the running scan unless a later
	 * resume has asked for it again. Example: resume then pause in quick order leaves mScanWanted
	 * false, so whichever thread runs last stops the camera.
	 */
	private void pauseScanMode() {

		mScanWanted = false;
		Thread t = new Thread() {
			public void run() {
				// The looper is prepared only so it can be quit and looped below, which returns at
				// once.
				Looper.prepare();
				synchronized (TAG) {

					while (!isHasSurface) {
						try {
							TAG.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Only a running scan is torn down, and only while no later resume asked for
					// it; otherwise the pause just wakes waiting threads.
					if (isScaning && !mScanWanted) {
						if (handler != null) {
							handler.quitSynchronously();
							// The main looper must never be quit; a looper owned by a resume
							// thread is quit so that thread's Looper.loop returns and the thread
							// ends.
							if (handler.getLooper() != Looper.getMainLooper()) {
								handler.getLooper().quit();
							}
							handler = null;
						}
						if (inactivityTimer != null) {
							inactivityTimer.onPause();
						}
						if (beepManager != null) {
							beepManager.close();
						}
						if (cameraManager != null) {
							cameraManager.closeDriver();
						}
						if (!isHasSurface) {
							scanPreview.getHolder().removeCallback(CaptureActivity.this);
						}
						// Message 1 hides the scan line and stops its animation on the main
						// thread.
						myhandler.sendEmptyMessage(1);
						isScaning = false;
					}
					TAG.notifyAll();
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		};
		t.start();

	}

	TranslateAnimation animation;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// When the surface arrives the camera is opened here on the main thread, so the scan
		// handler uses the main looper and the resume thread quits its own.
		if (isScanmode) {
			if (holder == null) {
				Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
			}
			if (!isHasSurface) {
				if (!isMenuOpened) {
					isHasSurface = true;
					initCamera(holder);
					// Wakes the worker threads blocked in TAG.wait until the surface existed.
					synchronized (TAG) {
						TAG.notifyAll();
					}
				}
			}
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (isScanmode) {
			if (!isMenuOpened) {
				// The flag is left unchanged when not in scan mode or when the menu is open.
				isHasSurface = false;
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * Last code, from a scan or from manual entry; detail screens receive it as an extra.
	 */
	private String mCode = "";

	/**
	 * A valid barcode has been found, so give an indication of success and look
	 * up the order for the scanned code.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 * @param bundle
	 *            The extras
	 */
	public void handleDecode(Result rawResult, Bundle bundle) {
		// Pausing the camera first keeps it from decoding again while the lookup and its dialog
		// are pending.
		inactivityTimer.onActivity();
		beepManager.playBeepSoundAndVibrate();
		if (isScanmode) {
			pauseScanMode();
		}
		mCode = rawResult.getText();
		getOrderbyCode(mCode);

	}

	/**
	 * Opens the camera on the given surface, creates the scan handler once and computes the crop
	 * area. A second call while the camera is open only logs and returns. Both I/O and runtime
	 * errors end in the no-camera dialog instead of a crash.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		if (cameraManager.isOpen()) {
			Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			if (handler == null) {
				// The handler is kept when it already exists, so a camera reopened while one is
				// set reuses it.
				handler = new CaptureActivityHandler(this, cameraManager, 768);
			}
			initCrop();
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			displayFrameworkBugMessageAndExit();
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
			displayFrameworkBugMessageAndExit();
		}
	}

	private void displayFrameworkBugMessageAndExit() {
		BaseFun.showCustomSingleDialog(this, "未找到已授权的照相设备", "请确认存在可用设备或者已授权拍照权限", new BaseFun.CustomDialogInterface() {

			@Override
			public void onRightProcess() {
			}

			@Override
			public void onLeftProcess() {

			}
		});
	}

	/**
	 * Posts restart_preview to the scan handler after the delay; with no scan handler running the
	 * request is dropped.
	 */
	public void restartPreviewAfterDelay(long delayMS) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
	}

	public Rect getCropRect() {
		return mCropRect;
	}

	/**
	 * 初始化截取的矩形区域
	 */
	private void initCrop() {
		// Width and height are taken from the y and x of the camera resolution, swapped, to match
		// the screen orientation used for the crop. Example: container 720x1280, crop 480x480,
		// resolution x=1920 y=1080 gives x=120*1080/720=180, y=400*1920/1280=600, size 720x720, so
		// Rect(180, 600, 900, 1320).
		int cameraWidth = cameraManager.getCameraResolution().y;
		int cameraHeight = cameraManager.getCameraResolution().x;
		int[] location = new int[2];
		scanCropView.getLocationInWindow(location);
		// 获取布局中扫描框的宽高
		int cropWidth = scanCropView.getWidth() ;
		int cropHeight = scanCropView.getHeight() ;
		// 获取布局容器的宽高
		int containerWidth = scanContainer.getWidth();
		int containerHeight = scanContainer.getHeight();
		// 计算扫描框在容器中居中时的左上角顶点坐标
		int x = (containerWidth-cropWidth)/2 ;
		int y = (containerHeight-cropHeight)/2;
		// 换算为相机预览中截取的矩形的左上角顶点坐标
		x = x * cameraWidth / containerWidth;
		y = y * cameraHeight / containerHeight;
		// 计算最终截取的矩形的宽度
		int width = cropWidth * cameraWidth / containerWidth;
		// 计算最终截取的矩形的高度
		int height = cropHeight * cameraHeight / containerHeight;
		// 生成最终的截取的矩形
		mCropRect = new Rect(x, y, width + x, height + y);
	}

	public void onVerifiedOrderRecoderClick(View v) {
		Intent intent = new Intent(this, HXRecordsListActivity.class);
		startActivity(intent);
	}

	public void onScanMOdeClick(View v) {
		scan_mode_view.setVisibility(View.VISIBLE);
		input_mode_view.setVisibility(View.GONE);
		line1.setVisibility(View.VISIBLE);
		line2.setVisibility(View.INVISIBLE);
		// The camera restarts whenever this button is clicked, even if scan mode is already on;
		// overlapping requests are handled by mScanWanted and isScaning.
		isScanmode = true;
		if (isScanmode) {
			resumeScanMode();
		}
	}

	public void onInputCodeMOdeClick(View v) {
		scan_mode_view.setVisibility(View.GONE);
		input_mode_view.setVisibility(View.VISIBLE);
		line1.setVisibility(View.INVISIBLE);
		line2.setVisibility(View.VISIBLE);
		// The pause must run before isScanmode is cleared, since it is skipped once the flag is
		// false.
		if (isScanmode) {
			pauseScanMode();
		}
		isScanmode = false;
	}

	public void onOrdercodeCommitClick(View v) {
		mCode = code_input.getText().toString();
		if (code_input != null && !"".equals(mCode)) {
			getOrderbyCode(mCode);

		} else {
			BaseFun.showPositiveDialog(this, "凭证码不能为空！");
		}
	}

	/**
	 * Sends the code to the server with the dealer id of the logged-in user; the answer arrives in
	 * mOnDataBackGetAuditCode.
	 */
	private void getOrderbyCode(String Code) {
		mOrdercode.getAuditCodeInfo("ordercode", this, mUser.mDealerID, Code, mOnDataBackGetAuditCode);
	}

	/**
	 * Picks the detail screen by the order's big type. Example: "20" opens RepairActivity with
	 * OrderID as a string. Types 88 and 610 pass the code itself, and unknown numbers do nothing.
	 * A non-numeric value makes parseInt throw NumberFormatException.
	 */
	protected void Jump2OrderDetail(String orderBigType) {
		if (orderBigType != null) {
			Intent intent = new Intent();
    		int key = Integer.parseInt(orderBigType);
			switch (key) {
			case 0:
				intent.putExtra("OrderType", mOrdercode.OrderType);
				intent.putExtra("OrderID", mOrdercode.OrderID);
				intent.putExtra("OrderCode", mCode);
				intent.putExtra("isFromQuo", false);
				intent.setClass(this, OrderDetailNewActivity.class);
				startActivity(intent);
				break;
			case 10:
				intent.putExtra("OrderID", mOrdercode.OrderID);
				intent.setClass(this, CarRescueDetailActivity.class);
				startActivity(intent);
				break;
			case 20:
				intent.putExtra("OrderID",""+ mOrdercode.OrderID);
				intent.setClass(this, RepairActivity.class);
				startActivity(intent);
				break;
			case 30:
				intent.putExtra("OrderID",""+ mOrdercode.OrderID);
				intent.setClass(this, RenewalActivity.class);
				startActivity(intent);
				break;
			case 40:
				intent.putExtra("OrderID", mOrdercode.OrderID);
				intent.setClass(this, CarSwapDetailActivity.class);
				startActivity(intent);
				break;
			case 50:
				intent.putExtra("OrderID",""+  mOrdercode.OrderID);
				intent.setClass(this, RecycleCarActivity.class);
				startActivity(intent);
				break;
			case 60:
				intent.putExtra("OrderID", mOrdercode.OrderID);
				intent.setClass(this, CarNewDetailActivity.class);
				startActivity(intent);
				break;
			case 71:
				intent.putExtra("Order_Id", mOrdercode.OrderID);
				intent.setClass(this, WXMallGoodsDetailActivity.class);
				startActivity(intent);
				break;
			case 77:
				intent.putExtra("PackageID", mOrdercode.OrderID);
				intent.setClass(this, PackageDetailActivity.class);
				startActivity(intent);
				break;
			case 88:
				intent.putExtra("MemberCode", mCode);
				intent.setClass(this, MemberInfoActivity.class);
				startActivity(intent);
				break;
			case 600:
				intent.putExtra("orderid", mOrdercode.OrderID);
				intent.putExtra("code", mCode);
				intent.setClass(this, AwardDetailActivity.class);
				startActivity(intent);
				break;
			case 610:
				intent.putExtra("OrderCode", mCode);
				intent.setClass(this, CouponDetailActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Opening the menu stops the camera and closing it restarts it, but only while the
			// user is in scan mode.
			if ("cft.sliding_menu_opened".equals(action)) {
				isMenuOpened = true;
				if (isScanmode) {
					pauseScanMode();
				}
			} else if ("cft.sliding_menu_closed".equals(action)) {
				isMenuOpened = false;
				if (isScanmode) {
					resumeScanMode();
				}
			}

		}
	};
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetAuditCode = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {

			// Message code 0 means success; state Y opens the detail screen at once, state N shows
			// the description with a choice. Any other state does nothing and leaves scanning
			// paused.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				if ("Y".equals(mOrdercode.State)) {
					Jump2OrderDetail(mOrdercode.OrderBigType);
				} else if ("N".equals(mOrdercode.State)) {
					BaseFun.showCustomDoubleDialog(CaptureActivity.this, "", mOrdercode.Description, "确定",
							"查看详情", new BaseFun.CustomDialogInterface() {

								@Override
								public void onRightProcess() {
									// 订单详情
									Jump2OrderDetail(mOrdercode.OrderBigType);

								}

								@Override
								public void onLeftProcess() {
									// Dismissing the dialog resumes scanning, since handleDecode
									// paused it.
									if (isScanmode && !isMenuOpened) {
										resumeScanMode();
									}

								}
							});

				}

			} else {
				// On failure the server's message is shown; dismissing it resumes scanning in scan
				// mode.
				BaseFun.showCustomSingleDialog(CaptureActivity.this, "", inCmdBack.mCmdBackMesg.MessageName,
						new BaseFun.CustomDialogInterface() {

							@Override
							public void onRightProcess() {
							}

							@Override
							public void onLeftProcess() {
								if (isScanmode && !isMenuOpened) {
									resumeScanMode();
								}
							}
						});
			}

		}
	};

	/**
	 * Holds the activity only weakly, so queued scan line messages do not keep a finished activity
	 * in memory; messages that arrive after it is collected are ignored.
	 */
	private static class MyHandler extends Handler {
		WeakReference<CaptureActivity> mActivity;

		MyHandler(CaptureActivity activity) {
			mActivity = new WeakReference<CaptureActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CaptureActivity theActivity = mActivity.get();
			if (theActivity != null) {
				switch (msg.what) {
				case 0:
					theActivity.scanLine.setVisibility(View.VISIBLE);
					theActivity.scanLine.startAnimation(theActivity.animation);
					break;
				case 1:
					theActivity.scanLine.setVisibility(View.INVISIBLE);
					theActivity.scanLine.clearAnimation();
					break;
				}
			}
		}
	}
}
