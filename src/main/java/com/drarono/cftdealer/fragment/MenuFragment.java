/*
 * Builds the left-hand side menu from the current user's function list and routes menu clicks to
 * the host activity. The host activity arrives in onAttach and is cast to MenuControlInterface, so
 * onAttach must run before onCreateView. initView then inflates one row per recognised function
 * ID, keeps a ViewHolder for each row, and selects the first row. A row click marks that row as
 * selected through initFirstView, then calls the interface method for its function ID. One
 * instance is shared through a static field; onDestroy clears that field only when it still points
 * to the instance being destroyed.
 */
package com.drarono.cftdealer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.data.BAFunc;
import com.engine.data.BUUser;
import com.engine.data.PUResourceList;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.user.UserInfoActivity;
import com.drarono.cftdealer.callbackInterface.MenuControlInterface;
import com.drarono.utils.AppLog;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.Utils;
import com.drarono.utils.circleImageView.CircleImageView;

import java.util.ArrayList;

/**
 * 左侧菜单
 */
public class MenuFragment extends Fragment {

	/**
	 * Created on the first getinstance call and returned by every later call until onDestroy
	 * resets it.
	 */
	private static MenuFragment mFragment = null;
	
	/**
	 * Static, so every instance sees the same user; initView reloads it from BUUser.getUser() each
	 * time it builds the menu.
	 */
	protected static BUUser mUser = null;
	private CircleImageView mUserImage;
	private TextView mUsername;
	private Activity mactivity;
	private LayoutInflater mInflater;
	
	private String TAG = "MenuFragment";
	private LinearLayout vFunlist;
	/**
	 * The functions that actually got a row, in display order. getFirstFunc returns its element 0.
	 */
	private ArrayList<BAFunc> funcnames = new ArrayList<BAFunc>();
	/**
	 * One entry per row added to vFunlist, in the same order. Selection and name lookup both scan
	 * this list.
	 */
	private ArrayList<ViewHolder> mViewHolder = new ArrayList<ViewHolder>();
	
	private MenuControlInterface mMenuItemopration;
	
	public static MenuFragment getinstance(){
		if(mFragment == null) {
			mFragment = new MenuFragment();
		}
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_left_fragment, container, false);
		// Built from the activity stored in onAttach. The menu rows are inflated with this
		// inflater rather than the one passed in.
		mInflater = LayoutInflater.from(mactivity);
		vFunlist = (LinearLayout) view.findViewById(R.id.menu_items);
		initView(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced the static field. Clearing it only when it is
		// this instance keeps the newer one reachable.
		if(mFragment == this){
			mFragment = null;
		}
	}

	/**
	 * 从消息通知进入时打开消息列表
	 */
	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume; the extra is removed once handled, so later resumes with the
		// same activity intent do not open the message list again.
		String str = IntentUtils.getStringExtra(mactivity.getIntent() ,"message_notice");
		if(str == null){
			AppLog.e("menu fragment", "str is null,no intent");
		}else{
			 AppLog.e("menu fragment", str);
		}
		// Putting the constant first makes a null extra compare false instead of throwing.
		if("message_notice".equals(str)){
			mactivity.getIntent().removeExtra("message_notice");
			// getFuncName(70) returns a name only if initView built a row with ID 70. Otherwise it
			// returns "".
			mMenuItemopration.openMessageListView(getFuncName(70));
		}
	}

	/**
	 * 获取Fragment依附父Activity
	 */
	@Override
	public void onAttach(Activity activity) {
		mactivity = activity;
		// Throws ClassCastException at attach time if the host activity does not implement
		// MenuControlInterface.
		mMenuItemopration = (MenuControlInterface) activity;
		super.onAttach(activity);
	}
	
	/**
	 * 初始化接口元素
	 */
	@SuppressLint("InflateParams")
	private void initView(View view){
		// Clearing both lists and the container lets initView run again without leaving duplicate
		// rows.
		if(funcnames != null){
			funcnames.clear();
		}
		mViewHolder.clear();
		vFunlist.removeAllViews();
		mUser = BUUser.getUser();
		mUsername = (TextView)view.findViewById(R.id.textview_name);
		// BUUser.getUser() must return a user here, because its fields are read directly with no
		// null check.
		mUsername.setText(mUser.mNickName);
		mUserImage = (CircleImageView)view.findViewById(R.id.imageview_user);
		mUserImage.setOnClickListener(userimageClick);
		// The avatar is loaded at 72dp by 72dp, with user_default_face passed in alongside the
		// HeadPic value.
		PUResourceList.setImageStatic(mactivity, mUserImage, R.drawable.user_default_face, mUser.HeadPic, Utils.dp2px(mactivity, 72), Utils.dp2px(mactivity, 72), true);
		for(int i = 0; i< mUser.mFuncList.size();i++){
			BAFunc fun = mUser.mFuncList.get(i);
			// The row is inflated with a null root, so it has no parent; the removeView branch
			// below only runs if it somehow does.
			View convertView = mInflater.inflate(R.layout.layout_menu_fragment_item, null);
			ViewGroup parent3 = (ViewGroup) convertView.getParent();
			// menuitemclick reads this ID back to decide which screen to open. The tag is the
			// index in mUser.mFuncList, not the row position.
			convertView.setId(fun.mFuncID);
			convertView.setTag(i);
			convertView.setOnClickListener(menuitemclick);
			if(parent3 != null){
				parent3.removeView(convertView);
			}
			ViewHolder viewholder = new ViewHolder();
			viewholder.imgSidebar = (ImageView)convertView.findViewById(R.id.img_headbar);
			viewholder.imgHeadicon = (ImageView)convertView.findViewById(R.id.img_headicon);
			viewholder.imgEndicon = (ImageView)convertView.findViewById(R.id.img_endicon);
			viewholder.tv = (TextView)convertView.findViewById(R.id.tv_menuitem);
			viewholder.setText(fun.mFuncName);
			viewholder.setid(fun);
			// Only these eight IDs are added to the menu; any other function is inflated, logged
			// and dropped. For example, a list with IDs 14, 99 and 72 produces rows for 14 and 72,
			// tagged 0 and 2.
			switch (fun.mFuncID) {
			case 72: // 报警信息
				vFunlist.addView(convertView);
				funcnames.add(fun);
				viewholder.setHeadiconBackground(mactivity,R.drawable.obdwarn_normal,R.drawable.obdwarn_sel,R.drawable.obdwarn_sel);
				mViewHolder.add(viewholder);
				break;
			case 114: // 推荐最新活动
				funcnames.add(fun);
				vFunlist.addView(convertView);
				viewholder.setHeadiconBackground(mactivity,R.drawable.recentact,R.drawable.recentact_sel,R.drawable.recentact_sel);
				mViewHolder.add(viewholder);
				break;
			case 113: // 乙车活动
				funcnames.add(fun);
				vFunlist.addView(convertView);
				viewholder.setHeadiconBackground(mactivity,R.drawable.recentact,R.drawable.recentact_sel,R.drawable.recentact_sel);
				mViewHolder.add(viewholder);
				break;
			case 117: // 消息记录
				vFunlist.addView(convertView);
				funcnames.add(fun);
				viewholder.setHeadiconBackground(mactivity,R.drawable.usermsg,R.drawable.usermsg_click,R.drawable.usermsg_click);
				mViewHolder.add(viewholder);
				break;
			case 81: // 二维码扫描
				vFunlist.addView(convertView);
				funcnames.add(fun);
				viewholder.setHeadiconBackground(mactivity,R.drawable.scan_normal,R.drawable.scan_sel,R.drawable.scan_sel);
				mViewHolder.add(viewholder);
				break;
			case 77: // 车品仓库
				vFunlist.addView(convertView);
				funcnames.add(fun);
				viewholder.setHeadiconBackground(mactivity,R.drawable.quotation_normal,R.drawable.quotation_sel,R.drawable.quotation_sel);
				mViewHolder.add(viewholder);
				break;
			case 111: // 4S首页
				vFunlist.addView(convertView);
				funcnames.add(fun);
				viewholder.setHeadiconBackground(mactivity,R.drawable.homepage,R.drawable.homepage_sel,R.drawable.homepage_sel);
				mViewHolder.add(viewholder);
				break;
			case 14: // 系统设置
				vFunlist.addView(convertView);
				funcnames.add(fun);
				viewholder.setHeadiconBackground(mactivity,R.drawable.a_r7_c1,R.drawable.b_r7_c1,R.drawable.b_r7_c1);
				mViewHolder.add(viewholder);
				break;
			default:
				AppLog.e(TAG, "mFuncID null");
				break;
			}
		}
		// 这里设置加载进来默认第一个。
		if(mViewHolder != null && mViewHolder.size()>0){
			initFirstView(mViewHolder.get(0).getid());
		}
	}
	
	/**
	 * Sets exactly one holder as selected and clears the others. An ID with no row clears them
	 * all. Selected() then pushes each flag into that row's views.
	 */
	public void initFirstView(int id){
		for(ViewHolder m:mViewHolder){
			if(m.getid() == id){
				m.isSelected= true;
			}
			else{
				m.isSelected = false;
			}
			m.Selected();
		}
	}
	
	/***************************************************************************************************
	 * name : getFuncName
	 * param: funcid 功能ID
	 * remark:此函数作用：根据功能ID获取功能名称
	 ***************************************************************************************************/
	private String getFuncName(int funcid){
		// A linear scan that returns the first holder whose function ID matches. The fallback ""
		// is passed on unchanged to the interface methods.
		for(ViewHolder m:mViewHolder){
			if(m.getid() == funcid){
				return m.mfun.mFuncName;
			}
		}
		return "";
	}
	
	public BAFunc getFirstFunc(){
		// Returns null when none of the user's functions got a row.
		return funcnames.size() > 0 ? funcnames.get(0) : null;
	}
	

	/***************************************************************************************************
	 * name : menuitemclick
	 * remark:此函数作用：菜单项的点击事件
	 ***************************************************************************************************/
	private View.OnClickListener menuitemclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int funcid = v.getId();
			// The highlight moves to the clicked row before the screen opens. The default case
			// below still updates the highlight even though it opens nothing.
			initFirstView(funcid);
			switch (funcid) {
			case 11: 	// 派单
				mMenuItemopration.openOrderAllocationView(getFuncName(funcid));
				break;
			case 12:	// 正在处理中的订单
				mMenuItemopration.openOrderProcessView(getFuncName(funcid));
				break;
			case 13: 	// 历史订单
				mMenuItemopration.openOrderHistoryView(getFuncName(funcid));
				break;
			case 14: 			// 系统设置 
				mMenuItemopration.openSystemSettingView(getFuncName(funcid));
				break;	
			case 81: 			// 扫描二维码支付
				mMenuItemopration.openOrderScanView(getFuncName(funcid));
				break;
			case 72: 		// 推送过来的报警信息
				mMenuItemopration.openOBDView(getFuncName(funcid));
				break;	
			case 77: 			// 车品仓库
				mMenuItemopration.openQuotationManagerView(getFuncName(funcid));
				break;
			case 70: 	// 消息列表
				mMenuItemopration.openMessageListView(getFuncName(funcid));
				break;			
			case 97:		// 所有的订单
				mMenuItemopration.openOrderAllView(getFuncName(funcid));
				break;
			case 96:	// 拖车
				mMenuItemopration.openRescueOrderView(getFuncName(funcid));
				break;
			case 92:	// 回收站
				mMenuItemopration.openRecycleOrderView(getFuncName(funcid));
				break;	
			case 94:   // 续保
				mMenuItemopration.openRenewalOrderView(getFuncName(funcid));
				break;	
			case 89 : 	// 维修
				mMenuItemopration.openRepairOrderView(getFuncName(funcid));
				break;
			case 79: 			// 车主
				mMenuItemopration.openCarOwnerView(getFuncName(funcid));
				break;	
			case 78 : 		// 潜客
				mMenuItemopration.openPotentialCustomView(getFuncName(funcid));
				break;
			case 114: // 推荐最新活动
				mMenuItemopration.openRecentActivityAllView(getFuncName(funcid));
				break;
			case 113: // 乙车活动
				mMenuItemopration.openDraronoActivityAllView(getFuncName(funcid));
				break;
			case 111 :  				// 4S首页
				mMenuItemopration.openHomePageView(getFuncName(funcid));
				break;
			case 117: 	// 消息记录
				mMenuItemopration.openMessageRecordAllView(getFuncName(funcid));
				break;	
			case 104: 					// 商城首页
				mMenuItemopration.openShopHomeAllView(getFuncName(funcid));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Holds the views of one menu row together with its function. isSelected is written only
	 * through initFirstView.
	 */
	private class ViewHolder{
		public ImageView imgSidebar;
		public ImageView imgHeadicon;
		public ImageView imgEndicon;
		public TextView tv;
		private BAFunc mfun;
		private boolean isSelected = false;
		
		/**
		 * 更新列表项状态
		 */
		private void Selected(){
			// Setting the selected state on all four views switches their state-dependent
			// drawables together, including the head icon's StateListDrawable.
			imgSidebar.setSelected(isSelected);
			imgHeadicon.setSelected(isSelected);
			imgEndicon.setSelected(isSelected);
			tv.setSelected(isSelected);
		}
		
		/**
		 * getid dereferences mfun, so setid must be called before any selection or lookup touches
		 * this holder.
		 */
		public void setid(BAFunc func){
			mfun = func;
		}
		
		public int getid(){
			return mfun.mFuncID;
		}
		
		@SuppressLint("NewApi")
		public void setHeadiconBackground(Context context, int idNormal, int idPressed, int idSelected){
			// setBackground exists only from API 16. Older devices fall back to
			// setBackgroundDrawable with the same drawable.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				imgHeadicon.setBackground(addStateDrawable(context, idNormal, idPressed, idSelected));
		    }else {
		    	imgHeadicon.setBackgroundDrawable(addStateDrawable(context, idNormal, idPressed, idSelected));
		    }
		}
		
		public void setText(String str){
			tv.setText(str);
		}
		
		/***************************************************************************************************
		 * name : addStateDrawable
		 * remark:此函数作用：添加背景变换效果
		 **************************************************************************************************/
	    private StateListDrawable addStateDrawable(Context context, int idNormal, int idPressed, int idSelected) {
	        // StateListDrawable uses the first entry whose states all match, so the order here
	        // matters. A view that is enabled, selected and pressed gets the selected image,
	        // because that entry comes before the pressed one. The empty state set goes last as
	        // the catch-all. An id of -1 leaves that state with no drawable.
	        StateListDrawable sd = new StateListDrawable();
	        Drawable normal = idNormal == -1 ? null : context.getResources().getDrawable(idNormal);
	        Drawable pressed = idPressed == -1 ? null : context.getResources().getDrawable(idPressed);
	        Drawable selected = idSelected == -1 ? null : context.getResources().getDrawable(idSelected);
	        sd.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_selected }, selected);
	        sd.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
	        sd.addState(new int[] { android.R.attr.state_selected }, selected);
	        sd.addState(new int[] { android.R.attr.state_pressed }, pressed);
	        sd.addState(new int[] { android.R.attr.state_enabled }, normal);
	        sd.addState(new int[] {}, normal);
	        
	        return sd;
	    }
	}
	
	private View.OnClickListener userimageClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			 // Tapping the avatar opens the user info screen.
			 Intent intent = new Intent(getActivity(), UserInfoActivity.class);
			 startActivity(intent);
		}
	};
}
