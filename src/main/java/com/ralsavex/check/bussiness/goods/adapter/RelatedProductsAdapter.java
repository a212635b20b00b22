/*
 * Shows related goods as a header text row followed by a two-column grid of goods and banner
 * cells, fed from a RelatedProductsVo or a raw item list. Adapter position 0 is always the title,
 * and position p maps to items index p-1; getItemCount, getItemViewType, bindItemViewHolder,
 * appendData and both decoration methods apply that same shift. Creation picks a holder class by
 * view type, and binding dispatches on that class. Every holder installs a click handler that
 * reports the index stored in the item view's tag. getItemOffsets reserves gutters around each
 * cell, and drawDecoration paints them in the divider colour.
 */
package com.ralsavex.check.bussiness.goods.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.ralsavex.check.R;
import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.goods.fragment.DetailChildComponent;
import com.ralsavex.check.bussiness.goods.model.RelatedProductsVo;
import com.ralsavex.check.bussiness.maintab.buy.model.FlowBannerVo;
import com.ralsavex.check.bussiness.maintab.buy.model.FlowGoodsVo;
import com.ralsavex.check.bussiness.maintab.buy.model.FlowItemVo;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联商品列表
 */

public class RelatedProductsAdapter extends BaseNekoAdapter {
	/**
	 * The title uses 999 so it cannot collide with 1 and 2, which getItemViewType maps from
	 * FlowItemVo.getType for goods and banners; any other type becomes -1.
	 */
	private static final int TYPE_TITLE = 999;
	private static final int TYPE_GOODS = 1;
	private static final int TYPE_BANNER = 2;

	/**
	 * Pixel sizes are computed once when the class loads. The gutters are 16dp on the outer edges
	 * and 4dp on each side of the middle, giving 8dp between the columns.
	 */
	private static final int dp4 = AppUtils.getDimensionProvider().dp2px(4.0f);
	private static final int dp8 = AppUtils.getDimensionProvider().dp2px(8.0f);
	private static final int dp16 = AppUtils.getDimensionProvider().dp2px(16.0f);
	private static final int dp14 = AppUtils.getDimensionProvider().dp2px(14.0f);
	/**
	 * Cell width is the screen width minus both 16dp outer gutters and the 8dp middle gutter,
	 * halved. For example, a 360px screen at 1px per dp gives (360-16-16-8)/2 = 160.
	 */
	private static final int itemWidth = (AppUtils.getDeviceInfo().getScreenWidth() - dp16 - dp16 - dp8) / 2;
	/**
	 * Height keeps a 163.5:227 ratio. itemWidth*227 is computed in int before the float divide, so
	 * 160 gives 36320/163.5 = 222.1, truncated to 222.
	 */
	private static final int itemHeight = (int) (itemWidth * 227 / 163.5f);

	/**
	 * Backing list owned by the adapter: setData and appendData add into it rather than keeping
	 * the caller's list, and getData returns this same instance.
	 */
	private List<FlowItemVo> items;
	private RelatedProductsVo relatedProducts;
	/**
	 * Used to fire the page event when the title holder is created.
	 */
	private DetailChildComponent fragment;
	protected OnItemClickListener<FlowItemVo> listener;
	private Paint dividerPaint;

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		bindItemViewHolder((BaseViewHolder) holder, position);
	}

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	public RelatedProductsAdapter(DetailChildComponent fragment) {
		items = new ArrayList<>();
		this.fragment = fragment;

		dividerPaint = new Paint();
		dividerPaint.setColor(AppUtils.getAppProvider().getColor(R.color.la));
	}

	public void setListener(OnItemClickListener<FlowItemVo> listener) {
		this.listener = listener;
	}

	public OnItemClickListener<FlowItemVo> getListener() {
		return listener;
	}

	public List<FlowItemVo> getData() {
		return items;
	}

	public void setData(List<FlowItemVo> items) {
		// Clearing first means appendData sees an original size of 0 and always takes the
		// full-refresh branch. A null argument becomes an empty list, which leaves getItemCount at
		// 0.
		this.items.clear();
		appendData(items == null ? new ArrayList<FlowItemVo>() : items);
	}

	public void appendData(List<FlowItemVo> items) {
		if (items == null)
			return;
		int originSize = this.items.size();
		int newSize = items.size();
		this.items.addAll(items);
		// An insert is announced only when both the old and new lists are non-empty. For example,
		// 4 existing items fill positions 1-4, so 2 new ones are inserted at 5 and 6. Going from
		// empty to filled also adds the title row, so a full refresh is used then, and also when
		// nothing is appended.
		if (originSize > 0 && newSize > 0) {
			// the title row sits in front of the items
			notifyItemRangeInserted(originSize + 1, newSize);
		} else {
			notifyDataSetChanged();
		}
	}

	public void setRelatedProducts(RelatedProductsVo relatedProducts) {
		// bindTitle reads its text from this object. A null argument empties the list.
		this.relatedProducts = relatedProducts;
		setData(this.relatedProducts != null ? this.relatedProducts.getGoods() : null);
	}

	@Override
	public int getItemCount() {
		// The title row exists only when there are items: 3 items give 4 rows, and none give 0.
		return AppUtils.getCollectionUtils().isEmpty(items) ? 0 : items.size() + 1;
	}

	@Override
	public int getSpanSize(int position) {
		// Position 0, the title, reports a span size of 1; every goods or banner row reports 2.
		if (0 == position)
			return 1;
		return 2;
	}

	// Fills the gutters around the two-column grid cells with the divider colour.
	@Override
	public void drawDecoration(Canvas c, int position, View view) {
		// Only grid cells are painted; the title and unknown types (-1) are skipped.
		if (getItemViewType(position) != TYPE_GOODS && getItemViewType(position) != TYPE_BANNER)
			return;
		int left = view.getLeft();
		int right = view.getRight();
		int top = view.getTop();
		int bottom = view.getBottom();
		int itemCount = AppUtils.getCollectionUtils().getSize(items);
		Rect leftRect;
		Rect rightRect;
		// Shifting to the items index lets parity give the column: an even index is the left
		// column and an odd index the right, matching getItemOffsets.
		position -= 1;
		if (position % 2 == 1) {
			// Right column: one strip spans 4dp either side of the left edge (the middle gutter),
			// and another runs from 4dp inside the right edge to 16dp beyond it. The 4dp overlap
			// into the cell lies beneath the cell, because NekoItemDecoration calls this from
			// onDraw, which RecyclerView runs before drawing its children.
			leftRect = new Rect(left - dp4, top, left + dp4, bottom);
			rightRect = new Rect(right - dp4, top, right + dp16, bottom);
		} else {
			// Left column: a 16dp outer strip on the left and a 4dp middle strip on the right.
			leftRect = new Rect(left - dp16, top, left + dp4, bottom);
			rightRect = new Rect(right - dp4, top, right + dp4, bottom);

			// With an odd item count, the last item sits alone in the left column. For example,
			// with 5 items, index 4 fills everything from its right edge to the parent's right and
			// bottom, starting 8dp above it, so the empty right slot shows the divider colour.
			if (position == itemCount - 1) {
				ViewGroup parent = (ViewGroup) view.getParent();
				Rect finalRect = new Rect(right, top - dp8, parent.getRight(), parent.getBottom());
				c.drawRect(finalRect, dividerPaint);
			}
		}
		c.drawRect(leftRect, dividerPaint);
		c.drawRect(rightRect, dividerPaint);

		// Only the first row paints its 8dp top gap; each lower row's top gap is covered by the
		// previous row's bottom strip.
		if (position < 2) {
			int leftRectRight = leftRect.left;
			int rightRectRight = rightRect.right;
			Rect headRect = new Rect(leftRectRight, top - dp8, rightRectRight, top + dp4);
			c.drawRect(headRect, dividerPaint);
		}


		// Uses the same last-row test as getItemOffsets. With 5 items, ceil(5/2)=3: index 4 gives
		// ceil(5/2)=3 and is the last row, while index 3 gives ceil(4/2)=2. The last row's strip
		// reaches 16dp below the cell, and other rows reach 8dp, covering the next row's top
		// offset.
		if ((int) Math.ceil(itemCount / 2.0f) == (int) Math.ceil((position + 1) / 2.0f)) {
			Rect finalRect = new Rect(leftRect.left, bottom - dp4, rightRect.right, bottom + dp16);
			c.drawRect(finalRect, dividerPaint);
		} else {
			Rect finalRect = new Rect(leftRect.left, bottom - dp4, rightRect.right, bottom + dp8);
			c.drawRect(finalRect, dividerPaint);
		}
	}

	@Override
	public void getItemOffsets(Rect rect, int position) {
		// Only goods and banner cells get offsets; for the title the rect is left untouched.
		if (getItemViewType(position) != TYPE_GOODS && getItemViewType(position) != TYPE_BANNER)
			return;
		int itemCount = AppUtils.getCollectionUtils().getSize(items);
		position -= 1;
		// Only the last row gets a 16dp bottom inset. Other rows get none and rely on the next
		// row's 8dp top.
		if ((int) Math.ceil(itemCount / 2.0f) == (int) Math.ceil((position + 1) / 2.0f)) {
			rect.bottom = dp16;
		}
		rect.top = dp8;
		// Left column: 16dp outer and 4dp inner. The right column is mirrored, which totals the
		// 8dp between columns that itemWidth subtracts.
		if (position % 2 == 0) {
			rect.left = dp16;
			rect.right = dp4;
		} else {
			rect.left = dp4;
			rect.right = dp16;
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0)
			return TYPE_TITLE;

		// Items are offset by one for the title. A null lookup, or a type other than 1 or 2,
		// yields -1, which createItemViewHolder turns into a bare View.
		FlowItemVo item = AppUtils.getCollectionUtils().getItem(items, position - 1);
		if (item == null)
			return -1;
		switch (item.getType()) {
			case 1:
				return TYPE_GOODS;
			case 2:
				return TYPE_BANNER;
		}
		return -1;
	}

	@NonNull
	public BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
		switch (viewType) {
			case TYPE_TITLE:
				// The event fires when a title holder is created, not on each bind, so rebinding
				// an existing title holder does not fire it again.
				fragment.trackPageEvent("RelativeGoodsListShow");
				return new TitleViewHolder(this, new ZZTextView(parent.getContext()));
			case TYPE_GOODS:
				// Inflating with no parent drops the layout root's own size parameters, so
				// GoodsViewHolder sets a fixed width and height itself.
				return new GoodsViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.l4, null));
			case TYPE_BANNER:
				return new BannerViewHolder(this, new ZZSimpleDraweeView(parent.getContext()));
		}
		// Fallback for type -1: a plain View that no bind method touches.
		return new BaseViewHolder(this, new View(parent.getContext()));
	}

	public void bindItemViewHolder(@NonNull BaseViewHolder holder, int position) {
		// The tag holds the items index (the title gets -1) and is what BaseViewHolder's click
		// handler reports. It is set before dispatch, so every holder type carries it, and each
		// bind method receives the same shifted index.
		holder.itemView.setTag(position - 1);
		if (holder instanceof TitleViewHolder) {
			bindTitle((TitleViewHolder) holder, position - 1);
		} else if (holder instanceof GoodsViewHolder) {
			bindGoods((GoodsViewHolder) holder, position - 1);
		} else if (holder instanceof BannerViewHolder) {
			bindBanner((BannerViewHolder) holder, position - 1);
		}
	}

	private void bindTitle(TitleViewHolder holder, int position) {
		holder.title.setText(relatedProducts.getTitle());
	}

	private void bindGoods(GoodsViewHolder holder, int position) {
		FlowItemVo item = items.get(position);
		FlowGoodsVo goods = item.getGoods();
		if (goods == null)
			return;
		// Image URLs are requested at their displayed pixel size: the cell width for the cover and
		// 16dp for the portrait.
		holder.image.setImageURI(ImageUrlUtils.getImageUrl(goods.getImage(), itemWidth));
		holder.title.setText(goods.getSpuName());
		holder.price.setText(PriceFormatter.formatPriceSpan(goods.getPrice(), 15, 19));
		holder.payNum.setText(goods.getPayNum());
		holder.portrait.setImageURI(ImageUrlUtils.getImageUrl(goods.getPortrait(), dp16));

		FlowGoodsVo.Installment installment = goods.getInstallment();
		if (installment == null) {
			// INVISIBLE rather than GONE keeps the installment row's space in the layout.
			holder.installmentLayout.setVisibility(View.INVISIBLE);
		} else {
			holder.installmentLayout.setVisibility(View.VISIBLE);
			holder.installmentDesc.setText(installment.getDesc());
			// White is the fallback when parsing fails; catching Throwable covers any exception
			// parseColor throws on the colour string.
			int color = 0xFFFFFFFF;
			try {
				color = Color.parseColor(installment.getDescColor());
			} catch (Throwable e) {
			}
			holder.installmentDesc.setTextColor(color);
			holder.installmentImage.setImageURI(ImageUrlUtils.getImageUrl(installment.getImage(), itemWidth));
		}
	}

	private void bindBanner(BannerViewHolder holder, int position) {
		FlowItemVo item = items.get(position);
		FlowBannerVo banner = item.getBanner();
		if (banner == null)
			return;
		// The banner URL is sized by itemHeight, the cell's longer side.
		holder.bannerImage.setImageURI(ImageUrlUtils.getImageUrl(banner.getImageUrl(), itemHeight));
	}

	public static class TitleViewHolder extends BaseViewHolder {
		private ZZTextView title;

		public TitleViewHolder(RelatedProductsAdapter adapter, @NonNull View itemView) {
			super(adapter, itemView);
			title = (ZZTextView) itemView;
			// The view is created bare, so all text styling, the background, padding and the
			// full-width layout params are applied here.
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			title.setTextColor(AppUtils.getAppProvider().getColor(R.color.ac));
			title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			title.setEllipsize(TextUtils.TruncateAt.END);
			title.setMaxLines(1);
			title.setBackgroundResource(R.drawable.dy);
			title.setPadding(dp16, dp14 + dp4, dp16, dp14);
			title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public static class GoodsViewHolder extends BaseViewHolder {
		private ZZSimpleDraweeView image;
		private ZZTextView title;
		private ZZTextView price;
		private ZZTextView payNum;
		private ZZSimpleDraweeView portrait;
		private View installmentLayout;
		private ZZSimpleDraweeView installmentImage;
		private ZZTextView installmentDesc;

		public GoodsViewHolder(RelatedProductsAdapter adapter, @NonNull View itemView) {
			super(adapter, itemView);
			// Goods and banner cells share the same fixed size, so each fills one grid cell.
			itemView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
			image = (ZZSimpleDraweeView) itemView.findViewById(R.id.sp);
			title = (ZZTextView) itemView.findViewById(R.id.sr);
			price = (ZZTextView) itemView.findViewById(R.id.sq);
			payNum = (ZZTextView) itemView.findViewById(R.id.so);
			portrait = (ZZSimpleDraweeView) itemView.findViewById(R.id.sj);
			installmentLayout = itemView.findViewById(R.id.sl);
			installmentImage = (ZZSimpleDraweeView) itemView.findViewById(R.id.sm);
			installmentDesc = (ZZTextView) itemView.findViewById(R.id.sn);

			// The cover spans the full cell width at a 1.19:1 ratio; for example, 160 wide gives
			// 134.45, truncated to 134.
			image.getLayoutParams().width = itemWidth;
			image.getLayoutParams().height = (int) (itemWidth / 1.19f);
			TypefaceUtils.applyExtraBoldTypeface(price);
		}
	}

	public static class BannerViewHolder extends BaseViewHolder {
		private ZZSimpleDraweeView bannerImage;

		public BannerViewHolder(RelatedProductsAdapter adapter, @NonNull View itemView) {
			super(adapter, itemView);
			bannerImage = (ZZSimpleDraweeView) itemView;
			GenericDraweeHierarchy hierarchy = bannerImage.getHierarchy();
			if (hierarchy != null) {
				// Sets 9dp rounded corners and center crop, skipped when the drawee has no
				// hierarchy; the cell size matches the goods cells.
				hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(9.0f)));
				hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
			}
			bannerImage.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
		}
	}


	public static class BaseViewHolder extends RecyclerView.ViewHolder {
		private RelatedProductsAdapter adapter;

		public BaseViewHolder(RelatedProductsAdapter adapter, @NonNull View itemView) {
			super(itemView);
			this.adapter = adapter;
			// Every holder, including the title and the fallback, gets this handler once at
			// creation. It reads the tag at click time, so it follows whatever position was last
			// bound.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Does nothing when no listener is set or the data is empty.
					if (BaseViewHolder.this.adapter.getListener() == null ||
							AppUtils.getCollectionUtils().isEmpty(BaseViewHolder.this.adapter.getData()))
						return;
					// The tag is the items index from bindItemViewHolder, auto-unboxed from
					// Integer; the item at that index is looked up and passed along with it.
					int position = (int) v.getTag();
					BaseViewHolder.this.adapter.getListener().onItemClick(
							position, AppUtils.getCollectionUtils().getItem(BaseViewHolder.this.adapter.getData(), position), v);
				}
			});
		}
	}
}
