/*
 * Shows one tab of a paged list of goods the user is selling, with pull-to-refresh, load-more, a
 * loading/empty/error placeholder and a per-second refresh of item countdowns. onCreateView wraps
 * the inflated layout in a placeholder and calls initView, which wires the adapter, the scroll
 * listeners and the optional first load. Every network call goes through requestPage; loadMore
 * fetches the next page, while refresh re-fetches from page 1 and chains pages until it has
 * replaced as many pages as were loaded before. Both end in onLoadSuccess or onLoadFailed, which
 * own the shared loading, noMoreData, pageIndex and goodsList state.
 */
package com.ralsavex.check.bussiness.myselling.fragment;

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
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.edit.event.DetailChangedEvent;
import com.ralsavex.check.bussiness.myselling.adapter.SellingChildAdapter;
import com.ralsavex.check.bussiness.myselling.decoration.SellingItemDecoration;
import com.ralsavex.check.bussiness.myselling.request.MySellingListRequest;
import com.ralsavex.check.bussiness.myselling.model.PolymericGoodsItemVo;
import com.ralsavex.check.bussiness.myselling.model.SellingGoodsVo;
import com.ralsavex.check.bussiness.myselling.view.SellingChildItem;
import com.ralsavex.check.common.track.Analytics;
import com.ralsavex.check.support.eventbus.EventBusHelper;
import com.ralsavex.check.support.page.ScrollableChild;
import com.ralsavex.check.support.ui.toast.CheckToast;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.check.support.ui.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.support.ui.irecycler.ItemClickListener;
import com.ralsavex.check.support.ui.irecycler.LoadMoreController;
import com.ralsavex.check.support.ui.irecycler.OnScrollEndListener;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderBinder;
import com.ralsavex.check.support.ui.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.support.ui.pulltorefresh.handler.BasePtrHandler;
import com.ralsavex.check.support.ui.pulltorefresh.header.RefreshHeaderFactory;
import com.ralsavex.check.support.util.ViewScrollUtils;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.LottiePlaceHolderVo;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.api.UtilExport;
import com.ralsavex.zzrouter.api.Router;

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
 * Description : 我的发货页面的单个Tab内容的fragment
 */
public class SellingContentChildFragment extends ScrollableChild implements SellingChildAdapter.Callback, ItemClickListener<PolymericGoodsItemVo>, PlaceHolderCallback {

    /**
     * tabId
     */
    private int tabId;

    /**
     * 数据实体类
     */
    private List<PolymericGoodsItemVo> goodsList = new ArrayList<>();

    /**
     * 是否正在请求数据
     */
    private boolean loading = false;

    /**
     * 加载更多是否没有了
     */
    private boolean noMoreData = false;

    /**
     * 父view
     */
    private View mView;

    /**
     * 每页的创建时是否加载
     */
    private boolean loadOnCreate = false;

    /**
     * Its root view is the inflated layout itself; refreshComplete is called on it after every
     * load, whether the load succeeded or failed.
     */
    private PtrFrameLayout refreshLayout;

    /**
     * 占位图
     */
    private LottiePlaceHolderLayout placeHolderLayout;

    /**
     * Inner list that holds the goods; it may sit inside a parent RecyclerView, whose scrolling
     * also triggers load-more.
     */
    private HeaderFooterRecyclerView recyclerView;

    /**
     * 加载相关操作类
     */
    private LoadMoreController loadMoreHelper;

    /**
     * Serves as the request limit, as the full-page test that lets refresh chain to the next page,
     * and as the base of the half-page threshold for the load-more footer.
     */
    private int pageSize = 20;

    /**
     * 页数
     */
    private int pageIndex = 1;

    /**
     * 倒计时刷新listItem
     */
    private Subscription countDownSubscription;

    /**
     * Kept so the list and its layout manager are set up together in initView.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Shared by every page request; refresh cancels it while a load is in flight, and requestPage
     * creates a fresh one when it is null or cancelled.
     */
    private ICancellable requestCancellable;

    /**
     * 适配器
     */
    private SellingChildAdapter adapter;

    /**
     * 搜索关键字
     */
    private String keyword;

    /**
     * Horizontal padding of the list, converted from 20 dp to pixels once per instance.
     */
    private int dp20 = UtilExport.getMathUtil().dp2px(20.0F);

    /**
     * Sent to the server as the tab type and recorded with goods clicks; it must be set before the
     * first request.
     */
    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of this layout must be a PtrFrameLayout, because initPullToRefresh casts it to
        // one.
        mView = inflater.inflate(R.layout.fragment_selling_content_child, null);
        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        placeHolderLayout.setPlaceHolderBackgroundColor(UtilExport.getAppUtil().getColorById(R.color.selling_content_bg));
        LottiePlaceHolderVo placeHolderVo = new LottiePlaceHolderVo();
        placeHolderVo.setPlaceHolderText(UtilExport.getAppUtil().getStringById(R.string.selling_placeholder_text));
        placeHolderLayout.setLottiePlaceHolderVo(placeHolderVo);
        // The placeholder layout, not mView, is returned as the fragment's root; it switches
        // between loading, content, empty and error, and retry calls come back through onRetry.
        PlaceHolderBinder.bind(mView, placeHolderLayout, this);
        initView();
        // Registration here pairs with the unregister call in onDestroyView, so DetailChangedEvent
        // refreshes only reach a fragment whose view exists.
        EventBusHelper.register(this);
        return placeHolderLayout;
    }

    /**
     * Attaches a refresh header and PullRefreshHandler, which restarts from page 1 when the user
     * pulls down.
     */
    private void initPullToRefresh() {
        refreshLayout = (PtrFrameLayout) mView;
        refreshLayout.setHeader(RefreshHeaderFactory.create(refreshLayout)).setPtrHandler(new PullRefreshHandler());
    }

    /**
     * Runs once per created view; the adapter's click and callback listeners both point back at
     * this fragment.
     */
    private void initView() {
        initPullToRefresh();
        adapter = new SellingChildAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setCallback(this);
        adapter.setFragment(this);
        recyclerView = (HeaderFooterRecyclerView) mView.findViewById(R.id.selling_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SellingItemDecoration());
        recyclerView.setFocusable(false);
        recyclerView.setPadding(dp20, 0, dp20, 0);
        // When the inner list is nested, load-more must also watch the parent, because the parent
        // may scroll while the inner list stays still.
        if (getParentRecyclerView() != null) {
            getParentRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // It checks only after the parent stops scrolling, and only if the last
                    // laid-out child of the inner list is the adapter's final item.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && SellingContentChildFragment.this.recyclerView != null && SellingContentChildFragment.this.recyclerView.getLayoutManager() != null) {
                        View lastChildView = SellingContentChildFragment.this.recyclerView.getLayoutManager().getChildAt(SellingContentChildFragment.this.recyclerView.getLayoutManager().getChildCount() - 1);
                        if (lastChildView != null && SellingContentChildFragment.this.recyclerView.getAdapter() != null) {
                            int lastChildPosition = SellingContentChildFragment.this.recyclerView.getChildAdapterPosition(lastChildView);
                            int lastItemPosition = SellingContentChildFragment.this.recyclerView.getAdapter().getItemCount() - 1;
                            if (lastChildPosition == lastItemPosition) {
                                //滑动到底部了,加载更多的代码
                                loadMore(true);
                            }
                        }
                    }
                }

            });
        }
        // The controller owns the load-more and no-more footer views that loadMore, onLoadSuccess
        // and onLoadFailed toggle.
        loadMoreHelper = new LoadMoreController(recyclerView, true);
        recyclerView.addOnScrollListener(childScrollListener);
        // Calls when the inner list itself reaches its end; duplicate triggers from both listeners
        // are dropped by the guard in loadMore.
        recyclerView.addOnScrollListener(new OnScrollEndListener() {
            @Override
            public void onScrollToEnd() {
                loadMore(true);
            }
        });
        // loadOnCreate only matters if setLoadOnCreate is called before onCreateView; otherwise
        // the tab shows empty content until refresh or setKeywordAndReload runs.
        if (loadOnCreate) {
            //页面首次创建的时候，如果需要加载数据，则显示loading
            placeHolderLayout.showLoading();
            loadMore(false);
        } else {
            placeHolderLayout.showContent();
        }
    }

    /**
     * Read once in initView.
     */
    public void setLoadOnCreate(boolean loadOnCreate) {
        this.loadOnCreate = loadOnCreate;
    }

    /**
     * 刷新数据
     *
     * @param needRequest 是否需要马上请求数据
     * @param key         搜索关键字
     */
    public void setKeywordAndReload(boolean needRequest, String key) {
        //刷新的时候把key保存下来
        keyword = key;
        //先重置数据
        if (adapter != null) {
            // Empties the shared list and hands it to the adapter, so old results vanish before
            // the new search arrives.
            goodsList.clear();
            adapter.setData(goodsList);
        }
        if (needRequest) {
            // Resetting pageIndex to 1 means refresh loads only the first page for the new
            // keyword, rather than re-fetching as many pages as the old keyword had loaded.
            pageIndex = 1;
            refresh(true);
        }
    }

    /**
     * 加载更多
     */
    private void loadMore(boolean needToast) {
        // Also skipped before the view exists; noMoreData is set only when a page comes back
        // empty, so a short final page still allows one more request.
        if (mView == null || loadMoreHelper == null || loading || noMoreData) {
            //正在请求数据或者数据已无更多时不执行loadMore操作
            return;
        }

        //显示加载更多View
        loadMoreHelper.showLoadingMore(needToast);

        // Hides the no-more footer while a page is in flight.
        loadMoreHelper.showNoMore(false);

        // Set before the request so that scroll events arriving meanwhile do not start a second
        // one; onLoadSuccess and onLoadFailed clear it.
        loading = true;
        // Requests the next page; a null or empty result counts as the end of the list.
        requestPage(pageIndex, new PageLoadCallback<List<PolymericGoodsItemVo>>() {
            @Override
            public void onPageLoaded(int page, List<PolymericGoodsItemVo> pageData) {
                onLoadSuccess(page, UtilExport.getListUtil().isEmpty(pageData), pageData);
            }
        });
    }

    /**
     * 刷新全部数据
     *
     * @param showLoading 是否显示加载框
     */
    public void refresh(boolean showLoading) {
        // Does nothing before onCreateView has run.
        if (mView == null) {
            return;
        }
        // An in-flight load-more or refresh is cancelled and the shared cancellable dropped, so
        // requestPage creates a new one for this refresh.
        if (loading && requestCancellable != null) {
            //取消原来的Request，重新拉取数据
            requestCancellable.cancel();
            requestCancellable = null;
        }
        loading = true;
        // Clearing noMoreData allows load-more again after the reload.
        noMoreData = false;
        //如果无缓存数据，显示loading
        if (UtilExport.getListUtil().isEmpty(goodsList)) {
            placeHolderLayout.showLoading();
        } else {
            showLoadingDialog(showLoading);
        }

        // Collects items across the chained page requests, which run one after another through the
        // same callback.
        final List<PolymericGoodsItemVo> allItems = new ArrayList<>();
        requestPage(1, new PageLoadCallback<List<PolymericGoodsItemVo>>() {
            @Override
            public void onPageLoaded(int page, List<PolymericGoodsItemVo> pageData) {
                // pageIndex is the next page to fetch, so pageIndex - 1 pages were loaded before.
                // Example: pageIndex 4 with full pages of 20 chains pages 1, 2 and 3; at page 3, 3
                // > 3 fails and the 60 items go to onLoadSuccess as page 3.
                if (pageIndex - 1 > page && UtilExport.getListUtil().getSize(pageData) >= pageSize) {
                    //之前已经加载过更多的页，先收集这页的数据
                    allItems.addAll(pageData);
                    //并且这页返回的数目等于页面size，继续请求下一页
                    requestPage(page + 1, this);
                } else {
                    if (!UtilExport.getListUtil().isEmpty(pageData)) {
                        allItems.addAll(pageData);
                    }

                    // The old list is cleared only once the final page of the chain has arrived,
                    // so earlier pages stay on screen while the chain runs.
                    goodsList.clear();
                    // onLoadSuccess switches the placeholder only for page 1, so a chain that ends
                    // on a later page switches it here.
                    if (page > 1) {
                        placeHolderLayout.showContent();
                    }
                    // noMoreData follows the last page fetched; the items passed are every item
                    // collected across the chain.
                    onLoadSuccess(page, UtilExport.getListUtil().isEmpty(pageData), allItems);
                }
            }
        });


    }

    /**
     * 请求某页数据
     */
    private void requestPage(final int page, final PageLoadCallback<List<PolymericGoodsItemVo>> callback) {
        // A cancelled cancellable is replaced, so each new request after a cancel can still be
        // cancelled later.
        if (requestCancellable == null || requestCancellable.isCancel()) {
            requestCancellable = new ICancellable() {
                @Override
                protected void onCancel() {
                    Logger.d("netlib", "cancelCurrentPageRequest:" + SellingContentChildFragment.this.getClass().getName());
                }
            };
        }
        // The request carries the page number, page size, tab type and the current search keyword,
        // which may be null.
        FormRequestEntity.get().addReqParamInfo(MySellingListRequest.class).pageNum(page)
                .limit(pageSize)
                .tabType(tabId)
                .searchKey(keyword)
                .send(requestCancellable, new IReqWithEntityCaller<List<PolymericGoodsItemVo>>() {
                    @Override
                    public void onSuccess(@Nullable List<PolymericGoodsItemVo> pageData, IRequestEntity requestEntity) {
                        if (callback != null) {
                            // The page number is handed back so the caller knows which page
                            // arrived.
                            callback.onPageLoaded(page, pageData);
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseError, IRequestEntity requestEntity) {
                        // Failures never reach the page callback, so a refresh chain stops at the
                        // failed page and collected items are dropped.
                        onLoadFailed();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        onLoadFailed();
                    }
                });
    }

    /**
     * The noMoreData and goodsList arguments shadow the fields of the same names; the list
     * argument is the data just loaded, or the whole collected chain when called from refresh.
     */
    private void onLoadSuccess(int page, boolean noMoreData, List<PolymericGoodsItemVo> goodsList) {
        showLoadingDialog(false);
        refreshLayout.refreshComplete();

        loading = false;
        this.noMoreData = noMoreData;
        //如果没有加载完毕，并且当前的goodsList的数据量超过半页，则显示加载更多按钮
        loadMoreHelper.showLoadingMore(!this.noMoreData && UtilExport.getListUtil().getSize(goodsList) > pageSize / 2);

        loadMoreHelper.showNoMore(this.noMoreData);


        // An empty first page shows the empty placeholder and returns, leaving pageIndex and the
        // adapter's data unchanged.
        if (page == 1) {//如果是第一页的数据
            if (UtilExport.getListUtil().isEmpty(goodsList)) {
                //第一页数据为空，显示空数据的占位图
                placeHolderLayout.showEmpty();
                return;
            } else {
                //第一页数据有值，正常显示
                placeHolderLayout.showContent();
                //清空数据
                this.goodsList.clear();
            }
        }

        //加载出数据时才把pageIndex + 1
        if (!UtilExport.getListUtil().isEmpty(goodsList)) {
            // pageIndex becomes the page after the one just loaded; after a chained refresh ending
            // at page 3 it is 4 again.
            this.pageIndex = page + 1;
            this.goodsList.addAll(goodsList);
        }
        //更新列表数据
        adapter.setData(this.goodsList);
    }

    /**
     * Clears the loading flag so the user can try again; noMoreData and pageIndex are left as they
     * were.
     */
    private void onLoadFailed() {
        showLoadingDialog(false);
        refreshLayout.refreshComplete();

        loadMoreHelper.showLoadingMore(false);

        loading = false;

        //如果加载失败的时候为页面还没有数据
        if (pageIndex == 1) {
            placeHolderLayout.showError();
        } else {
            //如果是加载更多时失败，弹个提示
            CheckToast.make(UtilExport.getAppUtil().getStringById(R.string.load_failed_toast), ToastStyle.ERROR).show();
        }
    }

    /**
     * Called from the error or empty placeholder; pageIndex is not reset, so the reload re-fetches
     * all pages loaded so far.
     */
    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        refresh(false);

    }

    /**
     * Grouped items open a detail page only when they have a non-empty spuId; other items always
     * navigate, using empty strings when their detail is null.
     */
    @Override
    public void onItemClick(int position, PolymericGoodsItemVo model, View view) {
        if (model != null) {
            if (model.isPolymericType()) {
                if (model.getSpuSetDetailVo() != null && !TextUtils.isEmpty(model.getSpuSetDetailVo().getSpuId())) {
                    Router.create().setTradeLine("core")
                            .setPageType("mysellingPolymericDetail")
                            .setAction("jump")
                            .putString("spuId", model.getSpuSetDetailVo().getSpuId())
                            .navigate(getContext());
                }
            } else {
                SellingGoodsVo goodsDetailVo = model.getInfoDetailVo();
                Router.create().setTradeLine("goods")
                        .setPageType("onsaledetail")
                        .setAction("jump")
                        .putString("infoId", goodsDetailVo != null ? goodsDetailVo.getInfoId() : "")
                        .putString("metric", goodsDetailVo != null ? goodsDetailVo.getMetric() : "")
                        .navigate(getContext());

                // Recorded only for single items, with the tab id as a string.
                Analytics.track("MySellGoodsPage", "GoodsClick",
                        "infoId", goodsDetailVo != null ? goodsDetailVo.getInfoId() : "",
                        "tabId", String.valueOf(tabId));
            }
        }
    }

    /**
     * Exposes the inner list to the scrollable-child parent.
     */
    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        startCountDown();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCountDown();
    }

    /**
     * 倒计时刷新ListItem
     */
    public void startCountDown() {
        // Stopping first ensures a second call never leaves two subscriptions running.
        stopCountDown();
        countDownSubscription = Observable.a(0L, 1L, TimeUnit.SECONDS)
                .b(Schedulers.aep())
                .a(AndroidSchedulers.mainThread())
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        //每秒通知RecyclerView中的SellingChildItem刷新
                        if (recyclerView != null && recyclerView.getChildCount() > 0) {
                            int childCount = recyclerView.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View child = recyclerView.getChildAt(i);
                                if (child instanceof SellingChildItem) {
                                    ((SellingChildItem) child).refreshCountDown();
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged; the subscription then ends and onResume starts a
                        // new one.
                        UtilExport.getLogUtil().e("CountDownSubscription err", throwable);
                    }
                });
    }

    /**
     * 停止刷新ListItem
     */
    public void stopCountDown() {
        // The reference is cleared so startCountDown can create a new subscription.
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }

    public int getTabId() {
        return tabId;
    }

    /**
     * Delivered on the main thread; the reload keeps pageIndex, so every loaded page is fetched
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DetailChangedEvent event) {
        refresh(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    /**
     * A refresh reuses the same callback instance for each page it chains.
     */
    public interface PageLoadCallback<T> {
        /**
         * 单页加载完成
         *
         * @param page     第几页
         * @param pageData 页数据集合
         */
        void onPageLoaded(int page, T pageData);
    }

    /**
     * Pull-down starts only when both the parent list and the inner list are scrolled to the top.
     */
    public class PullRefreshHandler extends BasePtrHandler {
        @Override
        public boolean checkCanDoRefresh(ArrayList<View> contentViews, float x, float y, float dx, float dy) {
            return ViewScrollUtils.isScrollToTop(SellingContentChildFragment.this.getParentRecyclerView())
                    && SellingContentChildFragment.this.recyclerView != null
                    && ViewScrollUtils.isScrollToTop(SellingContentChildFragment.this.recyclerView);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Unlike onRetry, a pull resets to page 1, so only the first page is reloaded.
            SellingContentChildFragment.this.pageIndex = 1;
            SellingContentChildFragment.this.refresh(false);
        }
    }

}
