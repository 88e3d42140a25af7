/*
 * Runs two requests in a chain. onCreateView reads the arguments, and initView, setEventListener
 * and initData are the BaseFragment hooks; initData starts the order-type request.
 * mOnBackGetOrderType picks mCurrType and calls getOrderCreate, whose reply, handled by
 * mOnBackGetOrderCreate, is drawn by showData. Both replies land in the same mOrderData. mCurrType
 * decides both what is requested and whether any figures are shown. The action sheet's
 * two-argument onClick changes mCurrType and runs getOrderCreate again.
 */
package com.drarono.cftdealer.activity.data_sale;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.customer.ActionSheet;
import com.drarono.cftdealer.fragment.BaseFragment;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.OrderList;
import com.drarono.model.OrderSumList;
import com.drarono.model.OrderType;
import com.engine.data.BUSaleData_Order;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 单据 tab of SaleDataActivity: order figures for one order type at a time. The order types of the
 * sale side (DataType 1 售后 asks with saletype "B", 2 售前 with "F") load first; the type given in
 * the arguments ("OrderType", named "OrderTypeName") is shown, else the first one. Then the type's
 * figures for the last 30 days: total, new, per period (day, week, month, quarter) and per day.
 * The action sheet on the type row switches to another type.
 */
public class OrderFragment extends BaseFragment implements ActionSheet.OnActionSheetSelected,
		DialogInterface.OnCancelListener {

	/**
	 * Length of the window in days, today included; getOrderCreate steps back DAYS - 1 days from
	 * today.
	 */
	private static final int DAYS = 30;

	/**
	 * Set in onAttach. It is used for the spinner and the dialogs, and as the context passed to
	 * the requests.
	 */
	public SaleDataActivity saleActivity;

	/**
	 * Read from the arguments. DealerID is 0 when absent and DataType defaults to 1. DataType
	 * picks both the saletype letter and which column, F or B, of the period figures is shown.
	 */
	private int DealerID, DataType;
	private String mArgOrderType, mArgOrderTypeName;

	/**
	 * Filled by the replies: typeList by getOrderType; Sum, Add, ordersumList and orderList by
	 * getOrderCreate.
	 */
	private BUSaleData_Order mOrderData;
	private List<OrderType> mTypeList;
	/**
	 * The type being shown. Null means no type could be chosen, and showData then shows zeros and
	 * no rows.
	 */
	private OrderType mCurrType;
	private LayoutInflater minflater;

	private LinearLayout mTypeLayout;
	private TextView mTypeName;
	private ImageView mChoiceIcon;
	private TextView mSum;
	private TextView mAdd;
	private TextView mRange;
	private LinearLayout mPeriodLayout;
	private LinearLayout mDailyLayout;
	private TextView mEmpty;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a SaleDataActivity; this cast throws ClassCastException otherwise.
		saleActivity = (SaleDataActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new data holder each time the view is created, so figures from an earlier view are not
		// reused.
		mOrderData = new BUSaleData_Order();
		minflater = inflater;
		Bundle bundle = getArguments();
		DealerID = bundle.getInt("DealerID");
		DataType = bundle.getInt("DataType", 1);
		mArgOrderType = bundle.getString("OrderType");
		mArgOrderTypeName = bundle.getString("OrderTypeName");
		return inflater.inflate(R.layout.uic_fragment_order, container, false);
	}

	@Override
	public void initView() {
		mTypeLayout = (LinearLayout) findViewById(R.id.uic_order_type_layout);
		mTypeName = (TextView) findViewById(R.id.uic_order_type_name);
		mChoiceIcon = (ImageView) findViewById(R.id.uic_order_type_icon);
		mSum = (TextView) findViewById(R.id.uic_order_sum);
		mAdd = (TextView) findViewById(R.id.uic_order_add);
		mRange = (TextView) findViewById(R.id.uic_order_range);
		mPeriodLayout = (LinearLayout) findViewById(R.id.uic_order_period);
		mDailyLayout = (LinearLayout) findViewById(R.id.uic_order_daily);
		mEmpty = (TextView) findViewById(R.id.uic_order_empty);
	}

	@Override
	public void setEventListener() {
		mTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row does nothing until the type list has arrived, or when it came
				// back empty.
				if (mTypeList == null || mTypeList.size() == 0) {
					return;
				}
				// The arrow points up while the sheet is open; onCancel and onClick turn it back
				// down.
				mChoiceIcon.setImageResource(R.drawable.jiantou_shang);
				ActionSheet asheet = new ActionSheet(saleActivity);
				asheet.showOrderTypeSheet(saleActivity, OrderFragment.this, OrderFragment.this, mTypeList);
			}
		});
	}

	@Override
	public void initData() {
		mTypeList = new ArrayList<OrderType>();
		// Shows the requested type's name right away, before the type list arrives.
		if (mArgOrderTypeName != null) {
			mTypeName.setText(mArgOrderTypeName);
		}
		saleActivity.showLoading();
		// DataType 2 asks for the "F" types; any other value asks for "B".
		mOrderData.getOrderType("OrderType", saleActivity, DataType == 2 ? "F" : "B", mOnBackGetOrderType);
	}

	@Override
	public void initNetData() {

	}

	public TransportNetwork.OnBackDealUiListener mOnBackGetOrderType = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// The view is gone if the fragment was torn down while the request ran. The spinner is
			// hidden and nothing else is touched.
			if (getView() == null) {
				saleActivity.cancelLoading();
				return;
			}
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mTypeList.clear();
				mTypeList.addAll(mOrderData.typeList);
				mCurrType = null;
				// Example: a requested type "A" that is not in the returned list is still shown.
				// It becomes a new OrderType with code "A" and the given name, or "A" itself when
				// no name was passed.
				if (mArgOrderType != null) {
					for (OrderType vType : mTypeList) {
						if (mArgOrderType.equals(vType.OrderType)) {
							mCurrType = vType;
							break;
						}
					}
					if (mCurrType == null) {
						mCurrType = new OrderType();
						mCurrType.OrderType = mArgOrderType;
						mCurrType.TypeName = mArgOrderTypeName != null ? mArgOrderTypeName : mArgOrderType;
					}
				} else if (mTypeList.size() > 0) {
					mCurrType = mTypeList.get(0);
				}
				// Reached only when no type was passed in and the returned list is empty. The
				// figures then show as zeros with no rows.
				if (mCurrType == null) {
					saleActivity.cancelLoading();
					mTypeName.setText("--");
					showData();
				} else {
					// getOrderCreate calls showLoading again, and only its reply cancels the
					// spinner, so the spinner stays up across both requests.
					getOrderCreate();
				}
			} else {
				saleActivity.cancelLoading();
				BaseFun.showPositiveDialog(saleActivity, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	public TransportNetwork.OnBackDealUiListener mOnBackGetOrderCreate = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// The spinner is hidden before the view check, so a reply that arrives after teardown
			// still takes it down.
			saleActivity.cancelLoading();
			if (getView() == null) {
				return;
			}
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				showData();
			} else {
				BaseFun.showPositiveDialog(saleActivity, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	/** Asks for the current type's figures over the last 30 days, today included. */
	private void getOrderCreate() {
		SimpleDateFormat vFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar vCalendar = Calendar.getInstance();
		String vEnd = vFormat.format(vCalendar.getTime());
		// Example: if today is the 30th of a month, the range starts on the 1st (30 - 29).
		// Calendar.add rolls back across month and year borders.
		vCalendar.add(Calendar.DAY_OF_MONTH, -(DAYS - 1));
		String vBegin = vFormat.format(vCalendar.getTime());
		// The name and range are set before the request, so they change even if the request then
		// fails.
		mTypeName.setText(mCurrType.TypeName);
		mRange.setText(vBegin + " 至 " + vEnd);
		saleActivity.showLoading();
		mOrderData.getOrderCreate("OrderCreate", saleActivity, DealerID, mCurrType.OrderType, vBegin, vEnd,
				mOnBackGetOrderCreate);
	}

	private void showData() {
		mSum.setText(String.valueOf(mCurrType == null ? 0 : mOrderData.Sum));
		mAdd.setText(String.valueOf(mCurrType == null ? 0 : mOrderData.Add));

		mPeriodLayout.removeAllViews();
		if (mCurrType != null) {
			for (OrderSumList vItem : mOrderData.ordersumList) {
				// DataType 2 reads the F columns, otherwise the B ones. A change of zero or more
				// gets a "+", e.g. 3 shows as "+3" and -2 as "-2".
				int vNum = DataType == 2 ? vItem.Fnum : vItem.Bnum;
				int vAdd = DataType == 2 ? vItem.Fadd : vItem.Badd;
				addRow(mPeriodLayout, periodName(vItem.TimeUnit), vNum + "单", (vAdd >= 0 ? "+" : "") + vAdd);
			}
		}

		mDailyLayout.removeAllViews();
		if (mCurrType != null) {
			for (OrderList vItem : mOrderData.orderList) {
				addRow(mDailyLayout, vItem.OrderDate, vItem.Num + "单", "");
			}
		}
		// The empty note depends only on the daily list; period rows don't count.
		mEmpty.setVisibility(mDailyLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
	}

	private void addRow(LinearLayout inParent, String inLabel, String inValue, String inExtra) {
		// Inflated against the parent but not attached, so the row gets the parent's layout
		// params; addView attaches it afterwards.
		View vRow = minflater.inflate(R.layout.uic_fragment_order_row, inParent, false);
		((TextView) vRow.findViewById(R.id.uic_row_label)).setText(inLabel == null ? "" : inLabel);
		((TextView) vRow.findViewById(R.id.uic_row_value)).setText(inValue);
		((TextView) vRow.findViewById(R.id.uic_row_extra)).setText(inExtra);
		inParent.addView(vRow);
	}

	/**
	 * The match ignores case, so "Week" and "WEEK" both give 本周. An unknown unit is shown as
	 * received, and null gives empty text.
	 */
	private static String periodName(String inTimeUnit) {
		if (inTimeUnit == null) {
			return "";
		}
		String vUnit = inTimeUnit.toLowerCase(Locale.US);
		if ("day".equals(vUnit)) {
			return "今日";
		}
		if ("week".equals(vUnit)) {
			return "本周";
		}
		if ("month".equals(vUnit)) {
			return "本月";
		}
		if ("quarter".equals(vUnit)) {
			return "本季";
		}
		return inTimeUnit;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		mChoiceIcon.setImageResource(R.drawable.jiantou_xia);
	}

	@Override
	public void onClick(int sheetName, int lastIndex) {
		mChoiceIcon.setImageResource(R.drawable.jiantou_xia);
		// An index outside the current list is ignored, and the shown type stays as it was.
		if (lastIndex < 0 || lastIndex >= mTypeList.size()) {
			return;
		}
		mCurrType = mTypeList.get(lastIndex);
		getOrderCreate();
	}

	/**
	 * Does nothing here; a type is chosen only through the two-argument onClick.
	 */
	@Override
	public void onClick(int sheetName, int first, int second, int last) {

	}

	@Override
	public void onClick(int sheetName, int first, int second, int last, int hour, int minute) {

	}
}
