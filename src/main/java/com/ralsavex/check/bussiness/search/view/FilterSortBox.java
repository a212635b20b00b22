/*
 * Shows a sliding list of sort options over an overlay that closes it when tapped. The owner
 * supplies the options and the current choice through setSortModelList and setCurrSortModel.
 * show() and animateHide() share the animating flag, so a second open or close is ignored while
 * one runs. Picking a non-null option slides the list out and, when the animation ends, reports it
 * through onSelect and then onHide before the box goes GONE.
 */
package com.ralsavex.check.bussiness.search.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavex.check.R;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.search.adapter.SortAdapter;
import com.ralsavex.check.bussiness.search.filter.ViewAnimUtils;
import com.ralsavex.check.bussiness.search.vo.SearchSortModel;
import com.ralsavex.check.support.ui.common.ZZFrameLayout;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class FilterSortBox extends ZZFrameLayout implements View.OnClickListener, OnItemClickListener<SearchSortModel> {

	private boolean animating = false;
	private SortCallback callback;
	private View overlayView;
	private RecyclerView recyclerView;
	private SortAdapter sortAdapter;

	private Paint mPaint = new Paint();
	private final int dp12 = AppUtils.getDimensionProvider().dp2px(12);
	/**
	 * Divider inset and vertical offset used by the item decoration.
	 */
	private final int dp0_5 = AppUtils.getDimensionProvider().dp2px(0.5F);

	public FilterSortBox(Context context) {
		super(context);
		init();
	}

	public FilterSortBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FilterSortBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.rj, this);

		// Opaque light gray for the dividers.
		mPaint.setColor(0xffd8d8d8);

		overlayView = findViewById(R.id.lp);
		recyclerView = (RecyclerView) findViewById(R.id.lq);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				super.onDraw(c, parent, state);
				int childCount = parent.getChildCount();
				for (int i = 0; i < childCount; i++) {
					final View child = parent.getChildAt(i);
					// Draws a divider under each laid-out row except the adapter's last one, inset
					// 12dp from both sides.
					if (parent.getChildAdapterPosition(child) < sortAdapter.getItemCount() - 1) {
						c.drawLine(child.getLeft() + dp12, child.getBottom(), child.getRight() - dp12, child
								.getBottom() - dp0_5, mPaint);
					}
				}
			}
		});
		sortAdapter = new SortAdapter();
		recyclerView.setAdapter(sortAdapter);
		sortAdapter.setItemClickListener(this);
		overlayView.setOnClickListener(this);
		// onClick acts only on the overlay id, so a click on the list itself does nothing.
		recyclerView.setOnClickListener(this);
		// Starts hidden until show().
		setVisibility(GONE);
	}

	public void setCallback(SortCallback callback) {
		this.callback = callback;
	}

	public void setSortModelList(List<SearchSortModel> sortModelList) {
		sortAdapter.setData(sortModelList);
	}

	public void setCurrSortModel(SearchSortModel searchSortModel) {
		sortAdapter.setCurrSortModel(searchSortModel);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lp) {
			hide();
		}
	}

	public boolean isAnimating() {
		return animating;
	}

	public void show() {
		if (isAnimating()) {
			return;
		}
		// Rebinds rows so a current sort model set while hidden is shown.
		sortAdapter.notifyDataSetChanged();
		setVisibility(VISIBLE);
		// Needs an attached parent; its measured height becomes the list's tag before the slide-in
		// call receives the list.
		recyclerView.setTag(((View) getParent()).getMeasuredHeight());
		ViewAnimUtils.slideInAndFadeIn(recyclerView, overlayView, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
			}
		});
		if (callback != null) {
			callback.onShow();
		}
	}

	public void hide() {
		animateHide(null);
	}

	/**
	 * The extra listener runs before onHide and before the view becomes GONE.
	 */
	private void animateHide(final Animator.AnimatorListener listener) {
		if (isAnimating()) {
			return;
		}
		ViewAnimUtils.slideOutAndFadeOut(recyclerView, overlayView, new AnimatorListenerAdapter() {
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

	@Override
	public void onItemClick(int position, SearchSortModel data, View view) {
		// A null option is ignored, and the list stays open.
		if (data != null) {
			animateHide(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (callback != null) {
						// Sent only after the slide-out ends, ahead of onHide.
						callback.onSelect(data);
					}
				}
			});
		}
	}

	public interface SortCallback {
		void onShow();

		void onSelect(SearchSortModel selectModel);

		void onHide();
	}
}
