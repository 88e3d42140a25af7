/*
 * Binds a list of BUOrder records to ListView rows. Each new cell inflates
 * R.layout.orderinfo_list_cell once and caches its TextViews in a CellOrderItem stored as the
 * view's tag. The owning activity supplies the list through the constructor or setItemList, which
 * also triggers a redraw. It sets the mIsAlloc and mIsHis flags that getView reads on every call.
 * getView fills in car, package or item names, mileage in units of ten thousand kilometres, user,
 * status and arrival time, and outside history mode adds a label from the day gap between mCurTime
 * and mTo4sShopTime.
 */
package com.drarono.cftdealer.activity.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.data.BUOrder;
import com.drarono.cftdealer.R;
import com.drarono.utils.AppLog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 一行数据的操作步骤 1，为表格设置一个数据源 2，对应一行数据的类的声明 3，创建一个视图 4，拿到数据对象
 * 
 */
public class OrderInfoListAdapter extends BaseAdapter
	{
		private Activity mParentActivity;
		
		/**
		 * May be null, in which case getCount reports zero rows and getView returns the convert
		 * view unfilled.
		 */
		public List<BUOrder> mItemsList = null;
		private ListView mListView;
		public boolean mIsFavour;
		/**
		 * When true, an order with an assignee name shows who it was assigned to instead of its
		 * user-facing status name.
		 */
		public boolean mIsAlloc;
		/**
		 * When true, getView hides the arrival-day label and skips all date parsing for the row.
		 */
		public boolean mIsHis = false;
		
		public OrderInfoListAdapter(Activity inAct,List<BUOrder> inData, ListView inListView)
			{
				this.mParentActivity = inAct;
				this.mItemsList = inData;
				this.mListView = inListView;
				this.mIsFavour = false;
				this.mIsAlloc = false;
			}
		
		public void setIsAlloc(boolean inIsAlloc)
			{
				this.mIsAlloc = inIsAlloc;
			}
		
		public void setIsHis(boolean inIsHis)
			{
				this.mIsHis = inIsHis;
			}
		
		/**
		 * Keeps the caller's list reference rather than a copy, so the adapter reads whatever that
		 * list holds at the next redraw.
		 */
		public void setItemList(List<BUOrder> inData)
			{
				this.mItemsList = inData;
				notifyDataSetChanged(); //通知ListView刷新数据
			}
		
		@Override
		public int getCount()
			{
				// The row count is the list size, so an empty list and a null list both yield zero
				// rows.
				if(this.mItemsList != null)
					return this.mItemsList.size();
				else
					return 0;
			}
		
		@Override
		public Object getItem(int arg0)
			{
				// Returns null for every position, so row data must be read from mItemsList or the
				// caller's own list, as the history activity does with its order list.
				return null;
			}
		
		@Override
		public long getItemId(int arg0)
			{
				return 0;
			}
		
		/*
		 * 一个Adapter用于加载多个视图 但是Adapter中的View每个只创建了一次。 第一部分主要是完成第一次视图的加载，后面还有进行数据填充，item变化的部分。
		 */
				@Override
				public View getView(int inPosition, View inConvertView, ViewGroup inParent)
					{
							// The ListView passes back a previously built cell when it can, so
							// every field below must be set on each call or old values from
							// another order would remain.
							View vCellView = inConvertView;
							if (mItemsList != null)
								{
										// 得到当前一位的数据集
										AppLog.d("xmx","ItemDataposi:" + inPosition);
										// inPosition must be below mItemsList.size(), which holds
										// because getCount reports that same size.
										BUOrder vOrderItems = mItemsList.get(inPosition);
										/*
										 * 首先判断是否为空， 如果为空首先将View对象创建，同时创建这个对象的句柄对象 然后将这个句柄对象和View进行关联 最后设置Tag对象中保存的数据
										 * 重多次队View进行设置的时候， 直接获取新设 Tag的为新值。
										 */
										if (vCellView == null)
											{
													LayoutInflater vInflater = (LayoutInflater) mParentActivity.getSystemService(
																Context.LAYOUT_INFLATER_SERVICE);
													// Inflated with no parent, so the cell's root layout
													// parameters are not resolved against the ListView
													// at this point.
													vCellView = (LinearLayout) (vInflater.inflate(R.layout.orderinfo_list_cell, null));
													CellOrderItem vi = new CellOrderItem(); // 这里是设置每个控件。
													vi.textview_carname = (TextView) vCellView.findViewById(R.id.textview_carname);
													vi.textview_mileage = (TextView) vCellView.findViewById(R.id.textview_mileage);
													vi.textview_goodsname = (TextView) vCellView.findViewById(R.id.textview_goodsname);
													vi.textview_goodsname_desc = (TextView) vCellView.findViewById(R.id.textview_goodsname_desc);
													vi.textview_to4stime_week = (TextView) vCellView.findViewById(R.id.textview_to4stime_week);
													vi.textview_username = (TextView) vCellView.findViewById(R.id.textview_username);
													vi.textview_to4stime = (TextView) vCellView.findViewById(R.id.textview_to4stime);
													vi.textview_orderstatu = (TextView) vCellView.findViewById(R.id.textview_orderstatu);
													// The holder is attached only here, on first
													// inflation, and every later reuse of this cell
													// fetches it back through getTag instead of calling
													// findViewById again.
													vCellView.setTag(vi);
											}
										// 获取实际内容
										CellOrderItem vi = (CellOrderItem) vCellView.getTag();
										// 给控件赋值
										vi.textview_carname.setText(vOrderItems.mCarFullName);
										// Type "C" shows the package name under the package label;
										// any other type shows the joined item names under the
										// special-service label. mOrderType must be non-null for
										// equals to run.
										if (vOrderItems.mOrderType.equals("C"))
												{
														vi.textview_goodsname_desc.setText("保养套餐：");
														vi.textview_goodsname.setText(vOrderItems.mGoodsName);
												} else
												{
														vi.textview_goodsname_desc.setText("专项保养：");
														vi.textview_goodsname.setText(vOrderItems.mItemNames);
												}
										
										// Mileage is stored in kilometres and shown in
										// ten-thousands with one decimal, for example 123456
										// becomes 12.3456, formatted as "12.3" and shown as
										// "12.3万公里".
										double vMileage = vOrderItems.mMileage * 1.0 / 10000;
										String vMileageStr = new DecimalFormat("0.0").format(vMileage);
										vi.textview_mileage.setText(vMileageStr + "万公里");
										vi.textview_username.setText(vOrderItems.mUserName);
										AppLog.d("hxh", "mIsAlloc: ++++" + mIsAlloc);
										AppLog.d("hxh", "mAllocName: ++++" + vOrderItems.mAllocName);
										if (!vOrderItems.mAllocName.equals("") && mIsAlloc) // 分配人不为空，并且显示分配信息
												{
														AppLog.d("xmx", "mIsAlloc: true");
														
														// The assignee text and the standard message color
														// replace whatever status text and color the reused
														// cell had.
														vi.textview_orderstatu.setText("订单分配给：" + vOrderItems.mAllocName);
														vi.textview_orderstatu.setTextColor(
																	vi.textview_orderstatu.getResources().getColor(R.color.listcell_msg));
												} else
												{
														AppLog.d("xmx", "mIsAlloc: false");
														vi.textview_orderstatu.setText(vOrderItems.mUserStatusName);
														// 状态10和82用橘红色显示
														if(vOrderItems.mOrderStatusId == 10 || vOrderItems.mOrderStatusId == 82)
															{
								                    						// Both branches set a color explicitly because a
								                    						// recycled cell could still carry the orange color
								                    						// of a previous row.
								                    						vi.textview_orderstatu.setTextColor(Color.parseColor("#FFFF6732")); 
															}
														else
															{
																vi.textview_orderstatu.setTextColor(vi.textview_orderstatu.getResources().getColor(R.color.listcell_msg));
								                    						
															}
														AppLog.d("hxh","vOrderItems.mUserStatusName--vOrderItems.mOrderStatusId--: " + vOrderItems.mUserStatusName + "  " + vOrderItems.mOrderStatusId);
												}
										// Shows date plus hours and minutes, which requires
										// mTo4sShopTime to hold at least 16 characters.
										vi.textview_to4stime.setText(vOrderItems.mTo4sShopTime.substring(0, 16));
										// Visibility is reset first because a recycled cell may
										// have been hidden by history mode or by a day gap above
										// one.
										vi.textview_to4stime_week.setVisibility(View.VISIBLE);
										
										if (mIsHis)
												{
														vi.textview_to4stime_week.setVisibility(View.GONE);
												} else
												{
														// Only the first 10 characters of each timestamp are
														// parsed, so both dates fall at midnight and the
														// difference counts whole calendar days.
														SimpleDateFormat vDpay = new SimpleDateFormat("yyyy-MM-dd");
														try
															{
																	Date vCurDate = vDpay.parse(vOrderItems.mCurTime.substring(0, 10));
																	Date vTo4sDate = vDpay.parse(vOrderItems.mTo4sShopTime.substring(0, 10));
																	
																	GregorianCalendar cal1 = new GregorianCalendar();
																	GregorianCalendar cal2 = new GregorianCalendar();
																	cal1.setTime(vCurDate);
																	cal2.setTime(vTo4sDate);
																	
																	// Dividing by the milliseconds in a day and rounding
																	// absorbs an hour's daylight-saving shift, for
																	// example 25 hours gives 1.04, which rounds to 1.
																	int day = (int) Math.round((cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
																	
																	AppLog.d("xmx","vCurDate:" + vOrderItems.mCurTime.substring(0, 10) + " vTo4sDate:" + vOrderItems.mTo4sShopTime.substring(0, 10) + " dayCount:" + day);
																	
																	// A negative gap shows the overdue label, 0 shows
																	// today, 1 shows tomorrow, and anything above 1
																	// hides the label entirely.
																	if (day < 0)
																		{
																				vi.textview_to4stime_week.setText("    逾期未处理    ");
				                    						    														vi.textview_to4stime_week.setTextColor(Color.parseColor("#FFFF6732"));  //此为“橘红色”
				                    						    														// 直接设定背景图片
				                    						    														vi.textview_to4stime_week.setBackgroundResource(R.drawable.order_toshoptimeout);
																		}
																	
																	if (day == 0)
																		{
																				vi.textview_to4stime_week.setText("    今日到店    ");
				                    						    														vi.textview_to4stime_week.setTextColor(Color.parseColor("#FF008B45"));  //此为“绿色”
																				vi.textview_to4stime_week.setBackgroundResource(R.drawable.order_toshoptime);
																		}
																	
																	if (day == 1)
																		{
																				vi.textview_to4stime_week.setText("    明日到店    ");
				                    						    														vi.textview_to4stime_week.setTextColor(Color.parseColor("#FF008B45"));  //此为“绿色”
																				vi.textview_to4stime_week.setBackgroundResource(R.drawable.order_toshoptime);
				                    						    														
																		}
																	
																	if (day > 1)
																		{
																				vi.textview_to4stime_week.setVisibility(View.GONE);
																		}
															} catch (ParseException e)
															{
																	// If parsing fails, the label keeps the VISIBLE
																	// state set above and whatever text and background
																	// it last held.
																	e.printStackTrace();
															}
												}
									}
							// 显示当前内容的 所以最后返回vCellView
							return vCellView;
					}
		
		// 这里是设置每个控件。创建控件类
		public class CellOrderItem
			{
				/**
				 * All eight fields are filled once when a cell is first inflated and are reused
				 * for every later bind of that cell.
				 */
				public TextView textview_carname;
				public TextView textview_mileage;
				public TextView textview_goodsname;
				public TextView textview_goodsname_desc;
				public TextView textview_to4stime;
				public TextView textview_to4stime_week;
				public TextView textview_username;
				public TextView textview_orderstatu;
			}
	}
