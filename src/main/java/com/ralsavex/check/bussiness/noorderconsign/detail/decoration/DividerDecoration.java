/*
 * Reserves and paints bottom gaps in a RecyclerView backed by a CompositeAdapter, placing a gap
 * after the last row of each child adapter. getItemOffsets and onDraw both turn an adapter
 * position into a child adapter and an inner position through the CompositeAdapter. They then ask
 * isListEnd and isSectionEnd which gap applies: lastItemSpacing after the final row of the whole
 * list, or mDividerHeight after the final row of any other child. onDraw fills exactly the space
 * that getItemOffsets reserved, so the two methods must keep choosing the same height for the same
 * row.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.decoration;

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

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private int mDividerHeight;
    private CompositeAdapter adapter;
    /**
     * Pixel height of the gap after the very last row, used both as the reserved offset and as the
     * painted band height.
     */
    private int lastItemSpacing = 200;

    public DividerDecoration(CompositeAdapter adapter, int dividerHeight) {
        this.adapter = adapter;
        mDividerHeight = dividerHeight;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without the composite adapter, positions cannot be mapped to child adapters, so no bands
        // are drawn.
        if (adapter == null || parent == null) {
            super.onDraw(c, parent, state);
            return;
        }

        // Only attached children are visited, so bands are painted just for rows currently laid
        // out.
        int itemCount = parent.getChildCount();
        int bottom = 0;
        int screenW = AppUtils.getDeviceInfo().getScreenWidth();

        for (int i = 0; i < itemCount; i++) {
            View view = parent.getChildAt(i);
            if(view == null) {
                continue;
            }
            int position = parent.getChildAdapterPosition(view);
            int adapterType = CompositeAdapter.ViewTypeCodec.getAdapterIndex(parent.getAdapter().getItemViewType(position));
            int innerPosition = adapter.getInnerPosition(position);
            BaseNekoAdapter childAdapter = adapter.getChildAdapter(adapterType);
            // Views with no adapter position (RecyclerView.NO_POSITION, -1) get no band.
            if (-1 == position) {
                continue;
            }
            Paint paint = new Paint();
            paint.setColor(AppUtils.getAppProvider().getColor(R.color.jw));

            // List end is tested first; the two checks exclude each other by position, e.g. with 5
            // rows overall and a 2-row child, position 4 at inner 1 paints 200 px, position 2 at
            // inner 1 paints mDividerHeight.
            if (isListEnd(adapter, position, childAdapter, innerPosition)) {
                bottom = view.getBottom();
                c.drawRect(new Rect(0, bottom, screenW, bottom + lastItemSpacing), paint);
            } else if (isSectionEnd(adapter, position, childAdapter, innerPosition)) {
                bottom = view.getBottom();
                c.drawRect(new Rect(0, bottom, screenW, bottom + mDividerHeight), paint);
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int adapterType = CompositeAdapter.ViewTypeCodec.getAdapterIndex(parent.getAdapter().getItemViewType(position));
        int innerPosition = adapter.getInnerPosition(position);
        BaseNekoAdapter child = adapter.getChildAdapter(adapterType);
        if(child != null) {
            // The child adapter sets the offsets first; only the bottom is overwritten below at a
            // boundary, so its other sides remain.
            child.getItemOffsets(outRect, innerPosition);
        }
        if(isListEnd(adapter, position, child, innerPosition)) {
            outRect.bottom = lastItemSpacing;
        } else if(isSectionEnd(adapter, position, child, innerPosition)) {
            outRect.bottom = mDividerHeight;
        }
    }

    /**
     * True for the last row of a child adapter that is not also the last row of the whole list.
     */
    private boolean isSectionEnd(CompositeAdapter compositeAdapter, int adapterPos, BaseNekoAdapter childAdapter, int innerPosition) {
        return (compositeAdapter != null && compositeAdapter.getItemCount() - 1 != adapterPos) &&
                (childAdapter != null && childAdapter.getItemCount() - 1 == innerPosition);
    }

    /**
     * True only when the row is the last one both overall and within its child adapter.
     */
    private boolean isListEnd(CompositeAdapter compositeAdapter, int adapterPos, BaseNekoAdapter childAdapter, int innerPosition) {
        return (compositeAdapter != null && compositeAdapter.getItemCount() - 1 == adapterPos) &&
                (childAdapter != null && childAdapter.getItemCount() - 1 == innerPosition);
    }
}
