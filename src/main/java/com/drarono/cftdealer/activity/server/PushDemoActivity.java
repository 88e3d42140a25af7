/*
 * Shows a list of stored messages and appends new ones as they arrive by broadcast. Messages are
 * read through MessageManager, capped at pageSize, sorted by IMMessage's own ordering, and handed
 * to ListAdapter, which renders each message's content in a single text row. Each onResume repeats
 * the query and registers a receiver for the "newmessage" action, and onPause unregisters it, so
 * the receiver is live only between those two calls. A received message is added to the same list
 * the adapter holds, and the view scrolls to its last row.
 */
package com.drarono.cftdealer.activity.server;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.manager.MessageManager;
import com.drarono.model.IMMessage;
import com.drarono.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * 演示消息推送某些功能
 */

public class PushDemoActivity extends Activity{
    private ListView listView;
    private List<IMMessage> message_pool = null;
    protected Context context = null;

    /**
     * Upper bound on how many messages each query returns.
     */
    private static int pageSize = 10;

    private ListAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.ademo_activity);

        this.message_pool = MessageManager.getInstance(context).getMessageListByFrom("112",
                "sys",1, pageSize);

        // 数据库取出 排序
        if (this.message_pool != null && this.message_pool.size() > 0) {
            // Sorting relies on IMMessage's natural ordering. A null or empty result is left
            // unsorted.
            Collections.sort(this.message_pool);
        }
        listView = (ListView) findViewById(R.id.list);
        adapter = new ListAdapter(this, getMessages(), listView);
        listView.setAdapter(adapter);
    }

    protected List<IMMessage> getMessages() {
        return message_pool;
    }

    @Override
    protected void onResume() {
        this.message_pool = MessageManager.getInstance(context).getMessageListByFrom("112",
                "sys", 1, pageSize);
        // 数据库取出 排序
        if (this.message_pool != null && this.message_pool.size() > 0) {
            Collections.sort(this.message_pool);
        }
        // refreshList reads lists.size(), so it is only called with a non-null list. A null result
        // leaves the adapter showing what it held before.
        if (this.message_pool != null) {
            refreshMessage(this.message_pool);
        }
        IntentFilter intent = new IntentFilter();
        intent.addAction("newmessage");
        Utils.registerInnerReceiver(this, receiver, intent);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // 与 onResume 中的注册成对，避免重复注册
        unregisterReceiver(receiver);
        super.onPause();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("newmessage".equals(action)) {
                // The message arrives as a Parcelable under "immessage.key". It is appended at the
                // end without re-sorting, which is the row refreshList scrolls to.
                IMMessage message = intent.getParcelableExtra("immessage.key");
                message_pool.add(message);
                refreshMessage(message_pool);
            }
        }
    };

    /**
     * 更新消息列表信息
     *
     */
    protected void refreshMessage(List<IMMessage> messages) {
        adapter.refreshList(messages);
    }

    public class ListAdapter extends BaseAdapter {

        private Context context;

        private List<IMMessage> lists = null;

        private LayoutInflater inflater;

        private ListView adapterList;

        public ListAdapter(Context context,
                               List<IMMessage> lists, ListView adapterList) {
            this.context = context;
            this.lists = lists;
            this.adapterList = adapterList;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the list reference, redraws, and selects the last row so the newest message is
         * visible. The list must not be null.
         */
        public void refreshList(List<IMMessage> lists) {
            this.lists = lists;
            notifyDataSetChanged();
            adapterList.setSelection(lists.size() - 1);
        }

        @Override
        public int getCount() {
            // A null list shows as empty instead of failing.
            return lists == null ? 0 : lists.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index, not the IMMessage at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            TextView text;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            // 重用 convertView
            if (convertView == null) {
                // Inflated without a parent, because the ListView attaches the row itself. The
                // holder is stored as the view's tag so recycled rows skip findViewById.
                convertView = inflater.inflate(R.layout.ademo_cell, null, false);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.tv_list);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            IMMessage imMessage = lists.get(position);
            if (imMessage != null) {
                // 写入消息内容
                holder.text.setText(imMessage.getMsgcontent());
            }

            return convertView;
        }
    }
}
