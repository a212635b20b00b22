/*
 * Flattens grouped brand responses into one mixed RecyclerView list, where a String entry is a
 * letter header and a BrandVo entry is a brand row. setBrands builds that list. getItemViewType,
 * the lookup helpers and the binding code all tell the two kinds apart with the same instanceof
 * String test, so that list shape is the contract they share. createHolder and bindHolder are
 * public so a caller can build and bind a row outside normal recycling.
 */
package com.ralsavex.modulecheckpublish.selectbrand.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.selectbrand.vo.BrandResp;
import com.ralsavex.modulecheckpublish.selectbrand.vo.BrandVo;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends BaseRecyclerAdapter {
	private static final int VIEW_TYPE_LETTER = 100;
	private static final int VIEW_TYPE_BRAND = 101;

	/**
	 * Each group adds its letter and then its non-null brands; null groups and groups with no
	 * categories add nothing. A null or empty input still replaces the old data with an empty
	 * list. Example: [A:[Apple, Acer], B:[]] becomes ["A", Apple, Acer].
	 */
	public void setBrands(List<BrandResp> respList) {
		List<Object> items = new ArrayList<>();
		if (!AppUtils.getCollectionUtils().isEmpty(respList)) {
			for (BrandResp resp : respList) {
				if (resp == null || AppUtils.getCollectionUtils().isEmpty(resp.getCategoryList())) {
					continue;
				}

				items.add(resp.getFirstLetter());

				for (BrandVo vo : resp.getCategoryList()) {
					if (vo == null) {
						continue;
					}
					// Copies the group's letter onto each brand, so a brand row carries its letter
					// even when handed back on its own.
					vo.setFirstLetter(resp.getFirstLetter());
					items.add(vo);
				}
			}
		}
		super.setData(items);
	}

	/**
	 * Returns the position of the first header that matches the letter, ignoring case. Returns -1
	 * for an empty letter, no data or no match. Example: for ["A", Apple, "B", Bosch], "b" gives
	 * 2.
	 */
	public int indexOfLetter(String letter) {
		if (TextUtils.isEmpty(letter) || AppUtils.getCollectionUtils().isEmpty(data)) {
			return -1;
		}
		final int size = AppUtils.getCollectionUtils().getSize(data);
		for (int i = 0; i < size; i++) {
			Object o = AppUtils.getCollectionUtils().getItem(data, i);
			if (o instanceof String) {
				if (letter.toUpperCase().equals(((String) o).toUpperCase())) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Walks backward to the nearest header and returns its index, or -1 when none lies at or
	 * before the position. A negative position returns -1 at once. Example: position 3 in ["A",
	 * Apple, "B", Bosch] gives 2.
	 */
	public int findLetterAtOrBefore(int position) {
		for (int i = position; i >= 0; --i) {
			Object o = AppUtils.getCollectionUtils().getItem(data, i);
			if (o instanceof String) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Used by the fragment's separator and pinned-header drawing.
	 */
	public boolean isLetterItem(int position) {
		Object o = AppUtils.getCollectionUtils().getItem(data, position);
		return o instanceof String;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		return createHolder(viewGroup, viewType);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		bindHolder((ItemClickViewHolder) holder, position);
	}

	@Override
	public int getItemViewType(int position) {
		Object item = AppUtils.getCollectionUtils().getItem(data, position);
		if (item instanceof String) {
			return VIEW_TYPE_LETTER;
		} else {
			return VIEW_TYPE_BRAND;
		}
	}

	/**
	 * Any view type other than the letter type falls back to a brand row.
	 */
	@NonNull
	public ItemClickViewHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
		switch (viewType) {
			case VIEW_TYPE_LETTER:
				return new LetterViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.check_publish_check_adapter_brand_letter, viewGroup, false));
			case VIEW_TYPE_BRAND:
			default:
				return new BrandViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.check_publish_check_adapter_brand, viewGroup, false));
		}
	}

	public void bindHolder(@NonNull ItemClickViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		Object item = AppUtils.getCollectionUtils().getItem(data, position);
		// The casts below hold only because getItemViewType uses the same instanceof String test
		// that setBrands relies on.
		switch (getItemViewType(position)) {
			case VIEW_TYPE_LETTER:
				bindLetterItem((LetterViewHolder) holder, position, (String) item);
				break;
			case VIEW_TYPE_BRAND:
				bindBrandItem((BrandViewHolder) holder, position, (BrandVo) item);
				break;
		}
	}

	private void bindBrandItem(@NonNull BrandViewHolder holder, int position, BrandVo vo) {
		holder.cateNameView.setText(vo.getCateName());
	}

	private void bindLetterItem(@NonNull LetterViewHolder holder, int position, String item) {
		holder.letterView.setText(item);
	}

	public static class BrandViewHolder extends ItemClickViewHolder {
		private ZZTextView cateNameView;

		public BrandViewHolder(BrandAdapter adapter, @NonNull View itemView) {
			super(adapter, itemView);
			cateNameView = (ZZTextView) itemView.findViewById(R.id.item_brand_name);
		}
	}

	public static class LetterViewHolder extends ItemClickViewHolder {
		private ZZTextView letterView;

		public LetterViewHolder(BrandAdapter adapter, @NonNull View itemView) {
			super(adapter, itemView);
			letterView = (ZZTextView) itemView.findViewById(R.id.item_brand_letter);
		}
	}
}
