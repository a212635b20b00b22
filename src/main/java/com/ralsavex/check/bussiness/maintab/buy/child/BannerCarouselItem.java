/*
 * Shows the buy page's banners as one auto-scrolling carousel row with a page indicator, and
 * starts or stops its scrolling as visibility changes. handleArgs takes the banner list from the
 * inherited page data and marks it new. onPrepareView computes the banner size, and createItemView
 * builds the carousel and indicator. onBindItemView fills them with one image view per banner, but
 * only when the list changed. The carousel's onAttach and onDetach are driven by window
 * attachment, resume and stop, hidden changes and main-tab events, which combine the attached flag
 * with the last tab index.
 */
package com.ralsavex.check.bussiness.maintab.buy.child;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.main.event.TabIndexEvent;
import com.ralsavex.check.bussiness.main.fragment.MainContentFragment;
import com.ralsavex.check.bussiness.maintab.buy.model.Banner;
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

public class BannerCarouselItem extends BuyPageEventHandler {
    private ZZAutoScrollContainer autoScrollContainer;
    private IndicatorLayout indicator;
    private View mView;

    private List<Banner> bannerList;
    private ViewGroup.MarginLayoutParams bannerImageParams;
    /**
     * Set to the scroll container in createItemView and null before that, which every lifecycle
     * callback checks.
     */
    private AttachStateListener carouselController;

    private int itemWidth;
    private int itemHeight;
    /**
     * This holds the last TabIndexEvent index; the buy tab's index means this page is the visible tab.
     */
    private int pageState = MainContentFragment.TAB_BUY;
    /**
     * True while mView is attached to a window; onResume, onHiddenChanged and the tab event
     * restart the carousel only when it is set.
     */
    private boolean attached = false;
    private LayoutInflater mInflater;
    private int screenWidth = AppUtils.getDeviceInfo().getScreenWidth();

    @Override
    public int getItemCount() {
        // The whole carousel is one row, so the count is 1 for any non-empty list and 0 for a null
        // or empty one.
        return !AppUtils.getCollectionUtils().isEmpty(bannerList) ? 1 : 0;
    }

    @Override
    public void handleArgs(Object... objects) {
        super.handleArgs(objects);
        List<Banner> banners = buyPageVo != null ? buyPageVo.getBannerList() : null;
        // Compared by reference: a new list instance with equal content still counts as new and
        // triggers a rebuild in onBindItemView.
        if(bannerList != banners) {
            hasNewPage = true;
            bannerList = banners;

            // Image URLs are rewritten in place on the Banner objects. This happens once per new
            // list instance, because handleArgs compares lists by reference.
            if(!AppUtils.getCollectionUtils().isEmpty(bannerList)) {
                for(Banner b : bannerList) {
                    b.setImage(ImageUrlUtils.getImageUrl(b.getImage(), screenWidth));
                }
            }
        }
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        EventBusHelper.register(this);

        // Banner width is the screen minus 16dp on each side, and itemHeight keeps a 335:120
        // ratio. For example, 1080px at 3x density gives 1080-96=984 wide and 984*120/335=352 high
        // after truncation.
        itemWidth = screenWidth - AppUtils.getDimensionProvider().dp2px(16.0f) * 2;

        itemHeight = (int)(itemWidth * 120.0f / 335.0f);
        // One params instance shared by every banner image built in createBannerImage, so all of
        // them take this size.
        bannerImageParams = new ViewGroup.MarginLayoutParams(itemWidth, itemHeight);

        startLoad(1);
    }

    @Override
    public View createItemView(final ViewGroup viewGroup) {
        mInflater = LayoutInflater.from(viewGroup.getContext());
        mView = mInflater.inflate(R.layout.b8, null);

        // carousel
        autoScrollContainer = (ZZAutoScrollContainer)mView.findViewById(R.id.x9);

        // Needs onPrepareView to have run first, because itemHeight is still 0 before it; the cast
        // needs the container to sit in a RelativeLayout.
        RelativeLayout.LayoutParams autoParams = (RelativeLayout.LayoutParams)autoScrollContainer.getLayoutParams();
        autoParams.height = itemHeight;
        autoParams.bottomMargin = AppUtils.getDimensionProvider().dp2px(14.0f);

        autoScrollContainer.setItemWidth(itemWidth);
        autoScrollContainer.setOnClickItemListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The banner is looked up by position in the current bannerList at tap time; a
                // null result or an empty jump URL makes the tap do nothing.
                Banner banner = AppUtils.getCollectionUtils().getItem(bannerList, position);
                if(banner != null && !TextUtils.isEmpty(banner.getJumpUrl())) {
                    Router.parseUrl(banner.getJumpUrl()).navigate(getActivity());

                    LegoUtil.trackWithParams("BuyerPage", "BannerClick",
                            "pos", String.valueOf(position), "jumpUrl", banner.getJumpUrl());
                }
            }
        });

        // indicator
        indicator = (IndicatorLayout)mView.findViewById(R.id.x_);
        indicator.setDrawables(
                AppUtils.getAppProvider().getDrawable(R.drawable.i0),
                AppUtils.getAppProvider().getDrawable(R.drawable.i1)
        );
        indicator.setSizes(
                AppUtils.getDimensionProvider().dp2px(4.0f), AppUtils.getDimensionProvider().dp2px(12.0f),
                AppUtils.getDimensionProvider().dp2px(2.0f));

        // controller
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Attachment is recorded so later lifecycle and tab callbacks know whether
                // restarting the carousel is allowed.
                attached = true;
                if(carouselController != null) {
                    carouselController.onAttach();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                attached = false;
                if(carouselController != null) {
                    carouselController.onDetach();
                }
            }
        });

        carouselController = autoScrollContainer;

        return mView;
    }

    @Override
    public void onBindItemView(View view) {
        // Views are rebuilt only after handleArgs has seen a new list; plain rebinds keep the
        // current carousel.
        if(hasNewPage) {
            hasNewPage = false;

            if(AppUtils.getCollectionUtils().isEmpty(bannerList)) {
                // An empty list clears the carousel and resets the indicator to zero dots with no
                // selection (-1).
                autoScrollContainer.setItems(null, null);
                indicator.resetIndicators(0, -1);
                return;
            }

            // One indicator dot per banner, with the first one selected.
            indicator.resetIndicators(bannerList.size(), 0);

            ArrayList<View> bannerViewList = new ArrayList<>();
            for(Banner banner : bannerList) {
                ZZSimpleDraweeView imgView = createBannerImage(getActivity());
                imgView.setImageURI(banner.getImage());
                bannerViewList.add(imgView);
            }

            // The helper gets the page count. onPageSettled receives the real banner index, which
            // moves the indicator and logs a BannerShow with that banner's jump URL, or an empty
            // string when the index has no banner.
            autoScrollContainer.setItems(bannerViewList, new CarouselScaleHelper(bannerViewList.size()) {
                @Override
                public void onPageSettled(int realPagePosition) {
                    super.onPageSettled(realPagePosition);
                    indicator.setSelectedPosition(realPagePosition);

                    Banner b = AppUtils.getCollectionUtils().getItem(bannerList, realPagePosition);
                    LegoUtil.trackWithParams("BuyerPage", "BannerShow",
                            "pos", String.valueOf(realPagePosition), "jumpUrl", b == null ? "" : b.getJumpUrl());
                }

                @Override
                public void onScrollProgress(float startValue, float endValue) {
                }
            });
        }
    }

    public boolean isScrolling() {
        // True only while the container exists and is being dragged.
        return autoScrollContainer != null && autoScrollContainer.isDragging();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resuming restarts the carousel only if the buy tab is the last reported tab and the view
        // is on screen, while onStop below detaches unconditionally.
        if(isPageVisible() && attached && carouselController != null) {
            carouselController.onAttach();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(carouselController != null) {
            carouselController.onDetach();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(carouselController == null) {
            return;
        }

        // Unhiding restarts only when attached; this path does not consult pageState.
        if(hidden) {
            carouselController.onDetach();
        } else if(attached) {
            carouselController.onAttach();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabIndexEvent event) {
        // The index is stored before the null check, so it is current even if the carousel view
        // has not been created yet.
        pageState = event.getIndex();

        if(carouselController == null) {
            return;
        }

        if(isPageVisible() && attached) {
            carouselController.onAttach();
        } else {

            carouselController.onDetach();
        }
    }

    private boolean isPageVisible() {
        // pageState starts as the buy tab, so the page counts as visible until a different tab
        // index arrives.
        return pageState == MainContentFragment.TAB_BUY;
    }

    private ZZSimpleDraweeView createBannerImage(Context context) {
        ZZSimpleDraweeView itemView = new ZZSimpleDraweeView(context);
        itemView.setAnimation(null);

        GenericDraweeHierarchy hierarchy = itemView.getHierarchy();
        if (hierarchy != null) {
            // Rounds the corners by 6dp and crops the image to fill the shared itemWidth by
            // itemHeight box.
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(6.0f)));
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }

        itemView.setLayoutParams(bannerImageParams);
        return itemView;
    }
}
