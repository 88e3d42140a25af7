/*
 * Binds Person conversation entries to rows that show a nickname, a preview of the last message, a
 * send time, an avatar, a status label and an unread marker. Text messages become spannable text
 * in which bracketed face codes found in the application's face map are drawn as 32 by 32 images,
 * while the other listed message types show a fixed bracketed label. Conversations with status 1
 * get a black-and-white avatar and no unread marker. The list is shared with the caller and
 * replaced by setDataSet. clear() drops it along with the context, list view and application
 * reference.
 */
package com.drarono.cftdealer.adapter.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.data.PUResourceList;
import com.drarono.cftdealer.CftApplication;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.model.Person;
import com.drarono.utils.AppLog;
import com.drarono.utils.BadgeView;
import com.drarono.utils.BitmapCommon;
import com.drarono.utils.L;
import com.drarono.utils.TimeUtil;
import com.drarono.utils.Utils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonAdapter extends CleanBaseAdapter {
    private List<Person> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Matches the shortest run of non-space characters between square brackets, so "[a][b]" yields
     * "[a]" and "[b]" as separate matches.
     */
    public static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
    private CftApplication cftApp;
    private BadgeView mBadge;
    private ListView mListView;

    @Override
    public void clear() {
        mInflater = null;
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        mContext = null;

        mListView = null;
        mBadge = null;
        cftApp = null;
    }

    public void setDataSet(List<Person> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Positions at or beyond the end of the list are ignored.
        if (position < mData.size()) {
            mData.remove(position);
            notifyDataSetChanged();
        }
    }

    public void remove(Person item) {
        // Removes the first element equal to item by Person.equals; an item not in the list causes
        // no change and no redraw.
        if (mData.contains(item)) {
            mData.remove(item);
            notifyDataSetChanged();

        }
    }

    public PersonAdapter(Context context, List<Person> data, ListView listview) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
        mListView = listview;
        cftApp = CftApplication.getInstance();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Person item = mData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.notice_list_item, null);
            AppLog.d("cxd person adapter", position + "");
            holder = new ViewHolder();
            holder.nickTV = (TextView) convertView.findViewById(R.id.notice_list_item_name);
            holder.msgTV = (TextView) convertView.findViewById(R.id.notice_list_item_msg);
            holder.statusTV = (TextView) convertView.findViewById(R.id.call_status);
            holder.timeTV = (TextView) convertView.findViewById(R.id.notice_list_item_time);
            holder.headIV = (ImageView) convertView.findViewById(R.id.icon);
            holder.rediconTV = (ImageView)
                    convertView.findViewById(R.id.red_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nickTV.setText(item.getNick());

        // Each branch compares the type code with equals, and only "T" goes through face
        // conversion; a code that no branch matches leaves msgTV as it was from the row's previous
        // bind.
        if (item.getMsgType().equals("T")) {
            // A null content is converted as an empty string.
            holder.msgTV.setText(
                    convertNormalStringToSpannableString(item.getMsgContent() == null ?
                            "" : item.getMsgContent()),
                    TextView.BufferType.SPANNABLE);
        }
        if (item.getMsgType().equals("P")) {
            holder.msgTV.setText("[图片]");
        }
        if (item.getMsgType().equals("S")) {
            holder.msgTV.setText("[语音]");
        }
        if (item.getMsgType().equals("M")) {
            holder.msgTV.setText("[位置]");
        }
        if (item.getMsgType().equals("V")) {
            holder.msgTV.setText("[视频]");
        }
        if (item.getMsgType().equals("N")) {
            holder.msgTV.setText("[图文]");
        }
        if (item.getMsgType().equals("A")) {
            holder.msgTV.setText("[活动]");
        }
        if (item.getMsgType().equals("C")) {
            holder.msgTV.setText("[保养套餐]");
        }
        if (item.getMsgType().equals("D")) {
            holder.msgTV.setText("[卡券]");
        }
        if (item.getMsgType().equals("R")) {
            holder.msgTV.setText("[报价]");
        }
        if (item.getMsgType().equals("B")) {
            holder.msgTV.setText("[套包]");
        }
        String sendtime = TimeUtil.chatDayTime(item.getSendTime());
        holder.timeTV.setText(sendtime);

        // Only URLs beginning with "http" are loaded, which includes "https"; anything else, null
        // included, shows the default face drawable.
        if (item.getPicUrl() != null && item.getPicUrl().startsWith("http")) {
            PUResourceList.setImageStatic(mContext, holder.headIV,
                    R.drawable.custom_default_face, item.getPicUrl(),
                    Utils.dp2px(mContext, 80),
                    Utils.dp2px(mContext, 80), false);
        } else {
            holder.headIV.setImageResource(R.drawable.custom_default_face);
        }
        // Status 1 greys the avatar and sets the grey status text; any other status sets the green
        // text and shows the red marker only while getIsRead() returns 0.
        if (item.getStatus() == 1) {
            // The cast needs the avatar view to hold a BitmapDrawable at this point; it converts
            // whatever image the view holds right after the steps above.
            Bitmap image = ((BitmapDrawable) holder.headIV.getDrawable()).getBitmap();
            holder.headIV.setImageBitmap(BitmapCommon.convertToBlackWhite(image));
            holder.statusTV.setVisibility(View.VISIBLE);
            holder.statusTV.setText("已结束");
            holder.statusTV.setTextColor(Color.parseColor("#ff666666"));
            holder.rediconTV.setVisibility(View.INVISIBLE);
        } else {
            holder.statusTV.setVisibility(View.VISIBLE);
            holder.statusTV.setText("对话中");
            holder.statusTV.setTextColor(Color.parseColor("#FF009944"));
            if (item.getIsRead() == 0) {
                holder.rediconTV.setVisibility(View.VISIBLE);
            } else {
                holder.rediconTV.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView nickTV;
        TextView statusTV;
        TextView timeTV;
        TextView msgTV;
        ImageView rediconTV;
        ImageView headIV;
    }

    /**
     * When isQqFace reports a match, runs the application's replaceQqFace on the message first. It
     * then scans for bracketed codes and lays an ImageSpan over each one that the face map knows.
     */
    private CharSequence convertNormalStringToSpannableString(String message) {
        String hackTxt;
        if (cftApp.isQqFace(message)) {
            cftApp.getFaceKeyMap();
            cftApp.getFaceValueMap();
            message = cftApp.replaceQqFace(message);
        }

        // Appends a space when the whole message is wrapped in brackets, e.g. "[smile]" becomes
        // "[smile] ", so the text does not end exactly where the last span ends.
        if (message.startsWith("[") && message.endsWith("]")) {
            hackTxt = message + " ";
        } else {
            hackTxt = message;
        }
        SpannableString value = SpannableString.valueOf(hackTxt);
        Matcher localMatcher = EMOTION_URL.matcher(value);
        while (localMatcher.find()) {
            String str2 = localMatcher.group(0);
            int k = localMatcher.start();
            int m = localMatcher.end();
            // Only matches shorter than 8 characters, brackets included, are looked up: "[smile]"
            // has 7 and qualifies, while "[laughing]" has 10 and stays as plain text.
            if (m - k < 8) {
                if (CftApplication.getInstance().getFaceMap().containsKey(str2)) {
                    // The face map value is a drawable resource id; a code missing from the map
                    // stays as plain text.
                    int face = (Integer) CftApplication.getInstance().getFaceMap().get(str2);
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), face);
                    if (bitmap != null) {
                        int rawHeigh = bitmap.getHeight();
                        int rawWidth = bitmap.getWidth();
                        // Each face is scaled to 32 by 32 pixels whatever its source size, e.g. a
                        // 64 by 48 bitmap gets a width scale of 0.5 and a height scale of about
                        // 0.667.
                        int newHeight = 32;
                        int newWidth = 32;
                        // 计算缩放因子
                        float heightScale = ((float) newHeight) / rawHeigh;
                        float widthScale = ((float) newWidth) / rawWidth;
                        // 新建立矩阵
                        Matrix matrix = new Matrix();
                        matrix.postScale(widthScale, heightScale);
                        L.d("hxh", "newWidth   " + rawWidth + " bitmap.getx " + bitmap.getWidth());

                        // 将图片大小压缩
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
                        ImageSpan localImageSpan = new ImageSpan(mContext, bitmap,
                                DynamicDrawableSpan.ALIGN_BASELINE);
                        // The span runs from the opening to the closing bracket of the match, so
                        // the image is drawn in place of the code's text.
                        value.setSpan(localImageSpan, k, m, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return value;
    }

}
