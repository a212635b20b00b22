/*
 * Draws full-width bands under the RecyclerView rows that end a child adapter's block inside a
 * CompositeAdapter, and reserves the same space for them. getItemOffsets first lets the owning
 * child adapter set the row's offsets, then overrides only the bottom. The bottom becomes
 * lastItemDividerHeight for the last row overall, or mDividerHeight for the last row of a child
 * adapter that is not last overall. onDraw sorts each visible child the same way and paints a band
 * of that height just below its bottom edge, filling the reserved space. Both methods resolve a
 * row as adapter position, then child adapter index decoded from the view type, then position
 * inside that child.
 */
package com.ralsavex.check.bussiness.consign.detail.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavex.check.R;
import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.neko.parent.CompositeAdapter;
import com.ralsavex.util.device.AppUtils;

/**
 * 寄卖的分割线装饰类
 *
 */
public class ConsignDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * The view type is read from parent.getAdapter(), while the inner position and child adapter
     * come from this field, so both lookups assume it is the adapter set on the RecyclerView.
     */
    private CompositeAdapter adapter;

    //分割线厚度
    private int mDividerHeight;

    // Section或者ListView最后一个元素的分割线厚度
    private int lastItemDividerHeight = 200;

    // 有参构造方法，传入分割线高度值
    public ConsignDividerDecoration(CompositeAdapter adapter, int dividerHeight) {
        this.adapter = adapter;
        this.mDividerHeight = dividerHeight;
    }

    /**
     * 添加分割线
     *
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a composite adapter no row can be classified, so only the default drawing runs.
        if (adapter == null || parent == null) {
            super.onDraw(c, parent, state);
            return;
        }
        //首先得到父容器中子view的总数
        int childCount = parent.getChildCount();
        //添加子项的分割线绘制  需要使用子view进行操作
        int screenWidth = AppUtils.getDeviceInfo().getScreenWidth();
        for (int i = 0; i < childCount; i++) {
            //得到子view
            View childView = parent.getChildAt(i);
            if (childView != null) {
                int childPosition = parent.getChildAdapterPosition(childView);
                // This lookup runs before the -1 check below, so it also runs for rows that are
                // being removed.
                int adapterIndex = CompositeAdapter.ViewTypeCodec.getAdapterIndex(parent.getAdapter().getItemViewType(childPosition));
                int innerPosition = adapter.getInnerPosition(childPosition);
                BaseNekoAdapter childAdapter = adapter.getChildAdapter(adapterIndex);
                // A child whose adapter position is -1 (RecyclerView.NO_POSITION) gets no band.
                if (-1 == childPosition) {
                    continue;
                }
                //得到画笔 设置颜色
                Paint paint = new Paint();
                // The colour comes from the app resource R.color.jw and is the same for both band
                // kinds.
                paint.setColor(AppUtils.getAppProvider().getColor(R.color.jw));
                if (isListTail(adapter, childPosition, childAdapter, innerPosition)) {
                    //如果是ListView最后一个元素则是底边满屏的分割线
                    int childBottom = childView.getBottom();
                    // The band spans from x 0 to the full screen width, not the parent's padded
                    // width; for a child bottom of 500 it covers y 500 to 700.
                    Rect rect = new Rect(0, childBottom, screenWidth, childBottom + lastItemDividerHeight);
                    c.drawRect(rect, paint);
                } else if (isSectionTail(adapter, childPosition, childAdapter, innerPosition)) {
                    //如果是每个Section最后一个元素则是分割线
                    int childBottom = childView.getBottom();
                    Rect rect = new Rect(0, childBottom, screenWidth, childBottom + mDividerHeight);
                    c.drawRect(rect, paint);
                }
            }
        }
    }

    /**
     * 设置分割线在子view中的绘制范围
     *
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childPosition = parent.getChildAdapterPosition(view);
        int adapterIndex = CompositeAdapter.ViewTypeCodec.getAdapterIndex(parent.getAdapter().getItemViewType(childPosition));
        int innerPosition = adapter.getInnerPosition(childPosition);
        BaseNekoAdapter childAdapter = adapter.getChildAdapter(adapterIndex);
        if (null != childAdapter) {
            // The child adapter sets left, top and right first; for tail rows its bottom value is
            // then replaced by the branches below.
            childAdapter.getItemOffsets(outRect, innerPosition);
        }
        // The list-tail check goes first, but the two cases cannot both hold because isSectionTail
        // excludes the last overall position.
        if (isListTail(adapter, childPosition, childAdapter, innerPosition)) {
            //ListView最后一个元素的高度
            outRect.bottom = lastItemDividerHeight;
        } else if (isSectionTail(adapter, childPosition, childAdapter, innerPosition)) {
            //每个Section最后一个元素的高度
            outRect.bottom = mDividerHeight;
        }
    }

    /**
     * 不是整个列表的最后一个元素，但是是所在子adapter的最后一个元素时，为true
     */
    private boolean isSectionTail(CompositeAdapter adapter, int viewPosition, BaseNekoAdapter childAdapter, int innerPosition) {
        // Example: with 10 rows overall and a 3-item child adapter, innerPosition 2 at
        // viewPosition 4 gives true, and at viewPosition 9 gives false.
        boolean isSectionTail = null != adapter && adapter.getItemCount() - 1 != viewPosition;
        boolean isChildAdapterTail = null != childAdapter && childAdapter.getItemCount() - 1 == innerPosition;
        return isSectionTail && isChildAdapterTail;
    }

    /**
     * ListView的最后一个元素
     */
    private boolean isListTail(CompositeAdapter adapter, int position, BaseNekoAdapter childAdapter, int innerPosition) {
        // Both conditions must hold, so a last row whose inner position is not its child's last
        // gets no tall band.
        boolean isSectionTail = null != adapter && adapter.getItemCount() - 1 == position;
        boolean isChildAdapterTail = null != childAdapter && childAdapter.getItemCount() - 1 == innerPosition;
        return isSectionTail && isChildAdapterTail;
    }
}
