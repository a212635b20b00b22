/*
 * Shows one tappable advertising image for a home page module, sized to the screen width less a
 * side inset on each side and to the banner's own aspect ratio. The host sets the view's tag to
 * the module's index, and bindData uses it to look up the module in the page, load the image and
 * set its size, rounding and placeholder. A tap on the image opens the banner's jump link through
 * the router. When the host is a HomeItemFragment, the tap also records a click event with the
 * banner's opId and link.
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
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.maintab.homev2.item.fragment.HomeItemFragment;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemModuleVo;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemPageVo;
import com.ralsavex.check.bussiness.maintab.homev2.track.HomeTrack;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * 单个广告banner
 *
 */
public class HomeItemCommonBannerView extends RelativeLayout implements HomeItemModuleView, View.OnClickListener {
	/**
	 * Side inset read from a dimension resource; it is subtracted twice from the screen width to
	 * get the banner width.
	 */
	private int dp16 = (int) AppUtils.getAppProvider().getDimension(R.dimen.hx);
	private ZZSimpleDraweeView bannerImage;

	private int screenWidth = AppUtils.getDeviceInfo().getScreenWidth();
	private HomeItemModuleVo.CommonBanner commonBanner;
	private HomeItemModuleVo moduleVo;

	private BaseFragment fragment;

	public HomeItemCommonBannerView(Context context) {
		this(context, null);
	}

	public HomeItemCommonBannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeItemCommonBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.k_, this);
		bannerImage = findViewById(R.id.image);
		bannerImage.setOnClickListener(this);
	}

	@Override
	public void bindData(BaseFragment fragment, HomeItemPageVo pageVo, String tabId) {
		this.fragment = fragment;

		// The tag holds the module's position in the page list; when the tag is not an Integer,
		// the module from the previous bind is kept.
		if (getTag() instanceof Integer) {
			moduleVo = AppUtils.getCollectionUtils().getItem(pageVo.getModuleList(), (Integer) getTag());
		}

		if (moduleVo == null) {
			return;
		}

		commonBanner = moduleVo.getCommonBanner();
		// A module with no banner or no image URL hides the whole view instead of showing an empty
		// frame.
		if (commonBanner == null || TextUtils.isEmpty(commonBanner.getImageUrl())) {
			setVisibility(GONE);
			return;
		}

		ImageUrlUtils.loadImageUrlIfValid(bannerImage, ImageUrlUtils.getImageUrl(commonBanner.getImageUrl(), screenWidth));

		int imageWidth = screenWidth - 2 * dp16;
		// Height keeps the banner's height-to-width ratio: for a 984px slot and a 750x200 image,
		// 984 * (200 / 750) gives 262px. A zero image width makes the float ratio infinite or NaN,
		// which the int cast turns into Integer.MAX_VALUE or 0.
		int imageHeight =
				(int) (imageWidth * (commonBanner.getImageHeight() * 1.0F / commonBanner.getImageWidth()));

		ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
		layoutParams.width = imageWidth;
		layoutParams.height = imageHeight;
		// The layout params are changed in place, so requestLayout is needed for the new size to
		// take effect.
		bannerImage.requestLayout();

		GenericDraweeHierarchy hierarchy = bannerImage.getHierarchy();
		if (hierarchy != null) {
			hierarchy.setPlaceholderImage(R.drawable.ke);
			hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(commonBanner.getRadius())));
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
		}
	}

	/**
	 * No work here depends on visibility or on the host's lifecycle, so these callbacks are left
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

	@Override
	public void onClick(View v) {
		// Needs the banner from the last bind that got past the null checks and a non-empty link;
		// otherwise the tap does nothing.
		if (v.getId() == R.id.image && commonBanner != null && !TextUtils.isEmpty(commonBanner.getJumpUrl())) {
			Router.parseUrl(commonBanner.getJumpUrl()).navigate(getContext());
			if (fragment instanceof HomeItemFragment) {
				HomeTrack.trackFragment((HomeItemFragment) fragment, "commonBannerClick", "opId", commonBanner.getOpId(), "jumpUrl", commonBanner.getJumpUrl());
			}
		}
	}
}
