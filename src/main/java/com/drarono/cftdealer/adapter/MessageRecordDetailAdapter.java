/*
 * Binds chat history messages to rows of a ListView, choosing an incoming or outgoing layout by
 * the User flag and a picture or bubble layout by MsgType. It then fills in the avatar, the time
 * and a body: text, an image, a location or video tile, a voice bubble or an "N" image card. Each
 * bound row's ViewHolder is kept in mViewHolder under a numeric tag that is also set as the row
 * view's tag, so click handlers can climb from a clicked child to its row and find the holder.
 * Voice playback shares one MediaPlayer and one AnimationDrawable across all rows: a tap stops the
 * prior animation, starts the tapped one and calls playMusic, whose completion listener stops
 * whatever animation is current then. The remote image callback re-binds the list when its result
 * code is 0. The constructor needs BaseActivity.getInstance() to return an activity, and
 * refreshList needs the ListView passed in.
 */
package com.drarono.cftdealer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.PUResourceList;
import com.engine.pub.PUImageDeal;
import com.engine.pub.PUImageMemCash;
import com.engine.pub.SDFiletools;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.CftApplication;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.message.ImageShower;
import com.drarono.cftdealer.activity.message.RescuePositionActivity;
import com.drarono.cftdealer.activity.message.TuwenDetailActivity;
import com.drarono.model.MessageDetail;
import com.drarono.utils.BitmapCommon;
import com.drarono.utils.CommonUtils;
import com.drarono.utils.FaceTextUtils;
import com.drarono.utils.L;
import com.drarono.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("NewApi")
public class MessageRecordDetailAdapter extends BaseAdapter {

    /**
     * Folder for locally cached voice files; the "N" card also builds its local image path under
     * this same folder.
     */
    private static final String PATH = "/sdcard/MyVoiceForder/Record/";
    private static final String PATHIMG = "/sdcard/MyImageForder/Record/";
    private Context context;
    private LayoutInflater inflater;
    private String wxUserPic, delarUserPic;
    private List<MessageDetail> items;
    /**
     * Message of the row being bound; every getView call overwrites it, so click listeners capture
     * final locals such as rescueStr, dir and s instead of reading this field later.
     */
    private MessageDetail message;
    private FinalBitmap bitmapManager;
    /** 文本 */
    public static final String TEXT = "T";
    /** 语音 */
    public static final String SOUND = "S";
    /** 图片 */
    public static final String PIC = "P";
    /** 位置 */
    public static final String LOCATION = "M";
    private CftApplication cftApp;
    private String nickname;
    /**
     * Side of the voice bubble tapped last, "L" for incoming or "R" for outgoing; the completion
     * listener in playMusic reads it.
     */
    private String voicetype;
    /**
     * Scrolled by refreshList, so it must be non-null before that is called.
     */
    private ListView adapterList;
    /**
     * Scratch bitmap reused on each getView call for the tile or decoded picture of the row being
     * bound.
     */
    private Bitmap bp;
    /**
     * Holds one holder per tag; each getView call replaces the earlier holder with the same tag.
     * The click handlers' lookups keep the last match.
     */
    private ArrayList<ViewHolder> mViewHolder = new ArrayList<ViewHolder>();
    /**
     * Animation of the voice bubble tapped last; null until the first voice tap.
     */
    private AnimationDrawable animDrawable;
    /**
     * One player for all voice rows, so starting a clip through playMusic ends any clip already
     * playing.
     */
    public MediaPlayer mMediaPlayer = new MediaPlayer();
    private String mapcontent = "";

    /**
     * Passed to the remote "N" card image load; on result code 0 every visible row is bound again,
     * so the card height is recomputed from the image file read back in getView.
     */
    public TransportNetwork.OnBackDealUiListener mOnDataBackGetImage = new TransportNetwork.OnBackDealUiListener() {

        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Read at bind time: delarPic for outgoing rows, wxUserPic for incoming rows, and NickName for
     * the location screen. This setter does not notify the list, so visible rows change only on
     * the next bind.
     */
    public void setUserData(String delarPic, String wxUserPic, String NickName) {
        this.delarUserPic = delarPic;
        this.wxUserPic = wxUserPic;
        this.nickname = NickName;
    }

    /**
     * Replaces the list without scrolling; passing null makes getCount return 0.
     */
    public void setDataSet(List<MessageDetail> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Refresh list.
     *
     * @param list the list
     */
    public void refreshList(List<MessageDetail> list) {
        // Keeps the given list by reference rather than copying it.
        this.items = list;
        notifyDataSetChanged();
        // Selects the newest row, the last one; for a list of 10 items this selects position 9.
        adapterList.setSelection(list.size() - 1);
    }

    /**
     * Instantiates a new Messagerecord detail adapter.
     *
     * @param context    the context
     * @param adapterL   the adapter l
     */
    public MessageRecordDetailAdapter(Context context, ListView adapterL) {
        this.context = context;
        this.adapterList = adapterL;
        this.cftApp = CftApplication.getInstance();
        // The loader comes from the activity returned by BaseActivity.getInstance(); both
        // placeholders are set to photo_normal, so pictures show it while loading and after a
        // failed load.
        bitmapManager = BaseActivity.getInstance().getBitmapManager();
        bitmapManager.configLoadfailImage(R.drawable.photo_normal);
        bitmapManager.configLoadingImage(R.drawable.photo_normal);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return items == null ? 0 : items.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first row and reused for all later rows.
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        message = items.get(position);

        if (message == null || "".equals(message)) {
            return null;
        }
        // One Intent per bound row, shared by that row's location and picture click listeners,
        // which add their extras to it before starting a screen.
        final Intent intent = new Intent();

        ViewHolder holder = null;
        if (convertView != null && convertView.getTag(position + 2130837745) != null) {
            holder = (ViewHolder) convertView.getTag();
        }
        else {
            // Incoming ("F") rows use the picture layout for P, M and V, outgoing rows use it for
            // P and N, and every other type uses the chat bubble layout of its side.
            if (message.User != null && "F".equals(message.User)) {
                if (message.MsgType.equals("P") || message.MsgType.equals("M") || message.MsgType.equals("V")) {
                    convertView = inflater.inflate(R.layout.chat_rce_picture, null);
                } else {
                    convertView = inflater.inflate(R.layout.formclient_chat_in, null);
                }
            } else {
                if (message.MsgType.equals("P") || message.MsgType.equals("N")) {
                    convertView = inflater.inflate(R.layout.chat_send_picture, null);
                } else {
                    convertView = inflater.inflate(R.layout.formclient_chat_out, null);
                }
            }
            holder = new ViewHolder();
            holder.wxuserImage = (ImageView) convertView.findViewById(R.id.from_head);
            holder.imageMsg = (ImageView) convertView.findViewById(R.id.send_picture);
            holder.dateView = (TextView) convertView.findViewById(R.id.formclient_row_date);
            holder.msgView = (TextView) convertView.findViewById(R.id.formclient_row_msg);
            // 语音的提示
            holder.voiceTimeView = (TextView) convertView.findViewById(R.id.voice_time);
            // 发送动画
            holder.imageSend = (ImageView) convertView.findViewById(R.id.anim_sending);
            // 没有发送的标识
            holder.noreadView = (ImageView) convertView.findViewById(R.id.no_read);
            // 没有发送的重发标识
            holder.resendView = (ImageView) convertView.findViewById(R.id.im_resend);
            holder.immessage = message;
            // The tag is the position plus a fixed offset, so position 3 gives 2130837748; the row
            // view gets the same value so a click can map back to this holder.
            holder.tag = position + 2130837745;
            convertView.setTag(position + 2130837745);

        }
        // Walks backwards so that removing an entry does not shift an entry still to be checked.
        for (int i = mViewHolder.size() - 1; i >= 0; i--) {
            if (mViewHolder.get(i).tag.intValue() == holder.tag.intValue()) {
                mViewHolder.remove(i);
            }
        }
        mViewHolder.add(holder);

        String sendtime = TimeUtil.chatTime(message.MsgTime);
        holder.dateView.setText(sendtime);
        // Any exception while binding the body is swallowed by the catch at the end, and the row
        // is returned with whatever was set before the failure.
        try {
            //接受消息
            if (message.User != null && "F".equals(message.User)) {
                // Only values starting with "http" go to the loader; null or anything else shows
                // the default face.
                if (null != wxUserPic && wxUserPic.startsWith("http")) {
                    bitmapManager.display(holder.wxuserImage, wxUserPic, R.drawable.custom_default_face, R.drawable.custom_default_face, null);
                } else {
                    holder.wxuserImage.setImageResource(R.drawable.custom_default_face);
                }
                // A "V" row gets the unplayed-video tile and a click listener that does nothing;
                // "V" matches none of the later branches, so it also reaches the final else, which
                // sets Msg as text.
                if (message.MsgType.equals("V")) {
                    mapcontent = message.Msg;
                    bp = BitmapCommon.drawableToBitmap(context.getResources().getDrawable(R.drawable.vedio_noplay));
                    ViewGroup.LayoutParams params = holder.imageMsg.getLayoutParams();
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) params;
                    linearParams.height = 210;
                    linearParams.width = 360;
                    holder.imageMsg.setLayoutParams(linearParams);
                    holder.imageMsg.setImageBitmap(bp);
                    holder.imageMsg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(android.view.View arg0) {

                        }
                    });

                }
                // Both location and "V" rows are fixed at 360 by 210. The location click uses the
                // Msg of its own row.
                if (message.MsgType.equals(LOCATION)) {
                    mapcontent = message.Msg;
                    final String rescueStr = message.Msg;
                    bp = BitmapCommon.drawableToBitmap(context.getResources().getDrawable(R.drawable.rescue_map));
                    ViewGroup.LayoutParams params = holder.imageMsg.getLayoutParams();
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) params;
                    linearParams.height = 210;
                    linearParams.width = 360;
                    holder.imageMsg.setLayoutParams(linearParams);
                    holder.imageMsg.setImageBitmap(bp);
                    holder.imageMsg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(android.view.View arg0) {
                            // NickName is read from the field when the click happens, so a later
                            // setUserData changes what is passed.
                            intent.putExtra("RescueStr", rescueStr);
                            intent.putExtra("NickName", nickname);
                            intent.setClass(context, RescuePositionActivity.class);
                            context.startActivity(intent);
                        }
                    });
                } else if (message.MsgType.equals(PIC)) { //显示图片
                    String imgFilePath = message.Msg;
                    // Only paths ending in "jpg" are decoded to pick the frame: taller than wide
                    // gives 150 wide by 300 high, otherwise 300 wide by 150 high, so a 200 wide by
                    // 300 high decode is treated as portrait.
                    if (imgFilePath.endsWith("jpg")) {
                        bp = BitmapCommon.getBitmapFrom(imgFilePath, 300, 200);
                        L.d("hxh", "height  " + bp.getHeight() + "  width:" + bp.getWidth());
                        ViewGroup.LayoutParams params = holder.imageMsg.getLayoutParams();
                        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) params;
                        if (bp.getHeight() > bp.getWidth()) {
                            linearParams.height = 300;
                            linearParams.width = 150;
                            holder.imageMsg.setLayoutParams(linearParams);
                        } else {
                            linearParams.height = 150;
                            linearParams.width = 300;
                            holder.imageMsg.setLayoutParams(linearParams);
                        }
                    }
                    // The loader then fills the view from Msg for every picture, whether the path
                    // ends in jpg or not.
                    bitmapManager.displayforChat(holder.imageMsg, message.Msg);
                    final String dir = message.Msg;
                    holder.imageMsg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(android.view.View arg0) {
                            // Incoming pictures are always opened with resend "N".
                            intent.putExtra("resend", "N");
                            intent.putExtra("dir", dir);
                            intent.setClass(context, ImageShower.class);
                            context.startActivity(intent);
                        }
                    });
                } else if (message.MsgType.equals(SOUND)) {
                    // Msg holds the file path, optionally followed by "&" and a duration; for
                    // "a.amr&5" the label shows 5" and the bubble is padded with ten spaces.
                    String[] strarray = message.Msg.split("&");
                    String voiceFile = strarray[0];
                    String voiceTime;
                    if (strarray.length > 1) {
                        voiceTime = strarray[1];
                    } else {
                        // 音频文件的命名方式，hashCode().replaceAll("-","_").amr
                        String newpath = String.valueOf(voiceFile.hashCode()).replaceAll("-", "_");
                        String pathName = PATH + newpath + ".amr";
                        long length = CommonUtils.getAmrDuration(new File(pathName));
                        voiceTime = String.valueOf(length);
                    }
                    // A non-integer duration throws here, and the outer catch ends binding of this
                    // row.
                    int msgViewTime = Integer.parseInt(voiceTime);
                    String msgViewLength = "";
                    //根据录音时长显示播放时间
                    holder.voiceTimeView.setVisibility(View.VISIBLE);
                    holder.voiceTimeView.setText(voiceTime + "\"");
                    // The bubble width grows with the duration at two spaces per unit; a duration
                    // of 0 leaves the bubble text empty.
                    for (int i = 0; i < msgViewTime; i++) {
                        msgViewLength = msgViewLength + "  ";
                    }
                    final String voiceFileDir = voiceFile;
                    final ViewHolder holder1 = holder;
                    holder.msgView.setText(msgViewLength);
                    // The left drawable must be an AnimationDrawable, because the click handler
                    // casts compound drawable 0 to that type.
                    holder.msgView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_left, 0, 0, 0);
                    holder.msgView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(android.view.View arg0) {
                            int len;
                            ViewHolder viewholder = new ViewHolder();
                            // The clicked view's grandparent is taken to be the row view; its tag
                            // string is parsed as the int set in getView and compared with each
                            // holder's tag.
                            View fview = (View) arg0.getParent().getParent();
                            int index = Integer.parseInt(fview.getTag()
                                    .toString());
                            len = mViewHolder.size();
                            for (int i = 0; i < len; i++) {
                                if (mViewHolder.get(i).tag.intValue() == index) {
                                    viewholder = mViewHolder.get(i);
                                }
                            }
                            MessageDetail immessage = viewholder.immessage;

                            // Only one voice bubble animates at a time. The previous animation is
                            // stopped and set back to its first frame before the tapped bubble starts.
                            if (animDrawable != null) {
                                animDrawable.stop();
                                animDrawable.selectDrawable(0);
                            }
                            animDrawable = (AnimationDrawable) holder1.msgView
                                    .getCompoundDrawables()[0];
                            // Records the bubble side for the completion listener.
                            voicetype = "L";
                            animDrawable.start();
                            playMusic(voiceFileDir);
                        }
                    });
                } else {
                    // Plain text, and any type not handled above, is turned into a spannable by
                    // FaceTextUtils before display.
                    CharSequence sequence = FaceTextUtils.convertNormalStringToSpannableString(context, message.Msg, cftApp);
                    holder.msgView.setText(sequence);
                }

            } else { //发出消息

                // Outgoing rows use the dealer avatar under the same "http" rule, falling back to
                // the user default face.
                if (null != delarUserPic && delarUserPic.startsWith("http")) {
                    bitmapManager.display(holder.wxuserImage, delarUserPic, R.drawable.user_default_face, R.drawable.user_default_face, null);
                } else {
                    holder.wxuserImage.setImageResource(R.drawable.user_default_face);
                }
                // An "N" card's Msg is an image path and a URL joined by the literal "|m|",
                // escaped because split takes a regex; with no separator the URL becomes empty.
                if (message.MsgType.equals("N")) {
                    String[] strarray = message.Msg.split("\\|m\\|");
                    String imgFilePath = strarray[0];
                    String urlPath;
                    if (strarray.length > 1) {
                        urlPath = strarray[1];
                    } else {
                        urlPath = "";
                    }
                    // Defaults used when no bitmap can be read back: 400 wide by 226 high.
                    int height = 226;
                    int width = 400;
                    final String s = urlPath;
                    Bitmap vBitmap = null;
                    // A non-http path is replaced by a local file built from the URL under PATH
                    // with a "TW.ajpg" suffix. An http path is loaded with the holder tag as key
                    // and mOnDataBackGetImage as callback, then the file that URL maps to is read
                    // back.
                    if (!imgFilePath.startsWith("http")) {
                        imgFilePath = PATH + s + "TW.ajpg";
                        PUResourceList.setLocalImageByFileStatic(context, holder.imageMsg, imgFilePath, width, height, true);
                        // Read with 100, 100 as size arguments; only its height and width are used
                        // below, to keep the aspect ratio.
                        vBitmap = PUImageMemCash.getBitmapByFileStatic(context, imgFilePath, 100, 100, true);
                    } else {
                        PUResourceList.setImageStatic(holder.tag + "", context, holder.imageMsg, R.drawable.tuwen_nomal, imgFilePath, mOnDataBackGetImage, width, height, true);
                        String vFileName = PUImageDeal.getImageNameByUrl(imgFilePath);
                        String vFileFullName = SDFiletools.getFullImageName(context, vFileName);
                        vBitmap = PUImageMemCash.getBitmapByFileStatic(context, vFileFullName, 100, 100, true);
                    }
                    if (null != vBitmap) {
                        height = vBitmap.getHeight();
                        width = vBitmap.getWidth();
                    }
                    ViewGroup.LayoutParams params = holder.imageMsg.getLayoutParams();
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) params;
                    linearParams.width = 400;
                    // Width is fixed at 400 and the height keeps the bitmap's ratio with integer
                    // division: a 100 wide by 75 high bitmap gives 75 * 400 / 100 = 300, and with
                    // no bitmap the defaults give 226.
                    linearParams.height = height * 400 / width;
                    holder.imageMsg.setLayoutParams(linearParams);
                    holder.imageMsg.setScaleType(ImageView.ScaleType.FIT_XY);
                    // A transparent background with FIT_XY makes the image stretch to exactly the
                    // computed frame.
                    holder.imageMsg.setBackgroundColor(0x00000000);
                    holder.imageMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View arg0) {
                            // Opens the detail screen with the URL part of Msg, passed even when
                            // it is empty.
                            Intent intent = new Intent(context, TuwenDetailActivity.class);
                            intent.putExtra(TuwenDetailActivity.ACTIVITY_URL, s);
                            context.startActivity(intent);
                        }
                    });
                }
                // This is a new if, not an else-if, so an "N" row also reaches the final else
                // below, which sets Msg as text on msgView.
                if (message.MsgType.equals(PIC)) {
                    String imgFilePath = message.Msg;
                    // Sent jpg files are decoded and set directly, using the same portrait and
                    // landscape frames as incoming pictures; other paths go to the loader.
                    if (imgFilePath.endsWith("jpg")) {
                        bp = BitmapCommon.getBitmapFrom(imgFilePath, 300, 200);
                        L.d("hxh", "height  " + bp.getHeight() + "  width:" + bp.getWidth());
                        ViewGroup.LayoutParams params = holder.imageMsg.getLayoutParams();
                        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) params;
                        if (bp.getHeight() > bp.getWidth()) {
                            linearParams.height = 300;
                            linearParams.width = 150;
                            holder.imageMsg.setLayoutParams(linearParams);
                        } else {
                            linearParams.height = 150;
                            linearParams.width = 300;
                            holder.imageMsg.setLayoutParams(linearParams);
                        }
                        holder.imageMsg.setImageBitmap(bp);
                    } else {
                        bitmapManager.displayforChat(holder.imageMsg, message.Msg);
                    }
                    final String dir = message.Msg;
                    holder.imageMsg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(android.view.View arg0) {
                            int len;
                            ViewHolder holder = new ViewHolder();
                            View fview = (View) arg0.getParent().getParent();
                            int index = Integer.parseInt(fview.getTag()
                                    .toString());
                            len = mViewHolder.size();
                            for (int i = 0; i < len; i++) {
                                if (mViewHolder.get(i).tag.intValue() == index) {
                                    holder = mViewHolder.get(i);
                                }
                            }
                            // Resend is offered only when the matched row's resend marker is
                            // visible.
                            if (holder.resendView.getVisibility() == View.VISIBLE) {
                                intent.putExtra("resend", "Y");
                            } else {
                                intent.putExtra("resend", "N");
                            }
                            intent.putExtra("dir", dir);
                            intent.setClass(context, ImageShower.class);
                            context.startActivity(intent);
                        }
                    });
                } else if (message.MsgType.equals(SOUND)) {
                    String[] strarray = message.Msg.split("&");
                    String voiceFile = strarray[0];
                    String voiceTime;
                    if (strarray.length > 1) {
                        voiceTime = strarray[1];
                    } else {
                        // 音频文件的命名方式，hashCode().replaceAll("-","_").amr
                        String newpath = String.valueOf(voiceFile.hashCode()).replaceAll("-", "_");
                        String pathName = PATH + newpath + ".amr";
                        long length = CommonUtils.getAmrDuration(new File(pathName));
                        voiceTime = String.valueOf(length);
                    }
                    int msgViewTime = Integer.parseInt(voiceTime);
                    String msgViewLength = "";
                    //根据录音时长显示播放时间
                    holder.voiceTimeView.setVisibility(View.VISIBLE);
                    holder.voiceTimeView.setText(voiceTime + "\"");
                    for (int i = 0; i < msgViewTime; i++) {
                        msgViewLength = msgViewLength + "  ";
                    }

                    final String voiceFileDir = voiceFile;
                    final ViewHolder holder1 = holder;
                    holder.msgView.setText(msgViewLength);
                    holder.msgView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.voice_right, 0);
                    holder.msgView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(android.view.View arg0) {

                            // Same one-at-a-time rule as incoming bubbles; no holder lookup is
                            // done because holder1 is captured directly.
                            if (animDrawable != null) {
                                animDrawable.stop();
                                animDrawable.selectDrawable(0);
                            }
                            // Outgoing bubbles keep the animation on the right, compound drawable
                            // index 2, and mark the side "R".
                            animDrawable = (AnimationDrawable) holder1.msgView
                                    .getCompoundDrawables()[2];
                            voicetype = "R";
                            animDrawable.start();
                            playMusic(voiceFileDir);
                        }
                    });
                } else {
                    CharSequence sequence = FaceTextUtils.convertNormalStringToSpannableString(context, message.Msg, cftApp);
                    holder.msgView.setText(sequence);
                }
                // Every sent row bound here hides the sending animation and the resend marker, so
                // for these rows the picture click passes resend "N".
                holder.imageSend.setVisibility(View.GONE);
                holder.resendView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
        return convertView;
    }

    /**
     * Play music.
     *
     * @param name the name
     */
    public void playMusic(String name) {
        // Plays one file at a time on the shared player. Any failure is printed, and the bubble
        // animation that was started is stopped.
        try {
            // Stops any clip that is playing, then reset puts the player back in the idle state
            // that setDataSource requires.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(name);
            L.d("HXH", name);
            // prepare is synchronous, so the calling thread waits until the source is ready.
            mMediaPlayer.prepare();//缓冲

            mMediaPlayer.start();    //播放
            mMediaPlayer.setVolume(0.81f, 0.82f);
            // The listener is set again on every call, after start, and acts on animDrawable as it
            // stands at completion, which is the bubble tapped last.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    L.d("hxh", "播放完毕");

                    // Both "L" and "R" end the same way, stopped and back on frame 0, so the
                    // finished bubble shows its first frame.
                    animDrawable.stop();
                    if (voicetype.equals("L")) {
                        animDrawable.selectDrawable(0);
                    }
                    if (voicetype.equals("R")) {
                        animDrawable.selectDrawable(0);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            if (animDrawable != null) {
                animDrawable.stop();
                animDrawable.selectDrawable(0);
            }
        }

    }

    /**
     * Per-row view references, used for view reuse and stored in mViewHolder so click handlers can
     * find a row's views from its tag.
     */
    static class ViewHolder {
        /** 头像 */
        ImageView wxuserImage;
        /** 信息 */
        ImageView imageMsg;
        /** 时间 */
        TextView dateView;
        /** 消息 */
        TextView msgView;
        /** 没有读 */
        ImageView noreadView;
        /** 语音长度 */
        TextView voiceTimeView;
        /** 正在发送 */
        ImageView imageSend;

        /** 重新发送 */
        ImageView resendView;
        /**
         * Set only when the holder is created, from the message bound at that time.
         */
        MessageDetail immessage;
        /**
         * Row key equal to the row view's tag; compared through intValue because boxed Integer
         * objects compared with == would compare references.
         */
        Integer tag;

    }

}
