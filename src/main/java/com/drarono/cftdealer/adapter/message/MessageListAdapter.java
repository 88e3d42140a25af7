/*
 * Turns a list of chat messages into ListView rows, choosing one of six view types from the
 * message direction (sendtype 1 is received, anything else is sent) and its kind (text, voice, or
 * everything else, which uses a picture layout). getView reuses a recycled row only when its
 * stored type matches, caches the row's child views in a ViewHolder, and then fills them per
 * message kind: avatars, map and video placeholders, photos, image-and-link cards, voice bubbles,
 * text and send status. Voice playback goes through one MediaPlayer and one current
 * AnimationDrawable shared by every row, so tapping a clip stops the animation of the clip tapped
 * before it. clear() releases the player and nulls the references, so nothing may be bound or
 * played after it.
 */
package com.drarono.cftdealer.adapter.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.PUResourceList;
import com.engine.pub.PUImageDeal;
import com.engine.pub.PUImageMemCash;
import com.engine.pub.PUMemInfo;
import com.engine.pub.SDFiletools;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.CftApplication;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.message.CFTChatActivity;
import com.drarono.cftdealer.activity.message.ImageShower;
import com.drarono.cftdealer.activity.message.RescuePositionActivity;
import com.drarono.cftdealer.activity.message.TuwenDetailActivity;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.pub.pubContans;
import com.drarono.manager.MessageManager;
import com.drarono.model.IMMessage;
import com.drarono.utils.BitmapCommon;
import com.drarono.utils.CommonUtils;
import com.drarono.utils.FaceTextUtils;
import com.drarono.utils.L;
import com.drarono.utils.TimeUtil;
import com.drarono.utils.Utils;
import com.drarono.utils.circleImageView.CircleImageView;

import java.io.File;
import java.util.List;

@SuppressLint("NewApi")
public class MessageListAdapter extends CleanBaseAdapter {

    /**
     * Used as a plain Context and also cast to Activity for picture rows and the resend dialog,
     * and to CFTChatActivity when resending, so those rows need it to be that activity.
     */
    private Context context;

    /**
     * A single player serves every voice row. playMusic resets it for each clip, and clear
     * releases it and sets it to null.
     */
    public MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Assigned, not copied, so the adapter shows the caller's list. Only getCount handles null;
     * the other methods index it directly.
     */
    private List<IMMessage> items = null;
    private LayoutInflater inflater;
    private Activity chatActivity;
    /**
     * Animation of the voice bubble tapped most recently. It is stopped and set back to frame 0
     * before another bubble starts, and again when playback completes.
     */
    private AnimationDrawable animDrawable;
    /**
     * "L" or "R" for the side of the last tapped voice bubble, read by the completion listener in
     * playMusic.
     */
    private String voicetype;
    /**
     * Written while binding map and video rows, so each holds whatever the last such row bound.
     */
    private Bitmap bp;
    private String mapcontent = "";
    /**
     * Counts getView calls that got past the null check.
     */
    private int mGetViewCount = 0;

    private CftApplication cftApp;

    private MessageManager msgManager;
    private ListView adapterList;

    /**
     * Type values must stay in the range 0 to getViewTypeCount() - 1, which ListView requires.
     * Received rows use 0, 1 and 4, sent rows use 2, 3 and 5.
     */
    private final int TYPE_LEFT_P = 0;// 图片
    private final int TYPE_LEFT_T = 1;// 文本
    private final int TYPE_LEFT_S = 4;// 语音

    private final int TYPE_RIGHT_P = 2;
    private final int TYPE_RIGHT_T = 3;
    private final int TYPE_RIGHT_S = 5;

    private String wxUserPic;// 客户头像
    private String delarUserPic;// 经销商头像
    private String nickname;// 昵称

    /**
     * adapterList is kept only so refreshList can scroll it. The avatar strings are checked for an
     * "http" prefix on every bind, and nickname is passed to the map screen.
     */
    public MessageListAdapter(Context context, List<IMMessage> items, String delarUserPic,
            String wxUserPic, String NickName, ListView adapterList) {
        this.context = context;
        this.items = items;
        this.adapterList = adapterList;
        this.delarUserPic = delarUserPic;
        this.wxUserPic = wxUserPic;
        this.nickname = NickName;
        cftApp = CftApplication.getInstance();
        msgManager = MessageManager.getInstance(context);
    }

    /**
     * The player is released before its reference is dropped. Afterwards context, inflater,
     * msgManager and the player are null, so getView and playMusic must not run again.
     */
    @Override
    public void clear() {
        inflater = null;
        cftApp = null;
        chatActivity = null;
        animDrawable = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        msgManager = null;
        context = null;
        adapterList = null;
    }

    /**
     * Replaces the list and redraws without changing the scroll position.
     */
    public void setDataSet(List<IMMessage> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Same as setDataSet, then jumps to the last row, which is why items must be non-null here: it
     * calls items.size() - 1.
     */
    public void refreshList(List<IMMessage> items) {
        this.items = items;
        this.notifyDataSetChanged();
        adapterList.setSelection(items.size() - 1);
    }

    /**
     * 获取item 的数量
     */
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    /**
     * 获取item
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * 获取item的id
     */
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    /**
     * Example: a sent message of kind "N" is neither "T" nor "S", so it gets TYPE_RIGHT_P (2) and
     * is inflated from chat_send_picture. A position past the end yields 0. getMsgtype must not be
     * null, or equals throws.
     */
    public int getItemViewType(int position) {
        int mai = 0;
        if (position < items.size()) {
            IMMessage message = (IMMessage) items.get(position);
            if (message.getSendtype() == 1) {
                if (message.getMsgtype().equals("T")) {
                    mai = TYPE_LEFT_T;
                } else if (message.getMsgtype().equals("S")) {
                    mai = TYPE_LEFT_S;
                } else {
                    mai = TYPE_LEFT_P;
                }
            } else {
                if (message.getMsgtype().equals("T")) {
                    mai = TYPE_RIGHT_T;
                } else if (message.getMsgtype().equals("S")) {
                    mai = TYPE_RIGHT_S;
                } else {
                    mai = TYPE_RIGHT_P;
                }
            }
        }
        return mai;
    }

    /**
     * Six covers the type values 0 through 5 declared above.
     */
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * 获取item视图
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final IMMessage message = (IMMessage) items.get(position);
        if (message == null || "".equals(message)) {
            return null;
        }

        mGetViewCount++;
        // The inflater is fetched once and kept until clear sets it to null.
        if (inflater == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // One Intent is shared by the click listeners of this row, so extras put on it by one
        // click stay on it for later clicks.
        final Intent intent = new Intent();
        int m = getItemViewType(position);
        ViewHolder holder;
        // A recycled view is kept only when the type stored under R.drawable.icon equals m.
        // Otherwise a new layout is inflated, because text, voice and picture layouts hold
        // different child views.
        if (convertView == null
                || ((Integer) convertView.getTag(R.drawable.icon)).intValue() != m) {
            // Text and voice share one layout per side. A voice row differs only through the
            // compound drawable and visibility set below.
            switch (m) {
                case TYPE_LEFT_P:
                    convertView = inflater.inflate(R.layout.chat_rce_picture,
                            null);
                    break;
                case TYPE_LEFT_T:
                case TYPE_LEFT_S:
                    convertView = inflater.inflate(R.layout.formclient_chat_in,
                            null);
                    break;
                case TYPE_RIGHT_P:
                    convertView = inflater.inflate(R.layout.chat_send_picture,
                            null);
                    break;
                case TYPE_RIGHT_T:
                case TYPE_RIGHT_S:
                    convertView = inflater.inflate(
                            R.layout.formclient_chat_out, null);
                    break;
            }
            // The holder and the type are stored under resource-id keys, so the view's plain tag
            // is left unused.
            convertView.setTag(R.drawable.ic_launcher, holder = new ViewHolder());
            convertView.setTag(R.drawable.icon, Integer.valueOf(m));
            holder.wxuserImage = (CircleImageView) convertView
                    .findViewById(R.id.from_head);
            // Only the picture layouts have send_picture, so imageMsg is null in text and voice
            // rows. That is why the code below checks it.
            holder.imageMsg = (ImageView) convertView.findViewById(R.id.send_picture);
            if (holder.imageMsg != null) {
                // The inflated size and scale type are captured once. Sent photo rows restore them
                // later, because card rows of the same type resize this same recycled view.
                holder.imageWidth = holder.imageMsg.getLayoutParams().width;
                holder.imageHeight = holder.imageMsg.getLayoutParams().height;
                holder.imageScaleType = holder.imageMsg.getScaleType();
            }
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.formclient_row_date);
            holder.msgView = (TextView) convertView
                    .findViewById(R.id.formclient_row_msg);
            holder.voiceTimeView = (TextView) convertView
                    .findViewById(R.id.voice_time);
            holder.imageSend = (ImageView) convertView
                    .findViewById(R.id.anim_sending);
            holder.noreadView = (ImageView) convertView
                    .findViewById(R.id.no_read);
            holder.resendView = (ImageView) convertView
                    .findViewById(R.id.im_resend);
        } else {
            holder = (ViewHolder) convertView
                    .getTag(R.drawable.ic_launcher);
        }

        // A per-position key passed as the request key to image loads for sent cards and photos.
        // Received photos use the plain position string instead.
        holder.tag = 2130837838 + position;
        String sendtime = message.getSendtime();
        sendtime = TimeUtil.chatTime(sendtime);
        holder.dateView.setText(sendtime);

        // 文本布局中没有图片控件
        if (holder.imageMsg != null) {
            holder.imageMsg.setClickable(false);
        }

        // An exception anywhere in binding is caught and ignored, so such a row is returned partly
        // filled in.
        try {
            if (message.getSendtype().intValue() == 1) {// 接收
                Log.d("xmx", "chazhao 接收*   wxUserPic:" + wxUserPic);
                // A remote avatar is loaded at 80 dp square only when the URL starts with "http".
                // A null or other value shows the bundled default face.
                if (wxUserPic == null || !wxUserPic.startsWith("http")) {// 非图片
                    holder.wxuserImage.setImageResource(R.drawable.custom_default_face);
                } else {
                    PUResourceList.setImageStatic(
                            context,
                            holder.wxuserImage,
                            R.drawable.custom_default_face,
                            wxUserPic,
                            Utils.dp2px(context, 80),
                            Utils.dp2px(context, 80),
                            true);
                }

                // Map and video rows show a fixed placeholder bitmap in a 120x70 dp frame, and
                // only map rows get a click. The map click opens the content of the map row it
                // was bound to.
                if (message.getMsgtype().equals("M")
                        || message.getMsgtype().equals("V")) {
                    if (message.getMsgtype().equals("M")) {
                        mapcontent = message.getMsgcontent();
                        bp = BitmapCommon
                                .drawableToBitmap(context.getResources()
                                        .getDrawable(R.drawable.rescue_map));
                    }
                    if (message.getMsgtype().equals("V")) {
                        bp = BitmapCommon
                                .drawableToBitmap(context.getResources()
                                        .getDrawable(R.drawable.vedio_noplay));
                    }
                    L.d("hxh",
                            "height  " + bp.getHeight() + "  width:"
                                    + bp.getWidth());
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.imageMsg
                            .getLayoutParams();
                    linearParams.height = Utils.dp2px(context, 70);
                    linearParams.width = Utils.dp2px(context, 120);
                    holder.imageMsg.setLayoutParams(linearParams);
                    holder.imageMsg.setImageBitmap(bp);
                    if (message.getMsgtype().equals("M")) {
                        holder.imageMsg.setClickable(true);
                        holder.imageMsg
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The content comes from the message captured by this
                                        // closure, not from the mapcontent field, so each row
                                        // opens its own map content.
                                        intent.putExtra("RescueStr", message.getMsgcontent());
                                        intent.putExtra("NickName", nickname);
                                        intent.setClass(
                                                context,
                                                RescuePositionActivity.class);
                                        context.startActivity(intent);
                                    }
                                });
                    }
                } else if (message.getMsgtype().equals("P")) {
                    // For a received photo the content is a URL. The cached file name derived from
                    // it is tried first, and only if that fails is an asynchronous 240x240 load
                    // started, with photo_normal as the placeholder.
                    String imgFilePath = message.getMsgcontent();
                    String vFileName = PUImageDeal
                            .getImageNameByUrl(imgFilePath);
                    String vFileFullName = SDFiletools.getFullImageName(context,vFileName);
                    if (!setImageView((Activity) context, holder.imageMsg,
                            vFileFullName)) {
                        PUResourceList.setImageStatic(position+"",
                                context,
                                holder.imageMsg,
                                R.drawable.photo_normal,
                                imgFilePath,
                                mOnDataBackGetImage,
                                240,
                                240,
                                true);
                    }

                    // The tap opens ImageShower with the URL and resend "N", because received
                    // photos are never resent.
                    final String dir = imgFilePath;
                    holder.imageMsg.setClickable(true);
                    holder.imageMsg
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    intent.putExtra("resend", "N");
                                    intent.putExtra("dir", dir);
                                    intent.setClass(context, ImageShower.class);
                                    context.startActivity(intent);

                                }
                            });
                } else if (message.getMsgtype().equals("S")) {
                    // Voice content has the form "path&seconds". For example, "a.amr&7" gives the
                    // path "a.amr" and the time "7". Without "&", the duration is read from a
                    // recorded file named after the path's hash with "-" replaced by "_", so a
                    // hash of -123 gives "_123.amr".
                    CommonUtils.getMediaPath(items, message.getMsgcontent());
                    String[] strarray = message.getMsgcontent().split("&");

                    final String voiceFileDir = strarray[0];

                    String voiceTime = "";
                    if (strarray.length > 1) {
                        voiceTime = strarray[1];
                    } else {
                        String newpath = String.valueOf(voiceFileDir.hashCode())
                                .replaceAll("-", "_");
                        String pathName = "/sdcard/MyVoiceForder/Record/"
                                + newpath + ".amr";

                        long length = CommonUtils.getAmrDuration(new File(
                                pathName));
                        voiceTime = String.valueOf(length);

                    }

                    // A time that is not an integer makes parseInt throw. The outer catch then
                    // returns the row partly bound.
                    int msgViewTime = Integer.parseInt(voiceTime);
                    String msgViewLength = "";

                    holder.voiceTimeView.setVisibility(View.VISIBLE);
                    // An isread of 0 shows the unread dot. The click below hides it and records
                    // the read.
                    if (message.getIsread() == 0) {
                        holder.noreadView.setVisibility(View.VISIBLE);
                    } else {
                        holder.noreadView.setVisibility(View.GONE);
                    }
                    holder.voiceTimeView.setText(voiceTime + "\"");

                    // The bubble widens with the clip's length at two spaces per second, so 7
                    // seconds gives 14 spaces.
                    for (int i = 0; i < msgViewTime; i++) {
                        msgViewLength += "  ";
                    }
                    holder.msgView.setText(msgViewLength);
                    holder.msgView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.voice_left, 0, 0, 0);
                    // The position is stored as text on the bubble, so the click looks up the
                    // message in items at click time. The bounds check covers a list that has
                    // shrunk since binding.
                    holder.msgView.setTag(position + "");
                    final ViewHolder holder1 = holder;
                    holder.msgView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int getposition = Integer.parseInt(v.getTag()
                                    .toString());
                            if (getposition < items.size()) {
                                IMMessage getmsg = (IMMessage) items
                                        .get(getposition);
                                holder1.noreadView.setVisibility(View.GONE);
                                // The message is marked read through MessageManager, keyed by its
                                // send id as a string.
                                msgManager.updateVoiceMessage(getmsg, getmsg.getMsgSendid()
                                        + "");
                                L.d("test", "read msgid" + getmsg.getMsgSendid());
                                // The previous bubble's animation is stopped and reset to its
                                // first frame, so only one bubble animates at a time.
                                if (animDrawable != null) {
                                    animDrawable.stop();
                                    animDrawable.selectDrawable(0);
                                }

                                // Index 0 is the left drawable, voice_left, set during binding. It
                                // must be an AnimationDrawable for the cast to work.
                                animDrawable = (AnimationDrawable) holder1.msgView
                                        .getCompoundDrawables()[0];
                                voicetype = "L";
                                animDrawable.start();
                                playMusic(voiceFileDir);
                            }

                        }
                    });

                } else {// 文本
                    // The text is turned into a spannable string by FaceTextUtils before display.
                    CharSequence secondString = FaceTextUtils
                            .convertNormalStringToSpannableString(context,
                                    message.getMsgcontent(), cftApp);
                    holder.msgView = (TextView) convertView
                            .findViewById(R.id.formclient_row_msg);
                    holder.noreadView.setVisibility(View.GONE);
                    holder.voiceTimeView.setVisibility(View.GONE);
                    // Clears any voice icon and click left on this recycled view by a voice row,
                    // since text and voice share the layout.
                    holder.msgView
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                                    0);
                    holder.msgView.setClickable(false);
                    holder.msgView.setText(secondString);
                }
            } else {// 发送
                Log.d("xmx", "chazhao 发送   delarUserPic:" + delarUserPic);

                // The sent side uses the dealer avatar with the same http test, but a different
                // fallback image and a false final flag.
                if (delarUserPic == null || !delarUserPic.startsWith("http")) {// 非图片
                    holder.wxuserImage.setImageResource(R.drawable.user_default_face);
                } else {
                    PUResourceList.setImageStatic(
                            context,
                            holder.wxuserImage,
                            R.drawable.user_default_face,
                            delarUserPic,
                            Utils.dp2px(context, 80),
                            Utils.dp2px(context, 80),
                            false);
                }

                // Card content has the form "image|m|detail". The pipes are escaped because split
                // takes a regex. "img|m|42" gives the image "img" and the detail "42", and without
                // the separator the detail stays "".
                if (message.getMsgtype().equals("N")
                        || message.getMsgtype().equals("A")
                        || message.getMsgtype().equals("C")
                        || message.getMsgtype().equals("D")
                        || message.getMsgtype().equals("R")
                        || message.getMsgtype().equals("B")) {// 图文卡片
                    String[] strarray = message.getMsgcontent().split("\\|m\\|");
                    String imgFilePath = strarray[0];
                    String urlPath = "";
                    Bitmap vBitmap = null;
                    int msgwidth = 0;
                    int msgheight = 0;

                    if (strarray.length > 1) {
                        urlPath = strarray[1];// 详情url
                    }

                    // A non-http image is decoded from base64 for "C" and "B". Other kinds read a
                    // local file built from the detail part, so a detail of "42" gives
                    // "/sdcard/MyVoiceForder/Record/42tuwen.ajpg".
                    if (!imgFilePath.startsWith("http")) {// 本地或base64图片
                        if ("C".equals(message.getMsgtype())
                                || "B".equals(message.getMsgtype())) {
                            vBitmap = CommonUtils.base64ToBitmap(imgFilePath);
                            holder.imageMsg.setImageBitmap(vBitmap);
                        } else {
                            imgFilePath = "/sdcard/MyVoiceForder/Record/"
                                    + urlPath + "tuwen.ajpg";
                            PUResourceList.setLocalImageByFileStatic(context,holder.imageMsg,imgFilePath,Utils.dp2px(context, 140),Utils.dp2px(context, 76),true);
                            // A small 40x40 dp decode, used only for its aspect ratio when the
                            // view is sized below.
                            vBitmap = PUImageMemCash.getBitmapByFileStatic(context,imgFilePath,Utils.dp2px(context, 40), Utils.dp2px(context, 40),true);
                        }

                    } else {// 网络图片
                        // A remote card image loads asynchronously into 140x76 dp under
                        // holder.tag. Any cached copy is decoded small only to learn its
                        // proportions.
                        PUResourceList.setImageStatic("" + holder.tag,
                                context, holder.imageMsg,
                                R.drawable.tuwen_nomal, imgFilePath,
                                mOnDataBackGetImage,
                                Utils.dp2px(context, 140),
                                Utils.dp2px(context, 76),
                                true);
                        String vFileName = PUImageDeal.getImageNameByUrl(imgFilePath);
                        String vFileFullName = SDFiletools.getFullImageName(context,vFileName);
                        vBitmap = PUImageMemCash.getBitmapByFileStatic(context,vFileFullName,Utils.dp2px(context, 40),Utils.dp2px(context, 40),true);
                    }
                    // Without a bitmap, the default 140x76 dp card proportion is used.
                    if (vBitmap == null) {// 设置默认长宽
                        msgheight = Utils.dp2px(context, 76);
                        msgwidth = Utils.dp2px(context, 140);
                    } else {
                        msgheight = vBitmap.getHeight();
                        msgwidth = vBitmap.getWidth();
                    }
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.imageMsg
                            .getLayoutParams();
                    // The width is fixed at 140 dp and the height follows the bitmap's aspect. A
                    // 40x80 bitmap gives a height of 80 * w / 40, twice the width.
                    linearParams.width = Utils.dp2px(context, 140);
                    linearParams.height = msgheight
                            * Utils.dp2px(context, 140) / msgwidth;
                    holder.imageMsg.setLayoutParams(linearParams);
                    holder.imageMsg.setScaleType(ImageView.ScaleType.FIT_XY);
                    holder.imageMsg.setBackgroundColor(Color.TRANSPARENT);

                    // Kinds "C", "D", "R" and "B" only have clickability turned off. "N" and "A"
                    // open TuwenDetailActivity with the detail part.
                    if (message.getMsgtype().equals("C")) {// 无点击事件
                        holder.imageMsg.setClickable(false);
                    } else if (message.getMsgtype().equals("D")) {// 无点击事件
                        holder.imageMsg.setClickable(false);
                    } else if (message.getMsgtype().equals("R")) {// 无点击事件
                        holder.imageMsg.setClickable(false);
                    } else if (message.getMsgtype().equals("B")) {// 无点击事件
                        holder.imageMsg.setClickable(false);
                    } else {// 其他
                        holder.imageMsg.setClickable(true);
                        final String detailUrl = urlPath;
                        holder.imageMsg
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A new Intent is built here, so this card click does not
                                        // carry extras from the row's shared intent.
                                        Intent intent = new Intent(context,
                                                TuwenDetailActivity.class);
                                        intent.putExtra(
                                                TuwenDetailActivity.ACTIVITY_URL,
                                                detailUrl);
                                        context.startActivity(intent);
                                    }
                                });
                    }
                } else if (message.getMsgtype().equals("P")) {// 图片
                    // The size and scale type captured at inflation are restored, because a card
                    // bound earlier to this recycled view changed them to 140 dp and FIT_XY.
                    holder.imageMsg.setClickable(true);
                    RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) holder.imageMsg
                            .getLayoutParams();
                    picParams.width = holder.imageWidth;
                    picParams.height = holder.imageHeight;
                    holder.imageMsg.setLayoutParams(picParams);
                    holder.imageMsg.setScaleType(holder.imageScaleType);
                    final String dir = message.getMsgcontent();

                    // A local path is shown directly, or the placeholder if it can't be read. A
                    // remote path tries the cached file and otherwise downloads.
                    if (!(dir.startsWith("http"))) {
                        if (!setImageView((Activity) context, holder.imageMsg, dir)) {
                            holder.imageMsg.setImageResource(R.drawable.photo_normal);
                        }
                    } else {
                        String vFileName = PUImageDeal.getImageNameByUrl(dir);
                        String vFileFullName = SDFiletools.getFullImageName(context,vFileName);
                        if (!setImageView((Activity) context, holder.imageMsg,
                                vFileFullName)) {
                            PUResourceList.setImageStatic(
                                    holder.tag + "",
                                    context,
                                    holder.imageMsg,
                                    R.drawable.photo_normal,
                                    dir,
                                    mOnDataBackGetImage,
                                    240,
                                    240,
                                    true);
                        }

                    }
                    // The position tag lets the click read the current message. An issend of 1,
                    // the same value that shows the resend icon, opens the viewer with resend "Y".
                    holder.imageMsg.setTag(position + "");
                    holder.imageMsg
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int getposition = Integer.parseInt(v
                                            .getTag().toString());
                                    if (getposition < items.size()) {
                                        IMMessage getmsg = (IMMessage) items
                                                .get(getposition);
                                        if (getmsg.getIssend() == 1) {
                                            intent.putExtra("resend", "Y");
                                        } else {
                                            intent.putExtra("resend", "N");
                                        }
                                        intent.putExtra("dir", dir);
                                        intent.setClass(context,
                                                ImageShower.class);
                                        context.startActivity(intent);
                                    }
                                }
                            });
                } else if (message.getMsgtype().equals("S")) {
                    // Sent voice uses the same "path&seconds" format and width rule as received
                    // voice, but has no unread dot and no read update.
                    CommonUtils.getMediaPath(items, message.getMsgcontent());
                    String[] strarray = message.getMsgcontent().split("&");

                    final String voiceFileDir = strarray[0];

                    String voiceTime = "";
                    if (strarray.length > 1) {
                        voiceTime = strarray[1];
                    } else {
                        String newpath = String.valueOf(voiceFileDir.hashCode())
                                .replaceAll("-", "_");
                        String pathName = "/sdcard/MyVoiceForder/Record/"
                                + newpath + ".amr";

                        long length = CommonUtils.getAmrDuration(new File(
                                pathName));
                        voiceTime = String.valueOf(length);

                    }

                    int msgViewTime = Integer.parseInt(voiceTime);
                    String msgViewLength = "";

                    holder.voiceTimeView.setVisibility(View.VISIBLE);
                    holder.voiceTimeView.setText(voiceTime + "\"");

                    for (int i = 0; i < msgViewTime; i++) {
                        msgViewLength += "  ";
                    }

                    L.d("hxh", "voiceFileDir:" + voiceFileDir);

                    holder.msgView.setText(msgViewLength);
                    holder.msgView.setCompoundDrawablesWithIntrinsicBounds(0,
                            0, R.drawable.voice_right, 0);
                    final ViewHolder holder1 = holder;
                    holder.msgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (animDrawable != null) {
                                animDrawable.stop();
                                animDrawable.selectDrawable(0);
                            }

                            // Index 2 is the right drawable, voice_right, which sent bubbles use.
                            animDrawable = (AnimationDrawable) holder1.msgView
                                    .getCompoundDrawables()[2];
                            voicetype = "R";
                            animDrawable.start();
                            playMusic(voiceFileDir);
                        }
                    });
                } else {// 文本
                    CharSequence secondString = FaceTextUtils
                            .convertNormalStringToSpannableString(context,
                                    message.getMsgcontent(), cftApp);
                    holder.msgView.setText(secondString);

                    holder.msgView = (TextView) convertView
                            .findViewById(R.id.formclient_row_msg);
                    holder.noreadView.setVisibility(View.GONE);
                    holder.voiceTimeView.setVisibility(View.GONE);
                    holder.msgView
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                                    0);
                    holder.msgView.setClickable(false);

                }

                // An issend of 2 shows the sending indicator, 1 shows the resend button, and any
                // other value hides both.
                if (message.getIssend().intValue() == 2) {
                    holder.imageSend.setVisibility(View.VISIBLE);
                    holder.resendView.setVisibility(View.GONE);
                } else {
                    if (message.getIssend() == 1) {
                        holder.imageSend.setVisibility(View.GONE);
                        holder.resendView.setVisibility(View.VISIBLE);
                    } else {
                        holder.imageSend.setVisibility(View.GONE);
                        holder.resendView.setVisibility(View.GONE);
                    }
                }

                // The position is read at click time to pick the message. Confirming the dialog
                // hands it to CFTChatActivity.sendMessage and then switches the icons to sending.
                // If sending throws, the trace is printed and the icons stay as they are.
                holder.resendView.setTag(position + "");
                final ViewHolder holder1 = holder;
                holder.resendView.setOnClickListener(new View.OnClickListener() {
                    // Keeps the message from the click until the dialog's confirm callback runs.
                    private IMMessage immessage = null;

                    @Override
                    public void onClick(View v) {
                        int getposition = Integer
                                .parseInt(v.getTag().toString());
                        immessage = (IMMessage) items.get(getposition);

                        BaseFun.showCustomDoubleDialog(
                                (Activity) context,
                                "",
                                "重发该消息？",
                                "取消",
                                "重发",
                                new BaseFun.CustomDialogInterface() {
                                    @Override
                                    public void onRightProcess() {
                                        try {
                                            ((CFTChatActivity) context)
                                                    .sendMessage(immessage);
                                            holder1.resendView
                                                    .setVisibility(View.GONE);
                                            holder1.imageSend
                                                    .setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onLeftProcess() {
                                    }
                                });
                    }
                });
            }
        } catch (Exception e) {

        }
        return convertView;

    }

    /**
     * Returns true only when the file exists and decodes, within 300x300. The view's width and
     * height are swapped when the bitmap's orientation disagrees with them. For example, 200x100
     * params with a taller-than-wide bitmap become 100x200. A false result lets callers fall back
     * to a placeholder or a download.
     */
    public boolean setImageView(Activity inActivity, ImageView inImageview,
            String inFllFileName) {
        // Never changed, so reaching the end means the bitmap was set.
        boolean loaded = true;
        Log.d("xmx", "local full name:" + inFllFileName);
        if (SDFiletools.fileExists(inFllFileName)) {
            Log.d("xmx", "localfile:" + inFllFileName);

            Bitmap vBitmap = PUImageMemCash.getBitmapByFileStatic(context,
                    inFllFileName, 300, 300, true);
            PUMemInfo.logMemInfo(inActivity);

            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) inImageview
                    .getLayoutParams();
            if (vBitmap != null) {
                // A square bitmap or square params match neither case, so the params are kept as
                // they are.
                if ((vBitmap.getHeight() > vBitmap.getWidth() && linearParams.height < linearParams.width)
                        || (vBitmap.getHeight() < vBitmap.getWidth() && linearParams.height > linearParams.width)) {
                    int tmp = linearParams.height;
                    linearParams.height = linearParams.width;
                    linearParams.width = tmp;
                    inImageview.setLayoutParams(linearParams);
                } else {

                    inImageview.setLayoutParams(linearParams);
                }
                Log.d("xmx", "linearParams getHeight :" + linearParams.height + "linearParams width :"
                        + linearParams.width);
                PUResourceList vResourceList = PUResourceList.getPUResourceList();
                vResourceList.setImageViewBitmap(inActivity, inImageview,
                        vBitmap);
            } else {
                return false;
            }

        } else {
            return false;
        }

        return loaded;
    }

    /**
     * Passed as the callback to the asynchronous image loads above. It reads the returned message
     * code and does nothing else with it.
     */
    public TransportNetwork.OnBackDealUiListener mOnDataBackGetImage = new TransportNetwork.OnBackDealUiListener(){

        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            int messageCode = inCmdBack.mCmdBackMesg.MessageCode;
        }
    };


    /**
     * A stored value of 0 means unset: pubContans.msgStartID is returned and its successor saved. Any other stored
     * value is returned and its successor is saved. commit writes synchronously, so the new value
     * is persisted before the method returns.
     */
    private int getAutoAddSendID() {
        SharedPreferences pref = context.getSharedPreferences(
                pubContans.PREF_NAME, Context.MODE_PRIVATE);

        // The counter lives under "msgID" in the PREF_NAME preferences, so it persists across
        // adapter instances and app restarts.
        int mMsgSendID = pref.getInt("msgID", 0);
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

    /* 播放语音 */
    public void playMusic(String name) {
        try {
            // Stopping and then calling reset returns the player to its idle state, which
            // setDataSource requires whatever the previous clip's state was.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(name);
            L.d("HXH", name);
            // prepare is synchronous, so the calling click handler waits until the clip is ready.
            // Any failure is caught and printed.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer.setVolume(0.81f, 0.82f);
            mMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        // On completion the shared current animation is stopped and set back to
                        // frame 0 for either side. It acts on whichever bubble is current when the
                        // clip ends.
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            L.d("hxh", "播放完毕");
                            animDrawable.stop();
                            if (voicetype.equals("L")) {
                                animDrawable.selectDrawable(0);
                            }
                            if (voicetype.equals("R")) {
                                animDrawable.selectDrawable(0);
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Caches a row's child views together with the picture view's inflated size and scale type, so
     * recycled rows skip findViewById and can restore that size.
     */
    static class ViewHolder {
        Integer tag;
        CircleImageView wxuserImage;
        ImageView imageMsg;
        TextView dateView;
        TextView msgView;
        TextView voiceTimeView;
        ImageView imageSend;
        ImageView noreadView;
        ImageView resendView;
        IMMessage immessage;
        int imageWidth;
        int imageHeight;
        ImageView.ScaleType imageScaleType;
    }
}
