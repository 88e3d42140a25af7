/*
 * Shows a list of car serials through ShareCarmodelsAdapter, or an empty-result view when the list
 * is null or empty. The adapter reports check changes to this fragment, which stores the latest
 * value in isChecked and passes it on to any listener set from outside. The adapter is cleared and
 * dropped when the view is destroyed, and rebuilt the next time the view is created.
 */
package com.drarono.cftdealer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.engine.data.Share_car_serial;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.fragment.ShareCarmodelsAdapter;

import java.util.List;

public class ShareCarModelListFragment extends Fragment{

	private ShareCarmodelsAdapter adapter;
	private List<Share_car_serial> mModelList;
	private ListView lv;
	private View order_noresult;
	public boolean isChecked=false;
	/**
	 * checkLisener is the adapter-facing relay built in onCreateView. pcheckLisener is the outside
	 * listener, which may stay null.
	 */
	private ShareCarmodelsAdapter.ICheckStatus checkLisener,pcheckLisener;
	public ShareCarModelListFragment() {
	}

	/**
	 * The list is held only in this field. An instance created through the no-argument constructor
	 * has a null list and shows the empty view.
	 */
	public ShareCarModelListFragment(List<Share_car_serial> ModelList) {
		this.mModelList = ModelList;
	}

	
	public void setCheckStatusLisener(ShareCarmodelsAdapter.ICheckStatus lisener)
	{
		pcheckLisener = lisener;
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The adapter is built here, and again in onCreateView if onDestroyView nulled it.
		if(adapter == null){
			adapter = new ShareCarmodelsAdapter(context, mModelList);
		  
		}
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.carmodel_list_fragment, null);
		lv = (ListView) view.findViewById(R.id.lv_cars);
		order_noresult = view.findViewById(R.id.order_noresult);
		// A null or empty list hides the ListView and shows the no-result view instead.
		if(mModelList != null && mModelList.size() > 0){
			order_noresult.setVisibility(View.GONE);
	    	lv.setVisibility(View.VISIBLE);
        }else{
	    	order_noresult.setVisibility(View.VISIBLE);
	    	lv.setVisibility(View.GONE);
        }
		
		checkLisener = new ShareCarmodelsAdapter.ICheckStatus() {
			
			@Override
			public void onCheck(boolean ischecked) {
				isChecked = ischecked;
				if(pcheckLisener!=null) {
					pcheckLisener.onCheck(ischecked);
				}
				
			}
		};
		
		// This branch handles a view being recreated after onDestroyView has nulled the adapter.
		if(adapter == null){
			adapter = new ShareCarmodelsAdapter(inflater.getContext(), mModelList);
		}
		adapter.setCheckStatusLisener(checkLisener);
		lv.setAdapter(adapter);
		return view;
	}
	@Override
	public void onDestroyView() {
		if(adapter != null){
			adapter.clear();
			// Nulling the adapter forces the next onCreateView to build a new one.
			adapter = null;
		}
		super.onDestroyView();
	}
	
	public Share_car_serial getCheckedindex(){
		// Returns null whenever no adapter currently exists, for example between onDestroyView and
		// the next onCreateView.
		return adapter!=null ? adapter.getCheckedindex() : null;
	}
}
