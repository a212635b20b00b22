/*
 * A section that acts as its own SectionCallback and is served by a SectionAdapter wrapped around
 * itself, so subclasses only override the row hooks. The wrapper is created when a type 1 load
 * starts, and createAdapter returns it, which is null before that.
 */
package com.ralsavex.check.base.neko.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * SectionAdapter的NekoChild的类，重写{@link NekoChild#createAdapter()}，直接创建SectionAdapter
 * 作为子页面的Adapter使用
 */
public class SectionNekoChild extends NekoChild implements SectionAdapter.SectionCallback {
	private SectionAdapter wrapperAdapter;

	/**
	 * 创建Adapter，重写基类方法，直接返回SectionAdapter
	 */
	@Override
	public BaseNekoAdapter createAdapter() {
		return wrapperAdapter;
	}

	/**
	 * 加载需要显示本页面Adapter时，为子类预期创建{@link #wrapperAdapter}
	 * 注意，这里子类中禁止在该方法中调用{@link NekoChild#createAdapter()}
	 */
	@Override
	protected void startLoad(int loadType) {
		// A new wrapper is made on each type 1 load, before the parent is told, so the parent gets
		// the fresh adapter when it calls createAdapter.
		if (1 == loadType) {
			wrapperAdapter = new SectionAdapter(this);
		}
		super.startLoad(loadType);
	}

	protected void notifyDataSetChanged() {
		// Before the first type 1 load there is no wrapper to refresh.
		if (wrapperAdapter != null) {
			wrapperAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 绘制Decoration，这里默认不绘制,各个子类实现该方法
	 */
	@Override
	public void drawDecoration(Canvas c, int position, View itemView) {

	}

	/**
	 * 获取Adapter中，某个Item的ItemOffset,计算Decoration，默认空实现
	 */
	@Override
	public void getItemOffsets(Rect outRect, int position) {

	}

	/**
	 * 绑定ViewHolder
	 */
	@Override
	public void onBindItemView(View itemView) {

	}

	/**
	 * 获取Adapter的大小，默认是1
	 */
	@Override
	public int getItemCount() {
		return 1;
	}

	/**
	 * 创建View，默认返回null
	 */
	@Override
	public View createItemView(ViewGroup parent) {
		// A subclass that shows rows has to return a view here, because RecyclerView.ViewHolder
		// rejects a null itemView.
		return null;
	}

	/**
	 * Item被Attach时触发，默认空实现
	 */
	@Override
	public void onAttached() {

	}
}
