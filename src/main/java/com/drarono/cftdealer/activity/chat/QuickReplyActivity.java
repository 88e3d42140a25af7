/*
 * Lists the quick replies stored for one user and lets the user pick one to send back, add new
 * ones, or swipe a row to delete or edit it. The rows come from CFTGlobal.mQuickReplydb for the
 * user id in the "user_id" extra and are held in mDataset. Tapping a row toggles a single
 * selection, whose value and type are copied into the shared data intent that sendonClick returns.
 * Add and edit open child screens; onActivityResult writes their result to the database and
 * reloads the list. Adapter positions are mapped to on-screen child views by subtracting
 * firstitemid, which onScroll keeps current.
 */
package com.drarono.cftdealer.activity.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.engine.data.QuickReplyInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.chat.QuickReplyListAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.swipingmenu.SwipeMenu;
import com.drarono.cftdealer.swipingmenu.SwipeMenuCreator;
import com.drarono.cftdealer.swipingmenu.SwipeMenuItem;
import com.drarono.cftdealer.swipingmenu.SwipeMenuListView;
import com.drarono.db.CFTGlobal;
import com.drarono.manager.QuickReplyService;
import com.drarono.utils.AppLog;

import java.io.File;
import java.util.ArrayList;

/**
 * Per-row UI state, such as the selection tick and the grey or white background, is set directly
 * on visible child views and mirrored in each QuickReplyInfo.ischecked flag.
 */
@SuppressLint("NewApi")
public class QuickReplyActivity extends Activity{

	/**
	 * initData must run before the adapter is built because it creates mDataset. initView runs
	 * after setAdapter so the listeners attach to a list that already has data. An empty list
	 * hides the ListView and shows add_notice instead.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.quick_reply_activity);
		mReplylist = (SwipeMenuListView) findViewById(R.id.quick_reply_listview);
		add_notice = (RelativeLayout) findViewById(R.id.add_notice);
		initData();
		mAdapter = new QuickReplyListAdapter(getApplicationContext(),mDataset);
		mReplylist.setAdapter(mAdapter);
		if(mDataset.size()>0){
			add_notice.setVisibility(View.GONE);
			mReplylist.setVisibility(View.VISIBLE);
		}else{
			add_notice.setVisibility(View.VISIBLE);
			mReplylist.setVisibility(View.GONE);
		}

		initView();
	}
	
	/**
	 * Only re-hands the current mDataset to the adapter; it does not reload from the database.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		if(mDataset.size()>0){
			add_notice.setVisibility(View.GONE);
		}else{
			add_notice.setVisibility(View.VISIBLE);
		}
		mAdapter.setDataSet(mDataset);
	}

	/**
	 * Nulling mReplylist makes the null checks in the swipe listener skip any callbacks that
	 * arrive after teardown.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		mReplylist = null;
		this.setContentView(R.layout.null_layout);
	}
	
	private SwipeMenuListView mReplylist;
	private QuickReplyListAdapter mAdapter;
	private ArrayList<QuickReplyInfo> mDataset;
	private RelativeLayout add_notice;
	/**
	 * Parsed from the "user_id" extra in initData and used for every database read and write.
	 */
	private int UserID;
	/**
	 * Value of the row being edited, kept until onActivityResult so the update call can find the
	 * old entry.
	 */
	private String oldValue = null;	
	/**
	 * Result intent holding the current selection's "value" and "type" extras; it is cleared
	 * whenever the selection is dropped or the list is reloaded.
	 */
	private Intent data = new Intent();
	/**
	 * First visible adapter position, updated in onScroll. A child view index is computed as
	 * position - firstitemid; for example, position 7 with firstitemid 5 is child 2.
	 */
	private int firstitemid;
	
	private void initView(){
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Builds each row's swipe menu. Delete is always added first (index 0); edit is added
			// second (index 1) only for view type 0. This order matches the switch in
			// onMenuItemClick.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x55,
						0x55)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.selector_quick_reply_del);
				// add to menu
				menu.addMenuItem(deleteItem);
				if(menu.getViewType() == 0){//快捷回复，可编辑
					SwipeMenuItem editItem = new SwipeMenuItem(
							getApplicationContext());
			
					editItem.setBackground(new ColorDrawable(Color.rgb(8, 46, 84)));
					// set item width
					editItem.setWidth(dp2px(90));
					// set a icon
					editItem.setIcon(R.drawable.selector_quick_reply_edit);
					// add to menu
					menu.addMenuItem(editItem);
				}

			}
		};
		// set creator
		mReplylist.setMenuCreator(creator);

		// listen for menu item clicks
		mReplylist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
             
				@Override
				public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
					switch (index) {
					case 0:
						// delete
						BaseFun.showCustomDoubleDialog(QuickReplyActivity.this, "",
								"确认要删除吗？", "确定", "取消", new BaseFun.CustomDialogInterface() {
									// This branch only restores the row's white background; the
									// reply stays in the list and the database.
									@Override
									public void onRightProcess() {
										if (android.os.Build.VERSION.SDK_INT >= 16) {
											mReplylist
													.getChildAt(
															position
																	- firstitemid)
													.findViewById(
															R.id.quick_reply_item_base)
													.setBackground(
															new ColorDrawable(Color
																	.rgb(
																			0xFF,
																			0xFF,
																			0xFF)));
										} else {
											mReplylist
													.getChildAt(
															position
																	- firstitemid)
													.findViewById(
															R.id.quick_reply_item_base)
													.setBackgroundDrawable(
															new ColorDrawable(Color
																	.rgb(
																			0xFF,
																			0xFF,
																			0xFF)));
										}

									}

									@Override
									public void onLeftProcess() {

										// Treats the stored value as a file path and deletes the
										// file if one exists there.
										File f = new File(
												mDataset.get(position).getValue());
										if (f.exists()) {
											AppLog.d("cxd 删除...",mDataset.get(
													position).getValue());
											f.delete();
										}

										// The row is removed from the database by its recid before
										// mDataset.remove, because both reads need the item still
										// in the list at that position.
										CFTGlobal.mQuickReplydb
												.DeleteQuickReply(mDataset.get(
														position).getRecid());
										mDataset.remove(position);
										mAdapter.setDataSet(mDataset);
										mAdapter.notifyDataSetChanged();

										// After removal, the child view at the same index shows
										// the next row, so it is reset to the unselected white
										// background.
										if (android.os.Build.VERSION.SDK_INT >= 16) {
											mReplylist
													.getChildAt(
															position
																	- firstitemid)
													.findViewById(
															R.id.quick_reply_item_base)
													.setBackground(
															new ColorDrawable(Color
																	.rgb(
																			0xFF,
																			0xFF,
																			0xFF)));
										} else {
											mReplylist
													.getChildAt(
															position
																	- firstitemid)
													.findViewById(
															R.id.quick_reply_item_base)
													.setBackgroundDrawable(
															new ColorDrawable(Color
																	.rgb(
																			0xFF,
																			0xFF,
																			0xFF)));
										}
										
										// Switches to the add_notice placeholder when the last
										// reply has been deleted.
										if (mDataset.size() > 0) {
											add_notice.setVisibility(View.GONE);
											mReplylist.setVisibility(View.VISIBLE);
										} else {
											add_notice
													.setVisibility(View.VISIBLE);
											mReplylist.setVisibility(View.GONE);
										}
									}
								});

						break;
					case 1:
						// edit
						oldValue = mDataset.get(position).getValue();
						// Request code 100; the editor answers with result 23, which
						// onActivityResult turns into an update of oldValue.
						Intent intent = new Intent(QuickReplyActivity.this,
								EditQuickReplyActivity.class);
						intent.putExtra("oldvalue", oldValue);
						startActivityForResult(intent, 100);
						if (android.os.Build.VERSION.SDK_INT >= 16) {
							mReplylist
									.getChildAt(position - firstitemid)
									.findViewById(R.id.quick_reply_item_base)
									.setBackground(
											new ColorDrawable(Color.rgb(0xFF,
													0xFF, 0xFF)));
						} else {
							mReplylist
									.getChildAt(position - firstitemid)
									.findViewById(R.id.quick_reply_item_base)
									.setBackgroundDrawable(
											new ColorDrawable(Color.rgb(0xFF,
													0xFF, 0xFF)));
						}					
						// closeMenu takes the visible child index, not the adapter position.
						mReplylist.closeMenu(position - firstitemid);
						break;
					}
				}
			});

		// set SwipeListener
		mReplylist.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			// Greys the row being swiped. If that row was selected, it deselects it and clears the
			// result extras, so sendonClick then has nothing to return.
			@Override
			public void onSwipeStart(int position) {
				// swipe start
				if (mReplylist != null && mReplylist.getChildAt(position - firstitemid) != null) {
					if (android.os.Build.VERSION.SDK_INT >= 16) {
						mReplylist.getChildAt(position - firstitemid).findViewById(R.id.quick_reply_item_base)
								.setBackground(new ColorDrawable(Color.rgb(0xF3, 0xF3, 0xF3)));
					} else {
						mReplylist.getChildAt(position - firstitemid).findViewById(R.id.quick_reply_item_base)
								.setBackgroundDrawable(new ColorDrawable(Color.rgb(0xF3, 0xF3, 0xF3)));
					}
					if(mDataset.get(position).ischecked) {
						mDataset.get(position).ischecked = false;
						data.removeExtra("value");
						data.removeExtra("type");
						mReplylist.getChildAt(position - firstitemid).findViewById(R.id.quick_reply_check).setVisibility(View.INVISIBLE);
					}
				}
			}

			// Keeps the row grey while its menu is open and returns it to white when the swipe
			// ends without opening the menu.
			@Override
			public void onSwipeEnd(int position) {
				// swipe end
				if (mReplylist != null && mReplylist.isMenuOpened()) {
					if (android.os.Build.VERSION.SDK_INT >= 16) {
						mReplylist.getChildAt(position - firstitemid).findViewById(R.id.quick_reply_item_base)
								.setBackground(new ColorDrawable(Color.rgb(0xF3, 0xF3, 0xF3)));
					} else {
						mReplylist.getChildAt(position - firstitemid).findViewById(R.id.quick_reply_item_base)
								.setBackgroundDrawable(new ColorDrawable(Color.rgb(0xF3, 0xF3, 0xF3)));
					}
				} else if (mReplylist != null && mReplylist.getChildAt(position - firstitemid) != null) {
					if (android.os.Build.VERSION.SDK_INT >= 16) {
						mReplylist.getChildAt(position - firstitemid).findViewById(R.id.quick_reply_item_base)
								.setBackground(new ColorDrawable(Color.rgb(0xFF, 0xFF, 0xFF)));
					} else {
						mReplylist.getChildAt(position - firstitemid).findViewById(R.id.quick_reply_item_base)
								.setBackgroundDrawable(new ColorDrawable(Color.rgb(0xFF, 0xFF, 0xFF)));
					}
				}
			}
		});

		// ListView reuses row views for other positions, so once scrolling stops every visible row
		// is repainted from its item's ischecked flag.
		mReplylist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@SuppressLint("NewApi")
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					for (int i = firstitemid; i < firstitemid + mReplylist.getChildCount(); i++) {
						if (mDataset.get(i).ischecked) {
							mReplylist.getChildAt(i - firstitemid).findViewById(R.id.quick_reply_check).setVisibility(View.VISIBLE);
							if (android.os.Build.VERSION.SDK_INT >= 16) {
								mReplylist.getChildAt(i - firstitemid).findViewById(R.id.quick_reply_item_base)
										.setBackground(new ColorDrawable(Color.rgb(0xF3, 0xF3, 0xF3)));
							} else {
								mReplylist.getChildAt(i - firstitemid).findViewById(R.id.quick_reply_item_base)
										.setBackgroundDrawable(new ColorDrawable(Color.rgb(0xF3, 0xF3, 0xF3)));
							}
						} else {
							mReplylist.getChildAt(i - firstitemid).findViewById(R.id.quick_reply_check).setVisibility(View.INVISIBLE);
							if (android.os.Build.VERSION.SDK_INT >= 16) {
								mReplylist.getChildAt(i - firstitemid).findViewById(R.id.quick_reply_item_base)
										.setBackground(new ColorDrawable(Color.rgb(0xFF, 0xFF, 0xFF)));
							} else {
								mReplylist.getChildAt(i - firstitemid).findViewById(R.id.quick_reply_item_base)
										.setBackgroundDrawable(new ColorDrawable(Color.rgb(0xFF, 0xFF, 0xFF)));
							}
						}
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Kept current on every scroll callback because the other listeners depend on it
				// to find child views.
				firstitemid = firstVisibleItem;
			}

		});

		// Single-select toggle. Tapping row 3 while row 1 is selected clears row 1, sets row 3,
		// and copies row 3's value and type into data. Tapping row 3 again clears it and removes
		// both extras.
		mReplylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int len = mDataset.size();
				for (int i = 0; i < len; i++) {
					if (i != position) {
						mDataset.get(i).ischecked = false;
					} else {
						mDataset.get(i).ischecked = !mDataset.get(i).ischecked;
						if (mDataset.get(i).ischecked) {
							data.removeExtra("value");
							data.removeExtra("type");
							data.putExtra("value", mDataset.get(i).getValue());
							data.putExtra("type", mDataset.get(i).getType());
						} else {
							data.removeExtra("value");
							data.removeExtra("type");
						}
					}
				}
				// Repaints only the visible children; rows scrolled off screen are repainted later
				// by the scroll-idle pass.
				int lens = mReplylist.getChildCount();

				for (int j = 0; j < lens; j++) {
					View tmpview = mReplylist.getChildAt(j).findViewById(
							R.id.quick_reply_check);
					// j is a child index, so the tapped row matches when position - firstitemid
					// equals j.
					if (mDataset.get(position).ischecked && position - firstitemid == j) {
						tmpview.setVisibility(View.VISIBLE);
						if (android.os.Build.VERSION.SDK_INT >= 16) {
							mReplylist
									.getChildAt(j)
									.findViewById(
											R.id.quick_reply_item_base)
									.setBackground(
											new ColorDrawable(Color.rgb(
													0xF3, 0xF3, 0xF3)));
						} else {
							mReplylist
									.getChildAt(j)
									.findViewById(
											R.id.quick_reply_item_base)
									.setBackgroundDrawable(
											new ColorDrawable(Color.rgb(
													0xF3, 0xF3, 0xF3)));
						}
					} else {
						tmpview.setVisibility(View.INVISIBLE);
						if (android.os.Build.VERSION.SDK_INT >= 16) {
							mReplylist
									.getChildAt(j)
									.findViewById(R.id.quick_reply_item_base)
									.setBackground(
											new ColorDrawable(Color.rgb(
													0xFF, 0xFF, 0xFF)));
						} else {
							mReplylist
									.getChildAt(j)
									.findViewById(R.id.quick_reply_item_base)
									.setBackgroundDrawable(
											new ColorDrawable(Color.rgb(
													0xFF, 0xFF, 0xFF)));
						}
					}
				}
			}
		});

		// Returning true consumes the long press, so onItemClick does not also fire and the
		// selection does not change.
		mReplylist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						Toast.makeText(getApplicationContext(),
								"向左滑动可以选择删除，编辑", 0).show();

						return true;
					}
				});
	}
	
	/**
	 * user_id defaults to "0" when there is no launching intent. The database service is created,
	 * and its table set up, only on first use. The empty list made here is replaced by the result
	 * of GetQuickReply.
	 */
	private void initData(){

		Intent value = getIntent();
		String user_id = "0";
		if(value != null)user_id = value.getExtras().getString("user_id");
		UserID = Integer.parseInt(user_id);
		
		mDataset = new ArrayList<QuickReplyInfo>();
		if(CFTGlobal.mQuickReplydb==null)
		{
			CFTGlobal.mQuickReplydb=QuickReplyService.GetInstance(getApplicationContext());
			CFTGlobal.mQuickReplydb.CreateTable();
		}

		mDataset = CFTGlobal.mQuickReplydb.GetQuickReply(UserID);
		
	}
	/**
	 * Converts dp to pixels using the display density; for example, 90 dp at density 2.0 gives 180
	 * px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Does nothing until a row is selected. Type 0 returns result 20, type 1 returns result 21,
	 * and any other type returns -1, each along with the selected value.
	 */
	public void sendonClick(View v){
		if(data.hasExtra("value") && data.hasExtra("type"))
		{
			int resultcode;
			
			if(data.getExtras().getInt("type") == 0){
				resultcode = 20;
			}else if(1 == data.getExtras().getInt("type")){
				resultcode = 21;
			}else{
				resultcode = -1;
			}
			
			setResult(resultcode, data);
			finish();
			
		}
	}
	
	/**
	 * Closes the list without setting a result.
	 */
	public void BackonClick(View v){
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Result 20 inserts a type 0 reply, 21 inserts a type 1 reply only if the value is non-empty,
	 * and 23 replaces oldValue with the edited text. Any other code just reloads. A null data
	 * intent skips everything, including the reload. After reloading, the selection extras are
	 * cleared so nothing stale can be sent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		
		if(data != null){
		String Value = data.getExtras().getString("value");
		if(20 == resultCode){
			CFTGlobal.mQuickReplydb.InsertQuickReply(UserID, 0, Value);
		}else if(21 == resultCode){
			if(Value!=null && !"".equals(Value))
				CFTGlobal.mQuickReplydb.InsertQuickReply(UserID, 1, Value);
		}else if(23 == resultCode){
			CFTGlobal.mQuickReplydb.UpdateQuickReply(UserID, 0,
					oldValue, Value);
		}
		mDataset = CFTGlobal.mQuickReplydb.GetQuickReply(UserID);
		this.data.removeExtra("value");
		this.data.removeExtra("type");
		if (mDataset.size() > 0) {
			add_notice.setVisibility(View.GONE);
			mReplylist.setVisibility(View.VISIBLE);
			mAdapter.setDataSet(mDataset);
			mAdapter.notifyDataSetChanged();
		} else {
			add_notice.setVisibility(View.VISIBLE);
			mReplylist.setVisibility(View.GONE);
		}
		super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Request code 0; the new reply comes back through onActivityResult.
	 */
	public void addonClick(View v){

		Intent intent = new Intent(this,AddQuickReplyActivity.class);
		startActivityForResult(intent,0);
	
	}

}
