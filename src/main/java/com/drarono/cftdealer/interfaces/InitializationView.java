package com.drarono.cftdealer.interfaces;

/**
 * 界面初始化: the steps a screen part runs, in this order, once its view exists (see
 * BaseFragment.onActivityCreated).
 */
public interface InitializationView {

	/** 找到控件 */
	void initView();

	/** 设置监听 */
	void setEventListener();

	/** 本地数据 */
	void initData();

	/** 网络数据 */
	void initNetData();
}
