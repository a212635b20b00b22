/*
 * Appends a paged list of similar goods to the parent detail page's RecyclerView, wrapped in a
 * header-footer adapter with a title header, a loading row and an end-of-list row. onPrepareView
 * builds the rows and adapters, adds a load-more scroll listener to the parent's RecyclerView and
 * asks for the first page, and handleArgs asks again from page 1 while no goods are held. Requests
 * are guarded by the loading flag; results are appended to skuList, pageIndex advances only on a
 * non-empty page, and an empty page sets noMore so scrolling stops asking. setRowVisible shows and
 * hides the rows and zeroes their size when hidden. Tapping an item opens that goods' detail and
 * tracks the click.
 */
package com.ralsavex.check.bussiness.secondhand.goods.fragment;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.view.irecycler.LoadMoreScrollListener;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.search.vo.SimpleSku;
import com.ralsavex.check.bussiness.secondhand.goods.adapter.HeaderFooterAdapter;
import com.ralsavex.check.bussiness.secondhand.goods.adapter.SkuAdapter;
import com.ralsavex.check.bussiness.secondhand.goods.fragment.detail.BaseGoodsDetailDelegate;
import com.ralsavex.check.bussiness.secondhand.goods.request.SimilarGoodsRequest;
import com.ralsavex.check.bussiness.secondhand.goods.vo.SHSimilarGoodsResp;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：相似商品列表
 */
public class SimilarGoodsFragment extends BaseGoodsDetailDelegate implements OnItemClickListener<SimpleSku>,
        PlaceHolderCallback {

    private RecyclerView recyclerView;
    private View loadingRow;
    private View similarFooterView;
    private ZZTextView titleView;

    /**
     * Outer adapter returned by createAdapter; it holds the title header and the two footers, and
     * wraps the SkuAdapter.
     */
    private HeaderFooterAdapter headerFooterAdapter = new HeaderFooterAdapter();
    private SkuAdapter adapter;

    /**
     * Goods loaded so far across pages; cleared when a first page with items arrives.
     */
    private List<SimpleSku> skuList = new ArrayList<>();
    /**
     * True while a request is in flight; requestSimilarGoods returns at once while it is set,
     * whether called from scrolling, retry or handleArgs.
     */
    private boolean loading = false;
    /**
     * Set when a page comes back empty or null; only the load-more listener checks it.
     */
    private boolean noMore = false;
    /**
     * With 20 per page, the loading row stays after a page only when that page brought more than
     * 10 items.
     */
    private int pageSize = 20;
    /**
     * Next page to request, 1-based.
     */
    private int pageIndex = 1;

    private final int dp16 = AppUtils.getDimensionProvider().dp2px(16.0F);
    private final int dp14 = AppUtils.getDimensionProvider().dp2px(14.0F);
    private final int dp5 = AppUtils.getDimensionProvider().dp2px(5.0F);
    private final int dp10 = AppUtils.getDimensionProvider().dp2px(10.0F);
    private final int loadingHeight = AppUtils.getDimensionProvider().dp2px(400.0F);
    private final int rowHeight = AppUtils.getDimensionProvider().dp2px(50.0F);
    private final int titleHeight = AppUtils.getDimensionProvider().dp2px(55.0F);

    @Override
    public BaseNekoAdapter createAdapter() {
        return headerFooterAdapter;
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        // adapter is created in onPrepareView, so args that arrive before it only reach the base;
        // a restart from page 1 happens only while no goods are held.
        if (adapter != null && skuList.isEmpty()) {
            pageIndex = 1;
            noMore = false;
            requestSimilarGoods();
        }
    }

    @Override
    public boolean isNecessary() {
        return false;
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        adapter = new SkuAdapter();
        adapter.setItemClickListener(this);

        titleView = createTitleView();
        loadingRow = createLoadingView();
        similarFooterView = createFooterView();

        headerFooterAdapter.addHeader(titleView);
        // The loading row is added as the first footer so it sits above the end row.
        headerFooterAdapter.addFooter(loadingRow);
        headerFooterAdapter.addFooter(similarFooterView);
        headerFooterAdapter.setWrappedAdapter(adapter);

        startLoad(1);

        // Without the parent's RecyclerView, no scroll listener is added and no first request is
        // made here.
        if (parentFragment.getRecyclerView() != null) {
            recyclerView = parentFragment.getRecyclerView();
            recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
                @Override
                public void onLoadMore() {
                    // noMore is checked here because requestSimilarGoods checks only loading and
                    // readiness.
                    if (!noMore) {
                        requestSimilarGoods();
                    }
                }
            });

            requestSimilarGoods();
        }
    }

    /**
     * Full span makes a row stretch across every column of the staggered grid instead of taking
     * one column.
     */
    private StaggeredGridLayoutManager.LayoutParams createFullSpanParams(int width, int height) {
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(width, height);
        params.setFullSpan(true);
        return params;
    }

    private ZZTextView createTitleView() {
        ZZTextView titleView = new ZZTextView(getActivity());
        titleView.setLayoutParams(createFullSpanParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(AppUtils.getAppProvider().getColor(R.color.ac));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setBackgroundResource(R.drawable.dy);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setMaxLines(1);
        titleView.setPadding(dp16, dp16, dp16, dp16);
        titleView.setText("相关商品");
        // Starts hidden; only a first page with items shows it.
        setRowVisible(titleView, false, titleHeight);
        return titleView;
    }

    private View createLoadingView() {
        // Inflated with no parent, so its layout params are set explicitly below.
        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.q9, null);
        loadingView.setLayoutParams(createFullSpanParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingView.setPadding(0, dp5, 0, dp5);
        setRowVisible(loadingView, false, rowHeight);
        return loadingView;
    }

    private View createFooterView() {
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.q_, null);
        footerView.setLayoutParams(createFullSpanParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setPadding(0, 0, 0, dp10);
        setRowVisible(footerView, false, rowHeight);
        return footerView;
    }

    /**
     * Returns early when the view is already in the requested state; an INVISIBLE view always goes
     * through.
     */
    private void setRowVisible(View view, boolean show, int height) {
        boolean visible = view.getVisibility() == View.VISIBLE;
        boolean gone = view.getVisibility() == View.GONE;
        if ((visible && show) || (gone && !show)) {
            return;
        }

        // The cast relies on params from createFullSpanParams; a hidden row gets 0x0 so it takes
        // no space in the grid, and a shown row gets full width and the given height.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (show) {
            params.height = height;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }

        view.setLayoutParams(params);
    }

    private void requestSimilarGoods() {
        // loadingRow is null until onPrepareView, so calls made earlier are dropped.
        if (loading || loadingRow == null) {
            return;
        }

        loading = true;

        // 显示加载动画
        setRowVisible(loadingRow, true, rowHeight);
        // The end row is hidden while a page is loading.
        setRowVisible(similarFooterView, false, rowHeight);

        // Asks for page pageIndex with pageSize items for this page's infoId.
        FormRequestEntity.get()
                .addReqParamInfoWithType(SimilarGoodsRequest.class)
                .setPageNo(pageIndex)
                .setPageSize(pageSize)
                .setInfoId(getInfoId())
                .sendWithType(getCancellable(), new IReqWithEntityCaller() {
                    @Override
                    public void onSuccess(@Nullable Object data, IRequestEntity entity) {
                        handleResult((SHSimilarGoodsResp) data, entity);
                    }

                    public void handleResult(@Nullable SHSimilarGoodsResp data, IRequestEntity entity) {
                        // A null response is handled like an empty page.
                        onSimilarGoodsLoaded(data == null ? null : data.getDataList());
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity entity) {
                        onSimilarGoodsFailed();
                    }

                    @Override
                    public void onError(ReqError errorEntity, IRequestEntity entity) {
                        onSimilarGoodsFailed();
                    }
                });
    }

    private void onSimilarGoodsLoaded(List<SimpleSku> skuList) {
        loading = false;
        // An empty or null page means there are no more pages.
        noMore = AppUtils.getCollectionUtils().isEmpty(skuList);

        // 超过半页时显示加载更多
        setRowVisible(loadingRow,
                AppUtils.getCollectionUtils().getSize(skuList) > (pageSize / 2), rowHeight);
        // The end row needs goods already held before this page and an empty page now. For the
        // loading row, a 20-item page keeps it, while a 10-item page hides it because 10 is not
        // above 10.
        setRowVisible(similarFooterView,
                !AppUtils.getCollectionUtils().isEmpty(this.skuList) && noMore, rowHeight);

        // On page 1 an empty result returns before the adapter is touched and the title stays
        // hidden; a non-empty one shows the title and drops earlier goods.
        if (pageIndex == 1) {
            // 无数据不显示
            if (AppUtils.getCollectionUtils().isEmpty(skuList)) {
                return;
            }

            // 显示标题
            setRowVisible(titleView, true, titleHeight);

            // 首页
            this.skuList.clear();
        }

        // pageIndex advances only when items arrived, so a later request after an empty page asks
        // for the same page again.
        if (!AppUtils.getCollectionUtils().isEmpty(skuList)) {
            pageIndex++;
            this.skuList.addAll(skuList);
        }

        adapter.setData(this.skuList);
    }

    /**
     * Hides both rows and shows the generic string as a toast; pageIndex is unchanged, so the next
     * request repeats the same page.
     */
    private void onSimilarGoodsFailed() {
        loading = false;

        setRowVisible(loadingRow, false, rowHeight);
        setRowVisible(similarFooterView, false, rowHeight);

        ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
    }

    @Override
    public void onItemClick(int position, SimpleSku data, View itemView) {
        if (data != null) {
            // Opens the tapped goods' second-hand detail page with its own infoId and metric.
            Router.createJumpBus().setTradeLine("secondHand")
                    .setPageType("goodsDetail")
                    .setAction("jump")
                    .putString("infoId", data.getInfoId())
                    .putString("from", "skuDetailRecommand")
                    .putString("metric", data.getMetric())
                    .startFromFragment(parentFragment);

            // pos is 1-based: the first item sends "1".
            trackClick("SHGoodsDetailPage", "recomandItemClick", "itemInfoId", data.getInfoId(), "pos", String.valueOf(position + 1));
        }
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Placeholder retry goes through the same guard, so it does nothing while a request is in
        // flight.
        requestSimilarGoods();
    }


    /**
     * Sends the page's from, infoId, spuId and metric, followed by the two given key-value pairs.
     */
    public void trackClick(String pageType, String actionType, String key1, String value1, String key2, String value2) {
        LegoUtil.trackWithParams(pageType, actionType,
                "from", getFrom(),
                "infoId", getInfoId(),
                "spuId", getSpuId(),
                "metric", getMetric(),
                key1, value1, key2, value2);
    }
}
