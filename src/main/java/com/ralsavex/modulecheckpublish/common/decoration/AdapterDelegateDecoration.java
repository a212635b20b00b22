/*
 * Routes RecyclerView decoration work to the child adapters of a CompositeAdapter. For each item
 * view it works out two things from the global adapter position: which child adapter owns the
 * item, decoded from the item's view type, and the item's position inside that child. It then lets
 * that child draw the item's decoration or fill in its offsets. The view type is read from
 * parent.getAdapter() but the inner position and child come from the delegate, so both must
 * describe the same items.
 */
package com.ralsavex.modulecheckpublish.common.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.neko.parent.CompositeAdapter;

public class AdapterDelegateDecoration extends RecyclerView.ItemDecoration {

    private CompositeAdapter delegate;

    public AdapterDelegateDecoration(CompositeAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With no composite to ask, only the base implementation runs.
        if(delegate == null){
            super.onDraw(c, parent, state);
            return;
        }
        int childSize = parent.getChildCount();
        int itemCount = delegate.getItemCount();
        // Bounded by both the attached child count and the composite's item count, so the loop
        // never indexes past either.
        for (int i = 0; i < childSize && i < itemCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Views being removed or not yet bound report NO_POSITION (-1); they are skipped
            // before getItemViewType is called with -1.
            if (position == RecyclerView.NO_POSITION) continue;
            // The child adapter index is packed into the view type and unpacked by ViewTypeCodec.
            int adapterIndex = CompositeAdapter.ViewTypeCodec.getAdapterIndex(parent.getAdapter().getItemViewType(position));
            int innerPosition = delegate.getInnerPosition(position);
            BaseNekoAdapter nekoAdapter = delegate.getChildAdapter(adapterIndex);
            // An index with no child adapter simply gets no decoration.
            if(nekoAdapter != null) nekoAdapter.drawDecoration(c, innerPosition, child);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position  = parent.getChildAdapterPosition(view);
        int adapterIndex = CompositeAdapter.ViewTypeCodec.getAdapterIndex(parent.getAdapter().getItemViewType(position));
        // Same mapping as in onDraw; the child adapter writes straight into outRect using its own
        // inner position.
        int innerPosition = delegate.getInnerPosition(position);
        BaseNekoAdapter nekoAdapter = delegate.getChildAdapter(adapterIndex);
        if(nekoAdapter != null) nekoAdapter.getItemOffsets(outRect, innerPosition);
    }
}
