/*
 * Android screen that records a customer's car deal: brand and series, year and model, purchase
 * date, province, plate number and a remark with a character countdown from 100. onCreate asks
 * BUCar for brand/series data, and that callback then requests the year/model list for the first
 * series of the first brand. ActionSheet pickers report choices back through the onClick(int, ...)
 * overloads, which store list indices and IDs in fields that the network callbacks also read and
 * reset. The save button checks the fields, sends them through BUCustomDeal, and on success
 * returns the remark, level ID and next follow time to the calling activity.
 */
package com.drarono.cftdealer.activity.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.data.BUCar;
import com.engine.data.BUCustomDeal;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.Brand;
import com.drarono.model.Car;
import com.drarono.model.Serial;
import com.drarono.model.Year;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.L;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomDealActivity extends BaseActivity  implements ActionSheet.OnActionSheetSelected,DialogInterface.OnCancelListener{
    /**
     * Public mutable static shared by every instance; its value is returned to the caller as the
     * "LevelID" extra after a successful save.
     */
    public static String DEAL_LEVEL_ID = "0";
    private EditText	mEditRemark;
    private TextView    mEditWriteCount;
    private TextView    mBrandSerial;
    private TextView    mYearCar;
    private TextView    mBuyTime;
    private TextView    mProvince;
    private EditText    mPlateNumber;
    
    private LinearLayout	mBrandLayout;
    private LinearLayout 	mYearCarLayout;
    private LinearLayout    mBuyTimeLayout;
    private LinearLayout    mProvinceLayout;
    
    private ImageView   mChoiceProvince;
    
    /**
     * Replaced in onCreate by the province string array; the province sheet's selected index is
     * used directly as an index into it.
     */
    private String[]    mProvinceDatas = new String[]{};
    private LinearLayout confirmLayout;
    private TextView    mTitle;
    private String      mTitleName;
    private String		mCustomid;
    private String		mRemarkold;
    
    /**
     * Sheet identifiers compared against the sheetName argument in the onClick overloads to tell
     * which picker reported a choice.
     */
    public static int LEVELSHEET = 1;
    public static int BRANDSHEET = 2;
    public static int YERACARSHEET = 3;
    public static int DATESHEET = 4;
    public static int PROVINCESHEET = 5;
    
    /**
     * Reset to 0 in onCreate and set to RESULT_OK by any successful callback, so the back button
     * returns RESULT_OK once even the brand list has loaded, not only after a save.
     */
    private	  int	mRetCode;
    
    private	  BUCar mBUCar;
    private BUCustomDeal mCustomDeal;
    private ArrayList<Brand>	mBrandList;
    private ArrayList<Year>     mYearList;
    private long                currBrandID;
    private  long                  currYearID;
    private  long                  currSerialID;
    private  long                  currCarID;
    /**
     * Positions in mBrandList, a brand's SerialList, mYearList and a year's CarList; they are
     * passed back to ActionSheet so it opens on the current choice, while currSerialID and
     * currCarID are what gets sent with the deal.
     */
    private int currBrand;
    private int currCar;
    private int currYear;
    private int currSerial;
    /**
     * Stays false until the user picks a brand, so the initial year/model load fills mYearList
     * without writing any year or car text.
     */
    private boolean isChange = false;
    
    /**
     * The date sheet's first index is an offset from START_YEAR.
     */
    private static int START_YEAR = 1990,END_YEAR = 2100;
    /**
     * Copied from mCustomDeal on a successful save so the dialog callback can return it.
     */
    private String NextFollowTime;
    
    @Override
    protected void onDestroy() {
        // Swaps in null_layout before the base class tears the activity down.
        setContentView(R.layout.null_layout);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.custom_deal_activity);
    	mCustomDeal = BUCustomDeal.getCustomDeal();
    	mBUCar = BUCar.getCar();
    	mProvinceDatas = getResources().getStringArray(R.array.province);
    	// initData starts the brand request before initView runs; the callbacks touch views only
    	// after a user pick or on a later loop pass.
    	initData();
    	initView();
    	mRetCode = 0;
    	Intent inIntent = this.getIntent();
    	// The extras are read before showData, which puts the title and old remark into the views.
    	mCustomid = IntentUtils.getStringExtra(inIntent, "Customid");
    	mRemarkold = IntentUtils.getStringExtra(inIntent, "Remark");
    	mTitleName = IntentUtils.getStringExtra(inIntent, "TitleName");
    	showData();
    	
    }
    
    private void initData(){
    	// initProgress and initBaseData come first because showLoading and mUser.mDealerID are
    	// used right after them.
    	initProgress();
    	initBaseData();
    	showLoading();
    	mBUCar.getBrandSerialInfo("mBrandSerial", CustomDealActivity.this, mUser.mDealerID,mOnDataBackGetBrandSerial);
    }
    
    private void initView(){
    	Button vButton = (Button)findViewById(R.id.button_back);
    	vButton.setOnClickListener(mButtonBackClick);
    	
    	mEditRemark = (EditText)findViewById(R.id.edit_remark);

    	mTitle = (TextView)findViewById(R.id.textview_title);
    	mEditWriteCount = (TextView)findViewById(R.id.textview_writetext);
    	
    	mBrandLayout = (LinearLayout)findViewById(R.id.layout_brandserial);
    	mBrandLayout.setOnClickListener(mBrandClick);
    	
    	mYearCarLayout = (LinearLayout)findViewById(R.id.layout_yearcar);
    	mYearCarLayout.setOnClickListener(mYearCarClick);
    	
    	mBuyTimeLayout = (LinearLayout)findViewById(R.id.layout_buytime);
    	mBuyTimeLayout.setOnClickListener(mBuyTimeClick);
    	
    	mProvinceLayout = (LinearLayout)findViewById(R.id.layout_province);
    	mProvinceLayout.setOnClickListener(mProvinceClick);
    	
    	mBrandSerial = (TextView)findViewById(R.id.tv_brandserial);
    	mYearCar = (TextView)findViewById(R.id.tv_yearcar);
    	mBuyTime = (TextView)findViewById(R.id.tv_buytime);
    	mProvince = (TextView)findViewById(R.id.tv_province);
    	mChoiceProvince = (ImageView)findViewById(R.id.iv_choiceprovince);
    	mPlateNumber = (EditText)findViewById(R.id.platenumber);
    	
    	confirmLayout = (LinearLayout)findViewById(R.id.linerLayout_confirm);
        confirmLayout.setOnTouchListener(confirmTouchClick);       
        
        Button vButtonConfirm = (Button)findViewById(R.id.button_save);
        vButtonConfirm.setOnClickListener(this.mButtonConfirmClick);
        
    }
    
    private void showData(){
    	mTitle.setText(mTitleName);
    	mEditRemark.setText(mRemarkold);
    	// The watcher is added after setText, so loading the old remark does not fire it; the
    	// counter is computed directly here, e.g. a 30-character remark shows 70 remaining.
    	mEditRemark.addTextChangedListener(mTextWatcher);
    	mEditWriteCount.setText("还可输入"+(100- mEditRemark.getText().length())+"字");
    }

    private CharSequence temp;
    private int editStart ;
    private int editEnd ;
    /**
     * onTextChanged keeps the current text in temp and afterTextChanged uses its length for the
     * countdown; the count is only displayed, not enforced.
     */
    TextWatcher mTextWatcher = new TextWatcher() {		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			editStart = mEditRemark.getSelectionStart();
			editEnd = mEditRemark.getSelectionEnd();
			mEditWriteCount.setText("还可输入"+(100- temp.length())+"字");
		}
	};

	// Hides the soft keyboard when the confirm area is touched
	private View.OnTouchListener confirmTouchClick = new View.OnTouchListener(){
        		@Override
		public boolean onTouch(View v, MotionEvent event) {
			 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	         // Returns true, consuming the touch, only when some view has focus and the keyboard
	         // was actually hidden; otherwise the touch passes on.
	         return getCurrentFocus() != null && imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
    };
    
    public TransportNetwork.OnBackDealUiListener mOnDataBackGetBrandSerial = new TransportNetwork.OnBackDealUiListener()
	{	
		public void OnDealUi(CmdBack inCmdBack) 
		{
			// A new empty list is made on every callback, even a failed one, which leaves the
			// brand picker with nothing to show after an error.
			mBrandList = new ArrayList<Brand>();
			cancelLoading();
			if(inCmdBack.mCmdBackMesg.MessageCode == 0)
			{
				cancelLoading();
				mRetCode = RESULT_OK;
				// An empty brand list ends here; the loading indicator was already cancelled
				// above.
				if ( mBUCar.mBrandlist.size() == 0 ) 
				{
					return;
				}
				else
				{
				    mBrandList.clear();
					for (int i=0; i<mBUCar.mBrandlist.size(); i++)
					{
						Brand vBrandInfo = mBUCar.mBrandlist.get(i);
						mBrandList.add(vBrandInfo);
					}
					if(mBrandList.size() > 0){
						// Prefetches years for the first series of the first brand, matching
						// currBrand and currSerial, which both start at 0.
						Brand mBrand = mBUCar.mBrandlist.get(0);
						currSerialID = mBrand.SerialList.get(0).SerialID;
						mBUCar.getYearCarList("mGetYearCar", CustomDealActivity.this, currSerialID,mOnDataBackGetYearCar);
					}
				}
			}
		}
	};
	
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetYearCar = new TransportNetwork.OnBackDealUiListener()
	{	
		public void OnDealUi(CmdBack inCmdBack) 
		{
			 // Replaced on every response, so a year list from an earlier series never survives a
			 // new request.
			 mYearList = new ArrayList<Year>();
			if(inCmdBack.mCmdBackMesg.MessageCode == 0)
			{
				cancelLoading();
				mRetCode = RESULT_OK;
				if ( mBUCar.mYearlist.size() == 0 ) 
				{
					return;
				}
				else
				{
					mYearList.clear();
					for (int i=0; i<mBUCar.mYearlist.size(); i++)
					{
					   Year vYearInfo = mBUCar.mYearlist.get(i);
					   mYearList.add(vYearInfo);
					}
					// After a brand pick, the first year and its first car are selected and both
					// indices reset to 0, so the car ID that would be sent belongs to the newly
					// chosen series.
					if(isChange){
						Year mYear = mYearList.get(0);
	                    String year = mYear.YearName;
	                    currYearID = mYear.YearID;
	                    currYear = 0;
	                    ArrayList<Car> mCarList=mYear.CarList;
	                    String car = mCarList.get(0).CarName;
	                    currCarID = mCarList.get(0).CarID;
	                    currCar = 0;
	                    mYearCar.setText(year+" "+car);
					}
					
				}
			  
			}
			// This second cancel also covers a failed response, where the success branch never
			// ran.
			cancelLoading();
		}
	};
	
	private View.OnClickListener mBrandClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			ActionSheet asheet = new ActionSheet(CustomDealActivity.this);
			// The picker opens only when brands have loaded; with a null or empty list the click
			// does nothing but log.
			if (mBrandList == null || mBrandList.size() <= 0) {
				
			}else
			asheet.showBrandSheet(CustomDealActivity.this,CustomDealActivity.this,CustomDealActivity.this,mBrandList,currBrand,currSerial);
			L.d("hxh", "mBrandList:  "+(mBrandList == null ? 0 : mBrandList.size())+"currBrand   :"+currBrand);
		}};
		
   private View.OnClickListener mYearCarClick = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			// Year/model picking needs the brand/series text, which only a brand pick sets.
			if(!mBrandSerial.getText().toString().trim().equals("")){
				ActionSheet asheet = new ActionSheet(CustomDealActivity.this);
				if (mYearList == null || mYearList.size()<=0) {
					
				}else
				asheet.showYearCarSheet(CustomDealActivity.this,CustomDealActivity.this,CustomDealActivity.this, mYearList,currYear,currCar);
				L.d("hxh", "mYearList:  "+(mYearList == null ? 0 : mYearList.size()));
			}
		}};
	
   private View.OnClickListener mBuyTimeClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			ActionSheet asheet = new ActionSheet(CustomDealActivity.this);
			asheet.showDateSheet(CustomDealActivity.this,CustomDealActivity.this,CustomDealActivity.this);
		}};
	
   private View.OnClickListener mProvinceClick = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			ActionSheet asheet = new ActionSheet(CustomDealActivity.this);
			asheet.showProvinceSheet(CustomDealActivity.this,CustomDealActivity.this,CustomDealActivity.this);
		}};
		
  private View.OnClickListener mButtonCancelClick = new View.OnClickListener(){
		public void onClick(View v) {
			mEditRemark.setText(mRemarkold);
		}};
	
	private View.OnClickListener mButtonConfirmClick = new View.OnClickListener(){
		public void onClick(View v) {
			// Checks run in order brand, year/model, buy time; the first empty one shows a dialog
			// and stops. Province and plate are optional.
			if(mBrandSerial.getText().toString().trim().equals("")){
				BaseFun.showPositiveDialog(CustomDealActivity.this, "请填写购买车型");
				return;
			}
			if(mYearCar.getText().toString().trim().equals("")){
				BaseFun.showPositiveDialog(CustomDealActivity.this, "请填写购买车款");
				return;
			}
			if(mBuyTime.getText().toString().trim().equals("")){
				BaseFun.showPositiveDialog(CustomDealActivity.this, "请填写购买时间");
				return;
			}
		   String plateNumber = mPlateNumber.getText().toString().trim();
		   if(!"".equals(plateNumber) ){
			   // Allows exactly six characters: one uppercase letter, then five uppercase letters,
			   // digits or underscores; "A12345" passes, while "a12345" and "A1234" fail.
			   Pattern p = Pattern.compile("^[A-Z]{1}[A-Z_0-9]{5}$");
			   Matcher m = p.matcher(mPlateNumber.getText().toString().trim());
			   boolean b = m.matches();
			   if(!b){
				   BaseFun.showPositiveDialog(CustomDealActivity.this, "车牌号有误");
				   return;
			   }
		   }
		   CustomDealActivity.this.showLoading();
		   // Sends the currently selected car and series IDs, not the displayed text, together
		   // with the trimmed date, province, plate and remark.
		   mCustomDeal.setCustomDeal("mCustomDeal",CustomDealActivity.this, mUser.mDealerUserID+"", mCustomid, currCarID, currSerialID, mBuyTime.getText().toString().trim(), mProvince.getText().toString().trim(), mPlateNumber.getText().toString().trim(),mEditRemark.getText().toString().trim(), mOnCustomConfirmBack);
		}};
		
		public TransportNetwork.OnBackDealUiListener mOnCustomConfirmBack = new TransportNetwork.OnBackDealUiListener()
		{	
			public void OnDealUi(CmdBack inCmdBack) 
			{
				CustomDealActivity.this.cancelLoading();
				// On success the result is set only when the dialog's left button is pressed, and
				// then the activity finishes.
				if(inCmdBack.mCmdBackMesg.MessageCode == 0)
				{
				   mRetCode = RESULT_OK;
				   NextFollowTime = mCustomDeal.NextFollowTime;
				   BaseFun.showCustomSingleDialog(CustomDealActivity.this, "", "修改成功", new BaseFun.CustomDialogInterface(){
                       @Override
                       public void onRightProcess() {
                       }    
                       @Override
                       public void onLeftProcess() {
                           Intent result = new Intent();
                           result.putExtra("Remark",mEditRemark.getText().toString().trim());
                           result.putExtra("LevelID", CustomDealActivity.DEAL_LEVEL_ID);
                           result.putExtra("NextFollowTime", NextFollowTime);
                           
                           setResult(mRetCode,result);
                           CustomDealActivity.this.finish();
                       }
                
                });
				}else{
				   // Any nonzero code shows the server's MessageName and leaves the form open for
				   // another try.
				   BaseFun.showPositiveDialog(CustomDealActivity.this, inCmdBack.mCmdBackMesg.MessageName);
				}
			}
		};
    
	private View.OnClickListener mButtonBackClick = new View.OnClickListener(){
		public void onClick(View v) {
			// Returns an intent with no extras, using whatever mRetCode the loads left.
			Intent result = new Intent();
			
			CustomDealActivity.this.setResult(mRetCode,result);
			CustomDealActivity.this.finish();
		}};
	
	/**
	 * Cancelling a dialog or sheet changes nothing on this screen.
	 */
	@Override
	public void onCancel(DialogInterface arg0) {
		
	}

	@Override
	public void onClick(int sheetName, int index) {
		// Only the province sheet uses this single-index overload.
		if(sheetName == PROVINCESHEET){
			String province = mProvinceDatas[index];
			mProvince.setText(province);
		 }

	}

	@Override
	public void onClick(int sheetName, int firstSheel, int secondSheel,int thirdSheel) {
		// For the brand sheet, firstSheel is the brand index and thirdSheel the series index;
		// secondSheel is ignored. The year list for the new series is then requested, and its
		// callback resets the year/model because isChange is now true.
		if(sheetName == BRANDSHEET){
			isChange = true;
          Brand mBrand = mBrandList.get(firstSheel);
          String brand = mBrand.BrandName;
          currBrand = firstSheel;
          ArrayList<Serial> mSerialList = mBrand.SerialList;
          String serial = mSerialList.get(thirdSheel).SerialName;
          currSerial = thirdSheel;
          currSerialID = mSerialList.get(thirdSheel).SerialID;
          mBUCar.getYearCarList("mGetYearCar", CustomDealActivity.this, currSerialID,mOnDataBackGetYearCar);
		  // The brand text changes at once, while the year/model text keeps its old value until
		  // the new year list arrives.
		  mBrandSerial.setText(brand+" "+serial);
		}
		
		// For the year sheet, firstSheel picks the year and thirdSheel the car within that year's
		// CarList.
		if(sheetName == YERACARSHEET){
		 Year mYear = mYearList.get(firstSheel);
		 String year = mYear.YearName;
		 currYearID = mYear.YearID;
		 currYear = firstSheel;
		 ArrayList<Car> mCarList = mYear.CarList;
		 String car = mCarList.get(thirdSheel).CarName;
		 currCarID = mCarList.get(thirdSheel).CarID;
		 currCar = thirdSheel;
		 mYearCar.setText(year+" "+car);
		}
		
		// Index 0 maps to START_YEAR, and the month and day indices are zero-based, so 0 becomes
		// 1; parts are not zero-padded, so month index 2 gives "3", not "03".
		if(sheetName == DATESHEET){
			int year  = firstSheel+START_YEAR;
			int mounth = secondSheel+1;
			int day = thirdSheel+1;
			mBuyTime.setText(year+"-"+mounth+"-"+day);
		}
	}

	/**
	 * The six-index sheet callback is left empty because this screen handles no such sheet.
	 */
	@Override
	public void onClick(int sheetName, int firstSheel, int secondSheel,
			int thirdSheel, int fourSheel, int fiveSheel) {
		
	}
}
