/*
 * Searches one activity's signups as the user types, using a debounce. Each edit posts a delayed
 * check, and only the check for the last edit in a burst sends a request. Results come back in
 * onGetSignupListBack, which wraps every match in the name and phone with an HTML font tag, fills
 * mResults, and updates the no-result image and the result-count header through subviewcontrol.
 * The adapter is chosen from "activitytype" the same way as on the list screen. A successful
 * arrival mark re-runs the last search through mHandler.
 */
package com.drarono.cftdealer.activity.recent_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.RecentActivitySignup;
import com.engine.data.RecentActivitySignupList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.cftdealer.adapter.recent_activity.RecentActivitySignupListAdapter;
import com.drarono.cftdealer.adapter.recent_activity.RecentActivitySignupListAdapter2;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class RecentActivitySignupSearchActivity extends BaseActivity{

	private long activityid;
	private String activitytype;
	private String ractivitytype;
	
	private RecentActivitySignupList mSignups;
	private List<RecentActivitySignup> mResults;
	private CleanBaseAdapter mAdapter;
	private ListView mResultlist;
	private RelativeLayout first_line;
	private ImageButton mDelebtn;
	private EditText mEditor;
	private TextView mResultcounttv;
	private ImageView iv_noresult;
	
	/**
	 * The last query sent, used for highlighting and for re-running the search after a mark.
	 */
	protected String searchstr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatting_contacter_search_activity);
		initData();
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
        	mAdapter.clear();
        	mAdapter = null;
        }
        mResultlist = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        setContentView(R.layout.null_layout);
	}
	
	private static final int GETSIGNS=0;
	private static final int ADDSTATE = 1;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETSIGNS:
				// Re-sends the stored query; this screen sends GETSIGNS only from onMarkBack.
				mSignups.getRecentActivitySignupSearch("getsignups", RecentActivitySignupSearchActivity.this,
						activityid,activitytype,searchstr, onGetSignupListBack);
				break;
			case ADDSTATE:
				mSignups.mark2HasArrivedShop("mark2HasArrivedShop", RecentActivitySignupSearchActivity.this,
						Long.parseLong(msg.obj.toString()), onMarkBack);
			}
		};
	};
	
	protected TransportNetwork.OnBackDealUiListener onMarkBack = new TransportNetwork.OnBackDealUiListener() {
		
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// Repeats the last search so the marked signup's new state shows.
				mHandler.sendEmptyMessage(GETSIGNS);
			} else {
				BaseFun.showPositiveDialog(RecentActivitySignupSearchActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	protected TransportNetwork.OnBackDealUiListener onGetSignupListBack = new TransportNetwork.OnBackDealUiListener() {
		
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mResults.clear();
				for(RecentActivitySignup m :mSignups.mSignups){
					// Mutates the signup objects in place; a null UserName or Phone would throw.
					// For example, query "138" turns phone "13800001380" into a string with both
					// "138" runs wrapped in the font tag.
					m.UserName = m.UserName.replace(searchstr, "<font color=\"#ff6732\">"+searchstr+"</font>");
					m.Phone = m.Phone.replace(searchstr, "<font color=\"#ff6732\">"+searchstr+"</font>");
					mResults.add(m);
				}
				// The no-result image follows the size of the latest successful result.
				if(mResults.size()>0){
					iv_noresult.setVisibility(View.GONE);
				}else{
					iv_noresult.setVisibility(View.VISIBLE);
				}
				mAdapter.notifyDataSetChanged();
				subviewcontrol();
			} else {
				BaseFun.showPositiveDialog(RecentActivitySignupSearchActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	private void initView(){
		iv_noresult=(ImageView) findViewById(R.id.iv_noresult);
		iv_noresult.setVisibility(View.GONE);
		mResultlist=(ListView) findViewById(R.id.chatting_con_search_result_count_lv);
		first_line = (RelativeLayout) findViewById(R.id.first_line);
		mDelebtn=(ImageButton) findViewById(R.id.btn_del_chatting_con_search);
		mEditor=(EditText) findViewById(R.id.chatting_con_search_result_count_editer);
		mResultcounttv=(TextView) findViewById(R.id.chatting_con_search_result_count_tv);
		mResultlist.setAdapter(mAdapter);
		mDelebtn.setVisibility(View.INVISIBLE);
		// Until there is text, the delete button is hidden and ignores taps.
		mDelebtn.setClickable(false);
		subviewcontrol();
		mDelebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also fires afterTextChanged, whose delayed check later clears
				// results again and shows the no-result image.
				mEditor.setText("");
				mResults.clear();
				mAdapter.notifyDataSetChanged();
				subviewcontrol();
			}
		});
		mEditor.addTextChangedListener(new TextWatcher() {
			private long lasttime;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(final Editable s) {
				if(s.toString().equals("")){
					mDelebtn.setVisibility(View.INVISIBLE);
					mDelebtn.setClickable(false);
				}else{
					mDelebtn.setVisibility(View.VISIBLE);
					mDelebtn.setClickable(true);
				}
				
				// Each edit stamps lasttime and schedules a check 550ms later, and the check acts
				// only if more than 500ms have passed since the newest edit. With edits at 0ms and
				// 300ms, the 550ms check sees 250ms and skips, while the 850ms check sees 550ms
				// and searches.
				lasttime = System.currentTimeMillis();
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (System.currentTimeMillis() - lasttime > 500) {
							if(! s.toString().equals("")){
								// Avoids stacking a second loading indicator when searches
								// overlap.
								if(!isLoading()){
									showLoading();
								}
								// s is read when the check runs, so the query is the text at that
								// moment.
								searchstr = s.toString();
								mSignups.getRecentActivitySignupSearch("getsignups", RecentActivitySignupSearchActivity.this,
										activityid,activitytype,searchstr, onGetSignupListBack);
							}else{
								mResults.clear();
								// Empty text clears the list and shows the no-result image, unlike
								// the hidden image at startup.
								iv_noresult.setVisibility(View.VISIBLE);
								mAdapter.notifyDataSetChanged();
								subviewcontrol();
							}
						}
					}
				}, 500+50);
				
			}
		});
	}
	
	private void initData() {
		Intent intent = getIntent();
		activityid = IntentUtils.getLongExtra(intent, "activityid", -1L);
		activitytype = IntentUtils.getStringExtra(intent, "activitytype");
		ractivitytype = IntentUtils.getStringExtra(intent, "activitytype1");
		mResults = new ArrayList<RecentActivitySignup>();
		mSignups = new RecentActivitySignupList();
		
		if(activitytype!=null && "Y".equals(activitytype.trim())){
			mAdapter=new RecentActivitySignupListAdapter2(this, mResults);
		}else {
			mAdapter=new RecentActivitySignupListAdapter(this, mResults, mHandler, ractivitytype);
		}
	}
	
	private void subviewcontrol() {
		// The header appears only with non-empty text and at least one result. The count line
		// reads e.g. 共搜到3个关于"138"的报名信息 for three matches.
		if(!"".equals(mEditor.getText().toString())){
			if(mResults.size()>0){
				first_line.setVisibility(View.VISIBLE);
			}else{
				first_line.setVisibility(View.INVISIBLE);
			}
			mResultcounttv.setVisibility(View.VISIBLE);
			mResultcounttv.setText("共搜到" + mResults.size() + "个关于\""+ mEditor.getText().toString() + "\"的报名信息");
		}else{
			first_line.setVisibility(View.INVISIBLE);
			mResultcounttv.setText("");
			mResultcounttv.setVisibility(View.INVISIBLE);
		}
	}
	
	public void onSearchBackClick(View v) {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		// Back finishes the screen, and the event still goes to the base class.
		return super.onKeyDown(keyCode, event);
	}

}
