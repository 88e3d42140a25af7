/*
 * Shows a list of Serial models through ShareTaocanCarmodelsAdapter, or an empty-result view when
 * the list is null or empty. The adapter is created in onAttach and cleared in onDetach. It
 * therefore survives view recreation, and this fragment relays no check events.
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

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.fragment.ShareTaocanCarmodelsAdapter;
import com.drarono.model.Serial;

import java.util.List;

public class ShareTaocanCarModelListFragment extends Fragment{

	private ShareTaocanCarmodelsAdapter adapter;
	private List<Serial> mModelList;
	private ListView lv;
	private View order_noresult;
	public ShareTaocanCarModelListFragment() {
	}
	/**
	 * The list is held only in this field. The no-argument constructor leaves it null, which shows
	 * the empty view.
	 */
	public ShareTaocanCarModelListFragment(List<Serial> ModelList) {
		this.mModelList = ModelList;
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(adapter == null){
			adapter = new ShareTaocanCarmodelsAdapter(context, mModelList);
		}
		
	}

	@Override
	public void onDetach() {
		// The adapter is cleared only when the fragment detaches, not when its view is destroyed.
		if(adapter != null){
			adapter.clear();
			adapter = null;
		}
		super.onDetach();
	}

	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.carmodel_list_fragment, null);
		lv = (ListView) view.findViewById(R.id.lv_cars);
		order_noresult = view.findViewById(R.id.order_noresult);
		if(mModelList != null && mModelList.size() > 0){
			order_noresult.setVisibility(View.GONE);
	    	lv.setVisibility(View.VISIBLE);
        }else{
	    	order_noresult.setVisibility(View.VISIBLE);
	    	lv.setVisibility(View.GONE);
        }
		// Reuses the adapter built in onAttach, so a recreated view keeps the same adapter and its
		// state.
		lv.setAdapter(adapter);
		return view;
	}
	
	public Serial getCheckedindex(){
		// Returns null once onDetach has dropped the adapter.
		return adapter!=null ? adapter.getCheckedindex() : null;
	}
}
