/*
 * One tab page of the home screen: it requests the module list for its tab id, passes the result
 * to child module adapters built by HomeItemFragmentFactory, and shows loading, error or content
 * through a placeholder layout that it returns as its root view. refreshIfNeeded starts a load
 * only when the view exists, needLoad is set and loading is clear. onTabShow, onViewCreated,
 * placeholder retry and a matching TabRefreshEvent all go through refreshIfNeeded, while
 * pull-to-refresh calls loadData directly. The fragment also posts an IdleEvent on each
 * scroll-state change and reports the direction of each finished vertical drag to the listener set
 * by setCallback.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.check.base.util.ViewScrollUtils;
import com.ralsavex.check.base.view.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.base.view.pulltorefresh.handler.RefreshHandler;
import com.ralsavex.check.base.view.pulltorefresh.header.DefaultPullHeader;
import com.ralsavex.check.bussiness.maintab.discover.view.ZZStaggeredGridLayoutManager;
import com.ralsavex.check.bussiness.maintab.homev2.HomeFragmentV2;
import com.ralsavex.check.bussiness.maintab.homev2.item.adapter.HomeItemDecoration;
import com.ralsavex.check.bussiness.maintab.homev2.item.event.IdleEvent;
import com.ralsavex.check.bussiness.maintab.homev2.item.event.TabRefreshEvent;
import com.ralsavex.check.bussiness.maintab.homev2.item.event.ItemDataChangeEvent;
import com.ralsavex.check.bussiness.maintab.homev2.item.request.RequestGetHomeModuleList;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemModuleVo;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemPageVo;
import com.ralsavex.check.bussiness.maintab.homev2.track.HomeTrack;
import com.ralsavex.check.common.util.AppUtil;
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
 * Describe: 首页-Tab子页面
 */
public class HomeItemFragment extends ParentFragment implements PlaceHolderCallback {

    /**
     * This is the list view returned by the parent class; it being non-null is how refreshIfNeeded
     * knows the view is ready.
     */
    private View mView;
    private LottiePlaceHolderLayout placeholderLayout;
    private PtrFrameLayout pullRefreshLayout;

    private String tabId;
    /**
     * This holds the last page that loaded; it is kept when a later response body is null, and its
     * absence decides whether the loading placeholder shows.
     */
    private HomeItemPageVo pageVo;
    /**
     * This is created in onCreateView before initView, because the item decoration and
     * createChildren both read it.
     */
    private HomeItemFragmentFactory moduleProvider;
    /**
     * The callback is set by setCallback and cleared by onTabHide; the touch handler calls it when
     * a drag ends.
     */
    private HomeFragmentV2.OnChildPageMoveListener callback;

    /**
     * needLoad starts true so the first show loads data; refreshIfNeeded sets it false, and retry
     * or TabRefreshEvent set it true again.
     */
    private boolean needLoad = true;
    /**
     * This records an onTabShow that arrived before the view existed, so onViewCreated can start
     * the load then.
     */
    private boolean waitingForShow = false;
    private boolean loading = false;
    private boolean scrollPending = false;

    /**
     * This is the touch slop in pixels; once the vertical movement since ACTION_DOWN exceeds it,
     * the touch counts as a drag.
     */
    private float touchSlop = ViewConfiguration.get(AppUtils.getAppProvider().getContext()).getScaledTouchSlop();
    /**
     * The value is -1 after a scroll with positive dy, 1 after one with negative dy, and 0 after
     * ACTION_DOWN or after a reported drag.
     */
    private int scrollDirection = 0;

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    /**
     * 获取当前fragment是否是Sku类型
     * @return isSku
     */
    public boolean isSku() {
        // The method returns the isSku value of the first module that has a feed and ignores later
        // modules; with no page or no feed module it returns false.
        if (pageVo != null) {
            int size = AppUtils.getCollectionUtils().getSize(pageVo.getModuleList());
            for (int i = 0; i < size; i++) {
                HomeItemModuleVo vo = AppUtils.getCollectionUtils().getItem(pageVo.getModuleList(), i);
                if (vo != null && vo.getFeed() != null) {
                    return vo.getFeed().isSku();
                }
            }
        }
        return false;
    }

    @NonNull
    @Override
    protected List<NekoChild> createChildren() {
        return moduleProvider.createFragments(this);
    }

    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View view) {
        return view.findViewById(R.id.a3t);
    }

    /**
     * 当前page切到前台
     */
    public void onTabShow() {
        // If the view does not exist yet, refreshIfNeeded returns at once, and waitingForShow
        // makes onViewCreated retry.
        waitingForShow = true;
        refreshIfNeeded();
    }

    /**
     * 当前page切到后台
     */
    public void onTabHide() {
        waitingForShow = false;
        callback = null;
    }

    /**
     * 设置监听
     * @param callback callback
     */
    public void setCallback(HomeFragmentV2.OnChildPageMoveListener callback) {
        this.callback = callback;
    }

    /**
     * 重置状态
     */
    public void resetState() {
        // needLoad and pageVo are left unchanged, so a load that is still due happens on the next
        // refreshIfNeeded.
        this.waitingForShow = false;
        this.loading = false;
        this.scrollPending = false;
    }

    protected void refreshIfNeeded() {
        // If the view is missing, no load is due, or a load is flagged as running, nothing happens
        // and needLoad stays as it is.
        if (mView == null || !needLoad || loading) {
            return;
        }
        needLoad = false;
        scrollPending = false;
        // The list jumps to the top before reloading, so the new modules are shown from the first
        // one.
        mRecyclerView.scrollToPosition(0);
        // The full-screen loading state shows only when no page has loaded yet; reloads keep the
        // current content visible.
        loadData(pageVo == null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent class builds the list view; the placeholder layout is attached around it and
        // returned in its place, so state switching covers the list.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        moduleProvider = new HomeItemFragmentFactory();

        placeholderLayout = new LottiePlaceHolderLayout(inflater.getContext());
        PlaceHolderUtil.attach(mView, placeholderLayout, this);

        initPlaceholder();
        initView();
        // Registration is paired with unregistration in onDestroyView, so events are handled only
        // while the view exists.
        EventBusHelper.register(this);

        return placeholderLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This handles the case where onTabShow ran before the view existed.
        if (waitingForShow) {
            refreshIfNeeded();
        }
    }

    private void initPlaceholder() {
        // nothing to do here.
    }

    /**
     * 初始化
     */
    private void initView() {
        mRecyclerView.addItemDecoration(new HomeItemDecoration(this, adapter, moduleProvider));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // An event is posted on every state change, with true only for SCROLL_STATE_IDLE.
                EventBusHelper.post(new IdleEvent(newState == RecyclerView.SCROLL_STATE_IDLE));
            }
        });

        initPullRefresh();
    }

    /**
     * 初始化下拉刷新
     */
    private void initPullRefresh() {
        pullRefreshLayout = mView.findViewById(R.id.a2j);
        pullRefreshLayout.setRefreshEnabled(true);
        pullRefreshLayout
                .setHeaderView(DefaultPullHeader.create(pullRefreshLayout))
                .setRefreshHandler(new PullRefreshHandler());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setupRecyclerView(List<BaseNekoAdapter> adapters) {
        super.setupRecyclerView(adapters);
        // The list is a two-column vertical staggered grid, which matches the two-span offsets in
        // HeaderFooterAdapter. GAP_HANDLING_NONE stops the layout manager from moving items
        // between columns to fill gaps.
        ZZStaggeredGridLayoutManager layoutManager = new ZZStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A positive dy is stored as -1 and a negative dy as 1; a zero dy keeps the last
                // direction.
                if (dy > 0) {
                    scrollDirection = -1;
                } else if (dy < 0) {
                    scrollDirection = 1;
                }
            }
        });

        ((HeaderFooterRecyclerView) mRecyclerView).setOnTouchCallback(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private boolean dragging = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dragging = false;
                        scrollDirection = 0;
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!dragging) {
                            // Only vertical distance from the down point counts, so a mostly
                            // horizontal swipe is not a drag.
                            if (Math.abs(event.getY() - downY) > touchSlop) {
                                dragging = true;
                            }
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (dragging) {
                            // Only drags are reported; a tap ends with dragging false and calls
                            // nothing.
                            callback.onChildPageMove(scrollDirection);
                            dragging = false;
                            scrollDirection = 0;
                        }
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so scrolling and clicks
                // still work.
                return false;
            }
        });

    }

    /**
     * 拉取数据
     * @param showLoading 显示loading图
     */
    public void loadData(boolean showLoading) {
        if (showLoading) {
            placeholderLayout.showLoadingState();
        }

        FormRequestEntity
                .get()
                .addReqParamInfoWithType(RequestGetHomeModuleList.class)
                .setTabId(tabId)
                .sendWithType(getCancellable(), new IReqWithEntityCaller<HomeItemPageVo>() {
                    @Override
                    public void onSuccess(@Nullable HomeItemPageVo pageVo, IRequestEntity requestEntity) {
                        handleResponse(pageVo, requestEntity);
                    }

                    public void handleResponse(@Nullable HomeItemPageVo pageVo, IRequestEntity requestEntity) {
                        // The pull-to-refresh indicator ends on every outcome: success, failure
                        // and network error.
                        pullRefreshLayout.refreshComplete();

                        // If the body is null, the error state shows only when nothing loaded
                        // before; otherwise the previous page is bound again.
                        if (pageVo == null) {
                            if (HomeItemFragment.this.pageVo == null) {
                                placeholderLayout.showErrorState();
                                return;
                            }
                        } else {
                            HomeItemFragment.this.pageVo = pageVo;
                        }

                        EventBusHelper.post(new ItemDataChangeEvent(tabId));
                        placeholderLayout.showSuccessState();
                        // bindModules recreates the children before notifyChildren, so the new
                        // children receive the page and tab id.
                        bindModules();
                        notifyChildren();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        pullRefreshLayout.refreshComplete();
                        // onFail covers an error response and onError a request-level error; both
                        // show the error state even if content had loaded before.
                        AppUtil.showResponseError(errorEntity);
                        placeholderLayout.showErrorState();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        pullRefreshLayout.refreshComplete();
                        AppUtil.showNetworkError(reqError);
                        placeholderLayout.showErrorState();
                    }
                });
    }

    /**
     * 绑定数据
     */
    private void bindModules() {
        // The factory receives the new module list first, because initChildren calls
        // createChildren, which builds the children from that list.
        moduleProvider.setModuleList(pageVo.getModuleList());
        destroyChildren();
        initChildren();
    }

    /**
     * 通知子模块刷新
     */
    private void notifyChildren() {
        if (isInitialized() && getChildren() != null) {
            for (NekoChild nekoChild : getChildren()) {
                // The arguments are passed as (page, tabId), the order
                // ModuleGroupAdapter.handleArgs reads them in.
                nekoChild.handleArgs(pageVo, tabId);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // needLoad is forced true, so the retry loads even though a previous attempt already
        // cleared it.
        needLoad = true;
        refreshIfNeeded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabRefreshEvent event) {
        // A null tabId never matches, so such a fragment ignores every refresh event.
        if (tabId != null && tabId.equals(event.getTabId())) {
            needLoad = true;
            refreshIfNeeded();
        }
    }

    /**
     * 下拉刷新处理
     */
    public class PullRefreshHandler extends RefreshHandler {
        @Override
        public boolean checkCanDoRefresh(ArrayList<View> view, float x, float y, float dx, float dy) {

            // 列表未滚到顶部, 禁用刷新
            if (!RecyclerScrollUtils.isScrolledToTop(mRecyclerView)) {
                return false;
            }

            // 存在水平滚动, 禁用刷新
            if (Math.abs(dx) > Math.abs(dy)
                    && ViewScrollUtils.canScrollHorizontallyAt(mRecyclerView, dx > 0 ? -1 : 1, x, y)) {
                return false;
            }

            return true;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // A pull-to-refresh loads without the loading placeholder and does not check needLoad
            // or loading.
            loadData(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ii;
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    public String getTabId() {
        return tabId;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The tab is tracked each time it becomes visible to the user.
            HomeTrack.trackFragment(this, "tabShow");
        }
    }
}
