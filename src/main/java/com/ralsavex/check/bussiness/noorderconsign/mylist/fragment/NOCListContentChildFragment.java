/*
 * Shows one status tab's paged list of consignment rows inside a pull-to-refresh layout, with
 * placeholder states, a load-more footer and a once-a-second countdown tick on the visible rows.
 * When the view is built, it creates the list and loads the first page if the page is marked
 * active. Scrolling to the end calls loadMore, which requests pageIndex and appends the result in
 * handleResult. Pull to refresh, a keyword search, a retry and three bus events call reload, which
 * fetches again from page 1 up to the last loaded page and replaces the rows in one step. Both
 * paths share isLoading, isNoMore, pageIndex and one cancellable request handle. setConsignStatus
 * must run before view creation to reach the adapter, and setPageActive decides the first load and
 * gates every reload.
 */
package com.ralsavex.check.bussiness.noorderconsign.mylist.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.AccountChangedEvent;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.check.base.view.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.base.view.irecycler.LoadMoreFooter;
import com.ralsavex.check.base.view.irecycler.LoadMoreScrollListener;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.base.view.pulltorefresh.handler.RefreshHandler;
import com.ralsavex.check.base.view.pulltorefresh.header.DefaultPullHeader;
import com.ralsavex.check.bussiness.consign.detail.model.ConsignDetailSavedEvent;
import com.ralsavex.check.bussiness.consign.detail.model.ConsignTextModel;
import com.ralsavex.check.bussiness.noorderconsign.mylist.adapter.NOCListChildAdapter;
import com.ralsavex.check.bussiness.noorderconsign.mylist.request.NOCConsignListRequest;
import com.ralsavex.check.bussiness.noorderconsign.mylist.view.NOCListChildItem;
import com.ralsavex.check.bussiness.noorderconsign.mylist.vo.NoOrderConsignVo;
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
 * 无品质单寄卖列表视图
 */
public class NOCListContentChildFragment extends ScrollableChild implements OnItemClickListener<NoOrderConsignVo>, PlaceHolderCallback {
    /**
     * 状态数据集
     */
    private List<NoOrderConsignVo> dataList = new ArrayList<>();
    /**
     * 页面视图
     */
    private View mView;
    /**
     * 寄卖列表子页面适配器
     */
    private NOCListChildAdapter adapter;
    /**
     * 空状态布局
     */
    private LottiePlaceHolderLayout placeHolderLayout;
    /**
     * 下拉刷新组建
     */
    private PtrFrameLayout refreshLayout;
    /**
     * 列表加载更多视图控制器
     */
    private LoadMoreFooter loadMoreController;
    /**
     * 是否正在刷新
     */
    private boolean isLoading = false;
    /**
     * 是否没有更多数据
     */
    private boolean isNoMore = false;
    /**
     * 是否是当前页面
     */
    private boolean isPageActive = false;
    /**
     * 分页拉取大小
     */
    private int pageSize = 20;
    /**
     * 当前分页数据页
     */
    private int pageIndex = 1;
    /**
     * 当前寄卖状态
     */
    private int consignStatus = 1;
    /**
     * 搜索关键字
     */
    private String keyword;

    /**
     * The adapter reads this value once, in initView, and every page request sends it as the tab
     * parameter. A change after view creation reaches later requests but not the existing adapter.
     */
    public void setConsignStatus(int consignStatus) {
        this.consignStatus = consignStatus;
    }

    /** 左右间距 */
    private int dp20 = AppUtils.getDimensionProvider().dp2px(20.0F);

    /**
     * Inner list of rows, also returned by getChildRecyclerView; the pull handler and the
     * countdown check it for null before use.
     */
    private HeaderFooterRecyclerView childRecyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Pixel gap used by the item decoration, above the first row and below every row.
     */
    private static final int dp12 = AppUtils.getDimensionProvider().dp2px(12.0F);

    /**
     * The bus registration here is paired with the unregister in onDestroyView. The inflated root
     * is the pull-to-refresh layout, and the fragment returns the placeholder layout wrapped
     * around it. Loading, empty, error and content states therefore swap the whole list, and the
     * placeholder's retry comes back through onRetry.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBusHelper.register(this);
        mView = inflater.inflate(R.layout.jd, null);
        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        placeHolderLayout.setPlaceHolderBackgroundColor
                (AppUtils.getAppProvider().getColor(R.color.hx));
        PlaceHolderVo placeHolderVo = new PlaceHolderVo();
        placeHolderVo.setEmptyText(AppUtils.getAppProvider().getString(R.string.g_));
        placeHolderLayout.setLottiePlaceHolderVo(placeHolderVo);
        PlaceHolderUtil.attach(mView, placeHolderLayout, this);
        initView();
        return placeHolderLayout;
    }

    private void initRefreshLayout() {
        // The inflated root must be a PtrFrameLayout, or this cast throws.
        refreshLayout = (PtrFrameLayout) mView;
        refreshLayout.setHeaderView(DefaultPullHeader.create(refreshLayout)).setRefreshHandler(new PullRefreshHandler());
    }

    private void initView() {
        initRefreshLayout();

        adapter = new NOCListChildAdapter(consignStatus);
        adapter.setItemClickListener(this);
        adapter.setFragment(this);
        childRecyclerView = (HeaderFooterRecyclerView) mView.findViewById(R.id.a3u);
        layoutManager = new LinearLayoutManager(getContext());
        childRecyclerView.setLayoutManager(layoutManager);
        childRecyclerView.setAdapter(adapter);
        // Only the first row gets top space and every row gets bottom space, so neighbours are one
        // gap apart. Example at density 3 (dp12 = 36px): row 0 gets 36 top and 36 bottom, row 1
        // gets 0 top and 36 bottom.
        childRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.top = parent.getChildAdapterPosition(view) == 0 ? dp12 : 0;
                outRect.bottom = dp12;
                outRect.left = 0;
                outRect.right = 0;
            }
        });
        childRecyclerView.setFocusable(false);
        childRecyclerView.setPadding(dp20, 0, dp20, 0);

        // When getRecyclerView returns a list, its idle scroll state also pages in more rows, once
        // the inner list's last laid-out child is the adapter's last item.
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (childRecyclerView == null || childRecyclerView.getLayoutManager() == null) {
                            return;
                        }
                        View view = childRecyclerView.getLayoutManager().getChildAt(childRecyclerView.getLayoutManager().getChildCount() - 1);
                        if (view != null && childRecyclerView.getAdapter() != null && childRecyclerView.getChildAdapterPosition(view) == childRecyclerView.getAdapter().getItemCount() - 1) {
                            // 自动拉取更多数据
                            loadMore(true);
                        }
                    }
                }
            });
        }

        // Two listeners can call loadMore(true) here, plus the outer idle check. The isLoading
        // guard in loadMore keeps them from sending duplicate requests.
        loadMoreController = new LoadMoreFooter(childRecyclerView, true);
        childRecyclerView.addOnScrollListener(scrollListener);
        childRecyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                loadMore(true);
            }
        });

        // An inactive page shows the content state with no rows and fetches nothing until a
        // scroll, or a reload after setPageActive(true).
        if (isPageActive) {
            placeHolderLayout.showLoadingState();
            loadMore(false);
        } else {
            placeHolderLayout.showSuccessState();
        }
    }

    /**
     * 标记当前页面激活状态
     */
    public void setPageActive(boolean pageActive) {
        // Only stores the flag. It takes effect at the next initView, and reload returns early
        // while it is false.
        isPageActive = pageActive;
    }

    /**
     * 按关键字重新搜索数据
     */
    public void reloadWithKeyword(boolean reload, String keyword) {
        // The keyword is kept for all later page requests, including loadMore, even when reload is
        // false.
        this.keyword = keyword;
        // Clearing the rows needs the adapter, so before view creation only the keyword is stored.
        if (adapter != null) {
            dataList.clear();
            adapter.setData(dataList);
        }
        if (reload) {
            // Resetting pageIndex to 1 makes reload fetch just the first page instead of every
            // loaded page.
            pageIndex = 1;
            reload(true);
        }
    }

    /**
     * 加载更多数据
     */
    private void loadMore(boolean showProgress) {
        // Skips the request if the view isn't built, a request is in flight, or an earlier empty
        // page set isNoMore.
        if (mView == null || loadMoreController == null || isLoading || isNoMore) {
            return;
        }
        loadMoreController.showLoading(showProgress);
        loadMoreController.showNoData(false);
        isLoading = true;
        // pageIndex is the next page to fetch, and handleResult advances it only on a non-empty
        // page. After a failure, the same page is asked for again.
        requestPage(pageIndex, new PageCallback<List<NoOrderConsignVo>>() {
            @Override
            public void onResult(int pageIndex, List<NoOrderConsignVo> entity) {
                handleResult(pageIndex, AppUtils.getCollectionUtils().isEmpty(entity), entity);
            }
        });
    }

    /**
     * 从第一页起重新拉取已加载的数据
     */
    public void reload(boolean showProgress) {
        // An inactive page never reloads, so events, pull to refresh and retry do nothing until
        // setPageActive(true).
        if (mView == null || !isPageActive) {
            return;
        }
        // A reload replaces a running load: the shared handle is canceled and dropped, so
        // requestPage makes a fresh one for the new chain.
        if (isLoading && request != null) {
            request.cancel();
            request = null;
        }
        isLoading = true;
        // Clearing isNoMore lets paging go on after the refreshed rows.
        isNoMore = false;
        // With no rows, the full loading placeholder shows. With rows, the list stays visible and
        // toggleLoading(showProgress) is used instead.
        if (AppUtils.getCollectionUtils().isEmpty(dataList)) {
            placeHolderLayout.showLoadingState();
        } else {
            toggleLoading(showProgress);
        }
        final List<NoOrderConsignVo> allItems = new ArrayList<>();
        // 循环拉取分页数据到刷新页
        requestPage(1, new PageCallback<List<NoOrderConsignVo>>() {
            @Override
            public void onResult(int pageIndex, List<NoOrderConsignVo> entity) {
                // Refetches each page already loaded, with this.pageIndex (the next page to load)
                // as the limit. Example with pages 1–3 loaded, so this.pageIndex is 4, and
                // pageSize 20: page 1 returns 20 and 3 > 1, so page 2 is fetched; page 2 returns
                // 20 and 3 > 2, so page 3 is fetched; page 3 ends the loop since 3 > 3 is false. A
                // page shorter than pageSize also ends it early.
                if (NOCListContentChildFragment.this.pageIndex - 1 > pageIndex && AppUtils.getCollectionUtils().getSize(entity) >= pageSize) {
                    // 迭代拉取数据
                    allItems.addAll(entity);
                    requestPage(pageIndex + 1, this);
                } else {
                    if (!AppUtils.getCollectionUtils().isEmpty(entity)) {
                        allItems.addAll(entity);
                    }
                    // 刷新页一次性重置数据集
                    dataList.clear();
                    // handleResult gets the last fetched page number, so after more than one page
                    // it skips the page-one branch. Because dataList was cleared here, the
                    // gathered rows replace the old ones, and only the last page decides isNoMore.
                    handleResult(pageIndex, AppUtils.getCollectionUtils().isEmpty(entity), allItems);
                }
            }
        });
    }

    /**
     * Receives the requested page number with its rows, which may be null or empty.
     */
    public interface PageCallback<T> {
        /**
         * 分页请求数据回调
         */
        void onResult(int pageIndex, T t);
    }

    /**
     * One handle is shared by all page requests. requestPage replaces it only when it is null or
     * canceled, so a cancel from reload reaches whichever request currently holds it.
     */
    private ICancellable request;

    /**
     * 分页请求
     */
    private void requestPage(final int pageIndex, final PageCallback<List<NoOrderConsignVo>> callback) {
        if (request == null || request.isCancel()) {
            request = new ICancellable() {
                @Override
                protected void onCancel() {
                    Logger.d("netlib", "cancelCurrentPageRequest:" + NOCListContentChildFragment.this.getClass().getName());
                }
            };
        }
        // Status and keyword are read at call time. On failure or error the callback is never
        // called, so a reload chain stops at the failing page.
        FormRequestEntity.get()
                .addReqParamInfo(NOCConsignListRequest.class)
                .pageNum(pageIndex)
                .pageSize(pageSize)
                .tab(consignStatus)
                .searchWords(keyword)
                .sendWithType(request, new IReqWithEntityCaller<List<NoOrderConsignVo>>() {
                    @Override
                    public void onSuccess(@Nullable List<NoOrderConsignVo> data, IRequestEntity entity) {
                        if (callback != null) {
                            callback.onResult(pageIndex, data);
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity reqEntity) {
                        showLoadError();
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity reqEntity) {
                        showLoadError();
                    }
                });
    }

    /**
     * 分页拉取处理结果
     */
    private void handleResult(int pageIndex, boolean isEmpty, List<NoOrderConsignVo> entity) {
        // Ends the indicators and clears isLoading so the next loadMore or reload can start.
        toggleLoading(false);
        refreshLayout.refreshComplete();
        isLoading = false;
        // Only an empty page ends paging. A short, non-empty page still allows one more request,
        // which returns empty and then sets isNoMore.
        isNoMore = isEmpty;
        // The footer spinner stays only when more than half a page arrived: with pageSize 20, 11
        // rows keep it and 10 hide it.
        loadMoreController.showLoading(!isNoMore && AppUtils.getCollectionUtils().getSize(entity) > pageSize / 2);
        loadMoreController.showNoData(isNoMore);
        // Page one replaces the list. An empty page one shows the empty placeholder and returns
        // before the adapter is updated.
        if (pageIndex == 1) {
            // 刷新首页数据则覆盖原数据
            if (AppUtils.getCollectionUtils().isEmpty(entity)) {
                placeHolderLayout.showEmptyState();
                return;
            }
            placeHolderLayout.showSuccessState();
            dataList.clear();
        }
        if (!AppUtils.getCollectionUtils().isEmpty(entity)) {
            // 下次加载的页码
            this.pageIndex = pageIndex + 1;
            dataList.addAll(entity);
        }
        adapter.setData(dataList);
    }

    /**
     * 分页拉取失败提示
     */
    private void showLoadError() {
        // Clears the loading state as handleResult does, but leaves pageIndex and isNoMore
        // unchanged, so the next load asks for the same page.
        toggleLoading(false);
        refreshLayout.refreshComplete();
        loadMoreController.showLoading(false);
        isLoading = false;
        // With no rows shown yet, the whole page shows the error state.
        // Otherwise the rows already shown are kept and only a toast appears.
        if (AppUtils.getCollectionUtils().isEmpty(dataList)) {
            placeHolderLayout.showErrorState();
        } else {
            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf),
                    ToastStyle.ALERT).show();
        }
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // If pageIndex was not reset, every loaded page is fetched again.
        reload(false);
    }

    @Override
    public void onItemClick(int pos, NoOrderConsignVo data, View view) {
        // Rows without data are ignored. Otherwise the detail page opens with the row's consign id
        // and metric, and a fixed source value for this list.
        if (data == null) {
            return;
        }
        Router.createJumpBus().setTradeLine("goods").setPageType("noOrderConsignDetail").setAction("jump")
                .putString("consignId", data.getConsignId())
                .putString("metric", data.getMetric())
                .putString("from", "myConsignList")
                .navigate(getActivity());
    }

    /**
     * Saving a consignment detail, a ConsignTextModel post and an account change each reload all
     * loaded pages on the main thread. reload ignores them while the page is inactive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConsignDetailSavedEvent event) {
        if (event != null) {
            reload(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConsignTextModel event) {
        if (event != null) {
            reload(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangedEvent event) {
        if (event != null) {
            reload(false);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreateView, so each created view is registered once.
        EventBusHelper.unregister(this);
    }

    @Override
    public RecyclerView getChildRecyclerView() {
        return childRecyclerView;
    }

    /**
     * Pull to refresh is allowed only while the inner list sits at its top. Starting one resets to
     * the first page, so only page one is fetched.
     */
    public class PullRefreshHandler extends RefreshHandler {
        @Override
        public boolean checkCanDoRefresh(ArrayList<View> viewIncludeScrollChecks, float x, float y, float diffX, float diffY) {
            return childRecyclerView != null && RecyclerScrollUtils.isScrolledToTop(childRecyclerView);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            pageIndex = 1;
            reload(false);
        }
    }

    @Override
    public void onResume() {
        // The timer runs only while the fragment is resumed; onPause stops it.
        super.onResume();
        // 开始刷新计时
        startCountDown();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止刷新计时
        stopCountDown();
    }

    /**
     * 计时订阅
     */
    private Subscription countDownSubscription;

    /** rx开启计时 **/
    public void startCountDown() {
        // Stopping first leaves at most one timer, even after repeated calls.
        stopCountDown();

        // The first tick fires at once, then once a second. Ticks are observed on the main thread
        // because they touch views.
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Only child views currently attached to the list are visited, and any
                        // that are not NOCListChildItem are skipped.
                        if (childRecyclerView == null || childRecyclerView.getChildCount() <= 0) {
                            return;
                        }
                        int childCount = childRecyclerView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View itemView = childRecyclerView.getChildAt(i);
                            if (itemView instanceof NOCListChildItem) {
                                ((NOCListChildItem) itemView).updateCountdown();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppUtils.getLogger().error("CountDownSubscription err", throwable);
                    }
                });
    }

    /**
     * 关闭计时器
     */
    public void stopCountDown() {
        // Nulling the field after unsubscribing lets startCountDown build a new timer.
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }
}
