/*
 * Builds a picker dialog anchored to the bottom of the screen. Its wheels depend on which show
 * method was called: a single list (customer level, role, order type or province), brand with
 * serial, year with car, a year-month-day date, or a date plus hour and minute. Each show method
 * stores its data, clears the sheet flags with initIsSheet, sets one flag and calls showSheet.
 * showSheet inflates the layout and then runs initView, initdata and initListener in that order.
 * onChanged and the update methods keep firstIndex, secondIndex, lastIndex, hourIndex and
 * minuteIndex in step with the wheels, and the confirm button passes them to OnActionSheetSelected
 * together with SheetName. All of this state lives in fields of one instance, so a value from one
 * show remains for the next unless that show sets it again.
 */
package com.drarono.cftdealer.activity.customer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drarono.cftdealer.R;
import com.drarono.model.Brand;
import com.drarono.model.Car;
import com.drarono.model.CustomLevel;
import com.drarono.model.OrderType;
import com.drarono.model.RoleInfo;
import com.drarono.model.Serial;
import com.drarono.model.Year;
import com.drarono.wheel.widget.OnWheelChangedListener;
import com.drarono.wheel.widget.WheelView;
import com.drarono.wheel.widget.adapters.ArrayWheelAdapter;
import com.drarono.wheel.widget.adapters.NumericWheelAdapter;
import com.drarono.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance can show many sheets in turn. The sheet kind, the data lists, the built string
 * arrays, the name maps and the selected indices are all instance fields shared by every show
 * call.
 */
public class ActionSheet implements View.OnClickListener, OnWheelChangedListener {
    /**
     * Values passed as SheetName to OnActionSheetSelected. initView picks one per flag, and the
     * level, role and order-type sheets all report LEVELSHEET, so a caller tells those three apart
     * only by which show method it used.
     */
    public static int LEVELSHEET = 1;
    public static int BRANDSHEET = 2;
    public static int YERACARSHEET = 3;
    public static int DATESHEET = 4;
    public static int PROVINCESHEET = 5;
    public static int TIMESHEET = 6;
    public static int ROLESHEET = 7;
    /**
     * Working wheel positions. mBrandIndex, mModelIndex, mYearIndex and mCarIndex are seeded by
     * the show methods and read by initdata, updateBrand and updateCar; mLevelIndex follows the
     * shared list wheel in onChanged.
     */
    private int mLevelIndex;
    private int mBrandIndex;
    private int mModelIndex;
    private int mYearIndex;
    private int mCarIndex;
    protected String mCurrentLevelName;
    private List<CustomLevel> mLevelList;
    private List<RoleInfo> mRoleList;
    private List<OrderType> mOrderTypeList;
    protected String mCurrentBrandName;
    private ArrayList<Brand> mBrandList;
    /**
     * Brand names in list order. Brand wheel position i shows mBrandDatas[i], and updateBrand uses
     * that name as the key into mSerialMap.
     */
    protected String[] mBrandDatas = new String[0];
    private ArrayList<Serial> mSerialList;
    private String[] mSerialDatas = new String[0];
    /**
     * Maps a brand name to its serial names and is filled in initdata. Entries are added with put
     * and never removed, so a name from an earlier show keeps its array until the same name is put
     * again. Two brands with one name leave only the later brand's serials.
     */
    protected Map<String, String[]> mSerialMap = new HashMap<String, String[]>();
    protected String mCurrentModelName;
    protected String mCurrentYearName;
    private ArrayList<Year> mYearList;
    protected String[] mYearDatas = new String[0];
    private ArrayList<Car> mCarList;
    private String[] mCarDatas = new String[0];
    /**
     * Maps a year name to its car names, built and kept the same way as mSerialMap, and read by
     * updateCar and onChanged.
     */
    protected Map<String, String[]> mCarMap = new HashMap<String, String[]>();
    protected String mCurrentCarName;
    /**
     * Display strings for the shared list wheel, one array per sheet kind. onChanged reads only
     * from the array whose sheet flag is set.
     */
    protected String[] mLevelDatas = new String[0];
    protected String[] mRoleDatas = new String[0];
    protected String[] mOrderTypeDatas = new String[0];
    private WheelView mViewLevel;
    private WheelView mViewModel;
    private WheelView mViewBrand;
    private WheelView mViewYear;
    private WheelView mViewCar;

    private WheelView mViewYears;
    private WheelView mViewMounth;
    private WheelView mViewDay;
    private WheelView mViewPriovince;//省份
    private WheelView mViewHour;
    private WheelView mViewMinute;
    /**
     * Bounds of the year wheel. Position p shows year START_YEAR + p, so position 0 is 1990 and
     * position 10 is 2000, and the current year sits at curYear - START_YEAR.
     */
    private static int START_YEAR = 1990, END_YEAR = 2100;
    public WheelViewAdapter viewAdapter;
    /**
     * Indices handed to the confirm callback, and their meaning depends on the sheet. For date and
     * time, firstIndex is the year position, secondIndex the month position 0–11 and lastIndex the
     * day position (day - 1). For brand and year/car, firstIndex is the outer wheel and lastIndex
     * the inner one. The single-list sheets set only lastIndex.
     */
    private int firstIndex;
    private int secondIndex;
    private int lastIndex;
    private int hourIndex;
    private int minuteIndex;
    /**
     * Set by initView from the sheet flags and passed unchanged to every confirm callback.
     */
    public int SheetName;

    /**
     * The context kept here is the one every wheel adapter is built with. The context passed to
     * each show method is used only for the dialog, the inflater and resources.
     */
    public ActionSheet(Context context) {
        contexts = context;
    }

    /**
     * 订单类型选择器
     *
     * @param context
     * @param actionSheetSelected
     * @param cancelListener
     * @param dateList
     * @return
     */
    public Dialog showOrderTypeSheet(Context context, OnActionSheetSelected actionSheetSelected, OnCancelListener cancelListener, List<OrderType> dateList) {
        // The list is stored before showSheet runs because initdata reads it while building the
        // wheel. With an empty list initdata skips this sheet, so the freshly inflated wheel gets
        // no adapter and lastIndex keeps its earlier value.
        mOrderTypeList = dateList;
        initIsSheet();
        isOrderTypeSheet = true;
        isShowTitle = false;
        return showSheet(context, actionSheetSelected, cancelListener);
    }

    /**
     * 角色选择器
     *
     * @param context
     * @param actionSheetSelected
     * @param cancelListener
     * @param dateList
     * @return
     */
    public Dialog showRoleSheet(Context context, OnActionSheetSelected actionSheetSelected, OnCancelListener cancelListener, List<RoleInfo> dateList) {
        // Role names are shown on the same wheel as levels; wheel position i matches mRoleList
        // item i.
        mRoleList = dateList;
        initIsSheet();
        isRoleSheet = true;
        isShowTitle = false;
        return showSheet(context, actionSheetSelected, cancelListener);
    }

    /**
     * 客户级别选择器
     *
     * @param context
     * @param actionSheetSelected
     * @param cancelListener
     * @param dateList
     * @return
     */
    public Dialog showLevelSheet(Context context, OnActionSheetSelected actionSheetSelected, OnCancelListener cancelListener, List<CustomLevel> dateList) {
        // Level entries are turned into display strings in initdata, which also uses each item's
        // levelday.
        mLevelList = dateList;
        initIsSheet();
        isLevelSheet = true;
        isShowTitle = false;
        return showSheet(context, actionSheetSelected, cancelListener);
    }

    /**
     * 年款与车款
     *
     * @param context
     * @param actionSheetSelected
     * @param cancelListener
     * @param dateList
     * @return
     */
    public Dialog showYearCarSheet(Context context, OnActionSheetSelected actionSheetSelected, OnCancelListener cancelListener, ArrayList<Year> dateList, int year, int car) {
        // year and car are wheel positions used as the first selection. initdata puts the year
        // wheel at year, and updateCar puts the car wheel at car within that year's car list.
        mYearIndex = year;
        mCarIndex = car;
        mYearList = dateList;
        initIsSheet();
        isYearCarSheet = true;
        isShowTitle = false;
        return showSheet(context, actionSheetSelected, cancelListener);
    }

    /**
     * 车系与品牌
     *
     * @param context
     * @param actionSheetSelected
     * @param cancelListener
     * @param dateList
     * @return
     */
    public Dialog showBrandSheet(Context context, OnActionSheetSelected actionSheetSelected, OnCancelListener cancelListener, ArrayList<Brand> dateList, int brand, int serial) {
        // brand and serial are wheel positions used as the first selection. initdata puts the
        // brand wheel at brand, and updateBrand puts the serial wheel at serial within that
        // brand's serial list.
        mBrandIndex = brand;
        mModelIndex = serial;
        mBrandList = dateList;
        initIsSheet();
        isBrandSheet = true;
        isShowTitle = false;
        return showSheet(context, actionSheetSelected, cancelListener);
    }

    /**
     * 显示日期选择器
     *
     * @param context
     * @param actionSheetSelected
     * @param cancelListener
     * @return
     */
    public Dialog showDateSheet(Context context, OnActionSheetSelected actionSheetSelected, OnCancelListener cancelListener) {
        // This overload always hides the title row; the overload below takes the choice as a
        // parameter.
        initIsSheet();
        isDateSheet = true;
        isShowTitle = false;
        return showSheet(context, actionSheetSelected, cancelListener);
    }

    /**
     * isShowTitle is set here after initIsSheet, which leaves it alone, and showSheet reads it to
     * show or hide the title row.
     */
    public Dialog showDateSheet(boolean showtitle,Context context, OnActionSheetSelected actionSheetSelected, OnCancelListener cancelListener) {
        initIsSheet();
        isShowTitle = showtitle;
        isDateSheet = true;
        return showSheet(context, actionSheetSelected, cancelListener);
    }

    /**
     * 显示省份选择器
     *
     * @param context
     * @param actionSheetSelected
     * @param cancelListener
     * @return
     */
    public Dialog showProvinceSheet(Context context, OnActionSheetSelected actionSheetSelected, OnCancelListener cancelListener) {
        // Province names come from the R.array.province string resource, and wheel position p
        // selects mProvinceDatas[p]. isShowTitle is not set here, so the title row follows
        // whatever value the previous show call left.
        mProvinceDatas = context.getResources().getStringArray(R.array.province);
        initIsSheet();
        isPriovinceSheet = true;
        return showSheet(context, actionSheetSelected, cancelListener);
    }

    /**
     * 显示时间选择器
     *
     * @param context
     * @param actionSheetSelected
     * @param cancelListener
     * @return
     */
    public Dialog showTimeSheet(Context context, OnActionSheetSelected actionSheetSelected, OnCancelListener cancelListener) {
        // As with the province sheet, isShowTitle keeps the value from the previous show call.
        initIsSheet();
        isTimeSheet = true;
        return showSheet(context, actionSheetSelected, cancelListener);
    }

    private Context contexts;
    // 以下bool参数要用什么就设置相应的true

    private boolean isLevelSheet = false;
    /**
     * After a show method runs, exactly one of these flags is true, because initIsSheet clears
     * them all before the caller sets its own. isShowTitle is separate and is not cleared.
     */
    private boolean isBrandSheet = false;
    private boolean isYearCarSheet = false;
    private boolean isDateSheet = false;
    private boolean isPriovinceSheet = false;
    private boolean isTimeSheet = false;
    private boolean isRoleSheet = false;
    private boolean isOrderTypeSheet = false;
    private boolean isShowTitle = false;

    /**
     * Clears every sheet-kind flag, so the one set afterwards alone decides what initView shows,
     * what initdata fills and what onChanged updates. With no flag set, initView changes no
     * visibility and leaves SheetName as it was.
     */
    public void initIsSheet() {
        isLevelSheet = false;
        isBrandSheet = false;
        isYearCarSheet = false;
        isDateSheet = false;
        isPriovinceSheet = false;
        isTimeSheet = false;
        isRoleSheet = false;
        isOrderTypeSheet = false;
    }

    /**
     * Inflates a fresh layout on every call, so the wheel fields point at new views each time.
     * initView must run first because initdata and initListener use the WheelView fields it
     * assigns. initdata fills the wheels and seeds the index fields, and the change listeners are
     * attached only after that.
     */
    public Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected, OnCancelListener cancelListener) {
        final Dialog dlg = new Dialog(context, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.actionsheet,
                null);
        final int cFullFillWidth = 10000;
        layout.setMinimumWidth(cFullFillWidth);
        mTitle = (LinearLayout) layout.findViewById(R.id.sheet_title);
        // GONE rather than INVISIBLE, so a hidden title takes no space in the sheet.
        if (isShowTitle) {
            mTitle.setVisibility(View.VISIBLE);
        } else {
            mTitle.setVisibility(View.GONE);
        }

        mConfirm = (Button) layout.findViewById(R.id.btn_confirm);
        Button mCancel = (Button) layout.findViewById(R.id.btn_cancel);
        initView(layout);

        initdata();
        initListener();
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirm calls all three callback overloads in turn with the field values as they
                // are at click time, then dismisses. The receiver picks the overload that fits
                // SheetName; for example, for PROVINCESHEET the two-argument call carries the
                // province position in lastIndex.
                actionSheetSelected.onClick(SheetName, lastIndex);//城市


                actionSheetSelected.onClick(SheetName, firstIndex, secondIndex, lastIndex);//时间（日期）

                actionSheetSelected.onClick(SheetName, firstIndex,secondIndex,lastIndex,hourIndex,minuteIndex);//时间(时分)

                dlg.dismiss();
            }
        });
        // Cancel only dismisses. Dialog.dismiss does not invoke an OnCancelListener, so
        // cancelListener runs only for real cancels such as a touch outside the sheet or the back
        // key.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        // Anchors the dialog window to the bottom of the screen with no horizontal offset before
        // the content is set and shown.
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        // A touch outside the sheet cancels it. A null cancelListener is simply not installed.
        dlg.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }

    private LinearLayout mTitle;
    private Button mConfirm;

    /**
     * Looks up every wheel in the newly inflated layout, shows only the wheels of the flagged
     * sheet, hides the rest and sets SheetName to match. Since exactly one flag is set, exactly
     * one block below runs.
     */
    public void initView(LinearLayout layout) {
        mViewLevel = (WheelView) layout.findViewById(R.id.whell_level);
        mViewModel = (WheelView) layout.findViewById(R.id.whell_serial);
        mViewBrand = (WheelView) layout.findViewById(R.id.whell_brand);
        mViewYear = (WheelView) layout.findViewById(R.id.whell_year);
        mViewCar = (WheelView) layout.findViewById(R.id.whell_car);

        mViewYears = (WheelView) layout.findViewById(R.id.whell_years);
        mViewMounth = (WheelView) layout.findViewById(R.id.whell_mounth);
        mViewDay = (WheelView) layout.findViewById(R.id.whell_day);
        mViewHour = (WheelView) layout.findViewById(R.id.whell_hour);
        mViewMinute = (WheelView) layout.findViewById(R.id.whell_minute);

        mViewPriovince = (WheelView) layout.findViewById(R.id.whell_priovince);

        // Role and order-type lists reuse the level wheel, so onChanged reads that one wheel for
        // all three list sheets.
        if (isLevelSheet || isRoleSheet || isOrderTypeSheet) {
            SheetName = ActionSheet.LEVELSHEET;
            mViewLevel.setVisibility(View.VISIBLE);
            mViewModel.setVisibility(View.GONE);
            mViewBrand.setVisibility(View.GONE);
            mViewYear.setVisibility(View.GONE);
            mViewCar.setVisibility(View.GONE);
            mViewYears.setVisibility(View.GONE);
            mViewMounth.setVisibility(View.GONE);
            mViewDay.setVisibility(View.GONE);
            mViewPriovince.setVisibility(View.GONE);
            mViewHour.setVisibility(View.GONE);
            mViewMinute.setVisibility(View.GONE);
        }
        if (isBrandSheet) {
            SheetName = ActionSheet.BRANDSHEET;
            mViewLevel.setVisibility(View.GONE);
            mViewModel.setVisibility(View.VISIBLE);
            mViewBrand.setVisibility(View.VISIBLE);
            mViewYear.setVisibility(View.GONE);
            mViewCar.setVisibility(View.GONE);
            mViewYears.setVisibility(View.GONE);
            mViewMounth.setVisibility(View.GONE);
            mViewDay.setVisibility(View.GONE);
            mViewPriovince.setVisibility(View.GONE);
            mViewHour.setVisibility(View.GONE);
            mViewMinute.setVisibility(View.GONE);
        }
        if (isYearCarSheet) {
            SheetName = ActionSheet.YERACARSHEET;
            mViewLevel.setVisibility(View.GONE);
            mViewModel.setVisibility(View.GONE);
            mViewBrand.setVisibility(View.GONE);
            mViewYear.setVisibility(View.VISIBLE);
            mViewCar.setVisibility(View.VISIBLE);
            mViewYears.setVisibility(View.GONE);
            mViewMounth.setVisibility(View.GONE);
            mViewDay.setVisibility(View.GONE);
            mViewPriovince.setVisibility(View.GONE);
            mViewHour.setVisibility(View.GONE);
            mViewMinute.setVisibility(View.GONE);
        }
        if (isDateSheet) {
            SheetName = ActionSheet.DATESHEET;
            mViewLevel.setVisibility(View.GONE);
            mViewModel.setVisibility(View.GONE);
            mViewBrand.setVisibility(View.GONE);
            mViewYear.setVisibility(View.GONE);
            mViewCar.setVisibility(View.GONE);
            mViewYears.setVisibility(View.VISIBLE);
            mViewMounth.setVisibility(View.VISIBLE);
            mViewDay.setVisibility(View.VISIBLE);
            mViewPriovince.setVisibility(View.GONE);
            mViewHour.setVisibility(View.GONE);
            mViewMinute.setVisibility(View.GONE);
        }
        if (isPriovinceSheet) {
            SheetName = ActionSheet.PROVINCESHEET;
            mViewLevel.setVisibility(View.GONE);
            mViewModel.setVisibility(View.GONE);
            mViewBrand.setVisibility(View.GONE);
            mViewYear.setVisibility(View.GONE);
            mViewCar.setVisibility(View.GONE);
            mViewYears.setVisibility(View.GONE);
            mViewMounth.setVisibility(View.GONE);
            mViewDay.setVisibility(View.GONE);
            mViewPriovince.setVisibility(View.VISIBLE);
            mViewHour.setVisibility(View.GONE);
            mViewMinute.setVisibility(View.GONE);
        }
        // The time sheet shows the three date wheels plus the hour and minute wheels.
        if (isTimeSheet) {
            SheetName = ActionSheet.TIMESHEET;
            mViewLevel.setVisibility(View.GONE);
            mViewModel.setVisibility(View.GONE);
            mViewBrand.setVisibility(View.GONE);
            mViewYear.setVisibility(View.GONE);
            mViewCar.setVisibility(View.GONE);
            mViewYears.setVisibility(View.VISIBLE);
            mViewMounth.setVisibility(View.VISIBLE);
            mViewDay.setVisibility(View.VISIBLE);
            mViewPriovince.setVisibility(View.GONE);
            mViewHour.setVisibility(View.VISIBLE);
            mViewMinute.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills only the wheels of the flagged sheet and seeds the index fields to match their
     * starting positions. This way, confirming without moving any wheel still reports the first
     * selection.
     */
    public void initdata() {
        // Display strings are built from one name field per item, so wheel position i matches list
        // item i.
        if (isOrderTypeSheet && mOrderTypeList.size() > 0) {
            mOrderTypeDatas = new String[mOrderTypeList.size()];
            for (int i = 0; i < mOrderTypeList.size(); i++) {
                mOrderTypeDatas[i] = mOrderTypeList.get(i).TypeName;
            }
            viewAdapter = new ArrayWheelAdapter<String>(contexts, mOrderTypeDatas);
            mViewLevel.setViewAdapter(viewAdapter);
            mViewLevel.setCurrentItem(0);
            lastIndex = 0;
            mViewLevel.setVisibleItems(7);
        }
        if (isRoleSheet && mRoleList.size() > 0) {
            mRoleDatas = new String[mRoleList.size()];
            for (int i = 0; i < mRoleList.size(); i++) {
                mRoleDatas[i] = mRoleList.get(i).RoleName;
            }
            viewAdapter = new ArrayWheelAdapter<String>(contexts, mRoleDatas);
            mViewLevel.setViewAdapter(viewAdapter);
            mViewLevel.setCurrentItem(0);
            lastIndex = 0;
            mViewLevel.setVisibleItems(7);

        }
        if (isLevelSheet && mLevelList.size() > 0) {
            mLevelDatas = new String[mLevelList.size()];
            for (int i = 0; i < mLevelList.size(); i++) {
                // A levelday of "0" shows the name alone. Any other value is appended as a
                // follow-up day count; for example, name "A" with levelday "3" shows "A (3天内跟进) ".
                if (mLevelList.get(i).levelday.equals("0")) {
                    mLevelDatas[i] = mLevelList.get(i).levelname;
                } else {
                    mLevelDatas[i] = mLevelList.get(i).levelname + " (" + mLevelList.get(i).levelday + "天内跟进) ";
                }
            }
            viewAdapter = new ArrayWheelAdapter<String>(contexts, mLevelDatas);
            mViewLevel.setViewAdapter(viewAdapter);
            mViewLevel.setCurrentItem(0);
            lastIndex = 0;
            mViewLevel.setVisibleItems(7);

        }
        // The province wheel starts at its first entry, and lastIndex matches that position until
        // the wheel moves.
        if (isPriovinceSheet) {
            viewAdapter = new ArrayWheelAdapter<String>(contexts, mProvinceDatas);
            mViewPriovince.setViewAdapter(viewAdapter);
            mViewPriovince.setCurrentItem(0);
            lastIndex = 0;
            mViewPriovince.setVisibleItems(7);
        }
        // Collects each brand's serial names and stores them under the brand name. The brand wheel
        // then starts at mBrandIndex and updateBrand fills the serial wheel, so mBrandIndex and
        // mModelIndex are expected to be valid positions.
        if (isBrandSheet && mBrandList.size() > 0) {
            mBrandDatas = new String[mBrandList.size()];
            for (int i = 0; i < mBrandList.size(); i++) {
                mBrandDatas[i] = mBrandList.get(i).BrandName;
                mSerialList = mBrandList.get(i).SerialList;
                mSerialDatas = new String[mSerialList.size()];
                for (int j = 0; j < mSerialList.size(); j++) {
                    Serial mSerial = mSerialList.get(j);
                    mSerialDatas[j] = mSerial.SerialName;
                }
                mSerialMap.put(mBrandList.get(i).BrandName, mSerialDatas);
            }
            viewAdapter = new ArrayWheelAdapter<String>(contexts, mBrandDatas);
            mViewBrand.setViewAdapter(viewAdapter);
            mViewBrand.setCurrentItem(mBrandIndex);
            firstIndex = mBrandIndex;
            mViewBrand.setVisibleItems(7);
            mViewModel.setVisibleItems(7);
            updateBrand();
        }
        // Same pattern as the brand sheet: car names are stored per year name, the year wheel
        // starts at mYearIndex, and updateCar fills the car wheel at mCarIndex.
        if (isYearCarSheet && mYearList.size() > 0) {
            mYearDatas = new String[mYearList.size()];
            for (int i = 0; i < mYearList.size(); i++) {
                mYearDatas[i] = mYearList.get(i).YearName;
                mCarList = mYearList.get(i).CarList;
                mCarDatas = new String[mCarList.size()];
                for (int j = 0; j < mCarList.size(); j++) {
                    Car mCar = mCarList.get(j);
                    mCarDatas[j] = mCar.CarName;
                }
                mCarMap.put(mYearList.get(i).YearName, mCarDatas);
            }

            viewAdapter = new ArrayWheelAdapter<String>(contexts, mYearDatas);
            mViewYear.setViewAdapter(viewAdapter);
            mViewYear.setCurrentItem(mYearIndex);
            firstIndex = mYearIndex;
            mViewYear.setVisibleItems(7);
            mViewCar.setVisibleItems(7);
            updateCar();
        }
        if (isDateSheet) {
            // 获取当前时间
            Calendar c = Calendar.getInstance();
            // Starts at today's date. Calendar.MONTH is zero-based, which matches the month wheel
            // whose position 0 shows 01, and the day position is the day of month minus one.
            int curYear = c.get(Calendar.YEAR);
            int curMonth = c.get(Calendar.MONTH);
            int crtDay = c.get(Calendar.DAY_OF_MONTH);


            final NumericWheelAdapter mAdapterYears = new NumericWheelAdapter(contexts, START_YEAR, END_YEAR);
            mAdapterYears.setLabel("年");
            mViewYears.setViewAdapter(mAdapterYears);
            mViewYears.setCurrentItem(curYear - START_YEAR);
            firstIndex=curYear - START_YEAR;


            final NumericWheelAdapter mAdapterMounth = new NumericWheelAdapter(contexts, 1, 12, "%02d");
            mAdapterMounth.setLabel("月");
            mViewMounth.setViewAdapter(mAdapterMounth);
            mViewMounth.setCurrentItem(curMonth);
            mViewMounth.setCyclic(true);
            secondIndex=curMonth;
            // 判断大小月及是否闰年
            int dayNum = 31;
            // Day count for the current month. Months in list_big get 31 and those in list_little
            // get 30. The remaining month, February, gets 29 or 28 by the Gregorian leap rule; for
            // example, month position 1 becomes "2", which is in neither list, so 2000 gives 29
            // and 2100 gives 28.
            if (list_big.contains(String.valueOf(curMonth + 1))) {
                dayNum = 31;
            } else if (list_little.contains(String.valueOf(curMonth + 1))) {
                dayNum = 30;
            } else { // 闰年
                if (((curYear) % 4 == 0 && (curYear) % 100 != 0)
                        || (curYear) % 400 == 0)
                    dayNum = 29;
                else
                    dayNum = 28;
            }
            final NumericWheelAdapter mAdapterDay = new NumericWheelAdapter(contexts, 1, dayNum, "%02d");
            mAdapterDay.setLabel("日");
            mViewDay.setViewAdapter(mAdapterDay);
            mViewDay.setCyclic(true);
            mViewDay.setCurrentItem(crtDay-1);
            lastIndex=crtDay-1;

            mViewYears.setVisibleItems(7);
            mViewMounth.setVisibleItems(7);
            mViewDay.setVisibleItems(7);

        }
        if (isTimeSheet) {
            // 获取当前时间
            Calendar c = Calendar.getInstance();
            // Uses the same year, month and day setup as the date sheet, then adds the hour and
            // minute wheels.
            int curYear = c.get(Calendar.YEAR);
            int curMonth = c.get(Calendar.MONTH);
            int crtDay = c.get(Calendar.DAY_OF_MONTH);
            final NumericWheelAdapter yearAdapter = new NumericWheelAdapter(contexts, START_YEAR, END_YEAR);
            yearAdapter.setLabel("年");
            mViewYears.setViewAdapter(yearAdapter);
            mViewYears.setCurrentItem(curYear - START_YEAR);
            firstIndex=curYear-START_YEAR;

            final NumericWheelAdapter monthAdapter = new NumericWheelAdapter(contexts, 1, 12, "%02d");
            monthAdapter.setLabel("月");
            mViewMounth.setViewAdapter(monthAdapter);
            mViewMounth.setCyclic(true);
            mViewMounth.setCurrentItem(curMonth);
            secondIndex=curMonth;

            int dayNum = 31;
            if (list_big.contains(String.valueOf(curMonth + 1))) {
                dayNum = 31;
            } else if (list_little.contains(String.valueOf(curMonth + 1))) {
                dayNum = 30;
            } else { // 闰年
                if (((curYear) % 4 == 0 && (curYear) % 100 != 0)
                        || (curYear) % 400 == 0)
                    dayNum = 29;
                else
                    dayNum = 28;
            }
            final NumericWheelAdapter dayAdapter = new NumericWheelAdapter(contexts, 1, dayNum, "%02d");
            dayAdapter.setLabel("日");
            mViewDay.setViewAdapter(dayAdapter);
            mViewDay.setCyclic(true);
            // Hour runs 0–23 and minute 0–59, so the wheel index equals the value. hourIndex and
            // minuteIndex start at 0 on each show and then follow onChanged.
            final NumericWheelAdapter hourAdapter = new NumericWheelAdapter(contexts, 0, 23, "%02d");
            hourAdapter.setLabel("时");
            mViewHour.setViewAdapter(hourAdapter);
            mViewHour.setCyclic(true);
            final NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(contexts, 0, 59, "%02d");
            minuteAdapter.setLabel("分");
            mViewMinute.setViewAdapter(minuteAdapter);
            mViewMinute.setCyclic(true);
            hourIndex = 0;
            minuteIndex = 0;
            // The day wheel is positioned only after all adapters are set, and lastIndex mirrors
            // it as day minus one.
            mViewDay.setCurrentItem(crtDay-1);
            lastIndex=crtDay-1;
            mViewYears.setVisibleItems(7);
            mViewMounth.setVisibleItems(7);
            mViewDay.setVisibleItems(7);
            mViewHour.setVisibleItems(7);
            mViewMinute.setVisibleItems(7);

        }
    }

    /**
     * Registers this instance on all eleven wheels, visible or not. onChanged tells the wheels
     * apart by comparing references.
     */
    public void initListener() {
        mViewLevel.addChangingListener(this);
        mViewBrand.addChangingListener(this);
        mViewModel.addChangingListener(this);
        mViewYear.addChangingListener(this);
        mViewCar.addChangingListener(this);
        mViewYears.addChangingListener(this);
        mViewMounth.addChangingListener(this);
        mViewDay.addChangingListener(this);
        mViewPriovince.addChangingListener(this);
        mViewMinute.addChangingListener(this);
        mViewHour.addChangingListener(this);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Routes a wheel move by comparing the wheel with the fields set in initView and updates
        // the matching index. Outer wheels (brand, year, years, month) rebuild their inner wheel
        // through the update methods.
        if (wheel == mViewLevel) {
            mLevelIndex = newValue;
            lastIndex = mLevelIndex;
            // Role, order-type and level sheets share this one wheel, so mCurrentLevelName comes
            // only from the array of the sheet now shown. The arrays keep their contents from
            // earlier shows.
            if (isLevelSheet && mLevelDatas.length > 0) {
                mCurrentLevelName = mLevelDatas[mLevelIndex];
            }
            if (isRoleSheet && mRoleDatas.length > 0) {
                mCurrentLevelName = mRoleDatas[mLevelIndex];
            }
            if (isOrderTypeSheet && mOrderTypeDatas.length > 0) {
                mCurrentLevelName = mOrderTypeDatas[mLevelIndex];
            }
        }
        // Moving the brand resets mModelIndex, so updateBrand puts the serial wheel at its first
        // entry and sets lastIndex to 0.
        if (wheel == mViewBrand) {
            mModelIndex = 0;
            updateBrand();
        } else if (wheel == mViewModel) {
            lastIndex = newValue;
            // The name comes from the array stored under mCurrentBrandName, which updateBrand set
            // when the brand last changed.
            mCurrentModelName = mSerialMap.get(mCurrentBrandName)[newValue];
        }
        // Moving the year resets mCarIndex, so updateCar starts the car wheel at its first entry
        // for the new year.
        if (wheel == mViewYear) {
            mCarIndex = 0;
            updateCar();
        } else if (wheel == mViewCar) {
            lastIndex = newValue;
            mCurrentCarName = mCarMap.get(mCurrentYearName)[newValue];
        }
        // The year and month wheels only change the day range; they update firstIndex and
        // secondIndex through the helpers.
        if (wheel == mViewYears) {
            updateYearDay(newValue);
        }
        if (wheel == mViewMounth) {
            updateMounthDay(newValue);
        }
        if (wheel == mViewDay) {
            lastIndex = newValue;
        }
        if(wheel==mViewPriovince){
            lastIndex=newValue;
        }
        if(wheel==mViewHour){
            hourIndex=newValue;
        }
        if(wheel==mViewMinute){
            minuteIndex=newValue;
        }
    }

    /**
     * Reads the brand wheel's position rather than taking a parameter, records it in firstIndex,
     * and swaps the serial wheel's adapter for that brand's serial names. A brand with no map
     * entry gets one empty entry so the wheel still has a position. The method then selects
     * mModelIndex and mirrors it in lastIndex.
     */
    public void updateBrand() {
        int bCurrent = mViewBrand.getCurrentItem();
        firstIndex = bCurrent;
        mCurrentBrandName = mBrandDatas[bCurrent];
        String[] modles = mSerialMap.get(mCurrentBrandName);
        if (modles == null) {
            modles = new String[]{""};
        }
        mViewModel.setViewAdapter(new ArrayWheelAdapter<String>(contexts, modles));
        mViewModel.setCurrentItem(mModelIndex);
        lastIndex = mModelIndex;
    }

    /**
     * Same steps as updateBrand for the year and car wheels: firstIndex takes the year position,
     * and lastIndex takes mCarIndex.
     */
    public void updateCar() {
        int bCurrent = mViewYear.getCurrentItem();
        firstIndex = bCurrent;
        mCurrentYearName = mYearDatas[bCurrent];
        String[] cars = mCarMap.get(mCurrentYearName);
        if (cars == null) {
            cars = new String[]{""};
        }
        mViewCar.setViewAdapter(new ArrayWheelAdapter<String>(contexts, cars));
        mViewCar.setCurrentItem(mCarIndex);
        lastIndex = mCarIndex;
    }

    /**
     * 点击年份改变时，日期跟着改变
     *
     * @param newValue
     */
    public void updateYearDay(int newValue) {
        // 选中年份
        int year_num = newValue + START_YEAR;
        // 判断大小月及是否闰年,用来确定"日"的数据
        int dayNum = 31;
        // newValue is the year position, so the year is newValue + START_YEAR, and the month is
        // the month wheel's position plus one. Only February depends on the year; for example,
        // month position 1 with position 10 (2000) gives 29 days.
        if (list_big
                .contains(String.valueOf(mViewMounth.getCurrentItem() + 1))) {
            dayNum = 31;
        } else if (list_little.contains(String.valueOf(mViewMounth
                .getCurrentItem() + 1))) {
            dayNum = 30;
        } else {
            if (((year_num) % 4 == 0 && (year_num) % 100 != 0)
                    || (year_num) % 400 == 0)
                dayNum = 29;
            else
                dayNum = 28;
        }
        final NumericWheelAdapter mAdapterDay = new NumericWheelAdapter(contexts, 1, dayNum, "%02d");
        mAdapterDay.setLabel("日");
        mViewDay.setViewAdapter(mAdapterDay);

        // firstIndex is read back from the year wheel after the day adapter is replaced.
        int bCurrent = mViewYears.getCurrentItem();
        firstIndex = bCurrent;
    }

    /**
     * 点击月份改变时，日期跟着改变
     *
     * @param newValue
     */
    public void updateMounthDay(int newValue) {
        // 选中月份
        int month_num = newValue + 1;
        // 判断大小月及是否闰年,用来确定"日"的数据
        int dayNum = 31;
        // month_num is the month position plus one. For example, position 3 gives "4", which is in
        // list_little, so the day wheel gets 30 days; the year for February comes from the year
        // wheel's position plus START_YEAR.
        if (list_big.contains(String.valueOf(month_num))) {
            dayNum = 31;
        } else if (list_little.contains(String.valueOf(month_num))) {
            dayNum = 30;
        } else {
            if (((mViewYears.getCurrentItem() + START_YEAR) % 4 == 0 && (mViewYears.getCurrentItem()
                    + START_YEAR) % 100 != 0)
                    || (mViewYears.getCurrentItem() + START_YEAR) % 400 == 0)
                dayNum = 29;
            else
                dayNum = 28;
        }
        final NumericWheelAdapter mAdapterDay = new NumericWheelAdapter(contexts, 1, dayNum, "%02d");
        mAdapterDay.setLabel("日");
        mViewDay.setViewAdapter(mAdapterDay);
        // If the day wheel sits past the new month's last day, it moves to that last day and
        // lastIndex follows. For example, position 30 (day 31) on a move to April becomes 29 (day
        // 30). A day that still fits leaves lastIndex unchanged.
        if (mViewDay.getCurrentItem() >= dayNum) {
            mViewDay.setCurrentItem(dayNum - 1);
            lastIndex = dayNum - 1;
        }

        // secondIndex is read back from the month wheel, so it holds the zero-based month
        // position.
        int bCurrent = mViewMounth.getCurrentItem();
        secondIndex = bCurrent;
    }

    //省份
    private String[] mProvinceDatas = new String[0];

    //月份选择

    //大月
    String months_big[] = {"1", "3", "5", "7", "8", "10", "12"};
    //小月
    String months_little[] = {"4", "6", "9", "11"};
    /**
     * Month numbers are kept as strings, so every lookup converts the month with String.valueOf. A
     * month in neither list is February.
     */
    final List<String> list_big = Arrays.asList(months_big);
    final List<String> list_little = Arrays.asList(months_little);


    /**
     * No behaviour here: the confirm and cancel buttons get their own anonymous listeners in
     * showSheet.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Receives the confirm result. showSheet calls all three overloads on every confirm, so each
     * implementation receives the same selection in three shapes and decides, for example by
     * SheetName, which call to act on.
     */
    public interface OnActionSheetSelected {
        /**
         * lastIndex is the single position for the list and province sheets, or the inner wheel
         * for brand and year/car.
         */
        public void onClick(int SheetName, int lastIndex);

        /**
         * Year position, zero-based month position and day position, as used by the date sheet.
         */
        public void onClick(int SheetName, int first, int second, int last);

        /**
         * Adds hour and minute, which equal their wheel positions; these two stay 0 unless the
         * time sheet's wheels were moved.
         */
        public void onClick(int SheetName, int first, int second, int last,int hour,int minute);


    }


}
