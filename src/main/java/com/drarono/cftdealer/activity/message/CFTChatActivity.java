/*
 * Runs a one-to-one chat screen with the partner held in mFromPerson. It loads a page of stored
 * messages into a MessageListAdapter and sends text, hold-to-record voice clips, pictures and
 * items picked in other screens. Each send fills an Intent with msg_content, msg_id and msg_type
 * and passes it to sendMessage, taking the id from getAutoAddSendID. The bottom bar switches among
 * keyboard input, a hold-to-talk button, a paged emoji panel and a paged panel of extra actions.
 * Older and newer pages load on a background thread when the list stops at its top or bottom, and
 * results reach the main-thread handler, which rebinds the adapter. The list also reloads on each
 * cft.updatemessage broadcast received between onResume and onPause.
 */
package com.drarono.cftdealer.activity.message;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.PUResourceList;
import com.drarono.cftdealer.CftApplication;
import com.drarono.cftdealer.MainActivity;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.chat.QuickReplyActivity;
import com.drarono.cftdealer.activity.chat.WXFansActivity;
import com.drarono.cftdealer.activity.myshare.ShareCarModelListActivity;
import com.drarono.cftdealer.adapter.message.AddViewAdapter;
import com.drarono.cftdealer.adapter.message.ChatAddViewPagerAdapter;
import com.drarono.cftdealer.adapter.message.EmoViewPagerAdapter;
import com.drarono.cftdealer.adapter.message.EmoteAdapter;
import com.drarono.cftdealer.adapter.message.MessageListAdapter;
import com.drarono.cftdealer.pub.pubContans;
import com.drarono.manager.MessageManager;
import com.drarono.model.ChatAddItem;
import com.drarono.model.IMMessage;
import com.drarono.utils.AppLog;
import com.drarono.utils.BitmapCommon;
import com.drarono.utils.CommonUtils;
import com.drarono.utils.EmoticonsEditText;
import com.drarono.utils.FaceText;
import com.drarono.utils.FaceTextUtils;
import com.drarono.utils.L;
import com.drarono.utils.TimeUtil;
import com.drarono.utils.permissions.PermissionsActivity;
import com.drarono.xlistview.MsgListView;
import com.drarono.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for the bottom-bar buttons and the input field. mFromPerson, mUser,
 * context, sendMessage, getMessages, closeInput, showToast and mPermissionsChecker are inherited,
 * not declared here.
 */
@SuppressLint("InlinedApi")
public class CFTChatActivity extends AChatActivity implements View.OnClickListener {


    /**
     * The list view exposes mHeaderView and mFooterView, which this class hides after the first
     * bind and after each scroll load.
     */
    private MsgListView listView;
    /**
     * Set by onScroll on every scroll pass and read when scrolling goes idle; the handler clears
     * it after an older page is merged in.
     */
    private boolean isTop = false;
    /**
     * Starts true, so an idle event right after the first bind already asks for newer messages;
     * the handler clears it after a newer page is merged.
     */
    private boolean isBottom = true;
    /**
     * Used only for the first load in init; scroll loads page by send time instead of by index.
     */
    private int pageindex = 1;
    /**
     * Page size for the first load, for refreshMessage, for the broadcast reload and for both
     * scroll loads.
     */
    private static int pageSize = 20;
    /**
     * The list the scroll threads prepend to and append to, and that the handler passes to
     * adapter.setDataSet.
     */
    private List<IMMessage> mData;
    /**
     * Holds the last page fetched by a scroll thread, refreshMessage or the broadcast receiver.
     * Handler case 1 reads its size to place the list, so the top-load thread must fill it before
     * posting.
     */
    private List<IMMessage> additems;
    /**
     * The bottom load starts only when this thread is null or finished, and onDestroy interrupts
     * it.
     */
    private Thread mThread = null;  //listview上下滑动获取数据线程
    public static String tag = "ChatActivity";
    private Button userInfo;
    private String mOpenID;
    private String mUserID;
    /**
     * Holds the id most recently handed out by getAutoAddSendID.
     */
    private int mMsgSendID;
    /**
     * When the partner's status is 1, init hides the whole input row.
     */
    private int mChatstatus;
    private String mNick;
    private TextView tvChatTitle;
    private Button titleBack;


    String targetId = "";
    private LinearLayout layout_more;
    private LinearLayout layout_emo;
    private LinearLayout layout_addgroup;
    private LinearLayout layout_add;
    private LinearLayout layout_edit;
    private LinearLayout layout_group;
    private Button btn_chat_emo;
    private Button btn_chat_keyboard;
    private Button btn_chat_add;
    private Button btn_chat_voice;
    private Button btn_speak;

    private Button btn_chat_send;
    private TextView tv_picture;
    private TextView tv_shortcut;
    private TextView tv_tuwen;
    private TextView tv_activity;
    private TextView tv_card;
    private TextView tv_transfer;
    private TextView tv_package;

    // 滑动界面
    private ViewPager pager_emo;
    private ViewPager pager_add;
    private ViewGroup pager_group;
    private ViewGroup add_group;


    private ImageView groupview;
    /**
     * Always five emoji-page dots, no matter how many pages the emoji pager holds; the page
     * listener highlights the dot whose index equals the selected page.
     */
    private ImageView[] groupviews = new ImageView[5];// 小圆点的数组
    /**
     * Two dots for the action pager, which must never have more pages than this array has entries.
     */
    private ImageView[] addgroupviews = new ImageView[2];// 小圆点的数组
    private TextView tv_camera;

    /**
     * Set just before the camera is launched and read when request 1 returns, so it must not
     * change between the two.
     */
    private String localCameraPath = "";

    private static final String LOG_TAG = "AudioRecordTest";
    /**
     * Milliseconds between amplitude reads while recording.
     */
    private static final int POLL_INTERVAL = 300;
    /**
     * Main-thread handler that runs the amplitude poll. It is separate from handler, which
     * receives the results of the scroll loads.
     */
    private Handler mHandler = new Handler();
    private MessageListAdapter adapter = null;
    private EmoticonsEditText messageInput = null;
    private Button messageSendBtn = null;
    private Button mBtnVoice;

    /**
     * Path of the current or latest recording; startVoice sets it, and the release branch sends
     * it.
     */
    private String mFileName = null;
    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    TextView tv_voice_tips;
    ImageView iv_record;
    RelativeLayout layout_record;
    /**
     * Reset on each press and set when the finger slides far enough up; on release it decides
     * between discarding and sending.
     */
    boolean isCancle = false;
    private ImageView iv_status;
    /**
     * One Toast kept and reused by ShowToast, so repeated calls replace the text instead of
     * stacking toasts.
     */
    Toast mToast;
    private static int MsgPagerNum;

    List<FaceText> emos;
    List<ChatAddItem> addView;
    public CftApplication cftApp;

    public static Message message = null;

    /**
     * MediaRecorder.getMaxAmplitude returns the peak since the last call, so each run sees the
     * loudest sample of the past 300 ms. Dividing by 2700 gives the level for updateDisplay: a
     * peak of 8100 gives 3.0 and the second image, and the 16-bit maximum 32767 gives about 12.1,
     * which is level 12. The task reposts itself only while mRecorder is set.
     */
    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            if (mRecorder != null) {
                double amp = mRecorder.getMaxAmplitude() / 2700.0;
                updateDisplay(amp);
                mHandler.postDelayed(mPollTask, POLL_INTERVAL);
            }
        }
    };

    private Runnable mSleepTask = new Runnable() {
        public void run() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        initView();
        init();
    }


    /**
     * initBottomView runs first because initVoiceView attaches its touch listener to btn_speak,
     * which initBottomView looks up.
     */
    private void initView() {
        initBottomView();
        initVoiceView();
        cftApp = CftApplication.getInstance();
    }

    /**
     * Wires hold-to-talk: pressing btn_speak starts a recording and the level poll, sliding up
     * marks it cancelled, and releasing either discards it or sends the file as an "S" message.
     */
    private void initVoiceView() {
        layout_record = (RelativeLayout) findViewById(R.id.layout_record);
        tv_voice_tips = (TextView) findViewById(R.id.tv_voice_tips);
        iv_record = (ImageView) findViewById(R.id.iv_record);
        btn_speak.setOnTouchListener(new View.OnTouchListener() {
            // These fields belong to the listener object, so beforeTime survives from the press to
            // the release. The same Intent is reused for every recording, and its extras are
            // overwritten each time.
            Intent msgData = new Intent();
            int timeDistance;
            long afterTime;
            long beforeTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String dir = null;
                // y1 is a local and starts at 0 on every event, so the move test compares 0 with
                // the current y. The result is true only when the finger is more than 150 px above
                // the button's top edge, since getY is relative to the view; a move to y = -200
                // gives 200 > 150 and cancels.
                float y1 = 0;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isCancle = false;
                        y1 = event.getY();

                        try {
                            v.setPressed(true);
                            layout_record.setVisibility(View.VISIBLE);
                            tv_voice_tips.setText("手指上滑,取消发送");
                        } catch (Exception e) {
                        }
                        // The recording starts before the first poll is scheduled, and beforeTime
                        // is taken after startVoice returns, so the measured length leaves out the
                        // recorder setup time.
                        startVoice();
                        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
                        beforeTime = System.currentTimeMillis();
                        L.d("hxh voice", "返回beforeTime的语音长度：" + beforeTime);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float y2 = event.getY();
                        if (y1 - y2 > 150) {
                            tv_voice_tips.setText("松开手指，取消发送");
                            isCancle = true;
                        }

                        break;

                    case MotionEvent.ACTION_UP:
                        afterTime = System.currentTimeMillis();
                        L.d("hxh voice", "返回afterTime的语音长度：" + afterTime);
                        // A cancelled press hides the overlay and stops the recorder without
                        // sending; the file already written stays on storage.
                        if (isCancle) {

                            layout_record.setVisibility(View.INVISIBLE);
                            stopVoice();
                            break;

                        } else {

                            v.setPressed(false);

                            // Anything held under one second is dropped with a toast; for example,
                            // 800 ms between press and release sends nothing and takes no id.
                            if ((afterTime - beforeTime) < 1000) {

                                layout_record.setVisibility(View.INVISIBLE);
                                stopVoice();
                                Toast.makeText(getApplicationContext(), "录音时间太短！", Toast.LENGTH_SHORT).show();

                                break;
                            } else {

                                // Both pending tasks are removed before the recorder stops, so no
                                // level update runs against a recorder being released.
                                timeDistance = (int) (afterTime - beforeTime);
                                layout_record.setVisibility(View.INVISIBLE);
                                mHandler.removeCallbacks(mSleepTask);
                                mHandler.removeCallbacks(mPollTask);
                                stopVoice();

                                String voiceStr = "<voice_YY>" + CommonUtils.GetImageStr(mFileName) + "@" + dir + "<voice_YY>";

                                if ("".equals(mFileName)) {
                                    Toast.makeText(CFTChatActivity.this, "不能为空", 0).show();
                                } else {
                                    try {


                                        if ((afterTime - beforeTime) < 1000) {

                                            Toast.makeText(getApplicationContext(), "录音时间太短！", Toast.LENGTH_SHORT).show();
                                            //删除录音文件
                                            File file = new File(mFileName);
                                            file.delete();
                                        } else {

                                            // The content is the file path, an ampersand, and the
                                            // whole seconds from integer division: a hold of 3450
                                            // ms gives "…amr&3".
                                            msgData.putExtra("msg_content", mFileName + "&" + (afterTime - beforeTime) / 1000);
                                            msgData.putExtra("msg_id", getAutoAddSendID());
                                            msgData.putExtra("msg_type", "S");
                                            sendMessage(msgData);
                                        }
                                    } catch (Exception e) {

                                        // If anything in the send throws, only a toast is shown;
                                        // an id may already have been taken from the counter.
                                        showToast("信息发送失败");
                                    }
                                    closeInput();

                                }

                            }
                        }
                        // Puts the level image back to the quietest icon for the next press,
                        // unless a cancel or too-short release has already left the switch.
                        iv_record.setImageResource(R.drawable.chat_icon_voice1);
                        break;
                }
                // Returning false lets the Button run its own touch handling. Because it is
                // clickable, it keeps receiving the move and release events that drive this
                // listener.
                return false;
            }
        });


    }

    /**
     * Leaves the screen at once when there is no chat partner, because every later step reads
     * mFromPerson. Otherwise it fills the title, binds the first page of messages and wires the
     * list and send button.
     */
    private void init() {
        if (mFromPerson == null) {
            this.finish();
            return;
        }
        titleBack = (Button) findViewById(R.id.title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CFTChatActivity.this.finish();
            }
        });
        tvChatTitle = (TextView) findViewById(R.id.to_chat_name);
        mNick = mFromPerson.getNick();
        tvChatTitle.setText(mNick);
        mChatstatus = mFromPerson.getStatus();
        // Status 1 hides the input row, which leaves only the message list.
        if (mChatstatus == 1) {
            layout_edit.setVisibility(View.GONE);
        }
        mOpenID = mFromPerson.getOpenid();
        mUserID = mFromPerson.getUser_id();
        userInfo = (Button) findViewById(R.id.user_info);
        userInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the partner's profile screen, passing the user id as dealer_id and the
                // open id as wx_userid.
                Intent intent = new Intent();
                intent.putExtra("dealer_id", mFromPerson.getUser_id());
                intent.putExtra("wx_userid", mFromPerson.getOpenid());
                intent.setClass(CFTChatActivity.this, WXFansActivity.class);
                CFTChatActivity.this.startActivity(intent);
            }
        });
        listView = (MsgListView) findViewById(R.id.chat_list);
        listView.setOnScrollListener(onListViewScrolled);
        listView.setCacheColorHint(0);
        // The footer is hidden from the start; newer messages load by scroll state, not through a
        // visible footer.
        listView.mFooterView.setVisibility(View.GONE);
        // 加载消息数据
        mData = getMessages(pageindex, pageSize);
        adapter = new MessageListAdapter(this, mData, mUser.HeadPic, mFromPerson.getPicUrl(), mFromPerson.getNick(),
                listView);
        listView.setAdapter(adapter);
        adapter.refreshList(mData);
        // Any touch on the list hides the keyboard and the extra panel. Returning false leaves
        // scrolling and item touches working.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInputView();
                layout_more.setVisibility(View.GONE);
                return false;
            }
        });
        messageInput = (EmoticonsEditText) findViewById(R.id.edit_user_comment);
        messageSendBtn = (Button) findViewById(R.id.btn_chat_send);
        // Uses the same view id as btn_chat_send, and since init runs after initView, this
        // listener replaces the activity listener set in initBottomView.
        messageSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = messageInput.getText().toString();
                Intent msgData = new Intent();
                // Empty input only shows a toast: nothing is sent and no id is taken.
                if ("".equals(message)) {
                    Toast.makeText(CFTChatActivity.this, "不能为空", 0).show();
                } else {
                    try {
                        msgData.putExtra("msg_content", message);
                        msgData.putExtra("msg_id", getAutoAddSendID());
                        msgData.putExtra("msg_type", "T");
                        sendMessage(msgData);
                        messageInput.setText("");
                    } catch (Exception e) {
                        showToast("信息发送失败");
                        messageInput.setText(message);
                    }
                    closeInput();

                }
            }
        });
    }

    /**
     * Looks up the bottom-bar views and builds both pagers before btn_speak and the input field
     * are wired. The text watcher keeps the send button and the add button mutually exclusive.
     */
    private void initBottomView() {
        btn_chat_add = (Button) findViewById(R.id.btn_chat_add);
        btn_chat_emo = (Button) findViewById(R.id.btn_chat_emo);

        btn_chat_add.setOnClickListener(this);
        btn_chat_emo.setOnClickListener(this);

        // 切换键盘
        btn_chat_keyboard = (Button) findViewById(R.id.btn_chat_keyboard);

        // 切换语音
        btn_chat_voice = (Button) findViewById(R.id.btn_chat_voice);

        btn_chat_voice.setOnClickListener(this);
        btn_chat_keyboard.setOnClickListener(this);

        btn_chat_send = (Button) findViewById(R.id.btn_chat_send);
        btn_chat_send.setOnClickListener(this);

        layout_more = (LinearLayout) findViewById(R.id.layout_more);
        layout_emo = (LinearLayout) findViewById(R.id.layout_emo);
        layout_group = (LinearLayout) findViewById(R.id.layout_group);
        layout_add = (LinearLayout) findViewById(R.id.layout_add);
        layout_addgroup = (LinearLayout) findViewById(R.id.layout_addgroup);
        layout_edit = (LinearLayout) findViewById(R.id.layout_edit);
        // Both pagers are built here once; their panels are only shown or hidden later by onClick
        // and showEditState.
        initAddView();
        initEmoView();
        btn_speak = (Button) findViewById(R.id.btn_speak);
        messageInput = (EmoticonsEditText) findViewById(R.id.edit_user_comment);
        messageInput.setOnClickListener(this);
        messageInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With any text, send replaces the add button, so a tap on the right-hand slot
                // sends instead of opening the action panel.
                if (!TextUtils.isEmpty(s)) {
                    btn_chat_send.setVisibility(View.VISIBLE);
                    btn_chat_keyboard.setVisibility(View.GONE);
                    btn_chat_add.setVisibility(View.GONE);
                } else {
                    btn_chat_voice.setVisibility(View.VISIBLE);
                    btn_chat_send.setVisibility(View.GONE);
                    btn_chat_keyboard.setVisibility(View.GONE);
                    btn_chat_add.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * The stored counter uses 0 to mean unset. On first use pubContans.msgStartID is returned and
     * pubContans.msgStartID + 1 is stored; after that, the stored value is returned and value
     * + 1 is written back. For example, a stored 105 returns 105 and leaves 106. commit() writes
     * synchronously, so the next call on this thread reads the new value.
     */
    private int getAutoAddSendID() {
        SharedPreferences pref = this.getSharedPreferences(pubContans.PREF_NAME, 0);
        mMsgSendID = pref.getInt("msgID", 0);
        if (mMsgSendID == 0) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("msgID", pubContans.msgStartID + 1);
            editor.commit();
            mMsgSendID = pubContans.msgStartID;
        } else {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("msgID", mMsgSendID + 1);
            editor.commit();

        }
        return mMsgSendID;
    }

    /**
     * Names the file after the current time in milliseconds, so each press writes a new .amr file
     * in a fixed record folder on external storage. The timestamp is also returned.
     */
    private String startVoice() {
        // 确定文件名
        String dir = String.valueOf(System.currentTimeMillis());
        mFileName = "/sdcard/MyVoiceForder/Record/"+dir+".amr";

        String state = Environment.getExternalStorageState();
        // An unmounted card is only logged; the recorder setup below still runs and fails later if
        // the path cannot be written.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {

            Log.i(LOG_TAG, "SD Card is not mounted," + "It is  " + state + ".");
        }
        File directory = new File(mFileName).getParentFile();
        // Creates the record folder when missing. If mkdirs fails, a log line is the only effect.
        if (!directory.exists() && !directory.mkdirs()) {
            Log.i(LOG_TAG, "Path to file could not be created");
        }

        // MediaRecorder needs this order: audio source before output format, output format before
        // the encoder and output file, and all of them before prepare and start.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // A failed prepare or start only logs. mRecorder stays set, so the poll keeps running
        // until stopVoice releases and clears it.
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, "start() failed");
            e.printStackTrace();
        }
        return dir;
    }

    /**
     * stop() throws IllegalStateException when the recorder never started, and a RuntimeException
     * when it is stopped too soon after starting; both are logged.
     * release and nulling still run, and nulling also ends the level polling.
     */
    private void stopVoice() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "stop() failed");
                e.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Maps the level from mPollTask to six images in bands of three: 0–2 gives the first, 3–5 the
     * second, and so on up to 12–14 for the fifth. The double is truncated first, so 5.9 counts as
     * 5.
     */
    private void updateDisplay(double signalEMA) {
        switch ((int) signalEMA) {
            case 0:
            case 1:
            case 2:
                iv_record.setImageResource(R.drawable.chat_icon_voice1);
                break;
            case 3:
            case 4:
            case 5:
                iv_record.setImageResource(R.drawable.chat_icon_voice2);
                break;
            case 6:
            case 7:
            case 8:
                iv_record.setImageResource(R.drawable.chat_icon_voice3);
                break;
            case 9:
            case 10:
            case 11:
                iv_record.setImageResource(R.drawable.chat_icon_voice4);
                break;
            case 12:
            case 13:
            case 14:
                iv_record.setImageResource(R.drawable.chat_icon_voice5);
                break;
            // Levels of 15 and above, and any negative value, fall here.
            default:
                iv_record.setImageResource(R.drawable.chat_icon_voice6);
                break;
        }
    }

    /**
     * Builds the emoji pager: five indicator dots, then one grid page per 21 faces from
     * FaceTextUtils.faceTexts.
     */
    private void initEmoView() {
        pager_emo = (ViewPager) findViewById(R.id.pager_emo);
        pager_group = (ViewGroup) findViewById(R.id.pager_group);
        for (int i = 0; i < 5; i++) {
            groupview = new ImageView(this);
            // Sizes and padding are raw pixels, so the dots look smaller on denser screens.
            groupview.setLayoutParams(new ViewGroup.LayoutParams(24, 16));
            groupview.setPadding(24, 0, 16, 0);
            if (i == 0) {
                groupview.setBackgroundResource(R.drawable.indicator_selected);
            } else {
                groupview.setBackgroundResource(R.drawable.indicator_unselected);
            }
            groupviews[i] = groupview;
            pager_group.addView(groupviews[i]);
        }
        // Highlights the dot that matches the new page and dims the rest; a page index of 5 or
        // above highlights nothing.
        pager_emo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                for (int i = 0; i < groupviews.length; i++) {
                    if (i == arg0) {
                        groupviews[i].setBackgroundResource(R.drawable.indicator_selected);
                    } else {
                        groupviews[i].setBackgroundResource(R.drawable.indicator_unselected);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        emos = FaceTextUtils.faceTexts;
        // Rounds up so a partly filled last page still gets a grid: 45 faces give 3 pages holding
        // 21, 21 and 3.
        int count = (int) Math.ceil(emos.size() / 21.0);
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < count; i++) {
            views.add(getGridView(i));
        }
        EmoViewPagerAdapter emoViewPagerAdapter = new EmoViewPagerAdapter(views);
        pager_emo.setAdapter(emoViewPagerAdapter);
    }


    /**
     * Builds the action pager: two indicator dots, then one grid page per eight actions from
     * getAddView.
     */
    private void initAddView() {
        pager_add = (ViewPager) findViewById(R.id.pager_add);
        add_group = (ViewGroup) findViewById(R.id.add_group);
        for (int i = 0; i < 2; i++) {
            groupview = new ImageView(this);
            groupview.setLayoutParams(new ViewGroup.LayoutParams(24, 16));
            groupview.setPadding(24, 0, 16, 0);
            if (i == 0) {
                groupview.setBackgroundResource(R.drawable.indicator_selected);
            } else {
                groupview.setBackgroundResource(R.drawable.indicator_unselected);
            }
            addgroupviews[i] = groupview;
            add_group.addView(addgroupviews[i]);
        }
        pager_add.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                for (int i = 0; i < addgroupviews.length; i++) {
                    if (i == arg0) {
                        addgroupviews[i].setBackgroundResource(R.drawable.indicator_selected);
                    } else {
                        addgroupviews[i].setBackgroundResource(R.drawable.indicator_unselected);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        addView = getAddView();
        // 8 actions per page, rounded up: ten entries give 2 pages, 8 and 2. This must stay at or
        // below the two indicator dots created above.
        int count = (int) Math.ceil(addView.size() / 8.0);
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < count; i++) {
            views.add(getAddGridView(i));
        }
        ChatAddViewPagerAdapter addViewPagerAdapter = new ChatAddViewPagerAdapter(views);
        pager_add.setAdapter(addViewPagerAdapter);
    }
    /**
     * Builds a new list of ten actions, with new Drawables, on every call. The third argument is
     * the id the grid click switches on. The list order differs from the id order: transfer, id
     * 10, is added seventh, so page one shows ids 1–6, 10 and 7, and page two shows 8 and 9.
     */
    private List<ChatAddItem> getAddView() {
        List<ChatAddItem> addViewList = new ArrayList<ChatAddItem>();

        Drawable topDrawable1 = getResources().getDrawable(R.drawable.btn_chat_add_picture_selector);

        ChatAddItem view1 = new ChatAddItem("图片", topDrawable1, 1);

        Drawable topDrawable2 = getResources().getDrawable(R.drawable.btn_chat_add_quick_selector);
        ChatAddItem view2 = new ChatAddItem("快捷回复", topDrawable2, 2);

        Drawable topDrawable3 = getResources().getDrawable(R.drawable.btn_chat_add_tuwen_selector);
        ChatAddItem view3 = new ChatAddItem("图文", topDrawable3, 3);

        Drawable topDrawable4 = getResources().getDrawable(R.drawable.btn_chat_add_activity_selector);
        ChatAddItem view4 = new ChatAddItem("活动", topDrawable4, 4);

        Drawable topDrawable5 = getResources().getDrawable(R.drawable.btn_chat_add_package_selector);
        ChatAddItem view5 = new ChatAddItem("套餐", topDrawable5, 5);

        Drawable topDrawable6 = getResources().getDrawable(R.drawable.btn_chat_add_taobao_selector);
        ChatAddItem view6 = new ChatAddItem("套包", topDrawable6, 6);

        Drawable topDrawable7 = getResources().getDrawable(R.drawable.btn_chat_add_card_selector);
        ChatAddItem view7 = new ChatAddItem("卡券", topDrawable7, 7);

        Drawable topDrawable8 = getResources().getDrawable(R.drawable.btn_chat_add_newcar_selector);
        ChatAddItem view8 = new ChatAddItem("新车", topDrawable8, 8);

        Drawable topDrawable9 = getResources().getDrawable(R.drawable.btn_chat_add_camera_selector);
        ChatAddItem view9 = new ChatAddItem("拍照", topDrawable9, 9);

        Drawable topDrawable10 = getResources().getDrawable(R.drawable.btn_chat_add_transfer_selector);
        ChatAddItem view10 = new ChatAddItem("转接", topDrawable10, 10);


        addViewList.add(view1);
        addViewList.add(view2);
        addViewList.add(view3);
        addViewList.add(view4);
        addViewList.add(view5);
        addViewList.add(view6);
        addViewList.add(view10);
        addViewList.add(view7);
        addViewList.add(view8);
        addViewList.add(view9);
        return addViewList;
    }

    /**
     * Makes the grid for action page i from a slice of a new getAddView list. Clicks dispatch on
     * the id stored in the cell, not on its position.
     */
    private View getAddGridView(int i) {
        View view = View.inflate(this, R.layout.include_add_gridview, null);
        GridView gridview = (GridView) view.findViewById(R.id.add_gridview);
        List<ChatAddItem> list = new ArrayList<ChatAddItem>();
        int count = (int) Math.ceil(getAddView().size() / 8.0);
        // Every page but the last takes a full slice of eight; the last takes the remainder, so
        // with ten actions page 0 gets indices 0–7 and page 1 gets 8–9.
        if (i != (count - 1)) {
            list.addAll(getAddView().subList(i * 8, (i + 1) * 8));
        } else {
            list.addAll(getAddView().subList(i * 8, getAddView().size()));
        }
        final AddViewAdapter gridAdapter = new AddViewAdapter(this, list);
        gridview.setAdapter(gridAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int Position, long arg3) {
                // Reads the integer tag stored under the R.drawable.icon key on the clicked cell.
                // The cases use the same numbers as the ids given in getAddView, and any other
                // value is ignored.
                switch ((int) view.getTag(R.drawable.icon)) {
                    case 1:
                        //点击了图片
                        selectImageFromLocal();
                        break;
                    case 2:
                        //快捷回复
                        OnClickStartQuickReply();
                        break;
                    case 3:
                        //图文
                        OnClickTuwen();
                        break;
                    case 4:
                        //活动
                        OnClickSendActivity();
                        break;
                    case 5:
                        //套餐
                        onClickTaoCan();
                        break;
                    case 6:
                        //套包
                        onClickTaoBao();
                        break;
                    case 7:
                        //卡券
                        OnClickCard();
                        break;
                    case 8:
                        //新车
                        OnClickNewCar();
                        break;
                    case 9:
                        //拍照
                        selectImageFromCamera();
                        break;
                    case 10:
                        //转接
                        OnClickTransfer();
                        break;
                    default:
                        break;
                }

            }
        });
        return view;
    }

    /**
     * Makes the grid for emoji page i from a slice of 21 faces. Tapping a face inserts its text
     * code at the cursor, and tapping the 21st cell deletes instead.
     */
    private View getGridView(final int i) {
        View view = View.inflate(this, R.layout.include_emo_gridview, null);
        GridView gridview = (GridView) view.findViewById(R.id.gridview);
        List<FaceText> list = new ArrayList<FaceText>();
        int count = (int) Math.ceil(emos.size() / 21.0);
        // Full pages take 21 faces; the last page takes what is left, so it can be shorter.
        if (i != (count - 1)) {
            list.addAll(emos.subList(i * 21, (i + 1) * 21));
        } else {
            list.addAll(emos.subList(i * 21, emos.size()));
        }
        final EmoteAdapter gridAdapter = new EmoteAdapter(this, list);
        gridview.setAdapter(gridAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                FaceText name = (FaceText) gridAdapter.getItem(position);
                String key = name.text.toString();
                L.d("hxh", "key  " + key + "  position " + position);
                try {
                    if (messageInput != null && !TextUtils.isEmpty(key)) {
                        int start = messageInput.getSelectionStart();
                        // Position 20 is the last cell of a full page and acts as backspace. A DEL
                        // key-down is dispatched through the activity to the focused view. A short
                        // last page has no position 20, so it has no delete cell.
                        if (position == 20) {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        } else {

                            // The face code goes in at the cursor. The whole text is then
                            // converted again so every code renders as an image, and setText
                            // replaces the content, which moves the cursor; the selection step
                            // below puts it back.
                            CharSequence content = messageInput.getText().insert(start, key);
                            content = FaceTextUtils.convertNormalStringToSpannableString(CFTChatActivity.this, content.toString(), cftApp);
                            messageInput.setText(content, TextView.BufferType.SPANNABLE);
                            L.d("hxh", "content  " + content);
                        }
                        CharSequence info = messageInput.getText();
                        if (info instanceof Spannable) {
                            Spannable spanText = (Spannable) info;
                            // Puts the cursor just after the inserted code: a cursor at 3 and a
                            // six-character code leave it at 9.
                            Selection.setSelection(spanText, key.length() + start);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        return view;
    }


    @Override
    protected void receiveNewMessage(IMMessage message) {
    }

    @Override
    protected void refreshMessage(List<IMMessage> mData_refresh) {
        if (adapter != null) {
            adapter.refreshList(mData_refresh);
        }
    }

    @Override
    protected void refreshMessage() {
        additems = MessageManager.getInstance(context).getMessageListByFrom(mFromPerson.getUser_id(),
                mFromPerson.getOpenid(), 1, pageSize);
        if (adapter != null) {
            adapter.refreshList(additems);
            AppLog.d("hxh", "refreshList   +++  2");
        }
    }

    @Override
    protected void onResume() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("cft.updatemessage");
        Utils.registerInnerReceiver(this, receiver, filter);
        super.onResume();
        layout_add.setVisibility(View.GONE);
        layout_addgroup.setVisibility(View.GONE);
        layout_emo.setVisibility(View.GONE);
        layout_group.setVisibility(View.GONE);
        layout_more.setVisibility(View.GONE);
        AppLog.d("hxh", "refreshList   +++  3  size" + mData.size());
        AppLog.e("cxd CC", "onresume");

    }

    @Override
    protected void onPause() {
        // Moves focus to the input row before leaving, and drops the receiver so updates stop
        // while the screen is in the background.
        super.onPause();
        layout_edit.requestFocus();
        unregisterReceiver(receiver);
        AppLog.e("cxd CC", "onPAUSE");
    }

    /**
     * Answers only the cft.updatemessage action. It reloads the newest page and hands it to the
     * adapter on the main thread, in the same way as refreshMessage().
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cft.updatemessage".equals(action)) {
                additems = MessageManager.getInstance(context).getMessageListByFrom(mFromPerson.getUser_id(),
                        mFromPerson.getOpenid(), 1, pageSize);
                adapter.refreshList(additems);
                AppLog.d("hxh", "refreshList   +++  4");
                AppLog.d("cxd " + MainActivity.viewindex, "====CC===读取数据库更新界面===========");
            }
        }
    };

    /**
     * Loads more history only when scrolling stops: at the top it fetches the page before the
     * first message, and at the bottom the page after the last one. Both fetches run on a new
     * thread and report back through handler.
     */
    private AbsListView.OnScrollListener onListViewScrolled = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Unlike the bottom branch, this one does not wait for a running load, so two idle
            // events at the top can start two threads.
            if (isTop) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mThread = new Thread() {
                        public void run() {
                            if (additems != null) {
                                additems.clear();
                            }
                            // With no messages shown, server time is the reference point, so the
                            // fetch returns the newest page before now; otherwise it uses the
                            // first message's send time.
                            String sendTime = TimeUtil.getServerTime();
                            if (mData != null && mData.size() > 0) {
                                sendTime = mData.get(0).getSendtime();
                            }

                            additems = MessageManager.getInstance(CFTChatActivity.this)
                                    .getMessageListByFromtimenodeBefore(mFromPerson.getUser_id(),
                                            mFromPerson.getOpenid(), sendTime, pageSize);
                            if (additems != null && additems.size() > 0) {
                                // Sorted by IMMessage's natural order before the merge, so the
                                // prepended block keeps the order the adapter expects.
                                Collections.sort(additems);
                            }
                            // Prepends the fetched page; for example, 20 older messages push every
                            // earlier entry down by 20.
                            mData.addAll(0, additems);
                            Message message = new Message();
                            message.what = 1;
                            // Copying the field to a local means an onDestroy that sets handler to
                            // null between the check and the call cannot cause a null dereference;
                            // after destroy the message is simply dropped.
                            Handler h = handler;
                            if (h != null) {
                                h.sendMessage(message);
                            }
                        }
                    };
                    mThread.start();
                }
            }
            // Starts only when no load thread is alive, so repeated idle events at the bottom do
            // not stack fetches.
            if (isBottom) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (mThread == null || !mThread.isAlive()) {
                        mThread = new Thread() {
                            public void run() {
                                if (additems != null) {
                                    additems.clear();
                                }
                                // An empty list has no last send time to page from, so nothing is
                                // fetched and no message is posted.
                                if (mData == null || mData.size() == 0) {
                                    return;
                                } else {
                                    int index = mData.size() - 1;
                                    additems = MessageManager.getInstance(CFTChatActivity.this)
                                            .getMessageListByFromtimenodeAfter(mFromPerson.getUser_id(),
                                                    mFromPerson.getOpenid(), mData.get(index).getSendtime(), pageSize);
                                    AppLog.d("cxd sendtime", "" + mData.get(index).getSendtime());
                                    // The current last entry is removed before the fetched page is
                                    // appended, so an empty result leaves the list one shorter.
                                    mData.remove(mData.size() - 1);
                                    mData.addAll(mData.size(), additems);
                                    Message message = new Message();
                                    message.what = 2;
                                    Handler h = handler;
                                    if (h != null) {
                                        h.sendMessage(message);
                                    }
                                }
                            }
                        };
                        mThread.start();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (firstVisibleItem == 0) {
                isTop = true;

            } else {
                isTop = false;
            }
            if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                isBottom = true;
            } else {
                isBottom = false;
            }
        }

    };
    /**
     * Runs on the main thread and applies a finished scroll load: what 1 after an older page, what
     * 2 after a newer page.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    listView.mHeaderView.setVisibility(View.GONE);
                    isTop = false;
                    adapter.setDataSet(mData);
                    // Selecting the index equal to the number of prepended rows keeps the row that
                    // was first on top: after 20 older messages arrive, the list shows position
                    // 20.
                    listView.setSelection(additems.size());
                    break;
                case 2:
                    listView.mFooterView.setVisibility(View.GONE);
                    isBottom = false;
                    // Rebinds without moving the selection, so the user stays where they were as
                    // new rows appear below.
                    adapter.setDataSet(mData);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Deletes depth first. A directory's contents go before the directory itself because
     * File.delete fails on a directory that is not empty. A path that does not exist is left
     * alone.
     */
    public static void deleteFile(File file) {

        if (file.exists()) { //判断文件是否存在
            if (file.isFile()) { //判断是否是文件
                file.delete(); //删除文件
            } else if (file.isDirectory()) { //否则如果它是一个目录
                File[] files = file.listFiles(); //声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) { //遍历目录下所有的文件
                    deleteFile(files[i]); //把每个文件 用这个方法进行迭代
                }
            }
            file.delete(); //删除文件夹
        }

    }

    @Override
    public void onClick(View v) {
        Intent msgData = new Intent();
        switch (v.getId()) {

            case R.id.tv_picture:
                selectImageFromLocal();
                break;
            case R.id.tv_shortcut:
                OnClickStartQuickReply();
                break;
            case R.id.tv_tuwen:
                OnClickTuwen();
                break;
            case R.id.tv_activity:
                OnClickSendActivity();
                break;
            case R.id.tv_package:
                onClickTaoCan();
                break;
            case R.id.tv_transfer:
                OnClickTransfer();
                break;
            case R.id.tv_card:
                OnClickCard();
                break;
            case R.id.tv_camera:
                selectImageFromCamera();
                break;
            case R.id.btn_chat_voice:
                // Hold-to-talk needs both storage and microphone permission. Without them the
                // permission screen opens with request code 0, and since onActivityResult has no
                // branch for 0, the user must tap the voice button again afterward.
                if (mPermissionsChecker.lacksPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO)) {
                    PermissionsActivity.startActivityForResult(CFTChatActivity.this, 0,
                            Manifest.permission
                                    .WRITE_EXTERNAL_STORAGE,
                            Manifest
                                    .permission.RECORD_AUDIO);
                } else {
                    // Switches to voice mode: the text field, emoji button and panel are hidden,
                    // and the speak and keyboard buttons shown; the add/send slot still follows
                    // whether the hidden field holds text.
                    messageInput.setVisibility(View.GONE);
                    layout_more.setVisibility(View.GONE);
                    btn_chat_voice.setVisibility(View.GONE);
                    btn_chat_emo.setVisibility(View.GONE);
                    btn_chat_keyboard.setVisibility(View.VISIBLE);
                    btn_speak.setVisibility(View.VISIBLE);
                    String msg = messageInput.getText().toString();
                    if ("".equals(msg)) {
                        btn_chat_add.setVisibility(View.VISIBLE);
                        btn_chat_send.setVisibility(View.GONE);
                    } else {
                        btn_chat_add.setVisibility(View.GONE);
                        btn_chat_send.setVisibility(View.VISIBLE);
                    }

                    // 点击语音的时候隐藏键盘
                    hideSoftInputView();
                }

                break;
            case R.id.btn_chat_keyboard:
                // Returns to text mode with the keyboard and restores the add/send slot from the
                // field's content.
                showEditState(false);
                if (messageInput.getText().toString() == null || messageInput.getText().toString().equals("")) {
                    btn_chat_send.setVisibility(View.GONE);
                    btn_chat_add.setVisibility(View.VISIBLE);
                } else {
                    btn_chat_send.setVisibility(View.VISIBLE);
                    btn_chat_add.setVisibility(View.GONE);
                }
                showSoftInputView();
                break;
            case R.id.edit_user_comment:
                // Tapping the field while a panel is open closes both panels and brings up the
                // keyboard.
                if (layout_more.getVisibility() == View.VISIBLE) {
                    layout_add.setVisibility(View.GONE);
                    layout_addgroup.setVisibility(View.GONE);
                    layout_emo.setVisibility(View.GONE);
                    layout_group.setVisibility(View.GONE);
                    layout_more.setVisibility(View.GONE);
                    showEditState(false);
                }
                break;
            case R.id.btn_chat_emo:
                // Three states: with no panel open it opens emoji; with the action panel open it
                // switches to emoji; with emoji already open it closes the panel.
                if (layout_more.getVisibility() == View.GONE) {
                    showEditState(true);
                } else {
                    if (layout_add.getVisibility() == View.VISIBLE) {
                        layout_add.setVisibility(View.GONE);
                        layout_addgroup.setVisibility(View.GONE);
                        layout_emo.setVisibility(View.VISIBLE);
                        layout_group.setVisibility(View.VISIBLE);
                    } else {
                        layout_more.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.btn_chat_add:
                // Mirrors the emoji button: opens the action panel, switches from emoji to
                // actions, or closes the panel when actions are already showing.
                if (layout_more.getVisibility() == View.GONE) {
                    layout_more.setVisibility(View.VISIBLE);
                    layout_add.setVisibility(View.VISIBLE);
                    layout_addgroup.setVisibility(View.VISIBLE);
                    layout_emo.setVisibility(View.GONE);
                    layout_group.setVisibility(View.GONE);
                    hideSoftInputView();
                } else {
                    if (layout_emo.getVisibility() == View.VISIBLE) {
                        layout_emo.setVisibility(View.GONE);
                        layout_group.setVisibility(View.GONE);
                        layout_add.setVisibility(View.VISIBLE);
                        layout_addgroup.setVisibility(View.VISIBLE);
                    } else {
                        layout_more.setVisibility(View.GONE);
                    }
                }
                // After any toggle the bar is put back into text mode, so opening actions from
                // voice mode brings the text field back.
                messageInput.setVisibility(View.VISIBLE);
                btn_chat_keyboard.setVisibility(View.GONE);
                btn_chat_voice.setVisibility(View.VISIBLE);
                btn_chat_emo.setVisibility(View.VISIBLE);
                btn_speak.setVisibility(View.GONE);
                messageInput.requestFocus();
                break;
            case R.id.btn_chat_send:
                // 最后,获取文本进行发送
                String message = messageInput.getText().toString();

                // Same checks and failure handling as the send listener in init.
                if ("".equals(message)) {
                    Toast.makeText(this, "不能为空", 0).show();
                } else {
                    try {
                        msgData.putExtra("msg_content", message);
                        msgData.putExtra("msg_id", getAutoAddSendID());
                        msgData.putExtra("msg_type", "T");
                        sendMessage(msgData);
                        messageInput.setText("");
                    } catch (Exception e) {
                        showToast("信息发送失败");
                        messageInput.setText(message);
                    }
                    closeInput();

                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the car model list with a button label and request code 8, whose result is sent as an
     * "R" message.
     */
    private void OnClickNewCar() {
        Intent intent = new Intent(this, ShareCarModelListActivity.class);
        intent.putExtra("ButtonName", "发送");
        startActivityForResult(intent, 8);
    }

    /**
     * Request code 7; the picked card comes back as pid and path and is sent as a "D" message.
     */
    private void OnClickCard() {
        Intent intent = new Intent(this, CardListActivity.class);
        startActivityForResult(intent, 7);
    }

    /**
     * Uses startActivity, not startActivityForResult, so nothing is sent here when the transfer
     * screen closes.
     */
    private void OnClickTransfer() {
        Intent intent = new Intent(this, RoleListActivity.class);
        intent.putExtra(RoleListActivity.WXUSERID, mFromPerson.getOpenid());
        startActivity(intent);
    }

    /**
     * Request code 5; the result is sent as an "A" message.
     */
    private void OnClickSendActivity() {
        Intent intent = new Intent(this, ActivityListActivity.class);
        startActivityForResult(intent, 5);
    }

    /**
     * Request code 4; the result is sent as an "N" message.
     */
    private void OnClickTuwen() {
        Intent intent = new Intent(this, TuwenListActivity.class);
        startActivityForResult(intent, 4);
    }

    private void onClickTaoCan() {
        // Passes the partner's open id so the list can be tied to them; request code 6 sends the
        // choice as a "C" message.
        Intent intent = new Intent(this, BaoYangTaoCanListActivity.class);
        intent.putExtra("wx_fans_id", mOpenID);
        startActivityForResult(intent, 6);
    }

    private void onClickTaoBao() {
        // Request code 9; the choice is sent as a "B" message.
        Intent intent = new Intent(this, TaoBaoListActivity.class);
        startActivityForResult(intent, 9);
    }

    private void OnClickStartQuickReply() {
        // Passes the partner's user id; the picker answers with result code 20 for text or 21 for
        // a picture.
        Intent intent = new Intent(this, QuickReplyActivity.class);
        intent.putExtra("user_id", mUserID);
        startActivityForResult(intent, 3);
    }

    /*
     * 从本地相册选择图片
     */

    public void selectImageFromLocal() {
        Intent intent;
        // Below API 19 a generic image chooser is used; from 19 on the gallery is asked directly.
        // Both return a content Uri to request 2.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        startActivityForResult(intent, 2);
    }

    public void selectImageFromCamera() {
        // Without camera permission the permission screen opens with request code 0, which
        // onActivityResult ignores; the user must choose the camera again.
        if (mPermissionsChecker.lacksPermissions(Manifest.permission.CAMERA)) {
            PermissionsActivity.startActivityForResult(CFTChatActivity.this, 0, Manifest.permission
                    .CAMERA);

        } else {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = new File(Environment.getExternalStorageDirectory()
                    + "/bmobimdemo/image/");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The capture is written to a new time-named .jpg in a fixed folder on external
            // storage, passed through EXTRA_OUTPUT.
            File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
            // Stored before the camera starts because the camera result carries no path; request 1
            // sends whatever this field holds when the result arrives.
            localCameraPath = file.getPath();
            Uri imageUri = Uri.fromFile(file);
            openCameraIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    imageUri);
            openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(openCameraIntent, 1);
        }
    }

    /**
     * 弹出Toast消息
     *
     * @param resId
     */
    public void ShowToast(final int resId) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG);
                } else {
                    mToast.setText(resId);
                }
                mToast.show();
            }
        });
    }

    /**
     * Puts the bar in text mode. true opens the emoji panel with the keyboard hidden; false shows
     * the keyboard with both panels closed.
     */
    private void showEditState(boolean isEmo) {
        messageInput.setVisibility(View.VISIBLE);
        btn_chat_keyboard.setVisibility(View.GONE);
        btn_chat_voice.setVisibility(View.VISIBLE);
        btn_chat_emo.setVisibility(View.VISIBLE);
        btn_speak.setVisibility(View.GONE);
        messageInput.requestFocus();
        if (isEmo) {
            // 隐藏软件盘
            hideSoftInputView();
            layout_more.setVisibility(View.VISIBLE);
            layout_more.setVisibility(View.VISIBLE);
            layout_emo.setVisibility(View.VISIBLE);
            layout_group.setVisibility(View.VISIBLE);
            layout_add.setVisibility(View.GONE);
            layout_addgroup.setVisibility(View.GONE);
        } else {
            // 显示软件盘
            showSoftInputView();
            layout_more.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示软件盘
     */
    public void showSoftInputView() {
        // Shows the keyboard for the input field only when the window's soft input mode is hidden
        // or unspecified and some view has focus.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                || getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            if (getCurrentFocus() != null)
                ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(messageInput,
                        0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent msgData = new Intent();
        // Positive codes are handled whatever request launched the screen, so any picker that
        // answers 20 or 21 sends a text or a picture here.
        if (resultCode > 0) {
            //resultCode基于快捷回复返回结果判断
            switch (resultCode) {
                case 20:
                    //如果是文本预览返回来的
                    try {
                        // A missing extras bundle throws and is only printed, so nothing is sent.
                        String chat_string = data.getExtras().getString("value");
                        int msg_type = data.getExtras().getInt("type");
                        // 消息发送，加入前台显示
                        msgData.putExtra("msg_content", chat_string);
                        msgData.putExtra("msg_id", getAutoAddSendID());
                        msgData.putExtra("msg_type", "T");
                        sendMessage(msgData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 21:
                    try {
                        String chat_img_path = data.getExtras().getString("value");
                        // 消息发送，加入前台显示
                        msgData.putExtra("msg_content", chat_img_path);
                        msgData.putExtra("msg_id", getAutoAddSendID());
                        msgData.putExtra("msg_type", "P");
                        sendMessage(msgData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Sends the path saved in localCameraPath; the returned Intent is not read.
                case 1:
                    try {
                        // 消息发送，加入前台显示
                        msgData.putExtra("msg_content", localCameraPath);
                        msgData.putExtra("msg_id", getAutoAddSendID());
                        msgData.putExtra("msg_type", "P");
                        sendMessage(msgData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // Resolves the gallery Uri to a file path through the MediaStore DATA column,
                    // makes a resized copy in the record folder and sends the copy's path as a "P"
                    // message.
                    if (data != null) {
                        // 获取系统返回的照片的Uri
                        Uri selectedImage = data.getData();
                        L.d("hxh", String.valueOf(selectedImage));
                        if (selectedImage != null) {
                            Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
                            String localSelectPath = null;
                            if (cursor != null) {
                                try {
                                    if (cursor.moveToFirst()) {
                                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                        // getColumnIndex gives -1 when the provider has no DATA
                                        // column; the path then stays null and the user gets the
                                        // not-found toast.
                                        if (columnIndex >= 0) {
                                            localSelectPath = cursor.getString(columnIndex);// 从系统表中查询指定
                                        }
                                    }
                                } finally {
                                    // The cursor is closed in finally, so it is released even when
                                    // reading the row throws.
                                    cursor.close();
                                }
                            }
                            System.out.println(localSelectPath);
                            // Uri-->Path-->Bitmap

                            if (localSelectPath != null && !localSelectPath.equals("null")) {
                                try {
                                    // The copy is named after the source path's hash with minus
                                    // signs replaced, so a hash of -1234 gives "_1234.ajpg". The
                                    // same source path always maps to the same file.
                                    String newpath =
                                            String.valueOf(localSelectPath.hashCode()).toString().replaceAll(
                                                    "-", "_");
                                    String imgFilePath = "/sdcard/MyVoiceForder/Record/" +newpath+ ".ajpg";
                                    File f = new File(imgFilePath);
                                    // An existing copy is reused and not written again, so picking
                                    // the same image twice skips the resize.
                                    if (!f.exists()) {
                                        BitmapCommon.saveBitmapToFileForWH(localSelectPath, imgFilePath,
                                                BitmapCommon.SAVE_IMAGE_WIDTH,
                                                BitmapCommon.SAVE_IMAGE_HEIGHT, 60);
                                    } else {
                                        AppLog.d("cxd photo", "已存在");
                                    }
                                    msgData.putExtra("msg_content", imgFilePath);
                                    msgData.putExtra("msg_id", getAutoAddSendID());
                                    msgData.putExtra("msg_type", "P");
                                    sendMessage(msgData);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "找不到您想要的图片", 0).show();
                            }
                        }
                    }

                    break;
                case 3:
                    // 快捷回复
                    try {
                        switch (resultCode) {
                            case 20:
                                String chat_string = data.getExtras().getString("value");
                                int msg_type = data.getExtras().getInt("type");
                                // 消息发送，加入前台显示
                                msgData.putExtra("msg_content", chat_string);
                                msgData.putExtra("msg_id", getAutoAddSendID());
                                msgData.putExtra("msg_type", "T");
                                sendMessage(msgData);
                                break;
                            case 21:
                                String chat_img_path = data.getExtras().getString("value");
                                // 消息发送，加入前台显示
                                msgData.putExtra("msg_content", chat_img_path);
                                msgData.putExtra("msg_id", getAutoAddSendID());
                                msgData.putExtra("msg_type", "P");
                                sendMessage(msgData);
                                break;
                            default:
                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        // A missing pid becomes 0; the content is the path, the separator "|m|"
                        // and the pid, such as "a.jpg|m|12".
                        int pid = data.getIntExtra("pid", 0);
                        String path = data.getStringExtra("path");
                        msgData.putExtra("msg_content", path + "|m|" + pid);
                        msgData.putExtra("msg_id", getAutoAddSendID());
                        msgData.putExtra("msg_type", "N");
                        sendMessage(msgData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        // Content has the same "path|m|pid" shape as case 4 but is tagged "A".
                        int pid = data.getIntExtra("pid", 0);
                        String path = data.getStringExtra("path");
                        Intent intent = new Intent(this, ActivityTest.class);
                        intent.putExtra("path", path);
                        msgData.putExtra("msg_content", path + "|m|" + pid);
                        msgData.putExtra("msg_id", getAutoAddSendID());
                        msgData.putExtra("msg_type", "A");
                        sendMessage(msgData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        // Missing numbers default to 0. The content starts with the string
                        // generateBYBmp makes from the title and image, followed by mileage, car
                        // id, package id, title and image path, joined by "|m|". The same values
                        // also travel as separate extras.
                        long taocanid = data.getLongExtra("baoyagntaocan_id", 0);
                        String imgUrl = data.getStringExtra("baoyagntaocan_local_img_path");
                        String title = data.getStringExtra("baoyagntaocan_name");
                        int mileage = data.getIntExtra("baoyagntaocan_car_mileage", 0);
                        int carid = data.getIntExtra("wx_fans_car_id", 0);
                        String content = generateBYBmp(title, imgUrl) + "|m|" + mileage + "|m|"
                                + carid + "|m|" + taocanid + "|m|" + title + "|m|" + imgUrl;
                        msgData.putExtra("msg_content", content);
                        msgData.putExtra("msg_id", getAutoAddSendID());
                        msgData.putExtra("msg_type", "C");
                        msgData.putExtra("baoyagntaocan_car_mileage", mileage);
                        msgData.putExtra("wx_fans_car_id", carid);
                        msgData.putExtra("baoyagntaocan_id", taocanid);
                        msgData.putExtra("baoyagntaocan_name", title);
                        msgData.putExtra("baoyagntaocan_local_img_path", imgUrl);
                        sendMessage(msgData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    try {
                        // Here pid is read as a String, not an int, so a missing value prints as
                        // "null" in the content.
                        String pid = data.getStringExtra("pid");
                        String path = data.getStringExtra("path");
                        msgData.putExtra("msg_content", path + "|m|" + pid);
                        msgData.putExtra("msg_id", getAutoAddSendID());
                        msgData.putExtra("msg_type", "D");
                        sendMessage(msgData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    try {
                        // Content is the path and the series id joined by "|m|".
                        String serialid = data.getStringExtra("serialid");
                        String path = data.getStringExtra("path");
                        msgData.putExtra("msg_content", path + "|m|" + serialid);
                        msgData.putExtra("msg_id", getAutoAddSendID());
                        msgData.putExtra("msg_type", "R");
                        sendMessage(msgData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    try {
                        // Content starts with the string generateBYBmp returns, then the id, the
                        // title and the image path, joined by "|m|"; the id is read from the
                        // "taoboa_id" extra and sent on under the same key.
                        long taobaoid = data.getLongExtra("taoboa_id", 0);
                        String imgUrl = data.getStringExtra("taobao_local_img_path");
                        String title = data.getStringExtra("taobao_name");
                        String content = generateBYBmp(title, imgUrl) + "|m|" + taobaoid + "|m|"
                                + title + "|m|" + imgUrl;
                        msgData.putExtra("msg_content", content);
                        msgData.putExtra("msg_id", getAutoAddSendID());
                        msgData.putExtra("msg_type", "B");
                        msgData.putExtra("taoboa_id", taobaoid);
                        msgData.putExtra("taobao_local_img_path", imgUrl);
                        msgData.putExtra("taobao_name", title);
                        sendMessage(msgData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Inflates a card layout off screen, puts the image at imgUrl into it over the default cover
     * resource, and sets the title. It then asks CommonUtils for a Bitmap of the view and returns
     * that Bitmap's Base64 text.
     */
    private String generateBYBmp(String title, String imgUrl) {
        View view = LayoutInflater.from(this).inflate(R.layout.titledimageview, null);
        ImageView im = (ImageView) view.findViewById(R.id.bg);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        PUResourceList.setImageStatic(this, im, R.drawable.taocanfengmian, imgUrl,
                true);
        tv_title.setText(title);

        Bitmap bitmap = CommonUtils.getViewBitmapFromUrl(view);
        return CommonUtils.getImageBase64(bitmap);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        if (mToast != null) {
            mToast = null;
        }
        if (listView != null) {
            listView = null;
        }
        if (this.adapter != null) {
            adapter.clear();
            this.adapter = null;
        }
        if (pager_emo != null) {
            pager_emo.removeAllViews();
            pager_emo = null;
        }
        if (layout_more != null) {

            layout_more = null;
        }
        if (layout_emo != null) {
            layout_emo = null;
        }
        if (layout_group != null) {
            layout_group = null;
        }
        if (layout_add != null) {
            layout_add = null;
        }
        if (layout_addgroup != null) {
            layout_addgroup = null;
        }
        if (layout_record != null) {

            layout_record = null;
        }
        if (mHandler != null) {
            // A null token makes removeCallbacksAndMessages drop every pending runnable and
            // message, which stops mPollTask from running again.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (handler != null) {
            // Once this field is null, a load thread that finishes later sees no handler and posts
            // nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mThread != null) {
            // Asks the last started load thread to stop and forgets it.
            mThread.interrupt();
            mThread = null;
        }
        // Swaps in an empty layout so the views found earlier are no longer attached to this
        // window.
        setContentView(R.layout.null_layout);
    }

}
