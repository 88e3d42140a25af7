/*
 * Fills a SwipeMenu with items; the order added becomes each item's index.
 */
package com.drarono.cftdealer.swipingmenu;

/**
 * 为每一行（按行的视图类型）生成侧滑菜单项
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
