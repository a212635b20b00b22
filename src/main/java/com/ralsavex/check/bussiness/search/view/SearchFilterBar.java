/*
 * Ties a four-button filter bar to two dropdown panels, a sort list and a size picker, both added
 * to one container. The bar holds the current sort model, sort type and sizes. The panels report
 * picks back, and the bar stores them, redraws the button states and passes a copy to
 * FilterCallback.onFilterChanged. A tap on any button while a panel is open or moving only closes
 * that panel, so at most one panel opens at a time. Each tap that the bar handles is then also
 * passed to the optional click listener.
 */
package com.ralsavex.check.bussiness.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.search.vo.SearchSortModel;
import com.ralsavex.check.bussiness.search.vo.SortTypes;
import com.ralsavex.check.support.ui.common.ZZFrameLayout;
import com.ralsavex.check.support.ui.common.ZZRelativeLayout;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchFilterBar extends ZZRelativeLayout implements FilterBarView.FilterBarListener {
	private FilterBarView filterBarView;
	private ZZFrameLayout container;
	private FilterSortBox sortBox;
	private FilterSizeBox sizeBox;

	private FilterCallback callback;
	/**
	 * Notified after the bar has handled a button tap, not when a tap only closes a panel.
	 */
	private FilterBarView.FilterBarListener clickListener;

	/**
	 * Never null, because setSort rejects null; the second button calls isPrice() on it directly.
	 */
	private SearchSortModel sortModel = new SearchSortModel(SortTypes.TYPE_HOT, SearchSortModel.labelOf(SortTypes.TYPE_HOT, 1));
	private List<String> selectedSizes = new ArrayList<>();
	/**
	 * Defaults to type 2; the second button alternates it between 1 and 2.
	 */
	private int sortType = 2;

	public SearchFilterBar(Context context) {
		this(context, null);
	}

	public SearchFilterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.n9, this, true);
		filterBarView = (FilterBarView) findViewById(R.id.a6e);
		filterBarView.setOnClickCallback(this);
		container = (ZZFrameLayout) findViewById(R.id.a6f);

		// Panels are built before the first label draw, and setSort relies on sortBox existing.
		initSizeBox();
		initSortBox();

		updateSortLabel(false);
		updateDrawerIcon();
		updateSizeLabel(false);
	}

	private void initSizeBox() {
		sizeBox = new FilterSizeBox(getContext());
		sizeBox.setCallback(new FilterSizeBox.SizeCallback() {
			@Override
			public void onShow() {
				updateSizeLabel(true);
			}

			@Override
			public void onHide() {
				updateSizeLabel(false);
			}

			@Override
			public void onConfirm(List<String> selectedSizes) {
				// No redraw happens here: onHide follows once the slide-out ends and redraws the
				// third button from the stored sizes.
				setSelectedSizes(selectedSizes, false);
				if (callback != null) {
					// The parameter hides the field, so the stored copy is named explicitly.
					callback.onFilterChanged(sortModel, sortType, new ArrayList<>(SearchFilterBar.this
                            .selectedSizes));
				}
			}
		});
		container.addView(sizeBox);
	}

	private void initSortBox() {
		sortBox = new FilterSortBox(getContext());
		sortBox.setCallback(new FilterSortBox.SortCallback() {
			@Override
			public void onShow() {
				updateSortLabel(true);
				updateDrawerIcon();
			}

			@Override
			public void onHide() {
				updateSortLabel(false);
				updateDrawerIcon();
			}

			@Override
			public void onSelect(SearchSortModel selectModel) {
				// A pick from the list always sets type 2; the onHide that follows redraws the
				// label and icon.
				setSort(selectModel, 2, false);
				if (callback != null) {
					callback.onFilterChanged(sortModel, sortType, new ArrayList<>(selectedSizes));
				}
			}
		});
		container.addView(sortBox);
	}

	public void setCallback(FilterCallback callback) {
		this.callback = callback;
	}

	public void setOnClickCallback(FilterBarView.FilterBarListener listener) {
		this.clickListener = listener;
	}

	public void setFilterViewBackground(int drawable) {
		filterBarView.setBackgroundResource(drawable);
	}

	/**
	 * Stores a copy, and null clears it. With showChange, the third button is drawn in its open
	 * state, selected with icon tk.
	 */
	public void setSelectedSizes(List<String> selectedSizes, boolean showChange) {
		this.selectedSizes.clear();
		if (selectedSizes != null) {
			this.selectedSizes.addAll(selectedSizes);
		}
		if (showChange) {
			updateSizeLabel(true);
		}
	}

	public void setSortModelList(List<SearchSortModel> sortModelList) {
		sortBox.setSortModelList(sortModelList);
	}

	public void setSort(SearchSortModel filterSort, int sortType, boolean showChange) {
		// A null model or a type that SortTypes rejects leaves every field unchanged.
		if (filterSort == null || !SortTypes.isValid(sortType)) {
			return;
		}
		sortModel = filterSort;
		this.sortType = sortType;
		sortBox.setCurrSortModel(filterSort);

		if (showChange) {
			updateSortLabel(false);
			updateDrawerIcon();
		}
	}

	public List<String> getSelectedSize() {
		return new ArrayList<>(selectedSizes);
	}

	private void updateDrawerIcon() {
		// The second button counts as active only for a price model. Its icon then reflects whether
		// sortType is 1.
		boolean hasFilter = sortModel != null && sortModel.isPrice();
		// Example: a price model with type 1 gives tm, a price model with type 2 gives tl, and any
		// other model gives tn.
		int normalIcon = R.drawable.tn;
		if (hasFilter) {
			normalIcon = sortType == 1 ? R.drawable.tm : R.drawable.tl;
		}
		filterBarView.setSecondFilterState(hasFilter, normalIcon);
	}

	private void updateSortLabel(boolean popupShowing) {
		boolean selected;
		int normalIcon;
		String label;
		// A price model shows the default label, the same as having no sort picked.
		if (sortModel == null || sortModel.isPrice()) {
			// While the popup shows, the button is selected with icon tk; once it closes with no
			// sort picked, it is unselected with icon ti.
			normalIcon = popupShowing ? R.drawable.tk : R.drawable.ti;
			selected = popupShowing;
			label = AppUtils.getAppProvider().getString(R.string.gx);
		} else {
			normalIcon = popupShowing ? R.drawable.tk : R.drawable.tj;
			selected = true;
			label = sortModel.getName();
		}
		filterBarView.setFirstFilterState(popupShowing, selected, normalIcon, label);
	}

	private void updateSizeLabel(boolean popupShowing) {
		boolean selected;
		int normalIcon;
		String label;
		// Only the first size is shown: with [M, L] the label is M. With none, the default string
		// appears, and the button is selected only while the popup shows.
		if (AppUtils.getCollectionUtils().isEmpty(selectedSizes)) {
			normalIcon = popupShowing ? R.drawable.tk : R.drawable.ti;
			selected = popupShowing;
			label = AppUtils.getAppProvider().getString(R.string.nt);
		} else {
			normalIcon = popupShowing ? R.drawable.tk : R.drawable.tj;
			selected = true;
			label = selectedSizes.get(0);
		}
		filterBarView.setThirdFilterState(popupShowing, selected, normalIcon, label);
	}

	public void setDrawerBtnSelected(boolean isSelected) {
		filterBarView.setDrawerBtnSelected(isSelected);
	}

	@Override
	public void onFirstFilterClick() {
		// A tap while either panel is open or moving only closes that panel, and the click
		// listener is not called.
		if (dismissPopupIfShowing() || sortBox.isAnimating()) {
			return;
		}
		if (sortBox.isShown()) {
			sortBox.hide();
		} else {
			sortBox.show();
		}
		if (clickListener != null) {
			clickListener.onFirstFilterClick();
		}
	}

	@Override
	public void onSecondFilterClick() {
		if (dismissPopupIfShowing()) {
			return;
		}
		// Toggles the type. It is 1 unless the current model is already price with type 1, in which
		// case it is 2. Repeated taps alternate 1, 2, 1.
		setSort(new SearchSortModel(SortTypes.TYPE_PRICE, SearchSortModel.labelOf(SortTypes.TYPE_PRICE, -1)), !sortModel.isPrice() || sortType != 1 ? 1 : 2, true);
		if (callback != null) {
			callback.onFilterChanged(sortModel, sortType, new ArrayList<>(selectedSizes));
		}
		if (clickListener != null) {
			clickListener.onSecondFilterClick();
		}
	}

	@Override
	public void onThirdFilterClick() {

		if (dismissPopupIfShowing() || sizeBox.isAnimating()) {
			return;
		}
		if (sizeBox.isShown()) {
			sizeBox.hide();
		} else {
			// The picker is reset to the stored sizes before it opens, which drops taps from an
			// earlier session that was never confirmed.
			sizeBox.setSelectedSize(selectedSizes);
			sizeBox.show();
		}
		if (clickListener != null) {
			clickListener.onThirdFilterClick();
		}
	}

	@Override
	public void onDrawerButtonClick() {

		if (dismissPopupIfShowing()) {
			return;
		}
		if (callback != null) {
			// The drawer itself is left to the callback.
			callback.onShowFilterDrawer();
		}
		if (clickListener != null) {
			clickListener.onDrawerButtonClick();
		}
	}

	/**
	 * Returns true when it consumed the tap: a moving panel counts with nothing done, and an open
	 * panel is hidden. The sort box is checked before the size box.
	 */
	public boolean dismissPopupIfShowing() {
		if (sortBox.isAnimating()) {
			return true;
		}
		if (sortBox.isShown()) {
			sortBox.hide();
			return true;
		}

		if (sizeBox.isAnimating()) {
			return true;
		}
		if (sizeBox.isShown()) {
			sizeBox.hide();
			return true;
		}
		return false;
	}


	public interface FilterCallback {
		void onShowFilterDrawer();

		void onFilterChanged(SearchSortModel selectedSort, int sortType, List<String> selectedSize);
	}
}
