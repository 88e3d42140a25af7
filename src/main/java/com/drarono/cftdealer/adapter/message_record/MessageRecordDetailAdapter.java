/*
 * Renders a chat message history as list rows, picking one of six row layouts from the sender side
 * and the message type, and binding avatars, text, pictures, cards and voice clips into them.
 * getView recycles rows by storing the view type and a ViewHolder on each row under two
 * resource-id tag keys. Images come from a local cached file when one exists; otherwise they are
 * requested through PUResourceList with mOnDataBackGetImage, which redraws the list when a load
 * succeeds. Voice clips share one MediaPlayer and one running AnimationDrawable, with voicetype
 * recording which side's bubble is playing. clear() releases the player and drops every reference,
 * after which getCount reports no rows.
 */
package com.drarono.cftdealer.adapter.message_record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.drarono.cftdealer.activity.message.ImageShower;
import com.drarono.cftdealer.activity.message.RescuePositionActivity;
import com.drarono.cftdealer.activity.message.TuwenDetailActivity;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.model.MessageDetail;
import com.drarono.utils.BitmapCommon;
import com.drarono.utils.CommonUtils;
import com.drarono.utils.FaceTextUtils;
import com.drarono.utils.L;
import com.drarono.utils.TimeUtil;
import com.drarono.utils.Utils;

import java.io.File;
import java.util.List;

@SuppressLint("NewApi")
public class MessageRecordDetailAdapter extends CleanBaseAdapter {
    /**
     * Holds the views looked up once per inflated row; any field stays null when the inflated
     * layout has no view with that id, which is why imageMsg is null-checked before use.
     */
    static class ViewHolder {
        TextView dateView;
        TextView msgView;
        ImageView wxuserImage;
        ImageView imageMsg;
        ImageView imageSend;
        ImageView noreadView;
        ImageView resendView;
        MessageDetail immessage;
        /**
         * Rebuilt on every bind from the row position and passed as the request key for the
         * right-side image loads.
         */
        Integer tag;
        TextView voiceTimeView;        
    }

    /**
     * Letter codes for MsgType values; getItemViewType and getView compare against the same
     * letters written as literals.
     */
    public static final String PIC = "P";
    public static final String TEXT = "T";
    public static final String SOUND = "S";
    public static final String LOCATION = "M";
    /**
     * The item being bound by the latest getView call; it is overwritten on every bind, so click
     * listeners capture final locals instead of reading this field.
     */
    private MessageDetail message;
    private LayoutInflater inflater;
    private List<MessageDetail> items;
    /**
     * The single voice animation currently playing; because it is shared, starting a clip on
     * another bubble first stops this one and rewinds it to frame 0.
     */
    private AnimationDrawable animDrawable;
    /**
     * Placeholder bitmap for video and map rows, rebuilt on each such bind.
     */
    private Bitmap bp;
    
    private Context context;
    private CftApplication cftApp;
    /**
     * One player for the whole adapter; clear() releases it and sets it to null.
     */
    public MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Set to "L" or "R" by a voice click before playback starts and read in onCompletion.
     */
    private String voicetype;
    private String mapcontent = "";
    private String wxUserPic;
    private String delarUserPic;
    private String nickname;
    private ListView adapterList;
    /**
     * View type ids must stay within 0..5, because getViewTypeCount returns 6 and the list only
     * accepts types below that count.
     */
    private final int TYPE_LEFT_P = 0;
    private final int TYPE_LEFT_T = 1;
    private final int TYPE_LEFT_S = 4;
    private final int TYPE_RIGHT_P = 2;
    private final int TYPE_RIGHT_T = 3;
    private final int TYPE_RIGHT_S = 5;
    

    /**
     * The context is used to inflate rows, start activities and, in setImageView calls, is cast to
     * Activity, so it has to be an Activity; the ListView is kept for scrolling in refreshList.
     */
    public MessageRecordDetailAdapter(Context context, ListView adapterList) {
        this.context = context;
        this.adapterList = adapterList;
        cftApp = CftApplication.getInstance();
    }

    /**
     * Listener handed to the network image loads; a MessageCode of 0 redraws the list so the
     * visible rows are bound again and can show the loaded image.
     */
    public TransportNetwork.OnBackDealUiListener mOnDataBackGetImage = new TransportNetwork.OnBackDealUiListener() {
        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            if (0 == inCmdBack.mCmdBackMesg.MessageCode) {
                notifyDataSetChanged();
            }
        }
    };


    /**
     * Drops the data, inflater, context and list references and releases the player; afterwards
     * getCount returns 0, so the list asks for no rows.
     */
    @Override
    public void clear() {
        inflater = null;
        if (items != null) {
            items.clear();
            items = null;
        }
        animDrawable = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        context = null;
        adapterList = null;
        cftApp = null;
        
        message = null;
    }

    /**
     * The dealer picture is used for rows whose User is not "F", the other for "F" rows; each is
     * only downloaded when it starts with "http".
     */
    public void setUserData(String dealerwxuserpic, String wxuserpic, String NickName) {
        delarUserPic = dealerwxuserpic;
        wxUserPic = wxuserpic;
        nickname = NickName;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show on the
     * next redraw.
     */
    public void setDataSet(List<MessageDetail> data) {
        items = data;
        notifyDataSetChanged();
    }

    /**
     * Same as setDataSet, then scrolls to the last row so the newest message is visible.
     */
    public void refreshList(List<MessageDetail> items) {
        this.items = items;
        notifyDataSetChanged();
        adapterList.setSelection(items.size() - 1);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Rows with User "F" go to the left layouts, all others to the right ones; "T" and "S" get
     * their own types and every other MsgType is treated as a picture. Example: User "F", MsgType
     * "S" gives TYPE_LEFT_S (4); User null, MsgType "N" gives TYPE_RIGHT_P (2). A position past
     * the end yields 0.
     */
    @Override
    public int getItemViewType(int position) {
        int tempType = 0;
        if (position < items.size()) {
            MessageDetail msg = items.get(position);
            if (msg.User != null && msg.User.equals("F")) {
                if (msg.MsgType.equals("T")) {
                    tempType = TYPE_LEFT_T;
                } else if (msg.MsgType.equals("S")){
                    tempType = TYPE_LEFT_S;
                } else {
                    tempType = TYPE_LEFT_P;
                }
            }
            else {
                if (msg.MsgType.equals("T")) {
                    tempType = TYPE_RIGHT_T;
                } else if (msg.MsgType.equals("S")){
                    tempType = TYPE_RIGHT_S;
                } else {
                    tempType = TYPE_RIGHT_P;
                }
            }
        }
        return tempType;
    }
    
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * Reuses or inflates the row for the computed type, binds the timestamp, then fills the row by
     * side and MsgType; any exception during binding is caught and the partly bound row is still
     * returned.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        message = items.get(position);
        if (message == null || "".equals(message)) {
            return null;
        }

        // Created lazily on first bind and reused for every later row.
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // One Intent per bind, shared by the click listeners set on this row.
        final Intent intent = new Intent();
        int type = getItemViewType(position);

        // A recycled row is reused only when the type stored under the R.drawable.icon key
        // matches; text and voice share one layout per side, so a left text row can be reused for
        // a left voice row.
        if (convertView != null && ((Integer) convertView.getTag(R.drawable.icon)).intValue() == type) {
            holder = (ViewHolder) convertView.getTag(R.drawable.ic_launcher);
        } else {
            switch (type) {
                case TYPE_LEFT_T:
                case TYPE_LEFT_S:
                    convertView = inflater.inflate(R.layout.formclient_chat_in, null);
                    break;
                case TYPE_RIGHT_T:
                case TYPE_RIGHT_S:
                    convertView = inflater.inflate(R.layout.formclient_chat_out, null);
                    break;
                case TYPE_LEFT_P:
                    convertView = inflater.inflate(R.layout.chat_rce_picture, null);
                    break;
                case TYPE_RIGHT_P:
                    convertView = inflater.inflate(R.layout.chat_send_picture, null);
                    break;
            }
            // Lookups run once per inflated row; ids absent from a layout leave that holder field
            // null.
            holder = new ViewHolder();
            holder.wxuserImage = (ImageView) convertView.findViewById(R.id.from_head);
            holder.imageMsg = (ImageView) convertView.findViewById(R.id.send_picture);
            holder.dateView = (TextView) convertView.findViewById(R.id.formclient_row_date);
            holder.msgView = (TextView) convertView.findViewById(R.id.formclient_row_msg);
            holder.voiceTimeView = (TextView) convertView.findViewById(R.id.voice_time);
            holder.imageSend = (ImageView) convertView.findViewById(R.id.anim_sending);
            holder.noreadView = (ImageView) convertView.findViewById(R.id.no_read);
            holder.resendView = (ImageView) convertView.findViewById(R.id.im_resend);
            // Resource ids serve as tag keys here because View.setTag(int, Object) requires an
            // application resource id as key.
            convertView.setTag(R.drawable.icon, (Integer) type);
            convertView.setTag(R.drawable.ic_launcher, (ViewHolder) holder);
        }
        // Adds the position to a fixed base, so each position gets its own key for the right-side
        // image requests.
        holder.tag = (Integer) (2130837838 + position);
        String sendtime = TimeUtil.chatTime(message.MsgTime);
        holder.dateView.setText(sendtime);
    
        // A recycled row may still be clickable from an earlier binding, so clicking is switched
        // off before the type-specific code decides again.
        if (holder.imageMsg != null) {
            holder.imageMsg.setClickable(false);
        }
        
        try {
            // Left side: rows from the "F" user.
            if (message.User != null && "F".equals(message.User)) {

                // Non-URL or missing avatar values fall back to the default face; URLs are loaded
                // at 80dp square.
                if (wxUserPic == null || (wxUserPic != null && !wxUserPic.startsWith("http"))) {
                    holder.wxuserImage.setImageResource(R.drawable.custom_default_face);
                } else {
                    PUResourceList.setImageStatic(
                            context,
                            holder.wxuserImage,
                            R.drawable.custom_default_face,
                            wxUserPic,
                            Utils.dp2px(context, 80),Utils.dp2px(context, 80) , false);
                }
    
                // Video rows show a fixed 360x210 placeholder image.
                if (message.MsgType.equals("V")) {
                    mapcontent = message.Msg;
                    bp = BitmapCommon.drawableToBitmap(context.getResources().getDrawable(R.drawable.vedio_noplay));
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.imageMsg
                            .getLayoutParams();
                    linearParams.height = 210;
                    linearParams.width = 360;
                    holder.imageMsg.setLayoutParams(linearParams);
                    holder.imageMsg.setImageBitmap(bp);
                    holder.imageMsg.setOnClickListener(new View.OnClickListener() {
    
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                // Map rows show a fixed map placeholder; a click opens RescuePositionActivity with
                // the raw Msg and the nickname set through setUserData.
                if (message.MsgType.equals("M")) {
                    mapcontent = message.Msg;
                    final String rescueStr = message.Msg;
                    bp = BitmapCommon.drawableToBitmap(context.getResources().getDrawable(R.drawable.rescue_map));
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.imageMsg
                            .getLayoutParams();
                    linearParams.height = 210;
                    linearParams.width = 360;
                    holder.imageMsg.setLayoutParams(linearParams);
                    holder.imageMsg.setImageBitmap(bp);
                    holder.imageMsg.setOnClickListener(new View.OnClickListener() {
    
                        @Override
                        public void onClick(View v) {
                            intent.putExtra("RescueStr", rescueStr);
                            intent.putExtra("NickName", nickname);
                            intent.setClass(context, RescuePositionActivity.class);
                            context.startActivity(intent);
                        }
                    });
                } else if (message.MsgType.equals("P")) {
                    // Msg holds the picture URL; the cached file name is derived from it and tried
                    // first, and only if that file is missing or fails to decode is the image
                    // requested over the network, keyed by the position.
                    final String imgFilePath = message.Msg;
                    String vFileName = PUImageDeal.getImageNameByUrl(imgFilePath);
                    String vFileFullName = SDFiletools.getFullImageName(context, vFileName);
                    // 使用本地文件
                    if (setImageView((Activity) context, holder.imageMsg, vFileFullName) == false) {
                        PUResourceList.setImageStatic((position + ""),
                                context,
                                holder.imageMsg,
                                R.drawable.photo_normal,
                                imgFilePath,
                                mOnDataBackGetImage,
                                240,
                                240,
                                true);
                    }
                    
                    // Opens the full-size viewer with the original path and resend set to "N".
                    holder.imageMsg.setOnClickListener(new View.OnClickListener() {
    
                        @Override
                        public void onClick(View v) {
                            intent.putExtra("resend", "N");
                            intent.putExtra("dir", imgFilePath);
                            intent.setClass(context, ImageShower.class);
                            context.startActivity(intent);
                        }
                    });
    
                } else if (message.MsgType.equals("S")) {
                    // Voice Msg has the form "file&seconds", e.g. "a.amr&7" gives voiceTime "7"
                    // and seven pairs of spaces in the bubble. Without the seconds part, the
                    // duration is read from a cached file named from the path's hashCode with '-'
                    // replaced by '_', e.g. -123 becomes "/_123" under
                    // /sdcard/MyVoiceForder/Record. A non-numeric seconds part makes parseInt
                    // throw, which ends binding in the outer catch.
                    String[] strarray = message.Msg.split("&");
                    String voiceFile = strarray[0];
                    String voiceTime;
                    
                    final String voiceFileFinal = voiceFile;
                    if (strarray.length > 1) {
                        voiceTime = strarray[1];
                    } else {
                        String newpath = "/" + voiceFile.hashCode();
                        newpath = newpath.replaceAll("-", "_");
                        String pathName = "/sdcard/MyVoiceForder/Record" + newpath + ".amr";
                        long length = CommonUtils.getAmrDuration(new File(pathName));
                        voiceTime = length + "";
                    }
    
                    int msgViewTime = Integer.parseInt(voiceTime);
                    String msgViewLength = "";
                    holder.voiceTimeView.setVisibility(View.VISIBLE);
                    holder.voiceTimeView.setText(voiceTime + "\"");
                    // bubble width grows with the voice length
                    for (int i = 0; i < msgViewTime; i++) {
                        msgViewLength += "  ";
                    }
                    holder.msgView.setText(msgViewLength);
    
                    holder.msgView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_left, 0, 0, 0);
                    // The position is stored as text on the bubble so the click handler reads it
                    // back and checks it against the current list size.
                    holder.msgView.setTag(position + "");
                    
                    holder.msgView.setOnClickListener(new View.OnClickListener() {
    
                        public void onClick(View v) {
                            final int position = Integer.parseInt(v.getTag().toString());
                            if (position < items.size()) {
                                MessageDetail msg = items.get(position);
                                if (animDrawable != null) {
                                    animDrawable.stop();
                                    animDrawable.selectDrawable(0);
                                }
                                // Index 0 is the left compound drawable set just above, which has
                                // to be an AnimationDrawable for this cast to succeed.
                                animDrawable = (AnimationDrawable) holder.msgView.getCompoundDrawables()[0];
                                // Records the side so onCompletion knows which bubble's animation
                                // it resets.
                                voicetype = "L";
                                animDrawable.start();
                                playMusic(voiceFileFinal);
                            }
                        }
                    });
                    
                } else {
                    // Other left-side messages are text, converted into a spannable that can carry
                    // face images.
                    CharSequence spannable = FaceTextUtils.convertNormalStringToSpannableString(context,
                                                                                                message.Msg,cftApp);
                    holder.msgView.setText(spannable);
                }
            } else {
                // 交易商用户头像
                if ((delarUserPic == null) || ((delarUserPic != null) && !delarUserPic.startsWith("http"))) {
                    // Right side: the dealer's avatar, using the same http rule and 80dp size as
                    // the left side.
                    holder.wxuserImage.setImageResource(R.drawable.user_default_face);
                } else {
                    PUResourceList.setImageStatic(context,
                                                  holder.wxuserImage,
                                                  R.drawable.user_default_face,
                                                  delarUserPic,
                                                  Utils.dp2px(context, 80) ,Utils.dp2px(context, 80) ,false);
                }
                if (message.MsgType.equals("N") || message.MsgType.equals("A") || message.MsgType.equals("C")
                        || message.MsgType.equals("D") || message.MsgType.equals("R") || message.MsgType.equals("B"))
                {
                    String[] strarray = message.Msg.split("\\|m\\|");
                    String imgFilePath = strarray[0];
                    String urlPath = "";
                    if (strarray.length > 1) {
                        urlPath = strarray[1];
                    }
                    String vFileFullName;
                    Bitmap vBitmap;
                    // C and B carry the image as base64 text; other non-URL cards read a local
                    // file named from the link plus "tuwen.ajpg", and a 100x100 decode of it is
                    // kept only to get the aspect ratio.
                    if (!imgFilePath.startsWith("http")) {
                        // delear message
                        if ("C".equals(message.MsgType) || "B".equals(message.MsgType)) {
                            vBitmap = CommonUtils.base64ToBitmap(imgFilePath);
                            holder.imageMsg.setImageBitmap(vBitmap);
                        } else {
                            vFileFullName = "/sdcard/MyVoiceForder/Record/" + urlPath + "tuwen.ajpg";
                            PUResourceList.setLocalImageByFileStatic(context,
                                                                     (ImageView) holder.imageMsg,
                                                                     vFileFullName,
                                                                     400,
                                                                     226,
                                                                     true);
                            vBitmap = PUImageMemCash.getBitmapByFileStatic(context, vFileFullName, 100, 100, true);
                        }

                    } else {

                        // URL cards are requested over the network with holder.tag as key; the
                        // cached file is then decoded only for its size, and that decode is null
                        // until the download has been saved.
                        PUResourceList.setImageStatic((holder.tag + ""),
                                context,
                                holder.imageMsg,
                                R.drawable.tuwen_nomal,
                                imgFilePath,
                                mOnDataBackGetImage,
                                400,
                                226,
                                true);
                        String vFileName = PUImageDeal.getImageNameByUrl(imgFilePath);
                        vFileFullName = SDFiletools.getFullImageName(context, vFileName);
                        vBitmap = PUImageMemCash.getBitmapByFileStatic(context, vFileFullName, 100, 100, true);
                    }
                    // With no bitmap the default 400x226 shape is used.
                    int height;
                    int width;
                    if (vBitmap == null) {
                        height = 226;
                        width = 400;
                    } else {
                        height = vBitmap.getHeight();
                        width = vBitmap.getWidth();
                    }
    
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.imageMsg
                            .getLayoutParams();
                    // Width is fixed at 400 and height keeps the aspect ratio with integer
                    // division, e.g. a 100x50 bitmap gives 50*400/100 = 200.
                    linearParams.width = 400;
                    linearParams.height = height * 400 / width;
                    holder.imageMsg.setLayoutParams(linearParams);
                    holder.imageMsg.setScaleType(ImageView.ScaleType.FIT_XY);
                    holder.imageMsg.setBackgroundColor(0);
                    // Only N and A cards are clickable; they open TuwenDetailActivity with the
                    // link part.
                    if (message.MsgType.equals("C")) {
                        holder.imageMsg.setClickable(false);
                    } else if (message.MsgType.equals("D")) {
                        holder.imageMsg.setClickable(false);
                    } else if (message.MsgType.equals("R")) {
                        holder.imageMsg.setClickable(false);
                    } else if (message.MsgType.equals("B")) {
                        holder.imageMsg.setClickable(false);
                    } else {
                        holder.imageMsg.setClickable(true);
                        final String dir = urlPath;
                        holder.imageMsg.setOnClickListener(new View.OnClickListener() {
    
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, TuwenDetailActivity.class);
                                intent.putExtra(TuwenDetailActivity.ACTIVITY_URL, dir);
                                context.startActivity(intent);
                            }
                        });
                    }
                }
    
                if (message.MsgType.equals("P")) {
                    // A non-URL path is shown straight from the local file; a URL first tries its
                    // cached file and otherwise requests the image over the network with
                    // holder.tag as key.
                    final String imgFilePath = message.Msg;
                    if(!imgFilePath.startsWith("http")){ 
                        setImageView((Activity) context, holder.imageMsg, imgFilePath);
                    }else{
                        String vFileName = PUImageDeal.getImageNameByUrl(imgFilePath);
                        String vFileFullName = SDFiletools.getFullImageName(context, vFileName);
                        // 使用本地文件
                        if (setImageView((Activity) context, holder.imageMsg, vFileFullName) == false) {
                            PUResourceList.setImageStatic(("" + holder.tag),
                                    context,
                                    holder.imageMsg,
                                    R.drawable.photo_normal,
                                    imgFilePath,
                                    mOnDataBackGetImage,
                                    240,
                                    240,
                                    true);
                        }
                    }
                    
                    // The click decides resend "Y" or "N" from the resend icon's visibility at
                    // click time, not at bind time.
                    final ViewHolder holderRef = holder;
                    final String dir = imgFilePath;
                    
                    holder.imageMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holderRef.resendView.getVisibility() == View.VISIBLE) {
                                intent.putExtra("resend", "Y");
                            } else {
                                intent.putExtra("resend", "N");
                            }
                            intent.putExtra("dir", dir);
                            intent.setClass(context, ImageShower.class);
                            context.startActivity(intent);
                        }
                    });
                } else if (message.MsgType.equals("S")) {
                    
                    // Same "file&seconds" parsing and hashCode-based fallback as the left voice
                    // branch.
                    String[] strarray = message.Msg.split("&");
                    String voiceFile = strarray[0];
                    String voiceTime;
               
                    final String voiceFileFinal = voiceFile;
                    if (strarray.length > 1) {
                        voiceTime = strarray[1];
                    } else {
                        String newpath = "/" + voiceFile.hashCode();
                        newpath = newpath.replaceAll("-", "_");
                        String pathName = "/sdcard/MyVoiceForder/Record" + newpath + ".amr";
                        long length = CommonUtils.getAmrDuration(new File(pathName));
                        voiceTime = length + "";
                    }
    
                    int msgViewTime = Integer.parseInt(voiceTime);
                    String msgViewLength = "";
                    holder.voiceTimeView.setVisibility(View.VISIBLE);
                    holder.voiceTimeView.setText(voiceTime + "\"");
                    // bubble width grows with the voice length
                    for (int i = 0; i < msgViewTime; i++) {
                        msgViewLength += "  ";
                    }
                    holder.msgView.setText(msgViewLength);
    
                    // The right-side icon sits at compound index 2, which the click handler reads
                    // as the animation; unlike the left side, no position check is made here.
                    holder.msgView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.voice_right, 0);
                    
                    holder.msgView.setOnClickListener(new View.OnClickListener() {
    
                        public void onClick(View v) {
    
                            if (animDrawable != null) {
                                animDrawable.stop();
                                animDrawable.selectDrawable(0);
                            }
                            animDrawable = (AnimationDrawable) holder.msgView.getCompoundDrawables()[2];
                            voicetype = "R";
    
                            animDrawable.start();
                            playMusic(voiceFileFinal);
                        }
                    });
                    
                } else {
                    CharSequence spannable = FaceTextUtils.convertNormalStringToSpannableString(context,
                                                                                                message.Msg,cftApp);
                    holder.msgView.setText(spannable);
                }
    
                // The sending spinner and resend icon are hidden for every right-side row at the
                // end of binding.
                holder.imageSend.setVisibility(View.GONE);
                holder.resendView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        return convertView;
    }

    /**
     * Stops any clip that is playing, then reset() returns the player to its idle state so a new
     * data source can be set; prepare() is synchronous, so the file is read on the calling thread
     * before playback starts. Any failure is printed and the method returns.
     */
    public void playMusic(String name) {
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(name);
            L.d("HXH", name);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer.setVolume(0.81f, 0.82f);
            // Installed again on each play; when the clip ends it stops the shared animation and
            // rewinds it to frame 0 for either side.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the file exists and decodes (bounded to 300x300); callers then skip
     * the network request. When the bitmap's orientation disagrees with the view's layout size,
     * width and height are swapped, e.g. params 240 wide by 180 high with a portrait bitmap become
     * 180 wide by 240 high. Square bitmaps or square params never swap.
     */
    public boolean setImageView(Activity inActivity, ImageView inImageview, String inFllFileName) {
        boolean result = true;
        Log.d("xmx", "local full name:" + inFllFileName);
        if (SDFiletools.fileExists(inFllFileName) == true) {
            Log.d("xmx", "localfile:" + inFllFileName);
            Bitmap vBitmap = PUImageMemCash.getBitmapByFileStatic(context, inFllFileName, 300, 300, true);
            PUMemInfo.logMemInfo(inActivity);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) inImageview.getLayoutParams();
            if (vBitmap != null) {
                if ((vBitmap.getHeight() > vBitmap.getWidth() && linearParams.height < linearParams.width)
                        || (vBitmap.getHeight() < vBitmap.getWidth() && linearParams.height > linearParams.width))
                {
                    int tmp = linearParams.height;
                    linearParams.height = linearParams.width;
                    linearParams.width = tmp;
                    inImageview.setLayoutParams(linearParams);
                } else {
                    inImageview.setLayoutParams(linearParams);
                }

                Log.d("xmx", "linearParams getHeight :" + linearParams.height + "linearParams width :" + linearParams.width);

                // The decoded bitmap is handed to the shared PUResourceList instance, which sets
                // it on the view.
                PUResourceList vResourceList = PUResourceList.getPUResourceList();
                vResourceList.setImageViewBitmap(inActivity, inImageview, vBitmap);

            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

}
