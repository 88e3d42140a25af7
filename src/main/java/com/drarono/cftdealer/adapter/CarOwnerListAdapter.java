/*
 * Binds a list of CarOwnerInfo records to list rows, one inflated carowner_list_item layout per
 * row. getView reuses recycled row views through a ViewHolder stored as the view tag, so the
 * findViewById lookups run only when a row is first inflated. Every field is rewritten on each
 * bind, and a value that is null, empty or the literal string "null" is shown as a hint
 * placeholder instead of text. Head images load through a FinalBitmap manager taken from
 * BaseActivity, and replacing the list through setDataSet makes the list redraw.
 */
package com.drarono.cftdealer.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.engine.data.CarOwnerInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.utils.circleImageView.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CarOwnerListAdapter extends BaseAdapter
{
	private Context mContext;
	private List<CarOwnerInfo> mData;
	private LayoutInflater mInflater;
	private FinalBitmap bitmapManager;

	public CarOwnerListAdapter(Context context, List<CarOwnerInfo> data) 
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mData = data;
		// The image manager comes from BaseActivity.getInstance(), so this constructor relies on
		// that call returning a usable instance. Both the loading and the load-failed image are
		// set to the default face, so a row shows that face while a URL is still loading or after
		// it fails.
		bitmapManager = BaseActivity.getInstance().getBitmapManager();
		bitmapManager.configLoadfailImage(R.drawable.custom_default_face);
		bitmapManager.configLoadingImage(R.drawable.custom_default_face);
	}

	/**
	 * Replaces the backing list by reference and asks the list to redraw; getCount and getView
	 * read whatever list was passed here from then on.
	 */
	public void setDataSet(List<CarOwnerInfo> data)
	{
		mData = data;
		notifyDataSetChanged();
	}
	
	public int getCount()
	{
		// The list must be non-null from construction on, because a null list makes this call
		// throw.
		return mData.size();
	}

	public Object getItem(int position)
	{
		return mData.get(position);
	}

	public long getItemId(int position)
	{
		// The row id is just the position, so an id follows the slot, not the record, when the
		// data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CarOwnerInfo vitem = mData.get(position);
		Log.i("cxd num: " + mData.size(), "getView: " + position);
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.carowner_list_item, null);
			holder = new ViewHolder();

			holder.carowner_name = (TextView) convertView.findViewById(R.id.carowner_name);
			holder.carowner_nick_name = (TextView) convertView.findViewById(R.id.carowner_nick_name);
			holder.carowner_obd = (TextView) convertView.findViewById(R.id.carowner_obd_car_flg);
			holder.carowner_head = (CircleImageView) convertView.findViewById(R.id.carowner_head);
			holder.carowner_next_matain_time = (TextView) convertView.findViewById(R.id.carowner_next_matain_time);
			holder.carbrand = (TextView) convertView.findViewById(R.id.carbrand);
			holder.carserial = (TextView) convertView.findViewById(R.id.carserial);
			holder.carname = (TextView) convertView.findViewById(R.id.carname);
				
			// Storing the holder as the tag lets a recycled row skip the lookups above and take
			// its views from the else branch.
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		String str;
		if(vitem != null)
		{
			str = vitem.RealName;
    		// The same emptiness test is used for every text field: null, "" and the string "null"
    		// all count as missing. The text is cleared before the hint is set because a recycled
    		// row may still hold the previous owner's name, and a hint shows only while the text
    		// is empty.
    		if(str == null || "".equals(str) || "null".equals(str))
    		{
    			holder.carowner_name.setText("");
    			holder.carowner_name.setHint("--");
    		}
    		else
    		{
    			holder.carowner_name.setText(str);
    			Log.i("cxd item: "+position,str);
    		}

			str = vitem.NickName;
    		if(str == null || "".equals(str) || "null".equals(str))
    		{
    			holder.carowner_nick_name.setText("");
    			holder.carowner_nick_name.setHint("(--)");
    		}
    		else
    		{
    			holder.carowner_nick_name.setText("("+str+")");
    		}
    		
    		// Only the exact value "Y" shows the OBD flag; any other value, lowercase "y"
    		// included, hides it. INVISIBLE rather than GONE keeps the flag's space, so the row
    		// layout does not shift.
    		str = vitem.HasObd;
    		if(str == null || "".equals(str) || "null".equals(str))
    		{
    			holder.carowner_obd.setVisibility(View.INVISIBLE);
    		}
    		else
    		{
    			if("Y".equals(str))
    				holder.carowner_obd.setVisibility(View.VISIBLE);
    			else
    				holder.carowner_obd.setVisibility(View.INVISIBLE);
    		}
    		
    		// A head URL is fetched only if it starts with "http". Otherwise the default face is
    		// set directly, which also replaces an image left on a recycled row by an earlier
    		// owner.
    		if(vitem.HeadImgUrl != null && vitem.HeadImgUrl.startsWith("http"))
    		{
    			bitmapManager.display(holder.carowner_head,vitem.HeadImgUrl);
    		}
    		else
    		{
    			holder.carowner_head.setImageResource(R.drawable.custom_default_face);
    		}
    		
    		str = vitem.NextMaintainTime;
    		// A value containing "2099-" is treated like a missing date and shown as the "--"
    		// hint.
    		if(str == null || "".equals(str) || "null".equals(str) || str.contains("2099-"))
    		{
    			holder.carowner_next_matain_time.setText("");
    			holder.carowner_next_matain_time.setHint("--");
    		}
    		else
    		{
    			holder.carowner_next_matain_time.setText(str);
    			// Only the yyyyMMdd part before the space is used, so the hour pattern has no
    			// effect. The stored date loses its dashes, so a value shaped yyyy-MM-dd becomes
    			// an eight-digit number that compares directly with today's. If today is on or
    			// after that day, the date takes the carowner_carlist_item_buytime color;
    			// otherwise it is black. A stored value with any other characters, such as a time
    			// part, makes parseInt throw NumberFormatException.
    			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd hh:mm:ss");      
    			String date = sDateFormat.format(new Date());
    			String nowday = date.split(" ")[0];
    			if(Integer.parseInt(nowday) >= Integer.parseInt(str.replace("-", "")))
    				holder.carowner_next_matain_time.setTextColor(mContext.getResources().getColor(R.color.carowner_carlist_item_buytime));
    			else
    				holder.carowner_next_matain_time.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_title_black));
    		}
    		
    		str = vitem.BrandName;
    		if(str == null || "".equals(str) || "null".equals(str))
    		{
    			holder.carbrand.setText("");
    			holder.carbrand.setHint("暂无车辆信息");
    		}
    		else
    		{
    			holder.carbrand.setText(str);
    		}
    		
    		// Serial and car name use an empty hint, so a missing value leaves the field blank
    		// rather than showing "--".
    		str = vitem.SerialName;
    		if(str == null || "".equals(str) || "null".equals(str))
    		{
    			holder.carserial.setText("");
    			holder.carserial.setHint("");
    		}
    		else
    		{
    			holder.carserial.setText(str);
    		}
    		
    		str = vitem.CarName;
    		if(str == null || "".equals(str) || "null".equals(str))
    		{
    			holder.carname.setText("");
    			holder.carname.setHint("");
    		}
    		else
    		{
    			holder.carname.setText(str);
    		}
		}
		
		return convertView;
	}
	
	class ViewHolder
    {
		public TextView carowner_name;
		public TextView carowner_nick_name;
		public TextView carowner_obd;
		public CircleImageView carowner_head;
		public TextView carowner_next_matain_time;
		public TextView carbrand;
		public TextView carserial;
		public TextView carname;
    }
}
