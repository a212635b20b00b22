/*
 * Shows a paged list of goods inside the parent fragment's RecyclerView, with a title header and
 * three footers whose visibility follows the loading state. onPrepareView builds the views, wires
 * them into the header/footer adapter and adds a scroll listener to the parent's list. loadGoods
 * then sends a search request for the current pageNum, and its callbacks go to onGoodsLoaded or
 * onLoadError. Both clear the loading flag and pick which footer is shown. The loading and
 * noMoreData flags, pageNum and goodsList form the state these paths share, and tapping an item
 * opens a size dialog whose result updates the DepositCart singleton.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.fragment;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.view.irecycler.LoadMoreScrollListener;
import com.ralsavex.check.bussiness.noorderconsign.main.DepositCart;
import com.ralsavex.check.bussiness.noorderconsign.main.adapter.GoodsSummaryAdapter;
import com.ralsavex.check.bussiness.noorderconsign.main.adapter.HeaderFooterAdapter;
import com.ralsavex.check.bussiness.noorderconsign.main.shared.NOCBase;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCGoods;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCHomeData;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCSearchResp;
import com.ralsavex.check.bussiness.noorderconsign.search.request.NOCSearchRequest;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.animation.DialogHandle;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderVo;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hot goods section. A title header and three footers (placeholder, paging hint, end-of-list) wrap
 * the goods adapter. Pages are requested by pageNum, which only moves forward after a non-empty
 * page arrives.
 */
public class HotGoodsFragment extends NekoChild implements GoodsSummaryAdapter.ItemClickListener, PlaceHolderCallback {
    private HeaderFooterAdapter adapter = new HeaderFooterAdapter();
    private ZZTextView titleView;
    private View loadingMoreView;
    private View noMoreView;
    private GoodsSummaryAdapter goodsAdapter;
    private RecyclerView recyclerView;
    /**
     * Holds every page received so far and is handed to goodsAdapter after each load; it is
     * cleared only when a non-empty first page arrives.
     */
    private List<NOCGoods> goodsList = new ArrayList<NOCGoods>();
    private LottiePlaceHolderLayout placeHolderLayout;

    /**
     * Makes loadGoods return early, so scroll events, retries and new home data cannot start a
     * second request while one is running; both the success and error paths reset it.
     */
    private boolean loading = false;
    /**
     * Set when the last response held no items, which stops the scroll listener from asking for
     * more; only handleArgs resets it.
     */
    private boolean noMoreData = false;
    private int pageSize = 20;
    private int pageNum = 1;


    /**
     * Pixel sizes converted once per instance, used for the title padding and the footer padding.
     */
    private final int dp24 = AppUtils.getDimensionProvider().dp2px(24f);
    private final int dp20 = AppUtils.getDimensionProvider().dp2px(20f);
    private final int dp12 = AppUtils.getDimensionProvider().dp2px(12f);
    private final int dp14 = AppUtils.getDimensionProvider().dp2px(14f);
    private final int dp5 = AppUtils.getDimensionProvider().dp2px(5f);

    /**
     * Heights a footer gets when setViewState shows it: 400dp for the placeholder, 60dp for the
     * paging and end-of-list hints.
     */
    private final int placeHolderHeight = AppUtils.getDimensionProvider().dp2px(400f);
    private final int sectionHeight = AppUtils.getDimensionProvider().dp2px(60f);

    @Override
    public BaseNekoAdapter createAdapter() {
        return adapter;
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        if (args != null && args.length >= 1) {
            // 第一个参数是NOCHomeData时，列表为空才重新加载第一页
            // presenter未初始化时不加载
            if (args[0] instanceof NOCHomeData) {
                // goodsAdapter is null before onPrepareView. A non-empty list means data is already
                // shown, so new home data does not wipe it.
                if (goodsAdapter != null && goodsList.isEmpty()) {
                    // Restarting at page 1 makes loadGoods show the placeholder's loading state
                    // rather than the paging hint.
                    pageNum = 1;
                    noMoreData = false;
                    loadGoods();
                }
            }
        }
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        goodsAdapter = new GoodsSummaryAdapter();
        goodsAdapter.setChooseSizeClickListener(this);
        titleView = createTitleView();

        placeHolderLayout = createPlaceHolderLayout();
        loadingMoreView = createLoadingMoreView();
        noMoreView = createNoMoreView();

        // 添加标题
        adapter.addHeader(titleView);

        // 添加footer
        adapter.addFooter(placeHolderLayout);
        // The footers keep the order placeholder, paging hint, end-of-list hint, and only their
        // visibility changes later.
        adapter.addFooter(loadingMoreView);
        adapter.addFooter(noMoreView);
        adapter.setWrappedAdapter(goodsAdapter);

        startLoad(1);

        // recyclerView上的侦听
        if (parentFragment.getRecyclerView() != null) {
            // The scroll listener and the first load need the parent's RecyclerView; without it
            // nothing loads until new home data reaches handleArgs while the list is still empty.
            recyclerView = parentFragment.getRecyclerView();
            recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
                @Override
                public void onLoadMore() {
                    // After an empty page, scrolling sends nothing more; loadGoods also checks the
                    // loading flag itself.
                    if (!noMoreData) {
                        loadGoods();
                    }
                }
            });

            // 加载第一页数据，后续通过上滑加载数据
            loadGoods();
        }
    }

    private ZZTextView createTitleView() {
        ZZTextView tv = new ZZTextView(getActivity());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        tv.setTextColor(AppUtils.getAppProvider().getColor(R.color.ac));
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setMaxLines(1);

        tv.setPadding(dp20, dp24, dp20, dp12);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(layoutParams);

        tv.setText("热门商品");
        return tv;
    }

    /**
     * The placeholder is a list row of fixed 400dp height, and its retry taps come back to this
     * fragment through onRetry.
     */
    private LottiePlaceHolderLayout createPlaceHolderLayout() {
        LottiePlaceHolderLayout placeHolderLayout = new LottiePlaceHolderLayout(getActivity());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                placeHolderHeight);
        placeHolderLayout.setLayoutParams(params);
        placeHolderLayout.setPlaceHolderCallback(this);
        placeHolderLayout.setPlaceHolderBackgroundColor(AppUtils.getAppProvider().getColor(R.color.la));
        PlaceHolderVo placeHolderVo = new PlaceHolderVo();
        placeHolderVo.setEmptyText(AppUtils.getAppProvider().getString(R.string.g_));

        placeHolderLayout.setLottiePlaceHolderVo(placeHolderVo);
        return placeHolderLayout;
    }

    private View createLoadingMoreView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.q9, null);
        // The view is inflated without a parent, so it gets RecyclerView.LayoutParams here;
        // setViewState casts the view's params to that type.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.setPadding(0, dp5, 0, dp14);
        // Starts GONE with zero size until a load shows it.
        setViewState(view, false, sectionHeight);
        return view;
    }

    private View createNoMoreView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.q_, null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.setPadding(0, dp5, 0, dp14);
        setViewState(view, false, sectionHeight);
        return view;
    }

    /**
     * Shows a list row at the given height, or hides it with GONE plus zero width and height so it
     * takes no space. It returns early when the visibility already matches, so hiding a view that
     * is already GONE leaves its params as they are. An INVISIBLE view never takes the early
     * return.
     */
    private void setViewState(View view, boolean isShow, int sectionHeight) {
        if ((view.getVisibility() == View.VISIBLE && isShow) || (view.getVisibility() == View.GONE && !isShow)) {
            return;
        }

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (isShow) {
            params.height = sectionHeight;
            params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }

        // Setting the params again makes the view lay out with its new size.
        view.setLayoutParams(params);
    }


    /**
     * Sets the footers before sending: page 1 shows the placeholder in its loading state, while
     * later pages hide it and show the paging hint. The end-of-list hint is hidden either way.
     * Nothing is sent while a request is running or before onPrepareView has made the placeholder.
     */
    private void loadGoods() {
        if (loading || placeHolderLayout == null) {
            return;
        }

        loading = true;

        if (pageNum == 1) {
            setViewState(placeHolderLayout, true, placeHolderHeight);
            placeHolderLayout.showLoadingState();
        } else {
            setViewState(placeHolderLayout, false, placeHolderHeight);

            // 加载下一页时显示底部加载提示
            setViewState(loadingMoreView, true, sectionHeight);
        }
        setViewState(noMoreView, false, sectionHeight);
        // The request is tied to getCancellable() and sends the current pageNum with a page size
        // of 20.
        FormRequestEntity.get().addReqParamInfoWithType(NOCSearchRequest.class).setPageNum(pageNum)
                .setPageSize(pageSize).sendWithType(getCancellable(), new IReqWithEntityCaller() {
            @Override
            public void onSuccess(@Nullable Object resp, IRequestEntity requestEntity) {
                handleSearchResult((NOCSearchResp) resp, requestEntity);
            }

            public void handleSearchResult(@Nullable NOCSearchResp resp, IRequestEntity requestEntity) {
                List<NOCGoods> dataList = null;
                // A null response goes on as a null list, which onGoodsLoaded treats the same as
                // an empty page.
                if (resp != null) {
                    dataList = resp.getDataList();
                }
                onGoodsLoaded(dataList);
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                // Server failures and request errors end the same way.
                onLoadError();
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                onLoadError();
            }
        });
    }

    /**
     * Only an empty or null page sets noMoreData; a short page, such as 5 items out of 20, still
     * allows another request. Trace: at pageNum 2 with 20 items, the paging hint stays, the end
     * hint hides, the items are appended and pageNum becomes 3. At pageNum 3 with an empty list,
     * the paging hint hides, the end hint shows because goodsList holds 40 items, and pageNum
     * stays 3.
     */
    private void onGoodsLoaded(List<NOCGoods> dataList) {
        loading = false;
        noMoreData = AppUtils.getCollectionUtils().isEmpty(dataList);

        // After a non-empty later page, the paging hint stays visible for the next scroll; on page
        // 1 it is always hidden.
        setViewState(loadingMoreView, !noMoreData && pageNum>1, sectionHeight);

        // 已有数据且没有更多数据时才显示
        boolean noMore = !AppUtils.getCollectionUtils().isEmpty(goodsList) && noMoreData;
        setViewState(noMoreView, noMore, sectionHeight);

        if (pageNum == 1) {
            // An empty first page shows the empty state and returns early, leaving goodsList and
            // the adapter unchanged.
            if (AppUtils.getCollectionUtils().isEmpty(dataList)) {
                // 显示空
                setViewState(placeHolderLayout, true, placeHolderHeight);
                placeHolderLayout.showEmptyState();
                return;
            } else {
                setViewState(placeHolderLayout, false, placeHolderHeight);
                // Old items are dropped only once fresh page-1 data is in hand, so reloading page
                // 1 replaces the list instead of appending to it.
                goodsList.clear();
            }
        }

        if (!AppUtils.getCollectionUtils().isEmpty(dataList)) {
            pageNum ++;
            goodsList.addAll(dataList);
        }

        // The adapter gets the same list object each time, holding all pages so far.
        goodsAdapter.setData(goodsList);
    }

    /**
     * Failure leaves pageNum and noMoreData unchanged, so the next scroll or retry requests the
     * same page.
     */
    private void onLoadError() {
        loading = false;
        setViewState(loadingMoreView, false, sectionHeight);
        setViewState(noMoreView, false, sectionHeight);

        // A failure on page 1 uses the placeholder's error state, whose retry comes back through
        // onRetry; a later page only shows a toast and keeps the loaded items.
        if (pageNum == 1) {
            setViewState(placeHolderLayout, true, placeHolderHeight);
            placeHolderLayout.showErrorState();
        } else {
            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
        }
    }

    @Override
    public void onItemClick(final int position) {
        final NOCGoods goods = AppUtils.getCollectionUtils().getItem(goodsList, position);
        // A position that yields no goods opens nothing.
        if (goods == null) {
            return;
        }

        DialogBuilder.create().setToken("NO_ORDER_CONSIGN_CHOOSE_SIZE_DIALOG")
                .setConfig(new DialogConfig().setData(goods).putExtra("from", "noOrderConsignIndex"))
                .setStyle(new DialogButtonConfig().setCancelable(true).setPosition(1))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEventWithHandle(DialogEvent event, DialogHandle dialogHandle) {
                        super.onEventWithHandle(event, dialogHandle);
                        if (event == null) {
                            return;
                        }

                        // 选择尺码后更新寄存购物车
                        if (event.getPosition() == 1004) {
                            Map sizeDeposits = (Map) event.getData();
                            DepositCart.getInstance().replaceSizes(goods, sizeDeposits);
                            EventBusHelper.post(new NOCBase());
                        }
                    }
                }).show(getFragmentManager());
    }

    /**
     * 重试
     * @param currentState  当前状态
     */
    @Override
    public void onRetry(IPlaceHolderLayout.State currentState) {
        // Retry reuses the current pageNum. It does nothing while a request is running.
        loadGoods();
    }
}
