/*
 * Shows one spuId's goods on sale as a header (title, image, subtitle) over a list fetched 20
 * items per page. Pages come in three ways: the initial load and placeholder retry, scroll-driven
 * load-more, and pull-to-refresh from page 1. After a later resume, or on detail or account change
 * events, every loaded page is fetched again and the merged list replaces the adapter contents.
 * The paging flags are shared by all these paths: pageIndex, hasLoadedOnce, reachedEnd and
 * loadingMore. While resumed, a one-second ticker refreshes the bottom text of the visible child
 * items.
 */
package com.ralsavex.modulecheckpublish.myselling.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.check.base.config.HostApp;
import com.ralsavex.check.base.event.AccountChangedEvent;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.page.CheckBaseFragment;
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.check.base.view.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.base.view.irecycler.LoadMoreFooter;
import com.ralsavex.check.base.view.irecycler.LoadMoreScrollListener;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.base.view.pulltorefresh.handler.DefaultRefreshHandler;
import com.ralsavex.check.base.view.pulltorefresh.header.DefaultPullHeader;
import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.myselling.adapter.SellingGoodsAdapter;
import com.ralsavex.modulecheckpublish.myselling.model.PolymericDetailVo;
import com.ralsavex.modulecheckpublish.myselling.model.SellingGoodsVo;
import com.ralsavex.modulecheckpublish.myselling.request.SpuInfoListRequest;
import com.ralsavex.modulecheckpublish.myselling.view.SellingChildItemInPolymeric;
import com.ralsavex.modulecheckpublish.sellingdetail.event.DetailInfoChangedEvent;
import com.ralsavex.modulecheckpublish.util.TimeFormatUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderAttacher;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as item click listener, adapter callback and placeholder retry callback, and subscribes to
 * detail and account change events while its view exists.
 */
@RouteParam
public class MySellingPolymericDetailFragment extends CheckBaseFragment implements View.OnClickListener, OnItemClickListener<SellingGoodsVo>, SellingGoodsAdapter.ItemClickCallback, PlaceHolderCallback {
    /**
     * Sent as the spuId of every page request; bound to the route parameter of that name.
     */
    @RouteParam(name = "spuId")
    private String spuId;
    private View mView;
    private LoadMoreFooter loadMoreHelper;
    private PtrFrameLayout ptrFrameLayout;
    private HeaderFooterRecyclerView recyclerView;
    private CheckOrderLottiePlaceHolderLayout placeHolderLayout;
    private SellingGoodsAdapter adapter;
    /**
     * Number of the next page to request: 1 before any success, then the last loaded page plus
     * one.
     */
    private int pageIndex = 1;
    /**
     * Decides where loading and failure show: the full placeholder before the first success, the
     * list footer afterwards.
     */
    private boolean hasLoadedOnce = false;
    /**
     * Set once a page comes back with no items; stops load-more until pull-to-refresh clears it.
     */
    private boolean reachedEnd = false;
    /**
     * Guards against a second load-more request while one is in flight; every success and failure
     * path resets it.
     */
    private boolean loadingMore = false;
    /**
     * Lets the first onResume skip a reload, because onCreateView has already started loading page
     * 1.
     */
    private boolean isFirstResume = true;
    private Subscription countDownSubscription;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater moduleInflater = LayoutInflater.from(inflater.getContext());
        mView = moduleInflater.inflate(R.layout.check_publish_fragment_my_selling_polymeric_detail, container, false);
        initView();
        // Registered here and unregistered in onDestroyView, so events are only handled while the
        // view exists.
        EventBusHelper.register(this);
        return mView;
    }

    private void initView() {
        View backView = mView.findViewById(R.id.head_bar_exit);
        ptrFrameLayout = (PtrFrameLayout) mView.findViewById(R.id.ptr_frame_layout);
        recyclerView = (HeaderFooterRecyclerView) mView.findViewById(R.id.recyclerView);

        ptrFrameLayout.setHeaderView(DefaultPullHeader.create(ptrFrameLayout)).setRefreshHandler(new ListRefreshHandler());
        placeHolderLayout = new CheckOrderLottiePlaceHolderLayout(getContext());
        // The placeholder covers the pull-to-refresh frame and reports retries to onRetry.
        PlaceHolderAttacher.attach(ptrFrameLayout, placeHolderLayout, this);
        loadMoreHelper = new LoadMoreFooter(recyclerView, true);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // Scroll callbacks can fire repeatedly near the bottom, so this check keeps one
                // request at a time and none after the end.
                if (!reachedEnd && !loadingMore) {
                    loadingMore = true;
                    loadMoreHelper.showLoading(true);
                    loadPage(pageIndex);
                }
            }
        });

        adapter = new SellingGoodsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        adapter.setCallback(this);
        adapter.setFragment(this);

        backView.setOnClickListener(this);

        // Starts the first load; pageIndex is 1 here, so renderDetail replaces the adapter data.
        loadPage(pageIndex);
    }

    private void loadPage(int pageNo) {
        // The placeholder spinner appears only until the first success; later loads rely on the
        // footer or the pull header.
        if (!hasLoadedOnce) {
            placeHolderLayout.showLoadingState();
        }
        requestPage(pageNo, new DetailCallback(){
            @Override
            public void onDetailLoaded(int page, PolymericDetailVo detail) {
                // An absent body or empty item list marks this page as the end of the data.
                boolean isEmptyPage = AppUtils.getCollectionUtils().isEmpty(detail == null ? null : detail.getInfoDetailVos());
                onPageLoaded(page, detail, isEmptyPage);
            }
        });
    }

    private void requestPage(final int page, final DetailCallback callback) {
        FormRequestEntity.get().addReqParamInfo(
                SpuInfoListRequest.class
        ).setSpuId(spuId
        ).setFilterType(AppConfig.hostApp == HostApp.CHECK ? 0 : 1
        ).setPageNo(String.valueOf(page)
        ).setPageSize(String.valueOf(20)
        ).send(getCancellable(), new IReqWithEntityCaller<PolymericDetailVo>() {
            @Override
            public void onSuccess(@Nullable PolymericDetailVo detail, IRequestEntity requestEntity) {
                handleSuccess(detail, requestEntity);
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                // Failure clears loadingMore so a later scroll can retry the same pageIndex, and
                // ends any running pull-to-refresh animation.
                loadingMore = false;
                ptrFrameLayout.refreshComplete();
                if (!hasLoadedOnce) {
                    placeHolderLayout.showErrorState();
                } else {
                    loadMoreHelper.showLoading(false);
                }
                TimeFormatUtil.showResponseError(errorEntity);
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                loadingMore = false;
                ptrFrameLayout.refreshComplete();
                if (!hasLoadedOnce) {
                    placeHolderLayout.showErrorState();
                } else {
                    loadMoreHelper.showLoading(false);
                }
                TimeFormatUtil.showRequestError(reqError);
            }

            public void handleSuccess(@Nullable PolymericDetailVo response, IRequestEntity requestEntity) {
                // The callback is invoked only on success, so a failed request never reaches
                // onPageLoaded.
                if (callback != null) {
                    callback.onDetailLoaded(page, response);
                }
            }
        });
    }

    public void onPageLoaded(int page, PolymericDetailVo model, boolean isEmptyPage) {
        loadingMore = false;
        if (model != null) {
            if (hasLoadedOnce) {
                loadMoreHelper.showLoading(false);
            } else {
                placeHolderLayout.showSuccessState();
            }
            if (!hasLoadedOnce) {
                hasLoadedOnce = true;
            }
            // Must run before pageIndex is advanced: renderDetail reads pageIndex == 1 to choose
            // between replacing and appending the list.
            renderDetail(model);
            // For example, after page 2 loads, pageIndex becomes 3, which load-more and retry will
            // request next.
            pageIndex = page + 1;
            ptrFrameLayout.refreshComplete();
            // Data from this page is still rendered; only further load-more is stopped.
            if (isEmptyPage) {
                reachedEnd = true;
                loadMoreHelper.showNoData(true);
            }
        } else {
            // A null body counts as a failure: the full error page before the first success,
            // otherwise the footer spinner is hidden.
            ptrFrameLayout.refreshComplete();
            if (!hasLoadedOnce) {
                placeHolderLayout.showErrorState();
            } else {
                loadMoreHelper.showLoading(false);
            }
        }
    }

    private void renderDetail(PolymericDetailVo model) {
        if (model == null) {
            return;
        }
        // The header is rebuilt from every page's response, so the latest page decides title,
        // image and subtitle.
        SellingGoodsAdapter.HeaderInfo headerInfo = new SellingGoodsAdapter.HeaderInfo(model.getTitle(), model.getImage(), model.getSubTitle());
        adapter.setHeaderInfo(headerInfo);
        if (pageIndex == 1) {
            adapter.setData(model.getInfoDetailVos());
        } else {
            adapter.appendData(model.getInfoDetailVos());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_bar_exit) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Retries whichever page was pending; before any success this is page 1.
        loadPage(pageIndex);
    }

    @Override
    public void onItemClick(int position, SellingGoodsVo model, View view) {
        Router.createJumpBus()
                .setTradeLine("goods")
                .setPageType("onsaledetail")
                .setAction("jump")
                .putString("infoId", model != null ? model.getInfoId() : "")
                .putString("metric", model != null ? model.getMetric() : "")
                .navigate(getContext());

        IdentifyLog.logEvent("MySellPolymericGoodsPage", "GoodsClick", "infoId", model != null ? model.getInfoId() : "", "status", model == null ? "" : String.valueOf(model.getStatus()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ticker only runs between resume and pause; startCountdown first stops any earlier
        // ticker.
        startCountdown();
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            reloadAll();
        }
    }

    // 执行创建一个新的PolymericDetailVo，并将分页数据合并到一起，然后替换掉Adapter的数据即可实现刷新效果
    private void reloadAll() {
        // Collects the items of each page requested in turn, starting with an empty list so that
        // addAll can run on the first page.
        final PolymericDetailVo detail = new PolymericDetailVo();
        detail.setInfoDetailVos(new ArrayList<SellingGoodsVo>());
        requestPage(1, new DetailCallback(){
            @Override
            public void onDetailLoaded(int page, PolymericDetailVo response) {
                // Requesting stops at the page equal to pageIndex or at the first empty page. With
                // pageIndex 3 this requests pages 1, 2 and 3 in sequence, merges them, and leaves
                // pageIndex at 4.
                boolean isLastPage = (page == pageIndex || (response != null && AppUtils.getCollectionUtils().isEmpty(response.getInfoDetailVos())));
                if (!isLastPage) { // 非最后一页，进行递归调用向下翻页，直到是最后一页时才执行列表数据的设置和Adapter的数据更新
                    if (response != null) {
                        detail.setTitle(response.getTitle());
                        detail.setImage(response.getImage());
                        detail.setSubTitle(response.getSubTitle());
                        if (response.getInfoDetailVos() != null) {
                            detail.getInfoDetailVos().addAll(response.getInfoDetailVos());
                        }
                    }
                    // Passes this same callback, so each response triggers the next page request
                    // until the stop condition holds; a failed request ends the chain without
                    // updating the list.
                    requestPage(page + 1, this);
                } else {
                    if (response != null) {
                        detail.setTitle(response.getTitle());
                        detail.setImage(response.getImage());
                        detail.setSubTitle(response.getSubTitle());
                        if (response.getInfoDetailVos() != null) {
                            detail.getInfoDetailVos().addAll(response.getInfoDetailVos());
                        }
                    }
                    // Clearing first matters: pageIndex is usually above 1 here, so renderDetail
                    // appends, and the merged list then becomes the adapter's only content.
                    adapter.clear();
                    boolean isEmptyPage = AppUtils.getCollectionUtils().isEmpty(response == null ? null : response.getInfoDetailVos());
                    // The merged object is never null, so onPageLoaded takes its success path; the
                    // end flag still depends only on the final response.
                    onPageLoaded(page, detail, isEmptyPage);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCountdown();
    }

    public void startCountdown() {
        stopCountdown();
        // The first tick comes at once and then every second. Ticks are observed on the main
        // thread because they touch views.
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        updateChildrenDesc(aLong);
                    }

                    public void updateChildrenDesc(Long aLong) {
                        // Only views currently attached to the RecyclerView are visited, so
                        // off-screen items update when they are bound again.
                        if (recyclerView != null && recyclerView.getChildCount() > 0) {
                            int childCount = recyclerView.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View child = recyclerView.getChildAt(i);
                                if (child instanceof SellingChildItemInPolymeric) {
                                    ((SellingChildItemInPolymeric)child).updateBottomDesc();
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleCountdownError(throwable);
                    }

                    public void handleCountdownError(Throwable throwable) {
                        AppUtils.getLogger().error("CountDownSubscription err", throwable);
                    }
                });
    }

    public void stopCountdown() {
        // The field is cleared only when a live subscription is stopped; calling this twice is
        // harmless.
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DetailInfoChangedEvent event) {
        reloadAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangedEvent event) {
        reloadAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    public class ListRefreshHandler extends DefaultRefreshHandler {
        @Override
        public boolean checkCanDoRefresh(ArrayList<View> contentViews, float x, float y, float dx, float dy) {
            // Pulling starts a refresh only when the list is at its top, so an ordinary upward
            // scroll is not taken as a pull.
            return recyclerView != null && RecyclerScrollUtils.isScrolledToTop(recyclerView);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Resetting pageIndex to 1 makes renderDetail replace the list. Clearing reachedEnd
            // and the no-data footer re-enables load-more after the refresh.
            pageIndex = 1;
            reachedEnd = false;
            loadMoreHelper.showNoData(false);
            loadPage(pageIndex);
        }
    }

    /**
     * Receives the page number together with the response body, which may be null, so a caller can
     * chain further requests as reloadAll does.
     */
    public interface DetailCallback {
        void onDetailLoaded(int page, PolymericDetailVo detail);
    }
}
