/*
 * Pairs a context with an ImageView, and Clear drops both references from this object.
 */
package com.engine.data;

import android.content.Context;
import android.widget.ImageView;

public class PUImageViewItem {
	public Context mDoActivity;
	public ImageView mImageView;
	public PUImageViewItem(Context inContext,ImageView inImageView){
		mDoActivity = inContext;
		mImageView = inImageView;
	}
	
	public void Clear(){
		mDoActivity = null;
		mImageView = null;
	}
	
	
}
