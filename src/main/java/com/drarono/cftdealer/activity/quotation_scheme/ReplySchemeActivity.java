/*
 * Builds the screen where a dealer replies to one customer request with a quotation. onCreate asks
 * the shared BUUserReqDetail object to fetch the request named by the "reqid" extra, and only when
 * that fetch succeeds does mOnDataBackGetReplyDetail bind the views, inflate one check row per
 * discount and per promotion, and fill the car and price texts. The user can pick exactly one
 * discount, toggle promotions on and off, and choose a validity date through an ActionSheet. Send
 * then posts the prices, the discount ID, the date and a comma list of checked promotion IDs. Each
 * scheme list is index-aligned with its ImageView list, and the click handlers depend on that.
 */
package com.drarono.cftdealer.activity.quotation_scheme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.BUUserReqDetail;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.customer.ActionSheet;
import com.drarono.cftdealer.activity.customer.ActionSheet.OnActionSheetSelected;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.PdInfo;
import com.drarono.model.PsInfo;
import com.drarono.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ReplySchemeActivity extends BaseActivity implements
		OnActionSheetSelected, OnCancelListener {
	/**
	 * Base year for the date sheet; the wheel index in firstSheel is added to it to get the year.
	 */
	private static int START_YEAR = 1990;
	private ActionSheet asheet;
	/**
	 * Sheet identifiers passed back by ActionSheet; only DATESHEET is acted on in this class.
	 */
	public static int LEVELSHEET = 1;
	public static int BRANDSHEET = 2;
	public static int YERACARSHEET = 3;
	public static int DATESHEET = 4;
	public static int PROVINCESHEET = 5;

	// 保存返回值
	private int mRetCode;
	// 各种UI
	private LinearLayout mDiscountLayout;
	private LinearLayout mNoDiscountLayout;
	private TextView mDiscountValid;
	private LinearLayout mEditValid;
	private LinearLayout mStoreActivityLayout;
	private LinearLayout mNoActivityLayout;
	private LinearLayout mNoOtherActivity;
	private LinearLayout mAddOtherActivity;
	private TextView mOldPrice;
	private TextView mDiscountPrice;
	private TextView mCarName;
	private TextView mMileage;
	private TextView mCarYears;
	private TextView mCarService;
	private TextView mCustomRemark;
	private TextView mSchemeContent;
	private LinearLayout mSchemeLayout;
	private RelativeLayout mLine1;
	private RelativeLayout mLine2;
	private RelativeLayout mLine3;
	private ImageView mCheck;
	private Button mButtonBack;
	private Button mSendButton;
	private Button mCheckButton;
	// 方案列表数据
	private LayoutInflater inflater;
	private View discountView;
	private View activityView;
	private View otherView;
	/**
	 * DschemeList, AschemeList and OschemeList line up by index with discountList, activityList
	 * and otherList, so entry i of a scheme list belongs to the check icon at entry i of its icon
	 * list.
	 */
	private List<PdInfo> DschemeList;
	private List<PsInfo> AschemeList;
	private List<PsInfo> OschemeList;
	private List<ImageView> discountList;
	private List<ImageView> activityList;
	private List<ImageView> otherList;
	// 保存选择的方案
	private double oldprice;
	private double newprice;
	private long GoodsID;
	private double currDiscount;
	private int currDiscountID;
	/**
	 * Null until a date is picked; the send request substitutes an empty string in that case.
	 */
	private String ValidityTime;
	// 需求ID
	private long reqid;
	// 返回的请求数据
	private BUUserReqDetail mUserReqDetail;

	@Override
	protected void onDestroy() {
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置Content view
		setContentView(R.layout.reply_scheme_activity);

		// The same shared object is later filled by the fetch and read by every callback, so its
		// fields are only meaningful after mOnDataBackGetReplyDetail reports success.
		mUserReqDetail = BUUserReqDetail.getUserReqDetail();
		// 初始化返回值
		mRetCode = 0;
		initProgress();
		initBaseData();
		asheet = new ActionSheet(this);
		// Falls back to -1 when the extra is absent, and that value is then sent as the string
		// "-1".
		reqid = IntentUtils.getLongExtra(getIntent(), "reqid", -1);
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initData();
	}

	private void initData() {
		initProgress();
		initBaseData();
		DschemeList = new ArrayList<PdInfo>();
		AschemeList = new ArrayList<PsInfo>();
		OschemeList = new ArrayList<PsInfo>();
		discountList = new ArrayList<ImageView>();
		activityList = new ArrayList<ImageView>();
		otherList = new ArrayList<ImageView>();
		// Asynchronous; views are not bound until mOnDataBackGetReplyDetail runs, so nothing may
		// touch the m* view fields before then.
		mUserReqDetail.getUserReqDetail("mGetUserReqDetail",
				ReplySchemeActivity.this, mUser.mDealerUserID, mUser.mDealerID,
				reqid + "", mOnDataBackGetReplyDetail);
	}

	// 初始化控件
	private void initView() {
		// Called only from the successful fetch callback, which is why the listeners are attached
		// here rather than in onCreate.
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);

		mCarName = (TextView) findViewById(R.id.tv_carname);
		mMileage = (TextView) findViewById(R.id.tv_mileage);
		mCarYears = (TextView) findViewById(R.id.tv_car_years);
		mCarService = (TextView) findViewById(R.id.tv_car_service);
		mCustomRemark = (TextView) findViewById(R.id.tv_user_remark);
		mDiscountPrice = (TextView) findViewById(R.id.tv_discount_price);
		mOldPrice = (TextView) findViewById(R.id.tv_old_price);

		mNoDiscountLayout = (LinearLayout) findViewById(R.id.layout_no_discount);
		mDiscountLayout = (LinearLayout) findViewById(R.id.layout_discount);
		mNoActivityLayout = (LinearLayout) findViewById(R.id.layout_no_activity);
		mStoreActivityLayout = (LinearLayout) findViewById(R.id.layout_store_activity);
		mNoOtherActivity = (LinearLayout) findViewById(R.id.layout_no_other_activity);
		mAddOtherActivity = (LinearLayout) findViewById(R.id.layout_add_other_activity);
		mLine1 = (RelativeLayout) findViewById(R.id.line1);
		mLine2 = (RelativeLayout) findViewById(R.id.line2);
		mLine3 = (RelativeLayout) findViewById(R.id.line3);
		mDiscountValid = (TextView) findViewById(R.id.tv_discount_valid);
		// 过期时间
		mEditValid = (LinearLayout) findViewById(R.id.layout_edit_valid);
		mEditValid.setOnClickListener(mButtonEditTimeClick);
		// 查看记录
		mCheckButton = (Button) findViewById(R.id.button_check);
		mCheckButton.setOnClickListener(mButtonCheckClick);
		// The record button shows only when earlier plans exist; if the detail object is null the
		// layout's default visibility is kept.
		if (mUserReqDetail != null) {
			if (mUserReqDetail.PlanCount > 0) {
				mCheckButton.setVisibility(View.VISIBLE);
			} else {
				mCheckButton.setVisibility(View.INVISIBLE);
			}
		}
		// 发送
		mSendButton = (Button) findViewById(R.id.button_send);
		mSendButton.setOnClickListener(mButtonSendlick);
	}

	/**
	 * Must run after the scheme lists are filled, because it picks the default discount and
	 * chooses placeholders from their sizes.
	 */
	private void initViewData() {
		mCarName.setText(mUserReqDetail.CarName);
		mMileage.setText(mUserReqDetail.Mileage + "公里");
		// CarAge is in months. For example, 27 gives year 2 and mounth 3, shown as "2年3个月". A
		// value of 24 shows "2年", 5 shows "5个月" and 0 shows "0个月".
		int year = mUserReqDetail.CarAge / 12;
		int mounth = mUserReqDetail.CarAge % 12;
		if (mounth == 0 && year == 0) {
			mCarYears.setText("0个月");
		} else {
			if (mounth == 0) {
				mCarYears.setText(year + "年");
			} else {
				if (year == 0) {
					mCarYears.setText(mounth + "个月");
				} else {
					mCarYears.setText(year + "年" + mounth + "个月");
				}

			}
		}
		mCarService.setText("保养服务:"
				+ (mUserReqDetail.ItemNames == null ? ""
						: mUserReqDetail.ItemNames));
		mCustomRemark.setText("用户备注："
				+ (mUserReqDetail.UserDesc == null ? "" : mUserReqDetail.UserDesc));
		// 设置优惠
		if (DschemeList.size() == 0) {
			oldprice = mUserReqDetail.TotalFee;
			mOldPrice.setText("￥" + Math.round(mUserReqDetail.TotalFee));
			mDiscountPrice.setVisibility(View.GONE);
		} else {
			currDiscount = DschemeList.get(0).DiscountValue;
			currDiscountID = DschemeList.get(0).DiscountID;
			oldprice = mUserReqDetail.TotalFee;
			newprice = oldprice * (currDiscount);
			mDiscountPrice.setText("折后价:￥" + Math.round(newprice));
			mOldPrice.setText("￥" + Math.round(oldprice));
			// setFlags replaces the paint's whole flag set with strike-through, marking the
			// original price as crossed out.
			mOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		// An empty section shows its placeholder and divider and hides its list; a non-empty
		// section keeps its visibility from the layout.
		if (DschemeList.size() == 0) {
			mNoDiscountLayout.setVisibility(View.VISIBLE);
			mLine1.setVisibility(View.VISIBLE);
			mDiscountLayout.setVisibility(View.GONE);
		}
		if (AschemeList.size() == 0) {
			mNoActivityLayout.setVisibility(View.VISIBLE);
			mLine2.setVisibility(View.VISIBLE);
			mStoreActivityLayout.setVisibility(View.GONE);
		}
		if (OschemeList.size() == 0) {
			mNoOtherActivity.setVisibility(View.VISIBLE);
			mLine3.setVisibility(View.VISIBLE);
			mAddOtherActivity.setVisibility(View.GONE);
		}
	}

	// 返回
	private OnClickListener mButtonBackClick = new OnClickListener() {
		public void onClick(View v) {
			// Returns 0 if the fetch never succeeded, or RESULT_OK otherwise.
			Intent result = new Intent();
			setResult(mRetCode, result);
			finish();
		}
	};

	// 查看报价记录
	private OnClickListener mButtonCheckClick = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(ReplySchemeActivity.this,
					QuoationRecordActivity.class);
			intent.putExtra("reqid", reqid);
			// Opens the record screen for the same request, with request code 100.
			startActivityForResult(intent, 100);
		}
	};
	// 选择日期
	private OnClickListener mButtonEditTimeClick = new OnClickListener() {
		public void onClick(View v) {
			// This activity is passed as the selection listener, so a chosen date arrives in
			// onClick(int, int, int, int).
			asheet.showDateSheet(ReplySchemeActivity.this,
					ReplySchemeActivity.this, ReplySchemeActivity.this);
		}
	};

	// 发送回复方案
	private OnClickListener mButtonSendlick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Disabled at once so a second tap cannot send twice; only the failure branch of
			// mOnDataBackSendReplyDetail enables it again.
			setSendClickable(false);
			String politelist = "";
			// Checked store activities come first, then checked other promotions. For example,
			// checked IDs 7 and 9 build "7,9,", and the trailing comma is cut off to give "7,9".
			for (int i = 0; i < AschemeList.size(); i++) {
				if (AschemeList.get(i).IsCheck) {
					politelist = politelist + AschemeList.get(i).SendFavId + ",";
				}
			}
			for (int i = 0; i < OschemeList.size(); i++) {
				if (OschemeList.get(i).IsCheck) {
					politelist = politelist + OschemeList.get(i).SendFavId + ",";
				}
			}
			if (!politelist.equals("")) {
				politelist = politelist.substring(0, politelist.length() - 1);
			}
			// oldprice, newprice and currDiscountID hold whatever initViewData or the last
			// discount click left in them.
			mUserReqDetail.sendUserReqDetail("mGetUserReqDetail",
					ReplySchemeActivity.this, mUser.mDealerUserID,
					mUser.mDealerID, reqid + "",
					mUserReqDetail.GoodsID + "", mUserReqDetail.OrderType,
					oldprice, newprice, currDiscountID,
					ValidityTime == null ? "" : ValidityTime, politelist,
					mOnDataBackSendReplyDetail);
		}
	};

	/**
	 * Makes the discount rows act as a single choice. The clicked row's img_check view is matched
	 * by equals against the stored icons; the matching index selects the DschemeList entry and
	 * recomputes newprice as TotalFee times its DiscountValue, and every other icon is unchecked.
	 */
	private OnClickListener mOnDiscountClick = new OnClickListener() {

		@Override
		public void onClick(View view) {
			View cview = view.findViewById(R.id.img_check);
			for (int i = 0; i < discountList.size(); i++) {
				if (discountList.get(i).equals(cview)) {
					discountList.get(i).setImageResource(R.drawable.checkin);
					currDiscount = DschemeList.get(i).DiscountValue;
					currDiscountID = DschemeList.get(i).DiscountID;
					oldprice = mUserReqDetail.TotalFee;
					newprice = oldprice * (currDiscount);
					mDiscountPrice.setText("折后价:￥" + Math.round(newprice));
					mOldPrice.setText("￥" + Math.round(oldprice));
					mOldPrice.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					discountList.get(i).setImageResource(R.drawable.checkout);
				}
			}
		}
	};

	/**
	 * Flips IsCheck on the matching store activity and swaps its icon; the send handler reads
	 * these IsCheck flags.
	 */
	private OnClickListener mOnActivityClick = new OnClickListener() {

		@Override
		public void onClick(View view) {
			View cview = view.findViewById(R.id.img_check);
			for (int i = 0; i < activityList.size(); i++) {
				if (activityList.get(i).equals(cview)) {
					if (AschemeList.get(i).IsCheck) {
						activityList.get(i)
								.setImageResource(R.drawable.checkout);
						AschemeList.get(i).IsCheck = false;
					} else {
						activityList.get(i)
								.setImageResource(R.drawable.checkin);
						AschemeList.get(i).IsCheck = true;
					}
				}
			}
		}
	};

	/**
	 * Same toggle as mOnActivityClick, applied to the "X" promotions.
	 */
	private OnClickListener mOnOtherActivityClick = new OnClickListener() {

		@Override
		public void onClick(View view) {
			View cview = view.findViewById(R.id.img_check);
			for (int i = 0; i < otherList.size(); i++) {
				if (otherList.get(i).equals(cview)) {
					if (OschemeList.get(i).IsCheck) {
						otherList.get(i).setImageResource(R.drawable.checkout);
						OschemeList.get(i).IsCheck = false;
					} else {
						otherList.get(i).setImageResource(R.drawable.checkin);
						OschemeList.get(i).IsCheck = true;
					}
				}
			}
		}
	};

	// 设置发送按钮是否可用
	public void setSendClickable(boolean flag) {
		if (flag) {
			mSendButton.setBackgroundResource(R.drawable.selector_button_bg_green);
			mSendButton.setClickable(flag);
		} else {
			mSendButton.setBackgroundResource(R.drawable.button_bg_disabled);
			mSendButton.setClickable(flag);
		}

	}

	// 回复方案
	public TransportNetwork.OnBackDealUiListener mOnDataBackSendReplyDetail = new TransportNetwork.OnBackDealUiListener() {
		public void OnDealUi(CmdBack inCmdBack) {
			// 关闭对话框
			cancelLoading();
			// On success the button stays disabled, which allows only one reply from this screen.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				BaseFun.showPositiveDialog(ReplySchemeActivity.this, "方案回复成功");
			} else {
				setSendClickable(true);
				BaseFun.showPositiveDialog(ReplySchemeActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	// 回复详情
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetReplyDetail = new TransportNetwork.OnBackDealUiListener() {
		public void OnDealUi(CmdBack inCmdBack) {
			// 关闭对话框
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mRetCode = RESULT_OK;
				initView();
				GoodsID = mUserReqDetail.GoodsID;
				// With no goods ID, sending is disabled and both source lists are cleared, so no
				// rows are built. Otherwise sending needs at least one discount.
				if (GoodsID == 0) {
					setSendClickable(false);
					mUserReqDetail.pdlist.clear();
					mUserReqDetail.pslist.clear();
				} else {
					if (mUserReqDetail.pdlist != null
							&& mUserReqDetail.pdlist.size() > 0) {
						setSendClickable(true);
					} else {
						setSendClickable(false);
					}
				}

				// 添加优惠
				mDiscountLayout.removeAllViews();
				if (mUserReqDetail.pdlist != null) {
					for (int i = 0; i < mUserReqDetail.pdlist.size(); i++) {
						PdInfo dschemeinfo = mUserReqDetail.pdlist.get(i);
						// The first discount starts checked, which matches initViewData
						// preselecting DschemeList index 0.
						if (i == 0) {
							dschemeinfo.IsCheck = true;
						}
						DschemeList.add(dschemeinfo);
						discountView = (LinearLayout) inflater.inflate(
								R.layout.reply_scheme_cell, null);
						mSchemeContent = (TextView) discountView
								.findViewById(R.id.tv_scheme_content);
						mSchemeContent.setText(dschemeinfo.DiscountName);
						// 触发事件
						mCheck = (ImageView) discountView
								.findViewById(R.id.img_check);
						discountList.add(mCheck);
						if (i == 0) {
							mCheck.setImageResource(R.drawable.checkin);
						}
						mSchemeLayout = (LinearLayout) discountView
								.findViewById(R.id.layout_scheme_cell);
						// The listener is on the whole row; the handler finds the row's img_check
						// to work out which index was tapped.
						discountView.setOnClickListener(mOnDiscountClick);
						mDiscountLayout.addView(discountView);
					}
				}
				// 添加门店活动
				mStoreActivityLayout.removeAllViews();
				mAddOtherActivity.removeAllViews();
				if (mUserReqDetail.pslist != null) {
					for (int i = 0; i < mUserReqDetail.pslist.size(); i++) {
						PsInfo schemeinfo = mUserReqDetail.pslist.get(i);
						// Every promotion starts checked, so all of them are sent unless the user
						// unchecks some. A FavType other than "F" or "X", or a null one, is
						// neither shown nor sent.
						schemeinfo.IsCheck = true;
						if (schemeinfo.FavType != null
								&& schemeinfo.FavType.equals("F")) {
							AschemeList.add(schemeinfo);
							activityView = (LinearLayout) inflater.inflate(
									R.layout.reply_scheme_cell, null);
							mSchemeContent = (TextView) activityView
									.findViewById(R.id.tv_scheme_content);
							mSchemeContent.setText(schemeinfo.SendFavName);
							// 触发事件
							mCheck = (ImageView) activityView
									.findViewById(R.id.img_check);
							activityList.add(mCheck);
							mCheck.setImageResource(R.drawable.checkin);
							if (i == 0) {
								mSchemeLayout = (LinearLayout) activityView
										.findViewById(R.id.layout_scheme_cell);
							}
							activityView.setOnClickListener(mOnActivityClick);
							mStoreActivityLayout.addView(activityView);
						} else if (schemeinfo.FavType != null
								&& schemeinfo.FavType.equals("X")) {
							OschemeList.add(schemeinfo);
							otherView = (LinearLayout) inflater.inflate(
									R.layout.reply_scheme_cell, null);
							mSchemeContent = (TextView) otherView
									.findViewById(R.id.tv_scheme_content);
							mSchemeContent.setText(schemeinfo.SendFavName);
							// 触发事件
							mCheck = (ImageView) otherView
									.findViewById(R.id.img_check);
							otherList.add(mCheck);
							mCheck.setImageResource(R.drawable.checkin);
							if (i == 0) {
								mSchemeLayout = (LinearLayout) otherView
										.findViewById(R.id.layout_scheme_cell);
							}
							otherView.setOnClickListener(mOnOtherActivityClick);
							mAddOtherActivity.addView(otherView);
						}

					}
				}
				// Runs after the loops so that the list sizes and the first discount are
				// available.
				initViewData();
			} else {
				// 提示消息
				BaseFun.showPositiveDialog(ReplySchemeActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	/**
	 * Required by OnActionSheetSelected; two-value selections need no handling here.
	 */
	@Override
	public void onClick(int sheetName, int whichButton) {
	}

	/**
	 * Cancelling a sheet leaves the current state unchanged.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onClick(int sheetName, int firstSheel, int secondSheel,
			int thirdSheel, int fourSheel, int fiveSheel) {

	}

	/**
	 * The wheel indexes are zero-based.
	 */
	@Override
	public void onClick(int sheetName, int firstSheel, int secondSheel,
			int thirdSheel) {
		// 日期选择
		if (sheetName == DATESHEET) {
			// The int sum is computed before the string concatenation, so the index is added to
			// the year numerically.
			String year = START_YEAR + firstSheel + "";
			String mounth;
			// An index above 8 means month 10 or later, which is already two digits; lower indexes
			// are zero-padded. For example, index 2 gives "03" and index 11 gives "12".
			if (secondSheel > 8) {
				mounth = secondSheel + 1 + "";
			} else {
				mounth = "0" + (secondSheel + 1);
			}
			String day;
			// The day uses the same padding: index 0 gives "01" and index 30 gives "31".
			if (thirdSheel > 8) {
				day = thirdSheel + 1 + "";
			} else {
				day = "0" + (thirdSheel + 1);
			}
			// The stored text is always yyyy-MM-dd. It is shown in mDiscountValid here, and the
			// send request passes ValidityTime.
			ValidityTime = year + "-" + mounth + "-" + day;
			mDiscountValid.setText(ValidityTime);

		}
	}
}
