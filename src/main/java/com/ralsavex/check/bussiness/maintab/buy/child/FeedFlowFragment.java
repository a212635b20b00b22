/*
 * Shows a two-column staggered feed of items for one buy tab and loads it page by page from one of
 * two search endpoints, chosen by whether the tab is second-hand. Shared flags gate loading:
 * activate() allows it, refreshIfNeeded() restarts at page one when needRefresh is set,
 * loadNextPage() sends the request, and onPageLoaded() or showLoadError() clears loading and
 * updates the footer and placeholder. When either the inner list or the outer scrolling list
 * reaches its end, the next page is requested. Visibility is derived from resume, window
 * attachment, the user-visible hint and main tab events. On hide, stop or reset, the deepest item
 * seen is reported once per distinct metric. The tab must be given through setTabVo before
 * loading, otherwise loads end in the error state.
 */
package com.ralsavex.check.bussiness.maintab.buy.child;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.App;
import com.ralsavex.check.R;
import com.ralsavex.check.base.view.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.base.view.irecycler.LoadMoreFooter;
import com.ralsavex.check.base.view.irecycler.LoadMoreScrollListener;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.maintab.buy.adapter.FlowAdapter;
import com.ralsavex.check.bussiness.maintab.buy.decoration.StaggeredSpacingDecoration;
import com.ralsavex.check.bussiness.maintab.buy.model.BuyTabVo;
import com.ralsavex.check.bussiness.maintab.buy.model.FlowItemVo;
import com.ralsavex.check.bussiness.maintab.buy.request.GeneralGoodsSearchRequest;
import com.ralsavex.check.bussiness.maintab.discover.view.ZZStaggeredGridLayoutManager;
import com.ralsavex.check.bussiness.main.event.TabIndexEvent;
import com.ralsavex.check.bussiness.main.fragment.MainContentFragment;
import com.ralsavex.check.bussiness.search.request.RequestSearchSecondHandGoodsList;
import com.ralsavex.check.bussiness.search.vo.SkuSearchResp;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.checkorder.base.state.ZZAutoSave;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.homescroll.ScrollableChild;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：瀑布流子列表，无创建实例接口，利用state扫描属性恢复，需要自行设置TabVo
 */
public class FeedFlowFragment extends ScrollableChild implements View.OnAttachStateChangeListener, View.OnClickListener,
        OnItemClickListener<FlowItemVo>, PlaceHolderCallback {
    private HeaderFooterRecyclerView feedRecyclerView;

    protected ZZStaggeredGridLayoutManager layoutManager;
    private FlowAdapter feedAdapter;
    private LoadMoreFooter loadMoreHelper;

    private View mView;
    private LottiePlaceHolderLayout placeHolderLayout;
    /**
     * Starts true so the first activation, or view creation while active, loads page one.
     * refreshIfNeeded consumes it.
     */
    protected boolean needRefresh = true;
    /**
     * loadNextPage sends requests only while this is true. It is set by activate and cleared by
     * deactivate and resetFeed.
     */
    private boolean active = false;
    /**
     * True from the moment a page request is sent until onPageLoaded or showLoadError runs. It
     * blocks overlapping loads, refreshes and filter toggles.
     */
    private boolean loading = false;
    /**
     * Set when a page comes back empty after type filtering. It stops further paging until a
     * refresh or filter toggle clears it.
     */
    private boolean noMoreData = false;
    private final int dp20 = AppUtils.getDimensionProvider().dp2px(20.0F);
    private final int dp8 = AppUtils.getDimensionProvider().dp2px(8.0F);

    /**
     * 每次加载的个数
     */
    private int pageSize = 20;
    /**
     * 当前加载的页面数目，从1开始
     */
    private int pageNo = 1;

    /**
     * Chooses the endpoint, supplies tabId for requests and tracking, and decides whether the
     * second-hand tag is shown. When it is null, every load goes to showLoadError.
     */
    @ZZAutoSave
    private BuyTabVo buyTabVo;
    /**
     * Passed to every send. resetFeed cancels it and installs a new one, so requests made for the
     * previous feed are cancelled.
     */
    private ICancellable requestCanceller;

    private View secondHandTag;
    private View brandNewFilter;

    /**
     * mResumed, userVisible and attached are the three conditions combined by isVisibleToUser.
     */
    protected boolean mResumed = false;
    protected boolean userVisible = false;
    protected boolean attached = false;
    /**
     * Last main tab index seen. The buy tab's index is the state in which this list counts as on
     * screen.
     */
    private int lastMainState = MainContentFragment.TAB_BUY;
    /**
     * Elapsed-realtime timestamp of the last change to visible, where 0 means not visible. Only
     * markVisible and markInvisible write it.
     */
    protected long visibleSince = 0L;

    /**
     * Largest adapter position found crossing the visible bottom since the last reset, with -1
     * meaning none yet. reportExposure reports the item at this position.
     */
    public int deepestExposedPosition = -1;
    /**
     * Position of the item last reported by reportExposure.
     */
    public int lastExposedPosition = -1;
    /**
     * Screen y coordinate treated as the bottom of the visible area, computed once in initView.
     */
    protected int visibleBottom;
    /**
     * Scratch buffers reused by every updateExposedPosition call.
     */
    private Rect visibleRect = new Rect();
    private int[] location = new int[2];
    /**
     * Metric of the last reported item, used to skip reporting the same item twice in a row.
     */
    public String lastMetric;

    /**
     * initView reads this only once. Setting it after the view exists neither changes the
     * second-hand tag nor triggers a reload.
     */
    public void setTabVo(BuyTabVo vo) {
        buyTabVo = vo;
    }

    /**
     * 激活当前，代表已经展示在前台：
     * 如果需要请求新的数据，则会自动刷新第一页
     */
    public void activate() {
        // If the view does not exist yet, refreshIfNeeded returns early, and initView later runs
        // the deferred refresh because active is already set.
        active = true;
        refreshIfNeeded();
    }

    /**
     * 停用当前列表，之后不再加载数据
     */
    public void deactivate() {
        // A request already sent still completes and appends its items. Only new loads are
        // blocked.
        active = false;
    }

    /**
     * 重置当前列表数据
     *
     * @param clearData 是否清空已有数据
     */
    public void resetFeed(boolean clearData) {
        // Leaves the feed inactive, so nothing reloads until activate is called again, which then
        // restarts at page one because needRefresh is set.
        needRefresh = true;
        active = false;
        loading = false;
        noMoreData = false;
        // 重置前先上报曝光，然后重新初始化
        reportExposure();
        // Cleared only after reporting, so the old feed's deepest item is sent first and the new
        // feed's tracking starts at -1.
        deepestExposedPosition = lastExposedPosition = -1;
        // Cancels requests made with the old canceller. Later requests use the fresh one created
        // below.
        if (requestCanceller != null) {
            requestCanceller.cancel();
        }
        requestCanceller = new ICancellable() {
            @Override
            protected void onCancel() {
                Logger.d("netlib", "cancelCurrentPageRequest:" + FeedFlowFragment.this.getClass().getName());
            }
        };
        // Without clearData, the old items stay on screen until a non-empty page one arrives and
        // onPageLoaded clears the adapter.
        if (clearData) {
            if (feedAdapter != null) {
                feedAdapter.clear();
            }
        }
    }

    /**
     * Restarts paging from page one. It returns early before the view exists, when no refresh is
     * pending, or while a load is running, and in that last case needRefresh stays set for a later
     * call.
     */
    protected void refreshIfNeeded() {
        if (mView == null) {
            return;
        }
        if (!needRefresh || loading) {
            return;
        }
        needRefresh = false;
        pageNo = 1;
        noMoreData = false;
        // Scrolls back to the top so the first rows of the new page one are in view.
        feedRecyclerView.scrollToPosition(0);
        // The loading placeholder is shown only for an empty list. Existing items stay visible
        // until page one replaces them.
        if (AppUtils.getCollectionUtils().isEmpty(feedAdapter.getData())) {
            placeHolderLayout.showLoadingState();
        }
        // The request goes out only when active is set and a tab is present, because loadNextPage
        // repeats those checks.
        loadNextPage();
    }

    @Override
    public RecyclerView getChildRecyclerView() {
        return feedRecyclerView;
    }

    /**
     * Wraps the list in a placeholder layout whose retry reaches onRetry, then builds the list in
     * initView.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mq, container, false);
        // The attach listener drives the attached flag used by isVisibleToUser and
        // updateExposedPosition.
        mView.addOnAttachStateChangeListener(this);
        feedRecyclerView = mView.findViewById(R.id.wq);
        placeHolderLayout = new LottiePlaceHolderLayout(inflater.getContext());
        placeHolderLayout.setPlaceHolderBackgroundColor(
                AppUtils.getAppProvider().getColor(R.color.hx));
        PlaceHolderVo vo = new PlaceHolderVo();
        vo.setEmptyText(AppUtils.getAppProvider().getString(R.string.g_));
        placeHolderLayout.setLottiePlaceHolderVo(vo);
        PlaceHolderUtil.attach(feedRecyclerView, placeHolderLayout, this);
        initView();
        return mView;
    }

    private void initView() {
        DisplayMetrics dm = App.get().getResources().getDisplayMetrics();
        // 屏幕高度减去48dp作为可见区域底部
        visibleBottom = (int) (dm.heightPixels - 48 * dm.density);
        secondHandTag = mView.findViewById(R.id.lf);
        secondHandTag.setVisibility(buyTabVo != null && buyTabVo.isSecondHandTab() ? View.VISIBLE : View.GONE);
        brandNewFilter = mView.findViewById(R.id.lg);
        brandNewFilter.setOnClickListener(this);
        // Two vertical spans. GAP_HANDLING_NONE keeps the layout manager from moving items between
        // columns to close gaps.
        layoutManager = new ZZStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        feedRecyclerView.setLayoutManager(layoutManager);
        feedRecyclerView.addItemDecoration(new StaggeredSpacingDecoration());
        feedRecyclerView.setFocusable(false);
        feedRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        feedRecyclerView.addOnScrollListener(scrollListener);
        // The inner list's own end-of-list trigger. noMoreData is checked here and again inside
        // loadNextPage.
        feedRecyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                if (!noMoreData) {
                    loadNextPage();
                }
            }
        });
        // Turning off change animations means item updates rebind in place without a cross-fade.
        if (feedRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) feedRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // When the outer list from getRecyclerView() is the one scrolling, the inner list gets no
        // scroll events. So when the outer list settles and the inner list's last laid-out child
        // sits at its last adapter position, the next page is loaded.
        if (getRecyclerView() != null) {
            getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // 加载更多
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && feedRecyclerView != null && feedRecyclerView.getLayoutManager() != null) {
                        View lastChild = feedRecyclerView.getLayoutManager().getChildAt(feedRecyclerView.getLayoutManager().getChildCount() - 1);
                        if (lastChild != null && feedRecyclerView.getAdapter() != null
                                && (feedRecyclerView.getChildAdapterPosition(lastChild) == feedRecyclerView.getAdapter().getItemCount() - 1)) {
                            if (!noMoreData) {
                                loadNextPage();
                            }
                        }
                    }
                }
            });
        }

        feedAdapter = new FlowAdapter();
        feedAdapter.setItemClickListener(this);
        feedRecyclerView.setAdapter(feedAdapter);
        // Footer that shows the loading and no-more-data states for paging.
        loadMoreHelper = new LoadMoreFooter(feedRecyclerView, true);
        // Runs the first load deferred by an activate call that happened before the view existed.
        if (active) {
            refreshIfNeeded();
        }
    }

    /**
     * Requests page pageNo. A missing tab goes straight to the error path, while a running load,
     * an exhausted feed or an inactive list makes this a no-op.
     */
    private void loadNextPage() {
        if (buyTabVo == null) {
            showLoadError();
            return;
        }
        if (loading || noMoreData || !active) {
            return;
        }
        loading = true;
        loadMoreHelper.showNoData(false);
        // 如果是第1页刷新，不显示加载更多
        loadMoreHelper.showLoading(pageNo != 1);
        // Second-hand tabs use the second-hand search with page values as strings. Other tabs use
        // GeneralGoodsSearchRequest keyed by tabId.
        if (buyTabVo.isSecondHandTab()) {
            // 二手请求
            RequestSearchSecondHandGoodsList.Params params = new RequestSearchSecondHandGoodsList.Params();
            params.setPageSize(String.valueOf(pageSize));
            params.setPageNo(String.valueOf(pageNo));
            // When the brand-new filter is selected, one fixed filter value is sent under the key
            // newParams.
            if (brandNewFilter.isSelected()) {
                Map<String, List<String>> newParams = new HashMap<>();
                List<String> newList = Collections.singletonList("7327_1");
                newParams.put("newParams", newList);
                params.setParams(newParams);
            }
            FormRequestEntity.get()
                    .addReqParamInfoWithType(RequestSearchSecondHandGoodsList.class)
                    .withParams(params)
                    .send(requestCanceller,
                            new IReqWithEntityCaller<SkuSearchResp>() {
                                @Override
                                public void onSuccess(@Nullable SkuSearchResp result,
                                                      IRequestEntity originRequest) {
                                    handleSearchResult(result, originRequest);
                                }

                                public void handleSearchResult(@Nullable SkuSearchResp result,
                                                               IRequestEntity originRequest) {
                                    // A null response is forwarded as a null list rather than
                                    // treated as a failure.
                                    onPageLoaded(result == null ? null : result.getDataList());
                                }

                                @Override
                                public void onFail(ResponseErrorEntity error,
                                                   IRequestEntity originRequest) {
                                    // Both failure callbacks share showLoadError, so the user sees
                                    // the same error either way.
                                    showLoadError();
                                }

                                @Override
                                public void onError(ReqError error,
                                                    IRequestEntity originRequest) {
                                    showLoadError();
                                }
                            });
        } else {
            FormRequestEntity.get()
                    .addReqParamInfo(GeneralGoodsSearchRequest.class)
                    .setPageNo(pageNo)
                    .setPageSize(pageSize)
                    .setTabId(buyTabVo.getTabId())
                    .send(requestCanceller,
                            new IReqWithEntityCaller<List<FlowItemVo>>() {
                                @Override
                                public void onSuccess(@Nullable List<FlowItemVo> result,
                                                      IRequestEntity originRequest) {
                                    handleFlowResult(result, originRequest);
                                }

                                public void handleFlowResult(@Nullable List<FlowItemVo> result,
                                                             IRequestEntity originRequest) {
                                    onPageLoaded(result);
                                }

                                @Override
                                public void onFail(ResponseErrorEntity error,
                                                   IRequestEntity originRequest) {
                                    showLoadError();
                                }

                                @Override
                                public void onError(ReqError error,
                                                    IRequestEntity originRequest) {
                                    showLoadError();
                                }
                            });
        }
    }

    private void onPageLoaded(List<FlowItemVo> result) {
        // 保留现有View支持type的对象
        result = FlowItemVo.filterSupportType(result);
        // 判断是否到底，如果被过滤过就以过滤后为准
        loading = false;
        // A page counts as the last one only when nothing remains after filtering. A short but
        // non-empty page still allows another request.
        noMoreData = AppUtils.getCollectionUtils().isEmpty(result);
        // 还有更多数据且本页数目超过一半尺寸时，显示加载中
        loadMoreHelper.showLoading(!noMoreData && AppUtils.getCollectionUtils().getSize(result) > pageSize / 2);
        // Example with pageSize 20: 12 kept items → loading footer shown, since 12 > 10; 8 kept →
        // no loading footer and not ended; 0 kept → the no-data footer.
        loadMoreHelper.showNoData(noMoreData);
        // 如果是第一页，更新界面状态
        if (pageNo == 1) {
            if (AppUtils.getCollectionUtils().isEmpty(result)) {
                placeHolderLayout.showEmptyState();
                return;
            }
            placeHolderLayout.showSuccessState();
            feedAdapter.clear();
        }
        // 如果加载到有内容，增加页数目
        if (!AppUtils.getCollectionUtils().isEmpty(result)) {
            // pageNo advances only on non-empty pages, so it always names the next page to
            // request.
            pageNo += 1;
        }
        appendItems(result);
    }

    /**
     * Clears loading and leaves pageNo unchanged, so the next load trigger requests the same page
     * again. Page one failures show the error placeholder, whose retry comes back through onRetry.
     * Later pages show a toast.
     */
    private void showLoadError() {
        loading = false;
        loadMoreHelper.showLoading(false);
        if (pageNo == 1) {
            // 加载失败，如果第一页，更新总界面状态为错误
            placeHolderLayout.showErrorState();
        } else {
            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT)
                    .show();
        }
    }

    /**
     * Adds to the list returned by getData and notifies only the new range. Example: 20 existing
     * items and 20 new ones give an insert at 20 of 20 items.
     */
    private void appendItems(List<FlowItemVo> result) {
        if (AppUtils.getCollectionUtils().isEmpty(result)) {
            return;
        }
        int preSize = feedAdapter.getData().size();
        feedAdapter.getData().addAll(result);
        feedAdapter.notifyItemRangeInserted(preSize, result.size());
    }

    /**
     * Forces a page-one reload whatever state the placeholder was in.
     */
    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        needRefresh = true;
        refreshIfNeeded();
    }

    /**
     * Routes by item type: goods go to the goods detail page, banners to their jump URL, and SKUs
     * to the second-hand detail page. Items with a missing payload, and unknown types, do nothing.
     */
    @Override
    public void onItemClick(int position, FlowItemVo item, View view) {
        if (item == null) {
            return;
        }
        switch (item.getType()) {
            case FlowItemVo.TYPE_SPU:
                if (item.getGoods() != null) {
                    // 商品详情
                    Router.createJumpBus()
                            .setTradeLine("goods")
                            .setPageType("infodetail")
                            .setAction("jump")
                            .putString("spuId", item.getGoods().getSpuId())
                            .putString("size", item.getGoods().getSize())
                            .putString("from", "buyFeed")
                            .putString("metric", item.getGoods().getMetric())
                            .navigate(this);
                    // Only goods clicks are tracked, with the current tab's tabId.
                    LegoUtil.trackWithParams("BuyerPage", "ListItemClick",
                            "spuId", item.getGoods().getSpuId(),
                            "metric", item.getGoods().getMetric(),
                            "tabId", buyTabVo.getTabId());
                }
                break;
            case FlowItemVo.TYPE_BANNER:
                if (item.getBanner() != null) {
                    Router.parseUrl(item.getBanner().getJumpUrl())
                            .navigate(this);
                }
                break;
            case FlowItemVo.TYPE_SKU:
                if (item.getSku() != null) {
                    Router.createJumpBus()
                            .setTradeLine("secondHand")
                            .setPageType("goodsDetail")
                            .setAction("jump")
                            .putString("infoId", item.getSku().getInfoId())
                            .putString("from", "buyFeed")
                            .putString("metric", item.getSku().getMetric())
                            .navigate(this);
                }
                break;
        }
    }

    /**
     * Each visibility setter calls markVisible after turning its flag on and markInvisible before
     * turning it off. That way isVisibleToUser still returns true when the change is recorded.
     */
    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        markVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        markInvisible();
        mResumed = false;
    }

    /**
     * Reports exposure whenever the screen stops. updateExposedPosition inside returns early if
     * the view is detached.
     */
    @Override
    public void onStop() {
        super.onStop();
        reportExposure();
    }

    /**
     * Cancels requests made with the current canceller.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestCanceller != null) {
            requestCanceller.cancel();
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        attached = true;
        markVisible();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        markInvisible();
        attached = false;
    }

    /**
     * Leaving the buy tab reports exposure and marks the list invisible, and returning marks it
     * visible. Further events on the same side of that boundary only update lastMainState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabIndexEvent event) {
        if (event == null) {
            return;
        }
        final int buyTab = MainContentFragment.TAB_BUY;
        if (lastMainState == buyTab && event.getIndex() != buyTab) {
            reportExposure();
        }
        if (lastMainState != buyTab && event.getIndex() == buyTab) {
            markVisible();
        } else if (lastMainState == buyTab && event.getIndex() != buyTab) {
            markInvisible();
        }
        lastMainState = event.getIndex();
    }

    /**
     * The main tab index is not part of this check. Tab switches act only through markVisible and
     * markInvisible calls in onEventMainThread.
     */
    public boolean isVisibleToUser() {
        return mResumed && attached && userVisible;
    }

    public static long now() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Calling this again while visible resets visibleSince to the current time.
     */
    public void markVisible() {
        if (isVisibleToUser()) {
            Logger.d("%s : 变为可见", TAG);
            visibleSince = now();
        }
    }

    public void markInvisible() {
        // The visibleSince > 0 check makes a second hide without a show in between a no-op.
        if (isVisibleToUser() && visibleSince > 0) {
            Logger.d("%s : 变为不可见", TAG);
            visibleSince = 0;
        }
    }

    /**
     * Every false hint triggers reportExposure, including repeated ones. lastMetric keeps the same
     * item from being sent twice.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            userVisible = true;
            markVisible();
        } else {
            markInvisible();
            userVisible = false;
        }
        if (!isVisibleToUser) {
            reportExposure();
        }
    }

    /**
     * Raises deepestExposedPosition to the first laid-out child, in child order, that crosses
     * visibleBottom. It does nothing when the list is detached or entirely below the visible area.
     */
    protected void updateExposedPosition() {
        if (feedRecyclerView == null || !attached) {
            return;
        }
        feedRecyclerView.getLocationOnScreen(location);
        // 列表顶部已在可见区域之下
        if (location[1] >= visibleBottom) {
            return;
        }
        // 最后一个子View不参与统计
        final int count = feedRecyclerView.getChildCount() - 1;
        // With fewer than two children, nothing is measured and the previous value is kept.
        if (count <= 0) {
            return;
        }
        int firstVisible = -1;
        int lastVisible = -1;
        // 找到最上可见的item，以及跨过可见区域底部的item
        for (int i = 0; i < count; i++) {
            View child = feedRecyclerView.getChildAt(i);
            child.getGlobalVisibleRect(visibleRect);
            if (visibleRect.top < visibleBottom) {
                if (firstVisible == -1) {
                    firstVisible = layoutManager.getPosition(child);
                }
                // Children wholly above the bottom are passed over, and the loop stops at the
                // first one reaching it. Example: with visibleBottom 1776, a child spanning 1700
                // to 2000 is taken.
                if (visibleRect.bottom >= visibleBottom) {
                    lastVisible = layoutManager.getPosition(child);
                    break;
                }
            }
        }
        // Only ever grows, so scrolling back up never lowers it until resetFeed sets it to -1. If
        // no child crosses the bottom, lastVisible stays -1 and the old value is kept.
        deepestExposedPosition = Math.max(deepestExposedPosition, lastVisible);
    }

    /**
     * Reports only the goods item at deepestExposedPosition, and only when its metric is non-empty
     * and differs from the last one sent. Non-goods items are not reported. Exceptions are logged,
     * not thrown.
     */
    private void reportExposure() {
        // The position is refreshed first, so a hide right after scrolling still counts the
        // current screen.
        updateExposedPosition();
        if (deepestExposedPosition < 0) {
            return;
        }
        try {
            final int itemCount = AppUtils.getCollectionUtils().getSize(feedAdapter.getData());
            // The bounds check covers the adapter being cleared while the position stays set, as
            // toggleBrandNew does.
            if (itemCount > 0 && deepestExposedPosition >= 0 && deepestExposedPosition < itemCount) {
                FlowItemVo item = AppUtils.getCollectionUtils().getItem(feedAdapter.getData(), deepestExposedPosition);
                if (item != null && item.getGoods() != null) {
                    String metric = item.getGoods().getMetric();
                    // 同一个metric不重复上报
                    if (!TextUtils.isEmpty(metric) && !metric.equals(lastMetric)) {
                        LegoUtil.trackWithParams("METRIC", "ListItemShow", "metric", metric,
                                "tabId", buyTabVo.getTabId());
                        // These are updated only after an actual report, so a skipped item does
                        // not block a later one with a new metric.
                        lastExposedPosition = deepestExposedPosition;
                        lastMetric = metric;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("report recommend info expose error", e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lg) {
            toggleBrandNew();
        }
    }

    /**
     * Ignored while a page is loading. Otherwise it flips the filter, tracks the new state,
     * empties the list and restarts from page one with the new filter.
     */
    private void toggleBrandNew() {
        if (loading) {
            return;
        }
        brandNewFilter.setSelected(!brandNewFilter.isSelected());
        LegoUtil.trackWithParams("BuyerPage", "filterBrandNew",
                "tabId", buyTabVo.getTabId(),
                "checked", brandNewFilter.isSelected() ? "1" : "0");
        feedAdapter.clear();
        needRefresh = true;
        noMoreData = false;
        refreshIfNeeded();
    }
}
