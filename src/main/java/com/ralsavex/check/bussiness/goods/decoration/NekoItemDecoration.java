/*
 * Forwards item decoration from a RecyclerView backed by a CompositeAdapter to the child
 * BaseNekoAdapter that owns each row. For a position, it decodes the child adapter's index from
 * the row's view type and asks the composite for the position inside that child. It then calls the
 * child's drawDecoration during onDraw, or its getItemOffsets during offset measurement, so each
 * child works only with its own local positions.
 */
package com.ralsavex.check.bussiness.goods.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.neko.parent.CompositeAdapter;

public class NekoItemDecoration extends RecyclerView.ItemDecoration {
	private CompositeAdapter adapter;

	public NekoItemDecoration(CompositeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		// Without a composite adapter, drawing falls back to the base decoration.
		if (adapter == null) {
			super.onDraw(c, parent, state);
			return;
		}
		int childCount = parent.getChildCount();
		int itemCount = adapter.getItemCount();
		// Walks only the attached child views, capped by the item count, and skips views whose
		// adapter position is NO_POSITION.
		for (int i = 0; i < childCount && i < itemCount; i++) {
			View view = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(view);
			if (position == RecyclerView.NO_POSITION) {
				continue;
			}
			// The view type comes from the RecyclerView's own adapter and the child index is
			// decoded from it; when no child adapter is found, nothing is drawn for that row.
			int adapterIndex = CompositeAdapter.ViewTypeCodec.getAdapterIndex(parent.getAdapter().getItemViewType(position));
			int innerItem = adapter.getInnerPosition(position);
			BaseNekoAdapter neko = adapter.getChildAdapter(adapterIndex);
			if (neko != null) {
				neko.drawDecoration(c, innerItem, view);
			}
		}
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		int adapterIndex = CompositeAdapter.ViewTypeCodec.getAdapterIndex(parent.getAdapter().getItemViewType(position));
		int innerItem = adapter.getInnerPosition(position);
		BaseNekoAdapter neko = adapter.getChildAdapter(adapterIndex);
		if (neko != null) {
			// The child writes directly into outRect; with no matching child, the rect is left as
			// passed in.
			neko.getItemOffsets(outRect, innerItem);
		}
	}
}
