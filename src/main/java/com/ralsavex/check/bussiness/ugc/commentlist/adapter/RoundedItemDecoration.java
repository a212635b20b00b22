/*
 * Paints a white background behind each visible row so that the rows form one card with 9dp
 * rounded corners. The row at adapter position 0 gets rounded top corners, the last position gets
 * rounded bottom corners, and every other row gets a plain rectangle. Because the position-0 test
 * comes first, a single-item list only rounds its top. getItemOffsets() also adds 60dp of space
 * below the last item.
 */
package com.ralsavex.check.bussiness.ugc.commentlist.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavex.util.device.AppUtils;

/**
 * 为 recyclerVeiw 列表加上白色圆角背景 ItemDecoration 装饰器
 */
public class RoundedItemDecoration extends RecyclerView.ItemDecoration {

    private RecyclerView.Adapter mAdapter;
    /** 圆角部分 Paint */
    private Paint mPaint;

    public RoundedItemDecoration(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        mPaint = new Paint();
        // Opaque white; anti-aliasing keeps the curved corners smooth.
        mPaint.setColor(0xffffffff);
        mPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if(mAdapter == null || parent == null) {
            super.onDraw(c, parent, state);
            return;
        }
        final int childCount = parent.getChildCount();
        for(int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if(child == null) {
                continue;
            }
            // -1 is RecyclerView.NO_POSITION, as for a child that is being animated out; such
            // children get no background.
            int pos = parent.getChildAdapterPosition(child);
            final int radius = AppUtils.getDimensionProvider().dp2px(9.0F);
            /** 背景圆角 */
            if(pos != -1) {
                if(pos == 0) { // 第一个 ItemView
                    Path path = new Path();
                    // addRoundRect reads x/y radius pairs in the order top-left, top-right,
                    // bottom-right, bottom-left, so only the two top corners are rounded here.
                    float[] radii = {radius, radius, radius, radius, 0, 0, 0, 0};
                    path.addRoundRect(new RectF(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()), radii, Path.Direction.CW);
                    c.drawPath(path, mPaint);
                } else if(pos == mAdapter.getItemCount() - 1) { // 最后一个 ItemView
                    Path path = new Path();
                    // Same order as above, so only the bottom-right and bottom-left corners are
                    // rounded.
                    float[] radii = {0, 0, 0, 0, radius, radius, radius, radius};
                    path.addRoundRect(new RectF(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()), radii, Path.Direction.CW);
                    c.drawPath(path, mPaint);
                } else {
                    Rect rect = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    c.drawRect(rect, mPaint);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int pos = parent.getChildAdapterPosition(view);
        // The background is drawn within the child's own bounds, so this extra space below the
        // last item stays unpainted.
        if(pos == mAdapter.getItemCount() - 1) {

            outRect.bottom = AppUtils.getDimensionProvider().dp2px(60);
        }
    }
}
