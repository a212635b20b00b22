/*
 * Hosts the buy tab as a pull-to-refresh list whose children come from BuyTabRegistry and are all
 * fed one BuyPageVo. onCreateView pads the view below the status bar, registers for events and
 * calls initView, which wires the refresh header and the placeholder and starts the first load.
 * loadPageData is the single fetch path: first load, retry, pull-to-refresh, login success and
 * RefreshEvent all call it. Its callback keeps the last good page, switches the placeholder state
 * and pushes the page to every child. BuyRefreshHandler decides when a downward pull may start a
 * refresh.
 */
package com.ralsavex.check.bussiness.maintab.buy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.check.base.util.ViewScrollUtils;
import com.ralsavex.check.base.util.statusbar.StatusBarTheme;
import com.ralsavex.check.base.util.statusbar.StatusBarUtil;
import com.ralsavex.check.base.view.irecycler.RecyclerAndPagerView;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.base.view.pulltorefresh.handler.RefreshHandler;
import com.ralsavex.check.base.view.pulltorefresh.header.DefaultPullHeader;
import com.ralsavex.check.bussiness.main.event.TabIndexEvent;
import com.ralsavex.check.bussiness.maintab.buy.child.BannerCarouselItem;
import com.ralsavex.check.bussiness.maintab.buy.model.BuyPageVo;
import com.ralsavex.check.bussiness.maintab.buy.request.GeneralOptsRequest;
import com.ralsavex.check.common.ui.buy.BuyHeaderBar;
import com.ralsavex.check.login.event.LoginTypeEvent;
import com.ralsavex.check.login.event.RefreshEvent;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainBuyFragment extends ParentFragment implements PlaceHolderCallback {
    /**
     * Written only by onHiddenChanged. It starts false, becomes true when the tab is unhidden and
     * false when hidden.
     */
    protected boolean shown = false;
    private LottiePlaceHolderLayout placeHolderLayout;
    private PtrFrameLayout ptrFrame;
    private BuyHeaderBar headerBar;
    private View mView;
    /**
     * This is the last page that loaded. A later null result leaves it unchanged, so the list
     * keeps showing old content.
     */
    private BuyPageVo pageVo;
    private BannerCarouselItem bannerCarousel;

    /**
     * Asks for DARK only while the fragment is showing to the user; otherwise it returns IGNORE.
     */
    @Override
    public StatusBarTheme getStatusBarTheme() {
        return isShowingToUser() ? StatusBarTheme.DARK : StatusBarTheme.IGNORE;
    }


    /**
     * Returns false because onCreateView adds the status bar height to the top padding itself.
     */
    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    @Override
    protected List<NekoChild> createChildren() {
        // bannerCarousel keeps the last BannerCarouselItem in the list. If none is created, it stays
        // null and the pull-to-refresh check skips the carousel test.
        List<NekoChild> children = new BuyTabRegistry().createItems(this);
        for (NekoChild child : children) {
            if (child instanceof BannerCarouselItem) {
                bannerCarousel = (BannerCarouselItem) child;
            }
        }
        return children;
    }

    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View view) {
        return view.findViewById(R.id.dg);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        // 顶部留出状态栏高度
        mView.setPadding(mView.getPaddingLeft(), mView.getPaddingTop() + StatusBarUtil.getStatusBarHeight(), mView.getPaddingRight(), mView.getPaddingBottom());
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its view exists.
        EventBusHelper.register(this);
        // This must run after mView is assigned, because initView looks up views inside it and
        // starts the first load.
        initView();
        return mView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ir;
    }

    /**
     * Called only from the load callback, after pageVo is known to be non-null. Children are
     * skipped until the parent reports it is initialized, but the adapter is notified whenever it
     * exists.
     */
    private void refreshChildren() {
        if (isInitialized() && getChildren() != null) {
            for (NekoChild mChild : getChildren()) {
                mChild.handleArgs(pageVo);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads only on a successful login. Null events, events without login info and failed logins
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginTypeEvent event) {
        if (null != event && event.getLoginTypeInfo() != null) {
            if (event.getLoginTypeInfo().isLoginSuccess()) {
                loadPageData();
            }
        }
    }

    /**
     * Any RefreshEvent reloads, without looking at its contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        loadPageData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The keyword is reloaded only when the tab is visible, which matches onHiddenChanged
        // reloading it when the tab is unhidden.
        if (isShowingToUser()) {
            headerBar.loadKeyword();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }


    private void initView() {
        headerBar = mView.findViewById(R.id.dh);

        ptrFrame = mView.findViewById(R.id.df);
        ptrFrame.setHeaderView(DefaultPullHeader.create(ptrFrame))
                .setRefreshHandler(new BuyRefreshHandler());

        placeHolderLayout = new LottiePlaceHolderLayout(mView.getContext());
        PlaceHolderUtil.attach(ptrFrame, placeHolderLayout, this);
        // Loading is shown before the first request so that its callback can switch the
        // placeholder to success or error.
        placeHolderLayout.showLoadingState();

        loadPageData();
    }

    private void loadPageData() {
        FormRequestEntity.get()
                .addReqParamInfoWithType(GeneralOptsRequest.class)
                .fetch(getCancellable(), new GeneralOptsRequest.Callback() {
                    @Override
                    public void onResult(BuyPageVo result) {
                        // The error state appears only when no page has ever loaded. For example,
                        // if the first load succeeded and a pull then returns null, this branch is
                        // skipped, the old pageVo is reused and the list redraws it.
                        if (pageVo == null && result == null) {
                            placeHolderLayout.showErrorState();
                            return;
                        }
                        if (result != null) {
                            pageVo = result;
                        }

                        ptrFrame.refreshComplete();
                        placeHolderLayout.showSuccessState();

                        // initChildren runs on every successful callback, before the children
                        // receive the page in refreshChildren.
                        initChildren();

                        refreshChildren();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabIndexEvent tabIndexEvent){
    }

    /**
     * Every retry, whatever the target state, shows loading again and repeats the same request.
     */
    @Override
    public void onRetry(IPlaceHolderLayout.State toState) {
        placeHolderLayout.showLoadingState();
        loadPageData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding only clears the flag, while showing again also refreshes the header keyword, as
        // onResume does when visible.
        if (hidden) {
            shown = false;
        } else {
            shown = true;
            headerBar.loadKeyword();
        }
    }

    /**
     * A pull is allowed only if every check passes: the list is at the top, the carousel is not
     * scrolling, the recycler cannot scroll up, any shown pager child is at its top, and the
     * gesture is not a mostly sideways drag over a view that can scroll that way.
     */
    public class BuyRefreshHandler extends RefreshHandler {
        @Override
        public boolean checkCanDoRefresh(ArrayList<View> viewArrayList, float touchX, float touchY, float moveX, float moveY) {
            if (!RecyclerScrollUtils.isScrolledToTop(mRecyclerView)) {
                return false;
            }
            if (bannerCarousel != null && bannerCarousel.isScrolling()) {
                return false;
            }
            if (mRecyclerView != null) {
                if (mRecyclerView.canScrollVertically(-1)) {
                    return false;
                }

                // The cast requires the list view to be a RecyclerAndPagerView; any other
                // RecyclerView type would throw ClassCastException here.
                RecyclerAndPagerView pagerView = (RecyclerAndPagerView) mRecyclerView;
                if (pagerView.isChildShown() && !pagerView.isChildAtTop()) {
                    return false;
                }
            }

            // For example, a drag with moveX 30 and moveY 10 is mostly horizontal and to the
            // right, so direction -1 is tested at the touch point. If that view can scroll that
            // way, the pull is refused.
            if (Math.abs(moveX) > Math.abs(moveY) &&
                    ViewScrollUtils.canScrollHorizontallyAt(mRecyclerView, moveX > 0 ? -1 : 1, touchX, touchY)) {
                return false;
            }
            return true;
        }

        /**
         * Reuses loadPageData, whose callback calls ptrFrame.refreshComplete once a page is
         * available.
         */
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            loadPageData();
        }
    }
}
