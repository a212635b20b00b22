/*
 * Hosts a tabbed home screen: it fetches the tab list from the network, builds one child fragment
 * per tab inside a ViewPager, and keeps the tab strip, pendant view and header bar in step with
 * whichever child is selected. onCreateView wires the views first, then starts the request, whose
 * success drives setupFragments, which in turn calls selectFragment for the stored index.
 * currentIndex is the shared state that selectFragment, onBackPressed, onVisibilityChanged and the
 * event handlers read to find the current child. The header slides in or out by animating its top
 * padding between zero and minus its height, as children report scroll direction.
 */
package com.ralsavex.check.bussiness.maintab.homev2;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.listener.DefaultOnPageChangeListener;
import com.ralsavex.check.base.util.statusbar.StatusBarTheme;
import com.ralsavex.check.base.view.tab.PagerTabLayout;
import com.ralsavex.check.base.view.tab.TabLayoutAdapter;
import com.ralsavex.check.bussiness.maintab.buy.adapter.DefaultPageAdapter;
import com.ralsavex.check.bussiness.maintab.homev2.event.TabSelectEvent;
import com.ralsavex.check.bussiness.maintab.homev2.item.event.IdleEvent;
import com.ralsavex.check.bussiness.maintab.homev2.item.event.ItemDataChangeEvent;
import com.ralsavex.check.bussiness.maintab.homev2.item.fragment.HomeItemFragment;
import com.ralsavex.check.bussiness.maintab.homev2.request.HomeTabListRequest;
import com.ralsavex.check.bussiness.maintab.homev2.view.HomeItemPendantView;
import com.ralsavex.check.bussiness.maintab.homev2.vo.HomePendantVo;
import com.ralsavex.check.bussiness.maintab.homev2.vo.HomeTabItemVo;
import com.ralsavex.check.bussiness.maintab.homev2.vo.HomeTabVo;
import com.ralsavex.check.common.ui.buy.BuyHeaderBar;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.login.event.LoginTypeEvent;
import com.ralsavex.check.login.event.RefreshEvent;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description : 首页
 */
public class HomeFragmentV2 extends CheckSupportBaseFragment implements View.OnAttachStateChangeListener, View.OnClickListener, PlaceHolderCallback {

    private ViewPager viewPager;
    /**
     * Holds one entry per non-null tab item, in list order, and is rebuilt by setupFragments;
     * positions here match tabVo's list positions only when that list has no null items.
     */
    private List<HomeItemFragment> mFragments;
    private TabLayoutAdapter<HomeTabItemVo> tabAdapter;
    private DefaultPageAdapter<HomeItemFragment> pageAdapter;
    private View mView;
    private BuyHeaderBar headerBar;
    private HomeTabVo tabVo;
    private LottiePlaceHolderLayout placeHolderLayout;
    private HomeItemPendantView pendantView;

    /**
     * Starts at 0 and survives re-fetches, so after a refresh or login setupFragments reopens the
     * same position.
     */
    private int currentIndex = 0;
    /**
     * Header height in pixels from 45 dp; hideHeader drives the top padding down to its negative,
     * e.g. -135 at 3x density.
     */
    int headerBarHeight = AppUtils.getDimensionProvider().dp2px(45);

    /**
     * Shared by both header animations: each frame writes the animated int as top padding, e.g.
     * from -135 up to 0 over 300 ms when showHeader runs at 3x density.
     */
    private ValueAnimator.AnimatorUpdateListener paddingUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            headerBar.setPadding(0, (int) animation.getAnimatedValue(), 0, 0);
        }
    };

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ij, container, false);
        placeHolderLayout = new LottiePlaceHolderLayout(inflater.getContext());
        // The placeholder layout, not mView, is returned as the root, with this fragment passed as
        // the callback that receives retry requests.
        PlaceHolderUtil.attach(mView, placeHolderLayout, this);
        // initView must run before requestTabData, because the response path uses tabAdapter,
        // viewPager, pendantView and mFragments created there.
        initView();
        requestTabData();
        // Paired with the unregister in onDestroyView, so the subscriber methods below stay
        // registered for the life of the view.
        EventBusHelper.register(this);
        return placeHolderLayout;
    }

    /**
     * Shows loading, then fetches the tab list: a non-null body shows content, while a null body,
     * a failure response or a network error shows the error state, the last two also with a
     * message. Retry, successful login and refresh events all re-enter here.
     */
    private void requestTabData() {
        placeHolderLayout.showLoadingState();
        FormRequestEntity.get().addReqParamInfo(HomeTabListRequest.class).sendWithType(getCancellable(), new IReqWithEntityCaller<HomeTabVo>() {
            @Override
            public void onSuccess(@Nullable HomeTabVo homeTabVo, IRequestEntity requestEntity) {
                tabVo = homeTabVo;
                if (tabVo == null) {
                    placeHolderLayout.showErrorState();
                } else {
                    placeHolderLayout.showSuccessState();
                }
                // Reached even for a null body, where setupFragments returns at once and the old
                // pages stay.
                setupFragments();
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                placeHolderLayout.showErrorState();
                AppUtil.showResponseError(errorEntity);
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                placeHolderLayout.showErrorState();
                AppUtil.showNetworkError(reqError);
            }
        });
    }

    private void findHeaderBar() {
        headerBar = mView.findViewById(R.id.aay);
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }

    /**
     * 初始化页面
     */
    private void initView() {
        // 设置导航栏
        findHeaderBar();
        pendantView = mView.findViewById(R.id.a0v);
        pendantView.setFragment(this);
        mFragments = new ArrayList<>();
        // 设置Fragment
        final PagerTabLayout layout = mView.findViewById(R.id.a0e);
        viewPager = mView.findViewById(R.id.q4);
        // This first adapter holds no data; setupFragments replaces it once the tabs arrive.
        pageAdapter = new DefaultPageAdapter<>(getFragmentManager());

        // Removing before adding keeps the listener from being registered twice on the same pager.
        viewPager.removeOnPageChangeListener(mOnPageChangeListener);
        viewPager.addOnPageChangeListener(mOnPageChangeListener);
        viewPager.setAdapter(pageAdapter);
        tabAdapter = new TabLayoutAdapter<HomeTabItemVo>() {
            @Override
            public View createTabView(int position, ViewGroup parent) {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.hy, parent, false);
            }

            @Override
            public void onTabSelected(View tabView) {
                super.onTabSelected(tabView);
                ZZTextView textView = tabView.findViewById(R.id.tab_name);
                textView.setPadding(0, 0, 0, 0);
            }

            @Override
            public void onTabUnselected(View tabView) {
                super.onTabUnselected(tabView);
                ZZTextView textView = tabView.findViewById(R.id.tab_name);
                textView.setPadding(0, 0, 0, AppUtils.getDimensionProvider().dp2px(1));
            }
        };
        tabAdapter.setTextSizes(16, 20);
        tabAdapter.setTextColors(AppUtils.getAppProvider().getColor(R.color.gc), AppUtils.getAppProvider().getColor(R.color.ge));
        layout.setAdapter(tabAdapter);
        layout.setViewPager(viewPager);
    }

    /**
     * Searches without stopping at the first hit, so with duplicate ids the last match wins; if no
     * tab matches or tabs are not loaded, index stays -1 and is still passed to setCurrentItem.
     */
    public void selectTab(String tabId) {
        if (tabId == null) return;
        List<HomeTabItemVo> tabItemVos = tabVo == null ? null : tabVo.getTabList();
        int index = -1;
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(tabItemVos); i++) {
            HomeTabItemVo tabItemVo = AppUtils.getCollectionUtils().getItem(tabItemVos, i);
            if (tabItemVo == null) continue;
            if (tabId.equals(tabItemVo.getTabId())) {
                index = i;
            }
        }
        viewPager.setCurrentItem(index);
    }

    /**
     * 切换首页的内容
     *
     * @param position 位置
     */
    private void selectFragment(int position) {
        // A position with no fragment returns early, leaving currentIndex, the pendant and the
        // header unchanged.
        final HomeItemFragment fragment = AppUtils.getCollectionUtils().getItem(mFragments, position);
        if (fragment == null) return;
        // The new child is shown before the previous one is hidden, and the scroll callback is set
        // on each child as it is selected.
        fragment.onTabShow();
        fragment.onVisibilityChanged(true);
        fragment.setCallback(childPageMoveListener);

        // For an unchanged position, such as the first call from setupFragments with currentIndex
        // 0, no child is hidden.
        if (currentIndex != position) {
            HomeItemFragment lastFragment = AppUtils.getCollectionUtils().getItem(mFragments, currentIndex);
            if (lastFragment != null){
                lastFragment.onTabHide();
                lastFragment.onVisibilityChanged(false);
            }
            currentIndex = position;
        }
        List<HomeTabItemVo> tabItemVos = tabVo == null ? null : tabVo.getTabList();
        HomeTabItemVo itemVo = AppUtils.getCollectionUtils().getItem(tabItemVos, position);
        HomePendantVo pendantVo = itemVo == null ? null : itemVo.getPendant();
        // A tab without a pendant passes null here, and the tab id is null when the position has
        // no tab item.
        pendantView.setData(pendantVo);
        pendantView.setTabId(itemVo != null ? itemVo.getTabId() : null);
        headerBar.setSearchSku(fragment.isSku());
        // The header is brought back 300 ms after each switch, so a header hidden by scrolling in
        // the previous child reappears on the new tab.
        headerBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                showHeader();
            }
        }, 300);
    }

    /**
     * Rebuilds everything from tabVo (fresh children, tab labels and a new adapter), then restores
     * currentIndex; returns at once when no tabs are loaded.
     */
    private void setupFragments() {
        if (tabVo == null) return;
        int len = AppUtils.getCollectionUtils().getSize(tabVo.getTabList());
        mFragments.clear();
        for (int i = 0; i < len; i++) {
            HomeTabItemVo vo = AppUtils.getCollectionUtils().getItem(tabVo.getTabList(), i);
            if (vo != null) {
                HomeItemFragment fragment = new HomeItemFragment();
                fragment.setTabId(vo.getTabId());
                // Every new child starts hidden and reset, so that selectFragment below shows only
                // the current one.
                fragment.onTabHide();
                fragment.resetState();
                mFragments.add(fragment);
            }
        }
        tabAdapter.setTabItems(tabVo.getTabList());
        // A limit equal to the tab count keeps every child page alive instead of releasing pages
        // far from the current one.
        viewPager.setOffscreenPageLimit(len);
        pageAdapter = new DefaultPageAdapter<>(getFragmentManager());
        pageAdapter.setData(mFragments);
        viewPager.setAdapter(pageAdapter);
        // The direct selectFragment call ensures the current child is shown even when
        // setCurrentItem reports no page change.
        viewPager.setCurrentItem(currentIndex);
        selectFragment(currentIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
        }
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // A retry from any placeholder state re-runs the whole tab request.
        requestTabData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The search keyword reloads whenever the page becomes visible again, here on un-hiding
        // and in onResume when resumed while shown.
        if (!hidden) {
            headerBar.loadKeyword();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShowingToUser()) {
            headerBar.loadKeyword();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    /**
     * 处理back键，如果已经在各个Fragment内消化了，返回true，否则返回false
     *
     * @return true，表示消化了
     */
    @Override
    public boolean onBackPressed() {
        // The base result is dropped; only the current child's answer decides whether back was
        // consumed.
        super.onBackPressed();
        final HomeItemFragment fragment = AppUtils.getCollectionUtils().getItem(mFragments, currentIndex);
        return fragment != null && fragment.onBackPressed();
    }


    private ViewPager.OnPageChangeListener mOnPageChangeListener = new DefaultOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectFragment(position);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginTypeEvent event) {
        // Events with no login info are ignored, and only a successful login reloads the tabs.
        if (event == null ||
                event.getLoginTypeInfo() == null) {
            return;
        }

        if (event.getLoginTypeInfo().isLoginSuccess()) {
            requestTabData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        requestTabData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IdleEvent event) {
        // Going idle expands the pendant after 500 ms; removing the pending runnable first means
        // repeated idle events restart the wait instead of queueing expansions, while a non-idle
        // event shrinks it at once.
        if (event.isIdle()) {
            pendantView.removeCallbacks(expandPendantRunnable);
            pendantView.postDelayed(expandPendantRunnable, 500);
        } else {
            pendantView.shrink();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ItemDataChangeEvent event) {
        // The header's search mode is refreshed only when the changed data belongs to the tab now
        // at currentIndex.
        List<HomeTabItemVo> tabItemVos = tabVo == null ? null : tabVo.getTabList();
        HomeTabItemVo tabItemVo = AppUtils.getCollectionUtils().getItem(tabItemVos, currentIndex);
        if (tabItemVo == null) return;
        if (TextUtils.equals(tabItemVo.getTabId(), event.getTabId())) {
            HomeItemFragment fragment = AppUtils.getCollectionUtils().getItem(mFragments, currentIndex);
            if (fragment != null) {
                headerBar.setSearchSku(fragment.isSku());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabSelectEvent event) {
        selectTab(event.getTabId());
    }

    private Runnable expandPendantRunnable = new Runnable() {
        @Override
        public void run() {
            pendantView.expand();
        }
    };

    @Override
    public StatusBarTheme getStatusBarTheme() {
        return isShowingToUser() ? StatusBarTheme.DARK : StatusBarTheme.IGNORE;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Only the current child is told, since selectFragment already marked the others hidden.
        HomeItemFragment fragment = AppUtils.getCollectionUtils().getItem(mFragments, currentIndex);
        if (fragment != null) {
            fragment.onVisibilityChanged(visible);
        }
    }

    private void showHeader() {
        // Runs only while the header is partly or fully hidden, starting from the current padding
        // so an unfinished slide continues from where it is.
        if (headerBar.getPaddingTop() < 0) {
            ValueAnimator animator = ValueAnimator.ofInt(headerBar.getPaddingTop(), 0).setDuration(300);
            animator.addUpdateListener(paddingUpdateListener);
            animator.start();
        }
    }

    private void hideHeader() {
        // Mirror of showHeader: skipped once padding has reached -headerBarHeight, e.g. -135 at 3x
        // density.
        if (headerBar.getPaddingTop() > -headerBarHeight) {
            ValueAnimator animator = ValueAnimator.ofInt(headerBar.getPaddingTop(), -headerBarHeight).setDuration(300);
            animator.addUpdateListener(paddingUpdateListener);
            animator.start();
        }
    }

    private OnChildPageMoveListener childPageMoveListener = new OnChildPageMoveListener() {
        @Override
        public void onChildPageMove(int direction) {
            Logger.log("onChildPageMove direction:%d", direction);
            // A positive direction shows the header, a negative one hides it, and zero leaves it
            // unchanged.
            if (direction > 0) {
                showHeader();
            } else if (direction < 0) {
                hideHeader();
            }
        }
    };

    /**
     * Implemented by childPageMoveListener and handed to each child in selectFragment; only the
     * sign of direction is used here.
     */
    public interface OnChildPageMoveListener {
        void onChildPageMove(int direction);
    }
}
