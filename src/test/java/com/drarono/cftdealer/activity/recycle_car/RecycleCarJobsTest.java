/*
 * Checks the used-car intake screens under Robolectric: a list split by status with counts, a
 * search, an order detail keyed by a string OrderID, and the quote, photo and remark screens
 * reached from that detail. The static helpers of OrderJobSteps are imported as well as inherited,
 * so the static detail helper can call them. Each follow-on screen is opened from the intent the
 * previous one started, and the detail is then reopened to read what the server stored. Order 6201
 * awaits a quote, 6202 is already quoted, and 6203 is the one voided.
 */
package com.drarono.cftdealer.activity.recycle_car;

import static com.drarono.cftdealer.activity.order.OrderJobSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.order.OrderJobSteps;
import com.drarono.cftdealer.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs L1–L7: used-car intake orders. */
public class RecycleCarJobsTest extends OrderJobSteps {
	private static RecycleCarActivity detail(String inOrderId) throws Exception {
		final RecycleCarActivity vDetail = open(RecycleCarActivity.class, "OrderID", inOrderId);
		// The order number stays empty until the order loads, so once it is set every field read
		// next is ready.
		await(() -> !text(vDetail, R.id.tv_order_number).isEmpty());
		return vDetail;
	}

	@Test
	public void l1ListsOrdersByStatusAndOpensOne() throws Exception {
		final RecycleCarListActivity vList = open(RecycleCarListActivity.class);
		final ListView vRows = ((PullToRefreshListView) vList.findViewById(R.id.cust_pulltorefresh_list)).getRefreshableView();
		// The tests wait for one count; the other two are read straight after.
		awaitText(vList, R.id.tv_todeal_count, "2");
		assertEquals("1", text(vList, R.id.tv_offer_count));
		assertEquals("2", text(vList, R.id.tv_history_count));
		// layout_right switches to the history tab: its two orders plus the header make 3,
		// matching the history count above.
		tap(vList, R.id.layout_right);
		await(() -> "何静".equals(rowText(vRows, 1, R.id.tv_custom_name)));
		assertEquals(3, vRows.getAdapter().getCount());
		// Position 2 is the second history order, 6204.
		pick(vRows, 2);
		assertEquals("6204", next(vList).getStringExtra("OrderID"));
	}

	@Test
	public void l2SearchesOrdersAndOpensOne() throws Exception {
		final RecycleCarSearchActivity vSearch = open(RecycleCarSearchActivity.class);
		final ListView vRows = (ListView) vSearch.findViewById(R.id.cust_pulltorefresh_list);
		// The search list is a plain ListView without a header, so its count is the number of
		// matches and position 1 is the second one.
		type(vSearch, R.id.search_result_editer, "丰田");
		pause();
		await(() -> vRows.getAdapter().getCount() == 2);
		pick(vRows, 1);
		assertEquals("6204", next(vSearch).getStringExtra("OrderID"));
	}

	@Test
	public void l3ShowsTheOrderWithValuationAndTheOwnersStatement() throws Exception {
		RecycleCarActivity vDetail = detail("6202");
		assertEquals("林峰", text(vDetail, R.id.tv_custom_name));
		assertEquals("已报价", text(vDetail, R.id.tv_order_type));
		assertEquals("12.00万元", text(vDetail, R.id.tv_car_price));
		assertEquals("13.50万元", text(vDetail, R.id.tv_hope_price));
		assertEquals("一手车，定期保养", text(vDetail, R.id.tv_user_recount));
		// The quoted range is shown with one decimal, while the prices above use two.
		assertEquals("11.0万元 - 12.5万元", text(vDetail, R.id.tv_baojia));
		assertEquals("4", text(vDetail, R.id.tv_picnum));
		assertEquals("成交", text(vDetail, R.id.tv_finish));
	}

	@Test
	public void l4QuotesAPurchasePriceRange() throws Exception {
		RecycleCarActivity vDetail = detail("6201");
		assertEquals("报价", text(vDetail, R.id.tv_finish));
		// The quote section stays hidden until a range has been quoted.
		assertEquals(View.GONE, vDetail.findViewById(R.id.layout_baojia).getVisibility());
		tap(vDetail, R.id.layout_finish);
		RecycleCarBaoJiaActivity vQuote = open(RecycleCarBaoJiaActivity.class, next(vDetail));
		assertEquals("8.50万元", text(vQuote, R.id.uic_baojia_car_value));
		assertEquals("9.00万元", text(vQuote, R.id.uic_baojia_hope_price));
		((EditText) vQuote.findViewById(R.id.uic_baojia_min)).setText("9");
		((EditText) vQuote.findViewById(R.id.uic_baojia_max)).setText("8");
		// A minimum above the maximum is refused with an alert and nothing is sent.
		tap(vQuote, R.id.uic_baojia_submit);
		assertEquals("最低报价不能高于最高报价", alertMessage());
		((EditText) vQuote.findViewById(R.id.uic_baojia_min)).setText("8");
		((EditText) vQuote.findViewById(R.id.uic_baojia_max)).setText("9.5");
		((EditText) vQuote.findViewById(R.id.uic_baojia_remark)).setText("车况良好");
		tap(vQuote, R.id.uic_baojia_submit);
		// A valid range ends the quote screen and leaves a toast.
		await(() -> vQuote.isFinishing());
		assertEquals("报价成功", ShadowToast.getTextOfLatestToast());
		RecycleCarActivity vQuoted = detail("6201");
		assertEquals("已报价", text(vQuoted, R.id.tv_order_type));
		// The range is shown with one decimal, so the entries 8 and 9.5 read 8.0 and 9.5.
		assertEquals("8.0万元 - 9.5万元", text(vQuoted, R.id.tv_baojia));
		assertEquals("车况良好", text(vQuoted, R.id.tv_baojia_desc));
	}

	@Test
	public void l5MarksTheDealDoneOrVoidsWithAReason() throws Exception {
		RecycleCarActivity vDetail = detail("6202");
		tap(vDetail, R.id.layout_finish);
		// Marking the deal done first asks for confirmation; once done the bottom bar is hidden.
		assertEquals("确定此订单已成交？", shadowOf(alert()).getTitle().toString());
		confirm();
		awaitText(vDetail, R.id.tv_order_type, "已成交");
		assertEquals(View.GONE, vDetail.findViewById(R.id.ll_bottom).getVisibility());

		RecycleCarActivity vOther = detail("6203");
		tap(vOther, R.id.layout_delete);
		// The reason at index 1 of the dialog list, its second entry, becomes the stored void
		// reason, shown in its own section.
		pickInDialog(R.id.general_listview, 1);
		awaitText(vOther, R.id.tv_order_type, "已作废");
		assertEquals("价格未谈拢", text(vOther, R.id.tv_del_reason));
		assertEquals(View.VISIBLE, vOther.findViewById(R.id.layout_del_reason).getVisibility());
	}

	@Test
	public void l6ShowsTheCarPhotos() throws Exception {
		RecycleCarActivity vDetail = detail("6201");
		tap(vDetail, R.id.layout_pic);
		RecycleCarPicActivity vPics = open(RecycleCarPicActivity.class, next(vDetail));
		final LinearLayout vCells = (LinearLayout) vPics.findViewById(R.id.layout_pic);
		// Order 6201 has three photo cells.
		await(() -> vCells.getChildCount() == 3);
		final ImageView vPhoto = (ImageView) vCells.getChildAt(2).findViewById(R.id.img_car_pic);
		// The wait passes once the third cell's image is no longer the failure drawable, so that
		// picture has loaded.
		await(() -> shadowOf(vPhoto.getDrawable()).getCreatedFromResId() != R.drawable.car_faile);
	}

	@Test
	public void l7EditsTheRemark() throws Exception {
		RecycleCarActivity vDetail = detail("6202");
		tap(vDetail, R.id.layout_remark);
		final RecycleCarRemarkActivity vRemark = open(RecycleCarRemarkActivity.class, next(vDetail));
		// The remark screen opens with the order's stored remark.
		assertEquals("客户周末可看车", text(vRemark, R.id.edit_remark));
		((EditText) vRemark.findViewById(R.id.edit_remark)).setText("周六上午看车");
		tap(vRemark, R.id.button_save);
		await(() -> alert() != null && "修改成功".equals(alertMessage()));
		confirm();
		// Confirming the saved alert returns RESULT_OK, and a freshly opened detail shows the new
		// remark as stored by the server.
		assertEquals(Activity.RESULT_OK, shadowOf(vRemark).getResultCode());
		assertEquals("周六上午看车", text(detail("6202"), R.id.tv_remark));
	}


}
