/*
 * Detail page for one SPU (spuId) that lists the user's selling goods in pages of 20, with
 * pull-to-refresh, load-more at the end of the scroll and a placeholder for the first load.
 * loadPage sends requestPage, whose success goes through onPageLoaded to showDetail, while
 * failures are handled inside requestPage. pageIndex, hasLoadedPage, noMoreData and loadingMore
 * are shared by these paths and decide whether results replace or extend the adapter and which
 * indicator is shown. After the first resume, and on detail-changed or pay-result events,
 * reloadAllPages fetches again every page up to pageIndex and swaps the whole list. While resumed,
 * a one-second timer refreshes the countdown on each visible item.
 */
package com.ralsavex.check.bussiness.myselling.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.edit.event.DetailChangedEvent;
import com.ralsavex.check.bussiness.myselling.adapter.PolymericDetailAdapter;
import com.ralsavex.check.bussiness.myselling.request.PolymericDetailRequestEntity;
import com.ralsavex.check.bussiness.myselling.model.PolymericDetailVo;
import com.ralsavex.check.bussiness.myselling.model.SellingGoodsVo;
import com.ralsavex.check.bussiness.myselling.view.SellingChildItemInPolymeric;
import com.ralsavex.check.bussiness.pay.event.PayResultEvent;
import com.ralsavex.check.common.track.Analytics;
import com.ralsavex.check.common.util.ErrorHandler;
import com.ralsavex.check.support.event.EventBusHelper;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.support.ui.irecycler.ItemClickListener;
import com.ralsavex.check.support.ui.irecycler.LoadMoreController;
import com.ralsavex.check.support.ui.irecycler.OnScrollEndListener;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderBinder;
import com.ralsavex.check.support.ui.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.support.ui.pulltorefresh.handler.PtrDefaultHandler;
import com.ralsavex.check.support.ui.pulltorefresh.header.RefreshHeaderFactory;
import com.ralsavex.check.support.util.ViewScrollUtils;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.core.UtilExport;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.core.RouteBus;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@RouteParam
public class MySellingPolymericDetailFragment extends CheckSupportBaseFragment implements View.OnClickListener, PolymericDetailAdapter.PolymericAdapterListener, ItemClickListener<SellingGoodsVo>, PlaceHolderCallback {
    @RouteParam(name = "spuId")
    private String spuId;

    private View mView;
    private PtrFrameLayout ptrFrameLayout;
    private HeaderFooterRecyclerView recyclerView;
    private LottiePlaceHolderLayout placeHolderLayout;
    private LoadMoreController loadMoreController;
    private PolymericDetailAdapter adapter;

    /**
     * Always the next page to request; after page n loads it becomes n + 1, and a pull-to-refresh
     * resets it to 1.
     */
    private int pageIndex = 1; // 分页索引，此处为1开始
    /**
     * Once true it never goes back to false, so later failures only hide the load-more footer
     * instead of replacing the list with an error view.
     */
    private boolean hasLoadedPage = false; // 首页是否加载成功
    private boolean noMoreData = false; // 是否已无更多数据
    private boolean loadingMore = false; // 是否正在加载下一页
    private boolean firstResume = true; // 首次onResume时不重新加载
    private Subscription countDownSubscription; // 倒计时的定时任务订阅

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = LayoutInflater.from(inflater.getContext()).inflate(R.layout.gn, container, false);

        initView();
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its view exists.
        EventBusHelper.register(this);
        return mView;
    }

    private void initView() {
        View topBackButton = mView.findViewById(R.id.ou);
        ptrFrameLayout = (PtrFrameLayout) mView.findViewById(R.id.a0t);
        recyclerView = (HeaderFooterRecyclerView) mView.findViewById(R.id.a20);

        ptrFrameLayout.setHeaderView(RefreshHeaderFactory.create(ptrFrameLayout)).setPtrHandler(new PullRefreshHandler());
        // requireNonNull fails fast if the fragment is not attached while its view is built.
        placeHolderLayout = new LottiePlaceHolderLayout(Objects.requireNonNull(getActivity()));
        PlaceHolderBinder.bind(ptrFrameLayout, placeHolderLayout, this);

        loadMoreController = new LoadMoreController(recyclerView, true);
        recyclerView.addOnScrollListener(new OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                // The two flags stop duplicate requests when scroll-end fires again before a reply
                // arrives, or after the last page.
                if (!noMoreData && !loadingMore) {
                    loadingMore = true;
                    loadMoreController.showLoadingMore(true);
                    loadPage(pageIndex);
                }
            }
        });

        adapter = new PolymericDetailAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setAdapterListener(this);
        adapter.setCallback(this);
        adapter.setItemListener(this);

        topBackButton.setOnClickListener(this);

        loadPage(pageIndex);
    }

    /**
     * The full-screen loading view appears only before the first success; after that only the
     * footer or the pull header shows progress.
     */
    private void loadPage(int page) {
        if (!hasLoadedPage) {
            placeHolderLayout.showLoading();
        }

        requestPage(page, new DetailPageCallback() {
            @Override
            public void onPageResult(int page, PolymericDetailVo detailVo) {
                // noMore is true when the body is null or its list is empty, so an empty page ends
                // paging.
                onPageLoaded(page, detailVo, UtilExport.getListUtil().isEmpty(detailVo == null ? null : detailVo.getInfoDetailVos()));
            }
        });
    }

    /**
     * Sends pageNum and pageSize as strings with a fixed size of 20; success goes only to the
     * given callback, while both failure paths reset loadingMore, end the pull animation and show
     * either the error placeholder or hide the footer, based on hasLoadedPage.
     */
    private void requestPage(final int page, final DetailPageCallback callback) {
        FormRequestEntity.get()
                .addReqParamInfo(PolymericDetailRequestEntity.class)
                .setSpuId(spuId).setPageNum(String.valueOf(page)).setPageSize(String.valueOf(20))
                .send(getCancellable(), new IReqWithEntityCaller<PolymericDetailVo>() {
                    @Override
                    public void onSuccess(@Nullable PolymericDetailVo polymericDetailVo, IRequestEntity requestEntity) {
                        if (callback != null) {
                            callback.onPageResult(page, polymericDetailVo);
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                        // Clearing the flag lets the next scroll-end try the same page again,
                        // since pageIndex did not move.
                        loadingMore = false;
                        ptrFrameLayout.refreshComplete();
                        if (!hasLoadedPage) {
                            placeHolderLayout.showError();
                        } else {
                            loadMoreController.showLoadingMore(false);
                        }
                        ErrorHandler.handle(responseErrorEntity);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        loadingMore = false;
                        ptrFrameLayout.refreshComplete();
                        if (!hasLoadedPage) {
                            placeHolderLayout.showError();
                        } else {
                            loadMoreController.showLoadingMore(false);
                        }
                        ErrorHandler.handle(reqError);
                    }
                });
    }

    public interface DetailPageCallback {
        void onPageResult(int page, PolymericDetailVo detailVo);
    }

    /**
     * A refresh can start only when the list is at its top; starting one resets paging so the
     * first page replaces the list in showDetail.
     */
    public class PullRefreshHandler extends PtrDefaultHandler {
        @Override
        public boolean checkCanDoRefresh(ArrayList<View> contentViews, float x, float y, float dx, float dy) {
            return recyclerView != null && ViewScrollUtils.isScrolledToTop(recyclerView);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            pageIndex = 1;
            noMoreData = false;
            // The footer is hidden before the request; it reappears only if the refreshed data
            // again ends paging.
            loadMoreController.showNoMore(false);
            loadPage(pageIndex);
        }
    }

    /**
     * The placeholder or footer is settled before showDetail, and showDetail must run before
     * pageIndex changes because it reads pageIndex to choose between replace and append. Example:
     * on first load pageIndex is 1, the data is set, and pageIndex becomes 2; the next scroll-end
     * loads page 2, which is appended, and pageIndex becomes 3.
     */
    public void onPageLoaded(int page, PolymericDetailVo detailVo, boolean noMore) {
        loadingMore = false;
        if (detailVo != null) {
            if (hasLoadedPage) {
                loadMoreController.showLoadingMore(false);
            } else {
                placeHolderLayout.showSuccess();
            }
            if (!hasLoadedPage) {
                hasLoadedPage = true;
            }

            showDetail(detailVo);
            pageIndex = page + 1;
            ptrFrameLayout.refreshComplete();
            if (noMore) {
                noMoreData = true;
                loadMoreController.showNoMore(true);
            }
        } else {
            // A null body is treated like a failure, but pageIndex, the pull header and noMoreData
            // are left as they were.
            if (!hasLoadedPage) {
                placeHolderLayout.showError();
            } else {
                loadMoreController.showLoadingMore(false);
            }
        }
    }

    private void showDetail(PolymericDetailVo detailVo) {
        if (detailVo == null) {
            return;
        }

        // The section header is replaced on every page from that page's title, image and subtitle.
        PolymericDetailAdapter.PolymericSectionVo sectionVo = new PolymericDetailAdapter.PolymericSectionVo(detailVo.getTitle(), detailVo.getImage(), detailVo.getSubTitle());
        adapter.setSection(sectionVo);
        if (pageIndex == 1) {
            adapter.setData(detailVo.getInfoDetailVos());
        } else {
            adapter.addData(detailVo.getInfoDetailVos());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ou:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Retries the page that failed, which is still pageIndex since it only moves on success.
        loadPage(pageIndex);
    }

    @Override
    public void onItemClick(int position, SellingGoodsVo itemInfo, View view) {
        // A null item still opens the detail page, with empty infoId and metric.
        RouteBus.create().setTradeLine("goods").setPageType("onsaledetail").setAction("jump")
                .setParam("infoId", itemInfo != null ? itemInfo.getInfoId() : "")
                .setParam("metric", itemInfo != null ? itemInfo.getMetric() : "")
                .navigate(getContext());

        Analytics.trace("MySellPolymericGoodsPage", "GoodsClick", "infoId", itemInfo != null ? itemInfo.getInfoId() : "",
                "status", itemInfo == null ? "" : String.valueOf(itemInfo.getStatus()));
    }

    @Override
    public void onResume() {
        super.onResume();

        startCountDown();
        // Skipped on the first resume because initView has already requested page 1.
        if (!firstResume) {
            reloadAllPages();
        } else {
            firstResume = false;
        }
    }

    /**
     * Starts at page 1 and chains requests through the same callback, merging each page's header
     * and items into mergedVo. It goes on while the page differs from pageIndex and the body is
     * null or not empty, and it stops at pageIndex or at the first empty page. Example: with
     * pageIndex 3 it fetches pages 1, 2 and 3, clears the adapter and passes the merged list to
     * onPageLoaded, which appends it to the now empty adapter since pageIndex is not 1, and sets
     * pageIndex to 4.
     */
    private void reloadAllPages() {
        final PolymericDetailVo mergedVo = new PolymericDetailVo();
        mergedVo.setInfoDetailVos(new ArrayList<SellingGoodsVo>());

        requestPage(1, new DetailPageCallback() {
            @Override
            public void onPageResult(int page, PolymericDetailVo detailVo) {
                if (page != pageIndex && (detailVo == null || !UtilExport.getListUtil().isEmpty(detailVo.getInfoDetailVos()))) {
                    if (detailVo != null) {
                        mergedVo.setTitle(detailVo.getTitle());
                        mergedVo.setImage(detailVo.getImage());
                        mergedVo.setSubTitle(detailVo.getSubTitle());
                        if (detailVo.getInfoDetailVos() != null) {
                            mergedVo.getInfoDetailVos().addAll(detailVo.getInfoDetailVos());
                        }
                    }
                    requestPage(page + 1, this);
                } else {
                    if (detailVo != null) {
                        mergedVo.setTitle(detailVo.getTitle());
                        mergedVo.setImage(detailVo.getImage());
                        mergedVo.setSubTitle(detailVo.getSubTitle());
                        if (detailVo.getInfoDetailVos() != null) {
                            mergedVo.getInfoDetailVos().addAll(detailVo.getInfoDetailVos());
                        }
                    }
                    adapter.clear();
                    // mergedVo is never null, so this always takes the success branch; noMore
                    // depends only on the last page fetched.
                    onPageLoaded(page, mergedVo, UtilExport.getListUtil().isEmpty(detailVo == null ? null : detailVo.getInfoDetailVos()));
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        stopCountDown();
    }

    /**
     * Any running timer is stopped first so only one ever runs; the interval starts at 0, so the
     * first tick comes at once and then each second on the main thread.
     */
    public void startCountDown() {
        stopCountDown();
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object aLong) {
                        onTick((Long) aLong);
                    }

                    public void onTick(Long aLong) {
                        // Only views attached now are visited, so rows scrolled off screen are
                        // refreshed when they bind again.
                        if (recyclerView == null || recyclerView.getChildCount() <= 0) {
                            return;
                        }

                        int count = recyclerView.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View child = recyclerView.getChildAt(i);
                            if (child instanceof SellingChildItemInPolymeric) {
                                ((SellingChildItemInPolymeric) child).refreshCountDown();
                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onTickError((Throwable) o);
                    }

                    public void onTickError(Throwable throwable) {
                        UtilExport.getLogUtil().error("CountDownSubscription err", throwable);
                    }
                });
    }

    public void stopCountDown() {
        // Unsubscribing ends the timer; clearing the field lets the next startCountDown create a
        // fresh one.
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }

    /**
     * Any change to a detail reloads every loaded page so statuses and prices stay current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DetailChangedEvent event) {
        reloadAllPages();
    }

    /**
     * A payment result reloads every loaded page in the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEvent event) {
        reloadAllPages();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }
}
