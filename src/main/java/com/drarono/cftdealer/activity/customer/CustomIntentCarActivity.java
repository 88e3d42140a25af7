/*
 * Shows a customer's intended car serials in a swipe-menu list and lets the user add, replace or
 * delete them. On creation two requests go out: one for the dealer's brand and serial catalogue,
 * which fills mBrandList, and one for the customer detail, which fills mDataset for the adapter.
 * Add and edit open a brand action sheet. When a serial is chosen there, the row is appended
 * locally and setCustomIntentCar is sent with an old and a new serial ID: 0 as the old serial when
 * adding, and 0 as the new serial when deleting. editCarFlag, oldSerialID, currSerialID and
 * delSerialID carry state from the tap to the reply listeners, which remove rows by serial ID and
 * refresh the adapter.
 */
package com.drarono.cftdealer.activity.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.engine.data.BUCar;
import com.engine.data.BUCustom;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.customer.IntentCarListAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.swipingmenu.SwipeMenu;
import com.drarono.cftdealer.swipingmenu.SwipeMenuCreator;
import com.drarono.cftdealer.swipingmenu.SwipeMenuItem;
import com.drarono.cftdealer.swipingmenu.SwipeMenuListView;
import com.drarono.model.Brand;
import com.drarono.model.CarInfo;
import com.drarono.model.Serial;
import com.drarono.utils.IntentUtils;

import java.util.ArrayList;

/**
 * Also serves as its own action-sheet selection listener, so the sheets it opens report back to
 * the onClick overloads below.
 */
public class CustomIntentCarActivity extends BaseActivity implements ActionSheet.OnActionSheetSelected,
DialogInterface.OnCancelListener
{
   private int              UserID;
   private BUCustom         mCustom;
   private BUCar            mBUCar;
   private SwipeMenuListView         mReplylist;
   private ArrayList<CarInfo>            mDataset;             // 意向车型的数据集

   private IntentCarListAdapter mAdapter;                 // 意向车型数据集转换adapter
   private String           oldValue = null;
   private String           mCustomid;
   private Button           mAddNewCar;
   private ArrayList<Brand> mBrandList;
   private int currSerial;
   /**
    * Serial ID of the latest sheet selection, which is the row appended before the add or edit
    * request; the failure branches of both replies remove the row with this ID.
    */
   private int currSerialID;
   private int currBrand;
   private int currBrandID;
   /**
    * Serial ID of the row whose delete was confirmed, set when the reply comes; the delete reply
    * removes by it, so rows may move while the request is out.
    */
   private int delSerialID;
   /**
    * The sheet name that onClick acts on; selections from any other sheet name are ignored.
    */
   public static int BRANDSHEET = 2;
   /**
    * ADDCAR and EDITCAR are the values of editCarFlag and decide which request a sheet selection
    * sends.
    */
   public static int ADDCAR = 1;
   public static int EDITCAR = 2;
   private String mIntentCarName;
   private Intent         data     = new Intent();
   /**
    * Set by the add button or the edit menu item before the sheet opens, and read later when a
    * serial is picked.
    */
   private int editCarFlag = 0 ;
   /**
    * Index of the first visible row, updated by the scroll listener so a swipe position can be
    * turned into a child index of the visible views.
    */
   private int firstitemid;
   /**
    * Serial of the row being edited; it is sent as the old value, and the success reply removes
    * the row that has it.
    */
   private int oldSerialID;
   /**
    * initData must run before the adapter is built because it creates mDataset; the adapter starts
    * on that empty list, and the reply callbacks later hand it the filled one through setDataSet.
    */
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.add_intent_car_activity);
      mCustom = BUCustom.getCustom();
      mBUCar = BUCar.getCar();
      mReplylist = (SwipeMenuListView) findViewById(R.id.intent_car_listview);
      initData();
      mAdapter = new IntentCarListAdapter(getApplicationContext(), mDataset);
      mReplylist.setAdapter(mAdapter); // 设置意向车型数据集
      initView();
      mAdapter.setDataSet(mDataset);
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      // The reply callbacks assign new list instances to mDataset, so the adapter is rebound to
      // whichever list is current when the screen returns.
      mAdapter.setDataSet(mDataset);
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      // Clears the adapter and drops the list view reference before the layout is swapped out.
      if (mAdapter != null)
      {
         mAdapter.clear();
         mAdapter = null;
      }
      mReplylist = null;
      setContentView(R.layout.null_layout);
   }

   /**
    * Shows loading once and sends both requests; each reply calls cancelLoading on success, so the
    * first successful reply hides the indicator even if the other is still pending.
    */
   private void initData()
   {
      initProgress();

      initBaseData();
      // The customer ID from the launching intent is used for the detail request and for every
      // later add, edit and delete.
      mCustomid = IntentUtils.getExtras2String(getIntent(), "Customid");
      mDataset = new ArrayList<CarInfo>();
      showLoading();
      mBUCar.getBrandSerialInfo("mBrandSerial", this, mUser.mDealerID, mOnDataBackGetBrandSerial);
      mCustom.getCustomDetail("mCustom", this, mUser.mDealerID, mCustomid, mOnDataBackGetCustom);
   }

   /**
    * Wires the add button, the swipe menu, the swipe, scroll and long-press listeners. The menu's
    * item order fixes the index values that onMenuItemClick switches on: delete is 0 and edit is
    * 1.
    */
   private void initView()
   {
      mAddNewCar = (Button) findViewById(R.id.bt_add_intent_car);
      mAddNewCar.setOnClickListener(mButtonAddCarClick);
      SwipeMenuCreator creator = new SwipeMenuCreator()
      {
         @Override
         public void create(SwipeMenu menu)
         {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x55,
                        0x55)));
            // set item width
            deleteItem.setWidth(dp2px(66));
            // set a icon
            deleteItem.setIcon(R.drawable.selector_quick_reply_del);
            // add to menu
            menu.addMenuItem(deleteItem);
            // Only rows of view type 0 also get the edit item, so rows of any other type offer
            // delete alone and never report index 1.
            switch (menu.getViewType())
            { // 通过不同的type值显示不同的menu
               case 0:
                  // create "edit" item
                  SwipeMenuItem editItem = new SwipeMenuItem(getApplicationContext());
                  // set item background
                  editItem.setBackground(new ColorDrawable(Color.rgb(0x08,
                              0x2e, 0x54)));
                  // set item width
                  editItem.setWidth(dp2px(66));
                  // set a icon
                  editItem.setIcon(R.drawable.selector_quick_reply_edit);
                  // add to menu
                  menu.addMenuItem(editItem);
                  break;
            }
         }
      };
      // set creator
      mReplylist.setMenuCreator(creator);

      mReplylist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
      {
         @Override
         public void onMenuItemClick(final int position, SwipeMenu menu, int index)
         {
            switch (index)
            {
               case 0: // 删除按钮响应
                  // Delete goes through a confirmation dialog; only its left button sends the
                  // request, and the right button does nothing.
                  BaseFun.showCustomDoubleDialog(CustomIntentCarActivity.this, "", "确认要删除吗？",
                        "确定", "取消", new BaseFun.CustomDialogInterface()
                        {

                           @Override
                           public void onRightProcess()
                           {

                           }

                           @Override
                           public void onLeftProcess()
                           {
                              // The serial is read when the user confirms, so the reply removes
                              // that same row.
                              final int serialID = mDataset.get(position).SerialID;
                              // The row's serial is passed as the old value and 0 as the new
                              // value, which makes this a delete; the reply is wrapped so
                              // delSerialID is set before the shared delete handler runs.
                              mCustom.setCustomIntentCar("setIntentCar", CustomIntentCarActivity.this, ""
                                    + mUser.mDealerUserID, mCustomid, serialID, 0,
                                    new TransportNetwork.OnBackDealUiListener()
                                    {
                                       public void OnDealUi(CmdBack inCmdBack)
                                       {
                                          delSerialID = serialID;
                                          mOnDelIntentCar.OnDealUi(inCmdBack);
                                       }
                                    });
                           }
                        });


                  break;
               case 1: // 编辑按钮相应
                  // The flag and the old serial are stored now because the actual request is only
                  // sent later, from onClick, once a serial is picked on the sheet.
                  editCarFlag = EDITCAR;
                  oldSerialID = mDataset.get(position).SerialID;
                  ActionSheet asheet = new ActionSheet(CustomIntentCarActivity.this);
                  // If the catalogue has not loaded or came back empty, the sheet is not shown and
                  // the tap has no effect.
                  if (mBrandList != null && mBrandList.size() > 0)
                     asheet.showBrandSheet(CustomIntentCarActivity.this, CustomIntentCarActivity.this,
                           CustomIntentCarActivity.this, mBrandList, 0, 0);
                  break;

               default :
                  break;
            }
         }

      });
      // set SwipeListener
      mReplylist.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener()
      {

         @Override
         public void onSwipeStart(int position)
         {

            // swipe start
            if (mReplylist != null)
            {
               mReplylist.getChildAt(position - firstitemid);
            }

         }

         @Override
         public void onSwipeEnd(int position)
         {
            // swipe end
         }

      });

      mReplylist.setOnScrollListener(new AbsListView.OnScrollListener()
      {

         @Override
         public void onScrollStateChanged(AbsListView view, int scrollState)
         {

         }

         @Override
         public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
         {
            // 获取当前显示的第一条的ID
            firstitemid = firstVisibleItem;
         }

      });

      mReplylist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
      {

         @Override
         public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
         {
            // A long press only shows a hint to swipe left for delete or edit; returning true
            // consumes the press.
            Toast.makeText(getApplicationContext(), "向左滑动可以选择删除，编辑", Toast.LENGTH_SHORT).show();
            return true;
         }
      });

   }

   /**
    * Converts dp to pixels for the current screen density and truncates the result, e.g. 66 dp at
    * density 2.0 gives 132 px and at 1.5 gives 99 px.
    */
   private int dp2px(int dp)
   {
      return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
   }

   /**
    * Marks the next sheet selection as an add and opens the brand sheet, which is shown only when
    * the catalogue has at least one brand.
    */
   private View.OnClickListener mButtonAddCarClick = new View.OnClickListener()
                                                         {
                                                            public void onClick(View v)
                                                            {
                                                               editCarFlag = ADDCAR;
                                                               ActionSheet asheet = new ActionSheet(CustomIntentCarActivity.this);
                                                               if (mBrandList != null && mBrandList.size() > 0)
                                                                  asheet.showBrandSheet(
                                                                        CustomIntentCarActivity.this,
                                                                        CustomIntentCarActivity.this,
                                                                        CustomIntentCarActivity.this, mBrandList, 0, 0);
                                                            }
                                                         };

   /**
    * Acts only when data holds both a "value" and a "type" extra. Type 0 gives result code 20,
    * type 1 gives 21 and any other type gives -1; the intent is then returned and the screen
    * closes. Without both extras the tap does nothing.
    */
   public void sendonClick(View v)
   {
      // 数据处理
      if (data.hasExtra("value") && data.hasExtra("type"))
      {
         int resultcode;
         if (data.getExtras().getInt("type") == 0)
         {
            resultcode = 20;
         }
         else if (1 == data.getExtras().getInt("type"))
         {
            resultcode = 21;
         }
         else
         {
            resultcode = -1;
         }
         setResult(resultcode, data);
         finish();
      }

   }

   public void BackonClick(View v)
   {
      finish();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      if (keyCode == KeyEvent.KEYCODE_BACK)
      {
         // 在activity中如果默认按返回键，在历史的堆栈信息没处理过的情况下，是直接关闭的，所以KEYCODE_BACK 按键的处理应在重写按键方法中
         finish();
      }
      return super.onKeyDown(keyCode, event);
   }

   public void addonClick(View v)
   {

   }

   /**
    * Starts a new, empty mBrandList on every reply and copies the car module's brand list into it
    * on success, so after a failed reply the add and edit sheets cannot open.
    */
   public TransportNetwork.OnBackDealUiListener mOnDataBackGetBrandSerial = new TransportNetwork.OnBackDealUiListener()
                                                         {
                                                            public void OnDealUi(CmdBack inCmdBack)
                                                            {
                                                               mBrandList = new ArrayList<Brand>();
                                                               if (inCmdBack.mCmdBackMesg.MessageCode == 0)
                                                               {
                                                                  cancelLoading();
                                                                  if (mBUCar.mBrandlist.size() != 0)
                                                                  {
                                                                     mBrandList.clear();
                                                                     for (int i = 0; i < mBUCar.mBrandlist.size(); i++)
                                                                     {
                                                                        Brand vBrandInfo = mBUCar.mBrandlist.get(i);
                                                                        mBrandList.add(vBrandInfo);
                                                                     }
                                                                  }

                                                               }
                                                               else
                                                               {      BaseFun.showPositiveDialog(CustomIntentCarActivity.this,inCmdBack.mCmdBackMesg.MessageName);
                                                                  
                                                               }
                                                            }
                                                         };
   public TransportNetwork.OnBackDealUiListener mOnDelIntentCar = new TransportNetwork.OnBackDealUiListener()
                                                         {
                                                            public void OnDealUi(CmdBack inCmdBack)
                                                            {
                                                               cancelLoading();
                                                               // On success the row with delSerialID is removed and
                                                               // the adapter is rebound; on failure the list stays
                                                               // as it was and the server message is shown.
                                                               if (inCmdBack.mCmdBackMesg.MessageCode == 0)
                                                               {
                                                                  // Removes the row with the serial ID of this request.
                                                                  removeCar(delSerialID);
                                                                  mAdapter.setDataSet(mDataset);
                                                                  mAdapter.notifyDataSetChanged();
                                                               }
                                                               else
                                                               {
                                                                  BaseFun.showPositiveDialog(CustomIntentCarActivity.this,inCmdBack.mCmdBackMesg.MessageName);
                                                               }
                                                            }
                                                         };

   /**
    * Assigns a fresh list to mDataset before checking the result code. On success it copies every
    * CarInfo from the customer record in order and hands the list to the adapter.
    */
   public TransportNetwork.OnBackDealUiListener mOnDataBackGetCustom = new TransportNetwork.OnBackDealUiListener()
                                                         {
                                                            public void OnDealUi(CmdBack inCmdBack)
                                                            {
                                                               mDataset = new ArrayList<CarInfo>();
                                                               cancelLoading();
                                                               if (inCmdBack.mCmdBackMesg.MessageCode == 0)
                                                               {
                                                                  // initView runs again here and reattaches the
                                                                  // button, menu and list listeners.
                                                                  initView();
                                                                  // With an empty car list the adapter is not rebound
                                                                  // and keeps the list it already had.
                                                                  if (mCustom.carlist.size() != 0)
                                                                  {
                                                                     for (int i = 0; i < mCustom.carlist.size(); i++)
                                                                     {
                                                                        CarInfo carinfo = mCustom.carlist.get(i);
                                                                        mDataset.add(carinfo);
                                                                     }
                                                                     mAdapter.setDataSet(mDataset);
                                                                     mAdapter.notifyDataSetChanged();
                                                                  }
                                                               }
                                                               else
                                                               {
                                                                   BaseFun.showPositiveDialog(CustomIntentCarActivity.this,inCmdBack.mCmdBackMesg.MessageName);
                                                               }
                                                            }
                                                         };

   /**
    * On success the row with the old serial is removed, so the new row appended at the end takes
    * its place; on failure the appended row is removed by the new serial. Example: rows 101 and
    * 205, editing 101 to 310 gives 101, 205, 310 while the request is out, then 205, 310 on
    * success or 101, 205 on failure.
    */
   public TransportNetwork.OnBackDealUiListener mOnEditIntentCar = new TransportNetwork.OnBackDealUiListener()
                                                         {
                                                            public void OnDealUi(CmdBack inCmdBack)
                                                            {
                                                               cancelLoading();
                                                               if (inCmdBack.mCmdBackMesg.MessageCode == 0)
                                                               {
                                                                  removeCar(oldSerialID);
                                                                  mAdapter.setDataSet(mDataset);
                                                                  mAdapter.notifyDataSetChanged();
                                                               }
                                                               else
                                                               {
                                                                  removeCar(currSerialID);
                                                                  mAdapter.setDataSet(mDataset);
                                                                  mAdapter.notifyDataSetChanged();
                                                                   BaseFun.showPositiveDialog(CustomIntentCarActivity.this,inCmdBack.mCmdBackMesg.MessageName);
                                                               }

                                                            }
                                                         };

   /**
    * The row was already appended, so success only refreshes the adapter; failure takes it out
    * again by currSerialID and shows the server message.
    */
   public TransportNetwork.OnBackDealUiListener mOnAddIntentCar = new TransportNetwork.OnBackDealUiListener()
                                                         {
                                                            public void OnDealUi(CmdBack inCmdBack)
                                                            {
                                                               cancelLoading();
                                                               if (inCmdBack.mCmdBackMesg.MessageCode == 0)
                                                               {
                                                                  mAdapter.setDataSet(mDataset);
                                                                  mAdapter.notifyDataSetChanged();
                                                               }
                                                               else
                                                               {
                                                                  removeCar(currSerialID);
                                                                  mAdapter.setDataSet(mDataset);
                                                                  mAdapter.notifyDataSetChanged();
                                                                   BaseFun.showPositiveDialog(CustomIntentCarActivity.this,inCmdBack.mCmdBackMesg.MessageName);
                                                               }

                                                            }
                                                         };

   public void onCancel(DialogInterface dialog)
   {

   }

   @Override
   public void onClick(int sheetName, int whichButton)
   {

   }

   /**
    * Handles a brand-sheet selection: firstSheel indexes mBrandList and thirdSheel indexes that
    * brand's SerialList, and secondSheel is not read. A serial already in the list shows a dialog
    * and sends nothing.
    */
   @Override
   public void onClick(int sheetName, int firstSheel, int secondSheel, int thirdSheel)
   {
      if (sheetName == BRANDSHEET)
      {

         Brand vBrandInfo = mBrandList.get(firstSheel);
         String brand = vBrandInfo.BrandName;
         currBrand = firstSheel;
         ArrayList<Serial> vSerialList = vBrandInfo.SerialList;
         String serial = vSerialList.get(thirdSheel).SerialName;
         currSerial = thirdSheel;
         // Parses the string form of SerialID as an int, which gives the same number as SerialID
         // itself.
         currSerialID = Integer.parseInt(vSerialList.get(thirdSheel).SerialID + "");
         if (isIntentCarBe(currSerialID))
         {
            BaseFun.showPositiveDialog(CustomIntentCarActivity.this,"意向车型已经存在");
         }
         else
         {
            CarInfo carinfo = new CarInfo();
            carinfo.BrandName = brand;
            carinfo.SerialID = currSerialID;
            carinfo.SerialName = serial;
            // The row is appended before the request is sent. On failure the reply callbacks take
            // it out again.
            mDataset.add(carinfo);
            mIntentCarName = brand + " " + serial;
            showLoading();
            // An add sends 0 as the old serial; an edit sends the oldSerialID stored when the edit
            // menu item was tapped. Each request reports back to its own listener.
            if (editCarFlag == ADDCAR)
               mCustom.setCustomIntentCar("setIntentCar",this,mUser.mDealerUserID + "",mCustomid,0,currSerialID,mOnAddIntentCar);
            if (editCarFlag == EDITCAR)
               mCustom.setCustomIntentCar("setIntentCar",this,mUser.mDealerUserID + "",mCustomid,oldSerialID,currSerialID,mOnEditIntentCar);
         }
      }
   }

   @Override
   public void onClick(int sheetName, int firstSheel, int secondSheel, int thirdSheel, int fourSheel, int fiveSheel)
   {
      
   }

   /**
    * Scans mDataset in order and stops at the first row with this serial; an empty list gives
    * false.
    */
   public boolean isIntentCarBe(int SerialID)
   {
      boolean isBe = false;
      for( int i = 0; i<mDataset.size(); i++)
      {
         if(SerialID == mDataset.get(i).SerialID)
         {
            isBe = true;
            break;
         }
      }
      return isBe;
   }
   
   
   /**
    * Walks mDataset by index and removes rows whose serial matches, using remove with the row
    * object.
    */
   public void removeCar(int SerialID)
   {
      for( int i = 0; i<mDataset.size(); i++)
      {
         if(SerialID == mDataset.get(i).SerialID)
         {
            CarInfo car = mDataset.get(i);
            mDataset.remove(car);
         }
      }
   }
}
