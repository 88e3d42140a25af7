/*
 * Receives push messages through the Umeng push library's base intent service and turns them into
 * in-app broadcasts. onMessage parses the "body" extra as JSON into a UMessage, then compares its
 * custom field with a fixed set of codes. For a match it sends a "cft.newmessage" broadcast
 * carrying one code-specific key and value plus the payload's title, text and ticker. Any
 * exception while parsing or sending is caught and logged, so a bad payload produces no broadcast.
 * setNotification builds a system notification whose tap sends the same broadcast action, and
 * isBackground reports whether the app's own process is in the background.
 */
package com.drarono.cftdealer.activity.server;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;
import com.drarono.cftdealer.MainActivity;
import com.drarono.cftdealer.R;
import com.drarono.utils.AppLog;
import com.drarono.utils.L;

import java.util.List;

import org.json.JSONObject;

public class PushIntentService extends UmengBaseIntentService {
    private static final String TAG = PushIntentService.class.getName();

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        try {
            // A missing body makes the JSON parsing below throw, which lands in the catch block
            // and sends nothing.
            String message = intent.getStringExtra("body");
            L.d("hxh  umeng", "进入了PushIntentService");
            // 推送消息：根据custom字段向MainActivity发送广播，不是通知栏发送的消息
            UMessage msg = new UMessage(new JSONObject(message));
            // The codes tested below are all distinct, so at most one branch fires, and a code not
            // listed produces no broadcast. Every branch uses the same action and differs only in
            // the extra key and value it adds. Example: custom "M" sends cft.newmessage with
            // message_notice=message_update, plus title, text and ticker copied from the payload.
            if ("M".equals(msg.custom)) {
                AppLog.d("cxd " + MainActivity.viewindex, "=======通知Main拉取消息===========");
                Intent mintent = new Intent("cft.newmessage");
                mintent.putExtra("message_notice","message_update");
                mintent.putExtra("title",msg.title);
                mintent.putExtra("text",msg.text);
                mintent.putExtra("ticker",msg.ticker);
                sendBroadcast(mintent);
            }
            if ("O".equals(msg.custom)) {
                Intent mintent = new Intent("cft.newmessage");
                mintent.putExtra("order_notice", "order_update");
                mintent.putExtra("title", msg.title);
                mintent.putExtra("text", msg.text);
                mintent.putExtra("ticker", msg.ticker);
                sendBroadcast(mintent);
            }
            // Code W logs the same line as M and carries OBD_notice=obdwarn_update.
            if ("W".equals(msg.custom)) {
                AppLog.d("cxd " + MainActivity.viewindex, "=======通知Main拉取消息===========");
                Intent mintent = new Intent("cft.newmessage");
                mintent.putExtra("OBD_notice","obdwarn_update");
                mintent.putExtra("title",msg.title);
                mintent.putExtra("text",msg.text);
                mintent.putExtra("ticker",msg.ticker);
                sendBroadcast(mintent);
            }
            // Codes E and C share the carowner_notice key and differ only in its value,
            // carowner_newcar versus carowner_update. F and Q do the same with the custom_notice
            // key, using custom_newcar and custom_update.
            if ("E".equals(msg.custom)) {
                Intent mintent = new Intent("cft.newmessage");
                mintent.putExtra("carowner_notice","carowner_newcar");
                mintent.putExtra("title",msg.title);
                mintent.putExtra("text",msg.text);
                mintent.putExtra("ticker",msg.ticker);
                sendBroadcast(mintent);
            }
            if ("F".equals(msg.custom)) {
                Intent mintent = new Intent("cft.newmessage");
                mintent.putExtra("custom_notice","custom_newcar");
                mintent.putExtra("title",msg.title);
                mintent.putExtra("text",msg.text);
                mintent.putExtra("ticker",msg.ticker);
                sendBroadcast(mintent);
            }
            if ("C".equals(msg.custom)) {
                Intent mintent = new Intent("cft.newmessage");
                mintent.putExtra("carowner_notice","carowner_update");
                mintent.putExtra("title",msg.title);
                mintent.putExtra("text",msg.text);
                mintent.putExtra("ticker",msg.ticker);
                sendBroadcast(mintent);
            }
            if ("Q".equals(msg.custom)) {
                Intent mintent = new Intent("cft.newmessage");
                mintent.putExtra("custom_notice","custom_update");
                mintent.putExtra("title",msg.title);
                mintent.putExtra("text",msg.text);
                mintent.putExtra("ticker",msg.ticker);
                sendBroadcast(mintent);
            }
            // Code R carries quotation_notice=quotation_update.
            if ("R".equals(msg.custom)) {
                Intent mintent = new Intent("cft.newmessage");
                mintent.putExtra("quotation_notice","quotation_update");
                mintent.putExtra("title",msg.title);
                mintent.putExtra("text",msg.text);
                mintent.putExtra("ticker",msg.ticker);
                sendBroadcast(mintent);
            }
            // The digit codes 1 to 6 follow the same pattern, each with its own key ending in
            // _notice and a value ending in _update.
            if ("1".equals(msg.custom)) {
                Intent mintent = new Intent("cft.newmessage");
                mintent.putExtra("rescue_notice","rescue_update");
                mintent.putExtra("title",msg.title);
                mintent.putExtra("text",msg.text);
                mintent.putExtra("ticker",msg.ticker);
                sendBroadcast(mintent);
            }
            if ("2".equals(msg.custom)) {
                Intent mintent = new Intent("cft.newmessage");
                mintent.putExtra("repair_notice","repair_update");
                mintent.putExtra("title",msg.title);
                mintent.putExtra("text",msg.text);
                mintent.putExtra("ticker",msg.ticker);
                sendBroadcast(mintent);
            }
            if ("3".equals(msg.custom)) {
                Intent mintent = new Intent("cft.newmessage");
                mintent.putExtra("renewal_notice","renewal_update");
                mintent.putExtra("title",msg.title);
                mintent.putExtra("text",msg.text);
                mintent.putExtra("ticker",msg.ticker);
                sendBroadcast(mintent);
            }
            if ("4".equals(msg.custom)) {
                Intent mintent = new Intent("cft.newmessage");
                mintent.putExtra("swap_notice","swap_update");
                mintent.putExtra("title",msg.title);
                mintent.putExtra("text",msg.text);
                mintent.putExtra("ticker",msg.ticker);
                sendBroadcast(mintent);
            }
            if ("5".equals(msg.custom)) {
                Intent mintent = new Intent("cft.newmessage");
                mintent.putExtra("recycle_notice","recycle_update");
                mintent.putExtra("title",msg.title);
                mintent.putExtra("text",msg.text);
                mintent.putExtra("ticker",msg.ticker);
                sendBroadcast(mintent);
            }
            if ("6".equals(msg.custom)) {
                Intent mintent = new Intent("cft.newmessage");
                mintent.putExtra("newcar_notice","newcar_update");
                mintent.putExtra("title",msg.title);
                mintent.putExtra("text",msg.text);
                mintent.putExtra("ticker",msg.ticker);
                sendBroadcast(mintent);
            }
            // 活动类型消息
            if ("A".equals(msg.custom)) {
                // Code A carries the key activity with value activity_detail, rather than a key
                // ending in _notice.
                Intent mintent = new Intent("cft.newmessage");
                mintent.putExtra("activity","activity_detail");
                mintent.putExtra("title",msg.title);
                mintent.putExtra("text",msg.text);
                mintent.putExtra("ticker",msg.ticker);
                sendBroadcast(mintent);
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null", so the log call
            // always receives a string.
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * 创建通知栏
     */
    @SuppressWarnings("deprecation")
    public void setNotification(UMessage msg) {
        // Posts notification id 1. Tapping it sends a cft.newmessage broadcast with order_notice
        // set, which is the same action onMessage uses.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);// 通知
        long when = System.currentTimeMillis();
        Context context = getApplicationContext();// 上下文
        CharSequence contentTitle = msg.title; // 标题
        CharSequence contentText = msg.text;// 内容
        // The tap intent carries only order_notice. The message's own title and text go into the
        // notification, not into the broadcast.
        Intent notificationIntent = new Intent("cft.newmessage");
        notificationIntent.putExtra("order_notice", "order_notice");
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0,notificationIntent, 0x08000000);

        Notification.Builder builder = new Notification.Builder(context);
        // notification点击需要跳转
        builder.setContentIntent(contentIntent);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setSmallIcon(R.drawable.icon);// SmallIcon必须要，否则不显示
        builder.setWhen(when);
        Notification notification = builder.build();
        // Assigning rather than OR-ing leaves auto-cancel as the only flag on the built
        // notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击notication后自动删除
        notification.defaults |= Notification.DEFAULT_SOUND; // 设置通知到达时播放提示音
        // Using the fixed id 1 keeps at most one such notification on screen, and each new call
        // replaces the previous one.
        mNotificationManager.cancel(1); // 删除id为1的notification
        // 第一个参数id 是通知的ID，用戶区分不同的通知
        mNotificationManager.notify(1, notification);// 发起通知

    }
    /**
     * 通过该方法可以判断app处于前台还是后台
     * @param context
     * @return
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The list can hold several processes, and only the one whose name equals the package name
        // is checked.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_BACKGROUND counts as background. Every other importance level is
                // reported as foreground.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", appProcess.processName);
                    return true;
                } else {
                    Log.i("前台", appProcess.processName);
                    return false;
                }
            }
        }
        // If no process matches the package name, the app is reported as not in the background.
        return false;
    }
}
