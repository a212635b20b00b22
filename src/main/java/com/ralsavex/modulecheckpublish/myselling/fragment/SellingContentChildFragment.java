/*
 * Shows one status tab of the seller's goods as a paged list inside a scrollable parent. Every
 * request goes through requestPage: a success hands the page to a PageCallback and then to
 * onPageLoaded, and a failure goes to onLoadFailed. loadNextPage appends the page at pageNo.
 * refreshData re-requests pages from 1 and then replaces dataList; it is triggered by
 * pull-to-refresh, placeholder retry, keyword changes and DetailInfoChangedEvent. Both load paths
 * share isLoading, isEnd, pageNo and dataList, and both do nothing until onCreateView has set
 * mView. A one-second timer runs between onResume and onPause and refreshes the text of visible
 * items.
 */
package com.ralsavex.modulecheckpublish.myselling.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.check.base.config.HostApp;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.check.base.view.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.base.view.irecycler.LoadMoreFooter;
import com.ralsavex.check.base.view.irecycler.LoadMoreScrollListener;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.base.view.pulltorefresh.handler.RefreshHandler;
import com.ralsavex.check.base.view.pulltorefresh.header.DefaultPullHeader;
import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.myselling.adapter.PolymericGoodsAdapter;
import com.ralsavex.modulecheckpublish.myselling.decoration.SellingItemDecoration;
import com.ralsavex.modulecheckpublish.myselling.model.PolymericGoodsItemVo;
import com.ralsavex.modulecheckpublish.myselling.model.SellingGoodsVo;
import com.ralsavex.modulecheckpublish.myselling.request.SellerGoodsListRequest;
import com.ralsavex.modulecheckpublish.myselling.view.SellingChildItem;
import com.ralsavex.modulecheckpublish.sellingdetail.event.DetailInfoChangedEvent;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.homescroll.ScrollableChild;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderAttacher;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as its own item click listener, adapter item callback and placeholder retry callback;
 * initView and onCreateView wire the adapter and placeholder to this instance.
 */
public class SellingContentChildFragment extends ScrollableChild implements OnItemClickListener<PolymericGoodsItemVo>, PolymericGoodsAdapter.ItemCallback,PlaceHolderCallback {

    /**
     * Wraps the inflated layout and is the view returned to the framework; it switches between
     * loading, empty, error and success states.
     */
    private CheckOrderLottiePlaceHolderLayout placeHolderLayout;
    /**
     * Inflated layout whose root doubles as the pull-to-refresh frame; it stays null until
     * onCreateView, and while null loadNextPage and refreshData return at once.
     */
    private View mView;
    private PtrFrameLayout ptrLayout;
    private LoadMoreFooter loadMoreHelper;
    /**
     * Sent as the request status, so each instance lists goods of one status; it is also logged
     * with item clicks.
     */
    private int tabId = 0;

    /* 数据 */
    private List<PolymericGoodsItemVo> dataList = new ArrayList<>();
    /**
     * True while a request or chain of requests is pending; it blocks loadNextPage, and
     * refreshData uses it to decide whether to cancel the pending request.
     */
    private boolean isLoading = false;
    /**
     * Set when the last received page came back empty; it stops loadNextPage until refreshData
     * clears it.
     */
    private boolean isEnd = false;
    /**
     * Read only in initView, so it must be set before onCreateView to start the first load.
     */
    private boolean autoLoad = false;

    /* 分页配置 */
    private int pageSize = 20;
    /**
     * Next page to request; it advances to page + 1 only when a non-empty page arrives, so pageNo
     * - 1 is the number of pages loaded since the last reset.
     */
    private int pageNo = 1;
    private String filterKeyword;

    /* 请求取消 */
    private ICancellable requestCancellable;

    /**
     * Handle of the per-second item refresh; kept so the timer can be stopped and never runs
     * twice.
     */
    private Subscription timerSubscription;

    /* view */
    private PolymericGoodsAdapter adapter;
    private HeaderFooterRecyclerView childRecyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Horizontal padding of the inner list in pixels, worked out once per instance.
     */
    private int dp20 = AppUtils.getDimensionProvider().dp2px(20f);

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.check_publish_fragment_ptr_with_recycler,null);
        placeHolderLayout = new CheckOrderLottiePlaceHolderLayout(getContext());
        placeHolderLayout.setPlaceHolderBackgroundColor(AppUtils.getAppProvider().getColor(R.color.normal_bg_color));
        // 占位图的配置
        placeHolderLayout.getLottiePlaceHolderVo().setEmptyText(AppUtils.getAppProvider().getString(R.string.empty_data_placeholder_text_my_goods_list));
        // 绑定占位图
        PlaceHolderAttacher.attach(mView,placeHolderLayout,this);

        initView();

        EventBusHelper.register(this);

        // The placeholder wrapper, not mView, becomes the fragment's root view.
        return placeHolderLayout;
    }

    private void initPtrFrame() {
        // The layout's root must be a PtrFrameLayout, or this cast throws.
        ptrLayout = (PtrFrameLayout) mView;
        ptrLayout.setHeaderView(DefaultPullHeader.create(ptrLayout)).setRefreshHandler(new ContentRefreshHandler());
    }

    private void initView() {
        initPtrFrame();

        adapter = new PolymericGoodsAdapter();
        adapter.setItemClickListener(this);
        adapter.setCallback(this);
        adapter.setFragment(this);
        childRecyclerView = (HeaderFooterRecyclerView) mView.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        childRecyclerView.setLayoutManager(layoutManager);
        childRecyclerView.setAdapter(adapter);
        childRecyclerView.addItemDecoration(new SellingItemDecoration());
        childRecyclerView.setFocusable(false);
        childRecyclerView.setPadding(dp20, 0, dp20, 0);

        // getRecyclerView() comes from ScrollableChild and may be null. When that list stops
        // scrolling and the last laid-out child of childRecyclerView is its last adapter item, the
        // next page is loaded.
        if (getRecyclerView() != null) {
            getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    /* 大列表滑到底, 触发加载更多 */
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (null != SellingContentChildFragment.this.childRecyclerView && null != SellingContentChildFragment.this.childRecyclerView.getLayoutManager()) {
                            View itemView = SellingContentChildFragment.this.childRecyclerView.getLayoutManager().getChildAt(SellingContentChildFragment.this.childRecyclerView.getLayoutManager().getChildCount() - 1);
                            if (null != itemView && null != SellingContentChildFragment.this.childRecyclerView.getAdapter() &&
                                    SellingContentChildFragment.this.childRecyclerView.getChildAdapterPosition(itemView) == SellingContentChildFragment.this.childRecyclerView.getAdapter().getItemCount() - 1) {
                                loadNextPage(true);
                            }
                        }
                    }
                }
            });
        }

        // Footer that shows the load-more spinner and the no-more-data state; both load methods
        // rely on it being set.
        loadMoreHelper = new LoadMoreFooter(childRecyclerView,true);
        childRecyclerView.addOnScrollListener(scrollListener);
        childRecyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                loadNextPage(true);
            }
        });
        // With autoLoad, the first page loads behind the full-screen loading state; without it, an
        // empty list is shown until refreshData or updateKeyword runs.
        if (autoLoad) {
            placeHolderLayout.showLoadingState();
            loadNextPage(false);
        } else {
            placeHolderLayout.showSuccessState();
        }
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * Stores the keyword for every later request and empties the shown list right away; when
     * reloadNow is false, the next load that picks up the keyword comes from loadNextPage or
     * refreshData.
     */
    public void updateKeyword(boolean reloadNow, String filterKeyword) {
        this.filterKeyword = filterKeyword;
        if (adapter != null) {
            dataList.clear();
            adapter.setData(dataList);
        }
        if (reloadNow) {
            // Resetting pageNo to 1 makes refreshData fetch only the first page, not every page
            // loaded under the old keyword.
            pageNo = 1;
            refreshData(true);
        }
    }

    private void loadNextPage(boolean showLoading) {
        if (mView == null) {
            return;
        }
        if (loadMoreHelper == null) {
            return;
        }
        // Skips overlapping loads and any load past the last page.
        if (isLoading || isEnd) {
            return;
        }

        loadMoreHelper.showLoading(showLoading);
        loadMoreHelper.showNoData(false);
        isLoading = true;

        requestPage(this.pageNo, new PageCallback<List<PolymericGoodsItemVo>>() {
            @Override
            public void onResult(int page, List<PolymericGoodsItemVo> data) {
                // A page counts as the end only when it is empty; a short page of, say, 7 items
                // still allows one more request, which comes back empty.
                boolean isEnd = AppUtils.getCollectionUtils().isEmpty(data);
                onPageLoaded(page,isEnd,data);
            }
        });
    }

    /**
     * Re-fetches the first page and, when pageNo shows more pages were loaded, each following page
     * in turn, then shows everything collected at once.
     */
    public void refreshData(boolean showLoading) {
        if (mView == null) {
            return;
        }
        // A refresh replaces any pending load; cancelling first stops a stale response from
        // arriving after the refresh starts.
        if (isLoading && requestCancellable != null) {
            requestCancellable.cancel();
            requestCancellable = null;
        }
        isLoading = true;
        isEnd = false;

        // With nothing shown, the full-screen loading state is used; otherwise the list stays
        // visible and only the smaller loading indicator appears.
        if (AppUtils.getCollectionUtils().isEmpty(dataList)) {
            placeHolderLayout.showLoadingState();
        } else {
            toggleLoading(showLoading);
        }

        List<PolymericGoodsItemVo> reloadedItems = new ArrayList<>();

        requestPage(1, new PageCallback<List<PolymericGoodsItemVo>>() {
            @Override
            public void onResult(int page, List<PolymericGoodsItemVo> data) {
                // 依次重新请求已加载过的所有页
                if ((pageNo - 1) > page && AppUtils.getCollectionUtils().getSize(data) >= pageSize) {
                    reloadedItems.addAll(data);
                    requestPage(page + 1, this);
                } else {
                    if (!AppUtils.getCollectionUtils().isEmpty(data)) {
                        reloadedItems.addAll(data);
                    }
                    // onPageLoaded clears dataList only for page 1, so the old items are dropped
                    // here before the collected items go in.
                    dataList.clear();
                    // onPageLoaded changes the placeholder only for page 1, so a chain that ends
                    // on a later page must leave any loading or error state itself.
                    if (page > 1) {
                        placeHolderLayout.showSuccessState();
                    }
                    onPageLoaded(page, AppUtils.getCollectionUtils().isEmpty(data), reloadedItems);
                }
            }
        });
    }

    /**
     * Sends one list request and passes the result to callback with its page number; on failure
     * callback is not called.
     */
    private void requestPage(final int page, final PageCallback<List<PolymericGoodsItemVo>> callback) {
        // One cancellable is reused by every request until it is cancelled, so cancelling it
        // covers the whole pending chain.
        if (requestCancellable == null || requestCancellable.isCancel()) {
            requestCancellable = new ICancellable() {
                @Override
                protected void onCancel() {
                    Logger.d("netlib", "cancelCurrentPageRequest:" + SellingContentChildFragment.this.getClass().getName());
                }
            };
        }
        FormRequestEntity.get().addReqParamInfo(SellerGoodsListRequest.class)
                .setFilterType(AppConfig.hostApp == HostApp.CHECK ? 0 : 1)
                .setPageNo(page)
                .setPageSize(pageSize)
                .setStatus(tabId)
                .setKeyword(filterKeyword)
                .send(requestCancellable, new IReqWithEntityCaller<List<PolymericGoodsItemVo>>() {
                    @Override
                    public void onSuccess(@Nullable List<PolymericGoodsItemVo> data, IRequestEntity entity) {
                        // data may be null here; the callers treat null like an empty page.
                        if (callback != null) {
                            callback.onResult(page, data);
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity entity) {
                        onLoadFailed();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity entity) {
                        onLoadFailed();
                    }
                });
    }

    /**
     * Applies a received page: it ends every loading indicator, records isEnd, and either replaces
     * the list (page 1) or appends to it.
     */
    private void onPageLoaded(final int page, boolean isEnd, List<PolymericGoodsItemVo> list) {
        toggleLoading(false);
        ptrLayout.refreshComplete();
        isLoading = false;
        this.isEnd = isEnd;

        // The footer spinner stays only when more pages may follow and this batch has more than
        // pageSize / 2 items; with pageSize 20, a batch of 10 items hides it and a batch of 11
        // keeps it.
        loadMoreHelper.showLoading(!this.isEnd && AppUtils.getCollectionUtils().getSize(list) > pageSize / 2);
        loadMoreHelper.showNoData(this.isEnd);

        // An empty first page shows the empty state and returns before the adapter is updated or
        // pageNo moves.
        if (page == 1) {
            if (AppUtils.getCollectionUtils().isEmpty(list)) {
                placeHolderLayout.showEmptyState();
                return;
            }
            placeHolderLayout.showSuccessState();
            dataList.clear();
        }
        if (!AppUtils.getCollectionUtils().isEmpty(list)) {
            pageNo = page + 1;
            dataList.addAll(list);
        }
        adapter.setData(dataList);
    }

    /**
     * Leaves pageNo and isEnd unchanged, so the next load attempt asks for the same page again.
     */
    private void onLoadFailed() {
        toggleLoading(false);
        ptrLayout.refreshComplete();
        loadMoreHelper.showLoading(false);
        isLoading = false;

        // With nothing shown yet, the full error state is shown. Otherwise a toast appears and
        // the list stays.
        if (AppUtils.getCollectionUtils().isEmpty(dataList)) {
            placeHolderLayout.showErrorState();
        }else {
            ListenerRegistry.showMessage(AppUtils.getAppProvider().getString(R.string.network_error_please_retry), ToastStyle.ALERT);
        }
    }


    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Retry from the empty or error state reloads through refreshData, keeping pageNo.
        refreshData(false);
    }

    @Override
    public void onItemClick(int position, PolymericGoodsItemVo itemData, View view) {
        if (itemData == null) {
            return;
        }
        // Grouped items open the group detail by spuId and are ignored without one; single goods
        // open the on-sale detail, with empty strings when the detail object is missing.
        if (itemData.isPolymericType()) {
            if (itemData.getSpuSetDetailVo() == null || TextUtils.isEmpty(itemData.getSpuSetDetailVo().getSpuId())) {
                return;
            }
            Router.createJumpBus()
                    .setTradeLine("core")
                    .setPageType("mysellingPolymericDetail")
                    .setAction("jump")
                    .putString("spuId", itemData.getSpuSetDetailVo().getSpuId())
                    .navigate(getContext());
        } else {
            SellingGoodsVo goodsVo = itemData.getInfoDetailVo();
            Router.createJumpBus()
                    .setTradeLine("goods")
                    .setPageType("onsaledetail")
                    .setAction("jump")
                    .putString("infoId", goodsVo != null ? goodsVo.getInfoId() : "")
                    .putString("metric", goodsVo != null ? goodsVo.getMetric() : "")
                    .navigate(getContext());

            // The click is logged with the same infoId as the navigation, together with the tab's
            // status id.
            IdentifyLog.logEvent("MySellGoodsPage","GoodsClick","infoId",(goodsVo != null ? goodsVo.getInfoId() : ""),
                    "tabId",String.valueOf(tabId));
        }
    }

    @Override
    public RecyclerView getChildRecyclerView() {
        return childRecyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        startRefreshTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRefreshTimer();
    }

    public void startRefreshTimer() {
        // Stopping first makes repeated starts replace the timer instead of stacking
        // subscriptions.
        stopRefreshTimer();

        // Emits at once and then every second on a background scheduler, with delivery moved to
        // the main thread before any view is touched.
        timerSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        refreshVisibleItems((Long) o);
                    }

                    public void refreshVisibleItems(Long aLong) {
                        // Only attached children are visited, so off-screen items are not updated.
                        if (childRecyclerView == null || childRecyclerView.getChildCount() <= 0) {
                            return;
                        }
                        int visibleCount = childRecyclerView.getChildCount();
                        for (int i = 0; i < visibleCount; i++) {
                            View child = childRecyclerView.getChildAt(i);
                            if (child instanceof SellingChildItem) {
                                ((SellingChildItem) child).updateBottomDesc();
                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        logTimerError((Throwable) o);
                    }

                    public void logTimerError(Throwable throwable) {
                        AppUtils.getLogger().error("CountDownSubscription err",throwable);
                    }
                });
    }

    public void stopRefreshTimer() {
        // timerSubscription is cleared only after an active subscription is unsubscribed.
        if ((timerSubscription != null) && (!timerSubscription.isUnsubscribed())) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }

    public int getTabId() {
        return tabId;
    }

    /**
     * Connects the pull-to-refresh frame to this fragment's scroll state and refresh logic.
     */
    public class ContentRefreshHandler extends RefreshHandler {
        @Override
        public boolean checkCanDoRefresh(ArrayList<View> scrollableViews, float x, float y, float deltaX, float deltaY) {
            // A pull is allowed only when both the outer list and childRecyclerView are scrolled to
            // the top.
            return RecyclerScrollUtils.isScrolledToTop(getRecyclerView()) &&
                    (childRecyclerView != null && RecyclerScrollUtils.isScrolledToTop(childRecyclerView));
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            // Resetting pageNo to 1 makes a pull refresh reload just the first page and drop later
            // pages.
            SellingContentChildFragment.this.pageNo = 1;
            SellingContentChildFragment.this.refreshData(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DetailInfoChangedEvent event) {
        // Unlike a pull refresh, pageNo is kept here, so every page already loaded is fetched
        // again and the list keeps its length.
        refreshData(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration in onCreateView, so events stop once the view is gone.
        EventBusHelper.unregister(this);
    }

    /**
     * Callback for one page result; refreshData's implementation passes itself back into
     * requestPage to chain page requests.
     */
    public interface PageCallback<T> {
        void onResult(int page, T data);
    }
}
