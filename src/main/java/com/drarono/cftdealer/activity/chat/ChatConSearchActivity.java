/*
 * Searches the chat contacts for the dealer id passed in the intent as the user types, and opens a
 * chat with the tapped result. Each edit stamps a time and posts a delayed search to mHandler, and
 * only a search with no newer edit runs the PersonManager query. That query fills three parallel
 * lists: mdata with the returned people, mResults with their plain nicks, and mDataset, the
 * adapter's list, with the same people whose nicks carry highlight markup from markMatches.
 * subviewcontrol then updates the count header, and the item click puts the plain nick back before
 * passing the person to CFTChatActivity.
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

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.message.CFTChatActivity;
import com.drarono.cftdealer.adapter.chat.ChattingConSearchAdapter;
import com.drarono.manager.PersonManager;
import com.drarono.model.Person;
import com.drarono.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ChatConSearchActivity extends BaseActivity {
	
	private ListView mResultlist;
	private EditText mEditor;
	private TextView mResultcounttv;
	private ChattingConSearchAdapter mAdapter;
	private RelativeLayout first_line;
	private ImageButton mDelebtn;
	private PersonManager mpersonmanager = null;
	/**
	 * All three lists are filled in one loop, so position N is the same contact in each; mDataset
	 * is only changed in place, never reassigned, because it is the list handed to the adapter.
	 */
	private List<Person> mDataset;
	private List<Person> mdata;
	private List<String> mResults;
	private String str;
	private String mUserid = "";
	
	/**
	 * Handler used only to post the delayed searches; built with no looper argument, it posts to
	 * the thread that constructs the activity.
	 */
	private Handler mHandler=new Handler(){
        public void handleMessage(Message msg) {

        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatting_contacter_search_activity);
		// initData must run first, since initView gives mDataset to the adapter.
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
			// after it has been cleared and set to null above.
			mHandler.removeCallbacksAndMessages(null);
		}
		setContentView(R.layout.null_layout);
	}
	
	private void initView()
	{
		mResultlist = (ListView)findViewById(R.id.chatting_con_search_result_count_lv);
		first_line = (RelativeLayout)findViewById(R.id.first_line);
		mDelebtn = (ImageButton)findViewById(R.id.btn_del_chatting_con_search);
		mEditor = (EditText)findViewById(R.id.chatting_con_search_result_count_editer);
		mResultcounttv = (TextView)findViewById(R.id.chatting_con_search_result_count_tv);
		mAdapter = new ChattingConSearchAdapter(getApplicationContext(), mDataset);
		mResultlist.setAdapter(mAdapter);
		mDelebtn.setVisibility(View.INVISIBLE);
		mDelebtn.setClickable(false);
		subviewcontrol();
		mResultlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				InputMethodManager im=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				// mdata keeps the same order as the adapter's mDataset, so the clicked position
				// selects the same contact.
				final Person chatPerson = mdata.get(position);
				// restore the nick without the highlight markup
				chatPerson.setNick(mResults.get(position));
				// An unread contact (isRead 0) has its new-message count cleared before the chat
				// opens.
				if (chatPerson.getIsRead() == 0) {
					mpersonmanager.clearNewCount(chatPerson.getOpenid(), chatPerson.getUser_id());
				}
				Intent toChatIntent = new Intent(ChatConSearchActivity.this, CFTChatActivity.class);
				toChatIntent.putExtra("person", chatPerson);
				startActivity(toChatIntent);
				finish();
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
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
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

				// Each keystroke schedules its own run 550 ms later, and a run goes ahead only if
				// more than 500 ms have passed since the latest keystroke. For example, keys at 0
				// and 300 ms give runs at 550 ms (250 ms elapsed, skipped) and 850 ms (550 ms
				// elapsed, searches).
				lasttime = System.currentTimeMillis();
				// only search once typing has paused
				mHandler.postDelayed(new Runnable(){

					@Override
					public void run() {
						if (System.currentTimeMillis() - lasttime > 500 ) {
							// An empty query leaves all three lists cleared, so the list and the
							// count header empty out.
							mdata.clear();
							mDataset.clear();
							mResults.clear();
							if (!s.toString().equals("")) {
								if (!isLoading()) {
									showLoading();
								}
								mdata = PersonManager.getInstance(getApplicationContext()).searchChattingContact(mUserid, s.toString());
								str = "<font color=\"#ff6732\">"+s.toString()+"</font>";
								for (Person m : mdata) {
									mResults.add(m.getNick());
									// The plain nick goes into mResults before markup is applied,
									// so a click can restore it.
									m.setNick(markMatches(m.getNick(), s.toString()));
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
		mUserid = IntentUtils.getStringExtra(getIntent(), "dealer_id");
		mpersonmanager = PersonManager.getInstance(getApplicationContext());
		mDataset = new ArrayList<Person>();
		mdata = new ArrayList<Person>();
		mResults  = new ArrayList<String>();
	}
	
	private void subviewcontrol() {
		// The header row shows only for a non-empty query with at least one result; the count text
		// (results found for the query) shows for any non-empty query, even at zero.
		if (!"".equals(mEditor.getText().toString())) {
			if (mDataset.size() > 0) {
				first_line.setVisibility(View.VISIBLE);
			} else {
				first_line.setVisibility(View.INVISIBLE);
			}
			mResultcounttv.setVisibility(View.VISIBLE);
			mResultcounttv.setText("共搜到" + mDataset.size() + "个关于\""
					+ mEditor.getText().toString() + "\"的联系人");
		} else {
			first_line.setVisibility(View.INVISIBLE);
			mResultcounttv.setText("");
			mResultcounttv.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Walks the nick left to right and, at each index, wraps the first of the lowercase, uppercase
	 * or as-typed query that starts there, then jumps past it; other characters copy through
	 * unchanged. Example: for nick "Abab" and query "ab", indexes 0 and 1 match none of "ab",
	 * "AB", "ab", so the result is "Ab" followed by the tagged "ab". Empty forms are skipped, so i
	 * always advances.
	 */
	private static String markMatches(String nick, String q) {
		String[] forms = {q.toLowerCase(), q.toUpperCase(), q};
		StringBuilder sb = new StringBuilder();
		int i = 0;
		outer:
		while (i < nick.length()) {
			for (String f : forms) {
				if (f.length() > 0 && nick.startsWith(f, i)) {
					sb.append("<font color=\"#ff6732\">").append(f).append("</font>");
					i += f.length();
					continue outer;
				}
			}
			sb.append(nick.charAt(i));
			i++;
		}
		return sb.toString();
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
