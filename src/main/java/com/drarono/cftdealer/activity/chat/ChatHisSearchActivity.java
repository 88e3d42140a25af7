/*
 * Searches the stored chat history with one contact as the user types, and opens the history view
 * at a tapped message; the dealer_id and wx_userid intent extras pick the contact. Each edit
 * stamps a time and posts a delayed search to mHandler, and only a search with no newer edit
 * queries MessageManager. For each message found, its plain text goes into mResults, its
 * msgcontent is rewritten with highlight markup, and the message is added to mDataset, the
 * adapter's list; subviewcontrol then updates the count header. initData loads the contact's
 * nickname and head image, which initView hands to the adapter, so initData must run first.
 */
package com.drarono.cftdealer.activity.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.PUResourceList;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.message.CFTChatHistActivity;
import com.drarono.cftdealer.adapter.chat.ChattingHisSearchAdapter;
import com.drarono.manager.MessageManager;
import com.drarono.model.IMMessage;
import com.drarono.utils.Utils;
import com.drarono.utils.circleImageView.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class ChatHisSearchActivity extends BaseActivity {
	
	private ListView mResultlist;
	private EditText mEditor;
	private TextView mResultcounttv;
	private ChattingHisSearchAdapter mAdapter;
	private MessageManager mMessager;
	private RelativeLayout first_line;
	private ImageButton mDelebtn;
	/**
	 * mdata holds the messages from the last search, and mDataset holds the same objects for the
	 * adapter; mDataset is only changed in place because the adapter was built on it.
	 */
	private List<IMMessage> mDataset;
	private List<IMMessage> mdata;
	private List<String> mResults;
	private String str;
	
	private Intent data = new Intent();
	
	/**
	 * These defaults stay only when the intent has no extras; Bundle.getString gives null for a
	 * missing key, so extras without dealer_id leave it null rather than "1".
	 */
	private String nickname = "";
	private CircleImageView headicon = null;
	private String headicon_path = "";
	private String wx_userid = "";
	private String dealer_id = "1";
	
	/**
	 * Handler used only to post the delayed searches, on the thread that constructs the activity.
	 */
	private Handler mHandler=new Handler(){
        
        public void handleMessage(Message msg) {

        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatting_history_search_activity);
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
			// Dropping pending callbacks keeps a delayed search from running against the adapter
			// after it has been nulled above.
			mHandler.removeCallbacksAndMessages(null);
		}
		setContentView(R.layout.null_layout);
	}
	
	private void initView()
	{
		mResultlist = (ListView)findViewById(R.id.chatting_his_search_result_count_lv);
		first_line = (RelativeLayout)findViewById(R.id.first_line);
		mDelebtn = (ImageButton)findViewById(R.id.btn_del_chatting_his_search);
		mEditor = (EditText)findViewById(R.id.chatting_his_search_result_count_editer);
		mResultcounttv = (TextView)findViewById(R.id.chatting_his_search_result_count_tv);
		mAdapter = new ChattingHisSearchAdapter(getApplicationContext(), mDataset, headicon, nickname);
		mResultlist.setAdapter(mAdapter);
		mDelebtn.setVisibility(View.INVISIBLE);
		mDelebtn.setClickable(false);
		subviewcontrol();
		mResultlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				InputMethodManager im=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// The tapped message's send time is passed to CFTChatHistActivity; unlike the
				// contact search, this activity is not finished and stays underneath.
				final IMMessage chatMsg = mdata.get(position);
				Intent intent = new Intent(ChatHisSearchActivity.this, CFTChatHistActivity.class);
				intent.putExtra("SendTime", chatMsg.getSendtime());
				startActivity(intent);
			}

		});
		mDelebtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Setting empty text also fires afterTextChanged, which hides this button and
				// schedules a search that clears the lists again.
				mEditor.setText("");
				mDataset.clear();
				mAdapter.notifyDataSetChanged();
				subviewcontrol();
			}
			
		});
		mEditor.addTextChangedListener(new TextWatcher(){
			
			private long lasttime;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				} 
			

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(final Editable s) {
				if (s.toString().equals("")) {
					mDelebtn.setVisibility(View.INVISIBLE);
					mDelebtn.setClickable(false);
				} else {
					mDelebtn.setVisibility(View.VISIBLE);
					mDelebtn.setClickable(true);
				}

				// Each keystroke schedules its own run 550 ms later, and a run searches only if
				// more than 500 ms have passed since the latest keystroke. Keys at 0, 200 and 400
				// ms give runs at 550, 750 and 950 ms, and only the last one (550 ms elapsed)
				// searches.
				lasttime = System.currentTimeMillis();
				// only search once typing has paused
				 mHandler.postDelayed(new Runnable(){
					  
			         @Override
			         public void run() {

			             if (System.currentTimeMillis()-lasttime>500) {
			             
			            	mdata.clear();
   							mDataset.clear();
							mResults.clear();
							if (!s.toString().equals("")) {
								if (!isLoading()) {
									showLoading();
								}
								// The query is scoped by the dealer_id and wx_userid read in
								// initData, together with the typed text.
								mdata = mMessager.searchChattingHisContent(dealer_id,wx_userid, s.toString());
								str = "<font color=\"#ff6732\">"+s.toString()+"</font>";
								for (IMMessage m : mdata) {
									// The unmarked content is kept at the same position as the
									// message, since msgcontent is overwritten next.
									mResults.add(m.msgcontent);
									// Marks the as-typed text, its lowercase and its uppercase
									// in one pass. Matching is literal and case-sensitive: for "ab"
									// it marks "ab" and "AB" but not "Ab".
									m.msgcontent = m.msgcontent.replaceAll(Pattern.quote(s.toString()) + "|" + Pattern.quote(s.toString().toLowerCase()) + "|" + Pattern.quote(s.toString().toUpperCase()), "<font color=\"#ff6732\">$0</font>");
									mDataset.add(m);
								}
							}
								mAdapter.notifyDataSetChanged();
								subviewcontrol();
								cancelLoading();
								
			             } 
			         }}, 550);
				}
		
		});
		
	}
	
	private void initData()
	{
		mMessager = MessageManager.getInstance(getApplicationContext());
		mDataset = new ArrayList<IMMessage>();
		mdata = new ArrayList<IMMessage>();
		mResults  = new ArrayList<String>();
		data = getIntent();
		// Extras are read only when both the intent and its bundle exist; otherwise the field
		// defaults stay.
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				nickname = bundle.getString("nickname");
				headicon_path = bundle.getString("headicon");
				wx_userid = bundle.getString("wx_userid");
				dealer_id = bundle.getString("dealer_id");
			}
		}
		// headicon is a view created here and not placed in any layout, later handed to the
		// adapter. It is loaded from headicon_path at 55 dp square, with the account_users
		// drawable also passed.
		headicon = new CircleImageView(getApplicationContext());
		PUResourceList.setImageStatic(ChatHisSearchActivity.this, headicon, R.drawable.account_users, headicon_path, Utils.dp2px(ChatHisSearchActivity.this, 55.0F), Utils.dp2px(ChatHisSearchActivity.this, 55.0F), true);
	}
	
	private void subviewcontrol() {
		// The header row shows only for a non-empty query with at least one result; the count text
		// (records found for the query) shows for any non-empty query, even at zero.
		if (!"".equals(mEditor.getText().toString())) {
			if (mDataset.size() > 0) {
				first_line.setVisibility(View.VISIBLE);
			} else {
				first_line.setVisibility(View.INVISIBLE);
			}
			mResultcounttv.setVisibility(View.VISIBLE);
			mResultcounttv.setText("共" + mDataset.size() + "条关于\""
					+ mEditor.getText().toString() + "\"的聊天记录");
		} else {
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
