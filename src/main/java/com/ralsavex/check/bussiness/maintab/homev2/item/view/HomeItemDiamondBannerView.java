/*
 * Lays out up to ten image-and-title shortcut buttons in a wrapping FlexboxLayout, with four or
 * five per row depending on how many there are. init fixes the content width, spacing and image
 * height once from the screen width. On each call, bindData rebuilds every child from the module's
 * list, choosing the column count and item width before createItemView builds each cell.
 * createItemView reads columnCount from the field, so bindData must set it first. Each cell looks
 * up its banner by index when clicked, routes to its link and records a click event when the host
 * is a HomeItemFragment.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.maintab.homev2.item.fragment.HomeItemFragment;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemModuleVo;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemPageVo;
import com.ralsavex.check.bussiness.maintab.homev2.route.PopChoosePannelRouteHandler;
import com.ralsavex.check.bussiness.maintab.homev2.route.SelectTabRouteHandler;
import com.ralsavex.check.bussiness.maintab.homev2.track.HomeTrack;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.vo.RouteBus;

import java.util.List;

/**
 * 首页钻石区，最多显示10个按钮
 *
 */
public class HomeItemDiamondBannerView extends RelativeLayout implements HomeItemModuleView {
	private int horizontalPadding = (int) AppUtils.getAppProvider().getDimension(R.dimen.hx);
	private int dp10 = AppUtils.getDimensionProvider().dp2px(10);
	private FlexboxLayout flexboxLayout;

	private int screenWidth = AppUtils.getDeviceInfo().getScreenWidth();
	/**
	 * Screen width minus the padding on both sides and one extra pixel; every item width is carved
	 * out of this.
	 */
	private int contentWidth;
	private int itemSpacing;
	private int itemHeight;
	private int titleTopMargin;

	private HomeItemModuleVo moduleVo;
	private BaseFragment fragment;
	private List<HomeItemModuleVo.DiamondBanner> diamondBanners;
	private int columnCount;

	public HomeItemDiamondBannerView(Context context) {
		this(context, null);
	}

	public HomeItemDiamondBannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeItemDiamondBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.ka, this);
		contentWidth = AppUtils.getDeviceInfo().getScreenWidth() - 2 * horizontalPadding - 1;

		itemSpacing = dp10;
		titleTopMargin = AppUtils.getDimensionProvider().dp2px(2);

		// Image height equals the item width for five columns, (contentWidth - 2 * itemSpacing *
		// 4) / 5, so with four columns the images are wider than they are tall.
		itemHeight = (contentWidth - itemSpacing * 8) / 5;
		flexboxLayout = findViewById(R.id.m4);
		flexboxLayout.setFlexWrap(FlexWrap.WRAP);
	}

	@Override
	public void bindData(BaseFragment fragment, HomeItemPageVo pageVo, String tabId) {
		this.fragment = fragment;

		if (getTag() instanceof Integer) {
			moduleVo = AppUtils.getCollectionUtils().getItem(pageVo.getModuleList(), (Integer) getTag());
		}

		if (moduleVo == null) {
			return;
		}
		diamondBanners = moduleVo.getDiamondBanner();
		// A null list hides the view, while an empty list only clears the old children and leaves
		// the view visible.
		if (diamondBanners == null) {
			setVisibility(GONE);
			return;
		}
		// Children are cleared on every bind, so rebinding does not stack a second set of cells.
		flexboxLayout.removeAllViews();
		if (AppUtils.getCollectionUtils().isEmpty(diamondBanners)) {
			return;
		}

		int itemCount = diamondBanners.size();
		if (itemCount > 10) {
			itemCount = 10;
		}

		// Five columns for exactly 5, 9 or 10 items, four otherwise: 8 items give two full rows of
		// four, and 6 give a row of four and a row of two.
		columnCount = (itemCount != 5 && itemCount < 9) ? 4 : 5;

		// Neighbouring cells each add itemSpacing on their facing sides, so each gap is 2 *
		// itemSpacing and there are columnCount - 1 gaps. With contentWidth 975, spacing 30 and
		// four columns: (975 - 180) / 4 = 198.
		int itemWidth = (contentWidth - itemSpacing * 2 * (columnCount - 1)) / columnCount;

		for (int i = 0; i < itemCount; i++) {
			View child = createItemView(diamondBanners.get(i), i, itemCount, itemWidth);
			flexboxLayout.addView(child);
		}
	}

	private View createItemView(HomeItemModuleVo.DiamondBanner diamondBanner, int index, int total, int itemWidth) {
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		ZZSimpleDraweeView zzSimpleDraweeView = new ZZSimpleDraweeView(linearLayout.getContext());
		GenericDraweeHierarchy hierarchy = zzSimpleDraweeView.getHierarchy();
		if (hierarchy != null) {
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
		}
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(itemWidth, itemHeight);

		zzSimpleDraweeView.setLayoutParams(llp);
		ImageUrlUtils.loadImageUrlIfValid(zzSimpleDraweeView, ImageUrlUtils.getImageUrl(diamondBanner.getImageUrl(), itemWidth));
		linearLayout.addView(zzSimpleDraweeView);

		TextView textView = new TextView(linearLayout.getContext());
		textView.setIncludeFontPadding(false);
		textView.setTextColor(AppUtils.getAppProvider().getColor(R.color.l3));
		textView.setSingleLine();
		textView.setMaxLines(1);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setText(diamondBanner.getTitle());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		textView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		textLayoutParams.setMargins(0, titleTopMargin, 0, 0);
		TypefaceUtils.applyExtraBoldTypeface(textView);

		linearLayout.addView(textView, textLayoutParams);

		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The banner is read from the field by index at click time, so a click after a
				// rebind follows the current list; an index past its end yields no banner and the
				// click is ignored.
				HomeItemModuleVo.DiamondBanner diamondBanner = AppUtils.getCollectionUtils().getItem(diamondBanners, index);
				if (diamondBanner == null || TextUtils.isEmpty(diamondBanner.getJumpUrl())) {
					return;
				}
				RouteBus bus = Router.parseUrl(diamondBanner.getJumpUrl());
				// Only the first invoke on the link's path is run, so the publish panel's handler goes
				// in front for its own action alone (a null invoke is ignored).
				bus.addInvoke("popChoosePannel".equals(bus.getParams().getString("action"))
								? new PopChoosePannelRouteHandler(fragment, "core", "mainpage") : null)
						.addInvoke(new SelectTabRouteHandler("core", "mainpage"))
						.navigate(getContext());
				if (fragment instanceof HomeItemFragment) {
					HomeTrack.trackFragment((HomeItemFragment) fragment, "diamondClick", "opId", diamondBanner.getOpId(), "jumpUrl", diamondBanner.getJumpUrl());
				}
			}
		});

		FlexboxLayout.LayoutParams flp = new FlexboxLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
		// Only a side that faces a neighbour gets a margin: the first column has no left margin
		// and the last column no right margin, so rows stay flush with the content edges.
		if (index % columnCount != 0) {
			flp.leftMargin = itemSpacing;
		}
		if (index % columnCount != (columnCount - 1)) {
			flp.rightMargin = itemSpacing;
		}

		if (index != total - 1) {
			// Insets the image by 20% of the item width on each side with four columns and 10%
			// with five, e.g. 198 * 0.1 * 2 = 39px; the last item is left unpadded.
			int paddingDim = (int) (itemWidth * 0.1f * (6 - columnCount));
			zzSimpleDraweeView.setPadding(paddingDim, 0, paddingDim, 0);
		}

		// Every row after the first is pushed down by itemSpacing.
		if (index > columnCount - 1) {
			flp.topMargin = itemSpacing;
		}

		linearLayout.setLayoutParams(flp);

		return linearLayout;
	}

	/**
	 * Nothing here depends on visibility or on the host's lifecycle, so these callbacks are left
	 * empty.
	 */
	@Override
	public void onVisibilityChanged(boolean visible) {

	}

	@Override
	public void onDestroyView() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onStop() {

	}
}
