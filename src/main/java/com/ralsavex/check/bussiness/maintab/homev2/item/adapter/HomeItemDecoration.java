/*
 * Decorates a composite home list by handing each row's offsets and drawing to the child adapter
 * that owns that row. A blank module, looked up by the row's adapter position, adds a filled gap
 * beneath the row. getItemOffsets reserves that gap by growing outRect.bottom. onDraw then paints
 * the same band with the module's background color, or with a fallback color resource when the
 * color can't be used. The row just before the first ModuleGroupAdapter child of the parent
 * fragment also gets a bitmap drawn at the right end of its gap.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavex.check.R;
import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.CompositeAdapter;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.bussiness.maintab.homev2.item.fragment.HomeItemFragmentFactory;
import com.ralsavex.check.bussiness.maintab.homev2.item.fragment.ModuleGroupAdapter;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemModuleVo;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.util.device.AppUtils;

public class HomeItemDecoration extends RecyclerView.ItemDecoration {
	private CompositeAdapter adapter;
	private ParentFragment parentFragment;
	private HomeItemFragmentFactory itemFactory;

	/**
	 * 绘制间隔矩形的画笔
	 */
	private Paint mPaint;
	/**
	 * Decoded once in the constructor and reused on every draw. BitmapFactory returns null when
	 * decoding fails, so onDraw checks it before use.
	 */
	private Bitmap shadowBitmap;

	/**
	 * constructor
	 *
	 * @param parentFragment  ParentFragment
	 * @param adapter         CompositeAdapter
	 * @param itemFactory HomeItemFragmentFactory
	 */
	public HomeItemDecoration(ParentFragment parentFragment, CompositeAdapter adapter, HomeItemFragmentFactory itemFactory) {
		this.parentFragment = parentFragment;
		this.adapter = adapter;
		this.itemFactory = itemFactory;
		this.mPaint = new Paint();
		mPaint.setAntiAlias(true);

		shadowBitmap = BitmapFactory.decodeResource(AppUtils.getAppProvider().getContext().getResources(), R.drawable.pv);
	}

	@Override
	public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		if (adapter == null) {
			super.onDraw(c, parent, state);
			return;
		}
		int childCount = parent.getChildCount();
		int itemCount = adapter.getItemCount();
		// Computed once per frame rather than per row. It is -1 when there is no
		// ModuleGroupAdapter child, and then no bitmap is drawn.
		int targetIndex = findTargetChildIndex();
		for (int i = 0; i < childCount; i++) {
			if (i >= itemCount) {
				break;
			}
			View child = parent.getChildAt(i);
			int pos = parent.getChildAdapterPosition(child);
			// The view type encodes which child adapter produced this row, and getInnerPosition
			// maps the global position into that adapter's own index range.
			int adapterIndex = CompositeAdapter.ViewTypeCodec.getAdapterIndex(parent.getAdapter().getItemViewType(pos));
			int innerPosition = adapter.getInnerPosition(pos);
			BaseNekoAdapter childAdapter = adapter.getChildAdapter(adapterIndex);
			if (childAdapter != null) {
				childAdapter.drawDecoration(c, innerPosition, child);
			}
			// The blank module list is indexed by the global adapter position, so the module at
			// index n applies to the row at position n. A null result means the row gets no gap.
			HomeItemModuleVo.BlankModuleVo blankModuleVo = AppUtils.getCollectionUtils().getItem(itemFactory.getBlankModules(), pos);
			if (blankModuleVo != null) {
				Rect rect = new Rect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + AppUtils
						.getDimensionProvider()
						.dp2px(blankModuleVo.getHeight()));

				mPaint.setColor(AppUtil.parseColorOrDefault(blankModuleVo.getBackground(), AppUtils.getAppProvider().getColor(R.color.ej)));
				c.drawRect(rect, mPaint);

				// 在大区块前一项的间隔中绘制图片
				if (targetIndex > 0 && targetIndex - 1 == pos) {
					if (shadowBitmap != null && shadowBitmap.getWidth() != 0) {
						// The source rectangle keeps the bitmap's width minus dp2px(16), with a
						// height of dp2px of the module height. The destination is anchored to the
						// child's right edge and spans the gap vertically.
						Rect scrBitmapRect = new Rect(0, 0, shadowBitmap.getWidth() - AppUtils.getDimensionProvider().dp2px(16), AppUtils.getDimensionProvider().dp2px(blankModuleVo.getHeight()));
						Rect distBitmapRect = new Rect(child.getRight() - shadowBitmap.getWidth() - AppUtils
								.getDimensionProvider()
								.dp2px(16), child.getBottom(), child.getRight(), child.getBottom() + AppUtils
								.getDimensionProvider().dp2px(blankModuleVo.getHeight()));
						c.drawBitmap(shadowBitmap, scrBitmapRect, distBitmapRect, mPaint);
					}
				}
			}

		}
	}

	/**
	 * Returns the index of the first ModuleGroupAdapter among the parent fragment's children. It
	 * returns -1 when there is no fragment, no child list or no match.
	 */
	private int findTargetChildIndex() {
		if (parentFragment == null || parentFragment.getChildren() == null) {
			return -1;
		}

		for (int i = 0; i < AppUtils.getCollectionUtils().getSize(parentFragment.getChildren()); i++) {
			NekoChild nekoChild = AppUtils.getCollectionUtils().getItem(parentFragment.getChildren(), i);
			if (nekoChild instanceof ModuleGroupAdapter) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull
			RecyclerView.State state) {
		int pos = parent.getChildAdapterPosition(view);
		int aIndex = CompositeAdapter.ViewTypeCodec.getAdapterIndex(parent.getAdapter().getItemViewType(pos));
		// Both child-adapter hooks write into the same outRect, so the second one can add to or
		// override what the first one set.
		int innerPosition = adapter.getInnerPosition(pos);
		BaseNekoAdapter childAdapter = adapter.getChildAdapter(aIndex);
		if (childAdapter != null) {
			childAdapter.getItemOffsets(outRect, innerPosition);
			childAdapter.getItemOffsetsForView(outRect, innerPosition, view);
		}
		if(itemFactory != null && itemFactory.getBlankModules() != null) {
			HomeItemModuleVo.BlankModuleVo blankModuleVo = AppUtils.getCollectionUtils().getItem(itemFactory.getBlankModules(), pos);
			if (blankModuleVo != null) {
				// Adds to the bottom inset instead of replacing it, so the child adapter's own
				// offsets are kept. onDraw fills exactly this added band.
				outRect.bottom += AppUtils.getDimensionProvider().dp2px(blankModuleVo.getHeight());
			}
		}

	}
}
