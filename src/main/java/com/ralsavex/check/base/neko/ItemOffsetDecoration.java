/*
 * Lets each child adapter of a CompositeAdapter decorate its own items. For a given RecyclerView
 * position, the decoration decodes the adapter index from the item's view type with ViewTypeCodec
 * and asks the composite for the position inside that child adapter. It then delegates drawing or
 * offsets to that child adapter, so items keep whatever spacing and painting their own adapter
 * defines.
 */
package com.ralsavex.check.base.neko;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.neko.parent.CompositeAdapter;

/**
 * 主动查找 item 中设置的 Decoration
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private CompositeAdapter adapter;

    public ItemOffsetDecoration(CompositeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDraw(@NonNull final Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a composite adapter there is no way to map positions, so only the default
        // drawing runs.
        if (adapter == null) {
            super.onDraw(canvas, parent, state);
            return;
        }
        int childIndex = 0;
        int count = parent.getChildCount();
        int size = adapter.getItemCount();
        // Walks the attached child views, bounded by both the child count and the adapter's item
        // count.
        for (; childIndex < count && childIndex < size; childIndex++) {
            View child = parent.getChildAt(childIndex);
            int position = parent.getChildAdapterPosition(child);
            // Views with no adapter position, such as ones being removed, are skipped because
            // their view type cannot be looked up.
            if (position == RecyclerView.NO_POSITION) continue;
            int viewType = parent.getAdapter().getItemViewType(position);
            int adapterIndex = CompositeAdapter.ViewTypeCodec.getAdapterIndex(viewType);
            int innerPosition = adapter.getInnerPosition(position);
            BaseNekoAdapter baseNekoAdapter = adapter.getChildAdapter(adapterIndex);
            if (baseNekoAdapter != null) {
                baseNekoAdapter.drawDecoration(canvas, innerPosition, child);
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int viewType = parent.getAdapter().getItemViewType(position);
        int adapterIndex = CompositeAdapter.ViewTypeCodec.getAdapterIndex(viewType);
        int innerPosition = adapter.getInnerPosition(position);
        BaseNekoAdapter baseNekoAdapter = adapter.getChildAdapter(adapterIndex);
        if (baseNekoAdapter != null) {
            // The position-based offsets are applied first and the view-based ones second, so the
            // second call sees and can change what the first wrote into outRect.
            baseNekoAdapter.getItemOffsets(outRect, innerPosition);
            baseNekoAdapter.getItemOffsetsForView(outRect, innerPosition, view);
        }

    }
}
