/*
 * Searches the dealer's chat records for a keyword and lists the matches with the keyword wrapped
 * in red font tags. The editor keeps searchStr current, and a tap on ll_search clears the old
 * results and sends getMessageSearch with mOnGetMsgRecordBack as its callback. The callback stores
 * a serialized deep copy of the raw results in mDataSet, which row clicks use for their extras. It
 * then marks UserName and NickName on the original records and puts them in mDatas for the
 * adapter. subviewcontrol shows or hides the result-count row from the editor text and the size of
 * mDatas.
 */
package com.drarono.cftdealer.activity.message_record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.BUMessageRecord;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.message_record.MessageRecordListAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.MessageRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 
 *Class Description
 *聊天记录搜索
 */
@SuppressLint("NewApi")
public class MessageRecordSearchActivity extends BaseActivity {

	private LinearLayout ll_search;
	private ListView mResultlist;
	/**
	 * 关键字删除按钮
	 */
	private ImageButton mDelebtn;
	/**
	 * 关键字输入区
	 */
	private EditText mEditor;
	/**
	 * 行间结果数显示区
	 */
	private TextView mResultcounttv;

	private List<MessageRecord> mDatas;
	private BUMessageRecord mMessageRecord;
	private MessageRecordListAdapter mAdapter;
	/**
	 * Holds mUser.mDealerID and is sent as the user argument of the search request.
	 */
	private int mUserid;
	/**
	 * The latest editor text, updated in afterTextChanged and read when ll_search is tapped.
	 */
	private String searchStr;
	/**
	 * The unmarked copy of the results; row clicks read names from here, so detail screens get
	 * text without font tags.
	 */
	private List<MessageRecord> mDataSet;
	private RelativeLayout first_line;
	private String str;
	/**
	 * The key sent with the pending request. Marking in the callback uses this value, so edits
	 * made after the tap do not change what is highlighted.
	 */
	private String mSearchKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.chatting_record_search_activity);
		mMessageRecord = BUMessageRecord.getMessageRecord();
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
		setContentView(R.layout.null_layout);
	}

	/**
	 * 初始化
	 * 
	 */

	private void initData() {
		this.initBaseData();
		this.initProgress();
		mUserid = mUser.mDealerID;
		mDatas = new ArrayList<MessageRecord>();
		mDataSet = new ArrayList<MessageRecord>();
	}
	/**
	 * 画面元素事件定义
	 */
	private void initView() {
		
		mResultlist = (ListView) findViewById(R.id.chatting_con_search_result_count_lv);
		mResultlist.setDivider(new ColorDrawable(getResources().getColor(R.color.cft_list_devider_line_gray)));
		mResultlist.setDividerHeight(1);
		first_line = (RelativeLayout) findViewById(R.id.first_line);
		mDelebtn = (ImageButton) findViewById(R.id.btn_del_chatting_con_search);
		mEditor = (EditText) findViewById(R.id.chatting_con_search_result_count_editer);
		mResultcounttv = (TextView) findViewById(R.id.chatting_con_search_result_count_tv);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		
		mAdapter = new MessageRecordListAdapter(this, mResultlist);
		mResultlist.setAdapter(mAdapter);
		// The editor starts empty, so the delete button starts hidden and disabled;
		// afterTextChanged toggles it from then on.
		mDelebtn.setVisibility(View.INVISIBLE);
		mDelebtn.setClickable(false);
		subviewcontrol();

		mResultlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(
						MessageRecordSearchActivity.this,
						MessageRecordDetailActivity.class);
				// Positions index mDataSet directly, with no offset.
				intent.putExtra("openid", mDataSet.get(position).OpenID);
				intent.putExtra("nickname", mDataSet.get(position).NickName);
				intent.putExtra("username", mDataSet.get(position).UserName);
				intent.putExtra("dealer_user_id", mDataSet.get(position).DealerUserID);
				startActivity(intent);
			}
		});

		mDelebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which hides the delete button;
				// subviewcontrol then sees empty text and hides the count row.
				mEditor.setText("");
				subviewcontrol();
				mDatas.clear();
				mDataSet.clear();
				mAdapter.notifyDataSetChanged();
			}
		});

		ll_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDatas.clear();
				mDataSet.clear();
				mAdapter.notifyDataSetChanged();
				// A null or empty key sends no request; the lists are cleared and the count row is
				// hidden.
				if ((searchStr != null) && !"".equals(searchStr)) {
					mSearchKey = searchStr;
					showLoading();
					mMessageRecord.getMessageSearch("getRecordSearch",
							MessageRecordSearchActivity.this, mUserid, searchStr,
							mOnGetMsgRecordBack);
				} else {
					mDatas.clear();
					mDataSet.clear();
					mAdapter.notifyDataSetChanged();
					subviewcontrol();
				}
				hideSoftInputView();
			}
		});

		

		mEditor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the delete button enabled only while there is text to clear.
				if (s.toString().equals("")) {
					mDelebtn.setVisibility(View.INVISIBLE);
					mDelebtn.setClickable(false);
				} else {
					mDelebtn.setVisibility(View.VISIBLE);
					mDelebtn.setClickable(true);
				}
				searchStr = s.toString();
			}
		});

	}

	/**
	 * 中间搜索
	 */
	public TransportNetwork.OnBackDealUiListener mOnGetMsgRecordBack = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				if (mDatas != null) {
					mDataSet.clear();
					mDatas.clear();
					try {
						// Copied before the loop below rewrites names in messageSearchList, so
						// mDataSet keeps the plain names. If copying throws, mDataSet stays the
						// cleared list.
						mDataSet = copyBySerialize(mMessageRecord.messageSearchList);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					
					str = "<font color=\"#ed0012\">" + mSearchKey + "</font>";
					// Changes the records in messageSearchList in place, so mDatas and that list
					// share the same marked objects.
					for (MessageRecord m: mMessageRecord.messageSearchList ) {
						m.UserName = markKeyword(m.UserName, mSearchKey);
						m.NickName = markKeyword(m.NickName, mSearchKey);
						mDatas.add(m);
						}
					mAdapter.setDataSet(mDatas);
					mAdapter.notifyDataSetChanged();
					subviewcontrol();
				}
			} else {
				BaseFun.showPositiveDialog(MessageRecordSearchActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};


	private String markKeyword(String text, String key) {
		// Matches the key as typed, in lowercase and in uppercase, with each form quoted so regex
		// characters are taken literally. The key "Ab" matches "Ab", "ab" and "AB" but not "aB".
		Pattern p = Pattern.compile(Pattern.quote(key) + "|" + Pattern.quote(key.toLowerCase())
				+ "|" + Pattern.quote(key.toUpperCase()));
		// $0 is the whole match, so "xabx" with key "ab" becomes x<font
		// color="#ed0012">ab</font>x.
		return p.matcher(text).replaceAll("<font color=\"#ed0012\">$0</font>");
	}

	/**
	 * 组件控制
	 */
	private void subviewcontrol() {
		// With non-empty text the count line shows the size of mDatas and the editor text, and
		// first_line is visible only when at least one record was found.
		if (!"".equals(mEditor.getText().toString())) {
			if (mDatas.size() > 0) {
				first_line.setVisibility(View.VISIBLE);
			} else {
				first_line.setVisibility(View.INVISIBLE);
			}
			mResultcounttv.setVisibility(View.VISIBLE);
			mResultcounttv.setText("共搜到" + mDatas.size() + "个关于"
					+ "\"" + mEditor.getText().toString() + "\"的消息");
		} else {
			first_line.setVisibility(View.INVISIBLE);
			mResultcounttv.setText("");
			mResultcounttv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 返回按钮
	 * 
	 * @param v
	 */
	public void onSearchBackClick(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes, then still passes the event to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 序列化
	 */
	@SuppressWarnings("rawtypes")
	public List copyBySerialize(List src) throws IOException,
			ClassNotFoundException {
		// A write and read round trip through memory yields a deep copy of the list. Every element
		// must be Serializable, or writeObject throws NotSerializableException, which is an
		// IOException.
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(byteOut);
		out.writeObject(src); 
		ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
		ObjectInputStream in = new ObjectInputStream(byteIn);
		@SuppressWarnings("unchecked")
		List dest = (List) in.readObject();
		return dest;
	}
    /**
	 * 软键盘隐藏
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
		// Hides the keyboard only when the window's soft input mode is not state-hidden and some
		// view has focus to supply a window token.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {  
			if (this.getCurrentFocus() != null)  
			manager.hideSoftInputFromWindow(this.getCurrentFocus()  
			.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
		}  
	}
}
