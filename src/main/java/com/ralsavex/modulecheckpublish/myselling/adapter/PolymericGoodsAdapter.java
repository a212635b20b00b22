/*
 * Shows a list of PolymericGoodsItemVo in two row kinds. getItemViewType returns 2 for polymeric
 * items and 1 for all others, including null items. createItemViewHolder builds the matching
 * custom view for the type. bindItem passes either the spu set detail or the info detail to that
 * view. setCallback and setFragment must be called before holders are created: only
 * ChildViewHolder reads them, and only in its constructor, so later changes never reach existing
 * rows.
 */
package com.ralsavex.modulecheckpublish.myselling.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.modulecheckpublish.myselling.model.PolymericGoodsItemVo;
import com.ralsavex.modulecheckpublish.myselling.view.SellingChildItem;
import com.ralsavex.modulecheckpublish.myselling.view.SellingPolymericChildItem;
import com.ralsavex.util.device.AppUtils;

public class PolymericGoodsAdapter extends BaseRecyclerAdapter {

	private ItemCallback callback;
	private BaseFragment fragment;

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// Every holder built by createItemViewHolder extends ItemClickViewHolder, so this cast
		// holds.
		bindItem(((ItemClickViewHolder) holder), position);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	public void setCallback(ItemCallback callback) {
		this.callback = callback;
	}
	public void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@NonNull
	public ItemClickViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == 2) {
			SellingPolymericChildItem item = new SellingPolymericChildItem(parent.getContext());
			return new PolymericViewHolder(this, item);
		} else {
			SellingChildItem item = new SellingChildItem(parent.getContext());
			return new ChildViewHolder(this, item);
		}
	}

	public void bindItem(@NonNull ItemClickViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		// Here a plain get is used, unlike the null-tolerant lookup in getItemViewType. The
		// position must therefore be within data. A null element binds null into the view.
		PolymericGoodsItemVo polymericGoodsItemVo = (PolymericGoodsItemVo) this.data.get(position);
		if (holder instanceof ChildViewHolder) {
			((ChildViewHolder) holder).childItem.bind(polymericGoodsItemVo != null ?
					polymericGoodsItemVo.getInfoDetailVo() : null);
		} else if (holder instanceof PolymericViewHolder) {
			((PolymericViewHolder) holder).polymericItem.bind(polymericGoodsItemVo != null ?
					polymericGoodsItemVo.getSpuSetDetailVo() : null);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// A null item falls to type 1 and is shown as a plain child row.
		PolymericGoodsItemVo polymericGoodsItemVo = (PolymericGoodsItemVo) AppUtils.getCollectionUtils().getItem(data, position);
		if (polymericGoodsItemVo != null && polymericGoodsItemVo.isPolymericType()) {
			return 2;
		} else {
			return 1;
		}
	}

	public class ChildViewHolder extends ItemClickViewHolder {
		private SellingChildItem childItem;
		public ChildViewHolder(PolymericGoodsAdapter adapter, @NonNull View view) {
			super(adapter, view);
			this.childItem = (SellingChildItem) view;
			// The callback and fragment are copied once, when the holder is created.
			childItem.setCallback(callback);
			childItem.setFragment(fragment);
		}
	}

	public class PolymericViewHolder extends ItemClickViewHolder {
		private SellingPolymericChildItem polymericItem;
		/**
		 * Polymeric rows get neither the callback nor the fragment.
		 */
		public PolymericViewHolder(PolymericGoodsAdapter adapter, @NonNull View view) {
			super(adapter, view);
			this.polymericItem = (SellingPolymericChildItem) view;
		}
	}



	/**
	 * An empty interface, passed as is to SellingChildItem.
	 */
	public interface ItemCallback {

	}
}
