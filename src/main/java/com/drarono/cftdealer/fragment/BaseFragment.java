/*
 * Abstract base fragment for screens that use InitializationView. Once the host activity exists,
 * it stores the activity in mContext and runs initView, setEventListener, initData and initNetData
 * in that order. Subclasses fill in those hooks and can use findViewById against their own layout.
 */
package com.drarono.cftdealer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.drarono.cftdealer.CftApplication;
import com.drarono.cftdealer.interfaces.InitializationView;

import java.util.Locale;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragment extends Fragment implements InitializationView {
	
    /**
     * Null until onActivityCreated.
     */
    public Context mContext;

    /**
     * 寻找View
     * @param resid
     */
    protected View findViewById(int resid) {
        View container = getView();
        // With no layout (before onCreateView or after the view is destroyed), callers get a new
        // unattached View on the application context instead of null.
        return (container != null) ? container.findViewById(resid) : new View(CftApplication.getInstance());
    }

    /**
     * 初始化
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        mContext = getActivity();
        
        // Views are found before listeners are attached, and data is loaded only after both.
        initView();
        setEventListener();
        initData();
        initNetData();
    }

    /**
     * 跳转
     * @param intent
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

    public String formatDigital(final double digit) {
    	// Rounds to the nearest whole number and groups digits by the default locale; 1234567.6
    	// becomes "1,234,568" in a locale that groups with commas.
    	return String.format(Locale.getDefault(), "%1$,01d", (int)Math.round(digit));
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
}
