/*
 * Builds a renewal insurance quote screen: it asks BURenewal for an order's necessary and business
 * insurance items, inflates one editable price row per item, keeps running totals as prices and
 * the discount change, and on Finish checks the inputs and sends the quote. The total is the
 * necessary sum plus the business sum times the discount divided by 10. The rows share one text
 * watcher per list, so the focus listeners record the focused price field in currInsurancePirce
 * and the watchers find their row from it. Prices are also kept per InsuranceID in two maps, which
 * Finish reads. The order is onCreate, then initBase, initView and initData, which sends the list
 * request; the rows are built in its callback.
 */
package com.drarono.cftdealer.activity.renewal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BURenewal;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.InsuranceInfo;
import com.drarono.utils.IntentUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class RenewalCarActivity extends BaseActivity{
	private LinearLayout mButtonLayout;
	private LinearLayout mCancelLayout;
	private LinearLayout mFinishLayout;
	private TextView mPlateNumber; 
	private LayoutInflater inflater;
	private View infoView;
	private EditText mInsuranceCompany;
	
	public static int LEVELSHEET = 1;
    public static int BRANDSHEET = 2;
    public static int YERACARSHEET = 3;
    public static int DATESHEET = 4;
    public static int PROVINCESHEET = 5;
	
	private RelativeLayout mDiscountLayout;
    
	/**
	 * Starts as RESULT_CANCELED in initBase and becomes RESULT_OK after the list loads; the back
	 * and cancel handlers return it as the result code.
	 */
	private int mRetCode;
	private String orderid;
	
	/**
	 * Filled by Finish as comma-joined "id|price" pairs, necessary items first and business items
	 * second. Example: necessary 3 at 100 and 5 at 200.5, then business 9 at 50 gives
	 * "3|100.0,5|200.5,9|50.0", since a double concatenates with ".0".
	 */
	private String insuranceinfo;
	
	private TextView mBarePrice;
	private List<InsuranceInfo> neceInsurancelList;
	private List<InsuranceInfo> busiInsurancelList;
	private TextView  mBusinessCount;
	private TextView  mBusinessDiscount;
	
	private LinearLayout  mBusinessInsuranceLayout;
	private TextView mPriceCount;
	private TextView mNecessaryCount;
	private TextView mEditWriteCount;
	private EditText  mEditRemark;
	
	private LinearLayout mLLInsuranceCompany;
	private LinearLayout mNecessaryDiscountListLayout;
	private LinearLayout mBusinessDiscountListLayout;
	
	private EditText  mDiscount;
	private Button  mButtonBack;
	
	private BURenewal mRenewal;
	private TextView mInsuranceName;
	
	private TextView mInsuranceID;
	private EditText mInsurancePrice;
	
	private String PlateNumber;
	private double BarePrice;
	
	//必要费用
	private double necessaryCount = 0;
	//商业险原价
	private double businessCount = 0;
	//商业险折扣价
	private double businessDiscount = 0;
	//价格总和
	private double totalvalue = 0;
	//折扣
	private double discount = 0;
	
	/**
	 * Maps InsuranceID to the last price stored for that row. The load callback puts 0.0 for each
	 * item, so Finish's lookup finds an entry even for a row never typed in. Items with the same
	 * ID would share one entry.
	 */
	private Map<Integer,Double> necessaryInsuranceMap;
	private Map<Integer,Double> businessInsuranceMap;
	
	private LinearLayout mCompanyIconLayout;//保险公司的ICON
	private LinearLayout mHaveBusinessLayout;
	/**
	 * Price field that last gained focus. Both price watchers walk up from this field, not from
	 * the edited text, to find the row's ID and warning view, so a row must have been focused
	 * before its text changes.
	 */
	private EditText currInsurancePirce;
	private int status;
	
	/**获取保险信息列表**/
    public TransportNetwork.OnBackDealUiListener mOnDataBackGetOrderInsuranceList = new TransportNetwork.OnBackDealUiListener()
    {
        @Override
        public void OnDealUi(final CmdBack inCmdBack)
        {
        	cancelLoading();
            // MessageCode 0 is the success path; any other code only shows MessageName in a dialog
            // and leaves the rows as they were.
            if( inCmdBack.mCmdBackMesg.MessageCode == 0 )
            {
            	status = mRenewal.OrderStatus;
            	// A successful load makes back and cancel return RESULT_OK.
            	mRetCode = RESULT_OK;
            	
                // Clearing first keeps a repeated callback from adding the rows twice; the maps
                // are not cleared.
                mNecessaryDiscountListLayout.removeAllViews();
                
            	if(mRenewal.getNecessaryInsList != null && mRenewal.getNecessaryInsList.size()>0)
                {
            		neceInsurancelList = mRenewal.getNecessaryInsList;
                	for (int i = 0; i < mRenewal.getNecessaryInsList.size(); i++) 
                	{
                		InsuranceInfo insuranceinfo  = mRenewal.getNecessaryInsList.get(i);
                		// Each row is its own inflated insurance_info_edit_cell with a null
                		// parent; mInsuranceName, mInsuranceID and mInsurancePrice only hold the
                		// views of the row being built.
                		infoView = (LinearLayout) inflater.inflate(R.layout.insurance_info_edit_cell, null);
                		mLLPriceRedTS = (LinearLayout) infoView.findViewById(R.id.layout_redts);
                		mInsuranceName = (TextView) infoView.findViewById(R.id.tv_insurance_name);
                		mInsuranceName.setText(insuranceinfo.InsuranceName == null?"":insuranceinfo.InsuranceName);
                		mInsuranceID = (TextView) infoView.findViewById(R.id.tv_insurance_id);
                		// The ID is kept as text in the row; the listeners read it back with
                		// Integer.parseInt to key the map.
                		mInsuranceID.setText(insuranceinfo.InsuranceID+"");
                		mInsurancePrice = (EditText) infoView.findViewById(R.id.et_insurance_price);
                		// One watcher instance serves every necessary row, which is why it depends
                		// on currInsurancePirce.
                		mInsurancePrice.addTextChangedListener(mNeceTextWatcher);
                		mInsurancePrice.setOnFocusChangeListener(mNecessaryPriceFocusChange);
                		// Seeding 0.0 means an untouched row reads as 0 and fails Finish's 1 to
                		// 10000 check.
                		necessaryInsuranceMap.put(insuranceinfo.InsuranceID, 0.0);
                		mNecessaryDiscountListLayout.addView(infoView);
    				}
                }
            	
            	mBusinessDiscountListLayout.removeAllViews();
        		if(mRenewal.getBusinessInsList != null && mRenewal.getBusinessInsList.size()>0)
                {
            		busiInsurancelList = mRenewal.getBusinessInsList;
                	for (int i = 0; i < mRenewal.getBusinessInsList.size(); i++) 
                	{
                		InsuranceInfo insuranceinfo  = mRenewal.getBusinessInsList.get(i);
                		// Business rows use the same cell and wiring as the necessary rows, with
                		// the business watcher, focus listener and map.
                		infoView = (LinearLayout) inflater.inflate(R.layout.insurance_info_edit_cell, null);
                		mLLPriceRedTS = (LinearLayout) infoView.findViewById(R.id.layout_redts);
                		mInsuranceName = (TextView) infoView.findViewById(R.id.tv_insurance_name);
                		mInsuranceName.setText(insuranceinfo.InsuranceName == null?"":insuranceinfo.InsuranceName);
                		mInsuranceID = (TextView) infoView.findViewById(R.id.tv_insurance_id);
                		mInsuranceID.setText(insuranceinfo.InsuranceID+"");
                		mInsurancePrice = (EditText) infoView.findViewById(R.id.et_insurance_price);
                		mInsurancePrice.addTextChangedListener(mBusinessTextWatcher);
                		mInsurancePrice.setOnFocusChangeListener(mBusinessPriceFocusChange);
                		businessInsuranceMap.put(insuranceinfo.InsuranceID, 0.0);
                		mBusinessDiscountListLayout.addView(infoView);
    				}
                	// The business block is visible only when the list has at least one item; an
                	// empty list hides it and a null list leaves its visibility unchanged.
                	mBusinessInsuranceLayout.setVisibility(View.VISIBLE);
                }else if(mRenewal.getBusinessInsList!=null&&mRenewal.getBusinessInsList.size() == 0)
                {
                	mBusinessInsuranceLayout.setVisibility(View.GONE);
                }
            	// The header and the business section's visibility are filled in only after the
            	// rows exist.
            	initViewData();
            } else 
            {
            	BaseFun.showPositiveDialog(RenewalCarActivity.this, inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };
    
    /**
     * On focus loss, this checks the business price against 1 to 10000 inclusive, refreshes the
     * business totals and records the price. On focus gain, it only records the field for the text
     * watchers. An empty field is not flagged here, but the text watcher stores it as 0,
     * and Finish checks that value.
     */
    View.OnFocusChangeListener mBusinessPriceFocusChange = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus==false)
            {
			// The warning view is searched from three levels above the price field and the ID from
			// two levels above, so these casts depend on the nesting inside the cell layout.
			LinearLayout InsuranceTS = (LinearLayout)((LinearLayout)v.getParent().getParent().getParent()).findViewById(R.id.layout_redts);
			String eprice =  ((EditText)v).getText().toString();
			if(eprice != null && !"".equals(eprice))
			{
			String ediscount =  mDiscount.getText().toString();
			if(eprice.equals("")){eprice="0";}
			// Assumes the field holds a number; Double.parseDouble throws NumberFormatException on
			// other text.
			double price = Double.parseDouble(eprice);
            if (price >= 1 && price <= 10000) 
            {
            	((LinearLayout)v.getParent()).setBackgroundResource(R.drawable.huikuai);
            	InsuranceTS.setVisibility(View.INVISIBLE);
            	TextView tv_InsuranceID = (TextView)((LinearLayout)v.getParent().getParent()).findViewById(R.id.tv_insurance_id);
            	int InsuranceID = Integer.parseInt(tv_InsuranceID.getText().toString());
            	
            	businessCount = getBusinessCount();
        		// An empty discount counts as 10, which leaves the business price unreduced.
        		discount = Double.parseDouble((ediscount.equals(""))? "10":ediscount);
				// Example: a business sum of 2000 with discount 8.5 gives 2000 * 8.5 / 10 = 1700.
				businessDiscount = businessCount*discount/10; 
				// Uses the stored necessaryCount rather than summing the necessary rows again;
				// with necessary 950 and the 1700 above, the total is 2650.
				totalvalue = necessaryCount + businessDiscount;
				mBusinessCount.setText("商业保险原价："+get2Decimal(businessCount)+"元");
				mBusinessDiscount.setText("商业保险折扣价："+get2Decimal(businessDiscount)+"元");
				mPriceCount.setText(get2Decimal(totalvalue)+"元");
            	
            	// Only prices inside the range are stored here; the text watcher stores the others
            	// for Finish.
            	businessInsuranceMap.put(InsuranceID, price);
            	
            }else
            {
            	((LinearLayout)v.getParent()).setBackgroundResource(R.drawable.price_background);
            	InsuranceTS.setVisibility(View.VISIBLE);
            }
		}else
        {
        	((LinearLayout)v.getParent()).setBackgroundResource(R.drawable.huikuai);
        	InsuranceTS.setVisibility(View.INVISIBLE);
        }
            }else
            {
            	currInsurancePirce = (EditText)v;
            }
		}
	};
	
    /**
     * Works like the business focus listener, but on a valid price it sums only the necessary rows
     * and adds the last computed businessDiscount. The discount is parsed into the field here but
     * not used in this total. Empty text hides the warning, and only in-range prices are put into
     * the map.
     */
    View.OnFocusChangeListener mNecessaryPriceFocusChange = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus==false)
            {
			LinearLayout InsuranceTS = (LinearLayout)((LinearLayout)v.getParent().getParent().getParent()).findViewById(R.id.layout_redts);
			String eprice =  ((EditText)v).getText().toString();
			if(eprice != null && !"".equals(eprice))
			{
            if(eprice.equals("")){eprice="0";}
            double price = Double.parseDouble(eprice);
            if (price >= 1 && price <= 10000) 
            {
            	((LinearLayout)v.getParent()).setBackgroundResource(R.drawable.huikuai);
            	InsuranceTS.setVisibility(View.INVISIBLE);
            	
            	TextView tv_InsuranceID = (TextView)((LinearLayout)v.getParent().getParent()).findViewById(R.id.tv_insurance_id);
            	int InsuranceID = Integer.parseInt(tv_InsuranceID.getText().toString());
            	
            	String ediscount =  mDiscount.getText().toString();
        		discount = Double.parseDouble((ediscount.equals(""))? "10":ediscount);
				necessaryCount = getNecessaryCount();
				totalvalue = necessaryCount + businessDiscount;
				mNecessaryCount.setText("必要费用："+get2Decimal(necessaryCount)+"元");
				mPriceCount.setText(get2Decimal(totalvalue)+"元");
            	
				necessaryInsuranceMap.put(InsuranceID, price);
            }else
            {
            	((LinearLayout)v.getParent()).setBackgroundResource(R.drawable.price_background);
            	InsuranceTS.setVisibility(View.VISIBLE);
            	
            }
            
			}else
            {
            	((LinearLayout)v.getParent()).setBackgroundResource(R.drawable.huikuai);
            	InsuranceTS.setVisibility(View.INVISIBLE);
            }
            }else
            {
            	currInsurancePirce = (EditText)v;
            }
		}
	};
	
	
	/**
	 * The "0.00" pattern always gives two decimals and no grouping, for example 1700.5 becomes
	 * "1700.50". The new DecimalFormat uses the default locale's symbols, so the decimal separator
	 * follows the device locale.
	 */
	public String get2Decimal(double num) {
		DecimalFormat nf = new DecimalFormat("0.00");
		String decimal = nf.format(num);
		return decimal;

	}
	
	/**
	 * On focus loss an empty discount is accepted as 10. A value outside 0.1 to 9.9 gets the
	 * warning background and returns before the totals are recomputed.
	 */
	View.OnFocusChangeListener mDiscountFocusChange = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus) 
        {
            if(hasFocus==false)
            {
            	String ediscount =  ((EditText)v).getText().toString().trim();
            	// The field is set before the range check, so an out-of-range value such as 12
            	// stays in discount, and Finish later rejects it because it is above 10.
            	discount = Double.parseDouble((ediscount.equals(""))? "10":ediscount);
			if("".equals(ediscount))
			{
				mDiscountLayout.setBackgroundResource(R.drawable.huikuai);
			}else
			{
            if(discount >= 0.1 && discount <= 9.9)
            {
            	mDiscountLayout.setBackgroundResource(R.drawable.huikuai);
            }else
            {
            	mDiscountLayout.setBackgroundResource(R.drawable.price_background);
            	return;
            }
			}
            businessCount = getBusinessCount();
			businessDiscount = businessCount*discount/10; 
			
			totalvalue = necessaryCount + businessDiscount;
			mBusinessCount.setText("商业保险原价："+get2Decimal(businessCount)+"元");
			mBusinessDiscount.setText("商业保险折扣价："+get2Decimal(businessDiscount)+"元");
			mPriceCount.setText(get2Decimal(totalvalue)+"元");
            }
        }
    };
	
    /**
     * Shows how many of 300 characters are left, for example 120 typed characters show 180. The
     * text is taken from onTextChanged, which runs before afterTextChanged, so temp is set when it
     * is read.
     */
    TextWatcher mRemarkWatcher = new TextWatcher()  
    {  
        private CharSequence temp;  
        private int editStart ;  
        private int editEnd ;  
  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
            temp = s;  
        }  
          
        public void beforeTextChanged(CharSequence s, int start,  int count, int after) {    }  
          
        public void afterTextChanged(Editable s) 
        {  
            editStart = mEditRemark.getSelectionStart();  
            editEnd = mEditRemark.getSelectionEnd();  
            mEditWriteCount.setText("还可输入"+(300-temp.length())+"字");
        }  
    };  
    
    /**
     * Clears or shows the company warning as the user types, matching Finish's check that the
     * trimmed company name is not empty.
     */
    TextWatcher mCompanyWatcher = new TextWatcher()  
    {  
    	public void afterTextChanged(Editable s) 
        {  
    		if(!(s.toString().equals("")))
    		{
    			mLLInsuranceCompany.setBackgroundResource(R.drawable.huikuai);
    			mCompanyIconLayout.setVisibility(View.INVISIBLE);
    		}else
    		{
    			mCompanyIconLayout.setVisibility(View.VISIBLE);
    			mLLInsuranceCompany.setBackgroundResource(R.drawable.price_background);
    		}
        }
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) 
		{
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,	int count) 
		{
		}  
    };  
    
    TextWatcher mDiscountWatcher = new TextWatcher()  
    {  

    	 // Runs on every edit and recomputes the business and total prices whatever the range. An
    	 // out-of-range value only changes the background, and the focus listener and Finish
    	 // handle it.
    	 public void afterTextChanged(Editable s) 
	        {  
    		 	String ediscount = mDiscount.getText().toString().trim();
	        	discount = Double.parseDouble((ediscount.equals(""))? "10":ediscount);
			if("".equals(ediscount))
			{
				mDiscountLayout.setBackgroundResource(R.drawable.huikuai);
			}else
			{
	            if(discount >= 0.1 && discount <= 9.9)
	            {
	            	mDiscountLayout.setBackgroundResource(R.drawable.huikuai);
	            }else
	            {
	            	mDiscountLayout.setBackgroundResource(R.drawable.price_background);
	            }
			}
            businessCount = getBusinessCount();
			businessDiscount = businessCount*discount/10; 
			totalvalue = necessaryCount + businessDiscount;
			mBusinessCount.setText("商业保险原价："+get2Decimal(businessCount)+"元");
			mBusinessDiscount.setText("商业保险折扣价："+get2Decimal(businessDiscount)+"元");
			mPriceCount.setText(get2Decimal(totalvalue)+"元");
	        }
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) 
		{
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,	int count) 
		{
			 // Normalizes the discount as it is typed. More than one digit after the point is cut,
			 // so "8.55" becomes "8.5". A lone "." becomes "0.". A leading 0 not followed by "."
			 // is reduced to "0", so "05" becomes "0". Each setText runs the watchers again on the
			 // new text, and that pass changes nothing more, so the calls stop.
			 String temp = s.toString();
			 if (temp.contains(".") && temp.length() - 1
			                    - temp.indexOf(".") > 1) 
			 {
				 temp = temp.subSequence(0, temp.indexOf(".") + 2).toString();
				 mDiscount.setText(temp);
				 mDiscount.setSelection(temp.length());
			 }
			 // substring(0) is the whole string, so this matches only text that is exactly "."
			 // after trimming.
			 if (temp.trim().substring(0).equals("."))
			 {
				 temp = "0" + temp;
				 mDiscount.setText(temp);
				 mDiscount.setSelection(2);
			 }

			 // "0." and "0.5" pass this check; "05" does not.
			 if (temp.startsWith("0")
			                    && temp.trim().length() > 1&&!temp.substring(1, 2).equals("."))
			 {
				 mDiscount.setText(temp.subSequence(0, 1));
				 mDiscount.setSelection(1);
			 }
		}  
    };  
    
    /**
     * Shared by all necessary price rows. Like the business watcher, it stores the price in the
     * map even when it is outside 1 to 10000, and Finish then flags it.
     */
    TextWatcher mNeceTextWatcher = new TextWatcher() 
    {
	    	public void afterTextChanged(Editable s) 
	        {  
	    		String eprice = s.toString();
	    		// Text starting with "." is skipped; onTextChanged rewrites a lone "." to "0.",
	    		// and that rewrite runs its own pass through this method.
	    		if(!eprice.startsWith("."))
	    		{
	    		// Empty text is stored as 0.0, which Finish flags as out of range.
	    		if(eprice.equals("")){eprice="0";}
	            double price = Double.parseDouble(eprice);
	            TextView tv_InsuranceID = (TextView)((LinearLayout) currInsurancePirce.getParent().getParent()).findViewById(R.id.tv_insurance_id);
	            	int InsuranceID = Integer.parseInt(tv_InsuranceID.getText().toString());
	            	LinearLayout InsuranceTS = (LinearLayout) ((LinearLayout) currInsurancePirce.getParent().getParent().getParent()).findViewById(R.id.layout_redts);
	            	if (price >= 1 && price <= 10000)
	            	{
	            		((LinearLayout) currInsurancePirce.getParent()).setBackgroundResource(R.drawable.huikuai);
	                	InsuranceTS.setVisibility(View.INVISIBLE);
	                }else
	                {
	                	((LinearLayout) currInsurancePirce.getParent()).setBackgroundResource(R.drawable.price_background);
	                	InsuranceTS.setVisibility(View.VISIBLE);
	                }
	            	String ediscount =  mDiscount.getText().toString();
	        		discount = Double.parseDouble((ediscount.equals("")) ? "10" : ediscount);
	        		// The necessary sum is read from every row's text, not from the map, so
	        		// out-of-range prices are included in the shown total too.
	        		necessaryCount = getNecessaryCount();
	        		// The business part is the businessDiscount left by the last business or
	        		// discount update.
	        		totalvalue = necessaryCount + businessDiscount;
	    			mNecessaryCount.setText("必要费用："+get2Decimal(necessaryCount)+"元");
	    			mPriceCount.setText(get2Decimal(totalvalue)+"元");
	    			necessaryInsuranceMap.put(InsuranceID, price);
	    			
	    		}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) 
			{
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,	int count) 
			{
				// This is the focused price field again, reached through its row, so the
				// truncation below edits the field being typed in.
				EditText tv_InsurancePrice = (EditText)((LinearLayout) currInsurancePirce.getParent().getParent()).findViewById(R.id.et_insurance_price);
				 String temp = s.toString();
				 // Keeps at most two decimals, for example "12.345" becomes "12.34". The "." and
				 // leading-zero rules match the discount watcher, for example "007" becomes "0".
				 if (temp.contains(".") && temp.length() - 1
				                    - temp.indexOf(".") > 2) 
				 {
					 temp = temp.subSequence(0, temp.indexOf(".") + 3).toString();
					 tv_InsurancePrice.setText(temp);
					 tv_InsurancePrice.setSelection(temp.length());
				 }
				 if (temp.trim().substring(0).equals("."))
				 {
					 temp = "0" + temp;
					 tv_InsurancePrice.setText(temp);
					 tv_InsurancePrice.setSelection(2);
				 }

				 if (temp.startsWith("0")
				                    && temp.trim().length() > 1&&!temp.substring(1, 2).equals("."))
				 {
					 tv_InsurancePrice.setText(temp.subSequence(0, 1));
					 tv_InsurancePrice.setSelection(1);
				 }
			}  
	    };  
	    
	    /**
	     * Shared by all business price rows. The totals change only for prices in range, but the
	     * map stores every price.
	     */
	    TextWatcher mBusinessTextWatcher = new TextWatcher() 
	    {
	    	public void afterTextChanged(Editable s) 
	        {  
	    		String eprice = s.toString();
	    		if(!eprice.startsWith("."))
	    		{
	    		if(eprice.equals("")){eprice="0";}
	            double price = Double.parseDouble(eprice);
	            
	            TextView tv_InsuranceID = (TextView)((LinearLayout) currInsurancePirce.getParent().getParent()).findViewById(R.id.tv_insurance_id);
            	int InsuranceID = Integer.parseInt(tv_InsuranceID.getText().toString());
            	LinearLayout InsuranceTS = (LinearLayout) ((LinearLayout) currInsurancePirce.getParent().getParent().getParent()).findViewById(R.id.layout_redts);
            	// Only an in-range price updates the business sum, discounted price and total, and
            	// the map stores the price either way.
            	if (price >= 1 && price <= 10000)
            	{
                	((LinearLayout) currInsurancePirce.getParent()).setBackgroundResource(R.drawable.huikuai);
                	InsuranceTS.setVisibility(View.INVISIBLE);
                	String ediscount =  mDiscount.getText().toString();
                	
	            	businessCount = getBusinessCount();
	        		discount = Double.parseDouble((ediscount.equals("")) ? "10" : ediscount);
	        		businessDiscount = businessCount*discount/10; 
	        		
	        		totalvalue = necessaryCount + businessDiscount;
        			mBusinessCount.setText("商业保险原价："+get2Decimal(businessCount)+"元");
        			mBusinessDiscount.setText("商业保险折扣价："+get2Decimal(businessDiscount)+"元");
        			mPriceCount.setText(get2Decimal(totalvalue)+"元");
	            }else
	            {
	            	((LinearLayout) currInsurancePirce.getParent()).setBackgroundResource(R.drawable.price_background);
	            	InsuranceTS.setVisibility(View.VISIBLE);
	            }
	            businessInsuranceMap.put(InsuranceID, price);
	            
	            
	    		}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) 
			{
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,	int count) 
			{
				// Same two-decimal, "." and leading-zero normalization as the necessary watcher.
				EditText tv_InsurancePrice = (EditText)((LinearLayout) currInsurancePirce.getParent().getParent()).findViewById(R.id.et_insurance_price);
				 String temp = s.toString();
				 if (temp.contains(".") && temp.length() - 1
				                    - temp.indexOf(".") > 2) 
				 {
					 temp = temp.subSequence(0, temp.indexOf(".") + 3).toString();
					 tv_InsurancePrice.setText(temp);
					 tv_InsurancePrice.setSelection(temp.length());
				 }
				 if (temp.trim().substring(0).equals("."))
				 {
					 temp = "0" + temp;
					 tv_InsurancePrice.setText(temp);
					 tv_InsurancePrice.setSelection(2);
				 }
				 if (temp.startsWith("0")
				                    && temp.trim().length() > 1&&!temp.substring(1, 2).equals("."))
				 {
					 tv_InsurancePrice.setText(temp.subSequence(0, 1));
					 tv_InsurancePrice.setSelection(1);
				 }
			}  
	    }; 
    
	private LinearLayout mLLPriceRedTS;
    private String insurancecompany;
    
    @Override
	protected void onDestroy() {
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}
    
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The soft keyboard starts hidden, even though the screen opens with editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.renewal_insurance_quotes);
        // initBase must run before initData, because the request needs mRenewal and orderid, and
        // the callback needs inflater, the maps and the views from initView.
        initBase();
        initView();
        initData();
        // The loading indicator is shown after the request is sent; the callback cancels it on
        // success and on failure.
        showLoading();
    }
    
	private void initBase() 
    {
        // The load callback reads its item lists from this object, and Finish and onActivityResult
        // use the same object.
        mRenewal = BURenewal.getRenewalList();
        mRetCode = RESULT_CANCELED;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        neceInsurancelList = new ArrayList<InsuranceInfo>();
        busiInsurancelList = new ArrayList<InsuranceInfo>();
        necessaryInsuranceMap = new HashMap<Integer, Double>();
        businessInsuranceMap = new HashMap<Integer, Double>();
        
        Intent inIntent = getIntent();
        orderid = IntentUtils.getStringExtra(inIntent,"OrderID");
        PlateNumber = IntentUtils.getStringExtra(inIntent,"PlateNumber");
        // The bare price is only shown in the header, with the "万" suffix.
        BarePrice = IntentUtils.getDoubleExtra(inIntent,"BarePrice");
	}
    
    @Override
    protected void onResume() 
    {
        super.onResume();
    }
    
    @Override
    protected void onPause() 
    {
        super.onPause();
    }
    
    private void initData()
    {
        initProgress();
        initBaseData();
        // The reply arrives in mOnDataBackGetOrderInsuranceList, which reads getNecessaryInsList
        // and getBusinessInsList from mRenewal.
        mRenewal.getOrderInsuranceList("mRenewal", this, orderid, mOnDataBackGetOrderInsuranceList);
    }
    
    private void initView() 
    {
    	mButtonBack = (Button)findViewById(R.id.button_back);
    	// The back button and the cancel layout share one listener, so both return mRetCode and
    	// close the screen.
    	mButtonBack.setOnClickListener(mButtonBackClick);
    	
    	mPlateNumber = (TextView) findViewById(R.id.tv_plate_number);
    	mBarePrice = (TextView) findViewById(R.id.tv_bare_price);
    	mInsuranceCompany = (EditText) findViewById(R.id.et_insurance_company);
    	mInsuranceCompany.addTextChangedListener(mCompanyWatcher);
    	mLLInsuranceCompany = (LinearLayout) findViewById(R.id.rl_insurance_company);
    	mCompanyIconLayout = (LinearLayout) findViewById(R.id.layout_company_icon);
        mNecessaryDiscountListLayout = (LinearLayout) findViewById(R.id.layout_necessary_discount_list);
        mBusinessDiscountListLayout = (LinearLayout) findViewById(R.id.layout_business_discount_list);
        mBusinessInsuranceLayout = (LinearLayout) findViewById(R.id.ll_business_insurance);
        mHaveBusinessLayout = (LinearLayout) findViewById(R.id.ll_have_business_layout);
        
        mDiscount = (EditText) findViewById(R.id.et_discount);
        // The discount field has both a focus listener and a text watcher: the watcher recomputes
        // the totals on each edit, and the focus listener checks the range when focus leaves.
        mDiscount.setOnFocusChangeListener(mDiscountFocusChange);
        mDiscount.addTextChangedListener(mDiscountWatcher);
        
        mPriceCount = (TextView) findViewById(R.id.tv_count);
        mEditWriteCount = (TextView) findViewById(R.id.textview_writetext);
        mEditRemark = (EditText) findViewById(R.id.edit_remark);
        mEditRemark.addTextChangedListener(mRemarkWatcher);
        
        mNecessaryCount = (TextView) findViewById(R.id.tv_necessary_count);
        mBusinessCount = (TextView) findViewById(R.id.tv_business_count);
        mBusinessDiscount = (TextView) findViewById(R.id.tv_business_discount);
        
        mDiscountLayout = (RelativeLayout) findViewById(R.id.rl_discount);
        
        mButtonLayout = (LinearLayout) findViewById(R.id.layout_button);
        mCancelLayout = (LinearLayout) findViewById(R.id.layout_cancel);
        mCancelLayout.setOnClickListener(mButtonBackClick);
        mFinishLayout = (LinearLayout) findViewById(R.id.layout_finish);
        mFinishLayout.setOnClickListener(mOnFinishClick);
        
    }
    
    private void initViewData()
    {
    	// A null or empty plate number is shown as "--".
    	if(PlateNumber == null || PlateNumber.equals("")){
    		PlateNumber = "--";
    	}
        mPlateNumber.setText(PlateNumber);
        
        // The double concatenates directly, so 12.5 shows as "12.5万" and 10 as "10.0万".
        mBarePrice.setText(BarePrice+"万");
        
        if(mRenewal.getBusinessInsList.size() == 0){
        	mHaveBusinessLayout.setVisibility(View.GONE);
        }else{
        	mHaveBusinessLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Sums the text of each necessary row, counting empty fields as 0 and including out-of-range
     * prices. Example: "950", "" and "50.5" give 1000.5. As a side effect it reassigns infoView
     * and mInsurancePrice. Double.valueOf throws NumberFormatException on text that is not a
     * number.
     */
    public double getNecessaryCount()
    {
    	int index = mNecessaryDiscountListLayout.getChildCount();
    	double count = 0;
    	for (int i = 0; i < index; i++) 
    	{
    		infoView = mNecessaryDiscountListLayout.getChildAt(i);
    		mInsurancePrice = (EditText) infoView.findViewById(R.id.et_insurance_price);
    		String value = mInsurancePrice.getText().toString();
    		if(value.equals("")){
    			value = "0";
    		}
			count += (Double.valueOf(value));
		}
    	return count;
    }
    
    /**
     * Same summing as getNecessaryCount, over the business rows.
     */
    public double getBusinessCount()
    {
    	int index = mBusinessDiscountListLayout.getChildCount();
    	double count = 0;
    	for (int i = 0; i < index; i++) 
    	{
    		infoView = mBusinessDiscountListLayout.getChildAt(i);
    		mInsurancePrice = (EditText) infoView.findViewById(R.id.et_insurance_price);
    		String value = mInsurancePrice.getText().toString();
    		if(value.equals("")){
    			value ="0";
    		}
			count += (Double.valueOf(value));
		}
    	return count;
    }
    
    
    /**
     * Checks in order the company name, each necessary row in list order, each business row, the
     * discount and then a non-zero total. The first failure marks its view and returns with no
     * message, and only a full pass sends the quote.
     */
    private View.OnClickListener mOnFinishClick = new View.OnClickListener() 
    {
        @Override
        public void onClick(View v) 
        {
        	mFinishLayout.setFocusable(true);
        	// The pair string is rebuilt from empty on each click, so a partial string left by an
        	// earlier failed check is discarded.
        	insuranceinfo = "";
        	insurancecompany =  mInsuranceCompany.getText().toString().trim(); 
            if(insurancecompany == null || insurancecompany.equals(""))
            {
            	mCompanyIconLayout.setVisibility(View.VISIBLE);
            	mLLInsuranceCompany.setBackgroundResource(R.drawable.price_background);
            	return;
            }
            int i = 0;
            for (i = 0; i < mRenewal.getNecessaryInsList.size(); i++) 
            {
            	// Child i is taken as the row for list item i, which holds because the load
            	// callback added the rows in list order.
            	LinearLayout info = (LinearLayout)mNecessaryDiscountListLayout.getChildAt(i);
            	LinearLayout pricelayout = (LinearLayout)info.findViewById(R.id.rl_insurance_price);
            	LinearLayout InsuranceTS = (LinearLayout)info.findViewById(R.id.layout_redts);
            	int insuranceid = mRenewal.getNecessaryInsList.get(i).InsuranceID;
            	// The map value is the last stored price, which is 0.0 for a row never edited.
            	double price = necessaryInsuranceMap.get(insuranceid);
            	if(i == mRenewal.getNecessaryInsList.size()-1)
            	{
            		insuranceinfo = insuranceinfo + insuranceid+"|"+price;
            	}else
            	{
            		insuranceinfo = insuranceinfo + insuranceid+"|"+price+",";
            	}
            	// The pair is appended before the range check, so the string can be partial when
            	// this returns.
            	if(price < 1 || price > 10000)
            	{
            		pricelayout.setBackgroundResource(R.drawable.price_background);
    				InsuranceTS.setVisibility(View.VISIBLE);
    				return;
            	}
			}
            for (i = 0; i < mRenewal.getBusinessInsList.size(); i++) 
            {
            	LinearLayout info = (LinearLayout)mBusinessDiscountListLayout.getChildAt(i);
            	LinearLayout pricelayout = (LinearLayout)info.findViewById(R.id.rl_insurance_price);
            	LinearLayout InsuranceTS = (LinearLayout)info.findViewById(R.id.layout_redts);
            	int insuranceid = mRenewal.getBusinessInsList.get(i).InsuranceID;
            	double price = businessInsuranceMap.get(insuranceid);
            	// A comma joins the business pairs to the necessary ones only when necessary pairs
            	// were written.
            	if(i == 0 && !insuranceinfo.equals(""))
            	{
            		insuranceinfo = insuranceinfo +",";
            	}
            	if(i == mRenewal.getBusinessInsList.size()-1)
            	{
            		insuranceinfo = insuranceinfo +insuranceid+"|"+price;
            	}else
            	{
            		insuranceinfo = insuranceinfo +insuranceid+"|"+price+",";
            	}
            	if(price < 1 || price > 10000)
            	{
            		pricelayout.setBackgroundResource(R.drawable.price_background);
    				InsuranceTS.setVisibility(View.VISIBLE);
    				return;
            	}
			}
            // discount holds the value last parsed by a price or discount listener, so its initial
            // 0 fails here. This check allows up to 10, while the discount listeners mark values
            // above 9.9.
            if(discount < 0.1 || discount > 10)
            {
            	mDiscountLayout.setBackgroundResource(R.drawable.price_background);
            	return;
            }
            // A total of 0 sends nothing and shows no message.
            if(totalvalue !=0)
            {
            	showLoading();
            	// Sends the total, discount, company, trimmed remark and pair string; the reply
            	// goes to mOnDataBackSetRenewalOrderInsuranceFinish.
            	mRenewal.setRenewalOrderInsuranceFinish("mRenewal", RenewalCarActivity.this, mUser.mDealerUserID, orderid, totalvalue, discount, insurancecompany, mEditRemark.getText().toString().trim(), insuranceinfo, mOnDataBackSetRenewalOrderInsuranceFinish);
            }
        }
    };
	
    private View.OnClickListener mButtonBackClick = new View.OnClickListener() 
    {
        @Override
        public void onClick(View v) 
        {
        	// An empty result Intent is returned with mRetCode, so the caller learns only whether
        	// the list had loaded.
        	Intent result= new Intent();
			setResult(mRetCode, result);
            finish();
        }
    };
    
    /**设置续保报价结束**/
    public TransportNetwork.OnBackDealUiListener mOnDataBackSetRenewalOrderInsuranceFinish = new TransportNetwork.OnBackDealUiListener()
    {
        @Override
        public void OnDealUi(final CmdBack inCmdBack)
        {
            cancelLoading();
            if( inCmdBack.mCmdBackMesg.MessageCode == 0 )
            {
            	// On success it opens RenewalActivity for the same OrderID; this activity is not
            	// finished here.
            	Intent intent = new Intent(RenewalCarActivity.this, RenewalActivity.class);
            	intent.putExtra("OrderID", orderid);
				startActivity(intent);
            } else 
            {
            	BaseFun.showPositiveDialog(RenewalCarActivity.this, inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only a RESULT_OK result for request code 100 changes state, copying the "Remark" extra
		// into mRenewal.Remark; any other result is ignored.
		switch (resultCode) 
		{
		case RESULT_OK:
			if(requestCode == 100)
			{
				String Remark = data.getStringExtra("Remark");
				mRenewal.Remark =  Remark;
			}
			break;

		default:
			break;
		}
	}
	
	/** 设置续保订单状态 **/
	public TransportNetwork.OnBackDealUiListener mOnDataBackSetRenewalCarStatus = new TransportNetwork.OnBackDealUiListener() 
	{
		@Override
		public void OnDealUi(final CmdBack inCmdBack)
		{
			// On success it sets OrderStatus to 110 on the shared renewal object and refreshes the
			// header with initViewData; on failure it shows MessageName.
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) 
			{
				mRenewal.OrderStatus = 110;  
				initViewData();
			} else 
			{
				BaseFun.showPositiveDialog(RenewalCarActivity.this,inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
    
	private void showToast(CharSequence charSequence) 
    {
        Toast.makeText(this, charSequence, Toast.LENGTH_SHORT).show();
    }
	
    
}
