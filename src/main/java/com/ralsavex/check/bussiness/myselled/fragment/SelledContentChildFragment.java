/*
 * Shows one tab of the seller's orders as a paged list inside a pull-to-refresh frame. A
 * placeholder layout wraps the frame and switches between loading, empty, error and content
 * states. loadMore appends the next page, loadFirstPage refetches from page 1 up to the pages
 * already shown, and refreshWithKeyword resets the keyword and rows before reloading. All of them
 * go through requestPage, whose replies end in handleResult on success or showLoadError on
 * failure, gated by the isLoading, isNoMore and pageIndex fields. A timer running between onResume
 * and onPause ticks the countdowns of the rows on screen.
 */
package com.ralsavex.check.bussiness.myselled.fragment;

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
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.check.base.view.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.base.view.irecycler.LoadMoreFooter;
import com.ralsavex.check.base.view.irecycler.LoadMoreScrollListener;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.base.view.pulltorefresh.handler.RefreshHandler;
import com.ralsavex.check.base.view.pulltorefresh.header.DefaultPullHeader;
import com.ralsavex.check.bussiness.myselled.adapter.SelledChildAdapter;
import com.ralsavex.check.bussiness.myselled.model.SelledVo;
import com.ralsavex.check.bussiness.myselled.request.SelledOrderListRequest;
import com.ralsavex.check.bussiness.myselled.view.SelledChildItem;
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
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;
import com.ralsavex.uilib.homescroll.ScrollableChild;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * One tab of my sold orders (SelledStatus 1-4), built like NOCListContentChildFragment: pages of
 * 20, pull-to-refresh, load-more, placeholder states and a one-second countdown refresh of the
 * visible rows. MySelledFragment drives reloads (tab switch, resume, order/account change, pay).
 */
public class SelledContentChildFragment extends ScrollableChild implements OnItemClickListener<SelledVo>, PlaceHolderCallback {

    /**
     * The rows shown; the same list object is handed to the adapter on every update.
     */
    private List<SelledVo> dataList = new ArrayList<>();
    private View mView;
    private SelledChildAdapter adapter;
    private LottiePlaceHolderLayout placeHolderLayout;
    private PtrFrameLayout refreshLayout;
    private LoadMoreFooter loadMoreController;
    /**
     * True while a page request is out; it blocks loadMore and makes loadFirstPage cancel the
     * request in flight.
     */
    private boolean isLoading = false;
    /**
     * Set once a page comes back empty; loadMore then does nothing until loadFirstPage clears it.
     */
    private boolean isNoMore = false;
    /**
     * Only the current tab loads; set through setNeedInitialLoad before or after the view exists.
     */
    private boolean needInitialLoad = false;
    protected int pageSize = 20;
    /**
     * Next page to request.
     */
    private int pageIndex = 1;
    /**
     * Sent as the tab parameter and copied into the adapter in initView, so it must be set before
     * the view is created.
     */
    protected int selledStatus = 1;
    protected String keyword;
    /**
     * Cancelling it drops every page request that was sent with it.
     */
    private ICancellable request;
    private Subscription countDownSubscription;

    private HeaderFooterRecyclerView recyclerView;

    private int dp20 = AppUtils.getDimensionProvider().dp2px(20.0F);
    /**
     * Static, so it is computed once when the class loads; it sets the gaps between rows.
     */
    private static final int dp12 = AppUtils.getDimensionProvider().dp2px(12.0F);

    public void setSelledStatus(int selledStatus) {
        this.selledStatus = selledStatus;
    }

    public void setNeedInitialLoad(boolean needInitialLoad) {
        this.needInitialLoad = needInitialLoad;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the placeholder layout returned below is the view the
        // fragment shows.
        mView = inflater.inflate(R.layout.jd, null);
        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        placeHolderLayout.setPlaceHolderBackgroundColor(AppUtils.getAppProvider().getColor(R.color.hx));
        PlaceHolderVo placeHolderVo = new PlaceHolderVo();
        placeHolderVo.setEmptyText(AppUtils.getAppProvider().getString(R.string.g_));
        placeHolderLayout.setLottiePlaceHolderVo(placeHolderVo);
        // Passing this makes onRetry the placeholder's retry action.
        PlaceHolderUtil.attach(mView, placeHolderLayout, this);
        initView();
        return placeHolderLayout;
    }

    private void initView() {
        // The inflated root is the PtrFrameLayout.
        refreshLayout = (PtrFrameLayout) mView;
        refreshLayout.setHeaderView(DefaultPullHeader.create(refreshLayout)).setRefreshHandler(new PullRefreshHandler());

        // selledStatus is fixed into the adapter here; later setSelledStatus calls do not reach
        // rows that already exist.
        adapter = new SelledChildAdapter(selledStatus);
        adapter.setItemClickListener(this);
        adapter.setFragment(this);
        recyclerView = (HeaderFooterRecyclerView) mView.findViewById(R.id.a3u);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The first row gets 12dp above it and every row gets 12dp below it, so rows sit
                // 12dp apart.
                outRect.top = parent.getChildAdapterPosition(view) == 0 ? dp12 : 0;
                outRect.bottom = dp12;
            }
        });
        recyclerView.setFocusable(false);
        recyclerView.setPadding(dp20, 0, dp20, 0);

        // When the outer list settles with this list's last row on screen, the next page loads.
        if (getRecyclerView() != null) {
            getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView == null || recyclerView.getLayoutManager() == null) {
                        return;
                    }
                    // Takes the last laid-out child; if its adapter position is the last index,
                    // the list end is on screen. Example: with 20 rows and position 19 visible,
                    // loadMore(true) runs.
                    View view = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                    if (view != null && recyclerView.getAdapter() != null && recyclerView.getChildAdapterPosition(view) == recyclerView.getAdapter().getItemCount() - 1) {
                        loadMore(true);
                    }
                }
            });
        }

        loadMoreController = new LoadMoreFooter(recyclerView, true);
        // scrollListener is inherited from ScrollableChild and is attached only when it is set.
        if (scrollListener != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                loadMore(true);
            }
        });

        // Only the current tab fetches on creation; the other tabs show an empty success state
        // until needInitialLoad is set and a reload comes.
        if (needInitialLoad) {
            placeHolderLayout.showLoadingState();
            loadMore(false);
        } else {
            placeHolderLayout.showSuccessState();
        }
    }

    /**
     * Clears the shown rows for the new keyword; with reload the first page is fetched again.
     */
    public void refreshWithKeyword(boolean reload, String keyword) {
        this.keyword = keyword;
        if (adapter != null) {
            // Rows are cleared only if the view exists; with reload false, the new keyword just
            // waits for the next load.
            dataList.clear();
            adapter.setData(dataList);
        }
        if (reload) {
            // Resetting pageIndex makes loadFirstPage fetch page 1 only, not the pages shown
            // before.
            pageIndex = 1;
            loadFirstPage(true);
        }
    }

    private void loadMore(boolean showProgress) {
        // Skips when there is no view yet, a request is out, or the last page came back empty.
        if (mView == null || loadMoreController == null || isLoading || isNoMore) {
            return;
        }
        loadMoreController.showLoading(showProgress);
        loadMoreController.showNoData(false);
        isLoading = true;
        // pageIndex is the next page to request; handleResult advances it only when a page has
        // rows.
        requestPage(pageIndex, new PageCallback() {
            @Override
            public void onResult(int page, List<SelledVo> data) {
                handleResult(page, AppUtils.getCollectionUtils().isEmpty(data), data);
            }
        });
    }

    /**
     * Fetches again, from page 1, as many pages as are already shown (as NOCListContentChildFragment
     * does). Ignored before the view exists or while this tab is not the current one.
     */
    public void loadFirstPage(boolean showProgress) {
        if (mView == null || !needInitialLoad) {
            return;
        }
        // A newer reload wins: the pending request is cancelled, so requestPage builds a fresh
        // cancellable for this reload.
        if (isLoading && request != null) {
            request.cancel();
            request = null;
        }
        isLoading = true;
        isNoMore = false;
        // With no rows yet the whole page shows loading; otherwise the rows stay and only the
        // progress indicator toggles.
        if (AppUtils.getCollectionUtils().isEmpty(dataList)) {
            placeHolderLayout.showLoadingState();
        } else {
            toggleLoading(showProgress);
        }
        final List<SelledVo> allItems = new ArrayList<>();
        requestPage(1, new PageCallback() {
            @Override
            public void onResult(int page, List<SelledVo> data) {
                // Keeps requesting while full pages remain below the shown count. Example:
                // pageIndex is 4 (three pages shown); full pages 1 and 2 recurse, page 3 stops
                // because 3 is not below 3, and all three pages reach handleResult together. A
                // short page ends the loop early.
                if (pageIndex - 1 > page && AppUtils.getCollectionUtils().getSize(data) >= pageSize) {
                    allItems.addAll(data);
                    requestPage(page + 1, this);
                } else {
                    if (!AppUtils.getCollectionUtils().isEmpty(data)) {
                        allItems.addAll(data);
                    }
                    // Cleared here because handleResult clears rows only when the last fetched
                    // page is 1.
                    dataList.clear();
                    // isEmpty describes only the last page fetched, so a refetch whose last page
                    // is empty ends paging while the earlier pages still show.
                    handleResult(page, AppUtils.getCollectionUtils().isEmpty(data), allItems);
                }
            }
        });
    }

    private interface PageCallback {
        void onResult(int page, List<SelledVo> data);
    }

    private void requestPage(final int page, final PageCallback callback) {
        // All page requests share one cancellable until it is cancelled.
        if (request == null || request.isCancel()) {
            request = new ICancellable() {
                @Override
                protected void onCancel() {
                    Logger.d("netlib", "cancelCurrentPageRequest:" + SelledContentChildFragment.this.getClass().getName());
                }
            };
        }
        createListRequest(page)
                .sendWithType(request, new IReqWithEntityCaller<List<SelledVo>>() {
                    @Override
                    public void onSuccess(@Nullable List<SelledVo> data, IRequestEntity entity) {
                        // Only success reaches the callback; failures go to showLoadError, so a
                        // multi-page refetch stops at its first failed page.
                        callback.onResult(page, data);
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
     * One page of this tab's orders; MyBought's tabs ask the buyer list instead.
     */
    protected ITypeableRequestDefiner<List<SelledVo>> createListRequest(int page) {
        // keyword may be null; in that case searchWords leaves it out of the request.
        return FormRequestEntity.get()
                .addReqParamInfo(SelledOrderListRequest.class)
                .pageNum(page)
                .pageSize(pageSize)
                .tab(selledStatus)
                .searchWords(keyword);
    }

    private void handleResult(int page, boolean isEmpty, List<SelledVo> list) {
        toggleLoading(false);
        refreshLayout.refreshComplete();
        isLoading = false;
        // Only an empty page ends paging; a short page that still has rows lets the next load run.
        isNoMore = isEmpty;
        // The footer spinner shows only for a result of more than pageSize / 2 rows. Example: 20
        // per page gives a threshold of 10, so a page of 8 rows hides it.
        loadMoreController.showLoading(!isNoMore && AppUtils.getCollectionUtils().getSize(list) > pageSize / 2);
        loadMoreController.showNoData(isNoMore);
        // Page 1 replaces the rows; an empty page 1 switches to the empty state and leaves the
        // adapter untouched.
        if (page == 1) {
            if (AppUtils.getCollectionUtils().isEmpty(list)) {
                placeHolderLayout.showEmptyState();
                return;
            }
            placeHolderLayout.showSuccessState();
            dataList.clear();
        }
        if (!AppUtils.getCollectionUtils().isEmpty(list)) {
            // pageIndex moves to the page after the last one that had rows.
            pageIndex = page + 1;
            dataList.addAll(list);
        }
        adapter.setData(dataList);
    }

    private void showLoadError() {
        toggleLoading(false);
        refreshLayout.refreshComplete();
        loadMoreController.showLoading(false);
        // isNoMore is left as it was, so a failed load can be tried again by scrolling.
        isLoading = false;
        // Nothing loaded yet: whole-page error state; otherwise keep the rows and toast.
        if (AppUtils.getCollectionUtils().isEmpty(dataList)) {
            placeHolderLayout.showErrorState();
        } else {
            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
        }
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Retry from the placeholder reloads, but does nothing unless needInitialLoad is set.
        loadFirstPage(false);
    }

    @Override
    public void onItemClick(int position, SelledVo data, View view) {
        if (data == null) {
            return;
        }
        // Opens the order detail through the router, passing the row's orderId and metric.
        Router.createJumpBus().setTradeLine("order").setPageType("detail").setAction("jump")
                .putString("orderId", data.getOrderId())
                .putString("metric", data.getMetric())
                .navigate(getActivity());
    }

    @Override
    public RecyclerView getChildRecyclerView() {
        return recyclerView;
    }

    public class PullRefreshHandler extends RefreshHandler {
        @Override
        public boolean checkCanDoRefresh(ArrayList<View> viewIncludeScrollChecks, float x, float y, float diffX, float diffY) {
            // Pull to refresh may start only when the inner list is scrolled to its top.
            return recyclerView != null && RecyclerScrollUtils.isScrolledToTop(recyclerView);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Setting pageIndex to 1 first limits the reload to page 1.
            pageIndex = 1;
            loadFirstPage(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counting runs only while the fragment is resumed.
        startCountDown();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCountDown();
    }

    /**
     * Refreshes the countdown text of the rows on screen once a second.
     */
    private void startCountDown() {
        // Stopping first keeps a second resume from leaving two timers running.
        stopCountDown();
        // Ticks at once and then every second; the interval runs on the io scheduler and each tick
        // is handled on the main thread, where views may be touched.
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        if (recyclerView == null) {
                            return;
                        }
                        // Only the children that are currently attached are touched.
                        for (int i = 0; i < recyclerView.getChildCount(); i++) {
                            View itemView = recyclerView.getChildAt(i);
                            if (itemView instanceof SelledChildItem) {
                                ((SelledChildItem) itemView).refreshCountDown();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends the stream, so countdowns stop until the next onResume.
                        AppUtils.getLogger().error("CountDownSubscription err", throwable);
                    }
                });
    }

    private void stopCountDown() {
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }
}
