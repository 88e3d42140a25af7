/*
 * Adapter for the reassign list that draws each BUUser as a row with the nickname, a check mark
 * when mCheck is set and a separator below every row but the last. setItemList swaps in a new list
 * and refreshes the ListView. getView reuses recycled rows through a CellOrderItem holder kept in
 * the view's tag. getItem and getItemId return null and 0, so callers index the list themselves.
 */
package com.drarono.cftdealer.activity.order;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.BUUser;
import com.drarono.cftdealer.R;
import com.drarono.utils.AppLog;

import java.util.List;

/** 改派用户列表适配器 */
public class OrderResendAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports 0, so getView is not asked for rows.
	 */
	public List<BUUser> mItemsList = null;
	private Activity mParentActivity;
	private ListView mListView;
	public boolean mIsFavour;

	public OrderResendAdapter(Activity activity, List<BUUser> inData, ListView inListView) {
		mParentActivity = activity;
		mItemsList = inData;
		mListView = inListView;

		mIsFavour = false;
	}

	/**
	 * The list is stored by reference, so later changes to mCheck on its users show up on the next
	 * redraw.
	 */
	public void setItemList(List<BUUser> inData) {
		mItemsList = inData;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null != mItemsList ? mItemsList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View infoView = convertView;
		// With a null list, convertView is returned unchanged.
		if (null != mItemsList) {
			AppLog.d("xmx", "ItemDataposi:"+position);
			BUUser vItem = mItemsList.get(position);

			CellOrderItem vi;
			// A new row is inflated and its child views cached in a holder once; recycled rows
			// fetch the holder from the tag instead of searching again.
			if (null == infoView) {
				LayoutInflater inflater = (LayoutInflater) mParentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				infoView = (LinearLayout) inflater.inflate(R.layout.order_resend_cell, null);

				vi = new CellOrderItem();
				vi.imageview_check = (ImageView) infoView.findViewById(R.id.imageview_check);
				vi.textview_username = (TextView) infoView.findViewById(R.id.textview_username);
				//显示列表分割线
				vi.rl_carlastline = (RelativeLayout) infoView.findViewById(R.id.rl_carlastline);
				
				infoView.setTag(vi);
			} else {
				vi = (CellOrderItem) infoView.getTag();
			}
			
			// Unchecked rows use INVISIBLE rather than GONE, so the mark keeps its space and names
			// stay aligned.
			if(vItem.mCheck){
				vi.imageview_check.setVisibility(View.VISIBLE);
				vi.imageview_check.setBackgroundResource(R.drawable.button_confirm_nosel);
			}else{
				vi.imageview_check.setVisibility(View.INVISIBLE);
			}
			//显示列表分割线下限
			if(mItemsList.size()==(position+1)){
				vi.rl_carlastline.setVisibility(View.GONE);
			}else{
				vi.rl_carlastline.setVisibility(View.VISIBLE);
			}
			
			vi.textview_username.setText(vItem.mNickName);	
		}
		return infoView;
	}
	
	/**
	 * Holder for one row's child views, stored as the row's tag.
	 */
	public class CellOrderItem {
		public ImageView imageview_check;
		public TextView textview_username;
		
		public RelativeLayout rl_carlastline;
	}

	
}
