/*
 * Exercises the voucher scan screen end to end: opening it from the main screen's menu, feeding it
 * a generated camera frame, typing codes, browsing verification records and reading the
 * verified-orders list. openScan() rebuilds the main screen after clearing its static state,
 * clicks the scan entry, and takes the embedded CaptureActivity from the main screen's
 * LocalActivityManager. next() and dialogMessage() poll with await, because the screens start
 * activities and show dialogs only after replies arrive asynchronously. VerifyJobsTest imports
 * both of them. The camera permission is granted and a user logged in before each test.
 */
package com.drarono.cftdealer.activity.order_scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.cftdealer.MainActivity;
import com.drarono.cftdealer.R;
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
import com.drarono.cftdealer.fragment.MenuFragment;
import com.engine.StandInTest;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.wheel.widget.WheelView;
import com.engine.data.BUHXPackage;
import com.engine.data.BUUser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** Jobs P1–P9 and U11: scanning or typing a voucher code, and verifying what it stands for. */
public class ScanJobsTest extends StandInTest {
	@Before
	public void login() throws Exception {
		// The camera permission is granted before any screen opens, so the scan screen can start
		// its camera without a permission prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		request(l -> BUUser.getUser().loginYP("k", activity(), "zhangwei", "123456", l));
	}

	/** The scan screen as the app opens it: menu 81 of the main screen. */
	static CaptureActivity openScan() {
		// A fresh process: the main screen keeps its shown view and its menu in static fields.
		MainActivity.viewindex = -1;
		// Clearing the cached fragment together with viewindex means each test's main screen
		// starts from the same state.
		ReflectionHelpers.setStaticField(MenuFragment.class, "mFragment", null);
		MainActivity vMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The scan screen then lives inside the main screen instead of being started as an
		// activity of its own.
		vMain.findViewById(81).performClick();
		// Only the dialogs of the scan screen count from here on (the main screen offers an update).
		ShadowAlertDialog.reset();
		// The scan screen is fetched by reflection from the main screen's mManger field, under the
		// id "orderscan".
		LocalActivityManager vManager = ReflectionHelpers.getField(vMain, "mManger");
		return (CaptureActivity) vManager.getActivity("orderscan");
	}

	/** Waits for the next screen the activity starts. */
	static Intent next(final Activity inActivity, Class<?> inClass) throws Exception {
		final Intent[] vNext = new Intent[1];
		// The assignment inside the condition keeps the intent that was found, because
		// getNextStartedActivity removes it from the queue; a second call would not return it.
		await(() -> (vNext[0] = shadowOf(inActivity).getNextStartedActivity()) != null);
		// Fails at once if the screen that was started is not of the expected class.
		assertEquals(inClass.getName(), vNext[0].getComponent().getClassName());
		return vNext[0];
	}

	static String dialogMessage() throws Exception {
		// The latest dialog must also be showing, so a dialog dismissed in an earlier step is not
		// read again.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A camera preview frame (NV21, landscape) showing inText as a QR code in its middle. */
	static byte[] frame(String inText, int inWidth, int inHeight) throws Exception {
		// The code's side is a third of the shorter frame side. For a 640×480 frame that is 160,
		// centred at left 240 and top 160.
		int vSide = Math.min(inWidth, inHeight) / 3;
		BitMatrix vCode = new QRCodeWriter().encode(inText, BarcodeFormat.QR_CODE, vSide, vSide);
		// NV21 stores width×height luma bytes followed by width×height/2 interleaved chroma bytes,
		// so 640×480 needs 460800 bytes.
		byte[] vFrame = new byte[inWidth * inHeight * 3 / 2];
		// A luma of 0xE0 gives a light background. A chroma of 128 is neutral, so the frame
		// carries no colour.
		Arrays.fill(vFrame, (byte) 0xE0);
		Arrays.fill(vFrame, inWidth * inHeight, vFrame.length, (byte) 128);
		// Centring uses the matrix's own size, which QRCodeWriter may make larger than requested.
		int vLeft = (inWidth - vCode.getWidth()) / 2;
		int vTop = (inHeight - vCode.getHeight()) / 2;
		for (int y = 0; y < vCode.getHeight(); y++) {
			for (int x = 0; x < vCode.getWidth(); x++) {
				if (vCode.get(x, y)) {
					// Only luma bytes are written: each dark module becomes 0x10 at row (top+y),
					// column (left+x) of the luma plane.
					vFrame[(vTop + y) * inWidth + vLeft + x] = 0x10;
				}
			}
		}
		return vFrame;
	}

	@Test
	public void p1AScannedQrCodeOpensItsOrder() throws Exception {
		final CaptureActivity vScan = openScan();
		// The system creates the preview surface once the scan thread is waiting for it.
		final SurfaceView vPreview = (SurfaceView) vScan.findViewById(R.id.capture_preview);
		// Both the camera manager and a registered surface callback must exist first; calling
		// surfaceCreated earlier would reach no listener.
		await(() -> vScan.getCameraManager() != null
				&& !shadowOf(vPreview).getFakeSurfaceHolder().getCallbacks().isEmpty());
		// The loop runs over a copy, so a change to the holder's callback list during
		// surfaceCreated cannot disturb the iteration.
		for (SurfaceHolder.Callback vCallback : new ArrayList<SurfaceHolder.Callback>(
				shadowOf(vPreview).getFakeSurfaceHolder().getCallbacks())) {
			vCallback.surfaceCreated(vPreview.getHolder());
		}
		// A non-null handler shows that the scan screen has reacted to the surface before any
		// frame is sent.
		assertNotNull(vScan.getHandler());
		Camera vCamera = ReflectionHelpers.getField(vScan.getCameraManager(), "mCamera");
		// The frame is built at the camera's own resolution, so its buffer size matches the
		// preview size.
		Point vSize = vScan.getCameraManager().getCameraResolution();
		// The frame is delivered through the shadow camera's preview callback. Decoding QR5001
		// from it must open order 5001 with both the id and the code.
		shadowOf(vCamera).invokePreviewCallback(frame("QR5001", vSize.x, vSize.y));
		Intent vNext = next(vScan, OrderDetailNewActivity.class);
		assertEquals(5001L, vNext.getLongExtra("OrderID", 0));
		assertEquals("QR5001", vNext.getStringExtra("OrderCode"));
	}

	private void type(CaptureActivity inScan, String inCode) {
		((EditText) inScan.findViewById(R.id.code_input)).setText(inCode);
		// The commit button submits whatever is in the field, including empty text.
		inScan.findViewById(R.id.btn_onordercodecommitclick).performClick();
	}

	@Test
	public void p2EachTypedVoucherTypeOpensItsScreen() throws Exception {
		CaptureActivity vScan = openScan();
		// Switches the scan screen to typed input before any code is entered.
		vScan.findViewById(R.id.btn_oninputcodemodeclick).performClick();
		// Each row gives the code to type, the screen it must open, the expected extra value as
		// text, and the name of that extra.
		Object[][] vCodes = {{"QR5001", OrderDetailNewActivity.class, "5001", "OrderID"},
				{"QR6301", CarRescueDetailActivity.class, "6301", "OrderID"}, {"QR6001", RepairActivity.class, "6001", "OrderID"},
				{"QR6101", RenewalActivity.class, "6101", "OrderID"}, {"QR6401", CarSwapDetailActivity.class, "6401", "OrderID"},
				{"QR6201", RecycleCarActivity.class, "6201", "OrderID"}, {"QR6501", CarNewDetailActivity.class, "6501", "OrderID"},
				{"QR6601", WXMallGoodsDetailActivity.class, "6601", "Order_Id"},
				{"QR6701", PackageDetailActivity.class, "6701", "PackageID"}, {"M0001", MemberInfoActivity.class, "M0001", "MemberCode"},
				{"QR6801", AwardDetailActivity.class, "6801", "orderid"}, {"QR6901", CouponDetailActivity.class, "QR6901", "OrderCode"}};
		for (Object[] vCode : vCodes) {
			type(vScan, (String) vCode[0]);
			// Because next() consumes the started intent, each code in the loop checks its own
			// screen.
			Intent vNext = next(vScan, (Class<?>) vCode[1]);
			// Each screen takes the order id or the code under its own name, as a number or as text.
			assertEquals(vCode[2], String.valueOf(vNext.getExtras().get((String) vCode[3])));
		}
		// A used voucher tells so first; its details open from the dialog.
		type(vScan, "QR5003");
		// A used voucher first shows when it was used. The negative button on that dialog goes on
		// to its details.
		assertEquals("该凭证已于2024-03-12 10:40:00核销", dialogMessage());
		// Here the negative button opens the order rather than only closing the dialog, so the
		// next started screen is read straight after.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(5003L, next(vScan, OrderDetailNewActivity.class).getLongExtra("OrderID", 0));
		type(vScan, "QR6703");
		assertEquals("该套餐已使用", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		next(vScan, PackageDetailActivity.class);
		// An unknown code gets the stand-in's message, an empty one the screen's own.
		type(vScan, "QX0000");
		// The message for an unknown code repeats the code. The positive button closes it before
		// the next code is typed.
		assertEquals("凭证码不存在：QX0000", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		type(vScan, "");
		// An empty code is refused by the screen itself, with its own message.
		assertEquals("凭证码不能为空！", dialogMessage());
	}

	@Test
	public void p3VerificationRecordsByFilterReopenOne() throws Exception {
		CaptureActivity vScan = openScan();
		// The record screen's intent is only recorded, so the test builds HXRecordsListActivity by
		// hand from that intent.
		vScan.findViewById(R.id.order_record_list).performClick();
		final HXRecordsListActivity vRecords = Robolectric.buildActivity(HXRecordsListActivity.class,
				next(vScan, HXRecordsListActivity.class)).setup().get();
		// The count label ends in 条. Waiting for "3条" means all three records have loaded under
		// the default filter, 全部.
		await(() -> text(vRecords, R.id.num).equals("3条"));
		assertEquals("全部", text(vRecords, R.id.type));
		ListView vList = (ListView) vRecords.findViewById(R.id.items);
		assertEquals(3, vList.getAdapter().getCount());
		// 活动奖品 only.
		vRecords.onSwitchType(null);
		Dialog vSheet = ShadowDialog.getLatestDialog();
		((WheelView) vSheet.findViewById(R.id.whell_level)).setCurrentItem(6);
		// Confirming applies wheel item 6. The list then reloads down to a single record.
		vSheet.findViewById(R.id.btn_confirm).performClick();
		await(() -> text(vRecords, R.id.num).equals("1条"));
		assertEquals("活动奖品", text(vRecords, R.id.type));
		// A null view at position 0 opens the only record, passing its id as a long and its code
		// as a string.
		vList.performItemClick(null, 0, 0);
		Intent vNext = next(vRecords, AwardDetailActivity.class);
		assertEquals(6802L, vNext.getLongExtra("orderid", 0));
		assertEquals("QR6802", vNext.getStringExtra("code"));
	}

	@Test
	public void u11VerifiedOrdersListShowsANewlyUsedPackage() throws Exception {
		// Using package 6701 before the list opens makes it the newest verified record.
		request(l -> BUHXPackage.getPackage().modifyPackageStatus("k", activity(), 6701L, 9, 1001L, l));
		final VerifiedOrderListActivity vList = Robolectric.buildActivity(VerifiedOrderListActivity.class).setup().get();
		// The pull-to-refresh widget wraps the real ListView, whose adapter also counts the header
		// row.
		final ListView vView = ((PullToRefreshListView) vList.findViewById(R.id.chat_pulltorefresh_list)).getRefreshableView();
		// One header row, then the four records, newest first.
		await(() -> vView.getAdapter() != null && vView.getAdapter().getCount() == 5);
		// Position 1 is the first record after the header, the newest one, so it must be the
		// package used above.
		vView.performItemClick(null, 1, 0);
		assertEquals(6701L, next(vList, PackageDetailActivity.class).getLongExtra("PackageID", 0));
	}

	/**
	 * Returns a TextView's text as a String. A cast failure means the id does not name a TextView.
	 */
	static String text(Activity inActivity, int inId) {
		return ((TextView) inActivity.findViewById(inId)).getText().toString();
	}
}
