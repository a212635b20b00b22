/*
 * Adds bottom spacing to RecyclerView items fed by a CompositeAdapter made of several child
 * adapters. Each view's adapter position is mapped to a child-adapter index, decoded from the
 * item's view type, and to a position inside that child. The item that ends the whole list gets a
 * fixed 200-pixel gap. An item that ends its own child section gets the configured divider height.
 * getItemOffsets reserves the space and onDraw paints a rectangle over the same band.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.decoration;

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

public class BegBuyItemDecoration extends RecyclerView.ItemDecoration {
    private CompositeAdapter adapter;
    /**
     * Gap in pixels below the very last item, larger than the per-section divider.
     */
    private int lastItemDividerHeight = 200;
    private int mDividerHeight;

    public BegBuyItemDecoration(CompositeAdapter adapter, int mDividerHeight) {
        this.adapter = adapter;
        this.mDividerHeight = mDividerHeight;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (this.adapter == null || parent == null) {
            super.onDraw(c, parent, state);
            return;
        }
        int childCount = parent.getChildCount();
        // Rectangles span from x = 0 to the full screen width, not the RecyclerView's own width.
        int right = AppUtils.getDeviceInfo().getScreenWidth();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child != null) {
                int adapterPosition = parent.getChildAdapterPosition(child);
                // The child adapter's index is encoded in the composite view type, so it is
                // decoded here rather than derived from the position.
                int adapterIndex = CompositeAdapter.ViewTypeCodec.getAdapterIndex(parent.getAdapter().getItemViewType(adapterPosition));
                int innerPosition = this.adapter.getInnerPosition(adapterPosition);
                BaseNekoAdapter childAdapter = this.adapter.getChildAdapter(adapterIndex);
                // NO_POSITION marks views no longer bound to an item; those get no gap.
                if (RecyclerView.NO_POSITION != adapterPosition) {
                    Paint paint = new Paint();
                    paint.setColor(AppUtils.getAppProvider().getColor(R.color.transparent));
                    if (isFinalItem(this.adapter, adapterPosition, childAdapter, innerPosition)) {
                        // the very last item gets extra space below it
                        int bottom = child.getBottom();
                        c.drawRect(new Rect(0, bottom, right, this.lastItemDividerHeight + bottom), paint);
                    } else if (isSectionTail(this.adapter, adapterPosition, childAdapter, innerPosition)) {
                        int bottom = child.getBottom();
                        c.drawRect(new Rect(0, bottom, right, this.mDividerHeight + bottom), paint);
                    }
                }
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int adapterIndex = CompositeAdapter.ViewTypeCodec.getAdapterIndex(parent.getAdapter().getItemViewType(position));
        int innerPosition = this.adapter.getInnerPosition(position);
        BaseNekoAdapter childAdapter = this.adapter.getChildAdapter(adapterIndex);
        if (childAdapter != null) {
            // The child adapter sets its own offsets first; the bottom value may then be
            // overwritten below for section and list tails.
            childAdapter.getItemOffsets(outRect, innerPosition);
        }
        // Example with child sizes 3 and 2 (total 5): position 4, inner 1 is the final item and
        // gets 200; position 2, inner 2 ends the first section and gets mDividerHeight; other
        // positions keep the child's offsets.
        if (isFinalItem(this.adapter, position, childAdapter, innerPosition)) {
            outRect.bottom = this.lastItemDividerHeight;
        } else if (isSectionTail(this.adapter, position, childAdapter, innerPosition)) {
            outRect.bottom = this.mDividerHeight;
        }
    }

    private boolean isSectionTail(CompositeAdapter adapter, int position, BaseNekoAdapter childAdapter, int innerPosition) {
        // True only when the item is last within its child adapter but not last in the whole list,
        // so it never overlaps isFinalItem.
        return (adapter != null && adapter.getItemCount() + -1 != position) && childAdapter != null && childAdapter.getItemCount() + -1 == innerPosition;
    }

    private boolean isFinalItem(CompositeAdapter adapter, int position, BaseNekoAdapter childAdapter, int innerPosition) {
        // Requires the item to be last both overall and within its child adapter; a null adapter
        // or child yields false.
        return adapter != null && adapter.getItemCount() + -1 == position && childAdapter != null && childAdapter.getItemCount() + -1 == innerPosition;
    }
}
