/*
 * Shows the home page's auto-scrolling banner carousel with a page indicator under it. bindData
 * finds the module at the view's tag index, rewrites each banner's image URL for the screen width
 * and has setupBanners build one rounded image view per banner. The scrolling container also acts
 * as the AttachStateListener. It is started or stopped on window attach and detach, visibility
 * changes, onStart and onStop, and on TabIndexEvent messages received through EventBus while the
 * view is attached. The attached and selectedTab fields hold the state the tab event uses to
 * decide whether scrolling may resume.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.main.event.TabIndexEvent;
import com.ralsavex.check.bussiness.main.fragment.MainContentFragment;
import com.ralsavex.check.bussiness.maintab.homev2.item.fragment.HomeItemFragment;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemModuleVo;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemPageVo;
import com.ralsavex.check.bussiness.maintab.homev2.track.HomeTrack;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.ui.IndicatorLayout;
import com.ralsavex.check.support.ui.autoscroll.AttachStateListener;
import com.ralsavex.check.support.ui.autoscroll.CarouselScaleHelper;
import com.ralsavex.check.support.ui.autoscroll.OnItemClickListener;
import com.ralsavex.check.support.ui.autoscroll.ZZAutoScrollContainer;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页轮播图
 *
 */
public class HomeItemLoopBannerView extends RelativeLayout implements HomeItemModuleView {

	private int screenWidth = AppUtils.getDeviceInfo().getScreenWidth();
	private ZZAutoScrollContainer autoScrollContainer;
	private IndicatorLayout indicatorLayout;

	private AttachStateListener autoScrollController;
	/**
	 * Set and cleared by the window attach callbacks, and read by the tab event handler before it
	 * restarts scrolling.
	 */
	private boolean attached = false;
	/**
	 * Starts as the home tab, so the home tab counts as selected until the first TabIndexEvent.
	 */
	private int selectedTab = MainContentFragment.TAB_HOME;

	private int bannerWidth;
	private int bannerHeight;
	/**
	 * One params object, shared by every banner image view that createBannerView makes.
	 */
	private ViewGroup.MarginLayoutParams itemLayoutParams;
	private HomeItemModuleVo moduleVo;
	private List<HomeItemModuleVo.LoopBanner> loopBanners;

	private BaseFragment fragment;

	public HomeItemLoopBannerView(Context context) {
		this(context, null);
	}

	public HomeItemLoopBannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeItemLoopBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.kc, this);
		bannerWidth = screenWidth - AppUtils.getDimensionProvider().dp2px(16) * 2;
		// Fixed 335:120 aspect ratio: on a 1080px screen at density 3, bannerWidth = 1080 - 96 =
		// 984 and bannerHeight = 984 * 120 / 335 = 352.
		bannerHeight = (int) (bannerWidth * 120.0f / 335.0f);

		itemLayoutParams = new ViewGroup.MarginLayoutParams(bannerWidth, bannerHeight);

		autoScrollContainer = findViewById(R.id.x9);
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) autoScrollContainer.getLayoutParams();
		layoutParams.height = bannerHeight;
		layoutParams.bottomMargin = AppUtils.getDimensionProvider().dp2px(6);
		autoScrollContainer.setItemWidth(bannerWidth);
		autoScrollContainer.setOnClickItemListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// The position indexes the current banner list; an out-of-range position or a
				// banner without a link does nothing.
				HomeItemModuleVo.LoopBanner loopBanner = AppUtils.getCollectionUtils().getItem(loopBanners, position);
				if (loopBanner == null || TextUtils.isEmpty(loopBanner.getJumpUrl())) {
					return;
				}
				Router.parseUrl(loopBanner.getJumpUrl()).navigate(getContext());
				if (fragment instanceof HomeItemFragment) {
					HomeTrack.trackFragment((HomeItemFragment) fragment, "bannerClick", "opId", loopBanner.getOpId(), "jumpUrl", loopBanner.getJumpUrl());
				}
			}
		});

		indicatorLayout = findViewById(R.id.x_);
		indicatorLayout.setDrawables(AppUtils.getAppProvider().getDrawable(R.drawable.i0),
				AppUtils.getAppProvider().getDrawable(R.drawable.i1));
		indicatorLayout.setSizes(AppUtils.getDimensionProvider().dp2px(4),
				AppUtils.getDimensionProvider().dp2px(12),
				AppUtils.getDimensionProvider().dp2px(2));

		// The container itself implements the start/stop interface, so all scroll control below
		// goes through this field.
		autoScrollController = autoScrollContainer;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		if (autoScrollController != null) {
			autoScrollController.onAttach();
		}
		// Registration is paired with unregistration in onDetachedFromWindow, so tab events arrive
		// while the view is attached.
		EventBusHelper.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
		if (autoScrollController != null) {
			autoScrollController.onDetach();
		}
		EventBusHelper.unregister(this);
	}


	@Override
	public void bindData(BaseFragment fragment, HomeItemPageVo pageVo, String tabId) {
		this.fragment = fragment;

		if (getTag() instanceof Integer) {
			moduleVo = AppUtils.getCollectionUtils().getItem(pageVo.getModuleList(), (Integer) getTag());
		}

		if (moduleVo != null) {
			loopBanners = moduleVo.getLoopBanners();
			if (!AppUtils.getCollectionUtils().isEmpty(loopBanners)) {
				for (HomeItemModuleVo.LoopBanner loopBanner : loopBanners) {
					// The converted URL is written back into the banner objects, so binding the
					// same module again runs an already converted URL through getImageUrl once
					// more.
					loopBanner.setImageUrl(ImageUrlUtils.getImageUrl(loopBanner.getImageUrl(), screenWidth));
				}
			}
		}
		// Runs even without a module; then the list from the previous bind, or null on first use,
		// decides what is shown.
		setupBanners();
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (autoScrollController == null) {
			return;
		}

		// Hiding always stops scrolling, but showing restarts it only while the view is in a
		// window; the selected tab is not checked here.
		if (!visible) {
			autoScrollController.onDetach();
		} else if (isAttachedToWindow()) {
			autoScrollController.onAttach();
		}
	}

	@Override
	public void onDestroyView() {

	}

	@Override
	public void onStart() {
		// Restarts only when attached; onStop below stops scrolling whenever a controller exists.
		if (autoScrollController != null && isAttachedToWindow()) {
			autoScrollController.onAttach();
		}
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onStop() {
		if (autoScrollController != null) {
			autoScrollController.onDetach();
		}
	}

	private void setupBanners() {
		if (AppUtils.getCollectionUtils().isEmpty(loopBanners)) {
			// With no banners, the container is emptied and the indicator is reset to a count of 0
			// with selected position -1.
			autoScrollContainer.setItems(null, null);
			indicatorLayout.resetIndicators(0, -1);
		} else {
			// The indicator count matches the banner count, and the selection starts at the first
			// page.
			indicatorLayout.resetIndicators(loopBanners.size(), 0);
			ArrayList<View> bannerViews = new ArrayList<>();
			for (HomeItemModuleVo.LoopBanner loopBanner : loopBanners) {
				// A fresh image view is built per banner on every setup, and the container
				// receives the whole list at once.
				ZZSimpleDraweeView zzSimpleDraweeView = createBannerView(getContext());
				zzSimpleDraweeView.setImageURI(loopBanner.getImageUrl());
				zzSimpleDraweeView.getHierarchy().setFailureImage(R.drawable.ke);
				bannerViews.add(zzSimpleDraweeView);
			}
			autoScrollContainer.setItems(bannerViews, new CarouselScaleHelper(bannerViews.size()) {
				@Override
				public void onPageSettled(int position) {
					super.onPageSettled(position);

					indicatorLayout.setSelectedPosition(position);
					HomeItemModuleVo.LoopBanner banner = AppUtils.getCollectionUtils().getItem(loopBanners, position);
					// Each settled page moves the indicator and logs a BannerShow event with its
					// position; a position outside the list logs an empty link.
					LegoUtil.trackWithParams("homePageV2", "BannerShow", "pos", String.valueOf(position), "jumpUrl", banner == null ? "" : banner.getJumpUrl());
				}

				@Override
				public void onScrollProgress(float currentPagePosition, float scrollProgress) {
					// do nothing
				}
			});
		}
	}
	private ZZSimpleDraweeView createBannerView(Context context) {
		ZZSimpleDraweeView zzSimpleDraweeView = new ZZSimpleDraweeView(context);
		zzSimpleDraweeView.setAnimation(null);
		GenericDraweeHierarchy hierarchy = zzSimpleDraweeView.getHierarchy();
		if (hierarchy != null) {
			hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(6)));
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
		}
		// The shared params give every image the bannerWidth x bannerHeight size computed in init.
		zzSimpleDraweeView.setLayoutParams(itemLayoutParams);

		return zzSimpleDraweeView;
	}

	/**
	 * Delivered on the main thread, so it can drive the scroll controller directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(TabIndexEvent event) {
		selectedTab = event.getIndex();

		if (autoScrollController == null) {
			return;
		}

		// Scrolling resumes only when the home tab is selected and the view is attached; any other
		// tab stops it.
		if (isHomeTabSelected() && attached) {
			autoScrollController.onAttach();
		} else {
			autoScrollController.onDetach();
		}
	}

	private boolean isHomeTabSelected() {
		return selectedTab == MainContentFragment.TAB_HOME;
	}
}
