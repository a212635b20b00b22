package com.ralsavex.uilib.autoscroll;

/**
 * 文件描述：点击事件回调
 */
public interface OnItemClickListener {
    /**
     * 点击某个position的条目
     *
     * @param position 点击条目的position
     */
    void onItemClick(int position);
}
