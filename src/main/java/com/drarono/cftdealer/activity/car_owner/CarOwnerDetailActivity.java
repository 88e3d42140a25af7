/*
 * Shows one car owner's details, loaded from the server by the customer id passed in the intent,
 * and lets the dealer edit the remark, name, phone and per-car data, or open related screens.
 * onCreate builds the data objects and views, then updateUIbydata sends the detail request, and
 * mOnDataBackCarownerDetails fills every section from the fields of mCarownerInfo. That callback
 * also starts GetChatStateTask, whose reply decides whether the chat button is enabled. Every edit
 * sends its change with mOnDataBackRemark, which requests the details again on success, so the
 * screen is always redrawn from server data. Row buttons in the car list reach this activity
 * through mHandler, and customcarid carries the chosen car into the dialog callbacks.
 */
package com.drarono.cftdealer.activity.car_owner;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.engine.data.BUChatList;
import com.engine.data.CarOwnerCarInfo;
import com.engine.data.CarOwnerCarList;
import com.engine.data.PUResourceList;
import com.engine.data.WXFansChat;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork.OnBackDealUiListener;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.member.MemberActivity;
import com.drarono.cftdealer.activity.member.PointRecordActivity;
import com.drarono.cftdealer.activity.message.CFTChatActivity;
import com.drarono.cftdealer.activity.order_recent.RecentOrderActivity;
import com.drarono.cftdealer.activity.sign.SignRecordActivity;
import com.drarono.cftdealer.adapter.car_owner.CarOwnerCarlistAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.pub.BaseFun.CustomDialogInterface;
import com.drarono.cftdealer.pub.BaseFun.ErrorInterface;
import com.drarono.cftdealer.pub.BaseFun.InputableDialogInterface;
import com.drarono.model.Person;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.Utils;
import com.drarono.utils.circleImageView.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The car list rows send their actions through mHandler, so the OnItemClickListener implementation
 * below stays empty.
 */
@SuppressLint("NewApi")
public class CarOwnerDetailActivity extends BaseActivity implements
		OnItemClickListener {

	/**
	 * Each section has a top and bottom divider line, and the code always shows or hides them
	 * together with the section itself.
	 */
	private RelativeLayout carowner_trace_record,
			carowner_trace_record_topline, carowner_trace_record_bottomline,
			carownerinfo, remarkinfo, carowner_activity,
			carowner_activity_topline, carowner_activity_bottomline,
			carowner_member_topline, carowner_member_bottomline,
			carowner_sign_topline, carowner_sign_bottomline,
			carowner_recent_order, carowner_recent_order_bottomline,
			carowner_recent_order_topline, rl_call, rl_chat,
			carowner_sign;
	private LinearLayout carowner_member, carowner_connect;
	private TextView carowner_sign_num, carowner_recent_order_num,
			carowner_activity_num, tv_member_num, tv_member_points, car_member,
			NickName, CustomName, Phone, Remark;
	private CircleImageView HeadIcon;
	private ScrollView mscrollview;

	/**
	 * Created in onCreate; GetChatStateTask sends the talk-state query through it, and
	 * mOnDataBackGetTalkState reads its mChatListStates.
	 */
	protected BUChatList mChatList;

	/**
	 * Read from the "CustomID" intent extra and used only for the detail request; the edit
	 * requests use mCarownerInfo.CustomID instead.
	 */
	private long customid;
	/**
	 * Set by each row action before its dialog opens, because the date picker callback receives no
	 * row position and must read the car id from here.
	 */
	private long customcarid;

	/**
	 * Serves as the sender of every request and as the holder of the returned owner fields that
	 * the callbacks read.
	 */
	private CarOwnerCarList mCarownerInfo;
	/**
	 * Starts empty and is replaced by the list in each detail response; positions from mHandler
	 * index into it.
	 */
	private List<CarOwnerCarInfo> mCars;

	private ListView mNoticeListView;
	private CarOwnerCarlistAdapter mAdapter;

	// 获取车主详细信息
	public OnBackDealUiListener mOnDataBackCarownerDetails = new OnBackDealUiListener() {

		// MessageCode 0 means success. Any other code shows the server's MessageName in a dialog
		// whose left button closes the screen.
		public void OnDealUi(CmdBack inCmdBack) {

			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// Chat starts disabled on every reload and is enabled only by
				// mOnDataBackGetTalkState when the first state entry reports "Y".
				rl_chat.setBackgroundResource(R.drawable.button_bg_disabled);
				rl_chat.setClickable(false);
				// The string argument is ignored by doInBackground.
				new GetChatStateTask().execute("");

				// 控件显示
				carownerinfo.setVisibility(View.VISIBLE);
				remarkinfo.setVisibility(View.VISIBLE);
				// 微聊，拨打电话，车主足迹UI显示
				{
					carowner_connect.setVisibility(View.VISIBLE);
					// 车主足迹
					{
						carowner_trace_record.setVisibility(View.VISIBLE);
						carowner_trace_record_bottomline
								.setVisibility(View.VISIBLE);
						carowner_trace_record_topline
								.setVisibility(View.VISIBLE);
					}
					// 车主最近订单
					{
						carowner_recent_order_num.setText(Html
								.fromHtml("<font color=\"#e90000\">"
										+ mCarownerInfo.OrderCount
										+ "</font>个未处理"));

						// The count text is set first, but the section is shown only for a
						// non-zero count; for example, 3 shows "3个未处理" and 0 hides the row and
						// both of its lines.
						if (0 != mCarownerInfo.OrderCount) {
							carowner_recent_order.setVisibility(View.VISIBLE);
							carowner_recent_order_topline
									.setVisibility(View.VISIBLE);
							carowner_recent_order_bottomline
									.setVisibility(View.VISIBLE);
						} else {
							carowner_recent_order.setVisibility(View.GONE);
							carowner_recent_order_topline
									.setVisibility(View.GONE);
							carowner_recent_order_bottomline
									.setVisibility(View.GONE);
						}
					}
					// 活动
					{
						carowner_activity.setVisibility(View.VISIBLE);
						carowner_activity_topline.setVisibility(View.VISIBLE);
						carowner_activity_bottomline
								.setVisibility(View.VISIBLE);

						// The activity section is always visible; zero shows the text "未参加"
						// instead of a red count.
						if (0 != mCarownerInfo.ActivityNum) {
							carowner_activity_num.setText(Html
									.fromHtml("<font color=\"#e90000\">"
											+ mCarownerInfo.ActivityNum
											+ "</font>个"));
						} else {
							carowner_activity_num.setText("未参加");
						}
					}
					// 会员
					{

						tv_member_num.setText(mCarownerInfo.MemberCodes);
						// Concatenating with "" passes a String, so setText does not take a
						// numeric value through its int overload as a resource id.
						tv_member_points.setText(mCarownerInfo.MemberBonus
								+ "");

						// 是否为会员
						if (1 == mCarownerInfo.IsMember) {
							car_member.setVisibility(View.VISIBLE);
							carowner_member.setVisibility(View.VISIBLE);
							carowner_member_topline.setVisibility(View.VISIBLE);
							carowner_member_bottomline
									.setVisibility(View.VISIBLE);

						} else {

							car_member.setVisibility(View.GONE);
							carowner_member.setVisibility(View.GONE);
							carowner_member_topline.setVisibility(View.GONE);
							carowner_member_bottomline
									.setVisibility(View.GONE);
						}
					}
					// 车主签到
					{

						// -1 hides the sign-in section; any other value is shown, for example 12
						// as "共签到12天".
						if (-1 == mCarownerInfo.SignAll) {
							carowner_sign.setVisibility(View.GONE);
							carowner_sign_topline.setVisibility(View.GONE);
							carowner_sign_bottomline.setVisibility(View.GONE);
						} else {
							carowner_sign.setVisibility(View.VISIBLE);
							carowner_sign_topline.setVisibility(View.VISIBLE);
							carowner_sign_bottomline
									.setVisibility(View.VISIBLE);
							carowner_sign_num.setText(Html
									.fromHtml("共签到"
											+ "<font color=\"#e90000\">"
											+ mCarownerInfo.SignAll
											+ "</font>天"));
						}
					}
				}
				// 车主基本信息
				{
					// 显示头像
					PUResourceList
							.setImageStatic(
									CarOwnerDetailActivity.this,
									HeadIcon,
									R.drawable.custom_default_face,
									mCarownerInfo.HeadImgUrl,
									Utils.dp2px(CarOwnerDetailActivity.this,
											55),
									Utils.dp2px(CarOwnerDetailActivity.this,
											55), true);
					// 显示微信昵称
					if (mCarownerInfo.NickName != null
							&& !"".equals(mCarownerInfo.NickName)
							&& !"null".equals(mCarownerInfo.NickName)) {
						// Each text field treats null, empty and the literal string "null" alike
						// as missing, clearing the text so that its hint shows.
						NickName.setText("昵称：" + mCarownerInfo.NickName);
					} else {
						NickName.setText("");
						NickName.setHint("昵称：暂无");
					}
					// 显示用户自定义姓名
					if (mCarownerInfo.CustomName != null
							&& !"".equals(mCarownerInfo.CustomName)
							&& !"null".equals(mCarownerInfo.CustomName)) {
						CustomName.setText(mCarownerInfo.CustomName);
					} else {
						CustomName.setText("");
						CustomName.setHint("姓名：暂无");
					}
					// 显示用户手机号
					if (mCarownerInfo.Phone != null
							&& !"".equals(mCarownerInfo.Phone)
							&& !"null".equals(mCarownerInfo.Phone)) {
						Phone.setText(mCarownerInfo.Phone);
						// The call button is enabled only when a phone number is present, so
						// onCall never dials with an empty number.
						rl_call.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.selector_button_bg_green));
						rl_call.setClickable(true);
					} else {
						Phone.setText("");
						Phone.setHint("暂无联系方式");
						rl_call.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.button_bg_disabled));
						rl_call.setClickable(false);
					}
					// 显示车主备注
					if (mCarownerInfo.ReMark != null
							&& !"".equals(mCarownerInfo.ReMark)
							&& !"null".equals(mCarownerInfo.ReMark)) {
						Remark.setText(mCarownerInfo.ReMark);
					} else {
						Remark.setText("");
						Remark.setHint("暂无备注信息");
					}
				}
				// 车主相关车辆UI
				{
					// The adapter receives the new list reference before the height pass, so the
					// measured rows match the fresh data.
					mCars = mCarownerInfo.mCars;
					mAdapter.setDataset(mCars);
					mAdapter.notifyDataSetChanged();

					// 适配ListView大小
					int h = setListViewHeightBasedOnChildren(mNoticeListView);
					// A ListView inside a ScrollView does not lay out all its rows by itself, so
					// its height is fixed to the full sum of its rows and dividers.
					ViewGroup.LayoutParams params = mNoticeListView
							.getLayoutParams();
					params.height = h;
					mNoticeListView.setLayoutParams(params);
				}
				// 更新UI数据完成
			} else {
				BaseFun.showCustomSingleDialog(CarOwnerDetailActivity.this, "",
						inCmdBack.mCmdBackMesg.MessageName,
						new CustomDialogInterface() {

							@Override
							public void onRightProcess() {

							}

							@Override
							public void onLeftProcess() {
								finish();
							}
						});
			}
		}

	};

	// 显示微聊按钮的状态
	public OnBackDealUiListener mOnDataBackGetTalkState = new OnBackDealUiListener() {

		// Only the first entry of mChatListStates is checked; an empty list or any value other
		// than "Y" keeps chat disabled.
		public void OnDealUi(CmdBack inCmdBack) {
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				boolean talkstate = false;
				int len = mChatList.mChatListStates.size();
				WXFansChat personList = new WXFansChat();
				if (len > 0) {
					personList = mChatList.mChatListStates.get(0);
					if (personList.talkstate.equals("Y")) {
						talkstate = true;
					}
				}
				if (talkstate) {
					rl_chat.setBackgroundResource(R.drawable.selector_button_bg_green);
					rl_chat.setClickable(true);
				} else {
					rl_chat.setBackgroundResource(R.drawable.button_bg_disabled);
					rl_chat.setClickable(false);
				}
			} else {
				// On failure only a message is shown, and the chat button keeps the disabled state
				// set by the detail callback.
				BaseFun.showPositiveDialog(CarOwnerDetailActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);

			}
		}

	};

	// 信息修改后的回调，成功后重新获取车主详情
	public OnBackDealUiListener mOnDataBackRemark = new OnBackDealUiListener() {

		// This callback is shared by every edit: remark, validity, maintenance date, mileage, name
		// and phone.
		public void OnDealUi(CmdBack inCmdBack) {

			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// The reload starts a new detail request and shows the loading dialog again, which
				// mOnDataBackCarownerDetails cancels when its reply arrives.
				updateUIbydata();
				showLoading();
			} else {
				BaseFun.showCustomSingleDialog(CarOwnerDetailActivity.this, "",
						inCmdBack.mCmdBackMesg.MessageName,
						new CustomDialogInterface() {

							@Override
							public void onRightProcess() {
								// do nothing
							}

							@Override
							public void onLeftProcess() {
								finish();
							}
						});
			}
		}

	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int position = (Integer) msg.obj;
			switch (msg.what) {
			case 0:
				onMarkClick(position);
				break;
			case 1:
				onEditMatainTime(position);
				break;
			case 2:
				onEditMatainMile(position);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * The order matters: initData creates mCars before initView hands it to the adapter, and the
	 * views must exist before the detail callback writes to them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carowner_detail_activity);
		// 初始化聊天列表
		mChatList = new BUChatList(this);
		// 初始化数据
		initData();
		// 初始化UI
		initView();
		// 更新UI
		updateUIbydata();
		// 显示
		showLoading();
	}

	/**
	 * mCarownerInfo is created here because updateUIbydata and every edit send their requests
	 * through it.
	 */
	private void initData() {
		initBaseData();
		initProgress();
		mCarownerInfo = new CarOwnerCarList(this);
		mCars = new ArrayList<CarOwnerCarInfo>();
		// 获取上个界面点击车辆信息列表项中的车主id
		customid = IntentUtils.getLongExtra(getIntent(), "CustomID");

	}

	/**
	 * The info and remark sections start out hidden and become visible only after a successful
	 * detail reply.
	 */
	private void initView() {
		// 车主足迹
		{
			carowner_trace_record = (RelativeLayout) findViewById(R.id.carowner_trace_record);
			carowner_trace_record_topline = (RelativeLayout) findViewById(R.id.carowner_trace_record_topline);
			carowner_trace_record_bottomline = (RelativeLayout) findViewById(R.id.carowner_trace_record_bottomline);
		}
		// 车主最近订单
		{
			carowner_recent_order_num = (TextView) findViewById(R.id.carowner_recent_order_num);
			carowner_recent_order = (RelativeLayout) findViewById(R.id.carowner_recent_order);
			carowner_recent_order_topline = (RelativeLayout) findViewById(R.id.carowner_recent_order_topline);
			carowner_recent_order_bottomline = (RelativeLayout) findViewById(R.id.carowner_recent_order_bottomline);
		}
		// 拨打电话
		rl_call = (RelativeLayout) findViewById(R.id.rl_call);
		// 微聊
		rl_chat = (RelativeLayout) findViewById(R.id.rl_chat);
		// 微聊，拨打电话，车主足迹
		carowner_connect = (LinearLayout) findViewById(R.id.carowner_connect);
		// 整个界面可滚动控件
		mscrollview = (ScrollView) findViewById(R.id.scrollview);
		mscrollview.smoothScrollTo(0, 0);
		// 车主基本信息
		{

			carownerinfo = (RelativeLayout) findViewById(R.id.carownerinfo);
			carownerinfo.setVisibility(View.GONE);
			HeadIcon = (CircleImageView) findViewById(R.id.carowner_head);
			NickName = (TextView) findViewById(R.id.carowner_nick_name);
			CustomName = (TextView) findViewById(R.id.carowner_name);
			Phone = (TextView) findViewById(R.id.carowner_phone);
		}
		// 车主备注信息
		{
			remarkinfo = (RelativeLayout) findViewById(R.id.remark);
			remarkinfo.setVisibility(View.GONE);
			remarkinfo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The remark row stays unclickable until onActivityResult, so repeated taps
					// cannot open several editors.
					remarkinfo.setClickable(false);
					Intent it = new Intent(CarOwnerDetailActivity.this,
							EditActivity.class);
					it.putExtra("oldvalue", Remark.getText().toString());
					// Request code 100 is the one onActivityResult checks for.
					startActivityForResult(it, 100);
				}
			});
			// Remark is assigned after the listener is attached, but the listener reads it only
			// when clicked, by which point it is set.
			Remark = (TextView) findViewById(R.id.remark_content);
		}
		// 会员标识
		{
			car_member = (TextView) findViewById(R.id.car_member);
		}
		// 车主相关车辆参加的活动
		{
			carowner_activity = (RelativeLayout) findViewById(R.id.carowner_activity);
			carowner_activity_topline = (RelativeLayout) findViewById(R.id.carowner_activity_topline);
			carowner_activity_bottomline = (RelativeLayout) findViewById(R.id.carowner_activity_bottomline);

			carowner_activity_num = (TextView) findViewById(R.id.carowner_activity_num);
		}
		// 车主签到情况
		{
			carowner_sign = (RelativeLayout) findViewById(R.id.carowner_sign);
			carowner_sign_topline = (RelativeLayout) findViewById(R.id.carowner_sign_topline);
			carowner_sign_bottomline = (RelativeLayout) findViewById(R.id.carowner_sign_bottomline);
			carowner_sign_num = (TextView) findViewById(R.id.carowner_sign_num);
		}
		// 是否为会员
		{
			carowner_member = (LinearLayout) findViewById(R.id.carowner_member);
			carowner_member_topline = (RelativeLayout) findViewById(R.id.carowner_member_topline);
			carowner_member_bottomline = (RelativeLayout) findViewById(R.id.carowner_member_bottomline);

			tv_member_num = (TextView) findViewById(R.id.tv_member_num);
			tv_member_points = (TextView) findViewById(R.id.tv_member_points);
		}
		// 车主相关车辆
		{
			mNoticeListView = (ListView) findViewById(R.id.carowner_detail_l);
			mNoticeListView.setFocusable(false);
			mNoticeListView.setDivider(new ColorDrawable(getResources()
					.getColor(R.color.cft_list_item_bg_gray))); // 设置列表项之间的间隔
			// A divider height of 30 pixels, which setListViewHeightBasedOnChildren adds between
			// each pair of rows.
			mNoticeListView.setDividerHeight(30);
			// 添加Item 点击监听
			mNoticeListView.setOnItemClickListener(this);
			// The adapter gets the handler for row actions and the initial empty list.
			mAdapter = new CarOwnerCarlistAdapter(this, mHandler, mCars);
			mNoticeListView.setAdapter(mAdapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The loading dialog is dismissed when the screen leaves the foreground.
		if (isLoading()) {
			cancelLoading();
		}
	}

	@Override
	protected void onDestroy() {
		// References are released and pending handler messages are removed, so no queued row
		// action runs against the cleared fields.
		super.onDestroy();
		mNoticeListView = null;
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		mCars = null;
		mCarownerInfo = null;
		HeadIcon = null;
		NickName = null;
		CustomName = null;
		Phone = null;
		Remark = null;
		carowner_connect = null;
		carowner_trace_record = null;
		carowner_recent_order = null;
		// These two containers are emptied rather than set to null.
		carownerinfo.removeAllViews();
		remarkinfo.removeAllViews();
		mscrollview = null;
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		setContentView(R.layout.null_layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The remark row is re-enabled on every result, including a cancelled edit.
		remarkinfo.setClickable(true);
		// Only result code 23 with a non-null intent carries the new remark, in its "value" extra;
		// every other result changes nothing.
		if (requestCode == 100 && resultCode == 23 && data != null) {
			showLoading();
			String str = data.getExtras().getString("value");
			mCarownerInfo.SetRemarkInfo("REMARK", this, mUser.mDealerUserID,
					mCarownerInfo.CustomID, "C", "", str, mOnDataBackRemark);
		}
	}

	/**
	 * Sends the detail request for customid. Its callers show the loading dialog themselves
	 * afterward.
	 */
	private void updateUIbydata() {
		mCarownerInfo.GetCarOwnerDetailInfo("carownerdetail", this,
				mUser.mDealerUserID, mUser.mDealerID, customid,
				mOnDataBackCarownerDetails);
	};

	/**
	 * Row taps do nothing; the buttons inside each row report through mHandler instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	// 返回
	public void onBackClick(View v) {
		finish();
	}

	/**
	 * 标注车辆是否有效
	 * 
	 * @param position
	 */
	private void onMarkClick(int position) {

		// The car is shown by its IsValid flag: "Y" offers to mark it invalid by sending "N", and
		// any other value offers to mark it valid by sending "Y".
		customcarid = mCars.get(position).CustomCarID;

		// 无效车辆
		if (mCars.get(position).IsValid.equals("Y")) {
			BaseFun.showCustomDoubleDialog(CarOwnerDetailActivity.this,
					"确定将此车辆标记为无效车辆？", "标记为无效车辆后将不再跟进", "确定", "取消",
					new CustomDialogInterface() {

						@Override
						public void onRightProcess() {
							// donothing

						}

						@Override
						public void onLeftProcess() {
							showLoading();
							// In SetCarInfo the date, mileage and validity take the three string
							// slots after the car id, and each call fills only the one it changes.
							mCarownerInfo.SetCarInfo("setcarinfo",
									CarOwnerDetailActivity.this,
									mUser.mDealerUserID,
									mCarownerInfo.CustomID, customcarid, "",
									"", "N", mOnDataBackRemark);
						}
					});
			// 有效车辆
		} else {
			BaseFun.showCustomDoubleDialog(CarOwnerDetailActivity.this, "",
					"确定将此车辆标记为有效车辆？", "确定", "取消",
					new CustomDialogInterface() {
						@Override
						public void onRightProcess() {
							// donothing
						}

						@Override
						public void onLeftProcess() {
							showLoading();
							mCarownerInfo.SetCarInfo("setcarinfo",
									CarOwnerDetailActivity.this,
									mUser.mDealerUserID,
									mCarownerInfo.CustomID, customcarid, "",
									"", "Y", mOnDataBackRemark);

						}
					});

		}

	}

	/**
	 * 编辑预计下次保养时间
	 * 
	 * @param position
	 */
	@SuppressLint("SimpleDateFormat")
	private void onEditMatainTime(int position) {
		// A stored value with three dash-separated parts gives year, month and day; otherwise
		// today's date is used. The month is lowered by one because DatePickerDialog months count
		// from 0.
		customcarid = mCars.get(position).CustomCarID;
		String date[] = mCars.get(position).NextMaintainTime.split("-");

		if (date == null || date.length != 3) {
			// Only the part before the space is kept, so the time pattern does not affect the
			// result.
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm:ss");
			date = sDateFormat.format(new Date()).split(" ")[0].split("-");
		}
		new android.app.DatePickerDialog(this, dateListener,
				Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1,
				Integer.parseInt(date[2])).show();
	}

	/**
	 * The month is raised by one back to a 1-based value and is not zero-padded, so month index 2
	 * and day 5 produce "-3-5" after the year.
	 */
	OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth) {
			showLoading();
			mCarownerInfo.SetCarInfo("setcarinfo",
					CarOwnerDetailActivity.this, mUser.mDealerUserID,
					mCarownerInfo.CustomID, customcarid, year + "-" + (month + 1)
							+ "-" + dayOfMonth, "", "", mOnDataBackRemark);
		}
	};

	/**
	 * 编辑预计下次保养里程
	 * 
	 * @param position
	 */

	private void onEditMatainMile(int position) {
		// A blank or "null" mileage gives an empty prefill instead of showing the literal text.
		customcarid = mCars.get(position).CustomCarID;
		String msg = mCars.get(position).NextMaintainMileage;
		if (msg == null || "".equals(msg.replace(" ", "")) || "null".equals(msg)) {
			msg = "";
		}
		BaseFun.showInputableDoubleDialog(CarOwnerDetailActivity.this, null,
				null, "预计下次养护里程", msg, "公里",
				2, new ErrorInterface() {

					@Override
					public String setErrorMsg(String input) {
						// Input that cannot be parsed stays at -1 and fails the range check; only
						// 1 to 200000 is accepted, and valid input returns two spaces instead of a
						// message.
						int miles = -1;
						try {
							miles = Integer.parseInt(input);
						} catch (Exception e) {
						}
						if (miles <= 0 || miles > 200000) {
							return "请输入1-200000之间的数字";
						}
						return "  ";
					}
				}, "确定", "取消", new InputableDialogInterface() {

					@Override
					public boolean onRightProcess(String input) {
						return true;
					}

					@Override
					public boolean onLeftProcess(String input) {
						int miles = -1;
						try {
							miles = Integer.parseInt(input);
						} catch (Exception e) {
						}
						// Confirm repeats the range check, so out-of-range input sends nothing.
						if (miles <= 0 || miles > 200000) {
							return true;
						}
						showLoading();
						// The mileage goes out as the raw input string, for example "15000", in
						// the mileage slot.
						mCarownerInfo.SetCarInfo("setcarinfo",
								CarOwnerDetailActivity.this,
								mUser.mDealerUserID, mCarownerInfo.CustomID,
								customcarid, "", input, "", mOnDataBackRemark);
						return true;
					}
				});
	}

	/**
	 * The prefill is the current displayed text, which is empty when the hint is showing.
	 */
	public void onEditName(View v) {
		final String name = CustomName.getText().toString();
		BaseFun.showInputableDoubleDialog(CarOwnerDetailActivity.this, null,
				null, "点击输入姓名", name, null,
				1, new ErrorInterface() {

					@Override
					public String setErrorMsg(String input) {
						// Limits are checked on the trimmed text: 1 to 8 characters are accepted,
						// so "  ab " passes as length 2.
						if (input.trim().length() > 8) {
							return "最多只能输入8个字符！";
						} else {
							if (input.trim().length() <= 0) {
								return "姓名不允许为空！";
							}
						}
						return "  ";
					}

				}, "确定", "取消", new InputableDialogInterface() {
					@Override
					public boolean onRightProcess(String input) {
						return true;
					}

					@Override
					public boolean onLeftProcess(String input) {
						if (input.trim().length() <= 8
								&& input.trim().length() > 0) {
							showLoading();
							mCarownerInfo.SetCustomInfo("custominfo",
									CarOwnerDetailActivity.this,
									mUser.mDealerUserID,
									mCarownerInfo.CustomID, 79, input, "",
									mOnDataBackRemark);
						} else {
							// This point is reached when the trimmed length is 0 or above 8;
							// trimming only shortens text, so the untrimmed length check catches
							// every over-long case.
							if (input.length() > 8) {
								BaseFun.showPositiveDialog(
										CarOwnerDetailActivity.this,
										"最多只能输入8个字符！");
							} else {
								if (input.trim().length() <= 0) {
									BaseFun.showPositiveDialog(
											CarOwnerDetailActivity.this,
											"姓名不允许为空！");
								}
							}
						}
						return true;
					}
				});
	}

	/**
	 * The pattern accepts 11-character numbers starting with 13, 14, 15, 17 or 18, with limits on
	 * the third character; it drives only the inline error text.
	 */
	public void onEditPhoneNum(View v) {
		final String phonenum = Phone.getText().toString();
		final Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9])|(17[0-9])|(14[0-9]))\\d{8}$");

		BaseFun.showInputableDoubleDialog(CarOwnerDetailActivity.this, null,
				null, "点击输入联系方式", phonenum, null,
				3, new ErrorInterface() {

					@Override
					public String setErrorMsg(String input) {
						Matcher matcher = p.matcher(input);
						if (!matcher.matches()) {
							return "电话号码输入格式有误";
						}
						return "  ";
					}

				}, "确定", "取消", new InputableDialogInterface() {

					@Override
					public boolean onRightProcess(String input) {
						return true;
					}

					@Override
					public boolean onLeftProcess(String input) {
						// Confirm checks only for a leading 1, a length of 11 and a positive long
						// value, and sends nothing when these fail.
						if (input.startsWith("1")
								&& input.length() == 11) {
							long num = -1;
							try {
								num = Long.parseLong(input);
							} catch (Exception e) {
							}
							if (0 < num) {
								showLoading();
								// SetCustomInfo carries name and phone in two slots, and each
								// caller fills only its own.
								mCarownerInfo.SetCustomInfo("custominfo",
										CarOwnerDetailActivity.this,
										mUser.mDealerUserID,
										mCarownerInfo.CustomID, 79, "", input,
										mOnDataBackRemark);
							}
						}
						return true;
					}
				});

	}

	/**
	 * 车主签到
	 */
	public void onSign(View v) {
		// The sign-in record screen is keyed by the owner's OpenID.
		Intent it = new Intent(this, SignRecordActivity.class);
		it.putExtra("OpenID", mCarownerInfo.OpenID);
		startActivity(it);
	}

	/**
	 * 车主最近订单
	 */
	public void onRecentOrder(View v) {
		Intent it2 = new Intent(this, RecentOrderActivity.class);
		// The id is sent here as a String, while onActivity and onTraceRecord send the raw value,
		// so each target must read the extra with the matching type.
		it2.putExtra("Customid", "" + mCarownerInfo.CustomID);
		it2.putExtra("Customtype", "C");
		startActivity(it2);
	}

	/**
	 * 活动
	 */
	public void onActivity(View v) {

		Intent it = new Intent(this, MemberActivity.class);
		it.putExtra("Customid", mCarownerInfo.CustomID);
		startActivity(it);
	}

	/**
	 * 会员
	 */
	public void onMember(View v) {

		Intent it = new Intent(this, PointRecordActivity.class);
		it.putExtra("MemberCode", mCarownerInfo.MemberCode);
		startActivity(it);
	}

	/**
	 * 车主足迹
	 */
	public void onTraceRecord(View v) {
		Intent toChatIntent = new Intent(CarOwnerDetailActivity.this,
				CarOwnerTraceActivity.class);
		toChatIntent.putExtra("customid", mCarownerInfo.CustomID);
		startActivity(toChatIntent);
	}

	/**
	 * 拨打电话
	 */
	public void onCall(View v) {

		// ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
		// The number is taken from the Phone view, so it matches the value last loaded.
		CustomDialogInterface customDialogInterface = new CustomDialogInterface() {

			@Override
			public void onRightProcess() {

			}

			@Override
			public void onLeftProcess() {

				Uri uri = Uri.parse("tel:" + Phone.getText().toString());
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);

			}
		};
		BaseFun.showCustomDoubleDialog(this, "", Phone.getText().toString(),
				"呼叫", "取消", customDialogInterface);
	}

	/**
	 * 微聊
	 */
	public void onChat(View v) {
		// The chat screen receives the owner's OpenID, the dealer user id as a string and the
		// nickname, all packed into one Person extra.
		Person person = new Person();
		person.setOpenid(mCarownerInfo.OpenID);
		person.setUser_id("" + mUser.mDealerUserID);
		person.setNick(mCarownerInfo.NickName);
		person.setStatus(0);
		Intent toChatIntent = new Intent(CarOwnerDetailActivity.this,
				CFTChatActivity.class);
		// 传递Person的bundle对象
		toChatIntent.putExtra("person", person);
		startActivity(toChatIntent);
	}

	/**
	 * 根据所有子项计算并设置ListView的完整高度
	 * 
	 * @param listView
	 * @return 计算得到的高度，无Adapter时为0
	 */

	private int setListViewHeightBasedOnChildren(ListView listView) {

		// 获取ListView对应的Adapter

		ListAdapter listAdapter = listView.getAdapter();

		// Each row is built from the adapter and measured with measure(0, 0), meaning unspecified
		// width and height. Dividers are added between rows, so 3 rows of 200 px with a 30 px
		// divider give 600 + 2 × 30 = 660.
		if (listAdapter != null) {

			int totalHeight = 0;

			int len = listAdapter.getCount();

			for (int i = 0; i < len; i++) {
				// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
			return params.height;
		}
		return 0;

	}

	// 查询是否可以聊天
	private class GetChatStateTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				// The query is sent only with a non-empty OpenID and a non-zero dealer user id;
				// otherwise chat stays disabled. Any exception is only printed.
				if (mCarownerInfo.OpenID != null
						&& !"".equals(mCarownerInfo.OpenID)
						&& mUser.mDealerUserID != 0) {
					mChatList.getChatTalkState("talkstate",
							CarOwnerDetailActivity.this, mUser.mDealerUserID
									+ "", mCarownerInfo.OpenID,
							mOnDataBackGetTalkState);
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
			return null;
		}

	}

}
