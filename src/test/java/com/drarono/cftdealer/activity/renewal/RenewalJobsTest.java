/*
 * Checks the insurance renewal screens under Robolectric: a list split by status with counts, a
 * search, an order detail keyed by a string OrderID, and the quote and remark screens reached from
 * that detail. The quote screen builds one row per coverage in two groups, necessary and business,
 * and the test fills each row's price and a business discount, then checks the totals the screen
 * works out. Every follow-on screen is opened from the intent the previous one started, and the
 * detail is reopened to read what the server stored. Order 6101 awaits a quote, 6102 is quoted,
 * and 6106 is in the history tab and gets voided.
 */
package com.drarono.cftdealer.activity.renewal;

import static com.drarono.cftdealer.activity.order.OrderJobSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.order.OrderJobSteps;
import com.drarono.cftdealer.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/** Jobs K1–K6: insurance renewal orders. */
public class RenewalJobsTest extends OrderJobSteps {
	private static RenewalActivity detail(String inOrderId) throws Exception {
		final RenewalActivity vDetail = open(RenewalActivity.class, "OrderID", inOrderId);
		await(() -> !text(vDetail, R.id.tv_order_number).isEmpty());
		return vDetail;
	}

	/** Types a price into one row of the quote's coverage list, as a user focusing the field. */
	private static void price(LinearLayout inRows, int inRow, String inPrice) {
		// The group's rows are its LinearLayout's children in coverage order, so inRow 0 is the
		// group's first coverage.
		EditText vPrice = (EditText) inRows.getChildAt(inRow).findViewById(R.id.et_insurance_price);
		vPrice.requestFocus();
		vPrice.setText(inPrice);
	}

	@Test
	public void k1ListsOrdersByStatusAndOpensOne() throws Exception {
		final RenewalListActivity vList = open(RenewalListActivity.class);
		final ListView vRows = ((PullToRefreshListView) vList.findViewById(R.id.cust_pulltorefresh_list)).getRefreshableView();
		awaitText(vList, R.id.tv_todeal_count, "2");
		assertEquals("2", text(vList, R.id.tv_quotation_count));
		assertEquals("2", text(vList, R.id.tv_history_count));
		// layout_center_right switches to the history tab: two orders plus the header make 3,
		// matching the history count.
		tap(vList, R.id.layout_center_right);
		await(() -> "何静".equals(rowText(vRows, 1, R.id.tv_custom_name)));
		assertEquals(3, vRows.getAdapter().getCount());
		pick(vRows, 1);
		assertEquals("6106", next(vList).getStringExtra("OrderID"));
	}

	@Test
	public void k2SearchesOrdersAndOpensOne() throws Exception {
		final RenewalSearchActivity vSearch = open(RenewalSearchActivity.class);
		final ListView vRows = (ListView) vSearch.findViewById(R.id.cust_pulltorefresh_list);
		type(vSearch, R.id.search_result_editer, "凯美瑞");
		pause();
		await(() -> vRows.getAdapter().getCount() == 2);
		// Picking position 1 of the headerless result list opens order 6102 in the renewal detail.
		pick(vRows, 1);
		Intent vNext = next(vSearch);
		assertEquals(RenewalActivity.class.getName(), vNext.getComponent().getClassName());
		assertEquals("6102", vNext.getStringExtra("OrderID"));
	}

	@Test
	public void k3ShowsTheOrderWithPremiumsAndDiscount() throws Exception {
		RenewalActivity vDetail = detail("6102");
		assertEquals("已报价", text(vDetail, R.id.tv_order_type));
		assertEquals("平安保险", text(vDetail, R.id.tv_insurance_company));
		assertEquals("必要费用: 1310.00元", text(vDetail, R.id.tv_necessary_count));
		assertEquals("商业保险折扣价: 3570.00元", text(vDetail, R.id.tv_business_discount));
		assertEquals("商业保险折扣: 8.50折", text(vDetail, R.id.tv_discount));
		// The sum is the necessary 1310.00 plus the discounted business 3570.00, giving 4880.00.
		assertEquals("4880.00元", text(vDetail, R.id.tv_insurance_sum));
		LinearLayout vNecessary = (LinearLayout) vDetail.findViewById(R.id.layout_necessary_list);
		assertEquals(2, vNecessary.getChildCount());
		assertEquals("950.00元", ((TextView) vNecessary.getChildAt(0).findViewById(R.id.tv_insurance_price)).getText().toString());
		assertEquals("完成", text(vDetail, R.id.tv_finish));
	}

	@Test
	public void k4QuotesCoveragesDiscountAndInsurer() throws Exception {
		RenewalActivity vDetail = detail("6101");
		assertEquals("报价", text(vDetail, R.id.tv_finish));
		tap(vDetail, R.id.layout_finish);
		final RenewalCarActivity vQuote = open(RenewalCarActivity.class, next(vDetail));
		final LinearLayout vNecessary = (LinearLayout) vQuote.findViewById(R.id.layout_necessary_discount_list);
		LinearLayout vBusiness = (LinearLayout) vQuote.findViewById(R.id.layout_business_discount_list);
		// Two necessary and three business coverage rows are built once the order loads.
		await(() -> vNecessary.getChildCount() == 2);
		assertEquals(3, vBusiness.getChildCount());
		price(vNecessary, 0, "950");
		price(vNecessary, 1, "300");
		price(vBusiness, 0, "3000");
		price(vBusiness, 1, "1000");
		price(vBusiness, 2, "200");
		EditText vDiscount = (EditText) vQuote.findViewById(R.id.et_discount);
		vDiscount.requestFocus();
		vDiscount.setText("8");
		// Business prices 3000 + 1000 + 200 = 4200 at a discount of 8 give 4200 × 0.8 = 3360.00.
		assertEquals("商业保险折扣价：3360.00元", text(vQuote, R.id.tv_business_discount));
		// The total adds the necessary 950 + 300 = 1250 to the 3360.00, giving 4610.00.
		assertEquals("4610.00元", text(vQuote, R.id.tv_count));
		// Without the insurer the screen marks the field and sends nothing.
		tap(vQuote, R.id.layout_finish);
		// Without an insurer the marker icon shows and no screen is started, so next returns null.
		assertEquals(View.VISIBLE, vQuote.findViewById(R.id.layout_company_icon).getVisibility());
		assertEquals(null, next(vQuote));
		((EditText) vQuote.findViewById(R.id.et_insurance_company)).setText("人保财险");
		tap(vQuote, R.id.layout_finish);
		// The submit completes later; a started activity shows that the reply arrived and the
		// screen moved on to the detail.
		await(() -> shadowOf(vQuote).peekNextStartedActivity() != null);
		RenewalActivity vQuoted = open(RenewalActivity.class, next(vQuote));
		await(() -> "已报价".equals(text(vQuoted, R.id.tv_order_type)));
		assertEquals("人保财险", text(vQuoted, R.id.tv_insurance_company));
		assertEquals("4610.00元", text(vQuoted, R.id.tv_insurance_sum));
		// Quoting also fills the service person on the order.
		assertEquals("张伟", text(vQuoted, R.id.tv_service_man));
	}

	@Test
	public void k5CompletesOnAPickedDateOrVoidsWithAReason() throws Exception {
		RenewalActivity vDetail = detail("6102");
		tap(vDetail, R.id.layout_finish);
		Dialog vSheet = ShadowDialog.getLatestDialog();
		// Finishing a quoted order first shows a sheet; confirming its current choice leads to the
		// confirmation alert.
		vSheet.findViewById(R.id.btn_confirm).performClick();
		assertEquals("确定此订单已完成？", shadowOf(alert()).getTitle().toString());
		confirm();
		awaitText(vDetail, R.id.tv_order_type, "已完成");
		assertEquals(View.GONE, vDetail.findViewById(R.id.ll_bottom).getVisibility());

		RenewalActivity vOther = detail("6106");
		tap(vOther, R.id.layout_delete);
		// Reason index 2 is the third entry in the dialog list.
		pickInDialog(R.id.general_listview, 2);
		awaitText(vOther, R.id.tv_order_type, "已作废");
		assertEquals("价格不满意", text(vOther, R.id.tv_del_reason));
		assertEquals(View.VISIBLE, vOther.findViewById(R.id.layout_del_reason).getVisibility());
		// Once voided, the remark row no longer takes clicks.
		assertTrue(!vOther.findViewById(R.id.layout_remark).isClickable());
	}

	@Test
	public void k6EditsTheRemark() throws Exception {
		RenewalActivity vDetail = detail("6101");
		assertEquals("希望多送几次洗车", text(vDetail, R.id.tv_remark));
		tap(vDetail, R.id.layout_remark);
		final RenewalRemarkActivity vRemark = open(RenewalRemarkActivity.class, next(vDetail));
		assertEquals("希望多送几次洗车", text(vRemark, R.id.edit_remark));
		((EditText) vRemark.findViewById(R.id.edit_remark)).setText("客户要求赠送保养一次");
		tap(vRemark, R.id.button_save);
		// The remark screen ends only after its saved alert is confirmed.
		await(() -> alert() != null && "修改成功".equals(alertMessage()));
		confirm();
		assertEquals(Activity.RESULT_OK, shadowOf(vRemark).getResultCode());
		// A freshly opened detail shows the remark as stored by the server.
		assertEquals("客户要求赠送保养一次", text(detail("6101"), R.id.tv_remark));
	}


}
