/*
 * A ViewPager whose swipe paging can be switched off. With isCanScroll false, both touch hooks
 * return false, so the pager neither intercepts nor handles touches and they go to its children or
 * parent. setCurrentItem still changes pages.
 */
package com.selvalin.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 
 * @Title: CustomViewPager.java
 * @Package com.selvalin.widget
 * @Description: 可以禁止左右滑动的ViewPager，setScanScroll(false)后只能通过setCurrentItem切换页面
 */
public class CustomViewPager extends ViewPager {
	/** 是否可以滑动 */
	private boolean isCanScroll = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置是否可以滑动
	 * 
	 * @param isCanScroll
	 */
	public void setScanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isCanScroll) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isCanScroll) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
