/*
 * Runs one chat screen for the contact held in mFromPerson: it keeps a page of that contact's
 * messages in message_pool, sends new or resent messages through mChatList, and merges the
 * server's reply back into the pool. onCreate gets the managers and the contact from the "person"
 * intent extra, and onResume reloads page 1 and asks for the contact's talk state. A send first
 * appends a pending message (issend 2) and redraws. The reply callback then replaces it with the
 * server's messages, starts background downloads for voice and picture content, and stores the
 * highest message id seen. Download threads post to MyHandler, which redraws on the main thread
 * through the subclass's refreshMessage.
 */
package com.drarono.cftdealer.activity.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.engine.data.BUChatList;
import com.engine.data.ChatMSG;
import com.engine.data.WXFansChat;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.pubContans;
import com.drarono.manager.MessageManager;
import com.drarono.manager.PersonManager;
import com.drarono.model.IMMessage;
import com.drarono.model.Person;
import com.drarono.utils.AppLog;
import com.drarono.utils.CommonUtils;
import com.drarono.utils.DateUtil;
import com.drarono.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Subclasses draw the list passed to refreshMessage and handle incoming messages. This class keeps
 * the data, makes the network round trips, and shows toasts.
 */
public abstract class AChatActivity extends BaseActivity {

    /**
     * Used to save messages that failed or were downloaded, and to delete the local copy after a
     * resend succeeds.
     */
    protected MessageManager msgManager;//数据管理
    protected PersonManager mPersonManager;
    /**
     * Static, so it is shared by every instance of every subclass. onCreate replaces it only when
     * the intent carries a "person" extra, so a screen started without one keeps the previous
     * contact. onResume dereferences it with no null check.
     */
    protected static Person mFromPerson;

    private static String NEW_MESSAGE_ACTION = "newmessage";

    private static int pageSize = 20;
    /**
     * The list handed to refreshMessage. onResume and getMessages(int, int) replace it outright,
     * while sends and reply callbacks append to it or remove from it.
     */
    private List<IMMessage> message_pool;

    protected String mUserID;
    protected Context context = null;
    protected BUChatList mChatList;           //聊天列表
    /**
     * The message being sent or resent. The reply callbacks use it to drop the pending copy or to
     * mark it failed.
     */
    protected IMMessage newMessage = null;    //发送消息对象

    /**
     * Highest msgid seen in any send or resend reply on this instance. It starts at 0, only grows,
     * and is persisted by updateMaxMsgID.
     */
    protected int newMaxMsgID = 0;   //transmaxid

    /**
     * Set by the talk-state callback to the state of the last entry it receives.
     */
    public String mTalkstate;   //聊天状态
    protected int mMaxMsgID;

    protected String sendMsgID;
    /**
     * One-letter type codes stored in IMMessage msgtype. Both sendMessage methods use them to
     * choose the payload encoding and the request method.
     */
    public static final String WZ = "T";    //文字
    public static final String TP = "P";    //图片
    public static final String YY = "S";    //语音
    public static final String TW = "N";    //图文信息
    public static final String HD = "A";    //活动信息
    public static final String WZH = "M";    //位置
    public static final String SP = "V";    //视频
    public static final String TC = "C";    //套餐
    public static final String KQ = "D";    //卡券
    public static final String BJ = "R";    //报价
    public static final String TB = "B";    //套包

    /**
     * Intent extra keys read by sendMessage(Intent).
     */
    public static final String MSG_KEY_TYPE = "msg_type";
    public static final String MSG_KEY_CONTENT = "msg_content";
    public static final String MSG_KEY_ID = "msg_id";

    /**
     * Format of the local timestamp put on an outgoing message and on the contact's last-message
     * summary.
     */
    public static final String MS_FORMART = "yyyy-MM-dd HH:mm:ss";
    /**
     * Created in onCreate, so it is bound to the main thread's looper and handleMessage runs
     * there. onDestroy sets it to null, and download threads check for null before posting.
     */
    protected MyHandler loadHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msgManager = MessageManager.getInstance(this);
        mPersonManager = PersonManager.getInstance(this);

        // Only a non-null extra replaces the static contact; otherwise the value from an earlier
        // screen stays.
        Person fromPerson = (Person) getIntent().getSerializableExtra("person");
        if (fromPerson != null) {
            mFromPerson = (Person) getIntent().getSerializableExtra("person");
        }

        // Must exist before initFirstDate, onResume and any send, since all of them issue requests
        // through it and read its reply lists.
        mChatList = new BUChatList(this);

        loadHandler = new MyHandler();

        initBaseData();
        initProgress();

        // mUser is read only after initBaseData has run. Its dealer id, as a string, is sent as
        // the sender on every request.
        mUserID = mUser.mDealerUserID + "";

        if (mFromPerson != null) {
            // Without a contact there is nothing to prefetch, so the first-visit downloads are
            // skipped.
            initFirstDate();
        }


    }

    /**
     * 首次进入，下载本地语音和图片消息的文件，并记录已初始化
     */
    private void initFirstDate() {
        // Mode 0 is MODE_PRIVATE. The flag key is per contact, e.g. openid "abc" gives
        // "initPersonMsgabc". A stored 1 means this contact's media were already queued.
        SharedPreferences pref = AChatActivity.this.getSharedPreferences(pubContans.PREF_NAME, 0);
        if (pref.getInt("initPersonMsg" + mFromPerson.getOpenid(), 0) == 1) {
            return;
        }
        // Looks up stored voice and picture messages for this contact, each list on its own
        // background thread. The lists are dereferenced with size(), so a null list would throw
        // here.
        List<IMMessage> voiceList = MessageManager.getInstance(context).getVoiceMessageList(mFromPerson.getUser_id(),
                mFromPerson.getOpenid());
        List<IMMessage> picList = MessageManager.getInstance(context).getPicMessageList(mFromPerson.getUser_id(), mFromPerson.getOpenid());
        if (voiceList.size() > 0) {
            DownloadVoiceThread voiceThread = new DownloadVoiceThread(voiceList);
            new Thread(voiceThread).start();
        }

        if (picList.size() > 0) {
            DownloadPicThread picThread = new DownloadPicThread(picList);
            new Thread(picThread).start();
        }
        // The flag is written right after the threads start, not when they finish. A download cut
        // short is therefore not retried on a later first visit.
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("initPersonMsg" + mFromPerson.getOpenid(), 1);
        editor.commit();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Replaces the pool with page 1, which holds up to 20 messages. This method does not call
        // refreshMessage itself.
        message_pool = MessageManager.getInstance(context).getMessageListByFrom(mFromPerson.getUser_id(), mFromPerson.getOpenid(), 1,
                pageSize);
        closeInput();
        // The reply is handled by mOnDataBackGetTalkState, which reads mChatList.mChatListStates.
        mChatList.getChatTalkState("talkstate", this, mFromPerson.getUser_id(), mFromPerson.getOpenid(), mOnDataBackGetTalkState);
        AppLog.e("cxd AC ", "onResume ");
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        if (loadHandler != null) {
            // Drops queued redraw messages so handleMessage does not run after destroy. Setting
            // the field to null makes download threads skip their post.
            loadHandler.removeCallbacksAndMessages(null);
            loadHandler = null;
        }
        super.onDestroy();
    }


    /**
     * 获取聊天记录集合
     */
    protected List<IMMessage> getMessages() {
        // Returns the current pool without reloading it. It is null until onResume or
        // getMessages(int, int) has run.
        return message_pool;
    }

    /**
     * 获取聊天记录集合
     */
    protected List<IMMessage> getMessages(int pagenum, int pagesize) {

        // Replaces the pool with the requested page, so entries appended earlier but never saved
        // drop out. sendMessage(Intent) calls it with (1, 20).
        message_pool = MessageManager.getInstance(context).getMessageListByFrom(mFromPerson.getUser_id(), mFromPerson.getOpenid(), pagenum,
                pagesize);
        return message_pool;

    }

    /**
     * 刷新聊天界面
     */
    protected void resh() {
        // Redraws from the pool as it stands, without reloading.
        refreshMessage(message_pool);
    }


    /**
     * Runs on a plain Thread. It downloads each message's content as type "P", and if any download
     * returns true it posts message 0 so the main thread redraws. An exception ends the loop, but
     * the redraw is still posted if an earlier item succeeded.
     */
    class DownloadPicThread implements Runnable {
        List<IMMessage> picList;
        boolean isneedreflash = false;

        public DownloadPicThread(List<IMMessage> mPicList) {
            this.picList = mPicList;
        }

        ;

        @Override
        public void run() {
            try {

                for (int i = 0; i < picList.size(); i++) {
                    IMMessage picMsg = picList.get(i);
                    boolean reflash = CommonUtils.downloadFile(picMsg.getMsgcontent(), "P");
                    if (reflash) {
                        isneedreflash = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The field is read once, so the null check and the send act on the same object even
            // if onDestroy clears the field meanwhile.
            MyHandler handler = loadHandler;
            if (isneedreflash && handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Makes sure each voice message's audio exists at a path derived from the URL's hash, then
     * appends its duration to the content and saves it. Posts a redraw if any download returned
     * true.
     */
    class DownloadVoiceThread implements Runnable {
        List<IMMessage> voiceList;
        boolean isneedreflash = false;

        public DownloadVoiceThread(List<IMMessage> mVoiceList) {
            this.voiceList = mVoiceList;
        }

        ;

        @Override
        public void run() {
            try {

                for (int i = 0; i < voiceList.size(); i++) {
                    IMMessage voiceMsg = voiceList.get(i);
                    String voiceUrl = voiceMsg.getMsgcontent();
                    // A negative hash loses its sign to "_", e.g. hashCode -123 gives "_123" and
                    // the file "/sdcard/MyVoiceForder/Record/_123.amr".
                    String newpath = (voiceUrl.hashCode() + "").replaceAll("-", "_");
                    String pathName = "/sdcard/MyVoiceForder/Record/" + newpath + ".amr";

                    File vfile = new File(pathName);
                    // Downloads once when the file has no content. A file still empty afterwards
                    // is skipped, and an exception ends the whole list.
                    if (vfile.length() == 0) {
                        boolean reflash = CommonUtils.downloadFile(voiceUrl, "S");
                        if (reflash) {
                            isneedreflash = true;
                        }
                    }
                    if (vfile.length() == 0) {
                        continue;
                    }
                    // The duration is read from the local file only when it has content.
                    long length = CommonUtils.getAmrDuration(vfile);
                    // Content becomes "url&duration", e.g. "a.amr" with duration 5 gives
                    // "a.amr&5". The YY branch of sendMessage cuts at the first "&" to get the
                    // path back.
                    voiceMsg.setMsgcontent(voiceMsg.getMsgcontent() + "&" + length);
                    // Saves from the background thread, not the main thread.
                    msgManager.saveIMMessage(voiceMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MyHandler handler = loadHandler;
            if (isneedreflash && handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * The stored max id for this user, sent as reqMaxID with each send. It is unboxed into an int
     * by the callers, so a null result throws NullPointerException there.
     */
    protected Integer getMaxMsgID(String userid) {

        return mPersonManager.getMaxId(userid);

    }

    // 获取聊天人的状态回调
    public TransportNetwork.OnBackDealUiListener mOnDataBackGetTalkState = new TransportNetwork.OnBackDealUiListener() {
        @Override
        public void OnDealUi(CmdBack inCmdBack) {

            int len = mChatList.mChatListStates.size();

            WXFansChat mwxfans = new WXFansChat();

            for (int i = 0; i < len; i++) {
                mwxfans = (WXFansChat) mChatList.mChatListStates.get(i);
                mTalkstate = mwxfans.talkstate;
                if (mwxfans.talkstate.equals("N")) {
                    mPersonManager.updateStatus(mFromPerson.getOpenid(), mFromPerson.getUser_id());
                }
            }
        }
    };


    /**
     * Every message, whatever its what value, leads to a redraw from the pool.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }

        ;

        public MyHandler(Looper L) {
            super(L);
        }

        ;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null or empty pool skips the redraw.
            if (message_pool != null && message_pool.size() > 0) {

                refreshMessage(message_pool);
                AppLog.d("hxh", "refreshList   +++  10  size" + message_pool.size());
            }
        }


    }

    ;

    /**
     * 重发消息
     *
     * @throws Exception
     */
    public void sendMessage(IMMessage mMessage) throws Exception {
        newMessage = mMessage;
        int reqMaxID;
        String msgcontent;
        int pid = 0, serialid = 0;
        String cardid = "";
        String[] strarray;

        // Content is "image|m|id". For example, "img.jpg|m|42" sends img.jpg as Base64 with pid
        // 42. A missing id gives pid 0, and a non-numeric one throws NumberFormatException.
        if (newMessage.getMsgtype().equals(TW) || newMessage.getMsgtype().equals(HD)) {

            strarray = newMessage.getMsgcontent().split("\\|m\\|");
            msgcontent = strarray[0];
            msgcontent = CommonUtils.getImageBase64(msgcontent);

            if (strarray.length > 1) {
                pid = Integer.parseInt(strarray[1]);
            } else {
                pid = 0;
            }
        } else if (newMessage.getMsgtype().equals(BJ)) {
            strarray = newMessage.getMsgcontent().split("\\|m\\|");
            msgcontent = strarray[0];
            msgcontent = CommonUtils.getImageBase64(msgcontent);

            if (strarray.length > 1) {
                serialid = Integer.parseInt(strarray[1]);
            } else {
                serialid = 0;
            }
        } else if (newMessage.getMsgtype().equals(KQ)) {
            strarray = newMessage.getMsgcontent().split("\\|m\\|");
            msgcontent = strarray[0];
            msgcontent = CommonUtils.getImageBase64(msgcontent);

            if (strarray.length > 1) {
                cardid = strarray[1];
            } else {
                cardid = "";
            }
        } else if (newMessage.getMsgtype().equals(YY)) {
            // Keeps the text before the first "&" (the duration suffix). With no "&", indexOf
            // gives -1 and substring throws StringIndexOutOfBoundsException.
            String content = newMessage.getMsgcontent().substring(0, newMessage.getMsgcontent().indexOf("&"));
            msgcontent = CommonUtils.GetImageStr(content);
        } else if (newMessage.getMsgtype().equals(TP)) {
            msgcontent = newMessage.getMsgcontent();
            msgcontent = CommonUtils.getImageBase64(msgcontent);
        } else {
            msgcontent = newMessage.getMsgcontent();
        }

        reqMaxID = getMaxMsgID(newMessage.getUser_id());
        L.d("cxd resend", "reqMaxID++++++" + reqMaxID);
        // Send exceptions are passed on to the caller, as are parsing and encoding errors above.
        try {
            // The type picks the request method. Every branch passes mOnDataBackResend, so replies
            // to resends never reach the new-message callback.
            if (newMessage.getMsgtype().equals(BJ)) {
                mChatList.sendChatNewCarMsg("sendmsg", this, mUserID, reqMaxID, newMessage.getOpenid(), newMessage.getMsgtype(), msgcontent, 0,
                        serialid, mOnDataBackResend);

            } else if (newMessage.getMsgtype().equals(KQ)) {
                mChatList.sendChatCardMsg("sendmsg", this, mUserID, reqMaxID, newMessage.getOpenid(), newMessage.getMsgtype(), msgcontent,
                        cardid, mOnDataBackResend);

            } else if (newMessage.getMsgtype().equals(TC)) {
                // Combo content must hold at least five "|m|" parts: summary image, int, int,
                // long, string. Fewer parts throw inside the try and reach the caller. The summary
                // image is sent as a path, not Base64, and pid is always 0 here.
                strarray = newMessage.getMsgcontent().split("\\|m\\|");
                msgcontent = strarray[0];    // 摘要图片
                mChatList.sendComboMessage("sendmsg", this, mUserID, reqMaxID, newMessage.getOpenid(), newMessage.getMsgtype(), msgcontent, pid,
                        Integer.parseInt(strarray[1]), Integer.parseInt(strarray[2]), Long.parseLong(strarray[3]), strarray[4], mOnDataBackResend);
            } else if (newMessage.getMsgtype().equals(TB)) {
                // Package content needs at least three "|m|" parts: summary image path, a long and
                // a string. The image is sent as a path, and pid is 0 here.
                strarray = newMessage.getMsgcontent().split("\\|m\\|");
                msgcontent = strarray[0];    // 摘要图片
                mChatList.sendPackageMessage("sendmsg", this, mUserID, reqMaxID, newMessage.getOpenid(), newMessage.getMsgtype(), msgcontent, pid,
                        Long.parseLong(strarray[1]), strarray[2], mOnDataBackResend);
            } else {
                mChatList.sendChatMessage("sendmsg", this, mUserID, reqMaxID, newMessage.getOpenid(), newMessage.getMsgtype(), msgcontent, pid,

                        mOnDataBackResend);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 重发消息回调
     */
    public TransportNetwork.OnBackDealUiListener mOnDataBackResend = new TransportNetwork.OnBackDealUiListener() {
        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            int lens;
            ArrayList<ChatMSG> messagelist;

            List<IMMessage> voiceList = new ArrayList<IMMessage>();
            List<IMMessage> picList = new ArrayList<IMMessage>();


            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                Person mPerson = new Person();
                WXFansChat mwxfans = new WXFansChat();

                int len = mChatList.mChatList.size();
                // len - 1 leaves out the last entry, so a reply with one entry or none adds no
                // messages.
                for (int i = 0; i < len - 1; i++) {// 返回的maxid不做消息
                    mwxfans = mChatList.mChatList.get(i);

                    messagelist = mwxfans.messages;
                    lens = messagelist.size();
                    for (int j = 0; j < lens; j++) {
                        ChatMSG message = (ChatMSG) messagelist.get(j);

                        IMMessage sendMessage = new IMMessage();

                        // Tracks the highest msgid over all entries, including those for other
                        // contacts.
                        if (message.msgid > newMaxMsgID) {
                            newMaxMsgID = message.msgid;
                        }

                        sendMessage.setMsgSendid(message.msgid);
                        sendMessage.setOpenid(mFromPerson.getOpenid());
                        sendMessage.setUser_id(mFromPerson.getUser_id());

                        sendMessage.setMsgtype(message.msgtype);
                        // Sendtype "W" becomes 1 and is unread. Anything else becomes 0 and is
                        // read. issend 0 marks it as confirmed by the server.
                        sendMessage.setSendtype((message.sendtype.equals("W")) ? 1 : 0);

                        sendMessage.setMsgcontent(message.content);
                        sendMessage.setSendtime(message.time);
                        sendMessage.setIsread((message.sendtype.equals("W")) ? 0 : 1);
                        sendMessage.setIssend(0);
                        // 防止在对话过程发生切换

                        if (mFromPerson.getOpenid().equals(message.wxuserid)) {
                            // Messages for another openid are counted and downloaded but not
                            // shown.
                            message_pool.add(sendMessage);
                        }

                        if (message.msgtype.equals("S")) {
                            voiceList.add(sendMessage);
                        } else if (message.msgtype.equals("P")) {
                            picList.add(sendMessage);
                        }

                        // 当发送的的消息成功并且不是下拉刷上的消息 删除sendid
                        if (message.sendtype.equals("S")) {

                            L.d("hxh", "mMsgSendIDaaaa++++++" + newMessage.getMsgSendid());

                            // Drops the local copy of the resent message from both the pool and
                            // the store, leaving the server's version added above. This runs once
                            // per returned "S" message.
                            message_pool.remove(newMessage);
                            msgManager.deleteIMMessage(newMessage);
                        }
                    }
                }

                if (picList.size() > 0) {
                    DownloadPicThread picThread = new DownloadPicThread(picList);
                    new Thread(picThread).start();
                }
                if (voiceList.size() > 0) {
                    DownloadVoiceThread voiceThread = new DownloadVoiceThread(voiceList);
                    new Thread(voiceThread).start();
                }

                refreshMessage(message_pool);
                AppLog.d("hxh", "refreshList   +++  5");

                // Runs after the redraw and writes the max id for the current contact's user.
                updateMaxMsgID(mFromPerson.getUser_id());
            } else {
                if (inCmdBack.mCmdBackMesg.MessageName != null) {
                    Toast.makeText(getApplicationContext(), inCmdBack.mCmdBackMesg.MessageName, Toast.LENGTH_SHORT).show();
                }
                refreshMessage(message_pool);
                AppLog.d("hxh", "refreshList   +++  6");
            }
        }
    };


    /**
     * 修改或更新personmanager表 maxid
     */
    public void updateMaxMsgID(String userid) {

        SharedPreferences pref = AChatActivity.this.getSharedPreferences(pubContans.PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();

        // 保存当前maxmsgid
        editor.putInt("maxmsgid_" + userid, newMaxMsgID);
        // commit writes synchronously on the calling thread.
        editor.commit();
        L.d("hxh", "chatActivity  " + newMaxMsgID);
        mPersonManager.updateMaxID(userid, newMaxMsgID + "");
    }


    /**
     * 发送消息
     *
     * @param data
     * @throws Exception
     */
    public void sendMessage(Intent data) throws Exception {

        String messageContent = data.getStringExtra(MSG_KEY_CONTENT);
        // 0 when the extra is missing.
        int mMsgSendID = data.getIntExtra(MSG_KEY_ID, 0);
        String mMsgType = data.getStringExtra(MSG_KEY_TYPE);

        // The return value is unused. The call is made for its side effect of replacing the pool,
        // so the pending message is added to a fresh page.
        getMessages(1, 20);

        Calendar calendar = Calendar.getInstance();
        String time = DateUtil.date2Str(calendar, MS_FORMART);

        mMaxMsgID = mMsgSendID;

        newMessage = new IMMessage();

        newMessage.setMsgSendid(mMsgSendID);
        newMessage.setOpenid(mFromPerson.getOpenid());
        newMessage.setUser_id(mFromPerson.getUser_id());

        newMessage.setMsgtype(mMsgType);
        newMessage.setSendtype(0);
        newMessage.setMsgcontent(messageContent);

        newMessage.setSendtime(time);
        newMessage.setIsread(1);
        // 2 marks the message pending, and mOnDataBackInitPerson finds it by this value. It
        // becomes 1 on failure. The message is saved to the store only on failure.
        newMessage.setIssend(2);
        message_pool.add(newMessage);
        L.d("hxh", "mMsgSendID++++++" + mMsgSendID);

        refreshMessage(message_pool);
        AppLog.d("hxh", "refreshList   +++  7  size" + message_pool.size());

        int reqMaxID;
        String msgcontent;
        int pid = 0, serialid = 0;
        String cardid = "";
        String[] strarray;

        if (newMessage.getMsgtype().equals(TW) || newMessage.getMsgtype().equals(HD)) {

            strarray = newMessage.getMsgcontent().split("\\|m\\|");
            msgcontent = strarray[0];
            msgcontent = CommonUtils.getImageBase64(msgcontent);

            if (strarray.length > 1) {
                pid = Integer.parseInt(strarray[1]);
            } else {
                pid = 0;
            }
        } else if (newMessage.getMsgtype().equals(KQ)) {
            strarray = newMessage.getMsgcontent().split("\\|m\\|");
            msgcontent = strarray[0];
            msgcontent = CommonUtils.getImageBase64(msgcontent);

            if (strarray.length > 1) {
                cardid = strarray[1];
            } else {
                cardid = "";
            }
        } else if (newMessage.getMsgtype().equals(WZ)) {
            // Plain text goes out unchanged, the same as the final else.
            msgcontent = newMessage.getMsgcontent();
        } else if (newMessage.getMsgtype().equals(BJ)) {
            strarray = newMessage.getMsgcontent().split("\\|m\\|");
            msgcontent = strarray[0];
            msgcontent = CommonUtils.getImageBase64(msgcontent);

            if (strarray.length > 1) {
                serialid = Integer.parseInt(strarray[1]);
            } else {
                serialid = 0;
            }
        } else if (newMessage.getMsgtype().equals(YY)) {
            String content = newMessage.getMsgcontent().substring(0, newMessage.getMsgcontent().indexOf("&"));
            msgcontent = CommonUtils.GetImageStr(content);
        } else if (newMessage.getMsgtype().equals(TP)) {
            msgcontent = newMessage.getMsgcontent();
            msgcontent = CommonUtils.getImageBase64(msgcontent);
        } else {
            msgcontent = newMessage.getMsgcontent();
        }

        reqMaxID = getMaxMsgID(newMessage.getUser_id());
        L.d("cxd send", "reqMaxID++++++" + reqMaxID);
        try {
            if (newMessage.getMsgtype().equals(BJ)) {
                mChatList.sendChatNewCarMsg("sendmsg", this, mUserID, reqMaxID, newMessage.getOpenid(), newMessage.getMsgtype(), msgcontent, 0,
                        serialid, mOnDataBackInitPerson);
            } else if (newMessage.getMsgtype().equals(KQ)) {
                mChatList.sendChatCardMsg("sendmsg", this, mUserID, reqMaxID, newMessage.getOpenid(), newMessage.getMsgtype(), msgcontent,
                        cardid, mOnDataBackInitPerson);

            } else if (newMessage.getMsgtype().equals(TC)) {
                strarray = newMessage.getMsgcontent().split("\\|m\\|");
                msgcontent = strarray[0];    // 摘要图片
                mChatList.sendComboMessage("sendmsg", this, mUserID, reqMaxID, newMessage.getOpenid(), newMessage.getMsgtype(), msgcontent, pid,
                        Integer.parseInt(strarray[1]), Integer.parseInt(strarray[2]), Long.parseLong(strarray[3]), strarray[4], mOnDataBackInitPerson);
            } else if (newMessage.getMsgtype().equals(TB)) {
                strarray = newMessage.getMsgcontent().split("\\|m\\|");
                msgcontent = strarray[0];
                mChatList.sendPackageMessage("sendmsg", this, mUserID, reqMaxID, newMessage.getOpenid(), newMessage.getMsgtype(), msgcontent, pid,
                        Long.parseLong(strarray[1]), strarray[2], mOnDataBackInitPerson);
            } else {
                mChatList.sendChatMessage("sendmsg", this, mUserID, reqMaxID, newMessage.getOpenid(), newMessage.getMsgtype(), msgcontent, pid,
                        mOnDataBackInitPerson);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The failed message is marked 1, saved so it survives a reload, and redrawn. The
            // exception is not rethrown.
            newMessage.setIssend(1);
            msgManager.saveIMMessage(newMessage);
            refreshMessage(message_pool);
        }

        // 更新聊天人的最后一条消息
        Person person = new Person();
        person.setOpenid(mFromPerson.getOpenid());
        person.setUser_id(mFromPerson.getUser_id());

        person.setMsgType(mMsgType);
        person.setSendTime(time);

        // Text keeps its own content, and each other known code maps to a fixed label, e.g. "P"
        // gives "[图片]". An unknown code leaves the content unset.
        if (mMsgType.equals("T")) {
            person.setMsgContent(messageContent);
        } else if (mMsgType.equals("P")) {
            person.setMsgContent("[图片]");
        } else if (mMsgType.equals("S")) {
            person.setMsgContent("[语音]");
        } else if (mMsgType.equals("N")) {
            person.setMsgContent("[图文]");
        } else if (mMsgType.equals("A")) {
            person.setMsgContent("[活动]");
        } else if (mMsgType.equals("M")) {
            person.setMsgContent("[位置]");
        }else if (mMsgType.equals("V")) {
            person.setMsgContent("[视频]");
        }else if (mMsgType.equals("C")) {
            person.setMsgContent("[套餐]");
        }else if (mMsgType.equals("D")) {
            person.setMsgContent("[卡券]");
        }else if (mMsgType.equals("R")) {
            person.setMsgContent("[报价]");
        }else if (mMsgType.equals("B")) {
            person.setMsgContent("[套包]");
        }

        // 保存最后一条信息
        mPersonManager.updateSendMessage(person);

    }

    /**
     * 发送消息回调
     */
    public TransportNetwork.OnBackDealUiListener mOnDataBackInitPerson = new TransportNetwork.OnBackDealUiListener() {
        @Override
        public void OnDealUi(CmdBack inCmdBack) {

            int lens;
            ArrayList<ChatMSG> messagelist;

            List<IMMessage> voiceList = new ArrayList<IMMessage>();
            List<IMMessage> picList = new ArrayList<IMMessage>();

            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {

                Person mPerson = new Person();
                WXFansChat mwxfans = new WXFansChat();

                int len = mChatList.mChatList.size();
                // len - 1 leaves out the last entry, so a reply with one entry or none adds no
                // messages.
                for (int i = 0; i < len - 1; i++) {// 返回的maxid不做消息
                    mwxfans = mChatList.mChatList.get(i);
                    messagelist = mwxfans.messages;
                    lens = messagelist.size();
                    for (int j = 0; j < lens; j++) {
                        ChatMSG message = (ChatMSG) messagelist.get(j);

                        if (message.msgid > newMaxMsgID) {
                            newMaxMsgID = message.msgid;
                        }

                        IMMessage sendMessage = new IMMessage();

                        sendMessage.setMsgSendid(message.msgid);
                        sendMessage.setOpenid(mFromPerson.getOpenid());
                        sendMessage.setUser_id(mFromPerson.getUser_id());

                        sendMessage.setMsgtype(message.msgtype);
                        sendMessage.setSendtype((message.sendtype.equals("W")) ? 1 : 0);
                        sendMessage.setMsgcontent(message.content);

                        sendMessage.setSendtime(message.time);
                        sendMessage.setIsread((message.sendtype.equals("W")) ? 0 : 1);
                        sendMessage.setIssend(0);

                        // 防止在对话过程发生切换
                        if (mFromPerson.getOpenid().equals(message.wxuserid)) {
                            message_pool.add(sendMessage);
                        }

                        if (message.msgtype.equals("S")) {
                            voiceList.add(sendMessage);
                        } else if (message.msgtype.equals("P")) {
                            picList.add(sendMessage);
                        }

                        // 当发送的的消息成功并且不是下拉刷上的消息 删除sendid
                        if (message.sendtype.equals("S")) {

                            // Later matches overwrite earlier ones, so the last pending entry
                            // wins. For a pool [.., A(2), B(2)], B becomes newMessage and is
                            // removed. With no pending entry, newMessage keeps its earlier value.
                            for (int k = 0; k < message_pool.size(); k++) {

                                if (message_pool.get(k).getIssend().intValue() == 2) {
                                    newMessage = message_pool.get(k);
                                    L.d("hxh", "message_pool Issend++++++" + message_pool.get(k).getIssend());
                                }
                            }
                            L.d("hxh", "newMessage Issend++++++" + newMessage.getIssend());
                            message_pool.remove(newMessage);
                        }
                    }
                }

                if (picList.size() > 0) {
                    DownloadPicThread picThread = new DownloadPicThread(picList);
                    new Thread(picThread).start();
                }
                if (voiceList.size() > 0) {
                    DownloadVoiceThread voiceThread = new DownloadVoiceThread(voiceList);
                    new Thread(voiceThread).start();
                }

                refreshMessage(message_pool);
                AppLog.d("hxh", "refreshList   +++  8  size" + message_pool.size());

                // 修改升级personmanager表 maxid
                updateMaxMsgID(mFromPerson.getUser_id());
            } else {
                if (inCmdBack.mCmdBackMesg.MessageName != null) {
                    Toast.makeText(getApplicationContext(), inCmdBack.mCmdBackMesg.MessageName, Toast.LENGTH_SHORT).show();
                }

                // Marks the message failed and saves it, so a later reload shows it as failed.
                newMessage.setIssend(1);
                // 更新
                msgManager.saveIMMessage(newMessage);
                // For picture, rich-text, activity, combo and package types the saved message is
                // appended to the pool again. Other types are shown only by the entry added when
                // sending.
                if (newMessage.msgtype.equals("P")
                        || newMessage.msgtype.equals("N")
                        || newMessage.msgtype.equals("A")
                        || newMessage.msgtype.equals("C")
                        || newMessage.msgtype.equals("B")) {
                    message_pool.add(newMessage);
                }

                refreshMessage(message_pool);
                AppLog.d("hxh", "refreshList   +++  9");
            }
        }
    };


    /**
     *
     * Toast提示文字
     * @param text
     *            显示的文字
     * @param longint
     *            Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public void showToast(String text, int longint) {
        // Uses the context field, not the activity, as the toast's context.
        Toast.makeText(context, text, longint).show();
    }

    /**
     *
     * Toast提示文字
     * @param text
     *            显示的文字
     */
    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    // 关闭键盘事件
    public void closeInput() {
        // Hides the keyboard from whichever view has focus. With no focused view or no input
        // service it does nothing.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }



    // 刷新界面
    protected abstract void refreshMessage(List<IMMessage> messageList);

    // 刷新界面，没有参数
    protected abstract void refreshMessage();

    // 接收新消息
    protected abstract void receiveNewMessage(IMMessage newMessage);
}
