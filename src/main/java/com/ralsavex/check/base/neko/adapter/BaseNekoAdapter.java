package com.ralsavex.check.base.neko.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * <p>
 * Description: 子页面Adapter，增加了如下功能：<br>
 * （1）增加了对position的monitor，外部Adapter可以监测到当前position的变更<br>
 * （2）增加了对绘制Decoration方法的支持<br>
 *
 */

public abstract class BaseNekoAdapter<T extends RecyclerView.ViewHolder>
		extends RecyclerView.Adapter<T> {

	private int spanCount = 0;

	/**
	 * 在外层Adapter中作为Item显示时,一个目标Adapter所占的列数
	 */
	public int getSpanSize(int position) {
		return 1;
	}

	/**
	 * 在外层Adapter的某个位置处显示时，该方法可以像Adapter中的onBindViewHolder方法一样，
	 * 监测到当前position的变更
	 * @param position the Adapter position
	 */
	public void onItemAttached(int position) {
	}

	/**
	 * 获取该Adapter的ItemOffset
	 */
	public void getItemOffsets(Rect outRect, int position) {
	}

	/**
	 * 获取Adapter中，某个Item的ItemOffset
	 */
	public void getItemOffsetsForView(Rect outRect, int position, View itemView) {
	}

	/**
	 * 绘制Decoration，该方法将Item的itemView和其position一起抛出，
	 * 各个Item所在的不同Adapter子类实现该方法
	 */
	public void drawDecoration(Canvas c, int position, View itemView) {
	}

	/**
	 * 获取需预制的RecycledView个数，每项为 {viewType, 最大缓存个数}
	 */
	public List<int[]> getRecycledPoolSizes() {
		// null means no RecycledViewPool sizing. ParentFragment skips a null or empty list, and
		// any entry that is null, is not exactly two elements long, or has a count of 0 or less.
		return null;
	}

	/**
	 * Returns the total number of items in the data set held by the adapter.
	 *
	 * @return The total number of items in this adapter.
	 */
	@Override
	public abstract int getItemCount();
}
