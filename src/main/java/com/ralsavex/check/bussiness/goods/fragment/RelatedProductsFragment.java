/*
 * Feeds the related-products list into the parent's shared RecyclerView through a
 * RelatedProductsAdapter, and reports how far the user scrolled into it. onPrepareView builds the
 * adapter and adds a scroll listener to the parent's RecyclerView. The listener records the
 * deepest index within this adapter that has been the last visible item. handleArgs first reports
 * the previous list's deepest item, resets the counters, then gives the new data to the adapter;
 * onStop reports too. Taps send goods items to the goods detail page and banners to their own URL.
 */
package com.ralsavex.check.bussiness.goods.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavex.check.base.neko.parent.CompositeAdapter;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.goods.adapter.RelatedProductsAdapter;
import com.ralsavex.check.bussiness.goods.model.RelatedProductsVo;
import com.ralsavex.check.bussiness.maintab.buy.model.FlowItemVo;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * Description : 详情页相关商品
 */
public class RelatedProductsFragment extends DetailChildComponent implements OnItemClickListener<FlowItemVo> {
    private RelatedProductsVo relatedProducts;
    private RelatedProductsAdapter relatedAdapter;
    private RecyclerView recyclerView;
    /**
     * Composite-adapter position of the last visible item at the previous scroll event; -1 before
     * any such event.
     */
    private int lastVisiblePosition = -1;
    /**
     * Highest index inside the related list seen as the last visible item; -1 means nothing to
     * report.
     */
    private int maxShownIndex = -1;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        // The adapter must exist before handleArgs, which calls setRelatedProducts on it.
        relatedAdapter = new RelatedProductsAdapter(this);
        relatedAdapter.setListener(this);
        startLoad(1);
        // Scroll tracking is attached only when the parent already has a RecyclerView at this
        // point.
        if (parentFragment.getRecyclerView() != null) {
            this.recyclerView = parentFragment.getRecyclerView();
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Casts to GridLayoutManager, so the parent list must use a grid layout
                    // manager; any other type would throw ClassCastException.
                    GridLayoutManager layoutManager = (GridLayoutManager) RelatedProductsFragment.this.recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        // Repeated events with the same last visible item, such as small scrolls
                        // within one row, are skipped.
                        if (lastVisibleItemPosition == lastVisiblePosition) {
                            return;
                        }
                        if (RelatedProductsFragment.this.recyclerView.getAdapter() instanceof CompositeAdapter) {
                            CompositeAdapter compositeAdapter = (CompositeAdapter) RelatedProductsFragment.this.recyclerView.getAdapter();
                            // Converts the composite position into an index inside the owning
                            // child adapter; that adapter is found by decoding the adapter index
                            // from the view type.
                            int innerPos = compositeAdapter.getInnerPosition(lastVisibleItemPosition);
                            BaseNekoAdapter childAdapter = compositeAdapter.getChildAdapter(CompositeAdapter.ViewTypeCodec.getAdapterIndex(compositeAdapter.getItemViewType(lastVisibleItemPosition)));
                            // Returns before lastVisiblePosition is updated, so while another
                            // module's item is last visible, every scroll event repeats this
                            // lookup.
                            if (!(childAdapter instanceof RelatedProductsAdapter)) {
                                return;
                            }
                            // Only grows, so scrolling back up never lowers the recorded depth.
                            if (innerPos > maxShownIndex) {
                                maxShownIndex = innerPos;
                            }
                        }
                        lastVisiblePosition = lastVisibleItemPosition;
                    }
                }
            });
        }
    }

    @Override
    public BaseNekoAdapter createAdapter() {
        return relatedAdapter;
    }

    @Override
    public void onItemClick(int position, FlowItemVo data, View view) {
        // A negative position ends the handler before the item type is looked at.
        if (position < 0) {
            return;
        }
        if (data != null) {
            // Case 1 reads the goods payload and case 2 the banner payload; any other type does
            // nothing.
            switch (data.getType()) {
                case 1:
                    if (data.getGoods() != null) {
                        // The jump carries the tapped goods' spuId, size and metric plus a fixed
                        // from value, and the tracking call reuses the same spuId and metric.
                        Router.createJumpBus().setTradeLine("goods").setPageType("infodetail").setAction("jump")
                                .putString("spuId", data.getGoods().getSpuId())
                                .putString("size", data.getGoods().getSize())
                                .putString("from", "infoDetailSimilarFeed")
                                .putString("metric", data.getGoods().getMetric()).navigate(getParentFragment());
                        LegoUtil.trackWithParams("GoodsDetailPage", "RelativeGoodsClick", "from", getFrom(),
                                "spuId", data.getGoods().getSpuId(), "metric", data.getGoods().getMetric());
                    }
                    break;
                case 2:
                    if (data.getBanner() != null) {
                        Router.parseUrl(data.getBanner().getJumpUrl()).navigate(getParentFragment());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void handleArgs(Object... data) {
        super.handleArgs(data);
        // The old depth is reported before the reset, so a refresh neither loses it nor credits it
        // to the new list.
        if (goodsDetail != null) {
            reportShownItems();
            lastVisiblePosition = -1;
            maxShownIndex = -1;
            relatedProducts = goodsDetail.getRelatedProducts();
            relatedAdapter.setRelatedProducts(relatedProducts);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        reportShownItems();
    }

    public void reportShownItems() {
        // Sends one event for the deepest item only, not one per item; with maxShownIndex 7, for
        // example, it reports the metric and spuId of the goods entry at index 7.
        if (maxShownIndex >= 0 && relatedProducts != null) {
            FlowItemVo vo = AppUtils.getCollectionUtils().getItem(relatedProducts.getGoods(), maxShownIndex);
            if (vo != null && vo.getGoods() != null) {
                LegoUtil.trackWithParams("METRIC", "RelativeGoodsListItemShow", "metric", vo.getGoods().getMetric(),
                        "from", getFrom(), "spuId", vo.getGoods().getSpuId());
            }
            return;
        }
    }

    @Override
    public boolean isNecessary() {
        return false;
    }
}
