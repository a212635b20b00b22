/*
 * Pool of spare views, held in a LinkedList, that grows or shrinks a parent's children to a
 * requested count. Surplus children go into the pool. Needed views come from the pool first, and
 * subclasses inflate new ones through getView only when it is empty.
 */
package com.ralsavex.modulecheckpublish.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * description: 针对于列表出现的view回收管理
 *
 */
public abstract class ViewRecycler extends LinkedList<View> {

    protected Context cxt;
    protected android.view.ViewGroup.LayoutParams param;
    protected View.OnClickListener clickListener;

    public ViewRecycler(Context cxt) {
        super();
        this.cxt = cxt;
    }

    /**
     * Hands out the oldest pooled view first and removes it from the pool, so it cannot be given
     * out twice.
     */
    public View get() {

        if (size() > 0) {
            View view = getFirst();
            removeFirst();
            return view;
        }

        return getView();
    }

    /**
     * 将view添加到父View中，并且回收多余的对象
     *
     * @param parentView 父view
     * @param size       本次需要的view的长度
     */
    public void addViewToParent(ViewGroup parentView, int size) {
        int childCount = parentView.getChildCount();


        //如果当前父view的子view的长度大于所需的长度
        if (childCount >= size) {
            // Each pass takes index 0, so the first childCount - size children are pooled and the
            // last size remain. For example, 5 children with size 3 pools the first two.
            for (int j = 0; j < childCount - size; j++) {
                add(parentView.getChildAt(0));
                parentView.removeViewAt(0);
            }
        } else {
            //小于，则补充上
            for (int j = 0; j < size - childCount; j++) {

                View view1 = get();

                // When set, the same params go on every view added here, whether reused or newly
                // inflated.
                if (param != null) {
                    view1.setLayoutParams(param);
                }

                parentView.addView(view1);
            }
        }
    }

    protected abstract View getView();

    public void setItemClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    public void setViewLayoutParam(ViewGroup.LayoutParams param) {
        this.param = param;
    }

}
