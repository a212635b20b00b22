/*
 * Shows a paged list of items fetched with MyBuyListRequest inside a parent fragment's
 * RecyclerView, and starts a resale flow for a selected item. onPrepareView wraps BoughtSkuAdapter
 * in a HeaderFooterAdapter with a title header and three footers: a placeholder, a loading spinner
 * and an end-of-list tip. requestData loads pages, and onDataLoaded and onLoadFailed switch those
 * footers and advance pageNum. The fields loadingInProgress, lastPage and pageNum are shared by
 * the scroll listener, handleArgs and onRetry to decide when another request may go out. Selecting
 * a position loads size options, shows SizeChooseDialog, checks certification and then routes to
 * the publish page.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearch.fragment;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.check.base.view.irecycler.LoadMoreScrollListener;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.adapter.BoughtSkuAdapter;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.adapter.HeaderFooterAdapter;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.dialog.SizeChooseDialog;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.listener.PositionListener;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.request.MyBuyListRequest;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.vo.BoughtSkuVo;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.vo.PublishSearchDataVo;
import com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.request.RequestSpuSizeInfo;
import com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.vo.SizeInfo;
import com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.vo.SpuSizeInfoResp;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.realpersonauth.certify.CertifyStateChecker;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as one child section of parentFragment, and serves as its adapter's click listener, its
 * position-select listener and the placeholder's retry callback.
 */
public class BoughtSkuFragment extends NekoChild implements OnItemClickListener<BoughtSkuVo>, PositionListener, PlaceHolderCallback {
    private RecyclerView recyclerView;
    /**
     * Outer adapter returned by createAdapter; it holds the header, the footers and the inner
     * skuAdapter.
     */
    private HeaderFooterAdapter adapterHolder = new HeaderFooterAdapter();
    private BoughtSkuAdapter skuAdapter;
    /**
     * Accumulates every loaded page. Only a non-empty first page clears it, so the adapter always
     * receives the full list.
     */
    private List<BoughtSkuVo> skuList = new ArrayList<>();
    /**
     * Blocks overlapping requests. requestData sets it, and both onDataLoaded and onLoadFailed
     * clear it.
     */
    private boolean loadingInProgress = false;
    /**
     * Becomes true once a page comes back empty or null, which stops the scroll listener from
     * requesting more.
     */
    private boolean lastPage = false;
    private int pageSize = 20;
    /**
     * Next page to request, starting at 1. It only advances after a non-empty page.
     */
    private int pageNum = 1;
    private ZZTextView titleView;
    private CheckOrderLottiePlaceHolderLayout placeHolderLayout;
    private View loadingMoreView;
    private View noMoreDataView;

    /**
     * Pixel sizes are computed once, when the fragment is constructed.
     */
    private final int dp24 = AppUtils.getDimensionProvider().dp2px(24f);
    private final int dp20 = AppUtils.getDimensionProvider().dp2px(20f);
    private final int dp12 = AppUtils.getDimensionProvider().dp2px(12f);
    private final int dp14 = AppUtils.getDimensionProvider().dp2px(14f);
    private final int dp5 = AppUtils.getDimensionProvider().dp2px(5f);
    private final int placeHolderHeight = AppUtils.getDimensionProvider().dp2px(400f);
    private final int loadMoreHeight = AppUtils.getDimensionProvider().dp2px(60f);


    @Override
    public BaseNekoAdapter createAdapter() {
        return adapterHolder;
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        // Reloads from page 1 only after onPrepareView has created skuAdapter and while nothing
        // has been loaded, for example after an empty or failed first page.
        if (skuAdapter != null && skuList.isEmpty()) {
            pageNum = 1;
            lastPage = false;
            requestData();
        }
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();

        skuAdapter = new BoughtSkuAdapter();
        skuAdapter.setItemClickListener(this);
        skuAdapter.setSelectListener(this);

        titleView = createTitleView();
        placeHolderLayout = createPlaceHolderLayout();
        loadingMoreView = createLoadingMoreView();
        noMoreDataView = createNoMoreDataView();

        adapterHolder.addHeader(titleView);
        adapterHolder.addFooter(placeHolderLayout);
        adapterHolder.addFooter(loadingMoreView);
        adapterHolder.addFooter(noMoreDataView);
        adapterHolder.setInnerAdapter(skuAdapter);

        startLoad(1);


        // Scroll paging and the first request are only set up when the parent exposes a
        // RecyclerView.
        if (parentFragment.getRecyclerView() != null) {
            recyclerView = parentFragment.getRecyclerView();
            recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
                @Override
                public void onLoadMore() {
                    // Scroll events after the last page are ignored. requestData also drops calls
                    // while a load is running.
                    if (!lastPage) {
                        requestData();
                    }
                }
            });

            requestData();
        }
    }

    private ZZTextView createTitleView() {
        ZZTextView titleView = new ZZTextView(getActivity());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        titleView.setTextColor(AppUtils.getAppProvider().getColor(R.color.black));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        titleView.setPadding(dp20, dp24, dp20, dp12);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        titleView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        titleView.setText("已购商品转售");
        return titleView;
    }

    private CheckOrderLottiePlaceHolderLayout createPlaceHolderLayout() {
        CheckOrderLottiePlaceHolderLayout placeHolderLayout = new CheckOrderLottiePlaceHolderLayout(getActivity());
        placeHolderLayout.setLayoutParams(new RecyclerView.LayoutParams(-1, placeHolderHeight));
        placeHolderLayout.setPlaceHolderCallback(this);
        placeHolderLayout.setPlaceHolderBackgroundColor(AppUtils.getAppProvider().getColor(R.color.zzGrayColorForBackground));
        placeHolderLayout.getLottiePlaceHolderVo().setEmptyText("暂无相关商品");
        return placeHolderLayout;
    }

    private View createLoadingMoreView() {
        // The view is inflated without a parent, so its RecyclerView layout params are set
        // explicitly on the next line.
        View loadingMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.check_base_loading_more_layout, null);
        loadingMoreView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        loadingMoreView.setPadding(dp5, dp5, dp5, dp14);
        // Starts collapsed to zero size and is only shown while a later page loads.
        setItemVisibility(loadingMoreView, false, loadMoreHeight);
        return loadingMoreView;
    }

    private View createNoMoreDataView() {
        View noDataTip = LayoutInflater.from(getActivity()).inflate(R.layout.check_base_no_more_data_single_image, null);
        noDataTip.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        noDataTip.setPadding(dp14, dp5, dp5, dp14);
        setItemVisibility(noDataTip, false, loadMoreHeight);
        return noDataTip;
    }

    // Shows a header/footer item at the given height, or collapses it to zero size
    private void setItemVisibility(View itemView, boolean isShow, int height) {
        // Repeated calls with the same state return early. A visible item therefore keeps its
        // current height even if a different height is passed.
        if (itemView.getVisibility() == View.VISIBLE && isShow) return;
        if (itemView.getVisibility() == View.GONE && !isShow) return;

        // The cast relies on each create method having set RecyclerView.LayoutParams on the view
        // it builds.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (isShow) {
            params.height = height;
            params.width = -1;
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            // Zero size together with GONE keeps the footer from taking any space in the list.
            params.height = 0;
            params.width = 0;
        }
        itemView.setLayoutParams(params);
    }

    @Override
    public void onItemClick(int position, BoughtSkuVo vo, View view) {

    }


    private void requestData() {
        // placeHolderLayout is null until onPrepareView runs, so earlier calls do nothing.
        if (loadingInProgress || placeHolderLayout == null) return;

        loadingInProgress = true;

        // The first page shows the full-height loading placeholder. Later pages hide it and show
        // the smaller spinner footer instead.
        if (pageNum == 1) {
            setItemVisibility(placeHolderLayout, true, placeHolderHeight);
            placeHolderLayout.showLoadingState();
        } else {
            setItemVisibility(placeHolderLayout, false, placeHolderHeight);
            setItemVisibility(loadingMoreView, true, loadMoreHeight);
        }
        // The end-of-list tip is hidden during every load.
        setItemVisibility(noMoreDataView, false, loadMoreHeight);

        FormRequestEntity.get()
                .addReqParamInfoWithType(MyBuyListRequest.class)
                .setPageNum(pageNum)
                .setPageSize(pageSize)
                .sendWithType(getCancellable(), new IReqWithEntityCaller<PublishSearchDataVo>() {
                    @Override
                    public void onSuccess(@Nullable PublishSearchDataVo data, IRequestEntity entity) {
                        // A null response is treated like an empty page, so it marks the last
                        // page.
                        List<BoughtSkuVo> dataList = data != null ? data.getDataList() : null;
                        onDataLoaded(dataList);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity entity) {
                        onLoadFailed();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity entity) {
                        onLoadFailed();
                    }
                });
    }


    private void onDataLoaded(List<BoughtSkuVo> newList) {
        loadingInProgress = false;
        // The end is detected from an empty page, not from a page shorter than pageSize. With 45
        // items and a page size of 20, page 3 returns 5 items and lastPage stays false. Page 4
        // then returns nothing, lastPage becomes true and the tip appears.
        lastPage = AppUtils.getCollectionUtils().isEmpty(newList);
        // pageNum has not been advanced yet here. The spinner stays up only while loading pages
        // after the first and more may follow.
        setItemVisibility(loadingMoreView, !lastPage && pageNum > 1, loadMoreHeight);
        // The tip needs loaded items as well, so an empty first load shows the empty placeholder
        // instead.
        setItemVisibility(noMoreDataView, !AppUtils.getCollectionUtils().isEmpty(skuList) && lastPage, loadMoreHeight);

        if (pageNum == 1) {
            // An empty first page shows the empty state and returns. pageNum stays 1 and
            // skuList is left as it was.
            if (AppUtils.getCollectionUtils().isEmpty(newList)) {
                setItemVisibility(placeHolderLayout, true, placeHolderHeight);
                placeHolderLayout.showEmptyState();
                return;
            } else {
                setItemVisibility(placeHolderLayout, false, placeHolderHeight);
                // Clearing before page 1's items are appended avoids duplicates when page 1 is
                // requested again.
                skuList.clear();
            }

        }

        if (!AppUtils.getCollectionUtils().isEmpty(newList)) {
            pageNum++;
            skuList.addAll(newList);
        }

        // The whole accumulated list is handed over each time, not just the new page.
        skuAdapter.setData(skuList);
    }

    /**
     * pageNum is left unchanged, so a retry or the next scroll requests the same page again.
     */
    private void onLoadFailed() {
        loadingInProgress = false;
        setItemVisibility(loadingMoreView, false, loadMoreHeight);
        setItemVisibility(noMoreDataView, false, loadMoreHeight);
        // A first-page failure shows the error placeholder, whose retry calls onRetry. A
        // later-page failure only shows a toast, and since lastPage stays false, scrolling tries
        // again.
        if (pageNum == 1) {
            setItemVisibility(placeHolderLayout, true, placeHolderHeight);
            placeHolderLayout.showErrorState();
        } else {
            ListenerRegistry.showMessage(AppUtils.getAppProvider().getString(R.string.network_error_please_retry), ToastStyle.ALERT);
        }
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Requests whatever page pageNum points to, which is page 1 when the first load failed.
        requestData();
    }


    @Override
    public void onPositionSelected(int position) {
        // The event is logged before the position is looked up, so it is recorded even when no
        // item is found.
        IdentifyLog.logEvent("SHPublishSearch","itemClick","itemType","1");

        // 选中已购商品
        BoughtSkuVo skuVo = AppUtils.getCollectionUtils().getItem(skuList, position);
        // Nothing happens when no item exists at this position.
        if (skuVo == null) return;

        // 加载sku spu_id size列表
        if (parentFragment != null) {
            // The parent's loading indicator stays up until the size request returns.
            parentFragment.toggleLoading(true);
        }
        FormRequestEntity.get()
                .addReqParamInfoWithType(RequestSpuSizeInfo.class)
                .setSpuId(skuVo.getSpuId()).loadSpuSizeInfo(getCancellable(), new ResultCallback() {
                    @Override
                    public void onResult(Object data) {
                        // ResultCallback delivers an untyped Object, so the response is cast here.
                        SpuSizeInfoResp sizeInfoResp = (SpuSizeInfoResp) data;

                        if (parentFragment != null) {
                            parentFragment.toggleLoading(false);
                        }
                        // When there are no size options, the loading indicator is cleared and no
                        // dialog appears.
                        if (sizeInfoResp == null || AppUtils.getCollectionUtils().isEmpty(sizeInfoResp.getDataList()))
                            return;

                        showSizeDialog(skuVo, sizeInfoResp);
                    }
                });

    }

    private void showSizeDialog(BoughtSkuVo skuVo, SpuSizeInfoResp sizeInfoResp) {
        // The dialog is hosted by parentFragment, and its events arrive in onEvent.
        SizeChooseDialog.show(parentFragment, sizeInfoResp, new DialogCallback() {
            @Override
            public void onEvent(DialogEvent event) {
                super.onEvent(event);
                // Only events carrying a SizeInfo continue the flow. Any other dialog event is
                // ignored.
                if (event == null || !(event.getData() instanceof SizeInfo)) return;

                SizeInfo sizeInfo = (SizeInfo) event.getData();
                parentFragment.toggleLoading(true);
                CertifyStateChecker.checkUserCertified(parentFragment, new ResultCallback() {
                    @Override
                    public void onResult(Object data) {
                        // The certification result arrives as an Object and is cast to Boolean
                        // before checking.
                        checkCertified((Boolean) data);
                    }

                    public void checkCertified(Boolean isCertified) {
                        parentFragment.toggleLoading(false);

                        // Navigation only happens for a certified user. Otherwise the loading
                        // indicator is cleared and the flow stops.
                        if (isCertified && skuVo != null) {
                            // Routes to the second-hand publish page with the item's spuId and
                            // metric and the size chosen in the dialog.
                            Router.createJumpBus().setTradeLine("secondHand")
                                    .setPageType("publish")
                                    .setAction("jump")
                                    .putString("spuId", skuVo.getSpuId())
                                    .putString("size", sizeInfo.getShowSize())
                                    .putString("from", "skuPublishSearchResult")
                                    .putString("metric", skuVo.getMetric())
                                    .navigate(parentFragment);
                        }
                    }
                });

            }
        });
    }
}
