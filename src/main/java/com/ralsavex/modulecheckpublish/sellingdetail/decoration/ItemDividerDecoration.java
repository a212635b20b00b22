/*
 * Adds gray space below items of a RecyclerView whose CompositeAdapter joins several child
 * adapters. Each item's list position is mapped to its child adapter and to its inner position in
 * that child. getItemOffsets reserves the space and onDraw paints it with the same two checks, so
 * the two must stay in agreement. The last item of the whole list gets a 90 dp block if it also
 * closes its child adapter; any other item that closes its child adapter gets a divider of the
 * given height.
 */
package com.ralsavex.modulecheckpublish.sellingdetail.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.neko.parent.CompositeAdapter;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.util.device.AppUtils;

/**
 * 视图结尾的间距
 */

public class ItemDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Divider height in pixels, used as given.
     */
    private final int mDividerHeight;
    private final int lastItemHeight;
    private CompositeAdapter adapter;
    private Paint mPaint;

    public ItemDividerDecoration(CompositeAdapter adapter, int dividerHeight) {
        this.adapter = adapter;
        this.mDividerHeight = dividerHeight;
        // 90 dp converted to pixels once, when the decoration is built.
        this.lastItemHeight = AppUtils.getDimensionProvider().dp2px(90);
        mPaint = new Paint();
        mPaint.setColor(AppUtils.getAppProvider().getColor(R.color.colorViewBgGray));
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (adapter == null || parent == null) {
            super.onDraw(canvas, parent, state);
            return;
        }
        // getChildCount counts only the attached views, so only visible rows are painted.
        int itemCount = parent.getChildCount();
        // Each rect spans from x 0 to the screen width, not to the RecyclerView's own width.
        int right = AppUtils.getDeviceInfo().getScreenWidth();
        int top;
        int bottom;
        View child;
        for (int i = 0; i < itemCount; ++i) {
            child = parent.getChildAt(i);
            if (child != null) {
                int position = parent.getChildAdapterPosition(child);
                // Decodes which child adapter owns this view type; innerPosition is the item's
                // index inside that child.
                int typeIndex = CompositeAdapter.ViewTypeCodec.getAdapterIndex(parent.getAdapter().getItemViewType(position));
                int innerPosition = adapter.getInnerPosition(position);
                BaseNekoAdapter baseNekoAdapter = adapter.getChildAdapter(typeIndex);
                if (-1 != position) {
                    // Example: with children of 3 and 2 items, list position 2 (inner 2 of 3) gets
                    // a divider, position 4 (inner 1 of 2) gets the 90 dp block, and the other
                    // positions get nothing.
                    if (needsBottomSpacing(adapter, position, baseNekoAdapter, innerPosition)) {
                        // Paints directly under the child's bottom edge, inside the space that
                        // getItemOffsets reserved.
                        top = child.getBottom();
                        bottom = top + lastItemHeight;
                        canvas.drawRect(new Rect(0, top, right, bottom), mPaint);
                    } else if (needsDivider(adapter, position, baseNekoAdapter, innerPosition)) {
                        top = child.getBottom();
                        bottom = top + mDividerHeight;
                        canvas.drawRect(new Rect(0, top, right, bottom), mPaint);
                    }
                }
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int typeIndex = CompositeAdapter.ViewTypeCodec.getAdapterIndex(parent.getAdapter().getItemViewType(position));
        int innerPosition = adapter.getInnerPosition(position);
        BaseNekoAdapter baseNekoAdapter = adapter.getChildAdapter(typeIndex);
        if(baseNekoAdapter != null) {
            // The child adapter sets its own offsets first; a matching case below then overwrites
            // only the bottom offset.
            baseNekoAdapter.getItemOffsets(outRect, innerPosition);
        }
        if (needsBottomSpacing(adapter, position, baseNekoAdapter, innerPosition)) {
            // 大列表结尾的间隔高度
            outRect.bottom = lastItemHeight;
        } else if (needsDivider(adapter, position, baseNekoAdapter, innerPosition)) {
            // 小列表结尾的分割线
            outRect.bottom = mDividerHeight;
        }
    }

    private boolean needsDivider(CompositeAdapter adapter, int position, BaseNekoAdapter childAdapter, int innerPosition) {
        boolean result = false;
        // True for every position except the last one in the whole list, so this case never
        // overlaps with needsBottomSpacing.
        if (adapter != null && adapter.getItemCount() - 1 != position) {
            result = true;
        }
        // Also requires that the item be the last one of its child adapter; a null child adapter
        // gives false.
        return result && childAdapter != null && (childAdapter.getItemCount() - 1 == innerPosition);
    }

    private boolean needsBottomSpacing(CompositeAdapter adapter, int position, BaseNekoAdapter childAdapter, int innerPosition) {
        boolean result = false;
        // Matches only the final position of the whole list, and then also needs the item to be
        // last in its child adapter.
        if (adapter != null && adapter.getItemCount() - 1 == position) {
            result = true;
        }
        return result && childAdapter != null && (childAdapter.getItemCount() - 1 == innerPosition);

    }
}
