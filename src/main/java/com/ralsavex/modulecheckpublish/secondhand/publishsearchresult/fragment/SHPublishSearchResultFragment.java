/*
 * Shows paged search results for a keyword received through route parameters and lets the user
 * choose a size before going on to publishing. onCreateView builds the list, the placeholder and
 * the title bar, then loadData requests the first page. Scrolling requests later pages, and
 * onDataLoaded or onLoadFailed update the shared paging state (isLoading, noMoreData and
 * pageIndex) and the list. Selecting an item fetches its size info, shows a size dialog, checks
 * that the user is certified, and only then routes to the publish page. Tapping the search bar
 * closes this page and reopens the search page with the same keyword.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.page.CheckBaseFragment;
import com.ralsavex.check.base.realpersonauth.certify.CertifyStateChecker;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.check.base.view.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.base.view.irecycler.LoadMoreFooter;
import com.ralsavex.check.base.view.irecycler.LoadMoreScrollListener;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.adapter.FlowItemAdapter;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.dialog.SizeChooseDialog;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.listener.PositionListener;
import com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.request.RequestSearchGoodsList;
import com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.request.RequestSpuSizeInfo;
import com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.vo.FlowItemVo;
import com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.vo.SizeInfo;
import com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.vo.SpuSizeInfoResp;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderAttacher;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@RouteParam
public class SHPublishSearchResultFragment extends CheckBaseFragment implements View.OnClickListener,
        OnItemClickListener<FlowItemVo>, PositionListener, PlaceHolderCallback {

    /**
     * Filled from route parameters, with these defaults used when a parameter is absent; the
     * keyword is both shown in the title bar and sent as the search term.
     */
    @RouteParam(name = "keyword")
    private String keyword = "";
    @RouteParam(name = "from")
    private String from = "unknow";
    /**
     * Only the exact string "1" hides the search bar; any other value, including the default "0",
     * leaves it visible.
     */
    @RouteParam(name = "hideSearchBar")
    private String hideSearchBar = "0";

    private View mView;
    private ZZTextView searchTextView;

    private FlowItemAdapter adapter;

    /**
     * Accumulates items across pages and is the same list handed to the adapter after every
     * successful load; it is cleared only when a non-empty first page arrives.
     */
    private List<FlowItemVo> flowItems = new ArrayList<>();

    /**
     * 是否正在加载数据
     */
    private boolean isLoading = false;

    /**
     * 是否已无更多数据
     */
    private boolean noMoreData = false;

    /**
     * Also sets the footer threshold in onDataLoaded: half of 20 is 10.
     */
    private int pageSize = 20;

    /**
     * Holds the next page to request, starting at 1. It advances only after a non-empty page, so a
     * failed or empty request leaves the same page to be fetched again.
     */
    private int pageIndex = 1;

    private HeaderFooterRecyclerView recyclerView;
    private LoadMoreFooter loadMoreHelper;
    private CheckOrderLottiePlaceHolderLayout placeHolderLayout;

    /**
     * Pixel sizes are computed once per fragment instance and used as the item margins in the
     * decoration below.
     */
    private final int dp16 = AppUtils.getDimensionProvider().dp2px(16F);
    private final int dp10 = AppUtils.getDimensionProvider().dp2px(10F);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.check_publish_fragment_second_hand_publish_search_result, container, false);
        initView();
        IdentifyLog.logEvent("SHPublishSearch", "pageShow", "isResult", "1");
        return mView;
    }

    private void initRecyclerView() {
        recyclerView = mView.findViewById(R.id.search_result_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // 第一项top间距10dp
                int pos = parent.getChildAdapterPosition(view);
                // Only the first item gets a top gap, while every item gets a bottom gap, so
                // neighbouring items are separated by a single 10dp gap rather than two.
                if (pos == 0) {
                    outRect.top = dp10;
                }
                outRect.bottom = dp10;
                outRect.left = dp16;
                outRect.right = dp16;
            }
        });
        // Selections reported by the adapter go to onPositionSelected; item clicks go to
        // onItemClick, which does nothing.
        adapter = new FlowItemAdapter();
        adapter.setItemClickListener(this);
        adapter.setSelectListener(this);
        recyclerView.setAdapter(adapter);

        // loadmore辅助类
        loadMoreHelper = new LoadMoreFooter(recyclerView, true);

        // loadmore滚动监听
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // Scroll triggers stop once a page has come back empty; loadData itself prevents
                // overlapping requests.
                if (!noMoreData) {
                    loadData();
                }
            }
        });
    }

    private void initView() {
        initRecyclerView();

        searchTextView = mView.findViewById(R.id.search_result_title_bar_search_et);
        searchTextView.setText(keyword);
        searchTextView.setVisibility(TextUtils.equals(hideSearchBar, "1") ? View.GONE : View.VISIBLE);

        mView.findViewById(R.id.search_result_title_bar_exit).setOnClickListener(this);
        searchTextView.setOnClickListener(this);

        placeHolderLayout = new CheckOrderLottiePlaceHolderLayout(getContext());
        placeHolderLayout.setPlaceHolderBackgroundColor(AppUtils.getAppProvider().getColor(R.color.normal_bg_color));
        placeHolderLayout.getLottiePlaceHolderVo().setDefaultEmptyText("暂无相关商品");
        // Registers this fragment as the placeholder callback, so retrying from the error state
        // calls onRetry.
        PlaceHolderAttacher.attach(recyclerView, placeHolderLayout, this);

        loadData();
    }

    /**
     * 加载下一页数据
     */
    private void loadData() {
        // Prevents a second request while one is in flight; the flag is reset only in onDataLoaded
        // or onLoadFailed.
        if (isLoading) {
            return;
        }
        isLoading = true;

        // The first page shows the full-screen loading placeholder, while later pages only show
        // the footer spinner.
        if (pageIndex == 1) {
            placeHolderLayout.showLoadingState();
        }
        loadMoreHelper.showLoading(pageIndex != 1);

        RequestSearchGoodsList.Params params = new RequestSearchGoodsList.Params();
        params.setInitFrom("secondHand");
        //按关键词搜索商品
        FormRequestEntity.get()
                .addReqParamInfoWithType(RequestSearchGoodsList.class)
                .setPageSize(pageSize)
                .setPageNo(pageIndex)
                .setKeyword(keyword)
                .setSearchExtRequestVo(params)
                .setFrom("secondHandPublishSearch")
                .send(getCancellable(), new IReqWithEntityCaller<List<FlowItemVo>>() {
                    @Override
                    public void onSuccess(@Nullable List<FlowItemVo> data, IRequestEntity entity) {
                        onDataLoaded(data);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity entity) {
                        onLoadFailed();
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity entity) {
                        onLoadFailed();
                    }
                });
    }

    private void onDataLoaded(List<FlowItemVo> data) {
        isLoading = false;
        // A null or empty page means there is no more data, and further scroll loads stop.
        noMoreData = AppUtils.getCollectionUtils().isEmpty(data);
        // The footer spinner stays only if the page has more than pageSize / 2 items. For example,
        // with a page size of 20, a page of 11 items keeps the spinner and a page of 10 hides it.
        // In the second case noMoreData is still false, so scrolling still loads more.
        loadMoreHelper.showLoading(!noMoreData && AppUtils.getCollectionUtils().getSize(data) > pageSize / 2);
        loadMoreHelper.showNoData(noMoreData);

        // An empty first page shows the empty state and returns before the adapter is updated,
        // leaving pageIndex at 1.
        if (pageIndex == 1) {
            if (AppUtils.getCollectionUtils().isEmpty(data)) {
                placeHolderLayout.showEmptyState();
                return;
            } else {
                placeHolderLayout.showSuccessState();
                flowItems.clear();
            }
        }

        if (!AppUtils.getCollectionUtils().isEmpty(data)) {
            // 只保留type为1的数据
            Iterator<FlowItemVo> iterator = data.iterator();
            // Filters the response list in place, keeping only items whose type is TYPE_SPU; null
            // items get type -1 and are removed too.
            while (iterator.hasNext()) {
                FlowItemVo item = iterator.next();
                int type = -1;
                if (item != null) {
                    type = item.getType();
                }
                if (type != FlowItemVo.TYPE_SPU) {
                    iterator.remove();
                }
            }

            // pageIndex advances even when filtering removed every item. For example, a page of 20
            // items with no TYPE_SPU entries adds nothing to the list but still moves on to the
            // next page.
            pageIndex++;
            flowItems.addAll(data);
        }
        adapter.setData(flowItems);
    }

    private void onLoadFailed() {
        isLoading = false;
        loadMoreHelper.showLoading(false);

        // A failed first page shows the error placeholder, which offers a retry; a failed later
        // page only shows a toast. In both cases pageIndex is unchanged, so the next attempt
        // requests the same page.
        if (pageIndex == 1) {
            placeHolderLayout.showErrorState();
        } else {
            ListenerRegistry.showMessage(AppUtils.getAppProvider().getString(R.string.network_error_please_retry), ToastStyle.ALERT);
        }
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Restarts loading at the current pageIndex, which is still 1 when the first page failed
        // or came back empty.
        loadData();
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_result_title_bar_exit) {
            finish();
        } else if (v.getId() == R.id.search_result_title_bar_search_et) {
            // Closes this page first and then opens the search page, passing along the current
            // keyword and from values.
            finish();
            Router.createJumpBus()
                    .setTradeLine("secondHand")
                    .setPageType("search")
                    .setAction("jump")
                    .putString("keyword", keyword)
                    .putString("from", from)
                    .navigate(this);
        }
    }

    /**
     * Closes the host activity; it does nothing while the fragment is not attached.
     */
    @Override
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Does nothing; the adapter also reports selections to onPositionSelected, which does the
     * actual work.
     */
    @Override
    public void onItemClick(int position, FlowItemVo vo, View view) {
    }

    @Override
    public void onPositionSelected(int position) {
        IdentifyLog.logEvent("SHPublishSearch", "itemClick", "itemType", "2");
        FlowItemVo vo = AppUtils.getCollectionUtils().getItem(flowItems, position);
        // If there is no item at this position or the item has no goods, nothing is requested and
        // no loading indicator is shown.
        if (vo == null || vo.getGoods() == null) {
            return;
        }
        //尺码选择接口请求
        toggleLoading(true);
        FormRequestEntity.get()
                .addReqParamInfoWithType(RequestSpuSizeInfo.class)
                .setSpuId(vo.getGoods().getSpuId())
                .loadSpuSizeInfo(getCancellable(), new ResultCallback<SpuSizeInfoResp>() {
                    @Override
                    public void onResult(SpuSizeInfoResp data) {
                        onSpuSizeLoaded(data);
                    }

                    void onSpuSizeLoaded(SpuSizeInfoResp data) {
                        toggleLoading(false);
                        // A missing or empty size list ends the flow quietly, with the loading
                        // indicator already hidden.
                        if (data == null || AppUtils.getCollectionUtils().isEmpty(data.getDataList())) {
                            return;
                        }
                        showSizeSelector(vo, data);
                    }
                });
    }

    private void showSizeSelector(final FlowItemVo vo, SpuSizeInfoResp data) {
        //尺码筛选弹框
        SizeChooseDialog.show(this, data, new DialogCallback() {
            @Override
            public void onEvent(DialogEvent event) {
                super.onEvent(event);
                // Only events carrying a SizeInfo continue on to the certification check.
                if (event == null || !(event.getData() instanceof SizeInfo)) {
                    return;
                }
                final SizeInfo info = (SizeInfo) event.getData();
                // Turned off again in onCertifyChecked once the certification result arrives.
                toggleLoading(true);
                CertifyStateChecker.checkUserCertified(SHPublishSearchResultFragment.this, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean data) {
                        onCertifyChecked(data);
                    }

                    void onCertifyChecked(@Nullable Boolean certified) {
                        toggleLoading(false);
                        // The publish page is opened only for a certified user whose chosen item
                        // still has goods.
                        if (!certified || vo == null || vo.getGoods() == null) {
                            return;
                        }
                        // spuId and metric come from the item's goods, and size comes from the
                        // SizeInfo chosen in the dialog.
                        Router.createJumpBus()
                                .setTradeLine("secondHand")
                                .setPageType("publish")
                                .setAction("jump")
                                .putString("spuId", vo.getGoods().getSpuId())
                                .putString("size", info.getShowSize())
                                .putString("from", "skuPublishSearchResult")
                                .putString("metric", vo.getGoods().getMetric())
                                .navigate(getContext());
                    }
                });
            }
        });
    }
}
