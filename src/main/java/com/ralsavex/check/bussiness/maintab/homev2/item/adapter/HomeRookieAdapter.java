/*
 * Binds a horizontal list of rookie goods. Each entry carries SPU or SKU data, and bindHolder
 * chooses the matching bind path, preferring SPU when both are set. Both paths set every shared
 * view property: image rounding, scale type, padding, description visibility and label visibility.
 * They must do so because holders are recycled between the two kinds of goods. Each item view gets
 * a fixed width when its holder is created, so that 2.5 items fit across the screen. The top-left
 * label loads through a Fresco controller whose listener resizes the label view to the image's
 * aspect ratio.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.adapter;

import android.graphics.drawable.Animatable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.bussiness.maintab.buy.model.FlowGoodsVo;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeRookieDataVo;
import com.ralsavex.check.bussiness.search.vo.SimpleSku;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

public class HomeRookieAdapter extends BaseRecyclerAdapter<HomeRookieDataVo.RookieGoods, RecyclerView.ViewHolder> {

	/**
	 * The size passed to ImageUrlUtils for product images; label icons pass 0 instead.
	 */
	private final int imageSize = AppUtils.getDimensionProvider().dp2px(70);


	// 一屏横向显示2.5个条目
	private static final int itemWidth = (int) ((AppUtils.getDeviceInfo().getScreenWidth()
			- AppUtils.getDimensionProvider().dp2px(12)
			- AppUtils.getDimensionProvider().dp2px(20) * 2
			- AppUtils.getAppProvider().getDimension(R.dimen.cb) * 2
	) / 2.5f
	);

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder always returns this adapter's ViewHolder,
		// whatever the viewType.
		bindHolder((ViewHolder) holder, position);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@NonNull
	public ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
		return new ViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.ld, parent, false));
	}

	public void bindHolder(@NonNull ViewHolder holder, int position) {
		// Runs the base class bind before filling the views. A null item, or an item with neither
		// SPU nor SKU info, leaves the views as the previous binding left them.
		super.onBindViewHolder(holder, position);
		HomeRookieDataVo.RookieGoods item = data.get(position);
		if (item != null) {
			if (item.getSpuInfo() != null) {
				bindSpuGoods(holder, position, item.getSpuInfo());
			} else if (item.getSkuInfo() != null) {
				bindSkuGoods(holder, position, item.getSkuInfo());
			}

		}
	}

	private void bindSpuGoods(@NonNull ViewHolder holder, int position, FlowGoodsVo spuData) {
		// Clears rounding, uses FIT_CENTER and sets a top padding of dp2px(26.5f). These are set
		// explicitly because the SKU path sets rounding, CENTER_CROP and zero padding on the same
		// recycled view.
		GenericDraweeHierarchy hierarchy = holder.image.getHierarchy();
		if (hierarchy != null) {
			hierarchy.setRoundingParams(null);
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
		}
		holder.image.setPadding(0, AppUtils.getDimensionProvider().dp2px(26.5f), 0, 0);
		holder.image.setImageURI(ImageUrlUtils.getImageUrl(spuData.getImage(), imageSize));
		holder.pricePreText.setText(spuData.getPricePreTxt());
		holder.price.setText(PriceFormatter.formatPriceSpan(spuData.getPrice(), 14, 14));
		holder.title.setText(spuData.getSpuName());
		// SPU goods never show the description lines.
		holder.desc1View.setVisibility(View.GONE);
		holder.desc2View.setVisibility(View.GONE);


		//设置左上角标签
		if (!TextUtils.isEmpty(spuData.getLeftLabelIcon())) {
			holder.leftLabelIcon.setVisibility(View.VISIBLE);
			holder.loadLeftLabelIcon(spuData.getLeftLabelIcon());
		} else {
			// INVISIBLE rather than GONE keeps the label's space in the layout.
			holder.leftLabelIcon.setVisibility(View.INVISIBLE);
		}
	}

	private void bindSkuGoods(@NonNull ViewHolder holder, int position, SimpleSku skuData) {
		GenericDraweeHierarchy hierarchy = holder.image.getHierarchy();
		if (hierarchy != null) {
			hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px
					(3)));
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
		}

		holder.image.setPadding(0, 0, 0, 0);
		holder.image.setImageURI(ImageUrlUtils.getImageUrl(skuData.getInfoPic(), imageSize));
		holder.pricePreText.setText(skuData.getPricePreTxt());
		holder.price.setText(PriceFormatter.formatPriceSpan(skuData.getGoodsAmount(), 14, 14));
		holder.title.setText(skuData.getInfoTitle());
		// Both description lines show only when both texts are non-empty; if either one is empty,
		// both are hidden.
		if (TextUtils.isEmpty(skuData.getDesc1()) || TextUtils.isEmpty(skuData.getDesc2())) {
			holder.desc1View.setVisibility(View.GONE);
			holder.desc2View.setVisibility(View.GONE);
		} else {
			holder.desc1View.setVisibility(View.VISIBLE);
			holder.desc2View.setVisibility(View.VISIBLE);
			holder.desc1View.setText(skuData.getDesc1());
			holder.desc2View.setText(skuData.getDesc2());
		}

		//设置左上角标签
		if (!TextUtils.isEmpty(skuData.getLeftLabelIcon())) {
			holder.leftLabelIcon.setVisibility(View.VISIBLE);
			holder.loadLeftLabelIcon(skuData.getLeftLabelIcon());
		} else {
			holder.leftLabelIcon.setVisibility(View.INVISIBLE);
		}

	}

	public class ViewHolder extends ItemClickViewHolder {

		private SimpleDraweeView image;
		private TextView pricePreText;
		private TextView price;
		private TextView title;

		private ZZSimpleDraweeView leftLabelIcon;
		private ZZTextView desc1View;
		private ZZTextView desc2View;

		public ViewHolder(HomeRookieAdapter adapter, @NonNull View itemView) {
			super(adapter, itemView);
			image = itemView.findViewById(R.id.tb);
			pricePreText = itemView.findViewById(R.id.td);
			price = itemView.findViewById(R.id.tc);
			title = itemView.findViewById(R.id.tp);
			TypefaceUtils.applyExtraBoldTypeface(price);
			leftLabelIcon = itemView.findViewById(R.id.t7);
			desc1View = itemView.findViewById(R.id.t8);
			desc2View = itemView.findViewById(R.id.t9);
			TypefaceUtils.applyExtraBoldTypeface(price);
			// Changes the width on the layout params that the inflater built from the parent, so
			// each item gets the shared 2.5-per-screen width.
			itemView.getLayoutParams().width = itemWidth;
		}

		/**
		 * 加载左上角角标
		 */
		private void loadLeftLabelIcon(String url) {
			// Both image callbacks set the width to image width * current height / image height,
			// which keeps the label's height and matches the image's aspect ratio. For example, a
			// 120x40 image in a 20 px tall view gives a width of 60. On failure the view keeps its
			// previous width.
			BaseControllerListener basecontrollListener = new BaseControllerListener<ImageInfo>() {
				@Override
				public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable
						anim) {
					if (imageInfo != null && leftLabelIcon.getLayoutParams() != null) {
						ViewGroup.LayoutParams layoutParams = leftLabelIcon.getLayoutParams();
						layoutParams.width = (int) (imageInfo.getWidth() * layoutParams.height * 1.f /
								imageInfo.getHeight());
						leftLabelIcon.setLayoutParams(layoutParams);
					}
				}

				@Override
				public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
					if (imageInfo != null && leftLabelIcon.getLayoutParams() != null) {
						ViewGroup.LayoutParams layoutParams = leftLabelIcon.getLayoutParams();
						layoutParams.width = (int) (imageInfo.getWidth() * layoutParams.height * 1.f /
								imageInfo.getHeight());
						leftLabelIcon.setLayoutParams(layoutParams);
					}
				}

				@Override
				public void onFailure(String id, Throwable throwable) {

				}
			};

			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setControllerListener(basecontrollListener)
					.setOldController(leftLabelIcon.getController())
					.setUri(ImageUrlUtils.getImageUrl(url, 0))
					.build();
			leftLabelIcon.setController(controller);
		}
	}
}
