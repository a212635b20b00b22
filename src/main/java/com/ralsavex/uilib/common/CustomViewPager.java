/*
 * A pager whose swiping can be switched off. While paging is disabled, onTouchEvent and
 * onInterceptTouchEvent both return false without passing events to the pager, so the pager
 * neither handles nor intercepts touches.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends LimitViewPager {

	private boolean pagingEnabled = true;
	
	public CustomViewPager(Context context) {
		super(context);
	}
	
	public CustomViewPager(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}
	
	 public void setPagingEnabled(boolean enabled) {
		 pagingEnabled = enabled;
	 }
}
