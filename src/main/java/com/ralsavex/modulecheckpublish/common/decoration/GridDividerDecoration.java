/*
 * Spaces the items of a grid of four items per row. When a color is given, it paints the whole
 * RecyclerView area in that color beneath the items, so the gaps show as dividers. Each item gets
 * half the divider height on every inner side. The first row gets double the height on top, and
 * the last row double at the bottom.
 */
package com.ralsavex.modulecheckpublish.common.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavex.util.device.AppUtils;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private int mDividerHeight;
    private int halfDividerHeight;
    private Paint paint;
    public GridDividerDecoration(int mDividerHeight, int color) {
        this.mDividerHeight = mDividerHeight;
        // Integer division: an odd height such as 5 gives 2 per side, so neighbouring items end up
        // 4 apart.
        halfDividerHeight = mDividerHeight / 2;
        // A negative value skips the paint, and nothing is drawn. Otherwise the value is resolved
        // as a color resource id through the app context.
        if (color >= 0) {
            paint = new Paint();
            paint.setColor(ContextCompat.getColor(AppUtils.getAppProvider().getContext(), color));
        }
    }
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if(paint != null) {
            // Item decoration onDraw runs before the children draw, so only the offset gaps
            // between items stay visible.
            c.drawRect(new Rect(0, 0, parent.getWidth(), parent.getHeight()), paint);
        }
    }
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getAdapter() == null) {
            return;
        }
        int itemSize = parent.getAdapter().getItemCount();
        int currPos = parent.getChildAdapterPosition(view);
        // Positions 0 to 3 form the first row.
        if (currPos < 4) {
            outRect.top = mDividerHeight + mDividerHeight;
        } else {
            outRect.top = halfDividerHeight;
        }

        // Total rows and this item's 1-based row, both rounded up. For example, 10 items give 3
        // rows, and position 8 gives ceil(9/4) = 3, so it is in the last row and gets the doubled
        // bottom.
        int currRow = (int) Math.ceil((float) itemSize / 4);
        int pos = (int) Math.ceil((float) (currPos + 1) / 4);

        if (currRow == pos) {
            outRect.bottom = mDividerHeight + mDividerHeight;
        } else {
            outRect.bottom = halfDividerHeight;
        }

        outRect.left = halfDividerHeight;
        outRect.right = halfDividerHeight;
    }
}
