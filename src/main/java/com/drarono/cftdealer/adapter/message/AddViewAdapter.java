/*
 * Feeds add-action entries, each shown as a text label with its drawable placed above it. It uses
 * keyed view tags: the holder is stored under R.drawable.ic_launcher and the item's id under
 * R.drawable.icon, so other code can read the id from a row view. Keyed setTag requires a resource
 * id as the key, and these drawable ids meet that.
 */
package com.drarono.cftdealer.adapter.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.model.ChatAddItem;

import java.util.ArrayList;
import java.util.List;

public class AddViewAdapter extends CleanBaseAdapter{
    
    protected LayoutInflater mInflater;
    /**
     * The initial empty list is replaced by the constructor argument.
     */
    protected List<ChatAddItem> mDatas=new ArrayList<ChatAddItem>();
    protected Context mContext;
    
    public AddViewAdapter(Context context,List<ChatAddItem> datas)
    {
        this.mContext=context;
        mInflater=LayoutInflater.from(context);
        this.mDatas=datas;
    }

    class ViewHolder{
        TextView mItemTV;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(null == convertView) {
            convertView = mInflater.inflate(R.layout.item_add_text, null);
            holder = new ViewHolder();
            holder.mItemTV=(TextView)convertView.findViewById(R.id.tv_add);
            convertView.setTag(R.drawable.ic_launcher,holder);
            
        } else {
            holder = (ViewHolder) convertView.getTag(R.drawable.ic_launcher);
        }
        // setCompoundDrawables draws using the drawable's existing bounds, so without setBounds
        // the icon has zero size and does not show.
        Drawable topDrawable=mDatas.get(position).itemDrawable;
        topDrawable.setBounds(0,0,topDrawable.getMinimumWidth(),
                topDrawable.getMinimumHeight());
        holder.mItemTV.setCompoundDrawables(null,topDrawable,null,null);
        holder.mItemTV.setText(mDatas.get(position).itemName);
        // The id tag is rewritten on every bind, so a recycled row never keeps the previous item's
        // id.
        convertView.setTag(R.drawable.icon,mDatas.get(position).id);
        return convertView;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
	public void clear()
	{
        mInflater = null;
        if (mDatas != null)
        {
            mDatas.clear();
            mDatas = null;
        }

        mContext = null;
        
	}
   
}
