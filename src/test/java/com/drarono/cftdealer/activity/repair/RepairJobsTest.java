/*
 * Checks the repair order screens under Robolectric: a list split by status with counts, a search,
 * an order detail keyed by a string OrderID, and the remark and photo screens reached from that
 * detail. An order moves through two confirmed taps on the same finish button, from waiting for
 * confirmation to waiting for completion to done, and can be voided with a reason. The arrival
 * time is changed in a sheet of wheels, and the result is checked against today's date. Each
 * follow-on screen is opened from the intent the previous one started.
 */
package com.drarono.cftdealer.activity.repair;

import static com.drarono.cftdealer.activity.order.OrderJobSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.order.OrderJobSteps;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Jobs J1–J8: repair orders. */
public class RepairJobsTest extends OrderJobSteps {
	private static RepairActivity detail(String inOrderId) throws Exception {
		final RepairActivity vDetail = open(RepairActivity.class, "OrderID", inOrderId);
		// The order number stays empty until the order loads, so once it is set the fields read
		// next are ready.
		await(() -> !text(vDetail, R.id.tv_order_number).isEmpty());
		return vDetail;
	}

	@Test
	public void j1ListsOrdersByStatusAndOpensOne() throws Exception {
		final RepairListActivity vList = open(RepairListActivity.class);
		final ListView vRows = ((PullToRefreshListView) vList.findViewById(R.id.cust_pulltorefresh_list)).getRefreshableView();
		awaitText(vList, R.id.tv_todeal_count, "2");
		await(() -> vRows.getAdapter().getCount() == 3);// the header row and orders 6004, 6001
		// The other two counts are read straight after the first one.
		assertEquals("1", text(vList, R.id.tv_mid_count));
		assertEquals("3", text(vList, R.id.tv_history_count));
		// layout_right switches to the history tab: three orders plus the header make 4, matching
		// the history count.
		tap(vList, R.id.layout_right);
		await(() -> "杨洋".equals(rowText(vRows, 1, R.id.tv_custom_name)));
		assertEquals(4, vRows.getAdapter().getCount());
		pick(vRows, 1);
		Intent vNext = next(vList);
		assertEquals(RepairActivity.class.getName(), vNext.getComponent().getClassName());
		// The first history row is order 6005.
		assertEquals("6005", vNext.getStringExtra("OrderID"));
	}

	@Test
	public void j2SearchesOrdersAndOpensOneAndShowsNoResultForAnUnknownWord() throws Exception {
		final RepairSearchActivity vSearch = open(RepairSearchActivity.class);
		final ListView vRows = (ListView) vSearch.findViewById(R.id.cust_pulltorefresh_list);
		type(vSearch, R.id.search_result_editer, "迈腾");
		pause();
		// The search list is a plain ListView without a header: two matches, and position 1 is
		// order 6002.
		await(() -> vRows.getAdapter().getCount() == 2);
		pick(vRows, 1);
		assertEquals("6002", next(vSearch).getStringExtra("OrderID"));
		type(vSearch, R.id.search_result_editer, "没有这个客户");
		pause();
		// An unknown word empties the list and shows the no-result view.
		await(() -> vSearch.findViewById(R.id.search_noresult).getVisibility() == View.VISIBLE);
		assertEquals(0, vRows.getAdapter().getCount());
	}

	@Test
	public void j3ShowsTheOrder() throws Exception {
		RepairActivity vDetail = detail("6001");
		assertEquals("陈明", text(vDetail, R.id.tv_custom_name));
		assertEquals("待确认", text(vDetail, R.id.tv_order_type));
		assertEquals("卡罗拉", text(vDetail, R.id.tv_brand_name));
		assertEquals("发动机异响，冷车启动时明显", text(vDetail, R.id.tv_faultdesc));
		assertEquals("3", text(vDetail, R.id.tv_picnum));
		assertEquals("确认", text(vDetail, R.id.tv_finish));
	}

	@Test
	public void j4AcceptsThenCompletesTheOrder() throws Exception {
		RepairActivity vDetail = detail("6001");
		tap(vDetail, R.id.layout_finish);
		// Accepting first shows a reminder alert; confirming it moves the order to waiting for
		// completion and assigns the service person.
		assertEquals("请确保客户预约时段的工位和技师", alertMessage());
		confirm();
		awaitText(vDetail, R.id.tv_order_type, "待完成");
		assertEquals("张伟", text(vDetail, R.id.tv_service_man));
		assertEquals("完成", text(vDetail, R.id.tv_finish));
		tap(vDetail, R.id.layout_finish);
		// The same button, now showing the complete action, needs one more confirmation; once done
		// the bottom bar is hidden.
		confirm();
		awaitText(vDetail, R.id.tv_order_type, "已完成");
		assertEquals(View.GONE, vDetail.findViewById(R.id.layout_bottom).getVisibility());
	}

	@Test
	public void j5VoidsTheOrderWithAReason() throws Exception {
		RepairActivity vDetail = detail("6004");
		tap(vDetail, R.id.layout_delete);
		// The reason at index 1 of the dialog list becomes the shown void reason.
		pickInDialog(R.id.general_listview, 1);
		awaitText(vDetail, R.id.tv_order_type, "已作废");
		assertEquals("客户联系不上", text(vDetail, R.id.tv_del_reason));
		assertEquals(View.VISIBLE, vDetail.findViewById(R.id.layout_del_reason).getVisibility());
	}

	@Test
	public void j6ChangesTheArrivalTimeThroughTheSheet() throws Exception {
		RepairActivity vDetail = detail("6003");
		tap(vDetail, R.id.layout_toshop_time);
		Dialog vSheet = ShadowDialog.getLatestDialog();
		((WheelView) vSheet.findViewById(R.id.whell_hour)).setCurrentItem(9);
		((WheelView) vSheet.findViewById(R.id.whell_minute)).setCurrentItem(5);
		vSheet.findViewById(R.id.btn_confirm).performClick();
		// Hour item 9 and minute item 5 give 09:05, so each wheel's item index equals its value;
		// the date part is today's, in the yyyy-MM-dd form of LocalDate.toString.
		awaitText(vDetail, R.id.tv_toshop_time, LocalDate.now() + " 09:05");
	}

	@Test
	public void j7EditsTheRemark() throws Exception {
		RepairActivity vDetail = detail("6001");
		tap(vDetail, R.id.layout_remark);
		final RepairRemarkActivity vRemark = open(RepairRemarkActivity.class, next(vDetail));
		((EditText) vRemark.findViewById(R.id.edit_remark)).setText("  客户下午三点到店  ");
		// The 12 characters, four of them spaces, leave 88, so the counter counts untrimmed text
		// against a limit of 100.
		assertEquals("还可输入88字", text(vRemark, R.id.textview_writetext));
		tap(vRemark, R.id.button_save);
		await(() -> alert() != null && "修改成功".equals(alertMessage()));
		confirm();
		assertTrue(vRemark.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(vRemark).getResultCode());
		// The saved remark loses its surrounding spaces, both in the result's Remark extra and on
		// the server.
		assertEquals("客户下午三点到店", shadowOf(vRemark).getResultIntent().getStringExtra("Remark"));
		assertEquals("客户下午三点到店", text(detail("6001"), R.id.tv_remark));
	}

	@Test
	public void j8ShowsTheRepairOrdersOwnFaultPhotos() throws Exception {
		RepairActivity vDetail = detail("6003");
		tap(vDetail, R.id.layout_pic);
		final RepairPicActivity vPics = open(RepairPicActivity.class, next(vDetail));
		final LinearLayout vCells = (LinearLayout) vPics.findViewById(R.id.layout_pic);
		// Order 6003 has two photos of its own.
		await(() -> vCells.getChildCount() == 2);
		final ImageView vPhoto = (ImageView) vCells.getChildAt(0).findViewById(R.id.img_car_pic);
		// The wait passes once the first cell's image is no longer the failure drawable, so that
		// picture has loaded.
		await(() -> shadowOf(vPhoto.getDrawable()).getCreatedFromResId() != R.drawable.car_faile);
	}



}
