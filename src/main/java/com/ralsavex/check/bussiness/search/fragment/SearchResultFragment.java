/*
 * Shows search results in a two-column staggered feed. The keyword, categories, sort and filters
 * arrive as route params, and searchType picks which of two list requests is sent. The filter bar,
 * the drawer controller and the placeholder report user changes back through the callback methods.
 * Each of these updates fields and calls refreshData, which restarts paging at page 1 and bumps
 * requestSeq so that replies to older requests are dropped. requestData sends one page, and every
 * reply ends in onDataLoaded or showLoadError, which clear isLoading, advance pageNo and drive the
 * placeholder and the load-more footer. The furthest item scrolled to is tracked and reported when
 * paging restarts and in onStop.
 */
package com.ralsavex.check.bussiness.search.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.App;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.check.base.view.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.base.view.irecycler.LoadMoreFooter;
import com.ralsavex.check.base.view.irecycler.LoadMoreScrollListener;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.base.view.pulltorefresh.handler.DefaultRefreshHandler;
import com.ralsavex.check.base.view.pulltorefresh.header.DefaultPullHeader;
import com.ralsavex.check.bussiness.maintab.buy.adapter.FlowAdapter;
import com.ralsavex.check.bussiness.maintab.buy.decoration.StaggeredSpacingDecoration;
import com.ralsavex.check.bussiness.maintab.buy.model.FlowItemVo;
import com.ralsavex.check.bussiness.maintab.discover.view.ZZStaggeredGridLayoutManager;
import com.ralsavex.check.bussiness.search.filter.FilterDrawerController;
import com.ralsavex.check.bussiness.search.request.RequestGetSearchFilter;
import com.ralsavex.check.bussiness.search.request.RequestSearchGoodsList;
import com.ralsavex.check.bussiness.search.request.RequestSearchSecondHandGoodsList;
import com.ralsavex.check.bussiness.search.view.FilterBarView;
import com.ralsavex.check.bussiness.search.view.FilterBarWithButtonContainer;
import com.ralsavex.check.bussiness.search.vo.SearchSortModel;
import com.ralsavex.check.bussiness.search.vo.SkuSearchResp;
import com.ralsavex.check.bussiness.search.vo.SortTypes;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果页
 */
@RouteParam
public class SearchResultFragment extends CheckSupportBaseFragment implements  View.OnClickListener, OnItemClickListener<FlowItemVo>,
    FilterDrawerController.FilterCallback, FilterBarWithButtonContainer.ButtonClickCallback, PlaceHolderCallback {
    private View mView;
    private PtrFrameLayout refreshLayout;
    private HeaderFooterRecyclerView recyclerView;
    private LoadMoreFooter loadMoreHelper;
    /**
     * Blocks overlapping sends in requestData. It is set there and cleared by onDataLoaded,
     * showLoadError and each restart of paging.
     */
    private boolean isLoading = false;
    /**
     * Set when a page comes back empty after filtering. It stops load-more requests until a
     * restart resets it.
     */
    private boolean noMoreData = false;
    private FlowAdapter goodsAdapter;
    private ZZTextView keywordView;
    private LottiePlaceHolderLayout placeHolderLayout;
    private FilterBarWithButtonContainer filterBar;

    /**
     * Drawer controller, created in initView with this fragment as host and as FilterCallback, and
     * released in onDestroyView.
     */
    private FilterDrawerController presenter;

    /**
     * Sent as the page size. onDataLoaded also compares each page with half of it, which is 10 at
     * the default of 20.
     */
    private int pageSize = 20;
    /**
     * Next page to request, counting from 1. It only advances when a page returns items, and while
     * it is 1 the placeholder, not the footer or a toast, shows results and errors.
     */
    private int pageNo = 1;
    private final int dp20 = AppUtils.getDimensionProvider().dp2px(20f);
    private final int dp8 = AppUtils.getDimensionProvider().dp2px(8f);

    /**
     * Sent with the filter params and the second-hand list request; the searchType 1 list request
     * does not carry it.
     */
    @RouteParam(name = "spuId")
    private String spuId;
    @RouteParam(name = "firstCateId")
    private String firstCateId = "";
    @RouteParam(name = "cateParentId")
    private String cateParentId = "";
    @RouteParam(name = "cateId")
    private String cateId = "";
    @RouteParam(name = "cateChildId")
    private String cateChildId = "";
    @RouteParam(name = "fifthCateId")
    private String fifthCateId = "";
    @RouteParam(name = "keyword")
    private String keyword = "";
    /**
     * Read only once, in onCreateView, to build sortOption; sortOption holds the live value after
     * that.
     */
    @RouteParam(name = "sortModel")
    private int sortModel = 1;
    private SearchSortModel sortOption;
    /**
     * Passed to both list requests and to the filter bar, and replaced by onFilterChanged.
     */
    @RouteParam(name = "sortType")
    private int sortType = 2;


    /**
     * Selected sizes joined with "|" by onFilterChanged, so ["40","41"] becomes "40|41"; empty
     * when none are selected.
     */
    @RouteParam(name = "filterSizes")
    private String filterSizes = "";
    /**
     * Drawer selections from onFilterSelected. Null until then, and set back to null when
     * onFilterButtonClick switches the search type.
     */
    private Map<String, List<String>> filterParams;
    @RouteParam(name = "from")
    private String from = "-1";

    /**
     * Price bounds kept as strings. onShowFilterDrawer parses them back to ints, with -1 as the
     * fallback.
     */
    @RouteParam(name = "minPrice")
    private String minPrice = "";
    @RouteParam(name = "maxPrice")
    private String maxPrice = "";

    /**
     * 1 sends RequestSearchGoodsList and 2 sends RequestSearchSecondHandGoodsList; any other value
     * sends nothing and goes to the error path. onFilterButtonClick switches it between 1 and 2.
     */
    @RouteParam(name = "searchType")
    private int searchType = 1;

    /**
     * Largest last-visible adapter position seen since the last restart; -1 means there is nothing
     * to report.
     */
    private int maxShowItemPosition = -1;
    /**
     * Counter bumped by each restart. Request callbacks compare it with the value captured at send
     * time.
     */
    private int requestSeq = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // sortOption is built before initView, because initView passes it to the filter bar and
        // starts the first load, which reads sortOption.getType().
        mView = inflater.inflate(R.layout.jj, container, false);
        sortOption = SearchSortModel.create(sortModel, searchType);
        initView();
        LegoUtil.trackWithParams("SearchListPage", "PageShow", "from", from);
        return mView;
    }

    private void initRefreshLayout(){
        refreshLayout = mView.findViewById(R.id.a6l);
        // Pulling is gated by RefreshHandler.checkCanDoRefresh, and a pull restarts paging through
        // onRefreshBegin.
        refreshLayout.setHeaderView(DefaultPullHeader.create(refreshLayout))
                .setRefreshHandler(new RefreshHandler());
    }

    private void initRecyclerView(){
        recyclerView = mView.findViewById(R.id.a6m);
        // Two vertical columns. GAP_HANDLING_NONE keeps items where they are placed rather than
        // moving them to fill gaps.
        ZZStaggeredGridLayoutManager layoutManager = new ZZStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new StaggeredSpacingDecoration());
        goodsAdapter = new FlowAdapter();
        goodsAdapter.setItemClickListener(this);
        recyclerView.setAdapter(goodsAdapter);
        // Footer whose loading and no-data rows are switched by requestData, onDataLoaded and
        // showLoadError.
        loadMoreHelper = new LoadMoreFooter(recyclerView, true);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // requestData checks noMoreData and isLoading again, so repeated scroll callbacks
                // during one load send only one request.
                if(noMoreData){
                    return;
                }
                requestData();
            }
        });
        // Feeds maxShowItemPosition for the shown-item report.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                if(layoutManager == null) return;
                // One entry per column, and the largest is taken: [7, 8] gives 8. If no entry is
                // larger than 0, the position stays 0.
                int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
                int lastVisibleItemPosition = 0;
                if(lastPositions != null) {
                    for (int i = 0; i < lastPositions.length; i++) {
                        if (lastVisibleItemPosition < lastPositions[i]) {
                            lastVisibleItemPosition = lastPositions[i];
                        }
                    }
                }

                if(lastVisibleItemPosition > maxShowItemPosition){
                    maxShowItemPosition = lastVisibleItemPosition;
                }

                if(App.debug()) Logger.d("mMaxShowItemPosition = " + maxShowItemPosition + " , " +
                        "lastVisibleItemPosition = " + lastVisibleItemPosition);
            }
        });
        // Change animations are off, so item changes rebind items without a crossfade.
        if(recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    private void initView(){
        // Order matters: the placeholder attaches to refreshLayout, and refreshData uses
        // recyclerView and loadMoreHelper, so both are set up first.
        initRefreshLayout();
        initRecyclerView();
        keywordView = mView.findViewById(R.id.a6p);
        keywordView.setText(keyword);

        mView.findViewById(R.id.a6o).setOnClickListener(this);
        keywordView.setOnClickListener(this);
        filterBar = mView.findViewById(R.id.lh);
        // These bar callbacks only send tracking events with the type values shown; sort changes
        // come back through onFilterChanged.
        filterBar.setCallbacks(this, new FilterBarView.FilterBarListener() {
            @Override
            public void onFirstFilterClick() {
                LegoUtil.trackWithParams("SearchListPage", "filterBtnClick", "type", "1");
            }

            @Override
            public void onSecondFilterClick() {
                LegoUtil.trackWithParams("SearchListPage", "filterBtnClick", "type", "2");
            }

            @Override
            public void onThirdFilterClick() {
                LegoUtil.trackWithParams("SearchListPage", "filterBtnClick", "type", "4");
            }

            @Override
            public void onDrawerButtonClick() {
                LegoUtil.trackWithParams("SearchListPage", "filterBtnClick", "type", "5");
            }
        });
        filterBar.setSortModelList(SearchSortModel.optionsFor(searchType));
        filterBar.setSortModel(sortOption, sortType, true);
        // The filter button shows as selected only in second-hand mode, when searchType is 2.
        filterBar.setFilterBtnSelected(searchType == 2);
        filterBar.setFilterBtnText(AppUtils.getAppProvider().getString(R.string.nw));

        // The controller gets the same query context (type, spuId, keyword and categories) as the
        // list requests, and onFilterChanged rebuilds it.
        presenter = new FilterDrawerController(this, this);
        presenter.setParams(buildFilterParams());

        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        placeHolderLayout.setPlaceHolderBackgroundColor(AppUtils.getAppProvider().getColor(R.color.hx));
        PlaceHolderVo placeHolderVo = new PlaceHolderVo();
        placeHolderVo.setEmptyText(AppUtils.getAppProvider().getString(R.string.g_));
        placeHolderLayout.setLottiePlaceHolderVo(placeHolderVo);
        // This fragment is the retry callback, so a retry from the error or empty state reaches
        // onRetry.
        PlaceHolderUtil.attach(refreshLayout, placeHolderLayout, this);

        // First load; it shows the placeholder's loading state until the first reply arrives.
        refreshData();
    }

    private RequestGetSearchFilter.Params buildFilterParams(){
        RequestGetSearchFilter.Params params = new RequestGetSearchFilter.Params();
        params.setType(String.valueOf(searchType));
        params.setSpuId(spuId);
        params.setKeyword(keyword);
        params.setFirstCateId(firstCateId);
        params.setCateParentId(cateParentId);
        params.setCateId(cateId);
        params.setCateChildId(cateChildId);
        params.setFifthCateId(fifthCateId);

        return params;
    }

    private void refreshData(){
        // Every user-driven restart goes through here: reset paging, scroll to top, report the old
        // scroll depth, then clear it.
        pageNo = 1;
        noMoreData = false;
        placeHolderLayout.showLoadingState();
        recyclerView.scrollToPosition(0);
        // Must run before maxShowItemPosition is reset, or the old results' furthest item would
        // never be reported.
        reportShownItem();
        maxShowItemPosition = -1;
        // Makes replies to requests already in flight fail their seq check. Clearing isLoading
        // then lets the new request go out at once instead of waiting for them.
        requestSeq++;
        isLoading = false;
        requestData();
    }

    private void requestData(){
        // isLoading is cleared in onDataLoaded and showLoadError, and when paging restarts from
        // page 1, so every branch below must end in one of those two methods, including the
        // branch for an unknown searchType. Replies to requests sent before a restart are ignored.
        if(isLoading || noMoreData) return;
        isLoading = true;
        // Captured for this request only; the callbacks compare it with requestSeq when the reply
        // arrives.
        final int seq = requestSeq;
        loadMoreHelper.showNoData(false);
        // The footer spinner shows only for pages after the first; page 1 shows progress through
        // the placeholder or the pull header.
        loadMoreHelper.showLoading(pageNo != 1);
        if(searchType == 1) {
            // Goods search: paging, categories, keyword, sort and sizes go as builder fields,
            // while price bounds and drawer filters go in the extension params.
            RequestSearchGoodsList.Params params = new RequestSearchGoodsList.Params();
            params.setPriceMin(minPrice);
            params.setPriceMax(maxPrice);
            params.setParams(filterParams);
            FormRequestEntity.get()
                    .addReqParamInfoWithType(RequestSearchGoodsList.class)
                    .withPageSize(pageSize)
                    .withPageNo(pageNo)
                    .withFirstCateId(firstCateId)
                    .withCateParentId(cateParentId)
                    .withCateId(cateId)
                    .withCateChildId(cateChildId)
                    .withFifthCateId(fifthCateId)
                    .withKeyword(keyword)
                    .withSortModel(sortOption.getType())
                    .withSortType(sortType)
                    .withSize(filterSizes)
                    .withFrom(from)
                    .withSearchExtParams(params)
                    .send(getCancellable(), new IReqWithEntityCaller<List<FlowItemVo>>() {
                        @Override
                        public void onSuccess(@Nullable List<FlowItemVo> flowItemVos, IRequestEntity iRequestEntity) {
                            // A restart happened after this was sent, so the reply is dropped and
                            // this request's isLoading was already cleared by the restart.
                            if(seq != requestSeq) return;
                            onDataLoaded(flowItemVos);
                        }

                        @Override
                        public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
                            if(seq != requestSeq) return;
                            showLoadError();
                        }

                        @Override
                        public void onError(ReqError reqError, IRequestEntity iRequestEntity) {
                            if(seq != requestSeq) return;
                            showLoadError();
                        }
                    });
        }else if(searchType == 2){
            // Second-hand search sends every value, paging and spuId included, as string fields of
            // one params object.
            RequestSearchSecondHandGoodsList.Params params = new RequestSearchSecondHandGoodsList.Params();
            params.setSpuId(spuId);
            params.setPageSize(String.valueOf(pageSize));
            params.setPageNo(String.valueOf(pageNo));
            params.setFirstCateId(firstCateId);
            params.setCateParentId(cateParentId);
            params.setCateId(cateId);
            params.setCateChildId(cateChildId);
            params.setFifthCateId(fifthCateId);
            params.setKeyword(keyword);
            params.setSortModel(String.valueOf(sortOption.getType()));
            params.setSortType(String.valueOf(sortType));
            params.setSize(filterSizes);
            params.setPriceMin(minPrice);
            params.setPriceMax(maxPrice);
            params.setParams(filterParams);
            FormRequestEntity.get()
                    .addReqParamInfoWithType(RequestSearchSecondHandGoodsList.class)
                    .withParams(params)
                    .send(getCancellable(), new IReqWithEntityCaller<SkuSearchResp>() {
                        @Override
                        public void onSuccess(@Nullable SkuSearchResp skuSearchResp, IRequestEntity iRequestEntity) {
                            if(seq != requestSeq) return;
                            // A null response is passed on as a null list, which onDataLoaded
                            // treats as an empty page.
                            onDataLoaded(skuSearchResp == null? null : skuSearchResp.getDataList());
                        }

                        @Override
                        public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
                            if(seq != requestSeq) return;
                            showLoadError();
                        }

                        @Override
                        public void onError(ReqError reqError, IRequestEntity iRequestEntity) {
                            if(seq != requestSeq) return;
                            showLoadError();
                        }
                    });
        }else{
            // Unknown searchType: going straight to the error path clears isLoading, so later
            // loads are not blocked.
            showLoadError();
        }
    }

    private void onDataLoaded(List<FlowItemVo> list){
        // The list passed through FlowItemVo.filterSupportType replaces the argument, so every
        // emptiness and size check below uses the filtered list.
        list = FlowItemVo.filterSupportType(list);
        isLoading = false;
        refreshLayout.refreshComplete();
        noMoreData = AppUtils.getCollectionUtils().isEmpty(list);
        // With pageSize 20, a page of 15 items keeps the footer's loading row because 15 > 10,
        // while a page of 8 hides it even though paging has not ended.
        loadMoreHelper.showLoading(!noMoreData && AppUtils.getCollectionUtils().getSize(list) > pageSize / 2);
        loadMoreHelper.showNoData(noMoreData);
        // On page 1 an empty result shows the empty state and returns without clearing the
        // adapter. Otherwise the old results are cleared before the new page is appended.
        if(pageNo == 1){
            if(AppUtils.getCollectionUtils().isEmpty(list)){
                placeHolderLayout.showEmptyState();
                return;
            }
            placeHolderLayout.showSuccessState();
            goodsAdapter.clear();
        }
        // pageNo only advances when items arrived; an empty page has already set noMoreData.
        if(!AppUtils.getCollectionUtils().isEmpty(list)) {
            pageNo++;
        }
        appendItems(list);
    }

    /**
     * pageNo is left as it was, so the next load-more asks for the same page again.
     */
    private void showLoadError(){
        isLoading = false;
        refreshLayout.refreshComplete();
        loadMoreHelper.showLoading(false);
        // A first-page failure shows the error placeholder, whose retry reaches onRetry. Later
        // pages keep the list and show a toast instead.
        if(pageNo == 1){
            placeHolderLayout.showErrorState();
        }else{
            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT)
                    .show();
        }
    }

    private void appendItems(List<FlowItemVo> list){
        // Appends in place and announces only the new range: with 20 items already shown and 18
        // new ones, positions 20 to 37 are inserted.
        if(AppUtils.getCollectionUtils().isEmpty(list)){
            return;
        }
        int itemCount = goodsAdapter.getData().size();
        goodsAdapter.getData().addAll(list);
        goodsAdapter.notifyItemRangeInserted(itemCount, goodsAdapter.getData().size() - itemCount);
    }

    public class RefreshHandler extends DefaultRefreshHandler {
        @Override
        public boolean checkCanDoRefresh(ArrayList<View> contentViews, float x, float y, float dx, float dy) {
            // A pull only starts when the list is at its top, so a downward drag mid-list scrolls
            // the list instead.
            return  recyclerView != null && RecyclerScrollUtils.isScrolledToTop(recyclerView);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            // Same reset as refreshData, but without the placeholder loading state, the scroll or
            // the shown-item report; the pull header stays up until refreshComplete.
            pageNo = 1;
            noMoreData = false;
            requestSeq++;
            isLoading = false;
            requestData();
        }
    }

    @Override
    public void onFilterChanged(SearchSortModel sortOption, int sortType, List<String> sizeList) {
        // Sort and sizes are stored first, because refreshData below sends a request that reads
        // them.
        this.sortOption = sortOption;
        this.sortType = sortType;
        // A null sizeList clears the size filter; an empty list also yields an empty string.
        if(sizeList == null){
            this.filterSizes = "";
        }else {
            StringBuilder builder = new StringBuilder();
            for(String str : sizeList){
                if(builder.length() > 0){
                    builder.append("|");
                }
                builder.append(str);
            }
            this.filterSizes = builder.toString();
        }
        filterBar.setFilterBtnSelected(searchType == 2);
        // The controller params are rebuilt here because onFilterButtonClick may have changed
        // searchType before calling this method.
        presenter.setParams(buildFilterParams());
        refreshData();
    }

    @Override
    public void onShowFilterDrawer() {
        // Passes the stored price bounds as ints, with -1 when they are empty or not numbers, plus
        // the current drawer selections.
        presenter.show(AppUtils.getNumberParser().parseInt(minPrice, -1),
                AppUtils.getNumberParser().parseInt(maxPrice, -1),
                filterParams);
    }

    @Override
    public void onFilterButtonClick() {
        // Switches between goods and second-hand search. Drawer filters are dropped because they
        // belong to the previous type, while the selected sizes carry over through
        // getSelectedSize.
        if(searchType == 2){
            searchType = 1;
        }else{
            searchType = 2;
        }
        filterParams = null;
        filterBar.setSortModelList(SearchSortModel.optionsFor(searchType));
        // A price sort is kept across the switch; any other sort resets to the hot sort for the
        // new type.
        if(!sortOption.isPrice()){
            sortOption = SearchSortModel.create(SortTypes.TYPE_HOT, searchType);
        }
        filterBar.setSortModel(sortOption, sortType, true);
        // onFilterChanged stores the sort, rebuilds the controller params and restarts paging, so
        // no separate refresh is needed here.
        onFilterChanged(sortOption, sortType, filterBar.getSelectedSize());
        LegoUtil.trackWithParams("SearchListPage", "filterSecondHandClick", "checked",
                searchType == 2? "1" : "0");
    }

    @Override
    public void onFilterSelected(String priceMin, String priceMax, Map<String, List<String>> filterParams) {
        this.minPrice = priceMin;
        this.maxPrice = priceMax;
        this.filterParams = filterParams;
        if(Logger.isDebug()) Logger.d("%s => priceMin:%s priceMax:%s filter:%s", "SearchResultFragment", priceMin, priceMax,
                AppUtils.getJsonUtil().toJson(filterParams));
        // The drawer button is shown as selected when either price bound is set or any drawer
        // filter is selected.
        filterBar.setDrawerBtnSelected(!TextUtils.isEmpty(priceMin) || !TextUtils.isEmpty(priceMax)
            || (this.filterParams != null && !this.filterParams.isEmpty()));
        refreshData();
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Any failed or empty state retries the full page-1 load.
        refreshData();
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    @Override
    public void onItemClick(int position, FlowItemVo flowItemVo, View view) {
        if(flowItemVo == null)return;
        // Type 2 opens the banner URL, type 1 opens goods detail and tracks the click, and type 3
        // opens the second-hand detail. Other types and items without their payload do nothing.
        switch (flowItemVo.getType()){
            case 2:
                if(flowItemVo.getBanner() != null) {
                    Router.parseUrl(flowItemVo.getBanner().getJumpUrl()).navigate(this);
                }
                break;
            case 1:
                if(flowItemVo.getGoods() != null) {
                    Router.createJumpBus()
                            .setTradeLine("goods")
                            .setPageType("infodetail")
                            .setAction("jump")
                            .putString("spuId", flowItemVo.getGoods().getSpuId())
                            .putString("size", flowItemVo.getGoods().getSize())
                            .putString("from", "searchResultFeed")
                            .putString("metric", flowItemVo.getGoods().getMetric())
                            .navigate(this);
                    LegoUtil.trackWithParams("SearchListPage", "ListItemClick",
                        "from", from, "spuId", flowItemVo.getGoods().getSpuId(),
                        "metric", flowItemVo.getGoods().getMetric());
                }
                break;
            case 3:
                if(flowItemVo.getSku() != null) {
                    Router.createJumpBus()
                            .setTradeLine("secondHand")
                            .setPageType("goodsDetail")
                            .setAction("jump")
                            .putString("infoId", flowItemVo.getSku().getInfoId())
                            .putString("from", "searchResultFeed")
                            .putString("metric", flowItemVo.getSku().getMetric())
                            .navigate(this);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The view with id a6o only closes this page. Tapping the keyword closes it and reopens
        // the search page prefilled with the same keyword and from.
        switch (view.getId()){
            case R.id.a6o:
                finish();
                break;
            case R.id.a6p:
                finish();
                Router.createJumpBus()
                        .setTradeLine("core")
                        .setPageType("search")
                        .setAction("jump")
                        .putString("keyword", keyword)
                        .putString("from", from)
                        .navigate(this);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // The drawer controller gets the back press first, and the filter bar only if the
        // controller does not consume it.
        return (presenter != null && presenter.onBackPressed()) ||
                (filterBar != null && filterBar.onBackPressed());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports scroll depth when the page leaves the screen. A later refreshData reports it
        // again if maxShowItemPosition has not been reset.
        reportShownItem();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(presenter != null){
            // Released here because the controller was created in onCreateView through initView.
            presenter.release();
        }
    }

    // Reports the furthest item the user has scrolled to
    private void reportShownItem() {
        // -1 means nothing has been seen since the last restart. Nothing is sent if getItem gives
        // null for the position or the item has no goods.
        if (maxShowItemPosition < 0) return;
        FlowItemVo vo = AppUtils.getCollectionUtils().getItem(goodsAdapter.getData(), maxShowItemPosition);
        if (vo != null && vo.getGoods() != null) {
            LegoUtil.trackWithParams("METRIC", "SearchListItemShow", "metric", vo.getGoods().getMetric(),
                    "from", from, "spuId", vo.getGoods().getSpuId());
        }
    }
}
