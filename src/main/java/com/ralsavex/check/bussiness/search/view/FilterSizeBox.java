/*
 * Shows a sliding size picker: a four-column grid of size labels, fetched by a network request,
 * over a mask that closes it when tapped. Tapping a size toggles it, and a tap on an unselected
 * size replaces the whole selection, so a tap never leaves more than one size picked. show() and
 * animateHide() share the animating flag, so a second open or close is ignored while one runs;
 * show() also retries the fetch while the list is still empty. On confirm the box slides out and,
 * when the animation ends, reports a copy of the selection through onConfirm and then onHide.
 */
package com.ralsavex.check.bussiness.search.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.search.filter.ViewAnimUtils;
import com.ralsavex.check.bussiness.search.request.RequestGetSizeList;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.ui.common.ZZRelativeLayout;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterSizeBox extends ZZRelativeLayout implements View.OnClickListener {

	public interface SizeCallback {
		void onShow();

		void onConfirm(List<String> selectSize);

		void onHide();
	}

	private static final int itemSpacing = AppUtils.getDimensionProvider().dp2px(10.0F);
	private static final int itemEdgeSpacing = AppUtils.getDimensionProvider().dp2px(5.0F);
	/**
	 * Item width splits the screen into four columns after seven spacings, and height keeps a
	 * 44:76.5 ratio. For a 1080px screen where 10dp is 30px: (1080 - 210) / 4 = 217 by integer
	 * division, and 217 * 44 / 76.5 = 124.8, truncated to 124.
	 */
	private static final int itemWidth = (AppUtils.getDeviceInfo().getScreenWidth() - itemSpacing * 7) / 4;
	private static final int itemHeight = (int) (itemWidth * 44 / 76.5f);
	protected View contentView;
	protected View maskView;
	protected RecyclerView recyclerView;
	protected SizeAdapter sizeAdapter;
	private SizeCallback callback;
	/**
	 * Set only from animation callbacks, so it is true from animation start to animation end.
	 */
	private boolean animating = false;
	/**
	 * Keeps loadSizeList from sending a second request while one is pending; it is cleared only in
	 * the result callback.
	 */
	private boolean loading = false;
	private List<String> sizeList = new ArrayList<>();
	/**
	 * Sizes marked in the grid; SizeAdapter reads it when binding, and confirm copies it out.
	 */
	private List<String> selectedSizes = new ArrayList<>();

	public FilterSizeBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public FilterSizeBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public FilterSizeBox(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.na, this, true);

		sizeAdapter = new SizeAdapter();
		recyclerView = (RecyclerView) findViewById(R.id.a86);
		// The grid takes half the screen height less 88dp.
		recyclerView.getLayoutParams().height = AppUtils.getDeviceInfo().getScreenHeight() / 2 - AppUtils.getDimensionProvider().dp2px
				(88.0F);
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
					@NonNull RecyclerView.State state) {
				// Each cell gets a top gap of itemSpacing and 5dp on both sides, so two
				// neighbouring cells sit 10dp apart.
				outRect.top = itemSpacing;
				outRect.left = itemEdgeSpacing;
				outRect.right = itemEdgeSpacing;
			}
		});
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
		recyclerView.setAdapter(sizeAdapter);
		sizeAdapter.setItemClickListener(new OnItemClickListener<String>() {
			@Override
			public void onItemClick(int position, String data, View view) {
				// A tap on a selected size deselects it and leaves none; a tap on any other size
				// clears the rest first.
				if (selectedSizes.contains(data)) {
					selectedSizes.remove(data);
				} else {
					selectedSizes.clear();
					selectedSizes.add(data);
				}
				// Rebinds every item, because the previously selected one must also lose its
				// selected state.
				sizeAdapter.notifyDataSetChanged();
				LegoUtil.trackWithParams("SearchListPage", "SizeBtnClick", "size", data);
			}
		});

		contentView = findViewById(R.id.a89);
		maskView = findViewById(R.id.a87);
		maskView.setOnClickListener(this);
		findViewById(R.id.a8_).setOnClickListener(this);
		findViewById(R.id.a88).setOnClickListener(this);

		setVisibility(GONE);
		// The fetch starts at construction rather than on the first show().
		loadSizeList();
	}

	private void loadSizeList() {
		if (loading) {
			return;
		}
		loading = true;
		// The context must be a CheckSupportBaseActivity or the cast throws; its cancellable is
		// handed to the request along with the callback.
		FormRequestEntity.get().addReqParamInfoWithType(RequestGetSizeList.class).getSizeList(((CheckSupportBaseActivity)
				getContext()).getCancellable(), new ResultCallback<List<String>>() {
			@Override
			public void onResult(List<String> sizes) {
				loading = false;
				// The old list is replaced, and a null result leaves it empty, which makes the
				// next show() fetch again.
				sizeList.clear();
				if (sizes != null) {
					sizeList.addAll(sizes);
				}
				sizeAdapter.setData(sizeList);
			}
		});
	}

	/**
	 * Copies the given list rather than keeping it, so a null argument clears the selection;
	 * unlike a tap, this can set several sizes at once.
	 */
	public void setSelectedSize(List<String> nowSelectSize) {
		selectedSizes.clear();
		if (nowSelectSize != null) {
			selectedSizes.addAll(nowSelectSize);
		}
		sizeAdapter.notifyDataSetChanged();
	}

	public void setCallback(SizeCallback callback) {
		this.callback = callback;
	}

	public boolean isAnimating() {
		return animating;
	}

	public void show() {
		if (isAnimating()) {
			return;
		}
		// Rebinds so the grid matches selectedSizes, which setSelectedSize may have changed while
		// the box was hidden.
		sizeAdapter.notifyDataSetChanged();
		setVisibility(VISIBLE);
		// Needs an attached parent; its measured height is stored as the content view's tag before
		// the slide-in call, which receives that view.
		contentView.setTag(((View) getParent()).getMeasuredHeight());
		ViewAnimUtils.slideInAndFadeIn(contentView, maskView, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
			}
		});
		// onShow fires right away, not when the slide-in ends.
		if (callback != null) {
			callback.onShow();
		}

		// 数据为空时尝试重新加载数据
		if (AppUtils.getCollectionUtils().isEmpty(sizeList)) {
			loadSizeList();
		}
	}

	public void hide() {
		animateHide(null);
	}

	/**
	 * The given listener runs first, and then onHide and GONE follow at the end, so a confirm's
	 * onConfirm arrives before onHide.
	 */
	private void animateHide(final Animator.AnimatorListener listener) {
		if (isAnimating()) {
			return;
		}
		ViewAnimUtils.slideOutAndFadeOut(contentView, maskView, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
				if (listener != null) {
					listener.onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
				if (listener != null) {
					listener.onAnimationEnd(animation);
				}
				if (callback != null) {
					callback.onHide();
				}
				setVisibility(GONE);
			}
		});
	}

	/**
	 * Clears the picks but leaves the box open and tells the callback nothing; only confirm
	 * reports a change.
	 */
	private void reset() {
		selectedSizes.clear();
		sizeAdapter.notifyDataSetChanged();
		LegoUtil.trackWithParams("SearchListPage", "SizeCancelBtnClick");
	}

	private void confirm() {
		animateHide(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (callback != null) {
					// Hands out a copy, so later taps do not alter the list the receiver holds.
					callback.onConfirm(new ArrayList<>(selectedSizes));
				}
			}
		});
		LegoUtil.trackWithParams("SearchListPage", "SizeConfirmBtnClick");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The mask closes without confirming, so unconfirmed picks are not reported.
			case R.id.a87:
				hide();
				break;
			case R.id.a8_:
				reset();
				break;
			case R.id.a88:
				confirm();
				break;
			default:
				break;
		}
	}

	/**
	 * The item view is the TextView itself, given a fixed itemWidth by itemHeight cell.
	 */
	public static class SizeViewHolder extends ItemClickViewHolder {
		private TextView sizeText;

		public SizeViewHolder(SizeAdapter adapter, @NonNull View itemView) {
			super(adapter, itemView);
			sizeText = (TextView) itemView;
			sizeText.setGravity(Gravity.CENTER);
			sizeText.setTextColor(AppUtils.getAppProvider().getColor(R.color.ac));
			sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			sizeText.setBackgroundResource(R.drawable.jf);
			sizeText.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
			sizeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			TypefaceUtils.applyExtraBoldTypeface(sizeText);
		}
	}

	/**
	 * Declared inner, not static, so binding can read the box's selectedSizes.
	 */
	public class SizeAdapter extends BaseRecyclerAdapter<String, RecyclerView.ViewHolder> {
		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			bindItemView((SizeViewHolder) holder, position);
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return createItemViewHolder(parent, viewType);
		}

		@NonNull
		public SizeViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new SizeViewHolder(this, new ZZTextView(parent.getContext()));
		}

		public void bindItemView(@NonNull SizeViewHolder holder, int position) {
			super.onBindViewHolder(holder, position);

			holder.sizeText.setText(data.get(position));
			// The item is marked selected when its size is in selectedSizes.
			holder.itemView.setSelected(selectedSizes.contains(data.get(position)));
		}

		@Override
		public int getItemCount() {
			return AppUtils.getCollectionUtils().getSize(data);
		}
	}
}
