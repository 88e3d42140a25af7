/*
 * Describes an image resource, identified either by res_id or by file name, together with the
 * image views that show it. Views are held through weak references, so an entry may return null
 * once its view has been collected.
 */
package com.engine.data;

import android.content.Context;
import android.widget.ImageView;

import com.engine.trans.TransportNetwork;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class PUResource extends BUBase{

	public List<WeakReference<ImageView>> mImageViewList;
	public Context mDoActivity;
	public long res_id;//资源ID
	public String mName;
	TransportNetwork mTransportNetWork;
	String type;//资源类型
	int width;//图片宽度
	int height;//图片高度
	boolean isGet;
	
	public PUResource(long inResId) {
		res_id = inResId;
		isGet = false;
		mImageViewList = new ArrayList<WeakReference<ImageView>>();
	}
	
	public PUResource(Context inContext,String inFileName , ImageView inImageView){
		mImageViewList = new ArrayList<WeakReference<ImageView>>();
		mName = inFileName;
		mDoActivity = inContext;
		if(inImageView != null){
			WeakReference<ImageView> vImageView = new WeakReference<ImageView>(inImageView);
			mImageViewList.add(vImageView);	
		}
		isGet = false;
	}
	
	public void addImage(ImageView inImageView){
		if(inImageView != null){
			WeakReference<ImageView> vImageView = new WeakReference<ImageView>(inImageView);
			mImageViewList.add(vImageView);	
		}
	}
	
	/**
	 * Keeps res_id, mName and the list object itself, and releases only the context, the transport
	 * command and the view entries.
	 */
	public void clear(){
		mDoActivity =  null;
		mTransportNetWork = null;
		mImageViewList.clear();
	}
}
