/*
 * Turns a SectionCallback into a child adapter: the callback gives the row count, builds each row
 * view, binds it, and supplies item offsets, decoration drawing and an attach signal. The adapter
 * holds no data of its own; every call is forwarded to the callback.
 */
package com.ralsavex.check.base.neko.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SectionAdapter extends BaseNekoAdapter<SectionAdapter.SectionItemViewHolder> {
	private SectionCallback callback;

	@Override
	public SectionItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	public SectionAdapter(SectionCallback callback) {
		this.callback = callback;
	}

	public SectionItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		// Creation and binding assume a callback is set; with a null callback the count is zero,
		// so RecyclerView does not reach them.
		return new SectionItemViewHolder(this.callback.createItemView(parent));
	}

	public void bindItemViewHolder(SectionItemViewHolder viewHolder, int position) {
		// The position is not passed on, so from the callback's side every row of the section is
		// bound the same way.
		this.callback.onBindItemView(viewHolder.itemView);
	}

	@Override
	public void onBindViewHolder(SectionItemViewHolder sectionViewHolder, int position) {
		bindItemViewHolder(sectionViewHolder, position);
	}

	@Override
	public int getItemCount() {
		return callback == null ? 0 : callback.getItemCount();
	}

	@Override
	public void getItemOffsets(Rect outRect, int position) {
		if (this.callback != null) {
			this.callback.getItemOffsets(outRect, position);
		}
	}

	@Override
	public void drawDecoration(Canvas c, int position, View itemView) {
		if (this.callback != null) {
			this.callback.drawDecoration(c, position, itemView);
		}
	}

	@Override
	public void onItemAttached(int position) {
		// The position is dropped here too; the callback only learns that some row of this section
		// was attached.
		if (this.callback != null) {
			this.callback.onAttached();
		}
	}

	public static class SectionItemViewHolder extends RecyclerView.ViewHolder {
		public SectionItemViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * SectionNekoChild implements this with defaults of one row, no view and no decoration.
	 */
	public interface SectionCallback {
		public void getItemOffsets(Rect outRect, int position);

		public void drawDecoration(Canvas c, int position, View itemView);

		public int getItemCount();

		public View createItemView(ViewGroup parent);

		public void onBindItemView(View itemView);

		public void onAttached();
	}

}
