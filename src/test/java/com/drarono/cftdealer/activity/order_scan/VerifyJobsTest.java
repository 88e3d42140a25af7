/*
 * Opens each voucher screen (package, mall order, award, coupon, member) directly with the extras
 * the scan screen would pass, then uses or redeems the voucher. open() builds the screen from the
 * given intent and waits until a chosen field contains the expected text, so every assertion runs
 * on loaded data. In each test, two screens for the same voucher are open before either one acts.
 * The first confirms through confirm(). The second still shows the old state when it confirms
 * afterwards, and answer() reads the refusal that follows. dialogMessage() and next() come from
 * ScanJobsTest.
 */
package com.drarono.cftdealer.activity.order_scan;

import static com.drarono.cftdealer.activity.order_scan.ScanJobsTest.dialogMessage;
import static com.drarono.cftdealer.activity.order_scan.ScanJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.car_owner.CarOwnerDetailActivity;
import com.drarono.cftdealer.activity.card_coupons.AwardDetailActivity;
import com.drarono.cftdealer.activity.coupon.CouponDetailActivity;
import com.drarono.cftdealer.activity.hx_package.PackageCarListlActivity;
import com.drarono.cftdealer.activity.hx_package.PackageDetailActivity;
import com.drarono.cftdealer.activity.member.ChangBondsActivity;
import com.drarono.cftdealer.activity.member.MemberInfoActivity;
import com.drarono.cftdealer.activity.member.PointRecordActivity;
import com.drarono.cftdealer.activity.wxmall.WXMallGoodsDetailActivity;
import com.engine.StandInTest;
import com.engine.data.BUUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs P4–P9: each voucher screen opened with the extras the scan screen passes. Two screens of
 * the same voucher are open at once: the first one's use shows on a later read, the second one's
 * gets the stand-in's refusal.
 */
public class VerifyJobsTest extends StandInTest {
	@Before
	public void login() throws Exception {
		request(l -> BUUser.getUser().loginYP("k", activity(), "zhangwei", "123456", l));
	}

	private static <T extends Activity> T open(Class<T> inClass, final int inId, final String inText, Intent inIntent)
			throws Exception {
		// setClass rewrites the target of the caller's intent on every call, so one intent object
		// can open several screens.
		final T vScreen = Robolectric.buildActivity(inClass, inIntent.setClass(RuntimeEnvironment.getApplication(), inClass))
				.setup().get();
		// The wait ends as soon as the field holds inText anywhere in its text, not only as its
		// whole text.
		await(() -> text(vScreen, inId).contains(inText));
		return vScreen;
	}

	static String text(Activity inActivity, int inId) {
		return ((TextView) inActivity.findViewById(inId)).getText().toString();
	}

	/** Taps the view, confirms the dialog it asks with its left ("确定") button; gives that dialog. */
	private static AlertDialog confirm(Activity inActivity, int inId) throws Exception {
		// Resetting first makes sure the awaited dialog is the one this click shows, not one left
		// over from an earlier step.
		ShadowAlertDialog.reset();
		inActivity.findViewById(inId).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog vAsked = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button confirms. The reply then arrives as a separate dialog, which
		// answer() waits for.
		vAsked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return vAsked;
	}

	/** The message of the next dialog after inAsked. */
	private static String answer(final AlertDialog inAsked) throws Exception {
		// The identity comparison skips the confirmation dialog itself, so the wait ends on the
		// next dialog that is showing.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != inAsked && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void p4UsingAPackageShowsItsOwnerAndCars() throws Exception {
		Intent vIntent = new Intent().putExtra("PackageID", 6701L);
		// Both screens finish loading before either uses the package, so the second still shows it
		// as unused when it confirms.
		PackageDetailActivity vFirst = open(PackageDetailActivity.class, R.id.tv_package_status, "未使用", vIntent);
		PackageDetailActivity vSecond = open(PackageDetailActivity.class, R.id.tv_package_status, "未使用", vIntent);
		assertEquals("陈明", text(vFirst, R.id.tv_user_name));
		vFirst.findViewById(R.id.to_user_info).performClick();
		// The owner screen receives customer id 2001 as a long under CustomID.
		assertEquals(2001L, next(vFirst, CarOwnerDetailActivity.class).getLongExtra("CustomID", 0));
		vFirst.findViewById(R.id.ll_carlist).performClick();
		final PackageCarListlActivity vCars = Robolectric.buildActivity(PackageCarListlActivity.class,
				next(vFirst, PackageCarListlActivity.class)).setup().get();
		// At least two children in ll_carlist are needed, so a lone child does not count as the
		// cars having loaded.
		await(() -> ((LinearLayout) vCars.findViewById(R.id.ll_carlist)).getChildCount() > 1);

		confirm(vFirst, R.id.btn_onconfirm);
		// After the status flips, the serviceman field is cut after its last colon (ASCII or
		// full-width) and following spaces, leaving only the name.
		await(() -> text(vFirst, R.id.tv_package_status).equals("已使用"));
		assertEquals("张伟", text(vFirst, R.id.tv_serviceman).replaceAll(".*[:：]\\s*", ""));
		// vSecond confirms after vFirst has used the package, so its reply is the refusal.
		assertEquals("该套餐已使用", answer(confirm(vSecond, R.id.btn_onconfirm)));
	}

	@Test
	public void p5RedeemingAMallOrder() throws Exception {
		Intent vIntent = new Intent().putExtra("Order_Id", 6601L);
		WXMallGoodsDetailActivity vFirst = open(WXMallGoodsDetailActivity.class, R.id.goods_status, "未兑换", vIntent);
		WXMallGoodsDetailActivity vSecond = open(WXMallGoodsDetailActivity.class, R.id.goods_status, "未兑换", vIntent);
		assertEquals("原厂车载香薰", text(vFirst, R.id.goods_name));
		confirm(vFirst, R.id.rl_duihuan);
		await(() -> text(vFirst, R.id.goods_status).equals("已兑换"));
		// A third screen, opened fresh, must load the redeemed status. This shows the change is
		// stored and not only displayed on vFirst.
		open(WXMallGoodsDetailActivity.class, R.id.goods_status, "已兑换", vIntent);
		assertEquals("该商品已兑换", answer(confirm(vSecond, R.id.rl_duihuan)));
	}

	@Test
	public void p6RedeemingAnAward() throws Exception {
		Intent vIntent = new Intent().putExtra("orderid", 6801L).putExtra("code", "QR6801");
		AwardDetailActivity vFirst = open(AwardDetailActivity.class, R.id.IsGet, "未兑换", vIntent);
		AwardDetailActivity vSecond = open(AwardDetailActivity.class, R.id.IsGet, "未兑换", vIntent);
		assertEquals("精美车模", text(vFirst, R.id.Title));
		confirm(vFirst, R.id.btn_duihuan);
		await(() -> text(vFirst, R.id.IsGet).equals("已兑换"));
		assertEquals("该奖品已兑换", answer(confirm(vSecond, R.id.btn_duihuan)));
	}

	@Test
	public void p7ConsumingAWeChatCoupon() throws Exception {
		Intent vIntent = new Intent().putExtra("OrderCode", "QR6901");
		CouponDetailActivity vFirst = open(CouponDetailActivity.class, R.id.tv_card_status, "未使用", vIntent);
		CouponDetailActivity vSecond = open(CouponDetailActivity.class, R.id.tv_card_status, "未使用", vIntent);
		confirm(vFirst, R.id.layout_confirm);
		// After use, the coupon screen closes itself with RESULT_OK rather than updating its
		// status, so the test waits for it to finish.
		await(() -> vFirst.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(vFirst).getResultCode());
		// A fresh screen must read the coupon as used before vSecond tries again.
		open(CouponDetailActivity.class, R.id.tv_card_status, "已使用", vIntent);
		assertEquals("该卡券已使用", answer(confirm(vSecond, R.id.layout_confirm)));
	}

	private ChangBondsActivity change(MemberInfoActivity inMember) throws Exception {
		// Each call starts a new change screen, so two calls give two screens on the same
		// 280-point balance.
		inMember.findViewById(R.id.btn_onpoints).performClick();
		Intent vNext = next(inMember, ChangBondsActivity.class);
		assertEquals("M0001", vNext.getStringExtra("MemberCode"));
		return Robolectric.buildActivity(ChangBondsActivity.class, vNext).setup().get();
	}

	@Test
	public void p8p9AMemberWithThePointsLogAndAPointChange() throws Exception {
		Intent vIntent = new Intent().putExtra("MemberCode", "M0001");
		MemberInfoActivity vMember = open(MemberInfoActivity.class, R.id.tv_member_point, "280", vIntent);
		assertEquals("会员卡号: 8800 0001", text(vMember, R.id.tv_member_cardID));
		vMember.findViewById(R.id.btn_onpointsrecord).performClick();
		final PointRecordActivity vLog = Robolectric.buildActivity(PointRecordActivity.class,
				next(vMember, PointRecordActivity.class)).setup().get();
		// The points log is complete once its adapter holds three rows.
		await(() -> ((ListView) vLog.findViewById(R.id.lv_point_record)).getAdapter().getCount() == 3);

		// P9: two change screens on 280 points; a deduction without a reason is refused by the screen.
		ChangBondsActivity vFirst = change(vMember);
		ChangBondsActivity vSecond = change(vMember);
		// Deduction mode is chosen before the amount is typed.
		vFirst.findViewById(R.id.iv_reduce_point).performClick();
		((EditText) vFirst.findViewById(R.id.et_reduce_point)).setText("200");
		vFirst.findViewById(R.id.btn_onmakesurechange).performClick();
		// Without a reason the screen refuses locally with a toast, and no dialog appears.
		assertEquals("请输入修改原因", ShadowToast.getTextOfLatestToast());
		((EditText) vFirst.findViewById(R.id.et_reason_point)).setText("兑换机油");
		vFirst.findViewById(R.id.btn_onmakesurechange).performClick();
		// This deduction succeeds because 200 does not exceed 280.
		assertEquals("修改成功", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> vFirst.isFinishing());
		// Reopening the member screen and waiting for "80" confirms that 280 − 200 was stored.
		open(MemberInfoActivity.class, R.id.tv_member_point, "80", vIntent);

		vSecond.findViewById(R.id.iv_reduce_point).performClick();
		((EditText) vSecond.findViewById(R.id.et_reduce_point)).setText("200");
		((EditText) vSecond.findViewById(R.id.et_reason_point)).setText("兑换机油");
		// The reset means dialogMessage() reads this refusal, not the success dialog left from
		// vFirst.
		ShadowAlertDialog.reset();
		vSecond.findViewById(R.id.btn_onmakesurechange).performClick();
		// vSecond still asks to deduct 200, which the current 80 points cannot cover. The reply
		// refuses the change and reports the balance.
		assertEquals("积分不足，当前积分80", dialogMessage());
	}
}
